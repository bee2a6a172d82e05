/*
 * Connects a ProEditActivity to the views of its layout. The constructor looks up each view by
 * resource id, writes it into the matching activity field, and attaches debounced click listeners
 * that forward taps to activity methods. Each view that gets a listener is also kept in one of
 * this object's own fields, so unbind can detach it later. unbind clears the activity fields and
 * those listeners, and it works only once: a second call finds target null and throws.
 */
package com.synora.android.shared.publish.proEdit.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.publish.core.view.widget.SuggestionsBottomSheetView;
import com.synora.android.shared.publish.proEdit.view.FocusView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.mentions.MentionEditText;

public class ProEditActivity_ViewBinding implements Unbinder
{
    /**
     * The activity being bound; set to null by unbind, which is how a repeated unbind is detected.
     */
    public ProEditActivity target;
    /**
     * This field and the ten below each hold one view that received a click listener in the
     * constructor, including views that have no activity field, so unbind can remove every
     * listener.
     */
    public View view7f0a081f;
    public View view7f0a0822;
    public View view7f0a057f;
    public View view7f0a02d3;
    public View view7f0a0586;
    public View view7f0a027b;
    public View view7f0a035d;
    public View view7f0a0364;
    public View view7f0a0526;
    public View view7f0a01af;
    public View view7f0a0189;

    /**
     * source is the root view searched for each id, and target is the activity whose fields are
     * filled. Lookups run in order, so a failure partway leaves the earlier fields already set.
     */
    public ProEditActivity_ViewBinding(final ProEditActivity target, View source)
    {
        this.target = target;

        // Temporary holder reused for each view that needs both a field and a listener, or a
        // listener only.
        View view;
        // The "required" lookup fails with an exception, whose message includes the given
        // description, when the id is not under source or the view is not of the requested class.
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContainer'", CoordinatorLayout.class);
        target.composePostContainer = Utils.findRequiredViewAsType(source, R.id.compose_post_container, "field 'composePostContainer'", RelativeLayout.class);
        target.composeContainerScrollview = Utils.findRequiredViewAsType(source, R.id.compose_container_scrollview, "field 'composeContainerScrollview'", ScrollView.class);
        target.postCaptionEditText = Utils.findRequiredViewAsType(source, R.id.compose_post_caption, "field 'postCaptionEditText'", MentionEditText.class);
        target.postCaptionCharacterCount = Utils.findRequiredViewAsType(source, R.id.caption_character_count, "field 'postCaptionCharacterCount'", TextView.class);
        target.secondaryToolbar = Utils.findRequiredViewAsType(source, R.id.secondary_toolbar, "field 'secondaryToolbar'", RelativeLayout.class);
        target.hashtagCountView = Utils.findRequiredViewAsType(source, R.id.hashtag_count, "field 'hashtagCountView'", TextViewPlus.class);
        target.secondaryToolbarTitle = Utils.findRequiredViewAsType(source, R.id.secondary_toolbar_title, "field 'secondaryToolbarTitle'", TextView.class);
        target.postScheduledTimeTextView = Utils.findRequiredViewAsType(source, R.id.post_publish_scheduled_time, "field 'postScheduledTimeTextView'", TextView.class);
        // Lookup and cast are split so the uncast View can be stored for unbind and given a
        // listener, while the cast copy goes into the typed activity field.
        view = Utils.findRequiredView(source, R.id.schedule_button, "field 'publishButton' and method 'postTimeOptionButtonClicked'");
        target.publishButton = Utils.castView(view, R.id.schedule_button, "field 'publishButton'", RelativeLayout.class);
        view7f0a081f = view;
        // The debouncing listener ignores a click that arrives before the previous debounced click
        // has been re-enabled on the main thread, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                // A tap on the schedule button container calls postTimeOptionButtonClicked; the
                // publish handler is wired to the text view inside it below.
                target.postTimeOptionButtonClicked();
            }
        });
        // The schedule button's text view has its own listener, so a tap on the text calls
        // publishButtonClicked rather than the container's handler.
        view = Utils.findRequiredView(source, R.id.schedule_button_text, "field 'scheduleButtonText' and method 'publishButtonClicked'");
        target.scheduleButtonText = Utils.castView(view, R.id.schedule_button_text, "field 'scheduleButtonText'", TextView.class);
        view7f0a0822 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.publishButtonClicked();
            }
        });
        target.scheduleButtonMenuIcon = Utils.findRequiredViewAsType(source, R.id.schedule_button_menu_icon, "field 'scheduleButtonMenuIcon'", TextView.class);
        // Looked up without a cast because the activity field is a plain View.
        target.scheduleButtonLineSeparator = Utils.findRequiredView(source, R.id.schedule_button_line_separator, "field 'scheduleButtonLineSeparator'");
        target.composeImageContainer = Utils.findRequiredViewAsType(source, R.id.compose_post_image_container, "field 'composeImageContainer'", LinearLayout.class);
        target.composeVideoContainer = Utils.findRequiredViewAsType(source, R.id.compose_post_video_container, "field 'composeVideoContainer'", LinearLayout.class);
        target.composeLocationContainer = Utils.findRequiredViewAsType(source, R.id.compose_post_location_container, "field 'composeLocationContainer'", CardView.class);
        target.composeLocationDetails = Utils.findRequiredViewAsType(source, R.id.compose_post_location_details, "field 'composeLocationDetails'", TextViewPlus.class);
        target.postLinkPreviewCard = Utils.findRequiredViewAsType(source, R.id.post_link_preview, "field 'postLinkPreviewCard'", CardView.class);
        target.postLinkUrl = Utils.findRequiredViewAsType(source, R.id.post_link_url, "field 'postLinkUrl'", TextViewPlus.class);
        target.postLinkTitle = Utils.findRequiredViewAsType(source, R.id.post_link_title, "field 'postLinkTitle'", TextViewPlus.class);
        target.postLinkPreviewImage = Utils.findRequiredViewAsType(source, R.id.post_link_image, "field 'postLinkPreviewImage'", ImageView.class);
        target.postLinkDataContainer = Utils.findRequiredViewAsType(source, R.id.post_link_data_container, "field 'postLinkDataContainer'", LinearLayout.class);
        target.linkPreviewContainer = Utils.findRequiredViewAsType(source, R.id.link_preview_container, "field 'linkPreviewContainer'", FrameLayout.class);
        target.linkPreviewCardWithoutData = Utils.findRequiredViewAsType(source, R.id.post_link_preview_no_data, "field 'linkPreviewCardWithoutData'", CardView.class);
        target.getPostLinkUrlAlternate = Utils.findRequiredViewAsType(source, R.id.post_link_url_alternate, "field 'getPostLinkUrlAlternate'", TextViewPlus.class);
        // The cast checks the view against SuggestionsBottomSheetView, so the layout must declare
        // that class or a subclass at this id.
        target.suggestionsBottomSheetView = Utils.findRequiredViewAsType(source, R.id.suggestions_bottom_sheet_view, "field 'suggestionsBottomSheetView'", SuggestionsBottomSheetView.class);
        target.locationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'locationIcon'", ImageView.class);
        target.mediaPickerIcon = Utils.findRequiredViewAsType(source, R.id.media_picker_icon, "field 'mediaPickerIcon'", ImageView.class);
        // The media picker container calls selectMediaButtonClicked; mediaPickerIcon above is
        // bound only as a field and has no listener of its own.
        view = Utils.findRequiredView(source, R.id.media_picker_cta, "field 'mediaPickerCta' and method 'selectMediaButtonClicked'");
        target.mediaPickerCta = Utils.castView(view, R.id.media_picker_cta, "field 'mediaPickerCta'", FrameLayout.class);
        view7f0a057f = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.selectMediaButtonClicked();
            }
        });
        // The first comment container is both stored and wired to selectFirstCommentCtaClicked.
        view = Utils.findRequiredView(source, R.id.first_comment_cta, "field 'firstCommentCta' and method 'selectFirstCommentCtaClicked'");
        target.firstCommentCta = Utils.castView(view, R.id.first_comment_cta, "field 'firstCommentCta'", FrameLayout.class);
        view7f0a02d3 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.selectFirstCommentCtaClicked();
            }
        });
        target.textErrorAnchor = Utils.findRequiredView(source, R.id.text_error_anchor, "field 'textErrorAnchor'");
        target.accountsContainer = Utils.findRequiredViewAsType(source, R.id.accounts_container, "field 'accountsContainer'", RelativeLayout.class);
        // The mentions close text view calls closeMentions when tapped.
        view = Utils.findRequiredView(source, R.id.mentions_close, "field 'mentionsClose' and method 'closeMentions'");
        target.mentionsClose = Utils.castView(view, R.id.mentions_close, "field 'mentionsClose'", TextView.class);
        view7f0a0586 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.closeMentions();
            }
        });
        // The header and account lists and their containers are bound as fields only; adapters and
        // tap handling are left to the activity.
        target.headerRecyclerView = Utils.findRequiredViewAsType(source, R.id.header_recycler_view, "field 'headerRecyclerView'", RecyclerView.class);
        target.headerRecyclerViewContainer = Utils.findRequiredViewAsType(source, R.id.header_listing_container, "field 'headerRecyclerViewContainer'", RelativeLayout.class);
        target.authRecyclerView = Utils.findRequiredViewAsType(source, R.id.auth_recycler_view, "field 'authRecyclerView'", RecyclerView.class);
        target.authRecyclerViewContainer = Utils.findRequiredViewAsType(source, R.id.auth_listing_container, "field 'authRecyclerViewContainer'", RelativeLayout.class);
        // The dimming overlay from FocusView is bound here, so the activity can call
        // reDrawFocusView on it to move the clear band.
        target.TutorialView = Utils.findRequiredViewAsType(source, R.id.pro_edit_white_view, "field 'TutorialView'", FocusView.class);
        target.hashtagManagerSelectionLayout = Utils.findRequiredViewAsType(source, R.id.hashtagManagerSelectionLayout, "field 'hashtagManagerSelectionLayout'", LinearLayout.class);
        // The enterRightAwayLayout view is stored as enterRightAwayView and calls
        // enterRightAwayClicked on a tap.
        view = Utils.findRequiredView(source, R.id.enterRightAwayLayout, "field 'enterRightAwayView' and method 'enterRightAwayClicked'");
        target.enterRightAwayView = Utils.castView(view, R.id.enterRightAwayLayout, "field 'enterRightAwayView'", LinearLayout.class);
        view7f0a027b = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.enterRightAwayClicked();
            }
        });
        // The hashtag manager layout calls hashtagManagerLayoutClicked;
        // hashtagManagerSelectionLayout above has no listener.
        view = Utils.findRequiredView(source, R.id.hashtagManagerLayout, "field 'hashtagManagerLayout' and method 'hashtagManagerLayoutClicked'");
        target.hashtagManagerLayout = Utils.castView(view, R.id.hashtagManagerLayout, "field 'hashtagManagerLayout'", LinearLayout.class);
        view7f0a035d = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.hashtagManagerLayoutClicked();
            }
        });
        target.firstCommentLayout = Utils.findRequiredViewAsType(source, R.id.first_comment_layout, "field 'firstCommentLayout'", RelativeLayout.class);
        target.firstCommentEditText = Utils.findRequiredViewAsType(source, R.id.first_comment_textview, "field 'firstCommentEditText'", MentionEditText.class);
        // From here on the views have listeners but no activity field, so view7f0a0364 and the
        // fields after it hold the only references this binding keeps to them.
        view = Utils.findRequiredView(source, R.id.hashtag_picker_cta, "method 'selectHashtagButtonClicked'");
        view7f0a0364 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.selectHashtagButtonClicked();
            }
        });
        // The location picker calls pickLocationButtonClicked; the location remove control below
        // calls removeLocationButtonClicked.
        view = Utils.findRequiredView(source, R.id.location_picker_cta, "method 'pickLocationButtonClicked'");
        view7f0a0526 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.pickLocationButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.compose_post_location_remove, "method 'removeLocationButtonClicked'");
        view7f0a01af = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.removeLocationButtonClicked();
            }
        });
        // The close control calls closeButtonClicked, which makes it the last binding to be set
        // up.
        view = Utils.findRequiredView(source, R.id.close_compose, "method 'closeButtonClicked'");
        view7f0a0189 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.closeButtonClicked();
            }
        });
    }

    /**
     * Reverses the constructor. It must be called at most once per binding, since a second call
     * throws.
     */
    @Override
    public void unbind()
    {
        // A local copy is taken so target can be cleared first and the activity fields still reset
        // through it.
        ProEditActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the rest means a repeated call throws even if a later step here
        // fails.
        this.target = null;

        // Resetting every bound field means the activity holds no references to the layout's views
        // after unbind.
        target.mainContainer = null;
        target.composePostContainer = null;
        target.composeContainerScrollview = null;
        target.postCaptionEditText = null;
        target.postCaptionCharacterCount = null;
        target.secondaryToolbar = null;
        target.hashtagCountView = null;
        target.secondaryToolbarTitle = null;
        target.postScheduledTimeTextView = null;
        target.publishButton = null;
        target.scheduleButtonText = null;
        target.scheduleButtonMenuIcon = null;
        target.scheduleButtonLineSeparator = null;
        target.composeImageContainer = null;
        target.composeVideoContainer = null;
        target.composeLocationContainer = null;
        target.composeLocationDetails = null;
        target.postLinkPreviewCard = null;
        target.postLinkUrl = null;
        target.postLinkTitle = null;
        target.postLinkPreviewImage = null;
        target.postLinkDataContainer = null;
        target.linkPreviewContainer = null;
        target.linkPreviewCardWithoutData = null;
        target.getPostLinkUrlAlternate = null;
        target.suggestionsBottomSheetView = null;
        target.locationIcon = null;
        target.mediaPickerIcon = null;
        target.mediaPickerCta = null;
        target.firstCommentCta = null;
        target.textErrorAnchor = null;
        target.accountsContainer = null;
        target.mentionsClose = null;
        target.headerRecyclerView = null;
        target.headerRecyclerViewContainer = null;
        target.authRecyclerView = null;
        target.authRecyclerViewContainer = null;
        target.TutorialView = null;
        target.hashtagManagerSelectionLayout = null;
        target.enterRightAwayView = null;
        target.hashtagManagerLayout = null;
        target.firstCommentLayout = null;
        target.firstCommentEditText = null;

        // Each anonymous listener captured the activity, so removing the listeners stops a view
        // that outlives the activity from keeping it reachable; the view fields are then cleared
        // as well.
        view7f0a081f.setOnClickListener(null);
        view7f0a081f = null;
        view7f0a0822.setOnClickListener(null);
        view7f0a0822 = null;
        view7f0a057f.setOnClickListener(null);
        view7f0a057f = null;
        view7f0a02d3.setOnClickListener(null);
        view7f0a02d3 = null;
        view7f0a0586.setOnClickListener(null);
        view7f0a0586 = null;
        view7f0a027b.setOnClickListener(null);
        view7f0a027b = null;
        view7f0a035d.setOnClickListener(null);
        view7f0a035d = null;
        view7f0a0364.setOnClickListener(null);
        view7f0a0364 = null;
        view7f0a0526.setOnClickListener(null);
        view7f0a0526 = null;
        view7f0a01af.setOnClickListener(null);
        view7f0a01af = null;
        // The close control is released last, in the same order the listeners were attached.
        view7f0a0189.setOnClickListener(null);
        view7f0a0189 = null;
    }
}
