/*
 * Contract for a post: its text, optional link, remote images and videos, locally picked images
 * and videos, and location. Text is the only part it lets callers change.
 */
package com.synora.android.shared.publish.core.model;

import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.VideoVo;

import java.util.List;

public interface Post {

    void setText(String text);

    String getText();

    Link getLink();

    List<TakeOffTimeLineImagesVo> getImages();

    List<VideoVo> getVideos();

    List<PostImage> getLocalImages();

    List<PostVideo> getLocalVideos();

    boolean hasLocalImages();

    PublishPost.Location getLocation();

}
