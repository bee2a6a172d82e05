package com.synora.android.shared.core.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.synora.android.shared.core.presenter.MvpPresenter;

/**
 * Ties a presenter to the lifetime of the fragment's view, like MvpDialogFragment: a new
 * presenter is made in onCreate (or in onViewCreated) and attached in onViewCreated and detached in onDestroyView.
 */
public abstract class MvpFragment<P extends MvpPresenter> extends Fragment implements MvpPresenter.View {

    public P presenter;

    protected abstract P createPresenter(Bundle savedInstanceState);

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here, as tabs (Mentions, Statistics) use their presenter in onCreateView already.
        presenter = createPresenter(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            presenter = createPresenter(savedInstanceState);
        }
        presenter.attachView(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onViewForeground();
        }
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onViewBackground();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }
}
