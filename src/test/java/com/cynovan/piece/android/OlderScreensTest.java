/*
 * Exercises the earlier main screens (topic list, side menu, four-tab pager) and several
 * standalone screens, each through its real views against the test server or with no server at
 * all. Navigation is checked by reading the next started intent from the Robolectric shadow and
 * then opening that intent as a new screen, so one test can walk a chain such as category list to
 * topic to gallery. The helpers started, text, page and firstTopic are shared with other tests;
 * started and firstTopic each consume the next queued intent, so calls must follow the order in
 * which the screen started activities. Every test runs logged out because of the setup method.
 */
package com.cynovan.piece.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.activity.MainActivity;
import com.cynovan.piece.android.activity.MainActivityNew;
import com.cynovan.piece.android.activity.assist.BlaCounterActivity;
import com.cynovan.piece.android.activity.blditeal.BLTopicDetialActivity;
import com.cynovan.piece.android.activity.blditeal.SceneDetialActivityNew;
import com.cynovan.piece.android.activity.dialog.ShareDialog;
import com.cynovan.piece.android.activity.find.CategoryListActivity;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.login.WelcomeActivity;
import com.cynovan.piece.android.activity.menu.MainMenuActivity;
import com.cynovan.piece.android.activity.setting.AboutActivity;
import com.cynovan.piece.android.activity.user.UserIntroActivity;
import com.cynovan.piece.android.fragment.counter.BlaCounterUpAFragment;
import com.cynovan.piece.android.fragment.counter.BlaCounterUpBFragment;
import com.cynovan.piece.android.fragment.maintab.PieceFragment;
import com.cynovan.piece.android.fragment.maintab.RcdFragment;
import com.cynovan.piece.android.fragment.maintab.TabCFragment;
import com.cynovan.piece.android.fragment.maintab.TabDFragment;
import com.cynovan.piece.android.fragment.product.ProductHeaderFragment;
import com.cynovan.piece.android.fragment.taba.BLTopicPicListFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.find.CategoryInfo;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.ServerState;

import static com.cynovan.piece.android.SettingTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screens of earlier versions and the screens nothing opens. */
public class OlderScreensTest extends AppTest {

    /**
     * Clears the signed-in user before each test so actions that need a login show the login
     * prompt instead.
     */
    @Before
    public void loggedOut() {
        UserInfoMannage.getInstance().setUser(null);
    }

    /**
     * Each call removes the intent it returns from the shadow's queue, so two calls read two
     * different starts.
     */
    static String started(android.app.Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void topicListOpensTheTopicAndTheMenu() {
        startServer();
        MainActivity main = open(MainActivity.class, null);
        final ListView list = (ListView) main.findViewById(R.id.listview);
        waitCount(list, 3);
        // The row view is built straight from the adapter, so no layout pass is needed to read its
        // title.
        assertEquals("一双小白鞋的七种搭法", text(list.getAdapter().getView(1, null, list), R.id.bl_item_tile));
        list.performItemClick(null, 1, 0);
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(BLTopicDetialActivity.class.getName(), topic.getComponent().getClassName());
        // The topic travels as a JSON string extra and is parsed back to compare its id.
        assertEquals(102, JSON.parseObject(topic.getStringExtra("TopicInfo"), TopicInfo.class).id);
        main.findViewById(R.id.left_btn).performClick();
        assertEquals(MainMenuActivity.class.getName(), started(main));
    }

    @Test
    public void menuRowsShareRateAboutAndLogOut() {
        MainMenuActivity menu = open(MainMenuActivity.class, null);
        ListView rows = (ListView) menu.findViewById(R.id.slistview);
        // Five rows are expected; positions 1 to 5 below are tapped in turn, each checked before
        // the next.
        assertEquals(5, wrapped(rows).getCount());
        rows.performItemClick(null, 1, 0);
        // Logged out, the first row only shows the login prompt and starts nothing.
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        rows.performItemClick(null, 2, 0);
        assertEquals(ShareDialog.class.getName(), started(menu));
        rows.performItemClick(null, 3, 0);
        assertEquals("market://details?id=com.cynovan.piece.android", shadowOf(menu).getNextStartedActivity().getDataString());
        rows.performItemClick(null, 4, 0);
        assertEquals(AboutActivity.class.getName(), started(menu));
        // A saved login is planted first so that clearing it on log out is observable as the empty
        // string.
        SharedPreferencesUtil.getInstance(menu).saveString("loginInfo", "{\"id\":1}");
        rows.performItemClick(null, 5, 0);
        assertEquals("", SharedPreferencesUtil.getInstance(menu).getString("loginInfo"));
        assertEquals(WelcomeActivity.class.getName(), started(menu));
        // Logging out also finishes the menu after starting the welcome screen.
        assertTrue(menu.isFinishing());
    }

    /**
     * Returns the first attached fragment of the type; if none is attached it throws an
     * AssertionError naming the type, so a missing tab fails the test.
     */
    static <T extends Fragment> T page(MainActivityNew main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getName());
    }

    @Test
    public void pagerShowsFourTabsAndFindListsTheCategories() {
        startServer();
        MainActivityNew main = open(MainActivityNew.class, null);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.index_view_pager)).getAdapter().getCount());
        // These two calls only assert that the first two tabs have fragments attached.
        page(main, RcdFragment.class);
        page(main, PieceFragment.class);
        final View find = page(main, TabCFragment.class).getView();
        final GridView grid = (GridView) find.findViewById(R.id.gridview);
        waitUntil("the categories", new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty header name means the category request has returned.
                return text(find, R.id.top_name).length() > 0;
            }
        });
        ((ViewPager) main.findViewById(R.id.index_view_pager)).setCurrentItem(2, false);
        // The pager is moved to the find tab without animation before its header image is tapped.
        tap(main, find.findViewById(R.id.topic_type_header_image));
        final SceneDetialActivityNew gallery = firstTopic(main, SceneDetialActivityNew.class);
        waitUntil("the photos of the gallery", new Callable<Boolean>() {
            public Boolean call() {
                // A counter of "1/2" means the gallery loaded two photos and shows the first.
                return "1/2".equals(text(gallery.getWindow().getDecorView(), R.id.count_num));
            }
        });
        assertEquals("穿搭", ((CategoryInfo) grid.getAdapter().getItem(2)).name);
        tap(main, grid.getChildAt(2));
        final ListView body = (ListView) firstTopic(main, BLTopicDetialActivity.class).findViewById(R.id.listview);
        waitCount(body, 2);

        // The last tab is checked logged out: its log-out button is hidden and tapping likes asks
        // for a login.
        View mine = page(main, TabDFragment.class).getView();
        assertEquals(View.GONE, mine.findViewById(R.id.loginout_btn).getVisibility());
        mine.findViewById(R.id.user_like).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(main));
        mine.findViewById(R.id.about_view).performClick();
        assertEquals(AboutActivity.class.getName(), started(main));
    }

    /** Opens the category list the screen started, taps its first topic and opens the screen that starts. */
    static <T extends android.app.Activity> T firstTopic(android.app.Activity from, Class<T> opens) {
        // Opens whatever screen the source started last, so it must be called right after the tap
        // that started the category list.
        CategoryListActivity list = open(CategoryListActivity.class, shadowOf(from).getNextStartedActivity());
        final ListView rows = (ListView) list.findViewById(R.id.listview);
        waitUntil("the topics of the category", new Callable<Boolean>() {
            public Boolean call() {
                return wrapped(rows).getCount() > 0;
            }
        });
        // Taps the second child, after waiting until the unwrapped adapter has at least one topic.
        tap(list, rows.getChildAt(1));
        Intent topic = shadowOf(list).getNextStartedActivity();
        // Fails unless the topic screen started matches the expected class, then opens it with the
        // same intent.
        assertEquals(opens.getName(), topic.getComponent().getClassName());
        return open(opens, topic);
    }

    @Test
    public void braCounterChecksTheInputShowsTheSizeAndStartsOver() {
        BlaCounterActivity counter = open(BlaCounterActivity.class, null);
        View form = counter.getSupportFragmentManager().findFragmentById(R.id.blacounter_up).getView();
        EditText up = (EditText) form.findViewById(R.id.up_input);
        EditText down = (EditText) form.findViewById(R.id.down_input);
        View go = form.findViewById(R.id.confirm_btn);
        up.setText("85");
        // With only the upper field filled the confirm button stays disabled.
        assertFalse(go.isEnabled());
        down.setText("20");
        go.performClick();
        // A lower value of 20 with 85 above is rejected with the general error toast.
        assertEquals("输入有误，请重新输入！", ShadowToast.getTextOfLatestToast());
        down.setText("90");
        go.performClick();
        // A lower value of 90 exceeds the upper 85, which gets the specific error that the upper
        // value cannot be smaller.
        assertEquals("输入有误，上胸围不能小于下胸围！", ShadowToast.getTextOfLatestToast());
        down.setText("75");
        go.performClick();
        // The result fragment replaces the form through a transaction, so the main looper is idled
        // before the container is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment result = counter.getSupportFragmentManager().findFragmentById(R.id.blacounter_up);
        assertTrue(result instanceof BlaCounterUpAFragment);
        // For 85 over 75 the result screen shows the size 75 and its description.
        assertEquals("75", text(result.getView(), R.id.size));
        assertEquals("你是个气质清新的文艺森女哟~", text(result.getView(), R.id.size_intro));
        result.getView().findViewById(R.id.resert).performClick();
        // Resetting swaps the container back to the B fragment, again only after the looper is
        // idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(counter.getSupportFragmentManager().findFragmentById(R.id.blacounter_up) instanceof BlaCounterUpBFragment);
    }

    @Test
    public void introShowsTheTextItIsGiven() {
        UserIntroActivity intro = open(UserIntroActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserIntroActivity.class).putExtra("info", "爱穿搭"));
        assertEquals("爱穿搭", text(intro.getWindow().getDecorView(), R.id.introduce));
        assertEquals("简介", text(intro.getWindow().getDecorView(), R.id.top_title_text));
    }

    @Test
    public void categoryListAsksAgainForTheNextPageItCouldNotLoad() {
        startServer();
        // Articles are added to the server state before the screen opens, so the first page
        // request already sees them.
        ServerState.addArticles(server, 1, 10);
        CategoryListActivity screen = open(CategoryListActivity.class, new Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), CategoryListActivity.class)
                .putExtra("info", "{\"id\":1,\"name\":\"穿搭\"}"));
        final ListView rows = (ListView) screen.findViewById(R.id.listview);
        waitCount(rows, 10);
        // The footer view is the parent of its label.
        View footer = (View) rows.findViewById(R.id.footer_text).getParent();
        ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // The active network is removed only for the first footer tap and restored right after it.
        shadowOf(net).setActiveNetworkInfo(null);
        footer.performClick();
        shadowOf(net).setActiveNetworkInfo(online);
        // After the offline tap the footer still reads as a load-more prompt, so the page was not
        // marked as loaded or ended.
        assertEquals("加载更多", text(footer, R.id.footer_text));
        footer.performClick();
        // The second tap loads the next page, taking the list from 10 to 12 rows.
        waitCount(rows, 12);
    }

    @Test
    public void topicPictureListHasOneFooter() {
        startServer();
        BLTopicPicListFragment list = new BLTopicPicListFragment();
        FeedTest.host(list);
        // Exactly one footer must be attached after the fragment is hosted.
        assertEquals(1, ((ListView) list.getView().findViewById(R.id.listview)).getFooterViewsCount());
    }

    @Test
    public void theCategoryColumnsFollowANewFirstLevelPick() {
        startServer();
        ProductHeaderFragment header = new ProductHeaderFragment();
        FeedTest.host(header);
        final ListView second = (ListView) header.getView().findViewById(R.id.pruduct_type2);
        final ListView third = (ListView) header.getView().findViewById(R.id.pruduct_type3);
        waitUntil("the first pick's columns", new Callable<Boolean>() {
            public Boolean call() {
                return third.getAdapter().getCount() == 2; // 女装 > 上衣 > 衬衫, T恤
            }
        });
        ListView first = (ListView) header.getView().findViewById(R.id.pruduct_type1);
        // The row view is built from the adapter and clicked directly; that click alone must
        // refill the other columns.
        first.getAdapter().getView(1, null, first).findViewById(R.id.product_header_content_view).performClick(); // 男装
        assertEquals("鞋履", text(second.getAdapter().getView(0, null, second), R.id.product_header_item));
        // After a new first-level pick the second column shows the new pick's children and the
        // third column is emptied.
        assertEquals(0, third.getAdapter().getCount());
    }
}
