/*
 * Shows a post's caption for editing as the view half of a ReviewCaptionPresenter. Each edit in
 * the caption box is reported to the presenter, and the presenter calls back to highlight URLs,
 * mentions and hashtags, mark text past the length limit, switch the main button's look, show link
 * previews and fill a bottom sheet with hashtag or mention suggestions. The post and the
 * validation rule arrive as serialized arguments from newInstance, and createPresenter requires
 * both. The host activity must implement ReviewTextCallback, which receives the finished review
 * and the opening and closing of the secondary toolbar. onCreateView binds the views before
 * initialize attaches the text watcher and mention helper, and that order must hold.
 */
package com.synora.android.shared.publish.review.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.core.view.MvpFragment;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.model.ValidationSchema;
import com.synora.android.shared.publish.review.ui.ReviewTextCallback;
import com.synora.android.shared.publish.review.ui.presenter.ReviewCaptionPresenter;
import com.synora.android.shared.publish.view.SuggestionsBottomSheetView;
import com.synora.android.shared.takeoff.twitter.textHelper.Extractor;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class ReviewCaptionFragment extends MvpFragment implements ReviewCaptionPresenter.View {
    @Bind(R.id.post_caption)
    protected MentionEditText postCaptionView;

    @Bind(R.id.error_message)
    protected TextViewPlus errorMessageView;

    @Bind(R.id.review_main_cta_container)
    protected FrameLayout reviewMainCtaContainer;

    @Bind(R.id.review_main_cta)
    protected CardView reviewMainCta;

    @Bind(R.id.review_main_cta_text)
    protected TextViewPlus reviewMainCtaText;

    @Bind(R.id.review_caption_character_count)
    protected TextViewPlus captionCharacterCount;

    @Bind(R.id.suggestions_bottom_sheet_view)
    protected SuggestionsBottomSheetView suggestionsBottomSheetView;

    @Bind(R.id.scroll_view)
    protected ScrollView scrollView;

    @Bind(R.id.caption_container)
    protected RelativeLayout captionContainer;

    @Bind(R.id.secondary_toolbar)
    protected RelativeLayout secondaryToolbar;

    @Bind(R.id.secondary_toolbar_title)
    protected TextViewPlus secondaryToolbarTitle;

    @Bind(R.id.suggestions_count)
    protected TextViewPlus suggestionsCount;

    @Bind(R.id.post_link_preview)
    protected FrameLayout postLinkPreview;

    @Bind(R.id.post_link_preview_collapsed)
    protected LinearLayout postLinkPreviewCollapsed;

    @Bind(R.id.post_link_url_alternate)
    protected TextViewPlus postLinkUrlAlternate;

    @Bind(R.id.post_link_image)
    protected ImageView postLinkImage;

    @Bind(R.id.post_link_data_container)
    protected LinearLayout postLinkDataContainer;

    @Bind(R.id.post_link_title)
    protected TextViewPlus postLinkTitle;

    @Bind(R.id.post_link_url)
    protected TextViewPlus postLinkUrl;

    /**
     * Set in initialize from MentionHelper.getInstance using postCaptionView. It is null until
     * onCreateView has run, so setUserAccountForMentions and updateMentionPriority depend on the
     * view existing.
     */
    private MentionHelper mentionHelper;

    /**
     * Holds the host activity, cast in onAttach. It receives completeCurrentReview and the
     * secondary toolbar open and close events.
     */
    private ReviewTextCallback callback;

    /**
     * Set in createPresenter. The text watcher, the mention listener and the pick listeners all
     * dereference it, so it must exist before the first edit.
     */
    private ReviewCaptionPresenter presenter;

    /**
     * Kept in a field so that updateTextHighlight can detach it while replacing the text.
     * Otherwise the highlight's own setText would be reported as an edit and start a new debounce.
     */
    private TextWatcher postCaptionTextWatcher;

    /**
     * Holds the pending debounce for afterPostCaptionUpdated. A new Timer is made for each
     * non-blank edit, and the previous one is cancelled as the next edit begins.
     */
    private Timer timer;

    /**
     * Stores both values under the keys post and rule, which createPresenter reads back. Both
     * types must be Serializable for putSerializable to accept them.
     */
    public static ReviewCaptionFragment newInstance(PublishPost post, ValidationSchema.Rule rule) {
        ReviewCaptionFragment fragment = new ReviewCaptionFragment();

        Bundle args = new Bundle();
        args.putSerializable("post", post);
        args.putSerializable("rule", rule);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host activity that does not implement ReviewTextCallback fails here at attach time,
        // with a message naming the context. Without this check it would fail later at the first
        // callback.
        try {
            this.callback = (ReviewTextCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ReviewTextCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.post_review_caption_fragment, container, false);
        // Views must be bound before initialize, because initialize attaches listeners to
        // postCaptionView.
        ButterKnife.bind(this, view);
        initialize();
        // Keeps the soft keyboard hidden when this window first gains focus rather than opening it
        // for the caption box.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return view;
    }

    private void initialize() {

        postCaptionTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
                // Cancelling a Timer discards its waiting task. As a result, only the last edit in
                // a quick burst keeps a scheduled afterPostCaptionUpdated call.
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every keystroke reaches the presenter at once with the full text. Only the call
                // scheduled in afterTextChanged waits for a pause.
                presenter.onPostCaptionUpdated(postCaptionView.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Debounce: notify the presenter once typing pauses
                if (postCaptionView.getText().toString().trim().length() > 0) {

                    // Example: typing a, b and c 200 ms apart cancels the first two timers, so
                    // afterPostCaptionUpdated runs once, 600 ms after c, with the text "abc".
                    // Blank or whitespace-only text schedules nothing, and the previous timer has
                    // already been cancelled. The task runs on the Timer's background thread, not
                    // the UI thread.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            presenter.afterPostCaptionUpdated(postCaptionView.getText().toString());
                        }
                    }, 600);
                }
            }
        };

        postCaptionView.addTextChangedListener(postCaptionTextWatcher);

        // The listener only relays mention loading, results and visibility changes to the
        // presenter, which then decides what the view shows.
        mentionHelper = MentionHelper.getInstance(postCaptionView, getContext(), new MentionHelper.MentionListener() {
            @Override
            public void setMentionsFromDB(ArrayList<MentionUserVo> mentionsList) {
                presenter.onMentionsFetched(mentionsList);
            }

            @Override
            public void makeMentionsVisible() {
                presenter.onMakeMentionsVisible();
            }

            @Override
            public void makeMentionsInvisible() {
                presenter.onMakeMentionsInvisible();
            }

            @Override
            public void loadingMentionsStarted() {
                presenter.onLoadingMentionsStarted();
            }

            @Override
            public void loadingMentionsFailed() {
                presenter.onLoadingMentionsFailed();
            }
        }, false);
    }

    @Override
    protected MvpPresenter createPresenter(Bundle savedInstanceState) {
        // A fragment created without newInstance, or with a null post or rule, is logged and then
        // fails here. This stops a missing argument from surfacing later as a null inside the
        // presenter.
        if (getArguments() == null || getArguments().getSerializable("post") == null
                || getArguments().getSerializable("rule") == null) {
            IllegalStateException illegalStateException = new IllegalStateException("ReviewCaptionFragment cannot be initialized without a post or rule");
            Timber.e(illegalStateException);
            throw illegalStateException;
        }

        // The presenter is kept in the field so that getPresenter and the listeners in this class
        // all use this same instance.
        presenter = new ReviewCaptionPresenter((PublishPost) getArguments().getSerializable("post"),
                (ValidationSchema.Rule) getArguments().getSerializable("rule"));
        return presenter;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void hideKeyboard() {
        // Does nothing when no view in the activity has focus. When one does, the keyboard is
        // dismissed using postCaptionView's window token.
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(postCaptionView.getWindowToken(), 0);
        }
    }

    @Override
    public void displayErrorMessage(String errorMessage) {
        errorMessageView.setText(errorMessage);
    }

    @Override
    public void displayPostDetails(PublishPost post) {
        // With the watcher attached, this setText also reports the caption to the presenter.
        // post.getText() must not be null, because its length positions the caret at the end.
        postCaptionView.setText(post.getText());
        postCaptionView.setSelection(post.getText().length());
    }

    @Override
    public void setTextPlaceholder(String placeholder) {
        postCaptionView.setHint(placeholder);
    }

    /**
     * The image and the text share the row by layout weight. With an image, the image takes 2 of
     * 10 parts and the text 8; without one, the image is gone with weight 0 and the text takes all
     * 10. The casts assume both views sit in a LinearLayout.
     */
    @Override
    public void showPostLinkDetailsExpanded(PublishPost.LinkPreviewData linkPreviewData) {
        postLinkPreview.setVisibility(View.VISIBLE);

        postLinkTitle.setText(linkPreviewData.getDescription());
        postLinkUrl.setText(linkPreviewData.getUrl());

        if (linkPreviewData.getImage() != null && !TextUtils.isEmpty(linkPreviewData.getImage().getMedium())) {
            // Glide shows the placeholder drawable while the image loads and again if loading
            // fails.
            Glide.with(this).load(linkPreviewData.getImage().getMedium()).placeholder(R.drawable.thumbnail_placeholder).error(R.drawable.thumbnail_placeholder).into(postLinkImage);

            postLinkImage.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams paramsPostPreviewImage = (LinearLayout.LayoutParams) postLinkImage.getLayoutParams();
            paramsPostPreviewImage.weight = 2.0f;
            postLinkImage.setLayoutParams(paramsPostPreviewImage);

            LinearLayout.LayoutParams paramsPostPreviewData = (LinearLayout.LayoutParams) postLinkDataContainer.getLayoutParams();
            paramsPostPreviewData.weight = 8.0f;
            postLinkDataContainer.setLayoutParams(paramsPostPreviewData);
        }
        else {
            postLinkImage.setVisibility(View.GONE);
            LinearLayout.LayoutParams paramsPostPreviewImage = (LinearLayout.LayoutParams) postLinkImage.getLayoutParams();
            paramsPostPreviewImage.weight = 0.0f;
            postLinkImage.setLayoutParams(paramsPostPreviewImage);

            LinearLayout.LayoutParams paramsPostPreviewData = (LinearLayout.LayoutParams) postLinkDataContainer.getLayoutParams();
            paramsPostPreviewData.weight = 10.0f;
            postLinkDataContainer.setLayoutParams(paramsPostPreviewData);
        }
    }

    @Override
    public void hidePostLinkDetailsExpanded() {
        postLinkPreview.setVisibility(View.GONE);
    }

    @Override
    public void showPostLinkDetailsCollapsed(String linkUrl) {
        postLinkPreviewCollapsed.setVisibility(View.VISIBLE);

        postLinkUrlAlternate.setText(linkUrl);
    }

    @Override
    public void hidePostLinkDetailsCollapsed() {
        postLinkPreviewCollapsed.setVisibility(View.GONE);
    }

    @Override
    public void setUserAccountForMentions(String authUid) {
        mentionHelper.setAccountAuthUid(authUid);
    }

    @Override
    public void updatePostCaptionCharacterCount(String postCaptionCharacterCount) {
        captionCharacterCount.setText(postCaptionCharacterCount);
    }

    @Override
    public void completeCurrentReview(Platform platform, PublishPost post) {
        callback.completeCurrentReview(platform, post);
    }

    @Override
    public void showCaptionLengthError(final ValidationSchema.Limit limit, final int calculatedLength) {
        // The work is posted to the UI thread, so this can be called from a background thread such
        // as the debounce timer's.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Timber.d("showCaptionLengthError");
                captionCharacterCount.setTextColor(ContextCompat.getColor(Synora.getInstance(), R.color.caption_character_count_above_limit));
                // The cast assumes the edit text holds its content as a SpannableStringBuilder, so
                // the span is added in place without resetting the text.
                SpannableStringBuilder builder = (SpannableStringBuilder) postCaptionView.getText();
                // Shades the excess at the end of the caption. Example: with a 300-character
                // caption, calculatedLength 290 and a max of 280, the span runs from 290 to 300.
                // calculatedLength comes from the presenter and can differ from the raw length, so
                // only the last calculatedLength minus max characters are marked.
                builder.setSpan(
                        new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_black_021)),
                        postCaptionView.getText().length() - (calculatedLength - limit.getMax()),
                        postCaptionView.getText().length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        });
    }

    @Override
    public void hideCaptionLengthError() {
        // Only the counter colour is reset here. The background span on the caption goes away when
        // updateTextHighlight next replaces the text with fresh spans.
        captionCharacterCount.setTextColor(ContextCompat.getColor(Synora.getInstance(), R.color.text_colorD));
    }

    @Override
    public void enableReviewCta() {
        // Each background call replaces the one before it. Here the border drawable is cleared and
        // the solid colour ends up as the background, while in disableReviewCta the border
        // drawable is applied last.
        reviewMainCtaContainer.setBackgroundResource(0);
        reviewMainCtaContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.brand_secondary));
        reviewMainCtaText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    @Override
    public void disableReviewCta() {
        reviewMainCtaContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        reviewMainCtaContainer.setBackgroundResource(R.drawable.review_cta_border);
        reviewMainCtaText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_colorD));
    }

    @Override
    public void updatePostCaptionHighlight() {
        Timber.d("Update post caption highlight");

        // The highlight is posted to the UI thread. addTextToPostCaption also calls this after it
        // has set the text and the caret.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTextHighlight(postCaptionView.getText().toString());
            }
        });
    }

    private void updateTextHighlight(String caption) {
        // setText would move the caret, so its position is saved first and restored afterwards.
        // This works because the highlighted text has the same length as the caption.
        int cursorPosition = postCaptionView.getSelectionEnd();

        // The watcher is detached around setText so that rehighlighting is not reported to the
        // presenter as an edit and does not restart the debounce.
        postCaptionView.removeTextChangedListener(postCaptionTextWatcher);
        postCaptionView.setText(getHighlightedText(caption));
        postCaptionView.setSelection(cursorPosition);
        postCaptionView.addTextChangedListener(postCaptionTextWatcher);
    }

    /**
     * A new SpannableString is built from the plain text, so any earlier spans, including the
     * length error shading, are dropped. URLs and hashtags are coloured, mentions are coloured and
     * made bold, and any other entity type stays plain.
     */
    private Spannable getHighlightedText(String tweet) {
        Spannable spannableString = new SpannableString(tweet);

        List<Extractor.Entity> entityList = new Extractor().extractEntitiesWithIndices(tweet);

        for (Extractor.Entity entity : entityList) {

            switch (entity.getType()) {

                case URL:
                    // With INCLUSIVE_INCLUSIVE, text typed at either edge of an entity takes on
                    // its styling until the next rehighlight.
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.brand_secondary)), entity.getStart(),
                            entity.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    break;


                case MENTION:
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.brand_secondary)), entity.getStart(),
                            entity.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), entity.getStart(),
                            entity.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    break;


                case HASHTAG:
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.brand_secondary)), entity.getStart(),
                            entity.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    break;
            }
        }

        return spannableString;
    }

    @Override
    public void showHashtagSuggestions(List<Hashtag> hashtagSuggestions) {
        Timber.d("Show hashtag suggestions");

        // The toolbar is opened and titled only on the first show, while a later call replaces
        // only the list and the pick listener.
        if (!isSuggestionsViewVisible()) {
            suggestionsBottomSheetView.setVisibility(View.VISIBLE);

            openSecondaryToolbar();
            secondaryToolbarTitle.setText(R.string.suggest_hashtags_text);
        }

        suggestionsBottomSheetView.renderHashtags(hashtagSuggestions);
        suggestionsBottomSheetView.setOnHashtagPickedListener(new SuggestionsBottomSheetView.OnHashtagPickedListener() {
            @Override
            public void onHashtagPicked(Hashtag hashtag) {
                // Picked hashtags go back to the presenter with a leading # added to the tag.
                presenter.onHashtagPicked("#" + hashtag.getTag());
            }
        });
    }

    @Override
    public void closeSuggestionsView() {
        // The sheet is closed before it is hidden. Closing the toolbar with it also tells the host
        // through onSecondaryToolbarClosed.
        suggestionsBottomSheetView.close();
        suggestionsBottomSheetView.setVisibility(View.GONE);
        closeSecondaryToolbar();
    }

    private void openSecondaryToolbar() {
        // The caption container's bottom padding is the difference of two dimension resources,
        // truncated to an int, and the scroll view's top padding is a third. closeSecondaryToolbar
        // resets all padding on both views to zero.
        captionContainer.setPadding(0, 0, 0, (int)(getResources().getDimension(2131230943) -
                getResources().getDimension(2131231063)));
        scrollView.setPadding(0, (int) getResources().getDimension(2131230944), 0, 0);
        secondaryToolbar.setVisibility(View.VISIBLE);
        // The host is notified after the toolbar is made visible.
        callback.onSecondaryToolbarOpened();
    }

    private void closeSecondaryToolbar() {
        secondaryToolbar.setVisibility(View.GONE);
        callback.onSecondaryToolbarClosed();
        captionContainer.setPadding(0, 0, 0, 0);
        scrollView.setPadding(0 ,0, 0, 0);
    }

    @Override
    public void addTextToPostCaption(String text) {
        String postCaptionText = postCaptionView.getText().toString();
        int cursorPosition = postCaptionView.getSelectionEnd();

        // temp holds the caption up to the caret and is used to find the @ or # that the picked
        // text replaces.
        String temp = postCaptionText.substring(0, cursorPosition);

        // Three cases decide what the inserted text replaces. After a space nothing is cut; a
        // mention replaces the partial @word before the caret; a tag other than a bare # replaces
        // the # the caret sits right after.
        if (cursorPosition != 0 && postCaptionText.charAt(cursorPosition - 1) == ' ') {
            //if user has put a space then don't do anything
        } else if (text.startsWith("@") && cursorPosition != 0 && !StringUtil.isEmpty(temp)) {
            // Cuts the caption from the last '@' before the caret up to the caret, keeping anything
            // after the caret. Example: "hi @jo", caret 6, text "@john" gives "hi ", then "hi @john "
            // with the caret at 9.
            int i = temp.lastIndexOf("@");
            // When there is no @ before the caret, nothing is cut and the mention is simply
            // inserted at the caret.
            if (i >= 0) {
                postCaptionText = postCaptionText.substring(0, i) + postCaptionText.substring(cursorPosition);
                cursorPosition = i;
            }
        } else if (!text.equals("#") && text.startsWith("#") && cursorPosition != 0
                && postCaptionText.charAt(cursorPosition - 1) == '#' && !StringUtil.isEmpty(temp)) {
            // The caret follows a #, so i is the caret minus one and only that # is removed.
            // Example: "hi #" with the caret at 4 and text "#fun" gives "hi ", then "hi #fun "
            // with the caret at 8.
            int i = temp.lastIndexOf("#");
            postCaptionText = postCaptionText.substring(0, i) + postCaptionText.substring(cursorPosition);
            cursorPosition = i;
        }

        // Every inserted value except a bare # gets a trailing space. A bare # is inserted alone
        // and leaves the caret right after it.
        if (!text.equals("#")) {
            text += " ";
        }

        StringBuilder stringBuilder = new StringBuilder(postCaptionText);
        stringBuilder.insert(cursorPosition, text);

        postCaptionText = stringBuilder.toString();

        // This setText is reported to the presenter through the watcher. The highlight that
        // follows keeps the caret that is set next.
        postCaptionView.setText(postCaptionText);
        cursorPosition += text.length();
        postCaptionView.setSelection(cursorPosition);

        updatePostCaptionHighlight();
    }

    @Override
    public void updateSuggestionCount(int count) {
        suggestionsCount.setText(String.valueOf(count));
    }

    @Override
    public void showSuggestionsLoadingState() {
        // Unlike the two show methods, this opens the toolbar on every call and sets no title.
        suggestionsBottomSheetView.setVisibility(View.VISIBLE);
        suggestionsBottomSheetView.showLoadingState();
        openSecondaryToolbar();
    }

    @Override
    public void hideSuggestionsLoadingState() {
        suggestionsBottomSheetView.hideLoadingState();
    }

    @Override
    public boolean isSuggestionsViewVisible() {
        // The show methods use this to open the toolbar only on the first show.
        return suggestionsBottomSheetView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showMentionsList(List<MentionUserVo> mentionsList) {
        Timber.d("showMentionsList");

        // Like showHashtagSuggestions, the toolbar opens only if the sheet was hidden, and here it
        // gets the tags title instead.
        if (!isSuggestionsViewVisible()) {
            suggestionsBottomSheetView.setVisibility(View.VISIBLE);

            openSecondaryToolbar();
            secondaryToolbarTitle.setText(R.string.suggest_tags_text);
        }

        suggestionsBottomSheetView.renderMentions(mentionsList);
        suggestionsBottomSheetView.setOnMentionPickedListener(new SuggestionsBottomSheetView.OnMentionPickedListener() {
            @Override
            public void onMentionPicked(MentionUserVo mention) {
                presenter.onMentionPicked(mention);
            }
        });
    }

    @Override
    public void updateMentionPriority(MentionUserVo mention) {
       // Only the mention's id is passed to the helper.
       mentionHelper.updatePriority(mention.getId());
    }

    /**
     * The binder attaches this and the two handlers below through debounced listeners. Each one
     * only forwards the tap to the presenter.
     */
    @OnClick(R.id.review_main_cta)
    protected void onReviewMainCtaClicked() {
        presenter.onReviewMainCtaClicked();
    }

    @OnClick(R.id.hashtag_picker)
    protected void onHashtagPickerClicked() {
        presenter.onHashtagPickerClicked();
    }

    @OnClick(R.id.close_icon_container)
    protected void onSuggestionsCloseClicked() {
        presenter.onSuggestionsCloseClicked();
    }
}
