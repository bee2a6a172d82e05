package com.synora.android.shared.core.presenter;

/**
 * Base of the presenters of BaseActivity screens.
 */
public class BaseActivityPresenter<V extends BasePresenter.View> extends BasePresenter<V> {
}
