/*
 * Relationship states between users, each paired with the lowercase name used to look it up.
 */
package com.synora.android.instagram.enums;

public enum InstagramRelation {
    NONE("none"),
    FOLLOWS("follows"),
    REQUESTED("requested"),
    FOLLOWED_BY("followed_by"),
    REQUESTED_BY("requested_by"),
    BLOCKED_BY_YOU("blocked_by_you");

    private String name;

    InstagramRelation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Lowercases the input and scans every constant, so "FOLLOWED_BY" matches FOLLOWED_BY; unknown
     * names throw IllegalArgumentException and a null name throws NullPointerException.
     */
    public static InstagramRelation valueOfByName(String name) {
        name = name.toLowerCase();

        for (InstagramRelation relation : values()) {
            if (relation.getName().equals(name)) {
                return relation;
            }
        }

        throw new IllegalArgumentException(name+" is illegal argument.");
    }
}
