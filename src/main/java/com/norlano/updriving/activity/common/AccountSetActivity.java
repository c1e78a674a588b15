/*
 * Shows the signed-in user's profile (avatar, nickname, gender, city, ID card, registration number
 * and date) and lets the user change some of it, reading every displayed value from
 * PreferencesUtils and writing server results back there. An avatar change runs through an action
 * sheet, PicSelectCropUtils capture or gallery pick, onActivityResult, a crop, the ComPressPic
 * background task, doUploadPic to the file server and finally doUpdateDataInfo, which stores the
 * returned photo path. A gender change goes straight to doUpdateDataInfo. updateType redraws one
 * row or all rows from preferences, and Otto subscribers for city and info events call into it.
 * back posts refresh events for a changed avatar or nickname before closing, and onDestroy cancels
 * the shared httpHandle.
 */
package com.norlano.updriving.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.FileUpload;
import com.norlano.updriving.entity.common.ImagePreview;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.common.UserAccount;
import com.norlano.updriving.event.common.AccountSetCitySelectEvent;
import com.norlano.updriving.event.common.RefreshCenterNameEvent;
import com.norlano.updriving.event.common.RefreshCenterPicEvent;
import com.norlano.updriving.event.common.UpdateInfoEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.setting.HttpSetting;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.JsonUtils;
import com.norlano.updriving.utils.PicSelectCropUtils;
import com.norlano.updriving.utils.PictureUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.alertview.AlertView;
import com.norlano.updriving.view.alertview.OnItemClickListener;
import com.lidroid.xutils.ViewUtils;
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
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 账户设置界面
 */
public class AccountSetActivity extends BaseActivity {

    @ViewInject(R.id.acset_avatar)
    private ImageView avatar;
    @ViewInject(R.id.acset_city)
    private TextView city;
    @ViewInject(R.id.acset_gender)
    private TextView gender;
    /**
     * The ID card row gets a different background when no card is bound, and tapping it opens the
     * binding screen only in that unbound state.
     */
    @ViewInject(R.id.acset_idcard_layout)
    private LinearLayout idcar_layout;
    @ViewInject(R.id.acset_idcard)
    private TextView idcard;
    @ViewInject(R.id.acset_nickname)
    private TextView nickName;
    @ViewInject(R.id.acset_nickname_title)
    private TextView nickTitle;
    @ViewInject(R.id.acset_regdate)
    private TextView regdate;
    @ViewInject(R.id.acset_regno)
    private TextView regno;

    private TitleBarView titleBarView;
    /**
     * Rebuilt on every upload, so no file parts from an earlier attempt are carried over.
     */
    private RequestParams params;
    /**
     * Holds the file-upload request and is also passed to HttpDataGetUtil for profile updates;
     * onDestroy cancels whatever it holds.
     */
    private HttpHandler<String> httpHandle;
    private RequestUriBody uriBody;
    /**
     * Keeps the last gallery result Uri handed to the cropper.
     */
    private Uri uri;
    /**
     * Used only for the registration date row, turning a millisecond timestamp into a zero-padded
     * year-month-day string.
     */
    private SimpleDateFormat sfromate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set only after the server confirms a new photo; back reads it to decide whether to post
     * RefreshCenterPicEvent.
     */
    private boolean headImgChange = false;//头像是否改变
    /**
     * Set whenever updateType(2) runs; back reads it to decide whether to post
     * RefreshCenterNameEvent.
     */
    private boolean nickNameChange = false;//昵称是否改变

    @Override
    public int getLayoutResource() {
        return R.layout.activity_account_set;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Injection must come first, because the @ViewInject fields stay null and the @OnClick
        // handler stays unbound until it runs, and initView writes to those views.
        ViewUtils.inject(this);
        initView();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        initTitleBar();
        // Type 0 matches none of the specific branches, so updateType falls to its final branch
        // and fills every row.
        updateType(0);
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        // getHeadbar may return null, in which case no title is set and the title bar's left
        // button gets no back handler.
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setLeftTvText("个人信息");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    /**
     * 获取身份证信息
     *
     * @return
     */
    public String getIdCard() {
        // Masks all but the leading characters: an 18-character number keeps its first 12
        // characters followed by six asterisks, while a value of six characters or fewer is
        // returned as stored, and an unset value gives an empty string.
        String idNo = PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().IdCard, "");
        if (idNo.length() > 6) {
            idNo = idNo.substring(0, idNo.length() - 6) + "******";
        }
        return idNo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker, camera and crop results fall through without any change.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1, with or without an Intent, is handled by reading the file at
            // BSConstants.TempPath. Only request codes checked in the else-if chain below are read
            // from the returned Intent.
            if (data == null || requestCode == 1) {
                if (requestCode == 1) {
                    // For request code 1 the image is read back from the fixed temp path rather
                    // than from the Intent, and it must exist before cropping starts.
                    String fullPath = BSConstants.TempPath;
                    if (StringFnUtils.isNotEmpty(fullPath)) {
                        File file = new File(fullPath);
                        if (file.exists()) {
                            PicSelectCropUtils.getInstance().cropPicture(this, Uri.fromFile(new File(fullPath)));
                        } else {
                            showToast("图片文件不存在");
                        }
                    } else {
                        showToast("图片文件不存在");
                    }
                }
            } else if (requestCode == BSConstants.getInstance().KITKAT_LESS) {
                // Below KitKat the gallery Uri is handed to the cropper unchanged.
                uri = data.getData();
                LogUtils.e("小于KITKAT uri=" + uri);
                PicSelectCropUtils.getInstance().cropPicture(this, uri);
            } else if (requestCode == BSConstants.getInstance().KITKAT_ABOVE) {//大于等于4.4
                uri = data.getData();
                LogUtils.e("小于KITKAT uri=" + uri);
                // From KitKat on, the content Uri is first resolved to a filesystem path and
                // rewrapped as a file Uri before cropping.
                String thePath = PicSelectCropUtils.getInstance().getPath(this, uri);
                PicSelectCropUtils.getInstance().cropPicture(this, Uri.fromFile(new File(thePath)));
            } else if (requestCode == BSConstants.getInstance().INTENT_CROP) {
                // The cropped image is read from the same temp path used for camera capture.
                String fullPath = BSConstants.TempPath;
                if (StringFnUtils.isNotEmpty(fullPath)) {
                    File file = new File(fullPath);
                    if (file.exists()) {
                        // The local crop is shown right away as a preview; if compression or
                        // upload later fails, updateType(1) puts the stored avatar back.
                        ImageLoader.getInstance().displayImage("file://" + fullPath, avatar,
                                BSApplication.getInstance().getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
                        // Compression runs off the main thread, and its onPostExecute chains into
                        // doUploadPic.
                        new ComPressPic().execute(fullPath);
                    } else {
                        showToast("图片文件不存在");
                    }
                } else {
                    showToast("图片文件不存在");
                }
            }
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @OnClick({R.id.acset_avatar_layout, R.id.acset_avatar, R.id.acset_nickname_layout, R.id.acset_gender_layout
            , R.id.acset_city_layout, R.id.acset_idcard_layout})
    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.acset_avatar_layout:
                new AlertView("上传头像", null, "取消", null
                        , new String[]{"拍照", "从相册中选择"}, AccountSetActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {//拍照
                            // The camera is started through a 500 ms delayed post on the ID card
                            // row's handler instead of being launched directly from the action
                            // sheet callback.
                            idcar_layout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PicSelectCropUtils.getInstance().takePicture(AccountSetActivity.this);
                                }
                            }, 500);
                        } else if (position == 1) {//从相册中选择
                            PicSelectCropUtils.getInstance().selectPicture(AccountSetActivity.this);
                        }
                    }
                }).show();
                break;
            case R.id.acset_avatar:
                // The preview screen gets a one-item list: the stored photo path if one exists,
                // otherwise the default header drawable, with PicNum 0 selecting that single
                // entry.
                Bundle bundle = new Bundle();
                List<ImagePreview> lPreview = new ArrayList<ImagePreview>();
                if (StringFnUtils.isNotEmpty(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""))) {
                    ImagePreview pre = new ImagePreview(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""));
                    lPreview.add(pre);
                } else {
                    ImagePreview pre = new ImagePreview(1, R.drawable.circle_header_icon);
                    lPreview.add(pre);
                }
                bundle.putSerializable(BSConstants.getInstance().PicList, (Serializable) lPreview);
                bundle.putSerializable(BSConstants.getInstance().PicNum, 0);
                openActivity(PhotoCheckActivity.class, bundle, PendingType.NONE);
                break;
            case R.id.acset_nickname_layout:
                // Only user type 1 (also the default when unset) may open the nickname editor;
                // type 2 users see the row titled "姓名" and tapping it does nothing.
                if (PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().UserType, 1) == 1) {
                    openActivity(NickNameActivity.class);
                }
                break;
            case R.id.acset_gender_layout:
                new AlertView("修改性别", null, "取消", null
                        , new String[]{"男", "女"}, AccountSetActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {//男
                            // A request is sent only when the choice differs from the stored value
                            // (0 for male, 1 for female), e.g. picking male while 1 is stored
                            // sends gender 0 with update type 3.
                            if (PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().Gender, 0) == 1) {
                                doUpdateDataInfo(null, 0, 3);
                            }
                        } else if (position == 1) {//女
                            if (PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().Gender, 0) == 0) {
                                doUpdateDataInfo(null, 1, 3);
                            }
                        }
                    }
                }).show();
                break;
            case R.id.acset_city_layout:
                Bundle bundl = new Bundle();
                // The city screen is given this event class name; the chosen city arrives at
                // doCitySelect as an AccountSetCitySelectEvent.
                bundl.putString(BSConstants.getInstance().CityEventClazz, AccountSetCitySelectEvent.class.getName());
                openActivity(CitySelectActivity.class, bundl);
                break;
            case R.id.acset_idcard_layout:
                // Once a card is bound the row is inert, so a bound number cannot be rebound from
                // here.
                if (!PreferencesUtils.getBoolean(getApplicationContext(), BSConstants.getInstance().isBind, false)) {
                    openActivity(IDCardBindActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 城市修改
     *
     * @param event
     */
    @Subscribe
    public void doCitySelect(AccountSetCitySelectEvent event) {
        // The city is saved only to local preferences; no server request is made for it.
        city.setText("" + event.getCity());
        PreferencesUtils.putString(getApplicationContext(), BSConstants.getInstance().LocationCity, event.getCity());
    }

    /**
     * 更新界面
     *
     * @param event
     */
    @Subscribe
    public void doUpdateView(UpdateInfoEvent event) {
        // The event's type picks which row updateType redraws; type 2 also marks the nickname as
        // changed for back.
        updateType(event.getUpdateType());
    }

    /**
     * 上传头像
     */
    public void doUploadPic(String filePath) {
        params = new RequestParams();
        // The file part is named with the current time in milliseconds and points at the
        // compressed file, not at the crop.
        params.addBodyParameter(System.currentTimeMillis() + "", new File(filePath));//body里面得的带文件参数
        HttpSetting.instance(this);
        // The upload goes to the image file server base from getImgFileUrl, not to the API used by
        // doUpdateDataInfo.
        httpHandle = HttpSetting.http.send(HttpRequest.HttpMethod.POST,
                StringFnUtils.getImgFileUrl(getApplicationContext()) + "/a/fileServer/upload?type=1",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showTextLoading("开始上传文件");
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        LogUtils.e("文件上传取消");
                        dismissTextLoading();
                        showToast("取消图片上传");
                        // Restores the stored avatar over the unuploaded preview.
                        updateType(1);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        LogUtils.e("文件总量：" + total + "  " + "当前上传量：" + current);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissTextLoading();
                        LogUtils.e("文件上传成功" + responseInfo.result);
                        if (StringFnUtils.isNotEmpty(responseInfo.result)) {
                            FileUpload fileUpload = JsonUtils.parseObjectFromJson(responseInfo.result, FileUpload.class);
                            // Success needs status 1 and a non-empty data field; that data is the
                            // stored file path, passed on as the new photo with update type 1.
                            if (fileUpload != null && fileUpload.getStatus() == 1 && StringFnUtils.isNotEmpty(fileUpload.getData())) {
                                doUpdateDataInfo(fileUpload.getData(), 0, 1);
                            } else {
                                showToast("图片上传失败");
                                updateType(1);
                            }
                        } else {
                            showToast("图片上传失败");
                            updateType(1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("上传失败:" + msg, error);
                        dismissTextLoading();
                        showToast("上传失败");
                        // As with cancellation, the preview is replaced by the stored avatar.
                        updateType(1);
                    }
                });
    }

    /**
     * 更新资料
     */
    public void doUpdateDataInfo(String photoUrl, int gender, int updateType) {
        // A fresh body per call; photo is null for gender changes, gender is 0 for avatar changes,
        // and name is always sent empty.
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        uriBody.addBodyParameter("photo", photoUrl);
        uriBody.addBodyParameter("name", "");
        uriBody.addBodyParameter("gender", gender + "");
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_updateInfo, httpHandle, "更新资料中", new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if (StringFnUtils.isNotEmpty(msg.toString())) {
                    UserAccount account = JsonUtils.parseObjectFromJson(msg.toString(), UserAccount.class);
                    if (account != null) {
                        // For an avatar update the server's photo path is stored and the change
                        // flag set, but the row is not redrawn because it already shows the local
                        // crop.
                        if (updateType == 1) {
                            PreferencesUtils.putString(getApplicationContext(), BSConstants.getInstance().PhotoUrl, account.getPhoto());
                            headImgChange = true;
                        } else if (updateType == 3) {
                            // The gender stored is the one the server returns, not the one
                            // requested, and the gender row is then redrawn from it.
                            PreferencesUtils.putInt(getApplicationContext(), BSConstants.getInstance().Gender, account.getGender());
                            updateType(updateType);
                        } else {
                            updateType(updateType);
                        }
                    }
                }
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                // Both network failures and server-side rejections are reported only as a toast,
                // leaving stored values and the screen unchanged.
                showToast(msg.toString());
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast(msg.toString());
            }
        });
    }

    /**
     * Types 1 to 4 redraw the avatar, nickname, gender and ID card rows respectively; any other
     * value redraws every row.
     */
    public void updateType(int type) {
        if (type == 1) {
            if (StringFnUtils.isNotEmpty(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""))) {
                // The full avatar address is the image server base plus the stored relative path.
                ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) +
                        PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""), avatar
                        , BSApplication.getInstance().getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));

            } else {
                ImageLoader.getInstance().displayImage("drawable://2130837738", avatar
                        , BSApplication.getInstance().getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
            }
        } else if (type == 2) {
            nickName.setText("" + PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().UserName, ""));
            // Any nickname redraw counts as a change, so back will post a refresh event even if
            // the text is the same.
            nickNameChange = true;
        } else if (type == 3) {
            // Stored gender 0, which is also the default when unset, is shown as male; any other
            // value as female.
            if (PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().Gender, 0) == 0) {
                gender.setText("男");
            } else {
                gender.setText("女");
            }
        } else if (type == 4) {
            if (PreferencesUtils.getBoolean(getApplicationContext(), BSConstants.getInstance().isBind, false)) {
                idcard.setText(getIdCard());
            } else {
                idcard.setText("未绑定");
                idcar_layout.setBackgroundResource(R.drawable.block_item_bg);
            }
        } else {
            if (StringFnUtils.isNotEmpty(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""))) {
                ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) +
                        PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""), avatar
                        , BSApplication.getInstance().getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));

            } else {
                ImageLoader.getInstance().displayImage("drawable://2130837738", avatar
                        , BSApplication.getInstance().getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
            }
            if (PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().UserType, 1) == 2) {
                nickTitle.setText("姓名");
            } else {
                nickTitle.setText("昵称");
            }
            nickName.setText("" + PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().UserName, ""));
            if (PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().Gender, 0) == 0) {
                gender.setText("男");
            } else {
                gender.setText("女");
            }
            // Falls back to "北京" when no city has been stored.
            city.setText(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().LocationCity, "北京"));
            if (PreferencesUtils.getBoolean(getApplicationContext(), BSConstants.getInstance().isBind, false)) {
                idcard.setText(getIdCard());
            } else {
                idcard.setText("未绑定");
                idcar_layout.setBackgroundResource(R.drawable.block_item_bg);
            }
            regno.setText("" + PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().Number, ""));
            // When no creation time is stored, today's date is shown instead.
            regdate.setText(sfromate.format(new Date(PreferencesUtils.getLong(getApplicationContext(), BSConstants.getInstance().CreateTime, System.currentTimeMillis()))));
        }
    }

    public void back() {
        // Events are posted before the activity is removed from the stack so the profile centre
        // can refresh its picture and name.
        if (headImgChange) {
            BusProvider.getInstance().post(new RefreshCenterPicEvent());
        }
        if (nickNameChange) {
            BusProvider.getInstance().post(new RefreshCenterNameEvent());
        }
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the title bar's back button, so the refresh
        // events are not skipped.
        back();
    }

    /**
     * 删除临时图片
     */
    @Override
    public void onDestroy() {
        // Cancels any upload still running so its callbacks do not act on a destroyed activity,
        // then removes the temporary picture files.
        if (httpHandle != null) {
            httpHandle.cancel();
        }
        PictureUtil.deleteTemPicture();
        super.onDestroy();
    }


    /**
     * 压缩图片
     */
    class ComPressPic extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showTextLoading("压缩图片中");
        }

        @Override
        protected String doInBackground(String... params) {
            // Receives the temp path as its only argument; a null or empty result is treated as a
            // compression failure.
            String result = PictureUtil.pathCompress(params[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            dismissTextLoading();
            if (StringFnUtils.isNotEmpty(string)) {
                doUploadPic(string);
            } else {
                showToast("压缩图片失败");
                // Restores the stored avatar over the preview when compression fails, as the
                // upload failure paths do.
                updateType(1);
            }
        }
    }
}
