/*
 * Settings screen that shows the current app language and opens the language chooser when its row
 * is tapped. The view is inflated once and cached, and initView runs only on that first inflation.
 */
package com.valvivia.driver.Home.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvivia.driver.R;
import com.valvivia.driver.language.ChangeLanguage;
import com.valvivia.driver.utils.SharedPreferenceData;

public class Settings extends Fragment implements View.OnClickListener {
    View view;
    Context mContext;
    LinearLayout changeLangaue;
    protected TextView langauge;

    public Settings() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_settings, container, false);
            mContext = getContext();
            initView(view);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_language:
                // The chooser opens as a separate activity; nothing here waits for its result.
                startActivity(new Intent(mContext, ChangeLanguage.class));
                break;
        }
    }

    private void initView(View view) {
        langauge = view.findViewById(R.id.settings_langauge);
        changeLangaue = view.findViewById(R.id.setting_language);
        changeLangaue.setOnClickListener(this);

        // The label is picked once, at inflation: a stored code of "en" in any case, such as "EN",
        // shows English, and any other code shows the Arabic name.
        if (SharedPreferenceData.getPrefData(mContext, "language").toLowerCase().equals("en")) {
            langauge.setText("English");
        } else {
            langauge.setText("العربية");
        }

    }
}
