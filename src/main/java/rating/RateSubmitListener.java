/*
 * Handles the submit button: it sends five-star ratings to the app's store page and thanks lower
 * ones with a toast, then reports the rating to the listener as not cancelled.
 */
package rating;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.prilano.compass2.R;

public final class RateSubmitListener implements View.OnClickListener {
    public final RateDialogFragment dialog;

    public RateSubmitListener(final RateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        // Set before dismiss so onDismiss sees it and does not also report a cancellation.
        dialog.rated = true;

        if (dialog.ratingBar.getRating() >= 5) {
            dialog.dismiss();
            final String packageName = dialog.getActivity().getPackageName();
            try {
                // The web store URL is tried first; if starting it throws, the market scheme is
                // tried, and a second failure is ignored.
                dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (final Throwable t) {
                try {
                    dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (final Throwable ignored) {
                }
            }
        } else {
            Toast.makeText(dialog.getActivity(), R.string.rating_thank_you, Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
        if (dialog.listener != null) {
            dialog.listener.onRated(dialog.ratingBar.getRating(), false, dialog.action);
        }
    }
}
