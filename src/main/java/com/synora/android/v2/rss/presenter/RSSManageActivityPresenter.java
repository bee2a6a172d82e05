/*
 * Presenter that adds nothing to BaseActivityPresenter and uses it without a type argument.
 */
package com.synora.android.v2.rss.presenter;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class RSSManageActivityPresenter extends BaseActivityPresenter{

}
