/*
 * Shows a share sheet that reads a JSON share payload from the launching intent, fills in a
 * default link, trims the text, and sends it to QQ, WeChat chat, WeChat timeline or Weibo through
 * each platform's SDK. onCreate parses the data and wires the buttons, then creates and registers
 * the three SDK clients that the click handlers use later. WeChat and Weibo sends run in
 * AsyncTasks because they may download a thumbnail first. After each send attempt, doAction
 * reports the share to the server for a logged-in user, and a success reply closes the sheet with
 * result 1; the cancel buttons close it with RESULT_CANCELED.
 */
package com.cynovan.piece.android.activity.dialog;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseActivity;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.cynovan.piece.android.modle.topic.AddActionRequest;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Implementing IWeiboHandler.Response lets the Weibo SDK deliver its share result to onResponse.
 */
public class ShareDialog extends BaseActivity implements View.OnClickListener,IWeiboHandler.Response {

	/**
	 * Parsed share payload, filled by getData. It stays null if the extra is missing or cannot be
	 * parsed, and every share path reads its fields.
	 */
	private ShareInfo info;
	private Tencent mTencent;
	private IWeiboShareAPI mWeiboShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
		getData();
		initView();
		// The clients are built after the views are wired; no click can arrive before onCreate
		// returns. The WeChat client is registered under its app id before any sendReq is made.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mWeiboShareAPI=WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
	}

	private void getData() {
		String shareJson = "";
		// Any parse failure is swallowed here, which leaves info null.
		try {
			shareJson = getIntent().getStringExtra("shareInfo");
			info = JSON.parseObject(shareJson,ShareInfo.class);
		} catch (Exception e) {
			
		}
		if(info!=null){
			// The default link is built from the API base URL and the topic id; for id 42 it ends
			// in "web/topic/html/42".
			if(info.shareUrl==null){
				info.shareUrl=getString(R.string.api_base_url)+"web/topic/html/"+info.id;
			}
			// The text is capped at 140 UTF-16 chars, so a 200-char text keeps only its first 140.
			if(info.shareText!=null && info.shareText.length()>140){
				info.shareText = info.shareText.substring(0,140);
			}
		}
	}

	private void initView() {
		findViewById(R.id.calBtn).setOnClickListener(this);
		findViewById(R.id.cal_btn).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_wechat).setOnClickListener(this);
		findViewById(R.id.share_wechat1).setOnClickListener(this);
		findViewById(R.id.share_sinablog).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// calBtn and cal_btn both close the sheet with RESULT_CANCELED.
		switch (v.getId()) {
		case R.id.calBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.share_wechat:
			// The Integer argument picks the WeChat target: 0 sends to a chat session and 1 sends
			// to the timeline.
			new ShareWXToFriends().execute(0);
			break;
		case R.id.share_wechat1:
			new ShareWXToFriends().execute(1);
			break;
		case R.id.share_qq:
			shareToQQ();
			break;
		case R.id.share_sinablog:
			new ShareSinaWeBo().execute();
			break;
		case R.id.cal_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private IWXAPI api;

	/**
	 * get the transaction id
	 */
	private String buildTransaction(final String type) {
		// The id is the type prefix followed by the current millisecond count, so two calls in the
		// same millisecond get the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 用于分享到QQ
	 */
	
	private void shareToQQ() {
        // These keys are read by the QQ SDK's share call. doAction runs right after the share is
        // launched and does not wait for the listener.
        Bundle params = new Bundle();
        params.putString("targetUrl", info.shareUrl);
        params.putString("title", info.shareTitle);
        params.putString("imageUrl", info.imageUrl);
        params.putString("summary", info.shareText);
        params.putString("appName", getResources().getString(R.string.app_name));
        mTencent.shareToQQ(ShareDialog.this, params, new BaseUiListener());
        doAction();
	}
	
	@Override
	protected void onDestroy() {
		mTencent = null;
		super.onDestroy();
	}
	
	/**
	 * A completed share closes the activity, a cancel leaves the sheet open, and an error shows
	 * the SDK's message.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onComplete(Object response) {
			finish();
		}

		@Override
		public void onError(UiError error) {
			Toast.makeText(ShareDialog.this, error.errorMessage, Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * 扩散
	 */
	public void doAction(){
		// This does nothing unless a user is logged in. It posts an action of type 1 with isAdd
		// set for the shared topic id.
		if(UserInfoMannage.getInstance().hasLogined()){
			AddActionRequest ap = new AddActionRequest();
			ap.objectId=info.id;
			ap.type = 1;
			ap.isAdd = true;
			HttpUtilNew.getInstance().post("action/addAction",ap, new HttpCallback() {
				
				@Override
				public void onSuccess(String responseContent) {
					
					try {
						JSONObject json = JSON.parseObject(responseContent);
						ResponseCode code = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
						// Only the "00000" code sets result 1 and closes the sheet. Any other code
						// shows the server's message, and a reply that cannot be parsed shows a
						// parse-error toast.
						if("00000".equals(code.code)){
							ShareDialog.this.setResult(1);
							ShareDialog.this.finish();
						}else{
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

	class ShareWXToFriends extends AsyncTask<Object, Void, String> {

		ProgressDialog mProgressDialog;
		int buttonIndex = 0;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			// params[0] must be an Integer; onClick passes 0 or 1.
			buttonIndex = (Integer) params[0];
			final String result;

			// 通过 WXWebpageObject 通过webpageUrl.
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = info.shareUrl;
			webpage.webpageUrl = info.shareUrl;

			String share_desc;
			share_desc = info.shareText;

			// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.title = info.shareTitle;
			// Only chat-session shares get the "more on tap" suffix after the description.
			if (buttonIndex == 0) {
				msg.description = share_desc + "：更多精彩，点此进入";
			} else {
				msg.description = share_desc;
			}

			if (!ToolUtil.isEmpty(info.imageUrl)) {
				byte[] b = ToolUtil.loadByteArrayFromNetwork(info.imageUrl);
				if (b != null) {
					// Downloads larger than 32 * 1024 = 32768 bytes go through imageZoom32. A
					// 50,000-byte image is therefore shrunk, while a 20,000-byte image is used as
					// is. If the download fails or there is no image URL, the launcher icon is
					// used instead.
					if (b.length > 32 * 1024) {// 超过32K时压缩缩略图
						msg.thumbData = ToolUtil.imageZoom32(b);
					} else {
						msg.thumbData = b;
					}
				} else {
					// 如果从网络加载不下来，加载默认图片
					msg.thumbData = ToolUtil.imageZoom32(BitmapFactory
							.decodeResource(mContext.getResources(),
									R.drawable.ic_launcher));
				}
			} else {
				// 没有图片地址时，加载默认图片
				msg.thumbData = ToolUtil.imageZoom32(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.ic_launcher));
			}

			msg.mediaObject = webpage;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
			if (buttonIndex == 0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else { // WXSceneTimeline代表朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}

			// 调用api接口发送数据到微信
			if (api == null) {
				result = "分享失败，可能没有安装微信";
			} else {
				boolean ret = api.sendReq(req);

				if (ret) {
					result = "0";
				} else {
					result = "-1";
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (!"0".equals(result)) {
				Toast.makeText(mContext, "分享失败，可能没有安装微信",
						Toast.LENGTH_LONG).show();
			}
			// doAction runs whether or not the WeChat send succeeded.
			doAction();
			super.onPostExecute(result);
		}
	}
	
	class ShareSinaWeBo extends AsyncTask<Void, Void, String> {

		ProgressDialog mProgressDialog;
		int buttonIndex = 0;


		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			// shareToSina runs on the worker thread because getShareBitmap may download the
			// thumbnail.
			boolean ret = shareToSina();
			final String result;
			if (ret) {
				result = "0";
			} else {
				result = "-1";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (!"0".equals(result)) {
				Toast.makeText(mContext, "分享失败，可能没有",
						Toast.LENGTH_LONG).show();
			}
			// As with WeChat, the share is reported to the server even after a failed send.
			doAction();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * This returns false when info is null or the installed Weibo app does not support the share
	 * API. In the unsupported case it also shows a hint toast.
	 */
	private boolean shareToSina(){
		boolean result = false;
		if(info!=null){
			// The multi-message path is used only when the Weibo app reports at least the API
			// level compared below; lower levels go to sendSingleMessage.
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
				if (supportApi >= 10351 ) { 
					result = sendMultiMessage();
				} else {
					result = sendSingleMessage();
				}
			} else {
				// This runs in ShareSinaWeBo's background thread, so the toast goes to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ShareDialog.this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		return result;
	}
	
	/**
	 * 单条消息分享未实现，始终返回 false。
	 */
	private boolean sendSingleMessage() {
		return false;
	}
	
	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 注意：当 {@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时，支持同时分享多条消息，
	 * 同时可以分享文本、图片以及其它媒体资源（网页、音乐、视频、声音中的一种）。
	 * 
	 */
	private boolean sendMultiMessage() {
		
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		textObject.text = info.shareTitle;
		
		WebpageObject mediaObject=new WebpageObject();
		// Each call gets a fresh GUID, so every webpage object has its own identify value.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = info.shareTitle;
		mediaObject.description = info.shareText;
		// getShareBitmap may do network I/O, so this path runs off the UI thread inside
		// ShareSinaWeBo.
		mediaObject.setThumbImage(getShareBitmap());
		mediaObject.actionUrl = info.shareUrl;
		mediaObject.defaultText = info.shareText;
		weiboMessage.mediaObject = mediaObject;

		
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		// 3. 发送请求消息到微博，唤起微博分享界面
		return mWeiboShareAPI.sendRequest(ShareDialog.this, request);
	}
	
	/**
	 * This uses the same 32768-byte limit and launcher-icon fallback as the WeChat thumbnail, but
	 * it decodes the bytes into a Bitmap. An image above the limit is decoded from the zoomed
	 * bytes, and a smaller one is decoded directly.
	 */
	private Bitmap getShareBitmap(){
		Bitmap bitmap = null;
		if (!ToolUtil.isEmpty(info.imageUrl)) {
			byte[] b = ToolUtil.loadByteArrayFromNetwork(info.imageUrl);
			if (b != null) {
				if (b.length > 32 * 1024) {// 超过32K时压缩缩略图
					byte[] temp = ToolUtil.imageZoom32(b);
					bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
				} else {
					bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				}
			} else {
				// 如果从网络加载不下来，加载默认图片
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
			}
		} else {
			// 没有图片地址时，加载默认图片
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
		}
		return bitmap;
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Any errCode other than 0, 1 or 2 produces no toast.
		switch (baseResp.errCode) {
        case 0: // 成功
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
            break;
        case 1: // 取消
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
            break;
        case 2: // 失败
            Toast.makeText(this, 
                    getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
                    Toast.LENGTH_LONG).show();
            break;
		}
	}
	
}
