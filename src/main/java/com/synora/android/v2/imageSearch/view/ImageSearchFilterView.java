/*
 * Shows a filter panel with three image-source buttons and two layout buttons, and highlights the
 * current choice in each group. The constructor inflates and binds the layout, then paints the
 * starting choices. Each tap repaints its group and updates sourceType or layoutType, but nothing
 * is reported yet. Only the apply button passes both values to the registered callback, and it
 * then dismisses the dialog set through setAlertDialog.
 */
package com.synora.android.v2.imageSearch.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.imageSearch.presenter.ImageSearchPresenter.View.LayoutType;
import com.synora.android.v2.imageSearch.presenter.ImageSearchPresenter.View.SourceType;

public class ImageSearchFilterView extends FrameLayout {
    public Context context;
    @BindView(R.id.unplash_cta)
    public TextViewPlus unplashCta;
    @BindView(R.id.imgur_cta)
    public TextViewPlus imgurCta;
    @BindView(R.id.pixabay_cta)
    public TextViewPlus pixabayCta;

    @BindView(R.id.list_cta)
    public TextViewPlus listCta;
    @BindView(R.id.grid_cta)
    public TextViewPlus gridCta;

    public SourceType sourceType;
    public LayoutType layoutType;

    public interface ImageSearchFilterCallback {
        void onApplyFilterClicked(SourceType sourceType, LayoutType layoutType);
    }

    public ImageSearchFilterCallback callback;
    public CFAlertDialog alertDialog;

    /**
     * Both choices must be stored before initView and populateView run, because populateView
     * switches on them and switching on a null enum throws NullPointerException.
     */
    public ImageSearchFilterView(Context context, LayoutType layoutType, SourceType sourceType) {

        super(context);

        this.context = context;
        this.layoutType = layoutType;
        this.sourceType = sourceType;

        initView();
        populateView();
    }

    /**
     * The layout is inflated without a parent and then added to this frame; binding is done
     * against that inflated view so the annotated buttons are found inside it.
     */
    public final void initView() {

        View view = View.inflate(getContext(), R.layout.image_search_filter_view, null);
        addView(view);
        ButterKnife.bind(this, view);

    }

    /**
     * Each case selects one button and unselects the rest of its group, so one source and one
     * layout look active; e.g. IMGUR with GRID leaves imgurCta and gridCta in the selected style
     * and the other three unselected.
     */
    public final void populateView() {
        switch (sourceType) {

            case UNPLASH:
                selectView(unplashCta);
                unselectView(imgurCta);
                unselectView(pixabayCta);

                break;

            case IMGUR:
                selectView(imgurCta);
                unselectView(unplashCta);
                unselectView(pixabayCta);

                break;

            case PIXABAY:
                selectView(pixabayCta);
                unselectView(unplashCta);
                unselectView(imgurCta);
                break;
        }

        switch (layoutType) {
            case LIST:
                selectView(listCta);
                unselectView(gridCta);

                break;

            case GRID:
                selectView(gridCta);
                unselectView(listCta);

                break;
        }
    }

    public void setListener(ImageSearchFilterCallback callback) {
        this.callback = callback;
    }

    public void setAlertDialog(CFAlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }


    /**
     * The selected style is white text on the gradient drawable and unselectView restores dark
     * text on the grey-bordered background; both are applied as a pair so each group keeps a
     * single highlight.
     */
    public final void selectView(TextViewPlus view) {
        view.setTextColor(context.getColor(R.color.white));
        view.setBackground(context.getDrawable(R.drawable.porange_gradient_v2));
    }

    public final void unselectView(TextViewPlus view) {
        view.setTextColor(context.getColor(R.color.black_90));
        view.setBackground(context.getDrawable(R.drawable.bg_rounded_grey_border));
    }

    /**
     * Tap handlers only record the choice and repaint it; the caller learns of it only through
     * applyFilterClicked.
     */
    @OnClick(R.id.unplash_cta)
    public void unplashClicked() {

        selectView(unplashCta);
        unselectView(imgurCta);
        unselectView(pixabayCta);
        sourceType = SourceType.UNPLASH;

    }

    @OnClick(R.id.imgur_cta)
    public void imgurClicked() {

        selectView(imgurCta);
        unselectView(unplashCta);
        unselectView(pixabayCta);
        sourceType = SourceType.IMGUR;

    }

    @OnClick(R.id.pixabay_cta)
    public void pixabayClicked() {

        selectView(pixabayCta);
        unselectView(unplashCta);
        unselectView(imgurCta);
        sourceType = SourceType.PIXABAY;

    }


    @OnClick(R.id.list_cta)
    public void listClicked() {

        selectView(listCta);
        unselectView(gridCta);
        layoutType = LayoutType.LIST;
    }

    @OnClick(R.id.grid_cta)
    public void gridClicked() {

        selectView(gridCta);
        unselectView(listCta);
        layoutType = LayoutType.GRID;
    }

    /**
     * With no registered callback the tap does nothing and the dialog stays open; with one,
     * alertDialog must already be set, because it is dismissed right after the callback.
     */
    @OnClick(R.id.apply_filter_cta)
    public void applyFilterClicked() {

        if (callback != null) {
            callback.onApplyFilterClicked(sourceType, layoutType);
            alertDialog.dismiss();
        }
    }
}
