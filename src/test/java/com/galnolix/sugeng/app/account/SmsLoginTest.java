/*
 * Runs the SMS login against a local StubServer. Before each test, the server-environment
 * preference points the app at the server, the account is logged out and a Listener is registered
 * with EventDispatcher. login sends a code, logs in with it and returns the first event posted
 * afterwards. The tests then check the account, the stored token and what later API calls get.
 */
package com.galnolix.sugeng.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.sugeng.app.account.login.sms.LoginManager;
import com.galnolix.sugeng.app.account.login.sms.LoginRequest;
import com.galnolix.sugeng.event.Event;
import com.galnolix.sugeng.event.EventDispatcher;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.utils.PrefKeys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import stubs.server.StubServer;

/**
 * The SMS login against the stub server, reached through the server-environment setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    private static final String PHONE = "13800138000";
    private static StubServer server;

    /**
     * Collects every Event posted through EventDispatcher; a test reads the first one after
     * clearing the list.
     */
    public static class Listener {
        final List<Event<?>> events = new ArrayList<>();

        @Subscribe
        public void onEvent(Event<?> event) {
            events.add(event);
        }
    }

    private final Listener listener = new Listener();

    @BeforeClass
    public static void startServer() throws IOException {
        server = new StubServer(0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointTheAppAtTheServer() {
        PreferencesUtil.put(PrefKeys.Keys.SERVER_ENV, server.webUrl());
        AccountManager.getInstance().logout();
        EventDispatcher.getInstance().register(listener);
    }

    @After
    public void stopListening() {
        // Each test object registers its own listener, so it is unregistered again to keep it from
        // collecting later tests' events.
        EventDispatcher.getInstance().unregister(listener);
    }

    /**
     * Polls for up to 10 s: each round runs what is queued on the main looper, then sleeps 10 ms.
     * If done is still false at the end, the test fails.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000L);
        }
    }

    private Event<?> login(String code) {
        LoginManager.getInstance().sendAuthCode(PHONE, null);
        await(() -> LoginManager.getInstance().isAuthCodeSent());
        LoginRequest request = new LoginRequest();
        request.mobile = PHONE;
        // A null code means the code the server last sent to this number.
        request.authCode = code != null ? code : server.lastSmsCode(PHONE);
        // Events from sending the code are cleared so that get(0) is the login's own event.
        listener.events.clear();
        AccountManager.getInstance().login(1, request);
        await(() -> !listener.events.isEmpty());
        return listener.events.get(0);
    }

    @Test
    public void anSmsLoginSavesTheAccountAndSignsLaterRequests() throws IOException {
        Event<?> event = login(null);

        assertEquals(1, event.code);
        assertEquals(true, event.data);
        AccountManager account = AccountManager.getInstance();
        assertTrue(account.isLoggedIn());
        assertEquals(PHONE, account.getUser().mobile);
        // The token is persisted under KEY_ACCESS_TOKEN, and a later user info call with it gets
        // 200.
        assertEquals(account.getAccessToken(), PreferencesUtil.get("KEY_ACCESS_TOKEN", ""));
        assertEquals(200, APIManager.get().getApi().getUserInfo(account.getUserId()).execute().code());
    }

    @Test
    public void aWrongCodeLeavesTheUserLoggedOutAndSaysWhy() {
        Event<?> event = login("wrong");

        assertEquals(1, event.code);
        assertEquals(false, event.data);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // A failed login stores no token, so the read falls back to the empty default.
        assertEquals("", PreferencesUtil.get("KEY_ACCESS_TOKEN", ""));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedTokenLogsTheUserOut() throws IOException {
        login(null);
        // Logging out on the server with the refresh token makes the next call with the app's
        // token fail.
        APIManager.get().getApi().logout(AccountManager.getInstance().getAccountInfo().refreshToken).execute();
        // A one-element array lets the anonymous callback store the error for the asserts.
        final APIError[] error = new APIError[1];
        listener.events.clear();

        APIManager.get().getApi().getUserInfo(AccountManager.getInstance().getUserId())
                .enqueue(new ResponseResultCallback<UserInfo>() {
                    @Override
                    protected void onSuccess(Call<UserInfo> call, UserInfo data) {
                    }

                    @Override
                    protected void onFail(Call<UserInfo> call, APIError e) {
                        error[0] = e;
                    }
                });
        await(() -> !listener.events.isEmpty());

        // The refused call fails with HTTP 401. The app posts an event with code 2, forgets the
        // account and clears the token.
        assertEquals(401, error[0].statusCode);
        assertEquals(2, listener.events.get(0).code);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals("", PreferencesUtil.get("KEY_ACCESS_TOKEN", ""));
        // A default of true that reads back as false shows a stored false for KEY_BINDING_PHONE.
        assertFalse(PreferencesUtil.get("KEY_BINDING_PHONE", true));
    }
}
