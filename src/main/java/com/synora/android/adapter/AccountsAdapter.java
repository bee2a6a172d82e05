/*
 * Shows each linked third-party account as a row with an avatar, handle, name and settings button,
 * and highlights the account whose id matches the application's current auth id. Rows reuse views
 * through AccountHolder. The settings button finds its account through a view tag that is
 * refreshed on every bind. The hosting activity also acts as the RightMenuListener that opens
 * account management.
 */
package com.synora.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.app.Synora;
import com.synora.android.image.MaskedImageView;
import com.synora.android.listener.RightMenuListener;
import com.synora.android.vo.AuthVo;
import com.synora.android.vo.ThirdpartyVo;

import java.util.List;

public class AccountsAdapter extends ArrayAdapter<ThirdpartyVo> {

    private Activity mActivity;
    private RightMenuListener rightMenuListener;

    /**
     * The activity must implement RightMenuListener, or the cast throws ClassCastException. The
     * raw list is expected to hold ThirdpartyVo items.
     */
    public AccountsAdapter(Activity activity, int resource, int textViewResourceId, List objects) {
        super(activity, resource, textViewResourceId, objects);
        mActivity = activity;
        rightMenuListener = (RightMenuListener) activity;
    }

    @Override
    public boolean hasStableIds() {
        // Reporting stable ids relies on each ThirdpartyVo id being unique within the list,
        // because getItemId returns that id.
        return true;
    }

    @Override
    public long getItemId(int position) {
        ThirdpartyVo item = getItem(position);
        return item.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AccountHolder holder;
        if (convertView == null) {
            // inflate the layout
            convertView = View.inflate(getContext(), R.layout.accounts_row, null);

            // well set up the AccountHolder pattern
            holder = new AccountHolder();
            holder.userImage = (MaskedImageView) convertView.findViewById(R.id.img_user);
            holder.handle = (TextView) convertView.findViewById(R.id.handle);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.btnSettings = (ImageButton) convertView.findViewById(R.id.btn_settings);
            // The listener is created once per inflated row and reads the account from the
            // button's tag. Because that tag is reset on every bind below, a recycled row opens
            // the account it currently shows.
            holder.btnSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThirdpartyVo thirdpartyVo = (ThirdpartyVo) v.getTag();
                    rightMenuListener.startManageAccountsActivity(thirdpartyVo.getId());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (AccountHolder) convertView.getTag();
        }

        ThirdpartyVo thirdpartyVo = getItem(position);

        AuthVo authVo = thirdpartyVo.getAuthVo();

        String imageUrl = null;
        // Only TWITTER and INSTAGRAM set the image URL, handle and tag drawable. Twitter handles
        // get an "@" prefix and Instagram handles are shown as is. For any other site, imageUrl
        // stays null, so setImageUrl gets null with default_user as its fallback.
        if ("TWITTER".equals(thirdpartyVo.getThirdPartySite())) {
            imageUrl = authVo.getAuthProfileImageUrl();
            holder.userImage.setTagDrawable(R.drawable.twitter_account_icon);
            holder.handle.setText("@" + authVo.getAuthScreenName());
        } else if ("INSTAGRAM".equals(thirdpartyVo.getThirdPartySite())) {
            imageUrl = authVo.getAuthProfileImageUrl();
            holder.handle.setText(authVo.getAuthScreenName());
            holder.userImage.setTagDrawable(R.drawable.instagram_account_icon);
        }

        holder.userImage.setImageUrl(imageUrl, R.drawable.default_user);
        holder.name.setText(authVo.getAuthName());
        holder.btnSettings.setTag(thirdpartyVo);

        Synora application = (Synora) mActivity.getApplication();
        // A null auth id in the application means no row is selected. Otherwise the row whose id
        // equals it gets the selection mask and background. Both branches set the mask and
        // background, so a recycled view never keeps a stale highlight.
        if (application.getAuthId() != null && application.getAuthId().equals(thirdpartyVo.getId())) {
            holder.userImage.setMaskDrawable(R.drawable.mask_right_selection);
            convertView.setBackgroundResource(R.drawable.selected_cell_bg);
        } else {
            holder.userImage.setMaskDrawable(R.drawable.mask_dark_gray);
            convertView.setBackgroundResource(R.drawable.normal_box_bg);
        }

        return convertView;
    }

    /**
     * Since there is lot of view lookup going on , we make use of a holder pattern to speed things up
     */
    static class AccountHolder {
        public MaskedImageView userImage;
        public TextView handle;
        public TextView name;
        public ImageButton btnSettings;
    }
}
