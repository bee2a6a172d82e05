/*
 * Wraps a list of feed elements along with the inherited status fields.
 */
package com.synora.android.instagram.vo;

import com.synora.android.vo.StatusVoImpl;

import java.util.List;

public class InstagramFeedVo extends StatusVoImpl {

    private List<InstagramFeedElementsVo> feed;

    public List<InstagramFeedElementsVo> getFeed() {
        return feed;
    }

    public void setFeed(List<InstagramFeedElementsVo> feed) {
        this.feed = feed;
    }
}
