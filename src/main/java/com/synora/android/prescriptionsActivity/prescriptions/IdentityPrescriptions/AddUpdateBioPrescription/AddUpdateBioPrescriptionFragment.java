/*
 * Shows one prescription step where the user edits a profile bio of up to 160 characters and
 * submits it. onCreateView inflates and binds the layout and installs listeners; onDownloaded
 * later fills the field from the downloaded PrescriptionIdentity, or calls doneOrSkipPresc at once
 * when there is no profile. While the user types, a TextWatcher keeps the remaining-character
 * counter, the over-limit highlight and the FAB tint current. A FAB click sends the bio through
 * AddUpdateIdentityTask only when it differs from the stored one, and success marks the step done.
 * performSkipOrDone is guarded by a flag and hands off to the base class after a short delay.
 */
package com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddUpdateBioPrescription;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

public class AddUpdateBioPrescriptionFragment extends BasePrescriptionFragment {
    @Bind(R.id.mainContent)
    protected CoordinatorLayout mainContent;
    @Bind(R.id.cfProgressLoader)
    protected CFProgressLoader cfProgressLoader;
    @Bind(R.id.mOlder_progress)
    protected LinearLayout mOlder_progress;
    @Bind(R.id.mProgress)
    protected RelativeLayout mProgress;
    @Bind(R.id.mBioEdittext)
    protected AppCompatEditText mBioEdittext;
    @Bind(R.id.mBioDoneFAB)
    protected FloatingActionButton mBioDoneFAB;
    @Bind(R.id.mBioContainer)
    protected RelativeLayout mBioContainer;
    @Bind(R.id.mInfoTextview)
    protected TextView mInfoTextview;
    @Bind(R.id.mBioCounTextview)
    protected TextView mBioCounTextview;
    /**
     * The limit is only signalled, not enforced: a 150-character bio shows "10", while a
     * 170-character one keeps all its text, shows "-10" in red and highlights the last 10
     * characters.
     */
    private final int  CHARACTER_LIMIT = 160;
    /**
     * Stays null until onDownloaded runs, so until then FAB clicks do nothing and the watcher
     * skips its grey-tint check.
     */
    private PrescriptionIdentity prescriptionIdentity = null;
    /**
     * Nothing in this class resets it, so performSkipOrDone acts at most once per instance.
     */
    boolean SkipOrDonePerformed;
    PrescriptionBase.Status status;
    @Override
    public LinearLayout getFiltersLayoutContainer() {
        return null;
    }


    public AddUpdateBioPrescriptionFragment() {
        SkipOrDonePerformed=false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated against the container for its layout params but not attached; the
        // framework attaches the returned root.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.add_update_prescription_fragment, container, false);
        initializeLayout(root);
        // The bound fields are null until this call, so the tinting and setListeners below must
        // come after it.
        ButterKnife.bind(this, root);

        if (getActivity() != null) {
            // Recolours the edit text's background (its underline) with the primary colour;
            // skipped when the fragment has no activity.
            mBioEdittext.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.primaryColor), PorterDuff.Mode.SRC_IN);
        }
        status=PrescriptionBase.Status.skipped;
        setListeners();
        return root;
    }

    private void setListeners() {
        mBioDoneFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click is ignored until data has downloaded, and also when the text still
                // equals the stored bio, so unchanged text is never sent.
                if(prescriptionIdentity!=null && !mBioEdittext.getText().toString().equals(prescriptionIdentity.getProfile().getBio())) {
                    bioDoneClicked();

                }

            }
        });
        mBioEdittext.addTextChangedListener(new TextWatcher() {
            // Holds the text as it was before each edit so afterTextChanged can detect a real
            // change. This also stops recursion: setText inside afterTextChanged fires the watcher
            // again with identical content, and that nested pass does nothing.
            String text="";
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                text=mBioEdittext.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!text.equals(mBioEdittext.getText().toString())) {
                    // Emptying the field hides the FAB and the counter and shows the info text
                    // instead.
                    if (StringUtil.isEmpty(mBioEdittext.getText().toString())) {
                        showBioEmptyState(true);
                    } else if (!StringUtil.isEmpty(mBioEdittext.getText().toString())) {
                        showBioEmptyState(false);
                        int lenght = mBioEdittext.getText().toString().length();
                        // Example: 170 characters gives a background span over positions 160 to
                        // 170, a red counter reading "-10", and the cursor moved to the end.
                        if (lenght > CHARACTER_LIMIT) {
                            mBioEdittext.setSelection(CHARACTER_LIMIT, lenght);
                            Spannable wordtoSpan = new SpannableString(mBioEdittext.getText().toString());
                            wordtoSpan.setSpan(new BackgroundColorSpan(ContextCompat.getColor(prescriptionsActivity, R.color.kincada)), CHARACTER_LIMIT, lenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Replacing the text is what makes the span visible; it also resets
                            // the cursor, which is why the selection is set again right after.
                            mBioEdittext.setText(wordtoSpan);
                            mBioEdittext.setSelection(wordtoSpan.length());
                            if (getActivity() != null) {
                                mBioCounTextview.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_blood));
                            }
                            mBioCounTextview.setText(String.valueOf(CHARACTER_LIMIT - lenght));
                        } else {
                            if (getActivity() != null) {
                                mBioCounTextview.setTextColor(ContextCompat.getColor(getActivity(), R.color.badgevote));
                            }
                            mBioCounTextview.setText(String.valueOf(CHARACTER_LIMIT - lenght));
                        }
                        // Any non-empty change tints the FAB blue; the check below turns it back
                        // to grey when the text matches the stored bio again.
                        mBioDoneFAB.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.blue)));
                    }
                    if(!StringUtil.isEmpty(mBioEdittext.getText().toString()) && prescriptionIdentity!=null && mBioEdittext.getText().toString().equals(prescriptionIdentity.getProfile().getBio()))
                    {
                        mBioDoneFAB.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.grey)));

                    }
                }

            }
        });
    }

    @Override
    protected void initEmptyState() {
        // When the step has nothing left to show, only the completion message is displayed.
        emptyStateIcon.setVisibility(View.GONE);
        emptyStateBtn.setVisibility(View.GONE);
        emptystateMessageTxtview.setText(R.string.presc_complete);
    }

    @Override
    public void onDownloaded(PrescriptionBase prescription) {
        // The UI is populated only while isUILoaded() reports false; later downloads do not
        // overwrite what the user has typed.
        if (!isUILoaded()) {
            super.onDownloaded(prescription);
            hideProgress();

            // The cast assumes every prescription delivered to this fragment is a
            // PrescriptionIdentity.
            prescriptionIdentity = (PrescriptionIdentity) prescription;
            if (prescriptionIdentity.getProfile() != null) {

                mBioContainer.setVisibility(View.VISIBLE);

                if (StringUtil.isEmpty(prescriptionIdentity.getProfile().getBio())) {
                    showBioEmptyState(true);
                } else {
                    mBioEdittext.setText(prescriptionIdentity.getProfile().getBio());
                    mBioEdittext.setSelection(prescriptionIdentity.getProfile().getBio().length());
                    mBioCounTextview.setText(String.valueOf(CHARACTER_LIMIT - prescriptionIdentity.getProfile().getBio().length()));

                    // Grey marks the FAB as inactive, because the text equals the stored bio and a
                    // click would be ignored.
                    mBioDoneFAB.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.grey)));

                }

                // Focus and the soft keyboard are requested 500 ms later on this thread's looper;
                // isAdded is checked because the fragment may be detached by then.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            if (mBioEdittext.requestFocus()) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(mBioEdittext, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    }
                };
                handler.postDelayed(runnable, 500);

                // Without server-supplied action URLs, the main action falls back to the identity
                // profile endpoint; bioDoneClicked reads getMainAction and needs it to be set.
                ActionUrls actionUrls = prescriptionBase.getActionUrls();
                if (actionUrls == null) {
                    actionUrls = new ActionUrls();
                    actionUrls.setMainAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/profile/me");
                    prescriptionBase.setActionUrls(actionUrls);
                }
            } else {
                // Without a profile there is no bio to edit, so the step is closed through
                // doneOrSkipPresc without showing the bio container.
                doneOrSkipPresc();

            }
        }
    }

    private void bioDoneClicked() {
        // Sends only non-empty text and only after the UI is loaded; non-empty text before loading
        // is ignored without any message.
        if (mBioEdittext.getText().length() > 0 && isUILoaded()) {

            if(prescriptionsActivity!=null && prescriptionsActivity.getCurrentFocus()!=null){
                InputMethodManager inputMethodManager = (InputMethodManager) prescriptionsActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(prescriptionsActivity.getCurrentFocus().getWindowToken(), 0);
            }
            showProgress();
            // The update is sent under the field name "bio" with the current text, using the auth
            // uid and the main action URL of prescriptionBase.
            new AddUpdateIdentityTask(new VolleyOnSuccessListener<String>() {
                @Override
                public void onSuccessfulResponse(String response) {
                    // Skips the UI updates if the fragment was detached while the request ran.
                    if (isAdded()) {
                        hideProgress();
                        changeSkipToDone();
                        doneOrSkipPresc();
                    }
                }
            }, new VolleyOnErrorListener() {
                @Override
                public void onErrorResponse(int httpStatusCode, ErrorVo errorResponse) {
                    // Progress is hidden before the isAdded check here, unlike the success path.
                    hideProgress();
                    if (isAdded()) {
                        // Shows the server's message when one is present, otherwise a generic
                        // network error; both snackbars offer a retry that calls this method
                        // again.
                        if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage()))
                            Snackbar.make(mainContent, errorResponse.getMessage(), Snackbar.LENGTH_LONG).setAction(getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bioDoneClicked();
                                }
                            }).show();
                        else
                            Snackbar.make(mainContent, getString(R.string.server_netwrk_error), Snackbar.LENGTH_LONG).setAction(getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bioDoneClicked();
                                }
                            }).show();
                    }
                }
            }, prescriptionBase.getAuthUid(), prescriptionBase.getActionUrls().getMainAction(), (Synora) getActivity().getApplication(), getActivity(), "bio", mBioEdittext.getText().toString(), getPrescriptionName()).execute();

        } else if (mBioEdittext.getText().length() == 0) {
            // Empty text gets a message instead of a request.
            Snackbar.make(mainContent, getString(R.string.cannot_be_empty), Snackbar.LENGTH_LONG).show();
        }
    }


    /**
     * true shows the info text and hides the FAB and counter; false does the reverse.
     */
    private void showBioEmptyState(boolean value) {
        if (value) {
            mBioDoneFAB.setVisibility(View.GONE);
            mInfoTextview.setVisibility(View.VISIBLE);
            mBioCounTextview.setVisibility(View.GONE);
        } else {
            mBioDoneFAB.setVisibility(View.VISIBLE);
            mBioCounTextview.setVisibility(View.VISIBLE);
            mInfoTextview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadError(ErrorVo errorVo) {
        // Hides this fragment's own progress overlay before the base class handles the error.
        mProgress.setVisibility(View.GONE);
        super.onDownloadError(errorVo);
    }

    @Override
    public void performSkipOrDone() {
        // With no activity the flag stays false, so a later call can still proceed.
        if (!SkipOrDonePerformed && getActivity() != null) {
            SkipOrDonePerformed = true;
            if(prescriptionsActivity.getCurrentFocus()!=null)
            {
                InputMethodManager inputMethodManager = (InputMethodManager) prescriptionsActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(prescriptionsActivity.getCurrentFocus().getWindowToken(), 0);
            }
            // The base skip/done runs 150 ms after the keyboard is hidden and not immediately.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    AddUpdateBioPrescriptionFragment.super.performSkipOrDone();
                }
            };
            handler.postDelayed(runnable,150);


        }
    }

    private void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    private void showProgress() {

            mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void reloadPrescription() {
        // Shows progress before the base reload starts; onDownloaded or onDownloadError hides it
        // again.
        showProgress();
        super.reloadPrescription();
    }
}
