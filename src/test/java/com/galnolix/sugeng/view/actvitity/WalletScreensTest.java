/*
 * Exercises the wallet screens signed in as the seeded user, with a fresh stub server per test.
 * Screens are driven through their views, and the server's state is then checked directly through
 * APIManager's API. That API already points at the stub because StubApp.point set the server
 * address. Balances and records a test needs are created on the server first, through giveBalance
 * or a direct API call, before the screen that should show them is opened.
 */
package com.galnolix.sugeng.view.actvitity;

import static com.galnolix.sugeng.view.StubApp.await;
import static com.galnolix.sugeng.view.StubApp.rows;
import static com.galnolix.sugeng.view.StubApp.started;
import static com.galnolix.sugeng.view.StubApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.view.StubApp;
import com.galnolix.sugeng.view.adapter.AutoBuyListAdapter;
import com.galnolix.sugeng.view.fragment.GiftCoinRecordListFramgnet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The wallet's screens against the stub server, signed in as the seeded user: recharge (which
 * never pays), a chapter bought with coins the test gives and the records it leaves, the daily
 * sign-in's gift coins, and the auto-buy list.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    @Rule
    public final StubApp.Server stub = new StubApp.Server();

    @Before
    public void signIn() {
        // The Server rule's before runs ahead of this, so login always finds a running server.
        StubApp.login(stub.server());
    }

    @Test
    public void aRechargeOrderStaysUnpaidAndCreditsNothing() throws IOException {
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // Three plans must be listed and the fresh account's balance shown as 0 before any plan is
        // tapped.
        RecyclerView plans = rows(activity, R.id.recycler_view, 3);
        await(() -> text(activity, R.id.tv_account_balance).equals("余额 0币"));
        assertEquals("3000币", text(plans.getChildAt(1), R.id.tv_coin_amount));

        activity.findViewById(R.id.btn_wechat_pay).performClick();
        // With no plan selected, the pay button only raises this toast, synchronously, so no wait
        // is needed.
        assertEquals("请选中一个套餐", ShadowToast.getTextOfLatestToast());

        plans.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_wechat_pay).performClick();
        // With a plan selected, paying ends in this toast and no payment, and the screen stays
        // open.
        await(() -> "未安装微信，支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        // The server itself is asked afterwards: the balance is still 0 and no recharge record
        // exists, so the unpaid order credited nothing.
        assertEquals(0, APIManager.get().getApi().getUserBalance(String.valueOf(StubApp.USER_ID))
                .execute().body().getTotalCoin());
        assertTrue(APIManager.get().getApi().getRechargeRecords(StubApp.USER_ID, 0, 10)
                .execute().body().isEmpty());
    }

    @Test
    public void aChapterBoughtWithGivenCoinsLeavesItsRecords() {
        // The 100 coins given here cover the 20-coin chapter, leaving the purchase nothing to top
        // up.
        stub.server().giveBalance(StubApp.USER_ID, 100);
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class)
                .putExtra("book_id", "1002").putExtra("book_cid", "3");
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, buy).setup().get();
        // the layout's own button text is 立即购买 too: the options (price and balance) must be in
        await(() -> text(purchase, R.id.btn_need_pay_amount).equals("需要支付：20币")
                && text(purchase, R.id.btn_buy).equals("立即购买"));
        purchase.findViewById(R.id.btn_buy).performClick();
        // Finishing the screen is taken as the sign that the purchase went through.
        await(purchase::isFinishing);

        SpendRecordsActivity spends = Robolectric.buildActivity(SpendRecordsActivity.class).setup().get();
        RecyclerView spendRows = rows(spends, R.id.recycler_view, 1);
        // The spend is listed as a single row of -20币.
        assertEquals("-20币", text(spendRows.getChildAt(0), R.id.tv_record_amount));
        spendRows.getChildAt(0).performClick();

        // The spend row opens the first-level detail for book 1002, the book bought above.
        Intent firstLevel = started();
        assertEquals("1002", firstLevel.getStringExtra("book_id"));
        BuyRecordFirstLevelDetailActivity trades = Robolectric
                .buildActivity(BuyRecordFirstLevelDetailActivity.class, firstLevel).setup().get();
        RecyclerView tradeRows = rows(trades, R.id.recycler_view, 1);
        assertEquals("购买章节：第三章 万灵归来", text(tradeRows.getChildAt(0), R.id.tv_record_title));
        tradeRows.getChildAt(0).performClick();

        BuyRecordTwoLevelDetailActivity chapters = Robolectric
                .buildActivity(BuyRecordTwoLevelDetailActivity.class, started()).setup().get();
        RecyclerView chapterRows = rows(chapters, R.id.recycler_view, 1);
        // The second-level row prefixes the chapter's name with its number, here 第3章, and shows
        // the 20-coin price again.
        assertEquals("第3章 第三章 万灵归来", text(chapterRows.getChildAt(0), R.id.tv_record_title));
        assertEquals("20币", text(chapterRows.getChildAt(0), R.id.tv_record_amount));
    }

    @Test
    public void theRecordScreensListTheRechargeAndTheExpiredGiftCoins() {
        // Giving the balance also leaves one recharge record of +100, which the records screen
        // lists.
        stub.server().giveBalance(StubApp.USER_ID, 100);
        RechargeRecordsActivity recharges = Robolectric.buildActivity(RechargeRecordsActivity.class).setup().get();
        RecyclerView rechargeRows = rows(recharges, R.id.recycler_view, 1);
        assertEquals("支付宝充值", text(rechargeRows.getChildAt(0), R.id.tv_record_title));
        assertEquals("+100币", text(rechargeRows.getChildAt(0), R.id.tv_record_amount));

        // The expired gift coins appear on the "invalid" tab as a single seeded record.
        RecyclerView expired = giftCoins("invalid", 1);
        assertEquals("已于 2024-03-31 23:59:59 过期", text(expired.getChildAt(0), R.id.tv_record_time));
        assertEquals("50赠币", text(expired.getChildAt(0), R.id.tv_record_amount));
    }

    /** The gift-coin records of one type ("valid" on the first page, "invalid" on the second), once count are listed. */
    private static RecyclerView giftCoins(String type, int count) {
        GiftCoinRecordActivity coins = Robolectric.buildActivity(GiftCoinRecordActivity.class).setup().get();
        ((ViewPager) coins.findViewById(R.id.viewpager)).setCurrentItem(type.equals("valid") ? 0 : 1);
        // The pager is switched first so the chosen page's fragment exists. The fragment is then
        // found by type, and get throws NoSuchElementException if none matches.
        Fragment page = coins.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GiftCoinRecordListFramgnet
                && ((GiftCoinRecordListFramgnet) f).getType().equals(type)).findFirst().get();
        // The fragment's own view is the root, because the activity holds one recycler_view per
        // page.
        return rows(page.getView(), R.id.recycler_view, count);
    }

    @Test
    public void todaysSignInIsKeptAndPaysItsRewardInGiftCoins() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // the button reads 立即签到 from the start and is enabled once this week's days are shown
        await(() -> signIn.findViewById(R.id.btn_sign_in).isEnabled());
        signIn.findViewById(R.id.btn_sign_in).performClick();
        await(() -> text(signIn, R.id.btn_sign_in).equals("今日已签到"));
        // Dropping every non-digit keeps only the amount: a toast such as "签到成功，获得5赠币" gives "5".
        // An empty string means the toast named no reward.
        String reward = ShadowToast.getTextOfLatestToast().replaceAll("\\D", "");
        assertFalse(reward.isEmpty());

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The same reward must show both as the wallet's gift balance and as the single valid
        // gift-coin record.
        await(() -> text(wallet, R.id.tv_gift_balance).equals("赠币 " + reward));
        RecyclerView valid = giftCoins("valid", 1);
        assertEquals(reward + "赠币", text(valid.getChildAt(0), R.id.tv_record_amount));
    }

    @Test
    public void switchingAutoBuyOffTakesTheBookOffTheList() throws IOException {
        // The auto-buy subscription for book 1003 is made straight through the API, so the screen
        // opens with exactly that one book.
        APIManager.get().getApi().subscribeAutoBuy(StubApp.USER_ID, "1003", 1).execute();
        AutoBuyPrefActivity activity = Robolectric.buildActivity(AutoBuyPrefActivity.class).setup().get();
        RecyclerView books = rows(activity, R.id.recycler_view, 1);
        assertEquals("晚风咖啡馆", text(books.getChildAt(0), R.id.tv_book_title));

        ((CompoundButton) books.getChildAt(0).findViewById(R.id.btn_switch)).setChecked(false);
        // Unchecking the switch asks for confirmation, and the dialog and its button appear only
        // after the looper runs.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        // After confirming, both the on-screen list and the server's auto-buy list must be empty.
        await(() -> ((AutoBuyListAdapter) books.getAdapter()).getData().isEmpty());
        assertTrue(APIManager.get().getApi().getAutoBuyPreference(StubApp.USER_ID, 0, 10)
                .execute().body().isEmpty());
    }
}
