package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.l_2;

import com.prilano.compass2.R;

/**
 * Tells the user that the device has no magnetic sensor.
 */
public final class NoSensorFragment extends l_2 {

    public static NoSensorFragment newInstance(final Bundle args) {
        final NoSensorFragment fragment = new NoSensorFragment();
        fragment.U(args);
        return fragment;
    }

    @Override
    public final Dialog Z() {
        return new AlertDialog.Builder(h())
                .setMessage(R.string.no_sensor_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
