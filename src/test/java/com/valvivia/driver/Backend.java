package com.valvivia.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import com.valvivia.driver.Home.Home;
import com.valvivia.driver.utils.SharedPreferenceData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import backend.StubBackend;

/**
 * Test helpers: the stand-in backend with fresh seed state, waiting for its answers on the main
 * looper, a signed-in seed driver, and following the app from one screen to the next.
 */
public class Backend {

    public static void start() throws Exception {
        // Every test starts from the same seed data, so counts, totals and RequestIds in
        // assertions stay fixed.
        StubBackend.startFresh();
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive there).
     */
    public static void await(BooleanSupplier condition) {
        // After 15 seconds without the condition, the test fails with "timed out waiting".
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Network answers are delivered on the main looper, so it must be run before each
            // check. The short sleep gives the background request time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * What the app prints while the action runs, such as the image URLs the order screens log.
     */
    public static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush keeps every print in the buffer, and finally restores System.out even when the
        // action throws.
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Stores the seed driver as Login does (English unless a language is stored); "8" is the driver with no orders.
     */
    public static void signIn(String id) {
        Context context = app();
        // An already stored language is kept, so a test that stores "Ar" before opening Home sees
        // Arabic.
        if (SharedPreferenceData.getPrefData(context, "language").isEmpty()) {
            SharedPreferenceData.savePrefData(context, "language", "En");
        }
        SharedPreferenceData.savePrefData(context, "userID", id);
    }

    /**
     * Opens Home as the given driver and waits for the orders list's first answer.
     */
    public static Home home(String driverId) {
        signIn(driverId);
        // setup() runs create, start and resume; the loading animation is hidden once the first
        // orders answer has been shown.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        await(() -> home.findViewById(R.id.home_animation_view).getVisibility() == View.GONE);
        return home;
    }

    /**
     * The status that driver 7's order list shows in the given row (0 is RequestId 130).
     */
    public static String statusInList(int position) {
        RecyclerView list = home("7").findViewById(R.id.home_recycler);
        // The row is bound only after scrolling and idling; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_home_status_name)).getText().toString();
    }

    /**
     * Picks an entry of Home's menu and returns the fragment it shows.
     */
    public static Fragment open(Home home, int menuItem) {
        // Idling is needed because the menu's fragment transaction is committed asynchronously.
        shadowOf(home).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    /**
     * Opens the screen that the activity started last.
     */
    public static Activity next(Activity from) {
        // getNextStartedActivity consumes the intent, so a second call returns the following start
        // or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        try {
            // The intent is passed on so the new screen receives its extras.
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
