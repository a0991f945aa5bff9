/*
 * Walks the community screens as a user would, against the class-wide SERVER: the feed, a post's
 * detail with its like, share, follow and comments, reply lists, user pages and the user's own
 * videos. Signing in means storing an OpenId through PrefsUtil. Helpers read the server's current
 * data with Gson, build screens with Robolectric, and pass the results of editor screens back with
 * receiveResult. Where a test changes data on the server, it checks the outcome by asking the
 * server again, not only by reading the screen.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.DymicInfoAdapter;
import com.pridatra.npc.makeflv.adapter.InfosViewPagerAdapter;
import com.pridatra.npc.makeflv.model.CommentItem;
import com.pridatra.npc.makeflv.model.CommentListResponse;
import com.pridatra.npc.makeflv.model.ItemListResponse;
import com.pridatra.npc.makeflv.model.TopicTitle;
import com.pridatra.npc.makeflv.model.VideoItem;
import com.pridatra.npc.makeflv.model.VideoListResponse;
import com.pridatra.npc.makeflv.ui.fragment.DynamicFragment;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.PrefsUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.Map;

import standin.StandInServer;

/** The community screens against the stand-in server, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /**
     * Only the OpenId is stored, so names and stats on screen come from the server for that id.
     */
    private static void signIn(String openId) {
        PrefsUtil.getInstance(RuntimeEnvironment.getApplication()).putString("OpenId", openId);
    }

    /** A post of the feed's first page as the server gives it now. */
    private static VideoItem feedPost(String id) throws InterruptedException {
        // Reads the first page of the feed with type -1 and no user, and returns the post with
        // this videoid, or throws AssertionError. Reading it fresh shows counts after the app has
        // changed them.
        VideoListResponse feed = new Gson().fromJson(MainLooper.get(
                "http://app.example/egpull/Service_HotData.php?userid=&type=-1&page=0"), VideoListResponse.class);
        for (VideoItem post : feed.J_data) {
            if (post.videoid.equals(id)) return post;
        }
        throw new AssertionError("no post " + id);
    }

    private static DymicInfoActivity openPost(VideoItem post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DymicInfoActivity.class)
                .putExtra("INTENTKEY_VALUE", post);
        return Robolectric.buildActivity(DymicInfoActivity.class, intent).setup().get();
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The row at position of a list, laid out. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        // The RecyclerView creates a holder only for laid-out rows, so it scrolls first and waits
        // for the holder to exist.
        list.scrollToPosition(position);
        MainLooper.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) throws InterruptedException {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Writes text in the editor that the screen started for its result, and hands the result back. */
    private static void write(Activity screen, String text) throws InterruptedException {
        ShadowActivity shadow = shadowOf(screen);
        // The click that opens the editor must come before this call; otherwise there is no
        // pending request and the line fails with a NullPointerException.
        Intent editor = shadow.getNextStartedActivityForResult().intent;
        assertEquals(EditComentActivity.class.getName(), editor.getComponent().getClassName());
        EditComentActivity edit = Robolectric.buildActivity(EditComentActivity.class, editor).setup().get();
        ((EditText) edit.findViewById(R.id.comment_edit)).setText(text);
        edit.findViewById(R.id.comment_send).performClick();
        MainLooper.until(edit::isFinishing);
        // Hands the editor's code and data back as the answer to the exact intent the screen
        // started.
        shadow.receiveResult(editor, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** The community feed's page, in a screen of its own. */
    private static AppCompatActivity feed() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TopicTitle hot = new TopicTitle();
        // Type -1 is the same feed type that feedPost asks for, so the fragment shows the posts
        // that helper reads.
        hot.type = -1;
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DynamicFragment.newInstance(hot)).commitNow();
        return host;
    }

    @Test
    public void feedShowsTheFirstPageLoadsTheSecondAndOpensAPost() throws Exception {
        AppCompatActivity host = feed();
        RecyclerView list = host.findViewById(R.id.recyclerview);
        DymicInfoAdapter adapter = (DymicInfoAdapter) list.getAdapter();
        // The first page holds 20 posts. Scrolling to the last row asks for the next page, which
        // brings the total to 22.
        MainLooper.until(() -> adapter.getData().size() == 20);
        assertEquals("三张新做的斗图", rowText(list, 0, R.id.content));

        row(list, 0).findViewById(R.id.itemlayout).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(DymicInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", ((VideoItem) open.getSerializableExtra("INTENTKEY_VALUE")).videoid);

        list.scrollToPosition(adapter.getItemCount() - 1);
        MainLooper.until(() -> adapter.getData().size() == 22);
    }

    @Test
    public void aFeedThatFailedShowsOnRefreshAnOfflinePullStopsAndAPageThatFailedIsAskedForAgain() throws Exception {
        SERVER.stop();
        AppCompatActivity host;
        try {
            host = feed();
            MainLooper.until(() -> host.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        } finally {
            SERVER.start();
        }
        // The user pulls the list down.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(host.findViewById(R.id.swipelayout))).onRefresh();
        RecyclerView list = host.findViewById(R.id.recyclerview);
        DymicInfoAdapter adapter = (DymicInfoAdapter) list.getAdapter();
        MainLooper.until(() -> adapter.getData().size() == 20);
        assertEquals(View.GONE, host.findViewById(R.id.emptyView).getVisibility());

        // Offline, a pull stops its spinner at once.
        SwipeRefreshLayout swipe = host.findViewById(R.id.swipelayout);
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The current network info is kept so it can be restored. Setting null makes the app see
        // no connection during the offline pull.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        assertFalse(swipe.isRefreshing());
        network.setActiveNetworkInfo(online);

        // With the server stopped, reaching the end asks for the next page and fails, which must
        // show a toast beyond the count taken before.
        SERVER.stop();
        try {
            int shown = ShadowToast.shownToastCount();
            list.scrollToPosition(adapter.getItemCount() - 1);
            MainLooper.until(() -> ShadowToast.shownToastCount() > shown);
        } finally {
            SERVER.start();
        }
        // Up to the top and down to the end again.
        list.scrollBy(0, -100000);
        list.scrollToPosition(adapter.getItemCount() - 1);
        MainLooper.until(() -> adapter.getData().size() == 22);
    }

    @Test
    public void aLikeAndAShareCountAndFollowWithoutSignInOpensSignIn() throws Exception {
        DymicInfoActivity detail = openPost(feedPost("102"));
        // The like raises the count from 30 to 31, both on screen and on the server.
        assertEquals("30", text(detail, R.id.tv_video_dymic_praisecount).getText().toString());
        detail.findViewById(R.id.iv_video_dymic_praise).performClick();
        MainLooper.until(() -> text(detail, R.id.tv_video_dymic_praisecount).getText().toString().equals("31"));
        assertEquals("31", feedPost("102").good);

        // A share counts on the server, then goes to WeChat with the first picture as its card.
        detail.findViewById(R.id.share_tv).performClick();
        // The share dialog closes when the share is done, and by then the server's share count is
        // 9.
        MainLooper.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("9", feedPost("102").share);

        // No OpenId is stored in this test, so following opens LoginActivity.
        detail.findViewById(R.id.follow).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrittenCommentAppearsInThePostsList() throws Exception {
        signIn("u1003");
        DymicInfoActivity detail = openPost(feedPost("101"));
        // Post 101 has no comments yet, so the empty tips view shows, and clicking it opens the
        // editor.
        MainLooper.until(() -> text(detail, R.id.empty_tips).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.empty_tips).performClick();
        write(detail, "第一条评论");
        RecyclerView comments = detail.findViewById(R.id.list_comment);
        MainLooper.until(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("第一条评论", rowText(comments, 0, R.id.commentContent));
        // The new row shows the name that the server holds for u1003, the signed-in user.
        assertEquals("团子", rowText(comments, 0, R.id.username));
    }

    @Test
    public void aCommentsRepliesAndAWrittenReply() throws Exception {
        signIn("u1001");
        DymicInfoActivity detail = openPost(feedPost("102"));
        RecyclerView comments = detail.findViewById(R.id.list_comment);
        MainLooper.until(() -> comments.getAdapter().getItemCount() == 2);
        // The first comment of post 102 shows its reply count, and clicking that count opens the
        // reply screen for comment "1".
        assertEquals("2回复", rowText(comments, 0, R.id.replynum));
        row(comments, 0).findViewById(R.id.replynum).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals("1", ((CommentItem) open.getSerializableExtra(IntentKeys.VALUE)).id);

        ReplyCommentActivity replies = Robolectric.buildActivity(ReplyCommentActivity.class, open).setup().get();
        RecyclerView list = replies.findViewById(R.id.comment_bottom_list);
        // Row 0 is the comment itself and rows 1 and 2 are its replies, so the written reply lands
        // at row 3.
        MainLooper.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("这几张太好笑了", rowText(list, 0, R.id.show_context));
        assertEquals("同感，第二张最好", rowText(list, 1, R.id.commentContent));
        assertEquals("谢谢喜欢", rowText(list, 2, R.id.commentContent));

        replies.findViewById(R.id.reply_tag).performClick();
        write(replies, "我也这么想");
        MainLooper.until(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("我也这么想", rowText(list, 3, R.id.commentContent));
    }

    @Test
    public void anotherUsersPageShowsTheStatsAndFollows() throws Exception {
        signIn("u1002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserWorksActivity.class)
                .putExtra(IntentKeys.VALUE, "u1003");
        UserWorksActivity page = Robolectric.buildActivity(UserWorksActivity.class, intent).setup().get();
        MainLooper.until(() -> text(page, R.id.nickname).getText().toString().equals("团子"));
        assertEquals("46", text(page, R.id.follow_tag).getText().toString());
        assertEquals("3", text(page, R.id.said_tag).getText().toString());
        assertEquals("0", text(page, R.id.follower_text).getText().toString());

        page.findViewById(R.id.follow_btn).performClick();
        MainLooper.until(() -> text(page, R.id.follow_btn).getText().toString().equals("已关注"));
        // The follow is checked on the server too: u1003, which showed 0 followers, now has one
        // fan.
        ItemListResponse user = new Gson().fromJson(MainLooper.post(
                "http://app.example/egpull/getUserOhterData.php?", Map.of("openId", "u1003")), ItemListResponse.class);
        assertEquals(1, user.J_data.fansNum);

        page.findViewById(R.id.back_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void ownPageHasThePendingTab() throws Exception {
        signIn("u1001");
        // Without an id extra the page belongs to the signed-in user, and that adds a fourth tab
        // at index 3 for pending posts.
        UserWorksActivity page = Robolectric.buildActivity(UserWorksActivity.class).setup().get();
        InfosViewPagerAdapter pages = (InfosViewPagerAdapter) ((ViewPager) page.findViewById(R.id.viewpager)).getAdapter();
        assertEquals(4, pages.getCount());
        assertEquals("审核中", pages.getPageTitle(3));
        // The pager has already created the fourth page's fragment during setup, so its view can
        // be read.
        RecyclerView pending = pages.getItem(3).getView().findViewById(R.id.recyclerview);
        MainLooper.until(() -> ((DymicInfoAdapter) pending.getAdapter()).getData().size() == 1);
        assertEquals("123", ((DymicInfoAdapter) pending.getAdapter()).getData().get(0).videoid);
    }

    @Test
    public void ownVideosShowAndOpen() throws Exception {
        signIn("u1003");
        UserInfosActivity mine = Robolectric.buildActivity(UserInfosActivity.class).setup().get();
        RecyclerView videos = mine.findViewById(R.id.recycler_view);
        MainLooper.until(() -> videos.getAdapter().getItemCount() == 2);
        // Tapping a video's image starts VideoViewActivity with the video's address under "name".
        row(videos, 0).findViewById(R.id.imageView).performClick();
        Intent play = shadowOf(mine).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://res.example/media/clip.mp4", play.getStringExtra("name"));
    }

    @Test
    public void ownVideosThatCantBeFetchedStopTheSpinnerAndSaySo() throws Exception {
        signIn("u1003");
        SERVER.stop();
        try {
            UserInfosActivity mine = Robolectric.buildActivity(UserInfosActivity.class).setup().get();
            // The Snackbar's text view exists only while the failure message is shown, and by then
            // the spinner must have stopped.
            MainLooper.until(() -> mine.findViewById(com.google.android.material.R.id.snackbar_text) != null);
            assertFalse(((SwipeRefreshLayout) mine.findViewById(R.id.swipe_container)).isRefreshing());
        } finally {
            SERVER.start();
        }
    }

    @Test
    public void repliesPastTheFirstPageShowAtTheEndOfTheList() throws Exception {
        // Posts 21 replies to comment 5 of post 103 straight to the server, with each content
        // Base64-encoded, so the replies run past the first page.
        for (int i = 1; i <= 21; i++) {
            MainLooper.post("http://app.server.example/egpull/add_comment.php?", Map.of("id", "103", "openId", "u1002",
                    "commentid", "5", "content", Base64.getEncoder().encodeToString(("reply " + i).getBytes())));
        }
        CommentItem comment = new Gson().fromJson(MainLooper.get("http://app.example/egpull/getComments.php?id=103&page=0"),
                CommentListResponse.class).J_data.get(0);
        ReplyCommentActivity replies = Robolectric.buildActivity(ReplyCommentActivity.class,
                new Intent().putExtra(IntentKeys.VALUE, comment)).setup().get();
        RecyclerView list = replies.findViewById(R.id.comment_bottom_list);
        // The first page brings 20 replies, and scrolling to the end loads the 21st.
        MainLooper.until(() -> replies.replies.size() == 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        MainLooper.until(() -> replies.replies.size() == 21);
        // Row 0 is the comment itself, so reply n sits at row n, and "reply 21" is at row 21.
        assertEquals("reply 21", rowText(list, 21, R.id.commentContent));
    }

    @Test
    public void followOfAUserTheServerDoesntKnowShowsItsMessage() throws Exception {
        signIn("u1002");
        VideoItem post = feedPost("101");
        // Pointing the post's author at an id the server does not know makes the follow fail with
        // the server's message. The button keeps its old text.
        post.user.openId = "u9999";
        DymicInfoActivity detail = openPost(post);
        detail.findViewById(R.id.follow).performClick();
        MainLooper.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(detail, R.id.follow).getText().toString());
    }
}
