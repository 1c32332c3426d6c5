/*
 * One shared instance keeps the SMS code state across login screens. sendAuthCode disables the
 * button and posts the request. onSent records success and starts a 60-second countdown on the
 * same button, while a failure shows the server's message and re-enables it. The button is held in
 * a field, so its screen calls release when it goes away; replies that arrive after that find no
 * button and only update authCodeSent.
 */
package com.galnolix.sugeng.app.account.login.sms;

import android.os.CountDownTimer;
import android.widget.Button;

import com.galnolix.common.util.ToastUtils;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.Sms;

import retrofit2.Call;

/**
 * SMS code state of the login screen: sends the code and counts down on its button.
 */
public class LoginManager {
    /**
     * Created eagerly with the class; every caller shares the same state.
     */
    private static final LoginManager instance = new LoginManager();

    /**
     * Set by every successful send and cleared only by setLoggedIn(false).
     */
    private boolean authCodeSent;
    /**
     * The button of the screen that sent last; null after release.
     */
    private Button authCodeButton;
    private CountDownTimer countDownTimer;

    public static LoginManager getInstance() {
        return instance;
    }

    public boolean isAuthCodeSent() {
        return authCodeSent;
    }

    /**
     * A logout drops the sent code, so the next login asks for a new one.
     */
    public void setLoggedIn(boolean loggedIn) {
        if (!loggedIn) {
            authCodeSent = false;
        }
    }

    /**
     * A null button is allowed: the code is still sent, but with no button changes and no
     * countdown.
     */
    public void sendAuthCode(String phone, Button button) {
        authCodeButton = button;
        if (button != null) {
            button.setEnabled(false);
        }
        // enqueue returns at once, and Retrofit delivers the reply on Android's main thread, where
        // the button may be touched.
        APIManager.get().getApi().sendSMS(phone).enqueue(new ResponseResultCallback<Sms>() {
            @Override
            protected void onSuccess(Call<Sms> call, Sms data) {
                onSent();
            }

            // An empty 204 reply also counts as sent.
            @Override
            protected void onResponse204(Call<Sms> call) {
                onSent();
            }

            @Override
            protected void onFail(Call<Sms> call, APIError error) {
                // Keeps the base class's log line before showing the toast.
                super.onFail(call, error);
                // errorUserMsg is the server's message when its error body had one, and APIError's
                // default text otherwise.
                ToastUtils.showShort(error.errorUserMsg);
                if (authCodeButton != null) {
                    authCodeButton.setEnabled(true);
                }
            }
        });
    }

    private void onSent() {
        authCodeSent = true;
        ToastUtils.showShort("验证码已发送");
        if (authCodeButton == null) {
            return;
        }
        // Runs for 60000 ms with a tick each second. The label shows whole seconds by integer
        // division, so 59500 ms left reads as "59s".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checked on every tick because release can clear the button while a tick is
                // pending.
                if (authCodeButton != null) {
                    authCodeButton.setText((millisUntilFinished / 1000) + "s");
                }
            }

            @Override
            public void onFinish() {
                if (authCodeButton != null) {
                    authCodeButton.setEnabled(true);
                    authCodeButton.setText("重新获取");
                }
            }
        }.start();
    }

    /**
     * Stops the countdown and lets go of the login screen's button.
     */
    public void release() {
        // Cancelling first stops further ticks from reaching the button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        authCodeButton = null;
    }
}
