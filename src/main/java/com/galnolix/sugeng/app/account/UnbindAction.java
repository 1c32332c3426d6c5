/*
 * Confirm-button listener for the unbind dialog. It carries the manager, bind type, label view,
 * activity and login type on to UnbindCallback. A click sends the unbind request with the bind
 * type and enqueues that callback.
 */
package com.galnolix.sugeng.app.account;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fold.dialog.listener.OnConfirmClickListener;
import com.galnolix.sugeng.model.api.APIManager;

class UnbindAction extends OnConfirmClickListener {
    /**
     * Package-private fields, read by UnbindCallback when the response arrives.
     */
    final AccountManager accountManager;
    final int bindType;
    final TextView view;
    final FragmentActivity activity;
    final int loginType;

    UnbindAction(AccountManager accountManager, int bindType, TextView view,
                 FragmentActivity activity, int loginType) {
        this.accountManager = accountManager;
        this.bindType = bindType;
        this.view = view;
        this.activity = activity;
        this.loginType = loginType;
    }

    @Override
    public void onClick() {
        // The request is enqueued without blocking. The result reaches UnbindCallback later.
        APIManager.get().getApi()
                .unbind(bindType, 0)
                .enqueue(new UnbindCallback(this));
    }
}
