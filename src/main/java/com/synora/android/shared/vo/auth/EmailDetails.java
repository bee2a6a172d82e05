package com.synora.android.shared.vo.auth;

import java.io.Serializable;

/**
 * The user's email address and whether it has been verified.
 */
public class EmailDetails implements Serializable {

    public String email;
    public boolean verified;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isVerified() {
        return verified;
    }
}
