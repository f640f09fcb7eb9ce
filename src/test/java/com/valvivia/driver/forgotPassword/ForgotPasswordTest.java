/*
 * Opens the forgot-password screen from Login's link with no driver signed in. It checks that an
 * empty e-mail is stopped on the screen with a field error, and that the backend's answer for a
 * known or unknown address is shown in a dialog.
 */
package com.valvivia.driver.forgotPassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvivia.driver.Backend;
import com.valvivia.driver.R;
import com.valvivia.driver.login.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private ForgotPassword screen;

    @Before
    public void openFromLogin() throws Exception {
        Backend.start();
        Backend.signIn("");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.login_forgot_password).performClick();
        screen = (ForgotPassword) Backend.next(login);
    }

    private String send(String email) {
        screen.email.setText(email);
        screen.findViewById(R.id.forgot_password_send).performClick();
        // Waits for the reply dialog and returns its text; the backend compares the address with
        // each driver's e-mail, ignoring case.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    @Test
    public void emptyEmailShowsTheFieldErrorAndSendsNothing() {
        screen.findViewById(R.id.forgot_password_send).performClick();
        assertEquals(screen.getString(R.string.error_email), screen.inputEmail.getError().toString());
        // No dialog of any kind appeared.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void knownEmailShowsTheServersAnswer() {
        assertEquals("A link to reset your password was sent to sami@driver.example", send("sami@driver.example"));
    }

    @Test
    public void unknownEmailShowsTheRefusal() {
        assertEquals("No driver has this e-mail", send("nobody@driver.example"));
    }
}
