package com.cynovan.piece.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.activity.comment.CommentActivity;
import com.cynovan.piece.android.activity.dialog.ShareDialog;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.modle.user.LikeRequest;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

/**
 * Base of the topic picture lists: like, share and reply actions for a row. Each action works on
 * the topic held in the row's ViewHolder (info) and does nothing while it is null.
 */
public abstract class BaseShareAdapter extends BaseAdapter {

	protected Context mContext;

	public BaseShareAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Action 0 (the like button) likes or unlikes the row's topic (collect/like, type 1 as the
	 * topic detail screen sends) and shows the new count in like_lable. Other actions are ignored.
	 */
	public void doAction(final ViewHolder mViewHolder, int action) {
		final TopicInfo info = mViewHolder.info;
		if (action != 0 || info == null) {
			return;
		}
		if (!UserInfoMannage.getInstance().hasLogined()) {
			Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
			return;
		}
		LikeRequest request = new LikeRequest();
		request.objectId = info.id;
		request.type = 1;
		request.like = !info.isLike;
		HttpUtilNew.getInstance().post("collect/like", request, new HttpCallback() {
			@Override
			public void onSuccess(String responseContent) {
				try {
					JSONObject json = JSON.parseObject(responseContent);
					ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
					if ("00000".equals(code.code)) {
						if (info.isLike) {
							Toast.makeText(mContext, "取消喜欢成功", Toast.LENGTH_LONG).show();
							info.likeNum--;
							info.isLike = false;
						} else {
							Toast.makeText(mContext, "喜欢成功", Toast.LENGTH_LONG).show();
							info.likeNum++;
							info.isLike = true;
						}
						// The holder may have been rebound to another row meanwhile.
						if (mViewHolder.info == info && mViewHolder.like_lable != null) {
							mViewHolder.like_lable.setText("" + info.likeNum);
						}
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

	/**
	 * Opens the share sheet for the row's topic.
	 */
	public void shareText(ViewHolder mViewHolder) {
		TopicInfo info = mViewHolder.info;
		if (info == null) {
			return;
		}
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.id = info.id;
		shareInfo.imageUrl = info.mainImg;
		shareInfo.shareTitle = info.title;
		shareInfo.shareText = info.content;
		shareInfo.shareUrl = info.shareUrl;
		Intent intent = new Intent(mContext, ShareDialog.class);
		intent.putExtra("shareInfo", JSON.toJSONString(shareInfo));
		mContext.startActivity(intent);
	}

	/**
	 * Opens the comment list of the row's topic (comment type 1, topic).
	 */
	public void reply(ViewHolder mViewHolder) {
		TopicInfo info = mViewHolder.info;
		if (info == null) {
			return;
		}
		Intent intent = new Intent(mContext, CommentActivity.class);
		intent.putExtra("id", info.id);
		intent.putExtra("type", 1);
		mContext.startActivity(intent);
	}

	public static class ViewHolder {
		public ImageView itemImageView;
		public TextView tTtile;
		public TextView like_lable;
		public TextView comment_lable;
		public TextView time_lable;
		public View cover_view;
		/**
		 * The row's topic, which the actions work on; a subclass sets it when binding the row.
		 */
		public TopicInfo info;
	}
}
