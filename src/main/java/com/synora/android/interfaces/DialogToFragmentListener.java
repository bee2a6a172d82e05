/*
 * Declares a single callback that receives one untyped data object, which implementers must cast
 * themselves.
 */
package com.synora.android.interfaces;

public interface DialogToFragmentListener {
	public void passDataToFragment(Object data);
}
