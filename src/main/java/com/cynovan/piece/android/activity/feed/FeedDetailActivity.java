/*
 * Shows one feed post with its images, likes and a paged comment list, and lets the user like,
 * share, reply to or add comments. onCreate reads the post from the intent, builds the views,
 * wires the listeners and then loads page 0 of comments; the post itself is a header row of the
 * comment list. initData and initLikes both post to the server and share the inherited page,
 * pageSize and loadingNextPage state, so a likes request still in flight also holds back comment
 * paging. Sending a comment reloads page 0, and tapping a comment row prefills the input with an
 * @mention and sets the reply target.
 */
package com.cynovan.piece.android.activity.feed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.dialog.ShareDialog;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.user.OtherUserHomeActivity;
import com.cynovan.piece.android.adapter.feed.FeedCmtAdapter;
import com.cynovan.piece.android.adapter.feed.FeedImagesAdapter;
import com.cynovan.piece.android.adapter.feed.FeedLikesAdapter;
import com.cynovan.piece.android.manage.FeedItemAction;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ImageInfo;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.feed.AddFeedCmtRequest;
import com.cynovan.piece.android.modle.feed.ChannelInfo;
import com.cynovan.piece.android.modle.feed.FeedCmtInfo;
import com.cynovan.piece.android.modle.feed.FeedCmtRequest;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.feed.FeedLikeInfo;
import com.cynovan.piece.android.modle.feed.FeedLikeInfoRequest;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.cynovan.piece.android.view.MyViewPager;
import com.cynovan.piece.android.view.listview.PullToRefreshListView;
import com.makeramen.RoundedImageView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class FeedDetailActivity extends BaseCommenFragmentActivity {

	public TextView itemName, itemTime, itemContent, likeBtn, shareBtn, cmtBtn;
	public RoundedImageView itemUserHead;
	public EditText cmtInputEditText;
	public Button cmtSendBtn;
	public MyViewPager imagePager;
	public ImageView isV;
	public View likeslayout, pager_view;
	private FeedInfo info;
	/**
	 * Index of the image page last selected in the header pager; it is passed to the full-screen
	 * image screen as its start page.
	 */
	private int itemPosition = 0;
	public HorizontalListView itemListView;
	private boolean isSend = false;
	private FeedCmtAdapter mAdapter;
	private ChannelInfo cInfo;
	public CirclePageIndicator mCIndicator;
	private FeedLikesAdapter mLikesAdapter;
	/**
	 * User id the next comment replies to; -1 means a plain comment, and sendCmt only copies it
	 * into the request when it differs from -1.
	 */
	private int toMemberId = -1;
	/**
	 * Comment rows behind mAdapter; a page 0 response replaces them and any later page appends.
	 */
	private List<FeedCmtInfo> list;
	/**
	 * Liked-by users; each likes response appends here and a new adapter is built over the whole
	 * list.
	 */
	private List<FeedLikeInfo> likes = new ArrayList<FeedLikeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_detail_layout);
		// getData must run before the views are built, because the header reads info and its image
		// list; with no post there is nothing to show, so the screen closes.
		getData();
		if (info == null) {
			finish();
			return;
		}
		// Views come first, then listeners, which attach to the list, footer and send button that
		// initView creates; the first comment page loads last.
		initView();
		initListener();
		initData();

	}

	/**
	 * Flag 0 means the whole feed item arrives as JSON in "info", and a parse failure leaves info
	 * null, which closes the screen. Any other flag carries only "objectId", so info holds just its
	 * id, an empty image list, and the other fields keep their defaults.
	 */
	private void getData() {
		int type = getIntent().getIntExtra("flag", 0);
		if (type == 0) {
			String infoJson = getIntent().getStringExtra("info");
			try {
				info = JSON.parseObject(infoJson, FeedInfo.class);
			} catch (Exception e) {

			}
		} else {
			info = new FeedInfo();
			int id = getIntent().getIntExtra("objectId", 0);
			info.id = id;
			info.blogImageList = new ArrayList<ImageInfo>();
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
		list = new ArrayList<FeedCmtInfo>();
		initTopTile();
		leftBtn.setVisibility(View.VISIBLE);
		setTopTitleText("话题详情");
		cmtInputEditText = (EditText) findViewById(R.id.cmt_input);
		cmtSendBtn = (Button) findViewById(R.id.cmt_send_btn);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mFooterViewLoading = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.view_list_view_loading, null);
		// The header is added before the adapter is set, so list positions run ahead of comment
		// indices (see the item click handler below).
		mListView.addHeaderView(initHeaderView());
		mListView.addFooterView(mFooterViewLoading);
		mAdapter = new FeedCmtAdapter(this, list);
		mListView.setAdapter(mAdapter);
		// The footer starts hidden; initData switches it to MORE once the server's total shows
		// more pages exist.
		showFooterView(FooterView.HIDE_ALL);
		// Runs after initHeaderView so the header widgets exist before they are filled from info.
		setHeaderView();
	}

	private View initHeaderView() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.feed_detial_item, null);
		itemUserHead = (RoundedImageView) headerView.findViewById(R.id.feed_item_user_head);
		itemContent = (TextView) headerView.findViewById(R.id.feed_item_content);
		itemName = (TextView) headerView.findViewById(R.id.feed_item_user_name);
		itemTime = (TextView) headerView.findViewById(R.id.item_time);
		likeBtn = (TextView) headerView.findViewById(R.id.feed_item_like);
		shareBtn = (TextView) headerView.findViewById(R.id.feed_item_share);
		cmtBtn = (TextView) headerView.findViewById(R.id.feed_item_cmt);
		itemListView = (HorizontalListView) headerView.findViewById(R.id.item_image_list);
		likeslayout = headerView.findViewById(R.id.images_layout);
		pager_view = headerView.findViewById(R.id.pager_view);
		isV = (ImageView) headerView.findViewById(R.id.isV_image);
		imagePager = (MyViewPager) headerView.findViewById(R.id.feed_image_pager);
		mCIndicator = (CirclePageIndicator) headerView.findViewById(R.id.cindicator);
		// The pager and its container are four fifths of the screen width tall, e.g. 1080 px wide
		// gives 864 px.
		int lpWidth = ToolUtil.getScreenWidth(this);
		likeslayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ToolUtil.dp2px(mContext, 55)));
		imagePager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				lpWidth * 4 / 5));
		pager_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				lpWidth * 4 / 5));
		itemUserHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toOtherHome();
			}
		});
		FeedImagesAdapter imageAdapter = new FeedImagesAdapter(getSupportFragmentManager(),
				info.blogImageList);
		imagePager.setAdapter(imageAdapter);
		mCIndicator.setViewPager(imagePager);
		// A single image needs no page dots; no images hides the whole pager block.
		if (info.blogImageList.size() == 1) {
			mCIndicator.setVisibility(View.GONE);
		} else if (info.blogImageList.size() == 0) {
			pager_view.setVisibility(View.GONE);
		}
		initHeaderListener();
		return headerView;
	}

	private void setHeaderView() {
		if (info != null) {
			// The liked-by strip is only shown and fetched when the post has at least one like.
			if (info.likeNum > 0) {
				likeslayout.setVisibility(View.VISIBLE);
				initLikes();
			}
			itemTime.setText("发布于" + ToolUtil.convertL2DFeed(info.createTime));
			itemContent.setText(info.content);
			likeBtn.setText("" + info.likeNum);
			cmtBtn.setText("" + info.commentNum);
			itemName.setText(info.publishName);
			if (info.isLike) {
				likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_liked, 0, 0, 0);
			} else {
				likeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_like, 0, 0, 0);
			}
			// authorityType "0" hides the isV badge; any other value, null included, shows it.
			if ("0".equals(info.authorityType)) {
				isV.setVisibility(View.GONE);
			} else {
				isV.setVisibility(View.VISIBLE);
			}
			ImageManager2.from(mContext).displayImage(itemUserHead, info.publishHeadImg,
					R.drawable.haidou);
		}
	}

	private void initLikes() {
		if (info != null) {
			if (ToolUtil.isConnectToNetwork(mContext)) {
				// Shares this flag with comment paging, so scrolling will not request the next
				// comment page while this call runs.
				loadingNextPage = true;
				FeedLikeInfoRequest request = new FeedLikeInfoRequest();
				// Uses the same page counter as the comment list, at whatever value it holds when
				// the header is built.
				request.page = page;
				request.size = pageSize;
				request.blogId = info.id;
				HttpUtilNew.getInstance().post("blog/likeMembers", request, new HttpCallback() {
					@Override
					public void onSuccess(String responseContent) {
						Logger.log("HttpUtilNew", responseContent);
						try {
							JSONObject json = JSON.parseObject(responseContent);
							ResponseCode code = JSON.parseObject(json.getString("responseCode"),
									ResponseCode.class);
							// "00000" is the success code; any other code shows the server's
							// message instead.
							if ("00000".equals(code.code)) {
								List<FeedLikeInfo> temp = JSON.parseArray(json.getString("data"),
										FeedLikeInfo.class);
								likes.addAll(temp);
								setLikesData();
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
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or error, so the flag is always released.
						loadingNextPage = false;
					}
				});
			}
		}
	}

	private void setLikesData() {
		mLikesAdapter = new FeedLikesAdapter(this, likes);
		itemListView.setAdapter(mLikesAdapter);

	}

	private void initListener() {
		cmtSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSend) {
					// Whitespace-only input counts as empty; taps while isSend is set are ignored.
					if (ToolUtil.isEmpty(cmtInputEditText.getText().toString().trim())) {
						showToast("评论内容不能为空");
					} else {
						sendCmt();
					}
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toMemberId = list.get(position).publishUser;
				showInputMethod();
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 0, which makes initData replace the list instead of
				// appending.
				page = 0;
				initData();
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Trigger row: with 20 rows the next page loads once the last visible position
					// passes 15; with 4 rows it must pass 3.
					int count = view.getCount();
					if (count > 5) {
						count = count - 5;
					} else {
						count = count - 1;
					}
					// Only MORE means pages remain; the loading flag stops a second request for
					// the same page.
					if (view.getLastVisiblePosition() > count && footerViewNow == FooterView.MORE
							&& !loadingNextPage) {
						showFooterView(FooterView.LOADING);
						page++;
						initData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		// Tapping the footer loads the next page by hand, guarded by the loading flag but not by
		// the footer state.
		mFooterViewLoading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loadingNextPage) {
					showFooterView(FooterView.LOADING);
					page++;
					initData();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions run two ahead of comment indices, so position 2 maps to comment 0;
				// position 1 and an empty list are skipped. The chosen author becomes the reply
				// target and the input is replaced with an "@name:" prefix.
				if (list.size() != 0 && position != 1) {
					toMemberId = list.get(position - 2).publishUser;
					cmtInputEditText.setText("@" + list.get(position - 2).publishName + ":");
				}
			}
		});
		cmtInputEditText.addTextChangedListener(mTextWatcher);
	}

	private void initHeaderListener() {
		likeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toLike();
			}
		});
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toShare();
			}
		});
		cmtBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInputMethod();
			}
		});
		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Remembered so the full-screen viewer opens on the same image.
				itemPosition = arg0;
				mCIndicator.setCurrentItem(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Opens the full-screen viewer on the image last selected here; the extras "info" and
	 * "position" are the keys FeedImagesActivity.getData reads.
	 */
	public void toImageDietial() {

		Intent intent = new Intent(this, FeedImagesActivity.class);
		intent.putExtra("info", JSON.toJSONString(info.blogImageList));
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("position", itemPosition);
		startActivity(intent);
	}

	private void initData() {
		if (info != null) {
			if (ToolUtil.isConnectToNetwork(mContext)) {
				loadingNextPage = true;
				FeedCmtRequest request = new FeedCmtRequest();
				request.page = page;
				request.size = pageSize;
				request.version = version;
				request.device = device;
				request.blogId = info.id;
				HttpUtilNew.getInstance().post("blogComment/list", request, new HttpCallback() {
					@Override
					public void onSuccess(String responseContent) {
						Logger.log("HttpUtilNew", responseContent);
						try {
							JSONObject json = JSON.parseObject(responseContent);
							ResponseCode code = JSON.parseObject(json.getString("responseCode"),
									ResponseCode.class);
							if ("00000".equals(code.code)) {
								List<FeedCmtInfo> temp = JSON.parseArray(json.getString("data"),
										FeedCmtInfo.class);
								// Page 0 (first load, refresh, or reload after sending) replaces
								// the list; other pages append.
								if (page == 0) {
									list.clear();
								}
								list.addAll(temp);
								totalCount = json.getIntValue("total");
								mAdapter.notifyDataSetChanged();
								// Example: a total of 25 with 20 rows loaded leaves the footer at
								// MORE; at 25 rows it hides.
								if (list.size() < totalCount) {
									showFooterView(FooterView.MORE);
								} else {
									showFooterView(FooterView.HIDE_ALL);
								}
							} else {
								showToast(code.message);
							}
							if (list.size() == 0) {
							}
						} catch (Exception e) {
							showToast("解析异常");
						}
					}

					@Override
					public void onNetError(int statusCode, String errorMessage) {
						showToast(errorMessage);
					}

					@Override
					public void onFinish() {
						// Runs after success or error, so the refresh indicator stops and paging
						// is unblocked either way.
						super.onFinish();
						mListView.onRefreshComplete();
						loadingNextPage = false;
					}
				});
			} else {
				// Offline, no request is made and only the pull-to-refresh state is reset.
				mListView.onRefreshComplete();
			}
		}
	}

	private void sendCmt() {
		if (info != null) {
			// The analytics event is logged before the login check, so it fires even when the send
			// stops there.
			MobclickAgent.onEvent(mContext, "android_feed_cmt", info.publishName + ":" + info.content);
		}
		// Not logged in: opens login and returns before isSend is set, so the button stays usable.
		if (!UserInfoMannage.getInstance().hasLogined()) {
			showToast("请登录");
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		AddFeedCmtRequest request = new AddFeedCmtRequest();
		request.version = version;
		request.device = device;
		request.blogId = info.id;
		request.content = cmtInputEditText.getText().toString().trim();
		if (toMemberId != -1) {
			request.toMemberId = toMemberId;
		}
		// isSend blocks a second tap until onFinish. The reply target and the input are cleared once
		// the comment is posted, so a failed one can be sent again.
		isSend = true;
		HttpUtilNew.getInstance().post("blogComment/add", request, new HttpCallback() {
			@Override
			public void onSuccess(String responseContent) {
				Logger.log("HttpUtilNew", responseContent);
				try {
					JSONObject json = JSON.parseObject(responseContent);
					ResponseCode code = JSON.parseObject(json.getString("responseCode"),
							ResponseCode.class);
					if ("00000".equals(code.code)) {
						showToast("评论成功");
						// A successful post reloads comments from page 0 so the new comment shows.
						page = 0;
						initData();
						cmtFinish();
						toMemberId = -1;
						cmtInputEditText.setText("");
					} else {
						showToast(code.message);
					}
				} catch (Exception e) {
					showToast("发送失败，请重试");
				}
			}

			@Override
			public void onNetError(int statusCode, String errorMessage) {
				showToast(errorMessage);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				isSend = false;
				// The keyboard is toggled after every attempt, whether or not it succeeded.
				hideInputMethod();
			}
		});
	}

	@Override
	public void onRightBtnClick() {

	}

	protected void cmtFinish() {
		if (cInfo != null) {
			MobclickAgent.onEvent(this, "topic_channel_cmt", cInfo.title);
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void hideInputMethod() {
		InputMethodManager imm;
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard between shown and hidden, and is only called while
		// the input method reports itself active; showInputMethod makes the same call.
		if (imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void showInputMethod() {
		InputMethodManager imm;
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void toOtherHome() {
		if (info != null) {
			MobclickAgent.onEvent(mContext, "android_feed_other_home", info.publishName);
			Intent intent = new Intent(this, OtherUserHomeActivity.class);
			// The whole post is passed as JSON under "info".
			intent.putExtra("info", JSON.toJSONString(info));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	private void toShare() {
		if (info != null) {
			MobclickAgent.onEvent(mContext, "android_feed_share", info.publishName + ":" + info.content);
			ShareInfo shareInfo = new ShareInfo();
			// Only the first image is shared, and only when the post has one.
			if (info.blogImageList.size() > 0) {
				shareInfo.imageUrl = info.blogImageList.get(0).url;
			}
			shareInfo.shareTitle = info.content;
			shareInfo.shareText = info.content;
			shareInfo.shareUrl = info.shareUrl;
			shareInfo.id = info.id;
			Intent intent = new Intent(mContext, ShareDialog.class);
			intent.putExtra("shareInfo", JSON.toJSONString(shareInfo));
			// Request code 5; the share count is raised locally as soon as the dialog opens,
			// whatever the user then does in it.
			startActivityForResult(intent, 5);
			info.shareNum = info.shareNum + 1;
		}
	}

	private void toLike() {
		if (info != null) {
			FeedItemAction.feedLike(this, info, likeBtn, 4);
		}
		if (cInfo != null) {
			MobclickAgent.onEvent(this, "topic_channel_like" + cInfo.id, cInfo.title);
		}
	}
}
