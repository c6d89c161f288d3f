/*
 * Checks com.aldedex.CompassActivity. Readings reach its texts and the calibration prompt shows.
 * The back button leads through a like prompt and a rate prompt either to finishing or to a store
 * link. Pausing removes the view with id 1 and stops the redraw loop.
 */
package com.prilano.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.TextView;

import com.prilano.compass2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** com.aldedex.CompassActivity, started by an explicit intent as the app's host would. */
@RunWith(RobolectricTestRunner.class)
public class OldCompassActivityTest {
    /**
     * JUnit builds a new test object per test, so each test gets a fresh sensor and activity; the
     * sensor field comes first, so it exists before the activity is created.
     */
    private final Sensor orientation = Device.addSensor(Sensor.TYPE_ORIENTATION);
    private final ActivityController<com.aldedex.CompassActivity> controller = Robolectric.buildActivity(
            com.aldedex.CompassActivity.class,
            new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.aldedex.CompassActivity"))
            .create().start().resume();
    private final com.aldedex.CompassActivity activity = controller.get();

    /** Clicks a button of the latest alert dialog and returns the dialog after it, if any. */
    private AlertDialog answer(final String message, final int button) {
        // The latest dialog must carry the expected message; the one returned afterwards may be
        // the same dialog if the click opened none.
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        Device.run(20);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void headingSetsTheTextsAndTheCalibrationPromptShows() {
        Device.run(20);
        assertTrue(Device.dialog(activity, "calibrate").isShowing());
        Device.send(orientation, 200f);
        assertEquals("200°", ((TextView) activity.findViewById(R.id.degrees)).getText().toString());
        assertEquals(" S", ((TextView) activity.findViewById(R.id.direction)).getText().toString());
    }

    @Test
    public void backAsksOnceForARatingAndDontRateLeaves() {
        activity.onBackPressed();
        Device.run(20);
        // The first back press shows a prompt instead of finishing.
        assertFalse(activity.isFinishing());
        answer("Do you like this app?", DialogInterface.BUTTON_POSITIVE);
        // Answering no to the rate prompt finishes the activity.
        final AlertDialog last = answer(activity.getString(R.string.rate_text), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        activity.onBackPressed();
        // A back press after that opens no new dialog.
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateOpensTheMarketLink() {
        activity.onBackPressed();
        Device.run(20);
        answer("Do you like this app?", DialogInterface.BUTTON_POSITIVE);
        answer(activity.getString(R.string.rate_text), DialogInterface.BUTTON_POSITIVE);
        // Rate first tries the market: scheme.
        assertEquals("market://details?id=com.prilano.compass2",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateWithoutAStoreOpensTheWebLink() {
        final String web = "https://play.google.com/store/apps/details?id=com.prilano.compass2";
        // With activity checks on, starting an intent that nothing resolves throws. Only the web
        // page is made resolvable, so the market intent fails and the web page is started instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        activity.onBackPressed();
        Device.run(20);
        answer("Do you like this app?", DialogInterface.BUTTON_POSITIVE);
        answer(activity.getString(R.string.rate_text), DialogInterface.BUTTON_POSITIVE);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseRemovesTheViewAndEndsTheRedrawLoop() {
        // The compass view is found by id 1 while resumed.
        assertNotNull(activity.findViewById(1));
        controller.pause();
        assertNull(activity.findViewById(1));
        Device.run(5);
        // After pause, five tasks leave the looper idle, so the redraw loop has stopped posting.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        controller.resume();
        // Resume puts the view back.
        assertNotNull(activity.findViewById(1));
    }
}
