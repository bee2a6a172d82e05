// PLACEHOLDER: owned by s2, removed at merge
package com.synora.android.shared.takeoff.util;

import androidx.fragment.app.FragmentActivity;

public class InfoMesssageHelper {

    public static InfoMesssageHelper getInstance() {
        return null;
    }

    public void setBackgroundColor(int color) {
    }

    public void showMessage(FragmentActivity activity, String title, String message) {
    }
}
