/*
 * Generic contract for objects that expose an identifier of type T; WhoVo implements it with Long.
 */
package com.synora.android.v1.vo;

public interface IdVo<T> {
  public abstract T getId();
}
