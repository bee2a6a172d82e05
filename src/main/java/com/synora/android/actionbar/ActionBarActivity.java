/*
 * Routes the menu inflater, creation steps, options menu and title changes through one
 * ActionBarHelper built for this activity. Subclasses that override these callbacks must call
 * super, or the helper misses that step.
 */
package com.synora.android.actionbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.synora.android.v1.actionbar.ActionBarHelper;

/**
 * The older screens' plain-Activity base with the compat action bar: every lifecycle and menu call
 * is forwarded to an ActionBarHelper, as ActionBarFragmentActivity does for fragment activities.
 */
abstract public class ActionBarActivity extends Activity {
    public final ActionBarHelper mActionBarHelper;

    public ActionBarActivity() {
        // The helper is built in the constructor rather than in onCreate, so it already exists
        // when any lifecycle or menu callback reaches it.
        mActionBarHelper = ActionBarHelper.createInstance(this);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return mActionBarHelper.getMenuInflater(super.getMenuInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBarHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mActionBarHelper.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean retValue = false;
        // The non-short-circuit |= makes both the helper and the superclass build the menu. The
        // menu is shown if either returns true.
        retValue |= mActionBarHelper.onCreateOptionsMenu(menu);
        retValue |= super.onCreateOptionsMenu(menu);
        return retValue;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        mActionBarHelper.onTitleChanged(title, color);
        super.onTitleChanged(title, color);
    }
}
