/*
 * A Record subclass that adds a title, read through getTitle, and a list of records that starts
 * empty rather than null.
 */
package com.synora.android.models.prescriptions.recentFollowUnfollow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
    Vo for header
 */
public class HeaderVo extends PrescriptionRecentFollowUnfollow.Record implements Serializable {

    public String getTitle() {
        return title;
    }

    private String title;
    private List<PrescriptionRecentFollowUnfollow.Record> noActionWhos = new ArrayList<>();
}
