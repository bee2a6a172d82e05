// PLACEHOLDER: owned by s1, removed at merge
package com.synora.android.shared.publish.presenter;

import java.io.Serializable;

public class PostToInstagramPresenter {

    public enum Source implements Serializable {
        NOTIFICATION,
        TIMELINE
    }

    public enum TimelineItemType implements Serializable {
        PENDING,
        SENT,
        MISSED
    }
}
