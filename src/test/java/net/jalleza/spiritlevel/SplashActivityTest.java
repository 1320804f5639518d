package net.jalleza.spiritlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jalleZaCompassExit", Context.MODE_PRIVATE);
    }

    private static SplashActivity clickOn(int button) {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void ratePromptStoresTheChoiceAndCloses() {
        SplashActivity rate = clickOn(R.id.button1);
        assertEquals(0, prefs().getInt("compassExit", -1));
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=net.jalleza.spiritlevel",
                store.getDataString());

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
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);

        TextView exit = (TextView) shadowOf(activity).getContentView();
        assertEquals("Spirit Level", exit.getText().toString());
        assertFalse(activity.isFinishing());
        long deadline = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue(activity.isFinishing());
    }
}
