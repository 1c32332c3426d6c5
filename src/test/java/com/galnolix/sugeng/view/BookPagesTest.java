/*
 * End-to-end tests of a book's pages under Robolectric against one StubServer shared by the class,
 * with a fresh sign-in before each test. Each page is reached the way the app reaches it: a blank
 * activity calls the page's start helper, and startNext checks the started intent and builds the
 * page from it. Pages load in the background, so every check waits on a condition with await.
 * adapter and row read the page's recycler_view. write drives a writer activity from input to
 * publish and hands its result code back to the page that opened it.
 */
package com.galnolix.sugeng.view;

import static com.galnolix.sugeng.view.StubApp.await;
import static com.galnolix.sugeng.view.StubApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnolix.reader.data.bean.ReadingRecord;
import com.galnolix.reader.data.local.LocalReadingRecordSource;
import com.galnolix.reader.reading.ReadActivity;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BookChapter;
import com.galnolix.sugeng.model.bean.BookDetail;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.bean.BookNote;
import com.galnolix.sugeng.model.bean.CommentItem;
import com.galnolix.sugeng.view.actvitity.BookCatalogActivity;
import com.galnolix.sugeng.view.actvitity.BookChatListActivity;
import com.galnolix.sugeng.view.actvitity.BookDetailActivity;
import com.galnolix.sugeng.view.actvitity.CommentInfoActivity;
import com.galnolix.sugeng.view.actvitity.CommentListActivity;
import com.galnolix.sugeng.view.actvitity.WriteCommentActivity;
import com.galnolix.sugeng.view.actvitity.WriteNoteActivity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import recycler.adapter.base.BaseRecyclerAdapter;
import stubs.server.StubServer;

/**
 * A book's own pages against the stub server: detail and shelf, catalogue, comments and replies,
 * and the notes of a paragraph.
 */
@RunWith(RobolectricTestRunner.class)
public class BookPagesTest {
    /**
     * Shared by every test; started once before the class and stopped once after it.
     */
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
        // Logging in before each test gives the pages a signed-in user for the posts, likes and
        // shelf saves below.
        StubApp.login(server);
    }

    /** Starts the activity that the last startActivity of from asked for. */
    private static <A extends Activity> ActivityController<A> startNext(Activity from, Class<A> type) {
        // getNextStartedActivity takes the intent off the queue, so each call consumes one start,
        // and a missing start fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the caller's intent gives the page the extras its start helper put in;
        // setup runs create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static BaseRecyclerAdapter<?, ?> adapter(Activity activity) {
        // Every list page here is expected to use the id recycler_view with a BaseRecyclerAdapter;
        // the cast fails otherwise.
        return (BaseRecyclerAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Robolectric does not lay views out on its own, so the list is measured and laid out at
        // 1080 by 4000 to bind its view holders. A position that has not been bound gives null,
        // and reading itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills in and sends the writer that the page opened, and hands its answer back to the page. */
    private static void write(Activity page, Class<? extends Activity> writer, String content) {
        // peek leaves the intent queued for startNext and keeps a reference to it, so the result
        // can be matched to the request that started the writer.
        Intent request = shadowOf(page).peekNextStartedActivity();
        Activity activity = startNext(page, writer).get();
        ((EditText) activity.findViewById(R.id.et_content)).setText(content);
        activity.findViewById(R.id.btn_publish).performClick();
        // The writer is expected to finish once publishing completes, so this wait also covers the
        // call to the server.
        await(activity::isFinishing);
        // The page and writer are built separately, so the result must be delivered by hand for
        // the page's onActivityResult to see it.
        shadowOf(page).receiveResult(request, shadowOf(activity).getResultCode(), null);
    }

    @Test
    public void theDetailPageShowsTheBookStartsReadingAndPutsItOnTheShelf() throws IOException {
        // The detail is fetched straight from the API, so the checks on recommendations and
        // comments follow whatever the stub returns.
        BookDetail detail = APIManager.get().getApi().getBookDetail("1001").execute().body();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        BookDetailActivity.Companion.start(list, "1001");
        BookDetailActivity activity = startNext(list, BookDetailActivity.class).get();
        View page = activity.getWindow().getDecorView();
        // The wait covers both the book title and the first recommendation's title inside
        // sub_col1, so the later checks see a fully loaded page.
        await(() -> text(page, R.id.tv_book_title).equals("星河剑录")
                && text(activity.findViewById(R.id.sub_col1), R.id.tv_book_title).equals(detail.recommends.get(0).getTitle()));

        // tv_book_title already shows that ids repeat across parts of the page, so these lookups
        // are scoped to scroll_view.
        assertEquals("青崖", text(activity.findViewById(R.id.scroll_view), R.id.tv_author_name));
        // The trailing space is part of the text the page shows.
        assertEquals("45 ", text(activity.findViewById(R.id.scroll_view), R.id.tv_fav_count));
        RecyclerView comments = activity.findViewById(R.id.rv_comment_list);
        assertEquals(detail.comments.size(), ((BaseRecyclerAdapter<?, ?>) comments.getAdapter()).getData().size());
        // The total in the label must come from the API's commentsTotal.
        assertEquals("共看全部评论（" + detail.commentsTotal + "条）", text(page, R.id.tv_comment_total));

        activity.findViewById(R.id.bt_monthTicket).performClick();
        // The month-ticket dialog is a fragment, found by its tag once it is shown.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("RewardMonthTicketDialog") != null);
        activity.findViewById(R.id.btn_start_reading).performClick();
        assertEquals(ReadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TextView addShelf = activity.findViewById(R.id.btn_add_shelf);
        addShelf.performClick();
        // The button label changes at once on click, but the save finishes in the background, so
        // the record is checked separately below.
        assertEquals("已加入书架", addShelf.getText().toString());
        AtomicReference<BookInfo> saved = new AtomicReference<>();
        // hasRecord answers through a callback, so it is asked again only while no book has come
        // back, and the wait ends when one has.
        await(() -> {
            if (saved.get() == null) {
                BookInfo.hasRecord("1001", String.valueOf(StubApp.USER_ID), (t, book) -> saved.set(book));
            }
            return saved.get() != null;
        });
        assertEquals("星河剑录", saved.get().getTitle());
    }

    @Test
    public void theRouteToAMissingBookShowsTheErrorView() {
        // Resolving the route through the package manager checks that the app scheme link is
        // declared for BookDetailActivity.
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("headline://app/book/detail?bid=9999"));
        assertEquals(BookDetailActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(route, 0).activityInfo.name);
        // Bid 9999 is the missing book this test is named for, so the page must fall back to its
        // error view.
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, route).setup().get();
        await(() -> activity.findViewById(R.id.error_reload_text) != null);
        // The bottom bar must be hidden while the error view is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_root).getVisibility());
    }

    @Test
    public void theCatalogueListsTheChaptersMarksTheOneBeingReadAndOpensOne() throws IOException {
        // Chapters fetched straight from the API give the expected count and titles.
        List<BookChapter> chapters = APIManager.get().getApi().getBookCatalog("1001").execute().body();
        ReadingRecord record = new ReadingRecord();
        record.setBookId("1001");
        // Reading position 2 saved here must become the highlighted row in the catalogue.
        record.setChapterPos(2);
        LocalReadingRecordSource.getInstance().saveRecord(record);
        BookInfo book = new BookInfo();
        book.setBid("1001");
        book.setTitle("星河剑录");

        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        BookCatalogActivity.Companion.open(detail, book, "连载至第四章", false);
        BookCatalogActivity activity = startNext(detail, BookCatalogActivity.class).get();
        // The wait covers both the full list and row 2 being selected.
        await(() -> adapter(activity).getData().size() == chapters.size()
                && row(activity, 2).findViewById(R.id.tv_chapter_title).isSelected());

        assertEquals("共" + chapters.size() + "章", text(activity.getWindow().getDecorView(), R.id.tv_totalCatalog));
        assertEquals(chapters.get(2).getTitle(), text(row(activity, 2), R.id.tv_chapter_title));
        // Only the row being read is selected.
        assertFalse(row(activity, 1).findViewById(R.id.tv_chapter_title).isSelected());
        // Tapping a chapter row must open the reader.
        row(activity, 0).performClick();
        assertEquals(ReadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCommentAndAReplyArePostedListedAndTheOwnCommentDeleted() {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        CommentListActivity.Companion.start(detail, "1002", 1);
        CommentListActivity list = startNext(detail, CommentListActivity.class).get();

        // Once the writer's result arrives, the list is expected to show the new comment first.
        write(list, WriteCommentActivity.class, "这本书的设定很新鲜");
        await(() -> adapter(list).getData().size() > 0
                && "这本书的设定很新鲜".equals(((CommentItem) adapter(list).getData().get(0)).content));
        // The posted comment's id is kept to open its thread and later to confirm the deletion.
        CommentItem posted = (CommentItem) adapter(list).getData().get(0);

        CommentInfoActivity.Launcher.launch(list, "灵墟纪", "1002", posted.id);
        CommentInfoActivity info = startNext(list, CommentInfoActivity.class).get();
        // The comment is shown in the thread as the single header, and replies fill the adapter's
        // data.
        await(() -> adapter(info).getHeaderLayoutCount() == 1);
        // Tapping the input field opens the writer for a reply to the comment.
        info.findViewById(R.id.custom_edit_text).performClick();
        write(info, WriteCommentActivity.class, "同感，期待后面");
        await(() -> adapter(info).getData().size() == 1);
        assertEquals("同感，期待后面", ((CommentItem) adapter(info).getData().get(0)).content);
        // a reply to that reply, from its row, shows in the same thread
        row(info, 1).findViewById(R.id.bt_reply).performClick();
        write(info, WriteCommentActivity.class, "我也是");
        await(() -> adapter(info).getData().size() == 2);
        // The second reply is appended after the first rather than nested elsewhere.
        assertEquals("我也是", ((CommentItem) adapter(info).getData().get(1)).content);

        // Back on the list, row 0 holds the user's own comment, so its delete control must be
        // visible.
        View own = row(list, 0);
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_delete).getVisibility());
        own.findViewById(R.id.tv_delete).performClick();
        // Other comments may remain, so deletion counts as done when the list is empty or its
        // first item is no longer the posted comment.
        await(() -> adapter(list).getData().isEmpty()
                || !posted.id.equals(((CommentItem) adapter(list).getData().get(0)).id));
    }

    @Test
    public void theNotesOfAParagraphAreLikedUnlikedAndWritten() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        // The quoted text passed here must reappear in the writer's tv_select_txt.
        BookChatListActivity.Companion.start(reader, "1001", "1", "“先看树还是先看刀？”", 10, 0, 0);
        ActivityController<BookChatListActivity> controller = startNext(reader, BookChatListActivity.class);
        BookChatListActivity notes = controller.get();
        // The stub returns two notes for this paragraph.
        await(() -> adapter(notes).getData().size() == 2);

        // Position 0 is taken by a header, so row 1 holds the first note, and data index 2 later
        // sits at row 3.
        TextView like = row(notes, 1).findViewById(R.id.tv_lick_num);
        like.performClick();
        // The like state changes only after the server answers, so each toggle is awaited; the
        // count goes from 0 to 1 and back to 0.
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
        // The writer's result is not handed back here; pausing and resuming the page is expected
        // to reload the notes and bring in the new one.
        controller.pause().resume();
        await(() -> adapter(notes).getData().size() == 3);
        // The new note comes last in the data and is marked as the user's own.
        assertTrue(((BookNote) adapter(notes).getData().get(2)).isOwn);
        // Data index 2 plus the header is row 3, where the own note's delete control is.
        row(notes, 3).findViewById(R.id.tv_delete).performClick();
        await(() -> adapter(notes).getData().size() == 2);
        // The close button must finish the page.
        notes.findViewById(R.id.bt_closed).performClick();
        assertTrue(notes.isFinishing());
    }
}
