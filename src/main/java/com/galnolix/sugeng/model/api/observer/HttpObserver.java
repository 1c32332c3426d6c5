/*
 * Adapts an RxJava Observer into two callbacks, _onSuccess and _onFail, and wraps each request in
 * progress-dialog hooks: onSubscribe shows the dialog, and onNext, onComplete and onError close
 * it. onError turns the throwable into an APIError and treats an HTTP 401 and a ConnectException
 * specially. Subclasses supply both callbacks and may override the hooks, which are empty here.
 */
package com.galnolix.sugeng.model.api.observer;

import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.api.APIError;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;

import retrofit2.HttpException;

public abstract class HttpObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable disposable) {
        showProgressDialog();
    }

    @Override
    public void onComplete() {
        closeProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        closeProgressDialog();
        if (e != null) {
            e.printStackTrace();
            // This is the default for any non-null error that is neither a 401 HttpException nor a
            // ConnectException: code 1, wrapping the throwable.
            APIError apiError = new APIError(1, e);

            if (e instanceof HttpException) {
                if (((HttpException) e).code() == 401) {
                    try {
                        // A failed login refresh is only logged, so the 401 error built below
                        // still reaches _onFail.
                        AccountManager.getInstance().refreshLogin();
                    } catch (Throwable throwable) {
                        Logger.t("CATCH_ERROR").e(throwable.toString());
                    }

                    apiError = new APIError(5);
                    apiError.statusCode = 401;
                    apiError.errorMessage = "未登录";
                }
            } else if (e instanceof ConnectException) {
                apiError = new APIError(4);
                apiError.errorUserMsg = "网络连接错误，请重试！";
            }
            if (e.getMessage() == null) {
                _onFail(apiError);
            } else {
                _onFail(apiError);
            }
        } else {
            _onFail(new APIError());
        }
    }

    @Override
    public void onNext(T t) {
        closeProgressDialog();
        _onSuccess(t);
    }

    public void showProgressDialog() {

    }

    public void closeProgressDialog() {

    }

    /**
     * 处理正确回调
     *
     * @param t 数据
     */
    public abstract void _onSuccess(T t);

    /**
     * 错误回调
     *
     * @param error 错误原因
     */
    public abstract void _onFail(APIError error);
}
