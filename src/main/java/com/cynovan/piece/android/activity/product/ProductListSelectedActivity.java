/*
 * Shows a paged, pull-to-refresh staggered grid of products for one category, which arrives as
 * JSON under the "info" intent extra, with filter grids in a header above the items. onCreate
 * parses the category, builds the views and listeners, then initData posts the current page, page
 * size, category id and the joined filter values to "product/list_v2". A response replaces the
 * list on page 0 and is appended otherwise; the footer and the empty-state layout follow from the
 * list size versus the server's total. Pulling, scrolling near the end and picking a size all
 * reset or advance page and call initData again, while loadingNextPage keeps requests from
 * overlapping.
 */
package com.cynovan.piece.android.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.web.ProductDetialWebActitivty;
import com.cynovan.piece.android.adapter.StaggeredAdapter;
import com.cynovan.piece.android.adapter.product.ProductSelectAdapter;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.product.ProductCategory;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.modle.product.ProductTagRequst;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.MyGridView;
import com.etsy.android.grid.PullToRefreshStaggeredGridView;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

/**
 * 商品分类页面
 */
public class ProductListSelectedActivity extends BaseCommenFragmentActivity {
    /**
     * Category parsed from the intent; null when parsing fails, and then initData sends no request
     * and all three filter grids stay visible.
     */
    private ProductCategory productTag;
    private StaggeredAdapter adapter;
    /**
     * initData clears and appends to this same instance and then notifies the adapter built on it,
     * so the field must not be reassigned after initView.
     */
    private List<ProductInfo> list;
    private CircularProgressView mCircularProgressView;
    private StaggeredGridView mGridView;
    private PullToRefreshStaggeredGridView mToRefreshStaggeredGridView;
    private int typeFlag = 1;

    /**
     * 商品分类筛选  控件
     */

    private MyGridView selectGridViewA;
    private MyGridView selectGridViewB;
    private MyGridView selectGridViewC;

    /**
     * Option labels from resources; their lengths set each grid's column count and are matched
     * against the index in onSizeSelect.
     */
    private String[] selectSizeA;
    private String[] selectSizeB;
    private String[] selectSizeC;

    /**
     * Joined as B followed by A into the request's propertyValue.
     */
    private String propertyValueA = "";
    private String propertyValueB = "";


    @Override
    public void onRightBtnClick() {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_selected_layout);
        // Must run before initView, which reads productTag for the title and for which filter
        // grids to hide; initData comes last because it needs the adapter and views.
        getParentInfo();
        initView();
        initData();
    }

    private void getParentInfo() {

        // Any exception, such as malformed JSON, is swallowed and leaves productTag null.
        try {
            String infoJson = getIntent().getStringExtra("info");
            productTag = JSON.parseObject(infoJson, ProductCategory.class);
        } catch (Exception e) {
            // do nothing
        }
    }

    private void initView() {
        initTopTile();
        initNoDataAndNet();
        mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
        leftBtn.setVisibility(View.VISIBLE);
        if (productTag != null) {
            setTopTitleText(productTag.name);
        }
        list = new ArrayList<ProductInfo>();
        mToRefreshStaggeredGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.list);
        // Both pull directions reach the same onRefresh, so pulling up also restarts from page 0
        // rather than loading more.
        mToRefreshStaggeredGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mGridView = mToRefreshStaggeredGridView.getRefreshableView();
        mFooterViewLoading = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_list_view_loading, null);
        // The header is added before the adapter is set, so grid position 0 is the header and
        // product i sits at position i + 1, which the click handler relies on.
        mGridView.addHeaderView(initHeaderView());
        mGridView.addFooterView(mFooterViewLoading);
        adapter = new StaggeredAdapter(this, list);
        mGridView.setAdapter(adapter);
        // Stays hidden until a response reports more items than are loaded.
        showFooterView(FooterView.HIDE_ALL);
        initListener();
    }

    /**
     * 初始化头部控件
     */
    private View initHeaderView() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.productlist_headview, null);

        /**
         * 筛选
         */
        selectGridViewA = (MyGridView) headView.findViewById(R.id.type_view1);
        selectGridViewB = (MyGridView) headView.findViewById(R.id.type_view2);
        selectGridViewC = (MyGridView) headView.findViewById(R.id.type_view3);
        selectSizeA = getResources().getStringArray(R.array.product_size_list_a);
        selectSizeB = getResources().getStringArray(R.array.product_size_list_b);
        selectSizeC = getResources().getStringArray(R.array.product_size_list_c);

        // One column per option, so each filter shows as a single row.
        selectGridViewA.setNumColumns(selectSizeA.length);
        selectGridViewB.setNumColumns(selectSizeB.length);
        selectGridViewC.setNumColumns(selectSizeC.length);

        selectGridViewA.setAdapter(new ProductSelectAdapter(this, selectSizeA));
        selectGridViewB.setAdapter(new ProductSelectAdapter(this, selectSizeB));
        selectGridViewC.setAdapter(new ProductSelectAdapter(this, selectSizeC));


        // Type 1 hides grid C and any other type hides A and B; with no category all three stay
        // visible.
        if (productTag != null) {
            if (productTag.type == 1) {
                selectGridViewC.setVisibility(View.GONE);
            } else {
                selectGridViewA.setVisibility(View.GONE);
                selectGridViewB.setVisibility(View.GONE);
            }
        }
        return headView;
    }

    private void layoutHeaderView() {

    }

    private void initListener() {
        mToRefreshStaggeredGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // The guard is raised before initData so the scroll listener cannot start a
                // concurrent page load while the refresh runs.
                page = 0;
                loadingNextPage = true;
                initData();
            }
        });
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No paging before the first results arrive or once the list holds more than the
                // reported total.
                if (list.size() == 0 || list.size() > totalCount) {
                    return;
                }
                if (loadingNextPage) {
                    return;
                }

                // totalItemCount includes the header and footer. Example: first 10, visible 8
                // gives lastInScreen 18; with totalItemCount 20 and totalCount 40, 18 >= 18 and 18
                // < 40, so page advances.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (lastInScreen >= totalItemCount - 2 && lastInScreen < totalCount) {
                    // Set before the request so later onScroll calls return early until onFinish
                    // clears it.
                    loadingNextPage = true;
                    page = page + 1;
                    Logger.log("HttpUtilNew", "page=" + page);
                    showFooterView(FooterView.LOADING);
                    initData();
                }
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The header (position 0) and the loading footer hold no product.
                if (position < 1 || position > list.size()) {
                    return;
                }
                // sourceType 为1时使用原生页面展示，否则使用webview加载
                if (list.get(position - 1).sourceType == 1) {
                    Intent intent = new Intent(ProductListSelectedActivity.this, ProductDetialActivityNew.class);
                    // The product goes out as JSON under "info", the same key this activity reads
                    // its own input from.
                    intent.putExtra("info", JSON.toJSONString(list.get(position - 1)));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ProductListSelectedActivity.this, ProductDetialWebActitivty.class);
                    intent.putExtra("info", JSON.toJSONString(list.get(position - 1)));
                    startActivity(intent);
                }
                // Logged after the launch, with the product title as the event label.
                MobclickAgent.onEvent(mContext, "android_product_click", list.get(position - 1).title);
            }
        });
    }

    private void initData() {
        if (productTag != null) {
            // Raised here as well because onCreate and onSizeSelect call initData without setting
            // it.
            loadingNextPage = true;
            ProductTagRequst request = new ProductTagRequst();
            request.page = page;
            request.size = pageSize;
            request.categoryId = productTag.id;
            request.propertyValue = propertyValueB + propertyValueA;
            // memberId is only filled in for a logged-in user.
            if (UserInfoMannage.getInstance().hasLogined()) {
                request.memberId = UserInfoMannage.getInstance().getUser().id;
            }
            HttpUtilNew.getInstance().post("product/list_v2", request, new HttpCallback() {
                public void onSuccess(String responseContent) {
                    Logger.log("HttpUtilNew", responseContent);
                    try {
                        JSONObject json = JSON.parseObject(responseContent);
                        ResponseCode reCode = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
                        // Only "00000" counts as success; any other code leaves the list and
                        // footer as they were.
                        if ("00000".equals(reCode.code)) {
                            List<ProductInfo> temp = JSON.parseArray(json.getString("data"), ProductInfo.class);
                            // Page 0 replaces the contents and later pages append: with 20 per
                            // page, page 0 yields 20 items and page 1 brings the list to 40.
                            if (page == 0) {
                                list.clear();
                            }
                            list.addAll(temp);
                            // The total drives both the footer choice below and the scroll
                            // listener's paging limit.
                            ProductListSelectedActivity.this.totalCount = json.getIntValue("total");
                            adapter.notifyDataSetChanged();
                            if (list.size() < totalCount) {
                                showFooterView(FooterView.MORE);
                            } else {
                                showFooterView(FooterView.HIDE_ALL);
                            }
                            if (list.size() > 0) {
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a missing responseCode, only shows a toast;
                        // the list keeps its previous contents.
                        Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
                    }
                }

                public void onNetError(int statusCode, String errorMessage) {
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                }

                public void onFinish() {
                    super.onFinish();
                    // Clearing the guard here lets scrolling trigger the next page; the spinner is
                    // hidden and the pull animation ended whatever the outcome.
                    loadingNextPage = false;
                    mCircularProgressView.setVisibility(View.GONE);
                    mToRefreshStaggeredGridView.onRefreshComplete();
                    // The empty message appears whenever the list is still empty after a request,
                    // including after an error.
                    if (list.size() == 0) {
                        showReloadLayout(true, "该条件下还没有商品,请尝试别的条件");
                    } else {
                        showReloadLayout(false);
                    }
                }
            });
        }
    }

    private void addItemToContainer() {
        if (!loadingNextPage) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * For a type 2 category the value goes to A without reloading. Otherwise the index is matched
     * against the option counts: if A has 4 options and B has 3, index 4 stores A only, while
     * index 3 stores B and reloads from page 0; if both counts are equal, both are set.
     */
    public void onSizeSelect(int index, String propertyValue) {
        if (productTag != null) {
            if (productTag.type == 2) {
                propertyValueA = propertyValue;
            } else {
                if (selectSizeA.length == index) {
                    propertyValueA = propertyValue;
                }
                if (selectSizeB.length == index) {
                    propertyValueB = propertyValue;
                    // Back to page 0 so the filtered response replaces the current list.
                    page = 0;
                    initData();
                }
            }
        }
    }

    ImageView tempView = null;
}
