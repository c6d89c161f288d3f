/*
 * Builds a rating dialog from the fragment_rate layout and reports the outcome to the attached
 * activity through OnRateListener. The submit, not-now and rating-bar listeners are separate
 * classes that share this fragment's public fields: rated tells onDismiss whether a submit has
 * already reported, ratingBar supplies the value, and action, read from the arguments, is passed
 * back unchanged.
 */
package rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prilano.compass2.R;

public class RateDialogFragment extends DialogFragment {
    public static final int DEFAULT_ACTION = 0;
    public RateDialogFragment.OnRateListener listener;
    public int action;
    public RatingBar ratingBar;
    /**
     * False until submit; any dismissal while it is false, including back or a touch outside, is
     * reported as cancelled.
     */
    public boolean rated;

    public interface OnRateListener {
        void onRated(float rate, boolean cancelled, int action);
    }

    public RateDialogFragment() {
        this.action = 0;
        this.rated = false;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getString("app_name");
        // Requires arguments to be set before creation; a missing action key yields 0.
        this.action = getArguments().getInt("action");
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so onDismiss and the click listeners do not call back into a detached activity.
        this.listener = null;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_DeviceDefault_Dialog)).setCancelable(true).create();
        final View inflate = getActivity().getLayoutInflater().inflate(R.layout.fragment_rate, null, false);
        final Button rateSubmit = inflate.findViewById(R.id.rate_submit);
        final View notNowButton = inflate.findViewById(R.id.rate_not_now);
        final TextView titleText = inflate.findViewById(R.id.title_text);
        final TextView desc = inflate.findViewById(R.id.desc);
        rateSubmit.setOnClickListener(new RateSubmitListener(this));
        notNowButton.setOnClickListener(new RateLaterListener(this));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // Submitting stays disabled until a rating is chosen
        rateSubmit.setEnabled(false);
        rateSubmit.setTextColor(getResources().getColor(R.color.buttonRateTextColorDisabled));
        this.ratingBar = inflate.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, rateSubmit));
        dialog.setView(inflate);
        return dialog;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissed without submitting: report it as cancelled
        if (!this.rated && (this.listener != null)) {
            // Passes the bar's current value, which can be nonzero if stars were picked before
            // dismissing.
            this.listener.onRated(this.ratingBar.getRating(), true, this.action);
        }
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Whatever getActivity() returns must implement OnRateListener, or this cast throws
        // ClassCastException.
        this.listener = (RateDialogFragment.OnRateListener) getActivity();
    }
}
