/*
 * Shows and edits one account's posting schedule: a frequency slider with minus and plus buttons,
 * and a switch between automatic and manual best times, whose manual list comes from
 * PostingScheduleListAdapter. InitializePostingScheduleTimingFragment must supply the response,
 * subscription context and account before onCreateView binds the views and fills them through
 * setUpFragment. Every frequency change goes through onFrequencyValueUpdated. It writes the value
 * into the shared frequencyResponse profile, sends it to the presenter and redraws the slider. The
 * presenter can pass back a new response through updateFrequencyResponse. Turning the switch off
 * only asks for confirmation; the presenter is told only if the user continues.
 */
package com.synora.android.v2.postingSchedule.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.postingSchedule.presenter.PostingScheduleFragmentPresenter;
import com.synora.android.v2.postingSchedule.view.adapters.PostingScheduleListAdapter;

public class PostingScheduleFragment extends BaseFragment<PostingScheduleFragmentPresenter> implements PostingScheduleFragmentPresenter.View {

    @BindView(R.id.selected_account_profile_image_miv)
    public MaskImageView selectedAccountProfileImageMiv;
    @BindView(R.id.selected_account_platform_icon_view)
    public PlatformIconView selectedAccountPlatformIconView;
    @BindView(R.id.selected_account_screenname_txtview)
    public TextView selectedAccountScreenNameTextView;
    @BindView(R.id.title_custom_best_time)
    public TextViewPlus titleCustomBestTime;
    @BindView(R.id.title_frequency)
    public TextViewPlus titlFrequency;
    @BindView(R.id.frequency_text)
    public TextViewPlus frequencyTextView;
    @BindView(R.id.switch_manual_best_time)
    public SwitchCompat switchManulaBestTime;
    @BindView(R.id.popup_slider_layout)
    public LinearLayout sliderLayout;
    @BindView(R.id.custom_best_time_layout)
    public LinearLayout customeBestTimeLayout;
    @BindView(R.id.auths_toolbar_close_btn)
    public TextViewPlus clostBtn;
    @BindView(R.id.update_frequency_seekbar)
    public SeekBar updateFrequencySeekbar;
    @BindView(R.id.posting_schedule_list_item)
    public RecyclerView postingListView;
    @BindView(R.id.frequency_min_value)
    public TextViewPlus frequencyMinValueTextView;
    @BindView(R.id.frequency_max_value)
    public TextViewPlus frequencyMaxValueTextView;
    @BindView(R.id.info_custom_best_time)
    public TextViewPlus infoCustomBestTime;
    @BindView(R.id.info_frequency)
    public TextViewPlus infoFrequency;
    @BindView(R.id.automatic_best_time_textView)
    public TextView automaticBestTimeTextView;
    @BindView(R.id.manual_best_time_textView)
    public TextView manualBestTimeTextView;

    /**
     * Shared by every handler. The minus and plus buttons read the current value from its profile,
     * and onFrequencyValueUpdated writes back into it, so this profile, not the seekbar, decides
     * the next step.
     */
    public FrequencyResponse frequencyResponse;
    public SubscriptionContext subscriptionContext;
    /**
     * Floor for the slider and the minus button, copied from the response's minimum possible
     * frequency each time initializeFrequencyViews runs; it is 0 until then.
     */
    public int seekbarMinValue;
    /**
     * Handed to the list adapter when the list is built. Reassigning this field afterwards does
     * not change the value an existing adapter already received.
     */
    public PostingScheduleListAdapter.Mode mode = PostingScheduleListAdapter.Mode.DISPLAY;
    public Auth auth;

    /**
     * Must be called before onCreateView, because setUpFragment uses frequencyResponse and auth at
     * once and would throw on null.
     */
    public void InitializePostingScheduleTimingFragment(FrequencyResponse frequencyResponse, SubscriptionContext subscriptionContext, Auth auth) {
        this.frequencyResponse = frequencyResponse;
        this.subscriptionContext = subscriptionContext;
        this.auth = auth;
    }

    @Override
    public PostingScheduleFragmentPresenter createPresenter(Bundle savedInstanceState) {
        return new PostingScheduleFragmentPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_posting_schedule, container, false);

        // ButterKnife.bind finds PostingScheduleFragment_ViewBinding by class name and fills the
        // bound fields; setUpFragment needs them set.
        ButterKnife.bind(this, rootView);

        setUpFragment();

        clostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();

            }
        });

        infoCustomBestTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The description is read at tap time, so it follows any response later swapped in
                // by updateFrequencyResponse.
                showPopUp(frequencyResponse.getScheduleData().getDesc());
            }
        });
        infoFrequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUp(frequencyResponse.getFrequencyData().getDesc());
            }
        });

        switchManulaBestTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch has already flipped when onClick runs, so isChecked is the new state.
                // Turning it on swaps the layouts at once. Turning it off leaves the manual layout
                // visible and only opens the confirmation dialog, whose buttons decide the layout.
                if (switchManulaBestTime.isChecked()) {
                    customeBestTimeLayout.setVisibility(View.VISIBLE);
                    sliderLayout.setVisibility(View.GONE);

                    manualBestTimeTextView.setTextAppearance(R.style.publish_settings_selected);
                    automaticBestTimeTextView.setTextAppearance(R.style.publish_settings_unselected);

                } else {

                    disableCustomBestTimeWarning();
                    automaticBestTimeTextView.setTextAppearance(R.style.publish_settings_selected);
                    manualBestTimeTextView.setTextAppearance(R.style.publish_settings_unselected);
                }
            }
        });

        return rootView;
    }

    private void setUpFragment() {
        setUpToolBar();
        initializeFrequencyViews();
        setUpCustomBestTimeLayout();
        // Runs last, so it alone decides which of the two layouts ends up visible.
        adjustLayoutBasedOnAutoCalculateFlag();
    }

    private void adjustLayoutBasedOnAutoCalculateFlag() {
        // A profile that does not auto-calculate starts in manual mode. setChecked fires no
        // OnClickListener, so no confirmation dialog appears here.
        if (!frequencyResponse.getProfile().isAutoCalculate()) {
            switchManulaBestTime.setChecked(true);
            customeBestTimeLayout.setVisibility(View.VISIBLE);
            sliderLayout.setVisibility(View.GONE);
        } else {
            switchManulaBestTime.setChecked(false);
            sliderLayout.setVisibility(View.VISIBLE);
            customeBestTimeLayout.setVisibility(View.GONE);
        }
    }

    private void setUpToolBar() {
        // Example: screen name abc shows as @abc, while an account without a screen name shows its
        // auth name with no prefix.
        if (!auth.hasScreenName()) {
            selectedAccountScreenNameTextView.setText(auth.getAuthName());
        } else {
            selectedAccountScreenNameTextView.setText("@" + auth.getScreenName());
        }

        selectedAccountProfileImageMiv.setImageUrl(auth.getProfileImageUrl(), R.drawable.v2_shared_default_user);
        selectedAccountPlatformIconView.setIcon(auth.getPlatform());
    }

    private void setUpCustomBestTimeLayout() {
        titleCustomBestTime.setText(frequencyResponse.getScheduleData().getTitle());
        setUpListView();
    }

    private void setUpListView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        postingListView.setLayoutManager(linearLayoutManager);
        // Built once per view creation. updateFrequencyResponse does not rebuild it, so a newer
        // response does not reach this list.
        PostingScheduleListAdapter fullTimeCalendarWeeklistAdapter = new PostingScheduleListAdapter(getFragmentManager(), frequencyResponse, mode, 0, subscriptionContext);
        postingListView.setAdapter(fullTimeCalendarWeeklistAdapter);
    }

    private void initializeFrequencySlider() {
        updateFrequencySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // While dragging, values at or below the minimum show as the minimum, but the
                // seekbar thumb still sits lower until release.
                if (i > seekbarMinValue) {
                    frequencyTextView.setText(String.valueOf(i));
                } else {
                    frequencyTextView.setText(String.valueOf(seekbarMinValue));

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, a value at or below the minimum snaps up to it and is saved.
                // Example: with minimum 3 and release at 1, progress becomes 3 and 3 is sent on.
                // Every release sends an update, even when nothing changed.
                if (seekBar.getProgress() > seekbarMinValue) {
                    onFrequencyValueUpdated(seekBar.getProgress());
                } else {
                    seekBar.setProgress(seekbarMinValue);
                    onFrequencyValueUpdated(seekBar.getProgress());

                }
            }
        });
    }


    /**
     * Runs at setup and again for each new response. The listener is attached last, so on the
     * first run setFrequency's setProgress reaches no listener.
     */
    private void initializeFrequencyViews() {
        titlFrequency.setText(frequencyResponse.getFrequencyData().getTitle());
        setFrequency(frequencyResponse.getProfile().getFrequency());
        setFrequencyMinValue(frequencyResponse.getFrequencyData().getMinPossibleFrequency());
        setFrequencyMaxValue(frequencyResponse.getFrequencyData().getMaxPossibleFrequency());
        initializeFrequencySlider();
    }

    private void setFrequency(int frequency) {
        frequencyTextView.setText(String.valueOf(frequency));
        updateFrequencySeekbar.setProgress(frequency);
    }

    private void setFrequencyMinValue(int minValue) {
        frequencyMinValueTextView.setText(String.valueOf(minValue));
        // Only stored here; the SeekBar gets no minimum of its own, which is why the listener
        // clamps by hand.
        this.seekbarMinValue = minValue;
    }

    private void setFrequencyMaxValue(int maxValue) {
        frequencyMaxValueTextView.setText(String.valueOf(maxValue));
        // Progress runs from 0 to this maximum. Values below seekbarMinValue can still be reached
        // by dragging and are clamped by the listener.
        updateFrequencySeekbar.setMax(maxValue);
    }

    /**
     * Reached through the binding class's debounced listener; this class sets no listener on the
     * button itself.
     */
    @OnClick(R.id.reduce_frequency_button)
    public void onReduceFrequencyButtonClicked() {
        onReduceFrequencyButtonClickedMethod();
    }

    public void onIncreaseFrequencyButtonClickedMethod() {
        // Steps from the profile's stored frequency, not from the seekbar. Values above 50 or
        // above the maximum possible frequency are ignored.
        int newFrequencyValue = frequencyResponse.getProfile().getFrequency() + 1;
        // Example: stored 49 with maximum possible 60 gives 50, which is applied. Stored 50 gives
        // 51, so nothing happens, and the same holds for stored 9 with maximum possible 9.
        if (newFrequencyValue <= 50 && newFrequencyValue <= frequencyResponse.getFrequencyData().getMaxPossibleFrequency()) {
            onFrequencyValueUpdated(newFrequencyValue);
        }
    }

    @OnClick(R.id.increase_frequency_button)
    public void onIncreaseFrequencyButtonClicked() {
        onIncreaseFrequencyButtonClickedMethod();
    }

    public void onReduceFrequencyButtonClickedMethod() {
        // Values below 0 or below the minimum possible frequency are ignored.
        int newFrequencyValue = frequencyResponse.getProfile().getFrequency() - 1;
        // Example: with minimum 2, stored 3 gives 2, which is applied; stored 2 gives 1, which is
        // ignored.
        if (newFrequencyValue >= 0 && newFrequencyValue >= seekbarMinValue) {
            onFrequencyValueUpdated(newFrequencyValue);
        }
    }

    public void updateFrequencyView(int newFrequencyValue){
        frequencyTextView.setText(String.valueOf(newFrequencyValue));
        // Once the slider listener is attached, setProgress also fires onProgressChanged, which
        // writes the same text again for values above the minimum.
        updateFrequencySeekbar.setProgress(newFrequencyValue);
    }

    private void onFrequencyValueUpdated(int newFrequencyValue) {
        // The profile is updated first, so the next button press steps from this value even before
        // the presenter answers.
        frequencyResponse.getProfile().setFrequency(newFrequencyValue);
        getPresenter().updateFrequencyData(newFrequencyValue, subscriptionContext, auth);
        updateFrequencyView(newFrequencyValue);
    }

    @Override
    public void updateFrequencyResponse(FrequencyResponse frequencyResponse) {
        this.frequencyResponse = frequencyResponse;
        initializeFrequencyViews();
    }

    private void disableCustomBestTimeWarning() {

        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getContext())
                .setTitle(R.string.disable_best_time_info_title)
                .setMessage(R.string.disable_best_time_info_message)
                .setTextGravity(Gravity.LEFT);


        // Continue commits automatic mode. Cancel keeps manual mode and checks the switch again.
        // Each handler dismisses the dialog itself.
        builder.addButton(getString(R.string.CONTINUE_CAPITALIZED), -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> enableAutoCalculated(dialog))
                .addButton(getString(R.string.CANCEL), -1, -1, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> cancelCustomBestTimeWarning(dialog))
                .create().show();

    }


    private void enableAutoCalculated(DialogInterface dialog) {
        // The whole response goes to the presenter with true. The local switch and layouts are
        // then set to the same state as adjustLayoutBasedOnAutoCalculateFlag's automatic branch.
        getPresenter().updateAutoCalculated(frequencyResponse, true, subscriptionContext);
        switchManulaBestTime.setChecked(false);

        sliderLayout.setVisibility(View.VISIBLE);
        customeBestTimeLayout.setVisibility(View.GONE);

        dialog.dismiss();
        Synora.getInstance().getAnalyticsService().trackResetCustomBestTimeConfirmed();
    }

    private void cancelCustomBestTimeWarning(DialogInterface dialog) {
        // The click that opened the dialog already unchecked the switch, so it is checked again to
        // match the manual layout that stays visible.
        switchManulaBestTime.setChecked(true);

        customeBestTimeLayout.setVisibility(View.VISIBLE);
        sliderLayout.setVisibility(View.GONE);

        dialog.dismiss();
    }

    private void showPopUp(String message) {
        new CFAlertDialog.Builder(getContext())
                .setMessage(message)
                .setTextGravity(Gravity.LEFT)
                .addButton(getString(R.string.GOT_IT), -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> dialog.dismiss())
                .create().show();
    }
}
