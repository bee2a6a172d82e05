/*
 * Adds no members, so this response type has only what StatusVoImpl carries.
 */
package com.synora.android.shared.vo;

import com.synora.android.v1.vo.StatusVoImpl;

public class AddAccountCodeVo extends StatusVoImpl {
}
