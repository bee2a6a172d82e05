/*
 * Lets the user edit the location on their identity profile. Typing starts keyword searches whose
 * results fill a list, and picking a result calls setLocation. The done button sends the text as a
 * "location" field through AddUpdateIdentityTask. onDownloaded loads the prescription, fills the
 * field with the profile's current location, and sets a default action URL when none is present.
 * Successful saves call the base changeSkipToDone and doneOrSkipPresc. performSkipOrDone is
 * guarded so that its delayed base call runs at most once per fragment instance.
 */
package com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddEditLocationPrescription;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.synora.android.location.model.LocationSearchResult;
import com.synora.android.location.network.SearchLocationByKeywordTask;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.ActionUrls;
import com.synora.android.models.prescriptions.Identity.PrescriptionIdentity;
import com.synora.android.network.UrlPaths;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.prescriptionsActivity.prescriptions.IdentityPrescriptions.AddUpdateIdentityTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.CFProgressLoader;

public class AddEditLocationPrescriptionFragment extends BasePrescriptionFragment
{

    @Bind(R.id.main_content)
    protected CoordinatorLayout mMain_content;

    @Bind(R.id.progressLoader)
    protected CFProgressLoader mProgressLoader;

    @Bind(R.id.location_edittext)
    protected AppCompatEditText mLocationEdittext;

    @Bind(R.id.location_done_fab)
    protected FloatingActionButton mLocationDoneFAB;

    @Bind(R.id.location_container)
    protected RelativeLayout mLocationContainer;

    @Bind(R.id.info_textview)
    protected TextView mInfoTextview;

    @Bind(R.id.location_state_imageview)
    protected ImageView mLocationStateImageview;

    @Bind(R.id.reset_location_btn)
    protected ImageView mResetLocationBtn;

    @Bind(R.id.locaitions_recyclerview)
    protected RecyclerView mLocationsRecyclerView;

    /**
     * Stays null until onDownloaded casts the downloaded prescription. The done button and
     * setLocation compare the field against its profile location.
     */
    private PrescriptionIdentity prescriptionIdentity = null;
    /**
     * When false, the next afterTextChanged skips the empty-state and search work. setText fires
     * the watcher synchronously, and the watcher then sets the flag back to true, so clearing it
     * covers exactly one programmatic text change.
     */
    boolean TypedLocation = true;
    /**
     * Set once in performSkipOrDone and never reset in this class, so the skip-or-done step runs
     * at most once.
     */
    boolean SkipOrDonePerformed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.xd_pres_location_add, container, false);

        // Base layout setup runs on the root before ButterKnife fills the fields that every later
        // step uses.
        initializeLayout(rootView);

        ButterKnife.bind(this, rootView);

        if (getActivity() != null)
        {
            // SRC_IN replaces the colour of the edit text's background drawable with the app
            // colour and keeps its alpha.
            mLocationEdittext.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.AppBaseColor), PorterDuff.Mode.SRC_IN);
        }

        setListeners();

        // The results list gets its vertical layout manager only when the hosting activity is
        // known. Without one the RecyclerView cannot lay out results.
        if (prescriptionsActivity != null)
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(prescriptionsActivity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mLocationsRecyclerView.setLayoutManager(layoutManager);
        }

        return rootView;
    }

    private void setListeners()
    {
        mLocationDoneFAB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Acts only after the prescription has loaded and the text differs from the saved
                // location. For example, with "Paris" saved and "Paris" in the field, the click
                // does nothing.
                if (prescriptionIdentity != null && !mLocationEdittext.getText().toString().equals(prescriptionIdentity.getProfile().getLocation()))
                    locationDoneClicked();
            }
        });

        mLocationEdittext.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(final Editable s)
            {
                // Runs only for user edits. Calling showLocationEmptyState(false) makes the done
                // button visible, and the next line hides it again, so while the user types the
                // button stays hidden until a result is picked through setLocation.
                if (TypedLocation)
                {
                    showLocationEmptyState(mLocationEdittext.getText().length() == 0);
                    mLocationDoneFAB.setVisibility(View.GONE);

                    // Each non-empty change starts a new search request and hides the old results
                    // while it runs.
                    if (mLocationEdittext.getText().length() > 0 && prescriptionsActivity != null)
                    {
                        showProgress();
                        mLocationsRecyclerView.setVisibility(View.GONE);
                        new SearchLocationByKeywordTask(s.toString(), new VolleyOnSuccessListener<LocationSearchResult>()
                        {
                            @Override
                            public void onSuccessfulResponse(LocationSearchResult locationsList)
                            {
                                hideProgress();
                                // Checks the text again because the user may have cleared it
                                // before the response came. A late response then does not bring
                                // the list back.
                                if (mLocationEdittext.getText().length() > 0)
                                {
                                    mLocationsRecyclerView.setVisibility(View.VISIBLE);
                                    mLocationsRecyclerView.setAdapter(new AddEditLocationsAdapter(locationsList, AddEditLocationPrescriptionFragment.this));
                                }
                            }
                        }, new VolleyOnErrorListener()
                        {
                            @Override
                            public void onErrorResponse(int errorCode, ErrorVo errorResponse)
                            {
                                hideProgress();
                            }
                        }).execute();
                    }
                    else
                    {
                        // With empty text there is nothing to search, so the loader is hidden and
                        // any shown results are cleared.
                        hideProgress();
                        AddEditLocationsAdapter addEditLocationsAdapter = (AddEditLocationsAdapter) mLocationsRecyclerView.getAdapter();
                        if (addEditLocationsAdapter != null)
                            addEditLocationsAdapter.clearList();
                    }
                }
                TypedLocation = true;
            }
        });

        mResetLocationBtn.setOnClickListener(view ->
        {
            clearLocationText(view);
        });
    }

    /**
     * Because TypedLocation is normally true here, the empty setText runs through the watcher's
     * empty branch, which shows the empty state and clears the results.
     */
    void clearLocationText(View view)
    {
        mLocationEdittext.setText("");
    }

    @Override
    protected void initEmptyState()
    {
        // Hides the icon and button and shows only a generic error message.
        emptyStateIcon.setVisibility(View.GONE);
        emptyStateBtn.setVisibility(View.GONE);
        emptystateMessageTxtview.setText(R.string.something_went_wrong);
    }

    @Override
    public void onDownloaded(PrescriptionBase prescription)
    {
        // The whole setup runs only while isUILoaded() is false, so a repeat delivery does not
        // reset what the user has typed.
        if (!isUILoaded())
        {
            super.onDownloaded(prescription);
            hideProgress();

            prescriptionIdentity = (PrescriptionIdentity) prescription;
            // With no profile there is nothing to edit, so the step finishes at once.
            if (prescriptionIdentity.getProfile() == null)
            {
                doneOrSkipPresc();
            }
            else
            {
                mLocationContainer.setVisibility(View.VISIBLE);

                if (!StringUtil.isEmpty(prescriptionIdentity.getProfile().getLocation()))
                {
                    // The flag is cleared so that filling in the saved location starts no search.
                    // The cursor is placed at the end of the text. The floatingButtonColor tint is
                    // the same one setLocation uses when the chosen value equals the saved one.
                    TypedLocation = false;
                    mLocationEdittext.setText(prescriptionIdentity.getProfile().getLocation());
                    mLocationEdittext.setSelection(prescriptionIdentity.getProfile().getLocation().length());

                    mResetLocationBtn.setVisibility(View.VISIBLE);

                    showLocationEmptyState(false);
                    mLocationDoneFAB.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.floatingButtonColor)));
                }
                else
                {
                    showLocationEmptyState(true);
                }

                // After 500 ms the field takes focus and the keyboard is shown. The isAdded check
                // covers a fragment that was detached during the wait.
                Handler h = new Handler();
                Runnable runnable = new Runnable()
                {
                    public void run()
                    {
                        if (isAdded() && mLocationEdittext.requestFocus())
                        {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mLocationEdittext, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                };
                h.postDelayed(runnable, 500);

                // When the server supplied no action URLs, a default main action is set.
                // locationDoneClicked reads getMainAction() from it, so it must not be null.
                ActionUrls actionUrls = prescriptionBase.getActionUrls();
                if (actionUrls == null)
                {
                    actionUrls = new ActionUrls();
                    actionUrls.setMainAction(UrlPaths.getBaseUrlIdentity() + "/identity/api/1.0/profile/me");
                    prescriptionBase.setActionUrls(actionUrls);
                }
            }
        }
    }


    private void locationDoneClicked()
    {
        // Requires non-empty text and a loaded UI. Empty text shows the empty state. Non-empty
        // text before loading does nothing.
        if (mLocationEdittext.getText().length() > 0 && isUILoaded())
        {
            // Hides the keyboard from whichever view has focus before the request starts.
            if (prescriptionsActivity != null && prescriptionsActivity.getCurrentFocus() != null)
            {
                InputMethodManager inputMethodManager = (InputMethodManager) prescriptionsActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(prescriptionsActivity.getCurrentFocus().getWindowToken(), 0);
            }
            showProgress();

            // Sends the key "location" with the field's current text to the prescription's main
            // action URL.
            new AddUpdateIdentityTask(new VolleyOnSuccessListener<String>()
            {
                @Override
                public void onSuccessfulResponse(String response)
                {
                    // The response may arrive after the fragment has left its activity, so UI
                    // updates happen only while it is added.
                    if (AddEditLocationPrescriptionFragment.this.isAdded())
                    {
                        hideProgress();
                        changeSkipToDone();
                        doneOrSkipPresc();
                    }
                }
            }, new VolleyOnErrorListener()
            {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorResponse)
                {
                    if (!AddEditLocationPrescriptionFragment.this.isAdded())
                        return;
                    AddEditLocationPrescriptionFragment.this.hideProgress();
                    // The server's message is shown when present, otherwise a generic one. Both
                    // offer a retry that reruns this method and reads the current text again.
                    if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage()))
                    {
                        Snackbar.make(mMain_content, errorResponse.getMessage(), Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.retry), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        locationDoneClicked();
                                    }
                                })
                                .show();
                    }
                    else
                    {
                        Snackbar.make(mMain_content, getString(R.string.error_try_again), Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.retry), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        locationDoneClicked();
                                    }
                                })
                                .show();
                    }
                }
            }, prescriptionBase.getAuthUid(), prescriptionBase.getActionUrls().getMainAction(), (Synora) getActivity().getApplication(), getActivity(), "location", mLocationEdittext.getText().toString(), getPrescriptionName()). execute();
        }
        else if (mLocationEdittext.getText().length() == 0)
        {
            showLocationEmptyState(true);
        }
    }

    /**
     * Fills the field with a chosen result. TypedLocation is cleared so this setText starts no new
     * search, the done button is shown, and the result list is emptied.
     */
    public void setLocation(String loc)
    {
        TypedLocation = false;
        mLocationEdittext.setText(loc);
        mLocationDoneFAB.setVisibility(View.VISIBLE);
        mLocationEdittext.setSelection(loc.length());
        AddEditLocationsAdapter addEditLocationsAdapter = (AddEditLocationsAdapter) mLocationsRecyclerView.getAdapter();
        addEditLocationsAdapter.clearList();
        // A pick equal to the saved location gets floatingButtonColor, and any other pick gets
        // AppBaseColor. For example, with "Paris" saved, picking "Paris" gives
        // floatingButtonColor, and clicking done then does nothing.
        if (!StringUtil.isEmpty(loc) && prescriptionIdentity != null && loc.equals(prescriptionIdentity.getProfile().getLocation()))
            mLocationDoneFAB.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.floatingButtonColor)));
        else
            mLocationDoneFAB.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.AppBaseColor)));
    }

    private void showLocationEmptyState(boolean value)
    {
        // true means no location: the reset and done buttons are hidden and the hint text and
        // blank icon are shown. false shows the reverse.
        if (value)
        {
            mResetLocationBtn.setVisibility(View.GONE);
            mLocationDoneFAB.setVisibility(View.GONE);
            mInfoTextview.setVisibility(View.VISIBLE);
            mLocationStateImageview.setImageDrawable(ContextCompat.getDrawable(prescriptionsActivity, R.drawable.location_blank_icon));
        }
        else
        {
            mResetLocationBtn.setVisibility(View.VISIBLE);
            mLocationDoneFAB.setVisibility(View.VISIBLE);
            mInfoTextview.setVisibility(View.GONE);
            mLocationStateImageview.setImageDrawable(ContextCompat.getDrawable(prescriptionsActivity, R.drawable.location_filled_icon));
        }
    }

    @Override
    public void onDownloadError(ErrorVo errorVo)
    {
        // The loader is hidden before the base class handles the error.
        hideProgress();
        super.onDownloadError(errorVo);
    }

    @Override
    public void performSkipOrDone()
    {
        // The flag is set before anything else, so a second call made before the delayed base call
        // runs is ignored.
        if (!SkipOrDonePerformed && getActivity() != null)
        {
            SkipOrDonePerformed = true;
            if (prescriptionsActivity.getCurrentFocus() != null)
            {
                InputMethodManager inputMethodManager = (InputMethodManager) prescriptionsActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(prescriptionsActivity.getCurrentFocus().getWindowToken(), 0);
            }

            Handler h = new Handler();
            Runnable runnable = new Runnable()
            {
                public void run()
                {
                    /**
                     * performing logic of add location prescription
                     */
                    AddEditLocationPrescriptionFragment.super.performSkipOrDone();
                }
            };
            // The base skip-or-done step runs 150 ms later, after the keyboard has been asked to
            // hide.
            h.postDelayed(runnable, 150);
        }
    }

    private void hideProgress()
    {
        mProgressLoader.setVisibility(View.GONE);
    }

    private void showProgress()
    {
        mProgressLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void reloadPrescription()
    {
        // The loader is shown before the base class reloads. onDownloaded or onDownloadError hides
        // it again.
        showProgress();
        super.reloadPrescription();
    }

    @Override
    public LinearLayout getFiltersLayoutContainer()
    {
        // This screen has no filter layout.
        return null;
    }

}
