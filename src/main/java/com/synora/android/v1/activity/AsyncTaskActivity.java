package com.synora.android.v1.activity;

import android.os.AsyncTask;

/**
 * Implemented by activities that keep track of the AsyncTasks handed to them.
 */
public interface AsyncTaskActivity {

  /**
   * Takes the raw AsyncTask type, so tasks with any parameter types can be registered.
   */
  public boolean addAsyncTask(AsyncTask asyncTask);

}
