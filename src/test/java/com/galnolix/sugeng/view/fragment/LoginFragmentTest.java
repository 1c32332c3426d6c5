/*
 * Runs an SMS login on the login screen against the stub server. The test enters the stub's phone,
 * requests a code, waits until the login manager reports the code sent, fills in the code the
 * server issued for that phone, and logs in. It then waits for the screen to finish and checks the
 * signed-in user's mobile.
 */
package com.galnolix.sugeng.view.fragment;

import static com.galnolix.sugeng.view.StubApp.PHONE;
import static com.galnolix.sugeng.view.StubApp.await;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.app.account.login.sms.LoginManager;
import com.galnolix.sugeng.view.StubApp;
import com.galnolix.sugeng.view.actvitity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The login screen against the stub server: phone, the code the server sent, login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    @Rule
    public final StubApp.Server stub = new StubApp.Server();

    @Test
    public void anSmsLoginSignsInAndClosesTheLoginScreen() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_et_mobile)).setText(PHONE);
        screen.findViewById(R.id.login_btn_authcode).performClick();
        await(() -> LoginManager.getInstance().isAuthCodeSent());
        ((EditText) screen.findViewById(R.id.login_et_authcode)).setText(stub.server().lastSmsCode(PHONE));
        screen.findViewById(R.id.login_btn_login).performClick();

        await(screen::isFinishing);
        assertEquals(PHONE, AccountManager.getInstance().getUser().mobile);
    }
}
