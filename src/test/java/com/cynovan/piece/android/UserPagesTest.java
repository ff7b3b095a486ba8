/*
 * Tests the user pages against the test server: the author's page with follow and unfollow, the
 * fans and followings lists, the signed-in user's own posts, and paging that resumes after a
 * failed load. Each test starts a server and signs in with a phone number, then opens screens
 * through FeedTest's helpers. It waits on what the screens show. waitForPage polls until a page's
 * adapter holds the posts plus two extra rows and until the header shows the expected name.
 * waitForNames reads the people out of a FansListActivity list in order. people opens that list
 * for a member, showing either their fans or the people they follow.
 */
package com.cynovan.piece.android;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynovan.piece.android.activity.PiecingMainActivity;
import com.cynovan.piece.android.activity.feed.FeedDetailActivity;
import com.cynovan.piece.android.activity.user.FansListActivity;
import com.cynovan.piece.android.activity.user.OtherUserHomeActivity;
import com.cynovan.piece.android.activity.user.UserFeedListActivity;
import com.cynovan.piece.android.adapter.feed.FeedRecyclerViewAdapter;
import com.cynovan.piece.android.fragment.user.OtherHomeHeaderFragment;
import com.cynovan.piece.android.modle.user.FansInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.cynovan.piece.android.FeedTest.count;
import static com.cynovan.piece.android.FeedTest.layout;
import static com.cynovan.piece.android.FeedTest.next;
import static com.cynovan.piece.android.FeedTest.open;
import static com.cynovan.piece.android.FeedTest.publish;
import static com.cynovan.piece.android.FeedTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * User pages against the replacement server: another user's page with follow/unfollow, fans and followings, my posts.
 */
public class UserPagesTest extends AppTest {

    /**
     * The fragments are searched on every call, and null means the header fragment has no view
     * yet. waitForPage treats that as "not ready".
     */
    static View headerPage(OtherUserHomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof OtherHomeHeaderFragment) return f.getView();
        }
        return null;
    }

    /** Waits until the page shows the user's name and posts (the header, posts, the footer). */
    static View waitForPage(final OtherUserHomeActivity home, final int posts, final String name) {
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        waitUntil(name + "'s page", new Callable<Boolean>() {
            public Boolean call() {
                // The list is laid out on every poll, so its children are current when they are
                // read and when the header child is returned at the end.
                layout(list);
                View header = headerPage(home);
                // For example, a page with posts = 1 is ready at 3 items: the header, one post and
                // the footer.
                return list.getAdapter().getItemCount() == posts + 2 && header != null
                        && name.equals(((TextView) header.findViewById(R.id.user_name)).getText().toString());
            }
        });
        // Child 0 is the header row, where the follow button and the posts tab are looked up.
        return list.getChildAt(0);
    }

    @Test
    public void theAuthorsPageListsTheirPostsAndIsFollowedAndUnfollowed() {
        startServer();
        signIn("13800000000");
        FeedDetailActivity detail = FeedTest.openPost(0);
        detail.findViewById(R.id.feed_item_user_head).performClick();
        final OtherUserHomeActivity home = open(OtherUserHomeActivity.class, next(detail, OtherUserHomeActivity.class));
        View header = waitForPage(home, 1, "阿杰");
        final TextView fans = (TextView) headerPage(home).findViewById(R.id.fans_num);
        // The author starts with no fans, so the fans label reads 0.
        assertEquals("粉丝：0", fans.getText().toString());

        // The same right button toggles the follow: this first click follows and the click further
        // down unfollows.
        header.findViewById(R.id.right_btn).performClick();
        waitUntil("followed", new Callable<Boolean>() {
            public Boolean call() {
                layout(home.findViewById(R.id.recyclerView));
                return "粉丝：1".equals(fans.getText().toString());
            }
        });
        // The follow shows the success toast.
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        fans.performClick();
        FansListActivity fansList = open(FansListActivity.class, next(home, FansListActivity.class));
        // After the follow, the signed-in user is the only fan listed.
        waitForNames(fansList, "拼拼");

        header.findViewById(R.id.right_btn).performClick();
        waitUntil("unfollowed", new Callable<Boolean>() {
            public Boolean call() {
                layout(home.findViewById(R.id.recyclerView));
                return "粉丝：0".equals(fans.getText().toString());
            }
        });
        // The unfollow shows the cancel-follow toast.
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
    }

    static void waitForNames(FansListActivity page, final String... names) {
        final ListView list = (ListView) page.findViewById(R.id.listview);
        waitUntil("the people listed", new Callable<Boolean>() {
            public Boolean call() {
                StringBuilder shown = new StringBuilder();
                // Position 0 is a header row, so people sit at positions 1 through the wrapped
                // adapter's count, which leaves headers out. For example, two people are read at
                // positions 1 and 2.
                for (int i = 1; i <= wrapped(list).getCount(); i++) {
                    shown.append(((FansInfo) list.getItemAtPosition(i)).name).append(' ');
                }
                // The names shown are joined with single spaces and compared with the expected
                // names in the same order, so both a missing name and a wrong order fail the
                // check.
                return shown.toString().trim().equals(android.text.TextUtils.join(" ", names));
            }
        });
    }

    /**
     * As the titles asserted below show, following = false opens the fans list and true opens the
     * list of people followed.
     */
    static FansListActivity people(int memberId, boolean following) {
        return open(FansListActivity.class, new Intent().putExtra("memberId", memberId).putExtra("isFans", following));
    }

    @Test
    public void myFansAreListedAndOneIsFollowedFromTheList() {
        startServer();
        signIn("13800000000");
        FansListActivity fans = people(1, false);
        assertEquals("粉丝", ((TextView) fans.findViewById(R.id.top_title_text)).getText().toString());
        waitForNames(fans, "小美", "阿杰");
        ListView list = (ListView) fans.findViewById(R.id.listview);
        // The first fan is already followed back and the second is not.
        assertTrue(((FansInfo) list.getItemAtPosition(1)).isAttention);
        assertTrue(!((FansInfo) list.getItemAtPosition(2)).isAttention);
        layout(list);
        // Child 0 is the header row, so child 2 is the second person, the one not yet followed.
        list.getChildAt(2).findViewById(R.id.followBtn).performClick();
        waitUntil("followed from the list", new Callable<Boolean>() {
            public Boolean call() {
                return "关注成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The list's own item is flagged as followed once the follow succeeds.
        assertTrue(((FansInfo) list.getItemAtPosition(2)).isAttention);
        FansListActivity following = people(1, true);
        assertEquals("关注", ((TextView) following.findViewById(R.id.top_title_text)).getText().toString());
        // The followings list holds the same two people in the reverse order.
        waitForNames(following, "阿杰", "小美");
    }

    @Test
    public void myPostsAreListedAndOpen() {
        startServer();
        signIn("13800000000");
        UserFeedListActivity mine = open(UserFeedListActivity.class, new Intent());
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        // The user's two posts plus one more row.
        waitUntil("my posts", count(list, 2 + 1));
        assertEquals("推荐一款好用的保温杯。", ((FeedRecyclerViewAdapter) list.getAdapter()).list.get(0).content);
        layout(list);
        // The detail screen receives the post as a string in the "info" extra, and the check looks
        // for that post's text in it.
        list.getChildAt(1).performClick();
        assertTrue(next(mine, FeedDetailActivity.class).getStringExtra("info").contains("今天的通勤搭配"));
    }

    @Test
    public void myFansOpenWhileIFollowNoOneAndTheAuthorsPostsTabShowsNoSpinner() {
        startServer();
        signIn("13800000002");
        // The signed-in user follows member 1 through the API. The user then signs in again, so
        // the app loads the user after the follow.
        call("fans/attention", "{\"memberId\":1}");
        signIn("13800000002");
        PiecingMainActivity main = StartTest.startApp();
        TextView fans = (TextView) StartTest.showTab(main, 2).getView().findViewById(R.id.fans_num);
        assertEquals("粉丝：1", fans.getText().toString());
        fans.performClick();
        // getBooleanExtra defaults to true here, so the check also fails when the extra is
        // missing. The fans list must open with isFans set to false.
        assertTrue(!next(main, FansListActivity.class).getBooleanExtra("isFans", true));

        OtherUserHomeActivity home = open(OtherUserHomeActivity.class, new Intent().putExtra("flag", 1).putExtra("objectId", 3));
        waitForPage(home, 1, "阿杰").findViewById(R.id.user_created_feed_btn).performClick();
        // After the posts tab is tapped, the progress spinner stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.mCircularProgressView).getVisibility());
    }

    /**
     * Loads the first page, fails the second with the server down, then scrolls again with a fresh server that holds
     * the same posts again. The failure's answer runs only once that server is up, so no other load meets it empty.
     */
    private void secondPageAfterAFailure(final RecyclerView list, int shown) throws InterruptedException {
        // The first page holds 10 posts, plus the extra rows that list shows.
        waitUntil("the first page", count(list, 10 + shown));
        askWhileDown(new Runnable() {
            public void run() {
                scrollToEnd(list);
            }
        });
        startServer();
        signIn("13800000000");
        // The user's 2 posts plus the 11 published make 13, so the second page adds 3 posts and
        // the count goes from 10 + shown to 13 + shown.
        publish(11);
        // This waits for the network-failure toast of the load that failed.
        ContentTest.waitToast("网络未连接，请检测网络是否连接");
        // A scroll after the failure must ask for the second page again.
        scrollToEnd(list);
        waitUntil("the second page", count(list, 13 + shown));
    }

    @Test
    public void aNextPageOfPostsThatFailedLoadsOnTheNextScroll() throws InterruptedException {
        startServer();
        signIn("13800000000");
        // Thirteen posts in all, more than the first page of 10 holds.
        publish(11);
        UserFeedListActivity mine = open(UserFeedListActivity.class, new Intent());
        // The user's own list shows one row beyond its posts.
        secondPageAfterAFailure((RecyclerView) mine.findViewById(R.id.recyclerView), 1);

        OtherUserHomeActivity home = open(OtherUserHomeActivity.class, new Intent().putExtra("flag", 1).putExtra("objectId", 1));
        // Another user's page shows two rows beyond its posts, the header and the footer.
        secondPageAfterAFailure((RecyclerView) home.findViewById(R.id.recyclerView), 2);
    }
}
