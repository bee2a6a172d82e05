/*
 * A StatusList subtype whose three constructors pass straight to StatusList; it adds no state.
 */
package com.synora.android.vo;

import java.util.Collection;

public class ThirdpartyList <E> extends StatusList<E> {

    public ThirdpartyList() {
        super();
    }

    public ThirdpartyList(int capacity) {
        super(capacity);
    }

    public ThirdpartyList(Collection<? extends E> collection) {
        super(collection);
    }

}
