/*
 * Carries one notification's data: account id and UID, an activity string, title, description and
 * optional post details in a NotificationTakeOffVo. Only title and description can be changed; the
 * other fields are read-only here.
 */
package com.synora.android.v1.gcm.vo;

public class NotificationVo
{

    /**
     * Boxed Long, so getAuthId can return null.
     */
    private Long authId;

    private String authUid;

    private String activity;

    private String title;

    private String description;

    private NotificationTakeOffVo takeOffVo;

    public Long getAuthId()
    {
        return authId;
    }

    public String getAuthUid()
    {
        return authUid;
    }

    public String getActivity()
    {
        return activity;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public NotificationTakeOffVo getTakeOffVo()
    {
        return takeOffVo;
    }

    // set by the older GCM service for its own "you have updates" notice
    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
