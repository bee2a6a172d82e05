/*
 * Action whose getType reports Type.UNKNOWN whatever type BaseAction holds.
 */
package com.synora.android.v2.models.action;

public class UnknownAction extends BaseAction {
    @Override
    public Type getType(){
        return Type.UNKNOWN;
    }
}
