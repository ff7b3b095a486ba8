/*
 * Shows a gallery's photos one per page in a ViewPager, with a "page/total" counter and like,
 * share and comment buttons. onCreate reads the topic from the "TopicInfo" extra and posts its id
 * to "topic/getPhotoDetail". The success callback fills list, replaces info with the server's
 * gallery, shows page 1 and then builds the pager and buttons in initView. The counter follows
 * page changes, and like, share and comment update the shared info object and redraw its labels.
 * The card click callback it implements has an empty body.
 */
package com.cynovan.piece.android.activity.blditeal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.comment.CommentActivity;
import com.cynovan.piece.android.activity.dialog.ShareDialog;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.adapter.ScenedDetialFragmentAdapter;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.cynovan.piece.android.modle.topic.PhotoTopicInfo;
import com.cynovan.piece.android.modle.topic.PhotoTopicRequest;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.modle.user.LikeRequest;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.cardview.CardView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

public class SceneDetialActivityNew extends BaseCommenFragmentActivity implements CardView.OnCardClickListener, View.OnClickListener {
	private ViewPager mPager;
	private ScenedDetialFragmentAdapter adapter;
	private TextView countTextView;
	private TextView like_lable, reply_lable, share_lable;
	private TopicInfo info;
	/**
	 * Photos of the gallery, shared with the pager adapter and filled once by the detail request.
	 */
	private List<PhotoTopicInfo> list;
	private CircularProgressView mCircularProgressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenedetial_layout_new);
		list = new ArrayList<>();
		mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
		// Looked up here rather than in initView because the success callback writes the counter
		// before it builds the pager.
		countTextView = (TextView) findViewById(R.id.count_num);
		getData();
		initData();
	}

	@Override
	public void onRightBtnClick() {

	}

	/**
	 * Parses the "TopicInfo" extra into info; a parse exception is dropped and leaves info null,
	 * so initData sends nothing.
	 */
	private void getData() {
		String topicInfoJson = getIntent().getStringExtra("TopicInfo");
		try {
			info = JSON.parseObject(topicInfoJson, TopicInfo.class);
		} catch (Exception e) {
		}
	}

	private void initView() {
		mPager = (ViewPager) findViewById(R.id.index_view_pager);
		adapter = new ScenedDetialFragmentAdapter(getSupportFragmentManager(), mContext, list);
		mPager.setAdapter(adapter);
		// Keeps three pages on each side of the current one alive, so nearby page fragments are
		// not rebuilt while swiping.
		mPager.setOffscreenPageLimit(3);
		like_lable = (TextView) findViewById(R.id.like_lable);
		reply_lable = (TextView) findViewById(R.id.reply_lable);
		share_lable = (TextView) findViewById(R.id.share_lable);
		// By this point info has already been replaced by the server's gallery, so the labels show
		// the server's counts.
		setUI();
		initListener();

	}

	private void initListener() {
		findViewById(R.id.reply_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.like_btn).setOnClickListener(this);
		findViewById(R.id.ret_btn).setOnClickListener(this);
		// Page positions start at 0, so onPageSelected adds one and page 0 shows as "1/N".
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setUI(position + 1);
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
	 * Takes a 1-based page number as it is, so 3 with 8 photos reads "3/8", and makes the counter
	 * visible.
	 */
	private void setUI(int position) {
		countTextView.setText(position + "/" + list.size());
		countTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取网络数据
	 * 
	 */
	private void initData() {
		if (info != null) {
			PhotoTopicRequest request = new PhotoTopicRequest();
			// Posts the gallery id and the app version, and adds the member id only for a
			// logged-in user.
			request.galleryId = info.id;
			request.version = version;
			if (UserInfoMannage.getInstance().hasLogined()) {
				request.memberId = UserInfoMannage.getInstance().getUser().id;
			}
			HttpUtilNew httpUtilNew = HttpUtilNew.getInstance();
			httpUtilNew.post("topic/getPhotoDetail", request, new HttpCallback() {
				@Override
				public void onSuccess(String responseContent) {
					Logger.log("HttpUtilNew", responseContent);
					try {
						JSONObject json = JSON.parseObject(responseContent);
						ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
						// Only "00000" takes the success path; other codes show the server's
						// message.
						if ("00000".equals(code.code)) {
							List<PhotoTopicInfo> temp = JSON.parseArray(json.getString("photoDetailList"), PhotoTopicInfo.class);
							// The server's gallery replaces the info read from the intent, so
							// later like, share and comment actions use its id and counts.
							info = JSON.parseObject(json.getString("gallery"), TopicInfo.class);
							list.addAll(temp);
							if (list.size() > 0) {
								mCircularProgressView.setVisibility(View.GONE);
							}
							// The counter is set before initView, which runs even for an empty
							// list; with no photos it reads "1/0".
							setUI(1);
							initView();
						} else {
							showToast(code.message);
						}
					} catch (Exception e) {
						Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onNetError(int statusCode, String errorMessage) {
					Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					loadingNextPage = false;
					mCircularProgressView.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onCardClick(View view, int position) {

	}

	/**
	 * 分享事件处理函数
	 * 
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
		// The local share count rises as soon as the share screen is opened, before any result
		// comes back.
		info.shareNum += 1;
	}

	/**
	 * Redraws the like and share counts and the like icon from info, and does nothing while info
	 * is null.
	 */
	private void setUI() {
		if (null != info) {
			like_lable.setText("" + info.likeNum);
			share_lable.setText("" + info.shareNum);
			if (info.isLike) {
				like_lable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_selected, 0, 0, 0);
			} else {
				like_lable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_white, 0, 0, 0);
			}

			like_lable = (TextView) findViewById(R.id.like_lable);
			reply_lable = (TextView) findViewById(R.id.reply_lable);
			share_lable = (TextView) findViewById(R.id.share_lable);
		}
	}

	/**
	 * 喜欢事件处理函数
	 * 
	 */
	public void doAction() {
		if (!UserInfoMannage.getInstance().hasLogined()) {
			Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
			startActivity(new Intent(mContext, LoginActivity.class));
		} else {
			LikeRequest request = new LikeRequest();
			request.objectId = info.id;
			// Sends type 2 and asks for the opposite of the current like state.
			request.type = 2;
			if (info.isLike) {
				request.like = false;
			} else {
				request.like = true;
			}
			HttpUtilNew httpUtilNew = HttpUtilNew.getInstance();
			httpUtilNew.post("collect/like", request, new HttpCallback() {
				@Override
				public void onSuccess(String responseContent) {
					try {
						JSONObject json = JSON.parseObject(responseContent);
						ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
						if ("00000".equals(code.code)) {
							// On success the local state flips to match, so a liked gallery with 4
							// likes becomes unliked with 3, and setUI redraws it.
							if (info.isLike) {
								Toast.makeText(mContext, "取消喜欢成功", Toast.LENGTH_LONG).show();
								info.likeNum -= 1;
								info.isLike = false;
							} else {
								Toast.makeText(mContext, "喜欢成功", Toast.LENGTH_LONG).show();
								info.likeNum += 1;
								info.isLike = true;
							}
							setUI();
						} else {
							Toast.makeText(mContext, code.message, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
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
	 * 评论事件处理函数
	 * 
	 */
	private void addComment() {
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("id", info.id);
		// Passes the gallery id and type 2 to the comment screen under request code 5, the same
		// code the share screen uses.
		intent.putExtra("type", 2);
		startActivityForResult(intent, 5);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 5 with result code 1 counts as a new comment and bumps commentNum.
		if (requestCode == 5 && resultCode == 1) {
			if (!isFinishing()) {
				info.commentNum += 1;
				setUI();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The return button always finishes the activity.
		case R.id.ret_btn:
			finish();
			break;
		case R.id.like_btn:
			MobclickAgent.onEvent(mContext, "android_gallery_like", info.title);
			doAction();
			break;
		case R.id.share_btn:
			MobclickAgent.onEvent(mContext, "android_gallery_share", info.title);
			shareAction();
			break;
		case R.id.reply_btn:
			MobclickAgent.onEvent(mContext, "android_gallery_cmt", info.title);
			addComment();
			break;
		default:
			break;
		}
	}
}
