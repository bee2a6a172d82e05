/*
 * Callbacks by which Foursquare tasks return a parsed venue result or an error text.
 */
package com.synora.android.v1.twitter.nearby.interfaces;

import com.synora.android.v1.twitter.nearby.vo.FourSquareVo;

public interface FourSquareAsyncTaskListener
{
	public void fourSquareTaskSuccessCallBack(FourSquareVo responseVo);
	public void fourSquareTaskErrorCallBack(String error);
}
