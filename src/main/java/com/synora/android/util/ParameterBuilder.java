/*
 * Collects key/value strings into one flat array in call order, e.g. add("a","1"), add("b","2")
 * gives ["a","1","b","2"].
 */
package com.synora.android.util;

import java.util.ArrayList;
import java.util.List;

public class ParameterBuilder {

    private List<String> parameters = new ArrayList<String>();

    public void add(String key, String value) {
        parameters.add(key);
        parameters.add(value);
    }

    public String [] toArray() {
        return parameters.toArray(new String[parameters.size()]);
    }
}
