/*
 * Runs the keyword search for a follow-up page and hands the outcome to an existing auto-loading
 * adapter instead of building a new list. A finished request appends rows through update, while a
 * cancelled one calls clearAutoLoad so the adapter can drop its loading footer and restore its
 * paging state.
 */
package com.synora.android.twitter.keyword.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.vo.ResultVo;

public class KeywordSearchAutoLoadHttpTask extends KeywordSearchBaseHttpTask {

    Activity activity;

    AutoLoadAdapter<ResultVo> autoLoadAdapter;

    public KeywordSearchAutoLoadHttpTask(Activity activity, AutoLoadAdapter<ResultVo> autoLoadAdapter, String accessToken, long authId, String keyword, String cursor) {
        this.activity = activity;
        this.autoLoadAdapter = autoLoadAdapter;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.keyword = keyword;

    }

    @Override
    protected Activity getActivityContext() {
        return this.activity;
    }

    @Override
    protected void onPostExecute(ResultVo resultVo) {
        
        autoLoadAdapter.update(resultVo);

    }

    @Override
    protected void onCancelled() {

        autoLoadAdapter.clearAutoLoad();
    }
}
