/*
 * Contract for screens that refresh their views from the application and a ThirdpartyVo.
 */
package com.synora.android.activity;

import com.synora.android.shared.app.Synora;
import com.synora.android.vo.ThirdpartyVo;

public interface ViewStateActivity {

	public void updateViewState(Synora app, ThirdpartyVo thirdpartyVo);
}
