/*
 * Subtype of StatusList whose three constructors pass a capacity, nothing, or a source collection
 * straight to the superclass.
 */
package com.synora.android.vo;

import java.util.Collection;

public class TimelineList<E> extends StatusList<E> {

    public TimelineList(int initialCapacity) {
        super(initialCapacity);
    }

    public TimelineList() {
        super();
    }

    public TimelineList(Collection<? extends E> collection) {
        super(collection);
    }

}
