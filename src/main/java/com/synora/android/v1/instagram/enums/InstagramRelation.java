/*
 * Lists the relationship states between two accounts, each paired with a lowercase string kept in
 * the public name field.
 */
package com.synora.android.v1.instagram.enums;

public enum InstagramRelation {
    NONE("none"),
    FOLLOWS("follows"),
    REQUESTED("requested"),
    FOLLOWED_BY("followed_by"),
    REQUESTED_BY("requested_by"),
    BLOCKED_BY_YOU("blocked_by_you");

    public String name;

    InstagramRelation(String name) {
        this.name = name;
    }
}
