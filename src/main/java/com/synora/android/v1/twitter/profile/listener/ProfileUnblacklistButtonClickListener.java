/*
 * Handles the unblacklist button in a profile dialog. A click disables the button, removes the
 * tagged entry from the list adapter, starts a blacklist remove HTTP task and closes the dialog.
 * The task gets the holder's result value and access token. Its auth uid comes from the user
 * profile manager's current selection, not from the holder.
 */
package com.synora.android.v1.twitter.profile.listener;

import android.view.View;
import android.widget.ArrayAdapter;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.twitter.blacklist.task.BlacklistRemoveHttpTask;
import com.synora.android.v1.twitter.profile.fragment.ProfileDialogFragment;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.vo.IdVo;

public class ProfileUnblacklistButtonClickListener implements View.OnClickListener {

    public ProfileHolder holder;
    public ProfileDialogFragment dialogFragment;
    public ProfileDialogFragmentActionListener mListener;

    public ProfileUnblacklistButtonClickListener(ProfileHolder holder, ProfileDialogFragment dialogFragment,
                                                 ProfileDialogFragmentActionListener listener) {
        this.holder = holder;
        this.dialogFragment = dialogFragment;
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        ArrayAdapter adapter = mListener.getArrayAdapter();
        v.setEnabled(false);
        // The tagged value only drives the adapter removal. The task below is given
        // holder.getResultVo() instead, so both must name the same profile for the list and the
        // request to agree.
        IdVo resultVo = (IdVo) v.getTag();
        adapter.remove(resultVo);
        String authUId = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        // The task receives the wrapped activity from getJuActivity rather than the update
        // activity itself.
        BlacklistRemoveHttpTask task = new BlacklistRemoveHttpTask(mListener.getUpdateActivity().getJuActivity(), adapter, holder.getResultVo(), holder.getAccessToken(), authUId);
        task.execute();

        // Skips the dismiss when no dialog was given or it is already being removed.
        if (dialogFragment != null && !dialogFragment.isRemoving()) {
            dialogFragment.dismissPopup();
        }
    }
}
