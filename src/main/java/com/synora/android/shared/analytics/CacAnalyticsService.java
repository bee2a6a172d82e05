/*
 * Declares the three events CacAnalytics logs, plus flush to push out any buffered ones.
 */
package com.synora.android.shared.analytics;

import com.synora.android.shared.vo.auth.Platform;

public interface CacAnalyticsService {
    void trackConnectAccountComplete(Platform platform);

    void trackExploreFeature(CacAnalyticsConstants.Feature source);

    void trackCompletePayment(String plan);

    void flush();
}
