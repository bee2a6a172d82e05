/*
 * Adds no members to StatusVoImpl beyond a public no-argument constructor.
 */
package com.synora.android.v1.twitter.feedback.vo;

import com.synora.android.v1.vo.StatusVoImpl;

public class FeedbackVo extends StatusVoImpl {


    public FeedbackVo() {
    }
}
