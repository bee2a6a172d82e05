/*
 * Builds the JSON body for the add-accounts call: a provider name plus one object per selected
 * auth uid, serialized through the app-wide Gson instance.
 */
package com.synora.android.v2.multiAuth.models;

import com.synora.android.shared.app.Synora;

import java.util.HashSet;
import java.util.Set;

public class MultiAuthAddRequest {
    public String provider;
    public Set<AuthsToAdd> authsToAdd;

    public MultiAuthAddRequest(String provider, Set<String> listOfAuthUids) {
        this.provider = provider;
        this.authsToAdd = getAuthToAddSet(listOfAuthUids);
    }

    public String getJSONString() {
        return Synora.getInstance().getGsonInstance().toJson(this);
    }

    /**
     * Wraps each uid in its own AuthsToAdd; because the input is a Set, each uid appears once, and
     * an empty input gives an empty set.
     */
    public final Set<AuthsToAdd> getAuthToAddSet(Set<String> listOfAuthUids) {
        Set<AuthsToAdd> auths = new HashSet<>();
        for(String auth: listOfAuthUids) {
            auths.add(new AuthsToAdd(auth));
        }
        return auths;
    }


    public class AuthsToAdd {
        public String authUid;
        public AuthsToAdd(String authUid) {
            this.authUid = authUid;
        }
    }
}
