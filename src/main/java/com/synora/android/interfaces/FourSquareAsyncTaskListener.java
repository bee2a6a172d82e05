/*
 * Callback pair for a task's outcome: an error message string on failure, or a FourSquareVo on
 * success.
 */
package com.synora.android.interfaces;

import com.synora.android.twitter.nearby.vo.FourSquareVo;

public interface FourSquareAsyncTaskListener {

	public void fourSquareTaskErrorCallBack(String errorMessage);
	public void fourSquareTaskSuccessCallBack(FourSquareVo fourSquareVo);
	
}
