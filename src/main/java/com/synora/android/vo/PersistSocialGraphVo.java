package com.synora.android.vo;

/**
 * Carries only the status fields inherited from StatusVoImpl.
 */
public class PersistSocialGraphVo extends StatusVoImpl {

}
