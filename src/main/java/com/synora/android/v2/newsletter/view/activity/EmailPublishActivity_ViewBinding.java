/*
 * Looks up the views of EmailPublishActivity inside a given root view, stores them in the
 * activity's fields, and routes clicks on five of those views to activity methods. unbind undoes
 * all of this. The constructor does every lookup at once, so each id it names must exist under
 * source with the expected type, or construction fails. The five clicked views are kept in this
 * class's view fields so that unbind can detach their listeners later. unbind may run only once
 * per binding; a second call throws.
 */
package com.synora.android.v2.newsletter.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;

public class EmailPublishActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the binding as already cleared.
   */
  public EmailPublishActivity target;

  /**
   * Each of these five fields holds a view that got a click listener in the constructor. unbind
   * reads them to clear those listeners, so all must be assigned before unbind runs.
   */
  public View view7f0a00ee;

  public View view7f0a0550;

  public View view7f0a0265;

  public View view7f0a0735;

  public View view7f0a0187;

  /**
   * target is final because the anonymous listeners below capture it, so every click calls a
   * method on this same activity instance.
   */
  public EmailPublishActivity_ViewBinding(final EmailPublishActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field from the description
    // string, when the id is missing from source or the view has another type. A layout change
    // that drops or retypes a view therefore fails here rather than at first use.
    target.screenTitleView = Utils.findRequiredViewAsType(source, R.id.screen_title, "field 'screenTitleView'", TextViewPlus.class);
    target.screenSubtitleView = Utils.findRequiredViewAsType(source, R.id.screen_subtitle, "field 'screenSubtitleView'", TextViewPlus.class);
    // back_button both fills a field and gets a listener. It is looked up once as a plain View and
    // cast separately, and the uncast view is the one stored for unbind.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onCloseButtonClicked'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", TextViewPlus.class);
    view7f0a00ee = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so a fast double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
    target.primaryCtaTextView = Utils.findRequiredViewAsType(source, R.id.primary_cta, "field 'primaryCtaTextView'", TextViewPlus.class);
    target.emailSubjectTextView = Utils.findRequiredViewAsType(source, R.id.email_subject, "field 'emailSubjectTextView'", TextViewPlus.class);
    target.emailSubjectEmptyTextView = Utils.findRequiredViewAsType(source, R.id.email_subject_empty, "field 'emailSubjectEmptyTextView'", TextViewPlus.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.mailingListEmptyText = Utils.findRequiredViewAsType(source, R.id.mailing_list_empty_text, "field 'mailingListEmptyText'", TextViewPlus.class);
    view = Utils.findRequiredView(source, R.id.mailing_list_import_button, "field 'mailingListImportButton' and method 'onImportButtonClicked'");
    target.mailingListImportButton = Utils.castView(view, R.id.mailing_list_import_button, "field 'mailingListImportButton'", TextViewPlus.class);
    view7f0a0550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImportButtonClicked();
      }
    });
    target.mailingListDetails = Utils.findRequiredViewAsType(source, R.id.mailing_list_details, "field 'mailingListDetails'", TextViewPlus.class);
    target.postTimeDetails = Utils.findRequiredViewAsType(source, R.id.email_time_details, "field 'postTimeDetails'", TextViewPlus.class);
    target.ctaDisablingLayout = Utils.findRequiredView(source, R.id.cta_disabling_layout, "field 'ctaDisablingLayout'");
    target.progressLoader = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoader'", CFProgressLoader.class);
    target.emailDetailsContainer = Utils.findRequiredViewAsType(source, R.id.email_details, "field 'emailDetailsContainer'", ScrollView.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.main_cta_container, "field 'footer'", FrameLayout.class);
    target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notification_view, "field 'notificationTextView'", TextViewPlus.class);
    target.ctaProgressLoader = Utils.findRequiredViewAsType(source, R.id.cta_progress_loader, "field 'ctaProgressLoader'", CFProgressLoader.class);
    // email_subject_container has no field on the activity, only a click handler, so it is kept
    // only in this class's view field for unbind.
    view = Utils.findRequiredView(source, R.id.email_subject_container, "method 'onEmailSubjectContainerClicked'");
    view7f0a0265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailSubjectContainerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.primary_cta_button, "method 'onMainCtaClicked'");
    view7f0a0735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainCtaClicked();
      }
    });
    // close_button calls the same onCloseButtonClicked as back_button, so both buttons share one
    // handler, and changing it changes both.
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseButtonClicked'");
    view7f0a0187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EmailPublishActivity target = this.target;
    // A second unbind throws here because the first call already nulled target, so callers must
    // unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the views. Any activity code that
    // touches them after unbind sees null.
    target.screenTitleView = null;
    target.screenSubtitleView = null;
    target.backButton = null;
    target.primaryCtaTextView = null;
    target.emailSubjectTextView = null;
    target.emailSubjectEmptyTextView = null;
    target.container = null;
    target.mailingListEmptyText = null;
    target.mailingListImportButton = null;
    target.mailingListDetails = null;
    target.postTimeDetails = null;
    target.ctaDisablingLayout = null;
    target.progressLoader = null;
    target.emailDetailsContainer = null;
    target.footer = null;
    target.notificationTextView = null;
    target.ctaProgressLoader = null;

    // Clearing each listener detaches the anonymous listener, which holds the activity, from a
    // view that may outlive the binding. The view field is then nulled as well.
    view7f0a00ee.setOnClickListener(null);
    view7f0a00ee = null;
    view7f0a0550.setOnClickListener(null);
    view7f0a0550 = null;
    view7f0a0265.setOnClickListener(null);
    view7f0a0265 = null;
    view7f0a0735.setOnClickListener(null);
    view7f0a0735 = null;
    view7f0a0187.setOnClickListener(null);
    view7f0a0187 = null;
  }
}
