/*
 * Shows a list of terms strings in a full-screen PopupWindow over a backdrop that fades from
 * transparent to a dim color. The constructor inflates the layout, binds the annotated fields with
 * ButterKnife, configures the window, builds the backdrop TransitionDrawable and sets up the list.
 * Binding has to come first, since the later steps use the bound views. show slides the content
 * up, starts the fade and shows the window. dismiss plays a given animation and closes the window
 * only when it ends. Tapping the backdrop container triggers dismiss.
 */
package com.synora.android.shared.inAppBilling.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.inAppBilling.view.adapter.TermsConditionsAdapter;
import com.synora.android.shared.publish.util.AnimationUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

public class TermsConditionsBottomPopup {

    public Context context;
    public PopupWindow popupWindow;
    public TransitionDrawable bgDrawable;
    public List<String> termsAndConditions;

    @BindView(R.id.popup_container)
    public LinearLayout popupContainer;
    @BindView(R.id.tv_note)
    public TextViewPlus tvNote;
    @BindView(R.id.rv_terms_conditions)
    public RecyclerView rvTermsConditions;
    @BindView(R.id.popup_content)
    public LinearLayout popupContent;

    public TermsConditionsBottomPopup(Context context, List<String> termsAndConditions) {
        this.context = context;
        this.termsAndConditions = termsAndConditions;
        // The window has to exist before createBottomPopup, because initPopup configures it.
        this.popupWindow = new PopupWindow();
        createBottomPopup();
    }

    public final void createBottomPopup() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the inflated view has no parent layout params; its size comes from the
        // window's setHeight and setWidth.
        View popupView = inflater.inflate(getLayoutResId(), null);
        // Fills the @BindView fields from popupView; initPopup, the backdrop and the list all use
        // those fields afterwards.
        ButterKnife.bind(this, popupView);
        initPopup(popupView);
        initBackgroundDrawables();
        initRecyclerView();
    }

    public final void initPopup(View popupView) {
        popupWindow.setContentView(popupView);
        popupWindow.setOutsideTouchable(true);
        // A non-null background, together with outside-touchable and focusable, lets the window
        // close on touches outside it and on the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        // Height and width are the full screen size, so the container with its dim backdrop covers
        // the whole screen.
        popupWindow.setHeight(getWindowHeight());
        popupWindow.setWidth(DeviceUtil.getScreenWidth());
    }

    public final void initRecyclerView() {
        rvTermsConditions.setLayoutManager(new LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
        ));
        // Tells RecyclerView that adapter content changes do not change its own size, so it can
        // skip relayout of itself.
        rvTermsConditions.setHasFixedSize(true);

        TermsConditionsAdapter adapter = new TermsConditionsAdapter(termsAndConditions);
        rvTermsConditions.setAdapter(adapter);
    }

    public final int getWindowHeight() {
        return DeviceUtil.getScreenHeight();
    }

    /**
     * The two layers are cross-faded by startTransition, from the transparent first layer to the
     * dim color of the second.
     */
    public final void initBackgroundDrawables() {
        Drawable[] bgLayers = new Drawable[]{
                new ColorDrawable(android.graphics.Color.TRANSPARENT),
                new ColorDrawable(ContextCompat.getColor(context, getBackgroundColor()))
        };
        bgDrawable = new TransitionDrawable(bgLayers);
        popupContainer.setBackground(bgDrawable);
    }


    /**
     * The slide and the fade start before the window is shown, at the given gravity with zero
     * offsets.
     */
    public void show(View view, int gravity) {
        popupContent.startAnimation(AnimationUtil.getBottomUpTranslationAnimation());
        // Fades the backdrop to the dim color over 200 ms.
        bgDrawable.startTransition(200);
        popupWindow.showAtLocation(view, gravity, 0, 0);
    }

    public void dismiss(Animation translationAnimation) {
        // Fill-after keeps the content at the animation's end position until the window closes, so
        // it does not snap back first.
        translationAnimation.setFillAfter(true);
        translationAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window closes only after the slide-out finishes; the backdrop stays dimmed
                // until then.
                popupWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Overrides whatever duration the passed animation had, matching the 200 ms fade in show.
        translationAnimation.setDuration(200);
        popupContent.startAnimation(translationAnimation);
    }

    public boolean isVisible() {
        // Also returns false when popupWindow is null, without calling isShowing.
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Binding popup_content as well makes it clickable, so taps on the content are handled there
     * instead of reaching the container; only the container case acts.
     */
    @OnClick({R.id.popup_container, R.id.popup_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.popup_container:
                // Dismiss is skipped when the window is not showing.
                if (isVisible()) {
                    dismiss(AnimationUtil.getBottomDownTranslationAnimation());
                }
                break;
        }
    }

    public final int getLayoutResId() {
        return R.layout.layout_payment_terms_conditions_popup_window;
    }

    /**
     * Returns a color resource id, not a color int; initBackgroundDrawables resolves it through
     * ContextCompat.
     */
    public final int getBackgroundColor() {
        return R.color.dark_whale_60;
    }
}
