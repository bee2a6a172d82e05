/*
 * Callback contract for the outcome of adding an account: the connected platform on success, an
 * error object otherwise.
 */
package com.synora.android.shared.addAccount.listener;

import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.vo.auth.Platform;

public interface AddAccountListener {

    void onAddAccountSuccess(Platform platform);
    void onAddAccountError(ErrorVo errorVo);
}
