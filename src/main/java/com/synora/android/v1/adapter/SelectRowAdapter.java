package com.synora.android.v1.adapter;

/**
 * Adapters implementing this interface should have the ability to maintain row
 * selection
 */
public interface SelectRowAdapter {

	/**
	 * Get the current selected row position
	 * 
	 * @return current row position
	 */
	public int getPosition();

	/**
	 * Sets the row position
	 * 
	 * @param position
	 *            of the row selected
	 */
	public void setPosition(int position);
}
