package com.synora.android.myProfile.model;

/**
 * Subtype picked when a block's "type" field is "ACCOUNT".
 */
public class AccountBlock extends Block {
}
