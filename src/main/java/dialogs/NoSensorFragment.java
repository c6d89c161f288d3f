/*
 * Builds a plain AlertDialog with the no-sensor message inside a DialogFragment, so it is restored
 * with the activity.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.prilano.compass2.R;

/**
 * Tells the user that the device has no magnetic sensor.
 */
public final class NoSensorFragment extends DialogFragment {

    /**
     * Arguments set here survive re-creation of the fragment.
     */
    public static NoSensorFragment newInstance(final Bundle args) {
        final NoSensorFragment fragment = new NoSensorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // A null listener on OK still dismisses the dialog, which is the AlertDialog default.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.no_sensor_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
