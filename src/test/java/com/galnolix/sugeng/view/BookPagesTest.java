package com.galnolix.sugeng.view;

import static com.galnolix.sugeng.view.StubApp.await;
import static com.galnolix.sugeng.view.StubApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BookNote;
import com.galnolix.sugeng.model.bean.CommentItem;
import com.galnolix.sugeng.view.actvitity.BookChatListActivity;
import com.galnolix.sugeng.view.actvitity.CommentInfoActivity;
import com.galnolix.sugeng.view.actvitity.CommentListActivity;
import com.galnolix.sugeng.view.actvitity.WriteCommentActivity;
import com.galnolix.sugeng.view.actvitity.WriteNoteActivity;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import recycler.adapter.base.BaseRecyclerAdapter;
import stubs.server.StubServer;

/**
 * A book's own pages against the stub server: comments and replies, and the notes of a paragraph.
 */
@RunWith(RobolectricTestRunner.class)
public class BookPagesTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new StubServer(0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        StubApp.login(server);
        APIManager.get().createApi();
    }

    /** Starts the activity that the last startActivity of from asked for. */
    private static <A extends Activity> ActivityController<A> startNext(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static BaseRecyclerAdapter<?, ?> adapter(Activity activity) {
        return (BaseRecyclerAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills in and sends the writer that the page opened, and hands its answer back to the page. */
    private static void write(Activity page, Class<? extends Activity> writer, String content) {
        Intent request = shadowOf(page).peekNextStartedActivity();
        Activity activity = startNext(page, writer).get();
        ((EditText) activity.findViewById(R.id.et_content)).setText(content);
        activity.findViewById(R.id.btn_publish).performClick();
        await(activity::isFinishing);
        shadowOf(page).receiveResult(request, shadowOf(activity).getResultCode(), null);
    }

    @Test
    public void aCommentAndAReplyArePostedListedAndTheOwnCommentDeleted() {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        CommentListActivity.Companion.start(detail, "1002", 1);
        CommentListActivity list = startNext(detail, CommentListActivity.class).get();

        write(list, WriteCommentActivity.class, "这本书的设定很新鲜");
        await(() -> adapter(list).getData().size() > 0
                && "这本书的设定很新鲜".equals(((CommentItem) adapter(list).getData().get(0)).content));
        CommentItem posted = (CommentItem) adapter(list).getData().get(0);

        CommentInfoActivity.Launcher.launch(list, "灵墟纪", "1002", posted.id);
        CommentInfoActivity info = startNext(list, CommentInfoActivity.class).get();
        await(() -> adapter(info).getHeaderLayoutCount() == 1);
        info.findViewById(R.id.custom_edit_text).performClick();
        write(info, WriteCommentActivity.class, "同感，期待后面");
        await(() -> adapter(info).getData().size() == 1);
        assertEquals("同感，期待后面", ((CommentItem) adapter(info).getData().get(0)).content);

        View own = row(list, 0);
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_delete).getVisibility());
        own.findViewById(R.id.tv_delete).performClick();
        await(() -> adapter(list).getData().isEmpty()
                || !posted.id.equals(((CommentItem) adapter(list).getData().get(0)).id));
    }

    @Test
    public void theNotesOfAParagraphAreLikedUnlikedAndWritten() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        BookChatListActivity.Companion.start(reader, "1001", "1", "“先看树还是先看刀？”", 10, 0, 0);
        ActivityController<BookChatListActivity> controller = startNext(reader, BookChatListActivity.class);
        BookChatListActivity notes = controller.get();
        await(() -> adapter(notes).getData().size() == 2);

        TextView like = row(notes, 1).findViewById(R.id.tv_lick_num);
        like.performClick();
        await(like::isSelected);
        assertEquals("1", like.getText().toString());
        like.performClick();
        await(() -> !like.isSelected());
        assertEquals("0", like.getText().toString());

        notes.findViewById(R.id.bt_input).performClick();
        Activity writer = startNext(notes, WriteNoteActivity.class).get();
        assertEquals("“先看树还是先看刀？”", text(writer.getWindow().getDecorView(), R.id.tv_select_txt));
        ((EditText) writer.findViewById(R.id.et_content)).setText("树和刀都要看");
        writer.findViewById(R.id.btn_publish).performClick();
        await(writer::isFinishing);
        controller.pause().resume();
        await(() -> adapter(notes).getData().size() == 3);
        assertTrue(((BookNote) adapter(notes).getData().get(2)).isOwn);
    }
}
