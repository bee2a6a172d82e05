// Stand-in for com.splunk.mint.Mint, the Splunk MINT crash-reporting SDK the older version used
// (not served by any registry). There is no MINT service here: a handled exception is written to
// the log instead. Called members only.
package com.splunk.mint;

import android.util.Log;

public final class Mint {

    private Mint() {
    }

    public static void logException(Exception exception) {
        Log.w("Mint", "Handled exception", exception);
    }
}
