/*
 * Three untyped callbacks, for error, success and progress, each passing one Object that
 * implementers must cast.
 */
package com.synora.android.interfaces;

public interface GenericAsyncTaskListener {
	
	public void genericAsyncTaskOnError(Object resultVo);
	public void genericAsyncTaskOnSuccess(Object resultVo);
	public void genericAsyncTaskOnPregress(Object resultVo);
}
