package com.synora.android.v1.vo;

/**
 * The status part of every v1 response: an error code (null when the call succeeded) and a
 * message. Gson fills it, and the response value objects extend it.
 */
public class StatusVoImpl implements StatusVo {

    public Integer buffrErrorCode;
    public String message;

    @Override
    public Integer getBuffrErrorCode() {
        return buffrErrorCode;
    }

    @Override
    public void setBuffrErrorCode(Integer buffrErrorCode) {
        this.buffrErrorCode = buffrErrorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }
}
