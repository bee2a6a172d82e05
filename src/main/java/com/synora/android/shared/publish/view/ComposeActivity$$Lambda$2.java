/*
 * Runnable tied to one ComposeActivity; each run calls that activity's
 * _lambda$updatePostCaptionHighlight$1, so the activity stays referenced for as long as this
 * Runnable is held.
 */
package com.synora.android.shared.publish.view;

final /* synthetic */ class ComposeActivity$$Lambda$2 implements Runnable {
    private final ComposeActivity arg$1;

    private ComposeActivity$$Lambda$2(ComposeActivity composeActivity) {
        this.arg$1 = composeActivity;
    }

    public static Runnable lambdaFactory$(ComposeActivity composeActivity) {
        return new ComposeActivity$$Lambda$2(composeActivity);
    }

    @Override
    public void run() {
        this.arg$1._lambda$updatePostCaptionHighlight$1();
    }
}
