package com.synora.android.vo;

/**
 * A takeoff task's failure: the HTTP status, the server's message and the step it failed at
 * ("Upload" or "Post").
 */
public class ErrorVo {

    private int statusCode;
    private String statusMessage;
    private String errorAt;

    public ErrorVo(int statusCode, String statusMessage, String errorAt) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.errorAt = errorAt;
    }

    public String getErrorAt() {
        return errorAt;
    }
}
