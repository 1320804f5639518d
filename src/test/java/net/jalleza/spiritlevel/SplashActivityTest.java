/*
 * Robolectric tests for SplashActivity and the integer it keeps under compassExit in the
 * jalleZaCompassExit preferences. The first test shows the three buttons, then checks what each
 * one stores and starts. The second stores 0, which brings up a screen that ends itself after a
 * delay, and checks that finishing it leaves the teardown to the controller. Stored values persist
 * across the activities of one test but not between tests.
 */
package net.jalleza.spiritlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static SharedPreferences prefs() {
        // The file name and key have to be the ones SplashActivity uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("jalleZaCompassExit", Context.MODE_PRIVATE);
    }

    /**
     * Each call starts a new activity, which picks its screen from the value stored at that
     * moment, then clicks one button and checks that the activity is finishing.
     */
    private static SplashActivity clickOn(int button) {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void ratePromptStoresTheChoiceAndCloses() {
        SplashActivity rate = clickOn(R.id.button1);
        // The default of -1 tells a missing key apart from a stored 0.
        assertEquals(0, prefs().getInt("compassExit", -1));
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=net.jalleza.spiritlevel",
                store.getDataString());

        // Button1 left 0 stored, and with 0 the activity shows the exit screen instead of the
        // buttons, so 1 is written back; commit writes it before returning.
        prefs().edit().putInt("compassExit", 1).commit();
        SplashActivity later = clickOn(R.id.button2);
        assertEquals(1, prefs().getInt("compassExit", -1));
        assertNull(shadowOf(later).getNextStartedActivity());

        clickOn(R.id.button3);
        assertEquals(0, prefs().getInt("compassExit", -1));
    }

    @Test
    public void exitScreenShowsAndFinishesByItselfAfterAboutTwoSeconds() throws InterruptedException {
        prefs().edit().putInt("compassExit", 0).commit();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        final List<Activity> destroyed = new ArrayList<>();
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle state) {}
            public void onActivityDestroyed(Activity a) { destroyed.add(a); }
        });

        TextView exit = (TextView) shadowOf(activity).getContentView();
        assertEquals("Spirit Level", exit.getText().toString());
        assertFalse(activity.isFinishing());
        // The loop waits on the wall clock and never runs the main looper, so it relies on the
        // delayed finish arriving without looper work. Five seconds leaves room over the roughly
        // two-second delay.
        long deadline = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(activity.isFinishing());
        // Teardown is left to the system, which runs it once.
        assertTrue(destroyed.isEmpty());
        // Driving the controller through destroy is what calls onDestroy, which fires the callback
        // once.
        controller.destroy();
        assertEquals(1, destroyed.size());
    }
}
