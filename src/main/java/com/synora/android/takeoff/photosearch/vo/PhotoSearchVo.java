package com.synora.android.takeoff.photosearch.vo;

import java.util.List;

/**
 * One page of the photo search's answer, as PhotoSearchHttpTask parses it: the photos and the
 * sites they come from (credited under the grid).
 */
public class PhotoSearchVo {

    private List<ImagesVo> photos;
    private List<Source> sources;

    public List<ImagesVo> getPhotos() {
        return photos;
    }

    public List<Source> getSources() {
        return sources;
    }

    public static class Source {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
