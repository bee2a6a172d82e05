/*
 * Lets a screen supply executors and handlers chosen by enum type. It also hands out a shared
 * AtomicBoolean from blockPopup, which callers on any thread can read and set atomically.
 */
package com.synora.android.activity;

import android.os.Handler;

import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public interface ExecutorServiceActivity {

	public AtomicBoolean blockPopup();

	public ExecutorService getExecutorService(ExecutorServiceType executorServiceType);

	public Handler getHandler(HandlerType handlerType);

}
