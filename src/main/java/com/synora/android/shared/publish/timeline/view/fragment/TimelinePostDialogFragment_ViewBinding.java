/*
 * Connects the views of an inflated layout to TimelinePostDialogFragment's public view fields and
 * routes the close, post and share button clicks to its handler methods. The constructor does all
 * the binding when ButterKnife.bind runs, and the fragment keeps the result as its Unbinder.
 * unbind reverses every assignment and listener, and it may run only once.
 */
package com.synora.android.shared.publish.timeline.view.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.v1.widget.ProgressWheel;

public class TimelinePostDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks these bindings as cleared.
     */
    public TimelinePostDialogFragment target;

    /**
     * The three clickable views are kept so that unbind can detach their listeners.
     */
    public View closeButtonView;
    public View postButtonView;
    public View shareButtonView;

    public TimelinePostDialogFragment_ViewBinding(final TimelinePostDialogFragment target, View source) {
        this.target = target;

        // Each required view must exist in the layout with the expected type. The quoted field
        // name is used in the error raised when a view is missing or of the wrong type.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.twitter_post_dialog_layout_middle, "field 'scrollView'", ScrollView.class);
        target.captionView = Utils.findRequiredViewAsType(source, R.id.twitter_post_dialog_tweet_text, "field 'captionView'", TextView.class);
        target.leftQuote = Utils.findRequiredViewAsType(source, R.id.twitter_post_dialog_tweet_text_left_quote, "field 'leftQuote'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.twitter_post_dialog_imgbtn_close, "field 'imgBtnClose' and method 'onCloseBtnClicked'");
        target.imgBtnClose = Utils.castView(view, R.id.twitter_post_dialog_imgbtn_close, "field 'imgBtnClose'", ImageButton.class);
        closeButtonView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a double tap does not send the same action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCloseBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.twitter_post_dialog_imgbtn_post, "field 'imgBtnPost' and method 'onPostBtnClicked'");
        target.imgBtnPost = Utils.castView(view, R.id.twitter_post_dialog_imgbtn_post, "field 'imgBtnPost'", PlatformIconView.class);
        postButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPostBtnClicked();
            }
        });
        target.imgBtnLoader = Utils.findRequiredViewAsType(source, R.id.twitter_post_dialog_loader, "field 'imgBtnLoader'", CFProgressLoader.class);
        view = Utils.findRequiredView(source, R.id.twitter_post_dialog_imgbtn_share, "field 'imgBtnShare' and method 'onImageShareBtnClicked'");
        target.imgBtnShare = Utils.castView(view, R.id.twitter_post_dialog_imgbtn_share, "field 'imgBtnShare'", ImageButton.class);
        shareButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onImageShareBtnClicked();
            }
        });
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.twitter_post_dialog_iv_image, "field 'ivImage'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.twitter_post_dialog_tv_title, "field 'tvTitle'", TextView.class);
        target.tvUserHandle = Utils.findRequiredViewAsType(source, R.id.twitter_post_dialog_tv_userhandle, "field 'tvUserHandle'", TextView.class);
        target.imageLayout = Utils.findRequiredView(source, R.id.twitter_post_dialog_image_layout, "field 'imageLayout'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.twitter_post_dialog_progressbar, "field 'progressBar'", ProgressWheel.class);
    }

    @Override
    public void unbind() {
        TimelinePostDialogFragment target = this.target;
        // A second call fails here instead of clearing fields that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scrollView = null;
        target.captionView = null;
        target.leftQuote = null;
        target.imgBtnClose = null;
        target.imgBtnPost = null;
        target.imgBtnLoader = null;
        target.imgBtnShare = null;
        target.ivImage = null;
        target.tvTitle = null;
        target.tvUserHandle = null;
        target.imageLayout = null;
        target.progressBar = null;

        // Removing the listeners keeps these views from holding a reference to the fragment after
        // unbinding.
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        postButtonView.setOnClickListener(null);
        postButtonView = null;
        shareButtonView.setOnClickListener(null);
        shareButtonView = null;
    }
}
