package com.valvivia.driver.fundamental;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivia.driver.R;
import com.valvivia.driver.utils.SharedPreferenceData;

import java.util.Locale;

/**
 * Base of the app's screens: applies the stored language before the screen is built, and holds
 * the small helpers the screens share.
 */
public class BasedActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else, so code run during super.onCreate can already use mContext.
        mContext = this;
        // Applied as ChangeLanguage applies a new choice, so every screen opens in that language.
        String language = SharedPreferenceData.getPrefData(this, "language");
        if (!language.isEmpty()) {
            // The stored code is used as the language tag, and Locale lowercases it, so "Ar"
            // becomes "ar" and "En" becomes "en".
            Locale locale = new Locale(language);
            // Changes the default for the whole process, not only this screen.
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
        // Called after the locale update, so fragments restored inside super.onCreate build in the
        // chosen language.
        super.onCreate(savedInstanceState);
    }

    /**
     * Finishing removes this screen from the back stack, so back cannot return to it.
     */
    public void startActivityWithFinished(Class<?> activity) {
        startActivity(new Intent(this, activity));
        finish();
    }

    public void startActivityWithoutFinished(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    public void changeStatusBarColor(int color, Activity activity) {
        activity.getWindow().setStatusBarColor(color);
    }

    public Animation getBackIconAnimation() {
        return AnimationUtils.loadAnimation(this, R.anim.back_button_move);
    }
}
