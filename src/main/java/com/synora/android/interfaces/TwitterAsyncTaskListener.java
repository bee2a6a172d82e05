package com.synora.android.interfaces;

import com.synora.android.vo.ResultVo;

/**
 * Single callback that receives the ResultVo a Twitter task produced.
 */
public interface TwitterAsyncTaskListener {
	
	public void twitterAsyncTaskcallBack(ResultVo resultVo);
}
