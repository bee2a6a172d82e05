/*
 * Pairs a list of HelpVo records with the status fields of StatusVoImpl; the list is null until
 * setRecords runs.
 */
package com.synora.android.vo;

import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.vo.HelpVo;

import java.util.List;

public class HelpResultVo extends StatusVoImpl {
    private List<HelpVo> records;

    public List<HelpVo> getRecords() {
        return records;
    }

    public void setRecords(List<HelpVo> records) {
        this.records = records;
    }
}
