/*
 * Handles the unwhitelist button in a profile dialog. A click disables the button, removes the
 * tagged entry from the list adapter, starts a whitelist remove HTTP task and closes the dialog.
 * The task works on the holder's result value, not on the tagged entry.
 */
package com.synora.android.v1.twitter.profile.listener;

import android.view.View;
import android.widget.ArrayAdapter;

import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.twitter.profile.fragment.ProfileDialogFragment;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.twitter.whitelist.task.WhitelistRemoveHttpTask;
import com.synora.android.v1.vo.IdVo;

public class ProfileUnwhitelistButtonClickListener implements View.OnClickListener {

    public ProfileDialogFragment dialogFragment;
    public ProfileHolder holder;
    public ProfileDialogFragmentActionListener mListener;

    public ProfileUnwhitelistButtonClickListener(ProfileDialogFragment dialogFragment, ProfileHolder holder,
                                                 ProfileDialogFragmentActionListener listener) {
        this.dialogFragment = dialogFragment;
        this.holder = holder;
        this.mListener = listener;
    }


    @Override
    public void onClick(View v) {
        ArrayAdapter adapter = mListener.getArrayAdapter();
        v.setEnabled(false);
        IdVo resultVo = (IdVo) v.getTag();
        adapter.remove(resultVo);
        // The adapter is fetched again from the listener here. The task uses the adapter the entry
        // was just removed from only as long as getArrayAdapter keeps returning the same instance.
        WhitelistRemoveHttpTask task = new WhitelistRemoveHttpTask(mListener.getUpdateActivity().getJuActivity(), mListener.getArrayAdapter(), holder.getResultVo());
        task.execute();

        if (dialogFragment != null && !dialogFragment.isRemoving()) {
            dialogFragment.dismissPopup();
        }
    }
}
