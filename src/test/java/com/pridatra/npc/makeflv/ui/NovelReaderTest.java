/*
 * Tests the novel reader's screens: the category list, book intro, chapter list, chapter text and
 * the history adapter. Pages are served by the StandInServer rule at the SITE address. Screens
 * pass a book along as an ArticleBlock (title and page address) or an ArticleInfo (title and
 * chapter index address) in intent extras. Reading progress is kept in the db_table_name_subject
 * table. startedBook() writes the row that starting a book creates, with the title in "image" and
 * the chapter index in "tags", and the chapter screen then adds the open page in "Name" and its
 * title in "real_Answer". books() reads the table back ordered by id, and chapter() builds the
 * intent the chapter screen expects.
 */
package com.pridatra.npc.makeflv.ui;

import static com.pridatra.npc.makeflv.ui.MainLooper.idle;
import static com.pridatra.npc.makeflv.ui.MainLooper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.HistoryAdpter;
import com.pridatra.npc.makeflv.db.DbHelper;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.model.ArticleInfo;
import com.pridatra.npc.makeflv.util.IntentKeys;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

/** The novel reader against quanshu's pages on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NovelReaderTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /**
     * Every page address in these tests is built from SITE, so the screens' requests reach the
     * rule's server.
     */
    private static final String SITE = "http://www.quanshu.net/";
    /**
     * The chapter index of book 101 also serves as the key of its history row, held in "tags".
     */
    private static final String CHAPTERS = SITE + "book/101/index.html";

    @Test
    public void categoryShowsTheServersBooksThenTheNextPageAndABookOpensItsDetail() throws Exception {
        HistoyTypeActivity activity = Robolectric.buildActivity(HistoyTypeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first category page yields 12 books.
        until(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("History", activity.getSupportActionBar().getTitle().toString());

        // Scrolling far past the end triggers loading of the next page, which adds 2 books for 14
        // in total.
        list.scrollBy(0, 10_000);
        until(() -> list.getAdapter().getItemCount() == 14);

        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls back and idles before row 0 is read.
        list.scrollToPosition(0);
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        ArticleBlock book = (ArticleBlock) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra(IntentKeys.VALUE);
        assertEquals("长河落日", book.jtitle);
        // The book's detail page address is SITE plus "book_101.html".
        assertEquals(SITE + "book_101.html", book.jhtml);
    }

    @Test
    public void bookShowsItsIntroAndRelatedBooksAndStartReadingKeepsOneRowAndOpensTheChapters() throws Exception {
        ArticleBlock book = new ArticleBlock();
        book.jtitle = "长河落日";
        book.jhtml = SITE + "book_101.html";
        Intent intent = new Intent().putExtra(IntentKeys.VALUE, book);
        // The intro screen is opened twice with the same book to show that a second "start
        // reading" does not add a second history row.
        for (int open = 0; open < 2; open++) {
            IntordactionActivity activity = Robolectric.buildActivity(IntordactionActivity.class, intent).setup().get();
            TextView description = activity.findViewById(R.id.description);
            // The intro loads from the server after setup, so the test waits for the description
            // before checking the three lists.
            until(() -> description.getText().length() > 0);
            assertEquals("一条大河，两岸人家，三代人在渡口边的悲欢离合。", description.getText().toString());
            RecyclerView sameAuthor = activity.findViewById(R.id.second_list);
            // The counts 6, 5 and 3 come from the served intro page.
            assertEquals(6, ((RecyclerView) activity.findViewById(R.id.first_list)).getAdapter().getItemCount());
            assertEquals(5, sameAuthor.getAdapter().getItemCount());
            assertEquals(3, ((RecyclerView) activity.findViewById(R.id.third_list)).getAdapter().getItemCount());

            // Runs the looper so that the second list has bound rows before position 0 is clicked.
            idle();
            sameAuthor.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(SITE + "book_102.html", ((ArticleBlock) shadowOf(activity).getNextStartedActivity()
                    .getSerializableExtra(IntentKeys.VALUE)).jhtml);

            // "Start reading" saves the history row and opens ChapterActivity with the chapter
            // index address.
            activity.findViewById(R.id.card_start).performClick();
            Intent chapters = shadowOf(activity).getNextStartedActivity();
            assertEquals(ChapterActivity.class.getName(), chapters.getComponent().getClassName());
            ArticleInfo info = (ArticleInfo) chapters.getSerializableExtra(IntentKeys.VALUE);
            assertEquals("长河落日", info.jtitle);
            assertEquals(CHAPTERS, info.jstarthtml);
        }
        // After two starts the table still holds one row, keyed by the chapter index in "tags".
        List<ContentValues> rows = books();
        assertEquals(1, rows.size());
        assertEquals(CHAPTERS, rows.get(0).getAsString("tags"));
    }

    @Test
    public void chapterListShowsTheServersChaptersAndThenTheCachedOnesOffline() throws Exception {
        ArticleInfo book = new ArticleInfo();
        book.jtitle = "长河落日";
        book.jstarthtml = CHAPTERS;
        Intent intent = new Intent().putExtra(IntentKeys.VALUE, book);
        ChapterActivity first = Robolectric.buildActivity(ChapterActivity.class, intent).setup().get();
        RecyclerView list = first.findViewById(R.id.recycler_view);
        // The server lists 9 chapters, and this first load also stores them for offline use.
        until(() -> list.getAdapter().getItemCount() == 9);

        // With no active network, the second instance falls back to the stored chapters. The count
        // is checked right after setup without waiting, because the list fills without a request.
        shadowOf((ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ChapterActivity second = Robolectric.buildActivity(ChapterActivity.class, intent).setup().get();
        RecyclerView cached = second.findViewById(R.id.recycler_view);
        assertEquals(9, cached.getAdapter().getItemCount());
        assertEquals("长河落日", second.getSupportActionBar().getTitle().toString());

        idle();
        // Position 1 is the second chapter, whose page is "book/101/2.html".
        cached.findViewHolderForAdapterPosition(1).itemView.performClick();
        ArticleBlock chapter = (ArticleBlock) shadowOf(second).getNextStartedActivity().getSerializableExtra("INTENTKEY_VALUE");
        assertEquals("第二章 河雾", chapter.jtitle);
        assertEquals(SITE + "book/101/2.html", chapter.jhtml);
    }

    @Test
    public void chapterShowsItsTextKeepsTheBookmarkCopiesSharesAndNextOpensTheNextChapter() throws Exception {
        // The history row must exist before the chapter screen opens, because that screen writes
        // its bookmark into this row rather than adding a new one.
        ContentValues marks = startedBook();
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, chapter("第一章 渡口", 1, marks)).setup().get();
        TextView content = activity.findViewById(R.id.content);
        until(() -> content.getText().length() > 0);
        // Whitespace is collapsed and trimmed because the shown text keeps the page's own spacing
        // between paragraphs.
        assertEquals("天刚亮，渡口上已经站满了等船的人。 老周把船桨靠在船舷上，抬头看了看河面上的雾。",
                content.getText().toString().replaceAll("\\s+", " ").trim());
        List<ContentValues> rows = books();
        assertEquals(1, rows.size());
        // The open chapter's address and title are now stored in the book's single row.
        assertEquals(SITE + "book/101/1.html", rows.get(0).getAsString("Name"));
        assertEquals("第一章 渡口", rows.get(0).getAsString("real_Answer"));

        shadowOf(activity).clickMenuItem(R.id.menu_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(content.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // Sharing starts a chooser; the actual share intent, carrying the full text, is its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(content.getText().toString(), share.getStringExtra(Intent.EXTRA_TEXT));

        // "Next" opens chapter 2 with the same marks and finishes the current screen.
        activity.findViewById(R.id.next_chapter).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SITE + "book/101/2.html", ((ArticleBlock) next.getSerializableExtra("INTENTKEY_VALUE")).jhtml);
        assertEquals(CHAPTERS, ((ContentValues) next.getParcelableExtra("INTENTKEY_MARK")).getAsString("tags"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyRowWithABookmarkOpensThatChapterAndOneWithoutItsChapterList() throws Exception {
        ContentValues marks = startedBook();
        marks.put("Name", SITE + "book/101/3.html");
        marks.put("real_Answer", "第三章 旧城");
        // saveContent updates the row whose "tags" equals CHAPTERS, which gives this book a
        // bookmark on chapter 3.
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).saveContent(marks, "db_table_name_subject", "tags", CHAPTERS);
        // The second book has no "Name", so it has no bookmark.
        ContentValues other = new ContentValues();
        other.put("image", "青铜时代");
        other.put("tags", SITE + "book/102/index.html");
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).insert(other, "db_table_name_subject");

        // A plain Activity hosts the adapter, so the intents it starts can be read from its
        // shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HistoryAdpter adapter = new HistoryAdpter();
        adapter.setActivity(activity);
        adapter.setItems(books());
        // Row 0 has a bookmark, so it opens ContentActivity at the stored chapter; row 1 has none
        // and opens ChapterActivity at its index.
        Intent bookmark = clickRow(activity, adapter, 0);
        assertEquals(ContentActivity.class.getName(), bookmark.getComponent().getClassName());
        ArticleBlock chapter = (ArticleBlock) bookmark.getSerializableExtra("INTENTKEY_VALUE");
        assertEquals("第三章 旧城", chapter.jtitle);
        assertEquals(SITE + "book/101/3.html", chapter.jhtml);

        Intent list = clickRow(activity, adapter, 1);
        assertEquals(ChapterActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(SITE + "book/102/index.html",
                ((ArticleInfo) list.getSerializableExtra(IntentKeys.VALUE)).jstarthtml);
    }

    @Test
    public void chapterPageThatTheServerFailsShowsTheScreensMessage() throws Exception {
        ContentValues marks = startedBook();
        // The server fails on chapter 99, and the screen reports this with a snackbar.
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, chapter("无", 99, marks)).setup().get();
        // The snackbar appears only after the failed load, so the test waits for its text view to
        // exist.
        until(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.no_content),
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    /** The row that "start reading" saves for 长河落日, and the marks that the chapter screens carry. */
    private static ContentValues startedBook() {
        ContentValues marks = new ContentValues();
        marks.put("image", "长河落日");
        marks.put("tags", CHAPTERS);
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).insert(marks, "db_table_name_subject");
        return marks;
    }

    private static Intent chapter(String title, int number, ContentValues marks) {
        ArticleBlock chapter = new ArticleBlock();
        chapter.jtitle = title;
        // For example, number 1 gives SITE plus "book/101/1.html".
        chapter.jhtml = SITE + "book/101/" + number + ".html";
        return new Intent().putExtra("INTENTKEY_VALUE", chapter).putExtra("INTENTKEY_MARK", marks);
    }

    @SuppressWarnings("unchecked")
    private static Intent clickRow(Activity activity, HistoryAdpter adapter, int position) {
        // The cast goes through Object because a direct cast to a differently parameterized
        // Adapter type does not compile. It lets the test call createViewHolder and bindViewHolder
        // itself, without a RecyclerView.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) (Object) adapter;
        // A FrameLayout serves as the parent, and view type 0 is passed.
        RecyclerView.ViewHolder holder = rows.createViewHolder(new FrameLayout(activity), 0);
        rows.bindViewHolder(holder, position);
        holder.itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<ContentValues> books() {
        DbHelper db = DbHelper.getInstance(RuntimeEnvironment.getApplication());
        // Ordering by id keeps rows in insertion order, so index 0 is the first book saved.
        return db.cursorToList(db.rawQuery("select * from db_table_name_subject order by id", null));
    }
}
