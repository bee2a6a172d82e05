/*
 * Presenter type for the rating popup activity, adding nothing to BaseActivityPresenter.
 */
package com.synora.android.shared.inAppRating.inAppRatingController;

import com.synora.android.shared.core.presenter.BaseActivityPresenter;

public class RatingPopupPresenter extends BaseActivityPresenter {
}
