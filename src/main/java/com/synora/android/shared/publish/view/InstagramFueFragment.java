/*
 * Runs a swipeable intro in a ViewPager: it builds three slides, hands them to an adapter and
 * draws a row of dot indicators under the pager. Page changes and slide button taps go to an
 * InstagramFuePresenter, which calls back through the View methods here to move the pager, add a
 * fourth slide, toggle the reminder banner, show the how-it-works dialog or close the flow. The
 * host activity is cast to InstagramFueCallback in onAttach and does the showing of dialogs and
 * the dismissal.
 */
package com.synora.android.shared.publish.view;

import android.app.Activity;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.MvpFragment;
import com.synora.android.shared.publish.model.InstagramFueSlide;
import com.synora.android.shared.publish.presenter.InstagramFuePresenter;
import com.synora.android.shared.publish.view.adapters.InstagramFueAdapter;
import com.synora.android.widget.newPopupDialogs.SingleButtonDialogFragment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class InstagramFueFragment extends MvpFragment<InstagramFuePresenter> implements ViewPager.OnPageChangeListener, InstagramFuePresenter.View {

    /**
     * Host activity's handler for closing the flow and showing dialogs; it stays null if the
     * activity does not implement InstagramFueCallback.
     */
    private InstagramFueCallback callback;

    /**
     * Assigned only in createPresenter; the slide button listener, page callbacks and reminder
     * click all call through it.
     */
    private InstagramFuePresenter presenter;

    @Bind(R.id.instagram_fue_viewpager)
    protected ViewPager instagramFueViewPager;

    @Bind(R.id.instagram_page_indicator_layout)
    protected LinearLayout instagramPageIndicatorLayout;

    @Bind(R.id.reminder_notification_container)
    protected FrameLayout reminderNotificationContainer;

    /**
     * One dot per possible slide, built in setPageIndicators and indexed by pager position in
     * onPageSelected.
     */
    private List<ImageView> pageIndicators;

    /**
     * Last position reported to onPageSelected, checked in onPageScrolled.
     */
    private int currentPageIndex;

    private List<InstagramFueSlide> slides = new ArrayList<>();
    /**
     * True from the first drag until the next scroll state change.
     */
    private boolean scrollStarted;

    private InstagramFueAdapter instagramFueAdapter;

    public static InstagramFueFragment newInstance() {
        return new InstagramFueFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_instagram_fue_dialog, container, false);

        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared first so that creating the view again does not append the three slides a second
        // time.
        slides.clear();
        slides.add(new InstagramFueSlide
                .Builder(R.drawable.icn_instagram_fue_1,
                getString(R.string.instagram_fue_header_text_1),
                getString(R.string.instagram_fue_message_text_1))
                .build());

        slides.add(new InstagramFueSlide
                .Builder(R.drawable.icn_instagram_fue_2,
                getString(R.string.instagram_fue_header_text_2),
                getString(R.string.instagram_fue_message_text_2))
                .build());

        // Only the third slide gets actions: its primary button sends a text reminder and its
        // secondary button opens the how-it-works dialog.
        slides.add(new InstagramFueSlide
                .Builder(R.drawable.icn_instagram_fue_3,
                getString(R.string.instagram_fue_header_text_3),
                getString(R.string.instagram_fue_message_text_3))
                .primaryAction(InstagramFueSlide.Action.SEND_TEXT_REMINDER)
                .secondaryCtaText(getString(R.string.instagram_fue_know_more_cta))
                .secondaryAction(InstagramFueSlide.Action.SHOW_HOW_IT_WORKS)
                .build());

        instagramFueAdapter = new InstagramFueAdapter(slides, getActivity().getApplicationContext(), new InstagramFueAdapter.OnClickListener() {
            @Override
            public void onClick(InstagramFueSlide.Action action) {
                // Every slide button tap is handed to the presenter, which decides what the view
                // does next.
                presenter.performAction(action);
            }
        });

        // Keeps every slide built so far attached as a page instead of dropping those off screen;
        // with three slides the limit is 3.
        instagramFueViewPager.setOffscreenPageLimit(slides.size());

        // Indicators exist before the listener and adapter are set, since onPageSelected indexes
        // into pageIndicators.
        setPageIndicators();

        instagramFueViewPager.addOnPageChangeListener(this);
        instagramFueViewPager.setAdapter(instagramFueAdapter);

        // The first page is reported to the presenter by hand so it starts in the page-0 state.
        presenter.onViewpagerPageSelected(0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws ClassCastException when the host does not implement InstagramFueCallback; the
            // error is logged and callback is left null.
            callback = (InstagramFueCallback) activity;
        } catch (ClassCastException e) {
            Timber.e(e, "Activity must implement InstagramFueCallback");
        }
    }

    @Override
    protected InstagramFuePresenter createPresenter(Bundle savedInstanceState) {
        presenter = new InstagramFuePresenter();
        return presenter;
    }

    @Override
    public InstagramFuePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes only while the pager sits at index 2, that page is the current one and it is the
        // last slide. With the three initial slides, size 3 equals 2 + 1, so the primary button
        // fades in on each scroll callback; after addFinalSlide the size is 4 and the check fails.
        if(position == 2 && position == currentPageIndex && slides.size() == position + 1) {
            Timber.d("Is going to right");

            Animation primaryCtaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            instagramFueAdapter.animatePrimaryCta(primaryCtaAnimation);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPageIndex = position;

        presenter.onViewpagerPageSelected(position);

        // Every dot is reset to unfilled, then the selected one is filled; the loop runs to the
        // adapter's count, which the fixed four dots cover.
        for(int i = 0; i < instagramFueAdapter.getCount(); i++) {
            pageIndicators.get(i).setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.ic_page_indicator_unfilled));
        }

        pageIndicators.get(position).setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.ic_page_indicator_filled));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // The flag is set on the first drag report; any other state, or a second drag report,
        // clears it.
        if (!scrollStarted && state == ViewPager.SCROLL_STATE_DRAGGING) {
            scrollStarted = true;
        } else {
            scrollStarted = false;

        }
    }

    @Override
    public void goToNextPage() {
        // Animated step forward by one; past the last page ViewPager clamps the index, so the
        // current item stays.
        instagramFueViewPager.setCurrentItem(instagramFueViewPager.getCurrentItem() + 1, true);
    }

    @Override
    public void showHowItWorksDialog() {
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(
                getString(R.string.instagram_fue_dialog_heading_how_it_works),
                getString(R.string.instagram_fue_dialog_msg_how_it_works),
                getResources().getString(R.string.instagram_fue_dialog_btn_text_okay),
                R.drawable.instagram_fue_dialog_image);

        // The button closes the dialog; nothing is done when it is dismissed.
        singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment fragment) {
                fragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment fragment) {
            }
        });

        // The host activity displays the dialog, so this needs callback to have been set in
        // onAttach.
        callback.showDialog(singleButtonDialogFragment);
    }

    @Override
    public void showNotification() {
        // Showing the reminder banner disables the slides' primary button; hideNotification
        // reverses both steps.
        reminderNotificationContainer.setVisibility(View.VISIBLE);
        instagramFueAdapter.disablePrimaryCta();
    }

    @Override
    public void hideNotification() {
        instagramFueAdapter.enablePrimaryCta();
        reminderNotificationContainer.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        callback.dismiss();
    }

    @Override
    public void addFinalSlide() {
        // Slides start at three from onViewCreated, so the fourth is added only on the first call;
        // later calls skip straight to advancing.
        if(slides.size() < 4) {
            InstagramFueSlide instagramFueSlide = new InstagramFueSlide
                    .Builder(R.drawable.icn_instagram_fue_4,
                    getString(R.string.instagram_fue_final_page_header_text),
                    getString(R.string.instagram_fue_final_page_message_text))
                    .primaryAction(InstagramFueSlide.Action.DISMISS)
                    .secondaryCtaText(getString(R.string.instagram_fue_know_more_cta))
                    .secondaryAction(InstagramFueSlide.Action.SHOW_HOW_IT_WORKS)
                    .build();

            slides.add(instagramFueSlide);

            // Tells the pager's adapter the slide count changed so the new page can be shown.
            instagramFueAdapter.notifyDataSetChanged();
        }

        // Advancing is left to the presenter's GO_NEXT handling, which runs whether or not a slide
        // was added.
        presenter.performAction(InstagramFueSlide.Action.GO_NEXT);
    }

    /**
     * Implemented by the host activity, which the fragment relies on to close the flow and display
     * dialogs.
     */
    public interface InstagramFueCallback {
        void dismiss();
        void showDialog(SingleButtonDialogFragment dialogFragment);
    }

    private void setPageIndicators() {
        pageIndicators = new ArrayList<>();

        // Four dots are made whatever the current slide count, so the slide added by addFinalSlide
        // already has one; each dot gets the same left and right margin.
        for (int i = 0; i < 4; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.ic_page_indicator_unfilled));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.page_indicator_margin), 0, (int) getResources().getDimension(R.dimen.page_indicator_margin), 0);
            pageIndicators.add(imageView);
            instagramPageIndicatorLayout.addView(imageView, layoutParams);
        }

        // The first dot starts filled to match page 0.
        pageIndicators.get(0).setImageDrawable(ContextCompat.getDrawable(Synora.getInstance(), R.drawable.ic_page_indicator_filled));
    }

    /**
     * A tap on the reminder banner view is forwarded to the presenter.
     */
    @OnClick(2131624377)
    protected void onInstagramReminderNotificationClicked() {
        presenter.onInstagramReminderNotificationClicked();
    }
}
