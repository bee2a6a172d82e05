/*
 * Connects the views of the add-account dialog layout to fields of an AddAccountDialogFragment, so
 * the fragment can use them without looking each one up itself. bind walks a fixed list of
 * resource ids. For each id it asks the ButterKnife finder for the view in the given source, casts
 * it to the field's type and stores it on the target. unbind later sets the same forty fields back
 * to null. The layout has a top container, a scrolling area with nine account rows of four views
 * each, and a cancel frame and a done frame. bind must run before the fragment touches any of
 * these fields, and unbind once the views are no longer needed.
 */
package com.synora.android.shared.addaccount.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.R;

/**
 * Implements ButterKnife.ViewBinder for AddAccountDialogFragment or any subtype. It writes the
 * target's fields directly, so every bound field must stay non-private and visible from this
 * package. Renaming a field or a layout id means changing the matching lines here.
 */
public class AddAccountDialogFragment$$ViewBinder<T extends com.synora.android.shared.addaccount.view.AddAccountDialogFragment> implements ButterKnife.ViewBinder<T> {

	/**
	 * Binds the views one after another in a fixed order. Every lookup is required, so a single
	 * missing or mistyped view ends the call partway: fields bound before it stay set and those
	 * after it are left untouched.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. It only carries each found view from
        // findRequiredView to castView and holds nothing after the call.
        View view;
        // If the id is absent from source, findRequiredView fails with an error naming the quoted
        // field instead of returning null. The third argument serves only as that description.
        view = finder.findRequiredView(source, R.id.frameLayoutTopParent, "field 'frameLayoutTopParent'");
        // castView checks the found view against the field's type. If the layout puts, say, a
        // LinearLayout under this id, the bind fails here and names the field, rather than failing
        // later when the fragment first uses it.
        target.frameLayoutTopParent = (FrameLayout) finder.castView(view, R.id.frameLayoutTopParent, "field 'frameLayoutTopParent'");
        view = finder.findRequiredView(source, R.id.frameLayoutAccountParent, "field 'frameLayoutAccountParent'");
        // The field named frameLayoutAccountParent is bound as a ScrollView. The layout element
        // with this id must therefore be a ScrollView or a subclass, whatever the name suggests.
        target.frameLayoutAccountParent = (ScrollView) finder.castView(view, R.id.frameLayoutAccountParent, "field 'frameLayoutAccountParent'");
        // Each account row follows the same four-step pattern: a RelativeLayout for the ButtonView
        // field, then an ImageView icon, a TextView and a ProgressBar. The nine rows differ only
        // in their ids and field names.
        view = finder.findRequiredView(source, R.id.etsyButtonView, "field 'etsyButtonView'");
        target.etsyButtonView = (RelativeLayout) finder.castView(view, R.id.etsyButtonView, "field 'etsyButtonView'");
        view = finder.findRequiredView(source, R.id.etsyIconView, "field 'etsyIconView'");
        target.etsyIconView = (ImageView) finder.castView(view, R.id.etsyIconView, "field 'etsyIconView'");
        view = finder.findRequiredView(source, R.id.etsyTextView, "field 'etsyTextView'");
        target.etsyTextView = (TextView) finder.castView(view, R.id.etsyTextView, "field 'etsyTextView'");
        view = finder.findRequiredView(source, R.id.etsyProgressBar, "field 'etsyProgressBar'");
        target.etsyProgressBar = (ProgressBar) finder.castView(view, R.id.etsyProgressBar, "field 'etsyProgressBar'");
        // The second row has the same four view types as the first. A mismatch in any one of them,
        // such as a TextView where an ImageView is expected, stops the whole bind at that line.
        view = finder.findRequiredView(source, R.id.shopifyButtonView, "field 'shopifyButtonView'");
        target.shopifyButtonView = (RelativeLayout) finder.castView(view, R.id.shopifyButtonView, "field 'shopifyButtonView'");
        view = finder.findRequiredView(source, R.id.shopifyIconView, "field 'shopifyIconView'");
        target.shopifyIconView = (ImageView) finder.castView(view, R.id.shopifyIconView, "field 'shopifyIconView'");
        view = finder.findRequiredView(source, R.id.shopifyTextView, "field 'shopifyTextView'");
        target.shopifyTextView = (TextView) finder.castView(view, R.id.shopifyTextView, "field 'shopifyTextView'");
        view = finder.findRequiredView(source, R.id.shopifyProgressBar, "field 'shopifyProgressBar'");
        target.shopifyProgressBar = (ProgressBar) finder.castView(view, R.id.shopifyProgressBar, "field 'shopifyProgressBar'");
        // The third row follows the same pattern. Its four lookups must all succeed before the
        // next row is tried.
        view = finder.findRequiredView(source, R.id.twitterButtonView, "field 'twitterButtonView'");
        target.twitterButtonView = (RelativeLayout) finder.castView(view, R.id.twitterButtonView, "field 'twitterButtonView'");
        view = finder.findRequiredView(source, R.id.twitterIconView, "field 'twitterIconView'");
        target.twitterIconView = (ImageView) finder.castView(view, R.id.twitterIconView, "field 'twitterIconView'");
        view = finder.findRequiredView(source, R.id.twitterTextView, "field 'twitterTextView'");
        target.twitterTextView = (TextView) finder.castView(view, R.id.twitterTextView, "field 'twitterTextView'");
        view = finder.findRequiredView(source, R.id.twitterProgressBar, "field 'twitterProgressBar'");
        target.twitterProgressBar = (ProgressBar) finder.castView(view, R.id.twitterProgressBar, "field 'twitterProgressBar'");
        view = finder.findRequiredView(source, R.id.instagramButtonView, "field 'instagramButtonView'");
        target.instagramButtonView = (RelativeLayout) finder.castView(view, R.id.instagramButtonView, "field 'instagramButtonView'");
        // In this row the icon and text ids use the shorter insta prefix, while the button and
        // progress bar ids use the full name. The layout must declare exactly these four ids.
        view = finder.findRequiredView(source, R.id.instaIconView, "field 'instaIconView'");
        target.instaIconView = (ImageView) finder.castView(view, R.id.instaIconView, "field 'instaIconView'");
        view = finder.findRequiredView(source, R.id.instaTextView, "field 'instaTextView'");
        target.instaTextView = (TextView) finder.castView(view, R.id.instaTextView, "field 'instaTextView'");
        view = finder.findRequiredView(source, R.id.instagramProgressBar, "field 'instagramProgressBar'");
        target.instagramProgressBar = (ProgressBar) finder.castView(view, R.id.instagramProgressBar, "field 'instagramProgressBar'");
        // The fifth row follows the same pattern. Adding a row means adding four lookup pairs here
        // and four matching null assignments in unbind.
        view = finder.findRequiredView(source, R.id.tumblrButtonView, "field 'tumblrButtonView'");
        target.tumblrButtonView = (RelativeLayout) finder.castView(view, R.id.tumblrButtonView, "field 'tumblrButtonView'");
        view = finder.findRequiredView(source, R.id.tumblrIconView, "field 'tumblrIconView'");
        target.tumblrIconView = (ImageView) finder.castView(view, R.id.tumblrIconView, "field 'tumblrIconView'");
        view = finder.findRequiredView(source, R.id.tumblrTextView, "field 'tumblrTextView'");
        target.tumblrTextView = (TextView) finder.castView(view, R.id.tumblrTextView, "field 'tumblrTextView'");
        view = finder.findRequiredView(source, R.id.tumblrProgressBar, "field 'tumblrProgressBar'");
        target.tumblrProgressBar = (ProgressBar) finder.castView(view, R.id.tumblrProgressBar, "field 'tumblrProgressBar'");
        // The sixth row follows the same pattern. The order of rows here matches the order in
        // unbind, which keeps the two lists easy to compare.
        view = finder.findRequiredView(source, R.id.pinterestButtonView, "field 'pinterestButtonView'");
        target.pinterestButtonView = (RelativeLayout) finder.castView(view, R.id.pinterestButtonView, "field 'pinterestButtonView'");
        view = finder.findRequiredView(source, R.id.pinterestIconView, "field 'pinterestIconView'");
        target.pinterestIconView = (ImageView) finder.castView(view, R.id.pinterestIconView, "field 'pinterestIconView'");
        view = finder.findRequiredView(source, R.id.pinterestTextView, "field 'pinterestTextView'");
        target.pinterestTextView = (TextView) finder.castView(view, R.id.pinterestTextView, "field 'pinterestTextView'");
        view = finder.findRequiredView(source, R.id.pinterestProgressBar, "field 'pinterestProgressBar'");
        target.pinterestProgressBar = (ProgressBar) finder.castView(view, R.id.pinterestProgressBar, "field 'pinterestProgressBar'");
        // The seventh row follows the same pattern. Each view is cast to the exact type its field
        // declares.
        view = finder.findRequiredView(source, R.id.facebookButtonView, "field 'facebookButtonView'");
        target.facebookButtonView = (RelativeLayout) finder.castView(view, R.id.facebookButtonView, "field 'facebookButtonView'");
        view = finder.findRequiredView(source, R.id.facebookIconView, "field 'facebookIconView'");
        target.facebookIconView = (ImageView) finder.castView(view, R.id.facebookIconView, "field 'facebookIconView'");
        view = finder.findRequiredView(source, R.id.facebookTextView, "field 'facebookTextView'");
        target.facebookTextView = (TextView) finder.castView(view, R.id.facebookTextView, "field 'facebookTextView'");
        view = finder.findRequiredView(source, R.id.facebookProgressBar, "field 'facebookProgressBar'");
        target.facebookProgressBar = (ProgressBar) finder.castView(view, R.id.facebookProgressBar, "field 'facebookProgressBar'");
        // The eighth row follows the same pattern. A layout variant that leaves out any of these
        // views cannot be bound by this class.
        view = finder.findRequiredView(source, R.id.wordpressButtonView, "field 'wordpressButtonView'");
        target.wordpressButtonView = (RelativeLayout) finder.castView(view, R.id.wordpressButtonView, "field 'wordpressButtonView'");
        view = finder.findRequiredView(source, R.id.wordpressIconView, "field 'wordpressIconView'");
        target.wordpressIconView = (ImageView) finder.castView(view, R.id.wordpressIconView, "field 'wordpressIconView'");
        view = finder.findRequiredView(source, R.id.wordpressTextView, "field 'wordpressTextView'");
        target.wordpressTextView = (TextView) finder.castView(view, R.id.wordpressTextView, "field 'wordpressTextView'");
        view = finder.findRequiredView(source, R.id.wordpressProgressBar, "field 'wordpressProgressBar'");
        target.wordpressProgressBar = (ProgressBar) finder.castView(view, R.id.wordpressProgressBar, "field 'wordpressProgressBar'");
        // The ninth and last account row follows the same pattern.
        view = finder.findRequiredView(source, R.id.linkedinButtonView, "field 'linkedinButtonView'");
        target.linkedinButtonView = (RelativeLayout) finder.castView(view, R.id.linkedinButtonView, "field 'linkedinButtonView'");
        view = finder.findRequiredView(source, R.id.linkedinIconView, "field 'linkedinIconView'");
        target.linkedinIconView = (ImageView) finder.castView(view, R.id.linkedinIconView, "field 'linkedinIconView'");
        view = finder.findRequiredView(source, R.id.linkedinTextView, "field 'linkedinTextView'");
        target.linkedinTextView = (TextView) finder.castView(view, R.id.linkedinTextView, "field 'linkedinTextView'");
        view = finder.findRequiredView(source, R.id.linkedinProgressBar, "field 'linkedinProgressBar'");
        target.linkedinProgressBar = (ProgressBar) finder.castView(view, R.id.linkedinProgressBar, "field 'linkedinProgressBar'");
        // The cancel and done controls are FrameLayouts, unlike the RelativeLayout row buttons, so
        // their layout elements must be FrameLayout or a subclass.
        view = finder.findRequiredView(source, R.id.cancelButtonView, "field 'cancelButtonView'");
        target.cancelButtonView = (FrameLayout) finder.castView(view, R.id.cancelButtonView, "field 'cancelButtonView'");
        view = finder.findRequiredView(source, R.id.doneButtonView, "field 'doneButtonView'");
        target.doneButtonView = (FrameLayout) finder.castView(view, R.id.doneButtonView, "field 'doneButtonView'");
	}

	/**
	 * Drops the fragment's references to all forty views, so the view tree is no longer reachable
	 * through the fragment after teardown. Any of these fields read after this call is null.
	 */
	@Override
	public void unbind(T target) {
        // Clears the fields in the same order that bind set them. A field added to bind but left
        // out here would keep pointing at its old view after unbind.
        target.frameLayoutTopParent = null;
        target.frameLayoutAccountParent = null;
        target.etsyButtonView = null;
        target.etsyIconView = null;
        target.etsyTextView = null;
        target.etsyProgressBar = null;
        target.shopifyButtonView = null;
        target.shopifyIconView = null;
        target.shopifyTextView = null;
        target.shopifyProgressBar = null;
        target.twitterButtonView = null;
        target.twitterIconView = null;
        target.twitterTextView = null;
        target.twitterProgressBar = null;
        target.instagramButtonView = null;
        target.instaIconView = null;
        target.instaTextView = null;
        target.instagramProgressBar = null;
        target.tumblrButtonView = null;
        target.tumblrIconView = null;
        target.tumblrTextView = null;
        target.tumblrProgressBar = null;
        target.pinterestButtonView = null;
        target.pinterestIconView = null;
        target.pinterestTextView = null;
        target.pinterestProgressBar = null;
        target.facebookButtonView = null;
        target.facebookIconView = null;
        target.facebookTextView = null;
        target.facebookProgressBar = null;
        target.wordpressButtonView = null;
        target.wordpressIconView = null;
        target.wordpressTextView = null;
        target.wordpressProgressBar = null;
        target.linkedinButtonView = null;
        target.linkedinIconView = null;
        target.linkedinTextView = null;
        target.linkedinProgressBar = null;
        target.cancelButtonView = null;
        // This is the last of the forty assignments. Only the fragment's references change; the
        // views themselves are not modified.
        target.doneButtonView = null;
	}
}
