/*
 * Wraps Robolectric's shadow sensor manager and main looper in static helpers. They register fake
 * sensors, push a reading to every registered listener, run queued main-thread tasks, and find a
 * shown dialog fragment by its tag.
 */
package com.prilano.compass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The device's part in the tests and the start: sensors, readings and the main looper. */
final class Device {
    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Adds the sensor to the shadow manager so getDefaultSensor can return it.
     */
    static Sensor addSensor(final int type) {
        final Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors()).addSensor(sensor);
        return sensor;
    }

    /**
     * The value goes in values[0] with the other two axes at 0, and every event carries timestamp
     * 1.
     */
    static void send(final Sensor sensor, final float value) {
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {value, 0f, 0f}).setTimestamp(1L).build());
    }

    /** Runs the main looper a bounded number of tasks: the redraw loop never ends by itself. */
    static void run(final int tasks) {
        for (int i = 0; i < tasks; i++) {
            // Each call runs just the next queued task.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The dialog of the fragment shown under the tag, or null. */
    static Dialog dialog(final FragmentActivity activity, final String tag) {
        final DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null when no fragment has that tag; a fragment whose dialog is not built yet also gives
        // null.
        return fragment == null ? null : fragment.getDialog();
    }
}
