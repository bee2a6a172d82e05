/*
 * Contract for handing an AsyncTask to a screen; the boolean reports whether it was accepted.
 */
package com.synora.android.activity;

import android.os.AsyncTask;

public interface AsyncTaskActivity {
	
	boolean addAsyncTask(AsyncTask<?, ?, ?> asyncTask);
	
}
