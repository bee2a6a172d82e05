/*
 * Pairs a user with a timestamp and a relationship snapshot, and exposes the user's id as its own
 * through IdVo.
 */
package com.synora.android.instagram.vo;

import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.vo.IdVo;

public class InstaWhoVo implements IdVo<String>  {
	
	private Long timestamp;
	private InstagramUserVo user;
	private InstaRelationshipVo friendship;
	
	
	public Long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	public InstagramUserVo getUser() {
		return user;
	}
	public void setUser(InstagramUserVo user) {
		this.user = user;
	}
	public InstaRelationshipVo getFriendship() {
		return friendship;
	}
	public void setFriendship(InstaRelationshipVo friendship) {
		this.friendship = friendship;
	}
    @Override
    public String getId() {
        // Falls back to an empty id instead of throwing when no user is attached, so callers that
        // need an id get a String even for incomplete entries.
        return (user!=null)?user.getId():"";
    }
}
