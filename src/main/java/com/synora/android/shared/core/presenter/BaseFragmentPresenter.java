package com.synora.android.shared.core.presenter;

/**
 * Base of the presenters of BaseFragment screens.
 */
public class BaseFragmentPresenter<V extends BasePresenter.View> extends BasePresenter<V> {
}
