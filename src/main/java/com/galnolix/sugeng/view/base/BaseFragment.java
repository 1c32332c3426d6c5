/*
 * Base fragment that merges three lifecycle signals, resume and pause, hidden changes and the user
 * visible hint, into one onVisibilityChangedToUser call that keeps a visibility flag. On becoming
 * visible it sets up the status bar when the subclass enables that and reports login changes since
 * the last check. Each created view is bound with ButterKnife and, when the subclass opts in,
 * registered with EventDispatcher; onDestroyView undoes both, so the next onCreateView can do them
 * again. Subclasses provide inflate and may override isRegisterEventBus, isImmersionBarEnabled and
 * onLoginStatusChange.
 */
package com.galnolix.sugeng.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galnolix.common.bar.ImmersionBar;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.event.EventDispatcher;
import com.orhanobut.logger.Logger;

public abstract class BaseFragment extends Fragment {

    private Unbinder mUnbinder;

    /**
     * Set in onAttach and cleared in onDetach; getAttachActivity falls back to getActivity when it
     * is null.
     */
    protected BaseActivity mActivity;

    protected static final String TAG = "Fragment";

    /**
     * Written only by onVisibilityChangedToUser.
     */
    protected boolean isFragmentVisible;

    protected EventDispatcher mEventDispatcher;

    /**
     * Defaults to the runtime subclass's simple name and appears only in the visibility log line.
     */
    protected String mPagename = getClass().getSimpleName();

    /**
     * Snapshot compared against the account state in checkLoginStatus; meaningful only once
     * isRecordLoginStatus is true.
     */
    private boolean mLoginStatus;

    /**
     * Created by initImmersionBar and destroyed in onDestroy.
     */
    protected ImmersionBar mImmersionBar;

    private boolean isRecordLoginStatus;

    /**
     * 生成Fragment实例
     */
    public static <T extends BaseFragment> T newInstance(Class<T> clz, Bundle bundle) {
        // Needs a public no-argument constructor; any failure is logged and null is returned. The
        // bundle's entries are copied into a new Bundle, so later puts or removals on the caller's
        // bundle do not change the arguments.
        BaseFragment fragment = null;
        try {
            fragment = clz.newInstance();
            if (bundle != null) {
                Bundle arg = new Bundle();
                arg.putAll(bundle);
                fragment.setArguments(arg);
            }
        } catch (Throwable e) {
            Logger.t("CATCH_ERROR").e(e.toString());
        }
        return (T) fragment;
    }

    /**
     * 只有在Fragment被覆盖后变为可见或者登录状态发生改变的时候才就检查登录状态
     */
    public void checkLoginStatus() {
        // The first call only records a baseline and fires no callback. For example, a first check
        // while logged out stores false; after a login, the next check sees true, calls
        // onLoginStatusChange once and stores true.
        if (!isRecordLoginStatus) {
            isRecordLoginStatus = true;
            mLoginStatus = AccountManager.getInstance().isLoggedIn();
            Logger.t(TAG).d(toString() + ", not record login status,record status=" + mLoginStatus);
            return;
        }
        if (mLoginStatus != AccountManager.getInstance().isLoggedIn()) {
            Logger.t(TAG).d(toString() + ", onLoginStatusChange,old=" + mLoginStatus + ", new=" + AccountManager.getInstance().isLoggedIn());
            mLoginStatus = AccountManager.getInstance().isLoggedIn();
            onLoginStatusChange();
        }
    }

    /**
     * 登录状态改变
     */
    protected void onLoginStatusChange() {

    }

    public BaseActivity getAttachActivity() {
        // The cast throws ClassCastException when the host activity is not a BaseActivity.
        return mActivity != null ? mActivity : (BaseActivity) getActivity();
    }

    /**
     * 初始化状态栏
     */
    protected void initImmersionBar() {
        try {
            // The activity's bar is destroyed before the fragment builds its own, so the
            // fragment's status bar settings take over. Any exception, such as a null attached
            // activity, is logged and swallowed.
            ImmersionBar activityBar = getAttachActivity().getImmersionBar();
            if (activityBar != null) {
                activityBar.destroy();
            }
            //子类可以修改状态栏颜色和导航栏颜色，也可使用默认的颜色
            mImmersionBar = ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .navigationBarColor(R.color.textColorPrimary)
                    .flymeOSStatusBarFontColor(R.color.textColorPrimary);
        } catch (Throwable e) {
            Logger.t("CATCH_ERROR").e(e.toString());
        }
    }

    public boolean isAttach() {
        // Used to guard status bar setup, which needs the attached activity.
        return getAttachActivity() != null && isAdded();
    }

    /**
     * Fragment对用户是否可见
     */
    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    /**
     * 是否使用EventBus
     *
     * @return true if you think you need eventbus functions
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    protected abstract View inflate(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.t(TAG).d(toString() + ", onActivityCreated");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.t(TAG).d(toString() + ", onAttach");
        // Any Activity host is cast to BaseActivity, so a host of another activity type throws
        // here.
        if (context instanceof Activity) {
            mActivity = (BaseActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.t(TAG).d(toString() + ", onCreateView");
        View view = this.inflate(inflater, container, savedInstanceState);
        //绑定到butterknife
        mUnbinder = ButterKnife.bind(this, view);

        // The dispatcher is fetched once and kept, so after onDestroyView unregisters, a recreated
        // view registers again here.
        if (mEventDispatcher == null && isRegisterEventBus()) {
            mEventDispatcher = EventDispatcher.getInstance();
        }

        if (mEventDispatcher != null) {
            mEventDispatcher.register(this);
        }

        try {
            if (isImmersionBarEnabled() && isAttach()) {
                initImmersionBar();
            }
        } catch (Throwable e) {
            Logger.t("CATCH_ERROR").e(e.toString());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bar created by initImmersionBar.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        Logger.t(TAG).d(toString() + ", onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.t(TAG).d(toString() + ", onDestroyView");
        // Nulled after unbinding so a second onDestroyView does not unbind again.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }

        if (mEventDispatcher != null) {
            mEventDispatcher.unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        Logger.t(TAG).d(toString() + ", onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.t(TAG).d(toString() + ", onHiddenChanged::" + hidden);
        // Hidden maps to not visible; the flags mark which signal caused the call.
        onVisibilityChangedToUser(!hidden, true, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.t(TAG).d(this.getClass().toString() + ", onPause, isHidden=" + isHidden()
                + ", getUserVisibleHint=" + getUserVisibleHint());
        // Skipped when the fragment is hidden or its visible hint is false, so a hidden fragment
        // or a ViewPager page out of view gets no callback on pause; onResume uses the same test.
        if ((!isHidden()) && getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.t(TAG).d(this.getClass().toString() + ", onResume, isHidden=" + isHidden()
                + ", getUserVisibleHint=" + getUserVisibleHint());
        if ((!isHidden()) && getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.t(TAG).d(toString() + ", onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.t(TAG).d(toString() + ", onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.t(TAG).d(toString() + ", onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.t(TAG).d(toString() + ", onViewCreated");
    }

    /**
     * Fragment对用户可见时，主要针对ViewPager中的子Fragment
     */
    protected void onVisibilityChangedToUser(boolean isVisibleToUser,
                                             boolean isHappenedInHiddenChanged, boolean isHappenedInSetUserVisibleHintMethod) {
        Logger.t(TAG).d(mPagename + ", isVisibleToUser=" + isVisibleToUser + ", isHappenedInHiddenChanged="
                + isHappenedInHiddenChanged
                + ", isHappenedInSetUserVisibleHintMethod=" + isHappenedInSetUserVisibleHintMethod);
        // One appearance can pass through here more than once, for example from setUserVisibleHint
        // and then onResume, so the status bar setup repeats, while checkLoginStatus fires its
        // callback only on a real change.
        if (isVisibleToUser) {
            isFragmentVisible = true;

            try {
                if (isImmersionBarEnabled() && isAttach()) {
                    initImmersionBar();
                }
            } catch (Throwable e) {
                Logger.t("CATCH_ERROR").e(e.toString());
            }

            checkLoginStatus();


        } else {
            isFragmentVisible = false;

        }
    }


    public void setPagename(String mPagename) {
        this.mPagename = mPagename;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.t(TAG).d(toString() + ", setUserVisibleHint::" + isVisibleToUser);
        // Reads the hint back after super has stored it. This can run before the view exists,
        // which is why the status bar step checks isAttach.
        onVisibilityChangedToUser(getUserVisibleHint(), false, true);
    }

    /**
     * 返回true时，在Fragment中调用mImmersionBar
     */
    protected boolean isImmersionBarEnabled() {
        // With the default false, neither onCreateView nor a visibility change touches the status
        // bar.
        return false;
    }

    /**
     * The fragment's view; throws between onDestroyView and the next onCreateView, when it has none.
     */
    @NonNull
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }
}
