/*
 * Holds a place-details reply: a single Result, which LocationMapper turns into a Location, plus
 * the reply's status string.
 */
package com.synora.android.location.model;

import java.io.Serializable;

public class PlaceIdLocation implements Serializable {

    private Result result;
    private String status;

    public Result getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return String.format("%s: Result:%s, Status:%s", super.toString(), result, status);
    }
}
