/*
 * Lets a logged-in user write a post for one channel, attach up to five pictures and publish it.
 * The images list backs the picture grid and ends with a placeholder entry whose pathName is null;
 * picked paths are inserted before it, so images.size() - 1 is the picture count. Publishing first
 * uploads each picture that has no URL yet and collects the URLs in imageList; the upload that
 * brings imageList up to the picture count calls publistFeed. publishFinish records an analytics
 * event and dismisses the shared progress dialog.
 */
package com.cynovan.piece.android.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.adapter.feed.AddFeedImageAdapter;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ImageInfo;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.feed.AddFeedImageInfo;
import com.cynovan.piece.android.modle.feed.AddFeedRequest;
import com.cynovan.piece.android.modle.feed.ChannelInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;

public class FeedPublishActivity extends BaseCommenFragmentActivity{
	
	/**
	 * Channel parsed from the "info" extra; its id becomes the request's channelId and its title
	 * is sent with the analytics event.
	 */
	ChannelInfo cinfo;
	EditText inputEditText;
	
	private AddFeedImageAdapter mAdapter;
	
	/**
	 * Picked pictures come first and the placeholder last; an entry gets its url once its upload
	 * succeeds.
	 */
	private List<AddFeedImageInfo> images;//show images info
	/**
	 * The placeholder cell that opens the picture selector; its pathName stays null, which is how
	 * the click handler recognises it.
	 */
	private AddFeedImageInfo tempInfo;
	private GridView mGridView;
	private static int REQUEST_IMAGE = 1;
	private static  int REQUEST_BINDING_MOBILE =2;
	/**
	 * Passed to the request as its imageList; its size compared with images.size() - 1 tells
	 * whether every picture has been uploaded.
	 */
	private List<String> imageList=new ArrayList<String>();   //uploaded image urls

	/**
	 * With non-empty text, this publishes at once when there are no pictures or all of them have
	 * URLs, and otherwise uploads first. Example: two pictures picked gives images.size() 3; with
	 * two URLs in imageList it publishes, with fewer it uploads the missing ones.
	 */
	@Override
	public void onRightBtnClick() {
		if(!UserInfoMannage.getInstance().hasLogined()){
			startActivity(new Intent(this,LoginActivity.class));
		}else{
			if(ToolUtil.isEmpty(inputEditText.getText().toString().trim())){
				showToast("留下点什么再发布吧！");
			}else{
				if(images.size()>1){
					if(images.size()-1==imageList.size()){
						publistFeed();
					}else{
						uploadImages();
					}
				}else{
					publistFeed();
				}
				
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_publish_layout);
		getData();
		initView();
	}

	private void initView() {
		initTopTile();
		leftBtn.setVisibility(View.VISIBLE);
		setTopTitleText("发布话题");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.feed_publish_submit_);
		inputEditText=(EditText) findViewById(R.id.topic_content_input);
		
		findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same branching as onRightBtnClick, but the text is not checked for being empty.
				if(!UserInfoMannage.getInstance().hasLogined()){
					startActivity(new Intent(FeedPublishActivity.this,LoginActivity.class));
				}else{
					if(images.size()>1){
						if(images.size()-1==imageList.size()){
							publistFeed();
						}else{
							uploadImages();
						}
					}else{
						publistFeed();
					}
				}
			}
		});
		images=new ArrayList<AddFeedImageInfo>();
		
		tempInfo=new AddFeedImageInfo();
		// The placeholder goes in first and later picks are inserted at index 0, so it stays the
		// last grid cell.
		images.add(tempInfo);
		mGridView = (GridView) findViewById(R.id.gridview);
		mAdapter=new AddFeedImageAdapter(images, this);
		mGridView.setAdapter(mAdapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	AddFeedImageInfo info=images.get(position);
            	// Only the placeholder cell reacts. Picking is refused once five pictures are picked
            	// (six entries, placeholder included).
            	if(info.pathName==null){
            		if(images.size()>5){
                		showToast("亲，您只能上传五张图！");
                	}else{
                		startImageSelector();//采用开源的multi-image-selector 第三方库
                	}
            	}
            }
        });
	}
	
	
	/**
	 * A parse exception is ignored, so cinfo stays null when the extra is missing or malformed.
	 */
	private void getData() {
		String str=getIntent().getStringExtra("info");
		try{
			cinfo=JSON.parseObject(str, ChannelInfo.class);
		}catch(Exception e){

		}
	}

	/**
	 * 保存话题
	 */
	public void publistFeed() {
		AddFeedRequest request=new AddFeedRequest();
		request.channelId=cinfo.id;
		request.content=inputEditText.getText().toString().trim();
		// The same list object is handed over, so URLs added to imageList afterwards also appear
		// in the request object.
		request.imageList=imageList;
		
		for(AddFeedImageInfo info:images){
			if(info.url!=null){
				ImageInfo image=new ImageInfo();
				image.url=info.url;
			}
		}
		
		// After uploads, uploadImages has already created and shown a dialog, so only its message
		// changes; publishFinish sets the field back to null, so the next publish builds a new
		// one.
		if(mProgressDialog==null){
			mProgressDialog=ToolUtil.createProgressDialog(this, "请稍后，处理中");
			mProgressDialog.show();
		}else{
			mProgressDialog.setMessage("请稍后，处理中");
		}
		
		HttpUtilNew.getInstance().post("blog/publish", request, new HttpCallback() {
			@Override
			public void onSuccess(String responseContent) {
				try {
					JSONObject json=JSON.parseObject(responseContent);
					ResponseCode code=JSON.parseObject(json.getString("responseCode"), ResponseCode.class);
					// "00000" in responseCode.code is the only success case; the caller then gets
					// RESULT_OK and the screen closes. Any other code, or a parse error, leaves
					// the screen open.
					if("00000".equals(code.code)){
						showToast("发布成功");
						setResult(RESULT_OK);
						publishFinish();
						finish();
					}else{
						showToast("发布失败");
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onNetError(int statusCode, String errorMessage) {
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// publishFinish also runs just before finish on success; its null check keeps this
				// second call from touching a dialog that is already gone.
				publishFinish();
			}
		});
	}
	
	/**
	 * Sends the "topic_channel_create" event with the channel title, then cancels the dialog if it
	 * is showing and clears the field.
	 */
	private void publishFinish(){
		MobclickAgent.onEvent(this, "topic_channel_create", cinfo.title);
		if(mProgressDialog!=null){
			if(mProgressDialog.isShowing()){
				mProgressDialog.cancel();
			}
			mProgressDialog=null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both request codes read the selector's result list and add those paths to the grid; any
		// other result code changes nothing.
		if(requestCode == REQUEST_IMAGE){
	        if(resultCode == RESULT_OK) {
            	//multi ImageSelect
            	List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            	upLoadImage(path);
                
            }
        }else if(requestCode == REQUEST_BINDING_MOBILE){
        	if(resultCode == RESULT_OK) {
        		List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            	upLoadImage(path);
        	}
        }
    }

	/**
	 * 展示上传的图片
	 * @param path
	 */
	private void upLoadImage(List<String> path){
		for(int i=0;i<path.size();i++){
			AddFeedImageInfo info=new AddFeedImageInfo();
    		info.pathName=path.get(i);
    		images.add(0, info);
    	}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 图片重新排列
	 */
	private void sortImages(){
		// Moves the first entry to the end when there is more than one; [b, a, P] becomes [a, P,
		// b].
		if(images.size()>1){
			AddFeedImageInfo info= images.get(0);
			images.remove(0);
			images.add(info);
		}
	}
	
	/**
	 * 采用开源的 multi-image-selector
	 */
	private void startImageSelector() {
		// The selector allows 6 - images.size() picks, so the grid never holds more than five
		// pictures: with two picked the grid has three entries, and three more may be chosen. The
		// onItemClick guard opens it only while images.size() is at most five, so at least one
		// pick is allowed.
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // max select image amount: what is left of five
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 6-images.size());
        // select mode
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * 上传图片
	 */
	private void uploadImages(){
		if(images.size()>1){
			mProgressDialog=ToolUtil.createProgressDialog(this,"请稍后，上传图片中!");
			mProgressDialog.show();
			for(AddFeedImageInfo info:images){
				if(info.pathName!=null&&info.url==null){
					upLoadImage(info);
				}
			}
		}
	}
	
	/**
	 * Sends the file's stream as the "header" parameter. If the file cannot be opened, the trace
	 * is printed and the request is still sent without it.
	 */
	private void upLoadImage(final AddFeedImageInfo info){
		RequestParams params = new RequestParams(); 
		try {
			params.put("header", ToolUtil.getInputStream(info.pathName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtilNew.getInstance().post(getString(R.string.api_base_url) + "upload", params, new HttpCallback() {
			
			@Override
			public void onSuccess(String responseContent) {
				try {
					JSONArray array=JSON.parseArray(responseContent);
					// The response must be a JSON array whose first object holds "url"; any other
					// shape lands in the catch, which ends the wait.
					JSONObject object=(JSONObject) array.get(0);
					String url = object.getString("url");
					// URLs are appended in the order responses arrive, not in grid order. The
					// picture keeps its URL, so publishing again uploads only the ones still missing.
					info.url = url;
					imageList.add(url);
					// Example: three pictures with two URLs from an earlier try gives
					// images.size() 4; the one new upload makes imageList 3, and publishing
					// starts.
					if(imageList.size()==images.size()-1){
						publistFeed();
					}
				} catch (Exception e) {
					showToast("网络异常");
					publishFinish();
				}
			}
			
			@Override
			public void onNetError(int statusCode, String errorMessage) {
				// Ends the wait on a network error; uploads that have already started keep
				// running.
				showToast("网络异常");
				publishFinish();
			}
			
			@Override
			@Deprecated
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showToast("网络异常");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	
}
