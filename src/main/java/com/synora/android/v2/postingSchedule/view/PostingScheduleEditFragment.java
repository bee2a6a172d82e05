package com.synora.android.v2.postingSchedule.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;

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
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.postingSchedule.presenter.PostingScheduleEditFragmentPresenter;
import com.synora.android.v2.postingSchedule.view.adapters.PostingScheduleListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one day of the posting schedule: the day's post frequency through a slider and plus/minus
 * buttons, and its times through a list adapter. InitializePostingScheduleEditFragment must run
 * before onCreateView, which reads the response, day index, label and key that it stores.
 * Frequency changes are written straight into the response and rebuild the list. Time edits
 * reported through updateCompleteSchedule go into updatedTimes, a copy of the day's times. Save
 * sends the response and updatedTimes to the presenter, which closes the fragment on success or
 * restores the save button on failure.
 */
public class PostingScheduleEditFragment extends BaseFragment<PostingScheduleEditFragmentPresenter> implements PostingScheduleEditFragmentPresenter.View {

    public FrequencyResponse frequencyResponse = null;
    /**
     * seekbarMinValue is the lower bound from the response and is enforced in code, because the
     * slider's own range starts at zero; currentFrequency is the value shown and saved.
     */
    public int currentFrequency, seekbarMinValue, dayIndex = 0;
    public String day, dayKey;
    /**
     * timings is the day's list taken from the response, while updatedTimes is a separate copy.
     * Only updatedTimes is edited, and it reaches the response only when save calls updateTimings.
     */
    public List<String> timings = new ArrayList<>(), updatedTimes = new ArrayList<>();
    public SubscriptionContext subscriptionContext;
    public PostingScheduleListAdapter.Mode mode = PostingScheduleListAdapter.Mode.EDIT;
    public PostingScheduleListAdapter postingScheduleListAdapter;

    @BindView(R.id.posting_schedule_edit_toolbar_back)
    public TextViewPlus toolbarBackBtn;

    @BindView(R.id.posting_schedule_edit_toolbar_save)
    public TextViewPlus toolbarSaveBtn;

    @BindView(R.id.posting_schedule_edit_toolbar_day)
    public TextViewPlus toolbarDay;

    @BindView(R.id.posting_schedule_list_item)
    public RecyclerView postingListView;

    @BindView(R.id.progress_loader_save)
    public ProgressBar saveProgressLoader;

    //Slider Layout Items
    @BindView(R.id.title_frequency)
    public TextViewPlus sliderLayoutTitle;

    @BindView(R.id.info_frequency)
    public TextViewPlus infoFrequency;

    @BindView(R.id.frequency_min_value)
    public TextViewPlus frequencyMinValueTextView;

    @BindView(R.id.frequency_max_value)
    public TextViewPlus frequencyMaxValueTextView;

    @BindView(R.id.frequency_text)
    public TextViewPlus frequencyTextView;

    @BindView(R.id.update_frequency_seekbar)
    public SeekBar updateFrequencySeekbar;

    @BindView(R.id.popup_slider_tv_title)
    public TextViewPlus postsPerDayTextView;

    @OnClick(R.id.frequency_sub_button)
    public void onReduceFrequencyButtonClicked() {
        onReduceFrequencyButtonClickedMethod();
    }

    @OnClick(R.id.frequency_add_button)
    public void onIncreaseFrequencyButtonClicked() {
        onIncreaseFrequencyButtonClickedMethod();
    }

    public void InitializePostingScheduleEditFragment(FrequencyResponse response, int Index, String inputDay, String Key, SubscriptionContext context) {
        frequencyResponse = response;
        dayIndex = Index;
        day = inputDay;
        dayKey = Key;
        FrequencyResponse.Profile fetchedProfile = frequencyResponse.getProfile();
        timings = fetchedProfile.getCompleteSchedule().get(dayIndex).getTimes();
        // The copy keeps unsaved edits out of the response, so closing without saving leaves that
        // day's times unchanged.
        updatedTimes = new ArrayList<>(fetchedProfile.getCompleteSchedule().get(dayIndex).getTimes());
        subscriptionContext = context;
    }

    @Override
    public PostingScheduleEditFragmentPresenter createPresenter(Bundle savedInstanceState) {
        return new PostingScheduleEditFragmentPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_posting_schedule_edit, container, false);
        // Binding must come before the setup calls, since each of them uses bound views.
        ButterKnife.bind(this, view);
        setupListView();
        setUpToolBar();
        setUpSliderValues();
        toolbarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        toolbarSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the save button stops a second tap while the request runs;
                // hideSaveProgress shows it again on failure.
                toolbarSaveBtn.setVisibility(View.INVISIBLE);
                saveProgressLoader.setVisibility(View.VISIBLE);
                getPresenter().updateTimings(frequencyResponse, dayIndex, updatedTimes, subscriptionContext);
                Synora.getInstance().getAnalyticsService().trackSaveCustomBestTime();
            }
        });
        return view;
    }

    public final void setUpToolBar() {
        toolbarDay.setText(day);
    }

    public final void initializeFrequencySlider() {
        updateFrequencySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, the number never shows below the minimum. For example, with a
                // minimum of 2, progress 1 displays 2.
                if (progress > seekbarMinValue)
                    frequencyTextView.setText(String.valueOf(progress));
                else
                    frequencyTextView.setText(String.valueOf(seekbarMinValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, progress at or below the minimum snaps back. For example, with a
                // minimum of 2, a release at 0 sets currentFrequency to 2 and moves the thumb to 2
                // before the value is stored and the list rebuilt.
                if (seekBar.getProgress() > seekbarMinValue)
                    currentFrequency = seekBar.getProgress();
                else {
                    currentFrequency = seekbarMinValue;
                    seekBar.setProgress(seekbarMinValue);
                }
                onFrequencyValueUpdated(currentFrequency);
                setupListView();
            }
        });
    }

    public final void setUpSliderValues() {
        setFrequencyMinValue(frequencyResponse.getCustomFrequencyData().getMinPossibleFrequency());
        setFrequencyMaxValue(frequencyResponse.getCustomFrequencyData().getMaxPossibleFrequency());
        String title = frequencyResponse.getCustomFrequencyData().getTitle();
        // The literal "selected day" in the title is replaced by the day label; for example,
        // "Posts on selected day" with day "Monday" becomes "Posts on Monday".
        sliderLayoutTitle.setText(title.replace("selected day", day));
        infoFrequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUp(frequencyResponse.getCustomFrequencyData().getDesc());
            }
        });
        // The frequency is looked up by dayKey, but the times were taken by dayIndex, so both must
        // refer to the same day.
        currentFrequency = frequencyResponse.getProfile().getCustomFrequencies().get(dayKey).getAsInt();
        setFrequency(currentFrequency);
        // The listener is attached after the first setProgress, so the initial value does not run
        // the drag handler.
        initializeFrequencySlider();
    }

    public final void setFrequency(int value) {
        frequencyTextView.setText(String.valueOf(value));
        updateFrequencySeekbar.setProgress(value);
        // The singular or plural label depends on the field, not on the argument; every caller
        // here sets currentFrequency first. A value of 1 gives POST_PER_DAY and 2 gives
        // POSTS_PER_DAY.
        if (currentFrequency > 1)
            postsPerDayTextView.setText(getString(R.string.POSTS_PER_DAY));
        else
            postsPerDayTextView.setText(getString(R.string.POST_PER_DAY));
    }

    public final void setFrequencyMinValue(int value) {
        frequencyMinValueTextView.setText(String.valueOf(value));
        seekbarMinValue = value;
    }

    public final void setFrequencyMaxValue(int value) {
        frequencyMaxValueTextView.setText(String.valueOf(value));
        updateFrequencySeekbar.setMax(value);
    }

    public void onIncreaseFrequencyButtonClickedMethod() {
        // The buttons step by one within seekbarMinValue to 50. The upper bound does not depend
        // on the seekbar's max.
        if (currentFrequency < 50) {
            currentFrequency = currentFrequency + 1;
            onFrequencyValueUpdated(currentFrequency);
            setupListView();
        }
    }

    public void onReduceFrequencyButtonClickedMethod() {
        // At the minimum nothing happens; for example, with min 1 and current 1, a tap leaves the
        // value at 1.
        if (currentFrequency > seekbarMinValue) {
            currentFrequency = currentFrequency - 1;
            onFrequencyValueUpdated(currentFrequency);
            setupListView();
        }
    }

    public final void onFrequencyValueUpdated(int updatedFrequency) {
        FrequencyResponse.Profile fetchedProfile = frequencyResponse.getProfile();
        // The value is written into the response itself, so the adapter built next and the request
        // sent on save both read the new frequency.
        fetchedProfile.getCustomFrequencies().addProperty(dayKey, updatedFrequency);
        setFrequency(updatedFrequency);
    }

    /**
     * Each call creates a new layout manager and adapter from the current response, which is how
     * frequency changes reach the list.
     */
    public final void setupListView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        postingListView.setLayoutManager(linearLayoutManager);
        postingListView.setOnScrollChangeListener(
                (View.OnScrollChangeListener) (view, i, i1, i2, i3) -> {
                    ((LinearLayoutManager) postingListView.getLayoutManager()).findFirstVisibleItemPosition();
                });
        postingScheduleListAdapter = new PostingScheduleListAdapter(getFragmentManager(), frequencyResponse, mode, dayIndex, subscriptionContext);
        postingListView.setAdapter(postingScheduleListAdapter);
    }

    public void updateCompleteSchedule(int completeSchedelIndex, int timingIndex, String newTiming) {
        // set replaces an existing entry and cannot add one, so timingIndex must be below the size
        // of the day's time list.
        updatedTimes.set(timingIndex, newTiming);
    }

    @Override
    public void close() {
        saveProgressLoader.setVisibility(View.INVISIBLE);
        getFragmentManager()
                .beginTransaction()
                .remove(getFragmentManager().findFragmentById(R.id.posting_schedule_edit))
                .show(getFragmentManager().findFragmentById(R.id.posting_schedule))
                .commit();
    }

    @Override
    public void hideSaveProgress() {
        // The save button comes back so the user can retry after an error.
        saveProgressLoader.setVisibility(View.INVISIBLE);
        toolbarSaveBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the message in a dialog with a single button that only dismisses it.
     */
    public final void showPopUp(String message) {
        new CFAlertDialog.Builder(getContext())
                .setMessage(message)
                .setTextGravity(Gravity.LEFT)
                .addButton(getString(R.string.GOT_IT), -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }
}
