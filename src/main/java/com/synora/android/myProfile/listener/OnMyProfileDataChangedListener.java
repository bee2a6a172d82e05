/*
 * Declares one no-argument callback that implementers receive when profile platform details
 * change.
 */
package com.synora.android.myProfile.listener;

public interface OnMyProfileDataChangedListener
{
    void onProfilePlatformDetailsChanged();
}
