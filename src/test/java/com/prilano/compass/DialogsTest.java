/*
 * Checks the two dialogs CompassActivity shows at launch. The calibration prompt returns on each
 * launch until Never show is pressed. The no-sensor notice shows once per activity when the sensor
 * listener cannot register.
 */
package com.prilano.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prilano.compass2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private static ActivityController<CompassActivity> launch() {
        final ActivityController<CompassActivity> controller =
                Robolectric.buildActivity(CompassActivity.class).create().start().resume();
        // Lets the posted fragment transactions run so the dialogs are showing.
        Device.run(20);
        return controller;
    }

    /**
     * Clicks a button of the dialog under the tag, then runs queued tasks so the click's effects
     * land.
     */
    private static void click(final CompassActivity activity, final String tag, final int button) {
        final AlertDialog dialog = (AlertDialog) Device.dialog(activity, tag);
        dialog.getButton(button).performClick();
        Device.run(20);
        // Either button must close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void calibrationPromptShowsAtEveryLaunchUntilNeverShow() {
        ActivityController<CompassActivity> controller = launch();
        final AlertDialog prompt = (AlertDialog) Device.dialog(controller.get(), "calibrate");
        assertTrue(prompt.isShowing());
        assertEquals(controller.get().getString(R.string.calibrate_text), shadowOf(prompt).getMessage());
        click(controller.get(), "calibrate", DialogInterface.BUTTON_POSITIVE);
        // OK leaves the preference unwritten, so the next launch shows the prompt again.
        assertFalse(CompassActivity.prefs.contains("show_calibrate"));
        controller.pause().stop().destroy();

        controller = launch();
        assertTrue(Device.dialog(controller.get(), "calibrate").isShowing());
        click(controller.get(), "calibrate", DialogInterface.BUTTON_NEGATIVE);
        // Never show stores false, and the third launch then adds no calibration fragment at all.
        assertFalse(CompassActivity.prefs.getBoolean("show_calibrate", true));
        controller.pause().stop().destroy();

        assertNull(Device.dialog(launch().get(), "calibrate"));
    }

    @Test
    public void noSensorDialogShowsOncePerActivity() {
        // Makes every registerListener call fail, which is the path that shows the no-sensor
        // notice.
        shadowOf(Device.sensors()).setForceListenersToFail(true);
        final ActivityController<CompassActivity> controller = launch();
        final CompassActivity activity = controller.get();
        final AlertDialog dialog = (AlertDialog) Device.dialog(activity, "noSensorError");
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_sensor_text), shadowOf(dialog).getMessage());
        click(activity, "noSensorError", DialogInterface.BUTTON_POSITIVE);
        // A second resume with the sensor still failing brings no second notice.
        controller.pause().resume();
        Device.run(20);
        assertNull(Device.dialog(activity, "noSensorError"));
    }
}
