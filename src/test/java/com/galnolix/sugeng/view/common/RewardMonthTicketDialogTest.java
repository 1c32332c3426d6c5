/*
 * Signs a reader in on the stub server with 1000 coins and opens the reward dialog for book 1001
 * at index 0 in a host activity. The test waits for the MonthTicketViewModel to switch to the
 * reward action, then taps the reward button and checks the success toast and the balance left
 * after the price is spent. It reads the activity-scoped view model, and its assertions expect the
 * dialog to update that same instance.
 */
package com.galnolix.sugeng.view.common;

import static org.junit.Assert.assertEquals;

import android.arch.lifecycle.ViewModelProviders;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.view.StubApp;
import com.galnolix.sugeng.view.StubApp.HostActivity;
import com.galnolix.sugeng.viewmodel.MonthTicketViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The reward dialog of a book, opened on its tip page by a signed-in reader with 1000 coins.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardMonthTicketDialogTest {
    @Rule
    public final StubApp.Server stub = new StubApp.Server();

    @Before
    public void signIn() {
        StubApp.login(stub.server());
        stub.server().giveBalance(StubApp.USER_ID, 1000);
    }

    @After
    public void tearDown() {
        // AccountManager is a singleton, so logging out after each test keeps this sign-in out of
        // later tests.
        AccountManager.getInstance().logout();
    }

    @Test
    public void theFirstPropIsTippedAndItsPriceSpent() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        MonthTicketViewModel viewModel = ViewModelProviders.of(activity).get(MonthTicketViewModel.class);
        RewardMonthTicketDialog.Companion.show(activity.getSupportFragmentManager(), "1001", 0);
        // The dialog fills the view model asynchronously from the server, so the test waits for
        // the reward action key before it reads the label.
        StubApp.await(() -> MonthTicketViewModel.Companion.getRewardAction().equals(viewModel.getActionKey().getValue()));
        assertEquals("打赏", viewModel.getActionLabel().getValue());

        RewardMonthTicketDialog dialog = (RewardMonthTicketDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("RewardMonthTicketDialog");
        dialog.getView().findViewById(R.id.btn_reward).performClick();
        StubApp.await(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));
        // 1000 coins before the tip and 900 after means the first prop costs 100.
        assertEquals(Integer.valueOf(900), viewModel.getBalance().getValue());
    }
}
