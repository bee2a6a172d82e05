/*
 * Lists the user's connected accounts, one row per Auth, and highlights the account that is
 * currently selected. Both the row count and each row's data are read from the V1 auth list held
 * by the UserProfileManager singleton. That same list was handed to the ArrayAdapter constructor
 * as its backing list. Each row's settings button carries its Auth as a tag, and a click passes
 * that auth's uid to the hosting activity through RightMenuListener.
 */
package com.synora.android.v1.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.listener.RightMenuListener;
import com.synora.android.v1.views.MaskImageView;

import java.util.List;

public class AccountsAdapter extends ArrayAdapter<Auth> {    

    public RightMenuListener rightMenuListener;

    @Override
    public int getCount() {
        return UserProfileManager.getInstance().getUserDetailVo().getAuths().getV1Auths().size();
    }

    public AccountsAdapter(Activity context, int layoutId, int resourceId) {
        super(context, layoutId, resourceId, UserProfileManager.getInstance().getUserDetailVo().getAuths().getV1Auths());
        // The activity passed in must implement RightMenuListener, or this cast throws
        // ClassCastException.
        this.rightMenuListener = (RightMenuListener) context;
    }

    /**
     * Empties the backing list, adds every element of auths in order, then asks the attached list
     * view to redraw.
     */
    public void updateAccounts(List<Auth> auths) {
        clear();
        addAll(auths);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.v1_item_account, null);
            viewHolder = new AccountHolder(convertView);
            // The listener is attached only when a view is first inflated. It reads the Auth from
            // the button's tag at click time, so it stays correct after the row is recycled for
            // another position.
            viewHolder.buttonSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Auth auth = (Auth) v.getTag();
                    rightMenuListener.startManageAccountsActivity(auth.getAuthUid());
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AccountHolder) convertView.getTag();
        }

        // Row data is read from the manager's list by position, matching how getCount counts rows,
        // rather than through getItem.
        Auth auth = UserProfileManager.getInstance().getUserDetailVo().getAuths().getV1Auths().get(position);
        String profileUrl = auth.getProfileImageUrl();

        viewHolder.textName.setText(auth.getAuthName());

        // Twitter screen names pass through StringUtil.formatUsername, while Instagram names are
        // shown unchanged. Each branch also sets the matching mask type on the image. For any
        // other platform, neither the handle text nor the mask is set here.
        if (auth.getPlatform() == Platform.TWITTER) {
            viewHolder.userImage.setAccountType(MaskImageView.ACCOUNT_TYPE.TWITTER);
            String formattedScreeName = StringUtil.formatUsername(auth.getScreenName());
            viewHolder.textHandle.setText(formattedScreeName);
        } else if (auth.getPlatform() == Platform.INSTAGRAM) {
            String formattedScreeName = auth.getScreenName();
            viewHolder.textHandle.setText(formattedScreeName);
            viewHolder.userImage.setAccountType(MaskImageView.ACCOUNT_TYPE.INSTAGRAM);
        }

        viewHolder.userImage.setImageUrl(profileUrl, R.drawable.shared_default_user);

        // The settings click listener reads this tag.
        viewHolder.buttonSettings.setTag(auth);

        UserProfileManager userProfileManager = UserProfileManager.getInstance();
        // A row is highlighted only when a selected auth uid exists and equals this row's uid. The
        // background is set in both branches, so a recycled view never keeps another row's
        // highlight.
        if (TextUtils.isEmpty(userProfileManager.getCurrentSelectedAuthUId()) == false
                && userProfileManager.getCurrentSelectedAuthUId().equals(auth.getAuthUid())) {
            convertView.setBackgroundResource(R.drawable.v1_selected_cell_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.v1_normal_box_bg);
        }

        return convertView;
    }

    /**
     * Holds the four row views, filled by ButterKnife.bind. It is stored as the row view's tag, so
     * recycled rows skip the view lookups.
     */
    public static class AccountHolder {

        @BindView(R.id.item_account_imageView_user) public MaskImageView userImage;
        @BindView(R.id.item_account_textView_handle) public TextView textHandle;
        @BindView(R.id.item_account_textView_name) public TextView textName;
        @BindView(R.id.item_account_imageButton_settings) public ImageButton buttonSettings;

        public AccountHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
