/*
 * Runnable that lambdaFactory$ builds from a ComposeActivity, a PublishPost.PostType and a Date,
 * and that passes the type and date to _lambda$showSchedulingOptions$2 when run. The Date
 * reference is stored without a copy, so changes to that object before run reach the call.
 */
package com.synora.android.shared.publish.view;

import com.synora.android.shared.publish.model.PublishPost;

import java.util.Date;

final /* synthetic */ class ComposeActivity$$Lambda$3 implements Runnable {
    private final ComposeActivity arg$1;
    private final PublishPost.PostType arg$2;
    private final Date arg$3;

    private ComposeActivity$$Lambda$3(ComposeActivity composeActivity, PublishPost.PostType postType, Date date) {
        this.arg$1 = composeActivity;
        this.arg$2 = postType;
        this.arg$3 = date;
    }

    public static Runnable lambdaFactory$(ComposeActivity composeActivity, PublishPost.PostType postType, Date date) {
        return new ComposeActivity$$Lambda$3(composeActivity, postType, date);
    }

    @Override
    public void run() {
        this.arg$1._lambda$showSchedulingOptions$2(this.arg$2, this.arg$3);
    }
}
