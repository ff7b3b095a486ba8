/*
 * Shows a gallery's photos as a stack of swipeable cards, with a page counter, like and share
 * counts, and a detail fragment that opens over the cards. onCreate reads the topic from the
 * "TopicInfo" intent extra and posts its id to "topic/getPhotoDetail". When the reply brings at
 * least one photo, initView builds the card stack, the fragment and the listeners, and setUI fills
 * the labels. A card click opens the fragment and clears isRet, so the return button then closes
 * the fragment instead of the activity, and hide restores that state. Like, share and comment all
 * update the shared info object and redraw its labels.
 */
package com.cynovan.piece.android.activity.blditeal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.cynovan.piece.android.adapter.SceneDetialAdapter;
import com.cynovan.piece.android.fragment.scene.SceneFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.cynovan.piece.android.modle.topic.PhotoTopicInfo;
import com.cynovan.piece.android.modle.topic.PhotoTopicRequest;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.modle.user.LikeRequest;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.view.cardview.CardView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

public class SceneDetialActivity extends BaseCommenFragmentActivity implements CardView.OnCardClickListener, View.OnClickListener {
	private CardView cardView;
	private SceneDetialAdapter adapter;
	private SceneFragment mSceneFragment;
	private TextView countTextView;
	private TextView like_lable, reply_lable, share_lable;
	private TopicInfo info;
	/**
	 * Photos of the gallery, filled once by the detail request and read by the adapter, the
	 * counter and card clicks, so its size sets the page count.
	 */
	private List<PhotoTopicInfo> list;
	/**
	 * True while the detail fragment is closed: the return button finishes the activity when this
	 * is true and only hides the fragment when it is false.
	 */
	private boolean isRet = true;
	private CircularProgressView mCircularProgressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenedetial_layout);
		list = new ArrayList<>();
		mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
		// getData has to run first, because initData sends no request while info is still null.
		getData();
		initData();
	}

	@Override
	public void onRightBtnClick() {

	}

	/**
	 * Parses the "TopicInfo" extra into info; a parse exception is dropped and leaves info null,
	 * which stops initData from loading anything.
	 */
	private void getData() {
		String topicInfoJson = getIntent().getStringExtra("TopicInfo");
		try {
			info = JSON.parseObject(topicInfoJson, TopicInfo.class);
		} catch (Exception e) {
		}
	}

	private void initView() {
		// initView is only called after at least one photo has arrived, so the first element
		// exists; a first photo without a title borrows the gallery title.
		if (ToolUtil.isEmpty(list.get(0).title)) {
			list.get(0).title = info.title;
		}
		cardView = (CardView) findViewById(R.id.cardView1);
		cardView.setOnCardClickListener(this);
		cardView.setItemSpace(ToolUtil.dp2px(this, 20));
		// The stack keeps every photo visible at once.
		cardView.setMaxVisibleCount(list.size());
		adapter = new SceneDetialAdapter(mContext, list);
		cardView.setAdapter(adapter);

		FragmentManager manager = getSupportFragmentManager();
		mSceneFragment = new SceneFragment();
		// The fragment is added once here; after that, card clicks and hide only show and hide it.
		manager.beginTransaction().add(R.id.contentView, mSceneFragment).commit();
		countTextView = (TextView) findViewById(R.id.scened_count_flag);

		like_lable = (TextView) findViewById(R.id.like_lable);
		reply_lable = (TextView) findViewById(R.id.reply_lable);
		share_lable = (TextView) findViewById(R.id.share_lable);
		initListener();
		// Fills the like and share labels from info; the success callback sets the page counter
		// separately.
		setUI();
	}

	private void initListener() {
		// Keeps the "page/total" counter in step with the card at the front.
		cardView.setOnCardItemChangeListener(new CardView.OnCardItemChangeListener() {

			@Override
			public void onCardItemChange(int position) {
				setUI(position);
			}
		});
		// Opens the detail fragment for the clicked card and marks it open by clearing isRet.
		cardView.setOnCardClickListener(new CardView.OnCardClickListener() {

			@Override
			public void onCardClick(View view, final int position) {
				if (null != info) {
					MobclickAgent.onEvent(mContext, "android_gallery_click", info.title);
					Bundle bundle = new Bundle();
					// The position wraps by the list size, so position 6 with 5 photos selects
					// index 1.
					bundle.putString("info", JSON.toJSONString(list.get(position % list.size())));
					mSceneFragment.show(view, bundle);
					isRet = false;
					// Swaps the counter icon 300 ms later; the isFinishing check keeps views
					// untouched once the activity is closing.
					countTextView.postDelayed(new Runnable() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (!isFinishing()) {
										countTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer, 0);
									}
								}
							});
						}
					}, 300);
				}
			}
		});

		findViewById(R.id.reply_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		findViewById(R.id.like_btn).setOnClickListener(this);
		findViewById(R.id.scened_count_flag).setOnClickListener(this);
		findViewById(R.id.ret_btn).setOnClickListener(this);
	}

	/**
	 * Turns a card position into a 1-based page and wraps positions past the end. For example,
	 * position 7 with 5 photos gives 8, which is over 5, so page becomes 7 % 5 + 1 = 3 and the
	 * text reads "3/5".
	 */
	private void setUI(int position) {
		int page = position + 1;
		if (page > list.size()) {
			page = position % list.size() + 1;
		}
		countTextView.setText(page + "/" + list.size());
	}

	/**
	 * 获取网络数据
	 * 
	 */
	private void initData() {
		if (info != null) {
			PhotoTopicRequest request = new PhotoTopicRequest();
			// memberId is filled only for a logged-in user; guests send the request without it.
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
						// Only the "00000" response code takes this path; any other code shows the
						// server's message as a toast.
						if ("00000".equals(code.code)) {
							List<PhotoTopicInfo> temp = JSON.parseArray(json.getString("photoDetailList"), PhotoTopicInfo.class);
							// The gallery from the reply replaces the info read from the intent,
							// so the counts shown and the ids used by like, share and comment come
							// from the server.
							info = JSON.parseObject(json.getString("gallery"), TopicInfo.class);
							list.addAll(temp);
							// With an empty photo list initView is skipped, and no card stack or
							// button listener is set up.
							if (list.size() > 0) {
								mCircularProgressView.setVisibility(View.GONE);
								initView();
							}
							// Shows page 1 of the loaded photos.
							setUI(0);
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
		// Copies the gallery's image, title, text, link and id into the payload that the share
		// screen receives in the "shareInfo" extra.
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
		// comes back; the label shows it at the next setUI.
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
		}
	}

	/**
	 * 喜欢事件处理函数
	 * 
	 */
	public void doAction() {
		// Guests are sent to the login screen instead of sending a request.
		if (!UserInfoMannage.getInstance().hasLogined()) {
			Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
			startActivity(new Intent(mContext, LoginActivity.class));
		} else {
			LikeRequest request = new LikeRequest();
			request.objectId = info.id;
			// The request always asks for the opposite of the current like state.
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
							// On success the local state flips to match the request, so a liked
							// gallery with 10 likes becomes unliked with 9.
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
		// Uses request code 5, the same one the share screen uses; onActivityResult tells the two
		// apart only by the result code.
		startActivityForResult(intent, 5);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 5 with result code 1 counts as a new comment; commentNum goes up,
		// though setUI draws no comment label.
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
		case R.id.left_btn:
			finish();
			break;
		case R.id.ret_btn:
			// While the fragment is open, the return button closes it first, and a second press
			// leaves the activity.
			if (isRet) {
				finish();
			} else {
				hide();
			}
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

		// Tapping the counter closes the detail fragment.
		case R.id.scened_count_flag:
			hide();
			break;
		default:
			break;
		}
	}
	/**
	 * Closes the detail fragment, sets isRet back to true, and after 200 ms swaps the counter icon
	 * back to the unfolded one.
	 */
	private void hide() {
		mSceneFragment.hide();
		isRet = true;
		countTextView.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!isFinishing()) {
							countTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.layer_unfold, 0);
						}
					}
				});
			}
		}, 200);
	}
}
