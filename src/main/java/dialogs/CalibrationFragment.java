/*
 * Builds the calibration prompt as an AlertDialog whose buttons report to the listener passed to
 * newInstance; the Never show button first writes the preference and then reports.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.prilano.compass2.R;

/**
 * Asks the user to calibrate the compass. "Never show" stores show_calibrate = false in the host
 * activity's preferences, which both compass screens read before showing this dialog.
 */
public final class CalibrationFragment extends DialogFragment {
    // A fragment the system re-creates keeps this listener, which does nothing.
    public CalibrationFragment.OnCalibratedListener listener = new OnCalibratedListener() {
    };

    /**
     * Both methods default to empty, so a caller overrides only the clicks it cares about.
     */
    public interface OnCalibratedListener {
        default void onOkClick() {
        }

        default void onNeverShowClick() {
        }
    }

    public static CalibrationFragment newInstance(final OnCalibratedListener listener) {
        final CalibrationFragment fragment = new CalibrationFragment();
        // The listener goes in a field and not in the arguments Bundle, so it is not saved with
        // the fragment.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Either button also closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.calibrate_text)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onOkClick())
                .setNegativeButton(R.string.never_show, (dialog, which) -> {
                    // getPreferences keeps one file per activity class; apply changes memory at
                    // once and writes to disk in the background.
                    getActivity().getPreferences(Context.MODE_PRIVATE).edit().putBoolean("show_calibrate", false).apply();
                    listener.onNeverShowClick();
                })
                .create();
    }
}
