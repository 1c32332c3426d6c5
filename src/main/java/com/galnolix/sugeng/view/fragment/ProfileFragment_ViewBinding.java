/*
 * Connects ProfileFragment's view fields to the views inside a given root view, and clears them
 * again. The constructor looks up each required id, casting where a field has a specific view
 * type. unbind nulls the same fields and may run only once. The avatar id is resolved from the
 * com.galnolix.headline R class, while every other id uses com.galnolix.sugeng.R.
 */
package com.galnolix.sugeng.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnolix.common.widget.RoundedImageView;
import com.galnolix.headline.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    // A required lookup fails with an exception when the id is not found under source. The quoted
    // text names the field in that error message.
    target.mProfileAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'mProfileAvatar'", RoundedImageView.class);
    target.mProfileUsername = Utils.findRequiredViewAsType(source, com.galnolix.sugeng.R.id.tv_profile_username, "field 'mProfileUsername'", TextView.class);
    target.mProfileWalletLayout = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.profile_wallet_layout, "field 'mProfileWalletLayout'");
    target.mClearCacheView = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.root_clear_cache, "field 'mClearCacheView'");
    target.mAboutUs = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.root_about_us, "field 'mAboutUs'");
    target.mCheckUpdate = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.root_check_update, "field 'mCheckUpdate'");
    target.mAccountSetting = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.root_account_manage,
      "field 'mAccountSetting'");
    target.mFeedback = Utils.findRequiredView(source, com.galnolix.sugeng.R.id.profile_feedback_layout,
      "field 'mFeedback'");
    // The AsType variants also cast the found view to the given class and fail if the layout holds
    // a different view type.
    target.tvWalletCount = Utils.findRequiredViewAsType(source, com.galnolix.sugeng.R.id.tv_walletCount, "field 'tvWalletCount'", TextView.class);
    target.tvVersionName = Utils.findRequiredViewAsType(source, com.galnolix.sugeng.R.id.tv_versionName, "field 'tvVersionName'", TextView.class);
    target.tvCache = Utils.findRequiredViewAsType(source, com.galnolix.sugeng.R.id.tv_cache, "field 'tvCache'", TextView.class);
    target.mMessageCenter= Utils.findRequiredView(source, com.galnolix.sugeng.R.id.profile_message_layout,
      "field 'mMessageCenter'");
    target.tvMessageCount=Utils.findRequiredViewAsType(source, com.galnolix.sugeng.R.id.tv_messageCount, "field 'tvMessageCount'", TextView.class);
    target.mChangeEnvView=Utils.findRequiredView(source, com.galnolix.sugeng.R.id.change_env, "field 'mChangeEnvView'");
    target.mAccountClear=Utils.findRequiredView(source, com.galnolix.sugeng.R.id.root_account_clear,
      "field 'mAccountClear'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so this binding no longer holds the fragment.
    this.target = null;

    // Every field set in the constructor is nulled here. Fragment code that may run after unbind
    // must therefore check for null, as setUserInfo and updateUserInfo do.
    target.mProfileAvatar = null;
    target.mProfileUsername = null;
    target.mProfileWalletLayout = null;
    target.mClearCacheView = null;
    target.mAboutUs = null;
    target.mCheckUpdate = null;
    target.mAccountSetting=null;
    target.mFeedback = null;
    target.tvWalletCount = null;
    target.tvVersionName = null;
    target.tvCache = null;
    target.mMessageCenter=null;
    target.tvMessageCount=null;
    target.mChangeEnvView=null;
    target.mAccountClear=null;
  }
}
