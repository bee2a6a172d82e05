/*
 * Adds nothing to StatusVoImpl; instances carry only the inherited status fields.
 */
package com.synora.android.vo;

import com.synora.android.v1.vo.StatusVoImpl;

public class PersistSocialGraphVo extends StatusVoImpl {

}
