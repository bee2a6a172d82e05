/*
 * Connects a NearbyLocationDialogFragment to its two views, the location field and the result
 * list, by required lookup in the constructor. unbind clears both fields and the stored target,
 * and it throws if called a second time.
 */
package com.synora.android.v1.twitter.nearby.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class NearbyLocationDialogFragment_ViewBinding implements Unbinder {
    public com.synora.android.v1.twitter.nearby.fragment.NearbyLocationDialogFragment target;

    public NearbyLocationDialogFragment_ViewBinding(com.synora.android.v1.twitter.nearby.fragment.NearbyLocationDialogFragment target, View source) {
        this.target = target;

        target.etLocation = Utils.findRequiredViewAsType(source, R.id.nearby_location_dialog_edittext, "field 'etLocation'", EditText.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.nearby_location_dialog_listview, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        com.synora.android.v1.twitter.nearby.fragment.NearbyLocationDialogFragment target = this.target;
        // The binding is single-use: the fragment's onDestroyView must call unbind once per bind,
        // because a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etLocation = null;
        target.listView = null;
    }
}
