/*
 * Drives the order screen against the test server. SubmitOrderActivity is built with the extras a
 * product detail passes. The tests click through address and payment choices, hand the payment
 * activity's result back, and then read the server's order list. submit, pay and unpaid are shared
 * with ProductScreensTest, which calls pay and unpaid after its own purchase. pay needs the screen
 * to have started PaymentActivity already, and unpaid is only meaningful after pay has returned.
 */
package com.cynovan.piece.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.activity.dialog.PayResultDialog;
import com.cynovan.piece.android.activity.order.OrderDetailActivity;
import com.cynovan.piece.android.activity.order.SubmitOrderActivity;
import com.cynovan.piece.android.activity.order.address.AddressListActivity;
import com.cynovan.piece.android.activity.order.address.AddressUpdateActivity;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends ShopTest {

    /** The order screen as the product detail starts it after colour, size and quantity were chosen. */
    static ActivityController<SubmitOrderActivity> submit(int amount) {
        // The amount goes in the mAmout extra. For product 1, an amount of 2 gives the ￥398.00
        // total checked below (199.00 each).
        Intent intent = ProductScreensTest.product(1).putExtra("sellProperty", "颜色:白色,尺码:L").putExtra("mAmout", amount);
        // setup() runs the create, start and resume steps, so the returned screen has already
        // begun loading its default address.
        return Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup();
    }

    /** Runs the payment stand-in on the charge the screen sent and hands its answer back to the screen. */
    static JSONObject pay(Activity screen) {
        // The screen must already have started PaymentActivity. started returns that request
        // intent, which is reused both to build the payment activity and as the request of the
        // result.
        Intent intent = started(screen, PaymentActivity.class);
        // Only create() is run on the payment activity. Its result code and result intent are then
        // read from its shadow.
        ShadowActivity payment = shadowOf(Robolectric.buildActivity(PaymentActivity.class, intent).create().get());
        // receiveResult calls the screen's onActivityResult with the original request intent. That
        // call is what brings up the PayResultDialog the callers inspect.
        shadowOf(screen).receiveResult(intent, payment.getResultCode(), payment.getResultIntent());
        // The return value is the charge the screen sent, read from the request extra, not
        // anything in the payment's answer.
        return JSON.parseObject(intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
    }

    static JSONArray unpaid() {
        // Reads page 0, up to 20 entries, with status 1. The tests treat entry 0 as the order they
        // just paid for.
        return list("order/list", "{\"page\":0,\"size\":20,\"status\":1}");
    }

    @Test
    public void anOrderIsCreatedWithTheDefaultAddressStaysUnpaidAndIsPaidAgain() {
        signIn("13800000000");
        SubmitOrderActivity screen = submit(2).get();
        // The pay click has to wait until the default address has arrived from the server.
        waitText(screen, R.id.o_addres_username, "张三");
        assertEquals("上海市上海市浦东新区世纪大道100号", text(screen, R.id.o_addres_detial));
        assertEquals("￥398.00", text(screen, R.id.total_money));
        // Choosing wx here is why the first charge carries channel wx.
        screen.findViewById(R.id.wx_pay).performClick();
        ((EditText) screen.findViewById(R.id.buyerMessage)).setText("周末送货");
        screen.findViewById(R.id.to_pay_btn).performClick();

        JSONObject charge = pay(screen);
        PayResultDialog dialog = (PayResultDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付取消", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        JSONObject order = unpaid().getJSONObject(0);
        // The charge's orderNo and the stored order's orderId are the same value, which ties the
        // payment request to the order.
        assertEquals(charge.getString("orderNo"), order.getString("orderId"));
        assertEquals("wx", charge.getString("channel"));
        // 39800 is the ￥398.00 total expressed in hundredths.
        assertEquals(39800, order.getIntValue("payment"));
        assertEquals(2, order.getIntValue("paymentType"));
        assertEquals("周末送货", order.getString("buyerMessage"));
        assertEquals("颜色:白色,尺码:L", order.getJSONArray("itemList").getJSONObject(0).getString("skuProperty"));

        // Dismissing the cancel dialog keeps the submit screen open. A second pay click, now with
        // alipay, charges the same orderId with only the channel changed.
        dialog.findViewById(R.id.paycalbtn).performClick();
        screen.findViewById(R.id.alipay).performClick();
        screen.findViewById(R.id.to_pay_btn).performClick();
        charge = pay(screen);
        assertEquals(order.getString("orderId"), charge.getString("orderNo"));
        assertEquals("alipay", charge.getString("channel"));
        assertEquals(2, unpaid().size());
    }

    @Test
    public void whenThePaymentAnswersPaidTheOrderDetailOpens() {
        signIn("13800000000");
        SubmitOrderActivity screen = submit(1).get();
        waitText(screen, R.id.o_addres_username, "张三");
        screen.findViewById(R.id.to_pay_btn).performClick();
        // The payment intent is taken without running PaymentActivity, so the test can supply its
        // own result.
        Intent payment = started(screen);
        String orderId = JSON.parseObject(payment.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE")).getString("orderNo");
        // RESULT_OK carrying pay_result success is the answer that leads to the success dialog.
        shadowOf(screen).receiveResult(payment, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        PayResultDialog dialog = (PayResultDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付成功", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The success button opens OrderDetailActivity with the orderId and finishes the submit
        // screen.
        dialog.findViewById(R.id.paysusessbtn).performClick();
        Intent next = started(screen, OrderDetailActivity.class);
        assertEquals(orderId, next.getStringExtra("orderId"));
        assertTrue(screen.isFinishing());

        OrderDetailActivity detail = open(OrderDetailActivity.class, next);
        waitText(detail, R.id.o_order_status, "去付款");
        tap(detail, detail.findViewById(R.id.to_pay_btn));
        // Paying again from the detail must send the charge the server issues for that order. Its
        // id has to match what pingpp/charge returns for the same orderId.
        String charge = started(detail, PaymentActivity.class).getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
        assertEquals(call("pingpp/charge", "{\"orderId\":\"" + orderId + "\"}").getJSONObject("charge").getString("id"), JSON.parseObject(charge).getString("id"));
        tap(detail, detail.findViewById(R.id.close_order_btn));
        waitText(detail, R.id.o_order_status, "订单已关闭");
        // 6 is the status the server holds once the order is closed from the detail.
        assertEquals(6, OrderCenterTest.status(orderId));
    }

    @Test
    public void withoutAnAddressTheOrderIsRefusedUntilOneIsAddedWithNameAndPhone() {
        signIn("13800000002");
        // The controller is kept so the screen can be paused and resumed after the address form
        // returns.
        ActivityController<SubmitOrderActivity> controller = submit(1);
        SubmitOrderActivity screen = controller.get();
        // This account has no saved address, so the address slot shows the add prompt.
        waitText(screen, R.id.chager_address, "+ 新增收货地址");
        screen.findViewById(R.id.to_pay_btn).performClick();
        waitToast("请添加收货地址,收货地址不能空");
        screen.findViewById(R.id.chager_address).performClick();
        // With no address, the change-address click goes straight to the edit form rather than the
        // list.
        Intent intent = started(screen, AddressUpdateActivity.class);

        AddressUpdateActivity form = open(AddressUpdateActivity.class, intent);
        // Validation refuses an empty receiver name first and an empty phone second. Each refusal
        // is a toast, and the form stays open.
        form.findViewById(R.id.comfirm_btn).performClick();
        waitToast("收获人不能为空");
        ((EditText) form.findViewById(R.id.o_addres_username)).setText("小美");
        form.findViewById(R.id.comfirm_btn).performClick();
        waitToast("手机号不能为空");
        ((EditText) form.findViewById(R.id.o_addres_moblie)).setText("13800000002");
        ((EditText) form.findViewById(R.id.o_addres_detial)).setText("科技园1号");
        // Spinners are set from province down to area. pick idles the looper each time, so each
        // level's listener runs before the next level is chosen.
        pick(form, R.id.province_spinner, 2);
        pick(form, R.id.city_pinner, 1);
        pick(form, R.id.area_spinner, 1);
        form.findViewById(R.id.comfirm_btn).performClick();
        waitToast("添加成功");
        assertTrue(form.isFinishing());
        // The form finishes with result code 1, which is then passed to the submit screen.
        assertEquals(1, shadowOf(form).getResultCode());

        // The result carries no intent. The pause/resume cycle is what brings the newly added
        // address onto the screen.
        shadowOf(screen).receiveResult(intent, 1, null);
        controller.pause().resume();
        waitText(screen, R.id.o_addres_username, "小美");
        assertEquals("广东省深圳市南山区科技园1号", text(screen, R.id.o_addres_detial));
    }

    /**
     * setSelection only queues the selection callback. Idling the main looper runs it before pick
     * returns.
     */
    static void pick(Activity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void anotherAddressIsPickedFromTheList() {
        signIn("13800000000");
        ActivityController<SubmitOrderActivity> controller = submit(1);
        SubmitOrderActivity screen = controller.get();
        waitText(screen, R.id.o_addres_username, "张三");
        screen.findViewById(R.id.chager_address).performClick();
        // With saved addresses, the same click opens the address list instead of the form.
        Intent intent = started(screen, AddressListActivity.class);

        AddressListActivity addresses = open(AddressListActivity.class, intent);
        ListView list = (ListView) addresses.findViewById(R.id.listview);
        waitCount(list, 2);
        // Position and id 2 pick the entry that the next assertion shows as the second address.
        list.performItemClick(null, 2, 2);
        assertTrue(addresses.isFinishing());
        ShadowActivity result = shadowOf(addresses);
        // The list's own result code and intent are passed back unchanged.
        shadowOf(screen).receiveResult(intent, result.getResultCode(), result.getResultIntent());
        controller.pause().resume();
        assertEquals("北京市北京市朝阳区建国路88号", text(screen, R.id.o_addres_detial));
        screen.findViewById(R.id.to_pay_btn).performClick();
        pay(screen);
        // The stored shipping address holds only the street part of the chosen address.
        assertEquals("建国路88号", unpaid().getJSONObject(0).getJSONObject("shipping").getString("address"));
    }
}
