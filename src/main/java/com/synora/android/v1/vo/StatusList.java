package com.synora.android.v1.vo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that also carries StatusVo's error code and message, so a list result brings back
 * its elements and its status together.
 */
public class StatusList<E> extends ArrayList<E> implements StatusVo {

    public Integer buffrErrorCode;
    public String message;

    public StatusList() {
    }

    /**
     * Copies only the elements; the error code and the message start as null.
     */
    public StatusList(Collection<? extends E> collection) {
        super(collection);
    }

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
