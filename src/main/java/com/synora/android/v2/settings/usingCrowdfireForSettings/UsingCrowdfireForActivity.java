/*
 * Screen where the user picks one marketing profile type, enters a brand name for the brand type,
 * and saves the choice. On creation it binds views, sets up the toolbar and fetches the available
 * types. Each type becomes a radio button, pre-checked if it matches the stored profile, and a
 * brand type also gets a hidden text field beneath it. Checking a button shows or hides that field
 * and reveals the done button. Saving sends the checked type through UpdateMarketingProfileTask
 * and closes the screen on success; both network failures offer a retry in a snackbar.
 */
package com.synora.android.v2.settings.usingCrowdfireForSettings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.task.UpdateMarketingProfileTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.vo.auth.UserMarketingProfile;

import java.util.List;

public class UsingCrowdfireForActivity extends BaseActivity<UsingCrowdfireForPresenter> {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.done_fab)
    public FloatingActionButton doneBtn;

    @BindView(R.id.progressbar)
    public ProgressBar progressbar;

    @BindView(R.id.parent_container)
    public CoordinatorLayout parentContainer;

    @BindView(R.id.radio_group)
    public RadioGroup radioGroup;

    /**
     * This field is created only when the fetched list contains a type with id "brand", and stays
     * null otherwise. That is why the non-brand branch of onRadioButtonClicked checks it.
     */
    public TextInputLayout brandEditTexInputLayout;

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, UsingCrowdfireForActivity.class);
    }

    @Override
    public UsingCrowdfireForPresenter createPresenter(Bundle savedState) {
        return new UsingCrowdfireForPresenter();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_using_crowdfire_for;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before initToolbar() and the fetch, because both use the bound
        // toolbar, progress bar and radio group.
        ButterKnife.bind(this);
        initToolbar();
        getMarketingProfileTypes();
    }

    public final void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    public final void getMarketingProfileTypes() {
        showProgressBar();

        // The error lambda drops the status code; only the ErrorVo is used to build the message.
        new GetMarketingProfileTypesTask(
                this::handleGetMarketProfileTypesSuccess,
                (code, error) -> handleGetMarketingProfileTypesError(error))
                .execute();
    }

    public final void handleGetMarketProfileTypesSuccess(List<UserMarketingProfile.Type> result) {
        hideProgressBar();
        // A null list, which the task delivers when the response lacks a types array, leaves the
        // group empty with the spinner hidden and no message shown.
        if (result != null) {
            initRadioButtonsGroup(result);
        }
    }

    public final void initRadioButtonsGroup(List<UserMarketingProfile.Type> profileTypes) {
        for (UserMarketingProfile.Type profileType : profileTypes) {
            // With attachToRoot true, inflate() returns the radio group itself, not the new row.
            // The last touchable view of the group is therefore taken to be the button just
            // appended.
            View buttonLayout = getLayoutInflater().inflate(R.layout.using_crowdfire_for_radio_btn, radioGroup, true);
            RadioButton radioButton = (RadioButton) buttonLayout.getTouchables().get(buttonLayout.getTouchables().size() - 1);
            radioButton.setText(profileType.getLabel());
            radioButton.setTag(profileType);
            radioButton.setOnCheckedChangeListener(this::onRadioButtonClicked);

            // Ids are compared ignoring case, so "Brand" and "BRAND" also get the text field. The
            // same comparison is used on click and on save.
            if (profileType.getId().equalsIgnoreCase("brand")) {
                brandEditTexInputLayout = getBrandEditText();
                // Setting brand name if exists
                if (UserProfileManager.getInstance().getUserDetailVo().getMarketingProfile().hasBrand()) {
                    brandEditTexInputLayout.getEditText().setText(UserProfileManager.getInstance().getUserDetailVo().getMarketingProfile().getBrandName());
                } else {
                    brandEditTexInputLayout.getEditText().setText("");
                }
                // Moving cursor at the end
                brandEditTexInputLayout.getEditText().setSelection(brandEditTexInputLayout.getEditText().getText().length());
                // The field is added right after the brand button so it sits below it in the
                // group. It starts GONE until that button is checked.
                radioGroup.addView(brandEditTexInputLayout);
            }

            // The listener is already attached, so checking here fires onRadioButtonClicked. A
            // stored brand type therefore makes its field visible and focused, and shows the done
            // button, as soon as the list loads.
            if (UserProfileManager.getInstance().getUserDetailVo().getMarketingProfile().hasType() &&
                    UserProfileManager.getInstance().getUserDetailVo().getMarketingProfile().getType().getId().equalsIgnoreCase(profileType.getId())) {
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * Called on both checked and unchecked changes. Only a checked change alters the brand field's
     * visibility, while the done button is shown either way.
     */
    public final void onRadioButtonClicked(CompoundButton radioButton, boolean checked) {
        if (checked) {
            if (((UserMarketingProfile.Type) radioButton.getTag()).getId().equalsIgnoreCase("brand")) {
                brandEditTexInputLayout.setVisibility(View.VISIBLE);
                brandEditTexInputLayout.getEditText().requestFocus();
            } else {
                if (brandEditTexInputLayout != null) {
                    brandEditTexInputLayout.setVisibility(View.GONE);
                }
            }
        }

        doneBtn.setVisibility(View.VISIBLE); // Show done button on any click
    }



    /**
     * Builds the brand-name field in code: a TextInputLayout holding a single-line,
     * word-capitalised EditText, padded 44dp on the left. It starts hidden, and its floating hint
     * is turned off so the hint shows inside the box.
     */
    public final TextInputLayout getBrandEditText() {
        // Created EditText for Brand Name
        TextInputLayout textInputLayout = new TextInputLayout(this);
        LinearLayout.LayoutParams parentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textInputLayout.setPadding(DeviceUtil.convertDpToPixel(44), 0, DeviceUtil.convertDpToPixel(16), DeviceUtil.convertDpToPixel(12));
        textInputLayout.setLayoutParams(parentLayoutParam);
        EditText editText = new EditText(this);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.setMaxLines(1);
        editText.setTextColor(Color.BLACK);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editText.setHintTextColor(ContextCompat.getColor(this, R.color.prescription_edit_text_hint_color));
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP keeps one Enter press from submitting twice, once for
                // key-down and once for key-up. Returning true consumes the key so the EditText
                // does not also handle it.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    updateMarketingProfileType();
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This uses the field rather than the local layout. By the time the user types,
                // getBrandEditText() has returned and brandEditTexInputLayout points at this same
                // layout.
                if (s.length() == 0) {
                    brandEditTexInputLayout.setErrorEnabled(true);
                    brandEditTexInputLayout.setError(getString(R.string.settings_please_enter_brand_name));
                }else{
                    brandEditTexInputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        textInputLayout.addView(editText);
        textInputLayout.setVisibility(View.GONE);
        textInputLayout.setHintEnabled(false);
        textInputLayout.setHintAnimationEnabled(false);
        editText.setHint(R.string.edit_brand_hint);
        return textInputLayout;
    }


    public final void handleGetMarketingProfileTypesError(ErrorVo errorVo) {
        hideProgressBar();
        ErrorHandler.handleErrorState(this, errorVo, null, null, null, getClass().getSimpleName());

        String fallbackErrorMessage = getString(R.string.v2_something_went_wrong);
        String message = !StringUtil.isEmpty(errorVo.getMessage()) ? errorVo.getMessage() : fallbackErrorMessage;
        Snackbar.make(parentContainer, message, Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.v2_RETRY), v -> getMarketingProfileTypes())
                .setActionTextColor(ContextCompat.getColor(this, R.color.v2_grey200))
                .show();
    }

    @OnClick(R.id.done_fab)
    public void updateMarketingProfileType() {
        UserMarketingProfile.Type selectedProfileType = getSelectedMarketingProfileType();
        // A brand selection with an empty name returns without sending any request.
        if (selectedProfileType.getId().equalsIgnoreCase("brand") && brandEditTexInputLayout.getEditText().getText().length() == 0) {
            return;
        }

        if (selectedProfileType.getId().equalsIgnoreCase("brand")) {
            updateMarketingProfile(UserMarketingProfile.newInstanceWithTypeAndBrand(selectedProfileType, brandEditTexInputLayout.getEditText().getText().toString()));
        } else {
            updateMarketingProfile(UserMarketingProfile.newInstanceWithType(selectedProfileType));
        }
    }

    /**
     * Scans the group's direct children, skipping views that are not buttons, such as the brand
     * field. Returns the tag of the first checked button, or null if none is checked.
     */
    public final UserMarketingProfile.Type getSelectedMarketingProfileType() {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if ((radioGroup.getChildAt(i) instanceof RadioButton)) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                if (radioButton.isChecked()) {
                    return (UserMarketingProfile.Type) radioButton.getTag();
                }
            }
        }

        return null;
    }

    public final void updateMarketingProfile(UserMarketingProfile profile) {
        showProgressBar();

        new UpdateMarketingProfileTask(
                profile,
                result -> handleUpdateMarketingProfileSuccess(),
                (code, error) -> handleUpdateMarketingProfileFailure(code, error)).execute();
    }

    public final void handleUpdateMarketingProfileSuccess() {
        hideProgressBar();
        finish();
    }

    public final void handleUpdateMarketingProfileFailure(int code, ErrorVo errorVo) {
        hideProgressBar();
        String fallbackErrorMessage = getString(R.string.v2_something_went_wrong);
        String message = !StringUtil.isEmpty(errorVo.getMessage()) ? errorVo.getMessage() : fallbackErrorMessage;
        Snackbar.make(parentContainer, message, Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.v2_RETRY), v -> updateMarketingProfileType())
                .setActionTextColor(ContextCompat.getColor(this, R.color.v2_grey200))
                .show();
    }


    public final void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
    }

    public final void hideProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so showing and hiding it
        // does not shift other views.
        progressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish(); it replaces the default transition with the start_in and
        // end_out animations for the closing screen.
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }
}
