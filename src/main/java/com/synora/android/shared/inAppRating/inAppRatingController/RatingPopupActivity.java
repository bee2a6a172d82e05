/*
 * Shows the rating popup as a dialog from an activity that has no layout of its own. onCreate
 * reads the popup text passed in the intent and the RatingPopupManager that HappinessFlowManager
 * stored for the current request, then shows the dialog. Tapping the rate button, or dismissing
 * the dialog (the skip footer dismisses it), reports to that manager and finishes the activity.
 */
package com.synora.android.shared.inAppRating.inAppRatingController;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.inAppRating.inAppRatingController.model.AppRatingPopup;
import com.synora.android.shared.utils.DeviceUtil;

public class RatingPopupActivity extends BaseActivity<RatingPopupPresenter> {

    public CFAlertDialog appRatePopup;
    public AppRatingPopup popupData;
    public RatingPopupManager ratingPopupManager;

    /**
     * popupData travels as a Serializable extra, and onCreate reads it back under the same key
     * with a cast.
     */
    public static Intent getCallingIntent(Context context, AppRatingPopup popupData) {
        Intent intent = new Intent(context, RatingPopupActivity.class);
        intent.putExtra("popup_data", popupData);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, 0);
        popupData = (AppRatingPopup) getIntent().getExtras().getSerializable("popup_data");
        // Read once; a request must have just set this manager in HappinessFlowManager, because
        // both dialog handlers below call it.
        ratingPopupManager = HappinessFlowManager.getInstance().getRatingPopupManager();
        showAppRatePopup(popupData);
    }

    //region Extended from BaseActivity
    @Override
    public int getLayoutResourceId() {
        // Returns -1 instead of a layout id; the dialog built in onCreate is the only UI this
        // activity shows.
        return -1;
    }

    @Override
    public RatingPopupPresenter createPresenter(Bundle bundle) {
        RatingPopupPresenter presenter = new RatingPopupPresenter();
        return presenter;
    }

    //endregion

    public final void showAppRatePopup(AppRatingPopup popupData) {

        appRatePopup = new CFAlertDialog.Builder(this)
                .setHeaderView(inflatePopupHeader())
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTextGravity(Gravity.CENTER_HORIZONTAL)
                .setTitle(popupData.getTitle())
                .setMessage(popupData.getDescription())
                .addButton(popupData.getRateBtnTitle(), -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    // The rate button reports the action to the popup manager, then finishes the
                    // activity.
                    onActionButtonClicked();
                })
                .setFooterView(inflatePopupFooter(popupData))
                .onDismissListener(dialog -> {
                    // Any dismissal, including a tap on the footer, goes through here to report to
                    // the manager and finish.
                    onAppRatePopupDismissed();
                    dialog.dismiss();
                }).create();

        appRatePopup.show();
    }

    public final View inflatePopupHeader() {

        LinearLayout headerLayout = new LinearLayout(RatingPopupActivity.this);
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(RatingPopupActivity.this);
        imageView.setImageResource(R.drawable.ic_rating_popup_icon);

        // The icon is an 80dp square converted to pixels for this device, centered with a 30dp top
        // margin.
        LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(
                DeviceUtil.convertDpToPixel(80f),
                DeviceUtil.convertDpToPixel(80f));

        imageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageViewLayoutParams.topMargin = DeviceUtil.convertDpToPixel(30f);

        headerLayout.addView(imageView, imageViewLayoutParams);

        return headerLayout;
    }

    public final View inflatePopupFooter(AppRatingPopup popupData) {

        TextView popupFooter = new TextView(RatingPopupActivity.this);
        popupFooter.setTextSize(12f);
        popupFooter.setText(popupData.getSkipBtnTitle());
        popupFooter.setTextColor(ContextCompat.getColor(RatingPopupActivity.this, R.color.regular_whale));
        popupFooter.setGravity(Gravity.CENTER_HORIZONTAL);
        popupFooter.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        popupFooter.setPadding(0, 0, 0, DeviceUtil.convertDpToPixel(20f));
        // The footer acts as the skip button: it only dismisses the dialog and leaves reporting
        // and finishing to the dismiss listener.
        popupFooter.setOnClickListener(view -> {
            appRatePopup.dismiss();
        });

        return popupFooter;
    }

    public final void onAppRatePopupDismissed() {
        // Reports the dismissal first, then finishes this host activity.
        ratingPopupManager.onAppRatePopupDismissed();
        finish();
    }

    public final void onActionButtonClicked() {
        ratingPopupManager.onPopupActionButtonClicked();
        finish();
    }
}
