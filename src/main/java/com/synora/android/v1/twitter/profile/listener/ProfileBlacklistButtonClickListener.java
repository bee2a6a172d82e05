/*
 * Handles the blacklist button in a profile dialog. A click disables the button and drops the
 * tagged entry from the list adapter at once. It then starts a quick-action HTTP task with that
 * same adapter and entry, and closes the dialog. The list therefore changes before any reply comes
 * back.
 */
package com.synora.android.v1.twitter.profile.listener;

import android.view.View;
import android.widget.ArrayAdapter;

import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.twitter.blacklist.task.BlacklistQuickActionHttpTask;
import com.synora.android.v1.twitter.profile.fragment.ProfileDialogFragment;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.vo.IdVo;

public class ProfileBlacklistButtonClickListener implements View.OnClickListener {

    public ProfileDialogFragment dialogFragment;
    public ProfileHolder holder;
    public ProfileDialogFragmentActionListener mListener;

    public ProfileBlacklistButtonClickListener(ProfileDialogFragment dialogFragment, ProfileHolder holder, ProfileDialogFragmentActionListener listener) {
        this.dialogFragment = dialogFragment;
        this.holder = holder;
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        ArrayAdapter adapter = mListener.getArrayAdapter();
        // A disabled view gets no clicks, so a second tap cannot start a second task for the same
        // entry.
        v.setEnabled(false);

        IdVo idVo = (IdVo) v.getTag();
        // ArrayAdapter.remove drops the first item equal to the tag and does nothing if none
        // matches. The tag must therefore equal an item the adapter holds.
        adapter.remove(idVo);

        BlacklistQuickActionHttpTask task = new BlacklistQuickActionHttpTask(mListener.getUpdateActivity(),
                adapter, idVo, null, null);
        task.execute();

        // Skips the dismiss when no dialog was given or the dialog is already being removed.
        if(dialogFragment != null && !dialogFragment.isRemoving()) {
            dialogFragment.dismissPopup();
        }
    }
}
