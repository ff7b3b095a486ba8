/*
 * Robolectric tests of the content screens against the replacement server: magazine list and
 * pager, banners, galleries, topics, comments, sharing, liked lists and the scene web screen. Each
 * test builds an activity with the extras the app passes and waits on the main looper for rows,
 * counters or toasts. It then checks the intents started and, through call(), the state the server
 * stored. Like flows share likeTwice, which checks the sign-in gate, then signs in and toggles the
 * like twice, reading the liked list back each time.
 */
package com.cynovan.piece.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.activity.PiecingMainActivity;
import com.cynovan.piece.android.activity.blditeal.BLTopicDetialActivity;
import com.cynovan.piece.android.activity.blditeal.RcdActivity;
import com.cynovan.piece.android.activity.blditeal.RcdDetialActivityNew;
import com.cynovan.piece.android.activity.blditeal.SceneDetialActivity;
import com.cynovan.piece.android.activity.blditeal.SceneDetialActivityNew;
import com.cynovan.piece.android.activity.comment.CommentActivity;
import com.cynovan.piece.android.activity.dialog.SendActivity;
import com.cynovan.piece.android.activity.dialog.ShareDialog;
import com.cynovan.piece.android.activity.find.SceneListWebActivity;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.product.ProductDetialActivityNew;
import com.cynovan.piece.android.activity.thirdshop.ThirdShopWebViewActivity;
import com.cynovan.piece.android.activity.user.UserLikeListActivity;
import com.cynovan.piece.android.activity.web.ProductDetialWebActitivty;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.topic.TopicCommentInfo;
import com.cynovan.piece.android.view.cardview.CardView;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;
import com.etsy.android.grid.PullToRefreshStaggeredGridView;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Content jobs (issue 5): magazines, banners, galleries, topics, likes, comments, sharing, liked lists, find.
 */
public class ContentTest extends AppTest {

    /**
     * Each test begins signed out, so the sign-in gates are met first; tests that need a user call
     * signIn themselves.
     */
    @Before
    public void setUp() {
        startServer();
        UserInfoMannage.getInstance().setUser(null);
    }

    // ---- magazines ----

    @Test
    public void magazineListRefreshesPagesOnScrollAndOpensThePager() {
        // Extra magazines give the list a full first page and a further page to load when scrolled
        // to the end.
        ServerState.addMagazines(server, 10);
        PiecingMainActivity main = StartTest.startApp();
        final ListView list = (ListView) StartTest.showTab(main, 0).getView().findViewById(R.id.listview);
        waitCount(list, 10);
        final TextView footer = (TextView) list.findViewById(R.id.footer_text);
        assertEquals("加载更多", footer.getText().toString());
        // Scrolling to the last row triggers the next page; the rise to 13 rows and the footer's
        // new text show the last page arrived.
        list.smoothScrollToPosition(list.getCount() - 1);
        waitCount(list, 13);
        assertEquals("没有更多了", footer.getText().toString());
        ((PullToRefreshListView) list).toRefreshing();
        // Refreshing reloads from the first page, so the list drops back to that page's 10 rows
        // instead of keeping 13.
        waitCount(list, 10);

        // the banner row holds no magazine
        shadowOf(main).clearNextStartedActivities();
        list.performItemClick(null, 1, 1);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Positions count the rows above the magazines, so position 3 reaches the pager as
        // magazine index 1.
        list.performItemClick(null, 3, 3);
        Intent pager = shadowOf(main).getNextStartedActivity();
        assertEquals(RcdDetialActivityNew.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("position", -1));
        // The pager receives the whole loaded page of 10 magazines as JSON, not only the tapped
        // one.
        assertEquals(10, JSON.parseArray(pager.getStringExtra("TopicInfo")).size());
    }

    @Test
    public void magazinePagerStepsBetweenMagazinesOpensTheirProductsAndLikes() {
        // Feeds the pager the same first page the list would load, fetched straight from the
        // server, and opens it at index 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RcdDetialActivityNew.class)
                .putExtra("TopicInfo", call("magazine/list", "{\"page\":0,\"size\":10}").getString("data"))
                .putExtra("position", 1);
        RcdDetialActivityNew pager = Robolectric.buildActivity(RcdDetialActivityNew.class, intent).setup().get();
        final ViewPager vp = (ViewPager) pager.findViewById(R.id.index_view_pager);
        // Each page waits on its own item count: 3 for pages 1 and 2, 2 for page 0.
        View head = magazinePage(vp, 1, 3);
        // the pager's own spinner lies over the pages, beside the bar and pager
        View spinner = ((ViewGroup) vp.getParent().getParent()).getChildAt(1);
        assertEquals(R.id.mCircularProgressView, spinner.getId());
        assertTrue(!spinner.isShown());
        assertEquals("第2期 · 城市通勤", text(head, R.id.bl_item_tile));
        head.findViewById(R.id.rcd_next_btn).performClick();
        assertEquals(2, vp.getCurrentItem());
        // At index 2 the next button leaves the current item unchanged, just as previous does at
        // index 0 further down.
        magazinePage(vp, 2, 3).findViewById(R.id.rcd_next_btn).performClick();
        assertEquals(2, vp.getCurrentItem());
        magazinePage(vp, 2, 3).findViewById(R.id.rcd_pre_btn).performClick();
        magazinePage(vp, 1, 3).findViewById(R.id.rcd_pre_btn).performClick();
        assertEquals(0, vp.getCurrentItem());
        magazinePage(vp, 0, 2).findViewById(R.id.rcd_pre_btn).performClick();
        assertEquals(0, vp.getCurrentItem());

        // magazine 303: coffee pot (sourceType 2, web), then the tote bag (sourceType 1, native)
        ListView items = (ListView) pageFragment(vp, 0).getView().findViewById(R.id.listview);
        // The row is built directly through the adapter, so its button can be clicked without the
        // row being on screen.
        items.getAdapter().getView(2, null, items).findViewById(R.id.detial_btn_view).performClick();
        Intent web = shadowOf(pager).getNextStartedActivity();
        assertEquals(ProductDetialWebActitivty.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("info").contains("/web/product/4"));
        items.getAdapter().getView(3, null, items).findViewById(R.id.detial_btn_view).performClick();
        Intent nativ = shadowOf(pager).getNextStartedActivity();
        assertEquals(ProductDetialActivityNew.class.getName(), nativ.getComponent().getClassName());
        assertEquals(1, nativ.getIntExtra("flag", 0));
        assertEquals(2, JSON.parseObject(nativ.getStringExtra("info")).getIntValue("productId"));

        // The pager now stands at index 0, the page of magazine 303, so the like is checked
        // against that id.
        likeTwice(pager, 303);
    }

    @Test
    public void bannersOpenTheScreenOfTheirType() {
        PiecingMainActivity main = StartTest.startApp();
        Fragment rcd = StartTest.showTab(main, 0);
        final ViewPager ads = (ViewPager) rcd.getView().findViewById(R.id.ad_pager);
        // Five banners come from the server's default state, since this test adds none.
        waitUntil("the banners", new Callable<Boolean>() {
            public Boolean call() {
                return ads.getAdapter().getCount() == 5;
            }
        });
        Class<?>[] screens = {ThirdShopWebViewActivity.class, SceneDetialActivityNew.class,
                ProductDetialWebActitivty.class, RcdActivity.class, ThirdShopWebViewActivity.class};
        for (int i = 0; i < 5; i++) {
            // Jumping without animation and idling lets the page's fragment attach, so it can be
            // found under the pager's tag format "android:switcher:<pager id>:<index>".
            ads.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment ad = rcd.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.ad_pager + ":" + i);
            ad.getView().findViewById(R.id.ad_image).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Gallery and magazine banners (indices 1 and 3) carry TopicInfo, the others info. The
            // web-shop banners (0 and 4) are checked by objectId, expected 0; banner 1, for
            // example, must carry gallery id 201.
            JSONObject extra = JSON.parseObject(next.getStringExtra(i == 1 || i == 3 ? "TopicInfo" : "info"));
            assertEquals(new int[]{0, 201, 4, 301, 0}[i], extra.getIntValue(i == 0 || i == 4 ? "objectId" : "id"));
            // Building each started screen shows it can start from the extra the banner passed.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
        }
    }

    @Test
    public void singleMagazineShowsItsProductsAndLikesCommentsAndShares() {
        // Only the id and title are passed; the body, products and like count load from the
        // server.
        RcdActivity screen = Robolectric.buildActivity(RcdActivity.class, new Intent()
                .putExtra("TopicInfo", "{\"id\":302,\"title\":\"第2期 · 城市通勤\"}")).setup().get();
        waitCount((ListView) screen.findViewById(R.id.listview), 3);
        assertEquals("通勤路上的必备单品", text(screen, R.id.bl_item_content));
        // The like count reads 0 before likeTwice, which likes and then unlikes this magazine.
        assertEquals("0", text(screen, R.id.like_lable));
        likeTwice(screen, 302);
        screen.findViewById(R.id.reply_btn).performClick();
        // Comment and share screens start for a result, so they are read from the for-result
        // queue; type 3 marks a magazine.
        ShadowActivity.IntentForResult comment = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CommentActivity.class.getName(), comment.intent.getComponent().getClassName());
        assertEquals(302, comment.intent.getIntExtra("id", 0));
        assertEquals(3, comment.intent.getIntExtra("type", 0));
        screen.findViewById(R.id.share_btn).performClick();
        ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ShareDialog.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(302, JSON.parseObject(share.intent.getStringExtra("shareInfo")).getIntValue("id"));
    }

    // ---- galleries and topics ----

    @Test
    public void galleryPagerCountsItsPhotosAndLikesAndComments() {
        final SceneDetialActivityNew screen = Robolectric.buildActivity(SceneDetialActivityNew.class, new Intent()
                .putExtra("TopicInfo", "{\"id\":201,\"title\":\"街拍图集\"}")).setup().get();
        // The counter reading "1/2" shows the photos have loaded and the first one is current.
        waitUntil("the photos", new Callable<Boolean>() {
            public Boolean call() {
                return "1/2".equals(text(screen, R.id.count_num));
            }
        });
        ViewPager vp = (ViewPager) screen.findViewById(R.id.index_view_pager);
        assertEquals("街角", text(pageFragment(vp, 0).getView(), R.id.item_title));
        vp.setCurrentItem(1);
        assertEquals("2/2", text(screen, R.id.count_num));
        assertEquals("一身亚麻", text(pageFragment(vp, 1).getView(), R.id.item_content));
        likeTwice(screen, 201);
        screen.findViewById(R.id.reply_btn).performClick();
        Intent comment = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(201, comment.getIntExtra("id", 0));
        // Type 2 marks a gallery, against 3 for a magazine.
        assertEquals(2, comment.getIntExtra("type", 0));
    }

    @Test
    public void galleryCardStackOpensTheTappedPhotoAndThrowsOffToTheNext() {
        final SceneDetialActivity screen = Robolectric.buildActivity(SceneDetialActivity.class, new Intent()
                .putExtra("TopicInfo", "{\"id\":202,\"title\":\"咖啡馆巡礼\"}")).setup().get();
        // Android draws later children on top, so once both photos are children, child 1 is the
        // top card.
        final CardView cards = (CardView) screen.findViewById(R.id.cardView1);
        waitUntil("the cards", new Callable<Boolean>() {
            public Boolean call() {
                return cards.getChildCount() == 2;
            }
        });
        assertEquals("1/2", text(screen, R.id.scened_count_flag));
        View top = cards.getChildAt(1);
        assertEquals("窗边", text(top, R.id.item_title));
        // The tap goes through the window like a finger; 600 ms of looper time lets the delayed
        // steps of opening the photo run.
        tap(screen, top);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View photo = screen.findViewById(R.id.contentView);
        assertTrue(photo.findViewById(R.id.item_title).isShown());
        assertEquals("窗边", text(photo, R.id.item_title));
        assertEquals("靠窗的位置最好", text(photo, R.id.item_content));
        // With a photo open, the return button only closes the photo and the screen stays. Later,
        // with no photo open, the same button finishes the screen.
        tap(screen, screen.findViewById(R.id.ret_btn));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(!photo.findViewById(R.id.item_title).isShown());
        assertTrue(!screen.isFinishing());

        // Throwing the top card off brings the next photo to the top and advances the counter to
        // 2/2.
        fling(screen, cards.getChildAt(1));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("2/2", text(screen, R.id.scened_count_flag));
        assertEquals("吧台", text(cards.getChildAt(cards.getChildCount() - 1), R.id.item_title));
        // the stack starts over at the first photo
        fling(screen, cards.getChildAt(1));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("1/2", text(screen, R.id.scened_count_flag));
        assertEquals("窗边", text(cards.getChildAt(cards.getChildCount() - 1), R.id.item_title));
        likeTwice(screen, 202);
        screen.findViewById(R.id.ret_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void topicShowsItsBodyAndProductsAndLikes() {
        final BLTopicDetialActivity screen = Robolectric.buildActivity(BLTopicDetialActivity.class, new Intent()
                .putExtra("TopicInfo", "{\"id\":101,\"type\":1}")).setup().get();
        final ListView body = (ListView) screen.findViewById(R.id.listview);
        // The footer's comment_view becomes visible once the topic's products arrive, which marks
        // that loading finished.
        waitUntil("the products of the topic", new Callable<Boolean>() {
            public Boolean call() {
                return footer(body).findViewById(R.id.comment_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(2, wrapped(body).getCount());
        assertEquals("夏日亚麻穿搭指南", text(screen, R.id.bl_item_tile));
        // The topic already holds one like on the server; likeTwice likes and then unlikes it, so
        // the label ends at 1 again.
        assertEquals("1", text(screen, R.id.like_lable));
        GridView products = (GridView) footer(body).findViewById(R.id.comment_listview);
        assertEquals(2, products.getAdapter().getCount());
        // The grid has no header rows, so position 1 is the second product, id 2.
        products.performItemClick(null, 1, 1);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetialWebActitivty.class.getName(), web.getComponent().getClassName());
        assertEquals(2, JSON.parseObject(web.getStringExtra("info")).getIntValue("id"));
        likeTwice(screen, 101);
        assertEquals("1", text(screen, R.id.like_lable));
    }

    private static View footer(ListView list) {
        // The last adapter row is the footer that holds the topic's product grid.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** A finger put down on the view and thrown 400 px sideways through the window, in steps of 5 ms. */
    private static void fling(Activity activity, View v) {
        // The touch starts 10 px inside the view's top-left corner so it lands on the view. Four
        // 100 px moves, 5 ms apart, and the up at 400 px after 25 ms give about 16 px per ms.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + 10, y = at[1] + 10;
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 5 * i, MotionEvent.ACTION_MOVE, x + 100 * i, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_UP, x + 400, y, 0));
    }

    // ---- comments and sharing ----

    @Test
    public void commentsAreListedAndAddedBehindTheSignInGateButNotEmpty() {
        final CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, new Intent()
                .putExtra("id", 301).putExtra("type", 3)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitCount(list, 1);
        EditText input = (EditText) screen.findViewById(R.id.comment_input);
        View send = screen.findViewById(R.id.rd_send_comment_btn);
        // A blank input is turned away with a toast before any sign-in check; only real text
        // reaches the sign-in gate.
        input.setText("   ");
        send.performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        input.setText("配色很舒服");
        send.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After sign-in the same click posts the comment, and the list grows from 1 to 2 with the
        // new comment at position 1.
        signIn("13800000000");
        send.performClick();
        waitToast("发表评论成功");
        waitCount(list, 2);
        assertEquals("配色很舒服", ((TopicCommentInfo) list.getAdapter().getItem(1)).content);
        assertEquals("拼拼", ((TopicCommentInfo) list.getAdapter().getItem(1)).actorName);
        screen.finish();
        // Result code 1 tells the opener that a comment was added.
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    @Test
    public void sendScreenPostsACommentWhenOpened() {
        // The user signs in before the screen is built, because the send goes straight to the
        // server.
        signIn("13800000000");
        SendActivity screen = Robolectric.buildActivity(SendActivity.class, new Intent().putExtra("id", 201)).setup().get();
        ((EditText) screen.findViewById(R.id.input_comment)).setText("想去这条街拍照");
        screen.findViewById(R.id.right_btn).performClick();
        waitToast("发表评论成功");
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
        // Reading the comments back from the server shows the post was stored, not just
        // acknowledged.
        assertTrue(call("comment/getCommentList", "{\"objectId\":201,\"page\":0,\"size\":10}").getString("data")
                .contains("想去这条街拍照"));
    }

    @Test
    public void shareDialogSharesToEachTargetAndRecordsTheShare() {
        signIn("13800000000");
        // The share JSON is built from the magazine as the server stores it, in the fields the
        // dialog reads.
        JSONObject magazine = call("magazine/detail", "{\"magazineId\":302}").getJSONObject("magazine");
        String shareInfo = new JSONObject().fluentPut("id", 302).fluentPut("imageUrl", magazine.get("mainImg"))
                .fluentPut("shareTitle", magazine.get("title")).fluentPut("shareText", magazine.get("content"))
                .fluentPut("shareUrl", magazine.get("shareUrl")).toJSONString();
        int[] targets = {R.id.share_wechat, R.id.share_wechat1, R.id.share_qq, R.id.share_sinablog};
        for (int i = 0; i < targets.length; i++) {
            // A new dialog is built for each target, since each share click finishes its dialog.
            final ShareDialog dialog = Robolectric.buildActivity(ShareDialog.class, new Intent()
                    .putExtra("shareInfo", shareInfo)).setup().get();
            dialog.findViewById(targets[i]).performClick();
            // shareNum must rise by one per target; after the second target, for example, it must
            // read 2, so every share is recorded.
            final int shares = i + 1;
            waitUntil("share " + i + " recorded", new Callable<Boolean>() {
                public Boolean call() {
                    return dialog.isFinishing() && AppTest.call("magazine/detail", "{\"magazineId\":302}")
                            .getJSONObject("magazine").getIntValue("shareNum") == shares;
                }
            });
        }
    }

    // ---- liked lists and find ----

    @Test
    public void likedTopicsOpenByTypeAndLikedProductsOpenOnTheWeb() {
        signIn("13800000000");
        // Likes a topic (type 1) and a gallery (type 2) on the server; magazine 301, the third
        // row, comes from the server's own state.
        call("collect/like", "{\"objectId\":101,\"type\":1,\"like\":true}");
        call("collect/like", "{\"objectId\":201,\"type\":2,\"like\":true}");
        UserLikeListActivity screen = Robolectric.buildActivity(UserLikeListActivity.class).setup().get();
        ListView topics = (ListView) tab(screen, 0).findViewById(R.id.listview);
        waitCount(topics, 3);
        Class<?>[] opens = {SceneDetialActivityNew.class, BLTopicDetialActivity.class, RcdActivity.class};
        int[] ids = {201, 101, 301};
        for (int i = 0; i < 3; i++) {
            // Position i+1 skips the list header. The rows run gallery 201, topic 101, magazine
            // 301, and each opens the screen of its type.
            topics.performItemClick(null, i + 1, i + 1);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            assertEquals(ids[i], JSON.parseObject(next.getStringExtra("TopicInfo")).getIntValue("id"));
        }
        final StaggeredGridView products = ((PullToRefreshStaggeredGridView) tab(screen, 1).findViewById(R.id.grid_view))
                .getRefreshableView();
        waitUntil("the liked product", new Callable<Boolean>() {
            public Boolean call() {
                // The staggered grid's adapter count includes footer views, so they are subtracted
                // to count products.
                return products.getAdapter().getCount() - products.getFooterViewsCount() == 1;
            }
        });
        View first = products.getChildAt(0);
        // The real child and its position are passed, so the grid resolves the item as a tap
        // would.
        products.performItemClick(first, products.getPositionForView(first), 0);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetialWebActitivty.class.getName(), web.getComponent().getClassName());
        assertEquals(1, JSON.parseObject(web.getStringExtra("info")).getIntValue("id"));
    }

    private static View tab(UserLikeListActivity screen, int i) {
        ((ViewPager) screen.findViewById(R.id.index_view_pager)).setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.index_view_pager + ":" + i)
                .getView();
    }

    @Test
    public void sceneListWebShowsTheHeaderCategoryAndGoesBack() {
        // The screen opens with the first category from the server; isPhoto makes the title show
        // the gallery label checked below.
        JSONArray categories = call("category/list", "{\"page\":0,\"size\":60}").getJSONArray("data");
        SceneListWebActivity web = Robolectric.buildActivity(SceneListWebActivity.class, new Intent()
                .putExtra("info", categories.getJSONObject(0).toJSONString()).putExtra("isPhoto", true)).setup().get();
        assertEquals("图集", text(web, R.id.top_title_text));
        web.findViewById(R.id.left_btn).performClick();
        assertTrue(web.isFinishing());
    }

    /** The header of magazine page i once its items (n) arrived. */
    private View magazinePage(ViewPager vp, int i, final int n) {
        final ListView items = (ListView) pageFragment(vp, i).getView().findViewById(R.id.listview);
        // Waits on this page's own item count, so callers pass how many items each magazine holds.
        waitCount(items, n);
        return items.getAdapter().getView(1, null, items);
    }

    private static Fragment pageFragment(ViewPager vp, int i) {
        // instantiateItem returns the fragment the adapter already holds for that position or
        // creates one, so the page need not be on screen.
        return (Fragment) ((FragmentStatePagerAdapter) vp.getAdapter()).instantiateItem(vp, i);
    }

    /**
     * The like button of a screen: signed out it asks to sign in; signed in it likes topic id on the server,
     * then unlikes it.
     */
    private void likeTwice(Activity screen, final int id) {
        View like = screen.findViewById(R.id.like_btn);
        like.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        signIn("13800000000");
        // Each toggle waits for its toast and then reads the liked list from the server, so the
        // check sees stored state, not only the button.
        like.performClick();
        waitToast("喜欢成功");
        assertTrue(likedTopics().contains(id));
        like.performClick();
        waitToast("取消喜欢成功");
        assertTrue(!likedTopics().contains(id));
    }

    /**
     * Only the latest toast is compared, so a matching earlier toast counts only if no newer one
     * followed it.
     */
    static void waitToast(final String text) {
        waitUntil("the toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private List<Integer> likedTopics() {
        List<Integer> ids = new ArrayList<Integer>();
        // Reads the first 50 liked items from the server as the signed-in user and collects their
        // ids.
        for (Object o : call("collect/list", "{\"page\":0,\"size\":50}").getJSONArray("data")) {
            ids.add(((JSONObject) o).getIntValue("id"));
        }
        return ids;
    }

    // ---- helpers ----

    static String text(Activity screen, int id) {
        // Searches the whole window, so ids inside fragments and list rows are found as well.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        // An id that is missing throws NullPointerException; an id on a view that is not a
        // TextView throws ClassCastException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void twoQuickTapsOnATopicProductsLikeLeaveItAsTheServerHoldsIt() {
        signIn("13800000000");
        BLTopicDetialActivity screen = Robolectric.buildActivity(BLTopicDetialActivity.class, new Intent()
                .putExtra("TopicInfo", "{\"id\":101,\"type\":1}")).setup().get();
        final ListView body = (ListView) screen.findViewById(R.id.listview);
        waitUntil("the products of the topic", new Callable<Boolean>() {
            public Boolean call() {
                return footer(body).findViewById(R.id.comment_view).getVisibility() == View.VISIBLE;
            }
        });
        GridView products = (GridView) footer(body).findViewById(R.id.comment_listview);
        // This is the adapter's own item object, so its isLike flag shows what the app sets after
        // each answer.
        com.cynovan.piece.android.modle.product.ProductInfo first = (com.cynovan.piece.android.modle.product.ProductInfo) products.getAdapter().getItem(0);
        assertTrue(first.isLike);
        // Toasts are counted from here on, so only the toasts of these two answers are awaited.
        final int toasts = ShadowToast.shownToastCount();
        View like = products.getAdapter().getView(0, null, products).findViewById(R.id.like_btn);
        like.performClick();
        like.performClick(); // both ask to unlike
        waitUntil("both answers", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == toasts + 2;
            }
        });
        // After both answers the item must read unliked and the server's liked products must leave
        // it out. The trailing comma ties the search to the exact id, so id 1 does not match 12.
        assertEquals(false, first.isLike);
        assertEquals(false, call("product/listOfLike", "{\"page\":0,\"size\":20}").getJSONArray("data").toJSONString().contains("\"id\":" + first.id + ","));
    }
}
