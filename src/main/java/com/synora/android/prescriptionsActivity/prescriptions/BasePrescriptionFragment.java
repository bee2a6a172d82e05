/*
 * Base class for fragments that each show one prescription inside PrescriptionsActivity.
 * newInstance creates the subclass registered for a prescription type and stores the
 * PrescriptionBase in its arguments. onCreate reads it back, resolves an analytics name and tracks
 * the start, and the subclass then calls initializeLayout with its inflated view to set up the
 * shared header, empty state and filter row. Download results arrive through onDownloaded and
 * onDownloadError, which set uILoaded, and every filter button waits on that flag. Screens opened
 * from the empty state or filters set canReloadNow so that onResume reloads on return, and the
 * exit, skip and done paths report status to the activity and to analytics.
 */
package com.synora.android.prescriptionsActivity.prescriptions;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PowerFeatures.InstagramFeature;
import com.synora.android.models.PowerFeatures.TwitterFeature;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.PrescriptionSchema;
import com.synora.android.models.Rejection;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.UrlPaths;
import com.synora.android.prescriptionsActivity.activity.PrescriptionsActivity;
import com.synora.android.prescriptionsActivity.activity.addKeywordOfInterest.AddKeywordOfInterestActivity;
import com.synora.android.prescriptionsActivity.activity.addLocationOfInterest.AddLocationOfInterestActivity;
import com.synora.android.prescriptionsActivity.activity.searchAndAddAccount.SearchAndAddAccountsActivity;
import com.synora.android.prescriptionsActivity.prescriptionManager.PrescriptionsManager;
import com.synora.android.prescriptionsActivity.prescriptions.autoDM.ComposeAutoDMActivity;
import com.synora.android.prescriptionsActivity.tasks.SkipModuleTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.widget.TextViewPlus;
import com.synora.android.widget.ToolTipWindow;
import com.synora.android.shared.widget.newPopupDialogs.MultipleButtonsDialogFragment;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;

public abstract class BasePrescriptionFragment extends Fragment {

    /**
     * These six fields are filled by the generated ViewBinder when initializeLayout calls
     * ButterKnife.bind and set to null by its unbind; they are null before binding.
     */
    @Bind(R.id.prescription_header_title_textview)
    protected TextView prescriptionHeaderTitleTextview;

    @Bind(R.id.coordinatorLayout)
    public CoordinatorLayout coordinatorLayout;

    @Bind(R.id.empty_state_body)
    protected LinearLayout emptyStateBody;

    @Bind(R.id.empty_state_icon)
    protected TextViewPlus emptyStateIcon;

    @Bind(R.id.emptystate_message_txtview)
    protected TextView emptystateMessageTxtview;

    @Bind(R.id.empty_state_btn)
    protected AppCompatButton emptyStateBtn;

    /**
     * Container that initFiltersLayout recolors and inflates filter rows into; it is read during
     * initializeLayout, so a subclass must return a usable layout by then.
     */
    public abstract LinearLayout getFiltersLayoutContainer();

    /**
     * Called by initializeLayout after any stored download result has been replayed, so a subclass
     * sees the visibility that onDownloaded or onDownloadError already set.
     */
    protected abstract void initEmptyState();

    /**
     * Analytics label set once by resolvePrescriptionName in onCreate; it stays null when no
     * branch there matches the type, flow and platform.
     */
    protected String prescriptionName;
    /**
     * Created in initializeLayout with the prescription description; onDestroy checks for null
     * because the layout may never have been set up.
     */
    private ToolTipWindow tooltipWindow;
    /**
     * Non-null while the suspend-or-continue dialog exists; doneOrSkipPresc uses it to avoid
     * opening a second dialog, and the dismiss callback clears it.
     */
    private MultipleButtonsDialogFragment multipleButtonsDialogFragment = null;
    /**
     * Gate for every filter button: true after onDownloaded or one of the handled error codes,
     * false again as soon as reloadPrescription starts.
     */
    private boolean uILoaded = false;
    protected PrescriptionBase prescriptionBase; // The prescription object associated with the Fragment
    protected PrescriptionsActivity prescriptionsActivity; // reference to the parent activity
    /**
     * Set after an interest screen is launched so that onResume reloads on return; cleared when
     * onDownloaded runs or the generic error branch is taken.
     */
    protected boolean canReloadNow = false;
    /**
     * Horizontal position of the tooltip icon, recorded by the icon span each time it draws and
     * read by the title click listener to place the tooltip; it is 0 until the first draw.
     */
    int posX;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key matches the one newInstance writes; a fragment created without that bundle has
        // no arguments to read here.
        prescriptionBase = (PrescriptionBase) getArguments().getSerializable("prescription_key");
        // The host must be a PrescriptionsActivity; later code uses this cast reference for
        // dialogs, colors, daily stats and transitions.
        prescriptionsActivity = (PrescriptionsActivity) getActivity();
        resolvePrescriptionName(); // resolve according to prescriptionBase.
        // Must follow resolvePrescriptionName, because onPrescriptionStarted sends the resolved
        // name as the page view.
        onPrescriptionStarted();
    }

    /**
     * Subclasses call this with their inflated root after onCreate has set prescriptionBase. It
     * binds the views, builds the clickable title, replays any download outcome already stored on
     * the prescription, then lets the subclass set up its empty state and adds the filter row.
     */
    public void initializeLayout(View baseView) {
        // Binding has to come first because every later step uses the bound fields.
        ButterKnife.bind(this, baseView);
        coordinatorLayout.setBackgroundColor(Color.WHITE);
        tooltipWindow = new ToolTipWindow(getContext(), prescriptionBase.getDesc());

        // The trailing placeholder characters are replaced by the tooltip icon
        String text = addLineBreaks(prescriptionHeaderTitleTextview, prescriptionBase.getTitle() + "----");
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.home_tooltip_icon);
        // The icon is 24sp square. The 17sp offset used in draw puts its top 17sp above the text
        // baseline, so its bottom sits 7sp below the baseline.
        final int widthHeight = DeviceUtil.convertSpToPixel(24);
        final int _17sp = DeviceUtil.convertSpToPixel(17);
        d.setBounds(0, 0, widthHeight, widthHeight);
        // draw is overridden so it can store x in posX for the tooltip and place the icon relative
        // to the baseline y. save and restore keep the translation from affecting later text
        // drawing.
        ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM){
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                Drawable b = getDrawable();
                canvas.save();
                posX = (int) x;
                canvas.translate(x, y - _17sp);
                b.draw(canvas);
                canvas.restore();
            }
        };
        // Covers the last four characters, the dashes, so they render as the icon. For the title
        // "Find fans" the text is "Find fans----" and the span runs from 9 to 13; an inserted line
        // break shifts both ends but still covers the dashes.
        ssb.setSpan(imageSpan, ssb.length() - 4, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        prescriptionHeaderTitleTextview.setText(ssb, TextView.BufferType.SPANNABLE);
        // The whole title is clickable, not just the icon.
        prescriptionHeaderTitleTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tooltip's vertical offset is the material action bar height; its horizontal
                // offset comes from posX.
                float y = getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
                // The tooltip opens only when there is description text and it is not already
                // showing, while the analytics below are sent on every click.
                if (!StringUtil.isEmpty(prescriptionBase.getDesc()) && !tooltipWindow.isTooltipShown()) {
                    tooltipWindow.showToolTip(view, posX, (int) y);
                }
                // Only the Prescription and PowerFeatureMenu flows send a click event; other flows
                // send nothing.
                if(prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription)) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PRESCRIPTION_DESCRIPTION_CLICKED, getPrescriptionName());
                } else if(prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.PowerFeatureMenu)) {
                    Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_DESCRIPTION_CLICKED, getPrescriptionName());
                }

            }
        });
        // A download may have finished before the view existed, so its stored result is replayed
        // here. An error already marked handled is not shown again. When neither flag is set, the
        // fragment waits for a later onDownloaded or onDownloadError call.
        if (prescriptionBase.isDownloaded()) {
            onDownloaded(prescriptionBase);
        } else if (prescriptionBase.isDownloadError() && (!prescriptionBase.getErrorVo().isErrorHandled())) {
            onDownloadError(prescriptionBase.getErrorVo());
        }
        initEmptyState();
        // Filter rows are added even before data arrives; their buttons do nothing until uILoaded
        // is set.
        initFiltersLayout();
    }

    /**
     * Greedy word wrap: words join the current line until the view's paint measures the line plus
     * the next word above screen width minus 42dp, and then a newline starts a new line. With a
     * 300px limit, "Find new followers----" becomes "Find": "Find new" (120px) fits, but "Find new
     * followers----" (320px) does not, so the result is "Find new\nfollowers----".
     */
    String addLineBreaks(TextView textView, String s) {
        Paint paint = textView.getPaint();
        String[] words = s.split(" ");
        String finalString = "";
        String line = "";
        // The budget is the screen width less 42dp, not the TextView's measured width. The dashes
        // are measured as text, so their glyph width counts instead of the icon's.
        int allowedWidth = DeviceUtil.getScreenWidth() - DeviceUtil.convertDpToPixel(42);
        float lineWidth;
        for (String word : words) {
            // The first word of each line is added without measuring, so a word wider than the
            // limit gets a line of its own and is never split.
            if (line.equalsIgnoreCase("")) {
                line += word;
            } else {
                lineWidth = paint.measureText(line + " " + word);
                if (lineWidth > allowedWidth) {
                    finalString += line + "\n";
                    line = word;
                } else {
                    line += " " + word;
                }
            }
        }
        // The last line gets no trailing newline, so the dashes remain the final characters.
        finalString += line;
        return finalString;
    }

    /**
     * Replaces the prescription from the arguments with the downloaded one and marks the UI loaded
     * so filter buttons respond. Clearing canReloadNow stops onResume from asking for another
     * reload. An override that skips this call leaves uILoaded false and the filter buttons
     * inactive.
     */
    public void onDownloaded(PrescriptionBase prescriptionBase) {
        setUILoaded(true);
        canReloadNow = false;
        this.prescriptionBase = prescriptionBase;

    }

    /**
     * Three error codes show the empty-state views with a button instead of failing: 958 opens the
     * channels-of-interest flow, 959 keywords of interest and 970 locations of interest. Any other
     * code, or a null error, goes to ErrorHandler, and then to the default dialog if the error is
     * still not marked handled.
     */
    public void onDownloadError(ErrorVo errorVo) {
        // Each handled code sets the icon text and button label here. The message view is only
        // made visible; this method does not set its text.
        if(errorVo != null && errorVo.getBuffrErrorCode() == 958) {
            setUILoaded(true);
            emptyStateBody.setVisibility(View.VISIBLE);
            emptyStateBtn.setVisibility(View.VISIBLE);
            emptyStateIcon.setVisibility(View.VISIBLE);
            emptystateMessageTxtview.setVisibility(View.VISIBLE);
            emptyStateIcon.setText(R.string.icon_following);
            emptyStateBtn.setText(getString(R.string.empty_state_channel_interest_action_btn_text));
            emptyStateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showChannelsofInterest();
                }
            });
        } else if(errorVo != null && errorVo.getBuffrErrorCode() == 959) {
            // Same empty-state handling as 958, with the key icon and the keyword-of-interest
            // button.
            setUILoaded(true);
            emptyStateBody.setVisibility(View.VISIBLE);
            emptyStateBtn.setVisibility(View.VISIBLE);
            emptyStateIcon.setVisibility(View.VISIBLE);
            emptystateMessageTxtview.setVisibility(View.VISIBLE);
            emptyStateIcon.setText(R.string.icon_key);
            emptyStateBtn.setText(getString(R.string.empty_state_keyword_interest_action_btn_text));
            emptyStateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showKeywordofInterest();
                }
            });
        } else if(errorVo != null && errorVo.getBuffrErrorCode() == 970) {
            // Same empty-state handling as above, but the button opens showLocationOfInterest.
            setUILoaded(true);
            emptyStateBody.setVisibility(View.VISIBLE);
            emptyStateBtn.setVisibility(View.VISIBLE);
            emptyStateIcon.setVisibility(View.VISIBLE);
            emptystateMessageTxtview.setVisibility(View.VISIBLE);
            emptyStateBtn.setText(getString(R.string.empty_state_location_interest_action_btn_text));
            emptyStateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLocationOfInterest();
                }
            });
        } else {
            // uILoaded is left unchanged here, so filter buttons stay inactive. canReloadNow is
            // cleared so a later resume does not retry.
            canReloadNow = false;
            ErrorHandler.handleErrorState(getActivity(), errorVo, prescriptionBase.getAuthUid(), getPrescriptionName(), null, "GetPrescriptionTask");
            // No dialog is shown for a null error or one that ErrorHandler marked handled.
            // Otherwise, dismissing the dialog can end the prescription with error status.
            if(errorVo != null && !errorVo.isErrorHandled())
                showPrescriptionDefaultError(errorVo);
        }
    }

    /**
     * Does nothing when the fragment is detached. Clearing uILoaded makes filter buttons inactive
     * until the next onDownloaded. Only the Prescription flow passes its own index; every other
     * flow reloads index 0. After the reload request, the prescription is reported complete and
     * its action counters are reset.
     */
    public void reloadPrescription() {
        PrescriptionsActivity activity = ((PrescriptionsActivity) getActivity());
        if (activity != null) {
            uILoaded = false;
            if(prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription))
                activity.reloadPrescription(prescriptionBase.getMyIndex());
            else
                activity.reloadPrescription(0);
            Synora.getInstance().getAnalyticsService().completePrescription(prescriptionBase);
            prescriptionBase.resetMarketingActionCounts();
            prescriptionBase.resetActionCounts();
        }
    }

    /**
     * Hands the prescription to the activity so it can move past it; a detached fragment skips the
     * call.
     */
    public void performSkipOrDone() {
        if (getActivity() != null) {
            ((PrescriptionsActivity) getActivity()).skipOrDonePresc(prescriptionBase);
        }
    }

    /**
     * Ignored while the confirmation dialog already exists. A skipped prescription that has
     * rejection details first asks the user to suspend or continue. Any other prescription moves
     * on immediately through performSkipOrDone.
     */
    public void doneOrSkipPresc() {
        if (multipleButtonsDialogFragment == null) {
            if(prescriptionBase.getRejectDetails() != null && prescriptionBase.getStatus().equals(PrescriptionBase.Status.skipped)) {
                final Rejection rejectDetails = prescriptionBase.getRejectDetails();
                // The positive button is the suspend choice and the negative is continue. Suspend
                // posts to the reject URL with prefer 0; continue posts to the cancel URL with
                // prefer 1.
                multipleButtonsDialogFragment = MultipleButtonsDialogFragment.getInstance(rejectDetails.getMessage(), null, getString(R.string.suspend),
                        getString(R.string.continue_operation), R.drawable.drawable_border_rect, R.drawable.v2_dialog_button_gray_hollow_drawable,
                        ContextCompat.getColor(prescriptionsActivity, R.color.suspend_color));
                multipleButtonsDialogFragment.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
                    @Override
                    public void onPositiveButtonClicked(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
                        mMultipleButtonsDialogFragment.dismiss();
                        // The request is sent and the fragment moves on without waiting for the
                        // response; a failure only shows a snackbar.
                        callSkipModuleTask(rejectDetails.getActionUrls().getReject(), prescriptionBase.getId(), 0);
                        performSkipOrDone();
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_SKIP_MODULE_PRESCRIPTION_SUSPENDED, getPrescriptionName());
                    }

                    @Override
                    public void onNegativeButtonClicked(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
                        mMultipleButtonsDialogFragment.dismiss();
                        callSkipModuleTask(rejectDetails.getActionUrls().getCancel(), prescriptionBase.getId(), 1);
                        performSkipOrDone();
                        Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_SKIP_MODULE_PRESCRIPTION_CONTINUED, getPrescriptionName());
                    }

                    @Override
                    public void onDialogDismiss(MultipleButtonsDialogFragment mMultipleButtonsDialogFragment) {
                        // Clearing the field on dismiss lets the next call build a new dialog.
                        multipleButtonsDialogFragment = null;
                    }
                });
                // Without an activity reference the dialog is built but not shown.
                if(prescriptionsActivity != null)
                    multipleButtonsDialogFragment.show(prescriptionsActivity.getSupportFragmentManager(), getClass().getName());
            } else {
                performSkipOrDone();
            }
        }
    }

    /**
     * Sends the skip choice for one prescription id to the given URL. A success response is
     * ignored; an error shows its message in a long snackbar over coordinatorLayout. getActivity()
     * is dereferenced while the task is built, so the fragment must be attached.
     */
    private void callSkipModuleTask(String skipModuleUrl, String channelId, int prefer) {
        SkipModuleTask skipModuleTask = new SkipModuleTask(new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String responseObject) {

            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int statusCode, ErrorVo errorResponse) {
                Snackbar snack = Snackbar.make(coordinatorLayout, errorResponse.getMessage(), Snackbar.LENGTH_LONG);
                snack.show();
            }
        }, prescriptionBase.getAuthUid(), ((Synora) getActivity().getApplication()), getActivity(), skipModuleUrl, channelId, prefer);
        skipModuleTask.execute();
    }

    /**
     * Changes the activity's button for this flow type and marks the prescription done, which
     * trackPrescriptionSkippedOrDone later reports as completion.
     */
    public void changeSkipToDone() {
        ((PrescriptionsActivity) getActivity()).changeSkipToDone(prescriptionBase.getFlowType());
        prescriptionBase.setStatus(PrescriptionBase.Status.done);
    }

    /**
     * Forwards to the host activity by casting getActivity(), so the fragment must be attached.
     */
    public void setEnabledSkipOrDoneBtn(boolean isEnabled) {
        ((PrescriptionsActivity) getActivity()).setEnabledSkipOrDoneBtn(isEnabled);
    }

    @Override
    public void onDestroy() {
        // Closes an open tooltip so its window does not stay on screen after the fragment is
        // destroyed.
        if(tooltipWindow != null && tooltipWindow.isTooltipShown())
            tooltipWindow.dismissTooltip();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // True only after a show...OfInterest method launched a screen, so coming back from it
        // reloads the prescription.
        if(canReloadNow)
            reloadPrescription();
    }

    /**
     * Opens a new PrescriptionsActivity in the Tooltip flow with the channels-of-interest schema
     * for the user's platform. Platforms other than the two checked leave the schema null, and it
     * is still put in the intent. canReloadNow is set after starting so that the return to this
     * fragment reloads.
     */
    public final void showChannelsofInterest() {
        PrescriptionSchema prescriptionSchema = null;
        if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
            prescriptionSchema = PrescriptionsManager.fetchSinglePrescription(TwitterFeature.CHANNEL_OF_INTEREST, prescriptionBase.getUser(), prescriptionBase.getAuthUid(), PrescriptionBase.FlowType.Tooltip);
        } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
            prescriptionSchema = PrescriptionsManager.fetchSinglePrescription(InstagramFeature.CHANNEL_OF_INTEREST, prescriptionBase.getUser(), prescriptionBase.getAuthUid(), PrescriptionBase.FlowType.Tooltip);
        }
        Intent intent = new Intent(prescriptionsActivity, PrescriptionsActivity.class);
        intent.putExtra("flowType", PrescriptionBase.FlowType.Tooltip);
        intent.putExtra("prescription_schema", prescriptionSchema);
        startActivity(intent);
        canReloadNow = true;
    }

    /**
     * Same steps as showChannelsofInterest, using the keywords-of-interest feature for each
     * platform.
     */
    public final void showKeywordofInterest() {
        PrescriptionSchema prescriptionSchema = null;
        if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
            prescriptionSchema = PrescriptionsManager.fetchSinglePrescription(TwitterFeature.KEYWORDS_OF_INTEREST, prescriptionBase.getUser(), prescriptionBase.getAuthUid(), PrescriptionBase.FlowType.Tooltip);
        } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
            prescriptionSchema = PrescriptionsManager.fetchSinglePrescription(InstagramFeature.KEYWORDS_OF_INTEREST, prescriptionBase.getUser(), prescriptionBase.getAuthUid(), PrescriptionBase.FlowType.Tooltip);
        }
        Intent intent = new Intent(prescriptionsActivity, PrescriptionsActivity.class);
        intent.putExtra("flowType", PrescriptionBase.FlowType.Tooltip);
        intent.putExtra("prescription_schema", prescriptionSchema);
        startActivity(intent);
        canReloadNow = true;
    }

    /**
     * Unlike the two methods above, there is no platform check: it always requests the Instagram
     * locations-of-interest feature, whatever the user's platform.
     */
    public final void showLocationOfInterest() {
        PrescriptionSchema prescriptionSchema = PrescriptionsManager.fetchSinglePrescription(InstagramFeature.LOCATIONS_OF_INTEREST, prescriptionBase.getUser(), prescriptionBase.getAuthUid(), PrescriptionBase.FlowType.Tooltip);
        Intent intent = new Intent(prescriptionsActivity, PrescriptionsActivity.class);
        intent.putExtra("flowType", PrescriptionBase.FlowType.Tooltip);
        intent.putExtra("prescription_schema", prescriptionSchema);
        startActivity(intent);
        canReloadNow = true;
    }

    /**
     * Starts the keyword screen for a result under request code 132, passing the auth id, main
     * action URL, platform, flow type and analytics name. Page views are sent only for the
     * Prescription, PowerFeatureMenu and Settings flows on the two checked platforms. It does not
     * set canReloadNow, so onResume does not reload afterwards.
     */
    public final void launchAddKeywordOfInterestActivity() {
        Intent addKeywordOfInterestIntent = new Intent(getActivity(), AddKeywordOfInterestActivity.class);
        addKeywordOfInterestIntent.putExtra("authUid", prescriptionBase.getAuthUid());
        addKeywordOfInterestIntent.putExtra("addActionUrl", prescriptionBase.getActionUrls().getMainAction());
        addKeywordOfInterestIntent.putExtra("platform", prescriptionBase.getUser().getPlatform());
        addKeywordOfInterestIntent.putExtra("flowType", prescriptionBase.getFlowType());
        addKeywordOfInterestIntent.putExtra("prescription_name", getPrescriptionName());
        startActivityForResult(addKeywordOfInterestIntent, 132);
        switch(prescriptionBase.getFlowType()) {
            case Prescription :
                if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                    Synora.getV2Tracker().trackPageView("Prescription-Data-Keywords of Interest-Tw-Add");
                } else if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                    Synora.getV2Tracker().trackPageView("Prescription-Data-Keywords of Interest-IG-Add");
                }
                break;

            case PowerFeatureMenu:
                if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                    Synora.getV2Tracker().trackPageView("PowerFeatures-Keywords of Interest-Tw-Add");
                } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                    Synora.getV2Tracker().trackPageView("PowerFeatures-Keywords of Interest-IG-Add");
                }
                break;

            case Settings:
                if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                    Synora.getV2Tracker().trackPageView("Settings-Channel-Keywords of Interest-Tw-Add");
                } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                    Synora.getV2Tracker().trackPageView("Settings-Channel-Keywords of Interest-IG-Add");
                }
                break;
        }
    }

    /**
     * Starts the account search screen for a result under request code 133. The addActionUrl extra
     * depends on type: channels of interest use the main action URL, blacklist and whitelist build
     * a URL from the base URL plus a platform path, and other types get no URL extra.
     */
    public final void startSearchAndAddAccountActivity() {
        Intent addAccountOfInterestIntent = new Intent(getActivity(), SearchAndAddAccountsActivity.class);
        addAccountOfInterestIntent.putExtra("authUid", prescriptionBase.getAuthUid());
        addAccountOfInterestIntent.putExtra("prescription_type", prescriptionBase.getType());
        if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeChannelsOfInterest.toString()))
            addAccountOfInterestIntent.putExtra("addActionUrl", prescriptionBase.getActionUrls().getMainAction());
        else if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeBlacklist.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeWhitelist.toString())) {
            // For a platform other than the two checked, the base URL is sent without a path.
            String baseUrl = UrlPaths.getBaseUrlCrowdfire();
            if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeBlacklist.toString())) {
                if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                    baseUrl += "/crowdfire/api/3.0/twitter/me/blacklist-add.html";
                } else if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                    baseUrl += "/crowdfire/api/3.0/instagram/me/blacklist-add.html";
                }
            } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeWhitelist.toString())) {
                if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                    baseUrl += "/crowdfire/api/3.0/twitter/me/whitelist-add.html";
                } else if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                    baseUrl += "/crowdfire/api/3.0/instagram/me/whitelist-add.html";
                }
            }
            addAccountOfInterestIntent.putExtra("addActionUrl", baseUrl);
        }
        addAccountOfInterestIntent.putExtra("platform", prescriptionBase.getUser().getPlatform());
        addAccountOfInterestIntent.putExtra("prescription_name", getPrescriptionName());
        startActivityForResult(addAccountOfInterestIntent, 133);
        // Page views follow the same pattern as launchAddKeywordOfInterestActivity: three flows,
        // two platforms, nothing in any other case.
        switch(prescriptionBase.getFlowType()) {
            case Prescription :
                if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                    Synora.getV2Tracker().trackPageView("Prescription-Data-Similar Acc-Tw-Add");
                } else if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                    Synora.getV2Tracker().trackPageView("Prescription-Data-Similar Acc-IG-Add");
                }
                break;
            case PowerFeatureMenu:
                if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                    Synora.getV2Tracker().trackPageView("PowerFeatures-Similar Acc-Tw-Add");
                } else if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                    Synora.getV2Tracker().trackPageView("PowerFeatures-Similar Acc-IG-Add");
                }
                break;
            case Settings:
                if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                    Synora.getV2Tracker().trackPageView("Settings-Channel-Similar Acc-Tw-Add");
                } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                    Synora.getV2Tracker().trackPageView("Settings-Channel-Similar Acc-IG-Add");
                }
                break;
        }
    }

    /**
     * Starts the auto-DM editor for a result under request code 136, passing the list index, DM id
     * and text. A message that StringUtil.isEmpty reports as empty is tracked as an add; any other
     * message is tracked as an edit.
     */
    public final void startComposeAutoDMActivity(int index, String dmId, String message) {
        Intent composeAutoDMActivityIntent = new Intent(getActivity(), ComposeAutoDMActivity.class);
        composeAutoDMActivityIntent.putExtra("index", index);
        composeAutoDMActivityIntent.putExtra("id", dmId);
        composeAutoDMActivityIntent.putExtra("message", message);
        startActivityForResult(composeAutoDMActivityIntent, 136);
        switch(prescriptionBase.getFlowType()) {
            case Prescription:
                if(StringUtil.isEmpty(message)) {
                    Synora.getV2Tracker().trackPageView("Prescription-Data-AutoDM-Add-Tw");
                } else {
                    Synora.getV2Tracker().trackPageView("Prescription-Data-AutoDM-Edit-Tw");
                }
                break;
            case PowerFeatureMenu:
                if(StringUtil.isEmpty(message)) {
                    Synora.getV2Tracker().trackPageView("PowerFeatures-AutoDM-Add-Tw");
                } else {
                    Synora.getV2Tracker().trackPageView("PowerFeatures-AutoDM-Edit-Tw");
                }
                break;

            case Settings:
                if(StringUtil.isEmpty(message)) {
                    Synora.getV2Tracker().trackPageView("Settings-Channel-AutoDM-Add");
                } else {
                    Synora.getV2Tracker().trackPageView("Settings-Channel-AutoDM-Edit");
                }
                break;
        }
    }

    /**
     * Starts the location screen for a result under request code 134. overridePendingTransition
     * right after the start applies the left-slide animations to that transition. It sends no page
     * view and does not set canReloadNow.
     */
    public final void startAddLocationActivity() {
        Intent addLocationActivityIntent = new Intent(prescriptionsActivity, AddLocationOfInterestActivity.class);
        addLocationActivityIntent.putExtra("platform", prescriptionBase.getUser().getPlatform());
        startActivityForResult(addLocationActivityIntent, 134);
        prescriptionsActivity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
    }

    /**
     * Returns the label from resolvePrescriptionName, which can be null.
     */
    public String getPrescriptionName() {
        return prescriptionName;
    }

    /**
     * Adds the filter row above the content, chosen by type and feature in three separate checks
     * rather than one else-if chain. There are two row styles: generic_interest_filter_item_layout
     * on white with an edit control that opens an interest flow, and prescription_filters_layout
     * on the filter color with a button that opens an add screen. Each click waits for isUILoaded,
     * so nothing opens before data arrives.
     */
    protected void initFiltersLayout() {
        if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFollowPeople.toString())) {
            if(prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.COPY_FOLLOWERS.toString())) {
                getFiltersLayoutContainer().setBackgroundColor(ContextCompat.getColor(prescriptionsActivity, R.color.white));
                // View.inflate with a non-null root attaches the row to the container and returns
                // the container, so findViewById searches the whole container for the row's views.
                View baseView = View.inflate(getContext(), R.layout.generic_interest_filter_item_layout, getFiltersLayoutContainer());
                TextView interestFilterTextview = (TextView) baseView.findViewById(R.id.prescription_interest_filter_textview);
                interestFilterTextview.setText(R.string.prescription_copy_followers_tooltip_visible_text);
                TextViewPlus editChannelBtn = (TextViewPlus) baseView.findViewById(R.id.prescription_interest_filter_edit);
                editChannelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isUILoaded()) {
                            showChannelsofInterest();
                        }
                    }
                });
            } else if(prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.KEYWORD_FOLLOW.toString())) {
                getFiltersLayoutContainer().setBackgroundColor(ContextCompat.getColor(prescriptionsActivity, R.color.white));
                View baseView = View.inflate(getContext(), R.layout.generic_interest_filter_item_layout, getFiltersLayoutContainer());
                TextView interestFilterTextview = (TextView) baseView.findViewById(R.id.prescription_interest_filter_textview);
                interestFilterTextview.setText(R.string.prescription_keyword_follow_tooltip_visible_text);
                TextViewPlus editKeywordBtn = (TextViewPlus) baseView.findViewById(R.id.prescription_interest_filter_edit);
                editKeywordBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isUILoaded()) {
                            showKeywordofInterest();
                        }
                    }
                });
            }
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeBlacklist.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeWhitelist.toString())) {
            // Only Twitter gets a filter row for blacklist and whitelist; other platforms get none
            // from this branch.
            if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                getFiltersLayoutContainer().setBackgroundColor(ContextCompat.getColor(prescriptionsActivity, R.color.flt_fiters_container_bg_color));
                View baseView = View.inflate(getContext(), R.layout.prescription_filters_layout, getFiltersLayoutContainer());
                TextView addAccountFiltersText = (TextView) baseView.findViewById(R.id.prescription_add_account_filter_textview);
                addAccountFiltersText.setText(R.string.flt_block_user);
                RelativeLayout addAccountBtn = (RelativeLayout) baseView.findViewById(R.id.prescription_add_account_filter_btn);
                addAccountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isUILoaded()) {
                            startSearchAndAddAccountActivity();
                        }
                    }
                });
            }
        }
        // This chain is checked on its own, whatever the block above did.
        if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeChannelsOfInterest.toString())) {
            getFiltersLayoutContainer().setBackgroundColor(ContextCompat.getColor(prescriptionsActivity, R.color.flt_fiters_container_bg_color));
            View baseView = View.inflate(getContext(), R.layout.prescription_filters_layout, getFiltersLayoutContainer());
            TextView addAccountFiltersText = (TextView) baseView.findViewById(R.id.prescription_add_account_filter_textview);
            addAccountFiltersText.setText(R.string.follow_user);
            RelativeLayout addAccountBtn = (RelativeLayout) baseView.findViewById(R.id.prescription_add_account_filter_btn);
            addAccountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isUILoaded()) {
                        startSearchAndAddAccountActivity();
                    }
                }
            });
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeKeywordsOfInterest.toString())) {
            getFiltersLayoutContainer().setBackgroundColor(ContextCompat.getColor(prescriptionsActivity, R.color.flt_fiters_container_bg_color));
            View baseView = View.inflate(getContext(), R.layout.prescription_filters_layout, getFiltersLayoutContainer());
            TextView addAccountFiltersText = (TextView) baseView.findViewById(R.id.prescription_add_account_filter_textview);
            // Instagram labels the button as following a hashtag and every other platform as a
            // keyword; both open the same keyword screen.
            if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM)
                addAccountFiltersText.setText(R.string.follow_hashtag);
            else
                addAccountFiltersText.setText(R.string.follow_keyword);
            RelativeLayout addKeywordBtn = (RelativeLayout) baseView.findViewById(R.id.prescription_add_account_filter_btn);
            addKeywordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isUILoaded()) {
                        launchAddKeywordOfInterestActivity();
                    }
                }
            });
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeLocationsOfInterest.toString())) {
            getFiltersLayoutContainer().setBackgroundColor(ContextCompat.getColor(prescriptionsActivity, R.color.flt_fiters_container_bg_color));
            View baseView = View.inflate(getContext(), R.layout.prescription_filters_layout, getFiltersLayoutContainer());
            TextView addAccountFiltersText = (TextView) baseView.findViewById(R.id.prescription_add_account_filter_textview);
            addAccountFiltersText.setText(R.string.follow_location);
            RelativeLayout addLoaction = (RelativeLayout) baseView.findViewById(R.id.prescription_add_account_filter_btn);
            addLoaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isUILoaded()) {
                        startAddLocationActivity();
                    }
                }
            });
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFavoriteTweets.toString())) {
            // Favorite tweets and liked images get a row only for the features tested here; other
            // features get no row from this chain.
            if(prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.SMARTFEED.toString())) {
                getFiltersLayoutContainer().setBackgroundColor(ContextCompat.getColor(prescriptionsActivity, R.color.white));
                View baseView = View.inflate(getContext(), R.layout.generic_interest_filter_item_layout, getFiltersLayoutContainer());
                TextView interestFilterTextview = (TextView) baseView.findViewById(R.id.prescription_interest_filter_textview);
                interestFilterTextview.setText(R.string.smart_feed_edit_keyword_visible_text);
                TextViewPlus editBtn = (TextViewPlus) baseView.findViewById(R.id.prescription_interest_filter_edit);
                editBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isUILoaded()) {
                            showKeywordofInterest();
                        }
                    }
                });
            }
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeAutoDMs.toString())) {
            getFiltersLayoutContainer().setBackgroundColor(ContextCompat.getColor(prescriptionsActivity, R.color.flt_fiters_container_bg_color));
            View baseView = View.inflate(getContext(), R.layout.prescription_filters_layout, getFiltersLayoutContainer());
            TextView addAutoDMFilterText = (TextView) baseView.findViewById(R.id.prescription_add_account_filter_textview);
            addAutoDMFilterText.setText(R.string.add_autoDM);
            RelativeLayout addAutoDm = (RelativeLayout) baseView.findViewById(R.id.prescription_add_account_filter_btn);
            addAutoDm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isUILoaded()) {
                        startComposeAutoDMActivity(-1, null, null);
                    }
                }
            });
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeLikeImages.toString())) {
            if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.SMARTFEED.toString())) {
                getFiltersLayoutContainer().setBackgroundColor(ContextCompat.getColor(prescriptionsActivity, R.color.white));
                View baseView = View.inflate(getContext(), R.layout.generic_interest_filter_item_layout, getFiltersLayoutContainer());
                TextView interestFilterTextview = (TextView) baseView.findViewById(R.id.prescription_interest_filter_textview);
                interestFilterTextview.setText(R.string.smart_like_edit_keyword_visible_text);
                TextViewPlus editBtn = (TextViewPlus) baseView.findViewById(R.id.prescription_interest_filter_edit);
                editBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isUILoaded()) {
                            showKeywordofInterest();
                        }
                    }
                });
            } else if (prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.NEARBY_FEED.toString())) {
                getFiltersLayoutContainer().setBackgroundColor(ContextCompat.getColor(prescriptionsActivity, R.color.white));
                View baseView = View.inflate(getContext(), R.layout.generic_interest_filter_item_layout, getFiltersLayoutContainer());
                TextView interestFilterTextview = (TextView) baseView.findViewById(R.id.prescription_interest_filter_textview);
                interestFilterTextview.setText(R.string.smart_feed_edit_location_visible_text);
                TextViewPlus editBtn = (TextViewPlus) baseView.findViewById(R.id.prescription_interest_filter_edit);
                editBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isUILoaded()) {
                            showLocationOfInterest();
                        }
                    }
                });
            }
        }

        // A third check for the follow-people discovery features, which the first block's branches
        // do not test. Nearby discovery edits locations, smart discovery edits keywords, and
        // similar discovery edits channels.
        if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFollowPeople.toString())) {
            if(prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.NEARBY_DISCOVERY.toString())) {
                getFiltersLayoutContainer().setBackgroundColor(ContextCompat.getColor(prescriptionsActivity, R.color.white));
                View baseView = View.inflate(getContext(), R.layout.generic_interest_filter_item_layout, getFiltersLayoutContainer());
                TextView interestFilterTextview = (TextView) baseView.findViewById(R.id.prescription_interest_filter_textview);
                interestFilterTextview.setText(R.string.nearby_discovery_edit_location_visible_text);
                TextViewPlus editBtn = (TextViewPlus) baseView.findViewById(R.id.prescription_interest_filter_edit);
                editBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isUILoaded()) {
                            showLocationOfInterest();
                        }
                    }
                });
            }else if(prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.SMART_DISCOVERY.toString())) {
                getFiltersLayoutContainer().setBackgroundColor(ContextCompat.getColor(prescriptionsActivity, R.color.white));
                View baseView = View.inflate(getContext(), R.layout.generic_interest_filter_item_layout, getFiltersLayoutContainer());
                TextView interestFilterTextview = (TextView) baseView.findViewById(R.id.prescription_interest_filter_textview);
                interestFilterTextview.setText(R.string.smart_descovery_edit_keyword_visible_text);
                TextViewPlus editBtn = (TextViewPlus) baseView.findViewById(R.id.prescription_interest_filter_edit);
                editBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isUILoaded()) {
                            showKeywordofInterest();
                        }
                    }
                });
            }else if(prescriptionBase.getFeature().equalsIgnoreCase(PrescriptionBase.Feature.SIMILAR_DISCOVERY.toString())) {
                getFiltersLayoutContainer().setBackgroundColor(ContextCompat.getColor(prescriptionsActivity, R.color.white));
                View baseView = View.inflate(getContext(), R.layout.generic_interest_filter_item_layout, getFiltersLayoutContainer());
                TextView interestFilterTextview = (TextView) baseView.findViewById(R.id.prescription_interest_filter_textview);
                interestFilterTextview.setText(R.string.similar_discovery_edit_channel_visible_textview);
                TextViewPlus editBtn = (TextViewPlus) baseView.findViewById(R.id.prescription_interest_filter_edit);
                editBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isUILoaded()) {
                            showChannelsofInterest();
                        }
                    }
                });
            }
        }
    }

    /**
     * Maps type, flow type and platform to a fixed analytics label, comparing the type with each
     * Type constant's text while ignoring case. Many branches set a name only for certain
     * platforms or flows, and any combination without a branch leaves prescriptionName null.
     * Example: FollowPeople with feature FANS in the PowerFeatureMenu flow on Instagram gives
     * "PowerFeatures-Fans-IG".
     */
    private void resolvePrescriptionName() {
        // Content recommendations, mentions and favorite tweets get a single label, whatever the
        // flow and platform.
        if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeContentRecoV2.toString())) {
            prescriptionName = "Prescription-Content-Reco";
        } else if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeMentions.toString())) {
            prescriptionName = "Prescription-Mentions-Tw";
        } else if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFavoriteTweets.toString())) {
            prescriptionName = "Prescription-Like-Smartfeed-Tw";
        } else if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFollowPeople.toString()) || prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeUnfollowPeople.toString())) {
            PrescriptionBase.Feature feature = null;
            try {
                // valueOf needs the feature string to match a Feature constant's name exactly,
                // including case, unlike the equalsIgnoreCase tests elsewhere.
                feature = PrescriptionBase.Feature.valueOf(prescriptionBase.getFeature());
            } catch (IllegalArgumentException e) {
                // Unknown feature: no name is resolved
            }

            // Follow and unfollow share one switch keyed only on feature, so the label comes from
            // the feature even for the unfollow type. Flows other than Prescription and
            // PowerFeatureMenu get no name here.
            if(feature != null && prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription)) {
                switch (feature) {
                    case FANS :
                        if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                            prescriptionName = "Prescription-Follow-Fans-Tw";
                        } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                            prescriptionName = "Prescription-Follow-Fans-IG";
                        }
                        break;
                    case NON_FOLLOWERS :
                        if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                            prescriptionName = "Prescription-Unfollow-Non_Followers-Tw";
                        } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                            prescriptionName = "Prescription-Unfollow-Non_Followers-IG";
                        }
                        break;
                    case COPY_FOLLOWERS:
                        if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                            prescriptionName = "Prescription-Follow-Copy_Followers-Tw";
                        } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                            prescriptionName = "Prescription-Follow-Copy_Followers-IG";
                        }
                        break;
                    case KEYWORD_FOLLOW:
                        if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                            prescriptionName = "Prescription-Follow-Keyword_Follow-Tw";
                        } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                            prescriptionName = "Prescription-Follow-Keyword_Follow-IG";
                        }
                        break;
                    case INACTIVE_FOLLOWING: if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                        prescriptionName = "Prescription-Unfollow-Inactive_Following-Tw";
                    } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        prescriptionName = "Prescription-Unfollow-Inactive_Following-IG";
                    }
                        break;
                }
            } else if(feature != null && prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.PowerFeatureMenu)) {
                // In this flow, Instagram is named only for FANS, NON_FOLLOWERS and
                // COPY_FOLLOWERS; the other three features are named for Twitter only.
                switch (feature) {
                    case FANS :
                        if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                            prescriptionName = "PowerFeatures-Fans-Tw";
                        } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                            prescriptionName = "PowerFeatures-Fans-IG";
                        }
                        break;
                    case NON_FOLLOWERS:
                        if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                            prescriptionName = "PowerFeatures-Non Followers-Tw";
                        } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                            prescriptionName = "PowerFeatures-Non Followers-IG";
                        }
                        break;
                    case COPY_FOLLOWERS:
                        if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                            prescriptionName = "PowerFeatures-Copy Followers-Tw";
                        } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                            prescriptionName = "PowerFeatures-Copy Followers-IG";
                        }
                        break;
                    case KEYWORD_FOLLOW:
                        if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                            prescriptionName = "PowerFeatures-Keyword Follow-Tw";
                        }
                        break;
                    case ALL_FOLLOWING:
                        if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                            prescriptionName = "PowerFeatures-All Following-Tw";
                        }
                        break;
                    case INACTIVE_FOLLOWING:
                        if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                            prescriptionName = "PowerFeatures-Inactive Following-Tw";
                        }
                        break;
                }
            }
        } else if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentFollowers.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers.toString())) {
            // The outer test ignores case, but this inner one compares exactly. A type equal to
            // RecentFollowers' text is named as followers, and anything else that reached this
            // point is named as unfollowers.
            if (prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.Prescription)) {
                if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeRecentFollowers.toString())) {
                    if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                        prescriptionName = "Prescription-Recent Followers-Tw";
                    } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        prescriptionName = "Prescription-Recent Followers-IG";
                    }
                } else {
                    if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                        prescriptionName = "Prescription-Recent Unfollowers-Tw";
                    } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        prescriptionName = "Prescription-Recent Unfollowers-IG";
                    }
                }
            } else if(prescriptionBase.getFlowType().equals(PrescriptionBase.FlowType.PowerFeatureMenu)) {
                if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeRecentFollowers.toString())) {
                    if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                        prescriptionName = "PowerFeatures-Recent Followers-Tw";
                    } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        prescriptionName = "PowerFeatures-Recent Followers-IG";
                    }
                } else {
                    if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                        prescriptionName = "PowerFeatures-Recent Unfollowers-Tw";
                    } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        prescriptionName = "PowerFeatures-Recent Unfollowers-IG";
                    }
                }
            }
        } else if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeLikeImages.toString())) {
            // Liked images are named only on Instagram, and only in the Prescription and
            // PowerFeatureMenu flows.
            switch(prescriptionBase.getFlowType()) {
                case Prescription :
                    if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        prescriptionName = "Prescription-Like-Admirers-IG";
                    }
                    break;
                case PowerFeatureMenu:
                    if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        prescriptionName = "PowerFeatures-Admirers-IG";
                    }
                    break;
            }
        } else if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeImageReco.toString())) {
            // Image recommendations are named in these two flows on any platform.
            switch(prescriptionBase.getFlowType()) {
                case Prescription :
                    prescriptionName = "Prescription-Image-Reco";
                    break;
                case PowerFeatureMenu:
                    prescriptionName = "PowerFeatures-Image-Reco";
                    break;
            }
        } else if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeAutoDMs.toString())) {
            // Auto-DMs are named only for Twitter, including the Settings flow.
            if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                switch (prescriptionBase.getFlowType()) {
                    case Prescription :
                        prescriptionName = "Prescription-Data-AutoDM-Tw";
                        break;
                    case PowerFeatureMenu :
                        prescriptionName = "PowerFeatures-AutoDM-Tw";
                        break;
                    case Settings:
                        prescriptionName = "Settings-Channel-AutoDM";
                        break;
                }
            }
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeChannelsOfInterest.toString())) {
            // Channels and keywords of interest name each of the three flows separately, with a
            // Twitter and an Instagram label for each.
            switch(prescriptionBase.getFlowType()) {
                case Prescription:
                    if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                        prescriptionName = "Prescription-Data-Similar Acc-Tw";
                    } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        prescriptionName = "Prescription-Data-Similar Acc-IG";
                    }
                    break;

                case PowerFeatureMenu:
                    if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                        prescriptionName = "PowerFeatures-Similar Acc-Tw";
                    } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        prescriptionName = "PowerFeatures-Similar Acc-IG";
                    }
                    break;

                case Settings:
                    if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                        prescriptionName = "Settings-Channel-Similar Acc-Tw";
                    } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        prescriptionName = "Settings-Channel-Similar Acc-IG";
                    }
                    break;
            }
        } else if (prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeKeywordsOfInterest.toString())) {
            switch(prescriptionBase.getFlowType()) {
                case Prescription:
                    if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                        prescriptionName = "Prescription-Data-Keywords of Interest-Tw";
                    } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        prescriptionName = "Prescription-Data-Keywords of Interest-IG";
                    }
                    break;

                case PowerFeatureMenu:
                    if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                        prescriptionName = "PowerFeatures-Keywords of Interest-Tw";
                    } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        prescriptionName = "PowerFeatures-Keywords of Interest-IG";
                    }
                    break;

                case Settings:
                    if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                        prescriptionName = "Settings-Channel-Keywords of Interest-Tw";
                    } else if(prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        prescriptionName = "Settings-Channel-Keywords of Interest-IG";
                    }
                    break;
            }
        } else if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeIdentityBioAdd.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeIdentityBioEdit.toString())) {
            // Identity types are named only for Twitter, whatever the flow. An exact match picks
            // the Add label, and any other match gets the Edit label.
            if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityBioAdd.toString())) {
                    prescriptionName = "Prescription-Bio-Tw-Add";
                } else {
                    prescriptionName = "Prescription-Bio-Tw-Edit";
                }
            }
        } else if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeIdentityLocationAdd.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeIdentityLocationEdit.toString())) {
            if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityLocationAdd.toString())) {
                    prescriptionName = "Prescription-Location-Tw-Add";
                } else {
                    prescriptionName = "Prescription-Location-Tw-Edit";
                }
            }
        } else if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeIdentityLinkAdd.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeIdentityLinkEdit.toString())) {
            if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityLinkAdd.toString())) {
                    prescriptionName = "Prescription-Link-Tw-Add";
                } else {
                    prescriptionName = "Prescription-Link-Tw-Edit";
                }
            }
        } else if(prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageEdit.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageAdd.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageAdd.toString()) ||
                prescriptionBase.getType().equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageEdit.toString())) {
            // Four image types share this branch. Exact comparisons pick profile add, profile edit
            // or header add, and anything else gets header edit.
            if(prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageAdd.toString())) {
                    prescriptionName = "Prescription-Profile Image-Tw-Add";
                } else if(prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityProfileImageEdit.toString())){
                    prescriptionName = "Prescription-Profile Image-Tw-Edit";
                } else if (prescriptionBase.getType().equals(PrescriptionBase.Type.PrescriptionTypeIdentityHeaderImageAdd.toString())) {
                    prescriptionName = "Prescription-Header Image-Tw-Add";
                } else {
                    prescriptionName  = "Prescription-Header Image-Tw-Edit";
                    }
                }
            }
        }

    /**
     * Runs from onCreate. In the Prescription flow, the view is reported to the analytics service
     * only the first time, guarded by the prescription's viewedOnce flag. The page view with the
     * resolved name is tracked every time, in every flow.
     */
    private void onPrescriptionStarted() {
        if(PrescriptionBase.FlowType.Prescription == prescriptionBase.getFlowType() && !prescriptionBase.isViewedOnce()) {
            Synora.getInstance().getAnalyticsService().viewPrescription(prescriptionBase);
            prescriptionBase.setViewedOnce(true);
        }
        Synora.getV2Tracker().trackPageView(getPrescriptionName());
    }

    /**
     * Adds numItems to the suggested count, which reloadPrescription later resets.
     */
    public void onItemsAdded(int numItems) {
        prescriptionBase.addMarketingActionItemsSuggested(numItems);
    }

    /**
     * Counts one completed action. Follow and unfollow prescriptions also increase the activity's
     * daily stats for this account and type, and onMainActionFailed undoes only the completed
     * count.
     */
    public void onMainActionPerformed() {
        prescriptionBase.incrementMarketingActionItemsCompleted();
        if(prescriptionBase.isFollowUnfollowPrescription())
            prescriptionsActivity.incrementDailyStats(prescriptionBase.getAuthUid(), prescriptionBase.getType());
    }

    public void onMainActionFailed() {
        prescriptionBase.decrementMarketingActionItemsCompleted();
    }

    /**
     * Does nothing here; a subclass may override it to respond to a skip.
     */
    public void onSkipActionPerformed() {

    }

    /**
     * Exit only sends analytics; it does not change the prescription's status.
     */
    public void onPrescriptionExit() {
        trackPrescriptionSkippedOrDone();
    }


    /**
     * Reads the status set earlier, for example by changeSkipToDone, noDataStatusUpdate or the
     * error dialog. It then sends a flow-specific event and, for done or skipped only, a
     * completion or skip report. In the Prescription flow the position is index plus one: index 2
     * is sent as "Prescription 3" with value 3.
     */
    private void trackPrescriptionSkippedOrDone() {
        PrescriptionBase.Status prescriptionStatus = prescriptionBase.getStatus();
        if(PrescriptionBase.FlowType.Prescription == prescriptionBase.getFlowType()) {
            if (prescriptionStatus == PrescriptionBase.Status.done) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PRESCRIPTION_DONE, prescriptionName);
            } else if (prescriptionStatus == PrescriptionBase.Status.skipped) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PRESCRIPTION_SKIPPED, prescriptionName);
            }
            long prescNumber = prescriptionBase.getMyIndex() + 1;
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_PRESCRIPTION_VIEW_COUNT, "Prescription " + prescNumber, prescriptionName, prescNumber);
        } else if(prescriptionBase.getFlowType() == PrescriptionBase.FlowType.PowerFeatureMenu) {
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_POWER_FEATURES_CLOSED, prescriptionName);
        } else if (prescriptionBase.getFlowType() == PrescriptionBase.FlowType.Settings) {
            Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_PRESCRIPTION_CLOSED, prescriptionName);
        }
        // Any other status, such as nodata or error, sends neither report.
        if(prescriptionStatus == PrescriptionBase.Status.done)
            Synora.getInstance().getAnalyticsService().completePrescription(prescriptionBase);
        else if (prescriptionStatus == PrescriptionBase.Status.skipped)
            Synora.getInstance().getAnalyticsService().skipPrescription(prescriptionBase);
    }

    /**
     * Creates the fragment class registered for the given type through its public no-argument
     * constructor and stores the prescription under the key that onCreate reads. If reflection
     * throws IllegalAccessException or InstantiationException, the exception is swallowed and null
     * is returned, so callers must check for null.
     */
    public static BasePrescriptionFragment newInstance(PrescriptionBase prescriptionBase, PrescriptionBase.Type prescriptionType) {
        BasePrescriptionFragment prescriptionFragment = null;
        try {
            prescriptionFragment = (BasePrescriptionFragment) prescriptionType.getPrescriptionFragment().newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("prescription_key", prescriptionBase);
            prescriptionFragment.setArguments(bundle);
        } catch (IllegalAccessException | java.lang.InstantiationException e) {}
        return prescriptionFragment;
    }

    /**
     * Marks the prescription as having no data and lets the activity move on. The isAdded check
     * keeps the activity cast from running while detached.
     */
    public void noDataStatusUpdate() {
        if (isAdded()) {
            prescriptionBase.setStatus(PrescriptionBase.Status.nodata);
            ((PrescriptionsActivity) getActivity()).skipOrDonePresc(prescriptionBase);
        }
    }

    /**
     * Shows a one-button dialog. errorVo must be non-null because its code and message are read
     * first. A non-empty server message is shown as is; otherwise a default string is used, and
     * only the 3333 case adds a title and a recalculation label.
     */
    protected void showPrescriptionDefaultError(final ErrorVo errorVo) {
        String title = null;
        String message = null;
        String buttonLabel = null;
        // 3333: the prescription needs to be recalculated by the server
        if (errorVo.getBuffrErrorCode() == 3333) {
            message = getString(R.string.prescription_needs_recalculation);
            buttonLabel = getString(R.string.need_recalculation_prescription_button_text);
            title = getString(R.string.need_recalculation_prescription_title);
        } else if(!StringUtil.isEmpty(errorVo.getMessage())) {
            message = errorVo.getMessage();
            buttonLabel = getString(R.string.bug_report_thanks_ok);
        } else {
            message = getString(R.string.default_error);
            buttonLabel = getString(R.string.bug_report_thanks_ok);
        }
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(title, message, buttonLabel, R.drawable.drawable_border_rect);
        singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            // Tells a button press apart from any other dismissal, because onDialogDismiss handles
            // both.
            boolean wasButtonPress = false;
            @Override
            public void onButtonClicked(SingleButtonDialogFragment fragment) {
                wasButtonPress = true;
                fragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment fragment) {
                // Only a 3333 dialog dismissed by its button reloads. Every other dismissal,
                // including a 3333 dialog closed another way, marks the prescription as error and
                // asks the activity to move on, provided the fragment is still attached.
                if (errorVo != null && errorVo.getBuffrErrorCode() == 3333 && wasButtonPress) {
                    reloadPrescription();
                } else if (isAdded()) {
                    prescriptionBase.setStatus(PrescriptionBase.Status.error);
                    ((PrescriptionsActivity) getActivity()).skipOrDonePresc(prescriptionBase);
                }
            }
        });
        // Nothing is shown when there is no activity reference or the fragment is detached.
        if(prescriptionsActivity != null && isAdded())
            singleButtonDialogFragment.show(prescriptionsActivity.getSupportFragmentManager(), prescriptionsActivity.getClass().getName());
    }

    public boolean isUILoaded() {
        return uILoaded;
    }

    /**
     * reloadPrescription clears the field directly instead of calling this setter, so an override
     * here does not see that reset.
     */
    public void setUILoaded(boolean uILoaded) {
        this.uILoaded = uILoaded;
    }
}
