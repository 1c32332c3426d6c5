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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubs.server.StubServer;

/**
 * The login screen against the stub server: phone, the code the server sent, login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(0).start();
        StubApp.point(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anSmsLoginSignsInAndClosesTheLoginScreen() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_et_mobile)).setText(PHONE);
        screen.findViewById(R.id.login_btn_authcode).performClick();
        await(() -> LoginManager.getInstance().isAuthCodeSent());
        ((EditText) screen.findViewById(R.id.login_et_authcode)).setText(server.lastSmsCode(PHONE));
        screen.findViewById(R.id.login_btn_login).performClick();

        await(screen::isFinishing);
        assertEquals(PHONE, AccountManager.getInstance().getUser().mobile);
    }
}
