/*
 * Shows one topic's detail page, starting from a TopicInfo parsed from the intent's "TopicInfo"
 * extra, then loads the full content and the related products from the server. onCreate runs
 * getData, initView, initListener and initData in that order. The intent copy fills the header at
 * once, and initData then replaces it with the server copy and appends the content rows. Only
 * after that succeeds does it chain getProducts, which fills a paged product grid in the list
 * footer. The like, share and comment actions all change the shared info object and redraw through
 * setUI, and a bottom bar animates in at the end of the list and out on a fling.
 */
package com.cynovan.piece.android.activity.blditeal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.comment.CommentActivity;
import com.cynovan.piece.android.activity.dialog.ShareDialog;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.web.ProductDetialWebActitivty;
import com.cynovan.piece.android.adapter.BLTopicContentDetailAdapter;
import com.cynovan.piece.android.adapter.product.ProductAdapter;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.cynovan.piece.android.modle.topic.ProductRequst;
import com.cynovan.piece.android.modle.topic.TopicDRequst;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.modle.topic.TopicItem;
import com.cynovan.piece.android.modle.user.LikeRequest;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.cynovan.piece.android.view.MyGridView;
import com.cynovan.piece.android.view.pulltozoomlist.PullToZoomListView;
import com.makeramen.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

/**
 * 专题详情
 */
@SuppressLint("UseSparseArrays")
public class BLTopicDetialActivity extends BaseCommenFragmentActivity implements
		OnClickListener {
	private PullToZoomListView mListView;
	private MyGridView cListView;
	/**
	 * Products shown in the footer grid; it grows by one page per successful getProducts and is
	 * cleared only when page is 0.
	 */
	private List<ProductInfo> list;
	/**
	 * Topic content rows bound to the main list through tAdapter; initData only ever appends to
	 * it.
	 */
	private List<TopicItem> tList;
	private ProductAdapter cAdapter;
	private BLTopicContentDetailAdapter tAdapter;
	/**
	 * Total product count reported by the last product response; it is compared with list.size()
	 * to decide whether another page may be requested.
	 */
	private int totalCount = 0;
	/**
	 * Zero-based product page index, advanced only by a tap on the footer's comment_view.
	 */
	private int page = 0;
	private int pageSize = 10;
	private boolean loadingNextPage = false;
	private View comment_view;
	private TextView comment_loading_toast;
	private TextView tType, tTime, userName, tTitle, topicTtitle;
	// head view
	private RoundedImageView userHeadImageView;
	private ImageView topicImageView;
	private ImageView tagImageView;
	private TextView like_lable, reply_lable, share_lable,commentLable;
	private TopicInfo info;
	private View bottomView;
	/**
	 * Records whether the bottom bar was last animated in, so repeated show or hide calls do not
	 * restart the same animation.
	 */
	private boolean isShow = false;
	private CircularProgressView mCircularProgressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bl_topic_detail_layout);
		getData();
		initView();
		initListener();
		initData();
	}

	/**
	 * If the extra is missing or cannot be parsed, info stays null because any exception is
	 * swallowed. In that case setUI and initData do nothing, and onClick ignores every button.
	 */
	private void getData() {
		String topicJson = getIntent().getStringExtra("TopicInfo");
		try {
			info = JSON.parseObject(topicJson, TopicInfo.class);
		} catch (Exception e) {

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

	private void initView() {
		tList = new ArrayList<TopicItem>();
		list = new ArrayList<ProductInfo>();
		mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
		mListView = (PullToZoomListView) findViewById(R.id.listview);
		// The zooming header image of PullToZoomListView shows the topic's main image. The
		// author/title block and the product footer are added below as ordinary list header and
		// footer views.
		tagImageView = mListView.getHeaderView();
		tagImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置图片的剧中拉伸，也可以自己设置
		View headView = LayoutInflater.from(this).inflate(
				R.layout.recommend_detail_head, null);
		userHeadImageView = (RoundedImageView) headView
				.findViewById(R.id.r_item_user_head);
		userName = (TextView) headView.findViewById(R.id.r_item_user_name);
		tTime = (TextView) headView.findViewById(R.id.r_item_time);
		tTitle = (TextView) headView.findViewById(R.id.bl_item_tile);
		tType = (TextView) headView.findViewById(R.id.bl_item_type);
		View footView = LayoutInflater.from(this).inflate(
				R.layout.recommend_detail_footer, null);
		// Both views are added before setAdapter further down, which older Android list views
		// require.
		mListView.addHeaderView(headView);
		mListView.addFooterView(footView);
		comment_view = footView.findViewById(R.id.comment_view);
		comment_loading_toast = (TextView) footView
				.findViewById(R.id.comment_loading_toast);
		cListView = (MyGridView) footView.findViewById(R.id.comment_listview);
		cAdapter = new ProductAdapter(this, list);
		tAdapter = new BLTopicContentDetailAdapter(this, tList);
		mListView.setAdapter(tAdapter);
		cListView.setAdapter(cAdapter);
		// The footer block stays hidden until getProducts receives at least one product.
		comment_view.setVisibility(View.GONE);
		like_lable = (TextView) findViewById(R.id.like_lable);
		reply_lable = (TextView) findViewById(R.id.reply_lable);
		share_lable = (TextView) findViewById(R.id.share_lable);
		bottomView = findViewById(R.id.bottom_view);
		// Fills the header from the intent's copy of info straight away, before any server
		// response arrives.
		setUI();
	}

	private void initListener() {
		findViewById(R.id.reply_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.like_btn).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		comment_view.setOnClickListener(this);
		cListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (position <= list.size()) {
					Intent intent = new Intent(BLTopicDetialActivity.this,
							ProductDetialWebActitivty.class);
					// Opens the product web page with the clicked ProductInfo serialized to JSON
					// in the "info" extra, then logs an analytics event tagged with the product
					// title.
					intent.putExtra("info", JSON.toJSONString(list.get(position)));
					startActivity(intent);
					MobclickAgent.onEvent(mContext,
							"android_article_product_click",
							list.get(position).title);
				}
			}

		});
		mListView.setOnScrollListener(new OnScrollListener() {// 监听列表滚动事件

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						Logger.log("scrollState=", " " + scrollState);
						// Both locals are reset on every state change, so at most one of them is
						// set per call. On a fling, lvIndext becomes the last visible position and
						// scrolled stays 0, so the bar hides whenever that position is above 0. On
						// a touch scroll, lvIndext stays 0, so the bar is not hidden.
						int scrolled = 0;
						int lvIndext = 0;
						switch (scrollState) {
						case OnScrollListener.SCROLL_STATE_FLING:// 开始滚动
							Logger.log("scrollState=", "开始滚动："
									+ "SCROLL_STATE_FLING");
							lvIndext = view.getLastVisiblePosition();
							break;
						case OnScrollListener.SCROLL_STATE_IDLE:// 已经停止
							Logger.log("scrollState=", view.getLastVisiblePosition() 
									+ "已经停止：" + "SCROLL_STATE_IDLE" +(view.getCount() -1));
							// The bar is shown only when scrolling comes to rest with the list's
							// last position, as counted by the view, on screen.
							if(view.getLastVisiblePosition() == view.getCount() -1){
								showBottomView();
							}
							break;
						case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 正在滚动
							Logger.log("scrollState=", "正在滚动：" + "SCROLL_STATE_TOUCH_SCROLL");
							scrolled = view.getLastVisiblePosition();
							break;
						default:
							break;
						}
						if (scrolled < lvIndext) {
							hideBottomView(); 
						}
					}
				});
	}

	private void showBottomView() {
		// The isShow guard means a second show request while the bar is already shown starts no
		// new animation.
		if(!isShow ){
			Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.detial_bottom_view_in);
			alphaAnimation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// The bar becomes visible 10 ms after the in-animation starts, through a
					// delayed post and then runOnUiThread, rather than before startAnimation is
					// called.
					bottomView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									bottomView.setVisibility(View.VISIBLE);
								}
							});
							
						}
					}, 10);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});
			bottomView.startAnimation(alphaAnimation);
			// isShow changes as soon as the animation starts, not when it ends, so a hide request
			// arriving mid-animation is accepted immediately.
			isShow = true;
		}
	}
	private void hideBottomView() {
		if(isShow){
			Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.detial_bottom_view_out);
			alphaAnimation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The bar is set to GONE only after the out-animation finishes, so it stays on
					// screen while the animation plays.
					bottomView.setVisibility(View.GONE);
				}
			});
			bottomView.startAnimation(alphaAnimation);
			isShow = false;
		}
		
	}


	/**
	 * Redraws the header and the bottom counters from the current info. It is called after every
	 * change to info (server reload, like toggle, new comment) because the labels keep no state of
	 * their own, and it does nothing while info is null.
	 */
	private void setUI() {
		if (info != null) {
			userName.setText(info.publishName);
			tTitle.setText(info.title);
			// 设置头像
			ImageManager2.from(mContext).displayImage(userHeadImageView,
					info.publishHeadImg, R.drawable.haidou);
			// 设置发表时间
			tTime.setText(ToolUtil.toDataString(info.createTime));
			// 设置标签
			tType.setText(ToolUtil.tagName(info.categoryName));// 类型
			// 设置评论/赞/分享数量
			like_lable.setText("" + info.likeNum);
			reply_lable.setText("" + info.commentNum);
			share_lable.setText("" + info.shareNum);
			// like_selected is drawn to the left of the count when the current user likes the
			// topic, and like is drawn otherwise.
			if (info.isLike) {
				like_lable.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.like_selected, 0, 0, 0);
			} else {
				like_lable.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.like, 0, 0, 0);
			}
			// 主要图片
			ImageManager2.from(mContext).displayImage(tagImageView,
					info.mainImg, R.drawable.pic_def_640);
		}

	}

	/**
	 * Requests the full topic by id and app version, and adds memberId only when a user is logged
	 * in.
	 */
	private void initData() {
		if (info != null) {
			TopicDRequst request = new TopicDRequst();
			request.topicId = info.id;
			request.version = version;
			LoginInfoModel loginInfo = UserInfoMannage.getInstance().getUser();
			if (loginInfo != null) {
				request.memberId = loginInfo.id;
			}
			HttpUtilNew.getInstance().post("topic/getTopicDetail", request,
					new HttpCallback() {
						@Override
						public void onSuccess(String responseContent) {
							Logger.log("HttpUtilNew", responseContent);
							try {
								JSONObject json = JSON
										.parseObject(responseContent);
								ResponseCode responseCode = JSON.parseObject(
										json.getString("responseCode"),
										ResponseCode.class);
								// "00000" marks success. Any other code is dropped without a
								// message, which leaves the intent's header in place and loads no
								// products.
								if ("00000".equals(responseCode.code)) {
									List<TopicItem> temp = JSON.parseArray(
											json.getString("topicDetailList"),
											TopicItem.class);
									// The server copy replaces the intent copy, so later like,
									// share and comment counts start from the server's values.
									info = JSON.parseObject(json
											.getString("topic"),
											TopicInfo.class);
									tList.addAll(temp);
									tAdapter.notifyDataSetChanged();
									setUI();
									// Products are requested only after the topic detail succeeds,
									// starting from the current page, which is 0 on first load.
									getProducts();
								}
							} catch (Exception e) {
								Toast.makeText(mContext, "解析异常",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onNetError(int statusCode,
								String errorMessage) {
							Toast.makeText(mContext, errorMessage,
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							loadingNextPage = false;
							// The spinner is hidden here in onFinish rather than in onSuccess.
							mCircularProgressView.setVisibility(View.GONE);
						}
					});
		}
	}


	/**
	 * Fetches one page of pageSize products for this topic, using the current page value. It
	 * relies on info being non-null, which initData and onClick both check first.
	 */
	private void getProducts() {

		loadingNextPage = true;
		ProductRequst request = new ProductRequst();
		request.page = page;
		request.size = pageSize;
		request.topicId = info.id;

		HttpUtilNew.getInstance().post("product/getProductList", request,
				new HttpCallback() {
					@Override
					public void onSuccess(String responseContent) {
						Logger.log("HttpUtilNew", responseContent);
						try {
							JSONObject json = JSON.parseObject(responseContent);
							ResponseCode responseCode = JSON.parseObject(
									json.getString("responseCode"),
									ResponseCode.class);
							if ("00000".equals(responseCode.code)) {
								List<ProductInfo> temp = JSON.parseArray(
										json.getString("data"),
										ProductInfo.class);
								// Page 0 replaces the grid and later pages append to it. For
								// example, with total 25 and pageSize 10: page 0 gives 10 items
								// and the load-more prompt shows. One tap loads page 1 for 20
								// items, a second tap loads page 2 for 25, and the prompt is then
								// hidden.
								if (page == 0) {
									list.clear();
								}
								list.addAll(temp);
								totalCount = json.getIntValue("total");
								cAdapter.notifyDataSetChanged();
								if (list.size() < totalCount) {
									comment_loading_toast
											.setText("点击加载更多商品");
								} else {
									comment_loading_toast
											.setVisibility(View.GONE);
								}
								// The footer block appears once at least one product exists; an
								// empty first page keeps it hidden.
								if (list.size() > 0) {
									comment_view.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {
							Toast.makeText(mContext, "解析异常",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onNetError(int statusCode, String errorMessage) {
						Toast.makeText(mContext, errorMessage,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loadingNextPage = false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored while info is null, because each branch reads info's fields.
		if (info != null) {
			switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			case R.id.like_btn:
				MobclickAgent.onEvent(mContext, "android_article_like",
						info.title);
				doAction();
				break;
			case R.id.share_btn:
				MobclickAgent.onEvent(mContext, "android_article_share",
						info.title);
				shareAction();
				break;
			case R.id.reply_btn:
				MobclickAgent.onEvent(mContext, "android_article_cmt",
						info.title);
				addComment();
				break;
			case R.id.comment_view:
				// A footer tap moves to the next page only while fewer than totalCount products
				// are held, so nothing happens once everything is loaded.
				if (list.size() < totalCount) {
					page++;
					getProducts();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Copies image, title, text, URL and id from info into a ShareInfo and opens ShareDialog with
	 * it as JSON in the "shareInfo" extra.
	 */
	private void shareAction() {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.imageUrl = info.mainImg;
		shareInfo.shareTitle = info.title;
		shareInfo.shareText = info.content;
		shareInfo.shareUrl = info.shareUrl;
		shareInfo.id = info.id;
		Intent intent = new Intent(BLTopicDetialActivity.this,
				ShareDialog.class);
		intent.putExtra("shareInfo", JSON.toJSONString(shareInfo));
		startActivityForResult(intent, 5);
		// The share count goes up as soon as the dialog opens, whatever happens inside it, and
		// reaches the screen only at the next setUI call.
		info.shareNum += 1;

	}

	@Override
	public void onRightBtnClick() {
	}

	/**
	 * Toggles the like state. A guest gets a login prompt and is sent to LoginActivity. Otherwise,
	 * request.like is set to the opposite of info.isLike, with type 1.
	 */
	public void doAction() {
		if (!UserInfoMannage.getInstance().hasLogined()) {
			Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
			startActivity(new Intent(mContext, LoginActivity.class));
		} else {
			LikeRequest request = new LikeRequest();
			request.objectId = info.id;
			request.type = 1;
			if (info.isLike) {
				request.like = false;
			} else {
				request.like = true;
			}
			HttpUtilNew.getInstance().post("collect/like", request,
					new HttpCallback() {
						@Override
						public void onSuccess(String responseContent) {
							try {
								JSONObject json = JSON
										.parseObject(responseContent);
								ResponseCode responseCode = JSON.parseObject(
										json.getString("responseCode"),
										ResponseCode.class);
								// Local state changes only after a "00000" response. For example,
								// likeNum 7 with isLike false sends like=true and becomes likeNum
								// 8 with isLike true. Any other code shows the server's message
								// and leaves everything unchanged.
								if ("00000".equals(responseCode.code)) {
									if (info.isLike) {
										Toast.makeText(mContext, "取消喜欢成功",
												Toast.LENGTH_LONG).show();
										info.likeNum -= 1;
										info.isLike = false;
									} else {
										Toast.makeText(mContext, "喜欢成功",
												Toast.LENGTH_LONG).show();
										info.likeNum += 1;
										info.isLike = true;
									}
									setUI();
								} else {
									Toast.makeText(mContext,
											responseCode.message,
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								Toast.makeText(mContext, "解析异常",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onNetError(int statusCode,
								String errorMessage) {
							Toast.makeText(mContext, "网络异常",
									Toast.LENGTH_LONG).show();
						}
					});
		}
	}

	/**
	 * Opens CommentActivity for this topic with type 1, using request code 5, the same code
	 * shareAction uses.
	 */
	private void addComment() {
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("id", info.id);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 5);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Because request code 5 is shared with shareAction, a result code of 1 from either screen
		// adds one to commentNum and redraws the header. isFinishing skips the update for an
		// activity that is closing.
		if (requestCode == 5 && resultCode == 1 && !isFinishing()) {
			info.commentNum += 1;
			setUI();
		}
	}
}
