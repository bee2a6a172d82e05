/*
 * Contract for an error code and a message that results carry, whether they are single objects or
 * lists.
 */
package com.synora.android.v1.vo;

public interface StatusVo {

    public Integer getBuffrErrorCode();
    public void setBuffrErrorCode(Integer buffrErrorCode);
    public String getMessage();
    public void setMessage(String message);
}
