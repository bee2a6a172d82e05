/*
 * Declares one callback that passes an untyped result object to a fragment.
 */
package com.synora.android.v1.twitter.automate.listener;

public interface DurationDialogCallbackListener {
    public void passDataToFragment(Object r_object);
}
