/*
 * Lets a list adapter store and report the position of its selected row.
 */
package com.synora.android.adapter;

public interface SelectRowAdapter {

    public int getPosition();

    public void setPosition(int position);
}
