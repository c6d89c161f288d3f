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
        // When canSwipeDismissView rejects the child, false is returned and the view is left
        // untouched.
        if (behavior.canSwipeDismissView(child)) {
            final boolean rtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            final int swipeDirection = behavior.c;
            // Direction 0 under RTL or 1 under LTR gives a negative offset; a 300 px wide view
            // gets -300, any other combination +300.
            final boolean dismissToLeft =
                    swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && rtl
                    || swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !rtl;
            final int viewWidth = child.getWidth();
            ViewUtils.offsetHorizontal(child, dismissToLeft ? -viewWidth : viewWidth);
            child.setAlpha(0.0f);
            Objects.requireNonNull(behavior);
            return true;
        } else {
            return false;
        }
    }
}
