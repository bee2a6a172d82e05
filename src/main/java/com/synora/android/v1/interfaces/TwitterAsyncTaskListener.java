package com.synora.android.v1.interfaces;

import com.synora.android.v1.vo.ResultVo;

/**
 * Receives the ResultVo a Twitter list task produced.
 */
public interface TwitterAsyncTaskListener {
    public void twitterAsyncTaskcallBack(ResultVo resultVo);
}
