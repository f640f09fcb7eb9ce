/*
 * Checks the launcher's routing: it closes itself and opens the language picker, flagged as first
 * run, when nothing is stored; Home when driver 7 is signed in; and Login, without that flag, when
 * the stored id is empty.
 */
package com.valvivia.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valvivia.driver.Home.Home;
import com.valvivia.driver.language.ChangeLanguage;
import com.valvivia.driver.login.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Runs the launcher through create, start and resume; it must already be finishing, and the
     * intent it started shows where it sent the user.
     */
    private Intent start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void routesFirstRunSignedInAndOthers() {
        // Runs before any sign-in, while this test's fresh preferences hold nothing.
        Intent first = start();
        assertEquals(ChangeLanguage.class.getName(), first.getComponent().getClassName());
        assertTrue(first.getBooleanExtra("isFirstTime", false));

        Backend.signIn("7");
        assertEquals(Home.class.getName(), start().getComponent().getClassName());

        Backend.signIn("");
        Intent other = start();
        assertEquals(Login.class.getName(), other.getComponent().getClassName());
        assertTrue(!other.hasExtra("isFirstTime"));
    }
}
