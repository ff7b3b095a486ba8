/*
 * Collects a new shipping address: recipient name, mobile number and a detail line typed into text
 * fields, plus province, city and district chosen from three chained spinners built from the tree
 * returned by AddressToolUtil.getAddressInfo. Choosing a province rebuilds the city spinner from
 * that province's itemData, and choosing a city rebuilds the district spinner from the city's, so
 * pInfo, cInfo and dInfo follow the current selection. The confirm button checks the three text
 * fields, then createAddress posts them with the selected names and ids to "shipping/create" and
 * finishes with result 1 on success. The close button finishes with RESULT_CANCELED.
 */
package com.cynovan.piece.android.activity.order.address;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.activity.BaseCommenFragmentActivity;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.address.AddressCreateRequest;
import com.cynovan.piece.android.modle.address.ProvinceInfo;
import com.cynovan.piece.android.util.AddressToolUtil;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

import java.io.IOException;
import java.util.List;

public class AddressUpdateActivity extends BaseCommenFragmentActivity {

	private Spinner pSpinner, cSpinner, dSpinner;
	private EditText nameEditText, mobileEditText, addressEditText;
	private ImageButton closeButton, comfirmButton;
	private ProgressDialog mProgressDialog;
	private List<ProvinceInfo> pList;
	/**
	 * The current province, city and district; each level's object is taken from the itemData of
	 * the level above.
	 */
	private ProvinceInfo pInfo, cInfo, dInfo;
	private Geocoder mGeocoder;
	ArrayAdapter<String> pAdapter, cAdapter, dAdapter;
	/**
	 * Display names parallel to pList and to the current children's itemData, so a spinner
	 * position indexes both the string and the matching ProvinceInfo.
	 */
	String[] pItem, cItem, dItem;

	@Override
	public void onRightBtnClick() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_address_update_layout);
		// initData must come before initView, because the province adapter is built from pItem.
		initData();
		initView();
	}

	private void initData() {

		pList = AddressToolUtil.getAddressInfo(this);

		// pItem[i] is the name of pList.get(i), so the province spinner position maps straight
		// back to pList.
		pItem = new String[pList.size()];

		for (int i = 0; i < pList.size(); i++) {
			pItem[i] = pList.get(i).name;
		}
	}

	private void getCityInfo() {
		LocationManager lm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// Asks for the best enabled provider that gives fine, low-power fixes without altitude or
		// bearing; when none matches, GPS is used instead.
		String provider = lm.getBestProvider(criteria, true);
		Location location = null;
		if (provider != null) {
			location = lm.getLastKnownLocation(provider);
			getLocationInfo(location);
			// Updates arrive at most every 2000 ms and after 10 m of movement, and go to
			// locationListener.
			lm.requestLocationUpdates(provider, 2000, 10, locationListener);
		} else {
			provider = LocationManager.GPS_PROVIDER;
			location = lm.getLastKnownLocation(provider);
			getLocationInfo(location);
			lm.requestLocationUpdates(provider, 2000, 10, locationListener);
		}
	}

	private void initView() {
		initTopTile();
		setTopTitleText("新增收货地址");
		leftBtn.setVisibility(View.VISIBLE);
		pSpinner = (Spinner) findViewById(R.id.province_spinner);
		cSpinner = (Spinner) findViewById(R.id.city_pinner);
		dSpinner = (Spinner) findViewById(R.id.area_spinner);
		nameEditText = (EditText) findViewById(R.id.o_addres_username);
		mobileEditText = (EditText) findViewById(R.id.o_addres_moblie);
		addressEditText = (EditText) findViewById(R.id.o_addres_detial);
		closeButton = (ImageButton) findViewById(R.id.close_btn);
		comfirmButton = (ImageButton) findViewById(R.id.comfirm_btn);

		pAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, pItem);
		pSpinner.setAdapter(pAdapter);
		pSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Replacing the city adapter discards the previous province's cities; cInfo
				// changes only once the city spinner reports a selection from the new list.
				pInfo = pList.get(position);
				cItem = getChildInfo(pInfo);
				cAdapter = new ArrayAdapter<String>(AddressUpdateActivity.this,
						android.R.layout.simple_spinner_item, cItem);
				cSpinner.setAdapter(cAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		cSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// City positions index pInfo.itemData, so nothing is read before a province has
				// been chosen.
				if (pInfo != null) {
					cInfo = pInfo.itemData.get(position);
					dItem = getChildInfo(cInfo);
					dAdapter = new ArrayAdapter<String>(AddressUpdateActivity.this,
							android.R.layout.simple_spinner_item, dItem);
					dSpinner.setAdapter(dAdapter);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		dSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (pInfo != null) {
					// dInfo is read from cInfo's children, matching the dItem list built in the
					// city listener.
					dInfo = cInfo.itemData.get(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		comfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Fields are checked in order, and the first empty one shows its toast and stops;
				// input is trimmed first, so whitespace-only text is tested as an empty string.
				if (ToolUtil.isEmpty(nameEditText.getText().toString().trim())) {
					showToast("收获人不能为空");
					return;
				}
				if (ToolUtil
						.isEmpty(mobileEditText.getText().toString().trim())) {
					showToast("手机号不能为空");
					return;
				}
				if (ToolUtil.isEmpty(addressEditText.getText().toString()
						.trim())) {
					showToast("收获地址不能为空");
					return;
				}

				createAddress();
			}
		});

	}

	private void createAddress() {
		AddressCreateRequest request = new AddressCreateRequest();
		// The values are trimmed again so the request carries exactly what was validated.
		request.name = nameEditText.getText().toString().trim();
		request.mobile = mobileEditText.getText().toString().trim();
		request.address = addressEditText.getText().toString().trim();
		// state and stateId carry the province; the city and district levels follow, each as a
		// name plus the id from the spinner selection.
		request.state = pInfo.name;
		request.stateId = pInfo.id;
		request.city = cInfo.name;
		request.cityId = cInfo.id;
		request.district = dInfo.name;
		request.districtId = dInfo.id;

		// The dialog stays up until onFinish cancels it.
		mProgressDialog = ToolUtil.createProgressDialog(this, "请稍后，处理中!");
		mProgressDialog.show();
		HttpUtilNew.getInstance().post("shipping/create", request, new HttpCallback() {
					@Override
					public void onSuccess(String content) {
						Logger.log("HttpUtilNew", content);
						try {
							JSONObject result = JSON.parseObject(content);
							ResponseCode code = JSON.parseObject(result.getString("responseCode"), ResponseCode.class);
							// On success, the server's message is shown and result 1 is set before
							// closing; any other code only shows the message and keeps the form
							// open for correction.
							if ("00000".equals(code.code)) {

								showToast(code.message);
								setResult(1);
								finish();
							} else {
								showToast(code.message);
							}
						} catch (Exception e) {
							Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
						}
					}
					@Override
					public void onNetError(int errorNo, String strMsg) {
						Toast.makeText(mContext, strMsg, Toast.LENGTH_LONG).show();
					}
					@Override
					public void onFinish() {
						super.onFinish();
						loadingNextPage = false;
						// The dialog is cancelled only if still showing, and the field is nulled
						// so the next createAddress builds a fresh one.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.cancel();
							}
							mProgressDialog = null;
						}
					}
				});
	}

	private String[] getChildInfo(ProvinceInfo info) {
		// The result holds the names of info's direct children in itemData order, so index i
		// matches itemData.get(i); an empty itemData gives an empty array.
		String[] tempInfos = new String[info.itemData.size()];
		for (int i = 0; i < info.itemData.size(); i++) {
			tempInfos[i] = info.itemData.get(i).name;
		}
		return tempInfos;
	}

	private void getLocationInfo(Location location) {
		// With a null location, the coordinates stay at 0.0, 0.0, and the geocoder is still
		// queried for that point with at most one result; an IOException from the lookup is only
		// printed.
		double latitude = 0.0;
		double longitude = 0.0;

		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			String msg = "纬度为: " + latitude + "\n经度为: " + longitude;
		}
		mGeocoder = new Geocoder(this);
		List<Address> address = null;
		try {
			address = mGeocoder.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Location changes pass the new fix to getLocationInfo; provider enable and disable events
	 * pass null, so those lookups use 0.0, 0.0.
	 */
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// 位置改变时触发
			getLocationInfo(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			// provider被disable时触发该函数
			Location location = null;
			getLocationInfo(location);
		}

		@Override
		public void onProviderEnabled(String provider) {
			// provider被enable时触发该函数
			Location location = null;
			getLocationInfo(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// provider的状态在可用、不可用和暂时不可用三个状态直接切换时触发此函数

		}
	};

}
