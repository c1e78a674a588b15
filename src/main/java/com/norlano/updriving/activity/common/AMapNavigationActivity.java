/*
 * Shows a map with a route from the last saved location to a destination. The start comes from
 * preferences and the end comes from the intent extras, both under the same latlon key and both
 * parsed by toLatLng. initMap always marks the end point. It draws the start marker, the line and
 * the bounds fit only when the start parses. The MapView is created in initAfter and then receives
 * every later lifecycle callback, which the map view needs to render and to release its resources.
 */
package com.norlano.updriving.activity.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 导航：在地图上标出起点（最后定位的位置）与终点（传入的 latlon，"纬度,经度"），连成路线
 */
public class AMapNavigationActivity extends BaseActivity {
	@ViewInject(R.id.amap_nav_map)
	private MapView mapView;

	private AMap aMap;
	private TitleBarView titleBarView;
	private LatLng startLat;
	private LatLng endLat;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_amap_navigation;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		// Called before initMap, because the map from getMap is only usable once the view has been
		// created with the saved state.
		mapView.onCreate(savedInstanceState);
		initTitleBar();
		// If nothing has been saved, the empty default splits into one part, so startLat is null
		// and the map shows only the destination.
		startLat = toLatLng(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().latlon, ""));
		endLat = toLatLng(getIntent().getExtras().getString(BSConstants.getInstance().latlon, ""));
		initMap();
	}

	public void initTitleBar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setLeftTvText("导航");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	private void initMap() {
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(true);
		// Centres on the destination at zoom 14 first, so the map has a sensible view even when
		// there is no start point.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(endLat, 14));
		aMap.addMarker(new MarkerOptions().position(endLat).title("终点")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		if (startLat != null) {
			aMap.addMarker(new MarkerOptions().position(startLat).title("起点")
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
			aMap.addPolyline(new PolylineOptions().add(startLat, endLat).width(8).color(Color.BLUE));
			// newLatLngBounds needs the map's laid-out size, so the fit to both points waits until
			// the map has loaded; the 80 is padding in pixels around the two points.
			aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
				@Override
				public void onMapLoaded() {
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
							new LatLngBounds.Builder().include(startLat).include(endLat).build(), 80));
				}
			});
		}
	}

	/** "纬度,经度" 转为坐标，格式不对时为 null */
	private LatLng toLatLng(String latlon) {
		// Example: "30.5,114.3" gives two parts and LatLng(30.5, 114.3). "30.5" gives one part and
		// null. "a,b" gives two parts, but parsing throws, so the result is null.
		String[] parts = latlon.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
		} catch (NumberFormatException e) {
			return null;
		}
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
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
