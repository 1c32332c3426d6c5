/*
 * Builds ProfileFragment in a host activity with an empty arguments bundle and checks it against
 * the stub server. The first test starts as a guest, whose tap on the wallet row opens login. It
 * then signs in, grants 100 coins, and pauses and resumes the activity so the page shows the user,
 * balance and message count, before following the wallet and account rows. The second test signs
 * in first, opens the message centre from its row, checks the first reply and opens that reply's
 * comment screen.
 */
package com.galnolix.sugeng.view.fragment;

import static com.galnolix.sugeng.view.StubApp.PHONE;
import static com.galnolix.sugeng.view.StubApp.await;
import static com.galnolix.sugeng.view.StubApp.rows;
import static com.galnolix.sugeng.view.StubApp.started;
import static com.galnolix.sugeng.view.StubApp.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.StubApp;
import com.galnolix.sugeng.view.StubApp.HostActivity;
import com.galnolix.sugeng.view.actvitity.AccountManageActivity;
import com.galnolix.sugeng.view.actvitity.LoginActivity;
import com.galnolix.sugeng.view.actvitity.MessageCenterActivity;
import com.galnolix.sugeng.view.actvitity.WalletActivity;
import com.galnolix.sugeng.view.base.BaseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The mine tab's profile page (created with arguments, as the main screen does) and the message
 * centre, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    @Rule
    public final StubApp.Server stub = new StubApp.Server();

    @Test
    public void theProfileSendsAGuestToLoginAndShowsTheSignedInUser() {
        // The controller is kept so the activity can be paused and resumed after the sign-in.
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                BaseFragment.newInstance(ProfileFragment.class, new Bundle())).commitNow();
        assertEquals("点击登录", text(host, R.id.tv_profile_username));
        host.findViewById(R.id.profile_wallet_layout).performClick();
        // A guest who taps the wallet row is sent to LoginActivity rather than to the wallet.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        StubApp.login(stub.server());
        stub.server().giveBalance(StubApp.USER_ID, 100);
        // Pause then resume lets the page pick up the new sign-in and balance, and the await
        // allows time for the server's answer.
        controller.pause().resume();
        await(() -> text(host, R.id.tv_profile_username).equals("头条书友")
                && text(host, R.id.tv_walletCount).equals("100"));
        assertEquals("1", text(host, R.id.tv_messageCount));

        host.findViewById(R.id.profile_wallet_layout).performClick();
        assertEquals(WalletActivity.class.getName(), started().getComponent().getClassName());
        host.findViewById(R.id.root_account_manage).performClick();
        // The intent started by the account row is used to build AccountManageActivity, so the
        // screen gets the same extras the profile sent, and it shows the signed-in phone.
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class, started()).setup().get();
        assertEquals(PHONE, text(account, R.id.tv_account_mobile));
    }

    @Test
    public void theMessageCentreOpensFromItsRowListsTheRepliesAndOpensTheComment() {
        StubApp.login(stub.server());
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                BaseFragment.newInstance(ProfileFragment.class, new Bundle())).commitNow();
        // a screen that the manifest does not declare fails to start
        shadowOf(host.getApplication()).checkActivities(true);
        host.findViewById(R.id.profile_message_layout).performClick();
        // The message row's started intent builds MessageCenterActivity, and rows hands back its
        // list for the reply check.
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class, started()).setup().get();
        RecyclerView messages = rows(activity, R.id.recycler_view, 1);
        assertEquals("第四章就出来了，很可爱！", text(messages.getChildAt(0), R.id.tv_comment_content));

        messages.getChildAt(0).findViewById(R.id.reply_info).performClick();
        Intent comment = started();
        // The comment screen is named by string, and its intent must carry book id 1001 under the
        // book_id key.
        assertEquals("com.galnolix.sugeng.view.actvitity.CommentInfoActivity", comment.getComponent().getClassName());
        assertEquals("1001", comment.getStringExtra("book_id"));
    }
}
