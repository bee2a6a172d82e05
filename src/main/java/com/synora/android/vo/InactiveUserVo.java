/*
 * Links one user profile to an array of inactive-user strings and exposes the profile's id as its
 * IdVo key.
 */
package com.synora.android.vo;

public class InactiveUserVo implements IdVo<Long>{
    private TwitterResultVo user;
    private String[] inactiveUsers;

    /**
     * The id is read through user, so calling this before setUser throws NullPointerException.
     */
    @Override
    public Long getId() {
        return user.getId();
    }

    public TwitterResultVo getUser() {
        return user;
    }

    public void setUser(TwitterResultVo user) {
        this.user = user;
    }

    public String[] getInactiveUsers() {
        return inactiveUsers;
    }

    public void setInactiveUsers(String[] inactiveUsers) {
        this.inactiveUsers = inactiveUsers;
    }
}
