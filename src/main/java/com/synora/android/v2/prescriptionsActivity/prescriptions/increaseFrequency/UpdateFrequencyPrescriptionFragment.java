/*
 * Shows a prescription whose one setting is a frequency, chosen on a seek bar or stepped with
 * increase and reduce buttons. It acts as the View of its presenter. Once the layout is bound, the
 * header is styled. If the prescription is already downloaded, onDownloaded fills in a missing
 * title and description from the frequency data, gives the data and auth uid to the presenter and
 * tells it the download finished. The seek bar listener is attached only when initializeViews
 * runs, and content stays behind the loader until hideLoadingState runs. Seek bar releases and
 * button clicks go to the presenter, and a successful payment result reloads the prescription.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions.increaseFrequency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.bahubali.model.TrialStatus;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;
import com.synora.android.v2.prescriptionsActivity.model.updateFrequency.PrescriptionUpdateFrequency;
import com.synora.android.v2.prescriptionsActivity.prescriptions.BasePrescriptionFragment;

public class UpdateFrequencyPrescriptionFragment extends BasePrescriptionFragment<UpdateFrequencyPrescriptionPresenter> implements UpdateFrequencyPrescriptionPresenter.View {


    @BindView(R.id.frequency_text)
    public TextViewPlus frequencyTextView;

    @BindView(R.id.update_frequency_seekbar)
    public SeekBar updateFrequencySeekbar;

    @BindView(R.id.progress_loader)
    public CFProgressLoader progressLoader;

    @BindView(R.id.frequency_min_value)
    public TextViewPlus frequencyMinValueTextView;

    @BindView(R.id.frequency_max_value)
    public TextViewPlus frequencyMaxValueTextView;

    @BindView(R.id.description)
    public TextViewPlus descriptionTextView;

    @BindView(R.id.prescription_loader)
    public CFProgressLoader prescriptionLoader;

    @BindView(R.id.prescription_content)
    public LinearLayout prescriptionContent;

    @BindView(R.id.increase_frequency_button)
    public TextViewPlus increaseFrequencyButton;

    @BindView(R.id.reduce_frequency_button)
    public TextViewPlus reduceFrequencyButton;

    /**
     * Lowest frequency the seek bar may show or report; progress at or below it is shown and sent
     * as this value. It starts at 0 and is public, so it can be raised from outside this class.
     */
    public int seekbarMinValue = 0;

    /**
     * Downcast of the downloaded prescription, set in onDownloaded; showError reads its auth uid,
     * so it must be set before an error is shown.
     */
    public PrescriptionUpdateFrequency prescriptionUpdateFrequency;


    @Override
    public UpdateFrequencyPrescriptionPresenter createPresenter(Bundle bundle) {
        // The presenter is built around the hosting activity's presenter. The auth uid is restored
        // only when a bundle is given; otherwise it stays unset until onDownloaded supplies it.
        UpdateFrequencyPrescriptionPresenter updateFrequencyPrescriptionPresenter = new UpdateFrequencyPrescriptionPresenter(prescriptionsActivity.getPresenter());
        if (bundle != null) {
            updateFrequencyPrescriptionPresenter.setCurrentAuthUid(bundle.getString("authUid"));
        }
        return updateFrequencyPrescriptionPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_increase_frequency_prescription, container, false);
        // Binding must come before initializeView, because that method uses fields, including the
        // inherited header views, that only the binding sets.
        ButterKnife.bind(this, view);
        initializeView();
        return view;
    }

    public void initEmptyState() {

    }

    public final void initializeView() {
        // Content is hidden behind the loader from the start and reappears only when
        // hideLoadingState runs.
        showLoadingState();
        prescriptionHeaderTitleTextview.setLetterSpacing(-0.02f);
        prescriptionHeaderTitleTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        prescriptionHeaderTitleTextview.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics()), 1);
        prescriptionHeaderTitleTextview.setTypeface(emptyStateIcon.getTypefaceFromAsset(prescriptionsActivity, "fonts/Metropolis-SemiBold.otf"));
        prescriptionHeaderTitleTextview.setTextColor(ContextCompat.getColor(getContext(), R.color.info));
        prescriptionHeaderTitleTextview.setPadding(0, 0, 0, 0);
        // Left/right and start/end margins are all set to 24dp, so the header keeps the same inset
        // whichever margin pair the layout resolves, including right-to-left.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerTextContainer.getLayoutParams();
        layoutParams.leftMargin = DeviceUtil.convertDpToPixel(24);
        layoutParams.rightMargin = DeviceUtil.convertDpToPixel(24);
        layoutParams.topMargin = DeviceUtil.convertDpToPixel(16);
        layoutParams.bottomMargin = DeviceUtil.convertDpToPixel(16);
        layoutParams.setMarginEnd(DeviceUtil.convertDpToPixel(24));
        layoutParams.setMarginStart(DeviceUtil.convertDpToPixel(24));
        headerTextContainer.setLayoutParams(layoutParams);

        // Data downloaded before the view existed is applied now. A download error is shown only
        // when its ErrorVo is marked unhandled; otherwise nothing happens here.
        if (prescriptionBase.isDownloaded()) {
            onDownloaded(prescriptionBase);
        } else if (prescriptionBase.isDownloadError() && prescriptionBase.getErrorVo().isUnHandledError()) {
            onDownloadError(prescriptionBase.getErrorVo());
        }
        prescriptionHeaderTitleTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tooltip uses the container's vertical position in the window, placed 40dp
                // above it, and horizontally uses posX shifted 5dp right.
                int[] headerTextlocation = new int[2];
                headerTextContainer.getLocationInWindow(headerTextlocation);
                int x = headerTextlocation[1];
                showInfoTooltip(view, prescriptionBase.getDesc(), posX + DeviceUtil.convertDpToPixel(5), x - DeviceUtil.convertDpToPixel(40));
            }
        });
        initEmptyState();
    }

    @Override
    public void onDownloaded(PrescriptionBase prescriptionBase) {
        // Guard so the header and presenter are set up once, whether reached from initializeView
        // or from a later download callback.
        if (isUILoaded()) {
            return;
        }
        super.onDownloaded(prescriptionBase);
        prescriptionUpdateFrequency = (PrescriptionUpdateFrequency) prescriptionBase;

        // A prescription with no title or description takes them from its frequency data.
        if (prescriptionBase.getTitle() == null && prescriptionUpdateFrequency.getFrequencyData() != null) {
            prescriptionUpdateFrequency.setTitle(prescriptionUpdateFrequency.getFrequencyData().getTitle());
        }
        if (prescriptionBase.getDesc() == null && prescriptionUpdateFrequency.getFrequencyData() != null) {
            prescriptionUpdateFrequency.setDesc(prescriptionUpdateFrequency.getFrequencyData().getDesc());
        }
        // The presenter receives the auth uid and the data before onPrescriptionDownloaded, so
        // that call can rely on both.
        this.getPresenter().setCurrentAuthUid(prescriptionBase.getAuthUid());
        this.getPresenter().setPrescriptionUpdateFrequency(prescriptionUpdateFrequency);
        // Title and description are read after the fallback above, so the header shows the
        // frequency data's text when the prescription had none.
        this.initHeaderLayout(prescriptionUpdateFrequency.getTitle(), prescriptionUpdateFrequency.getDesc());
        getPresenter().onPrescriptionDownloaded();
    }


    @Override
    public void showLoadingState() {
        prescriptionContent.setVisibility(View.GONE);
        prescriptionLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingState() {
        prescriptionContent.setVisibility(View.VISIBLE);
        prescriptionLoader.setVisibility(View.GONE);
    }


    @Override
    public void refreshFiltersLayout() {
        //no filters needed to be set here
    }

    @Override
    public void setAllRecordsStatus(TrialStatus.Status downloadStatus) {
    }

    @Override
    public void initializeViews() {
        // Attached here and not in onCreateView, so seek bar moves have no effect until this
        // method runs.
        updateFrequencySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // never show a value below the minimum
                if (i > seekbarMinValue) {
                    // Example: with seekbarMinValue 3, progress 1 shows 3 and progress 5 shows 5;
                    // progress equal to the minimum takes the else branch and shows the same
                    // value.
                    frequencyTextView.setText(String.valueOf(i));
                } else {
                    frequencyTextView.setText(String.valueOf(seekbarMinValue));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // snap back to the minimum before reporting the value
                if (seekBar.getProgress() > seekbarMinValue) {
                    getPresenter().onFrequencyValueUpdated(seekBar.getProgress());
                } else {
                    // setProgress also fires onProgressChanged when the value changes, so the text
                    // and the reported value match, and the presenter never receives a value below
                    // the minimum.
                    seekBar.setProgress(seekbarMinValue);
                    getPresenter().onFrequencyValueUpdated(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    public void showError(ErrorVo errorVo, SubscriptionContext subscriptionContext) {
        // Error handling is passed on with the auth uid, the prescription name and a subscription
        // context built from this prescription's MAIN action.
        ErrorHandler.handleErrorState(prescriptionsActivity,
                errorVo,
                prescriptionUpdateFrequency.getAuthUid(),
                getPrescriptionName(),
                SubscriptionContext.newInstanceFromPrescriptionAction(prescriptionBase, PrescriptionBase.ActionType.MAIN),
                UpdateFrequencyPrescriptionFragment.class.getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 154 counts as a completed payment; any other result is
        // left to the base class.
        if (requestCode == 154 && resultCode == Activity.RESULT_OK) {
            onPaymentCompletedSuccessfully();
        }
    }

    @Override
    public void onStartTrialSuccess() {
        super.onStartTrialSuccess();
    }

    @Override
    public void onPaymentCompletedSuccessfully() {
        super.onPaymentCompletedSuccessfully();
        // Reloads after the base handling so the screen shows the prescription as it stands after
        // payment.
        reloadPrescription();
    }

    /**
     * Both buttons only forward to the presenter, which decides the new frequency; the binding
     * attaches them through debounced listeners.
     */
    @OnClick(R.id.reduce_frequency_button)
    public void onReduceFrequencyButtonClicked() {
        getPresenter().onReduceFrequencyButtonClicked();
    }

    @OnClick(R.id.increase_frequency_button)
    public void onIncreaseFrequencyButtonClicked() {
        getPresenter().onIncreaseFrequencyButtonClicked();
    }
}
