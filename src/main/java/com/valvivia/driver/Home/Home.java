/*
 * Hosts the driver's main screen. It is one container whose content the options menu swaps between
 * the orders list, the order summary, profile, settings and about fragments. The live order and
 * the terms open as separate screens on top, leaving Home underneath. The orders list is added
 * only on a fresh start. logOut blanks the stored driver fields and replaces Home with Login.
 */
package com.valvivia.driver.Home;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.valvivia.driver.Home.About.About;
import com.valvivia.driver.Home.HomeFragment.HomeFragment;
import com.valvivia.driver.Home.OrderSummary.OrderSummary;
import com.valvivia.driver.Home.profile.Profile;
import com.valvivia.driver.Home.settings.Settings;
import com.valvivia.driver.OrderDetails.OrderDetailsLive;
import com.valvivia.driver.R;
import com.valvivia.driver.fundamental.BasedActivity;
import com.valvivia.driver.login.Login;
import com.valvivia.driver.terms.Terms;
import com.valvivia.driver.utils.SharedPreferenceData;

/**
 * The main screen: the driver's orders first, the other screens from the menu.
 */
public class Home extends BasedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Only on a fresh start: after a recreation the fragment manager restores the fragment
        // that was showing, and adding the orders list here would replace it.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_orders:
                showFragment(new HomeFragment());
                return true;
            case R.id.menu_order_summary:
                showFragment(new OrderSummary());
                return true;
            case R.id.menu_profile:
                showFragment(new Profile());
                return true;
            case R.id.menu_settings:
                showFragment(new Settings());
                return true;
            case R.id.menu_about:
                showFragment(new About());
                return true;
            // These two start activities without finishing Home, so Back from them returns here.
            case R.id.menu_ongoing:
                startActivityWithoutFinished(OrderDetailsLive.class);
                return true;
            case R.id.menu_terms:
                startActivityWithoutFinished(Terms.class);
                return true;
        }
        // Any item not matched above falls through to the framework's own handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * replace drops whatever the container holds, so one menu screen shows at a time. The
     * transaction is not added to the back stack, so Back leaves Home instead of returning to the
     * previous fragment.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commit();
    }

    /**
     * Forgets the signed-in driver and goes back to Login.
     */
    public void logOut() {
        // Writes empty strings instead of removing keys; getPrefData returns "" for both, so
        // Launcher reads an empty userID as signed out. The language key is not touched, so Login
        // opens in the same language.
        for (String key : new String[]{"userID", "Name", "Email", "Image", "Phone"}) {
            SharedPreferenceData.savePrefData(mContext, key, "");
        }
        // Finishing Home keeps Back on Login from returning to the signed-out screen.
        startActivityWithFinished(Login.class);
    }
}
