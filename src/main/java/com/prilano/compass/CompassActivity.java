/*
 * Shows a compass screen: a CompassView centred in the root layout, a degree readout and a
 * compass-point label, all driven by orientation sensor events. onCreate builds the views, may
 * show a calibration dialog and starts a handler loop that keeps redrawing the compass. onResume
 * and onPause register and unregister the sensors, and a no-sensor dialog appears when the
 * magnetic-field sensor cannot be registered. A back press may open a rating dialog instead of
 * leaving; onRated then stores the answer in preferences and completes the back navigation.
 * onDestroy stops the redraw loop before recycling the compass bitmaps.
 */
package com.prilano.compass;

import ads.MyApplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilano.compass2.R;

import java.util.Objects;

import rating.RateDialogFragment;

import util.MovingAverage;

import compassview.CompassTouchListener;
import compassview.CompassView;

import dialogs.CalibrationFragment;
import dialogs.NoSensorFragment;

@SuppressLint("NewApi")
public class CompassActivity extends FragmentActivity implements SensorEventListener, RateDialogFragment.OnRateListener {
    public Float[] history;

    public Sensor magneticSensor;
    public Sensor orientationSensor;
    public float smoothedDegrees;
    public float rawDegrees;
    public TextView degreesText;
    public CompassView compassView;
    public SensorManager sensorManager;
    /**
     * Set once the compass view is in the layout; the redraw loop keeps re-posting itself only
     * while this is true.
     */
    public boolean compassAdded;
    public float density;
    public TextView directionText;
    public boolean noSensorShown = false;
    /**
     * Static, so these hold the size measured by the most recently created activity.
     */
    public static int screenWidth;
    public static int screenHeight;
    public RelativeLayout rootLayout;

    // Redraws the compass and keeps re-posting itself while the compass is shown; onDestroy ends it
    public Handler redrawHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            compassView.invalidate();
            // Posting the same message from inside the handler makes an endless redraw cycle, one
            // pass per message, until message 1 is removed.
            if (compassAdded)
                redrawHandler.sendEmptyMessage(1);
        }
    };
    /**
     * False until the first orientation reading arrives; that reading only flips this flag and
     * does not rotate the view.
     */
    public boolean firstReading = false;
    public MovingAverage guard = new MovingAverage();

    public float declination = 0f;
    /**
     * Assigned in onCreate; onBackPressed and onRated read and write the rating state through it.
     */
    public static SharedPreferences prefs;

    @Override
    public final void onBackPressed() {
        boolean isRateVisible = false;

        // show_rate_counter becomes 1 after any answer in onRated that was not cancelled, and from
        // then on the dialog is never offered again.
        if (prefs.getInt("show_rate_counter", 0) < 1) {
            // has_rated_1 is stored as soon as the dialog is first offered, so later back presses
            // fall through to the postponed branch.
            if (!prefs.getBoolean("has_rated_1", false)) {
                isRateVisible = true;
                prefs.edit().putBoolean("has_rated_1", true).apply();
            } else if (prefs.getInt("has_postponed_rated", 0) < 5 &&
                    System.currentTimeMillis() / 1000 > prefs.getLong("last_rate_show_time", 0) + 172800/*2 days*/) {
                // Reached only while the user has cancelled fewer than 5 times and more than
                // 172800 seconds have passed since the last cancel; after a cancel at second 1000,
                // a press at second 100000 still exits, but one at 173801 shows the dialog.
                isRateVisible = true;
            }
        }
        if (isRateVisible) {
            final String appName = getResources().getString(R.string.app_name);
            // If a rating dialog is already showing, none is added, yet isRateVisible stays true,
            // so this press does not leave the screen either.
            if (getSupportFragmentManager().findFragmentByTag("rateee_dialog") == null) {
                final RateDialogFragment rateFragment = new RateDialogFragment();
                // This empty Bundle is replaced by args a few lines below.
                rateFragment.setArguments(new Bundle());
                final Bundle args = new Bundle();
                args.putString("app_name", appName);
                // Action 1 tells onRated that the dialog came from a back press, so it must finish
                // that navigation itself.
                args.putInt("action", RateDialogFragment.DEFAULT_ACTION + 1);
                rateFragment.setArguments(args);
                rateFragment.setCancelable(true);
                rateFragment.show(getSupportFragmentManager(), "rateee_dialog");

            }
        }
        // When the dialog was offered, the back navigation happens later from onRated instead.
        if (!isRateVisible)
            super.onBackPressed();
    }

    @Override
    public final void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main);
        prefs = getPreferences(MODE_PRIVATE);

        if (prefs.getInt("show_rate_counter", 0) >= 1) {
            Objects.requireNonNull(guard);
        }

        degreesText = (TextView) this.findViewById(R.id.degrees);
        directionText = (TextView) this.findViewById(R.id.direction);
        // Defaults to true, so the calibration dialog appears until the preference is stored as
        // false. One restored after a rotation is not added again.
        if (prefs.getBoolean("show_calibrate", true) && getSupportFragmentManager().findFragmentByTag("calibrate") == null) {
            final CalibrationFragment cf = new CalibrationFragment();
            cf.setArguments(new Bundle());
            cf.listener = new CalibrationListener();
            cf.show(getSupportFragmentManager(), "calibrate");
        }
        prefs.getBoolean("sound", true);

        history = new Float[10];
        final Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        final Point size = new Point();
        display.getSize(size);
        // The getSize values overwrite the getWidth and getHeight values read just above.
        screenWidth = size.x;
        screenHeight = size.y;

        final Typeface claredon = Typeface.createFromAsset(this.getAssets(), "fonts/claredon.ttf");
        directionText.setTypeface(claredon);
        final Typeface myfont = Typeface.createFromAsset(this.getAssets(), "fonts/arial.ttf");
        degreesText.setTypeface(myfont);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Only orientation events are handled in onSensorChanged; magnetic-field events are
        // ignored there, and that sensor's registration result only decides whether the no-sensor
        // dialog appears.
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        density = getResources().getDisplayMetrics().density;
        final RelativeLayout.LayoutParams mLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLP.addRule(RelativeLayout.CENTER_IN_PARENT);

        rootLayout = findViewById(R.id.relativeLayout1);
        rootLayout.getBackground();
        compassView = new CompassView(this, mLP);
        compassView.setOnTouchListener(new CompassTouchListener(this));
        // If addView throws, compassAdded stays false and the redraw loop is never started.
        try {
            if (!compassAdded) {
                rootLayout.addView(compassView);
                compassAdded = true;
                redrawHandler.sendEmptyMessage(1);

            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }

        Objects.requireNonNull(MyApplication.instance);
    }

    @Override
    public final void onDestroy() {
        // The bitmaps are recycled here and must not be drawn afterwards, so the redraw loop ends.
        redrawHandler.removeMessages(1);
        compassView.dialBitmap.recycle();
        compassView.needleBitmap.recycle();
        compassView.overlayBitmap.recycle();
        Objects.requireNonNull(guard);
        Objects.requireNonNull(MyApplication.instance);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        Objects.requireNonNull(guard);
        // Paired with the registrations in onResume, so no sensor events arrive while paused.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Objects.requireNonNull(guard);
        sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Only the magnetic-field registration result is checked; the orientation one is ignored.
        final boolean result = sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_UI);
        // noSensorShown limits the dialog to once per activity instance, and the tag check avoids
        // adding a second one when a restored dialog already exists.
        if (!noSensorShown && !result) {
            if (getSupportFragmentManager().findFragmentByTag("noSensorError") == null) {
                final NoSensorFragment noSensor = new NoSensorFragment();
                noSensor.setArguments(new Bundle());
                noSensor.show(getSupportFragmentManager(), "noSensorError");
            }
            noSensorShown = true;
        }
    }

    @Override
    public final void onSensorChanged(final SensorEvent event) {

        // Nine entries with N repeated, so the sector just below 360 degrees also maps to N.
        final String[] directions = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
        int range = 0;
        final double x = event.values[0];
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // The cast truncates, so 359.9 shows as 359°.
            degreesText.setText(((int) x) + "°");
            // 45-degree sectors centred on each compass point
            range = (int) ((x + 22.5) / 45);
            // For x = 100, 122.5 / 45 = 2.72 truncates to 2, giving E; for x = 350 it gives 8, the
            // second N. The bounds keep the index inside the array for readings outside 0 to 360.
            if (range < 9) {
                if (range >= 0)
                    directionText.setText(" " + directions[range]);
            }

            if (compassView != null) {
                if (!firstReading) {
                    firstReading = true;
                } else {
                    compassView.setDegrees((float) x);
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onRated(final float rate, final boolean cancelled, final int action) {
        // A submitted rating of 4 or more stops all future prompts.
        if (!cancelled && rate >= 4.0f) {
            prefs.edit().putInt("show_rate_counter", 1).apply();
            // Action 1 marks a dialog opened from the back button, so the deferred back navigation
            // runs now.
            if (action == 1) {
                super.onBackPressed();
            }
        } else {
            // A submitted low rating also stops prompts; a cancel instead records the time and
            // bumps the postponement count that onBackPressed limits to 5.
            if (!cancelled) {
                prefs.edit().putInt("show_rate_counter", 1).apply();
            } else {
                prefs.edit().putLong("last_rate_show_time", System.currentTimeMillis() / 1000).apply();
                prefs.edit().putInt("has_postponed_rated", prefs.getInt("has_postponed_rated", 0) + 1).apply();
            }
            if (action == 1) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }
}
