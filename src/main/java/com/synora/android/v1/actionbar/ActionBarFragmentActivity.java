/*
 * Base for fragment activities that hand their action bar work to a helper from
 * ActionBarHelper.createInstance, which returns an ActionBarHelperBase. Each overridden lifecycle,
 * menu and title hook forwards to the matching helper method, so subclasses get that behaviour
 * without calling the helper themselves.
 */
package com.synora.android.v1.actionbar;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.synora.android.v1.activity.BaseFragmentActivity;

abstract public class ActionBarFragmentActivity extends BaseFragmentActivity {
    public final ActionBarHelper mActionBarHelper;

    /**
     * Built in the constructor so the final field is set before any lifecycle or menu callback
     * reaches it.
     */
    public ActionBarFragmentActivity() {
        mActionBarHelper = ActionBarHelper.createInstance(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MenuInflater getMenuInflater() {
        return mActionBarHelper.getMenuInflater(super.getMenuInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBarHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mActionBarHelper.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean retValue = false;
        // The non-short-circuit |= runs both the helper and the superclass, and the menu is shown
        // if either one returns true.
        retValue |= mActionBarHelper.onCreateOptionsMenu(menu);
        retValue |= super.onCreateOptionsMenu(menu);
        return retValue;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        mActionBarHelper.onTitleChanged(title, color);
        super.onTitleChanged(title, color);
    }
}
