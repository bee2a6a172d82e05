/*
 * Runs a step-by-step flow of prescription screens, showing one BasePrescriptionFragment at a time
 * for the entry at currentPrescriptionIndex in the manager's supported list. The schema arrives
 * either as a URL that PrescriptionsManager fetches or as a serialized object in the intent.
 * Manager callbacks route the schema and each downloaded prescription back here, and a download
 * reaches the fragment only if its index and id match the current step. Fragments call
 * skipOrDonePresc to advance, which moves the progress bar, reports the step's status and either
 * opens the next step or finishes. flowType, restored from saved state and then taken from the
 * intent, switches between the animated progress flow (Prescription) and the slide-in menu flow
 * (PowerFeatureMenu). The toolbar shows the selected account and follow/unfollow counters that are
 * kept in UserProfileManager's shared daily-stats map.
 */
package com.synora.android.prescriptionsActivity.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.v2.prescriptionsActivity.model.DailyStats;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.PrescriptionSchema;
import com.synora.android.network.ErrorHandler;
import com.synora.android.prescriptionsActivity.prescriptionManager.PrescriptionsManager;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddEditProfileHeaderImagePrescription.AddEditProfileHeaderImageFragment;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.CustomDialogFragment;
import com.synora.android.task.GetDailyStatsTask;
import com.synora.android.shared.utils.CountFormatter;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.BaseActivity;
import com.synora.android.v2.widget.DailyStatsTooltip;
import com.synora.android.widget.TextViewPlus;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;

public class PrescriptionsActivity extends BaseActivity {

    /**
     * Bundle key used only for saving and restoring flowType across recreation. It is separate
     * from the "flowType" intent extra.
     */
    private final String FLOW_TYPE = "flow_type";

    /**
     * Fragment currently in the fragment container, replaced on every initializeFragment call. The
     * skip, done, back and permission paths call into it and assume a schema has already produced
     * one.
     */
    private BasePrescriptionFragment currentPrescriptionFragment;
    private PrescriptionsManager prescriptionsManager;
    /**
     * Position within the supported list, advanced only by onNextPrescriptionStarting. It is not
     * written to the saved state, so a recreated activity starts again at step 0.
     */
    private int currentPrescriptionIndex = 0;
    /**
     * Starts as Prescription, is overwritten by the saved state and then by the intent extra;
     * because the intent is read later, it wins when both are present.
     */
    private PrescriptionBase.FlowType flowType = PrescriptionBase.FlowType.Prescription;
    /**
     * Set by the close button or by a first back press, and cleared 2000 ms after a back press.
     * When it is true, the next back press in the Prescription flow exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Static flag set true in onResume and false in onPause, so other classes can tell whether
     * this screen is in front.
     */
    public static boolean isInForeground = false;

    @Bind(R.id.prescription_toolbarCloseBtn)
    protected TextViewPlus prescriptionToolbarCloseBtn;

    @Bind(R.id.prescription_toolbarSelectedAccountProfileImage)
    protected MaskImageView selectedAccountProfileImageMiv;

    @Bind(R.id.prescription_toolbarSelectedAccountThirdPartyIcon)
    protected ImageView selectedAccountThirdpartyIconIv;

    @Bind(R.id.prescription_toolbarSelectedAccountScreenname)
    protected TextView selectedAccountScreennameTxtview;

    @Bind(R.id.prescription_toolbarSkipDoneBtn)
    protected TextView prescriptionToolbarSkipDoneBtn;

    @Bind(R.id.prescription_toolbar)
    protected Toolbar prescriptionToolbar;

    @Bind(R.id.prescription_mainContainer)
    protected RelativeLayout mMainContainer;

    @Bind(R.id.prescription_parentContainer)
    protected RelativeLayout parentContainer;

    @Bind(R.id.prescription_selectedAccountProfileContainer)
    protected LinearLayout selectedAccountProfileContainer;

    @Bind(R.id.prescription_progressBar)
    protected ProgressBar mPrescriptionProgressBar;

    @Bind(R.id.prescription_loadingProgressBody)
    protected RelativeLayout mLoadingProgressBody;

    @Bind(R.id.prescription_fragmentContainer)
    protected FrameLayout fragmentContainer;

    @Bind(R.id.prescription_dailyStatsIcon)
    protected ImageView prescriptionDailyStatsIcon;

    @Bind(R.id.prescription_dailyStatsBody)
    protected LinearLayout dailyStatsBody;

    @Bind(R.id.prescription_dailyStatsCount)
    protected TextView prescriptionDailyStatsCount;

    @Bind(R.id.prescription_dailyStatsSeparator)
    protected View prescriptionDailyStatsSeparator;

    /**
     * Image swept repeatedly across the loading body while the schema loads in the Prescription
     * flow.
     */
    @Bind(R.id.prescription_loadingGradient)
    protected ImageView mPrescriptionLoadingGradient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the flow type before the layout is set up, because the background choice below
        // depends on it.
        if (savedInstanceState != null && savedInstanceState.containsKey(FLOW_TYPE)) {
            flowType = (PrescriptionBase.FlowType) savedInstanceState.getSerializable(FLOW_TYPE);
        }
        setContentView(R.layout.prescription_fagment_layout);
        // Binding must come before any view field is touched. Each later step in onCreate reads at
        // least one bound view.
        ButterKnife.bind(this);

        //get prescription schema or its URL from the intent
        String prescriptionSchemaURL = null;
        PrescriptionSchema prescriptionSchema = null;
        if (getIntent().hasExtra("PrescriptionSchemaURL")) {
            prescriptionSchemaURL = getIntent().getStringExtra("PrescriptionSchemaURL");
        }
        if (getIntent().hasExtra("flowType")) {
            flowType = (PrescriptionBase.FlowType) getIntent().getSerializableExtra("flowType");
        }
        if (getIntent().hasExtra("prescription_schema")) {
            prescriptionSchema = (PrescriptionSchema) getIntent().getSerializableExtra("prescription_schema");
        }
        // The menu flow starts transparent, and initializeFragment turns the background white 300
        // ms after the first fragment slides in.
        if (flowType == PrescriptionBase.FlowType.PowerFeatureMenu) {
            parentContainer.setBackgroundColor(Color.TRANSPARENT);
        } else {
            parentContainer.setBackgroundColor(Color.WHITE);
        }

        // A non-empty URL takes priority over a schema object when both extras are present. With
        // neither, an error dialog is shown and nothing is loaded.
        if (!StringUtil.isEmpty(prescriptionSchemaURL)) {
            initPrescriptionManager(prescriptionSchemaURL);
        } else if (prescriptionSchema != null) {
            initPrescriptionManager(prescriptionSchema);
        } else {
            CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance
                    (getString(R.string.empty_string), getString(R.string.prescription_error), getString(R.string.prescription_error_okGotIt), null);
            // Both the positive button and any dismissal close the activity. The negative button
            // does nothing because the dialog is created without a negative label.
            customDialogFragment.setListeners(new CustomDialogFragment.CustomDialogClickedListener() {
                @Override
                public void onPositiveButtonClicked(CustomDialogFragment dialog) {
                    finish();
                }

                @Override
                public void onNegativeButtonClicked(CustomDialogFragment dialog) {

                }

                @Override
                public void onDismiss(CustomDialogFragment dialog) {
                    finish();
                }
            });
            customDialogFragment.show(getSupportFragmentManager(), getClass().getName());
        }
        // Slides the gradient from x=0 to the screen width plus 500 dp over 800 ms, restarting
        // forever until hidePrescriptionSchemaLoadingProgress clears it. For example, if
        // convertDpToPixel(500) returns 1500 on a 1080-pixel screen, each pass travels 2580
        // pixels.
        if (flowType == PrescriptionBase.FlowType.Prescription) {
            Animation gradientTranslateAnimation = new TranslateAnimation(0, (DeviceUtil.getScreenWidth() + DeviceUtil.convertDpToPixel(500)), 0, 0);
            gradientTranslateAnimation.setDuration(800);
            gradientTranslateAnimation.setRepeatMode(TranslateAnimation.RESTART);
            gradientTranslateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
            gradientTranslateAnimation.setInterpolator(new DecelerateInterpolator());
            mPrescriptionLoadingGradient.startAnimation(gradientTranslateAnimation);
        } else {
            // Flows other than Prescription show no loading screen and reveal the main container
            // at once.
            mLoadingProgressBody.setVisibility(View.GONE);
            mMainContainer.setVisibility(View.VISIBLE);
        }
        setListeners();
    }

    /**
     * Setting the double-back flag before calling onBackPressed makes the close button exit on the
     * first tap in the Prescription flow instead of showing the "press back again" toast.
     */
    private void setListeners() {
        prescriptionToolbarCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrescriptionsActivity.this.doubleBackToExitPressedOnce = true;
                PrescriptionsActivity.this.onBackPressed();
            }
        });

        if (flowType == PrescriptionBase.FlowType.PowerFeatureMenu) {
            prescriptionToolbarCloseBtn.setText(getString(R.string.action_back));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only flowType is saved. The step index and the manager are rebuilt from the intent when
        // the activity is recreated.
        outState.putSerializable(FLOW_TYPE, flowType);
        super.onSaveInstanceState(outState);
    }

    /**
     * The listener is registered before the fetch starts so that the schema callback always has a
     * receiver.
     */
    private void initPrescriptionManager(String prescriptionSchemaURL) {
        prescriptionsManager = new PrescriptionsManager();
        setPrescriptionsManagerListeners(prescriptionsManager);
        prescriptionsManager.fetchPrescriptionSchema(prescriptionSchemaURL);
    }

    private void initPrescriptionManager(PrescriptionSchema prescriptionSchema) {
        prescriptionsManager = new PrescriptionsManager();
        // The supported list must be set before onPrescriptionSchemaFetched, because that method
        // immediately reads its size and elements.
        prescriptionsManager.setSupportedPrescriptionsList(prescriptionSchema.getPrescriptions());
        setPrescriptionsManagerListeners(prescriptionsManager);
        onPrescriptionSchemaFetched(prescriptionSchema);
    }

    private void setPrescriptionsManagerListeners(PrescriptionsManager prescriptionsManager) {
        // Forwards each of the manager's four callbacks to the activity's matching handler.
        prescriptionsManager.setListener(new PrescriptionsManager.PrescriptionManagerListener() {
            @Override
            public void onPrescriptionSchemaFetched(PrescriptionSchema prescriptionResponse) {
                PrescriptionsActivity.this.onPrescriptionSchemaFetched(prescriptionResponse);
            }

            @Override
            public void onPrescriptionSchemaError(int errorcode, ErrorVo errorVo) {
                PrescriptionsActivity.this.onPrescriptionSchemaError(errorcode, errorVo);
                // After the activity's own error dialog is shown, the shared ErrorHandler also
                // receives the error.
                ErrorHandler.handleErrorState(PrescriptionsActivity.this, errorVo, null, null, null, getClass().getSimpleName());

            }

            @Override
            public void onPrescriptionFetched(PrescriptionBase prescriptionResponse) {
                // The step index comes from the prescription itself, so downloads that finish out
                // of order can be checked against the current step.
                PrescriptionsActivity.this.onPrescriptionFetched(prescriptionResponse, prescriptionResponse.getMyIndex());
            }

            @Override
            public void onPrescriptionError(int errorcode, ErrorVo errorVo, PrescriptionBase prescr) {
                PrescriptionsActivity.this.onPrescriptionFetchError(errorVo, prescr);
            }
        });
    }


    /**
     * Callbacks can arrive after the activity has started finishing, so nothing is shown in that
     * case. An empty supported list simply closes the screen.
     */
    private void onPrescriptionSchemaFetched(PrescriptionSchema prescriptionSchema) {
        if (!isFinishing()) {
            if (prescriptionsManager.getSupportedPrescriptionsList().size() > 0) {
                //send analytics for starting the whole list
                if (!prescriptionSchema.isFlowStarted() && flowType == PrescriptionBase.FlowType.Prescription) {
                    prescriptionSchema.setFlowStarted(true);
                    Synora.getInstance().getAnalyticsService().startPrescriptionsList(prescriptionSchema.getTotalFetched(), prescriptionSchema.getTotalSupported());
                }

                //download all supported prescriptions
                prescriptionsManager.fetchPrescriptions(prescriptionsManager.getSupportedPrescriptionsList());

                if (flowType == PrescriptionBase.FlowType.Prescription) {
                    updateProgressBar(0);
                }

                // Falls back to the first entry if the index is out of range for the list. For
                // example, an index of 3 with only 2 supported entries shows entry 0.
                if (currentPrescriptionIndex < prescriptionsManager.getSupportedPrescriptionsList().size()) {
                    initializeFragment(prescriptionsManager.getSupportedPrescriptionsList().get(currentPrescriptionIndex), false);
                } else {
                    initializeFragment(prescriptionsManager.getSupportedPrescriptionsList().get(0), false);
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Hides the loading screen before showing the error. The message comes from the server error
     * when it is non-empty and from a generic string otherwise.
     */
    private void onPrescriptionSchemaError(int errorCode, ErrorVo errorVo) {
        hidePrescriptionSchemaLoadingProgress();
        String errorMessage;

        if (errorVo != null && !StringUtil.isEmpty(errorVo.getMessage())) {
            errorMessage = errorVo.getMessage();
        } else {
            errorMessage = getString(R.string.generic_error_try_again);
        }
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(getString(R.string.something_went_wrong), errorMessage, getString(R.string.generic_btnGotIt), R.drawable.ic_error_icn_98);
        singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment dialog) {
                // Dismissing the dialog triggers onDialogDismiss, so the button also ends up
                // closing the activity with a fade-out.
                dialog.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment dialog) {
                PrescriptionsActivity.this.finish();
                PrescriptionsActivity.this.overridePendingTransition(0, R.anim.animation_fadeout);
            }
        });
        singleButtonDialogFragment.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * The error reaches the fragment only if it is not already handled, the current index is
     * within the list, the failed prescription's id matches the current step, and the fragment's
     * view exists.
     */
    private void onPrescriptionFetchError(ErrorVo errorVo, PrescriptionBase prescr) {
        //noinspection OverlyComplexBooleanExpression
        if (errorVo != null && !errorVo.isErrorHandled() && prescriptionsManager.getSupportedPrescriptionsList() != null
                && prescriptionsManager.getSupportedPrescriptionsList().size() > currentPrescriptionIndex
                && prescriptionsManager.getSupportedPrescriptionsList().get(currentPrescriptionIndex).getId().equals(prescr.getId())
                && currentPrescriptionFragment.getView() != null) {

            try {
                // An IllegalStateException from the fragment is swallowed, so a failed error
                // display never crashes the activity.
                currentPrescriptionFragment.onDownloadError(errorVo);
            } catch (IllegalStateException ise) {
                //fragment state does not allow showing the error; ignore
            }
        }
    }

    /**
     * Delivers a download only when the reported index is the current step and the id at that
     * index matches. For example, step 2's result arriving while step 1 is shown is ignored here.
     */
    private void onPrescriptionFetched(PrescriptionBase prescResponse, int index) {
        if (prescResponse != null && prescriptionsManager.getSupportedPrescriptionsList().size() > index
                && prescriptionsManager.getSupportedPrescriptionsList().get(index).getId().equals(prescResponse.getId())
                && index == currentPrescriptionIndex && currentPrescriptionFragment.getView() != null) {
            currentPrescriptionFragment.onDownloaded(prescResponse);
        }
    }

    /**
     * Public entry point that lets fragments ask the manager to download the prescription at the
     * given index again.
     */
    public void reloadPrescription(int index) {
        prescriptionsManager.reloadPrescription(index);
    }

    private void initializeFragment(PrescriptionBase prescription, boolean withAnimation) {
        // The prescription's type string must exactly match a PrescriptionBase.Type constant name;
        // otherwise Enum.valueOf throws IllegalArgumentException.
        PrescriptionBase.Type prescriptionType = PrescriptionBase.Type.valueOf(prescription.getType());
        currentPrescriptionFragment =
                BasePrescriptionFragment.newInstance(prescription, prescriptionType);

        // The loading screen is hidden even when the activity is finishing, which stops the
        // gradient animation either way.
        hidePrescriptionSchemaLoadingProgress();
        if (!isFinishing()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The first step, or any call made without animation, fades in for Prescription,
            // slides from the right for PowerFeatureMenu and uses no animation for other flows.
            // Every later animated step slides in from the right.
            if (currentPrescriptionIndex == 0 || !withAnimation) {
                if (flowType == PrescriptionBase.FlowType.Prescription)
                    ft.setCustomAnimations(R.anim.animation_fadein, 0);
                else if (flowType == PrescriptionBase.FlowType.PowerFeatureMenu) {
                    ft.setCustomAnimations(R.anim.enter_from_right, 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PrescriptionsActivity.this.parentContainer.setBackgroundColor(Color.WHITE);
                        }
                    }, 300);
                } else {
                    ft.setCustomAnimations(0, 0);
                }
            } else {
                ft.setCustomAnimations(R.anim.enter_from_right, 0);
            }

            // commitAllowingStateLoss lets this run after the state has been saved, at the cost of
            // that transaction possibly being lost on restore.
            ft.replace(R.id.prescription_fragmentContainer, currentPrescriptionFragment).commitAllowingStateLoss();
            resetToolbar(prescription);
            // The toolbar first shows any cached daily stats, then getDailyStats refreshes them
            // for this step's index.
            getDailyStats(prescription, currentPrescriptionIndex);
        }
        // The progress bar is visible only in the Prescription flow.
        if (flowType != PrescriptionBase.FlowType.Prescription) {
            mPrescriptionProgressBar.setVisibility(View.INVISIBLE);
        } else {
            mPrescriptionProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void resetToolbar(PrescriptionBase prescriptionBase) {
        // With no user, the name and badge are cleared and the avatar is hidden. For Twitter and
        // Instagram, the avatar URL, "@name" and a platform tag are set. Any other platform keeps
        // the previous avatar and name, while its badge is still loaded below.
        if (prescriptionBase.getUser() == null) {
            selectedAccountScreennameTxtview.setText("");
            selectedAccountThirdpartyIconIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            selectedAccountProfileImageMiv.setVisibility(View.GONE);
        } else {
            if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                selectedAccountProfileImageMiv.setImageUrl(prescriptionBase.getUser().getTwitterUserVo().getProfileImageURLHttps(), R.drawable.ic_nouser_twitter);
                selectedAccountScreennameTxtview.setText("@" + prescriptionBase.getUser().getTwitterUserVo().getScreenName());
                selectedAccountThirdpartyIconIv.setTag("TWITTER");
            } else if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                selectedAccountProfileImageMiv.setImageUrl(prescriptionBase.getUser().getInstagramUserVo().getProfilePicture(), R.drawable.ic_nouser_twitter);
                selectedAccountScreennameTxtview.setText("@" + prescriptionBase.getUser().getInstagramUserVo().getUsername());
                selectedAccountThirdpartyIconIv.setTag("INSTAGRAM");
            }
            selectedAccountProfileImageMiv.setVisibility(View.VISIBLE);
            selectedAccountThirdpartyIconIv.setImageDrawable(ContextCompat.getDrawable(this, prescriptionBase.getUser().getPlatform().getAsset().getBadgeDrawable()));
        }

        // The account strip slides in only on steps after the first in the Prescription flow.
        if (flowType == PrescriptionBase.FlowType.Prescription && currentPrescriptionIndex > 0) {
            Animation slideFromRight = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);
            selectedAccountProfileContainer.startAnimation(slideFromRight);
        }

        // Hidden when this prescription's own flow type is not Prescription. Nothing in this
        // method makes the button visible again.
        if (prescriptionBase.getFlowType() != PrescriptionBase.FlowType.Prescription) {
            prescriptionToolbarSkipDoneBtn.setVisibility(View.GONE);
        }
        // The label resets to "skip" on every step, and changeSkipToDone switches it to "done"
        // later.
        prescriptionToolbarSkipDoneBtn.setText(R.string.skip);
        // On steps after the first, the button's listener is removed and reattached after 500 ms,
        // so taps during that window do nothing.
        if (prescriptionBase.getMyIndex() > 0) {
            prescriptionToolbarSkipDoneBtn.setOnClickListener(null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prescriptionToolbarSkipDoneBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            currentPrescriptionFragment.doneOrSkipPresc();
                        }
                    });
                }
            }, 500);
        } else {
            prescriptionToolbarSkipDoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentPrescriptionFragment.doneOrSkipPresc();
                }
            });
        }
        // Called with the current index, so the index check inside initDailyStats always passes
        // here.
        initDailyStats(prescriptionBase, currentPrescriptionIndex);
    }

    public void changeSkipToDone(PrescriptionBase.FlowType flowType) {
        // Compares the parameter rather than the activity's own flowType field, and only a
        // Prescription value switches the label.
        if (flowType.equals(PrescriptionBase.FlowType.Prescription)) {
            prescriptionToolbarSkipDoneBtn.setText(R.string.done);
        }
    }

    //used to disable/enable skip btn of fragments
    public void setEnabledSkipOrDoneBtn(boolean enabled) {
        prescriptionToolbarSkipDoneBtn.setEnabled(enabled);
    }

    /**
     * Stops the gradient sweep. If the loading body is showing, it fades out after a 50 ms offset,
     * and only at the end of the fade is it removed and the main container shown.
     */
    private void hidePrescriptionSchemaLoadingProgress() {
        mPrescriptionLoadingGradient.clearAnimation();
        mPrescriptionLoadingGradient.setAnimation(null);
        if (mLoadingProgressBody.getVisibility() == View.VISIBLE) {
            final Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.animation_fadeout);
            fadeout.setStartOffset(50);
            fadeout.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLoadingProgressBody.setVisibility(View.GONE);
                    mMainContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mLoadingProgressBody.startAnimation(fadeout);

        }
    }

    /**
     * Called by fragments when their step is skipped or done. A null supported list just closes
     * the screen; otherwise the fragment is told it is exiting before anything advances.
     */
    public void skipOrDonePresc(final PrescriptionBase prescription) {
        if (prescriptionsManager.getSupportedPrescriptionsList() == null) {
            if (!isFinishing())
                finish();
        } else {
            currentPrescriptionFragment.onPrescriptionExit();
            if (flowType == PrescriptionBase.FlowType.Prescription) {
                if (currentPrescriptionIndex < prescriptionsManager.getSupportedPrescriptionsList().size()) {
                    // Moves the bar to the position after this step. For example, finishing index
                    // 1 in a 4-item list animates toward step 2. The status report's success is
                    // ignored, and an error is passed to ErrorHandler with the prescription's auth
                    // uid.
                    updateProgressBar(currentPrescriptionIndex + 1);
                    prescriptionsManager.updatePrescriptionStatus(prescription, new VolleyOnSuccessListener<PrescriptionSchema>() {
                        @Override
                        public void onSuccessfulResponse(PrescriptionSchema response) {
                            //do nothing for now
                        }
                    }, new VolleyOnErrorListener() {
                        @Override
                        public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                            ErrorHandler.handleErrorState(PrescriptionsActivity.this, errorResponse, prescription.getAuthUid(), null, null, "updatePrescriptionStatus");
                        }
                    });
                }

                //last prescription in the list
                if (currentPrescriptionIndex == prescriptionsManager.getSupportedPrescriptionsList().size() - 1) {
                    onPrescriptionFlowComplete();
                } else {
                    onNextPrescriptionStarting();
                }
            } else {
                // Flows other than Prescription end after a single step.
                destroyPrescriptionManager();
            }
        }
    }

    private void onPrescriptionFlowComplete() {
        Handler handler = new Handler();
        // Finishing and destroying the manager wait 300 ms, while the completion analytics below
        // run immediately and can still read the manager's schema.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                destroyPrescriptionManager();
            }
        }, 300);

        if (prescriptionsManager.getPrescriptionSchema() != null) {
            Synora.getInstance().getAnalyticsService().completePrescriptionsList(prescriptionsManager.getPrescriptionSchema().getTotalFetched(), prescriptionsManager.getPrescriptionSchema().getTotalSupported());
        }

    }

    /**
     * The caller ensures this is not the last step, so the incremented index stays within the
     * list.
     */
    private void onNextPrescriptionStarting() {
        currentPrescriptionIndex++;
        PrescriptionBase nextPrescription = prescriptionsManager.getSupportedPrescriptionsList().get(currentPrescriptionIndex);
        initializeFragment(nextPrescription, true);
    }

    /**
     * finish runs before the manager is destroyed. In the menu flow, finish itself defers the real
     * close by 280 ms.
     */
    private void destroyPrescriptionManager() {
        finish();
        prescriptionsManager.destroy();
    }

    /**
     * Counts the prescriptions that are not in the supported list as already done, so progress is
     * an offset plus the index. For example, a total of 10 with 4 supported, index 1 and a max of
     * 100 gives 6 + 1 = 7, so progress is 70. Integer division truncates, so 100 * 1 / 3 gives 33.
     */
    void updateProgressBar(int index) {
        int totalCount = Math.max(prescriptionsManager.getPrescriptionSchema().getTotalCount(), prescriptionsManager.getSupportedPrescriptionsList().size());
        int actualProgressIndex = (totalCount - prescriptionsManager.getSupportedPrescriptionsList().size()) + index;

        int progress = mPrescriptionProgressBar.getProgress();
        // With an empty supported list, the target stays at the current progress and the animation
        // below does not move the bar.
        if (prescriptionsManager.getSupportedPrescriptionsList() != null && prescriptionsManager.getSupportedPrescriptionsList().size() != 0) {
            progress = (mPrescriptionProgressBar.getMax() * actualProgressIndex) / totalCount;
        }

        // Animates the bar's "progress" property from its current value to the target over 500 ms.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(mPrescriptionProgressBar, "progress", mPrescriptionProgressBar.getProgress(), progress);
        progressAnimator.setDuration(500);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Outside the Prescription flow, back acts as skip or done on the current step, which then
        // closes the screen.
        if (flowType != PrescriptionBase.FlowType.Prescription && prescriptionsManager.getSupportedPrescriptionsList() != null) {
            skipOrDonePresc(prescriptionsManager.getSupportedPrescriptionsList().get(currentPrescriptionIndex));
        } else {
            // In the Prescription flow, a second press within 2000 ms of the first, or after the
            // close button was tapped, destroys the manager and exits.
            if (doubleBackToExitPressedOnce) {
                prescriptionsManager.destroy();
                finish();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void finish() {
        // In the menu flow, the fragment slides out to the right and the background turns
        // transparent. The real finish is posted 280 ms later with no window transition; other
        // flows finish immediately.
        if (flowType == PrescriptionBase.FlowType.PowerFeatureMenu) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(0, R.anim.exit_to_right);
            if (currentPrescriptionFragment != null) {
                ft.remove(currentPrescriptionFragment).commitAllowingStateLoss();
            }
            parentContainer.setBackgroundColor(Color.TRANSPARENT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Qualified super call so the delayed runnable reaches the base finish instead
                    // of re-entering this override.
                    PrescriptionsActivity.super.finish();
                    PrescriptionsActivity.this.overridePendingTransition(0, 0);
                }
            }, 280);
        } else {
            super.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Results for request code 114 are passed on only when the header-image fragment is
            // showing. All other results are dropped here.
            case 114:
                if (currentPrescriptionFragment instanceof AddEditProfileHeaderImageFragment) {
                    currentPrescriptionFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        isInForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isInForeground = false;
        super.onPause();
    }

    /**
     * Shows the counter only for the current step, a follow/unfollow prescription, and an account
     * whose stats are already cached. The index check drops stats that arrive after the user has
     * moved on.
     */
    private void initDailyStats(PrescriptionBase prescriptionBase, int index) {
        if (currentPrescriptionIndex == index && prescriptionBase.isFollowUnfollowPrescription() && UserProfileManager.getInstance().getDailyStatsMap().containsKey(prescriptionBase.getAuthUid())) {
            dailyStatsBody.setVisibility(View.VISIBLE);
            setDailyCount(prescriptionBase.getType(), UserProfileManager.getInstance().getDailyStatsMap().get(prescriptionBase.getAuthUid()));
        } else {
            dailyStatsBody.setVisibility(View.GONE);
        }
        // The separator is hidden for prescriptions outside the Prescription flow and is not shown
        // again here.
        if (prescriptionBase.getFlowType() != PrescriptionBase.FlowType.Prescription) {
            prescriptionDailyStatsSeparator.setVisibility(View.GONE);
        }
    }

    private void setDailyCount(String type, DailyStats dailyCount) {
        // The type is matched case-insensitively. FollowPeople, RecentFollowers and Blacklist show
        // the follow count; UnfollowPeople, RecentUnfollowers and Whitelist show the unfollow
        // count; any other type leaves both views unchanged.
        if (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFollowPeople.toString()) ||
                (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentFollowers.toString()) ||
                        type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeBlacklist.toString()))
                ) {
            prescriptionDailyStatsCount.setText(CountFormatter.getFormattedSuffixForCount(dailyCount.getFollowCount()));
            prescriptionDailyStatsIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_dailystats_follow_24dp));
        } else if (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeUnfollowPeople.toString()) ||
                (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers.toString()) ||
                        type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeWhitelist.toString())
                )) {
            prescriptionDailyStatsCount.setText(CountFormatter.getFormattedSuffixForCount(dailyCount.getUnfollowCount()));
            prescriptionDailyStatsIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_dailystats_unfollow_24dp));
        }
    }

    /**
     * Runs only for follow/unfollow prescriptions. A response replaces the shared map entry for
     * its auth uid and redraws the counter for the captured index. Errors are ignored, so any
     * earlier cached value stays on screen.
     */
    private void getDailyStats(final PrescriptionBase prescriptionBase, final int index) {
        if (prescriptionBase.isFollowUnfollowPrescription()) {
            new GetDailyStatsTask(new VolleyOnSuccessListener<DailyStats>() {
                @Override
                public void onSuccessfulResponse(DailyStats response) {
                    if (response != null) {
                        UserProfileManager.getInstance().getDailyStatsMap().put(response.getAuthUid(), response);
                        initDailyStats(prescriptionBase, index);
                    }
                }
            }, new VolleyOnErrorListener() {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                    //Unhandled
                }
            }, prescriptionBase.getAuthUid()).execute();
        }
    }

    @OnClick(R.id.prescription_dailyStatsBody)
    protected void showDailyStatsTooltip() {
        DailyStatsTooltip dailyStatsTooltip = new DailyStatsTooltip(this);
        // Looks up stats for the current step's account in the shared map and anchors the tooltip
        // to the stats icon.
        DailyStats dailyStats = UserProfileManager.getInstance().getDailyStatsMap().get(prescriptionsManager.getSupportedPrescriptionsList().get(currentPrescriptionIndex).getAuthUid());
        dailyStatsTooltip.initView(this, dailyStats);
        dailyStatsTooltip.show(prescriptionDailyStatsIcon);
    }

    /**
     * Unlike decrementDailyStats, this updates the cached stats no matter which step is showing.
     * Math.max with 0 keeps the new count from being negative.
     */
    public void incrementDailyStats(String authUid, String type) {
        DailyStats dailyStats = UserProfileManager.getInstance().getDailyStatsMap().get(authUid);
        if (dailyStats != null) {
            if (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFollowPeople.toString()) ||
                    (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentFollowers.toString()) ||
                            type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeBlacklist.toString()))) {
                dailyStats.setFollowCount(Math.max(dailyStats.getFollowCount() + 1, 0));
            } else if (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeUnfollowPeople.toString()) ||
                    (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers.toString()) ||
                            type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeWhitelist.toString()))) {
                dailyStats.setUnfollowCount(Math.max(dailyStats.getUnfollowCount() + 1, 0));
            }
            setDailyCount(type, dailyStats);
        }
    }

    public void decrementDailyStats(String authUid, String type, int index) {
        // Changes the counts only when the given index is the step on screen, then redraws the
        // counter.
        if (currentPrescriptionIndex == index) {
            DailyStats dailyStats = UserProfileManager.getInstance().getDailyStatsMap().get(authUid);
            if (dailyStats != null) {
                if (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeFollowPeople.toString()) ||
                        (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentFollowers.toString()) ||
                                type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeBlacklist.toString()))) {
                    // Subtracts one without any lower bound.
                    dailyStats.setFollowCount(dailyStats.getFollowCount() - 1);
                } else if (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeUnfollowPeople.toString()) ||
                        (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeRecentUnfollowers.toString()) ||
                                type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeWhitelist.toString()))) {
                    dailyStats.setUnfollowCount(dailyStats.getUnfollowCount() - 1);
                }
                setDailyCount(type, dailyStats);
            }
        }
    }
}
