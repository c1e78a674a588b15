/*
 * Checks whether a newer app build is available and, if so, announces it to the rest of the app.
 * When the service is created it POSTs an empty RequestUriBody to the URL held in the
 * R.string.url_version resource. It parses a non-empty reply into a CheckUpdateEntity and compares
 * its Android version code with BSApplication.appV. A higher server code is published on the
 * BusProvider bus as a BackgroundCheckEvnet. The service stops itself after posting, when the
 * build is current, or when the request fails.
 */
package com.norlano.updriving.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.entity.common.CheckUpdateEntity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.event.common.BackgroundCheckEvnet;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.JsonUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class CheckNewService extends Service {

    private RequestUriBody uriBody;
    private HttpHandler<String> httpHandle;
    private HttpHandler<String> htpcheck = null;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("onBind");
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.d("onCreate");
        // The check runs once per service instance, because onStartCommand only logs and never
        // triggers another request.
        checkNew();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtils.d("onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("onStartCommand");
        // START_STICKY lets the system recreate the service after it is killed, and that
        // recreation runs onCreate and so a fresh check.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtils.d("CheckNewService onDestroy()");
        // The handler is cancelled only while still active, so teardown never cancels a finished
        // request.
        if (htpcheck != null && !htpcheck.isCancelled()) {
            htpcheck.cancel();
            htpcheck = null;
        }
    }

    public void checkNew() {
        uriBody = new RequestUriBody();
        HttpDataGetUtil.getServiceData(CheckNewService.this, HttpRequest.HttpMethod.POST, uriBody, R.string.url_version, httpHandle, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // An empty reply or a failed parse skips the comparison entirely.
                if (StringFnUtils.isNotEmpty(msg.toString())) {
                    CheckUpdateEntity tas = (CheckUpdateEntity) JsonUtils.parseObjectFromJson(msg.toString(), CheckUpdateEntity.class);
                    if (tas != null) {
                        compareVersionCode(tas);
                    }
                }
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                // Both failure callbacks run the base handling first and then end the service.
                stopSelf();
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                stopSelf();
            }
        });
    }


    public void compareVersionCode(CheckUpdateEntity data) {
        // The comparison is strict, so equal codes count as up to date: appV 12 against verCode 13
        // prompts, while 13 against 13 stops.
        if (BSApplication.appV < data.getAndroid().getVerCode()) {
            showUpdateQuestion(data);
        } else {
            stopSelf();
        }
    }

    public void showUpdateQuestion(CheckUpdateEntity data) {
        // The event carries description, version, download URL, MD5 and update type, so a
        // subscriber has all it needs to start a download.
        BusProvider.getInstance().post(new BackgroundCheckEvnet(data.getAndroid().getDescription(),
                data.getAndroid().getVersion(), data.getAndroid().getDownloadUrl(),
                data.getAndroid().getMd5(), data.getAndroid().getUpdateType()));
        stopSelf();
    }
}
