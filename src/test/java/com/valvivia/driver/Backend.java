package com.valvivia.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.valvivia.driver.utils.SharedPreferenceData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.StubBackend;

/**
 * Test helpers: the stand-in backend with fresh seed state, waiting for its answers on the main
 * looper, a signed-in seed driver, and following the app from one screen to the next.
 */
public class Backend {

    public static void start() throws Exception {
        StubBackend.startFresh();
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive there).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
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
     * Stores the seed driver as Login does; "8" is the driver with no orders.
     */
    public static void signIn(String id) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceData.savePrefData(context, "language", "En");
        SharedPreferenceData.savePrefData(context, "userID", id);
    }

    /**
     * Opens the screen that the activity started last.
     */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
