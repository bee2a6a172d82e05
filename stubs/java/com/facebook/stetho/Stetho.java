// Stand-in for Stetho (com.facebook.stetho), a debugging bridge that Maven Central does not serve
// in a version that downloads here. Own code written from this app's caller; only the member it
// uses. The app runs the same without the debugger, so initializing does nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
