/*
 * Base activity that ties together the toolbar, status-bar styling, view binding and a lifecycle
 * registry that feeds an event dispatcher. setContentView binds views, then finds the toolbar,
 * then styles the status bar, so toolbar and immersion setup only happen after a subclass calls
 * it. onCreate builds the registry and registers the dispatcher, and onStart and onDestroy move
 * the registry's state forward. onDestroy also clears pending handler work, the immersion bar, the
 * loading dialog and the view binding. Subclasses change behaviour by overriding onPreCreate,
 * isImmersionEnabled and isEventDispatchEnabled.
 */
package com.galnolix.sugeng.view.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galnolix.common.bar.ImmersionBar;
import com.galnolix.common.swipeback.BGAKeyboardUtil;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.event.EventDispatcher;
import com.galnolix.sugeng.utils.LoadingUtils;
import com.orhanobut.logger.Logger;

/**
 * Activity父类
 */
public abstract class BaseActivity extends AppCompatActivity implements LifecycleOwner {
    /**
     * Bound to the creating thread's looper; onDestroy removes all of its callbacks and messages,
     * so posted work never runs after destruction.
     */
    protected Handler handler = new Handler();
    public ImmersionBar immersionBar;
    /**
     * Created in onCreate; onStart and onDestroy dereference it, so they rely on onCreate having
     * run first.
     */
    private LifecycleRegistry lifecycleRegistry;
    private Unbinder unbinder;
    protected Toolbar toolbar;
    protected EventDispatcher eventDispatcher;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public ImmersionBar getImmersionBar() {
        return immersionBar;
    }

    /**
     * Looks up R.id.toolbar only while the field is null, so later calls reuse the first result,
     * and installs it as the action bar with its title hidden. Returns null when the layout has no
     * such view, so callers must check.
     */
    public Toolbar initToolbar() {
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                }
            }
        }
        return toolbar;
    }

    /**
     * Does nothing unless isImmersionEnabled returns true, which is false by default. A first init
     * applies a red bar, which is then redone in white with dark icons; it fits system windows
     * only when a visible toolbar exists. Any throwable from styling is logged, not rethrown.
     */
    public void initImmersionBar() {
        try {
            if (isImmersionEnabled()) {
                immersionBar = ImmersionBar.with(this);
                immersionBar.statusBarColor(R.color.red).statusBarDarkFont(true, 0.2f).init();
                if (initToolbar() != null && toolbar.getVisibility() == View.VISIBLE) {
                    immersionBar.statusBarColor(R.color.white)
                            .fitsSystemWindows(true)
                            .transparentStatusBar()
                            .keyboardEnable(true)
                            .statusBarDarkFont(true)
                            .statusBarColor(R.color.white)
                            .init();
                } else {
                    immersionBar.statusBarColor(R.color.white)
                            .keyboardEnable(true)
                            .statusBarDarkFont(true, 0.2f)
                            .init();
                }
            }
        } catch (Throwable throwable) {
            Logger.t("CATCH_ERROR").e(throwable.toString());
        }

    }

    /**
     * A null listener makes the back arrow call onBackPressed.
     */
    public void setDefaultNavigationBack() {
        setNavigationBack(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.t("Activity").d(toString() + ", onActivityResult");
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Logger.t("Activity").d(toString() + ", onAttachFragment");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.t("Activity").d(toString() + ", onAttachedToWindow");
    }

    /**
     * Closes the keyboard before finishing, then plays the backward slide animation; an override
     * that drops finish() means back no longer closes the screen.
     */
    @Override
    public void onBackPressed() {
        Logger.t("Activity").d(toString() + ", onBackPressed");
        BGAKeyboardUtil.closeKeyboard(this);
        finish();
        overridePendingTransition(R.anim.bga_sbl_activity_backward_enter, R.anim.bga_sbl_activity_backward_exit);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // Runs after super.onCreate but before the registry exists, so a subclass hook must not
        // touch lifecycleRegistry here.
        onPreCreate();

        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        try {
            // Skipped if onPreCreate already set eventDispatcher; a failure while obtaining the
            // dispatcher is swallowed and leaves the field null.
            if (eventDispatcher == null && isEventDispatchEnabled()) {
                eventDispatcher = EventDispatcher.getInstance();
                lifecycleRegistry.addObserver(eventDispatcher);
            }
        } catch (Throwable th) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        handler.removeCallbacksAndMessages(null);
        Logger.t("Activity").d(toString() + ", onDestroy");
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        LoadingUtils.dismiss();

        // unbinder is set only when setContentView(int) ran; nulling it keeps a repeated destroy
        // from unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.t("Activity").d(toString() + ", onDetachedFromWindow");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.t("Activity").d(toString() + ", onPause");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.t("Activity").d(toString() + ", onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.t("Activity").d(toString() + ", onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Logger.t("Activity").d(toString() + ", onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.t("Activity").d(toString() + ", onStart");
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
    }

    /**
     * Gives the toolbar a back icon, zero content insets and a 14dp start inset next to the icon;
     * it returns early when the layout has no toolbar.
     */
    protected void setNavigationBack(View.OnClickListener onClickListener) {
        initToolbar();
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetStartWithNavigation(ConvertUtils.dp2px(14));
        toolbar.setNavigationContentDescription(R.string.close_and_go_back);
        if (onClickListener != null) {
            toolbar.setNavigationOnClickListener(onClickListener);
        } else {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Only this int overload binds ButterKnife and sets up the toolbar and immersion, so binding
     * must come before initToolbar, and the View overloads skip all three.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        this.unbinder = ButterKnife.bind(this);
        initToolbar();
        initImmersionBar();
    }

    protected void onPreCreate() {
    }

    protected boolean isImmersionEnabled() {
        return false;
    }

    protected boolean isEventDispatchEnabled() {
        return true;
    }
}
