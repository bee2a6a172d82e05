/*
 * A row view showing one AuthGroup's picture, name and a selection mark, and reporting taps to a
 * listener. Every constructor chains to the three-argument one, which inflates the layout, binds
 * its views, then draws from whatever state is set. setupView and setViewSelection store new state
 * and redraw. A tap on the group view passes the stored AuthGroup to the listener, if one is set.
 */
package com.synora.android.v2.NavBarHome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.vo.AuthGroup;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class AuthGroupView extends FrameLayout {
  @BindView(R.id.auth_group_view) public ConstraintLayout authGroupView;
  @BindView(R.id.container) public ConstraintLayout containerView;
  @BindView(R.id.image) public MaskImageView image;
  @BindView(R.id.name) public TextView name;
  @BindView(R.id.selection) public TextViewPlus selectionIcon;

  public String displayName;
  public String displayPic;
  public AuthGroup authGroup;
  /**
   * Boxed so it can be null before setViewSelection runs; populateView treats null as not
   * selected.
   */
  public Boolean isSelected;
  public AuthGroupViewListener listener;

  public interface AuthGroupViewListener {
    void authGroupSelected(AuthGroup authGroup);
  }

  public AuthGroupView(Context context) {
    this(context, null);
  }

  public AuthGroupView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AuthGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
    // At construction the name, picture and selection are still null, so this call only hides the
    // selection icon.
    populateView();
  }

  public void setupView(String displayName, String displayPic, AuthGroup authGroup) {
    this.displayName = displayName;
    this.displayPic = displayPic;
    this.authGroup = authGroup;
    populateView();
  }

  public void setViewSelection(Boolean isSelected) {
    this.isSelected = isSelected;
    populateView();
  }

  public void setListener(AuthGroupViewListener listener) {
    this.listener = listener;
  }

  public final void initView() {
    // Inflated with no parent and then added as a child. bind must run before populateView, or the
    // bound view fields would still be null.
    View view = View.inflate(getContext(), R.layout.auth_group_view, null);
    addView(view);
    ButterKnife.bind(this, view);
  }

  public final void populateView() {
    // A null name or picture leaves the earlier content shown rather than clearing it.
    if (displayName != null) {
      name.setText(displayName);
    }

    if(displayPic != null) {
      image.setImageUrl(displayPic);
    }

    if(isSelected != null && isSelected) {
      selectionIcon.setVisibility(View.VISIBLE);
    } else {
      selectionIcon.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.auth_group_view) public void viewClicked() {
    if(listener != null) {
      // authGroup is null if setupView never ran, and it is passed on as is.
      listener.authGroupSelected(authGroup);
    }
  }
}
