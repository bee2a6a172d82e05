/*
 * Binds the admirers screen's views into fields of an AdmirersFragment and later clears them. The
 * constructor looks up each view by resource id under the given root view, checks it against the
 * expected widget class and assigns it to the matching fragment field. unbind nulls the same
 * fields and drops the target reference, so each binding can be unbound only once.
 */
package com.synora.android.v1.instagram.admirers.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v1.views.MaskImageView;

public class AdmirersFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  public AdmirersFragment target;

  public AdmirersFragment_ViewBinding(AdmirersFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class;
    // the quoted field name is put into that error message.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_page_tv_name, "field 'tvUserName'", TextView.class);
    target.tvUserHandle = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_page_tv_userhandle, "field 'tvUserHandle'", TextView.class);
    target.tvEmptyList = Utils.findRequiredViewAsType(source, R.id.list_empty_textView, "field 'tvEmptyList'", TextView.class);
    // progressBar is bound as a LinearLayout, not a ProgressBar, so the layout must declare this
    // id as a LinearLayout or a subclass of it.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_page_progress, "field 'progressBar'", LinearLayout.class);
    target.layoutAdmirerContainer = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_page_linearlayout_admirer_container, "field 'layoutAdmirerContainer'", LinearLayout.class);
    // Likewise this id must be a ScrollView in the layout, even though the field name suggests a
    // layout container.
    target.layoutAdmirerEarlyAccess = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_page_linearlayout_admirer_early_access, "field 'layoutAdmirerEarlyAccess'", ScrollView.class);
    target.btnPrevious = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_page_btn_previous, "field 'btnPrevious'", Button.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_page_btn_next, "field 'btnNext'", Button.class);
    target.ivDisplayPicture = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_page_iv_display_picture, "field 'ivDisplayPicture'", MaskImageView.class);
    target.nextProgressBar = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_page_next_progressbar, "field 'nextProgressBar'", ProgressBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_page_listview, "field 'listView'", ListView.class);
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_page_txt_progress, "field 'txtProgress'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.instagram_admirers_page_txt_info, "field 'txtInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are released, so a
    // repeated unbind hits the null check and throws instead of running twice.
    AdmirersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field means the fragment no longer holds these views after unbind; any
    // code that reads them afterwards gets null.
    target.tvUserName = null;
    target.tvUserHandle = null;
    target.tvEmptyList = null;
    target.progressBar = null;
    target.layoutAdmirerContainer = null;
    target.layoutAdmirerEarlyAccess = null;
    target.btnPrevious = null;
    target.btnNext = null;
    target.ivDisplayPicture = null;
    target.nextProgressBar = null;
    target.listView = null;
    target.txtProgress = null;
    target.txtInfo = null;
  }
}
