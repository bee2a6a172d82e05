/*
 * Hosts the posting-schedule screen. On creation it reads the subscription context and auth from
 * the launching intent, shows a progress loader and asks its presenter to fetch the frequency
 * data. When the presenter delivers a non-null response, the loader is hidden. A new
 * PostingScheduleFragment, set up with that response, the intent's context and the resolved auth,
 * then replaces whatever is in the posting_schedule container. Back presses pop the fragment back
 * stack first and finish the activity only when the stack is empty.
 */
package com.synora.android.v2.postingSchedule.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.v2.postingSchedule.presenter.PostingScheduleActivityPresenter;

public class PostingScheduleActivity extends BaseActivity<PostingScheduleActivityPresenter> implements PostingScheduleActivityPresenter.View {

    public FrequencyResponse frequencyResponse;
    public Auth auth;
    public PostingScheduleFragment postingScheduleFragment;

    @BindView(R.id.progress_loader)
    public CFProgressLoader cfProgressLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be absent, in which case getSerializableExtra yields null.
        SubscriptionContext subscriptionContext = (SubscriptionContext) getIntent().getSerializableExtra("subscription-context");
        Auth auth = (Auth)getIntent().getSerializableExtra("auth");
        setupActivityView(subscriptionContext,auth);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_posting_schedule;
    }

    public final void setupActivityView(SubscriptionContext subscriptionContext, Auth auth) {
        cfProgressLoader.setVisibility(View.VISIBLE);
        this.auth = auth;
        // A null intent extra falls back to the currently selected auth. The resolved value stays
        // in the field for the fragment created when the response arrives.
        if (this.auth == null)
            this.auth = UserProfileManager.getInstance().getCurrentSelectedAuth();
        getPresenter().fetchFrequencyData(subscriptionContext, this.auth);
    }

    @Override
    public PostingScheduleActivityPresenter createPresenter(Bundle savedInstanceState) {
        return new PostingScheduleActivityPresenter();
    }


    @Override
    public void updateFrequencyResponse(FrequencyResponse frequencyResponse) {
        // A null response is ignored, which leaves the loader visible and no fragment attached.
        if (frequencyResponse != null) {
            cfProgressLoader.setVisibility(View.GONE);
            this.frequencyResponse = frequencyResponse;
            postingScheduleFragment = new PostingScheduleFragment();
            // The subscription context is read from the intent again rather than kept from
            // onCreate.
            postingScheduleFragment.InitializePostingScheduleTimingFragment(frequencyResponse, (SubscriptionContext) (getIntent().getSerializableExtra("subscription-context")), auth);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace is not added to the back stack, so back presses finish the activity rather
            // than removing this fragment; each later response swaps in a new fragment.
            fragmentTransaction.replace(R.id.posting_schedule, postingScheduleFragment);
            fragmentTransaction.commit();
        }
    }
}
