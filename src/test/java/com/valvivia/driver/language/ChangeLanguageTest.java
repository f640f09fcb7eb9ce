/*
 * Covers the language picker in both roles. Reached from the launcher on a first run, back is
 * hidden and done opens Login in the chosen language. Opened later by a signed-in driver, back
 * shows, and done either just closes or, after a change, reopens Home with the new locale. The
 * choice is checked where it is stored, under the language preference, as En or Ar.
 */
package com.valvivia.driver.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.valvivia.driver.Backend;
import com.valvivia.driver.Home.Home;
import com.valvivia.driver.Launcher;
import com.valvivia.driver.R;
import com.valvivia.driver.login.Login;
import com.valvivia.driver.utils.SharedPreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageTest {

    private ChangeLanguage firstRun() {
        // With nothing stored, the launcher sends the user here, so Backend.next yields the
        // picker.
        ChangeLanguage picker = (ChangeLanguage) Backend.next(Robolectric.buildActivity(Launcher.class).setup().get());
        assertEquals(View.GONE, picker.back.getVisibility());
        return picker;
    }

    @Test
    public void firstRunArabicIsStoredAppliedAndOpensLogin() {
        ChangeLanguage picker = firstRun();
        // Index 1 selects Arabic, stored as Ar; leaving the default, as the English test does,
        // stores En.
        picker.changeLanguagePicker.setValue(1);
        picker.done.performClick();
        assertEquals("Ar", SharedPreferenceData.getPrefData(picker, "language"));
        // Runs main-looper tasks due within the next 200 ms before Login is looked for; the
        // English test reads Login without this step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Login login = (Login) Backend.next(picker);
        assertTrue(picker.isFinishing());
        assertEquals("تسجيل الدخول", ((Button) login.findViewById(R.id.login_enter)).getText().toString());
    }

    @Test
    public void firstRunEnglishIsStoredAndOpensLogin() {
        ChangeLanguage picker = firstRun();
        picker.done.performClick();
        assertEquals("En", SharedPreferenceData.getPrefData(picker, "language"));
        Login login = (Login) Backend.next(picker);
        assertEquals("Sign in", ((Button) login.findViewById(R.id.login_enter)).getText().toString());
    }

    @Test
    public void laterChangeBringsHomeBackAndNoChangeJustCloses() {
        Backend.signIn("7");
        ChangeLanguage picker = Robolectric.buildActivity(ChangeLanguage.class).setup().get();
        assertEquals(View.VISIBLE, picker.back.getVisibility());
        picker.done.performClick();
        assertTrue(picker.isFinishing());
        // With the language unchanged, done only finishes and starts nothing.
        assertNull(shadowOf(picker).getNextStartedActivity());

        picker = Robolectric.buildActivity(ChangeLanguage.class).setup().get();
        picker.changeLanguagePicker.setValue(1);
        picker.done.performClick();
        assertEquals("Ar", SharedPreferenceData.getPrefData(picker, "language"));
        Intent home = shadowOf(picker).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // Masking keeps only the CLEAR_TOP bit, so other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("Arabic", picker.getResources().getConfiguration().locale.getDisplayLanguage(java.util.Locale.ENGLISH));
    }
}
