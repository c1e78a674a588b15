/*
 * Tracks the device position in the background with the AMap location client and pushes it to an
 * AMap cloud data table. The client is built and started in onCreate and released in onDestroy.
 * Each good fix is saved to preferences in both "lat,lon" and "lon,lat" order. When a non-zero
 * MapId is stored, getCoachCloudMapUpdateTable reads the MapId, AccountId and "lon,lat" values
 * back from preferences, and toUpdateGaodeTable posts that record, first cancelling any upload
 * still in flight.
 */
package com.norlano.updriving.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norlano.updriving.base.Url;
import com.norlano.updriving.entity.coach.CoachCloudMapUpdateTable;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.HttpSetting;
import com.norlano.updriving.utils.JsonUtils;
import com.norlano.updriving.utils.PreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

/**
 * 后台轮询获取经纬度并上传。
 */
public class LocationService extends Service implements AMapLocationListener {

    /**
     * Set in locationInit and cleared in onDestroy; the null check there means a second teardown
     * does nothing.
     */
    private AMapLocationClient locationClient = null;
    private RequestParams params;
    private HttpHandler<String> httpHandle;
    private AMapLocationClientOption locationOption = null;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationInit();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No work happens here; tracking is started only in onCreate, so repeated start commands
        // do not create a second client.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            //销毁定位
            locationClient.onDestroy();
            // Dropping both references after onDestroy lets them be collected and marks the client
            // as released.
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 定位初始化
     */
    private void locationInit() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        //设置为低功耗定位
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置为连续定位
        locationOption.setOnceLocation(false);
        //设置定位时间间隔
        locationOption.setInterval(5 * 60 * 1000);
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // Starting after the listener and options are set means the first fix already uses these
        // settings.
        locationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // AMap reports success as error code 0; any other code is only logged and nothing is
            // stored or uploaded.
            if (amapLocation.getErrorCode() == 0) {
                //解析定位结果
                if (amapLocation.getLatitude() == 0 && amapLocation.getLongitude() == 0) {
                    LogUtils.e("后台Service定位失败");
                } else {
                    // Both orders are stored, for example "30.5,114.3" under latlon and
                    // "114.3,30.5" under lonlat; the upload reads the lonlat form.
                    PreferencesUtils.putString(getApplicationContext(), BSConstants.getInstance().latlon,
                            amapLocation.getLatitude() + "," + amapLocation.getLongitude());
                    PreferencesUtils.putString(getApplicationContext(), BSConstants.getInstance().lonlat,
                            amapLocation.getLongitude() + "," + amapLocation.getLatitude());
                    LogUtils.e("最后定位：" + amapLocation.getLongitude() + " " + amapLocation.getLatitude());
                    // A MapId of 0, which is also the default when none is stored, means there is
                    // no table record to update, so the upload is skipped.
                    if (PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().MapId,
                            0) != 0) {
                        // Cancelling an upload that is still running means an older position
                        // cannot arrive after this newer one is sent.
                        if (httpHandle != null && !httpHandle.isCancelled()) {
                            httpHandle.cancel();
                        }
                        toUpdateGaodeTable();
                    }
                }
            } else {
                LogUtils.e("AMAP Location ERR:" + amapLocation.getErrorCode());
            }
        }
    }

    public void toUpdateGaodeTable() {
        params = new RequestParams();
        // The key and table id come from BSConstants; loctype "1" is sent together with a
        // _location value in "lon,lat" order.
        params.addBodyParameter("key", BSConstants.getInstance().GDYunTuKey);
        params.addBodyParameter("tableid", BSConstants.getInstance().GDYunFindCoachID);
        params.addBodyParameter("loctype", "1");
        // The record is serialized to JSON and sent as the single data parameter.
        params.addBodyParameter("data", JsonUtils.changeObjectToJson(getCoachCloudMapUpdateTable()));
        HttpSetting.instance(getApplicationContext());
        // The update path is appended to Url.url_aMap_cloud, and the handle is kept so the next
        // fix can cancel this request.
        httpHandle = HttpSetting.http.send(HttpRequest.HttpMethod.POST, Url.url_aMap_cloud + "/datamanage/data/update", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("更新教练位置服务器正常：" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("更新教练位置失败：" + error.toString() + "  " + msg.toString());
            }
        });
    }

    public CoachCloudMapUpdateTable getCoachCloudMapUpdateTable() {
        CoachCloudMapUpdateTable table = new CoachCloudMapUpdateTable();
        // A missing lonlat falls back to ",", and a missing AccountId falls back to an empty coach
        // id.
        table.set_id(PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().MapId, 0));
        table.setCoach_id(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        table.set_location(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().lonlat, ","));
        return table;
    }
}
