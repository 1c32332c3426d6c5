/*
 * Holds the app's login session in one process-wide instance. The constructor restores it from
 * preferences. login() gets a LoginHandler from LoginFactory for a login type. On success it
 * stores and saves the returned AccountInfo, rebuilds the API client and posts event code 1.
 * logout() clears the fields and their saved keys, rebuilds the API client, clears the cookie
 * store and posts event code 2. unbindThirdParty either starts a login for that type or shows a
 * confirm dialog that hands off to UnbindAction. UnbindCallback later reads the activity set here
 * and clears bindingPhone.
 */
package com.galnolix.sugeng.app.account;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.FoApplication;
import com.galnolix.sugeng.app.account.login.LoginException;
import com.galnolix.sugeng.app.account.login.LoginConfig;
import com.galnolix.sugeng.app.account.login.LoginFactory;
import com.galnolix.sugeng.app.account.login.LoginHandler;
import com.galnolix.sugeng.app.account.login.LoginListener;
import com.galnolix.sugeng.app.account.login.LoginResultListener;
import com.galnolix.sugeng.app.account.login.sms.LoginManager;
import com.galnolix.sugeng.event.Event;
import com.galnolix.sugeng.event.EventDispatcher;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.navigation.IntentLauncher;
import com.galnolix.sugeng.utils.JsonParser;
import com.galnolix.sugeng.utils.LoadingUtils;
import com.galnolix.sugeng.utils.PrefKeys;
import com.galnolix.sugeng.view.widget.HeaderImgDialog;
import com.orhanobut.logger.Logger;

public class AccountManager {
    private AccountInfo accountInfo;
    private String accessToken;
    private String tokenType;

    /**
     * Reset to PrefKeys.DEFAULT_USER_ID by logout, and kept at it when the constructor finds no
     * stored session.
     */
    private int userId = PrefKeys.DEFAULT_USER_ID;
    private boolean loggedIn = false;
    /**
     * Package-private so UnbindCallback can clear it after a successful unbind.
     */
    boolean bindingPhone = false;
    /**
     * -1 means no login type. The value comes back from KEY_LOGIN_TYPE, which login() writes as
     * the oauth result.
     */
    private int loginType = -1;

    /**
     * The handler made by the latest login() call, exposed through getLoginHandler. refreshLogin
     * builds its own handler and leaves this one alone.
     */
    private LoginHandler loginHandler;

    /**
     * Assigned only by unbindThirdParty. The login failure path and UnbindCallback check it is
     * alive before using it.
     */
    FragmentActivity activity;

    /**
     * Posts event code 1 with data true after saveAccount, or false from the login failure
     * callback.
     */
    private void notifyLogin(boolean value) {
        Event<Boolean> event = new Event<>();
        event.code = 1;
        event.data = value;
        EventDispatcher.getInstance().post(event);
    }

    /**
     * Posts event code 2 with data true from logout, or false when refreshLogin fails.
     */
    private void notifyLogout(boolean value) {
        Event<Boolean> event = new Event<>();
        event.code = 2;
        event.data = value;
        EventDispatcher.getInstance().post(event);
    }

    /**
     * The JVM creates the instance on the first getInstance call, and class initialisation makes
     * that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final AccountManager instance = new AccountManager();
    }

    public static AccountManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Needs accountInfo and its user to be non-null. The login success path checks both before it
     * calls this method.
     */
    private void saveAccount() {
        PreferencesUtil.put("KEY_ACCESS_TOKEN", accountInfo.accessToken);
        PreferencesUtil.put("KEY_USER_ID", accountInfo.user.id);
        PreferencesUtil.put("KEY_USER", JsonParser.toJson(accountInfo));
        PreferencesUtil.put("KEY_ACCESS_TOKEN_TYPE", accountInfo.tokenType);
        accessToken = accountInfo.accessToken;
        tokenType = accountInfo.tokenType;
        userId = accountInfo.user.id;
        // Reads back the oauth value that onSuccess stored just before calling this method, so
        // that write must stay ahead of this call.
        loginType = PreferencesUtil.get("KEY_LOGIN_TYPE", -1);

        // The API client is rebuilt only after the token fields above have been updated.
        APIManager.get().createApi();
        notifyLogin(true);
    }

    /**
     * Does nothing when logged out. Otherwise it replaces the user and saves the whole account as
     * JSON again under KEY_USER.
     */
    public void setUser(UserInfo userInfo) {
        if (isLoggedIn()) {
            accountInfo.user = userInfo;
            PreferencesUtil.put("KEY_USER", JsonParser.toJson(accountInfo));
        }

    }

    /**
     * When isBindPhone is false, it runs a login of the given type with no listener. When true, it
     * asks for confirmation and then unbinds through UnbindAction.
     */
    public void unbindThirdParty(FragmentActivity activity, int loginType, boolean isBindPhone, TextView view) {
        this.activity = activity;
        if (!isBindPhone) {
            getInstance().login(loginType, null);
        } else {
            // Account type sent with the unbind request
            int bindType;
            // Maps login type to the bind type sent to the server: 4 gives 2, 2 gives 1, and any
            // other type gives 0.
            if (loginType == 4) {
                bindType = 2;
            } else if (loginType == 2) {
                bindType = 1;
            } else {
                bindType = 0;
            }
            HeaderImgDialog.Builder builder = new HeaderImgDialog.Builder(activity.getSupportFragmentManager());
            builder.setDesc("确定要解绑?");
            builder.setCancelTxt("取消");
            builder.setConfirmTxt("解绑");
            builder.setConfirmClickListener(new UnbindAction(this, bindType, view, activity, loginType));
            builder.show();
        }
    }

    /**
     * The access token is saved as an empty string, so the constructor restores loggedIn as false
     * on the next start.
     */
    public void logout() {
        bindingPhone = false;
        loggedIn = false;
        accessToken = null;
        tokenType = null;
        accountInfo = null;
        userId = PrefKeys.DEFAULT_USER_ID;
        loginType = -1;
        PreferencesUtil.put("KEY_ACCESS_TOKEN", "");
        PreferencesUtil.put("KEY_USER_ID", PrefKeys.DEFAULT_USER_ID);
        PreferencesUtil.put("KEY_USER", "");
        PreferencesUtil.put("KEY_ACCESS_TOKEN_TYPE", "");
        PreferencesUtil.put("KEY_LOGIN_TYPE", -1);
        PreferencesUtil.put("KEY_BINDING_PHONE", false);

        // Clears the SMS LoginManager's own logged-in flag as well, then rebuilds the API client
        // and empties its cookie store.
        LoginManager.getInstance().setLoggedIn(false);
        APIManager.get().createApi();
        APIManager.get().getCookieStore().clear();

        notifyLogout(true);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public LoginHandler getLoginHandler() {
        return loginHandler;
    }

    public UserInfo getUser() {
        // Null-safe: returns null while no account is loaded.
        return accountInfo != null ? accountInfo.user : null;
    }

    public int getUserId() {
        return userId;
    }

    public int getLoginType() {
        return loginType;
    }

    public boolean isBindingPhone() {
        return bindingPhone;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void login(int loginType, final LoginListener loginListener) {
        // The loading dialog is shown by posting to the app's shared handler. dismissLoading posts
        // to the same handler, so a later dismiss runs after this show.
        FoApplication.sWeakHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingUtils.show(ActivityStackManager.getInstance().currentActivity(), Abase.getResources().getString(R.string.loading), true);
            }
        });

        loginHandler = LoginFactory.Companion.create(loginType);
        // No handler exists for this login type. The user sees a failure toast, and no login event
        // is posted.
        if (loginHandler == null) {
            ToastUtils.showShort("登录失败");
            dismissLoading();
            return;
        }

        loginHandler.login(new LoginConfig(ActivityStackManager.getInstance().currentActivity(), loginListener, new LoginResultListener() {
            @Override
            public void onSuccess(int oauth, int bindPhone, AccountInfo account) {

                // A missing account or user ends the attempt quietly. loggedIn stays unchanged and
                // no event is posted.
                if (account == null || account.user == null) {
                    dismissLoading();
                    return;
                }

                // Set before the bind checks: the account-state navigation reads it.
                loggedIn = true;

                // Oauth result 1 counts as a phone-bound login right away. Any other result
                // depends on whether the user has a mobile number.
                if (oauth == 1) {
                    bindingPhone = true;
                    PreferencesUtil.put("KEY_BINDING_PHONE", true);
                    ToastUtils.showShort("登录成功");
                } else {
                    UserInfo userInfo = account.user;
                    if (userInfo == null) {
                        loggedIn = false;
                        dismissLoading();
                        return;
                    }
                    // With no mobile number the user is sent on to the account-state screen.
                    // bindingPhone stays as it was, but the session is still saved below.
                    if (StringUtils.isEmpty(userInfo.mobile)) {
                        IntentLauncher.navigateByAccountState(ActivityStackManager.getInstance().currentActivity());
                    } else {
                        bindingPhone = true;
                        PreferencesUtil.put("KEY_BINDING_PHONE", true);
                        ToastUtils.showShort("登录成功");
                    }
                }
                // Saved before saveAccount, which reads this key back into loginType.
                PreferencesUtil.put("KEY_LOGIN_TYPE", oauth);
                dismissLoading();
                // Assigned before saveAccount, because that method dereferences accountInfo and
                // its user.
                accountInfo = account;
                saveAccount();

                Logger.e("user:" + String.valueOf(accountInfo.user));
                // Cleared after every successful login.
                PreferencesUtil.put("is_new_usr", false);
            }

            @Override
            public void onFail(int oauth, LoginException e) {
                // A dialog is used when an activity set by unbindThirdParty is still alive,
                // otherwise a toast.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    HeaderImgDialog.Builder builder = new HeaderImgDialog.Builder(activity.getSupportFragmentManager());
                    builder.setDesc(e.getMessage());
                    builder.setCancelTxt(null);
                    builder.setConfirmTxt("知道了");
                    builder.show();
                } else {
                    ToastUtils.showShortSafe(e.getMessage());
                }

                dismissLoading();
                // Failure posts event code 1 with false, whether a dialog or a toast was shown.
                notifyLogin(false);
            }
        }));
    }

    private void dismissLoading() {
        FoApplication.sWeakHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingUtils.dismiss();
            }
        });
    }

    /**
     * Only runs while logged in. An unknown login type logs out at once. A successful refresh
     * result also goes through logout(). A failed one posts a logout event with false and shows a
     * busy toast.
     */
    public void refreshLogin() {
        if (getInstance().isLoggedIn()) {
            LoginHandler handler = LoginFactory.Companion.create(loginType);
            if (handler == null) {
                logout();
                return;
            }
            handler.refresh(new LoginConfig(ActivityStackManager.getInstance().currentActivity(), new LoginResultListener() {
                @Override
                public void onSuccess(int oauth, int bindPhone, AccountInfo account) {
                    logout();
                }

                @Override
                public void onFail(int oauth, LoginException e) {
                    notifyLogout(false);
                    ToastUtils.showShort("服务器繁忙");
                }
            }));
        }
    }

    /**
     * A non-blank stored token is enough for loggedIn. The rest is restored only when a login type
     * was saved too. For example, token "abc" with type -1 gives loggedIn true but accountInfo
     * null and the default user id. Any exception is logged, and the fields keep whatever was set
     * before it.
     */
    private AccountManager() {
        try {
            accessToken = PreferencesUtil.get("KEY_ACCESS_TOKEN", "");
            loggedIn = !StringUtils.isTrimEmpty(accessToken);
            loginType = PreferencesUtil.get("KEY_LOGIN_TYPE", -1);

            if (loggedIn && loginType != -1) {
                userId = PreferencesUtil.get("KEY_USER_ID", PrefKeys.DEFAULT_USER_ID);
                tokenType = PreferencesUtil.get("KEY_ACCESS_TOKEN_TYPE", "");
                accountInfo = JsonParser.fromJson(PreferencesUtil.get("KEY_USER", ""), AccountInfo.class);
                bindingPhone = PreferencesUtil.get("KEY_BINDING_PHONE", false);
            }
        } catch (Throwable e) {
            Logger.t("CATCH_ERROR").e(e.toString());
        }
    }
}
