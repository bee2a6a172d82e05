/*
 * Holds one page of TwitterResultVo records plus a cursor and a total size kept as a string.
 */
package com.synora.android.v1.vo;

import java.util.List;

public class ResultVo extends StatusVoImpl {

    public List<TwitterResultVo> records;
    public String cursor;
    /**
     * Starts at -1 when no offset was set.
     */
    public int offset = -1;
    public String totalSize;

    public List<TwitterResultVo> getTwitterResultVos() {
        return records;
    }

    public void setTwitterResultVos(List<TwitterResultVo> records) {
        this.records = records;
    }

    public String getCursor() {
        return cursor;
    }

    public String getTotalSize() {
        return totalSize;
    }

}
