package com.galnolix.sugeng.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Looper;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.app.account.login.sms.LoginManager;
import com.galnolix.sugeng.app.account.login.sms.LoginRequest;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.utils.PrefKeys;
import com.galnolix.sugeng.view.base.BaseActivity;
import com.galnolix.sugeng.viewmodel.MonthTicketViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The reward dialog of a book, opened on its tip page by a signed-in reader with 1000 coins.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardMonthTicketDialogTest {

    public static class HostActivity extends BaseActivity {
    }

    private static final String PHONE = "13800138000";
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = new StubServer(0).start();
        PreferencesUtil.put(PrefKeys.Keys.SERVER_ENV, server.webUrl());
        APIManager.get().createApi();
        LoginManager.getInstance().sendAuthCode(PHONE, null);
        await(() -> LoginManager.getInstance().isAuthCodeSent());
        LoginRequest request = new LoginRequest();
        request.mobile = PHONE;
        request.authCode = server.lastSmsCode(PHONE);
        AccountManager.getInstance().login(1, request);
        await(() -> AccountManager.getInstance().isLoggedIn());
        server.giveBalance(AccountManager.getInstance().getUserId(), 1000);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            fail("timed out");
        }
    }

    @Test
    public void theFirstPropIsTippedAndItsPriceSpent() throws InterruptedException {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        MonthTicketViewModel viewModel = ViewModelProviders.of(activity).get(MonthTicketViewModel.class);
        RewardMonthTicketDialog.Companion.show(activity.getSupportFragmentManager(), "1001", 0);
        await(() -> MonthTicketViewModel.Companion.getRewardAction().equals(viewModel.getActionKey().getValue()));
        assertEquals("打赏", viewModel.getActionLabel().getValue());

        RewardMonthTicketDialog dialog = (RewardMonthTicketDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("RewardMonthTicketDialog");
        dialog.getView().findViewById(R.id.btn_reward).performClick();
        await(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(900), viewModel.getBalance().getValue());
    }
}
