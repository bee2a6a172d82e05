package com.synora.android.v1.vo;

/**
 * Carries only the status fields of StatusVoImpl.
 */
public class EmailVo extends StatusVoImpl {
}
