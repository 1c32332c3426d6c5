/*
 * Runs the app against a stub server under Robolectric for the screen tests. Server starts a fresh
 * server for each test and points the app at it. login signs in by requesting an SMS code and
 * reading it back from that server. Work the app posts to the main looper only runs when these
 * helpers idle the looper. So tests wait on conditions through await instead of asserting right
 * after an action, and the view helpers read lists and texts by id under an activity's decor view
 * or any root.
 */
package com.galnolix.sugeng.view;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.app.account.login.sms.LoginManager;
import com.galnolix.sugeng.app.account.login.sms.LoginRequest;
import com.galnolix.sugeng.utils.PrefKeys;
import com.galnolix.sugeng.view.base.BaseActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import recycler.adapter.base.BaseRecyclerAdapter;

import stubs.server.StubServer;

/**
 * The app against the stub server, for the screen tests: pointed at it through the server
 * setting, signed in by SMS as the seeded user, and waited on through the main looper.
 */
public final class StubApp {
    /**
     * login signs in with PHONE, and tests name the account to the server by USER_ID, so both
     * stand for the same seeded user.
     */
    public static final String PHONE = "13800138000";
    public static final int USER_ID = 1001;

    private StubApp() {
    }

    /** An empty screen that hosts the fragment or dialog under test. */
    public static class HostActivity extends BaseActivity {
    }

    /** A stub server for each test: started, with the app pointed at it, before; stopped after. */
    public static final class Server extends ExternalResource {
        private StubServer server;

        public StubServer server() {
            return server;
        }

        @Override
        protected void before() throws IOException {
            server = new StubServer(0).start();
            // point runs only after start, because it reads the started server's web URL.
            point(server);
        }

        @Override
        protected void after() {
            // JUnit runs after even when the test fails, so no test leaves its server running.
            server.stop();
        }
    }

    /** Points the app at the server, signed out. */
    public static void point(StubServer server) {
        PreferencesUtil.put(PrefKeys.Keys.SERVER_ENV, server.webUrl());
        // Logging out after the switch makes every test start signed out on the new server,
        // whatever an earlier test left behind.
        AccountManager.getInstance().logout();
    }

    /** Points the app at the server and signs in as the seeded user with the code it sent. */
    public static void login(StubServer server) {
        point(server);
        LoginManager.getInstance().sendAuthCode(PHONE, null);
        // The code must exist on the server before lastSmsCode reads it, so the wait comes before
        // the request is built.
        await(() -> LoginManager.getInstance().isAuthCodeSent());
        LoginRequest request = new LoginRequest();
        request.mobile = PHONE;
        request.authCode = server.lastSmsCode(PHONE);
        AccountManager.getInstance().login(1, request);
        // login returns before the sign-in completes, so the helper only returns once the account
        // reports it is logged in.
        await(() -> AccountManager.getInstance().isLoggedIn());
    }

    /** Runs the main looper (its clock too) until done holds (10 s at most). */
    public static void await(BooleanSupplier done) {
        // The deadline is real time. Each round advances the looper's clock by 50 ms and sleeps 10
        // ms, so a condition that never holds ends in fail, whose AssertionError leaves the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idleFor moves the paused looper's clock forward and runs what falls due, so delayed
            // posts fire too. The park then gives server threads time to post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(10_000_000L);
        }
    }

    /**
     * Runs the main looper once another thread has posted to it (10 s at most). A test holds a
     * server reply back by taking its steps, and idling the looper, in synchronized (server): the
     * stub server answers each call under its own lock.
     */
    public static void awaitPost() {
        long end = System.currentTimeMillis() + 10000;
        // The loop spins only while nothing is queued. idle then runs what is due at the current
        // clock without advancing it, so a delayed post stays queued.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            LockSupport.parkNanos(10_000_000L);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list holds count items, laid out (a load-more row may follow), and gives it. */
    public static RecyclerView rows(Activity activity, int listId, int count) {
        return rows(activity.getWindow().getDecorView(), listId, count);
    }

    public static RecyclerView rows(View root, int listId, int count) {
        RecyclerView list = root.findViewById(listId);
        // Both halves are needed: the data must hold exactly count items, and the layout must have
        // at least count children, since a load-more row adds one more. An adapter that is not a
        // BaseRecyclerAdapter throws ClassCastException inside the wait.
        await(() -> ((BaseRecyclerAdapter<?, ?>) list.getAdapter()).getData().size() == count
                && list.getChildCount() >= count);
        return list;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // An id missing under root makes findViewById return null and this line throw
        // NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity the app started last (null when none). */
    public static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call gives the next
        // started activity in turn.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
