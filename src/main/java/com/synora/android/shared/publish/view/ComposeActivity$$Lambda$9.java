/*
 * Runnable that keeps one ComposeActivity and, each time it runs, calls its
 * _lambda$showInstagramFue$8 with no arguments, so running it twice calls that method twice.
 */
package com.synora.android.shared.publish.view;

final /* synthetic */ class ComposeActivity$$Lambda$9 implements Runnable {
    private final ComposeActivity arg$1;

    private ComposeActivity$$Lambda$9(ComposeActivity composeActivity) {
        this.arg$1 = composeActivity;
    }

    public static Runnable lambdaFactory$(ComposeActivity composeActivity) {
        return new ComposeActivity$$Lambda$9(composeActivity);
    }

    @Override
    public void run() {
        this.arg$1._lambda$showInstagramFue$8();
    }
}
