/*
 * onResponse handles replies by isSuccessful, and onFailure handles calls that never got an HTTP
 * reply. Both end in one onFail hook whose default only logs, so an override calls super to keep
 * the log. Subclasses must supply onSuccess; onResponse204 does nothing unless it is overridden.
 */
package com.galnolix.sugeng.model.api;

import com.galnolix.sugeng.app.account.AccountManager;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that sorts a reply: a body goes to onSuccess, a 204 or an empty body to
 * onResponse204, and every failure to onFail as an APIError. The server's error body is
 * {"code": int, "message": text}; a 401 also starts AccountManager.refreshLogin.
 */
public abstract class ResponseResultCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            T body = response.body();
            // An empty 200 body also goes to onResponse204, so onSuccess never receives null.
            if (response.code() == 204 || body == null) {
                onResponse204(call);
            } else {
                onSuccess(call, body);
            }
            return;
        }
        // A 401 becomes local type 5 and every other failing status type 1. For example, a 500
        // whose body is {"code":2001,"message":...} ends with errorCode 2001, statusCode 500 and
        // the server's message.
        APIError error = new APIError(response.code() == 401 ? 5 : 1);
        error.statusCode = response.code();
        readErrorBody(response.errorBody(), error);
        if (response.code() == 401) {
            // The refresh is started before onFail runs.
            AccountManager.getInstance().refreshLogin();
        }
        onFail(call, error);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Refused connections, unknown hosts and timeouts count as no network (type 4); any other
        // throwable is type 1, with its text kept in errorMessage.
        boolean offline = t instanceof ConnectException || t instanceof UnknownHostException
                || t instanceof SocketTimeoutException;
        onFail(call, new APIError(offline ? 4 : 1, t));
    }

    private static void readErrorBody(ResponseBody body, APIError error) {
        if (body == null) {
            return;
        }
        try {
            // string() reads the whole body at once, and it cannot be read a second time.
            JSONObject json = new JSONObject(body.string());
            // Without a "code" key the type set from the status stays.
            error.errorCode = json.optInt("code", error.errorCode);
            // The null fallback keeps a missing key from replacing the default texts.
            String message = json.optString("message", null);
            if (message != null) {
                error.errorUserMsg = message;
                error.errorMessage = message;
            }
        } catch (Exception e) {
            // not a JSON error body: the APIError keeps its defaults
        }
    }

    protected abstract void onSuccess(Call<T> call, T data);

    protected void onFail(Call<T> call, APIError error) {
        Logger.d("API error " + error.statusCode + "/" + error.errorCode + ": " + error.errorMessage);
    }

    protected void onResponse204(Call<T> call) {
    }
}
