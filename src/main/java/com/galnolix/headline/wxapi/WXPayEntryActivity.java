/*
 * Receives WeChat payment callbacks: onCreate and onNewIntent pass the incoming intent to the
 * WechatPay instance's handleIntent, with this activity as handler. onResp forwards payment-type
 * responses to that instance's onResponse and then finishes, while requests are ignored.
 */
package com.galnolix.headline.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnolix.sugeng.pay.wechat.WechatPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no instance the activity finishes at once; otherwise it stays until onResp finishes it.
    if (WechatPay.getInstance(this) != null) {
      WechatPay.getInstance(this).handleIntent(getIntent(), this);
    } else {
      finish();
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent keeps getIntent in step with the newest delivery, since a running activity can be
    // reused rather than recreated.
    setIntent(intent);
    if (WechatPay.getInstance(this) != null) {
      WechatPay.getInstance(this).handleIntent(intent, this);
    }
  }

  @Override public void onReq(BaseReq wxBaseReq) {

  }

  @Override public void onResp(BaseResp wxBaseResp) {
    // 支付结果回调
    if (wxBaseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
      WechatPay.getInstance(this).onResponse(wxBaseResp);
    }
    finish();
  }

}
