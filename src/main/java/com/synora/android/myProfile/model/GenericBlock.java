package com.synora.android.myProfile.model;

/**
 * Subtype picked when a block's "type" field is "GENERIC".
 */
public class GenericBlock extends Block {
}
