/*
 * Shows one ad banner image and, when it is tapped, opens a screen chosen by the ad's type. The ad
 * travels into the fragment as a JSON string in its arguments and is parsed back in onCreate.
 * initView sizes the image from the screen width and loads the ad picture into it. A tap logs an
 * analytics event and then dispatches on the ad type. Each navigation helper copies fields of the
 * ad into the payload its target expects and passes it as a JSON extra. A null or unparsable ad
 * leaves info null, so no picture is loaded and taps do nothing.
 */
package com.cynovan.piece.android.fragment.ad;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.blditeal.BLTopicDetialActivity;
import com.cynovan.piece.android.activity.blditeal.RcdActivity;
import com.cynovan.piece.android.activity.blditeal.SceneDetialActivityNew;
import com.cynovan.piece.android.activity.thirdshop.ThirdShopWebViewActivity;
import com.cynovan.piece.android.activity.web.ProductDetialWebActitivty;
import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.modle.ad.AdInfo;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.umeng.analytics.MobclickAgent;

public class MainTopAdFragment extends BaseFragment{

    private ImageView adImageView;
    private AdInfo info;

    /**
     * Stores the ad as JSON under the "info" argument key. A null ad stores no key, so onCreate
     * then leaves info null.
     */
    public static MainTopAdFragment newInstance(AdInfo info){
        MainTopAdFragment fragment = new MainTopAdFragment();
        Bundle bundle = new Bundle();
        if (info != null){
            String infoStr = JSON.toJSONString(info);
            bundle.putString("info",infoStr);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the ad written by newInstance. Any parse exception is swallowed, and info stays
        // null, which initView and the click handler treat as having no ad.
        if (getArguments() != null){
            String str = getArguments().getString("info");
            try {
                info = JSON.parseObject(str,AdInfo.class);
            }catch (Exception e){
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the layout params of the XML root are not
        // applied. initView therefore sets the image size explicitly.
        fragmentBaseContainerView = inflater.inflate(R.layout.fra_main_top_ad_layout,null);
        return fragmentBaseContainerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs here because it needs getActivity() for the screen width and the inflated
        // view for findViewById.
        initView();
    }

    private void initView() {
        adImageView = (ImageView)findViewById(R.id.ad_image);
        int lpWidth = ToolUtil.getScreenWidth(getActivity());
        // Height is 70% of the width, multiplied before dividing so integer division drops less
        // than one pixel: a width of 1080 gives 1080*7/10 = 756.
        adImageView.setLayoutParams(new LinearLayout.LayoutParams(lpWidth,lpWidth * 7 / 10));
        if (info != null){
            ImageManager2.from(mContext).displayImage(adImageView, info.mainImg, R.drawable.pic_def_640x320);
        }
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null){
                    // Records the tap with the ad title as the event label before navigating.
                    MobclickAgent.onEvent(mContext,"android_adview_click",info.title);
                    onAdClick();
                }
            }
        });
    }

    private void onAdClick() {
        if (info != null){
            // Types 0 and 4 both open the third-shop web view, 1 opens scene detail, 2 the product
            // web page and 3 the Rcd screen. Any other type does nothing.
            switch (info.type){

                case 0:

                    toThirdShopWeb();
                    break;
                case 1://场景详情
                    toSeDetial();
                    break;
                case 2:
                    toUrlDetial();
                    break;
                case 3:
                    toRcdDetial();
                    break;
                case 4:
                    toThirdShopWeb();
                    break;
            }
        }
    }

    /**
     * Sends id, title and main image as a TopicInfo under "TopicInfo". FLAG_ACTIVITY_SINGLE_TOP
     * reuses the target activity if it is already on top of the task instead of starting another
     * copy.
     */
    private void toSeDetial() {
        TopicInfo topicInfo = new TopicInfo();
        topicInfo.id = info.objectId;
        topicInfo.title = info.title;
        topicInfo.mainImg = info.mainImg;

        Intent intent = new Intent(getActivity(), SceneDetialActivityNew.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("TopicInfo", JSON.toJSONString(topicInfo).toString());
        startActivity(intent);
    }

    /**
     * Builds the same TopicInfo payload as toSeDetial, but opens BLTopicDetialActivity.
     */
    private void toBlDetial() {
        TopicInfo topicInfo = new TopicInfo();
        topicInfo.id = info.objectId;
        topicInfo.title = info.title;
        topicInfo.mainImg = info.mainImg;

        Intent intent = new Intent(getActivity(), BLTopicDetialActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("TopicInfo", JSON.toJSONString(topicInfo).toString());
        startActivity(intent);
    }

    /**
     * The product web page receives a ProductInfo carrying title, url and id under "info". No
     * intent flag is set here.
     */
    private void toUrlDetial(){
        ProductInfo pinfo = new ProductInfo();
        pinfo.title = info.title;
        pinfo.url = info.url;
        pinfo.id = info.objectId;
        Intent intent = new Intent(getActivity(),ProductDetialWebActitivty.class);
        intent.putExtra("info", JSON.toJSONString(pinfo).toString());
        startActivity(intent);
    }

    /**
     * Same three TopicInfo fields as the scene path, sent without the single-top flag.
     */
    private void toRcdDetial() {
        TopicInfo topicInfo = new TopicInfo();
        topicInfo.title = info.title;
        topicInfo.mainImg = info.mainImg;
        topicInfo.id = info.objectId;
        Intent intent = new Intent(getActivity(),RcdActivity.class);
        intent.putExtra("TopicInfo", JSON.toJSONString(topicInfo).toString());
        startActivity(intent);
    }

    /**
     * Passes the whole AdInfo, re-serialized, under "info" rather than a reduced copy of it.
     */
    private void toThirdShopWeb() {
        Intent intent = new Intent(getActivity(), ThirdShopWebViewActivity.class);
        intent.putExtra("info", JSON.toJSONString(info).toString());
        startActivity(intent);

    }


}
