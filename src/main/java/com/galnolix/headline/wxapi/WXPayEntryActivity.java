package com.galnolix.headline.wxapi;

import a.h.b.a.b.a_2;
import a.h.b.a.f.b_2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnolix.sugeng.pay.wechat.WechatPay;

public class WXPayEntryActivity extends Activity implements b_2 {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no instance the activity finishes at once; otherwise it stays until b finishes it.
    if (WechatPay.getInstance(this) != null) {
      WechatPay.getInstance(this).handleIntent(getIntent(), this);
    } else {
      finish();
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Keeps getIntent in step with the newest delivered intent.
    setIntent(intent);
    if (WechatPay.getInstance(this) != null) {
      WechatPay.getInstance(this).handleIntent(intent, this);
    }
  }

  @Override public void a(a_2 wxBaseReq) {

  }

  @Override public void b(a.h.b.a.b.b_2 wxBaseResp) {
    // 支付结果回调
    if (wxBaseResp.b() == 5) {
      WechatPay.getInstance(this).onResponse(wxBaseResp);
      finish();
    }
  }

}
