/*
 * Runs the profile tab: it shows the user's name, avatar, unread-message badge and coin balance,
 * and routes row taps to other screens or actions. updateUserInfo refreshes the header and balance
 * from the server on each resume and whenever an event bus event with code 2 arrives. When no one
 * is logged in, it shows a login prompt instead. Taps on rows that need an account go to
 * IntentLauncher.navigateByAccountState when no user is logged in. The ButterKnife binding class
 * fills the view fields, and onViewCreated makes this fragment the click listener for every row.
 */
package com.galnolix.sugeng.view.fragment;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.galnolix.common.job.GlobalExecutor;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.ActivityUtils;
import com.galnolix.common.util.AppUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.common.widget.RoundedImageView;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.app.account.UserInfo;
import com.galnolix.sugeng.event.Event;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.UserBalance;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;
import com.galnolix.sugeng.navigation.IntentLauncher;
import com.galnolix.sugeng.utils.CacheUtils;
import com.galnolix.sugeng.view.actvitity.AboutUsActivity;
import com.galnolix.sugeng.view.actvitity.AccountManageActivity;
import com.galnolix.sugeng.view.actvitity.ChangeServerEnvActivity;
import com.galnolix.sugeng.view.actvitity.MessageCenterActivity;
import com.galnolix.sugeng.view.actvitity.WalletActivity;
import com.galnolix.sugeng.view.actvitity.WebActivity;
import com.galnolix.sugeng.view.base.BaseFragment;
import com.galnolix.sugeng.view.common.StatisticsHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

  @BindView(R.id.iv_user_avatar)
  RoundedImageView mProfileAvatar;
  @BindView(R.id.tv_profile_username)
  TextView mProfileUsername;
  @BindView(R.id.profile_wallet_layout)
  View mProfileWalletLayout;
  @BindView(R.id.root_clear_cache)
  View mClearCacheView;
  @BindView(R.id.root_about_us)
  View mAboutUs;
  @BindView(R.id.root_check_update)
  View mCheckUpdate;
  @BindView(R.id.root_account_manage)
  View mAccountSetting;
  @BindView(R.id.profile_feedback_layout)
  View mFeedback;
  @BindView(R.id.tv_walletCount)
  TextView tvWalletCount;
  @BindView(R.id.tv_versionName)
  TextView tvVersionName;
  @BindView(R.id.tv_cache)
  TextView tvCache;
  @BindView(R.id.profile_message_layout)
  View mMessageCenter;
  @BindView(R.id.tv_messageCount)
  TextView tvMessageCount;
  @BindView(R.id.change_env)
  View mChangeEnvView;
  @BindView(R.id.root_account_clear)
  View mAccountClear;

  /**
   * Rows that only make sense for a signed-in user. onClick sends them to the account flow when
   * nobody is logged in.
   */
  private boolean isViewActionLoginRequire(View view) {
    return view == mProfileAvatar ||
        view == mProfileUsername ||
        view == mAccountSetting ||
        view == mProfileWalletLayout ||
        view == mMessageCenter;
  }

  private void setUserInfo(UserInfo userInfo) {
    // Returns early when the views have been unbound or no user data came back, so a late response
    // after unbind changes nothing.
    if (mProfileUsername == null || userInfo == null) {
      return;
    }
    mProfileUsername.setText(userInfo.name);
    GlideUtils.loadImage(GlideApp.with(this), userInfo.avatar, mProfileAvatar, R.drawable.ic_default_avatar);

    // 设置未读信息数量
    int unreadCount = userInfo.unreadMsgCount;
    // Badge rules: above 99 shows "99+", 0 hides the badge, and any other value shows the count.
    // For example, 150 gives "99+" and 7 gives "7". A negative count would be shown as a number.
    if (unreadCount > 99) {
      tvMessageCount.setVisibility(View.VISIBLE);
      tvMessageCount.setText("99+");
    } else {
      if (unreadCount == 0) {
        tvMessageCount.setVisibility(View.GONE);
      } else {
        tvMessageCount.setVisibility(View.VISIBLE);
        tvMessageCount.setText(unreadCount + "");
      }
    }
  }

  private void updateUserInfo() {
    // Skips the refresh when the fragment is not added to an activity, for example when an event
    // arrives before attach.
    if (!isAdded()) {
      return;
    }
    if (AccountManager.getInstance().isLoggedIn()) {
      // Asynchronous fetch. On success the fresh user is stored in AccountManager before the views
      // are updated, and only while the fragment is still attached.
      APIManager.get().getApi().getUserInfo(AccountManager.getInstance().getUserId()).enqueue(new ResponseResultCallback<UserInfo>() {
        @Override
        protected void onSuccess(Call<UserInfo> call, UserInfo response) {
          if (!isDetached() && isAttach() && response != null) {
            AccountManager.getInstance().setUser(response);
            setUserInfo(response);
          }
        }
      });
    } else if (mProfileUsername != null && mProfileAvatar != null && tvMessageCount != null) {
      // 隐藏Badge
      tvMessageCount.setVisibility(View.GONE);
      // Logged-out state. The null checks guard against running while the views are unbound. The
      // badge is hidden, the name shows a login prompt, and the default avatar replaces the
      // previous one.
      mProfileUsername.setText("点击登录");
      mProfileAvatar.setImageDrawable(ContextCompat.getDrawable(getAttachActivity(),
          R.drawable.ic_default_avatar));
    }
    if (AccountManager.getInstance().isLoggedIn()) {
      // The balance comes from a second request, independent of the user-info request, so the two
      // callbacks may finish in either order.
      APIManager.get().getApi().getUserBalance(String.valueOf(AccountManager.getInstance().getUserId())).enqueue(new ResponseResultCallback<UserBalance>() {
        @Override
        protected void onSuccess(Call<UserBalance> call, UserBalance balance) {
          if (balance != null && !isDetached() && isAttach()) {
            // The shown value is purchased plus gifted coins. For example, 30 purchased and 5
            // gifted shows "35", and a total of 0 hides the count.
            if (balance.coinByPurchase + balance.coinByGift != 0) {
              tvWalletCount.setVisibility(View.VISIBLE);
              tvWalletCount.setText((balance.coinByPurchase + balance.coinByGift) + "");
            } else {
              tvWalletCount.setVisibility(View.GONE);
            }
          }
        }

        @Override
        protected void onFail(Call<UserBalance> call, APIError apiError) {
          // Keeps the base class's failure handling, then hides the count so no old balance stays
          // on screen.
          super.onFail(call, apiError);
          if (!isDetached() && isAttach()) {
            tvWalletCount.setVisibility(View.GONE);
          }
        }
      });
    } else {
      // With nobody logged in, no coin count is shown.
      tvWalletCount.setVisibility(View.GONE);
    }
  }

  @Override
  protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null parent, so the inflater does not apply the layout params of the
    // layout's root.
    return inflater.inflate(R.layout.fragment_profile, null);
  }

  @Override
  protected boolean isRegisterEventBus() {
    // Registers this fragment with the event bus so that onEvent receives refresh events.
    return true;
  }

  @Override
  public void onClick(View view) {
    // if the view is action of login-require, check login status
    // jump out if not login
    if (isViewActionLoginRequire(view) && !AccountManager.getInstance().isLoggedIn()) {
      IntentLauncher.navigateByAccountState(getAttachActivity());
      return;
    }
    if (view == mProfileAvatar || view == mProfileUsername) {
      IntentLauncher.startActivity(getAttachActivity(), AccountManageActivity.class);
    } else if (view == mProfileWalletLayout) {
      // 钱包
      ActivityUtils.startActivity(getActivity(), WalletActivity.class);
      StatisticsHelper.trackEvent(getAttachActivity(), "WALLET");
    } else if (view == mAccountSetting) {
      // 账号管理
      ActivityUtils.startActivity(getAttachActivity(), AccountManageActivity.class);
      StatisticsHelper.trackEvent(getAttachActivity(), "ACCOUNT");
    } else if (view == mClearCacheView) {
      // 清除缓存，在后台线程执行
      GlobalExecutor.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          // Runs off the main thread because Glide's clearDiskCache does disk I/O and must not be
          // called on the main thread. It is skipped if the fragment has detached by the time the
          // task runs.
          if (isAttach()) {
            Glide.get(Abase.getContext()).clearDiskCache();
          }
        }
      });
      // The label and the toast update at once, before the background clear has finished.
      tvCache.setText("");
      ToastUtils.showShort("清除成功");
    } else if (view == mFeedback) {
      // 反馈问题
      WebActivity.Companion.start(getActivity(), APIManager.WEB_ENDPOINT + "app/feedback");
      StatisticsHelper.trackEvent(getAttachActivity(), "FEEDBACK");
    } else if (view == mAboutUs) {
      // 关于我们
      ActivityUtils.startActivity(getAttachActivity(), AboutUsActivity.class);
    } else if (view == mCheckUpdate) {
      // 检查更新
      StatisticsHelper.trackEvent(getAttachActivity(), "CHECK_UPDATE");
    } else if (view == mMessageCenter) {
      // 消息中心
      ActivityUtils.startActivity(getAttachActivity(), MessageCenterActivity.class);
    } else if (view == mChangeEnvView) {
      // 切换环境
      ActivityUtils.startActivity(getAttachActivity(), ChangeServerEnvActivity.class);
    } else if (view == mAccountClear) {
      // 账号注销
      if (AccountManager.getInstance().isLoggedIn()) {
        // refreshLogin is called only when a user is logged in, but the success toast is shown
        // either way.
        AccountManager.getInstance().refreshLogin();
      }
      ToastUtils.showShort("账号注销成功!");
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A ProfileFragment created without arguments finishes its host activity immediately.
    if (getArguments() == null) {
      getAttachActivity().finish();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads on every resume, so returning from the account or wallet screens shows current data.
    updateUserInfo();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mProfileAvatar.setOnClickListener(this);
    mProfileWalletLayout.setOnClickListener(this);
    mProfileUsername.setOnClickListener(this);
    mAccountSetting.setOnClickListener(this);
    mClearCacheView.setOnClickListener(this);
    mCheckUpdate.setOnClickListener(this);
    mAboutUs.setOnClickListener(this);
    mFeedback.setOnClickListener(this);
    mMessageCenter.setOnClickListener(this);
    mChangeEnvView.setOnClickListener(this);
    mAccountClear.setOnClickListener(this);

    // Version name and cache size are filled once per view creation. After that, only the
    // clear-cache row changes the cache label, by blanking it.
    tvVersionName.setText(AppUtils.getAppVersionName());
    if (isAdded()) {
      tvCache.setText(CacheUtils.getInstance().getCacheSize(getContext()));
    }
  }

  @Subscribe(priority = 98, threadMode = ThreadMode.POSTING)
  @Keep
  public void onEvent(Event<Boolean> event) {
    if (event == null) {
      return;
    }
    // Only code 2 triggers a refresh, and the Boolean payload is not read.
    if (event.code == 2) {
      updateUserInfo();
    }
  }

}
