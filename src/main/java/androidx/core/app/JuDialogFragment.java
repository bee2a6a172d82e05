package androidx.core.app;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * The app's base for popup dialogs (it lives in this package because its callers import it from
 * here; it is the app's own class, not a library one). Adds a show that may commit after the
 * activity saved its state, for popups opened from background task callbacks.
 */
public class JuDialogFragment extends DialogFragment {

    /**
     * With allowStateLoss false this is the normal show. With true the dialog is added with
     * commitAllowingStateLoss, so a callback that arrives after onSaveInstanceState does not
     * throw; such a dialog is simply not restored.
     */
    public void show(FragmentManager manager, String tag, boolean allowStateLoss) {
        if (!allowStateLoss) {
            show(manager, tag);
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
