/*
 * Groups one admirer's user record with their posts, media URLs and like and comment totals.
 * Unlike the result classes, it does not extend StatusVoImpl. Both counts default to 0 when they
 * are not filled.
 */
package com.synora.android.v1.instagram.vo;

import java.util.List;

public class InstagramAdmirerVo  {

    public String id;
    public InstagramUserVo instagramUserVo;
    public List<InstagramPostVo> posts;
    public List<String> mediaUrl;
    public int likesCount;
    public int commentsCount;

    public int getCommentsCount() {
        return commentsCount;
    }

    public String getId() {
        return id;
    }

    public InstagramUserVo getInstagramUserVo() {
        return instagramUserVo;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public List<String> getMediaUrl() {
        return mediaUrl;
    }

    public List<InstagramPostVo> getPosts() {
        return posts;
    }
}
