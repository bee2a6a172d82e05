/*
 * A bottom sheet that lists hashtag or mention suggestions in one shared RecyclerView, with a
 * loader overlay. renderHashtags and renderMentions hand the lists to the presenter. The view
 * implements the presenter's View interface through showHashtags, showMentions and
 * removeHashtagFromList. The sheet behavior is looked up and the presenter attached when the view
 * joins the window, so the show methods and close need the view attached first.
 */
package com.synora.android.shared.publish.core.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.synora.android.R;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.core.view.widget.adapter.HashtagsAdapter;
import com.synora.android.shared.publish.core.view.widget.adapter.MentionsAdapter;
import com.synora.android.shared.publish.core.view.widget.presenter.SuggestionsBottomSheetPresenter;
import com.synora.android.v1.mentions.MentionUserVo;

import java.util.List;

public class SuggestionsBottomSheetView extends FrameLayout implements SuggestionsBottomSheetPresenter.View {

    @BindView(R.id.suggestions_container)
    FrameLayout suggestionsContainer;
    @BindView(R.id.suggestions_recycler_view)
    RecyclerView suggestionsRecyclerView;
    @BindView(R.id.suggestions_loader)
    FrameLayout suggestionsLoader;

    /**
     * Null until onAttachedToWindow runs.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    private OnHashtagPickedListener onHashtagPickedListener;
    private OnMentionPickedListener onMentionPickedListener;
    private SuggestionsBottomSheetPresenter presenter;

    /**
     * Each is created on the first matching show call and reused afterwards. Its constructor gets
     * that first list; later lists go through refreshData.
     */
    private HashtagsAdapter hashtagsAdapter;
    private MentionsAdapter mentionsAdapter;

    public SuggestionsBottomSheetView(Context context) {
        super(context);
        initializeView();
    }

    public SuggestionsBottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    /**
     * Both constructors end here: the layout is inflated into this frame, the fields are bound and
     * a presenter is created, to be attached later.
     */
    private void initializeView() {
        inflate(getContext(), R.layout.suggestions_bottom_sheet, this);
        ButterKnife.bind(this);
        presenter = new SuggestionsBottomSheetPresenter();
    }

    public void setOnHashtagPickedListener(OnHashtagPickedListener onHashtagPickedListener) {
        this.onHashtagPickedListener = onHashtagPickedListener;
    }

    public void setOnMentionPickedListener(OnMentionPickedListener onMentionPickedListener) {
        this.onMentionPickedListener = onMentionPickedListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.attachView(this);
        // BottomSheetBehavior.from throws unless this view sits in a CoordinatorLayout with a
        // bottom sheet behavior.
        bottomSheetBehavior = BottomSheetBehavior.from(this);
        bottomSheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.mentions_bottom_sheet_height));
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Any drag is turned straight into the expanded state, so the user cannot drag the
                // sheet down.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onSlide(View bottomSheet, float arg1) { }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Pairs with attachView in onAttachedToWindow, so a view that is attached again gets the
        // presenter back.
        presenter.detachView();
        super.onDetachedFromWindow();
    }

    /**
     * Only forwards to the presenter; nothing is drawn here.
     */
    public void renderHashtags(List<Hashtag> validHashtags) {
        presenter.onHashtagsRecieved(validHashtags);
    }

    public void renderMentions(List<MentionUserVo>mentionUserVos) {
        presenter.onMentionsRecieved(mentionUserVos);
    }

    /**
     *  View callbacks
     */
    @Override
    public void showHashtags(List<Hashtag> validHashtags) {
        // Hides the loader, expands the sheet and makes it non-hideable while suggestions are
        // shown.
        suggestionsLoader.setVisibility(View.GONE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setHideable(false);

        if(hashtagsAdapter == null) {
            // A pick notifies the caller's listener first, then the presenter; the listener must
            // be set before the user picks.
            hashtagsAdapter = new HashtagsAdapter(validHashtags, hashtag -> {
                onHashtagPickedListener.onHashtagPicked(hashtag);
                presenter.onHashtagPicked(hashtag);
            });
        }

        // The RecyclerView is shared with mentions. If it already holds the hashtags adapter, only
        // the data changes; otherwise a new vertical layout manager is set and the adapter swapped
        // in.
        if (suggestionsRecyclerView.getAdapter() instanceof HashtagsAdapter) {
            hashtagsAdapter.refreshData(validHashtags);
        }
        else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            suggestionsRecyclerView.setLayoutManager(layoutManager);
            hashtagsAdapter.refreshData(validHashtags);
            suggestionsRecyclerView.setAdapter(hashtagsAdapter);
        }
    }

    @Override
    public void removeHashtagFromList(Hashtag hashtag) {
        // Needs showHashtags to have run first, since hashtagsAdapter is created there.
        hashtagsAdapter.removeHashtag(hashtag);
    }

    @Override
    public void showMentions(List<MentionUserVo> mentionUserVos) {
        suggestionsLoader.setVisibility(View.GONE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setHideable(false);

        if(mentionsAdapter == null) {
            mentionsAdapter = new MentionsAdapter(mentionUserVos, vo -> {
                onMentionPickedListener.onMentionPicked(vo);
                presenter.onMentionPicked(vo);
            });
        }

        // Same swap rule as for hashtags, with the two adapters' roles reversed.
        if (suggestionsRecyclerView.getAdapter() instanceof MentionsAdapter) {
            mentionsAdapter.refreshData(mentionUserVos);
        }
        else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            suggestionsRecyclerView.setLayoutManager(layoutManager);
            mentionsAdapter.refreshData(mentionUserVos);
            suggestionsRecyclerView.setAdapter(mentionsAdapter);
        }
    }

    public void showLoadingState() {
        suggestionsLoader.setVisibility(View.VISIBLE);
    }

    public void hideLoadingState() {
        suggestionsLoader.setVisibility(View.GONE);
    }

    /**
     * Lets the sheet be hidden again and drops it to the peek height set in onAttachedToWindow.
     */
    public void close() {
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Listeners
     */
    public interface OnHashtagPickedListener {
        void onHashtagPicked(Hashtag hashtag);
    }

    public interface OnMentionPickedListener {
        void onMentionPicked(MentionUserVo mentionUserVo);
    }
}
