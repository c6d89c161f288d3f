package androidx.fragment.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the minified fragment library's FragmentActivity: the support library's one, with
 * its fragment manager under the short name.
 */
public class p_2 extends FragmentActivity {
    /** getSupportFragmentManager */
    public final m_2 l() {
        return new m_2(getSupportFragmentManager());
    }
}
