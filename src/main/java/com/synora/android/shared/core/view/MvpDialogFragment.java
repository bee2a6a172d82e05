/*
 * Ties a presenter to a DialogFragment's view lifecycle: it is created and attached once the view
 * exists, told about foreground and background moves, and detached when the view is destroyed.
 */
package com.synora.android.shared.core.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.synora.android.shared.core.presenter.MvpPresenter;

public abstract class MvpDialogFragment<P extends MvpPresenter> extends DialogFragment implements MvpPresenter.View {

    /**
     * Null until onViewCreated runs, so getPresenter() returns null before the view exists.
     */
    public P presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is built each time a view is created and is given the same saved-state
        // bundle.
        presenter = createPresenter(savedInstanceState);
        getPresenter().attachView(this);
    }

    public abstract P createPresenter(Bundle savedInstanceState);

    public final P getPresenter() {
        return presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onViewForeground();
    }

    @Override
    public void onStop() {
        // Backgrounding is reported before the super call, while the presenter is still attached.
        getPresenter().onViewBackground();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Detach runs before super.onDestroyView, so the presenter lets go of this view before
        // teardown.
        getPresenter().detachView();
        super.onDestroyView();
    }
}
