/*
 * Static helpers for the like, follow and comment-like actions on feed items and members. Each one
 * first checks UserInfoMannage for a logged-in user and, if there is none, shows a prompt and
 * opens LoginActivity without sending anything. Otherwise it posts a request tagged with the
 * android device and app version through HttpUtilNew. Only a responseCode of 00000 changes the
 * passed model object and its widget. Other codes show the server's message, and parse or network
 * failures show a toast, so local state changes only after the server confirms.
 */
package com.cynovan.piece.android.manage;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.MyApplication;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.feed.FeedCmtInfo;
import com.cynovan.piece.android.modle.feed.FeedCmtLikeRequest;
import com.cynovan.piece.android.modle.feed.FeedInfo;
import com.cynovan.piece.android.modle.user.AttentionRequest;
import com.cynovan.piece.android.modle.user.FansInfo;
import com.cynovan.piece.android.modle.user.LikeRequest;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.umeng.analytics.MobclickAgent;

public class FeedItemAction {

    /**
     * Toggles a feed item's like: the request asks for the opposite of info.isLike, and a
     * confirmed reply flips isLike, moves likeNum by one and swaps the icon; e.g. likeNum 3, not
     * liked, becomes 4, liked, with feed_liked shown.
     */
    public static String feedLike(final Context mContext, final FeedInfo info, final TextView view, final int type) {
        if (info != null) {
            // The analytics event is labelled with publisher name and content and is sent before
            // the login check, so it also fires for users who are not logged in.
            MobclickAgent.onEvent(mContext, "android_feed_like", info.publishName + ":" + info.content);
        }
        String ret = "";
        if (!UserInfoMannage.getInstance().hasLogined()) {
            Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            LikeRequest request = new LikeRequest();
            request.objectId = info.id;
            request.type = type;
            request.like = (info.isLike ? false : true);
            request.device = "android";
            request.version = MyApplication.getMyApplication().getVersion();
            HttpUtilNew.getInstance().post("collect/like", request, new HttpCallback() {

                @Override
                public void onSuccess(String responseContent) {
                    try {
                        // responseCode is a JSON object nested inside the response, so it is
                        // parsed a second time into ResponseCode; any failure here falls through
                        // to the catch below.
                        ResponseCode code = JSON.parseObject(JSON.parseObject(responseContent).getString("responseCode"), ResponseCode.class);
                        if ("00000".equals(code.code)) {
                            if (info.isLike) {
                                Toast.makeText(mContext, "取消喜欢成功", Toast.LENGTH_LONG).show();
                                info.likeNum = info.likeNum - 1;
                                info.isLike = false;
                                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_like, 0, 0, 0);
                            } else {
                                Toast.makeText(mContext, "喜欢成功", Toast.LENGTH_LONG).show();
                                info.likeNum = info.likeNum + 1;
                                info.isLike = true;
                                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_liked, 0, 0, 0);
                            }
                            // The count is written after either branch, so the text matches the
                            // flipped state.
                            view.setText(info.likeNum + "");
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
            return ret;
        }
        return ret;
    }

    /**
     * 关注
     *
     * @param mContext
     * @param info
     * @param imagevButton
     */
    public static void attention(final Context mContext, final FeedInfo info, final ImageButton imagevButton) {
        // Delegates with no callback, so a confirmed follow only updates info and the button.
        attention(mContext, info, imagevButton, null);
    }

    /**
     * 关注
     *
     * @param mContext
     * @param info
     * @param imagevButton
     */
    public static void attention(final Context mContext, final FansInfo info, final ImageButton imagevButton) {
        // Follows or unfollows a member from a fans list: memberId is info.id, and a confirmed
        // reply flips isAttention and switches between the following and followed images. No
        // follow or unfollow direction is set on the request here; the local flip depends only on
        // the flag's previous value.
        if (info != null) {
            MobclickAgent.onEvent(mContext, "android_feed_attention", info.name);
        }
        if (!UserInfoMannage.getInstance().hasLogined()) {
            Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            AttentionRequest request = new AttentionRequest();
            request.device = "android";
            request.version = MyApplication.getMyApplication().getVersion();
            request.memberId = info.id;
            HttpUtilNew.getInstance().post("fans/attention", request, new HttpCallback() {
                @Override
                public void onSuccess(String responseContent) {
                    try {
                        ResponseCode code = JSON.parseObject(JSON.parseObject(responseContent).getString("responseCode"), ResponseCode.class);
                        if ("00000".equals(code.code)) {
                            if (info.isAttention) {
                                Toast.makeText(mContext, "取消关注", Toast.LENGTH_LONG).show();
                                info.isAttention = false;
                                imagevButton.setImageResource(R.drawable.following);
                            } else {
                                Toast.makeText(mContext, "关注成功", Toast.LENGTH_LONG).show();
                                info.isAttention = true;
                                imagevButton.setImageResource(R.drawable.followed);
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
    }

    /**
     * 关注
     *
     * @param mContext
     * @param info
     * @param imagevButton
     */
    public static void attention(final Context mContext, final FeedInfo info, final ImageButton imagevButton, final FeedAttentionCallback callback) {
        // Follows or unfollows a feed's publisher: memberId is info.publishUser and the state is
        // kept in isFans, shown with the following_btn and followed_btn images; unlike the
        // FansInfo overload it sends no analytics event.
        if (!UserInfoMannage.getInstance().hasLogined()) {
            Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            AttentionRequest request = new AttentionRequest();
            request.device = "android";
            request.version = MyApplication.getMyApplication().getVersion();
            request.memberId = info.publishUser;
            HttpUtilNew.getInstance().post("fans/attention", request, new HttpCallback() {
                @Override
                public void onSuccess(String responseContent) {
                    try {
                        ResponseCode code = JSON.parseObject(JSON.parseObject(responseContent).getString("responseCode"), ResponseCode.class);
                        if ("00000".equals(code.code)) {
                            if (info.isFans) {
                                Toast.makeText(mContext, "取消关注", Toast.LENGTH_LONG).show();
                                info.isFans = false;
                                imagevButton.setImageResource(R.drawable.following_btn);
                                // When a callback is given it receives the new state: false after
                                // unfollowing, true after following.
                                if (callback != null) {
                                    callback.onSuccess(false);
                                }
                            } else {
                                Toast.makeText(mContext, "关注成功", Toast.LENGTH_LONG).show();
                                info.isFans = true;
                                imagevButton.setImageResource(R.drawable.followed_btn);
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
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
    }

    /**
     * Likes a comment: a confirmed reply only ever adds one to likeNum and updates the text,
     * because no unlike is requested or tracked here.
     */
    public static void feedCmtAction(final Context mContext, final FeedCmtInfo info, final TextView view) {
        if (info != null) {
            MobclickAgent.onEvent(mContext, "android_feed_cmt", info.publishName + ":" + info.content);
        }
        if (!UserInfoMannage.getInstance().hasLogined()) {
            Toast.makeText(mContext, "请登录", Toast.LENGTH_LONG).show();
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            FeedCmtLikeRequest request = new FeedCmtLikeRequest();
            request.device = "android";
            request.version = MyApplication.getMyApplication().getVersion();
            request.commentId = info.id;
            HttpUtilNew.getInstance().post("blogComment/like", request, new HttpCallback() {
                @Override
                public void onSuccess(String responseContent) {
                    try {
                        ResponseCode code = JSON.parseObject(JSON.parseObject(responseContent).getString("responseCode"), ResponseCode.class);
                        if ("00000".equals(code.code)) {
                            info.likeNum = info.likeNum + 1;
                            view.setText(info.likeNum + "");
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
     * Lets a caller react to a confirmed follow change; onSuccess receives true when the publisher
     * is now followed and false when not.
     */
    public static abstract class FeedAttentionCallback {

        public abstract void onSuccess(boolean isAttention);
    }

}
