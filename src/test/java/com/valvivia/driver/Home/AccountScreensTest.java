/*
 * Robolectric tests of the account screens reached from Home's menu, each against a freshly
 * started backend. Profile shows the stored driver, and signing out clears them and sends both
 * Home and a new launch to Login. Settings names the stored language and opens the picker as a
 * non-first run. About shows contact details and opens each social page as a VIEW intent. Terms
 * opens as its own screen, loads from the server as plain text and closes on back.
 */
package com.valvivia.driver.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvivia.driver.Backend;
import com.valvivia.driver.Home.About.About;
import com.valvivia.driver.Home.profile.Profile;
import com.valvivia.driver.Home.settings.Settings;
import com.valvivia.driver.Launcher;
import com.valvivia.driver.R;
import com.valvivia.driver.language.ChangeLanguage;
import com.valvivia.driver.login.Login;
import com.valvivia.driver.terms.Terms;
import com.valvivia.driver.utils.SharedPreferenceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Reads a view's text from the fragment's inflated layout; the fragment must already be
     * attached, which Backend.open ensures by idling the main looper.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Before
    public void startBackend() throws Exception {
        // Each test starts from the backend's seed state, so server data changed by another test
        // does not carry over.
        Backend.start();
    }

    @Test
    public void profileShowsTheDriverAndSignOutForgetsThem() {
        Backend.signIn("7");
        // Stored directly as sign-in would store them, so the checks below show what Profile reads
        // from preferences.
        SharedPreferenceData.savePrefData(Backend.app(), "Name", "Sami Haddad");
        SharedPreferenceData.savePrefData(Backend.app(), "Email", "sami@driver.example");
        SharedPreferenceData.savePrefData(Backend.app(), "Phone", "0790000007");
        Home home = Backend.home("7");
        Profile profile = (Profile) Backend.open(home, R.id.menu_profile);
        assertEquals("Sami Haddad", text(profile, R.id.profile_user_name));
        // The ID line puts an "ID: " prefix before the stored userID.
        assertEquals("ID: 7", text(profile, R.id.profile_user_id));
        assertEquals("sami@driver.example", text(profile, R.id.profile_user_email));
        assertEquals("0790000007", text(profile, R.id.profile_user_phone));

        // Signing out must finish Home and blank the stored driver fields, as the next lines
        // check.
        profile.getView().findViewById(R.id.profile_signout).performClick();
        assertTrue(home.isFinishing());
        assertEquals("", SharedPreferenceData.getPrefData(home, "userID"));
        assertEquals("", SharedPreferenceData.getPrefData(home, "Name"));
        assertEquals(Login.class, Backend.next(home).getClass());
        // A new Launcher finds an empty userID and a stored language, so it goes to Login instead
        // of Home or the language picker.
        assertEquals(Login.class, Backend.next(Robolectric.buildActivity(Launcher.class).setup().get()).getClass());
    }

    @Test
    public void settingsShowsTheLanguageAndOpensThePicker() {
        Settings settings = (Settings) Backend.open(Backend.home("7"), R.id.menu_settings);
        // signIn stored "En" because no language was set, and Settings shows that code by its
        // name.
        assertEquals("English", text(settings, R.id.settings_langauge));
        settings.getView().findViewById(R.id.setting_language).performClick();
        Intent picker = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(ChangeLanguage.class.getName(), picker.getComponent().getClassName());
        // Opened from settings, the picker's first-run flag is absent or false.
        assertFalse(picker.getBooleanExtra("isFirstTime", false));

        SharedPreferenceData.savePrefData(Backend.app(), "language", "Ar");
        // A new Home is built after the change so Settings reads the new value; the stored code
        // "Ar" is shown by its Arabic name.
        settings = (Settings) Backend.open(Backend.home("7"), R.id.menu_settings);
        assertEquals("العربية", text(settings, R.id.settings_langauge));
    }

    @Test
    public void aboutShowsContactsAndIconsOpenTheirPages() {
        About about = (About) Backend.open(Backend.home("7"), R.id.menu_about);
        assertEquals("00123456789", text(about, R.id.about_phone));
        assertEquals("info@company.example", text(about, R.id.about_email));
        assertEquals("Example City", text(about, R.id.about_address));
        List<String> pages = new ArrayList<>();
        // getNextStartedActivity consumes each started intent, so each pass reads the page of its
        // own icon, and pages keeps the loop's order.
        for (int icon : new int[]{R.id.about_facebook, R.id.about_instagram, R.id.about_linkedin, R.id.about_twitter}) {
            about.getView().findViewById(icon).performClick();
            Intent intent = shadowOf(about.getActivity()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            pages.add(intent.getDataString());
        }
        // Index 3 is the twitter icon and index 0 the facebook icon, following the array above.
        assertEquals("https://twitter.com/examplerestaurant", pages.get(3));
        assertTrue(pages.get(0).startsWith("https://web.facebook.com/"));
    }

    @Test
    public void termsLoadFromTheServerAndBackCloses() {
        Home home = Backend.home("7");
        // Terms is an activity, not a fragment, so it is built from the intent Home started.
        shadowOf(home).clickMenuItem(R.id.menu_terms);
        Terms terms = (Terms) Backend.next(home);
        // The loading animation is hidden once the server's answer has been handled.
        Backend.await(() -> terms.findViewById(R.id.terms_animation_view).getVisibility() == View.GONE);
        String text = ((TextView) terms.findViewById(R.id.terms_text)).getText().toString();
        assertTrue(text, text.contains("Drivers deliver each accepted order to the customer's address."));
        // The HTML from the server is rendered as text, so no tags remain.
        assertFalse(text.contains("<p>"));
        terms.findViewById(R.id.terms_back).performClick();
        assertTrue(terms.isFinishing());
    }
}
