package custom.online.adslib;

import android.app.Activity;

/**
 * Stand-in for the ad library, which is not rebuilt: an ad request does nothing.
 */
public class TaskFragment {
    public static void StartAddRequest(final Activity activity) {
    }
}
