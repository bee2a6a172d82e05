/*
 * Declares one argument-free callback, loadData, which implementers use to fetch further data.
 */
package com.synora.android.interfaces;

public interface EndlessListViewListener {
	public void loadData();
}
