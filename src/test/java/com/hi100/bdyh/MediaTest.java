/*
 * Drives the track list, photo viewer, video detail and track detail screens under Robolectric,
 * and asserts on what the views show, the intents each click starts and the toasts that appear.
 * Each test sets up its data first. trackList logs in and waits for a three-row first page.
 * elevenComments posts eleven comments through CommentService, so a detail screen's comment list
 * holds more than its ten-row first page. refused then types a 501-character comment to check the
 * refused path. Comment texts carry a nanoTime tag, so this run's rows can be told apart from
 * comments left by other runs.
 */
package com.hi100.bdyh;

import static com.hi100.bdyh.BrowseTest.column;
import static com.hi100.bdyh.BrowseTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hi100.bdyh.framework.base.BasicDialog;
import com.hi100.bdyh.logic.adapter.XianrouDetailAdapter;
import com.hi100.bdyh.logic.api.CommentService;
import com.hi100.bdyh.logic.bean.track.Track;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.ui.BrameLioActivity;
import com.hi100.bdyh.ui.PhotoViewPagerActivity;
import com.hi100.bdyh.ui.TrackDetailActivity;
import com.hi100.bdyh.ui.UserDetailActivity;
import com.hi100.bdyh.ui.VideoDetailActivity;
import com.hi100.bdyh.ui.XianrouActivity;
import com.hi100.bdyh.ui.fragment.TrackFragment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Photo viewer, video and its comments, track list, track detail. */
public class MediaTest extends AppTest {

    /**
     * Titles of the first three tracks, left without the closing bracket so each check can finish
     * the list string. For example, PAGE_1 + "]" is the whole first page.
     */
    private static final String PAGE_1 = "[今天去西湖拍照，天气真好, 周末爬山的小视频, 新学的蛋糕，求夸";

    @Test
    public void trackListPagesAndOpensPhotosAndTheDetail() throws Exception {
        XianrouActivity screen = trackList();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The first page has three rows, so the nick column prints as a three-element list in
        // List.toString form.
        assertEquals("[小雨, 阿杰, 思思]", column(list, R.id.nick_tv).toString());
        // onLoadMore asks for the next page. The await waits for the list to grow from three to
        // five rows instead of asserting at once.
        screen.onLoadMore();
        await("next page", () -> list.getAdapter().getItemCount() == 5);
        assertEquals(PAGE_1 + ", 我家的猫, 有没有一起打羽毛球的？]", column(list, R.id.title_tv).toString());

        // Tapping the second photo slot of row 0 should open the viewer at index 1 of that track's
        // three photos, which the two extras below check.
        row(list, 0).findViewById(R.id.pc_2_iv).performClick();
        Intent viewer = next(screen, PhotoViewPagerActivity.class);
        // The photo list travels as a Serializable extra under this key, and its size is the
        // track's photo count.
        assertEquals(3, ((List<?>) viewer.getSerializableExtra("com.sayloveu51.ob")).size());
        assertEquals(1, viewer.getIntExtra("currNo", -1));
        // Tapping a row itself, rather than a photo, opens the detail screen with that track's id.
        row(list, 1).performClick();
        assertEquals("3002", next(screen, TrackDetailActivity.class).getStringExtra("trackId"));

        // The same list, hosted in a TrackFragment. commitNow adds it synchronously, so getView is
        // non-null on the next line.
        TrackFragment fragment = new TrackFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView tracks = fragment.getView().findViewById(R.id.recyclerview);
        await("fragment's first page", () -> tracks.getAdapter().getItemCount() == 3);
        assertEquals(PAGE_1 + "]", column(tracks, R.id.title_tv).toString());
        // One failure is asked for on the list path before loading more. Reaching five rows then
        // shows that a failed page load does not stop the next one.
        failing("/track/list.do", 1);
        loadMore(tracks, "fragment's next page after a failed one", () -> tracks.getAdapter().getItemCount() == 5);

        // A track with more photos than its nine slots shows the first nine.
        StringBuilder photos = new StringBuilder("{\"url\":\"http://api.example/img/p0.png\"}");
        // Appends p1 to p9 after p0, so the JSON array holds ten photos.
        for (int i = 1; i < 10; i++) {
            photos.append(",{\"url\":\"http://api.example/img/p").append(i).append(".png\"}");
        }
        // Gson fills only the user's nick and the photo list, and other Track fields keep their
        // defaults.
        Track ten = new Gson().fromJson("{\"user\":{\"nick\":\"十张\"},\"photoList\":[" + photos + "]}", Track.class);
        RecyclerView.Adapter adapter = new XianrouDetailAdapter(host, Collections.singletonList(ten));
        // The holder is created and bound by hand with view type 0, which tests the adapter
        // without laying out a list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(tracks, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.pc_9_iv).getVisibility());
    }

    @Test
    public void photoViewerLabelFollowsThePage() {
        // Taps the third photo slot of row 0, then starts the viewer with the intent the list
        // started, so it opens on page index 2.
        XianrouActivity screen = trackList();
        row(screen.findViewById(R.id.recyclerview), 0).findViewById(R.id.pc_3_iv).performClick();
        PhotoViewPagerActivity viewer = start(PhotoViewPagerActivity.class, started(screen));
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        TextView label = viewer.findViewById(R.id.page_tx);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // The label is one-based: current item 2 of 3 reads 3/3.
        assertEquals("3/3", label.getText().toString());
        // Moving to page 0 must rewrite the label to 1/3, which shows the label follows page
        // changes and not only the starting extra.
        pager.setCurrentItem(0);
        assertEquals("1/3", label.getText().toString());
    }

    @Test
    public void videoDetailPagesCommentsTakesOneAndGatesPlayingOnVip() throws Exception {
        // The account from register must not be a VIP, because the pay dialog at the end depends
        // on that.
        register();
        // The returned tag is kept so the comment typed below carries this run's prefix.
        String tag = elevenComments("2007");
        VideoDetailActivity screen = start(VideoDetailActivity.class, new Intent().putExtra("videoId", "2007"));
        RecyclerView list = screen.findViewById(R.id.comment_recycleview);
        JCVideoPlayer player = screen.findViewById(R.id.custom_videoplayer_standard);
        // The first page holds ten rows even though eleven comments exist.
        await("first page", () -> list.getAdapter().getItemCount() == 10);
        // 2007 in the player URL matches the videoId extra, so the player was loaded from this
        // screen's video.
        await("video", () -> "http://api.example/video/2007.mp4".equals(player.url));
        failing("/comment/list.do", 1);
        // The check is "more than ten" and not "exactly eleven", because comments from other runs
        // on the same video can raise the count.
        loadMore(list, "next page after a failed one", () -> list.getAdapter().getItemCount() > 10);

        // Counting toasts first lets the check below prove that exactly two toasts came from the
        // empty try and the posted comment.
        int toasts = ShadowToast.shownToastCount();
        click(screen, R.id.comment_btn);
        assertEquals(screen.getString(R.string.error_not_empty_comment), toast());
        type(screen, R.id.comment_edit, tag + "mine");
        click(screen, R.id.comment_btn);
        // The new comment is expected at the top of the list, in row 0.
        await("my comment", () -> (tag + "mine").equals(column(list, R.id.content_tx).get(0)));
        assertEquals("评论发布成功.", toast());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        List<String> all = column(list, R.id.content_tx);
        // Equal list and set sizes mean no comment text appears twice, so the new comment was not
        // added twice.
        assertEquals(all.size(), new HashSet<>(all).size());
        // refused runs after a successful post, so the input must end up holding the long text
        // rather than staying cleared.
        refused(screen);

        // Pressing start as a non-VIP opens the pay dialog instead of playing the video.
        player.findViewById(R.id.start).performClick();
        BasicDialog pay = (BasicDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(pay.getWindow().getDecorView()).contains("开通VIP，可以无限制查看Ta的私密视频哟~"));
        pay.findViewById(R.id.dialog_ok_btn).performClick();
        // Confirming the dialog opens the pay screen with pay type 2 in its extra.
        assertEquals(2, next(screen, BrameLioActivity.class).getIntExtra("com.sayloveu51.paytype", 0));
    }

    @Test
    public void trackDetailShowsTheTrackAndTakesAComment() throws Exception {
        register();
        // Only the count of comments matters here, so the returned tag is ignored and the typed
        // comment gets its own unique text.
        elevenComments("3005");
        TrackDetailActivity screen = start(TrackDetailActivity.class, new Intent().putExtra("trackId", "3005"));
        await("track", () -> "大伟".equals(((TextView) screen.findViewById(R.id.nick_tv)).getText().toString()));
        assertEquals("有没有一起打羽毛球的？", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        // Slot 2 is shown and slot 3 is INVISIBLE, which keeps its space. The second photo row is
        // GONE, which drops its space from the layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pc_2_iv).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pc_3_iv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_ll_2).getVisibility());
        click(screen, R.id.head_iv);
        // The profile screen opens with the poster's nick as its title extra.
        assertEquals("大伟", next(screen, UserDetailActivity.class).getStringExtra("com.sayloveu51.title"));

        RecyclerView list = screen.findViewById(R.id.comment_recycleview);
        await("first page", () -> list.getAdapter().getItemCount() == 10);
        failing("/comment/list.do", 1);
        loadMore(list, "next page after a failed one", () -> list.getAdapter().getItemCount() > 10);
        click(screen, R.id.comment_btn);
        // This screen's empty-input message is checked as literal text, while the video screen's
        // is checked against a string resource.
        assertEquals("评论内容不能为空！", toast());
        // Here the refusal runs before any successful post.
        refused(screen);
        // nanoTime makes the text unique, so row 0 can be matched to this post alone.
        String mine = "一起打球" + System.nanoTime();
        type(screen, R.id.comment_edit, mine);
        click(screen, R.id.comment_btn);
        // The count check comes first so get(0) is never called on an empty column.
        await("my comment", () -> list.getAdapter().getItemCount() > 0
                && mine.equals(column(list, R.id.content_tx).get(0)));
        assertEquals("评论发布成功,审核通过后可见.", toast());
        // The top row must belong to the registered account, whose nick is expected to start with
        // this prefix.
        assertTrue(column(list, R.id.nickname_tx).get(0).startsWith("测试"));
    }

    /** Eleven comments on the video or track, more than its first page holds; their common start. */
    private static String elevenComments(String relId) {
        // The nanoTime tag separates this run's comments from earlier ones, and each comment
        // appends its index: tag + 0 through tag + 10.
        String tag = "评" + System.nanoTime() + "-";
        AtomicInteger added = new AtomicInteger();
        for (int i = 0; i < 11; i++) {
            // Each add reports through the lambda. An AtomicInteger is used because await reads
            // the count while callbacks may still be arriving.
            CommentService.getInstance().add(relId, tag + i, (ValidBase v, String s) -> added.incrementAndGet());
        }
        // The lambda counts every callback whatever its result, so this waits for all eleven
        // answers, not eleven successes.
        await("eleven comments", () -> added.get() == 11);
        return tag;
    }

    /** A comment the server refuses keeps its text in the input, and the refusal shows. */
    private static void refused(Activity screen) {
        // new char[501] holds 501 zero chars, and replace turns each into the same character. That
        // is one over the 500-character limit the refusal names.
        String tooLong = new String(new char[501]).replace('\0', '长');
        type(screen, R.id.comment_edit, tooLong);
        click(screen, R.id.comment_btn);
        // This is awaited rather than asserted, because the refusal toast does not appear at once.
        await("the refusal", () -> "评论发布失败：评论内容不能超过500个字".equals(toast()));
        // A refused comment must leave its text in the input so it can be edited.
        assertEquals(tooLong, ((TextView) screen.findViewById(R.id.comment_edit)).getText().toString());
    }

    private static XianrouActivity trackList() {
        // Logs in before the list screen starts.
        login("xiaoyu", "123456");
        XianrouActivity screen = start(XianrouActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Three rows is the first page, and callers rely on that size.
        await("first page", () -> list.getAdapter().getItemCount() == 3);
        return screen;
    }
}
