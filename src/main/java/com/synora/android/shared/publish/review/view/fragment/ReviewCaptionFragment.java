/*
 * Hosts the caption step of a post review: the user edits the caption, adds mentions and hashtags,
 * and sees link previews, length errors and an enabled or disabled main button. The view does no
 * deciding itself. Text changes, mention-loading events, picks from the suggestions sheet and
 * button clicks all go to the presenter, and the presenter calls back through the
 * ReviewCaptionPresenter.View methods to change the views. The host activity must implement
 * ReviewTextCallback. It is told when the secondary toolbar opens or closes and when the review is
 * complete. Views are bound in onCreateView, and initialize() must run after that binding.
 */
package com.synora.android.shared.publish.review.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.view.widget.SuggestionsBottomSheetView;
import com.synora.android.shared.publish.review.ReviewTextCallback;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.publish.review.presenter.ReviewCaptionPresenter;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.mentions.MentionUserVo;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The presenter is built by createPresenter from the fragment arguments and reached through
 * getPresenter(); every bound field below stays null until onCreateView binds the layout.
 */
public class ReviewCaptionFragment extends BaseFragment<ReviewCaptionPresenter>
        implements ReviewCaptionPresenter.View {

    /**
     * The editable caption; both the text watcher and the MentionHelper attach to this view in
     * initialize().
     */
    @BindView(R.id.post_caption)
    public MentionEditText postCaptionView;

    @BindView(R.id.error_message)
    public TextViewPlus errorMessageView;

    @BindView(R.id.review_main_cta_container)
    public FrameLayout reviewMainCtaContainer;

    @BindView(R.id.review_main_cta)
    public CardView reviewMainCta;

    @BindView(R.id.review_main_cta_text)
    public TextViewPlus reviewMainCtaText;

    @BindView(R.id.caption_character_count)
    public TextViewPlus captionCharacterCount;

    @BindView(R.id.suggestions_bottom_sheet_view)
    public SuggestionsBottomSheetView suggestionsBottomSheetView;

    @BindView(R.id.scroll_view)
    public ScrollView scrollView;

    @BindView(R.id.caption_container)
    public RelativeLayout captionContainer;

    @BindView(R.id.secondary_toolbar)
    public RelativeLayout secondaryToolbar;

    @BindView(R.id.secondary_toolbar_title)
    public TextViewPlus secondaryToolbarTitle;

    @BindView(R.id.suggestions_count)
    public TextViewPlus suggestionsCount;

    @BindView(R.id.post_link_preview)
    public FrameLayout postLinkPreview;

    @BindView(R.id.link_preview_data_collapsed)
    public LinearLayout postLinkPreviewCollapsed;

    @BindView(R.id.post_link_url_alternate)
    public TextViewPlus postLinkUrlAlternate;

    @BindView(R.id.post_link_image)
    public ImageView postLinkImage;

    @BindView(R.id.post_link_data_container)
    public LinearLayout postLinkDataContainer;

    @BindView(R.id.post_link_title)
    public TextViewPlus postLinkTitle;

    @BindView(R.id.post_link_url)
    public TextViewPlus postLinkUrl;

    /**
     * Set in initialize(); reports every caption edit to the presenter.
     */
    public TextWatcher postCaptionTextWatcher;
    /**
     * Assigned in onAttach; the toolbar methods and completeCurrentReview call it, so they need
     * the fragment attached.
     */
    public ReviewTextCallback callback;
    /**
     * Created in initialize(); setUserAccountForMentions and updateMentionPriority call it, so
     * they fail if called before onCreateView.
     */
    public MentionHelper mentionHelper;

    /**
     * Both values go into the arguments under "post" and "rule"; createPresenter reads them back
     * under the same keys and refuses to build the presenter if either is null.
     */
    public static ReviewCaptionFragment newInstance(PublishPost post, ValidationSchema.Rule rule) {
        ReviewCaptionFragment fragment = new ReviewCaptionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("post", post);
        bundle.putSerializable("rule", rule);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fails attachment early with a readable message when the host context does not implement
     * ReviewTextCallback, instead of failing later at the first callback call.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            callback = (ReviewTextCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ReviewTextCallback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order here matters: initialize() uses postCaptionView, so it must come after
        // ButterKnife.bind fills the fields.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_review_caption, container, false);
        ButterKnife.bind(this, view);

        initialize();

        // Keeps the soft keyboard hidden when the window first shows, even though the caption
        // field is on screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return view;
    }

    /**
     * Attaches the caption watcher and creates the MentionHelper for the caption field; each
     * helper event is forwarded one-to-one to the matching presenter method.
     */
    public final void initialize() {
        postCaptionTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the whole current caption on each change, not just the changed range, so
                // the presenter always sees the complete text; setText calls made by this fragment
                // also come through here.
                getPresenter().onPostCaptionUpdated(postCaptionView.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        postCaptionView.addTextChangedListener(postCaptionTextWatcher);

        mentionHelper = MentionHelper.getInstance(postCaptionView, getContext(), new MentionHelper.MentionListener() {
            @Override
            public void setMentionsFromDB(ArrayList<MentionUserVo> mentionUserVoArrayList) {
                getPresenter().onMentionsFetched(mentionUserVoArrayList);
            }

            @Override
            public void makeMentionsVisible() {
                getPresenter().onMakeMentionsVisible();
            }

            @Override
            public void makeMentionsInvisible() {
                getPresenter().onMakeMentionsInvisible();
            }

            @Override
            public void loadingMentionsStarted() {
                getPresenter().onLoadingMentionsStarted();
            }

            @Override
            public void loadingMentionsFailed() {
                getPresenter().onLoadingMentionsFailed();
            }
        }, false);
    }

    /**
     * Both arguments must be present; without them the error is logged and thrown, so a fragment
     * built without newInstance crashes on creation.
     */
    @NonNull
    @Override
    public ReviewCaptionPresenter createPresenter(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getSerializable("post") != null
                && getArguments().getSerializable("rule") != null) {
            return new ReviewCaptionPresenter((PublishPost) getArguments().getSerializable("post"),
                    (ValidationSchema.Rule) getArguments().getSerializable("rule"));
        }

        IllegalStateException exception = new IllegalStateException("ReviewCaptionFragment cannot be initialized without a post or rule");
        Timber.e(exception);
        throw exception;
    }

    /**
     * Does nothing when no view in the activity has focus; otherwise it closes the keyboard using
     * the caption's window token.
     */
    @Override
    public void hideKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(postCaptionView.getWindowToken(), 0);
        }
    }

    @Override
    public void displayErrorMessage(String message) {
        errorMessageView.setText(message);
    }

    /**
     * Moves the cursor to the end of the loaded text; once the watcher is attached, this setText
     * also reports the text to the presenter.
     */
    @Override
    public void displayPostDetails(PublishPost post) {
        postCaptionView.setText(post.getText());
        postCaptionView.setSelection(post.getText().length());
    }

    @Override
    public void setTextPlaceholder(String placeholder) {
        postCaptionView.setHint(placeholder);
    }

    /**
     * Fills the expanded link card. With an image, the image takes 2 of 10 weight units and the
     * text column takes 8; without one, the image is gone with weight 0 and the text takes all 10.
     */
    @Override
    public void showPostLinkDetailsExpanded(Link link) {
        postLinkPreview.setVisibility(View.VISIBLE);
        postLinkTitle.setText(link.getTitle());
        postLinkUrl.setText(link.getUrl());
        // An image shows only when the link has an image object with a non-empty medium URL; Glide
        // shows the loading drawable both while loading and on error.
        if(link.getImage() != null && !TextUtils.isEmpty(link.getImage().getMedium())){
            Glide.with(getContext()).load(link.getImage().getMedium()).placeholder(R.drawable.bg_image_loading).error(R.drawable.bg_image_loading).into(postLinkImage);
            postLinkImage.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) postLinkImage.getLayoutParams();
            imageViewParams.weight = 2.0f;
            postLinkImage.setLayoutParams(imageViewParams);

            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) postLinkDataContainer.getLayoutParams();
            linearLayoutParams.weight = 8.0f;
            postLinkDataContainer.setLayoutParams(linearLayoutParams);
        }else{
            postLinkImage.setVisibility(View.GONE);

            LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) postLinkImage.getLayoutParams();
            imageViewParams.weight = 0.0f;
            postLinkImage.setLayoutParams(imageViewParams);

            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) postLinkDataContainer.getLayoutParams();
            linearLayoutParams.weight = 10.0f;
            postLinkDataContainer.setLayoutParams(linearLayoutParams);
        }
    }

    @Override
    public void hidePostLinkDetailsExpanded() {
        postLinkPreview.setVisibility(View.GONE);
    }

    /**
     * The collapsed form shows only the URL in its own row; showing and hiding it does not touch
     * the expanded card.
     */
    @Override
    public void showPostLinkDetailsCollapsed(String url) {
        postLinkPreviewCollapsed.setVisibility(View.VISIBLE);
        postLinkUrlAlternate.setText(url);
    }

    @Override
    public void hidePostLinkDetailsCollapsed() {
        postLinkPreviewCollapsed.setVisibility(View.GONE);
    }

    @Override
    public void setUserAccountForMentions(String uid) {
        mentionHelper.setAccountAuthUid(uid);
    }

    @Override
    public void updatePostCaptionCharacterCount(String text) {
        captionCharacterCount.setText(text);
    }

    /**
     * Hands the finished post back to the host activity, which decides what happens after this
     * review step.
     */
    @Override
    public void completeCurrentReview(Platform platform, PublishPost post) {
        callback.completeCurrentReview(platform, post);
    }

    /**
     * Runs on the UI thread, so the presenter may call it from a background thread. It turns the
     * counter red and tints the overflowing tail of the caption.
     */
    @Override
    public void showCaptionLengthError(ValidationSchema.Limit rule, int contentLength) {

        getActivity().runOnUiThread(() -> {
            Timber.d("showCaptionLengthError");
            captionCharacterCount.setTextColor(ContextCompat.getColor(Synora.getInstance(), R.color.publish_warning_red));

            // Highlight the characters exceeding the allowed maximum
            SpannableStringBuilder spannableCaption = (SpannableStringBuilder) postCaptionView.getText();
            // The span covers the last (contentLength - max) characters of the field. With max
            // 280, contentLength 290 and 290 characters in the field, it runs from 280 to 290.
            // SPAN_EXCLUSIVE_INCLUSIVE makes text typed at the end join the tinted span.
            spannableCaption.setSpan(new BackgroundColorSpan(
                            ContextCompat.getColor(getContext(), R.color.publish_warning_red_10)), postCaptionView.getText().length() - (contentLength - rule.getMax()),
                    postCaptionView.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        });
    }

    @Override
    public void hideCaptionLengthError() {
        captionCharacterCount.setTextColor(ContextCompat.getColor(Synora.getInstance(), R.color.publish_gray));
    }

    /**
     * Clears the drawable background first so that the plain blue color shows on the container.
     */
    @Override
    public void enableReviewCta() {
        reviewMainCtaContainer.setBackgroundResource(0);
        reviewMainCtaContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.publish_blue));
        reviewMainCtaText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * The drawable set last replaces the white color, so the deactivated background is what shows.
     */
    @Override
    public void disableReviewCta() {
        reviewMainCtaContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        reviewMainCtaContainer.setBackgroundResource(R.drawable.publish_schedule_button_deactivated_bg);
        reviewMainCtaText.setTextColor(ContextCompat.getColor(getContext(), R.color.publish_gray));
    }

    /**
     * The sheet is opened, and the title set, only when this call makes it visible; later calls
     * re-render the list and replace the pick listener.
     */
    @Override
    public void showHashtagSuggestions(List<Hashtag> hashtagList) {
        Timber.d("Show hashtag suggestions");
        if (!isSuggestionsViewVisible()) {
            suggestionsBottomSheetView.setVisibility(View.VISIBLE);
            openSecondaryToolbar();
            secondaryToolbarTitle.setText(R.string.publish_hashtags_toolbar_title);
        }

        suggestionsBottomSheetView.renderHashtags(hashtagList);

        // The picked tag is passed on with a "#" prefix, and addTextToPostCaption later relies on
        // that prefix to pick its hashtag branch.
        suggestionsBottomSheetView.setOnHashtagPickedListener(hashtag -> {
            getPresenter().onHashtagPicked("#" + hashtag.getTag());
        });
    }

    /**
     * Hides the sheet and closes the secondary toolbar, which also resets both paddings and
     * notifies the host.
     */
    @Override
    public void closeSuggestionsView() {
        suggestionsBottomSheetView.close();
        suggestionsBottomSheetView.setVisibility(View.GONE);
        closeSecondaryToolbar();
    }

    /**
     * Adds bottom padding to the caption (the bottom sheet height minus the toolbar height) and
     * top padding to the scroll view (the mentions toolbar height), so the caption stays clear of
     * the sheet and the toolbar.
     */
    public final void openSecondaryToolbar() {
        captionContainer.setPadding(0, 0, 0, (int) (getResources().getDimension(R.dimen.mentions_bottom_sheet_height)
                - getResources().getDimension(R.dimen.v2_toolbar_height)));
        scrollView.setPadding(0, (int) getResources().getDimension(R.dimen.mentions_toolbar_height), 0, 0);
        secondaryToolbar.setVisibility(View.VISIBLE);
        callback.onSecondaryToolbarOpened();
    }

    /**
     * Reverses openSecondaryToolbar, setting all padding changed there back to zero.
     */
    public final void closeSecondaryToolbar() {
        secondaryToolbar.setVisibility(View.GONE);
        callback.onSecondaryToolbarClosed();
        captionContainer.setPadding(0, 0, 0, 0);
        scrollView.setPadding(0, 0, 0, 0);
    }

    /**
     * Inserts a picked mention or hashtag at the cursor. If the character before the cursor is not
     * a space, a partly typed token is removed first so the pick replaces it. A trailing space is
     * added unless the text is a bare "#".
     */
    @Override
    public void addTextToPostCaption(String text) {
        String oldText = postCaptionView.getText().toString();
        int touchIndex = postCaptionView.getSelectionEnd();
        String part = oldText.substring(0, touchIndex);

        // Drop the partially typed mention/hashtag before inserting the picked one
        if (touchIndex == 0 || oldText.charAt(touchIndex - 1) != ' ') {
            // Mention case, for example caption "Hi @jo" with the cursor at 6 and text "@john":
            // lastIndexOf is 3, the text becomes "Hi ", and the cursor becomes 3. When the part
            // before the cursor is just "@", that "@" is cut off and the cursor becomes 0.
            if (text.startsWith("@") && touchIndex != 0 && part.contains("@")) {
                int lastIndexOf = part.lastIndexOf("@");
                if (part.equals("@")) {
                    oldText = oldText.substring(touchIndex, oldText.length());
                } else {
                    oldText = oldText.replace(part, part.substring(0, lastIndexOf));
                }
                touchIndex = lastIndexOf;
            } else if (!text.equals("#") && text.startsWith("#") && touchIndex != 0 && oldText.charAt(touchIndex - 1) == '#' && !StringUtil.isEmpty(part)) {
                // Hashtag case, which applies only when the character just before the cursor is
                // "#". For example, caption "Go #" with the cursor at 4 and text "#fun": the text
                // becomes "Go " and the cursor becomes 3.
                int lastIndexOf = part.lastIndexOf("#");
                if (part.equals("#")) {
                    oldText = oldText.substring(touchIndex, oldText.length());
                } else {
                    oldText = oldText.replace(part, part.substring(0, lastIndexOf));
                }
                touchIndex = lastIndexOf;
            }
        }

        // A bare "#" from the hashtag picker gets no space, so the user can keep typing the tag
        // right after it.
        if (!text.equals("#")) {
            text = text + " ";
        }

        // Continuing the mention example, "@john " is inserted at 3, giving "Hi @john ", and the
        // cursor moves to 3 + 6 = 9. This setText also fires the watcher.
        oldText = new StringBuilder(oldText).insert(touchIndex, text).toString();
        postCaptionView.setText(oldText);
        touchIndex += text.length();
        postCaptionView.setSelection(touchIndex);
    }

    @Override
    public void updateSuggestionCount(int count) {
        suggestionsCount.setText(String.valueOf(count));
    }

    /**
     * Opens the sheet and toolbar without setting a title; a later show call then finds the sheet
     * already visible and skips its title step.
     */
    @Override
    public void showSuggestionsLoadingState() {
        suggestionsBottomSheetView.setVisibility(View.VISIBLE);
        suggestionsBottomSheetView.showLoadingState();
        openSecondaryToolbar();
    }

    @Override
    public void hideSuggestionsLoadingState() {
        suggestionsBottomSheetView.hideLoadingState();
    }

    /**
     * Both show methods use this as their only check of whether the sheet is already open.
     */
    @Override
    public boolean isSuggestionsViewVisible() {
        return suggestionsBottomSheetView.getVisibility() == View.VISIBLE;
    }

    /**
     * Works like showHashtagSuggestions, but with the mentions title and list, and picks go to
     * onMentionPicked.
     */
    @Override
    public void showMentionsList(List<MentionUserVo> mentionUsers) {
        Timber.d("showMentionsList");
        if (!isSuggestionsViewVisible()) {
            suggestionsBottomSheetView.setVisibility(View.VISIBLE);
            openSecondaryToolbar();
            secondaryToolbarTitle.setText(R.string.publish_mentions_toolbar_title);
        }

        suggestionsBottomSheetView.renderMentions(mentionUsers);

        suggestionsBottomSheetView.setOnMentionPickedListener(mentionUserVo -> {
            getPresenter().onMentionPicked(mentionUserVo);
        });
    }

    @Override
    public void updateMentionPriority(MentionUserVo mention) {
        mentionHelper.updatePriority(mention.getId());
    }

    /**
     * Each of the three click handlers forwards to the presenter; the listeners are attached
     * through the ViewBinding class.
     */
    @OnClick(R.id.review_main_cta)
    public void onReviewMainCtaClicked() {
        getPresenter().onReviewMainCtaClicked();
    }

    @OnClick(R.id.hashtag_picker_cta)
    public void onHashtagPickerClicked() {
        getPresenter().onHashtagPickerClicked();
    }

    @OnClick(R.id.suggestions_close)
    public void onSuggestionsCloseClicked() {
        getPresenter().onSuggestionsCloseClicked();
    }

}
