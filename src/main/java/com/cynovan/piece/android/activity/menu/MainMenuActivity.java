/*
 * Builds the side menu: one header row with the signed-in user's name and avatar, then one row per
 * string in a menu array, each with a fixed icon. onCreate runs initData, initView and
 * initListener in that order, because the adapter needs the filled list and the listeners need the
 * views. onResume then refreshes the header from UserInfoMannage each time the screen returns. Row
 * taps lead to the liked list (only when logged in), sharing, store rating, the about page or
 * logout. The close button and logout both finish the activity.
 */
package com.cynovan.piece.android.activity.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.activity.dialog.ShareDialog;
import com.cynovan.piece.android.activity.login.LoginActivity;
import com.cynovan.piece.android.activity.login.WelcomeActivity;
import com.cynovan.piece.android.activity.setting.AboutActivity;
import com.cynovan.piece.android.activity.user.UserLikeListActivity;
import com.cynovan.piece.android.adapter.SlidingMenuAdapter;
import com.cynovan.piece.android.manage.UserInfoMannage;
import com.cynovan.piece.android.modle.login.LoginInfoModel;
import com.cynovan.piece.android.modle.login.slidingmenu.SlidingMenuInfo;
import com.cynovan.piece.android.modle.share.ShareInfo;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MainMenuActivity extends BaseCommenFragmentActivity {

	private ListView sListView;
	private SlidingMenuAdapter mAdapter;
	private List<SlidingMenuInfo> list;
	private View headView;
	private RoundedImageView userHeandImageView;
	private TextView userName;
	View topview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu_layout);
		topview = findViewById(R.id.top_title);
		topview.postDelayed(new Runnable() {
			@Override
			public void run() {
				MainMenuActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}, 600);
		
		// The order matters: initData fills list before initView gives it to the adapter, and
		// initView creates headView and sListView before initListener attaches listeners to them.
		this.initData();
		this.initView();
		this.initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the header picks up a user who has just signed
		// in through LoginActivity.
		this.setUi();
	}
	
	private void initData() {
		list = new ArrayList<SlidingMenuInfo>();
		String[] names = this.getResources().getStringArray(R.array.slidingmenu_arrays);
		// The array's length sets the row count. Index 0 gets menu_heart, 1 gets menu_share, and
		// so on up to 4. Any entry past index 4 keeps icon 0.
		for (int i = 0; i < names.length; i++) {
			SlidingMenuInfo info = new SlidingMenuInfo();
			info.isNew = 0;
			info.name = names[i];
			info.icon = 0;
			switch (i) {
			case 0:
				info.icon = R.drawable.menu_heart;
				break;
			case 1:
				info.icon = R.drawable.menu_share;
				break;
			case 2:
				info.icon = R.drawable.menu_grade;
				break;
			case 3:
				info.icon = R.drawable.menu_about;
				break;
			case 4:
				info.icon = R.drawable.lognout;
				break;
			}
			list.add(info);
		}
	}

	private void initView() {
		initTopTile();
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.nav_closed_selected);
		sListView = (ListView) findViewById(R.id.slistview);
		headView = LayoutInflater.from(this).inflate(R.layout.slidingmenu_list_head, null);
		userHeandImageView = (RoundedImageView) headView.findViewById(R.id.bl_user_head_pic);
		userName = (TextView) headView.findViewById(R.id.bl_user_head_name);
		// The header is added before setAdapter, since older ListView versions reject
		// addHeaderView after an adapter has been set.
		sListView.addHeaderView(headView);
		mAdapter = new SlidingMenuAdapter(this.mContext, list);
		sListView.setAdapter(mAdapter);
	}

	private void initListener() {
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topview.setVisibility(View.GONE);
				MainMenuActivity.this.finish();
			}
		});
		sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header takes position 0, so menu entry i arrives as position i + 1. For
				// example, position 1 is array entry 0 (the heart row), and position 5 is entry 4
				// (logout). Position 0 is handled by the header's own click listener instead.
				switch (position) {
				case 1:
					if (UserInfoMannage.getInstance().hasLogined()) {
						Intent intent = new Intent(MainMenuActivity.this, UserLikeListActivity.class);
						MainMenuActivity.this.startActivity(intent);
					} else {
						MainMenuActivity.this.showToast("请登录");
					}
					break;
				case 2:
					
					MainMenuActivity.this.shareToWeixin();
					break;
				case 3:
					MainMenuActivity.this.pingFen();
					break;

				case 4: {
					Intent intent = new Intent(MainMenuActivity.this, AboutActivity.class);
					MainMenuActivity.this.startActivity(intent);
				}
					break;
				case 5:
					MainMenuActivity.this.loginOut();
					break;
				}
			}
		});

		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Header taps do nothing once a user is logged in. They only open the login
				// screen.
				if (!UserInfoMannage.getInstance().hasLogined()) {
					Intent intent = new Intent(MainMenuActivity.this, LoginActivity.class);
					MainMenuActivity.this.startActivity(intent);
				}
			}
		});
	}
	
	public void onRightBtnClick() {

	}

	/**
	 * 调转到评分页面
	 * 
	 */
	private void pingFen() {
		try {

			// If no app can open the market URI, startActivity throws. The catch then shows a
			// toast instead of crashing.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} catch (Exception e) {
			this.showToast("出问题了，感谢您的参与。");
		}
	}
	
	private void shareToWeixin() {
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.shareText = this.getString(R.string.app_shareurl);
		shareInfo.shareTitle = this.getString(R.string.app_share_title);
		// The share link is built from this app's package name. The ShareInfo object goes to
		// ShareDialog as a JSON string under the key shareInfo.
		shareInfo.shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=" + getPackageName();
		Intent intent = new Intent(this, ShareDialog.class);
		intent.putExtra("shareInfo", JSON.toJSONString(shareInfo));
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	private void setUi() {
		// Nothing changes when no user is logged in, so the header keeps its layout defaults or
		// whatever it last showed. The avatar falls back to R.drawable.haidou.
		if (UserInfoMannage.getInstance().hasLogined()) {
			LoginInfoModel info  = UserInfoMannage.getInstance().getUser();
			userName.setText(info.name);
			ImageManager2.from(mContext).displayImage(userHeandImageView, info.headImg, R.drawable.haidou);
		}
	}

	private void loginOut() {
		// Logout overwrites the stored loginInfo with an empty string and clears the in-memory
		// user. It then opens WelcomeActivity and finishes this menu.
		SharedPreferencesUtil.getInstance(this).saveString("loginInfo", "");
		UserInfoMannage.getInstance().setUser(null);
		Intent intent = new Intent(this, WelcomeActivity.class);
		startActivity(intent);
		finish();
	}
}
