/*
 * Builds the side menu of actions for the current third-party account and draws each row with a
 * label, an icon and an optional count badge. updateMenu rebuilds the list from
 * Action.TWITTER_ACTIONS or Action.INSTAGRAM_ACTIONS, depending on the current account's site. The
 * row that matches HomeActivity's current fragment class is drawn in the selected style. Rows
 * reuse views through ViewHolder.
 */
package com.synora.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.synora.android.R;
import com.synora.android.activity.HomeActivity;
import com.synora.android.app.Synora;
import com.synora.android.enums.Action;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.ThirdpartyVo;
import com.synora.android.widget.JuTextView;

public class ActionAdapter extends ArrayAdapter {

    private HomeActivity mActivity;

    /**
     * The activity must be a HomeActivity, because getView reads its currentFragment. The menu is
     * filled right away from the current account.
     */
    public ActionAdapter(Activity activity, int resource, int textViewResourceId) {
        super(activity, resource, textViewResourceId);
        mActivity = (HomeActivity) activity;

        updateMenu();
    }

    private void addObjects(Object... objects) {
        for (Object obj : objects) {
            add(obj);
        }
    }

    /**
     * Clears the list and rebuilds it. If there is no current account, or its site is neither
     * TWITTER nor INSTAGRAM, the menu is left empty.
     */
    public void updateMenu() {
        clear();

        Synora app = (Synora) mActivity.getApplication();
        ThirdpartyVo thirdpartyVo = JUFUtil.getCurrentThirdpartyVo(app);
        if (thirdpartyVo != null) {
            if ("TWITTER".equals(thirdpartyVo.getThirdPartySite())) {
                // Casting to Object[] makes the array itself the varargs array, so each action is
                // added as its own item rather than the whole array being added as one.
                addObjects((Object[]) Action.TWITTER_ACTIONS);
            } else if ("INSTAGRAM".equals(thirdpartyVo.getThirdPartySite())) {
                addObjects((Object[]) Action.INSTAGRAM_ACTIONS);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.action_row, null);

            holder = new ViewHolder();
            holder.imgAction = (ImageView) convertView.findViewById(R.id.img_action);
            holder.textView = (JuTextView) convertView.findViewById(R.id.txt_action);
            holder.textViewNew = (JuTextView) convertView.findViewById(R.id.txt_action_new);
            holder.textViewCount = (JuTextView) convertView.findViewById(R.id.txt_action_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Action item = (Action) getItem(position);

        String itemLabel = mActivity.getResources().getString(item.getLabelId());
        int count = item.getCount();

        holder.textView.setText(itemLabel);

        // The badge appears only for a positive count. Zero or a negative count hides it entirely.
        if (count > 0) {
            holder.textViewCount.setVisibility(View.VISIBLE);
            holder.textViewCount.setFontName("Meta-BoldCaps.otf");
            holder.textViewCount.setText("" + count);
        } else {
            holder.textViewCount.setVisibility(View.GONE);
        }

        // The takeoff row is found by comparing its localized label. It always shows the new tag
        // and hides the count, overriding the badge step above, so this step has to run after it.
        if (itemLabel.equalsIgnoreCase(mActivity.getString(R.string.LEFTNAV_TAKEOFF))) {
            holder.textViewNew.setVisibility(View.VISIBLE);
            holder.textViewNew.setFontName("Meta-BoldCaps.otf");

            holder.textViewCount.setVisibility(View.GONE);
        } else {
            holder.textViewNew.setVisibility(View.GONE);
        }

        // Selection compares the action's class with the class of HomeActivity.currentFragment,
        // which therefore must be non-null whenever rows are bound.
        if (item.getActionClass() == mActivity.currentFragment.getClass()) {
            holder.textView.setTextColor(Color.WHITE);
            holder.textView.setFontName("Meta-Bold.otf");
            holder.imgAction.setImageResource(item.getSelectedDrawableId());
            holder.textViewCount.setBackgroundResource(R.drawable.selected_count_bg);
            holder.textViewCount.setTextColor(Color.parseColor("#6B6B6B"));
            convertView.setBackgroundResource(R.drawable.selected_cell_bg);

        } else {
            holder.textView.setTextColor(mActivity.getResources().getColor(R.color.left_menu_title_color));
            holder.textView.setFontName("Meta-Normal.otf");
            holder.imgAction.setImageResource(item.getDrawableId());
            holder.textViewCount.setBackgroundResource(R.drawable.non_selected_count_bg);
            holder.textViewCount.setTextColor(Color.parseColor("#E4E3E3"));
            convertView.setBackgroundResource(R.drawable.normal_box_bg);
        }

        return convertView;
    }

    /**
     * Since there is lot of view lookup going on , we make use of a holder pattern to speed things up
     */
    static class ViewHolder {
        public ImageView imgAction;
        public JuTextView textView;
        public JuTextView textViewNew;
        public JuTextView textViewCount;
    }
}
