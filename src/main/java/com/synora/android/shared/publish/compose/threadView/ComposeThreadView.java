/*
 * Builds one editable segment of a multi-part post: a caption field with mention support, image
 * and video containers, a numbered index marker, undo and redo buttons and a delete button, all
 * inflated from one layout and bound with ButterKnife in init. The owner passes a PostThread and a
 * callback at construction, and each click and each caption focus gain is forwarded to that
 * callback together with this view. Caption history lives in two lists: the head of redoArray is
 * the current text and earlier texts sit at the front of undoArray. addLatestText, undoClicked and
 * redoClicked move entries between the lists, then updateViewForUndoRedo refreshes the buttons.
 */
package com.synora.android.shared.publish.compose.threadView;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clevertap.android.sdk.Utils;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.mentions.MentionEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComposeThreadView extends RelativeLayout {

    @BindView(R.id.caption_edit_text)
    public MentionEditText postCaptionEditText;

    @BindView(R.id.bottom_separator)
    public View bottomSeparator;

    @BindView(R.id.compose_post_image_container)
    public LinearLayout composeImageContainer;

    @BindView(R.id.compose_post_video_container)
    public LinearLayout composeVideoContainer;

    @BindView(R.id.index_layout)
    public LinearLayout indexLayout;

    @BindView(R.id.index_top_view)
    public View indexTopView;

    @BindView(R.id.index_bottom_view)
    public View indexBottomView;

    @BindView(R.id.index_textview)
    public TextViewPlus indexTextView;

    @BindView(R.id.undo_layout)
    public FrameLayout undoLayout;

    @BindView(R.id.undo_cta)
    public TextViewPlus undoTextView;

    @BindView(R.id.redo_layout)
    public FrameLayout redoLayout;

    @BindView(R.id.redo_cta)
    public TextViewPlus redoTextView;

    @BindView(R.id.delete_thread_cta)
    public FrameLayout deleteThreadTextView;

    /**
     * Implemented by the owner; each method receives this view, so one callback can serve several
     * segments. textAfterUndoRedo gets the restored text, or an empty string when there was
     * nothing to undo or redo.
     */
    public interface ComposeThreadViewCallback {
        void indexLayoutClicked(ComposeThreadView composeThreadView);
        void textAfterUndoRedo(String oldText);
        void captionTextViewFocused(ComposeThreadView composeThreadView);
        void deleteThreadClicked(ComposeThreadView composeThreadView);
    }

    /**
     * Keyed by String and filled by callers; getImageViews and getVideoViews return these same map
     * objects, so changes made through them land here.
     */
    public HashMap<String, FrameLayout> imageViews = new HashMap<>();
    public HashMap<String, FrameLayout> videoViews = new HashMap<>();

    public PublishPost.PostThread postThread;
    public ComposeThreadViewCallback composeThreadViewCallback;

    /**
     * A list may grow to limit + 1 entries (6 undo, 7 redo) before each further insert drops its
     * last entry.
     */
    public final int UNDO_ARRAY_LIMIT = 5;
    public final int REDO_ARRAY_LIMIT = 6;

    public boolean showIndexLayout, isEditable;
    public boolean showUndoButton;
    public boolean showRedoButton = false;
    public List<String> undoArray = new ArrayList<>();
    public List<String> redoArray = new ArrayList<>();

    /**
     * The callback must be non-null: focus changes and clicks call it without a check.
     */
    public ComposeThreadView(Context context, PublishPost.PostThread postThread, ComposeThreadViewCallback composeThreadViewCallback) {
        super(context);
        this.postThread = postThread;
        this.composeThreadViewCallback = composeThreadViewCallback;
        init(context);
    }

    public final void init(Context context) {
        inflate(context, R.layout.compose_thread_view, this);
        ButterKnife.bind(this);

        // Only gaining focus is reported; captionEditTextFocused ignores losing focus.
        postCaptionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                captionEditTextFocused(focused);
            }
        });
    }

    public final void captionEditTextFocused(boolean focused) {
        if(focused) {
            composeThreadViewCallback.captionTextViewFocused(this);
        }
    }

    /**
     * Trims once for both the model and the field, so the PostThread and the visible caption hold
     * the same text; a null text throws NullPointerException.
     */
    public void setCaptionText(String text) {
        this.postThread.setText(text.trim());
        this.postCaptionEditText.setText(text.trim());
    }

    /**
     * Clamps to the text length; for example, index 10 on "hello" puts the cursor at 5, the end.
     */
    public void setCaptionTextSelection(int index) {
        if (index < postCaptionEditText.getText().toString().length()) {
            postCaptionEditText.setSelection(index);
        } else {
            postCaptionEditText.setSelection(postCaptionEditText.getText().toString().length());
        }
    }

    /**
     * tag is the zero-based position: the label shows tag + 1, and only the first segment (tag 0)
     * hides its separator.
     */
    public void setViewTag(int tag) {
        ComposeThreadView.this.setTag(tag);
        bottomSeparator.setVisibility(tag == 0 ? GONE : VISIBLE);
        indexTextView.setText(String.valueOf(tag + 1));
    }

    public PublishPost.PostThread getPostThread() {
        return postThread;
    }

    /**
     * Enables or disables both history buttons whatever the lists hold; a later
     * updateViewForUndoRedo sets their enabled state from the lists again.
     */
    public void makeThreadEditable(boolean isEditable) {
        this.isEditable = isEditable;
        if(isEditable) {
            indexTopView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.queue_meter_tint_color));
            indexTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.queue_meter_tint_color));
            indexTextView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_circular_blue_border));
            indexBottomView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.queue_meter_tint_color));
            undoLayout.setEnabled(true);
            redoLayout.setEnabled(true);
        } else {
            indexTopView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.quantum_grey400));
            indexTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.quantum_grey400));
            indexTextView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_circular_grey_border));
            indexBottomView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.quantum_grey400));
            undoLayout.setEnabled(false);
            redoLayout.setEnabled(false);
        }
    }

    public void setShowIndexLayout(boolean showIndexLayout) {
        this.showIndexLayout = showIndexLayout;
        updateIndexLayout();
    }

    /**
     * GONE takes the marker out of the layout instead of only hiding it.
     */
    public final void updateIndexLayout() {
        indexLayout.setVisibility(showIndexLayout ? VISIBLE : GONE);
    }

    public MentionEditText getCaptionEditTextView() {
        return postCaptionEditText;
    }

    public LinearLayout getComposeImageContainer() {
        return composeImageContainer;
    }

    public LinearLayout getComposeVideoContainer() {
        return composeVideoContainer;
    }

    public HashMap<String, FrameLayout> getImageViews() {
        return imageViews;
    }

    public HashMap<String, FrameLayout> getVideoViews() {
        return videoViews;
    }

    @OnClick(R.id.index_layout)
    public void indexLayoutClicked() {
        composeThreadViewCallback.indexLayoutClicked(this);
    }

    @OnClick(R.id.undo_layout)
    public void undoCtaClicked() {
        // The callback gets the text before the analytics event and the button refresh run.
        String text = undoClicked();
        composeThreadViewCallback.textAfterUndoRedo(text);
        Synora.getInstance().getAnalyticsService().undoCaptionTextOnCompose();
        updateViewForUndoRedo();
    }

    @OnClick(R.id.redo_layout)
    public void redoCtaClicked() {
        String text = redoClicked();
        composeThreadViewCallback.textAfterUndoRedo(text);
        Synora.getInstance().getAnalyticsService().redoCaptionTextOnCompose();
        updateViewForUndoRedo();
    }

    @OnClick(R.id.delete_thread_cta)
    public void deleteThreadCtaClicked() {
        composeThreadViewCallback.deleteThreadClicked(this);
    }

    /**
     * Records a new caption state. Trace: adding "a" gives redo [a]; adding "ab" moves a to undo
     * and replaces the head, giving undo [a], redo [ab]. A text exactly equal to the current head
     * changes nothing.
     */
    public void addLatestText(String latestText) {
        //If latest text is same as top element in redoArray do nothing
        if(!redoArray.isEmpty() && latestText.equals(redoArray.get(0))) {
            return;
        }

        //If newly added text is not same as top element then fill undo and redo array with relevant data
        if(redoArray.isEmpty()) {
            addElementToArray(redoArray, latestText);
        } else {
            //If undo array is empty, add that element, else limit array to UNDO_ARRAY_LIMIT
            if(undoArray.isEmpty()) {
                addElementToArray(undoArray, redoArray.get(0));
            } else {
                addElementToUndoArray(undoArray, redoArray.get(0), 0);
            }

            //if latest text is same as top element of redoArray, remove the top element else replace it
            if(latestText.equalsIgnoreCase(redoArray.get(0))) {
                redoArray.remove(0);
            } else {
                redoArray.set(0, latestText);
            }
        }

        updateViewForUndoRedo();
    }

    /**
     * Pops the newest earlier text and pushes it onto the front of redoArray, where it becomes the
     * current head. Example: undo [a], redo [ab] becomes undo [], redo [a, ab], and a is returned.
     */
    public String undoClicked() {
        if(!undoArray.isEmpty()) {
            String undoText = undoArray.remove(0);
            addElementToRedoArray(redoArray, undoText, 0);
            return undoText;
        }

        return "";
    }

    /**
     * Needs at least two redo entries, because the head is the current text and the second entry
     * is what redo restores. Example: redo [a, ab], undo [] becomes redo [ab], undo [a], and ab is
     * returned.
     */
    public String redoClicked() {
        if(!redoArray.isEmpty() && redoArray.size() > 1) {
            String redoText = redoArray.remove(0);
            addElementToUndoArray(undoArray, redoText, 0);
            return redoArray.get(0);
        }

        return "";
    }

    /**
     * The flags are computed on the calling thread; each Runnable reads the fields when it runs,
     * so it applies the latest values.
     */
    public void updateViewForUndoRedo() {
        showUndoButton = !undoArray.isEmpty();
        showRedoButton = !redoArray.isEmpty() && redoArray.size() > 1;

        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoLayout.setEnabled(showUndoButton);
                undoTextView.setTextColor(ContextCompat.getColor(getContext(), showUndoButton ? R.color.publish_gray : R.color.bg_gray_pressed));
            }
        });
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                redoLayout.setEnabled(showRedoButton);
                redoTextView.setTextColor(ContextCompat.getColor(getContext(), showRedoButton ? R.color.publish_gray : R.color.bg_gray_pressed));
            }
        });
    }

    public final void addElementToArray(List<String> inputArray, String element) {
        inputArray.add(element);
    }

    /**
     * index is not read; insertion is always at the front. Once the list holds more than
     * UNDO_ARRAY_LIMIT entries, the last (oldest) entry is dropped first, so size 6 stays at 6.
     */
    public final void addElementToUndoArray(List<String> array, String element, int index) {
        if (array.size() <= UNDO_ARRAY_LIMIT) {
            array.add(0, element);
        } else {
            array.remove(array.size() - 1);
            array.add(0, element);
        }
    }

    /**
     * Same scheme as the undo list with REDO_ARRAY_LIMIT, so the list levels off at 7 entries.
     */
    public final void addElementToRedoArray(List<String> array, String element, int index) {
        if (array.size() <= REDO_ARRAY_LIMIT) {
            array.add(0, element);
        } else {
            array.remove(array.size() - 1);
            array.add(0, element);
        }
    }

    public void showDeleteThreadButton() {
        deleteThreadTextView.setVisibility(VISIBLE);
    }

    public void hideDeleteThreadButton() {
        deleteThreadTextView.setVisibility(GONE);
    }
}
