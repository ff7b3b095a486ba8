/*
 * Drives the system-message list and the message center against a local test server started per
 * test, checking paging, navigation from message rows and recovery after a failed page load.
 * Shared helpers from FeedTest open screens, lay out lists and read the next started screen;
 * AppTest supplies the server, sign-in, waits and direct API calls. Each test starts its own
 * server before opening a screen, because the screens request data as soon as they are created.
 */
package com.cynovan.piece.android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cynovan.piece.android.activity.feed.FeedDetailActivity;
import com.cynovan.piece.android.activity.msg.MsgCenterActivity;
import com.cynovan.piece.android.activity.user.OtherUserHomeActivity;
import com.cynovan.piece.android.activity.user.UserMsgActivity;
import com.cynovan.piece.android.modle.msg.SysMsgInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.cynovan.piece.android.FeedTest.layout;
import static com.cynovan.piece.android.FeedTest.next;
import static com.cynovan.piece.android.FeedTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system messages and the message center (likes, comments, follows) against the replacement server.
 */
public class MsgTest extends AppTest {

    @Test
    public void systemMessagesListAPageAndTheFooterLoadsTheNext() {
        startServer();
        UserMsgActivity msgs = open(UserMsgActivity.class, new Intent());
        ListView list = (ListView) msgs.findViewById(R.id.listview);
        // The first page is expected to hold 10 messages before the footer is used.
        waitCount(list, 10);
        assertEquals("新品上架", ((SysMsgInfo) list.getItemAtPosition(1)).title);
        // Children exist only after layout, so the footer cannot be read as the last child before
        // this call.
        layout(list);
        View footer = list.getChildAt(list.getChildCount() - 1);
        assertNotNull(footer.findViewById(R.id.footer_text));
        footer.performClick();
        // One footer tap brings the count from 10 to 12, so the second page holds the remaining
        // two messages.
        waitCount(list, 12);
        assertEquals("欢迎来到拼店", ((SysMsgInfo) list.getItemAtPosition(12)).title);
    }

    @Test
    public void tappingAFollowOpensTheFollowersPageAndALikeOpensThePost() {
        startServer();
        signIn("13800000000");
        MsgCenterActivity center = open(MsgCenterActivity.class, new Intent());
        ListView list = (ListView) center.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.index_view_pager + ":0").getView().findViewById(R.id.listview);
        waitCount(list, 5);
        layout(list);
        // Position and id are both 1; the row there is expected to be a follow, which opens the
        // follower's home page with their member id.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent follower = next(center, OtherUserHomeActivity.class);
        assertEquals(2, follower.getIntExtra("objectId", 0));
        OtherUserHomeActivity home = open(OtherUserHomeActivity.class, follower);
        ImageButton follow = (ImageButton) UserPagesTest.waitForPage(home, 1, "小美").findViewById(R.id.right_btn);
        // The follow state is read straight from the server before and after the tap, so the
        // button's icon and the server must agree.
        assertTrue(call("member/getMemberInfo", "{\"memberId\":2}").getBooleanValue("isFans"));
        assertEquals(R.drawable.followed_btn, shadowOf(follow.getDrawable()).getCreatedFromResId());
        // Tapping the followed icon unfollows; the toast is the signal that the request finished.
        tap(home, follow);
        waitUntil("unfollowed", new Callable<Boolean>() {
            public Boolean call() {
                return "取消关注".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(!call("member/getMemberInfo", "{\"memberId\":2}").getBooleanValue("isFans"));

        // The same list still works after returning; row 2 is expected to be a like and opens its
        // post with two comments.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent post = next(center, FeedDetailActivity.class);
        final ListView comments = (ListView) open(FeedDetailActivity.class, post).findViewById(R.id.listview);
        waitCount(comments, 2);
    }

    @Test
    public void aNextPageOfMessagesThatFailedLoadsOnTheNextTap() {
        startServer();
        UserMsgActivity msgs = open(UserMsgActivity.class, new Intent());
        ListView list = (ListView) msgs.findViewById(R.id.listview);
        waitCount(list, 10);
        layout(list);
        View footer = list.getChildAt(list.getChildCount() - 1);
        // With the server down the footer's request fails and the screen shows the offline toast.
        server.stop();
        footer.performClick();
        ContentTest.waitToast("网络未连接，请检测网络是否连接");
        // Pending requests are drained before restarting, so the failed request cannot complete
        // against the new server.
        waitForRequests();
        startServer();
        // The same footer view is tapped again, so it must ask for the failed page again rather
        // than stay stuck or skip it; the count reaches 12 as in the first test.
        footer.performClick();
        waitCount(list, 12);
    }
}
