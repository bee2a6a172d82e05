/*
 * Runnable pairing a ComposeActivity with one Auth; when run it calls
 * _lambda$showUserAccountRemoveIcon$5 with that Auth, so showing the icon for a different account
 * takes a new instance from lambdaFactory$.
 */
package com.synora.android.shared.publish.view;

import com.synora.android.shared.vo.auth.Auth;

final /* synthetic */ class ComposeActivity$$Lambda$6 implements Runnable {
    private final ComposeActivity arg$1;
    private final Auth arg$2;

    private ComposeActivity$$Lambda$6(ComposeActivity composeActivity, Auth auth) {
        this.arg$1 = composeActivity;
        this.arg$2 = auth;
    }

    public static Runnable lambdaFactory$(ComposeActivity composeActivity, Auth auth) {
        return new ComposeActivity$$Lambda$6(composeActivity, auth);
    }

    @Override
    public void run() {
        this.arg$1._lambda$showUserAccountRemoveIcon$5(this.arg$2);
    }
}
