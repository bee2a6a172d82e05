/*
 * Declares PositionHolder as an interface with no members.
 */
package com.synora.android.v1.holder;

public interface PositionHolder {
}
