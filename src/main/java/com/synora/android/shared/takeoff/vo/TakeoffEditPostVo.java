/*
 * Declares no fields or behaviour beyond a public no-argument constructor.
 */
package com.synora.android.shared.takeoff.vo;

public class TakeoffEditPostVo {

    public TakeoffEditPostVo() {
    }

}
