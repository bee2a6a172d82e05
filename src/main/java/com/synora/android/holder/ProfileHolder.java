/*
 * Carries a set of collaborators between callers: an Activity or UpdateActivity, an ArrayAdapter,
 * a TimelineAdapter, a ProfileDialog, a ButtonGroup, an IdVo result, an access token and an auth
 * id. It is a plain bean filled through setters with no constructor arguments, so any field may
 * still be null or zero when it is read. Only getActivity adds logic, falling back from the stored
 * Activity to the UpdateActivity.
 */
package com.synora.android.holder;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.v1.adapter.TimelineAdapter;
import com.synora.android.enums.ButtonGroup;
import com.synora.android.twitter.ProfileDialog;
import com.synora.android.v1.vo.IdVo;

public class ProfileHolder {

    private Activity activity;
    private ArrayAdapter arrayAdapter;
    private String accessToken;
    private long authId;
    private ButtonGroup buttonGroup;
    private IdVo<Long> resultVo;
    private TimelineAdapter timelineAdapter;
    private ProfileDialog profileDialog;
    private UpdateActivity updateActivity;

    public UpdateActivity getUpdateActivity() {
        return updateActivity;
    }

    public void setUpdateActivity(UpdateActivity updateActivity) {
        this.updateActivity = updateActivity;
    }

    /**
     * Prefers the Activity given to setActivity; if that is null it asks the UpdateActivity, so
     * one of the two setters must have been called first or the fallback throws a
     * NullPointerException.
     */
    public Activity getActivity() {
        return activity != null? activity : updateActivity.getJuActivity();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ArrayAdapter getArrayAdapter() {
        return arrayAdapter;
    }

    public void setArrayAdapter(ArrayAdapter arrayAdapter) {
        this.arrayAdapter = arrayAdapter;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAuthId() {
        return authId;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    public void setButtonGroup(ButtonGroup buttonGroup) {
        this.buttonGroup = buttonGroup;
    }

    public IdVo<Long> getResultVo() {
        return resultVo;
    }

    /**
     * Takes a raw IdVo and stores it in the IdVo<Long> field with no check of its type argument.
     */
    public void setResultVo(IdVo resultVo) {
        this.resultVo = resultVo;
    }

    public TimelineAdapter getTimelineAdapter() {
        return timelineAdapter;
    }

    public void setTimelineAdapter(TimelineAdapter timelineAdapter) {
        this.timelineAdapter = timelineAdapter;
    }

    public ProfileDialog getProfileDialog() {
        return profileDialog;
    }

    public void setProfileDialog(ProfileDialog profileDialog) {
        this.profileDialog = profileDialog;
    }
}
