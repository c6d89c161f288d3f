/*
 * Handles the not-now button: clearing rated makes the fragment's onDismiss report a cancellation.
 */
package rating;

import android.view.View;

public final class RateLaterListener implements View.OnClickListener {
    public final RateDialogFragment dialog;

    public RateLaterListener(final RateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.rated = false;
        dialog.dismiss();
    }
}
