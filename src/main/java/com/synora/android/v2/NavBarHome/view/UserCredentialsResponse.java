package com.synora.android.v2.NavBarHome.view;

import com.synora.android.shared.vo.auth.Auths;

import java.io.Serializable;

/**
 * Answer of the credentials-status call: the user's auths, each carrying whether its stored
 * credential is still valid.
 */
public class UserCredentialsResponse implements Serializable {

    public Auths userAuths;

    public Auths getUserAuths() {
        return userAuths;
    }
}
