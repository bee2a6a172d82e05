/*
 * Two-label on/off switch: a horizontal layout that inflates both labels into itself and shows
 * exactly one of them according to a checked flag. It implements Checkable, so setChecked,
 * isChecked and toggle all drive that same flag.
 */
package com.synora.android.shared.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;

public class CustomSwitchView extends LinearLayout implements Checkable {

  @BindView(R.id.custom_switch_on_textview) TextView onTextView;
  @BindView(R.id.custom_switch_off_textview) TextView offTextView;

  /**
   * Not applied to the labels at construction; until setChecked or toggle runs, both labels keep
   * the visibility given in the layout.
   */
  private boolean isChecked = false;

  public CustomSwitchView(Context context) {
    super(context);
    initView(context);
  }

  public CustomSwitchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public CustomSwitchView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  private void initView(Context context) {
    setOrientation(HORIZONTAL);
    setBackgroundResource(R.drawable.custom_switch_background);
    // Animates the label swap whenever the visibilities change.
    setLayoutTransition(new LayoutTransition());
    setMinimumHeight((int) getResources().getDimension(R.dimen.custom_switch_minheight));
    View view = inflate(context, R.layout.custom_switch_view, this);
    // inflate with this as root returns this view, so bind receives this view as both target and
    // source.
    ButterKnife.bind(view, this);
  }

  @Override public void setChecked(boolean checked) {
    isChecked = checked;
    updateView();
  }

  @Override public boolean isChecked() {
    return isChecked;
  }

  @Override public void toggle() {
    setChecked(!isChecked);
  }

  /**
   * Checked shows only the on label and unchecked only the off label; the hidden label is GONE, so
   * it takes no space.
   */
  private void updateView() {
    if (isChecked()) {
      onTextView.setVisibility(VISIBLE);
      offTextView.setVisibility(GONE);
    } else {
      onTextView.setVisibility(GONE);
      offTextView.setVisibility(VISIBLE);
    }
  }
}
