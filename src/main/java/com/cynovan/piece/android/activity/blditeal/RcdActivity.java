/*
 * Shows one topic's detail screen. getData reads a TopicInfo JSON from the launching intent.
 * initView fills a zoomable list header with the topic's text, image and counts. initData then
 * posts "magazine/detail" to load detail rows into the adapter, and the returned magazine replaces
 * the topic taken from the intent. The like, share and reply handlers change counters on that
 * shared info object and call setUI to redraw the header and bottom bar. Comment results return
 * through onActivityResult under request code 5.
 */
package com.cynovan.piece.android.activity.blditeal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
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
import com.cynovan.piece.android.adapter.RcdDetailAdapter;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.modle.rcd.RcdDetialRequest;
import com.cynovan.piece.android.modle.rcd.RcdInfo;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.cynovan.piece.android.modle.topic.ProductRequst;
import com.cynovan.piece.android.modle.topic.TopicInfo;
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

public class RcdActivity extends BaseCommenFragmentActivity implements
		View.OnClickListener {

	/**
	 * Products gathered page by page in getProducts: a page 0 response replaces the contents and
	 * every later page is appended.
	 */
	private List<ProductInfo> list;

	/**
	 * Server-reported product total, read from the "total" field; the comment_view click compares
	 * list.size() with it to decide whether another page exists.
	 */
	private int totalCount = 0;

	/**
	 * Zero-based page index sent with each product request; it is incremented before every further
	 * page is fetched.
	 */
	private int page = 0;

	private int pageSize = 10;

	private PullToZoomListView mListView;

	private MyGridView cListView;

	private RcdDetailAdapter tAdapter;

	private List<RcdInfo> tList;

	private ImageView tagImageView;

	private RoundedImageView userHeadImageView;

	private ImageView topicImageView;

	private TextView tTitle, tTime, tType;

	private TextView userName, comment_loading_toast;

	private TextView like_lable, reply_lable, share_lable, commentLable;

	private TextView topicTtitle;

	private TextView rcd_content;

	private TopicInfo info;

	/**
	 * Set true when getProducts starts a request and back to false in the onFinish of either
	 * request.
	 */
	private boolean loadingNextPage = false;

	private View bottomView;

	/**
	 * Whether the bottom bar counts as shown, so show and hide only animate when the state
	 * actually changes.
	 */
	private boolean isShow = false;

	private CircularProgressView mCircularProgressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcd_detail_layout);
		// getData must run first: initView ends in setUI, and initData builds its request from
		// info.id, both reading the info that getData parses.
		getData();
		initView();
		initListener();
		initData();
	}

	/**
	 * When the "TopicInfo" extra doesn't parse, info stays null; setUI, initData and onClick then
	 * skip their work, so the screen shows the layout without topic data.
	 */
	private void getData() {
		String topicJson = getIntent().getStringExtra("TopicInfo");
		try {
			info = JSON.parseObject(topicJson, TopicInfo.class);
		} catch (Exception e) {
			// malformed extra leaves info null
		}
	}

	private void initView() {
		tList = new ArrayList<RcdInfo>();
		mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
		mListView = (PullToZoomListView) findViewById(R.id.listview);

		// The list's zoomable header image doubles as the topic's main picture, cropped to fill
		// its bounds.
		tagImageView = mListView.getHeaderView();
		tagImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		View listHeader = LayoutInflater.from(this).inflate(
				R.layout.rcd_detail_head, null);
		userHeadImageView = (RoundedImageView) listHeader
				.findViewById(R.id.r_item_user_head);

		topicTtitle = (TextView) listHeader.findViewById(R.id.bl_item_tile);
		rcd_content = (TextView) listHeader.findViewById(R.id.bl_item_content);

		View listFooterView = LayoutInflater.from(this).inflate(
				R.layout.tag_footer_view, null);
		// Header and footer are added before setAdapter below, because older Android list views
		// reject addHeaderView once an adapter is set.
		mListView.addHeaderView(listHeader);
		mListView.addFooterView(listFooterView);

		// The adapter holds the same tList instance, so the addAll in initData followed by
		// notifyDataSetChanged is enough to show new rows.
		tAdapter = new RcdDetailAdapter(this, tList);
		mListView.setAdapter(tAdapter);

		like_lable = (TextView) findViewById(R.id.like_lable);
		reply_lable = (TextView) findViewById(R.id.reply_lable);
		share_lable = (TextView) findViewById(R.id.share_lable);

		bottomView = findViewById(R.id.bottom_view);
		// At this point setUI shows the values parsed from the intent, before the detail request
		// has answered.
		setUI();
	}

	private void initListener() {
		findViewById(R.id.reply_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.like_btn).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The scroll listener only logs the scroll state and last visible position; it starts no
		// loading and changes no view.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Logger.log("scrollState=", " " + scrollState);
				int last = 0, lvIndext = 0;
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Logger.log("scrollState=", "开始滚动：SCROLL_STATE_FLING");
					lvIndext = view.getLastVisiblePosition();
					break;

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Logger.log("scrollState=",
							view.getLastVisiblePosition() + "已经停止：SCROLL_STATE_IDLE"
									+ (view.getCount() - 1));
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					Logger.log("scrollState=", "正在滚动：SCROLL_STATE_TOUCH_SCROLL");
					last = view.getLastVisiblePosition();
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Fades the bottom bar in. The view is made VISIBLE 10 ms after the animation starts, posted
	 * and then run on the UI thread. isShow is set at once, so a second call while the animation
	 * runs does nothing.
	 */
	private void showBottomView() {
		if (!isShow) {
			Animation alphaAnimation = AnimationUtils.loadAnimation(this,
					R.anim.detial_bottom_view_in);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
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
			isShow = true;
		}
	}

	/**
	 * Fades the bottom bar out. The view is set to GONE only in onAnimationEnd, so the fade can be
	 * seen before the bar leaves the layout.
	 */
	private void hideBottomView() {
		if (isShow) {
			Animation alphaAnimation = AnimationUtils.loadAnimation(this,
					R.anim.detial_bottom_view_out);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					bottomView.setVisibility(View.GONE);
				}
			});
			bottomView.startAnimation(alphaAnimation);
			isShow = false;
		}
	}

	/**
	 * Redraws the header title, content, counts and like icon from info. It does nothing while
	 * info is null.
	 */
	private void setUI() {
		if (info != null) {
			rcd_content.setText(ToolUtil.tagName(info.content));
			topicTtitle.setText(info.title);
			// The counts are concatenated with "" so that setText gets a String; an int argument
			// would be read as a resource id. For example, likeNum 12 becomes "12".
			like_lable.setText("" + info.likeNum);
			reply_lable.setText("" + info.commentNum);
			share_lable.setText("" + info.shareNum);
			// A filled like_selected icon when the user already likes the topic, otherwise the
			// plain like icon, drawn to the left of the count.
			if (info.isLike) {
				like_lable.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.like_selected, 0, 0, 0);
			} else {
				like_lable.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.like, 0, 0, 0);
			}
			// Loads info.mainImg into the header image, with pic_def_640 as the default.
			ImageManager2.from(mContext).displayImage(tagImageView,
					info.mainImg, R.drawable.pic_def_640);
		}
	}

	/**
	 * Requests the topic's detail rows by magazineId and the inherited version. memberId is added
	 * only when a user is logged in, so guests still get the details. The whole call is skipped
	 * when info is null.
	 */
	private void initData() {
		if (info != null) {
			RcdDetialRequest request = new RcdDetialRequest();
			request.magazineId = info.id;
			request.version = version;

			LoginInfoModel loginInfo = UserInfoMannage.getInstance().getUser();

			if (loginInfo != null) {
				request.memberId = loginInfo.id;
			}
			HttpUtilNew.getInstance().post("magazine/detail", request,
					new HttpCallback() {

						@Override
						public void onSuccess(String responseContent) {
							Logger.log("HttpUtilNew", responseContent);
							try {
								JSONObject json = JSON
										.parseObject(responseContent);
								ResponseCode code = JSON.parseObject(
										json.getString("responseCode"),
										ResponseCode.class);
								// "00000" is the success code. Any other code leaves the list and
								// header unchanged, and only onFinish runs.
								if ("00000".equals(code.code)) {
									List<RcdInfo> temp = JSON.parseArray(
											json.getString("detailList"),
											RcdInfo.class);
									// The server's magazine object replaces info, so later like,
									// share and comment counters change the fresh copy; setUI
									// below then redraws from it.
									info = JSON.parseObject(
											json.getString("magazine"),
											TopicInfo.class);

									// Rows are appended, so a second successful call would add
									// duplicates to the existing rows.
									tList.addAll(temp);
									tAdapter.notifyDataSetChanged();
									setUI();
								}
							} catch (Exception e) {
								Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG)
										.show();
							}
						}

						@Override
						public void onNetError(int statusCode, String errorMessage) {
							Toast.makeText(mContext, errorMessage,
									Toast.LENGTH_LONG).show();
						}

						// Clears the loading flag and hides the progress view that covered the
						// screen while details loaded.
						@Override
						public void onFinish() {
							super.onFinish();
							loadingNextPage = false;
							mCircularProgressView.setVisibility(View.GONE);
						}
					});
		}

	}

	/**
	 * Fetches one page of products for the topic: page 1 with pageSize 10 asks for the second
	 * block of ten. info must be non-null, since its id is read without a check.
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
							ResponseCode code = JSON.parseObject(
									json.getString("responseCode"),
									ResponseCode.class);
							if ("00000".equals(code.code)) {
								List<ProductInfo> temp = JSON.parseArray(
										json.getString("data"),
										ProductInfo.class);
								// Page 0 starts the list over; later pages extend it.
								if (page == 0) {
									list.clear();
								}
								list.addAll(temp);
								totalCount = json.getIntValue("total");
								int size = list.size();
							}
						} catch (Exception e) {
							Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG)
									.show();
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

	/**
	 * Each case here is ignored while info is null. left_btn also has its own listener from
	 * initListener, which finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		if (info != null) {
			switch (v.getId()) {
			case R.id.left_btn:
				this.finish();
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
			// Loads another page only while fewer products are held than the total. For example,
			// with totalCount 25: 10 held → page 1; 20 held → page 2; 25 held → no request.
			case R.id.comment_view:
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
	 * Packs the topic's image, title, content, link and id into a ShareInfo JSON for ShareDialog.
	 * shareNum is incremented when the dialog opens, not when a share completes, and the label
	 * only changes on the next setUI.
	 */
	private void shareAction() {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.imageUrl = info.mainImg;
		shareInfo.shareTitle = info.title;
		shareInfo.shareText = info.content;
		shareInfo.shareUrl = info.shareUrl;
		shareInfo.id = info.id;
		Intent intent = new Intent(this, ShareDialog.class);
		intent.putExtra("shareInfo", JSON.toJSONString(shareInfo));
		// Request code 5 is also used by addComment; onActivityResult counts any result code 1
		// under 5 as a new comment.
		startActivityForResult(intent, 5);
		info.shareNum++;
	}

	@Override
	public void onRightBtnClick() {

	}

	/**
	 * 
	 * 点赞或取消点赞
	 * 
	 * */
	public void doAction() {
		// Guests are sent to LoginActivity with a toast instead of sending the request.
		if (!UserInfoMannage.getInstance().hasLogined()) {
			Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
			startActivity(new Intent(mContext, LoginActivity.class));
		} else {
			LikeRequest request = new LikeRequest();
			request.objectId = info.id;
			// type 3 here; SceneDetialActivity sends 2 to the same endpoint.
			request.type = 3;
			// The request asks for the opposite of the current state: an already liked topic is
			// unliked.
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
								ResponseCode code = JSON.parseObject(
										json.getString("responseCode"),
										ResponseCode.class);
								if ("00000".equals(code.code)) {
									// Local state flips only after the server confirms: a liked
									// topic with likeNum 7 becomes unliked with 6, then setUI
									// redraws the icon and count.
									if (info.isLike) {
										Toast.makeText(mContext, "取消喜欢成功",
												Toast.LENGTH_LONG).show();
										info.likeNum--;
										info.isLike = false;
									} else {
										Toast.makeText(mContext, "喜欢成功",
												Toast.LENGTH_LONG).show();
										info.likeNum++;
										info.isLike = true;
									}
									setUI();
								} else {
									Toast.makeText(mContext, code.message,
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG)
										.show();
							}
						}

						// Network failures show a fixed message rather than errorMessage, and
						// leave the like state unchanged.
						@Override
						public void onNetError(int statusCode,
								String errorMessage) {
							Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG)
									.show();
						}
					});
		}
	}

	/**
	 * Opens CommentActivity for this topic id with type 3, under request code 5.
	 */
	private void addComment() {
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("id", info.id);
		intent.putExtra("type", 3);
		startActivityForResult(intent, 5);
	}

	/**
	 * A result code 1 under request 5 adds one to commentNum and redraws. The isFinishing check
	 * keeps a closing screen from being updated.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5 && resultCode == 1) {
			if (isFinishing() == false) {
				info.commentNum++;
				setUI();
			}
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
}
