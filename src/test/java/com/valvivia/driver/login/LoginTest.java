/*
 * Tests sign-in on Login with no driver stored. Blank fields are caught on the screen with field
 * errors and no dialog. Wrong credentials bring the backend's refusal in a dialog and store
 * nothing. The right ones store the driver's details as preferences and open Home.
 */
package com.valvivia.driver.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvivia.driver.Backend;
import com.valvivia.driver.Home.Home;
import com.valvivia.driver.R;
import com.valvivia.driver.utils.SharedPreferenceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Login login;

    @Before
    public void open() throws Exception {
        Backend.start();
        Backend.signIn("");
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    /**
     * Fills both fields and presses enter, reaching the screen's fields directly from this
     * package.
     */
    private void enter(String user, String password) {
        login.userName.setText(user);
        login.password.setText(password);
        login.enter.performClick();
    }

    @Test
    public void emptyFieldsShowTheirErrorAndSendNothing() {
        // A user name of only a space still gets the name error.
        enter(" ", "x");
        assertEquals(login.getString(R.string.error_name), login.inputUserName.getError().toString());
        enter("sami", "");
        // The second attempt clears the name error and sets the password error instead.
        assertNull(login.inputUserName.getError());
        assertEquals(login.getString(R.string.error_password), login.inputPassword.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongCredentialsShowTheServersMessage() {
        enter("sami", "wrong");
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("Wrong user name or password",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // The userID preference still reads empty after the refusal.
        assertEquals("", SharedPreferenceData.getPrefData(login, "userID"));
    }

    @Test
    public void rightCredentialsStoreTheDriverAndOpenHome() {
        enter("sami", "sami123");
        Backend.await(login::isFinishing);
        Context c = login;
        // Each value is the one the backend's DriverInfo carries for this user, kept as sent,
        // including the space in the image name.
        assertEquals("7", SharedPreferenceData.getPrefData(c, "userID"));
        assertEquals("Sami Haddad", SharedPreferenceData.getPrefData(c, "Name"));
        assertEquals("sami@driver.example", SharedPreferenceData.getPrefData(c, "Email"));
        assertEquals("sami haddad.jpg", SharedPreferenceData.getPrefData(c, "Image"));
        assertEquals("0790000007", SharedPreferenceData.getPrefData(c, "Phone"));
        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
