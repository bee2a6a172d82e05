/*
 * Settings screen where the user picks what they use the app for, from marketing profile types
 * loaded from the server. onCreate binds the views, sets up the toolbar and starts the types
 * request. On success, one radio button is inflated per type and the saved type is pre-checked;
 * the "brand" type also gets a brand-name field. Pressing done, or Enter in the brand field, reads
 * the checked button's tag and sends an update. Success closes the screen, and each failure shows
 * a snackbar with a retry.
 */
package com.synora.android.settings.usingCrowdfireForSettings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.app.UserProfileManager;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.UserMarketingProfile;
import com.synora.android.task.UpdateMarketingProfileTask;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.widget.BaseActivity;

import java.util.List;

public class UsingCrowdfireForActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.done_btn)
    protected FloatingActionButton doneBtn;
    @Bind(R.id.progressbar)
    protected ProgressBar progressbar;
    @Bind(R.id.parent_container)
    protected CoordinatorLayout parentContainer;
    @Bind(R.id.radio_group)
    protected RadioGroup radioGroup;

    /**
     * Created only when a "brand" type is in the list, so it stays null otherwise; the non-brand
     * branch of onRadioButtonClicked checks for that null.
     */
    protected TextInputLayout brandEditTexInputLayout;

    public static Intent getCallingIntent(final Context context) {
        return new Intent(context, UsingCrowdfireForActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_crowdfire_for);
        // Must follow setContentView, because the view lookups search the layout that was just
        // set.
        ButterKnife.bind(this);
        initToolbar();
        // Runs last, so radioGroup, progressbar and parentContainer are already bound when the
        // callbacks use them.
        getMarketingProfileTypes();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow just finishes, which also plays the slide-down exit from finish below.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Api call to Get Marketing profile types used in Crowdfire Settings page to display options
     */
    private void getMarketingProfileTypes() {
        // The progress bar is hidden again by either the success handler or the error handler.
        showProgressBar();
        // The raw listener types deliver Object, so the response is cast back to the list type
        // that the task produces.
        new GetMarketingProfileTypesTask(new VolleyOnSuccessListener() {
            @Override
            public void onSuccessfulResponse(Object response) {
                List<UserMarketingProfile.Type> marketingProfileTypes = (List<UserMarketingProfile.Type>) response;
                handleGetMarketProfileTypesSuccess(marketingProfileTypes);
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                handleGetMarketingProfileTypesError(errorVo);
            }
        }).execute();
    }

    /**
     * Handles the success response from get marketing profile type task
     * Shows up the radio buttons for all the types
     *
     * @param marketingProfileTypes marketingProfileTypes
     */
    private void handleGetMarketProfileTypesSuccess(List<UserMarketingProfile.Type> marketingProfileTypes) {
        hideProgressBar();
        // A null list, which comes from a response without a parsable "types" array, leaves the
        // group empty and shows no error.
        if (marketingProfileTypes != null) {
            initRadioButtonsGroup(marketingProfileTypes);
        }
    }

    /**
     * Inits the radio button for all marketing types
     * Checks the radio button that is already selected
     *
     * @param marketingProfileTypes marketingProfileTypes
     */
    private void initRadioButtonsGroup(List<UserMarketingProfile.Type> marketingProfileTypes) {
        for (UserMarketingProfile.Type marketingProfileType : marketingProfileTypes) {
            // With attachToRoot true, inflate returns the root it was given, here radioGroup
            // itself, not the new row.
            View view = getLayoutInflater().inflate(R.layout.crowdfire_using_for_row, radioGroup, true);
            // Because view is the whole group and the new row was just appended, the last
            // touchable in the group is that row's radio button.
            RadioButton radioBtn = (RadioButton) view.getTouchables().get(view.getTouchables().size() - 1);
            radioBtn.setText(marketingProfileType.getLabel());
            // The tag carries the Type, so later code reads the type from the checked button
            // instead of tracking indexes.
            radioBtn.setTag(marketingProfileType);
            radioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    UsingCrowdfireForActivity.this.onRadioButtonClicked(compoundButton, b);
                }
            });

            // Ids are compared ignoring case, so "Brand" or "BRAND" also gets the brand field.
            if (marketingProfileType.getId().equalsIgnoreCase("brand")) {
                brandEditTexInputLayout = getBrandEditText();
                // Prefills the saved brand name if the profile has one, and an empty string
                // otherwise.
                if (UserProfileManager.getInstance().getUserDetailVo().getMarketingProfile().hasBrand()) {
                    brandEditTexInputLayout.getEditText().setText(UserProfileManager.getInstance().getUserDetailVo().getMarketingProfile().getBrandName());
                } else {
                    brandEditTexInputLayout.getEditText().setText("");
                }
                // Moves the cursor to the end of any prefilled text.
                brandEditTexInputLayout.getEditText().setSelection(brandEditTexInputLayout.getEditText().getText().length());
                // Added right after the brand row, so the field sits under that option; it starts
                // hidden, as set in getBrandEditText.
                radioGroup.addView(brandEditTexInputLayout);
            }

            // Runs after the listener is attached, so checking the saved type triggers
            // onRadioButtonClicked, which shows the brand field if needed and makes the done
            // button visible.
            if (UserProfileManager.getInstance().getUserDetailVo().getMarketingProfile().hasType()
                    && UserProfileManager.getInstance().getUserDetailVo().getMarketingProfile().getType().getId().equalsIgnoreCase(marketingProfileType.getId())) {
                //Select the radio button as per the current user choice
                radioBtn.setChecked(true);
            }
        }
    }

    /**
     * Fires both for the button being checked and for the one being unchecked. Only the checked
     * one changes the brand field's visibility, but both make the done button visible.
     */
    private void onRadioButtonClicked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            UserMarketingProfile.Type type = (UserMarketingProfile.Type) compoundButton.getTag();
            if (type.getId().equalsIgnoreCase("brand")) {
                brandEditTexInputLayout.setVisibility(View.VISIBLE);
                brandEditTexInputLayout.getEditText().requestFocus();
            } else if (brandEditTexInputLayout != null) {
                brandEditTexInputLayout.setVisibility(View.GONE);
            }
        }
        doneBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Generate the text Input layout for entering Brand Name
     * Shown when user selects the Brand option
     *
     * @return TextInputLayout
     */
    private TextInputLayout getBrandEditText() {
        TextInputLayout brandLayout = new TextInputLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Padding is given in dp and converted to pixels with DeviceUtil, so the spacing is the
        // same across screen densities.
        brandLayout.setPadding(DeviceUtil.convertDpToPixel(44), 0, DeviceUtil.convertDpToPixel(16), DeviceUtil.convertDpToPixel(12));
        brandLayout.setLayoutParams(layoutParams);

        EditText brandEditText = new EditText(this);
        brandEditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        brandEditText.setMaxLines(1);
        brandEditText.setTextColor(Color.BLACK);
        brandEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        brandEditText.setHintTextColor(ContextCompat.getColor(UsingCrowdfireForActivity.this, R.color.light_grey_text));
        //Press Enter key to do save
        brandEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //Enter key Pressed
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    updateMarketingProfileType();
                    return true;
                }
                return false;
            }
        });

        brandEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the empty-name error as soon as the text is cleared, and removes it once
                // any character is typed. An empty name is also the case that
                // updateMarketingProfileType refuses to send.
                if (charSequence.length() == 0) {
                    // Uses the field rather than the local brandLayout. This works because the
                    // caller assigns the field before the prefill setText fires the first change.
                    brandEditTexInputLayout.setErrorEnabled(true);
                    brandEditTexInputLayout.setError(getString(R.string.crowdfire_using_for_brand_name_error_msg));
                } else {
                    brandEditTexInputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        brandLayout.addView(brandEditText);
        // Stays hidden until the brand option is checked.
        brandLayout.setVisibility(View.GONE);
        // With the layout's floating hint turned off, the hint set below is shown by the EditText
        // itself.
        brandLayout.setHintEnabled(false);
        brandLayout.setHintAnimationEnabled(false);
        brandEditText.setHint(R.string.crowdfire_setting_using_for_edit_text_hint);

        return brandLayout;
    }

    private void handleGetMarketingProfileTypesError(ErrorVo errorVo) {
        hideProgressBar();
        // The shared error handler runs first; the snackbar below is shown in every case.
        ErrorHandler.handleErrorState(UsingCrowdfireForActivity.this, errorVo, null, null, null, getClass().getSimpleName());
        // Falls back to the generic message when the server message is empty.
        String message = getString(R.string.error_generic);
        if (!StringUtil.isEmpty(errorVo.getMessage())) {
            message = errorVo.getMessage();
        }

        Snackbar.make(parentContainer, message, Snackbar.LENGTH_LONG).setAction(getString(R.string.snack_bar_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole fetch, including showing the progress bar again.
                getMarketingProfileTypes();
            }
        }).setActionTextColor(ContextCompat.getColor(this, R.color.red)).show();
    }

    @OnClick(R.id.done_btn)
    protected void updateMarketingProfileType() {
        // Reads the checked button on each call instead of storing the selection, so a snackbar
        // retry picks up any change made since the failure.
        UserMarketingProfile.Type selectedMarketingType = getSelectedMarketingProfileType();

        if (selectedMarketingType.getId().equalsIgnoreCase("brand")) {
            // For the brand type with an empty name, nothing is sent, and the text watcher's error
            // is the only feedback.
            if (brandEditTexInputLayout.getEditText().getText().length() != 0) {
                updateMarketingProfile(UserMarketingProfile.newInstanceWithTypeAndBrand(selectedMarketingType, brandEditTexInputLayout.getEditText().getText().toString()));
            }
        } else {
            updateMarketingProfile(UserMarketingProfile.newInstanceWithType(selectedMarketingType));
        }
    }

    private UserMarketingProfile.Type getSelectedMarketingProfileType() {
        // Children that are not RadioButtons, such as the brand field's layout, are skipped.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i) instanceof RadioButton) {
                RadioButton radioBtn = (RadioButton) radioGroup.getChildAt(i);
                if (radioBtn.isChecked()) {
                    return (UserMarketingProfile.Type) radioBtn.getTag();
                }
            }
        }
        // Null when no button in the group is checked.
        return null;
    }

    /**
     * Update Marketing profile
     * <p/>
     * Api call to update "Using Crowdfire for"
     *
     * @param marketingProfile marketingProfile
     */
    private void updateMarketingProfile(UserMarketingProfile marketingProfile) {
        showProgressBar();
        new UpdateMarketingProfileTask(marketingProfile, new VolleyOnSuccessListener() {
            @Override
            public void onSuccessfulResponse(Object response) {
                handleUpdateMarketingProfileSuccess();
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int StatusCode, ErrorVo errorVo) {
                handleUpdateMarketingProfileFailure(StatusCode, errorVo);
            }
        }).execute();
    }

    /**
     * If api call to update marketing profile is successful, close this activity
     */
    private void handleUpdateMarketingProfileSuccess() {
        hideProgressBar();
        // finish also plays the slide-down exit defined in the override below.
        finish();
    }

    /**
     * If api call to update marketing profile is failed,show the error msg, give retry option
     *
     * @param StatusCode statusCode
     * @param errorVo    errorVo
     */
    private void handleUpdateMarketingProfileFailure(int StatusCode, ErrorVo errorVo) {
        hideProgressBar();
        String message = getString(R.string.error_generic);
        // A non-empty server message replaces the generic one.
        if (!StringUtil.isEmpty(errorVo.getMessage())) {
            message = errorVo.getMessage();
        }

        Snackbar.make(parentContainer, message, Snackbar.LENGTH_LONG).setAction(getString(R.string.snack_bar_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry rebuilds the profile from the current selection and brand text, rather
                // than resending the request that failed.
                updateMarketingProfileType();
            }
        }).setActionTextColor(ContextCompat.getColor(this, R.color.red)).show();
    }

    /**
     * To show progressbar while we do a API call to fetch/update the marketing profile
     */
    private void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
    }


    /**
     * To hide progressbar when API call is over
     */
    private void hideProgressBar() {
        // INVISIBLE keeps the bar's space in the layout, unlike GONE, so nothing shifts when it
        // hides.
        progressbar.setVisibility(View.INVISIBLE);
    }


    /**
     * When Activity is closed, use the closing transition
     */
    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, which is when an exit animation override takes effect
        // for this closing.
        overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
    }
}
