/*
 * Shows the queue meter as a vertical list backed by QueueMeterDetailsAdapter and drives it
 * through QueueMeterFragmentPresenter. Creating the view binds the views, logs an analytics event,
 * fills the adapter from cached data and starts a refresh whose result replaces that data.
 * Scrolling past the first row fades in the toolbar title. A frequency tap goes through the
 * presenter and comes back as a launch of PostingScheduleActivity, and returning from that screen
 * refreshes the data again. On the very first launch the info dialog opens by itself.
 */
package com.synora.android.v2.queuemeter.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseFragment;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v2.postingSchedule.view.PostingScheduleActivity;
import com.synora.android.v2.prescriptionsActivity.model.PrescriptionSchema;
import com.synora.android.v2.queuemeter.models.QueueMeterAuth;
import com.synora.android.v2.queuemeter.models.QueueMeterData;
import com.synora.android.v2.queuemeter.presenters.QueueMeterFragmentPresenter;
import com.synora.android.v2.queuemeter.views.adapters.QueueMeterDetailsAdapter;

public class QueueMeterFragment extends BaseFragment<QueueMeterFragmentPresenter>
        implements QueueMeterFragmentPresenter.View, QueueMeterDetailsAdapter.QueueMeterAdapterListener {

    @BindView(R.id.toolbar_title)
    public View toolbarTitle;

    @BindView(R.id.queue_meter_details_list)
    public RecyclerView queueMeterDetailsList;

    /**
     * Set by the host activity. While it is null, close taps do nothing.
     */
    public QueueMeterFragmentListener listener;
    public QueueMeterDetailsAdapter queueMeterDetailsAdapter;
    /**
     * Tracks whether the title is showing, so a fade only runs when visibility actually changes.
     */
    public boolean toolBarIsShown = false;

    public interface QueueMeterFragmentListener {
        void closeQueueMeterScreen();
    }

    @Override
    public QueueMeterFragmentPresenter createPresenter(Bundle savedInstanceState) {
        return new QueueMeterFragmentPresenter();
    }

    public void setListener(QueueMeterFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Android View oriented code below
     **/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_queue_meter, container, false);
        // Binding must happen before setupQueueMeterView, which uses the bound list.
        ButterKnife.bind(this, view);

        Synora.getInstance().getAnalyticsService().trackExploreQueueMeter();

        setupQueueMeterView();

        return view;
    }

    public final void setupQueueMeterView() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        queueMeterDetailsList.setLayoutManager(mLayoutManager);

        // The adapter starts from cached data, which may be stale until the refresh below returns.
        queueMeterDetailsAdapter = new QueueMeterDetailsAdapter(getPresenter().getQueueMeterData());
        queueMeterDetailsAdapter.setQueueMeterAdapterListener(this);

        queueMeterDetailsList.setAdapter(queueMeterDetailsAdapter);

        getPresenter().fetchQueueMeterData();

        // The title follows the first visible row. For example, position 0 hides it, and position
        // 1 or more shows it.
        queueMeterDetailsList.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) queueMeterDetailsList.getLayoutManager());
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

            if(firstVisiblePosition > 0) {
                showNavigationBarTitle();
            } else {
                hideNavigationBarTitle();
            }
        });

        // May open the info dialog, so it runs after the list is set up.
        queueMeterFirstTimeLaunchTasks();
    }

    @OnClick(R.id.toolbar_close_btn)
    public void closeTapped() {
        if(listener != null) {
            listener.closeQueueMeterScreen();
        }
    }

    @OnClick(R.id.toolbar_info_btn)
    public void infoTapped() {
        // Two buttons: read more opens the help article in a web view, and got it dismisses the
        // dialog.
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getContext())
                .setTitle(R.string.queue_meter_info_title)
                .setMessage(R.string.queue_meter_info_message)
                .setTextGravity(Gravity.LEFT);

        builder
                .addButton(getString(R.string.READ_MORE), ContextCompat.getColor(getContext(), R.color.bright_berry), ContextCompat.getColor(getContext(), R.color.white_95), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.CENTER, (dialog, which) -> openHelpArticle())
                .addButton(getString(R.string.GOT_IT), ContextCompat.getColor(getContext(), R.color.white_95), ContextCompat.getColor(getContext(), R.color.bright_berry), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    public final void showNavigationBarTitle() {
        // Repeated scroll events while the title is already shown would otherwise restart the
        // fade-in.
        if(toolBarIsShown) return;

        toolbarTitle.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        toolbarTitle.startAnimation(anim);

        toolBarIsShown = true;
    }

    public final void hideNavigationBarTitle() {
        // Same guard for hiding: the fade-out runs only when the title is currently shown.
        if(!toolBarIsShown) return;

        toolbarTitle.setVisibility(View.INVISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        toolbarTitle.startAnimation(anim);

        toolBarIsShown = false;
    }

    @Override
    public void queueMeterDataUpdated(QueueMeterData queueMeterData) {
        // Replaces the adapter's data with the refreshed copy from the presenter.
        queueMeterDetailsAdapter.setQueueMeterData(queueMeterData);
    }

    /**
     * QueueMeterDetailsAdapter Listener Callbacks
     **/

    @Override
    public void frequencyTapped(QueueMeterAuth auth) {
        getPresenter().frequencyTapped(auth);
    }

    @Override
    public void launchPrescriptionsActivity(PrescriptionSchema frequencyPrescription) {
        // The presenter can call back after the fragment is detached, when getActivity() would
        // give nothing to launch from.
        if(!isAdded()) return;

        Intent launchIntent = new Intent(getActivity(), PostingScheduleActivity.class);
        launchIntent.putExtra("subscription-context", SubscriptionContext.newInstanceFromPostingScheduleActivityQueuemeter());
        launchIntent.putExtra("subscription-context", SubscriptionContext.newInstanceFromPostingScheduleActivityQueuemeter());
        // Only the auth of the first prescription in the schema is passed to the next screen.
        launchIntent.putExtra("auth", frequencyPrescription.getPrescriptions().get(0).getAuth());
        // Request code 171 marks this launch so onActivityResult can pick out its return.
        startActivityForResult(launchIntent, 171);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code for this request refreshes the meter, including a cancelled screen.
        if(requestCode == 171) {
            getPresenter().fetchQueueMeterData();
        }
    }

    public final void openHelpArticle() {
        Intent launchIntent = WebViewActivity.getCallingIntentForAction(getActivity(),
                OpenBrowserAction.newInstanceForWebview("https://support.example/support/solutions/articles/5000758413-queue-meter", true));
        getActivity().startActivity(launchIntent);
    }

    public final void queueMeterFirstTimeLaunchTasks() {
        UserProfileManager userProfileManager = UserProfileManager.getInstance();

        Boolean isFirstTimeLaunch = userProfileManager.isQueueMeterFirstTimeLaunched();
        // While the stored flag is false, the info dialog opens and the flag is saved as true, so
        // later launches skip it.
        if(!isFirstTimeLaunch) {
            infoTapped();

            userProfileManager.setQueueMeterFirstTimeLaunched(true);
        }
    }

    /**
     * Fires the weekly-target event only when the target goes from not complete to complete, then
     * stores the current value. For example, stored false with true passed fires the event and
     * stores true. A second true fires nothing. Passing false stores false, which lets the event
     * fire again later.
     */
    public void triggerQueueMeterWeeklyTargetCompleteAnalyticsIfRequired(boolean isCompletedAll) {
        UserProfileManager userProfileManager = UserProfileManager.getInstance();

        Boolean isAlreadyCompleted = userProfileManager.isQueueMeterWeeklyTargetComplete();

        if(!isAlreadyCompleted && isCompletedAll) {
            Synora.getInstance().getAnalyticsService().trackQueueMeterWeeklyTargetComplete();
        }

        userProfileManager.setQueueMeterWeeklyTargetComplete(isCompletedAll);
    }
}
