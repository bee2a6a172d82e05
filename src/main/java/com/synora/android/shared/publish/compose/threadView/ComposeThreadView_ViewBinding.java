/*
 * Connects a ComposeThreadView to the views of its inflated layout. The constructor looks up each
 * required id in source, casts the view to the declared field type and stores it on the target.
 * For the four clickable views it also installs a DebouncingOnClickListener that calls the
 * matching handler. ButterKnife.bind in ComposeThreadView.init reaches this class through the name
 * suffix convention. unbind reverses the work by clearing the fields and the listeners, and it may
 * run only once.
 */
package com.synora.android.shared.publish.compose.threadView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.mentions.MentionEditText;

public class ComposeThreadView_ViewBinding implements Unbinder {

    public ComposeThreadView target;
    /**
     * Kept so that unbind can remove the click listeners from the same views after the target's
     * fields are cleared.
     */
    public View indexLayoutClickTarget, undoLayoutClickTarget, redoLayoutClickTarget, deleteThreadClickTarget;

    public ComposeThreadView_ViewBinding(ComposeThreadView target, View source) {
        this.target = target;

        View view;
        target.postCaptionEditText = Utils.findRequiredViewAsType(source, R.id.caption_edit_text, "field 'postCaptionEditText'", MentionEditText.class);
        target.bottomSeparator = Utils.findRequiredView(source, R.id.bottom_separator, "field 'bottomSeparator'");
        target.composeImageContainer = Utils.findRequiredViewAsType(source, R.id.compose_post_image_container, "field 'composeImageContainer'", LinearLayout.class);
        target.composeVideoContainer = Utils.findRequiredViewAsType(source, R.id.compose_post_video_container, "field 'composeVideoContainer'", LinearLayout.class);

        // The description string goes into the exception thrown when the id is missing or the view
        // has the wrong type, and it names both the field and the handler bound to it.
        view = Utils.findRequiredView(source, R.id.index_layout, "field 'indexLayout' and method 'indexLayoutClicked'");
        target.indexLayout = Utils.castView(view, R.id.index_layout, "field 'indexLayout'", LinearLayout.class);
        indexLayoutClickTarget = view;
        // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap does not run
        // indexLayoutClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.indexLayoutClicked();
            }
        });

        target.indexTopView = Utils.findRequiredView(source, R.id.index_top_view, "field 'indexTopView'");
        target.indexBottomView = Utils.findRequiredView(source, R.id.index_bottom_view, "field 'indexBottomView'");
        target.indexTextView = Utils.findRequiredViewAsType(source, R.id.index_textview, "field 'indexTextView'", TextViewPlus.class);

        view = Utils.findRequiredView(source, R.id.undo_layout, "field 'undoLayout' and method 'undoCtaClicked'");
        target.undoLayout = Utils.castView(view, R.id.undo_layout, "field 'undoLayout'", FrameLayout.class);
        undoLayoutClickTarget = view;
        // Same debounced pattern; while ComposeThreadView keeps undoLayout disabled, Android does
        // not dispatch its clicks, so undoCtaClicked does not run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.undoCtaClicked();
            }
        });
        target.undoTextView = Utils.findRequiredViewAsType(source, R.id.undo_cta, "field 'undoTextView'", TextViewPlus.class);

        view = Utils.findRequiredView(source, R.id.redo_layout, "field 'redoLayout' and method 'redoCtaClicked'");
        target.redoLayout = Utils.castView(view, R.id.redo_layout, "field 'redoLayout'", FrameLayout.class);
        redoLayoutClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.redoCtaClicked();
            }
        });
        target.redoTextView = Utils.findRequiredViewAsType(source, R.id.redo_cta, "field 'redoTextView'", TextViewPlus.class);

        view = Utils.findRequiredView(source, R.id.delete_thread_cta, "field 'deleteThreadTextView' and method 'deleteThreadCtaClicked'");
        target.deleteThreadTextView = Utils.castView(view, R.id.delete_thread_cta, "field 'deleteThreadTextView'", FrameLayout.class);
        deleteThreadClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.deleteThreadCtaClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ComposeThreadView target = this.target;
        // A second call throws because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the target's references to its views; any ComposeThreadView method that touches
        // them afterwards throws NullPointerException.
        target.postCaptionEditText = null;
        target.bottomSeparator = null;
        target.composeImageContainer = null;
        target.composeVideoContainer = null;
        target.indexLayout = null;
        target.indexTopView = null;
        target.indexBottomView = null;
        target.indexTextView = null;
        target.undoLayout = null;
        target.undoTextView = null;
        target.redoLayout = null;
        target.redoTextView = null;
        target.deleteThreadTextView = null;

        // Listeners are removed through the saved click targets because the matching target fields
        // above are already null.
        indexLayoutClickTarget.setOnClickListener(null);
        indexLayoutClickTarget = null;
        undoLayoutClickTarget.setOnClickListener(null);
        undoLayoutClickTarget = null;
        redoLayoutClickTarget.setOnClickListener(null);
        redoLayoutClickTarget = null;
        deleteThreadClickTarget.setOnClickListener(null);
        deleteThreadClickTarget = null;
    }
}
