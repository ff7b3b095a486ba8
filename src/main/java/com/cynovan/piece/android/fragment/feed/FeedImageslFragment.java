/*
 * Shows one image of a post as a screen-wide view whose height is four fifths of its width.
 * Tapping it opens FeedImagesActivity with the whole image list and this image's index. info can
 * come from newInstance arguments, parsed in onCreate, or from setData, which also stores the list
 * and the position. setUI loads the image only when info is set, and runs from both initView and
 * setData, so whichever of the two comes last shows the image. onDetach clears the child fragment
 * manager through reflection.
 */
package com.cynovan.piece.android.fragment.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.feed.FeedImagesActivity;
import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.modle.ImageInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.BinaryHttpResponseHandlerCallBack;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.util.image.ImageManager2;

import java.lang.reflect.Field;
import java.util.List;

public class FeedImageslFragment extends BaseFragment{
	private ImageButton downloadBtn;
	private ImageView imageView;
	private ImageInfo info;
	/**
	 * Index of this image in blogImageList. It stays 0 unless setData sets it.
	 */
	private int position;

	public static FeedImageslFragment newInstance(ImageInfo info) {
		FeedImageslFragment fragment = new FeedImageslFragment();
		Bundle args = new Bundle();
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
		fragmentBaseContainerView = inflater.inflate(R.layout.fra_feedimages_layout, null);
		return fragmentBaseContainerView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		imageView = (ImageView)findViewById(R.id.feed_images);
		int lpWidth = ToolUtil.getScreenWidth(getActivity());
		// Worked example: a 1080-pixel-wide screen gives an 864-pixel-high view.
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(lpWidth, lpWidth*4/5);
		imageView.setLayoutParams(mLayoutParams);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						FeedImagesActivity.class);
				// The list and position come only from setData; a fragment built through
				// newInstance alone sends whatever blogImageList holds at the time of the tap.
				intent.putExtra("info", JSON.toJSONString(blogImageList));
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		setUI();
	}
	
	public void downloadImage(){
		// Both the success and the failure message are shown as a long Toast.
		HttpUtilNew.getInstance().downloadFile(info.url, new BinaryHttpResponseHandlerCallBack(mContext,info.url){
			@Override
			public void onSuccess(String responseContent) {
				Toast.makeText(mContext, responseContent, Toast.LENGTH_LONG).show();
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

	/**
	 * position must be a valid index into blogImageList, or get throws. setUI runs again so a view
	 * that is already built shows the new image.
	 */
	public void setData(List<ImageInfo> blogImageList ,int position){
		info = blogImageList.get(position);
		this.position = position;
		this.blogImageList = blogImageList;
		setUI();
	}

	private List<ImageInfo> blogImageList;

	private void setUI(){
		// With no info, nothing is loaded and the view keeps its current content.
		if (info != null) {
			ImageManager2.from(mContext).displayImage(imageView, info.url,R.drawable.pic_def_640);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drop the child fragment manager so it is not reused after the fragment is detached
		try {
			// The field is looked up on the support Fragment class itself; if it is missing or
			// cannot be set, the error is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
