package com.synora.android.shared.publish.proEdit.model;

import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.vo.auth.Platform;

import java.io.Serializable;
import java.util.List;

/**
 * Groups the posts being edited for one platform with three flags for its state in the pro-edit
 * flow. The flags start false and change through the setters or the public fields.
 */
public class ProEditPlatform implements Serializable {

    /**
     * Held as given, not copied, so changes to the caller's list show up here.
     */
    public List<PublishPost> posts;
    public Platform platform;
    public boolean isSelected;
    public boolean isValid;
    public boolean isEdited;

    /**
     * Serializing needs platform and every post to be Serializable as well.
     */
    public ProEditPlatform(Platform platform, List<PublishPost> posts) {
        this.platform = platform;
        this.posts = posts;
    }

    public Platform getPlatform() {
        return platform;
    }

    public List<PublishPost> getPosts() {
        return posts;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
