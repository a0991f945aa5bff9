package com.pridatra.npc.makeflv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.pridatra.npc.makeflv.model.ImageGroup;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.model.VideoListResponse;
import com.pridatra.npc.makeflv.orc.NewsListTask;
import com.pridatra.npc.makeflv.util.AlbumListFetchTask;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.GsonUtil;
import com.pridatra.npc.makeflv.util.HttpHelper;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StandInHostsTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    @SuppressWarnings("unchecked")
    public void appApiAndScrapedPagesOverHttpAndHttpsReachTheStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Object[] results = new Object[3];
        HttpHelper.get(app, "http://app.example/egpull/Service_HotData.php?userid=u1001&type=2&page=0", new BackListener() {
            public void onBackListenerSuceesse(Object o) { results[0] = o; }
            public void onBackListenerFailer(Object o) { results[0] = new AssertionError(o); }
            public void onBackListenerSafeNetError(Object o) { results[0] = new AssertionError(o); }
        });
        new NewsListTask(app, o -> results[1] = o).execute("http://www.wxcha.com/biaoqing/t/doutu/update_2.html");
        new AlbumListFetchTask(app, o -> results[2] = o).execute("https://www.jiuwa.net/face/p-1");
        for (int i = 0; i < 200 && (results[0] == null || results[1] == null || results[2] == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // The video posts, most liked first.
        VideoListResponse feed = GsonUtil.fromJson((String) results[0], VideoListResponse.class);
        assertTrue(feed.J_return);
        assertEquals(2, feed.J_data.size());
        assertEquals("103", feed.J_data.get(0).videoid);
        assertEquals("一段小视频", new String(Base64.decode(feed.J_data.get(0).title, Base64.DEFAULT)));
        assertEquals("团子", feed.J_data.get(0).user.nickname);
        assertEquals("http://res.example/media/clip.mp4", feed.J_data.get(0).resInfos.arrlist.get(0).resPath);
        assertEquals("106", feed.J_data.get(1).videoid);

        // The second page of ten holds the last two packs.
        List<TemplateEntity> packs = (List<TemplateEntity>) results[1];
        assertEquals(2, packs.size());
        assertEquals("干饭人", packs.get(0).imgType);
        assertEquals("http://www.wxcha.com/biaoqing/24111.html", packs.get(0).imgTypeUrl);
        assertEquals("http://www.wxcha.com/media/face.gif", packs.get(0).bigimage);
        assertEquals("摸鱼专用", packs.get(1).imgType);

        List<ImageGroup> albums = (List<ImageGroup>) results[2];
        assertEquals(10, albums.size());
        assertEquals("上班摸鱼表情包", albums.get(0).title);
        assertEquals("https://www.jiuwa.net/media/photo.jpg", albums.get(0).imageList.get(1).path);
    }
}
