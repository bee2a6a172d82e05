/*
 * Binds an InstagramFueSlideView's four fields to the description, primary button, image and
 * secondary text views in its item layout, and fails with ButterKnife's error if any id is missing
 * or has the wrong type. No click listeners are attached here, because the adapter sets them for
 * each slide. unbind nulls the four fields and the target, and a second call throws
 * IllegalStateException.
 */
package com.synora.android.shared.publish.compose.view.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class InstagramFueRecyclerAdapter$InstagramFueSlideView_ViewBinding implements Unbinder {
  public InstagramFueRecyclerAdapter.InstagramFueSlideView target;

  public InstagramFueRecyclerAdapter$InstagramFueSlideView_ViewBinding(InstagramFueRecyclerAdapter.InstagramFueSlideView target,
      View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.slide_description, "field 'description'", TextViewPlus.class);
    target.primaryCta = Utils.findRequiredViewAsType(source, R.id.slide_primary_cta, "field 'primaryCta'", Button.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.slide_image, "field 'imageView'", ImageView.class);
    target.secondaryCta = Utils.findRequiredViewAsType(source, R.id.slide_secondary_text, "field 'secondaryCta'", TextViewPlus.class);
  }

  @Override
  public void unbind() {
    InstagramFueRecyclerAdapter.InstagramFueSlideView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the already-cleared check.
    this.target = null;

    target.description = null;
    target.primaryCta = null;
    target.imageView = null;
    target.secondaryCta = null;
  }
}
