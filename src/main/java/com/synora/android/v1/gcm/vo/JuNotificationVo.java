/*
 * Holds one account's notification bundle. The constructor fixes the auth UID and notification ID
 * through private setters, while screen name, name and picture can be set freely. Individual
 * entries accumulate in a list through AddNotification, and each entry is an inner Notification
 * tied to the instance that created it.
 */
package com.synora.android.v1.gcm.vo;

import java.util.ArrayList;

public class JuNotificationVo
{

    private String ScreenName;

	private String Name;

	private String Profile_picture;

	private int Notification_ID;

	public String getScreenName()
	{
		return ScreenName;
	}

	public void setScreenName(String screenName)
	{
		ScreenName = screenName;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public String getProfile_picture()
	{
		return Profile_picture;
	}

	public void setProfile_picture(String profile_picture)
	{
		Profile_picture = profile_picture;
	}



    public String getAuthUId()
    {
        return authUId;
    }

    private void setAuthUId(String authUId)
    {
        this.authUId = authUId;
    }

    private String authUId;

    public int getNotification_ID()
    {
        return Notification_ID;
    }

    private void setNotification_ID(int notification_ID)
    {
        Notification_ID = notification_ID;
    }

    /**
     * Non-static inner class, so each Notification keeps a reference to the JuNotificationVo that
     * created it; dateTime is a long supplied by the caller.
     */
    public class Notification
    {

        public String Type;
        public String Title;
        public String Description;
        public long dateTime;

        public Notification(String type, String title, String description, long datetime) {
            this.Type = type;
            this.Title = title;
            this.Description = description;
            this.dateTime = datetime;
        }


    }


    private ArrayList<Notification> notifications;


    /**
     * Returns the live list, so a caller that modifies it changes this object's entries.
     */
    public ArrayList<Notification> getNotifications()
    {
        return notifications;
    }
    public void AddNotification(String messageType, String Title, String Description,long datetime)
    {
        this.notifications.add(new Notification(messageType, Title,Description,datetime));
    }

    public JuNotificationVo(String AuthUid, int NotificationId)
    {
        setAuthUId(AuthUid);
        setNotification_ID(NotificationId);
        // Created here so AddNotification never meets a null list.
        notifications = new ArrayList<Notification>();
    }




}
