package com.galnolix.sugeng.view.fragment;

import static com.galnolix.sugeng.view.StubApp.PHONE;
import static com.galnolix.sugeng.view.StubApp.await;
import static com.galnolix.sugeng.view.StubApp.rows;
import static com.galnolix.sugeng.view.StubApp.started;
import static com.galnolix.sugeng.view.StubApp.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galnolix.common.util.AppUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.login.sms.LoginManager;
import com.galnolix.sugeng.view.StubApp;
import com.galnolix.sugeng.view.actvitity.AboutUsActivity;
import com.galnolix.sugeng.view.actvitity.AccountManageActivity;
import com.galnolix.sugeng.view.actvitity.ChangeServerEnvActivity;
import com.galnolix.sugeng.view.actvitity.LoginActivity;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.actvitity.MessageCenterActivity;
import com.galnolix.sugeng.view.actvitity.WalletActivity;
import com.galnolix.sugeng.view.actvitity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import stubs.server.StubServer;

/**
 * The mine tab against the stub server: SMS login through the login screen, the profile showing
 * the user, its entries opening their screens, and the message centre.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(0).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static MainActivity mineTab(ActivityController<MainActivity> controller) {
        MainActivity main = controller.setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_mine);
        await(() -> main.findViewById(R.id.tv_profile_username) != null);
        return main;
    }

    @Test
    public void anSmsLoginThroughTheLoginScreenShowsTheUserOnTheProfile() {
        StubApp.point(server);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = mineTab(controller);
        assertEquals("点击登录", text(main, R.id.tv_profile_username));
        main.findViewById(R.id.tv_profile_username).performClick();

        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.login_et_mobile)).setText(PHONE);
        screen.findViewById(R.id.login_btn_authcode).performClick();
        await(() -> LoginManager.getInstance().isAuthCodeSent());
        ((EditText) screen.findViewById(R.id.login_et_authcode)).setText(server.lastSmsCode(PHONE));
        screen.findViewById(R.id.login_btn_login).performClick();
        await(screen::isFinishing);

        controller.pause().resume();
        await(() -> text(main, R.id.tv_profile_username).equals("头条书友"));
        assertEquals("1", text(main, R.id.tv_messageCount));
    }

    @Test
    public void theProfileEntriesOpenTheirScreens() {
        StubApp.login(server);
        server.giveBalance(StubApp.USER_ID, 100);
        MainActivity main = mineTab(Robolectric.buildActivity(MainActivity.class));
        await(() -> text(main, R.id.tv_walletCount).equals("100"));

        main.findViewById(R.id.profile_wallet_layout).performClick();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, started()).setup().get();
        await(() -> text(wallet, R.id.tv_coin_balance).equals("100"));

        main.findViewById(R.id.root_account_manage).performClick();
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class, started()).setup().get();
        assertEquals(PHONE, text(account, R.id.tv_account_mobile));

        main.findViewById(R.id.root_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started()).setup().get();
        assertEquals("版本 " + AppUtils.getAppVersionName(), text(about, R.id.tv_app_version));

        main.findViewById(R.id.profile_message_layout).performClick();
        assertEquals(MessageCenterActivity.class.getName(), started().getComponent().getClassName());
        main.findViewById(R.id.change_env).performClick();
        assertEquals(ChangeServerEnvActivity.class.getName(), started().getComponent().getClassName());
        main.findViewById(R.id.profile_feedback_layout).performClick();
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.webUrl() + "app/feedback", web.getStringExtra("url"));
    }

    @Test
    public void theMessageCentreListsTheRepliesAndOpensTheComment() {
        StubApp.login(server);
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView messages = rows(activity, R.id.recycler_view, 1);
        assertEquals("第四章就出来了，很可爱！", text(messages.getChildAt(0), R.id.tv_comment_content));

        messages.getChildAt(0).findViewById(R.id.reply_info).performClick();
        Intent comment = started();
        assertEquals("com.galnolix.sugeng.view.actvitity.CommentInfoActivity", comment.getComponent().getClassName());
    }
}
