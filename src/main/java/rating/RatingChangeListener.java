/*
 * Turns on the rating dialog's submit button, which onCreateDialog builds disabled, and gives it
 * the enabled text colour when the rating changes.
 */
package rating;

import android.widget.Button;
import android.widget.RatingBar;

import com.prilano.compass2.R;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final RateDialogFragment dialog;
    public final Button button;

    public RatingChangeListener(final RateDialogFragment dialog, final Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void onRatingChanged(final RatingBar ratingbar, final float rating, final boolean fromUser) {
        // Runs on every change, whether from the user or not, and never disables the button again,
        // even for a rating of zero.
        button.setEnabled(true);
        button.setTextColor(dialog.getResources().getColor(R.color.buttonRateTextColor));
    }
}
