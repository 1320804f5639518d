/*
 * Robolectric tests that run FullscreenActivity with fake sensors and check what reaches the
 * screen. Before each test an accelerometer and a magnetometer are added to the shadow sensor
 * manager, and send() then feeds both of them readings. Results are read back from the text and
 * bitmaps the level view paints on a recording canvas, or from dx, dy and getMode(). Clicks go
 * through the real buttons and lifecycle steps through Robolectric's controller, so the wiring in
 * between is covered too.
 */
package net.jalleza.spiritlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
    // The phone's top raised by 60 degrees, its right side to the north.
    private static final float[] TILTED = {0f, 8.4957f, 4.905f};
    /**
     * A field of 30 along the device's x axis only, so north lies to its right side. TILTED is
     * gravity of 9.81 split over y and z: 9.81 × sin 60° = 8.4957 and 9.81 × cos 60° = 4.905.
     */
    private static final float[] NORTH_RIGHT = {30f, 0f, 0f};

    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private Sensor magnetometer;

    @Before
    public void addSensors() {
        // Robolectric gives each test a fresh application, so both sensors are installed again
        // before every test and before any activity is set up.
        sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
    }

    /**
     * Delivers the accelerometer reading and then the magnetometer reading to every registered
     * listener, synchronously, so each call hands the activity two events in that order.
     */
    private void send(float[] gravity, float[] geoMagnetic) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, geoMagnetic).build());
    }

    /**
     * Needs a laid-out view, because Bitmap.createBitmap rejects a width or height of 0; that is
     * why the first test checks the level view's width.
     */
    private static Canvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    /**
     * The shadow canvas records every drawText call, so the list holds the texts in the order the
     * view painted them.
     */
    private static List<String> drawnText(View view) {
        ShadowCanvas canvas = shadowOf(draw(view));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void startsFullScreenWithBothViewsAndThreeWordedButtons() {
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);

        FrameLayout content = activity.findViewById(R.id.fullscreen_content);
        assertTrue(content.getChildAt(0) instanceof BackgroundView);
        assertTrue(content.getChildAt(1) instanceof SpiritLevelView);
        assertTrue(content.getChildAt(1).getWidth() > 0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(activity.getActionBar());
        assertEquals("About", ((Button) activity.findViewById(R.id.button_a)).getText().toString());
        assertEquals("Mode", ((Button) activity.findViewById(R.id.button_b)).getText().toString());
        assertEquals("Calibrate", ((Button) activity.findViewById(R.id.button_c)).getText().toString());
    }

    @Test
    public void readingsReachTheLevelAsDegreesHeadingAndBubbles() {
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);
        send(TILTED, NORTH_RIGHT);

        List<String> texts = drawnText(activity.spiritLevelView);
        // With TILTED the pitch is 60°, shown as -60.0, the roll is 0.0, and the heading reads 269
        // with the point W.
        assertTrue(texts.toString(), texts.contains("\u21BA 269\u00B0 W"));
        assertTrue(texts.toString(), texts.contains("\u2195 -60.0\u00B0"));
        assertTrue(texts.toString(), texts.contains("0.0\u00B0 \u2194"));
        // Pitched past the travel limit, the bubble stops at 2/5 of centerx above the centre.
        SpiritLevelView view = activity.spiritLevelView;
        // If centerx were 240, dy would be centery - 96. Because dx equals centerx, the zero roll
        // leaves the bubble centred sideways.
        assertEquals(view.centery - view.centerx * 2 / 5, view.dy, 0.001f);
        assertEquals(view.centerx, view.dx, 0.001f);
    }

    @Test
    public void smallChangesAreSmoothedAndLargeOnesJump() {
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);
        send(TILTED, NORTH_RIGHT);
        // 10 degrees less pitch: each of the two readings moves the level a fifth of the way that is left.
        send(new float[] {0f, 7.515f, 6.3057f}, NORTH_RIGHT);
        // The new target is 50°. From -60, the accelerometer event gives -60 + 10/5 = -58, and the
        // magnetometer event then gives -58 + 8/5 = -56.4.
        assertTrue(drawnText(activity.spiritLevelView).contains("\u2195 -56.4\u00B0"));
        // Lying flat: more than 0.8 rad away, the level jumps.
        send(new float[] {0f, 0f, 9.81f}, NORTH_RIGHT);
        // The step from -56.4° to 0° is about 0.98 rad, over the 0.8 rad limit, so the new value
        // is taken whole instead of a fifth of it.
        assertTrue(drawnText(activity.spiritLevelView).contains("\u2195 0.0\u00B0"));
    }

    @Test
    public void headingNamesTheCompassPointOfItsSector() {
        SpiritLevelView view = Robolectric.setupActivity(FullscreenActivity.class).spiritLevelView;
        int[] degrees = {10, 45, 90, 135, 180, 225, 270, 315, 345};
        String[] points = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
        for (int i = 0; i < degrees.length; i++) {
            // Headings past 180 come from the sensors as negative azimuths.
            int azimuth = degrees[i] < 180 ? degrees[i] : degrees[i] - 360;
            // 6.28/360 is close to 2π/360, so 345 becomes -15, or about -0.262 rad. The headings
            // 10 and 345 both land in N's sector, either side of 0.
            view.setAzimut(azimuth * 6.28f / 360);
            // The heading is the first text the level view paints.
            String heading = drawnText(view).get(0);
            assertTrue(heading, heading.endsWith("\u00B0 " + points[i]));
        }
    }

    @Test
    public void modeButtonSwitchesBothViewsToTheCompassAndBack() {
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);
        Button mode = activity.findViewById(R.id.button_b);
        // Clearing the flag first makes the later check see only an invalidation caused by the
        // click, not one left over from setup.
        shadowOf(activity.backgroundView).clearWasInvalidated();

        mode.performClick();
        assertEquals(1, activity.spiritLevelView.getMode());
        assertEquals(1, activity.backgroundView.getMode());
        assertTrue(shadowOf(activity.backgroundView).wasInvalidated());
        // The shadow canvas describes each bitmap it was asked to draw by its resource name, so
        // the compass mode is told apart by which drawables were painted.
        String drawing = shadowOf(draw(activity.spiritLevelView)).getDescription();
        assertTrue(drawing, drawing.contains("drawable/compass"));
        assertTrue(drawing, drawing.contains("drawable/pointer"));

        mode.performClick();
        assertEquals(0, activity.spiritLevelView.getMode());
        assertEquals(0, activity.backgroundView.getMode());
        drawing = shadowOf(draw(activity.spiritLevelView)).getDescription();
        assertTrue(drawing, !drawing.contains("drawable/compass"));
    }

    @Test
    public void calibrateTakesThePresentTiltAsZeroAndTheNextPressClearsIt() {
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);
        Button calibrate = activity.findViewById(R.id.button_c);
        send(TILTED, NORTH_RIGHT);

        calibrate.performClick();
        // While an offset is held the button shows the buttonc1 text; clearing the offset brings
        // back buttonc.
        assertEquals(activity.getString(R.string.buttonc1), calibrate.getText().toString());
        // The same tilt is sent again so that the reading drawn is one taken after the press,
        // measured against the new zero.
        send(TILTED, NORTH_RIGHT);
        assertTrue(drawnText(activity.spiritLevelView).contains("\u2195 0.0\u00B0"));

        calibrate.performClick();
        assertEquals(activity.getString(R.string.buttonc), calibrate.getText().toString());
        send(TILTED, NORTH_RIGHT);
        assertTrue(drawnText(activity.spiritLevelView).contains("\u2195 -60.0\u00B0"));
    }

    @Test
    public void calibrationIsSavedOnStopAndReadBackOnCreate() {
        ActivityController<FullscreenActivity> first = Robolectric.buildActivity(FullscreenActivity.class).setup();
        send(TILTED, NORTH_RIGHT);
        first.get().cButton.performClick();
        // Stopping is what stores the offset. The second activity runs in the same application, so
        // it reads the stored value when it is created.
        first.pause().stop();

        FullscreenActivity second = Robolectric.setupActivity(FullscreenActivity.class);
        send(TILTED, NORTH_RIGHT);
        assertTrue(drawnText(second.spiritLevelView).contains("\u2195 0.0\u00B0"));
    }

    @Test
    public void aboutButtonOpensTheAboutBox() {
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);

        activity.aButton.performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals("Spirit Level", shadowOf(about).getTitle().toString());
        // The version comes from the manifest as Robolectric reads it, through AboutBox.
        assertEquals("Version 1.0", shadowOf(about).getMessage().toString());
    }

    @Test
    public void backStartsTheRatePromptAndFinishes() {
        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);

        activity.onBackPressed();
        // getNextStartedActivity returns the intent the activity started, which shows the splash
        // screen was asked for.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
