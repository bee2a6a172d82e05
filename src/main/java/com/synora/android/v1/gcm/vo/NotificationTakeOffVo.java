/*
 * Read-only carrier for post data attached to a notification: image URL, id, caption, guid and a
 * location. No code in this class assigns the fields, so each stays null unless it is filled from
 * outside the class.
 */
package com.synora.android.v1.gcm.vo;

import com.synora.android.shared.publish.core.model.PublishPost;

public class NotificationTakeOffVo
{


    private String imageUrl;

    private String _id, caption, guid;

    private PublishPost.Location location;


    public String getImageUrl()
    {
        return imageUrl;
    }

    public String get_id()
    {
        return _id;
    }

    public String getCaption()
    {
        return caption;
    }

    public String getGuid()
    {
        return guid;
    }


    public PublishPost.Location getLocation()
    {
        return location;
    }
}
