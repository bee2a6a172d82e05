/*
 * Pairs a list of FeedbackVo records with inherited status fields; records stays null until set.
 */
package com.synora.android.vo;

import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;

public class FeedbackResultVo extends StatusVoImpl{
    private List<FeedbackVo> records;

    public List<FeedbackVo> getRecords() {
        return records;
    }

    public void setRecords(List<FeedbackVo> records) {
        this.records = records;
    }
}
