package com.synora.android.v1.vo;

public class ThirdpartyVo extends StatusVoImpl {

    public boolean configurationChanged = false;
    public long id;
    public boolean followDeviceNotification;
    public boolean unfollowDeviceNotification;
    public boolean isLogin;

    /**
     * Two objects are equal by id alone and only when they are exactly the same class; the
     * notification and login flags are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThirdpartyVo thirdpartyVo = (ThirdpartyVo) o;

        return id == thirdpartyVo.id;

    }

    public AuthVo getAuthVo() {
        return null;
    }

    public boolean isFollowDeviceNotification() {
        return followDeviceNotification;
    }
    public boolean isUnfollowDeviceNotification() {
        return unfollowDeviceNotification;
    }

    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public String toString() {
        // getAuthVo returns null in this class, so the result is an empty string unless a subclass
        // overrides it.
        AuthVo authVo = getAuthVo();
        return authVo == null? "" : authVo.getAuthName();
    }
}
