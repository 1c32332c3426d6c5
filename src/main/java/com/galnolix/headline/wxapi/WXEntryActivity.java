/*
 * Receives WeChat SDK callbacks for an authorization request: onCreate hands the launching intent
 * to the application helper's handleIntent, with this activity as handler. onResp maps the result
 * code to a call on the static AuthListener, shows a toast and finishes. The listener is shared by
 * every instance, so setAuthListener must run before the response arrives.
 */
package com.galnolix.headline.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.app.FoApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

  private Bundle extras;
  private static AuthListener authListener;

  public static void setAuthListener(AuthListener authListener) {
    WXEntryActivity.authListener = authListener;
  }

  public interface AuthListener {
    void onSuccess(Bundle data);

    void onRefuse();

    void cancel();
  }

  @Override public void onResp(BaseResp wxBaseResp) {
    switch (wxBaseResp.errCode) {
      // 用户取消
      case -2:
        if (authListener != null) {
          authListener.cancel();
        }
        ToastUtils.showShort("用户取消");
        break;
      // 发送被拒绝
      case -4:
        if (authListener != null) {
          authListener.onRefuse();
        }
        ToastUtils.showShort("用户拒绝授权");
        break;
      // 发送成功
      case 0:
        // On success the listener gets the extras of the intent that launched this activity, not
        // fields of the response object.
        extras = getIntent().getExtras();
        if (authListener != null) {
          authListener.onSuccess(extras);
        }
      default:
        break;
    }
    finish();
  }

  @Override public void onReq(BaseReq wxBaseReq) {
    finish();
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FoApplication.Companion.getOrCreateAppHelper().handleIntent(this.getIntent(), this);
  }

}
