/*
 * The sensors have to exist before setupActivity, and the two readings are sent only after it.
 * Idling the main looper runs any work still queued on it. Then the whole decor view, with the
 * buttons and both level views, is drawn into one bitmap. NATIVE graphics mode makes that bitmap
 * hold real pixels instead of the drawing records the default shadows keep.
 */
package net.jalleza.spiritlevel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Starts the app as a phone would, with Robolectric as its host: the device gets an accelerometer
 * and a magnetometer that send one reading, the launcher activity starts, and what the screen
 * shows is written to target/screen.png. Named so that the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ShadowSensorManager sensors =
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);

        FullscreenActivity activity = Robolectric.setupActivity(FullscreenActivity.class);
        // Tilted a little, with north to the right of the phone.
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {1.2f, 0.8f, 9.7f}).build());
        // The accelerometer reading above has a magnitude of about 9.81: the square root of 1.44 +
        // 0.64 + 94.09 = 96.17 is 9.807.
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(magnetometer, new float[] {22f, 0f, -40f}).build());
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there, or
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen is in " + file);
    }
}
