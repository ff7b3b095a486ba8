/*
 * Pages through a list of topics in a ViewPager. getData reads a JSON array of TopicInfo and a
 * start position from the intent and picks the current topic, and RcdDetialFragmentAdapter builds
 * a page for each topic. The fields position and info follow the selected page, and the like and
 * share buttons act on info. A successful "collect/like" response flips info's like state and
 * redraws the like icon through setUI.
 */
package com.cynovan.piece.android.activity.blditeal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.dialog.ShareDialog;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.adapter.RcdDetialFragmentAdapter;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.modle.user.LikeRequest;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.cardview.CardView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

public class RcdDetialActivityNew extends BaseCommenFragmentActivity implements
		CardView.OnCardClickListener, View.OnClickListener {

	private List<TopicInfo> list;

	private ViewPager mPager;

	private RcdDetialFragmentAdapter adapter;

	private TopicInfo info;

	/**
	 * Index of the page on screen; it starts at the intent's "position" extra (default 0) and
	 * follows onPageSelected.
	 */
	private int position;

	private ImageButton like_lable;

	private ImageButton share_lable;

	private CircularProgressView mCircularProgressView;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcd_detial_layout_new);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep an opaque status
		// bar.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		list = new ArrayList<TopicInfo>();
		mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
		getData();
		initView();
	}

	@Override
	public void onRightBtnClick() {

	}

	/**
	 * info is set only when position is inside the list. For example, three topics with position 3
	 * leave info null, and setUI then draws nothing.
	 */
	private void getData() {
		String topicJson = getIntent().getStringExtra("TopicInfo");
		try {
			list = JSON.parseArray(topicJson, TopicInfo.class);
			position = getIntent().getIntExtra("position", 0);
		} catch (Exception e) {
			// malformed extra keeps the empty list
		}

		if (list.size() > position) {
			info = list.get(position);
		}

	}

	private void initView() {
		mPager = (ViewPager) findViewById(R.id.index_view_pager);
		adapter = new RcdDetialFragmentAdapter(getSupportFragmentManager(),
				mContext, list);
		mPager.setAdapter(adapter);

		// Keeps up to three pages on each side of the current one alive instead of rebuilding
		// them.
		mPager.setOffscreenPageLimit(3);

		// The start page is selected before initListener registers the page listener, so setUI is
		// called directly below to draw the first like icon.
		mPager.setCurrentItem(position);
		like_lable = (ImageButton) findViewById(R.id.like_btn);
		share_lable = (ImageButton) findViewById(R.id.share_btn);
		setUI();
		initListener();

	}

	private void initListener() {
		findViewById(R.id.like_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				setUI(index + 1);
				// The bounds check keeps info and position unchanged if the adapter reports a page
				// beyond the list.
				if (list.size() > index) {
					info = list.get(index);
					position = index;
					setUI();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void setUI(int position) {

	}

	/**
	 * Moves one page back unless the first page is showing; onPageSelected then updates position
	 * and info.
	 */
	public void preTopic() {
		if (position != 0) {
			mPager.setCurrentItem(position - 1);
		}
	}

	/**
	 * Moves one page forward unless the last index (size - 1) is showing: with 5 topics, position
	 * 4 stays put.
	 */
	public void nextTopic() {
		if (position != list.size() - 1) {
			mPager.setCurrentItem(position + 1);
		}
	}

	private void initData() {
	}

	@Override
	public void onCardClick(View view, int position) {
	}

	/**
	 * Same share flow as the single-topic screen: ShareDialog opens under request code 5 and
	 * shareNum is bumped when it launches.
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
		startActivityForResult(intent, 5);
		info.shareNum++;
	}

	/**
	 * Only the like button image depends on info here: liked for a liked topic, otherwise
	 * rcd_like_btn_seleted.
	 */
	private void setUI() {
		if (info != null) {
			if (info.isLike) {
				like_lable.setImageResource(R.drawable.liked);
			} else {
				like_lable.setImageResource(R.drawable.rcd_like_btn_seleted);
			}
		}
	}

	/**
	 * 
	 * 点赞或取消点赞
	 * 
	 * */
	public void doAction() {
		// Guests get a login prompt and LoginActivity instead of a request.
		if (!UserInfoMannage.getInstance().hasLogined()) {
			Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG)
					.show();
			startActivity(new Intent(mContext, LoginActivity.class));
		} else {
			LikeRequest request = new LikeRequest();
			request.objectId = info.id;
			// The like request sends type 3 together with the inverse of the current like state.
			request.type = 3;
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
									// After a confirmed change, the like state is flipped and
									// likeNum moves by one in the matching direction, then the
									// icon is redrawn.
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
	 * Counts a result code 1 under request 5 as a comment. setUI here only redraws the like icon,
	 * so the new count isn't shown on this screen.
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

	/**
	 * Logs gallery analytics events with the current topic's title before acting on that topic.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.like_btn:
			MobclickAgent.onEvent(mContext, "android_gallery_like",
					info.title);
			doAction();
			break;
		case R.id.share_btn:
			MobclickAgent.onEvent(mContext, "android_gallery_share",
					info.title);
			shareAction();
			break;
		default:
			break;
		}
	}
}
