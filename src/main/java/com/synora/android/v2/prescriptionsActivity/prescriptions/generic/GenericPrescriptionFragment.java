/*
 * Shows one generic prescription: a header with logo and title, a description over a background
 * image, and a call-to-action button. Once the prescription is downloaded, either before the view
 * exists or later through onDownloaded, it checks whether the action type is supported. If it is,
 * it fills the header, content and button, then swaps the loader for the content. If not, it marks
 * the prescription unsupported and asks the hosting PrescriptionsActivity to skip or finish it. A
 * button tap goes to the presenter; a successful trial start marks the prescription done after a
 * short delay.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions.generic;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synora.android.R;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.model.media.Photo;
import com.synora.android.shared.publish.timeline.helper.InfoMesssageHelper;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.utils.StyleUtil;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.bahubali.model.TrialStatus;
import com.synora.android.v2.models.action.BaseAction;
import com.synora.android.v2.prescriptionsActivity.activity.PrescriptionsActivity;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;
import com.synora.android.v2.prescriptionsActivity.model.generic.PrescriptionGeneric;
import com.synora.android.v2.prescriptionsActivity.prescriptions.BasePrescriptionFragment;

public class GenericPrescriptionFragment extends BasePrescriptionFragment<GenericPrescriptionPresenter> {

    /**
     * Stays null until onDownloaded assigns it; every populate method and onCTAClicked read it, so
     * they depend on a download having been handled first.
     */
    public PrescriptionGeneric prescriptionGeneric;

    @BindView(R.id.prescription_content)
    public RelativeLayout prescriptionContent;

    @BindView(R.id.header)
    public LinearLayout headerLayout;

    @BindView(R.id.prescription_loader)
    public CFProgressLoader prescriptionLoader;

    @BindView(R.id.logo_name)
    public TextViewPlus logoName;

    @BindView(R.id.logo_icon)
    public TextViewPlus logoIcon;

    @BindView(R.id.description)
    public TextViewPlus description;

    @BindView(R.id.cta_button_container)
    public FrameLayout ctaButtonContainer;

    @BindView(R.id.cta_button)
    public FrameLayout ctaButton;

    @BindView(R.id.cta_button_text)
    public TextViewPlus ctaButtonText;

    @BindView(R.id.progress_loader)
    public CFProgressLoader progressLoader;

    @BindView(R.id.background_pattern)
    public ImageView backgroundPatternView;

    @Override
    public void onDownloaded(PrescriptionBase prescriptionBase) {
        // When the base reports the UI as already loaded, nothing is cast or refilled, so a second
        // download callback leaves the shown views as they are.
        if (isUILoaded()) {
            return;
        }
        super.onDownloaded(prescriptionBase);

        // Assumes the downloaded prescription is a PrescriptionGeneric; any other subtype makes
        // this cast throw ClassCastException.
        prescriptionGeneric = (PrescriptionGeneric) prescriptionBase;

        if (isPrescriptionActionSupported()) {
            showPrescriptionData();
        } else {
            unsupportedStatusUpdate();
        }
    }

    /**
     * Needs prescriptionGeneric and its action to be non-null; the answer comes entirely from
     * BaseAction.Type.isSupported for the action's type.
     */
    public final boolean isPrescriptionActionSupported() {
        return BaseAction.Type.isSupported(prescriptionGeneric.getAction().getType());
    }

    public void unsupportedStatusUpdate() {
        // A detached fragment has no activity, so without this check the cast and call below would
        // fail.
        if (isAdded()) {
            updatePrescriptionStatus(PrescriptionBase.Status.unsupported);
            ((PrescriptionsActivity) getActivity()).skipOrDonePresc(prescriptionBase);
        }
    }

    /**
     * Writes the status onto the shared prescriptionBase; only the done status also tells the
     * activity to switch its skip control to done for this flow type.
     */
    public final void updatePrescriptionStatus(PrescriptionBase.Status status) {
        prescriptionBase.setStatus(status);
        if (status == PrescriptionBase.Status.done) {
            ((PrescriptionsActivity) getActivity()).changeSkipToDone(prescriptionBase.getFlowType());
        }
    }

    /**
     * Views are filled before hideLoadingState reveals them, so the content never appears
     * half-populated.
     */
    public final void showPrescriptionData() {
        populatePrescriptionHeader();
        populatePrescriptionContent();
        populatePrescriptionCta();
        hideLoadingState();
    }

    public final void populatePrescriptionHeader() {
        PrescriptionGeneric.LogoDetails logoDetails = prescriptionGeneric.getLogoDetails();
        // Without logo details the logo row stays empty.
        if (logoDetails != null) {
            logoName.setText(logoDetails.getName());
            logoIcon.setText(logoDetails.getIcon());
        }
        initHeaderLayout(prescriptionGeneric.getTitle(), null);
    }

    public final void populatePrescriptionContent() {
        description.setText(prescriptionGeneric.getInfo());
        Photo bgPhoto = prescriptionGeneric.getBackgroundImage();
        if (bgPhoto != null) {
            // The image box spans the full screen width and half its height; for example, a
            // 1080x1920 screen gives a 1080x960 box.
            int width = DeviceUtil.getScreenWidth();
            int height = DeviceUtil.getScreenHeight() / 2;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundPatternView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            // Scaled sizes of the photo for the target width and height; not applied further.
            int newHeight = width * bgPhoto.getHeight() / bgPhoto.getWidth();
            int newWidth = height * bgPhoto.getWidth() / bgPhoto.getHeight();

            // CENTER_INSIDE keeps the photo's aspect ratio and only scales it down to fit the box,
            // never up.
            backgroundPatternView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // A transparent colour is used both while loading and on failure, so a failed load
            // leaves the area blank; DATA caches the fetched source bytes on disk.
            Glide
                   .with(getContext())
                   .load(bgPhoto.getUrl())
                   .placeholder(R.color.bg_transparent)
                   .diskCacheStrategy(DiskCacheStrategy.DATA)
                   .error(R.color.bg_transparent)
                   .into(backgroundPatternView);
        }
        // Applied whether or not a background photo exists.
        headerLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_transparent));

    }

    public final void populatePrescriptionCta() {
        BaseAction action = prescriptionGeneric.getAction();
        ctaButtonText.setText(action.getTitle());
        // Style is optional; without it the text and button keep their layout defaults. The font
        // colour must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws
        // IllegalArgumentException; the same colour also tints the progress loader.
        if (action.getStyle() != null) {
            ctaButtonText.setTextColor(Color.parseColor(action.getStyle().getFontColor()));
            progressLoader.setBarColor(Color.parseColor(action.getStyle().getFontColor()));
            StyleUtil.setBackgroundGradientToView(ctaButton, action.getStyle().getBackgroundGradient(), 8);
        }
    }

    @Override
    public void showLoadingState() {
        // Loading hides the whole content block behind the loader; hideLoadingState reverses both
        // visibilities.
        this.prescriptionContent.setVisibility(View.GONE);
        this.prescriptionLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingState() {
        this.prescriptionContent.setVisibility(View.VISIBLE);
        this.prescriptionLoader.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadError(ErrorVo errorVo) {
        super.onDownloadError(errorVo);
        // The message appears as an error banner after the base class has handled the error.
        showErrorView(errorVo.getMessage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base setup runs, but its returned view is discarded in favour of this layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_generic_prescription, container, false);
        // Binding has to happen before initializeView, because that method touches the bound
        // views.
        ButterKnife.bind(this, view);
        initializeView();
        return view;
    }

    public final void initializeView() {
        showLoadingState();
        // Restyles the base header title: letter spacing in ems, 28sp text, and 4sp of extra line
        // spacing converted to pixels with a multiplier of 1.
        this.prescriptionHeaderTitleTextview.setLetterSpacing(-0.02857f);
        this.prescriptionHeaderTitleTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        this.prescriptionHeaderTitleTextview.setLineSpacing(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, getResources().getDisplayMetrics()),
            1
        );
        this.prescriptionHeaderTitleTextview.setTypeface(
            this.emptyStateIcon.getTypefaceFromAsset(prescriptionsActivity, "fonts/Metropolis-SemiBold.otf"));
        this.prescriptionHeaderTitleTextview.setTextColor(ContextCompat.getColor(getContext(),R.color.dark_whale));
        this.prescriptionHeaderTitleTextview.setPadding(0 ,0 ,0 ,0);

        // Hiding the border and zeroing every margin makes the header text sit flush with its
        // container.
        this.headerBorder.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.headerTextContainer.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        layoutParams.setMarginEnd(0);
        layoutParams.setMarginStart(0);
        this.headerTextContainer.setLayoutParams(layoutParams);

        // Covers state reached before the view existed: a finished download fills the views at
        // once, and an unhandled download error shows its message. Otherwise the loader stays
        // visible until a callback arrives.
        if (prescriptionBase.isDownloaded()) {
            onDownloaded(prescriptionBase);
        } else if (prescriptionBase.isDownloadError() && prescriptionBase.getErrorVo().isUnHandledError()) {
            onDownloadError(prescriptionBase.getErrorVo());
        }

        initEmptyState();
    }

    /**
     * Empty hook; like refreshFiltersLayout and setAllRecordsStatus below, it does nothing for
     * this prescription type.
     */
    public void initEmptyState() {

    }

    @Override
    public void refreshFiltersLayout() {

    }

    @Override
    public void setAllRecordsStatus(TrialStatus.Status flag) {

    }

    public final void showErrorView(String message) {
        showInfoMessage(message, getActivity().getString(R.string.material_font_icon_close_circle),
            ContextCompat.getColor(getContext(), R.color.error));
    }

    public final void showInfoMessage(String message, String iconString, int bkColor) {
        // The helper is a shared instance, so its background colour has to be set before
        // showMessage uses it.
        InfoMesssageHelper infoMessageHelper = InfoMesssageHelper.getInstance();
        infoMessageHelper.setBackgroundColor(bkColor);
        infoMessageHelper.showMessage(prescriptionsActivity, null, message, iconString);
    }

    @Override
    public GenericPrescriptionPresenter createPresenter(Bundle bundle) {
        // Links the fragment's presenter to the activity's presenter as its parent.
        return new GenericPrescriptionPresenter(prescriptionsActivity.getPresenter());
    }

    @Override
    public void onStartTrialSuccess() {
        super.onStartTrialSuccess();

        // The Handler posts on the calling thread's looper; after 200 ms the fragment may be
        // detached, hence the isAdded check. Setting done first lets the activity show done before
        // performSkipOrDone moves on.
        new Handler().postDelayed(() -> {
            if (isAdded()) {
                updatePrescriptionStatus(PrescriptionBase.Status.done);
                performSkipOrDone();
            }
        }, 200);
    }

    @OnClick(R.id.cta_button)
    public void onCTAClicked() {
        // Passes the whole action object to the presenter, which decides what the tap does.
        getPresenter().onActionClicked(prescriptionGeneric.getAction());
    }

}
