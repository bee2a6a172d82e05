/*
 * A FrameLayout that shows hashtag or mention suggestions in a bottom sheet and passes incoming
 * lists to a presenter it creates itself. Callers hand data to renderHashtags or renderMentions.
 * The presenter reaches back through the View methods showHashtags, showMentions and
 * removeHashtagFromList, which fill one shared RecyclerView with the matching adapter. The
 * presenter is attached and detached with the window, and the BottomSheetBehavior is fetched on
 * attach, so the show and close methods need the view to have been attached first. Each pick goes
 * to the caller's listener and then to the presenter.
 */
package com.synora.android.shared.publish.view;

import android.content.Context;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.publish.adapters.HashtagsAdapter;
import com.synora.android.shared.publish.adapters.MentionsAdapter;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.presenter.SuggestionsBottomSheetPresenter;
import com.synora.android.v1.mentions.MentionUserVo;

import java.util.List;

public class SuggestionsBottomSheetView extends FrameLayout implements SuggestionsBottomSheetPresenter.View {

    @Bind(R.id.suggestions_container)
    protected FrameLayout suggestionsContainer;

    @Bind(R.id.suggestions_recycler_view)
    protected RecyclerView suggestionsRecyclerView;

    @Bind(R.id.suggestions_loader)
    protected FrameLayout suggestionsLoader;

    /**
     * Assigned only in onAttachedToWindow, so it is null until the first attach.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    private OnMentionPickedListener onMentionPickedListener;

    private OnHashtagPickedListener onHashtagPickedListener;

    /**
     * Both adapters are built on first show and kept for the life of the view, so switching
     * between hashtags and mentions reuses them instead of rebuilding.
     */
    private HashtagsAdapter hashtagsAdapter;

    private MentionsAdapter mentionsAdapter;

    private SuggestionsBottomSheetPresenter presenter;

    public SuggestionsBottomSheetView(Context context) {
        super(context);
        initializeView();
    }

    public SuggestionsBottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    /**
     * Both constructors run this. Inflating into this places the layout under the FrameLayout, and
     * bind must follow inflation because it looks the views up by id.
     */
    private void initializeView() {
        inflate(getContext(), R.layout.view_suggestions_bottom_sheet, this);
        ButterKnife.bind(this);

        // Presenter
        presenter = new SuggestionsBottomSheetPresenter();
    }

    public void setOnHashtagPickedListener(OnHashtagPickedListener onHashtagPickedListener) {
        this.onHashtagPickedListener = onHashtagPickedListener;
    }

    public void setOnMentionPickedListener(OnMentionPickedListener onMentionPickedListener) {
        this.onMentionPickedListener = onMentionPickedListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Presenter
        presenter.attachView(this);

        // Bottom sheet behaviour
        bottomSheetBehavior = BottomSheetBehavior.from(this);
        bottomSheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(
                R.dimen.default_padding_minus_8dp
        ));
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // As soon as the user starts to drag, the state is forced back to expanded, so the
                // sheet cannot be pulled down to its peek height or hidden by hand.
                if (newState == BottomSheetBehavior.STATE_DRAGGING)
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Do nothing.
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching comes before the superclass call, the reverse of attach, which runs after
        // super.onAttachedToWindow.
        presenter.detachView();

        super.onDetachedFromWindow();
    }

    public void renderHashtags(List<Hashtag> hashtagSuggestions) {
        // Only forwards the list. Drawing happens in showHashtags, which is part of the
        // presenter's View contract.
        presenter.onHashtagsRecieved(hashtagSuggestions);
    }

    public void renderMentions(List<MentionUserVo> mentionSuggestions) {
        presenter.onMentionsRecieved(mentionSuggestions);
    }

    @Override
    public void showHashtags(List<Hashtag> hashtagSuggestions) {
        // Hides the loader, expands the sheet and makes it non-hideable so a swipe cannot dismiss
        // it while suggestions show; close() turns hideable back on.
        suggestionsLoader.setVisibility(View.GONE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setHideable(false);

        // The list from the first call seeds the adapter. Later calls keep the adapter and pass
        // new lists through refreshData below.
        if (hashtagsAdapter == null) {
            hashtagsAdapter = new HashtagsAdapter(
                    hashtagSuggestions,
                    new HashtagsAdapter.OnClickListener() {
                        @Override
                        public void onClick(Hashtag hashtag) {
                            // The caller's listener is told first, then the presenter. The
                            // listener must be set before the first click.
                            onHashtagPickedListener.onHashtagPicked(hashtag);
                            presenter.onHashtagPicked(hashtag);
                        }
                    }
            );
        }

        // If the recycler already shows hashtags, refreshing the data is enough. Otherwise, on
        // first show or after mentions were shown, a fresh vertical layout manager with
        // auto-measure is installed and the adapter swapped in, so the list height follows its
        // contents.
        if (suggestionsRecyclerView.getAdapter() instanceof HashtagsAdapter) {
            hashtagsAdapter.refreshData(hashtagSuggestions);
        } else {
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    getContext(),
                    LinearLayoutManager.VERTICAL,
                    false
            );
            linearLayoutManager.setAutoMeasureEnabled(true);
            suggestionsRecyclerView.setLayoutManager(linearLayoutManager);
            hashtagsAdapter.refreshData(hashtagSuggestions);
            suggestionsRecyclerView.setAdapter(hashtagsAdapter);
        }
    }

    @Override
    public void removeHashtagFromList(Hashtag hashtag) {
        // Needs showHashtags to have run at least once, since hashtagsAdapter is created there.
        hashtagsAdapter.removeHashtag(hashtag);
    }

    @Override
    public void showMentions(List<MentionUserVo> mentionSuggestions) {
        suggestionsLoader.setVisibility(View.GONE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setHideable(false);

        if (mentionsAdapter == null) {
            mentionsAdapter = new MentionsAdapter(
                    mentionSuggestions,
                    new MentionsAdapter.OnClickListener() {
                        @Override
                        public void onClick(MentionUserVo mentionUserVo) {
                            onMentionPickedListener.onMentionPicked(mentionUserVo);
                            presenter.onMentionPicked(mentionUserVo);
                        }
                    }
            );
        }

        // Same swap as for hashtags: refresh only when the mentions adapter is already installed,
        // otherwise install a new layout manager and switch adapters.
        if (suggestionsRecyclerView.getAdapter() instanceof MentionsAdapter) {
            mentionsAdapter.refreshData(mentionSuggestions);
        } else {
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    getContext(),
                    LinearLayoutManager.VERTICAL,
                    false
            );
            linearLayoutManager.setAutoMeasureEnabled(true);
            suggestionsRecyclerView.setLayoutManager(linearLayoutManager);
            mentionsAdapter.refreshData(mentionSuggestions);
            suggestionsRecyclerView.setAdapter(mentionsAdapter);
        }
    }

    /**
     * Changes only the loader overlay and leaves the sheet state and the list as they are.
     */
    public void showLoadingState() {
        suggestionsLoader.setVisibility(View.VISIBLE);
    }

    public void hideLoadingState() {
        suggestionsLoader.setVisibility(View.GONE);
    }

    public void close() {
        // Hideable goes on first because BottomSheetBehavior honours STATE_HIDDEN only on a
        // hideable sheet. The next showHashtags or showMentions sets it back to false.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public interface OnHashtagPickedListener {

        void onHashtagPicked(Hashtag hashtag);
    }

    public interface OnMentionPickedListener {

        void onMentionPicked(MentionUserVo mentionUserVo);
    }
}
