package com.synora.android.v1.instagram.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

/**
 * Wraps a list of feed elements together with StatusVoImpl status. The list is null until it is
 * filled or setFeed is called.
 */
public class InstagramFeedVo extends StatusVoImpl {

    public List<InstagramFeedElementsVo> feed;

    public List<InstagramFeedElementsVo> getFeed() {
        return feed;
    }

    public void setFeed(List<InstagramFeedElementsVo> feed) {
        this.feed = feed;
    }

}
