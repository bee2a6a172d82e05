/*
 * Hosts the queue meter fragment in fragment_container and finishes when the fragment asks to
 * close. After a restore, the fragment that the FragmentManager re-created is reused and only gets
 * its listener attached again. Otherwise a new fragment is created and added.
 */
package com.synora.android.v2.queuemeter.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.v2.queuemeter.presenters.QueueMeterActivityPresenter;

public class QueueMeterActivity extends BaseActivity<QueueMeterActivityPresenter>
        implements QueueMeterFragment.QueueMeterFragmentListener {

    /**
     * Plain intent with no extras that opens this screen.
     */
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, QueueMeterActivity.class);
    }

    public QueueMeterFragment queueMeterFragment;

    @Override
    public QueueMeterActivityPresenter createPresenter(Bundle savedInstanceState) {
        return new QueueMeterActivityPresenter();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_queue_meter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The FragmentManager re-creates the fragment on restore, so adding another would stack a
        // second copy. The listener field is not restored and has to be set again.
        if (savedInstanceState != null) {
            queueMeterFragment = (QueueMeterFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
            if (queueMeterFragment != null) {
                queueMeterFragment.setListener(this);
                return;
            }
        }
        queueMeterFragment = new QueueMeterFragment();
        queueMeterFragment.setListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, queueMeterFragment)
                .commit();
    }

    @Override
    public void closeQueueMeterScreen() {
        finish();
    }
}
