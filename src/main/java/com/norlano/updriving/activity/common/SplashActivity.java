/*
 * Shows the splash screen while a start-up request runs, then after 2.5 seconds moves on to the
 * next screen and finishes. A stored first-launch flag picks the route: the guide screen, or else
 * the main screen when an account id is saved and the login screen when none is. The request only
 * writes preferences, so navigation never waits for it; each navigating task first cancels the
 * request handle when one is held and not yet cancelled.
 */
package com.norlano.updriving.activity.common;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.base.Url;
import com.norlano.updriving.entity.common.DataInit;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SplashActivity extends BaseActivity{
    private RequestUriBody uriBody;
    private HttpHandler<String> httpHandle;
    @ViewInject(R.id.splash_tv)
    private TextView splash_tv;
    @Override
    public int getLayoutResource() {
        return R.layout.activity_splash;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
         doInit();
        // FirstIn defaults to true, so a fresh install with no stored flag takes the guide route.
        if (PreferencesUtils.getBoolean(getApplicationContext(), BSConstants
                .getInstance().FirstIn, true)) {
            // Posting on the view runs the task on the UI thread after the delay; finishing
            // afterwards keeps back navigation from returning to this screen.
            splash_tv.postDelayed(new Runnable() {
                public void run() {
                    // 引导页
                    if (httpHandle != null && !httpHandle.isCancelled()) {
                        httpHandle.cancel();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("InWay", 0);//从欢迎页进入
                    openActivity(GuideActivity.class,bundle,PendingType.ALPHA);

                    finish();
                }

            }, 2500);
        } else {

            // 显示状态栏
            splash_tv.postDelayed(new Runnable() {
                public void run() {
                    // At 2000 ms, half a second before leaving, the status bar is brought back by
                    // clearing the full-screen flags.
                    setFullScreen(false);
                }
            }, 2000);

            splash_tv.postDelayed(new Runnable() {
                public void run() {
                    if (httpHandle != null && !httpHandle.isCancelled()) {
                        httpHandle.cancel();
                    }
                    // An empty stored account id, which is also the default when nothing was
                    // saved, counts as signed out, so the login screen opens, and it opens without
                    // the alpha transition.
                    if (StringFnUtils.isNotEmpty(PreferencesUtils.getString(getApplicationContext(),BSConstants.getInstance().AccountId, ""))){
                        openActivity(MainActivity.class,PendingType.ALPHA);
                    } else {
                        openActivity(RegisterLoginActivity.class);
                    }

                    finish();
                }

            }, 2500);
        }
    }

    public void doInit(){
        uriBody = new RequestUriBody();
        // Sends the stored account id, or an empty string when none is saved.
        uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        HttpDataGetUtil.getActivityPostData(SplashActivity.this, uriBody, R.string.url_init, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // Only a non-empty body whose parsed fileServer is also non-empty updates the
                // stored image base URL and resets the message count to 0; in every other case the
                // preferences stay as they were.
                if (StringFnUtils.isNotEmpty(msg.toString())){
                    DataInit init = JSON.parseObject(msg.toString(),DataInit.class);
                   if (init!=null && StringFnUtils.isNotEmpty(init.getFileServer())){
                       PreferencesUtils.putString(getApplicationContext(),BSConstants.getInstance().BaseImgUrl,Url.url_img);
                       PreferencesUtils.putInt(getApplicationContext(),BSConstants.getInstance().MsgCount,0);
                   }
                }


            }
            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
            }
        });
    }
    // 控制全屏和半屏
    private void setFullScreen(boolean fullscreen) {
        if (fullscreen) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // OR-ing above and AND-ing with the complement here set or clear only the full-screen
            // bit, leaving the window's other flags as they were.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void back(){
        // Unlike the other screens here, back on the splash exits through AppExit instead of
        // closing just this activity.
        AppStackManager.getInstance().AppExit(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }

}
