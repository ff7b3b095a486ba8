/*
 * Shows one image at the full screen width with its height scaled to keep its aspect ratio, plus a
 * button that downloads it. newInstance stores the ImageInfo as JSON in the arguments. onCreate
 * parses it back into info, and onActivityCreated then sizes the view, loads the url and wires the
 * button. The download is handed to HttpUtilNew, and its result message is shown as a toast.
 */
package com.cynovan.piece.android.fragment.feed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.modle.ImageInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.BinaryHttpResponseHandlerCallBack;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.umeng.analytics.MobclickAgent;

public class FeedImageDetialFragment extends BaseFragment{
	private ImageButton downloadBtn;
	private ImageView imageView;
	private ImageInfo info;

	public static FeedImageDetialFragment newInstance(ImageInfo info) {
		FeedImageDetialFragment fragment = new FeedImageDetialFragment();
		Bundle args = new Bundle();
		// A null info leaves out the "info" argument. In onCreate, any parse failure is caught
		// silently and info keeps its previous value.
		if(info != null){
			args.putString("info", JSON.toJSONString(info));
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			 String str = getArguments().getString("info");
			 try{
				 info = JSON.parseObject(str, ImageInfo.class);
			 }catch(Exception e){
				 
			 }
		} 
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		fragmentBaseContainerView = inflater.inflate(R.layout.fra_feedimagedetial_layout, null);
		return fragmentBaseContainerView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		imageView = (ImageView)findViewById(R.id.feed_images);
		downloadBtn = (ImageButton)findViewById(R.id.download_btn);
		int lpWidth = ToolUtil.getScreenWidth(getActivity());
		// Worked example: a 1080-pixel-wide screen and a 540×360 image give a scale of 2.0 and a
		// height of 720.
		float scale = (float)lpWidth / info.width;
		int lpHight = (int) (info.height * scale);
		// If the scaled height rounds down to 0, the view becomes a square of screen width.
		if(lpHight == 0){
			lpHight = lpWidth;
		}
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(lpWidth, lpHight);
		imageView.setLayoutParams(mLayoutParams);
		ImageManager2.from(mContext).displayImage(imageView, info.url,R.drawable.pic_def_640);
		downloadBtn.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				// An analytics event is sent before each download.
				MobclickAgent.onEvent(mContext,"android_feed_ImageDetial_download","图片下载");
				downloadImage();
			}
		});
	}
	
	public void downloadImage(){
		// The url serves both as the address to fetch and as a constructor argument of the
		// callback.
		HttpUtilNew.getInstance().downloadFile(info.url, new BinaryHttpResponseHandlerCallBack(mContext,info.url){
			@Override
			public void onSuccess(String responseContent) {
				// Success goes through the base showToast, while failure shows a long Toast
				// directly.
				showToast(responseContent);
			}

			@Override
			public void onProgress(int progress) {
				
			}

			@Override
			public void onFailure(String responseContent) {
				Toast.makeText(mContext, responseContent, Toast.LENGTH_LONG).show();
			}
			
		});
	}
}
