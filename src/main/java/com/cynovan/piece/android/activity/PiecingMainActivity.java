/*
 * Main screen built on a tab host with three fragment tabs, which also asks for runtime
 * permissions and routes push notifications. onCreate requests missing permissions in one prompt,
 * wires the tab host to the fragment container, adds the tabs and refreshes Umeng online config.
 * The permission result handler saves a preference flag when phone-state access was denied. Tab
 * changes send Umeng events, and push intents delivered through onNewIntent open a user-message,
 * product or topic screen and switch to a matching tab.
 */
package com.cynovan.piece.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.blditeal.RcdDetialActivityNew;
import com.cynovan.piece.android.activity.user.UserMsgActivity;
import com.cynovan.piece.android.activity.web.ProductDetialWebActitivty;
import com.cynovan.piece.android.fragment.maintab.PieceFragment;
import com.cynovan.piece.android.fragment.maintab.RcdFragment;
import com.cynovan.piece.android.fragment.maintab.UserHomeFragmentNew;
import com.cynovan.piece.android.modle.product.ProductInfo;
import com.cynovan.piece.android.modle.topic.TopicInfo;
import com.cynovan.piece.android.push.PushModel;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.view.FragmentTabHost;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PiecingMainActivity extends BaseCommenFragmentActivity implements
		TabHost.OnTabChangeListener {

	public int currentTabId  = 0;
	/**
	 * Request code that ties the requestPermissions call to the matching branch of
	 * onRequestPermissionsResult.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	public FragmentTabHost mTabHost;
	public TabWidget mTabWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piecing_main_layout);
		
		requestMissingPermissions();
		
		mTabHost = (FragmentTabHost) findViewById(R.id.tabs_host);
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// The listener is set and setup binds the host to the fragment manager and the
		// realtabcontent container before initializeTabs adds any tab.
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		initializeTabs();
		
		// Asks the Umeng online-config service to refresh its parameters once the tabs are in
		// place.
		OnlineConfigAgent.getInstance().updateOnlineConfig(mContext);

	}

	/**
	 * Three independent checks. A permission is asked for only when it is not granted and the
	 * rationale check returns false; all that are asked for go in one prompt.
	 */
	@SuppressLint("InlinedApi")
	private void requestMissingPermissions() {
		List<String> permissionsList = new ArrayList<String>();
		if (ContextCompat.checkSelfPermission(
				this,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_CONTACTS)) {
				permissionsList.add(Manifest.permission.READ_PHONE_STATE);
			}
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.CALL_PHONE)) {
				permissionsList.add(Manifest.permission.CALL_PHONE);
			}
		}
		
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {
				permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
		}
		// When every permission is already granted or filtered out, no prompt is shown and no
		// permission result comes back from this call.
		if (!permissionsList.isEmpty()) {
			ActivityCompat.requestPermissions(this,
					permissionsList.toArray(new String[permissionsList.size()]),
					REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS
					);
		}
		
	}
	

	@Override
	public void onTabChanged(String tabId) {
		// Compares against the tags given in initializeTabs; a tag with no branch sends no event.
		if (tabId.equals("tab_a")) {
			MobclickAgent.onEvent(mContext, "android_main_tab_feed", "动态");
		} else if (tabId.equals("tab_b")) {
			MobclickAgent.onEvent(mContext, "android_main_tab_rcd", "新一件");
		} else if (tabId.equals("tab_d")) {
			MobclickAgent.onEvent(mContext, "android_main_tab_find", "新发现");
		} else if (tabId.equals("tab_e")) {
			MobclickAgent.onEvent(mContext, "android_main_tab_mine", "新我的");
		}
	}

	@Override
	public void onRightBtnClick() {

	}

	/**
	 * Tab indices follow the order added here: 0 is tab_a, 1 is tab_b, 2 is tab_e. openPushTarget
	 * selects tabs by these indices.
	 */
	private void initializeTabs() {
		addTab("tab_a", R.drawable.main_tab_a_selector,
				getString(R.string.tab_a), RcdFragment.class);
		addTab("tab_b", R.drawable.main_tab_b_selector,
				getString(R.string.tab_b), PieceFragment.class);
		addTab("tab_e", R.drawable.main_tab_e_selector,
				getString(R.string.tab_e), UserHomeFragmentNew.class);

	}

	private void addTab(String tag, int id, String tab_text, Class<?> fragmentClass) {
		TabHost.TabSpec spec = mTabHost.newTabSpec(tag);
		// The indicator is a custom view, so each tab shows its own text and selector drawable
		// instead of a plain label.
		spec.setIndicator(this.createTabView(tag, id, tab_text));
		mTabHost.addTab(spec, fragmentClass, null);
	}

	private View createTabView(String tag, int id, String tab_text) {
		// Inflated without a parent; the tab host attaches it when the spec is added.
		View v = LayoutInflater.from(this)
				.inflate(R.layout.main_tab_item, null);
		TextView tv = (TextView) v.findViewById(R.id.main_tab_txt);
		tv.setText(tab_text);
		ImageView im = (ImageView) v.findViewById(R.id.main_tab_image);
		im.setImageResource(id);
		return v;
	}

	
	/**
	 * 推送的方法
	 */
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents carrying the "push" extra are routed; others just go to super.
		if(intent.hasExtra("push")){
			openPushTarget(intent);
		}
	}

	/**
	 * Same routing as the pager-based main screen. Topics open RcdDetialActivityNew with the topic
	 * in a one-element JSON list under "TopicInfo".
	 */
	private void openPushTarget(Intent intent) {
		PushModel pm = null;
		String str = "";
		try {
			 // A missing extras bundle or bad JSON is caught and logged, leaving pm null so no
			 // screen opens.
			 str = intent.getExtras().getString("info");
		     pm = JSON.parseObject(str, PushModel.class);
		} catch (Exception e) {
			Logger.log("PushMessageReceiver", "e=="+e.toString());
		}
		Logger.log("PushMessageReceiver", "str=="+str);
		
		/**
		 * 消息类型
		 * OBJECT_TYPE_USER = 0; //用户消息类型-1
		 * OBJECT_TYPE_PRODUCT = 1;  //商品消息类型-2
		 * OBJECT_TYPE_TOPIC = 2;     //专题消息类型-3
		 */
		 Intent intentPush = new Intent() ;
		 if (pm != null) {
			// With the tab order from initializeTabs, a user message selects tab_e (index 2),
			// while product and topic both select tab_b (index 1). Unknown types match no case and
			// do nothing.
			switch (pm.objectType) {
			 case 0:
				 intentPush.setClass(this, UserMsgActivity.class);
				 startActivity(intentPush);
				 if(mTabHost!=null){
					 mTabHost.setCurrentTab(2);
				 }
				 break;
			 case 1: 
				 intentPush.setClass(this, ProductDetialWebActitivty.class);
				 ProductInfo info = new ProductInfo();
				 info.id = pm.objectId;
				 info.title = pm.title;
				 info.url = pm.url;	
				 intentPush.putExtra("info", JSON.toJSONString(info));
				 startActivity(intentPush);
				 if(mTabHost!=null){
					 mTabHost.setCurrentTab(1);
				 }
				 break;
			 case 2:
				 
				 intentPush.setClass(this, RcdDetialActivityNew.class);
				 TopicInfo tInfo = new TopicInfo();
				 tInfo.id = pm.objectId;
				 tInfo.title = pm.title;
				 
				 List<TopicInfo> list = new ArrayList<TopicInfo>();
				 list.add(tInfo);
				 
				 intentPush.putExtra("TopicInfo", JSON.toJSONString(list));
				 startActivity(intentPush);
				 
				 if(mTabHost!=null){
					 mTabHost.setCurrentTab(1);
				 }
				 break;
			 }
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
	
	 @SuppressLint("NewApi")
	private void insertDummyContact() {
		 List<String> permissionsNeeded = new ArrayList<String>();
		 List<String> permissionsList = new ArrayList<String>();
		 if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION)){
			 permissionsNeeded.add("GPS");
		 }
		 
	     if (!addPermission(permissionsList, Manifest.permission.READ_CONTACTS)){
	    	 permissionsNeeded.add("Read Contacts");
	     }
	     if (!addPermission(permissionsList, Manifest.permission.WRITE_CONTACTS)){
	    	 permissionsNeeded.add("Write Contacts");
	     }
	     
	     if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE)){
	     }
	     if (!addPermission(permissionsList, Manifest.permission.GET_TASKS)){
	    	 
	     }
	     
	     if (permissionsList.size() > 0) {
	            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
	            		REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
	            return;
	        }

	 }
	 
	 @SuppressLint("NewApi")
	private boolean addPermission(List<String> permissionsList, String permission) {
	        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
	            permissionsList.add(permission);
	            if (!shouldShowRequestPermissionRationale(permission))
	                return false;
	        }
	        return true;
	    }

	 @Override
	public void onRequestPermissionsResult(
			int requestCode,
			String[] permissions,
			int[] grantResults) {
		 
		 switch (requestCode) {
			case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
				Map<String, Integer> perms = new HashMap<String, Integer>();
				// Initial
				perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
				// Entries from the result overwrite the default, pairing each permission with the
				// grant at the same index; an empty result, as when the prompt is dismissed, keeps
				// the default.
				for (int i = 0; i < permissions.length; i++) {
					perms.put(permissions[i], grantResults[i]);
				}
				// Flag set when the phone state permission was not granted
				if (perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					// Here the flag is only set to true, not cleared, so a later grant does not
					// reset it.
					SharedPreferencesUtil.getInstance(mContext).saveBoolean("upmpay", true);
				}

				break;
			default:
				// Other request codes go to the base activity.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		 
	}
}
