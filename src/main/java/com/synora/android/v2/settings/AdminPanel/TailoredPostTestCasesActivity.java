/*
 * Shows a list of tailored-post test cases. onCreate binds the views and starts
 * TailoredPostTestingTask with the progress loader visible. On success, showTestCases hides the
 * loader and adds one tappable title row plus a 1dp separator per record to parentContainer.
 * Tapping a row opens TailoredPostsPreviewActivity for that record's tailored post. On failure, a
 * toast shows the error message and the loader is hidden, leaving the list empty.
 */
package com.synora.android.v2.settings.AdminPanel;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.publish.tailoredPosts.view.TailoredPostsPreviewActivity;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.v2.prescriptionsActivity.model.contentRecoV2.PrescriptionContentRecoV2;
import com.synora.android.v2.settings.AdminPanel.task.TailoredPostTestingTask;

import java.util.ArrayList;
import java.util.HashMap;

public class TailoredPostTestCasesActivity extends BaseActivity<TailoredPostTestCasesPresenter> {

  @BindView(R.id.toolbar)
  public Toolbar toolbar;

  @BindView(R.id.parent_container)
  public LinearLayout parentContainer;

  @BindView(R.id.progress_loader)
  public CFProgressLoader progressLoader;

  /**
   * Computed once when the activity object is constructed, and used as the separator height.
   */
  public int _1dp = DeviceUtil.convertDpToPixel(1);

  @Override public TailoredPostTestCasesPresenter createPresenter(Bundle savedInstanceState) {
    return new TailoredPostTestCasesPresenter();
  }

  @Override public int getLayoutResourceId() {
    return R.layout.activity_tailored_post_test_cases;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    getTestCases();
    initToolbar();
  }

  public final void initToolbar() {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    toolbar.setNavigationOnClickListener(v -> finish());
  }

  public void getTestCases() {
    // Hidden again by both outcomes: by showTestCases on success, or directly in the error
    // callback.
    progressLoader.setVisibility(View.VISIBLE);
    new TailoredPostTestingTask(response -> {
      showTestCases(response);
    }, (errorcode, errorModel) -> {
      Toast.makeText(this, errorModel.getMessage(), Toast.LENGTH_SHORT).show();
      progressLoader.setVisibility(View.GONE);
    }).execute();
  }

  public final void showTestCases(PrescriptionContentRecoV2 response) {
    progressLoader.setVisibility(View.GONE);
    int _24dp = DeviceUtil.convertDpToPixel(24);
    // Rows are appended and never cleared, so each call adds to whatever parentContainer already
    // holds.
    for (PrescriptionContentRecoV2.Record testCase : response.getRecords()) {
      TextView textView = new TextView(this);
      textView.setText(testCase.getUrlDetails().getTitle());
      textView.setPadding(_24dp, _24dp, _24dp, _24dp);
      textView.setOnClickListener(v -> onItemClicked(testCase));
      textView.setTextColor(Color.BLACK);
      textView.setTypeface(null, Typeface.BOLD);
      // The single-argument setTextSize uses scaled pixels, so this is 14sp.
      textView.setTextSize(14);
      TypedValue typedValue = new TypedValue();
      // Resolving selectableItemBackground from the theme gives each row the platform's touch
      // feedback.
      getTheme()
          .resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
      textView.setBackgroundResource(typedValue.resourceId);
      parentContainer.addView(textView);
      // 1dp separator line below each test case.
      View view = new View(this);
      ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, _1dp);
      view.setBackgroundColor(ContextCompat.getColor(this, R.color.v2_color_separator_line));
      parentContainer.addView(view, params);
    }
  }

  public final void onItemClicked(PrescriptionContentRecoV2.Record item) {
    // Only the record's tailored post comes from the item; the list and map are new and empty, and
    // the last argument is 0.
    startActivity(TailoredPostsPreviewActivity.getCallingIntentForContentReco(this, item.getPublishData()
        .getTailoredPost(), new ArrayList<>(), new HashMap<>(), 0));
  }
}
