/*
 * Exercises the product screens against the test server: the category grid with its size filter
 * and like button, both detail screens, the property and comment lists, and the web product page.
 * product builds the info extra the way the shop tab passes it, and OrderTest reuses it to start
 * its order screen. likes checks the server's liked list by a text search. Tests that like or buy
 * sign in first. Every test waits on the main looper or on server answers before asserting.
 */
package com.cynovan.piece.android;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.order.SubmitOrderActivity;
import com.cynovan.piece.android.activity.product.ProductCmtListActivity;
import com.cynovan.piece.android.activity.product.ProductDetialActivity;
import com.cynovan.piece.android.activity.product.ProductDetialActivityNew;
import com.cynovan.piece.android.activity.product.ProductListSelectedActivity;
import com.cynovan.piece.android.activity.product.ProductPropertyActivity;
import com.cynovan.piece.android.activity.web.ProductDetialWebActitivty;
import com.cynovan.piece.android.modle.product.ProductCategory;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.etsy.android.grid.PullToRefreshStaggeredGridView;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductScreensTest extends ShopTest {

    /** A product as the shop tab passes it on: an entry of the server's product list. */
    static Intent product(int id) {
        // Only the first page of 20 products is searched. An id that is not on it ends in the
        // AssertionError below.
        for (Object o : list("product/list", "{\"page\":0,\"size\":20}")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                // Parsing the entry into ProductInfo and serialising it again gives the JSON shape
                // the screens read from their info extra.
                return new Intent().putExtra("info", JSON.toJSONString(JSON.parseObject(o.toString(), ProductInfo.class)));
            }
        }
        throw new AssertionError("no product " + id);
    }

    static boolean likes(int productId) {
        // This is a substring test for the id followed by a comma. For id 3 that string is "id":3,
        // so ids such as 30 do not match. An id written as the last field of its object would not
        // be found.
        return list("product/listOfLike", "{\"page\":0,\"size\":20}").toJSONString().contains("\"id\":" + productId + ",");
    }

    @Test
    public void aCategoryListsItsProductsFiltersBySizeAndLikesFromTheGrid() {
        // Index 1 of categoryList is the category whose size cells the test then uses.
        Object shoes = call("product/category/list", "{}").getJSONArray("categoryList").get(1); // as the shop tab passes it
        ProductListSelectedActivity screen = open(ProductListSelectedActivity.class, new Intent().putExtra("info",
                JSON.toJSONString(JSON.parseObject(shoes.toString(), ProductCategory.class))));
        StaggeredGridView grid = ((PullToRefreshStaggeredGridView) screen.findViewById(R.id.list)).getRefreshableView();
        waitCount(grid, 1);
        grid.performItemClick(null, 0, 0); // the filter header
        grid.performItemClick(null, 2, 0); // the loading footer
        // Neither the header click nor the footer click may start an activity, so
        // getNextStartedActivity must be null.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        View header = grid.getAdapter().getView(0, null, grid);
        // type_view3 stays hidden for this category, while type_view2 holds the size cells.
        assertEquals(View.GONE, header.findViewById(R.id.type_view3).getVisibility());
        GridView shoeSizes = (GridView) header.findViewById(R.id.type_view2);

        cell(shoeSizes, 0).findViewById(R.id.select_item_text).performClick(); // 35
        // A size with no products shows the empty-result text and leaves zero items in the wrapped
        // adapter.
        waitText(screen, R.id.reload_text, "该条件下还没有商品,请尝试别的条件");
        assertEquals(0, wrapped(grid).getCount());
        cell(shoeSizes, 3).findViewById(R.id.select_item_text).performClick(); // 38
        waitCount(grid, 1);
        assertEquals("小白鞋", ((ProductInfo) wrapped(grid).getItem(0)).title);

        // Liking while signed out only shows a toast and opens the login screen; likes(3) is still
        // false afterwards.
        cell(grid, 0).findViewById(R.id.like_btn).performClick();
        waitToast("请登录");
        started(screen, LoginActivity.class);

        signIn("13800000000");
        assertFalse(likes(3));
        cell(grid, 0).findViewById(R.id.like_btn).performClick();
        waitToast("喜欢成功");
        assertTrue(likes(3));

        // The toast count is taken before the double tap. Each answer adds one toast, so count + 2
        // means both requests have come back.
        final int toasts = ShadowToast.shownToastCount();
        View like = cell(grid, 0).findViewById(R.id.like_btn);
        like.performClick();
        like.performClick(); // a quick second tap asks to unlike as well
        waitUntil("both answers", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == toasts + 2;
            }
        });
        assertFalse(likes(3));
        assertFalse(((ProductInfo) wrapped(grid).getItem(0)).isLike);
    }

    /**
     * p_cmt_name turning non-null is used as the sign that the detail has bound its comment view.
     */
    static ProductDetialActivityNew detail(int id) {
        final ProductDetialActivityNew screen = open(ProductDetialActivityNew.class, product(id));
        waitUntil("the product detail", new Callable<Boolean>() {
            public Boolean call() {
                return screen.p_cmt_name != null;
            }
        });
        return screen;
    }

    @Test
    public void theDetailShowsImagesPropertiesTheNewestCommentAndTogglesTheLike() {
        signIn("13800000000");
        // Product 1 starts liked for this account, so the like control here unlikes it.
        assertTrue(likes(1));
        ProductDetialActivityNew screen = detail(1);
        assertEquals("亚麻衬衫", screen.product_dat_name.getText().toString());
        // 1/2 means the first of two images, which matches the pager's count of 2.
        assertEquals("1/2", screen.image_count.getText().toString());
        assertEquals(2, screen.imagePager.getAdapter().getCount());
        assertEquals(2, wrapped((ListView) screen.findViewById(R.id.recyclerView)).getCount());
        assertEquals("阿杰", screen.p_cmt_name.getText().toString());
        assertEquals("颜色和图片一样。", screen.pr_cmt_content.getText().toString());

        // The like control is not one of the screen's fields, so it is looked up from the root
        // view.
        screen.product_dat_name.getRootView().findViewById(R.id.product_dat_like).performClick();
        waitToast("取消喜欢成功");
        assertFalse(likes(1));
    }

    @Test
    public void theDetailsFooterOpensAllPropertiesAndAllComments() {
        ProductDetialActivityNew detail = detail(1);
        detail.all_property_click.performClick();
        // The intent the property click started is used to open ProductPropertyActivity. This
        // checks that the next screen can read that intent.
        ProductPropertyActivity properties = open(ProductPropertyActivity.class, started(detail));
        assertEquals(2, ((RecyclerView) properties.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        detail.all_property_click.getRootView().findViewById(R.id.all_cmt_click).performClick();
        ProductCmtListActivity comments = open(ProductCmtListActivity.class, started(detail));
        waitCount((ListView) comments.findViewById(R.id.listview), 2);
    }

    @Test
    public void aWebProductOpensItsPage() {
        ProductDetialWebActitivty screen = open(ProductDetialWebActitivty.class, product(4));
        // Product 4 opens as a web page whose URL is the test server's base followed by
        // web/product/4.
        assertEquals(base() + "web/product/4",
                shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theOlderDetailScreenShowsTheProductAndItsSkuPanel() {
        final ProductDetialActivity screen = open(ProductDetialActivity.class, product(2));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Waits until the name row inside the RecyclerView shows the product's title.
        waitUntil("the product", new Callable<Boolean>() {
            public Boolean call() {
                View name = list.findViewById(R.id.product_dat_name);
                return name != null && "帆布托特包".equals(((TextView) name).getText().toString());
            }
        });
        // Buy opens the sku panel. After the looper idles, its colour grid holds two options.
        screen.findViewById(R.id.buy_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, wrapped((GridView) screen.findViewById(R.id.property_color)).getCount());
    }

    @Test
    public void buyingAsksForSignInThenForColourAndSizeAndPassesTheChoiceOn() {
        ProductDetialActivityNew screen = detail(1);
        View buy = screen.findViewById(R.id.buy_btn);
        // The first tap while signed out is followed by an idle and a second tap. After that, the
        // login screen must have been started.
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        buy.performClick();
        started(screen, LoginActivity.class);

        signIn("13800000000");
        buy.performClick();
        // Signed in but with no colour or size chosen, buy shows a toast and starts nothing.
        waitToast("请选择颜色和尺码");
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        cell((GridView) screen.findViewById(R.id.property_color), 0).findViewById(R.id.property_item_text).performClick();
        cell((GridView) screen.findViewById(R.id.property_size), 1).findViewById(R.id.property_item_text).performClick();
        // Two adds and one cut end at 2, so the amount starts at 1.
        screen.findViewById(R.id.product_amout_add).performClick();
        screen.findViewById(R.id.product_amout_add).performClick();
        screen.findViewById(R.id.product_amout_cut).performClick();
        assertEquals("2", ((TextView) screen.findViewById(R.id.product_amout)).getText().toString());
        buy.performClick();
        Intent order = started(screen, SubmitOrderActivity.class);
        // The chosen colour cell 0 and size cell 1 form the sellProperty string. The amount
        // travels as the mAmout int and the product as the info JSON.
        assertEquals("颜色:白色,尺码:L", order.getStringExtra("sellProperty"));
        assertEquals(2, order.getIntExtra("mAmout", 0));
        assertEquals(1, JSON.parseObject(order.getStringExtra("info"), ProductInfo.class).id);

        tap(screen, buy);
        // tap leaves the amount at 2, so the choice is kept after the order screen was started.
        assertEquals("2", ((TextView) screen.findViewById(R.id.product_amout)).getText().toString());
        tap(screen, buy);
        SubmitOrderActivity again = open(SubmitOrderActivity.class, started(screen, SubmitOrderActivity.class));
        // ￥398.00 is two of product 1, the same total that OrderTest checks.
        waitText(again, R.id.total_money, "￥398.00");
        waitText(again, R.id.o_addres_username, "张三");
        again.findViewById(R.id.to_pay_btn).performClick();
        OrderTest.pay(again);
        // The stored skuId must match the chosen colour and size, which shows the choice reaches
        // the order.
        assertEquals(1002, OrderTest.unpaid().getJSONObject(0).getJSONArray("itemList").getJSONObject(0).getIntValue("skuId")); // 白色,L
    }

    @Test
    public void theOlderDetailShowsTheNewestCommentAndBothDetailsOpenWithoutAProduct() {
        ProductDetialActivity screen = open(ProductDetialActivity.class, product(1));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        waitUntil("the comment", new Callable<Boolean>() {
            public Boolean call() {
                // Each poll scrolls to the last row and idles, so the RecyclerView binds the
                // comment row at the end of the list.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                View name = list.findViewById(R.id.p_cmt_name);
                return name != null && "阿杰".equals(((TextView) name).getText().toString());
            }
        });
        assertEquals("颜色和图片一样。", ((TextView) list.findViewById(R.id.pr_cmt_content)).getText().toString());

        // With an empty intent, the old detail still shows its title and the new detail shows its
        // reload view.
        assertEquals("商品详情", text(open(ProductDetialActivity.class, new Intent()), R.id.top_title_text));
        assertEquals(View.VISIBLE, open(ProductDetialActivityNew.class, new Intent()).findViewById(R.id.reload_view).getVisibility());
    }

    @Test
    public void aFailedNextPageOfCommentsIsAskedForAgain() {
        ProductCmtListActivity comments = open(ProductCmtListActivity.class, product(3));
        ListView list = (ListView) comments.findViewById(R.id.listview);
        // The first page of product 3's comments holds 10 entries.
        waitCount(list, 10);
        // The footer is fetched from the adapter's last position and clicked directly.
        final View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // With the server stopped, the click fails. The footer must then return to its load-more
        // text so it can be tapped again.
        server.stop();
        footer.performClick();
        waitUntil("the footer offering more again", new Callable<Boolean>() {
            public Boolean call() {
                return "加载更多".equals(((TextView) footer.findViewById(R.id.footer_text)).getText().toString());
            }
        });
        // waitForRequests lets the failed call settle before the server restarts. The next click
        // is then a fresh request, and it brings the eleventh comment.
        waitForRequests();
        startServer();
        footer.performClick();
        waitCount(list, 11);
    }
}
