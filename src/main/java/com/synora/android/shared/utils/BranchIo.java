/*
 * Thin pass-throughs to the Branch SDK. init builds the auto instance from the application context
 * and returns it, and getInstance and logout later fetch that instance. The initSession overloads
 * start a session on whichever Branch object is passed in, with or without a link Uri and
 * activity.
 */
package com.synora.android.shared.utils;

import android.app.Activity;
import android.net.Uri;

import com.synora.android.shared.app.Synora;

import io.branch.referral.Branch;

public class BranchIo {


    public static Branch init() {
        // Branch object initialization
        return Branch.getAutoInstance(Synora.getInstance());
    }

    public static Branch getInstance() {
        return Branch.getInstance();
    }

    public static boolean initSession(Branch branch, Branch.BranchReferralInitListener branchReferralInitListener, Uri data, Activity activity) {
        return branch.initSession(branchReferralInitListener, data, activity);
    }

    public static boolean initSession(Branch branch, Branch.BranchReferralInitListener branchReferralInitListener) {
        return branch.initSession(branchReferralInitListener);
    }


    public static void logout() {
        Branch.getInstance(Synora.getInstance()).logout();
    }


}
