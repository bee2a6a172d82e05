/*
 * Connects the six views of one account row to the matching fields of
 * AccountsAdapter.AccountListViewHolder and releases them again. bind looks up each view in source
 * by its resource id, casts it to the field's type and assigns it. unbind sets the same six fields
 * to null.
 */
package com.synora.android.firebot.powerFeatures;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.v1.views.MaskImageView;

public class AccountsAdapter$AccountListViewHolder$$ViewBinder<T extends AccountsAdapter.AccountListViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view here is required: findRequiredView fails, naming the quoted field, when the row
   * layout lacks that id. A layout change must therefore keep every id the holder binds.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131625463, "field 'accountProfileImageMiv'");
    target.accountProfileImageMiv = finder.castView(view, 2131625463, "field 'accountProfileImageMiv'");
    view = finder.findRequiredView(source, 2131625466, "field 'userNameTxtview'");
    target.userNameTxtview = finder.castView(view, 2131625466, "field 'userNameTxtview'");
    view = finder.findRequiredView(source, 2131625467, "field 'userScreennameTxtview'");
    target.userScreennameTxtview = finder.castView(view, 2131625467, "field 'userScreennameTxtview'");
    view = finder.findRequiredView(source, 2131625464, "field 'accountProfileThirdpartyIconIv'");
    target.accountProfileThirdpartyIconIv = finder.castView(view, 2131625464, "field 'accountProfileThirdpartyIconIv'");
    view = finder.findRequiredView(source, 2131625461, "field 'accountContainerBtn'");
    target.accountContainerBtn = finder.castView(view, 2131625461, "field 'accountContainerBtn'");
    view = finder.findRequiredView(source, 2131625465, "field 'selectedAccountCheckImageView'");
    target.selectedAccountCheckImageView = finder.castView(view, 2131625465, "field 'selectedAccountCheckImageView'");
  }

  /**
   * Clearing all six fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.accountProfileImageMiv = null;
    target.userNameTxtview = null;
    target.userScreennameTxtview = null;
    target.accountProfileThirdpartyIconIv = null;
    target.accountContainerBtn = null;
    target.selectedAccountCheckImageView = null;
  }
}
