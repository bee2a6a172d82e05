/*
 * Presenter for the send-feedback screen that adds nothing to its base presenter.
 */
package com.synora.android.v1.presenter;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class SendFeedbackFragmentPresenter extends BaseActivityPresenter {

}
