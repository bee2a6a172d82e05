package com.synora.android.v1.twitter.friendcheck.vo;

import java.io.Serializable;

/**
 * Declares no fields; it only makes the type Serializable.
 */
public class FriendshipVo implements Serializable {
}
