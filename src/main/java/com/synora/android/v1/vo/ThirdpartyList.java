/*
 * A StatusList with only a copy constructor, so it has no empty constructor.
 */
package com.synora.android.v1.vo;

import java.util.Collection;

public class ThirdpartyList<E> extends StatusList<E> {

    public ThirdpartyList(Collection<? extends E> collection) {
        super(collection);
    }
}
