/*
 * Empty implementation of CalibrationFragment's callback, assigned by CompassActivity to the
 * calibration dialog.
 */
package com.prilano.compass;

import dialogs.CalibrationFragment;

public final class CalibrationListener implements CalibrationFragment.OnCalibratedListener {
}
