/*
 * Callbacks a screen implements so admirer tasks can return admirer results and status, keep a
 * paging cursor between requests, and refresh the admirer list and its next-page progress
 * indicator.
 */
package com.synora.android.v1.instagram.admirers.task;

import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.instagram.vo.InstagramAdmirerVo;
import com.synora.android.v1.instagram.vo.InstagramResultAdmirerVo;

import java.util.List;

public interface AdmirerActivityInterface extends UpdateActivity {

    void handleAdmirerStatus(InstagramResultAdmirerVo result);

    void setCursor(String cursor);

    String getCursor();

    void updateAdmirers();

    void updateNextProgressBar();

    void setAdmirersVosResult(List<InstagramAdmirerVo> admirers);
}
