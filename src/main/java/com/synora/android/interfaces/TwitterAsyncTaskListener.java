/*
 * Single callback through which a finished ResultVo is handed to the implementer.
 */
package com.synora.android.interfaces;

import com.synora.android.v1.vo.ResultVo;

public interface TwitterAsyncTaskListener {
	
	public void twitterAsyncTaskcallBack(ResultVo resultVo);
}
