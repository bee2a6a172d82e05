/*
 * Serializable error description holding a status code, error text, message, another numeric code
 * and a handled flag.
 */
package com.synora.android.models;

import java.io.Serializable;

public class ErrorVo implements Serializable {

    private int statusCode = 0;

	private String error = "";

	private String message = "";

	/**
	 * This starts at -1, unlike statusCode and code, which start at 0.
	 */
	private int buffrErrorCode = -1;
    
    private int code = 0;

	/**
	 * Set through setIsErrorHandled so that a later reader can check isErrorHandled before acting
	 * on the error.
	 */
	private boolean isErrorHandled = false;

    public String getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getBuffrErrorCode() {
		return buffrErrorCode;
	}

	public void setBuffrErrorCode(int buffrErrorCode) {
		this.buffrErrorCode = buffrErrorCode;
	}

	public boolean isErrorHandled() {
		return isErrorHandled;
	}

	public void setIsErrorHandled(boolean isErrorHandled) {
		this.isErrorHandled = isErrorHandled;
	}
}
