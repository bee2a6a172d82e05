package com.synora.android.shared.publish.review.ui;

import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.vo.auth.Platform;

/**
 * The older review screen's host callback: a review step tells its activity when the secondary
 * toolbar opens or closes and hands back the reviewed post for its platform.
 */
public interface ReviewTextCallback {
    public void onSecondaryToolbarOpened();
    public void onSecondaryToolbarClosed();
    public void completeCurrentReview(Platform selectedPlatform, PublishPost currentPost);
}
