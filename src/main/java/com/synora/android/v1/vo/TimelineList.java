/*
 * A StatusList with an empty constructor and a copy constructor.
 */
package com.synora.android.v1.vo;

import java.util.Collection;

public class TimelineList<E> extends StatusList<E> {

    public TimelineList() {
    }

    public TimelineList(Collection<? extends E> collection) {
        super(collection);
    }
}
