/*
 * Hosts a topics bottom sheet view and ties it to the activity lifecycle. onCreate binds the view,
 * reads the launch Source from the intent, registers listeners and asks the view to load topics.
 * The view reports completion, back, search and validation events back here. These events finish
 * the screen with RESULT_OK, open TopicsSearchActivity under request code 147, or show a
 * one-button dialog. Back presses and search results go to the view first, and finish() picks its
 * exit animation from the Source.
 */
package com.synora.android.v2.settings.editTopicsSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;
import com.synora.android.v2.addEditTopics.activity.TopicsSearchActivity;
import com.synora.android.v2.addEditTopics.model.MarketingTopics;
import com.synora.android.v2.addEditTopics.presenter.TopicsBottomSheetPresenter;
import com.synora.android.v2.addEditTopics.widget.TopicsBottomSheetView;

public class EditTopicsSettingsActivity extends BaseActivity<EditTopicsSettingsPresenter>{

    @BindView(R.id.bottom_sheet_input)
    public TopicsBottomSheetView topicsBottomSheetView;

    /**
     * Stores the Source as a serializable extra under "source", the same key init() reads back.
     */
    public static Intent getCallingIntent(Context context, Source source) {
        Intent intent = new Intent(context, EditTopicsSettingsActivity.class);
        intent.putExtra("source", source);
        return intent;
    }

    public Source source;
    public enum Source{
        settings,
        Prescription,
        myContent
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must run before init(), since init() calls methods on topicsBottomSheetView.
        ButterKnife.bind(this);

        init();

        getTopics();
    }

    @Override
    public EditTopicsSettingsPresenter createPresenter(Bundle savedInstanceState) {
        return new EditTopicsSettingsPresenter();
    }

    public final void init() {
        source = (Source) getIntent().getSerializableExtra("source");
        topicsBottomSheetView.setListeners(new TopicsBottomSheetPresenter.View.Listeners() {
            @Override
            public void onTopicsUpdateComplete(String topicsString) {
                EditTopicsSettingsActivity.this.onTopicsUpdateComplete();
            }

            @Override
            public void onBackButtonClicked() {
                finish();
            }

            @Override
            public void onSearchTopicsClicked(MarketingTopics marketingTopics) {
                startTopicsActivity(marketingTopics);
            }

            @Override
            public void onCustomTopicsValidationFailed(MarketingTopics.CustomTopicsOnlyValidationDialog customTopicsOnlyValidationDialog) {
                EditTopicsSettingsActivity.this.onCustomTopicsValidationFailed(customTopicsOnlyValidationDialog);
            }
        });

        // Maps each Source to the view's LaunchSource. When the extra is missing, source is null,
        // no branch matches, and no launch source is set.
        if(Source.Prescription == source) {
            topicsBottomSheetView.setLaunchSource(TopicsBottomSheetPresenter.View.LaunchSource.PRESCRIPTIONS);
        } else if (Source.settings == source){
            topicsBottomSheetView.setLaunchSource(TopicsBottomSheetPresenter.View.LaunchSource.SETTINGS);
        } else if (Source.myContent == source){
            topicsBottomSheetView.setLaunchSource(TopicsBottomSheetPresenter.View.LaunchSource.MY_CONTENT);
        }
    }

    public final void getTopics() {
        topicsBottomSheetView.getTopics();
    }

    public final void onCustomTopicsValidationFailed(MarketingTopics.CustomTopicsOnlyValidationDialog customTopicsOnlyValidationDialog){
        // The dialog's button uses the close title from the validation data and a green solid
        // background. Tapping it only dismisses the dialog, and the dismiss callback does nothing.
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance(customTopicsOnlyValidationDialog.getTitle(), customTopicsOnlyValidationDialog.getDescription(), customTopicsOnlyValidationDialog.getCloseButton().getTitle(), R.drawable.v2_dialog_button_green_solid_drawable);
        singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment fragment) {
                fragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment fragment) {

            }
        });
        singleButtonDialogFragment.show(getSupportFragmentManager(), this.getClass().getSimpleName());
    }

    public final void onTopicsUpdateComplete() {
        setResult(RESULT_OK);
        finish();
    }

    public final void startTopicsActivity(MarketingTopics marketingTopics) {
        Intent launchTopicsIntent = TopicsSearchActivity.getCallingIntent(this, marketingTopics);
        // 147 must match the request code checked in onActivityResult, or search results will not
        // reach the view.
        startActivityForResult(launchTopicsIntent, 147);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 147){
            topicsBottomSheetView.onActivityResult(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The bottom sheet gets the first chance to consume the back press; the activity closes
        // normally only when it returns false.
        boolean backPressHandled = topicsBottomSheetView.onBackPressed();
        if(!backPressHandled) super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // myContent fades in while sliding out to the bottom, and Prescription keeps the default
        // transition. Any other value, including a null source, uses start_in/end_out.
        if(source == Source.myContent) {
            overridePendingTransition(R.anim.fade_in, R.anim.slide_exit_to_bottom);
        } else if (source != Source.Prescription){
            overridePendingTransition(R.anim.start_in, R.anim.end_out);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_edit_topics_settings;
    }
}
