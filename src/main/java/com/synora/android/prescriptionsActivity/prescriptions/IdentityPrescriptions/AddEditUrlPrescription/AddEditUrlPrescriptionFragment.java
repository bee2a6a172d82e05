/*
 * Lets the user view, edit and submit the URL on an identity prescription's profile. Once the
 * prescription downloads, the field is filled with the saved URL; if there is no profile, the
 * screen moves straight on through doneOrSkipPresc. A text watcher switches the field between its
 * empty, edited and unchanged looks. The done button submits only text that differs from the saved
 * URL and matches Patterns.WEB_URL, sending it with AddUpdateIdentityTask to the prescription's
 * main action URL. performSkipOrDone hides the keyboard and delays the base step by 150 ms, and a
 * flag keeps it to one run.
 */
package com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddEditUrlPrescription;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.ActionUrls;
import com.synora.android.models.prescriptions.Identity.PrescriptionIdentity;
import com.synora.android.network.UrlPaths;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddUpdateIdentityTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.CFProgressLoader;

public class AddEditUrlPrescriptionFragment extends BasePrescriptionFragment {

    @Bind(R.id.main_content)
    protected CoordinatorLayout mainContent;

    @Bind(R.id.loader)
    protected CFProgressLoader cfProgressLoader;

    @Bind(R.id.older_progress)
    protected LinearLayout mOlder_progress;

    @Bind(R.id.progress)
    protected RelativeLayout mProgress;

    @Bind(R.id.url_edittext)
    protected AppCompatEditText mURLEdittext;

    @Bind(R.id.url_done_fab)
    protected FloatingActionButton mURLDoneFAB;

    @Bind(R.id.url_container)
    protected RelativeLayout mURLContainer;

    @Bind(R.id.info_textview)
    protected TextView mInfoTextview;

    @Bind(R.id.url_state_imageview)
    protected ImageView mUrlStateImageview;

    @Bind(R.id.reset_url_btn)
    protected ImageView mResetURLBtn;

    @Bind(R.id.wrong_url_exclamation)
    protected TextView mWrongUrlExclamation;

    /**
     * Reset to skipped every time the view is created.
     */
    PrescriptionBase.Status status;

    /**
     * Stays null until onDownloaded casts the downloaded prescription. Both listeners check it
     * before comparing the text with the saved URL.
     */
    private PrescriptionIdentity prescriptionIdentity = null;
    /**
     * Once true, performSkipOrDone does nothing, so the delayed base call is posted at most once
     * per instance.
     */
    boolean SkipOrDonePerformed = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The layout is inflated without attaching it to container, leaving the parent to add the
        // returned root.
        View root = layoutInflater.inflate(R.layout.fragment_prescription_edit_url_entry, container, false);
        initializeLayout(root);
        // Binding must come before the tint and setListeners below, because both dereference the
        // bound fields.
        ButterKnife.bind(this, root);

        // The getActivity check guards getContext, which has no context once the fragment is
        // detached.
        if (getActivity() != null)
            mURLEdittext.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        status = PrescriptionBase.Status.skipped;
        setListeners();

        return root;
    }

    private void setListeners() {

        // Until the prescription has downloaded, prescriptionIdentity is null and taps do nothing.
        mURLDoneFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only submit when the URL differs from the one already saved
                if (prescriptionIdentity != null && !mURLEdittext.getText().toString().equals(prescriptionIdentity.getProfile().getUrl())) {
                    urlDoneClicked();
                }
            }
        });

        mURLEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the exclamation set by showURLWrongState. Validation runs again
                // only when done is tapped.
                mWrongUrlExclamation.setVisibility(View.GONE);

                // Empty text hides the reset button and the FAB, shows the empty-URL message and
                // grey plus icon, and turns the underline orange. Non-empty text restores the
                // accent colours.
                if (mURLEdittext.getText().length() == 0) {
                    mResetURLBtn.setVisibility(View.GONE);
                    showURLEmptyState(true);
                    mUrlStateImageview.setImageDrawable(ContextCompat.getDrawable(prescriptionsActivity, R.drawable.ic_grey_plus));
                } else {
                    mResetURLBtn.setVisibility(View.VISIBLE);
                    showURLEmptyState(false);
                    mUrlStateImageview.setImageDrawable(ContextCompat.getDrawable(prescriptionsActivity, R.drawable.ic_circledone));
                    if (getActivity() != null)
                        mURLEdittext.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    mURLDoneFAB.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorAccent)));

                }

                // For example, with saved URL "a.com" and typed "a.com", the FAB is re-tinted
                // green over the accent set just above. Tapping it then submits nothing, because
                // the click listener sees equal strings.
                if (mURLEdittext.getText().length() != 0 && prescriptionIdentity != null) {
                    if (mURLEdittext.getText().toString().equals(prescriptionIdentity.getProfile().getUrl())) {
                        mURLDoneFAB.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.heroic_green_dark)));
                    }
                }
            }
        });

        mResetURLBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which runs its empty branch.
                mURLEdittext.setText("");
            }
        });
    }

    @Override
    public void onDownloaded(PrescriptionBase prescription) {
        // Work happens only while isUILoaded() is false; super.onDownloaded runs first inside that
        // guard.
        if (!isUILoaded()) {
            super.onDownloaded(prescription);
            hideProgress();
            prescriptionIdentity = (PrescriptionIdentity) prescription;
            // With no profile there is no URL to edit, so the screen advances at once.
            if (prescriptionIdentity.getProfile() == null) {
                doneOrSkipPresc();
            } else {
                mURLContainer.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(prescriptionIdentity.getProfile().getUrl())) {
                    // prescriptionIdentity is already assigned, so the watcher fired by setText
                    // treats the text as unchanged and leaves the FAB green. The cursor is then
                    // placed after the last character.
                    mURLEdittext.setText(prescriptionIdentity.getProfile().getUrl());
                    mURLEdittext.setSelection(prescriptionIdentity.getProfile().getUrl().length());
                    mURLDoneFAB.setVisibility(View.VISIBLE);
                    mURLDoneFAB.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.heroic_green_dark)));
                } else {
                    // With no saved URL, setText is not called, so the watcher does not run and
                    // the field starts empty with no FAB.
                    mURLDoneFAB.setVisibility(View.GONE);
                }

                // Show the keyboard on the URL field after a short delay
                final Handler h = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached within the 500 ms delay, and getActivity
                        // would then be null.
                        if(isAdded()) {
                            if (mURLEdittext.requestFocus()) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(mURLEdittext, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    }
                };
                h.postDelayed(runnable, 500);

                ActionUrls actionUrls = prescriptionBase.getActionUrls();
                // urlDoneClicked reads getActionUrls().getMainAction() without a null check, so a
                // default main action on the identity base URL is supplied when none was
                // downloaded.
                if(actionUrls == null){
                    ActionUrls newActionUrls = new ActionUrls();
                    newActionUrls.setMainAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/profile/me");
                    prescriptionBase.setActionUrls(newActionUrls);
                }
            }
        }
    }

    @Override
    protected void initEmptyState() {
        emptyStateIcon.setVisibility(View.GONE);
        emptyStateBtn.setVisibility(View.GONE);
        emptystateMessageTxtview.setText(R.string.oops_something_happened_message);
    }

    @Override
    public LinearLayout getFiltersLayoutContainer() {
        // This screen has no filters container.
        return null;
    }

    @Override
    public void reloadPrescription() {
        // The progress overlay is shown before the base reload and hidden again in onDownloaded or
        // onDownloadError.
        showProgress();
        super.reloadPrescription();
    }

    private void urlDoneClicked() {
        // Submission needs non-empty text and a loaded UI. Empty text falls to the else branch;
        // non-empty text before loading does nothing.
        if (mURLEdittext.getText().length() > 0 && isUILoaded()) {
            // The whole text must match, so text containing a space, such as "my site", shows the
            // wrong-URL state.
            if (!Patterns.WEB_URL.matcher(mURLEdittext.getText().toString()).matches()) {
                showURLWrongState();
            } else {
                // The keyboard is hidden through the focused view's window token, so this step is
                // skipped when nothing has focus.
                if(prescriptionsActivity != null && prescriptionsActivity.getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) prescriptionsActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(prescriptionsActivity.getCurrentFocus().getWindowToken(), 0);
                }
                showProgress();
                // The request carries the auth uid, the main action URL, the field key "url", the
                // typed text and the prescription name. execute() starts it.
                new AddUpdateIdentityTask(new VolleyOnSuccessListener<String>() {
                    @Override
                    public void onSuccessfulResponse(String response) {
                        // Progress is hidden and the prescription advanced only if the fragment is
                        // still attached when the response arrives.
                        if(isAdded()) {
                            hideProgress();
                            changeSkipToDone();
                            doneOrSkipPresc();
                        }
                    }
                }, new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int statusCode, ErrorVo errorResponse) {
                        // Progress is hidden before the attachment check. The server message is
                        // shown when present, otherwise a generic one. Retry calls urlDoneClicked
                        // again, which re-reads and re-validates the current text.
                        hideProgress();
                        if(isAdded()) {
                            if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                                Snackbar.make(mainContent, errorResponse.getMessage(), Snackbar.LENGTH_LONG)
                                        .setAction(getString(R.string.retry), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                urlDoneClicked();
                                            }
                                        }).show();
                            } else {
                                Snackbar.make(mainContent, getString(R.string.not_prodperly_message), Snackbar.LENGTH_LONG)
                                        .setAction(getString(R.string.retry), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                urlDoneClicked();
                                            }
                                        }).show();
                            }
                        }
                    }
                },prescriptionBase.getAuthUid(), prescriptionBase.getActionUrls().getMainAction(), (Synora) getActivity().getApplication(), getActivity(),
                        "url", mURLEdittext.getText().toString(), getPrescriptionName()).execute();
            }
        } else {
            if (mURLEdittext.getText().length() == 0) {
                showURLEmptyState(true);
            }
        }
    }

    /**
     * true hides the FAB, shows empty_url_error and turns the underline orange; false shows the
     * FAB, hides the message and restores the accent colour.
     */
    private void showURLEmptyState(boolean value) {
        if (value) {
            mURLDoneFAB.setVisibility(View.GONE);
            mInfoTextview.setVisibility(View.VISIBLE);
            mInfoTextview.setText(getString(R.string.empty_url_error));
            if (getActivity() != null)
                mURLEdittext.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.heroic_orange), PorterDuff.Mode.SRC_IN);
        } else {
            mURLDoneFAB.setVisibility(View.VISIBLE);
            mInfoTextview.setVisibility(View.GONE);
            if (getActivity() != null)
                mURLEdittext.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The FAB stays visible and the reset button is hidden. The next edit hides the exclamation
     * and, if the text is non-empty, the message as well.
     */
    private void showURLWrongState() {
        mInfoTextview.setVisibility(View.VISIBLE);
        mInfoTextview.setText(R.string.url_not_valid_error);
        mWrongUrlExclamation.setVisibility(View.VISIBLE);
        mResetURLBtn.setVisibility(View.GONE);
        if (getActivity() != null)
            mURLEdittext.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.heroic_orange), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onDownloadError(ErrorVo errorVo) {
        // The progress overlay is hidden directly before the base class handles the error.
        mProgress.setVisibility(View.GONE);
        super.onDownloadError(errorVo);
    }

    @Override
    public void performSkipOrDone() {
        // If the fragment is detached, nothing happens and the flag stays false, so a later call
        // can still proceed. The flag is set before posting, so calls within the 150 ms wait are
        // ignored.
        if(!SkipOrDonePerformed && getActivity() != null) {
            SkipOrDonePerformed = true;
            if(prescriptionsActivity.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) prescriptionsActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(prescriptionsActivity.getCurrentFocus().getWindowToken(), 0);
            }

            // Give the keyboard time to hide before moving on
            Handler h = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The qualified super call reaches the base implementation from inside the
                    // anonymous Runnable.
                    AddEditUrlPrescriptionFragment.super.performSkipOrDone();
                }
            };
            h.postDelayed(runnable, 150);
        }
    }
    private void hideProgress() {
        // Only the mProgress overlay is toggled by this helper and showProgress.
        mProgress.setVisibility(View.GONE);
    }

    private void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }
}
