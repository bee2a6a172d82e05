// PLACEHOLDER: owned by s2, removed at merge
package com.synora.android.settings.AccountSettings;

import android.app.Activity;

public class V1FeaturesAcivity extends Activity {
    public static String FEATURE = "FEATURE";
    public static String AUTHUID = "AUTHUID";
    public static String AUTHTYPE = "AUTHTYPE";
}
