/*
 * Shows a grid of categories fetched from the server, with the first category pulled out into a
 * wide banner above the grid. On the first creation onActivityCreated reads two remote config
 * values, builds the header and grid, attaches click handlers and loads data; later creations
 * reuse the same view and skip all of that. initData posts a request and hands the result to
 * setData, which splits it between topInfo and the list the adapter shares. Each good response is
 * also cached in shared preferences, and getLocationData replays that cache when offline or after
 * a network error. isOnlineOpen, set once from the remote config, decides which activity a click
 * opens.
 */
package com.cynovan.piece.android.fragment.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.find.CategoryListActivity;
import com.cynovan.piece.android.activity.find.SceneListWebActivity;
import com.cynovan.piece.android.adapter.TopicTypeAdapter;
import com.cynovan.piece.android.fragment.BaseTABAFragment;
import com.cynovan.piece.android.modle.BaseListRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.find.CategoryInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.cynovan.piece.android.view.HeaderGridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

public class TabCFragment extends BaseTABAFragment {
    HeaderGridView mGridView;

    /**
     * Holds only the grid items, because the first category of each response goes to topInfo
     * instead; a response with a single category leaves this list empty.
     */
    private List<CategoryInfo> list;
    private TopicTypeAdapter adapter;

    private CategoryInfo topInfo;
    private TextView topName;
    private ImageView topImageView ;
    /**
     * Set only in getOnlineConfigAgent and stays false unless the remote switch and version check
     * both allow it.
     */
    private boolean isOnlineOpen = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view inflated earlier is returned as is, and mUseOld tells onActivityCreated to skip
        // setup so listeners and data are not applied twice.
        if (fragmentBaseContainerView != null) {
            mUseOld = true;
            return fragmentBaseContainerView;
        } else {
            mUseOld = false;
            fragmentBaseContainerView = inflater.inflate(
                    R.layout.fra_tab_c_layout, null);
            return fragmentBaseContainerView;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mUseOld) {
            getOnlineConfigAgent();
            initView();
            initListener();

            initData();
        }
    }

    private void getOnlineConfigAgent() {
        String openValue =  OnlineConfigAgent.getInstance().getConfigParams(mContext, "android_gallery");
        String versionValue =  OnlineConfigAgent.getInstance().getConfigParams(mContext, "version");
        if("3".equals(openValue)) {//开关等于3且本地版本不低于线上版本时开启
            // With a remote version of "5", a local version of "5" or "6" turns the switch on
            // while "4" leaves it off.
            int onlineVersion = ToolUtil.stringToInt(versionValue) ;
            int locationVersion = ToolUtil.stringToInt(version) ;
            if(locationVersion >= onlineVersion) {
                isOnlineOpen = true ;
            }
          }
    }

    private void initView() {
        initTopTile();
        setTopTitleText("发现");

        mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
        initNoDataAndNet();

        list = new ArrayList<>();
        // 添加Item到GridView
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.topic_type_header, null);
        topImageView = (ImageView) headerView.findViewById(R.id.topic_type_header_image);
        topName = (TextView) headerView.findViewById(R.id.top_name) ;
        // Banner image and its cover get a height of half the screen width, so a 1080 px wide
        // screen gives a 540 px tall banner and the cover lies exactly over the image.
        int lpWidth = ToolUtil.getScreenWidth(getActivity());
        topImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lpWidth/2));
        View coverView = headerView.findViewById(R.id.coverView) ;
        coverView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lpWidth/2));

        View footerView = LayoutInflater.from(mContext).inflate(R.layout.tag_footer_view, null);
        mGridView = (HeaderGridView) findViewById(R.id.gridview);
        // Adding a header and footer shifts the item positions that onItemClick receives.
        mGridView.addHeaderView(headerView);
        mGridView.addFooterView(footerView);
        adapter = new TopicTypeAdapter(getActivity(), list);
        mGridView.setAdapter(adapter);
    }

    private void initListener() {
        topImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until data has loaded and topInfo is set. With the switch on, the
                // banner always opens the web scene list whatever its vivaKey, and isPhoto is true
                // only for this banner.
                if(topInfo != null) {
                    Intent intent = new Intent();
                    if(isOnlineOpen) {
                        intent.setClass(getActivity() , SceneListWebActivity.class);
                    }else {
                        intent.setClass(getActivity() , CategoryListActivity.class);
                    }
                    intent.putExtra("info" , JSON.toJSONString(topInfo));
                    intent.putExtra("isPhoto" , true);
                    startActivity(intent);
                    MobclickAgent.onEvent(mContext , "android_article_type_click1" , topInfo.name);
                }
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Ignores clicks that arrive before any data has loaded.
                if (list.size() != 0) {
                    // Subtracting two maps the clicked position back into list, treating the first
                    // two positions as taken by the header; position 2 is list item 0.
                    CategoryInfo info = list.get(position-2);
                    Intent intent = new Intent(getActivity(), SceneListWebActivity.class);
                    // A grid item opens the web scene list only when the switch is on and the item
                    // has a non-empty vivaKey; every other case opens CategoryListActivity.
                    if(isOnlineOpen) {
                        if(ToolUtil.isNotEmpty(info.vivaKey)) {
                            intent.setClass(getActivity(), SceneListWebActivity.class);
                        }else {
                            intent.setClass(getActivity(), CategoryListActivity.class);
                        }
                    }else {
                        intent.setClass(getActivity(), CategoryListActivity.class);
                    }

                    intent.putExtra("info", JSON.toJSONString(info));
                    intent.putExtra("isPhoto", false);
                    startActivity(intent);
                    MobclickAgent.onEvent(mContext , "android_article_type_click1" , list.get(position-2).name);
                }
            }
        });
        if (reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Null or empty input returns early and leaves the current banner and grid as they were.
     * Otherwise item 0 becomes the banner and the rest fill the grid, so five categories give one
     * banner and four grid cells.
     */
    private void setData(List<CategoryInfo> temp) {
        if (temp == null || temp.size() == 0)
            return;
        list.clear();
        topInfo = temp.get(0);
        for (int i = 1 ; i < temp.size() ; i++) {
            list.add(temp.get(i));
        }

        adapter.notifyDataSetChanged();

        if(topInfo != null) {
            topName.setText(topInfo.name);
            ImageManager2.from(mContext).displayImage(topImageView,topInfo.imageUrl, R.drawable.pic_def_640);
        }
    }

    private void initData() {
        mCircularProgressView.setVisibility(View.VISIBLE);
        if (ToolUtil.isConnectToNetwork(mContext)) {
            // Cleared again in onFinish once the request completes.
            loadingNextPage = true;

            BaseListRequest request = new BaseListRequest();
            request.page = page;
            // Asks for up to 60 categories for the current page and sends the app version along.
            request.size = 60;
            request.version = version;
            HttpUtilNew.getInstance().post("category/list", request, new HttpCallback() {
                @Override
                public void onSuccess(String responseContent) {
                    Logger.log("HttpUtilNew", responseContent);
                    try {
                        JSONObject json = JSON.parseObject(responseContent);
                        ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
                        // Only the response code "00000" counts as success; any other code shows
                        // its message and leaves the view unchanged.
                        if ("00000".equals(code.code)) {
                            List<CategoryInfo> temp = JSON.parseArray(json.getString("data"), CategoryInfo.class);
                            // On page 0 the grid is emptied first, so if temp is empty, setData
                            // returns early and the grid stays empty while the old banner remains.
                            if (page == 0) {
                                list.clear();
                            }
                            setData(temp);
                            totalCount = json.getIntValue("total");
                            // The whole response, banner item included, is cached so
                            // getLocationData can split it the same way later.
                            saveLocationData(JSON.toJSONString(temp));
                        } else {
                            showToast(code.message);
                        }
                    } catch (Exception e) {
                        showToast("解析异常");
                    }
                }

                @Override
                public void onNetError(int statusCode, String errorMessage) {
                    showToast(errorMessage);
                    // After a network error the last cached categories are shown instead.
                    getLocationData();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mCircularProgressView.setVisibility(View.GONE);
                    loadingNextPage = false;
                    // The reload layout appears whenever the grid list is empty, which includes a
                    // response that held only the banner item.
                    if (list.size() == 0) {
                        showReloadLayout(true);
                    } else {
                        showReloadLayout(false);
                    }
                }
            });
        } else {
            // With no network, no request is made and only the cache is shown.
            getLocationData();
            mCircularProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void toRefresh() {

    }

    @Override
    public void loadMore() {

    }

    private void getLocationData(){
        // Reads the array saved by saveLocationData; any parse failure is swallowed and the view
        // keeps its current state.
        String json = SharedPreferencesUtil.getInstance(mContext).getString("CategoryInfoList");
        try {
            List<CategoryInfo> temp = JSON.parseArray(json,CategoryInfo.class);
            setData(temp);
            if (list.size() == 0) {
                showReloadLayout(true);
            } else {
                showReloadLayout(false);
            }
        }catch (Exception e){

        }
    }

    private void saveLocationData(String json) {
        SharedPreferencesUtil.getInstance(mContext).saveString("CategoryInfoList", json);
    }

}
