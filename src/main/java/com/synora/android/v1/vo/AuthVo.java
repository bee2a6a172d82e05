/*
 * Supplies a display name; ThirdpartyVo.toString returns it when an instance exists.
 */
package com.synora.android.v1.vo;

public interface AuthVo {
  String getAuthName();
}
