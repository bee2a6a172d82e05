/*
 * Screen where the user edits AI caption settings: a brand name, one industry choice and one tone
 * choice. It is driven by an AICaptionSettingsPresenter built from the settings passed in the
 * launch intent, and it implements that presenter's View callbacks to fill the brand field, the
 * two chip groups, the loader and alerts. Chip taps reach the presenter through listeners
 * installed in the render methods, and saving sends the current brand text. close, called back by
 * the presenter, ends the activity.
 */
package com.synora.android.v3.aiCaption.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.v3.aiCaption.adapter.AICaptionActionsAdapter;
import com.synora.android.v3.aiCaption.adapter.AICaptionSettingsAdapter;
import com.synora.android.v3.aiCaption.model.AICaptionSettingObject;
import com.synora.android.v3.aiCaption.model.AICaptionUserSettings;
import com.synora.android.v3.aiCaption.presenter.AICaptionSettingsPresenter;

import java.util.List;

public class AICaptionSettingsActivity extends BaseActivity<AICaptionSettingsPresenter>
    implements AICaptionSettingsPresenter.View {
  @BindView(R.id.industry_view)
  public AICaptionSettingsAdapter industryTopicView;

  @BindView(R.id.tone_view)
  public AICaptionSettingsAdapter toneTopicView;

  @BindView(R.id.progress_view_container)
  public RelativeLayout progressViewContainer;

  @BindView(R.id.brand_edit_text)
  public EditText brandEditText;

  public CFAlertDialog cfAlertDialog;

  /**
   * Stores the settings under the key "user_settings", the same key createPresenter reads back, so
   * the two must stay in step.
   */
  public static Intent getCallingIntent(Context context, AICaptionUserSettings aiCaptionUserSettings) {
    Intent intent = new Intent(context, AICaptionSettingsActivity.class);
    intent.putExtra("user_settings", aiCaptionUserSettings);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public AICaptionSettingsPresenter createPresenter(Bundle savedInstanceState) {
    // Expects the extras written by getCallingIntent; the serializable value is cast straight to
    // AICaptionUserSettings.
    if (getIntent() != null) {
      AICaptionUserSettings aiCaptionUserSettings =
          (AICaptionUserSettings)
              getIntent().getExtras().getSerializable("user_settings");
      return new AICaptionSettingsPresenter(aiCaptionUserSettings);
    }
    return new AICaptionSettingsPresenter();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The presenter is told about the back press only after the base class has handled it.
    getPresenter().onCloseButtonClicked();
  }

  @OnClick(R.id.save_button)
  public void saveButtonClicked() {
    // Sends the brand text as typed, without trimming; an empty field arrives as an empty string.
    getPresenter().onSaveTapped(brandEditText.getText().toString());
  }

  @Override
  public void renderBrandName(String brandName) {
    brandEditText.setText(brandName);
  }

  @Override
  public void renderIndustryTopics(List<AICaptionSettingObject> industryTopicList) {
    // The listener is set before the list so taps on the freshly built chips already go to
    // onIndustryUpdate; both chip groups share the callback name onToneChanged.
    industryTopicView.setListeners(
        new AICaptionActionsAdapter.Listener() {
          @Override
          public void onToneChanged(String industryText) {
            getPresenter().onIndustryUpdate(industryText);
          }
        });
    industryTopicView.updateTopicsList(industryTopicList);
  }

  @Override
  public void renderToneTopics(List<AICaptionSettingObject> aiCaptionSettingObjects) {
    // Same wiring as the industry group, but taps go to onToneUpdate.
    toneTopicView.setListeners(
        new AICaptionActionsAdapter.Listener() {
          @Override
          public void onToneChanged(String toneText) {
            getPresenter().onToneUpdate(toneText);
          }
        });
    toneTopicView.updateTopicsList(aiCaptionSettingObjects);
  }

  @OnClick(R.id.close_button)
  public void closeButtonClicked() {
    getPresenter().onCloseButtonClicked();
  }

  @Override
  public void showFullScreenLoader() {
    progressViewContainer.setVisibility(android.view.View.VISIBLE);
  }

  @Override
  public void hideFullScreenLoader() {
    progressViewContainer.setVisibility(android.view.View.GONE);
  }

  @Override
  public void showAlert(ErrorVo errorVo) {
    // A new dialog is built only when none is showing, so an error arriving while one is visible
    // is dropped rather than stacked. The dialog can't be cancelled, and only the OKAY button
    // dismisses it.
    if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
      cfAlertDialog =
          new CFAlertDialog.Builder(this)
              .setCancelable(false)
              .setTitle(errorVo.getTitle())
              .setMessage(errorVo.getMessage())
              .addButton(
                  getString(R.string.OKAY),
                  ContextCompat.getColor(getBaseContext(), R.color.white),
                  getResources().getColor(R.color.v2_crowdfire_red),
                  CFAlertDialog.CFAlertActionStyle.POSITIVE,
                  CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                  (dialog1, which) -> dialog1.dismiss())
              .show();
    }
  }

  @Override
  public void showAlert(String message) {
    // Same single-dialog rule as the ErrorVo overload, but with a message and no title.
    if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
      cfAlertDialog =
          new CFAlertDialog.Builder(this)
              .setCancelable(false)
              .setMessage(message)
              .addButton(
                  getString(R.string.OKAY),
                  ContextCompat.getColor(getBaseContext(), R.color.white),
                  getResources().getColor(R.color.v2_crowdfire_red),
                  CFAlertDialog.CFAlertActionStyle.POSITIVE,
                  CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                  (dialog1, which) -> dialog1.dismiss())
              .show();
    }
  }

  @Override
  public void close() {
    finish();
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.activity_ai_caption_settings;
  }
}
