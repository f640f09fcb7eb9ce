package com.valvivia.driver;

import android.content.Intent;
import android.os.Bundle;

import com.valvivia.driver.Home.Home;
import com.valvivia.driver.fundamental.BasedActivity;
import com.valvivia.driver.language.ChangeLanguage;
import com.valvivia.driver.login.Login;
import com.valvivia.driver.utils.SharedPreferenceData;

/**
 * The app's start: a signed-in driver goes to Home, a first run to the language choice, anyone
 * else to Login.
 */
public class Launcher extends BasedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sign-in is checked first, so a signed-in driver goes to Home even when no language is
        // stored.
        if (!SharedPreferenceData.getPrefData(this, "userID").isEmpty()) {
            startActivityWithFinished(Home.class);
        } else if (SharedPreferenceData.getPrefData(this, "language").isEmpty()) {
            // The picker gets the first-run flag here; Settings opens it without the flag.
            // Launcher finishes so back does not land on this empty screen.
            startActivity(new Intent(this, ChangeLanguage.class).putExtra("isFirstTime", true));
            finish();
        } else {
            startActivityWithFinished(Login.class);
        }
    }
}
