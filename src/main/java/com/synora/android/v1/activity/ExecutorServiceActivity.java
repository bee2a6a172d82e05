package com.synora.android.v1.activity;

import android.os.Handler;

import com.synora.android.v1.enums.ExecutorServiceType;
import com.synora.android.v1.enums.HandlerType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public interface ExecutorServiceActivity {
  /**
   * @param executorServiceType the type of ExecutorService to return
   * @return the ExecutorService of the given type
   */
  public ExecutorService getExecutorService(ExecutorServiceType executorServiceType);

  /**
   * Returns the handler of the given type, as getExecutorService does for executors.
   */
  public Handler getHandler(HandlerType handlerType);

  /**
   * Returns a shared flag that can be read and set atomically across threads.
   */
  AtomicBoolean blockPopup();
}
