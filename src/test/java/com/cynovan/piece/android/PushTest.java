/*
 * Checks that a notification click goes through the running main screen to the screen for the
 * pushed object. clickNotification sends the click broadcast and returns the activity the
 * application starts. route checks that this is PiecingMainActivity tagged with a push extra. It
 * then delivers that intent through newIntent and returns what the main screen starts. Single-task
 * launch mode is asserted first, because under it a start of the running main screen arrives
 * through onNewIntent.
 */
package com.cynovan.piece.android;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.activity.PiecingMainActivity;
import com.cynovan.piece.android.activity.blditeal.RcdDetialActivityNew;
import com.cynovan.piece.android.activity.user.UserMsgActivity;
import com.cynovan.piece.android.activity.web.ProductDetialWebActitivty;
import com.cynovan.piece.android.modle.product.ProductInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A notification click reaches the running main screen, which opens the pushed object. */
public class PushTest extends AppTest {

    /** Clicks a notification carrying the given custom content, as the push service delivers it. */
    static Intent clickNotification(String content) {
        // The click carries the custom content as a JSON string; its objectType decides which
        // screen opens.
        Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("title", "拼店").putExtra("description", "新消息").putExtra("customContentString", content);
        RuntimeEnvironment.getApplication().sendBroadcast(click);
        // Idling the main looper lets the receiver handle the broadcast before the started
        // activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Delivers the click to the running main screen; returns what that screen opens. */
    static Intent route(ActivityController<PiecingMainActivity> main, String content) {
        Intent push = clickNotification(content);
        assertEquals(PiecingMainActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("push", push.getStringExtra("push"));
        // newIntent hands the push to the existing main-screen instance rather than building
        // another.
        main.newIntent(push);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void aClickRoutesByObjectTypeInTheRunningMainScreen() throws Exception {
        startServer();
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), PiecingMainActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        ActivityController<PiecingMainActivity> main = Robolectric.buildActivity(PiecingMainActivity.class).setup();

        // objectType 0 opens UserMsgActivity and also switches the main screen to tab 2.
        assertEquals(UserMsgActivity.class.getName(),
                route(main, "{\"objectType\":0,\"objectId\":1}").getComponent().getClassName());
        assertEquals(2, main.get().mTabHost.getCurrentTab());

        // objectType 1 opens the web product screen. objectId and url end up in its ProductInfo
        // extra.
        Intent product = route(main, "{\"objectType\":1,\"objectId\":11,\"title\":\"亚麻衬衫\",\"url\":\"http://127.0.0.1:8765/web/product/11\"}");
        assertEquals(ProductDetialWebActitivty.class.getName(), product.getComponent().getClassName());
        ProductInfo shown = JSON.parseObject(product.getStringExtra("info"), ProductInfo.class);
        assertEquals(11, shown.id);
        assertEquals("http://127.0.0.1:8765/web/product/11", shown.url);

        // objectType 2 opens RcdDetialActivityNew. Its pager holds one page, and its list fills
        // from the server.
        Intent topic = route(main, "{\"objectType\":2,\"objectId\":303,\"title\":\"第3期 · 慢生活\"}");
        assertEquals(RcdDetialActivityNew.class.getName(), topic.getComponent().getClassName());
        final RcdDetialActivityNew detail = Robolectric.buildActivity(RcdDetialActivityNew.class, topic).setup().get();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.index_view_pager)).getAdapter().getCount());
        waitUntil("the magazine's items", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) detail.findViewById(R.id.listview);
                return list != null && wrapped(list).getCount() > 0;
            }
        });

        // Content that is not JSON still passes route's own checks, but the main screen starts
        // nothing.
        route(main, "not json");
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
