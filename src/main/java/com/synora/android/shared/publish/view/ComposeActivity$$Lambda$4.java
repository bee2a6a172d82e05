/*
 * Adapts ComposeActivity to PublishProgressLoader's cancel listener: each onCancelProgressClicked
 * call goes straight to _lambda$initializePostPublishProgress$3 on the activity given to
 * lambdaFactory$, with no arguments and no check of its own.
 */
package com.synora.android.shared.publish.view;

final /* synthetic */ class ComposeActivity$$Lambda$4 implements PublishProgressLoader.OnCancelProgressClickedListener {
    private final ComposeActivity arg$1;

    private ComposeActivity$$Lambda$4(ComposeActivity composeActivity) {
        this.arg$1 = composeActivity;
    }

    public static PublishProgressLoader.OnCancelProgressClickedListener lambdaFactory$(ComposeActivity composeActivity) {
        return new ComposeActivity$$Lambda$4(composeActivity);
    }

    @Override
    public void onCancelProgressClicked() {
        this.arg$1._lambda$initializePostPublishProgress$3();
    }
}
