/*
 * Loads a further page of fans for an auto-loading list and retries while the server replies with
 * error code 916. The result goes to the adapter on the UI thread, and if the task is cancelled
 * the adapter is told to clear its auto-load instead.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.v1.vo.ResultVo;

public class FansAutoLoadHttpTask extends FansBaseHttpTask {


    Activity activity;

    AutoLoadAdapter<ResultVo> autoLoadAdapter;

    public FansAutoLoadHttpTask (Activity activity, AutoLoadAdapter<ResultVo> autoLoadAdapter, String accessToken,long authId, String cursor) {
        this.activity = activity;
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
        this.autoLoadAdapter = autoLoadAdapter;
    }


    @Override
    public ResultVo doInBackground(Void... params) {
        ResultVo resultVo = null;
        // Each round repeats the shared fans request. A 916 reply waits three seconds and tries
        // again, and any other reply, null included, is returned at once. A cancel seen between
        // rounds returns null.
        while(!isCancelled()){
            resultVo =  super.doInBackground(params);
            if(resultVo != null && resultVo.getBuffrErrorCode() != null && resultVo.getBuffrErrorCode() == 916){
                try{
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                   // An interrupt during the wait ends the retries and returns the last 916
                   // result.
                   return resultVo;
                }
            }else{
               return resultVo;
            }
        }
        return null;
    }

    @Override
    protected Activity getActivityContext() {
        return this.activity;
    }

    @Override
    protected void onPostExecute(ResultVo result) {
       autoLoadAdapter.update(result);
    }

    @Override
    protected void onCancelled() {
        autoLoadAdapter.clearAutoLoad();
    }
}
