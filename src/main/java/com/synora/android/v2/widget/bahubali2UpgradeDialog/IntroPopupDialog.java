/*
 * Shows a modal popup card that is sized to the screen within fixed maximums and closes from its
 * close button, its main button, or a tap on the surrounding container. onCreate inflates the
 * layout, removes the title bar and binds the views. Only after that does it apply the card sizing
 * and the container listener, since both read bound fields. Every close path goes through the
 * overridden dismiss.
 */
package com.synora.android.v2.widget.bahubali2UpgradeDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.v2.models.action.OpenIntroPopupAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class IntroPopupDialog extends AppCompatDialog {
    /**
     * Both caps are computed once, when the class is first initialized, from 420 dp and 640 dp.
     */
    public static final int MAX_DIALOG_WIDTH = DeviceUtil.convertDpToPixel(420);
    public static final int MAX_DIALOG_HEIGHT = DeviceUtil.convertDpToPixel(640);
    public Listener listener;

    public List<String> slidesSeenList = new ArrayList<String>();

    @BindView(R.id.parent_container)
    public RelativeLayout parentContainer;

    @BindView(R.id.bahubali_upgrade_dialog_cardview)
    public CardView cardview;

    @BindView(R.id.bahubali_upgrade_dialog_close_btn)
    public View closeBtn;

    @BindView(R.id.bahubali_upgrade_dialog_plan_name_textview)
    public TextView planNameTextView;
    @BindView(R.id.bahubali_upgrade_images_recycler_view)
    public RecyclerView imagesRecyclerView;

    @BindView(R.id.bahubali_upgrade_popup_btn)
    public TextView popupBtn;

    @BindView(R.id.bahubali_upgrade_popup_ribbon_badge_textview)
    public TextView ribbonBadgeTextView;

    @BindView(R.id.bahubali_upgrade_popup_footer_textview)
    public TextView footerTextView;

    @BindView(R.id.bahubali_upgrade_selected_image_indicator_linear_layout)
    public LinearLayout selectedImageIndicatorLinearLayout;


    public IntroPopupDialog(Context context,OpenIntroPopupAction.IntroPopupData introPopupData, Listener listener) {

        super(context, R.style.v2_bahubali_upgrade_popup_dialog_style);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.v2_bahubali_upgrade_popup_dialog, null);

        // Window features must be requested before setContentView; requesting one afterwards
        // throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        // Binds the fields and both @OnClick handlers. initDialog and initLayout read bound
        // fields, so they must run after this call.
        ButterKnife.bind(this,view);

        initDialog();
        initLayout();

    }

    public final void initLayout() {
        parentContainer.setOnClickListener(view -> dismiss());
    }

    /**
     * Width is capped only when the screen exceeds the cap by more than 48 dp; otherwise the
     * layout's own width stays. Height is always set: the cap if the screen exceeds it by more
     * than 108 dp, else the screen height minus 108 dp. At one pixel per dp, a 700 px screen fails
     * 700 > 748 and gets 592, while an 800 px screen gets 640.
     */
    public final void initDialog() {
        if (DeviceUtil.getScreenWidth() > MAX_DIALOG_WIDTH + DeviceUtil.convertDpToPixel(48)) {
            cardview.getLayoutParams().width = MAX_DIALOG_WIDTH;
        }

        if (DeviceUtil.getScreenHeight() > MAX_DIALOG_HEIGHT + DeviceUtil.convertDpToPixel(108)) cardview.getLayoutParams().height = MAX_DIALOG_HEIGHT;
        else cardview.getLayoutParams().height = DeviceUtil.getScreenHeight() - DeviceUtil.convertDpToPixel(108);
    }

    @OnClick(R.id.bahubali_upgrade_popup_btn)
    public void onPopupBtnClicked() {
        Synora.getInstance().getAnalyticsServiceUtil();
        // IntroPopupData and the Listener carry no action for the button, so it closes the popup.
        dismiss();
    }

    @Override
    public void dismiss() {
        // The container tap, the close button and the main button all end up here.
        super.dismiss();
        new HashSet<String>(slidesSeenList);
    }

    @OnClick(R.id.bahubali_upgrade_dialog_close_btn)
    public void onCloseBtnClicked() {
        dismiss();
    }

    public enum LaunchSource {
        DEEP_LINK,
        POWER_MENU,
        PRESCRIPTION,
        PUBLISH,
        MY_PROFILE,
        FIREBOT_APP_SHELL,
        BADGE,
        UNKNOWN
    }


    public interface Listener {

    }
}
