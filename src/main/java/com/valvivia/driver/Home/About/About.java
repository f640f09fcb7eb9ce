/*
 * Shows fixed contact details and opens social-profile links. onCreateView inflates the layout
 * once and keeps it in rootView, so later calls return that same view without binding it again. On
 * that first call initView looks up the views and registers the fragment as the click listener of
 * the four icons, and showData fills in the phone, address and email text. onClick then maps the
 * tapped icon's id to a web address and starts an ACTION_VIEW intent, which the system hands to
 * whichever app handles that link.
 */
package com.valvivia.driver.Home.About;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvivia.driver.R;

public class About extends Fragment implements View.OnClickListener {
    protected View rootView;
    Context mContext;

    protected TextView phone;
    protected TextView email;
    protected TextView address;
    protected ImageView facebook;
    protected ImageView twitter;
    protected ImageView instagram;
    protected ImageView linkedin;

    public About() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // Runs only while rootView is null, so the views are found, listeners are set and the
            // text is filled in just once per fragment instance.
            rootView = inflater.inflate(R.layout.fragment_about, container, false);
            initView(rootView);
            mContext = getContext();
            showData();

        }

        return rootView;
    }

    private void initView(View view) {
        phone = view.findViewById(R.id.about_phone);
        email = view.findViewById(R.id.about_email);
        address = view.findViewById(R.id.about_address);
        facebook = view.findViewById(R.id.about_facebook);
        // Every icon shares this fragment as its listener, and onClick tells them apart by view
        // id.
        facebook.setOnClickListener(this);
        instagram = view.findViewById(R.id.about_instagram);
        instagram.setOnClickListener(this);
        linkedin = view.findViewById(R.id.about_linkedin);
        linkedin.setOnClickListener(this);
        twitter = view.findViewById(R.id.about_twitter);
        twitter.setOnClickListener(this);
    }

    private void showData() {
        phone.setText("00123456789");
        address.setText("Example City");
        email.setText("info@company.example");
    }

    @Override
    public void onClick(View v) {
        // A view id with no matching case does nothing. If no installed app can open the link,
        // startActivity throws ActivityNotFoundException.
        switch (v.getId()) {
            case R.id.about_facebook:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.facebook.com/examplecompany")));
                break;

            case R.id.about_instagram:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.facebook.com/examplecompany")));
                break;

            case R.id.about_linkedin:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.facebook.com/examplecompany")));
                break;

            case R.id.about_twitter:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplerestaurant")));
                break;
        }
    }
}
