package swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import viewutil.ViewUtils;

import viewfilter.ViewFilter;

import java.util.Objects;

/**
 * Moves a view that may be swiped away out of sight by its own width and hides it.
 */
public final class SwipeDismissFilter implements ViewFilter {
    public final SwipeDismissBehavior behavior;

    public SwipeDismissFilter(final SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final boolean animateDismiss(final View child) {
        // When s() rejects the child, false is returned and the view is left untouched.
        if (behavior.s(child)) {
            final boolean rtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            final int swipeDirection = behavior.c;
            // Direction 0 under RTL or 1 under LTR gives a negative offset; a 300 px wide view
            // gets -300, any other combination +300.
            final boolean dismissToRight = swipeDirection == 0 && rtl || swipeDirection == 1 && !rtl;
            final int viewWidth = child.getWidth();
            ViewUtils.offsetHorizontal(child, dismissToRight ? -viewWidth : viewWidth);
            child.setAlpha(0.0f);
            Objects.requireNonNull(behavior);
            return true;
        } else {
            return false;
        }
    }
}
