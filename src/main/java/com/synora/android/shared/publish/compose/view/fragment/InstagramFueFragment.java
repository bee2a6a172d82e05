/*
 * Shows a horizontally paging carousel of Instagram onboarding slides with a row of dot indicators
 * that tracks the page fully in view. Each slide button sends its Action to the presenter, and the
 * presenter drives the screen back through the View methods: advancing, appending the final slide,
 * showing the explanation dialog, toggling the reminder notification and closing. Slides, adapter,
 * indicators and the snapping list are set up in onViewCreated, and a fourth slide can be appended
 * later. The hosting activity is captured in onAttach as InstagramFueCallback and used to display
 * dialogs and to close the flow.
 */
package com.synora.android.shared.publish.compose.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.publish.compose.model.InstagramFueSlide;
import com.synora.android.shared.publish.compose.presenter.InstagramFuePresenter;
import com.synora.android.shared.publish.compose.view.adapter.InstagramFueRecyclerAdapter;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class InstagramFueFragment extends BaseFragment<InstagramFuePresenter> implements InstagramFuePresenter.View {

    @BindView(R.id.rv_instagram_fue)
    public RecyclerView rvInstagramFue;

    @BindView(R.id.instagram_fue_page_indicator_layout)
    public LinearLayout instagramPageIndicatorLayout;

    @BindView(R.id.instagram_reminder_notification_container)
    public FrameLayout reminderNotificationContainer;

    /**
     * Handed to the adapter's constructor; addFinalSlide appends to this list and then calls
     * notifyDataSetChanged so the carousel picks up the extra slide.
     */
    public List<InstagramFueSlide> slides = new ArrayList<>();
    public InstagramFueRecyclerAdapter instagramFueAdapter;
    /**
     * Built by setPageIndicators with a fixed four entries and indexed by adapter position in the
     * scroll listener.
     */
    public List<ImageView> pageIndicators;

    /**
     * Assigned in onAttach; if the activity does not implement the interface, the cast failure is
     * only logged and this field stays unassigned.
     */
    public InstagramFueCallback callback;

    public static InstagramFueFragment newInstance() {
        return new InstagramFueFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_instagram_fue, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //add slides
        slides.clear();
        // The list is cleared just before this, because the field outlives the view: when the view
        // is recreated, rebuilding starts from three slides instead of appending duplicates. Only
        // the third slide sets explicit primary and secondary actions.
        slides.add(new InstagramFueSlide.Builder(
                R.drawable.instagram_reminder_two,
                getString(R.string.YAY_ITS_OUR_FIRST_INSTAGRAM_POST_TOGETHER),
                getString(R.string.LETS_GO)).build());

        slides.add(new InstagramFueSlide.Builder(
                R.drawable.instagram_reminder_three, getString(R.string.POSTING_ON_INSTAGRAM_IS_A_LITTLE_BIT_DIFFERENT),
                getString(R.string.SHOW_ME)).build());

        slides.add(new InstagramFueSlide.Builder(
                R.drawable.instagram_reminder_four,
                getString(R.string.SCHEDULE_YOUR_IMAGES_AND_ILL_REMIND_YOU_WHEN_ITS_TIME_TO_POST),
                getString(R.string.LETS_SEE_A_TEST_REMINDER))
                .primaryAction(InstagramFueSlide.Action.SEND_TEXT_REMINDER)
                .secondaryCtaText(getString(R.string.WHY_CANT_YOU_POST_FOR_ME)).secondaryAction(InstagramFueSlide.Action.SHOW_HOW_IT_WORKS).build());

        // The adapter passes the tapped button's Action straight to the presenter; the fragment
        // does not interpret actions itself.
        instagramFueAdapter = new InstagramFueRecyclerAdapter(this.slides, new InstagramFueRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(InstagramFueSlide.Action action) {
                getPresenter().performAction(action);
            }
        });

        // Indicators must exist before the scroll listener is added, since onScrolled indexes
        // pageIndicators directly.
        setPageIndicators();

        rvInstagramFue.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While two slides are partly on screen, no item may be fully visible, which gives
                // NO_POSITION, so indicators change only once a page has settled fully into view.
                int currentPosition = ((LinearLayoutManager) rvInstagramFue.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                if (currentPosition != RecyclerView.NO_POSITION) {

                    // Runs on every scroll callback that has a fully visible page, so the
                    // presenter can receive the same position many times in a row.
                    getPresenter().onViewpagerPageSelected(currentPosition);

                    // Resets every dot to the plain drawable and then highlights the current one;
                    // for example, settling on page 1 resets dots 0 through 3 and marks index 1.
                    for (int i = 0; i < instagramFueAdapter.getItemCount(); i++) {
                        pageIndicators.get(i).setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.viewpager_page_indicator));
                    }
                    pageIndicators.get(currentPosition).setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.viewpager_current_page_indicator));
                }
            }
        });

        // A horizontal LinearLayoutManager plus PagerSnapHelper makes the RecyclerView act like a
        // view pager, settling on one slide after each fling.
        rvInstagramFue.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvInstagramFue);
        rvInstagramFue.setAdapter(instagramFueAdapter);

        // on entry we are in a position 0
        getPresenter().onViewpagerPageSelected(0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The failed cast is logged instead of rethrown, so the fragment still attaches.
        try {
            callback = (InstagramFueCallback) activity;
        } catch (ClassCastException e) {
            Timber.e(e, "Activity must implement InstagramFueCallback");
        }
    }

    @Override
    public InstagramFuePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return new InstagramFuePresenter();
    }

    @Override
    public void goToNextPage() {
        // Moves one page past the page that is currently fully visible; for example, from position
        // 2 it smooth-scrolls to position 3.
        int currentPosition = ((LinearLayoutManager) rvInstagramFue.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        rvInstagramFue.smoothScrollToPosition(currentPosition + 1);
    }

    @Override
    public void showHowItWorksDialog() {
        // A one-button dialog whose button just dismisses it. The dismiss callback does nothing,
        // and the hosting activity displays the dialog through callback.showDialog.
        SingleButtonDialogFragment dialog = SingleButtonDialogFragment.getInstance(
                getString(R.string.I_CANT_POST_FOR_YOU),
                getString(R.string.INSTAGRAM_DOESNT_ALLOW_ME_OR_ANY_APP_TO_POST_DIRECTLY_FOR_YOU),
                getResources().getString(R.string.ALRIGHT),
                R.drawable.v2_dialog_button_blue_solid_drawable);

        dialog.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment dialog) {
            }
        });

        callback.showDialog(dialog);
    }

    @Override
    public void showNotification() {
        // Taps on the notification inside this container go to the presenter through
        // onInstagramReminderNotificationClicked.
        reminderNotificationContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNotification() {
        reminderNotificationContainer.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        callback.dismiss();
    }

    @Override
    public void addFinalSlide() {
        // The three initial slides plus this one make four, matching the indicator count. On the
        // first call, size 3 passes the check, the slide is added and the adapter is notified; on
        // any later call, size 4 skips the add, but the GO_NEXT action still runs.
        if (slides.size() < 4) {
            InstagramFueSlide newInstagramFueSlide = new InstagramFueSlide.Builder(R.drawable.instagram_reminder_five,
                    getString(R.string.ILL_PREPARE_EVERYTHING_FOR_YOU_TO_POST_TO_INSTAGRAM),
                    getString(R.string.AWESOME_PING_ME_THEN))
                    .primaryAction(InstagramFueSlide.Action.DISMISS)
                    .secondaryCtaText(getString(R.string.WHY_CANT_YOU_POST_FOR_ME))
                    .secondaryAction(InstagramFueSlide.Action.SHOW_HOW_IT_WORKS)
                    .build();
            slides.add(newInstagramFueSlide);
            instagramFueAdapter.notifyDataSetChanged();
        }
        // The advance goes through the presenter as a GO_NEXT action and happens after the adapter
        // has been notified, so the appended slide is already part of the adapter's data.
        getPresenter().performAction(InstagramFueSlide.Action.GO_NEXT);
    }

    /**
     * Creates four dots up front, one more than the initial slides, so the final slide has an
     * indicator before it exists, and then marks dot 0 as current. A new list is made on each
     * call, and each view creation inflates a fresh indicator layout, so dots do not pile up.
     */
    public final void setPageIndicators() {
        pageIndicators = new ArrayList<>();
        // one indicator per slide, including the final slide added later
        for (int i = 0; i < 4; i++) {
            ImageView pageIndicator = new ImageView(getContext());
            pageIndicator.setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.viewpager_page_indicator));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Equal left and right margins of screen_dimen_three; getDimension returns pixels as a
            // float, which the int cast truncates.
            params.setMargins((int) getResources().getDimension(R.dimen.screen_dimen_three), 0, (int) getResources().getDimension(R.dimen.screen_dimen_three), 0);
            pageIndicators.add(pageIndicator);
            instagramPageIndicatorLayout.addView(pageIndicator, params);
        }

        //set first indicator as selected
        pageIndicators.get(0).setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.viewpager_current_page_indicator));
    }

    /**
     * Forwards taps on the reminder notification to the presenter.
     */
    @OnClick(R.id.instagram_reminder_notification)
    public void onInstagramReminderNotificationClicked() {
        getPresenter().onInstagramReminderNotificationClicked();
    }

    /**
     * Contract the hosting activity must implement: it displays dialogs built here and closes the
     * onboarding flow.
     */
    public interface InstagramFueCallback {
        void showDialog(SingleButtonDialogFragment dialog);

        void dismiss();
    }
}
