/*
 * Supplies one executor and one handler to code that needs a screen's threads.
 */
package com.synora.android.activity;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

public interface ImageActivity {
	ExecutorService getExecutorService();
	Handler getHandler();
}
