/*
 * Fragment showing the auto-DM list. It inflates its layout, binds views, and for users with
 * upgrade type "NONE" shows a note whose trailing link opens the upgrade screen. The adapter is
 * built in onDownloaded. onActivityResult sends compose results to the adapter: index -1 means
 * add, any other index means edit. Counts of history, added and deleted DMs are kept on
 * prescriptionBase and sent as analytics events in performSkipOrDone.
 */
package com.synora.android.prescriptionsActivity.prescriptions.autoDM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.analytics.MixpanelConstants;
import com.synora.android.analytics.SubscriptionContext;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.network.ErrorHandler;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.CFProgressLoader;

public class AutoDMsFragment extends BasePrescriptionFragment {



    @Bind(R.id.listHeader)
    protected TextView listHeader;

    @Bind(R.id.existingAutoDMsRecycleView)
    protected RecyclerView existingAutoDMsRecycleView;

    @Bind(R.id.freeUserNoteBody)
    protected RelativeLayout freeUserNoteBody;

    @Bind(R.id.freeUserNoteTxtview)
    protected TextView freeUserNoteTxtview;

    @Bind(R.id.cfProgressLoader)
    protected CFProgressLoader cfProgressLoader;

    @Bind(R.id.headerCollapsingToolbar)
    Toolbar headerCollapsingToolbar;

    @Bind (R.id.titleSeparator)
    View titleSeparator;

    @Bind(R.id.filtersLayoutContainer)
    LinearLayout filtersLayoutContainer;


    private AutoDMsAdapter autoDMsAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext()).inflate(2130903125, container, false);
        initializeLayout(root);
        ButterKnife.bind(this, root);
        // autoDMsAdapter may still be null here. onDownloaded attaches the adapter it creates.
        initRecyclerView();

        // The upgrade note is shown only when the activity is set and the upgrade type equals
        // "NONE" ignoring case. Otherwise the note body is hidden.
        if(prescriptionsActivity != null && UserProfileManager.getInstance().getUserDetailVo().getUpgradeType().equalsIgnoreCase("NONE")) {
            SpannableString ss = new SpannableString(getString(2131165987) + getString(2131166477));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {

                    SubscriptionContext subscriptionContext = new SubscriptionContext(Platform.TWITTER, MixpanelConstants.Feature.AUTO_DM, null,
                            prescriptionBase.getFlowType() == PrescriptionBase.FlowType.Prescription ? SubscriptionContext.InPrescription.TRUE : SubscriptionContext.InPrescription.FALSE);
                    ErrorHandler.startUpgradeActivity(getActivity(), subscriptionContext);
                    GATrackingCode.upgradeScreenShownFromHideButton(getPrescriptionName(), 1);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // The underline is removed, and the link colour comes from the
                    // ForegroundColorSpan set below.
                    ds.setUnderlineText(false);
                }
            };
            // indexOf finds the first occurrence of the link text, so both spans run from there to
            // the end of the combined text.
            ss.setSpan(clickableSpan, ss.toString().indexOf(getString(2131166477)), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), 2131558978)), ss.toString().indexOf(getString(2131166477)), ss.length(), 0);
            freeUserNoteTxtview.setText(ss);
            MovementMethod movementMethod = LinkMovementMethod.getInstance();
            // Without LinkMovementMethod, the ClickableSpan would not receive taps.
            freeUserNoteTxtview.setMovementMethod(movementMethod);
        } else {
            freeUserNoteBody.setVisibility(View.GONE);
        }
        return root;
    }



    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        existingAutoDMsRecycleView.setLayoutManager(layoutManager);
        existingAutoDMsRecycleView.setAdapter(autoDMsAdapter);
    }

    @Override
    protected void initEmptyState() {
        emptyStateBtn.setVisibility(View.VISIBLE);
        emptyStateBtn.setText(2131165982);
        emptyStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 with null id and text is the index that onActivityResult treats as a new DM.
                startComposeAutoDMActivity(-1, null, null);
            }
        });
        emptyStateIcon.setText(2131166032);
        emptystateMessageTxtview.setText(2131165981);
    }

    @Override
    public LinearLayout getFiltersLayoutContainer() {
        return filtersLayoutContainer;
    }



    @Override
    public void onDownloaded(PrescriptionBase prescription) {
        // Runs only while isUILoaded() is false. The adapter receives the prescriptionBase field,
        // not the prescription parameter, after super.onDownloaded has run.
        if (!isUILoaded()) {
            super.onDownloaded(prescription);
            cfProgressLoader.setVisibility(View.GONE);
            autoDMsAdapter = new AutoDMsAdapter(this, prescriptionBase);
            existingAutoDMsRecycleView.setAdapter(autoDMsAdapter);
        }
    }



    public void updateHistoryForAnalytics(int historyCount) {
        // Set by the adapter constructor to the number of active DMs found.
        prescriptionBase.setDataTotalHistory(historyCount);
    }



    public void updateTotalDataAddedCount() {
        // Incremented once for each successful add.
        prescriptionBase.setDataTotalAdded(prescriptionBase.getDataTotalAdded() + 1);
    }



    public void updateTotalDataDeletedCount() {
        prescriptionBase.setDataTotalDeleted(prescriptionBase.getDataTotalDeleted() + 1);
    }

    @Override
    public void onDownloadError(ErrorVo errorVo) {
        cfProgressLoader.setVisibility(View.GONE);
        super.onDownloadError(errorVo);
    }

    public void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            existingAutoDMsRecycleView.setVisibility(View.GONE);
            emptyStateBody.setVisibility(View.VISIBLE);
            listHeader.setVisibility(View.GONE);
            // Lets links in the empty-state message respond to taps.
            emptystateMessageTxtview.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            existingAutoDMsRecycleView.setVisibility(View.VISIBLE);
            emptyStateBody.setVisibility(View.GONE);
            listHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void performSkipOrDone() {
        // The Prescription flow sends added, removed and history counts, Settings sends only
        // history, and other flow types send nothing. super.performSkipOrDone runs in every case.
        switch (prescriptionBase.getFlowType()) {
            case Prescription:
                long dataAdded = prescriptionBase.getDataTotalAdded();
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_DATA_PRESCRIPTION_PERFORMANCE_DATA_ADDED, "data added " + dataAdded, getPrescriptionName(), dataAdded);
                long dataDeleted = prescriptionBase.getDataTotalDeleted();
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_DATA_PRESCRIPTION_PERFORMANCE_DATA_REMOVED, "data removed " + dataDeleted, getPrescriptionName(), dataDeleted);
                long dataHistory = prescriptionBase.getDataTotalHistory();
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_DATA_PRESCRIPTION_PERFORMANCE_HISTORY, "History " + dataHistory, getPrescriptionName(), dataHistory);
                break;
            case Settings:
                long dataHistory1 = prescriptionBase.getDataTotalHistory();
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_AUTO_DM_HISTORY, "History " + dataHistory1, dataHistory1);
                break;
            default:
                break;
        }
        super.performSkipOrDone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 136: compose auto DM request
        if (requestCode == 136) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing "index" extra defaults to -1, which takes the add path.
                final int index = data.getIntExtra("index", -1);
                String id = data.getStringExtra("id");
                String composedAutoDM = data.getStringExtra("ComposeAutoDMText");
                // A null adapter means no download has finished yet. The prescription is reloaded
                // instead, and the composed text is not passed on in that branch.
                if (autoDMsAdapter != null) {
                    if(index == -1) {
                        autoDMsAdapter.addNewDM(composedAutoDM);
                    } else {
                        autoDMsAdapter.updateExistingDM(index, id, composedAutoDM);
                    }
                } else {
                    reloadPrescription();
                }
                Log.d("index",""+index);
                if (!StringUtil.isEmpty(composedAutoDM)) {
                    Log.d("AutoDM",composedAutoDM);

                }
            }
        }
    }

    @Override
    public void reloadPrescription() {
        // Hides the empty state and shows the loader before reloading. onDownloaded and
        // onDownloadError hide the loader again.
        showEmptyState(false);
        cfProgressLoader.setVisibility(View.VISIBLE);
        super.reloadPrescription();
    }

}
