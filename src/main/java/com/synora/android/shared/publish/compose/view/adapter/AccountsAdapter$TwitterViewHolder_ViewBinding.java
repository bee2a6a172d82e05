/*
 * Connects a TwitterViewHolder to its row. The network icon, checkbox and radio group are found by
 * id and stored in the holder. Clicks on the checkbox, the image container and the account name
 * all go to onClick, which receives the clicked view. The three click targets are kept in fields
 * so unbind can detach their listeners. A second unbind throws because target is already null.
 */
package com.synora.android.shared.publish.compose.view.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;

public class AccountsAdapter$TwitterViewHolder_ViewBinding implements Unbinder {
  public AccountsAdapter.TwitterViewHolder target;

  public View view2131361874;

  public View view2131361878;

  public View view2131361885;

  public AccountsAdapter$TwitterViewHolder_ViewBinding(final AccountsAdapter.TwitterViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.accountNetworkIcon = Utils.findRequiredViewAsType(source, R.id.network_icon, "field 'accountNetworkIcon'", PlatformIconView.class);
    // The checkbox is both a field and a click target, so it is looked up once, cast for the field
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.account_selection_checkbox, "field 'accountCheckbox' and method 'onClick'");
    target.accountCheckbox = Utils.castView(view, R.id.account_selection_checkbox, "field 'accountCheckbox'", CheckBox.class);
    view2131361885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view matters, because onClick tells the checkbox apart from the
        // other two targets by its type.
        target.onClick(p0);
      }
    });
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioTwitterGroup, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.account_image_container, "method 'onClick'");
    view2131361874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_name, "method 'onClick'");
    view2131361878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountsAdapter.TwitterViewHolder target = this.target;
    // Throws on a repeated call, since target is nulled on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountNetworkIcon = null;
    target.accountCheckbox = null;
    target.radioGroup = null;

    view2131361885.setOnClickListener(null);
    view2131361885 = null;
    view2131361874.setOnClickListener(null);
    view2131361874 = null;
    view2131361878.setOnClickListener(null);
    view2131361878 = null;
  }
}
