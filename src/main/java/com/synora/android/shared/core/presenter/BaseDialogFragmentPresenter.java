package com.synora.android.shared.core.presenter;

/**
 * Base of the presenters of BaseDialogFragment screens.
 */
public class BaseDialogFragmentPresenter<V extends BasePresenter.View> extends BasePresenter<V> {
}
