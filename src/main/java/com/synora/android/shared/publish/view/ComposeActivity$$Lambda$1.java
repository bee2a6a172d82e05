/*
 * Runnable that holds one InputMethodManager and, when run, passes it to ComposeActivity's static
 * _lambda$showKeyboard$0; it keeps no reference to an activity, only the manager given to
 * lambdaFactory$.
 */
package com.synora.android.shared.publish.view;

import android.view.inputmethod.InputMethodManager;

final /* synthetic */ class ComposeActivity$$Lambda$1 implements Runnable {
    private final InputMethodManager arg$1;

    private ComposeActivity$$Lambda$1(InputMethodManager inputMethodManager) {
        this.arg$1 = inputMethodManager;
    }

    public static Runnable lambdaFactory$(InputMethodManager inputMethodManager) {
        return new ComposeActivity$$Lambda$1(inputMethodManager);
    }

    @Override
    public void run() {
        ComposeActivity._lambda$showKeyboard$0(this.arg$1);
    }
}
