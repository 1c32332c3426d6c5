/*
 * Keeps one lazily made instance and reports every payment as unfinished. pay calls back
 * synchronously, on the caller's thread, with a fixed message. handleIntent and onResponse ignore
 * their input, so the handler passed in is never invoked. The context given to getInstance is not
 * kept.
 */
package com.galnolix.sugeng.pay.wechat;

import android.content.Context;
import android.content.Intent;

import com.galnolix.sugeng.pay.PayCallback;
import com.galnolix.sugeng.pay.PayOrder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Stand-in for WeChat Pay, a payment service not rebuilt here: no payment request is sent, so
 * every order answers unpaid and no pay response ever comes back.
 */
public class WechatPay {
    private static WechatPay instance;

    public static WechatPay getInstance(Context context) {
        if (instance == null) {
            instance = new WechatPay();
        }
        return instance;
    }

    public void pay(PayOrder payOrder, PayCallback callback) {
        if (callback != null) {
            callback.onPayResult(payOrder, "未安装微信，支付未完成");
        }
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
    }

    public void onResponse(BaseResp resp) {
    }
}
