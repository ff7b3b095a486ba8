/*
 * Walks the order center's five status tabs and the order detail and tracking screens against the
 * test server, checking that buttons on rows and details move orders through their statuses. Each
 * action is confirmed twice: on screen through a toast or status text, and on the server through
 * the status read back from the order detail call. The tab helper switches the pager, idles the
 * main looper and finds the page fragment by the tag FragmentPagerAdapter gives it, then waits for
 * the expected row count. Status numbers asserted here run 4 after receipt is confirmed, 5 after a
 * comment and 6 after closing, with 7 on the fifth tab.
 */
package com.cynovan.piece.android;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.activity.dialog.ProductCmtDialog;
import com.cynovan.piece.android.activity.order.OrderCenterActivity;
import com.cynovan.piece.android.activity.order.OrderDetailActivity;
import com.cynovan.piece.android.activity.order.OrderExpressActivity;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.order.UserOrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderCenterTest extends ShopTest {

    /**
     * Waits until the list holds the given number of rows, so a count of 0 waits for an emptied
     * tab.
     */
    static ListView tab(OrderCenterActivity screen, int index, int rows) {
        ((ViewPager) screen.findViewById(R.id.index_view_pager)).setCurrentItem(index);
        // The new page's fragment is created only after the main looper runs the pager's pending
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is the one FragmentPagerAdapter builds from the pager id and the page index.
        Fragment tab = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.index_view_pager + ":" + index);
        ListView list = (ListView) tab.getView().findViewById(R.id.listview);
        waitCount(list, rows);
        return list;
    }

    static int status(String orderId) {
        return call("order/detail", "{\"orderId\":\"" + orderId + "\"}").getIntValue("status");
    }

    static UserOrderInfo row(ListView list, int i) {
        // Reads from the unwrapped adapter, so index 0 is the first order.
        return (UserOrderInfo) wrapped(list).getItem(i);
    }

    @Test
    public void theTabsListOrdersByStatusAndTheirButtonsPayConfirmAndComment() {
        signIn("13800000000");
        OrderCenterActivity screen = open(OrderCenterActivity.class, new Intent());
        // The all tab lists 7 orders and each of the next four tabs one.
        ListView all = tab(screen, 0, 7);
        assertEquals("尺码:39", ((TextView) cell(all, 0).findViewById(R.id.o_product_size)).getText().toString());
        tab(screen, 1, 1);
        tab(screen, 2, 1);
        ListView shipped = tab(screen, 3, 1);
        assertEquals(7, row(tab(screen, 4, 1), 0).status);

        View pay = cell(tab(screen, 1, 1), 0).findViewById(R.id.order_action);
        pay.performClick();
        Intent payment = started(screen);
        // The pay button starts payment with the charge as a JSON string extra; its id names the
        // order's charge.
        assertEquals("ch_201506010001", JSONObject.parseObject(payment.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE")).getString("id"));

        cell(shipped, 0).findViewById(R.id.order_action).performClick();
        waitToast("您已确认收货");
        // Confirming receipt of the shipped order moves it to status 4 on the server.
        assertEquals(4, status("201506010003"));

        assertEquals("201506010004", row(all, 3).orderId);
        // Row 3 of the all tab is order ...0004, whose action opens the comment dialog.
        cell(all, 3).findViewById(R.id.order_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        // An empty comment is refused before any request is made, and the dialog stays open for
        // the retry below.
        waitToast("评论内容不能为空");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.product_cmt_input)).setText("包很结实");
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        waitToast("评论成功");
        assertEquals(5, status("201506010004"));
        // The new comment comes first in the product's comment list.
        assertEquals("包很结实", list("product/comment/list", "{\"productId\":2}").getJSONObject(0).getString("content"));
    }

    @Test
    public void anUnpaidOrderIsClosedFromItsDetailAndThenCannotBePaid() {
        signIn("13800000000");
        OrderCenterActivity center = open(OrderCenterActivity.class, new Intent());
        ListView unpaid = tab(center, 1, 1);
        unpaid.performItemClick(null, 1, 1);
        OrderDetailActivity screen = open(OrderDetailActivity.class, started(center));
        waitText(screen, R.id.o_order_status, "去付款");
        assertEquals("订单号：201506010001", text(screen, R.id.o_order_id));
        assertEquals("张三", text(screen, R.id.o_addres_username));

        screen.findViewById(R.id.close_order_btn).performClick();
        waitToast("订单取消成功");
        assertEquals("订单已关闭", text(screen, R.id.o_order_status));
        // Closing an unpaid order sets status 6, and the pay button is hidden afterwards.
        assertEquals(6, status("201506010001"));
        assertEquals(View.GONE, screen.findViewById(R.id.to_pay_btn).getVisibility());
    }

    @Test
    public void aShippedOrdersDetailShowsItsExpressStepsAndConfirmsReceipt() {
        signIn("13800000000");
        OrderCenterActivity center = open(OrderCenterActivity.class, new Intent());
        tab(center, 3, 1).performItemClick(null, 1, 1);
        OrderDetailActivity screen = open(OrderDetailActivity.class, started(center));
        waitText(screen, R.id.o_order_status, "订单已发货，请注意查收");

        screen.findViewById(R.id.express_btn).performClick();
        OrderExpressActivity express = open(OrderExpressActivity.class, started(screen));
        // The tracking screen lists three steps for this order.
        waitCount((ListView) express.findViewById(R.id.listview), 3);

        // The same button confirms receipt here, moving the order to status 4; after that it opens
        // the comment dialog instead.
        tap(screen, screen.findViewById(R.id.to_pay_btn));
        waitText(screen, R.id.o_order_status, "订单已完成，请去评价");
        assertEquals(4, status("201506010003"));
        tap(screen, screen.findViewById(R.id.to_pay_btn));
        ProductCmtDialog dialog = (ProductCmtDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.product_cmt_input)).setText("发货很快");
        dialog.findViewById(R.id.submit_btn).performClick();
        waitText(screen, R.id.o_order_status, "订单已完成");
        assertEquals(5, status("201506010003"));
    }

    @Test
    public void afterTheScreenIsRecreatedConfirmingReceiptRefreshesItsTab() {
        signIn("13800000000");
        ActivityController<OrderCenterActivity> controller = Robolectric.buildActivity(OrderCenterActivity.class, new Intent()).setup();
        tab(controller.get(), 4, 1);
        // The activity is recreated after another tab was visited, so the confirmation below runs
        // on the rebuilt instance and its restored fragments.
        OrderCenterActivity screen = controller.recreate().get();
        cell(tab(screen, 3, 1), 0).findViewById(R.id.order_action).performClick();
        waitToast("您已确认收货");
        // Waiting for 0 rows checks that the shipped tab reloads and drops the confirmed order.
        tab(screen, 3, 0);
    }

    @Test
    public void aFailedNextPageOfOrdersIsAskedForAgain() {
        signIn("13800000000");
        for (int i = 0; i < 10; i++) {
            // Ten more unpaid orders join the existing one, giving 11: a full first page of 10 and
            // one on the next.
            call("order/create", "{\"itemList\":[{\"productId\":2,\"num\":1}],\"shipping\":{\"name\":\"张三\"}}");
        }
        OrderCenterActivity screen = open(OrderCenterActivity.class, new Intent());
        ListView unpaid = tab(screen, 1, 10);
        // The footer is the adapter's last view.
        View footer = unpaid.getAdapter().getView(unpaid.getAdapter().getCount() - 1, null, unpaid);
        String token = UserInfoMannage.getInstance().getUser().token;
        // The token is replaced only for the first footer tap, so the server rejects that page
        // request and the screen asks for a login.
        UserInfoMannage.getInstance().getUser().token = "expired";
        footer.performClick();
        waitToast("请先登录");
        // The rejected request is drained before the real token is restored.
        waitForRequests();
        UserInfoMannage.getInstance().getUser().token = token;
        footer.performClick();
        // The second tap must request the same page again and bring the unpaid tab from 10 to 11
        // rows.
        waitCount(unpaid, 11);
    }
}
