/*
 * Builds the left menu of actions for the currently selected account and marks the entry whose
 * fragment HomeActivity is showing. updateMenu picks an Action array by the selected auth's
 * platform and, for Instagram, by whether paid features are allowed; it then reloads the adapter.
 * It runs from the constructor, and calling it again rebuilds the menu. getView draws each
 * Action's label, icon and optional count badge, and styles the row as selected when the action's
 * class matches the activity's current fragment class.
 */
package com.synora.android.v1.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.utils.CountFormatter;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.enums.Action;

import java.util.Arrays;

public class ActionAdapter extends ArrayAdapter {    

    /**
     * Cast from the constructor's context, so only a HomeActivity can create this adapter. getView
     * reads its resources and mCurrentFragment.
     */
    public HomeActivity mActivity;

    /**
     * Appends the array's elements in order. getView casts every item to Action, so each element
     * must be one.
     */
    public final void addObjects(Object[] actionClassIdArray) {
        addAll(Arrays.asList(actionClassIdArray));
    }

    public ActionAdapter(Activity context, int layoutId, int resourceId) {
        super(context, layoutId, resourceId);        

        mActivity = (HomeActivity) context;
        updateMenu();
    }

    public void updateMenu() {
        // Because the list is cleared first, the menu ends up empty when no auth is selected or
        // the platform is neither Twitter nor Instagram.
        clear();

        Auth currentAuth = UserProfileManager.getInstance().getCurrentSelectedAuth();
        if (currentAuth != null) {
            if (currentAuth.getPlatform() == Platform.TWITTER) {
                addObjects(Action.TWITTER_ACTIONS);
            } else if (currentAuth.getPlatform() == Platform.INSTAGRAM) {
                // Paid Instagram users get INSTAGRAM_ACTIONS_PAID_USER; all others get
                // INSTAGRAM_ACTIONS.
                if (UserProfileManager.getInstance().getUserDetailVo().isInstagramPaidFeatureAllowed() == true) {
                    addObjects(Action.INSTAGRAM_ACTIONS_PAID_USER);
                } else {
                    addObjects(Action.INSTAGRAM_ACTIONS);
                }
            }
        }
        
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.v1_action_row, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Action action = (Action) getItem(position);
        String label = mActivity.getResources().getString(action.getLabelId());
        long count = action.getCount();

        viewHolder.textAction.setText(label);

        // A count of zero or less hides the badge. A positive count is shown as text produced by
        // CountFormatter.
        if(count > 0) {
            viewHolder.textCount.setVisibility(View.VISIBLE);
            viewHolder.textCount.setAllCaps(true);
            viewHolder.textCount.setText(CountFormatter.getFormattedSuffixForFollowUnfollowCount(count));
        } else {
            viewHolder.textCount.setVisibility(View.GONE);
        }

        // the publish action never shows a count
        if(label.equalsIgnoreCase(mActivity.getString(R.string.LEFTNAV_PUBLISH))) {
            viewHolder.textCount.setAllCaps(true);
            viewHolder.textCount.setVisibility(View.GONE);
        }

        // Classes are compared, so any fragment instance of the action's class counts as selected.
        // Both branches set every style property because a recycled view may come from a row in
        // the other state.
        if (action.getActionClass() == mActivity.mCurrentFragment.getClass()) {
            viewHolder.textAction.setTextColor(mActivity.getResources().getColor(R.color.color_left_menu_action_title_selected));
            viewHolder.imageAction.setImageResource(action.getSelectedDrawableId());
            viewHolder.textCount.setBackgroundResource(R.drawable.v1_selected_count_bg);
            viewHolder.textCount.setTextColor(getContext().getResources().getColor(R.color.color_left_menu_action_count_selected));
            convertView.setBackgroundResource(R.drawable.v1_selected_cell_bg);
        } else {
            viewHolder.textAction.setTextColor(mActivity.getResources().getColor(R.color.color_left_menu_action_title));
            viewHolder.imageAction.setImageResource(action.getDrawableId());
            viewHolder.textCount.setBackgroundResource(R.drawable.v1_non_selected_count_bg);
            viewHolder.textCount.setTextColor(getContext().getResources().getColor(R.color.color_left_menu_action_count));
            convertView.setBackgroundResource(R.drawable.v1_normal_box_bg);
        }

        return convertView;
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its ActionAdapter. It is
     * filled by ButterKnife.bind and kept as the row view's tag.
     */
    public class ViewHolder {
        @BindView(R.id.img_action) public ImageView imageAction;
        @BindView(R.id.txt_action) public TextView textAction;
        @BindView(R.id.txt_action_count) public TextView textCount;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
