/*
 * Follow relation states, each paired with a lower-case string kept in a private field that no
 * method exposes.
 */
package com.synora.android.models.prescriptions;

public enum InstagramRelation {
    NONE("none"),
    FOLLOWS("follows"),
    REQUESTED("requested"),
    FOLLOWED_BY("followed_by"),
    REQUESTED_BY("requested_by"),
    BLOCKED_BY_YOU("blocked_by_you");

    private String name;

    InstagramRelation(String name){
        this.name = name;
    }
}
