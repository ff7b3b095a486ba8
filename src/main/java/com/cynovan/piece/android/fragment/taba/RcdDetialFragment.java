/*
 * Shows one topic's detail page as a list with a zoomable top image. The topic arrives as JSON in
 * the fragment arguments and is parsed back in onActivityCreated. initView builds the list with a
 * header (title, content, time, previous/next buttons) and a back-to-top footer, then fills the
 * header from that topic. initData then posts a "magazine/detail" request, appends the returned
 * detail rows to the list the adapter shares, and redraws the header from the server's copy of the
 * topic. The previous/next buttons hand control to the hosting RcdDetialActivityNew.
 */
package com.cynovan.piece.android.fragment.taba;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.blditeal.RcdDetialActivityNew;
import com.cynovan.piece.android.adapter.RcdDetailAdapter;
import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.rcd.RcdDetialRequest;
import com.cynovan.piece.android.modle.rcd.RcdInfo;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.cynovan.piece.android.view.pulltozoomlist.PullToZoomListView;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.bramenix.circularprogress.CircularProgressView;

public class RcdDetialFragment extends BaseFragment {

	private PullToZoomListView mListView;

	private RcdDetailAdapter tAdapter;

	/**
	 * Backing list handed to tAdapter; rows appear only by adding to this same instance and then
	 * calling notifyDataSetChanged.
	 */
	private List<RcdInfo> tList;

	/**
	 * The list's own zoomable header image, filled with info.mainImg by setUI.
	 */
	private ImageView tagImageView;

	private View bottomView;

	/**
	 * Topic being shown. It is parsed from the arguments and later replaced by the server
	 * response. It stays null if the argument is missing or unparsable, and then setUI and
	 * initData both do nothing.
	 */
	private TopicInfo info;

	/**
	 * Stores the topic as a JSON string under "info". Fragment arguments survive the system
	 * re-creating the fragment, which a plain field would not.
	 */
	public static RcdDetialFragment newInstance(TopicInfo info) {
		RcdDetialFragment fragment = new RcdDetialFragment();
		Bundle bundle = new Bundle();
		bundle.putString("info", JSON.toJSONString(info));
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * A view kept from an earlier pass is returned as is, and mUseOld tells onActivityCreated to
	 * skip setup for it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		}
		mUseOld = false;
		fragmentBaseContainerView = inflater.inflate(R.layout.rcd_detail_layout, null);
		return fragmentBaseContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs only for a fresh view. Running it again on the kept view would add another
		// header and footer to the same list and send the request again.
		if (!mUseOld) {
			if (getArguments() != null) {
				String json = getArguments().getString("info");
				try {
					info = JSON.parseObject(json, TopicInfo.class);
				} catch (Exception e) {
				}
			}
			// Order matters: the listeners need the buttons bound by initView, and initData needs
			// tList and tAdapter to exist.
			initView();
			initListener();
			initData();
		}

	}

	private ImageButton backTopBtn;
	private RoundedImageView userHeadImageView;
	private TextView userName;
	private TextView topicTtitle, rcd_content, rcd_item_time;
	private TextView tTitle;
	private TextView tType;
	private CircularProgressView mCircularProgressView;
	private ImageButton preImageButton, nextImageButton;

	private TextView comment_loading_toast;

	private TextView like_lable, reply_lable, share_lable, commentLable;

	/**
	 * Header and footer widgets are looked up on their own inflated layouts, not on the fragment
	 * view. The bottom labels come from the fragment view. The closing setUI shows the argument
	 * topic before any network data arrives.
	 */
	private void initView() {
		tList = new ArrayList<RcdInfo>();
		mCircularProgressView = (CircularProgressView) findViewById(R.id.mCircularProgressView);
		mListView = (PullToZoomListView) findViewById(R.id.listview);
		tagImageView = mListView.getHeaderView();
		tagImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.rcd_detail_head, null);
		userHeadImageView = (RoundedImageView) header.findViewById(R.id.r_item_user_head);
		topicTtitle = (TextView) header.findViewById(R.id.bl_item_tile);
		rcd_content = (TextView) header.findViewById(R.id.bl_item_content);
		rcd_item_time = (TextView) header.findViewById(R.id.rcd_item_time);
		preImageButton = (ImageButton) header.findViewById(R.id.rcd_pre_btn);
		nextImageButton = (ImageButton) header.findViewById(R.id.rcd_next_btn);
		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.tag_footer_view, null);
		backTopBtn = (ImageButton) footer.findViewById(R.id.back_top_btn);
		// Header and footer are added before setAdapter, which ListView required before Android
		// 4.4.
		mListView.addHeaderView(header);
		mListView.addFooterView(footer);
		tAdapter = new RcdDetailAdapter(getActivity(), tList);
		mListView.setAdapter(tAdapter);
		like_lable = (TextView) findViewById(R.id.like_lable);
		reply_lable = (TextView) findViewById(R.id.reply_lable);
		share_lable = (TextView) findViewById(R.id.share_lable);
		bottomView = findViewById(R.id.bottom_view);
		setUI();
	}

	private void initListener() {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Logger.log("scrollState=", " " + scrollState);
				int scrolled = 0;
				int lvIndext = 0;
				// Only logs each state. On idle, the last visible position is compared with
				// getCount() - 1, a count that also includes the header and footer rows.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Logger.log("scrollState=", view.getLastVisiblePosition() + "已经停止：SCROLL_STATE_IDLE" + (view.getCount() - 1));
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrolled = view.getLastVisiblePosition();
					Logger.log("scrollState=", "正在滚动：SCROLL_STATE_TOUCH_SCROLL");
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Logger.log("scrollState=", "开始滚动：SCROLL_STATE_FLING");
					lvIndext = view.getLastVisiblePosition();
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// Casts the host activity, so this fragment must live in RcdDetialActivityNew, or a click
		// throws ClassCastException.
		preImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((RcdDetialActivityNew) getActivity()).preTopic();

			}
		});

		nextImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((RcdDetialActivityNew) getActivity()).nextTopic();
			}
		});
		// Position 0 is the added header, so this jumps back to the very top.
		backTopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tAdapter.notifyDataSetChanged();
				mListView.setSelection(0);
			}
		});
	}

	private boolean loadingNextPage = false;

	/**
	 * Content goes through ToolUtil.tagName before display, and pic_def_640 is passed as the
	 * default image for mainImg.
	 */
	private void setUI() {

		if (info != null) {
			rcd_content.setText(ToolUtil.tagName(info.content));
			topicTtitle.setText(info.title);
			rcd_item_time.setText(ToolUtil.toDataStringForRcd(info.createTime));
			ImageManager2.from(getActivity()).displayImage(tagImageView, info.mainImg, R.drawable.pic_def_640);
		}

	}

	/**
	 * The request carries info.id as magazineId, the inherited version, and memberId only when a
	 * user is logged in. A reply counts only when responseCode.code is "00000". Any other code
	 * leaves the list as it is with no message, and any parse exception shows a toast.
	 */
	private void initData() {
		if (info != null) {
			RcdDetialRequest request = new RcdDetialRequest();
			request.magazineId = info.id;
			request.version = version;
			LoginInfoModel user = UserInfoMannage.getInstance().getUser();
			if (user != null) {
				request.memberId = user.id;
			}
			HttpUtilNew.getInstance().post("magazine/detail", request, new HttpCallback() {

				@Override
				public void onSuccess(String content) {
					Logger.log("HttpUtilNew", content);
					try {
						JSONObject object = JSON.parseObject(content);
						ResponseCode responseCode = JSON.parseObject(object.getString("responseCode"), ResponseCode.class);
						if ("00000".equals(responseCode.code)) {
							List<RcdInfo> temp = JSON.parseArray(object.getString("detailList"), RcdInfo.class);
							// info is replaced before setUI so the header shows the server's
							// values rather than the argument copy.
							info = JSON.parseObject(object.getString("magazine"), TopicInfo.class);
							// Rows are appended, not replaced, so a second successful call would
							// list every row twice.
							tList.addAll(temp);
							tAdapter.notifyDataSetChanged();
							setUI();
						}
					} catch (Exception e) {
						Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onNetError(int errorCode, String error) {
					showToast(error);
				};

				// Hides the progress spinner and clears loadingNextPage when the request ends.
				@Override
				public void onFinish() {
					super.onFinish();
					loadingNextPage = false;
					mCircularProgressView.setVisibility(View.GONE);
				};
			});

		}

	}

	/**
	 * Request code 5 with result 1 raises commentNum by one (for example, 3 becomes 4) and
	 * redraws. isAdded keeps setUI from running while the fragment is detached.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5 && resultCode == 1 && isAdded()) {
			info.commentNum = info.commentNum + 1;
			setUI();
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

}
