package com.valvivia.driver;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: brings up the stand-in backend, starts the app from its launcher in
 * Robolectric and prints the screen it reaches. Run with mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // The tests show that Launcher finishes after starting another screen, so the screen
        // printed is the one it started, not Launcher itself.
        Backend.start();
        Activity screen = Backend.next(Robolectric.buildActivity(Launcher.class).setup().get());
        // The isFirstTime extra marks the language choice of a first run.
        System.out.println("The app started on " + screen.getClass().getSimpleName()
                + (screen.getIntent().getBooleanExtra("isFirstTime", false) ? ", the first run's language choice" : ""));
    }
}
