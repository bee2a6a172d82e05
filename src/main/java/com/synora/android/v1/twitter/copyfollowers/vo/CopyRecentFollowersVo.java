/*
 * Holds the list of user records returned for a copy-recent-followers result, exposed through a
 * getter.
 */
package com.synora.android.v1.twitter.copyfollowers.vo;

import java.util.List;

public class CopyRecentFollowersVo {

    public List<CopyRecentFollowersUserVo> records;

    public List<CopyRecentFollowersUserVo> getRecords() {
        return records;
    }
}
