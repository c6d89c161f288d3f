/*
 * Turns drags into dial rotation: a down event fixes a reference point, and each move measures the
 * signed angle to it around (225, 225), records it, and adds larger ones to a running total that
 * the view draws.
 */
package compassview;

import android.view.MotionEvent;
import android.view.View;

import com.prilano.compass.CompassActivity;

/**
 * Turns the compass view's dial as the user drags round the point (225, 225), keeping the last
 * angles in the activity's history, oldest first.
 */
public final class CompassTouchListener implements View.OnTouchListener {
    public final CompassActivity activity;
    /** The reference point that each move is measured against. */
    public float referenceX;
    public float referenceY;
    public float lastAngle;

    public CompassTouchListener(final CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            referenceX = x;
            referenceY = y;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Worked example: down at (325, 225) and a move to (225, 325) give vectors (100, 0)
            // and (0, 100), a sine of 1 and an angle of 90.
            final float dx = x - 225f;
            final float dy = y - 225f;
            final float refDx = referenceX - 225f;
            final float refDy = referenceY - 225f;
            // Signed angle between the reference and the touch vector, in degrees; a touch on the
            // point itself gives NaN, which fails the test below.
            final float angle = (float) Math.toDegrees(Math.asin(-(dx * refDy - dy * refDx)
                    / Math.sqrt((dx * dx + dy * dy) * (refDx * refDx + refDy * refDy))));
            final Float[] history = activity.history;
            System.arraycopy(history, 1, history, 0, history.length - 1);
            history[history.length - 1] = angle;
            // Only moves over 0.1 degree advance the reference point, so a slow drag adds up.
            if (Math.abs(angle) > 0.1) {
                referenceX = x;
                referenceY = y;
                // lastAngle is never reset, so turns add up across drags; after the 90 above it is
                // -90, which setDegrees2 stores as 450.
                lastAngle -= angle;
                activity.compassView.setDegrees2(lastAngle);
            }
        }
        // Returning true for the down event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
