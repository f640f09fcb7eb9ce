/*
 * Lets the user choose between English and Arabic on a two-entry NumberPicker and applies the
 * choice to the app's resources. onCreate reads the "isFirstTime" extra before initView, because
 * initView uses it to hide the back arrow. onBackPressed also uses the flag to ignore the back key
 * in that flow. initView preselects Arabic when the saved "language" preference is "Ar". On done,
 * changeLanguage sets the default locale, updates the resource configuration and saves the code,
 * then opens Login, opens Home or just closes, depending on the first-time flag and whether the
 * language changed.
 */
package com.valvivia.driver.language;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;

import com.valvivia.driver.Home.Home;
import com.valvivia.driver.R;
import com.valvivia.driver.login.Login;
import com.valvivia.driver.utils.SharedPreferenceData;

import java.util.Locale;

public class ChangeLanguage extends AppCompatActivity implements View.OnClickListener {
    protected ImageView back;
    protected NumberPicker changeLanguagePicker;
    Context mContext;
    protected ImageView done;
    /**
     * True when the screen is launched with the "isFirstTime" extra set; it decides whether done
     * leads to Login and whether back is allowed.
     */
    boolean isFirstTime;
    Animation animation;

    private static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] * 0.8f;
        return Color.HSVToColor(hsv);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.setContentView(R.layout.activity_change_language);
        mContext = this;
        // Must be read before initView, which hides the back arrow based on it.
        isFirstTime = getIntent().getBooleanExtra("isFirstTime", false);
        initView();
    }


    public void onClick(View view) {
        if (view.getId() == R.id.change_language_back) {
            finish();
        } else if (view.getId() == R.id.change_language_done) {
            changeLanguage();
        }
    }

    private void changeLanguage() {
        String language;
        // Picker value 0 is English and 1 is Arabic, matching the labels set in initView.
        if (changeLanguagePicker.getValue() == 0) {
            language = "En";
        } else {
            language = "Ar";
        }
        // Captured before the configuration changes so it can be compared afterwards to tell
        // whether the language really changed.
        String displayLanguage = getResources().getConfiguration().locale.getDisplayLanguage();
        // Locale lower-cases the language code, so "Ar" becomes "ar" here while the preference
        // keeps "Ar".
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        SharedPreferenceData.savePrefData(mContext, "language", language);
        // Example: with the UI in English and Arabic picked, the display names differ, so the
        // screen navigates. Picking the current language falls through to the branches below and
        // never reopens Home.
        if (!Locale.getDefault().getDisplayLanguage().equals(displayLanguage)) {
            if (!this.isFirstTime) {
                Intent intent = new Intent(this, Home.class);
                // With CLEAR_TOP, an existing Home in the task is brought forward and the
                // activities above it are removed, so the screens reopen in the new language.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // In the first-time flow Login is opened after a 180 ms delay instead of at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(ChangeLanguage.this, Login.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }, 180);
            }
        } else if (this.isFirstTime) {
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    private void initView() {
        this.back = findViewById(R.id.change_language_back);
        this.back.setOnClickListener(this);
        this.changeLanguagePicker = findViewById(R.id.change_language_picker);
        this.done = findViewById(R.id.change_language_done);
        this.done.setOnClickListener(this);
        this.changeLanguagePicker = findViewById(R.id.change_language_picker);
        this.changeLanguagePicker.setMaxValue(1);
        this.changeLanguagePicker.setMinValue(0);
        this.changeLanguagePicker.setDisplayedValues(new String[]{"English", "العربية"});
        // Stops the picker's inner text field from taking focus, so values are chosen by
        // scrolling, not by typing.
        this.changeLanguagePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        animation = AnimationUtils.loadAnimation(this, R.anim.back_button_move);
        back.setAnimation(animation);
        if (this.isFirstTime) {
            this.back.setVisibility(View.GONE);
        }
        // The picker starts at 0 (English) and moves to Arabic only when the saved value is
        // exactly "Ar".
        if (SharedPreferenceData.getPrefData(this.mContext, "language") != null && !SharedPreferenceData.getPrefData(this.mContext, "language").isEmpty() && SharedPreferenceData.getPrefData(this.mContext, "language").equals("Ar")) {
            this.changeLanguagePicker.setValue(1);
        }
    }


    /**
     * During first-time setup the back key does nothing, so the user has to confirm a language.
     */
    public void onBackPressed() {
        if (!isFirstTime)
            super.onBackPressed();
    }
}
