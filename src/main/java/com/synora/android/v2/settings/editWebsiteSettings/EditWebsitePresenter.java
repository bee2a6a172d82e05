/*
 * Empty presenter for the website editing screen; all behaviour comes from BaseActivityPresenter.
 */
package com.synora.android.v2.settings.editWebsiteSettings;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class EditWebsitePresenter extends BaseActivityPresenter {
}
