/*
 * Base fragment for one prescription screen. onCreate reads a PrescriptionBase from the
 * "prescription_key" argument, which newInstance puts there, and logs the view. Subclasses fetch
 * data and report back through onDownloaded or onDownloadError. The exit hooks send the done or
 * skipped status to the tracker and the analytics service. Two flags tie these paths together:
 * uILoaded is set by a successful download or by the 958/959 empty states and is cleared by
 * reloadPrescription. canReloadNow is set when showChannelsofInterest opens another
 * PrescriptionsActivity, and it makes onResume reload. Subclasses supply the loading-state,
 * filter-layout and record-status handling.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.exceptions.MethodNotImplementedException;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.shared.widget.newPopupDialogs.MultipleButtonsDialogFragment;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;
import com.synora.android.v2.bahubali.model.TrialStatus;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.prescriptionsActivity.activity.PrescriptionsActivity;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;
import com.synora.android.v2.widget.ToolTipWindow;

import java.io.Serializable;
import java.util.List;

import timber.log.Timber;

/**
 * P is the presenter type handed to BaseFragment. It must extend
 * BasePrescriptionFragmentPresenter, which forwards API calls and action clicks to the
 * activity-level PrescriptionPresenter.
 */
public abstract class BasePrescriptionFragment<P extends BasePrescriptionFragmentPresenter> extends BaseFragment<P> {
    /**
     * Model of the prescription being shown. It comes from the fragment arguments in onCreate and
     * is replaced by the downloaded copy in onDownloaded, so later calls read the latest data.
     */
    public PrescriptionBase prescriptionBase;
    /**
     * Label passed with the tracker's page view and event calls in this class.
     */
    public String prescriptionName;
    /**
     * Host activity, cast from getActivity() in onCreate. It is the context for the Tooltip-flow
     * intent and the owner of the error dialog's fragment manager.
     */
    public PrescriptionsActivity prescriptionsActivity;

    /**
     * doneOrSkipPresc only moves on while this field is null.
     */
    public MultipleButtonsDialogFragment multipleButtonsDialogFragment = null;

    /**
     * These views are bound by BasePrescriptionFragment_ViewBinding and each lookup is required,
     * so every subclass layout must contain all of these ids.
     */
    @BindView(R.id.prescription_header_title_textview) public TextView prescriptionHeaderTitleTextview;
    @BindView(R.id.main_content) public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.empty_state_body) public LinearLayout emptyStateBody;
    @BindView(R.id.empty_state_icon) public TextViewPlus emptyStateIcon;
    @BindView(R.id.empty_state_message_txtview) public TextView emptystateMessageTxtview;
    @BindView(R.id.emptyState_btn) public AppCompatButton emptyStateBtn;
    @BindView(R.id.border) public View headerBorder;
    @BindView(R.id.header_text_container) public RelativeLayout headerTextContainer;

    /**
     * Created in initHeaderLayout only when a tooltip message is given. showInfoTooltip uses it,
     * and onDestroy dismisses it if it is showing.
     */
    public ToolTipWindow tooltipWindow;

    /**
     * True once data or an empty state is on screen. reloadPrescription sets it back to false.
     */
    public boolean uILoaded = false;
    //This flag is used to check if the prescription needs a reload whenever the activity resumes.
    public boolean canReloadNow = false;

    // x position of the info icon, recorded when it is drawn
    public int posX;

    /**
     * The framework re-creates fragments through this no-argument constructor, so all state has to
     * arrive through the arguments that newInstance sets.
     */
    public BasePrescriptionFragment() {
        // Required empty public constructor
    }

    /**
     * Life Cycle methods start
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which makes the presenter from it (createPresenter).
        prescriptionsActivity = (PrescriptionsActivity) getActivity();
        super.onCreate(savedInstanceState);
        Timber.i("onCreate()");
        // Precondition: the arguments were set through newInstance. Without them getArguments()
        // returns null and this line throws.
        prescriptionBase = (PrescriptionBase) getArguments().getSerializable("prescription_key");
        resolvePrescriptionName();
        // Runs after prescriptionBase is assigned, because onPrescriptionStarted reads its flow
        // type and its viewed-once flag.
        onPrescriptionStarted();
    }

    /**
     * With a non-empty tooltip message, the title gets an info icon at its end. Otherwise the
     * plain title is shown and tooltipWindow stays null, so showInfoTooltip must not be called
     * with a message in that case.
     */
    public void initHeaderLayout(String prescTitle, String tooltipMessage) {
        if (!StringUtil.isEmpty(tooltipMessage)) {
            tooltipWindow = new ToolTipWindow(getContext(), null, tooltipMessage);
            // Four dashes are appended before wrapping, so the line measurement leaves room for
            // the icon that later covers them. For example, "Grow your audience" becomes "Grow
            // your audience----".
            String prescriptionHeaderTitle = addLineBreaks(prescriptionHeaderTitleTextview, prescTitle + "----");
            SpannableStringBuilder stopwatch = new SpannableStringBuilder(prescriptionHeaderTitle);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.v2_info_icon);
            // The icon is 24sp square and its top is drawn 17sp above the baseline, so it spans
            // from 17sp above the baseline to 7sp below it.
            final int drawableSize = DeviceUtil.convertSpToPixel(24);
            final int offsetY = DeviceUtil.convertSpToPixel(17);
            final int offsetX = 0;
            drawable.setBounds(0, 0, drawableSize, drawableSize);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM) {
                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                    // the info icon replaces the trailing "----" anchor and is shifted up from the baseline
                    Drawable b = getDrawable();
                    // save and restore keep this translation from spilling into the rest of the
                    // text drawing. The default ImageSpan placement is replaced by drawing at the
                    // span's x and the baseline raised by offsetY.
                    canvas.save();
                    // Records the icon's left edge in the TextView's coordinates, refreshed on
                    // every draw.
                    posX = (int) x;
                    x += offsetX;
                    y -= offsetY;
                    canvas.translate(x, y);
                    b.draw(canvas);
                    canvas.restore();
                }
            };
            // The dashes stay the last four characters after wrapping, so this span covers exactly
            // them. For a 22-character string the span runs from index 18 to 22.
            stopwatch.setSpan(imageSpan, stopwatch.length() - 4, stopwatch.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            prescriptionHeaderTitleTextview.setText(stopwatch, TextView.BufferType.SPANNABLE);
        } else {
            prescriptionHeaderTitleTextview.setText(prescTitle);
        }
    }

    /**
     * Shows the tooltip unless it is already up, passing relativeY and showRelativeY straight to
     * ToolTipWindow. It then logs a description-clicked event for the Prescription or
     * PowerFeatureMenu flow, and it logs that event even when message is empty.
     */
    public void showInfoTooltip(View view, String message, int relativeY, int showRelativeY) {
        if(!StringUtil.isEmpty(message)) {
            if (!tooltipWindow.isTooltipShown()) {
                tooltipWindow.showToolTip(view, relativeY, showRelativeY);
            }
        } 
        if (prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription)) {
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PRESCRIPTION_DESCRIPTION_CLICKED, getPrescriptionName());
        } else if (prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.PowerFeatureMenu)) {
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_DESCRIPTION_CLICKED, getPrescriptionName());
        }
    }

    /**
     * This method automatically adds line breaks for a given text.
     */
    public final String addLineBreaks(TextView view, String anchorText) {
        Paint paint = view.getPaint();
        String output = "";
        // Greedy wrap: a word joins the current line while the line, measured with the view's
        // paint, stays within the screen width minus 42dp. Otherwise the space before the word
        // becomes a newline and the word starts the next line. The first word of each line is
        // never measured, so a word wider than the limit stays whole on its own line. Example: if
        // "Grow your" fits but "Grow your audience----" does not, the result is "Grow
        // your\naudience----".
        String[] fullStrArray = anchorText.split(" ");
        // The limit comes from the full screen width, not from the TextView's own width.
        int devWidth = DeviceUtil.getScreenWidth();
        String currentString = "";
        for (String word : fullStrArray) {
            if (currentString.equalsIgnoreCase(""))
                currentString = currentString + word;
            else {
                if (paint.measureText((currentString + " " + word)) > (devWidth - DeviceUtil.convertDpToPixel(42))) {
                    currentString = currentString + "\n";
                    output = output + currentString;
                    currentString = word;
                } else
                    currentString = currentString + " " + word;
            }
        }
        // Appends the last line, which the loop never flushes. An empty anchorText gives an empty
        // result.
        output = output + currentString;
        return output;
    }


    /**
     * Success callback. It marks the UI loaded, cancels any pending resume reload and stores the
     * fresh prescription before refreshFiltersLayout runs, so the subclass rebuilds its filters
     * from the new data.
     */
    public void onDownloaded(PrescriptionBase prescription) {
        setUILoaded(true);
        canReloadNow = false;
        this.prescriptionBase = prescription;
        refreshFiltersLayout();
        hideLoadingState();
    }

    /**
     * Codes 958 and 959 become an in-page empty state and count as loaded, but only 958 wires the
     * button to showChannelsofInterest. Any other error, including a null errorVo, goes to
     * ErrorHandler, and to the default dialog when errorVo reports isUnHandledError. The loader is
     * hidden in every case.
     */
    public void onDownloadError(ErrorVo errorVo) {

        if (errorVo != null && errorVo.getBuffrErrorCode() == 958) {
            setUILoaded(true);
            emptyStateBody.setVisibility(View.VISIBLE);
            emptyStateBtn.setVisibility(View.VISIBLE);
            emptyStateIcon.setVisibility(View.VISIBLE);
            emptystateMessageTxtview.setVisibility(View.VISIBLE);
            emptyStateIcon.setText(R.string.crowdfire_icon_copy_followers);
            emptyStateBtn.setText(getString(R.string.add_copy_followers_btn_text));
            // Opening the other flow sets canReloadNow, so coming back to this fragment reloads it
            // in onResume.
            emptyStateBtn.setOnClickListener(view -> showChannelsofInterest());
        } else if (errorVo != null && errorVo.getBuffrErrorCode() == 959) {
            setUILoaded(true);
            emptyStateBody.setVisibility(View.VISIBLE);
            emptyStateBtn.setVisibility(View.VISIBLE);
            emptyStateIcon.setVisibility(View.VISIBLE);
            emptystateMessageTxtview.setVisibility(View.VISIBLE);
            emptyStateIcon.setText(R.string.crowdfire_icon_keyword);
            emptyStateBtn.setText(getString(R.string.add_keyword_btn_text));
        } else {
            canReloadNow = false;
            ErrorHandler.handleErrorState(getActivity(), errorVo, prescriptionBase.getAuthUid(), getPrescriptionName(), null, "GetPrescriptionTask");
            if (errorVo != null && errorVo.isUnHandledError()) {
                showPrescriptionDefaultError(errorVo);
            }
        }
        hideLoadingState();
    }

    /**
     * Does nothing when detached. Otherwise it asks the activity to reload: the Prescription flow
     * passes the prescription's own index and every other flow passes 0. It then calls the
     * analytics service's completePrescription, zeroes both action counters for the next round and
     * shows the loader, which both download callbacks hide again.
     */
    public void reloadPrescription() {
        PrescriptionsActivity prescriptionsActivity = (PrescriptionsActivity) getActivity();
        if (null == prescriptionsActivity)
            return;
        // Cleared first, so isUILoaded reports false while the reload is in flight.
        uILoaded = false;
        if (prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription)) {
            prescriptionsActivity.reloadPrescription(prescriptionBase.getMyIndex());
        } else {
            prescriptionsActivity.reloadPrescription(0);
        }
        Synora.getInstance().getAnalyticsService().completePrescription(prescriptionBase);
        prescriptionBase.resetMarketingActionCounts();
        prescriptionBase.resetActionCounts();
        showLoadingState();
    }

    /**
     * Passes the prescription to the activity's skipOrDonePresc, and does nothing when the
     * fragment is detached.
     */
    public void performSkipOrDone() {
        if (getActivity() != null) {
            ((PrescriptionsActivity) getActivity()).skipOrDonePresc(prescriptionBase);
        }
    }
    /**
     * Moves on only while multipleButtonsDialogFragment is null.
     */
    public void doneOrSkipPresc() {
        if (multipleButtonsDialogFragment == null) {
            prescriptionBase.getRejectDetails();
            performSkipOrDone();
        }
    }

    /**
     * Calls the activity's changeSkipToDone with the flow type and marks the model done, so
     * trackPrescriptionSkippedOrDone later reports it as done. getActivity() is cast with no null
     * check, so the fragment must be attached.
     */
    public void changeSkipToDone(){
        ((PrescriptionsActivity)getActivity()).changeSkipToDone(prescriptionBase.getFlowType());
        prescriptionBase.setStatus(PrescriptionBase.Status.done);
    }

    /**
     * onDownloaded calls this after storing the new prescription, so the subclass rebuilds its
     * filters from prescriptionBase.
     */
    public abstract void refreshFiltersLayout();

    /**
     * Called at the end of both download callbacks.
     */
    public abstract void hideLoadingState();

    public abstract void setAllRecordsStatus(TrialStatus.Status newStatus);
    /**
     * Called by reloadPrescription after the reload request is sent.
     */
    public abstract void showLoadingState();


    @Override
    public void onDestroy() {
        // The tooltip is anchored to one of this fragment's views, so it is dismissed here rather
        // than left showing after the fragment is destroyed.
        if (tooltipWindow != null && tooltipWindow.isTooltipShown()) {
            tooltipWindow.dismissTooltip();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.i("onResume()");
        // Set by showChannelsofInterest and cleared by onDownloaded and by the general branch of
        // onDownloadError.
        if (canReloadNow) {
            this.reloadPrescription();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.i("onPause()");
    }
    /**
     * Lifecycle Methods end
     * */

    public final void showChannelsofInterest() {
        // Starts a new PrescriptionsActivity in the Tooltip flow with no schema, then sets
        // canReloadNow so this fragment reloads when the user returns.
        Intent intent = new Intent(prescriptionsActivity, PrescriptionsActivity.class);
        intent.putExtra("flowType", PrescriptionBase.FlowType.Tooltip);
        // The Serializable cast picks one putExtra overload, because a bare null would match
        // several of them.
        intent.putExtra("prescription_schema", (Serializable) null);
        startActivity(intent);
        canReloadNow = true;
    }

    public String getPrescriptionName() {
        return prescriptionName;
    }

    public final void resolvePrescriptionName() {
    }

    public boolean isUILoaded() {
        return uILoaded;
    }

    public void setUILoaded(boolean uiLoaded) {
        uILoaded = uiLoaded;
    }

    /**
     * In the Prescription flow, viewPrescription is sent only while the model's viewed-once flag
     * is false, and the flag is then set. A page view is tracked on every call.
     */
    public final void onPrescriptionStarted() {
        if (PrescriptionBase.FlowType.Prescription == prescriptionBase.getFlowType()) {
            if (!prescriptionBase.isViewedOnce()) {
                Synora.getInstance().getAnalyticsService().viewPrescription(prescriptionBase);
                prescriptionBase.setViewedOnce( true);
            }
        }
        Synora.getV2Tracker().trackPageView(getPrescriptionName());
    }

    /**
     * Exit hook: reports the final status first, then any soft-ignored items.
     */
    public void onPrescriptionExit() {
        trackPrescriptionSkippedOrDone();
        trackSoftIgnoredItems();
    }

    /**
     * Sends a flow-specific tracker event, then the analytics service call that matches the
     * status. Statuses other than done or skipped get neither the status event nor the service
     * call.
     */
    public final void trackPrescriptionSkippedOrDone() {
        if (prescriptionBase != null) {
            PrescriptionBase.Status presctiptionStatus = prescriptionBase.getStatus();
            if (PrescriptionBase.FlowType.Prescription == prescriptionBase.getFlowType()) {
                if (presctiptionStatus == PrescriptionBase.Status.done) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PRESCRIPTION_DONE, prescriptionName);
                } else if (presctiptionStatus == PrescriptionBase.Status.skipped) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PRESCRIPTION_SKIPPED, prescriptionName);
                }
                // The view-count event uses a 1-based index: getMyIndex() of 0 is sent as
                // "Prescription 1" with the value 1.
                long prescriptionIndex = prescriptionBase.getMyIndex() + 1;
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PRESCRIPTION_VIEW_COUNT, "Prescription " + prescriptionIndex, prescriptionName, prescriptionIndex);
            } else if (prescriptionBase.getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_CLOSED, prescriptionName);
            } else if (prescriptionBase.getFlowType() == PrescriptionBase.FlowType.Settings) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_PRESCRIPTION_CLOSED, prescriptionName);
            }
            if (presctiptionStatus == PrescriptionBase.Status.done) {
                Synora.getInstance().getAnalyticsService().completePrescription(prescriptionBase);
            } else if (presctiptionStatus == PrescriptionBase.Status.skipped) {
                Synora.getInstance().getAnalyticsService().skipPrescription(prescriptionBase);
            }
        }
    }
    /**
     * Builds the Fragment class registered for type through its no-argument constructor, by
     * reflection. It stores the prescription under "prescription_key", the key onCreate reads. It
     * returns null if instantiation throws IllegalAccessException or InstantiationException.
     */
    public static BasePrescriptionFragment newInstance(PrescriptionBase prescription, PrescriptionBase.Type type){
        BasePrescriptionFragment basePrescriptionFragment = null;
        try {
            basePrescriptionFragment = (BasePrescriptionFragment) type.getPrescriptionFragment().newInstance();
            Bundle args = new Bundle();
            args.putSerializable("prescription_key", prescription);
            basePrescriptionFragment.setArguments(args);
        } catch (IllegalAccessException|java.lang.InstantiationException e) {
        }
        return basePrescriptionFragment;
    }

    /**
     * Code 3333 gets a titled connectivity message with a refresh button. Any other code shows the
     * server message if it is non-empty, or a generic fetch-error text, each with an okay button
     * and no title. errorVo must not be null here.
     */
    public void showPrescriptionDefaultError(ErrorVo errorVo) {
        String title = null;
        String message, dismiss_text;
        if (errorVo.getBuffrErrorCode() == 3333) {
            message = getString(R.string.connectivity_issues);
            dismiss_text = getString(R.string.refresh_button_text);
            title = getString(R.string.oops_title);
        } else if (!StringUtil.isEmpty(errorVo.getMessage())) {
            message = errorVo.getMessage();
            dismiss_text = getString(R.string.okay_button_text);
        } else {
            message = getString(R.string.v2_homeactivity_prescription_fetch_error_message);
            dismiss_text = getString(R.string.okay_button_text);
        }
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(title, message, dismiss_text, R.drawable.v2_dialog_button_red_solid_drawable);
        singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            // Tells a button press apart from other dismissals, since every dismissal ends in
            // onDialogDismiss.
            public boolean wasButtonPress = false;

            @Override
            public void onButtonClicked(SingleButtonDialogFragment singleButtonDialogFragment) {
                wasButtonPress = true;
                singleButtonDialogFragment.dismiss();
            }

            // Only a button press on a 3333 dialog reloads. Any other dismissal, while the
            // fragment is still added, marks the prescription as error and passes it to the
            // activity to move on.
            @Override
            public void onDialogDismiss(SingleButtonDialogFragment singleButtonDialogFragment) {
                if (errorVo != null && errorVo.getBuffrErrorCode() == 3333 && wasButtonPress) {
                    reloadPrescription();
                } else if (isAdded()) {
                    prescriptionBase.setStatus(PrescriptionBase.Status.error);
                    ((PrescriptionsActivity) getActivity()).skipOrDonePresc(prescriptionBase);
                }
            }
        });
        // When the fragment is detached or has no activity, the dialog is never shown, so neither
        // listener callback runs.
        if (prescriptionsActivity != null && isAdded()) {
            singleButtonDialogFragment.show(prescriptionsActivity.getSupportFragmentManager(), prescriptionsActivity.getClass().getName());
        }
    }

    public void onPaymentCompletedSuccessfully() {
        // Overriden by fragment
    }

    /**
     * Empty here, so subclasses can override it.
     */
    public void onStartTrialSuccess() {
    }

    public final void trackSoftIgnoredItems() {
        // only do this for prescriptions which show articles
        if (prescriptionBase == null || !isSoftIgnoreImplemented()) {
            return;
        }

        // Reached only for downloaded prescriptions with the CONTENT_RECOMMENDATION or
        // IMAGE_RECOMMENDATION feature. A subclass with those features must override
        // getSoftIgnoredItemIds, or the base version throws here.
        if (getSoftIgnoredItemIds().size() > 0) {
            // responses are swallowed without doing anything with them
            WebServiceSuccessListener<String> successListener = response -> {
                // DO NOTHING
            };

            WebServiceErrorListener errorListener = (errorCode, errorMessage) -> {
                // DO NOTHING
            };

            String type = prescriptionBase.getActionUrls().type;
        }
    }

    /**
     * prescriptionBase must not be null, and trackSoftIgnoredItems checks that first. The
     * downloaded check runs before the feature switch, so an undownloaded prescription is never
     * asked for its feature.
     */
    public final boolean isSoftIgnoreImplemented() {

        if (!prescriptionBase.isDownloaded()) {
            return false;
        }

        switch (prescriptionBase.getFeature()) {
            case CONTENT_RECOMMENDATION:
            case IMAGE_RECOMMENDATION:
                return true;
            default:
                return false;
        }
    }

    /**
     * The base version throws MethodNotImplementedException naming the concrete class, so any
     * subclass that passes isSoftIgnoreImplemented has to override it.
     */
    public List<String> getSoftIgnoredItemIds() {
        throw new MethodNotImplementedException("Get SoftIgnoredArticles method is not implemented for " + this.getClass().getSimpleName());
    }
}
