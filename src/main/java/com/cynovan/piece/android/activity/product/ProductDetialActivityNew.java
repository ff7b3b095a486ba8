/*
 * Shows one product's detail page. It reads the product handed over in the launching Intent, posts
 * its id to "product/detail", and once a response fills info it builds a list: an image-pager
 * header, a body listing the product's properties, and a footer with one comment and two web
 * views. The buy button works with a SKU selection fragment. The fragment reports colour, size and
 * quantity through skuColorSelect, skuSizeSelect and productAmout, and a later buy tap passes them
 * to SubmitOrderActivity. The like button posts to "collect/like" and updates the product's isLike
 * flag. Callbacks share state through fields, so getPartentData must fill pinfo before initData
 * runs, and the view setup runs only after info is set.
 */
package com.cynovan.piece.android.activity.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.order.SubmitOrderActivity;
import com.cynovan.piece.android.adapter.product.ProductDetialAdapter;
import com.cynovan.piece.android.adapter.product.ProductImageAdapter;
import com.cynovan.piece.android.fragment.product.ProductSkuSelectFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.product.ProductDetailInfo;
import com.cynovan.piece.android.modle.product.ProductDetialRequest;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.modle.product.PropertyInfo;
import com.cynovan.piece.android.modle.product.SellProperty;
import com.cynovan.piece.android.modle.product.SkuInfo;
import com.cynovan.piece.android.modle.rcd.RcdInfo;
import com.cynovan.piece.android.modle.user.LikeRequest;
import com.cynovan.piece.android.util.AddressToolUtil;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.cynovan.piece.android.view.MyListView;
import com.cynovan.piece.android.view.MyViewPager;
import com.makeramen.RoundedImageView;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

/**
 * 商品详情
 */

public class ProductDetialActivityNew extends BaseCommenFragmentActivity {

    public MyViewPager imagePager;
    public View product_dat_header_pager_view;
    public TextView image_count;
    public TextView product_dat_name;
    public TextView product_price;
    public TextView product_size_click;
    public WebView buyWebView;
    public View cmtView;
    public TextView all_property_click;
    public TextView p_cmt_name;
    public RoundedImageView p_cmt_header_image;
    public TextView pr_cmt_time;
    public TextView pr_cmt_content;
    /**
     * Set only in initData's success callback when the response code matches; it stays null until
     * then, and the header, footer and click handlers built afterwards dereference it.
     */
    public ProductDetailInfo info;
    private ProductDetialAdapter mAdapter;
    private MyListView mpListView;
    /**
     * Created on the first showSkuInfo call; onBack reads null as meaning the panel was never
     * opened.
     */
    private ProductSkuSelectFragment skuSelectFragment;
    private ImageButton likeButton;
    /**
     * Reset to 0 by hideSkuInfo and by the one-argument hideFragment, so a closed panel always
     * means the next buy tap reopens it.
     */
    private int pAmout = 0;
    public WebView mWebView;

    /**
     * Mirrors whether buyWebView is showing; the buy_intro click flips it together with the view's
     * visibility.
     */
    private boolean isBuyIntroShow = false;
    /**
     * Only its id is used here, as the productId of the detail request.
     */
    ProductInfo pinfo;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.act_productdetail_layout_new);
        getPartentData();
        initView();
        initData();

        getAddressData();
    }

    private void getAddressData() {

        AddressToolUtil.getAddressInfo(mContext);

        String address_ip = ToolUtil.getLocalIpAddress();

        WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);

        if (!wifi.isWifiEnabled()) {
            wifi.setWifiEnabled(true);
        }

        WifiInfo wifiinfo = wifi.getConnectionInfo();
        int ipAddress = wifiinfo.getIpAddress();
        intToIp(ipAddress);

        if (address_ip.contains(".")) {

        }

    }

    private String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * The "flag" extra picks the JSON shape of the "info" extra. With 1 it is an RcdInfo, and its
     * productId goes into a fresh ProductInfo; with any other value, including the default 0, it
     * is parsed as a ProductInfo directly. Parse errors are swallowed.
     */
    private void getPartentData() {
        if (getIntent().getIntExtra("flag", 0) == 1) {
            try {

                String str = getIntent().getStringExtra("info");
                RcdInfo rinfo = JSON.parseObject(str, RcdInfo.class);
                pinfo = new ProductInfo();
                pinfo.id = rinfo.productId;

            } catch (Exception e) {
            }
        } else {
            try {
                String str = getIntent().getStringExtra("info");
                pinfo = JSON.parseObject(str, ProductInfo.class);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Binds the title bar and progress view, then wires the reload and buy buttons. Both listeners
     * are attached only when reloadButton is non-null.
     */
    private void initView() {
        initNoDataAndNet();
        initTopTile();
        leftBtn.setVisibility(View.VISIBLE);
        setTopTitleText("商品详情");

        mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);

        if (reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Skipped while loadingNextPage is set; initData's onFinish clears it.
                    if (!loadingNextPage) {
                        initData();
                    }
                }

            });

            findViewById(R.id.buy_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // pAmout doubles as panel state. At 0 the tap opens the SKU panel and takes
                    // the quantity it shows. Later taps buy, using the quantity the fragment
                    // reports through productAmout.
                    if (pAmout > 0) {
                        if (!UserInfoMannage.getInstance().hasLogined()) {
                            Intent intent = new Intent(ProductDetialActivityNew.this, LoginActivity.class);
                            startActivity(intent);
                        } else {

                            // Both values come from skuColorSelect and skuSizeSelect and are never
                            // cleared here, so a choice made in an earlier panel session still
                            // counts.
                            if (colorProperty == null || sizeProperty == null) {
                                showToast("请选择颜色和尺码");
                            } else {
                                Intent intent = new Intent(ProductDetialActivityNew.this, SubmitOrderActivity.class);
                                intent.putExtra("info", JSON.toJSONString(info.product));
                                intent.putExtra("sellProperty", getSellProperty());
                                intent.putExtra("mAmout", pAmout);
                                // The SKU whose value names the chosen colour and size.
                                if (info.skuList != null) {
                                    for (SkuInfo sku : info.skuList) {
                                        // sku.value is compared with "colour,size". For example,
                                        // colour "Red" and size "M" match a SKU whose value is
                                        // "Red,M". If several SKUs match, the last one's id is the
                                        // one kept; if none match, no skuId extra is sent.
                                        if ((colorProperty.name + "," + sizeProperty.name).equals(sku.value)) {
                                            intent.putExtra("skuId", Integer.parseInt(sku.id));
                                        }
                                    }
                                }
                                startActivity(intent);
                                // Setting pAmout back to 0 makes the next tap reopen the panel
                                // instead of ordering again.
                                hideSkuInfo();
                            }

                        }
                    } else {
                        // The panel is shown first, and the quantity it currently holds is read
                        // straight from the fragment's field.
                        showSkuInfo();
                        pAmout = skuSelectFragment.pAmout;
                    }
                }
            });
        }
    }

    /**
     * Joins the colour and size names, each after its caption and separated by a comma. The caller
     * must have checked that both properties are non-null.
     */
    private String getSellProperty() {

        StringBuffer str = new StringBuffer();
        str.append("颜色:").append(colorProperty.name).append(",").append("尺码:").append(sizeProperty.name);
        return str.toString();
    }

    /**
     * Binds the footer's comment row and two web views, wires the property, comment-list and
     * buy-note clicks, and then starts loading both pages. It needs info and info.product to be
     * non-null.
     */
    private void initFooterView(View footerView) {

        all_property_click = (TextView) footerView.findViewById(R.id.all_property_click);
        p_cmt_name = (TextView) footerView.findViewById(R.id.p_cmt_name);
        p_cmt_header_image = (RoundedImageView) footerView.findViewById(R.id.p_cmt_header_image);
        pr_cmt_time = (TextView) footerView.findViewById(R.id.pr_cmt_time);
        pr_cmt_content = (TextView) footerView.findViewById(R.id.pr_cmt_content);
        cmtView = footerView.findViewById(R.id.product_cmt_view);
        mWebView = (WebView) footerView.findViewById(R.id.webview);
        buyWebView = (WebView) footerView.findViewById(R.id.buy_webview);

        all_property_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductPropertyActivity.class);
                // The full property list travels to ProductPropertyActivity as one JSON string.
                intent.putExtra("info", JSON.toJSONString(info.propertyList));
                startActivity(intent);
            }
        });

        footerView.findViewById(R.id.all_cmt_click).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent cintent = new Intent(mContext, ProductCmtListActivity.class);
                // The comment list gets the whole product serialised, not just its id.
                cintent.putExtra("info", JSON.toJSONString(info.product));
                startActivity(cintent);
            }
        });

        footerView.findViewById(R.id.buy_intro).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isBuyIntroShow) {
                    isBuyIntroShow = false;
                    buyWebView.setVisibility(View.GONE);
                } else {
                    isBuyIntroShow = true;
                    buyWebView.setVisibility(View.VISIBLE);
                }
            }
        });

        buyWebView.getSettings().setJavaScriptEnabled(true);
        buyWebView.setVerticalScrollBarEnabled(false);
        buyWebView.setHorizontalScrollBarEnabled(false);
        // With this client, links opened inside the page load in the same view.
        buyWebView.setWebViewClient(new WeiboWebViewClient());

        try {
            String url;
            String burl = "http://www.shop.example/notes.html";
            url = new String(burl.getBytes("UTF-8"));
            buyWebView.loadUrl(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The product page loads only when shareUrl is present. "?type=block" is appended as is,
        // so "/p/7" becomes "/p/7?type=block"; a shareUrl that already has a query would end with
        // a second "?".
        if (info.product.shareUrl != null) {
            String wUrl = info.product.shareUrl + "?type=block";
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Wide viewport together with overview mode scales the page so its width fits the
            // view.
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);

            mWebView.setWebViewClient(new WeiboWebViewClient());
            try {
                String url = new String(wUrl.getBytes("UTF-8"));
                mWebView.loadUrl(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the header's pager, counter, name, price, size prompt and like button, and hooks the
     * pager to the product images.
     */
    private void initHeaderView(View headerView) {
        imagePager = (MyViewPager) headerView.findViewById(R.id.product_dat_header_pager);
        product_dat_header_pager_view = headerView.findViewById(R.id.product_dat_header_pager_view);
        image_count = (TextView) headerView.findViewById(R.id.product_dat_image_count);

        product_dat_name = (TextView) headerView.findViewById(R.id.product_dat_name);

        product_price = (TextView) headerView.findViewById(R.id.product_price);
        product_size_click = (TextView) headerView.findViewById(R.id.product_size_click);
        likeButton = (ImageButton) headerView.findViewById(R.id.product_dat_like);

        lpWidth = ToolUtil.getScreenWidth(this);
        // Pager height is 4/5 of the screen width in integer pixels. For example, a width of 1080
        // gives 864, and 1081 gives 4324 / 5 = 864 as well. The container and the pager get the
        // same height.
        product_dat_header_pager_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lpWidth * 4 / 5));
        imagePager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lpWidth * 4 / 5));
        ProductImageAdapter mImageAdapter = new ProductImageAdapter(getSupportFragmentManager(), info.imageList);
        imagePager.setAdapter(mImageAdapter);

        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Pages are 0-based but the counter is 1-based, so selecting index 2 of five
                // images shows "3/5".
                image_count.setText((arg0 + 1) + "/" + info.imageList.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        product_size_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                productLikeAction();
            }
        });
    }

    /**
     * 喜欢
     */
    private void productLikeAction() {
        // productInfo is captured, so the response sets the same object the request was built
        // from.
        final ProductInfo productInfo = info.product;
        if (productInfo != null) {
            final LikeRequest request = new LikeRequest();
            request.objectId = productInfo.id;
            // The request asks for the opposite of the current flag: a product that is liked sends
            // like = false.
            if (productInfo.isLike) {
                request.like = false;
            } else {
                request.like = true;
            }
            HttpUtilNew.getInstance().post("collect/like", request, new HttpCallback() {
                @Override
                public void onSuccess(String responseContent) {
                    try {
                        ResponseCode mResponseCode = JSON.parseObject(JSON.parseObject(responseContent).getString("responseCode"), ResponseCode.class);
                        // The state set is the one this request asked for.
                        if ("00000".equals(mResponseCode.code)) {
                            if (!request.like) {
                                Toast.makeText(mContext, "取消喜欢成功", Toast.LENGTH_LONG).show();
                                productInfo.isLike = false;
                                likeButton.setImageResource(R.drawable.like);
                            } else {
                                Toast.makeText(mContext, "喜欢成功", Toast.LENGTH_LONG).show();
                                productInfo.isLike = true;
                                likeButton.setImageResource(R.drawable.like_selected);
                            }
                        } else {
                            // Any other code leaves isLike and the icon unchanged and shows the
                            // message the response carries.
                            Toast.makeText(mContext, mResponseCode.message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // A malformed response also leaves the like state untouched.
                        Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onNetError(int statusCode, String errorMessage) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Colour and size chosen in the SKU panel; the buy handler refuses to order while either one
     * is null.
     */
    private SellProperty colorProperty;
    private SellProperty sizeProperty;
    private List<PropertyInfo> propertyList;
    /**
     * Screen width, recorded in initHeaderView and used for the pager height.
     */
    private int lpWidth;

    @SuppressLint("SetJavaScriptEnabled")
    private void initProductUI() {
        mpListView = (MyListView) findViewById(R.id.recyclerView);

        mAdapter = new ProductDetialAdapter(this, info.propertyList);

        View headerView = LayoutInflater.from(this).inflate(R.layout.product_detail_header_view, null);
        initHeaderView(headerView);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.product_detail_footer_view, null);
        initFooterView(footerView);

        mpListView.addHeaderView(headerView);
        mpListView.addFooterView(footerView);

        mpListView.setAdapter(mAdapter);

        setHeaderView();
        setFooterView();
    }

    /**
     * Hides the comment row when there is no detail or no comment; otherwise it fills in the
     * author's avatar, name, content and formatted time.
     */
    private void setFooterView() {
        if (info == null) {
            cmtView.setVisibility(View.GONE);
        } else if (info.comment == null) {
            cmtView.setVisibility(View.GONE);
        } else {
            // R.drawable.haidou is passed as the avatar's fallback image.
            ImageManager2.from(mContext).displayImage(p_cmt_header_image, info.comment.publishHeadImg, R.drawable.haidou);
            p_cmt_name.setText(info.comment.publishName);

            pr_cmt_content.setText(info.comment.content);

            pr_cmt_time.setText(ToolUtil.toDataStringNew(info.comment.createTime));
        }
    }

    private void setHeaderView() {
        ProductInfo productInfo = info.product;
        if (productInfo != null) {

            // Only the liked state changes the icon; an unliked product keeps whatever drawable
            // the layout starts with.
            if (productInfo.isLike) {
                likeButton.setImageResource(R.drawable.like_selected);
            }

            product_dat_name.setText(productInfo.title);

            // price is in hundredths, so 12990 becomes 129.9 before toPrice formats it.
            product_price.setText("￥" + ToolUtil.toPrice((productInfo.price * 0.01)));

            // A stock of 0 or below shows the out-of-stock text in black; any positive stock shows
            // the selection prompt in the app's main colour.
            if (productInfo.stockNum < 1) {
                product_size_click.setText("暂时缺货");
                product_size_click.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                product_size_click.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
                product_size_click.setText("点击选择大小、颜色和数量");
            }

            // The counter starts at the first image; onPageSelected updates it afterwards.
            image_count.setText("1/" + info.imageList.size());

        }

    }

    /**
     * 请求商品详情
     */
    private void initData() {
        // getPartentData leaves pinfo null when parsing fails; then there is nothing to load and
        // the reload layout shows.
        if (pinfo == null) {
            mCircularProgressView.setVisibility(View.GONE);
            showReloadLayout(true);
            return;
        }
        // The reload layout is hidden before the request so a retry clears the earlier failure
        // view.
        showReloadLayout(false);
        ProductDetialRequest request = new ProductDetialRequest();
        request.productId = pinfo.id;
        HttpUtilNew.getInstance().post("product/detail", request, new HttpCallback() {
            @Override
            public void onSuccess(String responseContent) {
                Logger.log("HttpUtilNew", responseContent);
                try {
                    ResponseCode mResponseCode = JSON.parseObject(JSON.parseObject(responseContent).getString("responseCode"), ResponseCode.class);
                    if ("00000".equals(mResponseCode.code)) {
                        // info is replaced only when the code matches; any other code keeps the
                        // value it had before.
                        info = JSON.parseObject(responseContent, ProductDetailInfo.class);
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNetError(int statusCode, String errorMessage) {
                // Network failures show the error message the callback receives.
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingNextPage = false;
                mCircularProgressView.setVisibility(View.GONE);
                if (info == null) {
                    showReloadLayout(true, "网络连接失败,请点击重试");
                } else {
                    initProductUI();
                }
            }
        });

    }

    @Override
    public void onRightBtnClick() {

    }

    /**
     * The first call adds the fragment to the product_sku_select container with slide animations.
     * Later calls show the existing instance, so it keeps whatever state it holds.
     */
    public void showSkuInfo() {
        if (skuSelectFragment == null) {
            skuSelectFragment = new ProductSkuSelectFragment();
        }

        if (!skuSelectFragment.isAdded()) {
            addFragmentToLayout(R.id.product_sku_select, skuSelectFragment, R.anim.push_up_in, R.anim.push_down_out);
        } else {
            showFragment(skuSelectFragment, R.anim.push_up_in, R.anim.push_down_out);
        }
    }

    /**
     * Hides the panel without animation and resets the quantity, which returns the buy button to
     * its opening mode.
     */
    public void hideSkuInfo() {
        pAmout = 0;
        hideFragment(skuSelectFragment, 0, 0);
    }

    /**
     * Custom animations apply only when both ids are non-zero, and they are used for both the
     * enter and pop transitions. commitAllowingStateLoss lets the commit run even after the
     * activity saved its state, but such a change may be lost if the state is later restored.
     */
    protected void addFragmentToLayout(int resId, Fragment fra, int inAnim, int outAnim) {
        if (fra != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (inAnim != 0 && outAnim != 0) {
                ft.setCustomAnimations(inAnim, outAnim, inAnim, outAnim);
            }
            ft.add(resId, fra);
            ft.commitAllowingStateLoss();
        }
    }

    protected void addFragmentToLayout(int resId, Fragment fra) {
        addFragmentToLayout(resId, fra, 0, 0);
    }

    /**
     * Does nothing for a null fragment or one that is not added. Showing a fragment changes only
     * its visibility and does not drive its lifecycle, so onResume is called directly after the
     * commit.
     */
    protected void showFragment(Fragment fra, int inAnim, int outAnim) {
        if (fra != null && fra.isAdded()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (inAnim != 0 && outAnim != 0) {
                ft.setCustomAnimations(inAnim, outAnim, inAnim, outAnim);
            }
            ft.show(fra);
            ft.commitAllowingStateLoss();
            fra.onResume();
        }
    }

    protected void showFragment(Fragment fra) {
        showFragment(fra, 0, 0);
    }

    /**
     * Does nothing when the fragment is null, not added, or already hidden, so repeated calls are
     * harmless.
     */
    protected void hideFragment(Fragment fra, int inAnim, int outAnim) {
        if (fra != null && fra.isAdded() && !fra.isHidden()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (inAnim != 0 && outAnim != 0) {
                ft.setCustomAnimations(inAnim, outAnim, inAnim, outAnim);
            }
            ft.hide(fra);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Besides hiding, this form clears pAmout the same way hideSkuInfo does.
     */
    protected void hideFragment(Fragment fra) {
        hideFragment(fra, 0, 0);
        pAmout = 0;
    }

    /**
     * Stores the colour that the buy handler and getSellProperty read.
     */
    public void skuColorSelect(SellProperty sellProperty) {
        this.colorProperty = sellProperty;
    }

    /**
     * Stores the size that the buy handler and getSellProperty read.
     */
    public void skuSizeSelect(SellProperty sellProperty) {
        this.sizeProperty = sellProperty;
    }

    /**
     * Stores the quantity sent with the order; any value above 0 also puts the buy button into
     * ordering mode.
     */
    public void productAmout(int amout) {
        this.pAmout = amout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (onBack()) {
                return true;
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Returns true only when a visible SKU panel was hidden. With no panel ever created it
     * finishes the activity itself and returns false.
     */
    private boolean onBack() {
        if (skuSelectFragment == null) {
            finish();
        } else if (skuSelectFragment.isVisible()) {
            hideSkuInfo();
            return true;
        }
        return false;
    }

    /**
     * Keeps navigation inside the web view: shouldOverrideUrlLoading reloads each requested URL in
     * the same view and returns true, so the system does not hand the link to another app.
     */
    private class WeiboWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getWidth();
            view.getHeight();
        }

    }
}
