/*
 * Displays a vertical list of product properties that arrive as a JSON array under the "info"
 * intent extra. onCreate parses the array, then initView sets up the title bar and a RecyclerView
 * whose ProductPropertyAdapter is given the parsed list.
 */
package com.cynovan.piece.android.activity.product;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.adapter.product.ProductPropertyAdapter;
import com.cynovan.piece.android.modle.product.PropertyInfo;

import java.util.List;

/**
 * 商品属性值
 */
public class ProductPropertyActivity extends BaseCommenFragmentActivity {


    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    ProductPropertyAdapter mAdapter;
    /**
     * Null if the extra cannot be parsed.
     */
    private List<PropertyInfo> list;

    @Override
    public void onRightBtnClick() {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_product_property_layuout);

        String infoJson = getIntent().getStringExtra("info");
        // Parse failures are swallowed, so the list may be null when it reaches the adapter.
        try {
            list = JSON.parseArray(infoJson, PropertyInfo.class);

        } catch (Exception e) {
        }
        // Called after parsing so the adapter receives the parsed list.
        initView();
    }

    private void initView() {
        initNoDataAndNet();
        initTopTile();
        leftBtn.setVisibility(View.VISIBLE);
        // Fixed title, independent of the data passed in.
        setTopTitleText("商品详情");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Default LinearLayoutManager lays rows out vertically.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new ProductPropertyAdapter(this, list);
        recyclerView.setAdapter(mAdapter);

    }


}
