/*
 * Serializable data holder for a video posting: account id, list of videos, sharing text, posting
 * status, posting time and numeric id, each exposed through a plain getter with no derived values.
 */
package com.synora.android.v2.models;

import com.synora.android.shared.takeoff.vo.VideoVo;

import java.io.Serializable;
import java.util.ArrayList;

public class ViralVideo implements Serializable{

    public String authUid;
    public ArrayList<VideoVo> videos;
    public String sharingText;
    public String postingStatus;
    public long postedAt;
    public int id;

    public String getAuthUid() {
        return authUid;
    }

    public int getid(){
        return id;
    }

    public ArrayList<VideoVo> getVideos() {
        return videos;
    }

    public String getSharingText() {
        return sharingText;
    }

    public String getPostingStatus() {
        return postingStatus;
    }

    public long getPostedAt() {
        return postedAt;
    }


}
