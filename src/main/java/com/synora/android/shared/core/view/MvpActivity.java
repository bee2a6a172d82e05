package com.synora.android.shared.core.view;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.synora.android.R;
import com.synora.android.shared.core.presenter.MvpPresenter;

import butterknife.ButterKnife;

/**
 * Ties a presenter to the activity. onCreate sets the layout (when getLayoutResourceId() is a
 * layout, i.e. greater than 0), binds the views and attaches a new presenter, so subclasses can
 * use bound views and the presenter right after super.onCreate.
 */
public abstract class MvpActivity<P extends MvpPresenter> extends AppCompatActivity implements MvpPresenter.View {

    public P presenter;

    protected abstract P createPresenter(Bundle savedInstanceState);

    /**
     * The layout of the activity; 0 or less when the activity sets no layout of its own.
     */
    protected abstract int getLayoutResourceId();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResourceId = getLayoutResourceId();
        if (layoutResourceId > 0) {
            setContentView(layoutResourceId);
            ButterKnife.bind(this);
        }
        presenter = createPresenter(savedInstanceState);
        presenter.attachView(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onViewForeground();
    }

    @Override
    public void onStop() {
        presenter.onViewBackground();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * Tells the user that the network can't be reached; true once it is shown. BaseActivity shows
     * its own dialog instead.
     */
    public boolean showNoInternetError() {
        Toast.makeText(this, R.string.connectivity_issues, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * A fragment transaction committed after the state is saved throws, so callers ask first.
     */
    public boolean isFragmentTransactionAllowed() {
        return !isFinishing() && !getSupportFragmentManager().isStateSaved();
    }
}
