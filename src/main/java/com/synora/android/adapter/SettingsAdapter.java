/*
 * Lists connected accounts (ThirdpartyVo items) and draws every other item as an upgrade row.
 * Selection is kept in the single field selectedId. Tapping an account row stores that account's
 * id, while tapping the upgrade row stores -1 and opens the store's upgrade activity. Each tap
 * calls notifyDataSetChanged, so every visible row redraws its highlight from selectedId.
 */
package com.synora.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.holder.SettingsHolder;
import com.synora.android.image.MaskedImageView;
import com.synora.android.store.StoreUtil;
import com.synora.android.vo.AuthVo;
import com.synora.android.vo.ThirdpartyVo;

import java.util.List;

public class SettingsAdapter extends ArrayAdapter<Object> {

    private static final int UPGRADE_ROW = -1;
    private static final int ROW = 1;

    /**
     * Starts at 0; -1 selects the upgrade row, and any other value is matched against account ids.
     */
    private long selectedId;

    private Activity parentActivity;

    public SettingsAdapter(Activity activity, int textViewResourceId, List<Object> objects) {
        super(activity, textViewResourceId, objects);

        parentActivity = activity;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        Object item = getItem(position);
        // Non-account rows get id -1, the same value the upgrade click writes into selectedId.
        long id = -1;

        if(getItemViewType(position) == ROW){
            ThirdpartyVo thirdpartyVo = (ThirdpartyVo)item;
            id = thirdpartyVo.getId();
        }

        return id;
    }

    @Override
    public int getItemViewType(int position) {
        Object o = getItem(position);

        // Any item that is not a ThirdpartyVo counts as an upgrade row.
        if (o instanceof ThirdpartyVo)
            return ROW;

        return UPGRADE_ROW;
    }

    /**
     * The upgrade screen class comes from the current store, and a page view named UPGRADE is sent
     * to the tracker.
     */
    public void startUpgradeActivity() {
        Intent upgradeIntent = new Intent(parentActivity, StoreUtil.getStore().getUpgradeActivityClass());
        parentActivity.startActivity(upgradeIntent);

        Synora.getTracker().trackPageView("UPGRADE");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case UPGRADE_ROW: {
                // The click listener is attached only at inflation because it uses no data from
                // the row.
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.account_upgrade_row, null);
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            selectedId = -1;
                            SettingsAdapter.this.notifyDataSetChanged();

                            startUpgradeActivity();
                        }
                    });
                }

                // getItemId returns -1 here, so the upgrade row is highlighted only after its own
                // click has set selectedId to -1, never in the initial state where selectedId is
                // 0.
                if(getItemId(position) == selectedId){
                    convertView.setBackgroundResource(R.drawable.selected_box_bg);
                } else {
                    convertView.setBackgroundResource(R.drawable.normal_box_bg);
                }
            }

            break;
            case ROW:
                convertView = fetchRowView(position, convertView);
            break;
        }

        return convertView;
    }

    private View fetchRowView(int position, View convertView) {
        SettingsHolder holder;
        if(convertView == null) {
            convertView = View.inflate(getContext(), R.layout.settings_account_row, null);
            holder = new SettingsHolder();

            holder.userImage = (MaskedImageView)convertView.findViewById(R.id.img_user);
            holder.userImage.setMaskDrawable(R.drawable.mask_dark_gray);

            holder.handle = (TextView)convertView.findViewById(R.id.handle);
            holder.name = (TextView)convertView.findViewById(R.id.name);

            // Reads the holder from the tapped view's tag instead of capturing the position,
            // because the view is reused for other accounts and holder.authId is rewritten on
            // every bind.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SettingsHolder holder = (SettingsHolder)v.getTag();
                    selectedId = holder.authId;
                    SettingsAdapter.this.notifyDataSetChanged();
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (SettingsHolder)convertView.getTag();
        }

        ThirdpartyVo thirdpartyVo = (ThirdpartyVo)getItem(position);
        holder.authId = thirdpartyVo.getId();


        AuthVo authVo = thirdpartyVo.getAuthVo();

        holder.name.setText(authVo.getAuthName());

        String imageUrl = null;

        // Twitter handles get an @ prefix and Instagram handles are shown as stored. For any other
        // site imageUrl stays null, and the handle text is left as the recycled view had it.
        if("TWITTER".equals(thirdpartyVo.getThirdPartySite())) {
            imageUrl = authVo.getAuthProfileImageUrl();
            holder.handle.setText("@" + authVo.getAuthScreenName());
        } else if("INSTAGRAM".equals(thirdpartyVo.getThirdPartySite())) {
            imageUrl = authVo.getAuthProfileImageUrl();
            holder.handle.setText(authVo.getAuthScreenName());
        }

        // Both branches set the mask and the background, so a recycled view that was highlighted
        // does not keep the orange mask.
        if(selectedId == thirdpartyVo.getId()){
            holder.userImage.setMaskDrawable(R.drawable.mask_orange);
            convertView.setBackgroundResource(R.drawable.selected_box_bg);
        } else {
            holder.userImage.setMaskDrawable(R.drawable.mask_dark_gray);
            convertView.setBackgroundResource(R.drawable.normal_box_bg);
        }

        holder.userImage.setImageUrl(imageUrl, R.drawable.default_user);

        return convertView;
    }
}
