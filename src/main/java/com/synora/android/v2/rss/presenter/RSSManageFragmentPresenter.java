/*
 * Presenter that adds nothing to BaseFragmentPresenter and uses it without a type argument.
 */
package com.synora.android.v2.rss.presenter;

import com.synora.android.shared.core.presenter.BaseFragmentPresenter;

public class RSSManageFragmentPresenter extends BaseFragmentPresenter{
}
