/*
 * Drives the social feed screens in Robolectric against a local test server: a channel's post
 * list, a post's detail with its likers and comments, the image pager, publishing with picked
 * pictures, and the feed tabs. The helpers at the top open screens with setup(), pick up the
 * intent a tap queued through next() and open it by hand, because Robolectric only records started
 * activities and does not launch them. Tests begin with startServer() and often signIn(), then
 * wait on conditions built by count() and textIs() before asserting. Lists get an explicit
 * layout() or scrollToEnd() first, because rows exist only after measure and layout.
 */
package com.cynovan.piece.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynovan.piece.android.activity.feed.ChannelFeedListActivity;
import com.cynovan.piece.android.activity.feed.FeedDetailActivity;
import com.cynovan.piece.android.activity.feed.FeedImagesActivity;
import com.cynovan.piece.android.activity.feed.FeedPublishActivity;
import com.cynovan.piece.android.adapter.feed.FeedRecyclerViewAdapter;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.fragment.feed.ChannelListFragment;
import com.cynovan.piece.android.fragment.feed.FeedImageslFragment;
import com.cynovan.piece.android.fragment.feed.HotFeedFragmentNew;
import com.cynovan.piece.android.fragment.maintab.FollowFeedFragment;
import com.cynovan.piece.android.fragment.maintab.FollowFeedFragmentOld;
import com.cynovan.piece.android.fragment.maintab.HotFeedFragment;
import com.cynovan.piece.android.modle.feed.AddFeedImageInfo;
import com.cynovan.piece.android.modle.feed.FeedCmtInfo;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;
import com.meetme.android.horizontallistview.HorizontalListView;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The social feed screens against the replacement server: a channel's posts, a post's detail with likers and comments,
 * its images, publishing.
 */
public class FeedTest extends AppTest {

    /** Lays the view out on a phone-sized area, so lists make their rows. */
    static void layout(View v) {
        // A fixed 480 by 4000 pixel area is tall enough for every row in these tests to be
        // created, so getChildAt(i) finds rows that a real screen would still have off its bottom
        // edge.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views and any loads started in those steps exist before the caller looks.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * getNextStartedActivity() removes the earliest queued intent and returns it. If nothing was
     * started, i is null and the next line throws, which fails the test just as a wrong class name
     * does.
     */
    static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * This is a condition for waitUntil. The adapter count is one more than the posts expected:
     * channel 1 holds two posts, so openChannel waits for 2 + 1.
     */
    static Callable<Boolean> count(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == n;
            }
        };
    }

    /**
     * The channel screen reads its item from the "Info" extra, while the detail and publish
     * screens are given theirs under "info". The title given here is what the first test expects
     * to see in the top bar.
     */
    static ChannelFeedListActivity openChannel() {
        ChannelFeedListActivity channel = open(ChannelFeedListActivity.class,
                new Intent().putExtra("Info", "{\"id\":1,\"title\":\"今日穿搭\"}"));
        waitUntil("the channel's posts", count((RecyclerView) channel.findViewById(R.id.recyclerView), 2 + 1));
        return channel;
    }

    /** Opens channel 1 and the post at the given row, the way a tap on it does. */
    static FeedDetailActivity openPost(int row) {
        // openChannel has already waited for the posts, so rows can be laid out and tapped at
        // once.
        ChannelFeedListActivity channel = openChannel();
        RecyclerView list = (RecyclerView) channel.findViewById(R.id.recyclerView);
        layout(list);
        // Row 0 is the newest post. The image test opens row 0, and the comment tests open row 1.
        list.getChildAt(row).performClick();
        // The tap only queues the detail intent. Opening it with that same intent passes along
        // whatever extras the row put in.
        return open(FeedDetailActivity.class, next(channel, FeedDetailActivity.class));
    }

    @Test
    public void aChannelListsItsPostsNewestFirst() {
        startServer();
        ChannelFeedListActivity channel = openChannel();
        assertEquals("今日穿搭", text(channel.getWindow().getDecorView(), R.id.top_title_text));
        FeedRecyclerViewAdapter posts = (FeedRecyclerViewAdapter) ((RecyclerView) channel.findViewById(R.id.recyclerView)).getAdapter();
        // The adapter's list is ordered newest first, so list.get(0) is the weekend photo post and
        // list.get(1) is the commuting outfit post.
        assertEquals("周末外拍的一组照片。", posts.list.get(0).content);
        assertEquals("今天的通勤搭配，简单舒服。", posts.list.get(1).content);
    }

    static String text(View parent, int id) {
        // The view is assumed to be a TextView. Any other type throws ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Compares the text on every call, so the wait ends as soon as the server's answer has updated
     * the view.
     */
    static Callable<Boolean> textIs(final View v, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) v).getText().toString());
            }
        };
    }

    @Test
    public void aPostShowsLikersAndCommentsAndTakesLikesCommentsAndReplies() {
        startServer();
        signIn("13800000000");
        final FeedDetailActivity detail = openPost(1);
        final ListView comments = (ListView) detail.findViewById(R.id.listview);
        final HorizontalListView likers = (HorizontalListView) detail.findViewById(R.id.item_image_list);
        // Both adapters fill in only after the server answers. The likers adapter can still be
        // null at first, so the null check comes before getCount().
        waitUntil("likers and comments", new Callable<Boolean>() {
            public Boolean call() {
                return likers.getAdapter() != null && likers.getAdapter().getCount() == 2 && wrapped(comments).getCount() == 2;
            }
        });
        View likeBtn = detail.findViewById(R.id.feed_item_like);
        // The post starts with 2 likes. Each tap flips between liked and not liked: 2 to 3, back
        // to 2, then to 3 again. Every step is awaited before the next tap so that the toggles
        // happen in order.
        assertEquals("2", ((TextView) likeBtn).getText().toString());
        likeBtn.performClick();
        waitUntil("the post liked", textIs(likeBtn, "3"));
        likeBtn.performClick();
        waitUntil("the like taken back", textIs(likeBtn, "2"));
        likeBtn.performClick();
        waitUntil("the post liked again", textIs(likeBtn, "3"));

        layout(comments);
        // Positions 0 and 1 sit before the comments, as getItemAtPosition(2) returning the newest
        // comment shows. Child 3 is therefore the second comment, which starts with 1 like.
        final TextView cmtLike = (TextView) comments.getChildAt(3).findViewById(R.id.feed_cmt_item_like);
        assertEquals("1", cmtLike.getText().toString());
        cmtLike.performClick();
        waitUntil("the comment liked", textIs(cmtLike, "2"));

        final EditText input = (EditText) detail.findViewById(R.id.cmt_input);
        input.setText("搭配很好看");
        detail.findViewById(R.id.cmt_send_btn).performClick();
        // A sent comment is inserted at position 2, ahead of the older ones. That is why the
        // wrapped adapter's count goes from 2 to 3.
        waitUntil("the new comment listed first", new Callable<Boolean>() {
            public Boolean call() {
                return wrapped(comments).getCount() == 3
                        && "搭配很好看".equals(((FeedCmtInfo) comments.getItemAtPosition(2)).content);
            }
        });

        layout(comments);
        // With the new comment at 2, the comment that was at 3 moves to 4. Clicking it puts "@小美:"
        // in the input, which shows that it belongs to 小美.
        comments.performItemClick(comments.getChildAt(4), 4, 4);
        assertEquals("@小美:", input.getText().toString());
        input.append("谢谢");
        detail.findViewById(R.id.cmt_send_btn).performClick();
        waitUntil("the reply listed first", new Callable<Boolean>() {
            public Boolean call() {
                // toMemberId 2 shows the reply is addressed to the author of the clicked comment,
                // not posted as a plain comment.
                return wrapped(comments).getCount() == 4 && ((FeedCmtInfo) comments.getItemAtPosition(2)).toMemberId == 2;
            }
        });
        layout(comments);
        assertEquals("@小美:谢谢", text(comments.getChildAt(2), R.id.feed_cmt_item_content));
        // The input is emptied once the reply has been sent.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aPostsImagesOpenInThePagerAndOneIsSaved() throws Exception {
        startServer();
        FeedDetailActivity detail = openPost(0);
        View page = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedImageslFragment) page = f.getView();
        }
        page.findViewById(R.id.feed_images).performClick();
        Intent pager = next(detail, FeedImagesActivity.class);
        FeedImagesActivity images = open(FeedImagesActivity.class, pager);
        assertEquals("1/1", text(images.getWindow().getDecorView(), R.id.top_title_text));
        // The pager's adapter tags its fragments "android:switcher:<pager id>:<position>", so
        // position 0 is the page shown first.
        Fragment shown = images.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.feed_images_pager + ":0");
        shown.getView().findViewById(R.id.download_btn).performClick();
        // The save result is reported only through a toast, so the test waits for any toast and
        // then reads the saved file's path from its text.
        waitUntil("the saved image's path", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        File saved = new File(ShadowToast.getTextOfLatestToast());
        // The saved file must be named b3.png and must not be empty. A zero-length file fails this
        // check.
        assertTrue(saved.getName().equals("b3.png") && saved.length() > 0);
    }
    /** Saves a small PNG in the device's Pictures folder, where the image selector looks. */
    static void picture(String name, int color) throws Exception {
        // The folder may not exist on a fresh emulated device, so mkdirs() runs before the file is
        // written.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A 40 by 30 picture is used. The publish test later checks that the uploaded image's
        // width is 40.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        // PNG is lossless, so the quality argument of 100 has no effect on the result.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void aPostWithTwoPickedImagesIsPublishedAndListsFirstInItsChannel() throws Exception {
        startServer();
        // The two pictures have different colours, so their files differ.
        picture("a.png", Color.RED);
        picture("b.png", Color.BLUE);
        signIn("13800000000");
        ChannelFeedListActivity channel = openChannel();
        final RecyclerView list = (RecyclerView) channel.findViewById(R.id.recyclerView);
        channel.findViewById(R.id.feed_publish_btn).performClick();
        Intent toPublish = next(channel, FeedPublishActivity.class);
        final FeedPublishActivity publish = open(FeedPublishActivity.class, toPublish);

        GridView grid = (GridView) publish.findViewById(R.id.gridview);
        layout(grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent toSelector = next(publish, MultiImageSelectorActivity.class);
        MultiImageSelectorActivity selector = open(MultiImageSelectorActivity.class, toSelector);
        // The selector's root view holds its file list as its third child. The second child of its
        // first child is the button that ends the pick.
        ViewGroup screen = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) screen.getChildAt(2);
        layout(files);
        files.performItemClick(files.getChildAt(0), 0, 0);
        files.performItemClick(files.getChildAt(1), 1, 1);
        ((ViewGroup) screen.getChildAt(0)).getChildAt(1).performClick();
        // Robolectric does not deliver results between activities, so the selector's result code
        // and intent are handed to the publish screen by hand.
        shadowOf(publish).receiveResult(toSelector, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // Two picked pictures plus one more cell gives a grid count of 3.
        assertEquals(2 + 1, grid.getAdapter().getCount());

        ((EditText) publish.findViewById(R.id.topic_content_input)).setText("两张新图");
        publish.findViewById(R.id.right_btn).performClick();
        waitUntil("the post published", new Callable<Boolean>() {
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        // The publish screen finishes with RESULT_OK. The channel is then handed that result by
        // hand, and it reloads so the new post appears: three posts plus one.
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        shadowOf(channel).receiveResult(toPublish, Activity.RESULT_OK, null);
        waitUntil("the new post listed first", count(list, 3 + 1));
        FeedInfo first = ((FeedRecyclerViewAdapter) list.getAdapter()).list.get(0);
        assertEquals("两张新图", first.content);
        assertEquals(2, first.blogImageList.size());
        // The first image's url must contain "/upload/" and its width must match the 40 pixels
        // written by picture().
        assertTrue(first.blogImageList.get(0).url.contains("/upload/") && first.blogImageList.get(0).width == 40);
    }
    @Test
    public void signedOutLikesGoToLoginAndEmptyCommentsAndPostsAreRefused() {
        startServer();
        FeedDetailActivity detail = openPost(1);
        // With no one signed in, a like shows the "请登录" toast and queues the login screen. A
        // comment is sent to login in the same way.
        detail.findViewById(R.id.feed_item_like).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        next(detail, LoginActivity.class);
        ((EditText) detail.findViewById(R.id.cmt_input)).setText("好看");
        detail.findViewById(R.id.cmt_send_btn).performClick();
        next(detail, LoginActivity.class);

        signIn("13800000000");
        ((EditText) detail.findViewById(R.id.cmt_input)).setText("  ");
        detail.findViewById(R.id.cmt_send_btn).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        FeedPublishActivity publish = open(FeedPublishActivity.class, new Intent().putExtra("info", "{\"id\":1,\"title\":\"今日穿搭\"}"));
        ((EditText) publish.findViewById(R.id.topic_content_input)).setText(" ");
        publish.findViewById(R.id.right_btn).performClick();
        assertEquals("留下点什么再发布吧！", ShadowToast.getTextOfLatestToast());
        // Running the main looper's queued work makes sure no delayed finish follows the refused
        // publish.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!publish.isFinishing());
    }

    @Test
    public void screensOpenedWithAnItemThatDoesNotParseClose() {
        // With no "Info" extra the channel screen finishes itself, and cut-off JSON does the same
        // for the detail screen. Both screens are finishing by the end of setup().
        assertTrue(open(ChannelFeedListActivity.class, new Intent()).isFinishing());
        assertTrue(open(FeedDetailActivity.class, new Intent().putExtra("info", "{\"id\":")).isFinishing());
    }

    @Test
    public void aRowsImageAreaOpensItsImages() {
        startServer();
        signIn("13800000000");
        ChannelFeedListActivity channel = openChannel();
        // A second channel screen is opened and then dropped. The checks that follow are made on
        // the first screen only.
        openChannel();
        RecyclerView list = (RecyclerView) channel.findViewById(R.id.recyclerView);
        // The post is published straight through the server, not through the publish screen. Its
        // result is then handed back so the channel reloads and shows three posts plus one.
        call("blog/publish", "{\"channelId\":1,\"content\":\"新的一条\"}");
        channel.findViewById(R.id.feed_publish_btn).performClick();
        shadowOf(channel).receiveResult(next(channel, FeedPublishActivity.class), Activity.RESULT_OK, null);
        waitUntil("the new post listed", count(list, 3 + 1));
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must have been inflated with the channel activity as its context, so
            // starting an activity from a row goes through that screen.
            assertEquals(channel, list.getChildAt(i).getContext());
        }
        list.getChildAt(1).findViewById(R.id.feed_image_view).performClick();
        // The image screen gets its images as a JSON array under "info". For the post in row 1,
        // that array holds exactly one image.
        assertEquals(1, com.alibaba.fastjson.JSON.parseArray(next(channel, FeedImagesActivity.class).getStringExtra("info")).size());
    }

    @Test
    public void aReplyWithAnAtSignShowsWhomItAnswersAndAFailedCommentStaysInTheInput() {
        startServer();
        signIn("13800000000");
        final FeedDetailActivity detail = openPost(1);
        final ListView comments = (ListView) detail.findViewById(R.id.listview);
        waitCount(comments, 2);
        layout(comments);
        // Before any new comment, position 3 is 小美's comment. Clicking it fills the input with
        // "@小美:".
        comments.performItemClick(comments.getChildAt(3), 3, 3);
        EditText input = (EditText) detail.findViewById(R.id.cmt_input);
        assertEquals("@小美:", input.getText().toString());
        // The typed text replaces the "@小美:" prefix, yet the listed comment still begins with it.
        // The chosen target is kept apart from the text in the input.
        input.setText("好看@你");
        detail.findViewById(R.id.cmt_send_btn).performClick();
        waitCount(comments, 3);
        layout(comments);
        assertEquals("@小美:好看@你", text(comments.getChildAt(2), R.id.feed_cmt_item_content));

        // The server is stopped and its field cleared, so the next send fails. The test then waits
        // for the network toast and for outstanding requests before checking the input.
        server.stop();
        server = null;
        input.setText("再评一条");
        detail.findViewById(R.id.cmt_send_btn).performClick();
        waitUntil("the failure shown", new Callable<Boolean>() {
            public Boolean call() {
                return "网络未连接，请检测网络是否连接".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        waitForRequests();
        // A failed send must leave the typed text in the input so it can be sent again.
        assertEquals("再评一条", input.getText().toString());
    }

    /** Lays the list out on a screen's height and scrolls it from its top to its end, as a finger does. */
    static void scrollToEnd(RecyclerView list) {
        // An 800-pixel height is shorter than ten rows, so the list really has somewhere to scroll
        // to.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // It first scrolls far up to the top and then far down, which reaches the end however far
        // the list had scrolled before.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
    }

    /** Publishes n posts of the signed-in user through the server. */
    static void publish(int n) {
        for (int i = 0; i < n; i++) {
            // Each post's content has its index in it, for example "第0条" through "第9条" when n is
            // 10, so no two posts are the same.
            call("blog/publish", "{\"channelId\":1,\"content\":\"第" + i + "条\"}");
        }
    }

    @Test
    public void theNextPageLoadsAfterScrollsOfflineAndAFailedRequest() throws InterruptedException {
        startServer();
        signIn("13800000000");
        publish(10);
        ChannelFeedListActivity channel = open(ChannelFeedListActivity.class,
                new Intent().putExtra("Info", "{\"id\":1,\"title\":\"今日穿搭\"}"));
        final RecyclerView list = (RecyclerView) channel.findViewById(R.id.recyclerView);
        // The channel's two seeded posts plus ten published ones make twelve posts, but the first
        // page shows ten of them (10 + 1).
        waitUntil("the first page", count(list, 10 + 1));
        ConnectivityManager net = (ConnectivityManager) channel.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network, the two scrolls must not load a page or get stuck. The network
        // state is put back before the next scroll.
        shadowOf(net).setActiveNetworkInfo(null);
        scrollToEnd(list);
        scrollToEnd(list);
        shadowOf(net).setActiveNetworkInfo(online);

        askWhileDown(new Runnable() {
            public void run() {
                scrollToEnd(list);
            }
        });
        startServer();
        signIn("13800000000");
        publish(10);
        waitUntil("the failure shown", new Callable<Boolean>() {
            public Boolean call() {
                return "网络未连接，请检测网络是否连接".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        scrollToEnd(list);
        // The next page adds the two remaining posts, 12 + 1. This shows that the earlier offline
        // scrolls and the failed request still let a later scroll load.
        waitUntil("the second page", count(list, 12 + 1));
    }

    static byte[] fetch(String url) throws Exception {
        java.io.InputStream in = new java.net.URL(url).openStream();
        // InputStream.readAllBytes() needs Java 9 or later. Both uploaded images are read in full
        // so their bytes can be compared.
        byte[] b = in.readAllBytes();
        in.close();
        return b;
    }

    @Test
    public void aPostTakesFivePicturesAndRetriesOnlyTheUploadThatFailed() throws Exception {
        startServer();
        picture("a.png", Color.RED);
        signIn("13800000000");
        final FeedPublishActivity publish = open(FeedPublishActivity.class, new Intent().putExtra("info", "{\"id\":1,\"title\":\"今日穿搭\"}"));
        final GridView grid = (GridView) publish.findViewById(R.id.gridview);
        layout(grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent toSelector = next(publish, MultiImageSelectorActivity.class);
        // The selector is asked to allow at most five pictures.
        assertEquals(5, toSelector.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final String a = new File(dir, "a.png").getPath();
        // Only a.png exists at this point. The b.png path points to no file, so its upload is
        // expected to fail while a's succeeds.
        shadowOf(publish).receiveResult(toSelector, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<String>(Arrays.asList(a, new File(dir, "b.png").getPath()))));
        ((EditText) publish.findViewById(R.id.topic_content_input)).setText("两张图");
        publish.findViewById(R.id.right_btn).performClick();
        waitUntil("a uploaded and b refused", new Callable<Boolean>() {
            public Boolean call() {
                // Grid item 1 is the first picked picture. Once its upload succeeds, it keeps its
                // path and gains a url.
                AddFeedImageInfo first = (AddFeedImageInfo) grid.getAdapter().getItem(1);
                return "网络异常".equals(ShadowToast.getTextOfLatestToast()) && a.equals(first.pathName) && first.url != null;
            }
        });
        // The progress dialog must be closed after the partial failure, so the screen is usable
        // again.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // b.png is written only now, so the second tap has to upload just b. a already has a url.
        picture("b.png", Color.BLUE);
        publish.findViewById(R.id.right_btn).performClick();
        waitUntil("the post published", new Callable<Boolean>() {
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        com.alibaba.fastjson.JSONObject post = call("blog/listOfNew", "{\"channelId\":1}").getJSONArray("data").getJSONObject(0);
        assertEquals("两张图", post.getString("content"));
        assertEquals(2, post.getJSONArray("blogImageList").size());
        // The red and blue pictures must come back as different bytes, which shows each upload
        // stored its own file.
        assertTrue(!Arrays.equals(fetch(post.getJSONArray("blogImageList").getJSONObject(0).getString("url")),
                fetch(post.getJSONArray("blogImageList").getJSONObject(1).getString("url"))));

        FeedPublishActivity full = open(FeedPublishActivity.class, new Intent().putExtra("info", "{\"id\":1,\"title\":\"今日穿搭\"}"));
        GridView cells = (GridView) full.findViewById(R.id.gridview);
        layout(cells);
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        shadowOf(full).receiveResult(next(full, MultiImageSelectorActivity.class), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<String>(Arrays.asList(a, a, a, a, a))));
        layout(cells);
        // With five pictures in the grid, clicking cell 5 shows the limit toast, and no selector
        // is started.
        cells.performItemClick(cells.getChildAt(5), 5, 5);
        assertEquals("亲，您只能上传五张图！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(full).getNextStartedActivity());
    }

    /** Shows the tab in a screen of its own, as its pager does. */
    static ActivityController<FragmentActivity> host(Fragment tab) {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow() attaches the fragment at once, so its view can be looked up as soon as host
        // returns.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return screen;
    }

    @Test
    public void theFeedTabsShowTheirOwnListsEachTimeTheyAreChosen() {
        startServer();
        signIn("13800000000");
        FollowFeedFragmentOld tabs = new FollowFeedFragmentOld();
        host(tabs);
        final RecyclerView list = (RecyclerView) tabs.getView().findViewById(R.id.recyclerView);
        // The latest tab lists four posts, and the follow tab lists the one post of a followed
        // user.
        waitUntil("the latest posts", count(list, 4 + 1));
        tabs.getView().findViewById(R.id.follow_feed_btn).performClick();
        waitUntil("the followed user's post", count(list, 1 + 1));
        tabs.getView().findViewById(R.id.new_feed_btn).performClick();
        // Switching back to latest shows its four posts at once, with no wait. Each tab keeps its
        // own list.
        assertEquals(4 + 1, list.getAdapter().getItemCount());
        tabs.getView().findViewById(R.id.follow_feed_btn).performClick();
        assertEquals(2, ((FeedRecyclerViewAdapter) list.getAdapter()).list.get(0).publishUser);
        assertEquals(1 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void theFollowTabShowsTheFeedOfWhoeverSignedIn() {
        startServer();
        signIn("13800000000");
        FollowFeedFragment tab = new FollowFeedFragment();
        ActivityController<FragmentActivity> screen = host(tab);
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recyclerView);
        waitUntil("user 2's post", count(list, 1 + 1));
        signIn("13800000002");
        // Pausing and resuming the screen makes the tab load again for the newly signed-in user,
        // whose follow feed holds two posts.
        screen.pause().resume();
        waitUntil("user 1's posts", count(list, 2 + 1));
    }

    @Test
    public void theLatestFeedRefreshedOfflineShowsItsSavedPostsOnce() {
        startServer();
        HotFeedFragment tab = new HotFeedFragment();
        FragmentActivity screen = host(tab).get();
        final ListView list = (ListView) tab.getView().findViewById(R.id.listview);
        waitCount(list, 4);
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((PullToRefreshListView) list).toRefreshing();
        // A refresh made offline keeps the four posts already shown and does not add them a second
        // time.
        assertEquals(4, wrapped(list).getCount());
    }

    @Test
    public void theHotFeedsNextPageLoadsAfterScrollsOffline() {
        startServer();
        signIn("13800000000");
        publish(10);
        HotFeedFragmentNew tab = new HotFeedFragmentNew();
        FragmentActivity screen = host(tab).get();
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recyclerView);
        waitUntil("the first page", count(list, 10 + 1));
        ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        scrollToEnd(list);
        scrollToEnd(list);
        shadowOf(net).setActiveNetworkInfo(online);
        scrollToEnd(list);
        // The hot feed's second page brings the count from 10 + 1 to 14 + 1, even though two
        // offline scrolls came first.
        waitUntil("the second page", count(list, 14 + 1));
    }

    @Test
    public void theChannelListOpensOnlyTappedChannels() {
        startServer();
        ChannelListFragment tab = new ChannelListFragment();
        FragmentActivity screen = host(tab).get();
        final ListView list = (ListView) tab.getView().findViewById(R.id.listview);
        waitCount(list, 2);
        // Position 3 lies past the two channels and must start nothing. next() takes the earliest
        // queued start, so a start from this click would be the one checked below.
        list.performItemClick(null, 2 + 1, 0);
        list.performItemClick(null, 1, 0);
        assertEquals("今日穿搭", com.alibaba.fastjson.JSON.parseObject(
                next(screen, ChannelFeedListActivity.class).getStringExtra("Info")).getString("title"));
    }

    @Test
    public void aRecycledRowOpensItsOwnFeedsFirstPicture() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.cynovan.piece.android.adapter.FeedAdapter adapter = new com.cynovan.piece.android.adapter.FeedAdapter(screen,
                com.alibaba.fastjson.JSON.parseArray("[{\"id\":1,\"blogImageList\":[{\"url\":\"a\"},{\"url\":\"b\"},{\"url\":\"c\"}]},"
                        + "{\"id\":2,\"blogImageList\":[{\"url\":\"d\"}]}]", FeedInfo.class), false);
        ListView parent = new ListView(screen);
        View row = adapter.getView(0, null, parent);
        ((HorizontalListView) row.findViewById(R.id.item_image_list)).performItemClick(null, 2, 2);
        adapter.getView(1, row, parent).findViewById(R.id.feed_item_image).performClick();
        // The picture tapped in the reused row must open its own feed's images at position 0. The
        // default of -1 makes a missing extra fail the check.
        assertEquals(0, next(screen, FeedImagesActivity.class).getIntExtra("position", -1));
    }
}
