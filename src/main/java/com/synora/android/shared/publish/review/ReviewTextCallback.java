/*
 * Declares callbacks for opening and closing a secondary toolbar and for completing the current
 * review with a platform and post.
 */
package com.synora.android.shared.publish.review;

import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.vo.auth.Platform;

public interface ReviewTextCallback {
  public void onSecondaryToolbarOpened();
  public void onSecondaryToolbarClosed();
  public void completeCurrentReview(Platform selectedPlatform, PublishPost currentPost);
}
