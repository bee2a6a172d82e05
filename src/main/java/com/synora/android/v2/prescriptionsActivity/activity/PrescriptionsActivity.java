/*
 * Runs a sequence of prescription cards, showing one fragment at a time, from either a schema URL
 * or a schema object passed in the intent. Either initPrescriptionManager overload creates a
 * PrescriptionsManager, hands it to the presenter and attaches a listener that sends schema and
 * card results back into this activity. Once the schema arrives, every supported card is fetched
 * and the card at currentPrescriptionIndex is shown. Skipping or finishing a card moves the
 * progress bar and swaps in the next fragment, until the last card ends the flow. The flow type,
 * kept across recreation, decides the background, animations, toolbar buttons, back handling and
 * how finish animates.
 */
package com.synora.android.v2.prescriptionsActivity.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.CustomDialogFragment;
import com.synora.android.shared.widget.ErrorBarView;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.bahubali.model.TrialStatus;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v2.prescriptionsActivity.model.DailyStats;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionBase;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionSchema;
import com.synora.android.v2.prescriptionsActivity.prescriptionManager.PrescriptionsManager;
import com.synora.android.v2.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.v2.task.GetDailyStatsTask;
import com.synora.android.v2.widget.DailyStatsTooltip;

import timber.log.Timber;

public class PrescriptionsActivity extends BaseActivity<PrescriptionPresenter> implements PrescriptionPresenter.View
{
    @BindView(R.id.parent_container)
    public RelativeLayout parentContainer;

    @BindView(R.id.fragment_container)
    public FrameLayout fragmentContainer;

    @BindView(R.id.loading_progress_body)
    public RelativeLayout mLoadingProgressBody;

    @BindView(R.id.main_container)
    public RelativeLayout mMainContainer;

    @BindView(R.id.prescription_loading_gradient_iv)
    public ImageView mPrescriptionLoadingGradient;

    @BindView(R.id.daily_stats_body)
    public LinearLayout dailyStatsBody;
    @BindView(R.id.prescription_daily_stats_count)
    public TextView prescriptionDailyStatsCount;
    @BindView(R.id.prescription_daily_stats_icon)
    public ImageView prescriptionDailyStatsIcon;
    @BindView(R.id.prescription_daily_stats_separator)
    public View prescriptionDailyStatsSeparator;

    @BindView(R.id.prescription_toolbar)
    public Toolbar prescriptionToolbar;
    @BindView(R.id.prescription_toolbar_close_btn)
    public TextViewPlus prescriptionToolbarCloseBtn;
    @BindView(R.id.prescription_toolbar_skip_done_btn)
    public TextView prescriptionToolbarSkipDoneBtn;
    @BindView(R.id.selected_account_profile_container)
    public LinearLayout selectedAccountProfileContainer;
    @BindView(R.id.selected_account_profile_image_miv)
    public MaskImageView selectedAccountProfileImageMiv;
    @BindView(R.id.selected_account_screenname_txtview)
    public TextView selectedAccountScreenNameTextView;
    @BindView(R.id.selected_account_platform_icon_view)
    public PlatformIconView selectedAccountPlatformIconView;


    @BindView(R.id.prescription_progressbar)
    public ProgressBar mPrescriptionProgressBar;

    @BindView(R.id.error_bar_view)
    public ErrorBarView errorBarView;

    /**
     * Assigned by either initPrescriptionManager overload. When the intent carries neither a
     * schema URL nor a schema, onCreate creates none and only shows the error dialog.
     */
    public PrescriptionsManager prescriptionsManager;

    /**
     * Position of the card on screen within the manager's supported list. Only
     * onNextPrescriptionStarting increments it, and onSaveInstanceState does not save it, so a
     * recreated activity starts again at 0.
     */
    public int currentPrescriptionIndex = 0;

    /**
     * Replaced on each initializeFragment call. Fetch callbacks hand card data only to this
     * fragment, and only after checking that the card's index and id match it.
     */
    public BasePrescriptionFragment currentPrescriptionFragment;

    /**
     * Set first from saved state and then from the "flowType" intent extra, so the intent value
     * wins when both are present.
     */
    public PrescriptionBase.FlowType flowType = PrescriptionBase.FlowType.Prescription;

    /**
     * Static, so it is shared by all instances; it is true between onResume and onPause.
     */
    public static boolean isInForeground = false;

    /**
     * Bundle key written in onSaveInstanceState and read back in onCreate.
     */
    public final String FLOW_TYPE = "flow_type";

    /**
     * The first back press sets this for 2000 ms so that a second press exits. The close button
     * sets it before calling onBackPressed, so one tap exits.
     */
    public boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Timber.i("onCreate()");

        // Restores the saved flow type before the intent is read, because the intent extra below
        // may override it.
        if (savedInstanceState != null && savedInstanceState.containsKey(FLOW_TYPE))
        {
            flowType = ((PrescriptionBase.FlowType) savedInstanceState.getSerializable(FLOW_TYPE));
        }

        // Views must be bound here, before parentContainer and the other bound views are used
        // below.
        ButterKnife.bind(this);

        String prescSchemaURl = null;
        if (getIntent().hasExtra("PrescriptionSchemaURL"))
        {
            prescSchemaURl = getIntent().getStringExtra("PrescriptionSchemaURL");
        }

        if (getIntent().hasExtra("flowType"))
        {
            flowType = (PrescriptionBase.FlowType) getIntent().getSerializableExtra("flowType");
        }

        PrescriptionSchema prescriptionSchema = null;
        if (getIntent().hasExtra("prescription_schema"))
        {
            prescriptionSchema = ((PrescriptionSchema) getIntent().getSerializableExtra("prescription_schema"));
        }


        // The PowerFeatureMenu flow starts transparent so the screen underneath shows through.
        // initializeFragment turns the background white 300 ms after the card slides in.
        if (flowType == PrescriptionBase.FlowType.PowerFeatureMenu)
        {
            parentContainer.setBackgroundColor(Color.TRANSPARENT);
        }
        else
        {
            parentContainer.setBackgroundColor(Color.WHITE);
        }

        // A non-empty URL takes precedence when the intent also carries a schema object.
        if (!StringUtil.isEmpty(prescSchemaURl))
        {
            initPrescriptionManager(prescSchemaURl);
        }
        else if (prescriptionSchema != null)
        {
            initPrescriptionManager(prescriptionSchema);
        }
        else
        {
            // With no schema source there is nothing to show: the button and a dismissal both
            // finish the activity.
            final CustomDialogFragment errorRageDialog = CustomDialogFragment.getInstance(getString(R.string.SHARED_OOP),
                    getString(R.string.v2_something_went_wrong),
                    getString(R.string.OKAY),
                    null);
            errorRageDialog.setListeners(new CustomDialogFragment.CustomDialogClickedListener()
            {
                @Override
                public void onPositiveButtonClicked(CustomDialogFragment fragment)
                {
                    finish();
                }

                @Override
                public void onNegativeButtonClicked(CustomDialogFragment fragment)
                {

                }

                @Override
                public void onDismiss(CustomDialogFragment fragment)
                {
                    finish();
                }
            });
            errorRageDialog.show(getSupportFragmentManager(), getClass().getName());
        }


        if (flowType == PrescriptionBase.FlowType.Prescription)
        {

            // Sets up the loading shimmer. For example, with a 1080 px wide screen and 500 dp
            // converting to 1500 px, an LTR layout slides the gradient from 0 to 2580 px, and an
            // RTL layout slides it from 1080 to -1500 px.
            int fromX = 0;
            int toX = 0;
            if (DeviceUtil.isLTRLayout(PrescriptionsActivity.this))
            {
                toX = DeviceUtil.getScreenWidth() + DeviceUtil.convertDpToPixel(500);
            }
            else
            {
                fromX = DeviceUtil.getScreenWidth();
                toX = -DeviceUtil.convertDpToPixel(500);
            }

            // Repeats every 800 ms with no end, until hidePrescriptionSchemaLoadingProgress clears
            // the animation.
            TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
            translateAnimation.setDuration(800);
            translateAnimation.setRepeatMode(Animation.RESTART);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            mPrescriptionLoadingGradient.startAnimation(translateAnimation);
        }
        else
        {//PowerfeatureMenu
            // PowerFeatureMenu skips the loading screen. Because the body is already GONE,
            // hidePrescriptionSchemaLoadingProgress plays no fade later.
            mLoadingProgressBody.setVisibility(View.GONE);
            mMainContainer.setVisibility(View.VISIBLE);
        }

        setListeners();
    }

    @Override
    public PrescriptionPresenter createPresenter(Bundle savedInstanceState)
    {
        return new PrescriptionPresenter();
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.v2_prescriptionsactivity;
    }

    public final void setListeners()
    {
        // In the Prescription flow, the preset flag makes onBackPressed exit on the first call. In
        // other flows, once the list is loaded, onBackPressed closes the current card instead.
        prescriptionToolbarCloseBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doubleBackToExitPressedOnce = true;
                onBackPressed();
            }
        });

        if (flowType == PrescriptionBase.FlowType.PowerFeatureMenu)
        {
            prescriptionToolbarCloseBtn.setText(getString(R.string.material_icon_left_arrow));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only the flow type is saved; the manager, index and fragment are built again from the
        // intent.
        outState.putSerializable(FLOW_TYPE, flowType);
        super.onSaveInstanceState(outState);
    }

    /**
     * The listener is attached before fetchPrescriptionSchema starts, so the activity still gets a
     * result even if it arrives during that call.
     */
    public final void initPrescriptionManager(String prescSchemaURl)
    {
        prescriptionsManager = new PrescriptionsManager();
        getPresenter().onPrescriptionManagerCreated(prescriptionsManager);
        setPrescriptionsManagerListeners(prescriptionsManager);
        prescriptionsManager.fetchPrescriptionSchema(prescSchemaURl);
    }

    public final void initPrescriptionManager(PrescriptionSchema prescriptionSchema)
    {
        prescriptionsManager = new PrescriptionsManager();
        getPresenter().onPrescriptionManagerCreated(prescriptionsManager);
        // The supported list must be filled before onPrescriptionSchemaFetched reads it. With a
        // schema object, the schema itself is never fetched; only its cards are.
        prescriptionsManager.setSupportedPrescriptionsList(prescriptionSchema.getPrescriptions());
        setPrescriptionsManagerListeners(prescriptionsManager);
        onPrescriptionSchemaFetched(prescriptionSchema);
    }

    public final void setPrescriptionsManagerListeners(PrescriptionsManager prescriptionsManager)
    {
        prescriptionsManager.setListener(new PrescriptionsManager.PrescriptionManagerListener()
        {
            @Override
            public void onPrescriptionSchemaFetched(PrescriptionSchema prescriptionSchema)
            {
                PrescriptionsActivity.this.onPrescriptionSchemaFetched(prescriptionSchema);
            }

            @Override
            public void onPrescriptionSchemaError(int i, ErrorVo errorVo)
            {
                PrescriptionsActivity.this.onPrescriptionSchemaError(i, errorVo);
                // Inside the anonymous listener, this.getClass() refers to the listener class, not
                // the activity, so that class's simple name is passed as the tag.
                ErrorHandler.handleErrorState(PrescriptionsActivity.this, errorVo, null, null, null, this.getClass().getSimpleName());
            }

            @Override
            public void onPrescriptionFetched(PrescriptionBase prescriptionBase)
            {
                // The card's own getMyIndex is used as its position, and onPrescriptionFetched
                // checks that position against the supported list.
                PrescriptionsActivity.this.onPrescriptionFetched(prescriptionBase, prescriptionBase.getMyIndex());
            }

            @Override
            public void onPrescriptionError(int index, ErrorVo errorVo, PrescriptionBase prescriptionBase)
            {
                PrescriptionsActivity.this.onPrescriptionFetchError(errorVo, prescriptionBase);
            }
        });
    }

    /**
     * Ignored while finishing. An empty supported list finishes at once. Analytics start only once
     * per schema, through its flowStarted flag, and only in the Prescription flow.
     */
    public final void onPrescriptionSchemaFetched(final PrescriptionSchema prescriptionSchema)
    {
        if (!isFinishing())
        {
            if (prescriptionsManager.getSupportedPrescriptionsList().size() > 0)
            {
                if (!prescriptionSchema.isFlowStarted() && (flowType == PrescriptionBase.FlowType.Prescription))
                {
                    prescriptionSchema.setFlowStarted(true);
                    Synora.getInstance().getAnalyticsService().startPrescriptionsList(null, prescriptionSchema.getTotalSupported());
                }

                // Requests every supported card. Results arrive through onPrescriptionFetched,
                // which keeps only the one for the current index.
                prescriptionsManager.fetchPrescriptions(prescriptionsManager.getSupportedPrescriptionsList());

                if (flowType == PrescriptionBase.FlowType.Prescription)
                {
                    updateProgressBar(0);
                }

                // If the index is past the end of the list, for example index 3 with a two-card
                // list, the first card is shown instead.
                if (currentPrescriptionIndex < prescriptionsManager.getSupportedPrescriptionsList().size())
                {
                    initializeFragment(prescriptionsManager.getSupportedPrescriptionsList().get(currentPrescriptionIndex), false);
                }
                else
                {
                    initializeFragment(prescriptionsManager.getSupportedPrescriptionsList().get(0), false);
                }
            }
            else
            {
                finish();
            }
        }
    }

    public final void onPrescriptionSchemaError(int errorCode, ErrorVo errorVo)
    {
        // Removes the loading shimmer before the dialog is shown. The message from ErrorVo is used
        // only when it is non-empty; otherwise a default string is shown.
        hidePrescriptionSchemaLoadingProgress();
        String errorMsg = getString(R.string.v2_homeactivity_prescription_schema_fetch_error_message);
        if (errorVo != null && !StringUtil.isEmpty(errorVo.getMessage()))
        {
            errorMsg = errorVo.getMessage();
        }

        SingleButtonDialogFragment oopsDialog =
                SingleButtonDialogFragment.getInstance(getString(R.string.OOPS),
                        errorMsg,
                        getString(R.string.v2_homeactivity_custom_dialog_positive_button),
                        R.drawable.v2_dialog_button_red_solid_drawable);
        oopsDialog.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener()
        {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment fragment)
            {
                // The button only dismisses the dialog; the finish and fade-out happen in
                // onDialogDismiss, so any dismissal closes the activity.
                fragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment fragment)
            {
                PrescriptionsActivity.this.finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });
        oopsDialog.show(getSupportFragmentManager(), PrescriptionsActivity.this.getClass().getName());
    }

    public final void onPrescriptionFetchError(ErrorVo errorVo, PrescriptionBase prescriptionBase)
    {
        // Only unhandled errors are passed on, and only to the fragment of the failing card,
        // matched by list position and id, once its view exists.
        if (errorVo != null && errorVo.isUnHandledError())
        {
            if (prescriptionsManager.getSupportedPrescriptionsList() != null && prescriptionsManager.getSupportedPrescriptionsList().size() > currentPrescriptionIndex
                    && prescriptionsManager.getSupportedPrescriptionsList().get(currentPrescriptionIndex).getId().equals(prescriptionBase.getId())
                    && currentPrescriptionFragment.getView() != null)
            {
                try
                {
                    currentPrescriptionFragment.onDownloadError(errorVo);
                }
                catch (IllegalStateException e)
                {
                    //Fragment could be not visible at the time of webservice callback. do nothing
                }
            }
        }
    }

    public final void onPrescriptionFetched(PrescriptionBase prescriptionBase, int prescriptionIndex)
    {
        if (prescriptionBase == null)
        {
            return;
        }

        // Three checks guard delivery: the index is within the list, the id matches the entry at
        // that index, and the index is the current one. Results for any other card are dropped
        // here.
        if (prescriptionsManager.getSupportedPrescriptionsList().size() > prescriptionIndex
                && prescriptionsManager.getSupportedPrescriptionsList().get(prescriptionIndex).getId().equals(prescriptionBase.getId())
                && prescriptionIndex == currentPrescriptionIndex)
        {
            if (currentPrescriptionFragment.getView() != null)
            {
                currentPrescriptionFragment.onDownloaded(prescriptionBase);
            }
            else
            {
                // The card arrived before the fragment made its view: the fragment renders it from
                // its argument when the view is made.
                currentPrescriptionFragment.getArguments().putSerializable("prescription_key", prescriptionBase);
                // Also set directly on the fragment, so the data is there even before its view is
                // created.
                currentPrescriptionFragment.prescriptionBase = prescriptionBase;
            }
        }
    }

    public void reloadPrescription(int index)
    {
        prescriptionsManager.reloadPrescription(index);
    }

    public final void initializeFragment(PrescriptionBase basePrescription, boolean isComingFromPreviousPresc)
    {
        // The fragment class is picked with Enum.valueOf on the card's type string, which throws
        // IllegalArgumentException for a string that names no Type constant. The fragment is
        // created even while finishing, but is only committed when not finishing.
        currentPrescriptionFragment = BasePrescriptionFragment.newInstance(basePrescription, PrescriptionBase.Type.valueOf(basePrescription.getType()));
        hidePrescriptionSchemaLoadingProgress();
        if (!isFinishing())
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Moving forward from onNextPrescriptionStarting (flag true, index above 0) slides the
            // card in. Otherwise, the Prescription flow fades in, PowerFeatureMenu slides in and
            // turns white after 300 ms, and any other flow has no animation.
            if (currentPrescriptionIndex != 0 && isComingFromPreviousPresc)
            {
                transaction.setCustomAnimations(R.anim.v2_presc_slide_enter_end, 0);
            }
            else
            {
                if (flowType == PrescriptionBase.FlowType.Prescription)
                {
                    transaction.setCustomAnimations(R.anim.fade_in, 0);
                }
                else if (flowType == PrescriptionBase.FlowType.PowerFeatureMenu)
                {
                    transaction.setCustomAnimations(R.anim.v2_presc_slide_enter_end, 0);
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            parentContainer.setBackgroundColor(Color.WHITE);
                        }
                    }, 300);
                }
                else
                {
                    transaction.setCustomAnimations(0, 0);
                }
            }
            // commitAllowingStateLoss lets this run from a network callback after the state has
            // been saved, without throwing.
            transaction.replace(R.id.fragment_container, currentPrescriptionFragment).commitAllowingStateLoss();

            // The toolbar and daily stats are refreshed for every card shown.
            resetToolbar(basePrescription);

            getDailyStats(basePrescription, currentPrescriptionIndex);
        }

        // The progress bar appears only in the Prescription flow; elsewhere it stays INVISIBLE, so
        // it keeps its space in the layout.
        if (flowType != PrescriptionBase.FlowType.Prescription)
        {
            mPrescriptionProgressBar.setVisibility(View.INVISIBLE);
        }
        else
        {
            mPrescriptionProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public final void resetToolbar(PrescriptionBase basePrescription)
    {
        // Without auth, the account header is cleared and its image and icon are hidden.
        if (basePrescription.getAuth() == null)
        {
            selectedAccountScreenNameTextView.setText("");
            selectedAccountPlatformIconView.setVisibility(View.GONE);
            selectedAccountProfileImageMiv.setVisibility(View.GONE);
        }
        else
        {
            // Twitter and Instagram show the formatted screen name. Other platforms show the auth
            // name and use the platform's value as the icon tag.
            if (basePrescription.getAuth().getPlatform() == Platform.TWITTER)
            {
                selectedAccountProfileImageMiv.setImageUrl(basePrescription.getAuth().getProfileImageUrl(), R.drawable.v2_shared_default_user);
                selectedAccountScreenNameTextView.setText(StringUtil.formatUsername(basePrescription.getAuth().getScreenName()));
                selectedAccountPlatformIconView.setTag("TWITTER");
            }
            else if (basePrescription.getAuth().getPlatform() == Platform.INSTAGRAM)
            {
                selectedAccountProfileImageMiv.setImageUrl(basePrescription.getAuth().getProfileImageUrl(), R.drawable.v2_shared_default_user);
                selectedAccountScreenNameTextView.setText(StringUtil.formatUsername(basePrescription.getAuth().getScreenName()));
                selectedAccountPlatformIconView.setTag("INSTAGRAM");
            }
            else
            {
                selectedAccountProfileImageMiv.setImageUrl(basePrescription.getAuth().getProfileImageUrl(), R.drawable.v2_shared_default_user);
                selectedAccountScreenNameTextView.setText(basePrescription.getAuth().getAuthName());
                selectedAccountPlatformIconView.setTag(basePrescription.getAuth().getPlatform().getValue());
            }
            selectedAccountProfileImageMiv.setVisibility(View.VISIBLE);
            selectedAccountPlatformIconView.setVisibility(View.VISIBLE);
            selectedAccountPlatformIconView.setIcon(basePrescription.getAuth().getPlatform());
        }

        // From the second card on, in the Prescription flow, the account header slides in a little
        // from the right.
        if (flowType == PrescriptionBase.FlowType.Prescription && currentPrescriptionIndex > 0)
        {
            Animation rightToLeft = AnimationUtils.loadAnimation(PrescriptionsActivity.this, R.anim.v2_slide_from_right_5_percent);
            selectedAccountProfileContainer.startAnimation(rightToLeft);
        }

        // Outside the Prescription flow the button is hidden, but it still gets its label and
        // listener below.
        if (basePrescription.getFlowType() != PrescriptionBase.FlowType.Prescription)
        {
            prescriptionToolbarSkipDoneBtn.setVisibility(View.GONE);
        }

        // The label goes back to Skip for each card; changeSkipToDone can switch it to Done later.
        prescriptionToolbarSkipDoneBtn.setText(R.string.prescription_Skip);

        //After the first card, the skip button is re-enabled only after a short delay so fast taps can't skip ahead
        if (basePrescription.getMyIndex() > 0)
        {
            // The old listener is removed first, so taps during the 500 ms wait do nothing.
            prescriptionToolbarSkipDoneBtn.setOnClickListener(null);

            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    prescriptionToolbarSkipDoneBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The field is read at click time, so the tap goes to whichever
                            // fragment is current at that moment.
                            currentPrescriptionFragment.doneOrSkipPresc();
                        }
                    });
                }
            }, 500);
        }
        else
        {
            prescriptionToolbarSkipDoneBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    currentPrescriptionFragment.doneOrSkipPresc();
                }
            });
        }
        initDailyStats(basePrescription, currentPrescriptionIndex);
    }

    /**
     * Checks the parameter, which hides the field of the same name. A null argument throws
     * NullPointerException on the equals call.
     */
    public void changeSkipToDone(PrescriptionBase.FlowType flowType)
    {
        if (flowType.equals(PrescriptionBase.FlowType.Prescription))
        {
            prescriptionToolbarSkipDoneBtn.setText(R.string.prescription_Done);

        }
    }

    public final void hidePrescriptionSchemaLoadingProgress()
    {
        // The shimmer stops every time. The fade runs only while the loading body is still
        // VISIBLE, and its end hands over to the main container.
        mPrescriptionLoadingGradient.clearAnimation();
        mPrescriptionLoadingGradient.setAnimation(null);
        if (mLoadingProgressBody.getVisibility() == View.VISIBLE)
        {
            final Animation fadeOutAnimation = AnimationUtils.loadAnimation(PrescriptionsActivity.this, R.anim.fade_out);
            fadeOutAnimation.setStartOffset(50);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    mLoadingProgressBody.setVisibility(View.GONE);
                    mMainContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
            mLoadingProgressBody.startAnimation(fadeOutAnimation);
        }
    }

    public void skipOrDonePresc(final PrescriptionBase basePrescription)
    {
        // With no supported list there is no card to move to, so the activity finishes.
        if (prescriptionsManager.getSupportedPrescriptionsList() == null)
        {
            if (!isFinishing())
            {
                finish();
            }
            return;
        }

        currentPrescriptionFragment.onPrescriptionExit();

        // Example: with 4 supported cards, index 1 moves the progress to 2 and opens card 2, while
        // index 3 moves it to 4 and completes the flow.
        if (flowType == PrescriptionBase.FlowType.Prescription)
        {
            if (currentPrescriptionIndex < prescriptionsManager.getSupportedPrescriptionsList().size())
            {
                updateProgressBar(currentPrescriptionIndex + 1);

                // The status update ignores success. Errors go to ErrorHandler with the card's
                // auth uid, and the flow continues either way.
                prescriptionsManager.updatePrescriptionStatus(basePrescription, new WebServiceSuccessListener<PrescriptionSchema>()
                {
                    @Override
                    public void onSuccessfulResponse(PrescriptionSchema prescriptionSchema)
                    {

                    }
                }, new WebServiceErrorListener()
                {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo errorVo)
                    {
                        ErrorHandler.handleErrorState(PrescriptionsActivity.this, errorVo, basePrescription.getAuthUid(), null, null, "updatePrescriptionStatus");
                    }
                });
            }

            if (currentPrescriptionIndex == (prescriptionsManager.getSupportedPrescriptionsList().size() - 1))
            {
                //last prescription of the list
                onPrescriptionFlowComplete();
            }
            else
            {
                //move on to the next prescription
                onNextPrescriptionStarting();
            }
        }
        else
        {
            // Outside the Prescription flow, closing a card ends the activity.
            destroyPrescriptionManager();
        }

    }

    public final void onPrescriptionFlowComplete()
    {
        // The manager is destroyed and the activity finished 300 ms later. Analytics are reported
        // at once, and only when the manager still holds a schema.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                destroyPrescriptionManager();
            }
        }, 300);

        if (prescriptionsManager.getPrescriptionSchema() != null)
        {
            Synora.getInstance().getAnalyticsService().completePrescriptionsList(null, prescriptionsManager.getPrescriptionSchema().getTotalSupported());
        }
    }

    public final void onNextPrescriptionStarting()
    {
        // The presenter is told the new index before the next fragment is created with the forward
        // slide.
        currentPrescriptionIndex++;
        getPresenter().onCurrentPrescriptionIndexUpdated(currentPrescriptionIndex);
        initializeFragment(prescriptionsManager.getSupportedPrescriptionsList().get(currentPrescriptionIndex), true);
    }

    public final void destroyPrescriptionManager()
    {
        // In PowerFeatureMenu, finish delays the real finish by 280 ms, so the manager is
        // destroyed before the activity actually closes.
        finish();
        prescriptionsManager.destroy();
    }

    @Override
    public void reloadAllPrescriptions()
    {
        // Passes the current index so the manager knows which card is on screen when it reloads.
        prescriptionsManager.reloadAllPrescriptions(currentPrescriptionIndex);
    }

    @Override
    public void unlockAllRecordsOfCurrentPrescription()
    {
        // Both trial-status methods apply a status to every record of the card on screen only.
        currentPrescriptionFragment.setAllRecordsStatus(TrialStatus.Status.UNLOCKED);
    }

    @Override
    public void inTrialAllRecordsOfCurrentPrescription()
    {
        currentPrescriptionFragment.setAllRecordsStatus(TrialStatus.Status.IN_TRIAL);
    }

    @Override
    public void showErrorBar(String error)
    {
        // The error and success bars share one view and differ only in background color; each
        // hides after 4000.
        errorBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.error));
        errorBarView.setErrorMessage(error);
        errorBarView.setVisibility(View.VISIBLE);
        errorBarView.hideAfter(4000);
    }

    @Override
    public void showSuccessBar(String success)
    {
        errorBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.success));
        errorBarView.setErrorMessage(success);
        errorBarView.setVisibility(View.VISIBLE);
        errorBarView.hideAfter(4000);
    }

    @Override
    public void openWebView(OpenBrowserAction openBrowserAction)
    {
        Intent intent = WebViewActivity.getCallingIntentForAction(PrescriptionsActivity.this, openBrowserAction);
        // Request code 161 is matched in onActivityResult to switch the current card's button to
        // Done.
        startActivityForResult(intent, 161);
    }

    @Override
    public void trialStarted()
    {

        // Checks isAdded, so the callback is skipped when the fragment is not attached.
        if (currentPrescriptionFragment != null && currentPrescriptionFragment.isAdded())
        {
            currentPrescriptionFragment.onStartTrialSuccess();
        }
    }

    public void updateProgressBar(int currentProgress)
    {
        // Unsupported cards count as already done. Example: total count 10, 8 supported,
        // currentProgress 2 and max 100 give 2 + 10 - 8 = 4 completed, so (4 * 100) / 10 = 40.
        int totalPrescriptions = Math.max(prescriptionsManager.getPrescriptionSchema().getTotalCount(),
                prescriptionsManager.getSupportedPrescriptionsList().size());
        int totalCompletedPrescriptions = currentProgress + totalPrescriptions - prescriptionsManager.getSupportedPrescriptionsList().size();


        int currentProgressValue = mPrescriptionProgressBar.getProgress();
        int progressvalue = currentProgressValue;
        if (prescriptionsManager.getSupportedPrescriptionsList() != null && prescriptionsManager.getSupportedPrescriptionsList().size() != 0)
        {
            // Integer division rounds down: 1 of 3 with max 100 gives 33.
            progressvalue = (totalCompletedPrescriptions * mPrescriptionProgressBar.getMax()) / totalPrescriptions;
        }

        // Animates over 500 ms from the bar's present value, so progress moves smoothly between
        // cards.
        ObjectAnimator animation = ObjectAnimator.ofInt(mPrescriptionProgressBar, "progress", mPrescriptionProgressBar.getProgress(), progressvalue);

        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    @Override
    public void onBackPressed()
    {
        //outside the prescription flow, back closes the current prescription once the list is loaded
        if (flowType != PrescriptionBase.FlowType.Prescription && prescriptionsManager.getSupportedPrescriptionsList() != null)
        {
            skipOrDonePresc(prescriptionsManager.getSupportedPrescriptionsList().get(currentPrescriptionIndex));
            return;
        }

        // In the Prescription flow, a second press within 2000 ms destroys the manager and exits.
        // The first press only shows a toast and arms the flag.
        if (doubleBackToExitPressedOnce)
        {
            prescriptionsManager.destroy();
            finish();
        }
        else
        {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(PrescriptionsActivity.this, getString(R.string.v2_homeactivity_click_back_for_chat),
                    Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }


    @Override
    public void finish()
    {

        // PowerFeatureMenu removes the card with a slide-out and makes the background transparent.
        // The real finish runs 280 ms later with no window transition.
        if (flowType == PrescriptionBase.FlowType.PowerFeatureMenu)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(0, R.anim.v2_presc_slide_exit_end);
            if (currentPrescriptionFragment != null)
            {
                transaction.remove(currentPrescriptionFragment).commitAllowingStateLoss();
            }

            parentContainer.setBackgroundColor(Color.TRANSPARENT);

            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    PrescriptionsActivity.super.finish();
                    PrescriptionsActivity.this.overridePendingTransition(0, 0);
                }
            }, 280);
        }
        else
        {
            super.finish();
        }
    }


    @Override
    public void onResume()
    {
        // The flag is set before the super calls, in both onResume and onPause.
        isInForeground = true;
        super.onResume();
        Timber.i("onResume()");
    }

    @Override
    public void onPause()
    {
        isInForeground = false;
        super.onPause();
        Timber.i("onPause()");
    }

    /**
     * Permission results are ignored in this activity.
     */
    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResult)
    {

    }

    public final void initDailyStats(PrescriptionBase basePrescription, final int currentIndex)
    {
        // Only hides the separator outside the Prescription flow; it neither reads the fetched
        // stats nor uses its index argument.
        if (basePrescription.getFlowType() != PrescriptionBase.FlowType.Prescription)
        {
            prescriptionDailyStatsSeparator.setVisibility(View.GONE);
        }
    }

    public final void getDailyStats(final PrescriptionBase basePrescription, final int currentIndex)
    {
        // Runs once for each card shown, keyed by the card's auth uid. Success stores the stats in
        // the shared map that the tooltip reads, and errors are ignored.
        new GetDailyStatsTask(new WebServiceSuccessListener<DailyStats>()
        {
            @Override
            public void onSuccessfulResponse(DailyStats dailyStats)
            {
                if (dailyStats != null)
                {
                    UserProfileManager.getInstance().getDailyStatsMap().put(dailyStats.getAuthUid(), dailyStats);
                    initDailyStats(basePrescription, currentIndex);
                }
            }
        }, new WebServiceErrorListener()
        {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorVo)
            {
            }
        }, basePrescription.getAuthUid()
                ).execute();
    }

    @OnClick(R.id.daily_stats_body)
    public void showDailyStatsTooltip()
    {
        final DailyStatsTooltip dailyStatsTooltip = new DailyStatsTooltip(this);
        // Looks up the cached stats for the current card's auth uid; the value is null when no
        // fetch has succeeded yet, and it is passed on as it is.
        DailyStats dailyStats = UserProfileManager.getInstance().getDailyStatsMap().
                get(prescriptionsManager.getSupportedPrescriptionsList().get(currentPrescriptionIndex).getAuthUid());

        dailyStatsTooltip.initView(this, dailyStats);
        dailyStatsTooltip.show(prescriptionDailyStatsIcon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 161 is the web view started in openWebView; an OK result switches the current
        // card's button to Done.
        if (requestCode == 161)
        {
            if (resultCode == RESULT_OK)
            {
                if (currentPrescriptionFragment != null)
                {
                    currentPrescriptionFragment.changeSkipToDone();
                }
            }
        }
        else if (requestCode == 154)
        {
            // An OK result for code 154 tells the current fragment that payment completed.
            if (resultCode == RESULT_OK)
            {
                currentPrescriptionFragment.onPaymentCompletedSuccessfully();
            }
        }
    }
}
