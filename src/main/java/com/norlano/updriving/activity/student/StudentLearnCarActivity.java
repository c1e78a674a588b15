/*
 * Shows a map on which a student looks for nearby coaches or driving schools, with a two-button
 * radio group choosing the mode. Once the map is set up, each finished camera move stores the
 * camera centre in myLat/myLng and sends a POST around-search to the map cloud service for the
 * chosen mode. The response is parsed into learnCarData/lcList, saved to StuLearnCarDB and drawn
 * as markers whose title is the list index. Tapping a marker shows an info window, built by
 * getInfoWindow and render from lcList at that index, and tapping the window opens the coach or
 * school detail screen. The device position comes from a one-shot AMapLocationClient, which the
 * map starts through activate and onPause stops through deactivate.
 */
package com.norlano.updriving.activity.student;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.base.Url;
import com.norlano.updriving.db.StuLearnCarDB;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.LearnCarData;
import com.norlano.updriving.entity.student.LearnCarLocation;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.HttpSetting;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.utils.JsonUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

// 学车界面
public class StudentLearnCarActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, AMap.OnInfoWindowClickListener,
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener,
		AMap.OnCameraChangeListener {

	/**
	 * These views are filled by ViewUtils.inject in initAfter and stay null until it runs.
	 */
	@ViewInject(R.id.learncar_map)
	private MapView mapView; // 地图控件
	@ViewInject(R.id.car_find_rg)
	private RadioGroup findrg;
	@ViewInject(R.id.car_find_rb1)
	private RadioButton findrb1;
	@ViewInject(R.id.car_find_rb2)
	private RadioButton findrb2;

	private UiSettings mUiSettings;
	private AMap aMap;
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	private Bundle bundle;
	/**
	 * Last successful device fix. It is null until the first fix arrives, so the my-location
	 * button does nothing before then.
	 */
	private LatLng currentLat;
	/**
	 * The marker whose info window was last requested or shown; onMapClick uses it to hide that
	 * window.
	 */
	private Marker currentMarker;
	private RequestParams params;
	/**
	 * Shared by getCoach and getSchool, so starting either search cancels any request still
	 * running. onDestroy also cancels it.
	 */
	private HttpHandler<String> httpHandler;
	private HttpHandler<String> shttpHandle;
	private RequestUriBody uriBody;
	/**
	 * Last search result. Marker titles are indexes into lcList, so render depends on lcList still
	 * matching the markers on the map.
	 */
	private LearnCarData learnCarData;
	private MarkerOptions markerOptions;
	private List<LearnCarLocation> lcList;
	private LearnCarLocation lcl;
	private StringBuilder sb;
	private Drawable dr;

	/**
	 * Search centre, set from location fixes and from the camera target. It is sent to the server
	 * as "lng,lat".
	 */
	private double myLat, myLng; // 坐标

	/**
	 * A mode switch removes every marker, moves the camera back to the search centre, wipes the
	 * local table and searches again in the new mode.
	 */
	private RadioGroup.OnCheckedChangeListener changeL = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (aMap != null) {
				aMap.clear();
				LatLng ll = new LatLng(myLat, myLng);
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(ll));
			}
			// Both branches clear the table first, so the saved rows only describe the mode just
			// chosen.
			switch (checkedId) {
			case R.id.car_find_rb1:
				try {
					StuLearnCarDB.getInstance().clearAllData(getApplicationContext());
				} catch (DbException e) {
					LogUtils.e("清空数据库失败", e);
				}
				getCoach();
				break;
			case R.id.car_find_rb2:
				try {
					StuLearnCarDB.getInstance().clearAllData(getApplicationContext());
				} catch (DbException e) {
					LogUtils.e("清空数据库失败", e);
				}
				getSchool();
				break;
			}
		}
	};

	@Override
	public int getLayoutResource() {
		return R.layout.activity_student_learncar;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		// Injection must come first, because mapView is null until the injection fills it.
		ViewUtils.inject(this); // xutils框架实例化
		// The MapView needs its lifecycle passed on. This is the create step; onResume, onPause,
		// onSaveInstanceState and onDestroy pass on the rest.
		mapView.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {

		doRadioCompoundSize();

		findrg.setOnCheckedChangeListener(changeL);

		// initMap runs 500 ms after setup. Until then aMap is null, which is why the click and
		// mode handlers check aMap before using it.
		findrg.postDelayed(new Runnable() {

			@Override
			public void run() {
				initMap();
			}
		}, 500);

		// Removes rows left from earlier searches before any new search saves results.
		try {
			StuLearnCarDB.getInstance().clearAllData(getApplicationContext());
		} catch (DbException e) {
			LogUtils.e("清空数据库失败", e);
		}

	}

	private void initMap() {
		// The null guard makes the map setup run only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			aMap.setLocationSource(this);
			mUiSettings.setMyLocationButtonEnabled(false);// 屏蔽地图默认
			mUiSettings.setZoomControlsEnabled(false);

			// Starts at zoom 14 on a fixed point. Location fixes and camera moves then replace the
			// search centre.
			aMap.animateCamera(CameraUpdateFactory.zoomTo(14));

			LatLng ll = new LatLng(30.554549, 104.069454);
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(ll));

			// Enabling my-location makes the map call activate() on this LocationSource, which
			// starts the location client.
			aMap.setMyLocationEnabled(true); // 设置定位监听
			aMap.setOnMapClickListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnCameraChangeListener(this);
		}
	}

	// 设置图片的大小
	public void doRadioCompoundSize() {
		setRadioCompound(findrb1, R.drawable.find_coach_bg);
		setRadioCompound(findrb2, R.drawable.find_school_bg);
	}

	/**
	 * setCompoundDrawables uses the drawable's own bounds, so the bounds are set here to a 30dp
	 * square. The icon goes above the text.
	 */
	public void setRadioCompound(RadioButton radio, int drawable) {
		dr = getResources().getDrawable(drawable);
		dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 30),
				DisplayUtil.dip2px(getApplicationContext(), 30));
		radio.setCompoundDrawables(null, dr, null, null);
	}

	@OnClick({ R.id.my_stulc_back, R.id.my_stulc_lneed, R.id.lcar_list,
			R.id.lcar_mylocation, R.id.lcar_zoomplus, R.id.lcar_zoomsub })
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.my_stulc_back:
			back();
			break;
		case R.id.my_stulc_lneed:
			openActivity(LearnCarNeedActivity.class);
			break;
		case R.id.lcar_list:
			// The list screen follows the current mode, the same way the markers do.
			if (findrb1.isChecked()) {
				openActivity(FindCoachListActivity.class);
			} else {
				openActivity(FindSchoolListActivity.class);
			}
			break;
		case R.id.lcar_mylocation:
			// Does nothing until the first successful fix has set currentLat.
			if (currentLat != null) {
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLat));
			}
			break;
		case R.id.lcar_zoomplus:
			if (aMap != null) {
				// Zooms one step from the current camera zoom, for example from 14 to 15; the
				// zoom-out branch goes from 14 to 13.
				aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + 1));
			}
			break;
		case R.id.lcar_zoomsub:
			if (aMap != null) {
				aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom - 1));
			}
			break;
		}
	}

	/**
	 * Joins the ids of the last result with commas: coach ids in coach mode, driving-school ids
	 * otherwise. For ids 3 and 7 it returns "3,7". It returns "" when there is no result, when the
	 * status is not 1 or when the list is empty.
	 */
	public String getConnectString() {
		String result = "";
		sb = new StringBuilder();
		if (learnCarData != null && learnCarData.getStatus() == 1) {
			lcList = learnCarData.getDatas();
			if (lcList != null && lcList.size() > 0) {

				// 如果选中模式为查找教练
				if (findrb1.isChecked()) {
					for (int i = 0; i < lcList.size(); i++) {
						lcl = lcList.get(i);
						sb.append(lcl.getCoach_id() + ",");
					}
				} else {
					for (int i = 0; i < lcList.size(); i++) {
						lcl = lcList.get(i);
						sb.append(lcl.getDriving_id() + ",");
					}
				}

				// The list is not empty here, so there is always a trailing comma to cut off.
				result = sb.substring(0, sb.length() - 1);
			}
		}
		return result;
	}

	public void back() {
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending search so that its callback does not add markers after the map is
		// destroyed.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		mapView.onDestroy();
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Builds a new client on each activation, in battery-saving, single-fix mode, so each
		// activation gives one position update.
		mListener = listener;
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为低功耗模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// 设置是否只定位一次
		locationOption.setOnceLocation(true);
		locationOption.setInterval(2000);
		// 设置定位监听
		locationClient.setLocationListener(this);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Each callback goes to the map's listener first, to draw the my-location layer. Only a
		// fix with error code 0 updates the stored coordinates.
		if (mListener != null) {
			mListener.onLocationChanged(aLocation);
		}
		if (aLocation != null && aLocation.getErrorCode() == 0) {
			myLat = aLocation.getLatitude();
			myLng = aLocation.getLongitude();
			currentLat = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returns null because getInfoWindow already supplies the whole window.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The layout follows the current mode, and render fills it from the marker's entry.
		View infoWindow = null;
		if (findrb1.isChecked()) {
			infoWindow = getLayoutInflater().inflate(R.layout.findcaoch_maker_layout, null);
		} else {
			infoWindow = getLayoutInflater().inflate(R.layout.findschool_maker_layout, null);
		}
		currentMarker = marker;
		render(marker, infoWindow);

		return infoWindow;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A tap on empty map hides the open info window, if there is one.
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
		}
	}

	/**
	 * 自定义View样式 :图片显示 加载
	 */
	public void render(Marker marker, View view) {
		// The title holds the index given when the marker was added. For example, a title of "2"
		// reads lcList.get(2).
		int clickPos = Integer.parseInt(marker.getTitle());
		if (findrb1.isChecked()) {
			ImageView headimg = (ImageView) view.findViewById(R.id.maker_coach_headimg);
			TextView name = (TextView) view.findViewById(R.id.maker_coach_name);
			RatingBar rateBar = (RatingBar) view.findViewById(R.id.maker_coach_rate);
			TextView caochYear = (TextView) view.findViewById(R.id.maker_coach_year);
			TextView caochPrice = (TextView) view.findViewById(R.id.maker_coach_price);

			lcl = lcList.get(clickPos);

			// A relative photo path is joined to the image base URL. Without a photo, a fixed
			// drawable URI is shown instead.
			if (StringFnUtils.isNotEmpty(lcl.getPhotoUrl())) {
				ImageLoader
						.getInstance()
						.displayImage(
								StringFnUtils.getImgFileUrl(getApplicationContext()) + lcl.getPhotoUrl(),
								headimg,
								BSApplication.getInstance().getCircleAvatarImageOptions(
										new RoundedBitmapDisplayer(360)));
			} else {
				ImageLoader
						.getInstance()
						.displayImage(
								"drawable://2130837738",
								headimg,
								BSApplication.getInstance().getCircleAvatarImageOptions(
										new RoundedBitmapDisplayer(360)));
			}
			name.setText("" + lcl.get_name());
			// The coach id is stored as the view's tag, and the click listener reads it to pass to
			// the detail screen.
			name.setTag("" + lcl.getCoach_id());
			// If reading the score throws, the rating shows 5 stars.
			try {
				rateBar.setRating(lcl.getCoachScore());
			} catch (Exception e) {
				rateBar.setRating(5.0f);
			}
			caochYear.setText("教龄：" + lcl.getCoachTeachAge() + "年");
			caochPrice.setText("￥" + lcl.getCoachFee() + "起");

			// A tap on the info window opens CoachInfoActivity, with the coach id under
			// StuCoachId.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bundle = new Bundle();
					// 跳转到 教练详情
					bundle.putSerializable(BSConstants.getInstance().StuCoachId, "" + name.getTag().toString());
					openActivity(CoachInfoActivity.class, bundle);
				}
			});

		} else {
			ImageView headimg = (ImageView) view.findViewById(R.id.maker_school_headimg);
			TextView name = (TextView) view.findViewById(R.id.maker_school_name);
			RatingBar tateBar = (RatingBar) view.findViewById(R.id.maker_school_rate);
			TextView tuitionPrice = (TextView) view.findViewById(R.id.maker_school_price);

			lcl = lcList.get(clickPos);

			if (StringFnUtils.isNotEmpty(lcl.getPhotoUrl())) {
				ImageLoader
						.getInstance()
						.displayImage(
								StringFnUtils.getImgFileUrl(getApplicationContext()) + lcl.getPhotoUrl(),
								headimg,
								BSApplication.getInstance().getCircleAvatarImageOptions(
										new RoundedBitmapDisplayer(360)));
			} else {
				ImageLoader
						.getInstance()
						.displayImage(
								"drawable://2130837738",
								headimg,
								BSApplication.getInstance().getCircleAvatarImageOptions(
										new RoundedBitmapDisplayer(360)));
			}
			name.setText("" + lcl.get_name());
			// The school id goes in the tag, and the click listener reads it to pass to
			// SchoolInfoActivity under StuSchoolId.
			name.setTag("" + lcl.getDriving_id());
			// School ratings are always shown as 5 stars.
			tateBar.setRating(5.0f);
			tuitionPrice.setText("￥" + lcl.getSchoolFee() + "起");

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bundle = new Bundle();
					// 跳转到 学员驾校详情
					bundle.putSerializable(BSConstants.getInstance().StuSchoolId, "" + name.getTag().toString());
					openActivity(SchoolInfoActivity.class, bundle);
				}
			});
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true marks the click as handled, so the map's default marker-click behaviour
		// does not run.
		currentMarker = marker;
		marker.showInfoWindow();
		return true;
	}

	/**
	 * 监听地图的拖拽
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Each finished camera move clears the markers, takes the new centre as the search point
		// and searches again in the current mode.
		aMap.clear();
		myLat = cameraPosition.target.latitude;
		myLng = cameraPosition.target.longitude;
		if (findrb1.isChecked()) {
			getCoach();
		} else {
			getSchool();
		}
	}

	/**
	 * http post 请求:获取 附近教练 信息.
	 */
	public void getCoach() {
		// Cancels an unfinished earlier search so that its results do not mix with this one.
		if (httpHandler != null && !httpHandler.isCancelled()) {
			httpHandler.cancel();
		}
		// The request is only sent when HttpSetting.instance returns false; otherwise a network
		// error toast is shown.
		if (!HttpSetting.instance(getApplicationContext())) {
			params = new RequestParams();
			params.addBodyParameter("tableid", BSConstants.getInstance().GDYunFindCoachID);
			// Searches around the centre, written as "lng,lat", with radius 50000, and asks only
			// for the first page.
			params.addBodyParameter("center", myLng + "," + myLat);
			params.addBodyParameter("radius", "50000");
			params.addBodyParameter("page", "1");
			params.addBodyParameter("key", BSConstants.getInstance().GDYunTuKey);

			httpHandler = HttpSetting.http.send(HttpRequest.HttpMethod.POST, Url.url_aMap_cloud
					+ "/datasearch/around", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					LogUtils.e(getRequestUrl());
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.e("云图教练数据：" + responseInfo.result);
					if (StringFnUtils.isNotEmpty(responseInfo.result)) {
						// An empty or unparseable response adds no markers and leaves lcList
						// unchanged. learnCarData is still replaced.
						learnCarData = JsonUtils.parseObjectFromJson(responseInfo.result, LearnCarData.class);
						if (learnCarData != null && learnCarData.getDatas() != null
								&& learnCarData.getDatas().size() > 0) {
							lcList = learnCarData.getDatas();

							try {
								StuLearnCarDB.getInstance().saveAllData(getApplicationContext(), lcList);
							} catch (DbException e) {
								LogUtils.e("保存到数据库失败", e);
							}

							// Only the first 9 results get markers, but all of them are saved. For
							// 15 results, markers are added for indexes 0 to 8.
							int stepCount = lcList.size();
							if(stepCount > 9)
								stepCount = 9;
							
							for (int i = 0; i < stepCount; i++) {
								lcl = lcList.get(i);
								markerOptions = new MarkerOptions();
								// _location is "lng,lat", so index 1 is the latitude and index 0
								// the longitude. For example, "104.1,30.5" becomes LatLng(30.5,
								// 104.1).
								markerOptions.position(new LatLng(Double.parseDouble(lcl.get_location().split(
										",")[1]), Double.parseDouble(lcl.get_location().split(",")[0])));
								// The index stored as the title is how render finds this entry in
								// lcList.
								markerOptions.title(i + "");
								markerOptions.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.coach_marker_icon));
								aMap.addMarker(markerOptions);
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Any HTTP failure only shows a toast, and the map stays cleared.
					showToast("网络连接错误");
				}
			});
		} else {
			showToast("网络连接错误");
		}
	}

	/**
	 * http post 请求:获取 附近驾校 信息.
	 */
	public void getSchool() {
		if (httpHandler != null && !httpHandler.isCancelled()) {
			httpHandler.cancel();
		}
		if (!HttpSetting.instance(getApplicationContext())) {
			params = new RequestParams();
			params.addBodyParameter("tableid", BSConstants.getInstance().GDYunFindSchoolID);
			params.addBodyParameter("center", myLng + "," + myLat);
			params.addBodyParameter("radius", "50000");
			params.addBodyParameter("page", "1");
			params.addBodyParameter("key", BSConstants.getInstance().GDYunTuKey);

			httpHandler = HttpSetting.http.send(HttpRequest.HttpMethod.POST, Url.url_aMap_cloud
					+ "/datasearch/around", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					LogUtils.e(getRequestUrl());
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.e("云图驾校数据：" + responseInfo.result);
					if (StringFnUtils.isNotEmpty(responseInfo.result)) {
						learnCarData = JsonUtils.parseObjectFromJson(responseInfo.result, LearnCarData.class);
						if (learnCarData != null && learnCarData.getDatas() != null
								&& learnCarData.getDatas().size() > 0) {
							lcList = learnCarData.getDatas();

							try {
								StuLearnCarDB.getInstance().saveAllData(getApplicationContext(), lcList);
							} catch (DbException e) {
								LogUtils.e("保存到数据库失败", e);
							}

							// School mode adds a marker for every result, with no limit.
							for (int i = 0; i < lcList.size(); i++) {
								lcl = lcList.get(i);
								markerOptions = new MarkerOptions();
								markerOptions.position(new LatLng(Double.parseDouble(lcl.get_location().split(
										",")[1]), Double.parseDouble(lcl.get_location().split(",")[0])));
								markerOptions.title(i + "");
								markerOptions
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.school_marker_icon));
								aMap.addMarker(markerOptions);

							}

						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					showToast("网络连接错误");
				}
			});
		} else {
			showToast("网络连接错误");
		}
	}
}
