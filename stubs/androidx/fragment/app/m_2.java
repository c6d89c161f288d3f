package androidx.fragment.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the minified fragment library's FragmentManager: hands on to the support library's.
 */
public final class m_2 {
    public final FragmentManager manager;

    public m_2(final FragmentManager manager) {
        this.manager = manager;
    }

    /** findFragmentByTag */
    public final Fragment F(final String tag) {
        return manager.findFragmentByTag(tag);
    }
}
