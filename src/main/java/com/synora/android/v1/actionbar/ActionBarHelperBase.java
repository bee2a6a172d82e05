package com.synora.android.v1.actionbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * The action bar helper used on every device: the activity's own menu inflater and menu, with no
 * set-up of its own.
 */
public class ActionBarHelperBase extends ActionBarHelper {

    protected ActionBarHelperBase(Activity activity) {
        super(activity);
    }

    @Override
    public MenuInflater getMenuInflater(MenuInflater superMenuInflater) {
        return superMenuInflater;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
