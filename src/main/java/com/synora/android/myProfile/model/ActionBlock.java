package com.synora.android.myProfile.model;

/**
 * Subtype picked when a block's "type" field is "ACTION".
 */
public class ActionBlock extends Block {
}
