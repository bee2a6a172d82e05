package com.synora.android.vo;

import com.synora.android.v1.vo.StatusVoImpl;

/**
 * The user's email, as the get-email request answers it.
 */
public class EmailVo extends StatusVoImpl {
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
