/*
 * Drives a settings list for one ThirdpartyVo, where each item is a Row whose type field picks one
 * of eight layouts in getView. The constructor lays down fixed rows (two section headers, the
 * account and email notify rows, the auto-DM header and the what-happened-when row). Binding the
 * auto-DM header then inserts or removes the add-more, DM and free-account rows right after it.
 * Checkbox clicks, the duration picker and the DM add/edit dialog write straight into the shared
 * ThirdpartyVo and mark it configuration-changed. DM rows stay matched to getAutoDMTexts() by the
 * rule that list index equals adapter position minus AUTO_DM_INSERT_INDEX.
 */
package com.synora.android.twitter.automate.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.listener.DmTextChangedListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.util.JUFUtil;
import com.synora.android.util.StringUtil;
import com.synora.android.vo.ProfileVo;
import com.synora.android.vo.ThirdpartyVo;
import com.synora.android.widget.JuCheckBox;
import com.synora.android.widget.JuTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AutomateSettingsAdapter extends ArrayAdapter {
    /**
     * Row type codes 0 to 7. They double as Android view types, so they must stay below
     * getViewTypeCount().
     */
    private static final int HEADER_ROW = 0;
    private static final int NOTIFY_ACCOUNT_ROW = 1;
    private static final int NOTIFY_EMAIL_ROW = 2;
    private static final int AUTO_DM_HEADER = 3;
    private static final int ADD_MORE_ROW = 4;
    private static final int DM_ROW = 5;
    private static final int WHAT_HAPPENED_WHEN = 6;
    private static final int FREE_ACCOUNT_MSG_ROW=7;
    /**
     * An adapter position, not a row type. Once the rows are expanded, the auto-DM header sits at
     * 4 and add-more at 5, so the first DM row is at 6 and DM list index = position - 6 (a DM row
     * at 8 maps to text index 2).
     */
    private static final int AUTO_DM_INSERT_INDEX = 6;

    private UpdateActivity updateActivity;
    private ThirdpartyVo thirdpartyVo;
    private ProfileVo profileVo;
    private FragmentActivity fragmentActivity;

    /**
     * Labels shown by the duration picker, in display order. The picker's 'which' index reads this
     * list, and the chosen label is upper-cased before it is stored.
     */
    private static List<String> durationList = new ArrayList<>(Arrays.asList(new String[]{StringUtil.toCamelCase("DAILY"), StringUtil.toCamelCase("WEEKLY")}));


    /**
     * One list item. type selects the layout, text carries header titles and DM bodies,
     * thirdpartyVo is the object the settings rows bind against, and position is the adapter index
     * recorded when a DM row was last bound.
     */
    static private class Row {
        public int type;
        public String text;
        public int position;
        public ThirdpartyVo thirdpartyVo;

        public Row(int type) {
            this.type = type;
        }

        public Row(int type, ThirdpartyVo thirdpartyVo) {
            this.type = type;
            this.thirdpartyVo = thirdpartyVo;
        }

        public Row(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    static private class HeaderHolder {
        public TextView txtTitle;
    }

    static private class AddMoreRowHolder {
        public ImageButton btnAddMore;
    }

    static private class AutoDmHeaderRowHolder {
        public JuCheckBox checkBox;
    }

    static private class DmRowHolder {
        public JuTextView txtDm;
        public JuTextView txtCount;
        public ImageButton btnEdit;
        public ImageButton btnTrash;
    }

    static private class NotifyRowHolder {
        public JuCheckBox checkBox;
        public JuTextView txtDropDown;
    }

    /**
     * isOpen lives on the holder, so the expanded state belongs to the recycled view rather than
     * to the Row.
     */
    static private class WhwRowHolder {
        public boolean isOpen = false;
        public ImageView imgWhatHappenedWhen;
        public ViewGroup vgWhwValues;

        public JuTextView txtLastAutoCheckTime;
        public JuTextView txtNextAutoCheckTime;

        public JuTextView txtStatsTweetedTime;
        public JuTextView txtStatsEmailTime;
        public JuTextView txtAutoDmTime;
    }

    public AutomateSettingsAdapter(ThirdpartyVo thirdpartyVo, UpdateActivity updateActivity, int textViewResourceId) {
        super(updateActivity.getJuActivity(), textViewResourceId);
        this.thirdpartyVo = thirdpartyVo;
        this.updateActivity = updateActivity;
        // Assumes the host activity is a FragmentActivity; the cast throws otherwise, and the
        // duration and DM dialogs need its support FragmentManager.
        this.fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();

        // Fixed rows at positions 0 to 5. The auto-DM rows are inserted later between the auto-DM
        // header (4) and the what-happened-when row (5).
        add(new Row(HEADER_ROW, updateActivity.getJuActivity().getString(R.string.AUTOMATIC_TRACKING)));
        add(new Row(NOTIFY_ACCOUNT_ROW, thirdpartyVo));
        add(new Row(NOTIFY_EMAIL_ROW, thirdpartyVo));

        add(new Row(HEADER_ROW, updateActivity.getJuActivity().getString(R.string.AUTO_DM_TIME)));
        add(new Row(AUTO_DM_HEADER, thirdpartyVo));
        add(new Row(WHAT_HAPPENED_WHEN, thirdpartyVo));
        // The profile is read once here. It feeds the upgraded-user check for the free-account row
        // and the DM length count in the dialog.
        Synora app = (Synora) updateActivity.getJuActivity().getApplication();
        this.profileVo = app.getProfileVo();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every Row type code, 0 through FREE_ACCOUNT_MSG_ROW (7), or the list recycler
        // could hand a view to the wrong layout.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        Row item = (Row) getItem(position);
        return item.type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each fetch method inflates and builds a holder only when convertView is null, and
        // otherwise reuses the holder stored in the view tag. A type with no case returns
        // convertView unchanged.
        switch (getItemViewType(position)) {
            case HEADER_ROW:
                convertView = fetchHeaderView(position, convertView);
                break;
            case NOTIFY_ACCOUNT_ROW:
                convertView = fetchNotifyAccountRowView(position, convertView);
                break;
            case NOTIFY_EMAIL_ROW:
                convertView = fetchNotifyEmailRowView(position, convertView);
                break;
            case AUTO_DM_HEADER:
                convertView = fetchAutoDmHeaderView(position, convertView);
                break;
            case ADD_MORE_ROW:
                convertView = fetchAddMoreRowView(position, convertView);
                break;
            case DM_ROW:
                convertView = fetchDRowView(position, convertView);
                break;
            case WHAT_HAPPENED_WHEN:
                convertView = fetchWhwRowView(position, convertView);
                break;
            case FREE_ACCOUNT_MSG_ROW:
                convertView = fetchFreeAccountMsgView(position,convertView);
                break;
        }
        return convertView;
    }

    private View fetchHeaderView(int position, View convertView) {
        HeaderHolder holder = null;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = View.inflate(getContext(), R.layout.automate_header, null);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        Row row = (Row) getItem(position);
        holder.txtTitle.setText(row.text);
        return convertView;
    }


    /**
     * Listeners are attached only when the view is inflated. They capture the adapter's
     * thirdpartyVo field, while binding below reads row.thirdpartyVo, which the constructor sets
     * to that same object.
     */
    private View fetchNotifyAccountRowView(int position, View convertView) {
        NotifyRowHolder holder = null;
        if (convertView == null) {
            holder = new NotifyRowHolder();
            convertView = View.inflate(getContext(), R.layout.automate_notify_row, null);

            JuTextView txtDropDown = (JuTextView) convertView.findViewById(R.id.txt_duration);
            txtDropDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the picker already marks the configuration changed, even if the user
                    // then dismisses it without picking.
                    thirdpartyVo.setConfigurationChanged(true);

                    FragmentManager fm = fragmentActivity.getSupportFragmentManager();

                    FragmentTransaction ft = fm.beginTransaction();
                    // Any dialog still registered under this tag is removed in the same
                    // transaction, so repeated taps leave only one picker. addToBackStack lets
                    // Back undo the show.
                    Fragment prev = fm.findFragmentByTag("account_duration_dialog");

                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    // The row type tells the picker to write the account-notify setting.
                    DialogFragment newFragment = new DurationDialogFragment(AutomateSettingsAdapter.this, thirdpartyVo, NOTIFY_ACCOUNT_ROW);
                    newFragment.show(ft, "account_duration_dialog");
                }
            });

            holder.txtDropDown = txtDropDown;

            JuCheckBox checkBox = (JuCheckBox) convertView.findViewById(R.id.chk_track);
            checkBox.setText(getContext().getString(R.string.AUTO_TWEET_TEXT));
            final JuCheckBox finalCheckBox = checkBox;
            final JuTextView finalTxtDropDown = txtDropDown;
            finalCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = finalCheckBox.isChecked();
                    thirdpartyVo.setConfigurationChanged(true);
                    // Checking adds a happiness point and moves a stored NEVER to WEEKLY, so an
                    // enabled row always shows a real interval. Unchecking stores NEVER, which the
                    // bind below reads as unchecked.
                    if (isChecked) {
                        SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(1,
                                SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER,
                                true, true);
                        if ("NEVER".equals(thirdpartyVo.getNotifyAccount())) {
                            thirdpartyVo.setNotifyAccount("WEEKLY");
                        }
                    } else {
                        thirdpartyVo.setNotifyAccount("NEVER");
                    }
                    // The dropdown is refreshed here directly, because this click handler does not
                    // call notifyDataSetChanged.
                    finalTxtDropDown.setEnabled(isChecked);
                    finalTxtDropDown.setText(StringUtil.toCamelCase(thirdpartyVo.getNotifyAccount()));
                }
            });

            holder.checkBox = checkBox;
            convertView.setTag(holder);
        } else {
            holder = (NotifyRowHolder) convertView.getTag();
        }
        Row row = (Row) getItem(position);
        ThirdpartyVo thirdpartyVo = row.thirdpartyVo;
        // Check state is derived entirely from the stored value: any value other than NEVER
        // (ignoring case) counts as enabled.
        boolean isChecked = !"NEVER".equalsIgnoreCase(thirdpartyVo.getNotifyAccount());
        holder.checkBox.setChecked(isChecked);
        if (isChecked && "NEVER".equalsIgnoreCase(thirdpartyVo.getNotifyAccount())) {
            thirdpartyVo.setNotifyAccount("WEEKLY");
        }
        holder.txtDropDown.setEnabled(isChecked);
        holder.txtDropDown.setText(StringUtil.toCamelCase(thirdpartyVo.getNotifyAccount()));
        return convertView;
    }

    /**
     * Same structure as the account row, but it reads and writes getStatsViaEmail and uses its own
     * dialog tag. Its NEVER comparison is case-sensitive.
     */
    private View fetchNotifyEmailRowView(int position, View convertView) {
        NotifyRowHolder holder = null;
        if (convertView == null) {
            holder = new NotifyRowHolder();
            convertView = View.inflate(getContext(), R.layout.automate_notify_row, null);
            final JuTextView txtDropDown = (JuTextView) convertView.findViewById(R.id.txt_duration);
            txtDropDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thirdpartyVo.setConfigurationChanged(true);

                    FragmentManager fm = fragmentActivity.getSupportFragmentManager();

                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment prev = fm.findFragmentByTag("email_duration_dialog");

                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);

                    // The row type tells the picker to write the email-stats setting.
                    DialogFragment newFragment = new DurationDialogFragment(AutomateSettingsAdapter.this, thirdpartyVo, NOTIFY_EMAIL_ROW);
                    newFragment.show(ft, "email_duration_dialog");
                }
            });
            holder.txtDropDown = txtDropDown;
            final JuCheckBox checkBox = (JuCheckBox) convertView.findViewById(R.id.chk_track);
            checkBox.setText(getContext().getString(R.string.EMAIL_STATS_TEXT));
            final JuCheckBox finalCheckBox = checkBox;
            final JuTextView finalTxtDropDown = txtDropDown;
            finalCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = finalCheckBox.isChecked();
                    thirdpartyVo.setConfigurationChanged(true);
                    if (isChecked) {
                        SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(1,
                                SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER,
                                true, true);
                        // An email interval of NEVER is moved to WEEKLY on checking, and
                        // unchecking stores NEVER.
                        if ("NEVER".equals(thirdpartyVo.getStatsViaEmail())) {
                            thirdpartyVo.setStatsViaEmail("WEEKLY");
                        }
                    } else {
                        thirdpartyVo.setStatsViaEmail("NEVER");
                    }
                    finalTxtDropDown.setEnabled(isChecked);
                    finalTxtDropDown.setText(StringUtil.toCamelCase(thirdpartyVo.getStatsViaEmail()));
                }
            });
            holder.checkBox = checkBox;
            convertView.setTag(holder);
        } else {
            holder = (NotifyRowHolder) convertView.getTag();
        }
        Row row = (Row) getItem(position);
        ThirdpartyVo thirdpartyVo = row.thirdpartyVo;
        boolean isChecked = !"NEVER".equals(thirdpartyVo.getStatsViaEmail());
        holder.checkBox.setChecked(isChecked);
        if (isChecked && "NEVER".equals(thirdpartyVo.getStatsViaEmail())) {
            thirdpartyVo.setStatsViaEmail("WEEKLY");
        }
        holder.txtDropDown.setEnabled(isChecked);
        holder.txtDropDown.setText(StringUtil.toCamelCase(thirdpartyVo.getStatsViaEmail()));
        return convertView;
    }

    /**
     * Binding this header also reshapes the list: addAutoDmRows/removeAutoDmRows insert and remove
     * items, and ArrayAdapter's default notify-on-change triggers another layout pass.
     */
    private View fetchAutoDmHeaderView(int position, View convertView) {
        AutoDmHeaderRowHolder holder = null;
        if (convertView == null) {
            holder = new AutoDmHeaderRowHolder();
            convertView = View.inflate(getContext(), R.layout.automate_auto_dm_header_row, null);
            JuCheckBox checkBox = (JuCheckBox) convertView.findViewById(R.id.chk_track);
            checkBox.setText(getContext().getString(R.string.AUTO_DM_TEXT));
            final JuCheckBox finalCheckBox = checkBox;
            finalCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = finalCheckBox.isChecked();
                    thirdpartyVo.setConfigurationChanged(true);
                    // The row change happens first, so the add-more row exists at position 5
                    // before the add dialog can call addAutoDm, which inserts at position 6.
                    thirdpartyVo.setAutoDm(isChecked);
                    if (isChecked) {
                        addAutoDmRows();
                    } else {
                        removeAutoDmRows();
                    }

                    if (isChecked && (thirdpartyVo.getAutoDMTexts() == null ||
                            thirdpartyVo.getAutoDMTexts().size() <= 0)) {
                        // no auto DM yet, open the add auto DM dialog
                        AutoDmDialogFragment fragment = new AutoDmDialogFragment(AutomateSettingsAdapter.this, thirdpartyVo, null);
                        fragment.show(fragmentActivity.getSupportFragmentManager(), "add_auto_dm");
                    }
                }
            });
            holder.checkBox = checkBox;
            convertView.setTag(holder);
        } else {
            holder = (AutoDmHeaderRowHolder) convertView.getTag();
        }
        Row row = (Row) getItem(position);
        ThirdpartyVo thirdpartyVo = row.thirdpartyVo;

        // With no DM texts the feature is forced off on every bind. A checkbox ticked with an
        // empty list therefore drops back to unchecked on the next bind unless a DM is saved.
        if (thirdpartyVo.getAutoDMTexts() == null || thirdpartyVo.getAutoDMTexts().size() <= 0) {
            thirdpartyVo.setAutoDm(false);
        }

        // getAutoDm is a nullable Boolean, and null counts as unchecked.
        boolean isChecked = thirdpartyVo.getAutoDm() != null && thirdpartyVo.getAutoDm();
        holder.checkBox.setChecked(isChecked);

        // Rebinding on every pass is harmless, because addAutoDmRows skips the insert when the
        // add-more row already follows the header, and removeAutoDmRows finds nothing to remove
        // when the rows are collapsed.
        if (isChecked) {
            addAutoDmRows();
        } else {
            removeAutoDmRows();
        }
        return convertView;
    }

    private View fetchAddMoreRowView(int position, View convertView) {
        AddMoreRowHolder holder = null;
        if (convertView == null) {
            holder = new AddMoreRowHolder();

            convertView = View.inflate(getContext(), R.layout.automate_add_more, null);
            ImageButton btnAddMore = (ImageButton) convertView.findViewById(R.id.btn_add_more);
            holder.btnAddMore = btnAddMore;
            holder.btnAddMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null row puts the shared dialog in add mode.
                    AutoDmDialogFragment fragment = new AutoDmDialogFragment(AutomateSettingsAdapter.this, thirdpartyVo, null);
                    fragment.show(fragmentActivity.getSupportFragmentManager(), "add_auto_dm");
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (AddMoreRowHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * A static notice with no bound data, so a recycled view is returned as is.
     */
    private View fetchFreeAccountMsgView(int position, View convertView){
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.automate_free_account_msg, null);
            return convertView;
        }
        return convertView;
    }

    private View fetchDRowView(int position, View convertView) {
        DmRowHolder holder = null;
        if (convertView == null) {
            holder = new DmRowHolder();
            convertView = View.inflate(getContext(), R.layout.automate_dm_row, null);

            ImageButton btnTrash = (ImageButton) convertView.findViewById(R.id.btn_trash);
            holder.btnTrash = btnTrash;
            // The trash button's tag holds the Row set at the last bind. Its recorded position
            // maps back to the DM list index (position 7 removes text index 1), and the range
            // check skips the text removal when the mapping falls outside the list.
            holder.btnTrash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thirdpartyVo.setConfigurationChanged(true);
                    final Row row = (Row) v.getTag();
                    // The Row leaves the adapter before the text leaves the list. Both use the
                    // position captured at bind time, so later DM rows keep stale positions until
                    // they are rebound.
                    remove(row);

                    List<String> autoDMTexts = thirdpartyVo.getAutoDMTexts();
                    if (autoDMTexts != null && autoDMTexts.size() > 0) {
                        int index = row.position - AUTO_DM_INSERT_INDEX;
                        if (index >= 0 && index < autoDMTexts.size()) {
                            autoDMTexts.remove(row.position - AUTO_DM_INSERT_INDEX);
                        }
                    }
                }
            });

            ImageButton btnEdit = (ImageButton) convertView.findViewById(R.id.btn_edit);
            holder.btnEdit = btnEdit;
            holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Row row = (Row) v.getTag();

                    // Passing the Row puts the dialog in edit mode, and it writes back through
                    // row.text and row.position.
                    AutoDmDialogFragment fragment = new AutoDmDialogFragment(AutomateSettingsAdapter.this, thirdpartyVo, row);
                    fragment.show(fragmentActivity.getSupportFragmentManager(), "edit_auto_dm");
                }
            });

            holder.txtDm = (JuTextView) convertView.findViewById(R.id.txt_dm);
            holder.txtCount = (JuTextView) convertView.findViewById(R.id.txt_count);
            convertView.setTag(holder);
        } else {
            holder = (DmRowHolder) convertView.getTag();
        }

        // The last DM row before the what-happened-when row gets the bottom-row drawable and the
        // other rows get the middle one. A row followed by a free-account row counts as a middle
        // row.
        if (getCount() > position + 1) {
            Row nextRow = (Row) getItem(position + 1);
            if (nextRow.type == WHAT_HAPPENED_WHEN) {
                convertView.setBackgroundResource(R.drawable.bottom_row);
            } else {
                convertView.setBackgroundResource(R.drawable.middle_row);
            }
        } else {
            // Bottom Row
            convertView.setBackgroundResource(R.drawable.bottom_row);
        }

        Row row = (Row) getItem(position);
        // The position is recorded on every bind so the edit and trash handlers can map this row
        // to its DM text index.
        row.position = position;
        holder.btnEdit.setTag(row);
        holder.btnTrash.setTag(row);

        holder.txtDm.setText(row.text);
        return convertView;
    }


    private View fetchWhwRowView(int position, View convertView) {
        WhwRowHolder holder = null;
        if (convertView == null) {
            holder = new WhwRowHolder();

            convertView = View.inflate(getContext(), R.layout.automate_whw_row, null);

            ViewGroup vgWhwValues = (ViewGroup) convertView.findViewById(R.id.vg_whw_values);
            holder.vgWhwValues = vgWhwValues;

            ImageView imgWhatHappenedWhen = (ImageView) convertView.findViewById(R.id.img_whw);
            holder.imgWhatHappenedWhen = imgWhatHappenedWhen;
            imgWhatHappenedWhen.setTag(holder);
            // The image's tag points back at its own holder. Toggling isOpen and notifying makes
            // the next bind show or hide the value panel.
            holder.imgWhatHappenedWhen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WhwRowHolder holder = (WhwRowHolder) v.getTag();
                    holder.isOpen = !holder.isOpen;
                    notifyDataSetChanged();
                }
            });

            holder.txtLastAutoCheckTime = (JuTextView) convertView.findViewById(R.id.txt_last_auto_check);
            holder.txtNextAutoCheckTime = (JuTextView) convertView.findViewById(R.id.txt_next_auto_check);

            holder.txtStatsTweetedTime = (JuTextView) convertView.findViewById(R.id.txt_stats_tweeted_time);
            holder.txtStatsEmailTime = (JuTextView) convertView.findViewById(R.id.txt_stats_email_time);
            holder.txtAutoDmTime = (JuTextView) convertView.findViewById(R.id.txt_auto_dm);

            convertView.setTag(holder);
        } else {
            holder = (WhwRowHolder) convertView.getTag();
        }
        Row row = (Row) getItem(position);

        if (holder.isOpen) {
            holder.imgWhatHappenedWhen.setBackgroundResource(R.drawable.chk_what_happend_when_dn);
            holder.vgWhwValues.setVisibility(View.VISIBLE);
            // When open, the list scrolls to this row so the expanded panel is brought into view.
            updateActivity.getListView().smoothScrollToPosition(position);
        } else {
            holder.imgWhatHappenedWhen.setBackgroundResource(R.drawable.chk_what_happend_when_up);
            holder.vgWhwValues.setVisibility(View.GONE);
        }
        // Timestamps are treated as epoch milliseconds. HH gives 24-hour time, shown next to an
        // am/pm marker.
        SimpleDateFormat df = new SimpleDateFormat("M/dd/yyyy HH:mm:ss a");
        Long lrpcTimestamp = row.thirdpartyVo.getLrpcTimestamp();
        // A null timestamp leaves the field's current text alone, which on a recycled view is
        // whatever was last set there.
        if (lrpcTimestamp != null) {
            holder.txtLastAutoCheckTime.setText(df.format(new Date(lrpcTimestamp)));
        }

        Long nrpcTimestamp = row.thirdpartyVo.getNrpcTimestamp();
        if (nrpcTimestamp != null) {
            holder.txtNextAutoCheckTime.setText(df.format(new Date(nrpcTimestamp)));
        }

        Long lastAutoTweetTimestamp = row.thirdpartyVo.getLastAutoTweetTimestamp();
        if (lastAutoTweetTimestamp != null) {
            holder.txtStatsTweetedTime.setText(df.format(new Date(lastAutoTweetTimestamp)));
        }

        Long lastAutoEmailTimestamp = row.thirdpartyVo.getLastAutoEmailTimestamp();
        if (lastAutoEmailTimestamp != null) {
            holder.txtStatsEmailTime.setText(df.format(new Date(lastAutoEmailTimestamp)));
        }

        Long lastAutomateTimestamp = row.thirdpartyVo.getLastAutomateTimestamp();
        if (lastAutomateTimestamp != null) {
            holder.txtAutoDmTime.setText(df.format(new Date(lastAutomateTimestamp)));
        }
        return convertView;
    }

    /**
     * Add dialog when row is null, edit dialog otherwise. In edit mode it rewrites both the Row
     * and the matching entry in getAutoDMTexts(). A dialog recreated by the system has no adapter
     * and closes.
     */
    public static class AutoDmDialogFragment extends DialogFragment {
        AutomateSettingsAdapter adapter;
        ThirdpartyVo thirdpartyVo;
        Row row;

        /**
         * The system needs this no-argument constructor to recreate the fragment. It leaves
         * adapter null, which onCreateView treats as a signal to close.
         */
        public AutoDmDialogFragment() {
        }

        private AutoDmDialogFragment(AutomateSettingsAdapter adapter, ThirdpartyVo thirdpartyVo, Row row) {
            this.adapter = adapter;
            this.thirdpartyVo = thirdpartyVo;
            this.row = row;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Closing without a view when recreated by the system, since the adapter and Row
            // cannot be restored from the bundle.
            if (adapter == null) {
                dismissAllowingStateLoss();
                return null;
            }

            View view = inflater.inflate(R.layout.tweet_popup, container, false);

            TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
            if (row == null) {
                txtTitle.setText(R.string.NEW_MESSAGE_TEXT);
            } else {
                txtTitle.setText(R.string.EDIT_MESSAGE_TEXT);
            }

            Button btnClose = (Button) view.findViewById(R.id.btn_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            TextView txtCount = (TextView) view.findViewById(R.id.txt_count);
            final EditText edtDm = (EditText) view.findViewById(R.id.edt_tweet);

            // Add mode starts empty, and edit mode pre-fills the Row's text with the cursor placed
            // at the end.
            String dmText = "";
            if (row != null) {
                dmText = row.text;
            }
            edtDm.setText(dmText);
            edtDm.setSelection(edtDm.getText().length());

            // Save starts disabled when the initial text already leaves a negative remaining
            // count. The text listener receives the same button and counter.
            int remaining = JUFUtil.dmMessageLengthRemaining(adapter.profileVo, dmText);
            txtCount.setText("" + remaining);

            Button btnSave = (Button) view.findViewById(R.id.btn_save);
            btnSave.setEnabled(remaining >= 0);


            edtDm.addTextChangedListener(new DmTextChangedListener(btnSave, adapter.profileVo, thirdpartyVo, txtCount));

            if (row == null) {
                btnSave.setText(getString(R.string.ADD_AUTO_DM));
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(1,
                                SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER,
                                true, true);
                        thirdpartyVo.setConfigurationChanged(true);
                        Editable autoDmEditable = edtDm.getText();
                        // Empty input adds nothing but still dismisses and counts as a
                        // configuration change. A non-empty DM goes to the front of both the text
                        // list and the DM rows, and switches the feature on.
                        if (autoDmEditable != null && autoDmEditable.length() > 0) {
                            String autoDm = autoDmEditable.toString();
                            adapter.addAutoDm(autoDm);
                            thirdpartyVo.setAutoDm(true);
                        }
                        dismiss();
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                btnSave.setText(getString(R.string.SAVE));
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(1,
                                SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER,
                                true, true);
                        thirdpartyVo.setConfigurationChanged(true);
                        Editable autoDmEditable = edtDm.getText();
                        if (autoDmEditable != null && autoDmEditable.length() > 0) {
                            String autoDm = autoDmEditable.toString();
                            row.text = autoDm;
                            // The list slot comes from the Row's last bound position (a row at 6
                            // edits index 0). Empty input keeps the old text.
                            thirdpartyVo.getAutoDMTexts().set(row.position - AUTO_DM_INSERT_INDEX, autoDm);
                        }
                        dismiss();
                        adapter.notifyDataSetChanged();
                    }
                });
            }


            // Asks for the soft keyboard to be visible when the dialog opens, so typing can start
            // at once.
            getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return view;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Dialog dialog = super.onCreateDialog(savedInstanceState);

            // The title feature must be requested before the dialog's content is set, which is why
            // it happens here rather than in onCreateView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            // The window attributes are copied and only the width is changed to MATCH_PARENT, so
            // the popup spans the screen while keeping its other settings.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }
    }

    /**
     * Requires the rows to be expanded. Index 0 in the list and adapter position 6, right after
     * the add-more row, are the same slot, so every existing DM moves down one in both at once.
     */
    private void addAutoDm(String autoDm) {
        List<String> autoDmList = thirdpartyVo.getAutoDMTexts();
        if (autoDmList == null) {
            autoDmList = new ArrayList<String>();
            thirdpartyVo.setAutoDMTexts(autoDmList);
        }
        //insert at 0th position
        autoDmList.add(0, autoDm);
        insert(new Row(DM_ROW, autoDm), AUTO_DM_INSERT_INDEX);
    }

    /**
     * Collects the add-more, DM and free-account rows after the auto-DM header first, then
     * removes them. Removing inside the index loop would shift later rows and skip some.
     */
    private void removeAutoDmRows() {
        boolean remove = false;
        List<Row> removeList = new ArrayList<Row>();
        // Only rows after the auto-DM header are collected, so the fixed rows before it are never
        // touched.
        for (int i = 0; i < getCount(); i++) {
            Row item = (Row) getItem(i);
            if (item.type == AUTO_DM_HEADER) {
                remove = true;
            } else if (remove && (item.type == ADD_MORE_ROW || item.type == DM_ROW || item.type == FREE_ACCOUNT_MSG_ROW)) {
                removeList.add(item);
            }
        }
        // Each remove goes through ArrayAdapter and notifies the list when notify-on-change is
        // left at its default.
        for (Row row : removeList) {
            remove(row);
        }
    }

    /**
     * Expands the auto-DM section. It finds the slot just after the header, and when that slot is
     * not already an add-more row it inserts add-more, one DM row per stored text in list order,
     * and then the free-account notice.
     */
    private void addAutoDmRows() {
        int i = 0;
        for (i = 0; i < getCount(); i++) {
            Row item = (Row) getItem(i);
            if (item.type == AUTO_DM_HEADER) {
                // This moves i past the header, so i points at the slot that follows it (5 with
                // the constructor's rows).
                i++;
                break;
            }
        }

        Row row = (Row) getItem(i);
        // Serves as the already-expanded guard, because this method also runs on every header
        // bind.
        if (row.type != ADD_MORE_ROW) {
            Row addMore = new Row(ADD_MORE_ROW);

            // The post-increment keeps i on the next free slot. With two texts the rows land at 5
            // (add-more), 6 and 7 (DMs) and 8 (free notice), and the what-happened-when row moves
            // to 9.
            insert(addMore, i++);
            List<String> autoDmList = thirdpartyVo.getAutoDMTexts();
            if (autoDmList != null && autoDmList.size() > 0) {
                for (String autoDm : autoDmList) {
                    Row dmRow = new Row(DM_ROW, autoDm);
                    insert(dmRow, i++);
                }
            }
            // The notice is added only for profiles that JUFUtil does not report as upgraded.
            if(!JUFUtil.isUserUpgraded(profileVo)){
                Row freeAccountRow = new Row(FREE_ACCOUNT_MSG_ROW);
                insert(freeAccountRow, i++);
            }
        }
    }


    /**
     * Picker for the account-notify and email-stats intervals. notifyType says which of the two
     * settings a choice updates. A dialog recreated by the system has no adapter and closes.
     */
    public static class DurationDialogFragment extends DialogFragment {
        AutomateSettingsAdapter adapter;
        ThirdpartyVo thirdpartyVo;
        /**
         * Holds NOTIFY_ACCOUNT_ROW or NOTIFY_EMAIL_ROW. Any other value makes a pick change
         * nothing apart from the refresh.
         */
        int notifyType;

        public DurationDialogFragment() {
        }

        private DurationDialogFragment(AutomateSettingsAdapter adapter, ThirdpartyVo thirdpartyVo, int type) {
            this.adapter = adapter;
            this.thirdpartyVo = thirdpartyVo;
            this.notifyType = type;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // onCreateDialog must still return a dialog, so the default one is handed back while
            // the dismissal is queued.
            if (adapter == null) {
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.SELECT_TIME_INTERVAL);

            // The items come from the same static list that the click handler indexes, so 'which'
            // lines up with the label shown.
            builder.setItems(durationList.toArray(new CharSequence[durationList.size()]), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String duration = durationList.get(which);
                    if (notifyType == NOTIFY_ACCOUNT_ROW) {
                        thirdpartyVo.setNotifyAccount(duration.toUpperCase());
                    } else if (notifyType == NOTIFY_EMAIL_ROW) {
                        thirdpartyVo.setStatsViaEmail(duration.toUpperCase());
                    }
                    // The list is redrawn so the notify row rebinds and shows the newly stored
                    // interval.
                    adapter.notifyDataSetChanged();
                }
            });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
}
