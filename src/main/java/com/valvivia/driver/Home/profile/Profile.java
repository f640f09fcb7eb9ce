/*
 * Shows the signed-in driver's profile from values stored in shared preferences and offers a
 * sign-out button. onCreateView inflates the layout once and keeps it in a field, so later calls
 * return the same view and widgets, which initView binds. onResume refills those widgets on every
 * resume, so preference changes made while the fragment was hidden appear on return. Sign-out is
 * handed to the hosting activity.
 */
package com.valvivia.driver.Home.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvivia.driver.Home.Home;
import com.valvivia.driver.R;
import com.valvivia.driver.utils.SharedPreferenceData;
import com.valvivia.driver.utils.ShowImageGlide;
import com.makeramen.roundedimageview.RoundedImageView;

public class Profile extends Fragment implements View.OnClickListener {
    /**
     * Cached root view, non-null after the first onCreateView, which then skips inflation and
     * returns it unchanged.
     */
    View view;
    Context mContext;
    protected View rootView;
    protected TextView userName;
    protected TextView userPhone;
    protected TextView userEmail;

    protected Button signout;
    protected RoundedImageView userImage;
    protected TextView userID;

    public Profile() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_profile, container, false);
            mContext = getContext();
            initView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against a resume before any view exists, when the widget fields would still be
        // null.
        if (view != null) {
            showData();
        }
    }

    private void showData() {
        // The stored user ID is formatted into the user_id_xml string resource rather than shown
        // raw.
        userID.setText(
                getResources().getString(R.string.user_id_xml, SharedPreferenceData.getPrefData(mContext, "userID"))
        );
        userEmail.setText(SharedPreferenceData.getPrefData(mContext, "Email"));
        userPhone.setText(SharedPreferenceData.getPrefData(mContext, "Phone"));
        userName.setText(SharedPreferenceData.getPrefData(mContext, "Name"));

        // The photo is requested only for a non-null, non-empty file name; spaces become %20, so a
        // stored name "my pic.jpg" is fetched as "my%20pic.jpg" under the driver images folder.
        if (SharedPreferenceData.getPrefData(mContext, "Image") != null && !SharedPreferenceData.getPrefData(mContext, "Image").isEmpty()) {
            ShowImageGlide.showImageGlide("https://backend.example/APIs/Driver_App/Images/DriverImages/" + SharedPreferenceData.getPrefData(mContext, "Image").replaceAll(" ", "%20")
                    , userImage, null, mContext);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast requires the host activity to be Home; any other host throws
            // ClassCastException here.
            case R.id.profile_signout:
                ((Home) mContext).logOut();
                break;
        }
    }

    private void initView(View view) {
        userImage = view.findViewById(R.id.profile_image_profile);
        userName = view.findViewById(R.id.profile_user_name);
        userID = view.findViewById(R.id.profile_user_id);
        userEmail = view.findViewById(R.id.profile_user_email);
        userPhone = view.findViewById(R.id.profile_user_phone);
        signout = view.findViewById(R.id.profile_signout);
        signout.setOnClickListener(this);
    }
}
