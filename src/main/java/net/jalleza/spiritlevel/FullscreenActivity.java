/*
 * Runs the full-screen level. It stacks a BackgroundView under a SpiritLevelView, listens to the
 * accelerometer and magnetometer, and turns each pair of readings into azimuth, pitch and roll
 * through SensorManager. It smooths those angles and passes them to the level view, with
 * calibration offsets taken off pitch and roll. The buttons call AboutBox.Show, switch both views
 * between modes 0 and 1, and set or clear the offsets, which are saved in onStop and read back in
 * onCreate. CompassSetup in onCreate must run before onResume registers the listener.
 */
package net.jalleza.spiritlevel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FullscreenActivity extends Activity implements SensorEventListener {
    /**
     * Name of the private preferences file that holds the offsets under "sldpich" and "sldroll".
     */
    public static final String PREFS_NAME = "jalleZaSpiritLevelView";
    // Interstitial Ad
    private static final String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    Button aButton;
    Button bButton;
    Button cButton;
    BackgroundView backgroundView;
    SpiritLevelView spiritLevelView;
    LinearLayout layout;
    /**
     * Set to 1 while offsets are taken and 0 otherwise. It starts at 0 even when the restored
     * offsets are non-zero, so the first press replaces them.
     */
    private int calibrated = 0;
    AdRequest adRequest;
    private InterstitialAd interstitial;
    View.OnClickListener aboutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AboutBox.Show(callingActivity);
        }
    };
    View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any mode of 1 or more goes back to 0. Both views always get the same value, so the
            // backdrop matches the level.
            if (spiritLevelView.getMode() < 1) {
                spiritLevelView.setMode(1);
                backgroundView.setMode(1);
            } else {
                spiritLevelView.setMode(0);
                backgroundView.setMode(0);
            }
        }
    };
    View.OnClickListener calibrateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (calibrated == 0) {
                calibrated = 1;
                // The current smoothed angles become the zero point, so later readings reach the
                // level view as pich - dpich and roll - droll. Example: held at pich 0.05, a press
                // makes that same pose read 0.
                dpich = pich;
                droll = roll;
                cButton.setText(getResources().getString(R.string.buttonc1));
            } else {
                calibrated = 0;
                dpich = 0;
                droll = 0;
                cButton.setText(getResources().getString(R.string.buttonc));
            }
        }
    };
    Activity callingActivity;
    static FrameLayout contentView;
    static FrameLayout.LayoutParams layoutParams;
    private float roll;
    private float pich;
    private float azimut;
    private float droll;
    private float dpich;
    private SensorManager mSensorManager;
    private Sensor accSensor;
    private Sensor magnetSensor;
    private float[] gravity;
    private float[] geoMagnetic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners and the back handler can use the activity as their
        // Context.
        callingActivity = this;
        setContentView(R.layout.activity_fullscreen);
        FrameLayout contentView = findViewById(R.id.fullscreen_content);

        // Added first, so the level view added next sits above it. Both surfaces are put on top of
        // the window so they show over the layout.
        backgroundView = new BackgroundView(this);
        contentView.addView(backgroundView);
        backgroundView.setZOrderOnTop(true);

        spiritLevelView = new SpiritLevelView(this);
        contentView.addView(spiritLevelView);
        spiritLevelView.setZOrderOnTop(true);

        //CompassSetup
        CompassSetup(savedInstanceState);

        aButton = findViewById(R.id.button_a);
        bButton = findViewById(R.id.button_b);
        cButton = findViewById(R.id.button_c);
        aButton.setOnClickListener(aboutClickListener);
        bButton.setOnClickListener(modeClickListener);
        cButton.setOnClickListener(calibrateClickListener);


        // Restore preferences
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A default of 0 means no calibration on the first run.
        dpich = settings.getFloat("sldpich", 0.0f);
        droll = settings.getFloat("sldroll", 0.0f);

        // Interstitial
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(MY_AD_UNIT_ID);

        // Create ad request.
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.isLoaded();
            }
        });

    }

    @Override
    public void onDestroy() {
        finish();
        super.onDestroy();
    }

    //InterstitialAd on back pressed
    @Override
    public void onBackPressed() {
        // The ad shows only if it has already loaded. SplashActivity is started either way and
        // this activity is finished; a failed start is only logged.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }

        try {
            Intent splashIntent = new Intent(callingActivity, SplashActivity.class);
            startActivity(splashIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Save preferences
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // commit() writes synchronously, so the offsets are stored before a stopped activity may
        // be killed.
        editor.putFloat("sldpich", dpich);
        editor.putFloat("sldroll", droll);

        // Commit the edits!
        editor.commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Both sensors feed this one listener at the game rate. Pairing this with the unregister
        // in onPause keeps them off while the activity is paused.
        mSensorManager.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, magnetSensor, SensorManager.SENSOR_DELAY_GAME);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    //Compass
    protected void CompassSetup(Bundle savedInstanceState) {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Each event updates only its own reading. Nothing is computed until both kinds have
        // arrived at least once.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geoMagnetic = event.values;
        }
        if (gravity != null && geoMagnetic != null) {
            float R[] = new float[9];
            float I[] = new float[9];
            float orientation[] = new float[3];
            // Returns false when the readings give no rotation, for example near free fall, and
            // then this event changes nothing.
            boolean success = SensorManager.getRotationMatrix(R, I, gravity, geoMagnetic);
            if (success && spiritLevelView != null) {
                SensorManager.getOrientation(R, orientation);
                // Jump on large changes, otherwise smooth towards the new value
                if (Math.abs(azimut - orientation[0]) > 0.8) {
                    azimut = orientation[0];
                } else if (Math.abs(azimut - orientation[0]) > 0.01) {
                    azimut = (float) (azimut + 0.20 * (orientation[0] - azimut));
                } else {
                    azimut = (float) (azimut + 0.01 * (orientation[0] - azimut));
                }
                // Azimuth is passed without an offset; only pitch and roll are calibrated.
                spiritLevelView.setAzimut(azimut);

                if (Math.abs(pich - orientation[1]) > 0.8) {
                    pich = orientation[1];
                } else if (Math.abs(pich - orientation[1]) > 0.01) {
                    pich = (float) (pich + 0.20 * (orientation[1] - pich));
                } else {
                    pich = (float) (pich + 0.01 * (orientation[1] - pich));
                }
                // The offset is applied after smoothing, so calibrating does not disturb the
                // filter state held in pich.
                spiritLevelView.setPich(pich - dpich);

                if (Math.abs(roll - orientation[2]) > 0.8) {
                    roll = orientation[2];
                } else if (Math.abs(roll - orientation[2]) > 0.01) {
                    roll = (float) (roll + 0.20 * (orientation[2] - roll));
                } else {
                    roll = (float) (roll + 0.01 * (orientation[2] - roll));
                }
                spiritLevelView.setRoll(roll - droll);
            }
        }
    }
}
