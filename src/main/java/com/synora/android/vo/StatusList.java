/*
 * An ArrayList that also carries the error code and message of StatusVo, so a list result can
 * report status. Its three constructors pass straight to ArrayList's.
 */
package com.synora.android.vo;

import java.util.ArrayList;
import java.util.Collection;

public class StatusList<E> extends ArrayList<E> implements StatusVo {
    /**
     * The code is a boxed Integer that stays null until set, which is distinct from 0.
     */
    private Integer buffrErrorCode;
    private String message;

    public StatusList(){

    }

    public StatusList(int capacity){
        super(capacity);
     }

    public StatusList(Collection<? extends E> collection){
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
