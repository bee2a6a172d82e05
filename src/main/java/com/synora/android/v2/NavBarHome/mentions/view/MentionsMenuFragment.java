/*
 * Hosts the label menu. onStart asks the presenter to fetch labels, and showLabels, part of the
 * presenter's View interface, installs a new vertical MentionsMenuAdapter over the response it is
 * given. The fragment is also the adapter's LabelChanger, so a tapped label finishes the host
 * activity with that label as its result, while the close button just goes back. Failure dialogs
 * and the progress loader are the other view hooks the presenter can drive.
 */
package com.synora.android.v2.NavBarHome.mentions.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObject;
import com.synora.android.v2.NavBarHome.mentions.models.LabelObjectsResponse;
import com.synora.android.v2.NavBarHome.mentions.presenter.MentionsMenuPresenter;

public class MentionsMenuFragment extends BaseFragment<MentionsMenuPresenter>
        implements MentionsMenuPresenter.View, MentionsMenuAdapter.LabelChanger {

    @BindView(R.id.labels_recyclerView)
    public RecyclerView labelsRecyclerView;

    @BindView(R.id.progress_loader)
    public CFProgressLoader progressLoaderView;

    @BindView(R.id.labels_container)
    public RelativeLayout labels_container;

    /**
     * Handed to each adapter built by showLabels as the label to highlight; a null value
     * highlights no row.
     */
    public LabelObject selectedLabel;
    public MentionsMenuAdapter mentionsMenuAdapter;

    @Override
    public MentionsMenuPresenter createPresenter(Bundle savedInstanceState) {
        return new MentionsMenuPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so labels are requested again each time the
        // fragment starts.
        getPresenter().fetchMentionsLabels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_mentions_menu, container, false);
        // Binds the annotated views and the close-button click. The fields stay null until this
        // runs, so showLabels and the loader methods need the view to exist first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void showLabels(LabelObjectsResponse labelObjectsResponse) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        labelsRecyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so the list does not pass nested scroll events to a
        // scrolling parent.
        labelsRecyclerView.setNestedScrollingEnabled(false);

        // A fresh adapter on each call, built from the current selectedLabel, with this fragment
        // as the click callback.
        mentionsMenuAdapter = new MentionsMenuAdapter(labelObjectsResponse, selectedLabel, this);
        labelsRecyclerView.setAdapter(mentionsMenuAdapter);
    }

    @Override
    public void showFailureMessage(String title, String message) {
        // A null title falls back to the oops_title string, and the single Close button only
        // dismisses the dialog.
        CFAlertDialog alertDialog = new CFAlertDialog.Builder(getActivity())
                .setTitle(title == null ? getString(R.string.oops_title) : title)
                .setMessage(message)
                .addButton(
                        getString(R.string.CLOSE),
                        -1,
                        -1,
                        CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                        CFAlertDialog.CFAlertActionAlignment.END,
                        (dialog, which) ->
                        {
                            dialog.dismiss();
                        })

                .create();
        alertDialog.show();
    }

    @OnClick(R.id.close_btn)
    public void onCloseButtonClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void updateSelectedLabel(LabelObject label){
        // Pass the selected label back to the host activity as the result
        Intent resultIntent = new Intent();
        // Stored under the key selected_label and set before finish, so the result is in place
        // when the activity closes.
        resultIntent.putExtra("selected_label", label);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();

    }

    @Override
    public void showProgressLoader() {
        progressLoaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressLoader() {
        progressLoaderView.setVisibility(View.GONE);
    }

}
