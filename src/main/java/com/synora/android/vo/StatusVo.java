/*
 * Contract for results that carry an error code and a message; the code is boxed and may be null.
 */
package com.synora.android.vo;

public interface StatusVo {
    Integer getBuffrErrorCode();
    void setBuffrErrorCode(Integer buffrErrorCode);

    String getMessage();
    void setMessage(String message);
}
