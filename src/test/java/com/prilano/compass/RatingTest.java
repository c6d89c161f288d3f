/*
 * Checks the rating dialog CompassActivity shows on back. Submitting needs a star rating. Five
 * stars open the store page or the market intent, while fewer only thank the user. Not now records
 * a postponement, and later back presses offer the dialog only by the stored counters.
 */
package com.prilano.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.RatingBar;

import com.prilano.compass2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rating.RateDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.prilano.compass2";
    /**
     * A fresh activity per test, because JUnit makes a new test object each time.
     */
    private final CompassActivity activity =
            Robolectric.buildActivity(CompassActivity.class).create().start().resume().get();

    /** Presses back and returns the rating fragment, or null when none showed. */
    private RateDialogFragment back() {
        activity.onBackPressed();
        Device.run(20);
        return (RateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rateee_dialog");
    }

    private void submit(final int stars) {
        final RateDialogFragment rate = back();
        assertFalse(activity.isFinishing());
        final Button submit = rate.getDialog().findViewById(R.id.rate_submit);
        // Submit stays disabled until the rating bar has a value.
        assertFalse(submit.isEnabled());
        ((RatingBar) rate.getDialog().findViewById(R.id.ratingBar)).setRating(stars);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Lets the click's posted work run before the checks.
        Device.run(20);
    }

    @Test
    public void firstBackOffersTheRatingAndASubmissionLeaves() {
        submit(4);
        assertEquals(activity.getString(R.string.rating_thank_you), ShadowToast.getTextOfLatestToast());
        // Four stars start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // One submission sets show_rate_counter to 1.
        assertEquals(1, CompassActivity.prefs.getInt("show_rate_counter", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        submit(5);
        // Five stars start the web store page first.
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, CompassActivity.prefs.getInt("show_rate_counter", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fiveStarsFallBackToTheMarketLink() {
        // Only a store app that takes market: links is installed, so the web link throws.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final ComponentName store = new ComponentName("store.app", "store.app.Details");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        submit(5);
        assertEquals("market://details?id=com.prilano.compass2",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void notNowStoresThePostponementAndLeaves() {
        final Dialog dialog = back().getDialog();
        dialog.findViewById(R.id.rate_not_now).performClick();
        Device.run(20);
        assertFalse(dialog.isShowing());
        // Not now counts one postponement, stamps the time in seconds (checked within 5), and
        // leaves show_rate_counter at 0.
        assertEquals(1, CompassActivity.prefs.getInt("has_postponed_rated", 0));
        assertEquals(System.currentTimeMillis() / 1000, CompassActivity.prefs.getLong("last_rate_show_time", 0), 5);
        assertEquals(0, CompassActivity.prefs.getInt("show_rate_counter", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterBackPressesOfferItOnlyByTheRules() {
        // Times are in seconds, matching last_rate_show_time.
        final long now = System.currentTimeMillis() / 1000;
        final long threeDaysAgo = now - 3 * 24 * 3600;
        // {postponements, last postponement, counter, offered}
        final long[][] cases = {{1, now - 60, 0, 0}, {5, threeDaysAgo, 0, 0}, {0, 0, 1, 0}, {4, threeDaysAgo, 0, 1}};
        for (final long[] c : cases) {
            // Each case builds a new activity, since an earlier case may have finished the last
            // one.
            final CompassActivity later =
                    Robolectric.buildActivity(CompassActivity.class).create().start().resume().get();
            // The preferences are written after start-up, so they reach the activity only through
            // what it reads at the back press; commit writes them before that press.
            final SharedPreferences.Editor editor = CompassActivity.prefs.edit().putBoolean("has_rated_1", true);
            editor.putInt("has_postponed_rated", (int) c[0]).putLong("last_rate_show_time", c[1]);
            editor.putInt("show_rate_counter", (int) c[2]).commit();
            later.onBackPressed();
            Device.run(20);
            assertEquals(c[3] == 1, later.getSupportFragmentManager().findFragmentByTag("rateee_dialog") != null);
            // Whenever the dialog is not offered, the back press finishes the activity.
            assertEquals(c[3] == 0, later.isFinishing());
        }
    }
}
