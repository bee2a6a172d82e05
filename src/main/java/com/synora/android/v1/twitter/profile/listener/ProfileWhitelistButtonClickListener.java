/*
 * Handles the whitelist button in a profile dialog. A click disables the button and removes the
 * tagged entry from the list adapter. It then closes the dialog and starts a quick-action HTTP
 * task with that adapter and entry. Unlike the blacklist listener, it dismisses the dialog before
 * the task starts.
 */
package com.synora.android.v1.twitter.profile.listener;

import android.view.View;
import android.widget.ArrayAdapter;

import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.twitter.profile.fragment.ProfileDialogFragment;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.twitter.whitelist.task.WhitelistQuickActionHttpTask;
import com.synora.android.v1.vo.IdVo;

public class ProfileWhitelistButtonClickListener implements View.OnClickListener {

    public ProfileDialogFragment dialogFragment;
    public ProfileHolder holder;
    public ProfileDialogFragmentActionListener mListener;

    public ProfileWhitelistButtonClickListener(ProfileDialogFragment dialogFragment, ProfileHolder holder,
                                               ProfileDialogFragmentActionListener listener) {
        this.dialogFragment = dialogFragment;
        this.holder = holder;
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        ArrayAdapter adapter = mListener.getArrayAdapter();
        v.setEnabled(false);

        IdVo idVo = (IdVo) v.getTag();
        // ArrayAdapter.remove drops the first equal item and does nothing if no item matches.
        adapter.remove(idVo);

        if (dialogFragment != null && !dialogFragment.isRemoving()) {
            dialogFragment.dismissPopup();
        }

        // The task gets the update activity itself, not getJuActivity, and null for its last two
        // arguments.
        WhitelistQuickActionHttpTask task = new WhitelistQuickActionHttpTask(mListener.getUpdateActivity(),
                adapter, idVo, null, null);
        task.execute();
    }
}
