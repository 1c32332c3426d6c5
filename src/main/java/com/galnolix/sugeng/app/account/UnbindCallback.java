/*
 * Handles the server's answer to an unbind request started by UnbindAction. On failure it logs the
 * error code and message and shows the message. On success it changes state only while the
 * activity held by AccountManager is still alive. It then clears the manager's phone-binding flag,
 * restyles the label as a bind prompt, and clears the user's WeChat or QQ bound flag, chosen by
 * login type.
 */
package com.galnolix.sugeng.app.account;

import android.support.v4.content.ContextCompat;

import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.orhanobut.logger.Logger;

import okhttp3.ResponseBody;
import retrofit2.Call;

class UnbindCallback extends ResponseResultCallback<ResponseBody> {
    final UnbindAction unbindAction;

    UnbindCallback(UnbindAction unbindAction) {
        this.unbindAction = unbindAction;
    }

    @Override
    protected void onFail(Call<ResponseBody> call, APIError e) {
        Logger.d(e.errorCode + "====" + e.errorUserMsg);
        ToastUtils.showShort(e.errorUserMsg);
    }

    @Override
    protected void onSuccess(Call<ResponseBody> call, ResponseBody body) {
        // Checks the manager's activity field, not the one stored in UnbindAction. A later
        // unbindThirdParty call may have replaced it.
        if (unbindAction.accountManager.activity != null &&
                !unbindAction.accountManager.activity.isDestroyed() &&
                !unbindAction.accountManager.activity.isFinishing()) {
            ToastUtils.showShort("解绑成功");
            // Cleared for every unbind type, not only a phone unbind.
            unbindAction.accountManager.bindingPhone = false;
            unbindAction.view.setTextColor(
                    ContextCompat.getColor(unbindAction.activity, R.color.colorAccent));
            unbindAction.view.setText("去绑定");
            // Login type 2 clears the WeChat bound flag and type 4 the QQ one. Other types change
            // no user flag.
            if (unbindAction.loginType == 2) {
                AccountManager.getInstance().getUser().is_bind_weixin = false;
            }
            if (unbindAction.loginType == 4) {
                AccountManager.getInstance().getUser().is_bind_qq = false;
            }
        }
    }
}
