/*
 * Connects ComposeActivity to its layout: bind looks up each required view by resource id in
 * source, casts it to the type of the matching activity field, stores it there, and attaches click
 * listeners that call the activity's handler methods. Thirty-six views are kept in fields and six
 * more only get a listener, for twelve listeners in all. bind has to run once the layout is in
 * place, because a missing id or a view of the wrong type fails at once. unbind clears the
 * thirty-six fields afterward.
 */
package com.synora.android.shared.publish.view;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synora.android.R;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.widget.RoundedImageView;
import com.synora.android.widget.TextViewPlus;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Typed on T so that ComposeActivity or any subclass can be bound through the same code; it holds
 * no state of its own, and every view reference it finds ends up in the target's fields.
 */
public class ComposeActivity$$ViewBinder<T extends ComposeActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Fills the target's fields from views the Finder finds in source. Each lookup throws when the
     * id is absent, so a failure stops binding partway and leaves every field after it unset; the
     * description string in each call only names the field or method in that error message.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // castView turns a wrong view type into an error that names the field, so if the layout
        // changes this view away from a RelativeLayout, the problem shows up here during binding
        // rather than later inside the activity.
        target.composePostContainer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.composePostContainer, "field 'composePostContainer'"), R.id.composePostContainer, "field 'composePostContainer'");
        target.postCaptionEditText = (MentionEditText) finder.castView((View) finder.findRequiredView(source, R.id.postCaptionEditText, "field 'postCaptionEditText'"), R.id.postCaptionEditText, "field 'postCaptionEditText'");
        target.postCaptionCharacterCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.postCaptionCharacterCount, "field 'postCaptionCharacterCount'"), R.id.postCaptionCharacterCount, "field 'postCaptionCharacterCount'");
        target.secondaryToolbar = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.secondaryToolbar, "field 'secondaryToolbar'"), R.id.secondaryToolbar, "field 'secondaryToolbar'");
        target.hashtagCountView = (TextViewPlus) finder.castView((View) finder.findRequiredView(source, R.id.hashtagCountView, "field 'hashtagCountView'"), R.id.hashtagCountView, "field 'hashtagCountView'");
        target.secondaryToolbarTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.secondaryToolbarTitle, "field 'secondaryToolbarTitle'"), R.id.secondaryToolbarTitle, "field 'secondaryToolbarTitle'");
        target.accountsContainer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.accountsContainer, "field 'accountsContainer'"), R.id.accountsContainer, "field 'accountsContainer'");
        target.postScheduledTimeTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.postScheduledTimeTextView, "field 'postScheduledTimeTextView'"), R.id.postScheduledTimeTextView, "field 'postScheduledTimeTextView'");
        // A view that is both stored and clickable is looked up once into the local view, cast for
        // its field, and then given its listener; the same local is reused for each later view of
        // this kind.
        View view = (View) finder.findRequiredView(source, R.id.publishButton, "field 'publishButton' and method 'postScheduleButtonClicked'");
        target.publishButton = (RelativeLayout) finder.castView(view, R.id.publishButton, "field 'publishButton'");
        // DebouncingOnClickListener drops clicks that arrive before the main loop runs again after
        // an accepted click, so a fast double tap calls the handler once; target is final so the
        // anonymous listener can capture it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.postScheduleButtonClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.scheduleButtonText, "field 'scheduleButtonText' and method 'publishButtonClicked'");
        target.scheduleButtonText = (TextView) finder.castView(view, R.id.scheduleButtonText, "field 'scheduleButtonText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.publishButtonClicked();
            }
        });
        target.scheduleButtonMenuIcon = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.scheduleButtonMenuIcon, "field 'scheduleButtonMenuIcon'"), R.id.scheduleButtonMenuIcon, "field 'scheduleButtonMenuIcon'");
        // No castView here because the field is a plain View, so the looked-up view is stored as
        // is; accountsDisabler, both tooltip overlays and textErrorAnchor are handled the same
        // way.
        target.publishButtonLineSeparator = (View) finder.findRequiredView(source, R.id.publishButtonLineSeparator, "field 'publishButtonLineSeparator'");
        view = (View) finder.findRequiredView(source, R.id.addAccountImage, "field 'addAccountImage' and method 'onAddAccountClicked'");
        target.addAccountImage = (ImageView) finder.castView(view, R.id.addAccountImage, "field 'addAccountImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAddAccountClicked();
            }
        });
        target.accountsRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.accountsRecyclerView, "field 'accountsRecyclerView'"), R.id.accountsRecyclerView, "field 'accountsRecyclerView'");
        // The resource id is spelled accounts_disabler while the field is accountsDisabler, so
        // renaming either one means updating this line to match.
        target.accountsDisabler = (View) finder.findRequiredView(source, R.id.accounts_disabler, "field 'accountsDisabler'");
        target.composeImage = (RoundedImageView) finder.castView((View) finder.findRequiredView(source, R.id.composeImage, "field 'composeImage'"), R.id.composeImage, "field 'composeImage'");
        target.composeImageContainer = (CardView) finder.castView((View) finder.findRequiredView(source, R.id.composeImageContainer, "field 'composeImageContainer'"), R.id.composeImageContainer, "field 'composeImageContainer'");
        target.imageLoader = (ProgressWheel) finder.castView((View) finder.findRequiredView(source, R.id.imageLoader, "field 'imageLoader'"), R.id.imageLoader, "field 'imageLoader'");
        view = (View) finder.findRequiredView(source, R.id.removePostImage, "field 'removePostImage' and method 'onRemoveImageClicked'");
        target.removePostImage = (ImageView) finder.castView(view, R.id.removePostImage, "field 'removePostImage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRemoveImageClicked();
            }
        });
        target.composeLocationContainer = (CardView) finder.castView((View) finder.findRequiredView(source, R.id.composeLocationContainer, "field 'composeLocationContainer'"), R.id.composeLocationContainer, "field 'composeLocationContainer'");
        target.composeLocationDetails = (TextViewPlus) finder.castView((View) finder.findRequiredView(source, R.id.composeLocationDetails, "field 'composeLocationDetails'"), R.id.composeLocationDetails, "field 'composeLocationDetails'");
        // toolTipOverlay gets its own local, view2, while view is reused for the next lookup; both
        // overlays call onToolTipOverlayClicked, so a tap on either one runs the same handler.
        View view2 = (View) finder.findRequiredView(source, R.id.toolTipOverlay, "field 'toolTipOverlay' and method 'onToolTipOverlayClicked'");
        target.toolTipOverlay = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onToolTipOverlayClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.toolTipOverlay2, "field 'toolTipOverlay2' and method 'onToolTipOverlayClicked'");
        target.toolTipOverlay2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onToolTipOverlayClicked();
            }
        });
        // PublishProgressLoader and SuggestionsBottomSheetView are view classes from this package,
        // so the layout must declare them as those classes, or subclasses of them, for castView to
        // accept them.
        target.publishProgressLoader = (PublishProgressLoader) finder.castView((View) finder.findRequiredView(source, R.id.publishProgressLoader, "field 'publishProgressLoader'"), R.id.publishProgressLoader, "field 'publishProgressLoader'");
        target.postLinkPreviewCard = (CardView) finder.castView((View) finder.findRequiredView(source, R.id.postLinkPreviewCard, "field 'postLinkPreviewCard'"), R.id.postLinkPreviewCard, "field 'postLinkPreviewCard'");
        target.postLinkUrl = (TextViewPlus) finder.castView((View) finder.findRequiredView(source, R.id.postLinkUrl, "field 'postLinkUrl'"), R.id.postLinkUrl, "field 'postLinkUrl'");
        target.postLinkTitle = (TextViewPlus) finder.castView((View) finder.findRequiredView(source, R.id.postLinkTitle, "field 'postLinkTitle'"), R.id.postLinkTitle, "field 'postLinkTitle'");
        target.postLinkPreviewImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.postLinkPreviewImage, "field 'postLinkPreviewImage'"), R.id.postLinkPreviewImage, "field 'postLinkPreviewImage'");
        target.postLinkDataContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.postLinkDataContainer, "field 'postLinkDataContainer'"), R.id.postLinkDataContainer, "field 'postLinkDataContainer'");
        target.linkPreviewContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.linkPreviewContainer, "field 'linkPreviewContainer'"), R.id.linkPreviewContainer, "field 'linkPreviewContainer'");
        target.linkPreviewCardWithoutData = (CardView) finder.castView((View) finder.findRequiredView(source, R.id.linkPreviewCardWithoutData, "field 'linkPreviewCardWithoutData'"), R.id.linkPreviewCardWithoutData, "field 'linkPreviewCardWithoutData'");
        // The field is named getPostLinkUrlAlternate while its id is postLinkUrlAlternate; the
        // description string uses the field name, and that is the name an error from this line
        // reports.
        target.getPostLinkUrlAlternate = (TextViewPlus) finder.castView((View) finder.findRequiredView(source, R.id.postLinkUrlAlternate, "field 'getPostLinkUrlAlternate'"), R.id.postLinkUrlAlternate, "field 'getPostLinkUrlAlternate'");
        target.suggestionsBottomSheetView = (SuggestionsBottomSheetView) finder.castView((View) finder.findRequiredView(source, R.id.suggestionsBottomSheetView, "field 'suggestionsBottomSheetView'"), R.id.suggestionsBottomSheetView, "field 'suggestionsBottomSheetView'");
        target.locationIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.locationIcon, "field 'locationIcon'"), R.id.locationIcon, "field 'locationIcon'");
        target.mediaPickerIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mediaPickerIcon, "field 'mediaPickerIcon'"), R.id.mediaPickerIcon, "field 'mediaPickerIcon'");
        // textErrorAnchor is the last view kept in a field; the six lookups after it only attach a
        // listener and store nothing, so the activity reaches those views only through their
        // handlers and unbind has nothing to clear for them.
        target.textErrorAnchor = (View) finder.findRequiredView(source, R.id.textErrorAnchor, "field 'textErrorAnchor'");
        ((View) finder.findRequiredView(source, R.id.composeCloseMentions, "method 'closeMentions'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.closeMentions();
            }
        });
        ((View) finder.findRequiredView(source, R.id.selectMediaButton, "method 'selectMediaButtonClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectMediaButtonClicked();
            }
        });
        ((View) finder.findRequiredView(source, R.id.selectHashtagButton, "method 'selectHashtagButtonClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectHashtagButtonClicked();
            }
        });
        ((View) finder.findRequiredView(source, R.id.pickLocationButton, "method 'pickLocationButtonClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.pickLocationButtonClicked();
            }
        });
        ((View) finder.findRequiredView(source, R.id.removeLocationButton, "method 'removeLocationButtonClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.removeLocationButtonClicked();
            }
        });
        ((View) finder.findRequiredView(source, R.id.addAccountLayout, "method 'closeButtonClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.closeButtonClicked();
            }
        });
    }

    /**
     * Nulls every field that bind set, thirty-six in all, so the activity no longer holds its
     * views; from then until bind runs again, any code that reads one of these fields sees null.
     */
    @Override
    public void unbind(T target) {
        target.composePostContainer = null;
        target.postCaptionEditText = null;
        target.postCaptionCharacterCount = null;
        target.secondaryToolbar = null;
        target.hashtagCountView = null;
        target.secondaryToolbarTitle = null;
        target.accountsContainer = null;
        target.postScheduledTimeTextView = null;
        target.publishButton = null;
        target.scheduleButtonText = null;
        target.scheduleButtonMenuIcon = null;
        target.publishButtonLineSeparator = null;
        target.addAccountImage = null;
        target.accountsRecyclerView = null;
        target.accountsDisabler = null;
        target.composeImage = null;
        target.composeImageContainer = null;
        target.imageLoader = null;
        target.removePostImage = null;
        target.composeLocationContainer = null;
        target.composeLocationDetails = null;
        target.toolTipOverlay = null;
        target.toolTipOverlay2 = null;
        target.publishProgressLoader = null;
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
        // Any field added to bind needs a matching null here, or the activity keeps that view
        // after unbinding.
        target.textErrorAnchor = null;
    }
}
