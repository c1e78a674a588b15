/*
 * Shows the about screen with the app's version text and entry points for the user agreement page,
 * feedback, a replay of the guide, an update check and a call confirmation. The update check posts
 * an empty request, parses the reply into CheckUpdateEntity and compares BSApplication.appV with
 * the server's version code. When the app is older, it shows an optional or a forced update
 * dialog, which starts DownloadService after writing the download URL and MD5 into that service's
 * static fields. All dialogs share the iBuilder and cusdialog fields, so each new dialog replaces
 * the last one, and each button dismisses whatever cusdialog holds.
 */
package com.norlano.updriving.activity.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.CheckUpdateEntity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.service.DownloadService;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.JsonUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于我们对象类
 *
 */
public class AboutActivity extends BaseActivity {
    private TitleBarView titleBarView;
    private Intent intent;
    private Bundle bundle;
    @ViewInject(R.id.about_version)
    private TextView tVersion;

    private RequestUriBody uriBody;
    private HttpHandler<String> httpHandle;

    /**
     * Shared by both the call dialog and the update dialog; each build replaces the previous one.
     */
    private CustomTipsDialog.Builder iBuilder;
    private CustomTipsDialog cusdialog;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_about;
    }

    /*
     * 加载完布局后继续处理数据
     */

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Injection must come before setVersion, because tVersion is an injected view.
        ViewUtils.inject(this);
        initTitleBar();
        setVersion();
    }

    /**
     * 初始化标题
     */
    public void initTitleBar() {
        titleBarView = getHeadbar();
        if (titleBarView != null){
            titleBarView.setLeftTvText("关于我们");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
    }

    /**
     * 设置当前版本
     */
    public void setVersion() {
        // Appending "" turns appN into text of any type; a null value would show as "null".
        tVersion.setText(BSApplication.appN + "");
    }

    /**
     * 点击功能
     *
     * @param v
     */
    @OnClick({R.id.user_agreement, R.id.user_feedback, R.id.welcom_guide,
            R.id.check_version, R.id.contact_phone})
    public void doOnclick(View v) {

        switch (v.getId()) {
            case R.id.user_agreement:
                // A fresh Bundle is made on each click because the bundle field is reused across
                // cases.
                bundle = new Bundle();
                bundle.putString(BSConstants.getInstance().WebLink,
                        "http://app-host.example/f/agreement/");
                bundle.putString(BSConstants.getInstance().WebTitle, "用户协议");
                openActivity(WebReadActivity.class, bundle);
                break;
            case R.id.user_feedback:
                openActivity(UserFeedBackActivity.class);
                break;
            case R.id.welcom_guide:
                bundle = new Bundle();
                // Passes InWay 1 to GuideActivity and opens it with the fade (ALPHA) transition.
                bundle.putInt("InWay", 1);
                openActivity(GuideActivity.class, bundle,
                        BaseActivity.PendingType.ALPHA);
                break;
            case R.id.check_version:
                checkVision();
                break;
            case R.id.contact_phone:
                doCallTipsDialog();
                break;
        }
    }

    /**
     * 确认拨打优品学车官方电话？
     */
    public void doCallTipsDialog() {
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("确认要拨打优品学车官方练习电话400-000-0000？");
        // Not cancellable by back or an outside touch, so only the two buttons close it.
        iBuilder.setCancelable(false);// 设置点击外部以及返回键不可取消
        iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cusdialog.dismiss();
            }
        });
        iBuilder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cusdialog.dismiss();
                // ACTION_CALL dials straight away instead of opening the dialer, which needs
                // Android's CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    /**
     * 请求服务器检查版本
     */
    public void checkVision() {
        // The version check sends an empty request body.
        uriBody = new RequestUriBody();
        HttpDataGetUtil.getActivityPostData(this, uriBody,
                R.string.url_version, httpHandle, "检查更新中", new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // An empty reply or JSON that doesn't parse into an entity both give the same
                // failure toast.
                if (StringFnUtils.isNotEmpty(msg.toString())) {
                    final CheckUpdateEntity entity = (CheckUpdateEntity) JsonUtils
                            .parseObjectFromJson(msg.toString(),
                                    CheckUpdateEntity.class);
                    if (entity != null) {
                        compareVersionCode(entity);
                    } else {
                        showToast("检查更新失败");
                    }
                } else {
                    showToast("检查更新失败");
                }
            }

            @Override
            public void requestFailed(Object msg) {
                // A request failure shows its first argument; a result failure shows its second
                // argument instead.
                super.requestFailed(msg);
                showToast(msg.toString());
            }

            @Override
            public void resultFailed(Object msg, Object msg1) {
                super.resultFailed(msg, msg1);
                showToast(msg1.toString());
            }
        });

    }

    /**
     * 比对当前软件版本号
     *
     * @param entity
     */
    public void compareVersionCode(CheckUpdateEntity entity) {
        // Example: appV 12 with a server verCode of 13 shows the update dialog; a server code of
        // 12 or lower gives the up-to-date toast.
        if (BSApplication.appV < entity.getAndroid().getVerCode()) {// 若当前版本低于服务器版本
            // 弹框提示下载最新版本
            showUpdateQuestion(entity);
        } else {
            showToast("当前已是最新版本");
        }
    }

    /**
     * 提示下载最新版本
     */
    public void showUpdateQuestion(final CheckUpdateEntity entity) {
        iBuilder = new CustomTipsDialog.Builder(this);
        // Appending "" means a null description is shown as "null" rather than passed on as null.
        iBuilder.setDetial(entity.getAndroid().getDescription() + "");
        // An updateType of 0 means an optional update with a cancel button that back can dismiss.
        // Any other value is a forced update with no cancel button that can't be cancelled, so
        // download is the only way out.
        if (entity.getAndroid().getUpdateType() == 0) {
            iBuilder.setTitle("更新提示");
            iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    cusdialog.dismiss();
                }
            });
            iBuilder.setMessage("已检测到最新版本" + entity.getAndroid().getVersion() + ",是否立即下载更新");
            iBuilder.setCancelable(true);// 设置返回键可取消
        } else {
            iBuilder.setTitle("强制更新提示");
            iBuilder.setMessage("已检测到最新版本" + entity.getAndroid().getVersion() + ",请立即下载更新");
            iBuilder.setCancelable(false);// 设置点击外部以及返回键不可取消
        }
        iBuilder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The static URL and MD5 are set before startService so the service has them when
                // it starts.
                DownloadService.apkurl = entity.getAndroid()
                        .getDownloadUrl();
                DownloadService.md5Str = entity.getAndroid().getMd5();
                intent = new Intent(AboutActivity.this,
                        DownloadService.class);
                startService(intent);
                // The dialog is dismissed only after the service has been started.
                cusdialog.dismiss();
            }
        });
        cusdialog = iBuilder.create();
        // Outside touches can't close the dialog in either the optional or the forced mode.
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    /**
     * 返回上一层
     */
    public void back() {
        // Closes the screen through AppStackManager; onBackPressed routes here as well.
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
