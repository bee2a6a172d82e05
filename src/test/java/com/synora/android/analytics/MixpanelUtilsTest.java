package com.synora.android.analytics;

import static org.junit.Assert.assertEquals;

import com.synora.android.shared.analytics.AnalyticsUtil;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.enums.Action;

import org.junit.Test;

public class MixpanelUtilsTest {

    @Test
    public void scheduleTypeFollowsPostType() {
        assertEquals(MixpanelConstants.PublishScheduleType.BEST, MixpanelUtils.getScheduleType(PublishPost.PostType.AUTO));
        assertEquals(MixpanelConstants.PublishScheduleType.MANUAL, MixpanelUtils.getScheduleType(PublishPost.PostType.MANUAL));
        assertEquals(MixpanelConstants.PublishScheduleType.NOW, MixpanelUtils.getScheduleType(null));
    }

    @Test
    public void publishSourceAndPlatformMap() {
        assertEquals(MixpanelConstants.PublishSource.MENTIONS, MixpanelUtils.getPublishSource(PublishPost.Source.MENTIONS));
        assertEquals(MixpanelConstants.Platform.INSTAGRAM, MixpanelUtils.getMixpanelPlatform(Platform.INSTAGRAM));
    }

    @Test
    public void automateActionIsTheAutoDmFeatureOnTwitter() {
        assertEquals(MixpanelConstants.Feature.AUTO_DM, AnalyticsUtil.getMixPanelFeature(Action.AUTOMATE));
        assertEquals(Platform.TWITTER, AnalyticsUtil.getPlatform(Action.AUTOMATE));
        assertEquals(Platform.INSTAGRAM, AnalyticsUtil.getPlatform(Action.INSTAGRAM_TAKEOFF));
    }
}
