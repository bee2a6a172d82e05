package com.synora.android.shared.model.media;

import com.synora.android.v2.models.action.BaseAction;

import java.io.Serializable;

/**
 * An image sent by the server (in actions, messages, prescriptions): its url, its size in pixels
 * (0 when not given) and an optional action to run when it is tapped.
 */
public class Photo implements Serializable {

    public String url;
    public int width;
    public int height;
    public BaseAction action;

    public static Photo newInstance(String url) {
        Photo photo = new Photo();
        photo.url = url;
        return photo;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public BaseAction getAction() {
        return action;
    }
}
