package androidx.fragment.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the minified fragment library's DialogFragment: the support library's one, with the
 * short names its callers use. The life cycle reaches A, z, D and Z through the real methods.
 */
public class l_2 extends DialogFragment {
    /** the arguments */
    public Bundle g;
    /** cancelable, applied to the dialog once it is created */
    public boolean Y = true;
    /** the dialog once created, else null */
    public Dialog d0;

    /** setArguments */
    public final void U(final Bundle args) {
        setArguments(args);
        g = args;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        A(savedInstanceState);
    }

    /** onCreate */
    public void A(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onAttach(final Activity activity) {
        z(activity);
    }

    /** onAttach */
    public void z(final Context context) {
        super.onAttach((Activity) context);
    }

    @Override
    public final void onDetach() {
        D();
    }

    /** onDetach */
    public void D() {
        super.onDetach();
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        d0 = Z();
        setCancelable(Y);
        return d0;
    }

    /** onCreateDialog */
    public Dialog Z() {
        return super.onCreateDialog(null);
    }

    /** setStyle(style, 0) */
    public final void b0(final int style) {
        setStyle(style, 0);
    }

    /** show(manager, tag) */
    public final void c0(final m_2 manager, final String tag) {
        show(manager.manager, tag);
    }

    /** dismiss; the support library has no other form */
    public final void Y(final boolean allowStateLoss, final boolean fromOnDismiss) {
        dismiss();
    }

    /** getActivity */
    public final FragmentActivity h() {
        return getActivity();
    }

    /** getResources */
    public final Resources t() {
        return getResources();
    }

    /** startActivity */
    public final void X(final Intent intent) {
        startActivity(intent);
    }
}
