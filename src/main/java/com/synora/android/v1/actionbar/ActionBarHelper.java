package com.synora.android.v1.actionbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * Base for action bar implementations. Activities reach it only through createInstance and forward
 * their callbacks to it. onTitleChanged is optional and does nothing by default.
 */
abstract public class ActionBarHelper {
    public Activity mActivity;

    /**
     * Called from the activity's constructor, so the activity is not yet created here and only the
     * reference is kept.
     */
    public ActionBarHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Always returns an ActionBarHelperBase, whatever activity is passed in.
     */
    public static ActionBarHelper createInstance(Activity activity) {
        ActionBarHelper actionBarHelper = new ActionBarHelperBase(activity);
        return actionBarHelper;
    }

    // Action Bar Helper Methods
    /**
     * Action bar helper function to get the menu inflator. Each action bar implementation should return it's own menu inflator.
     */
    public abstract MenuInflater getMenuInflater(MenuInflater superMenuInflater);

    /**
     * Action bar helper function to indicate that the activity is being created. Each action bar implementation should override this method and
     * perform the initialization required when the activity is first created.
     */
    public abstract void onCreate(Bundle savedInstanceState);

    /**
     * Action bar helper function to perform steps needed after the activity is created.
     */
    public abstract void onPostCreate(Bundle savedInstanceState);

    /**
     * Action bar helper function to allow the concrete implementations to perform initialization after the current view hierarchy is created. Each
     * action bar implementation will perform the required set up and return if it was successful.
     */
    public abstract boolean onCreateOptionsMenu(Menu menu);

    /**
     * Action bar helper function to allow concrete action bar implementations to perform required steps if the user actions trigger changed to
     * the title of the activity
     */
    public void onTitleChanged(CharSequence title, int color) {
    }
}
