/*
 * Callback contract for an admirers screen that the admirer tasks fill with results, status and
 * the paging cursor; the view getters the tasks call come from UpdateActivity.
 */
package com.synora.android.instagram.admirers.task;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.v1.instagram.vo.InstagramAdmirerVo;
import com.synora.android.v1.instagram.vo.InstagramResultAdmirerVo;

import java.util.List;

public interface AdmirerActivityInterface extends UpdateActivity {

    void handleAdmirerStatus(InstagramResultAdmirerVo resultVo);

    void updateNextProgressBar();

    String getCursor();

    void setCursor(String cursor);

    void updateAdmireres();

    List<InstagramAdmirerVo> getAdmirersVosResult();

    void setAdmirersVosResult(List<InstagramAdmirerVo> admireresVosResult);
}
