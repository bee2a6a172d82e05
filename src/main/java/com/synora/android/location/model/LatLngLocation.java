/*
 * Holds a reverse-geocoding reply: a list of results and a status string, of which callers read
 * only the first result.
 */
package com.synora.android.location.model;

import java.io.Serializable;
import java.util.List;

public class LatLngLocation implements Serializable {

    private List<Result> results;
    private String status;

    /**
     * Throws if the results list is empty.
     */
    public Result getResult() {
        return results.get(0);
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return String.format("%s: Result:%s, Status:%s", super.toString(), results.toString(), status);
    }
}
