/*
 * Block subtype that carries a single action; getType answers ACTION, matching the label it is
 * registered under.
 */
package com.synora.android.myProfile.model;

import com.synora.android.v2.models.action.BaseAction;

public class ActionBlock extends Block {
    public BaseAction action;

    @Override
    public Type getType() {
        return Type.ACTION;
    }

    public BaseAction getAction() {
        return action;
    }
}
