/*
 * Fills a personal center screen with the name and avatar from stored preferences, sends taps on
 * its menu items to other activities, and shows a notice dialog for one item. The avatar is loaded
 * into coachImg by Universal Image Loader. When loading ends, loadingListener copies the bitmap
 * into coachCircle and registers a one-shot pre-draw hook that blurs coachImg's drawing cache into
 * headImg. Two Otto handlers repeat the name and avatar loading when refresh events are posted.
 */
package com.norlano.updriving.activity.coach;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.AboutActivity;
import com.norlano.updriving.activity.common.AccountSetActivity;
import com.norlano.updriving.activity.common.MessageActivity;
import com.norlano.updriving.activity.common.SettingActivity;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.event.common.RefreshCenterNameEvent;
import com.norlano.updriving.event.common.RefreshCenterPicEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.FastBlurUtils;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.CustomImageView;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.otto.Subscribe;

/**
 * 教练个人中心类
 */
public class CoachCenterActivity extends BaseActivity{

    private TitleBarView titleBarView;
    @ViewInject(R.id.coach_center_circle)
    private CustomImageView coachCircle;
    @ViewInject(R.id.coach_center_data)
    private ImageView coachImg;
    @ViewInject(R.id.coach_center_head)
    private ImageView headImg;
    @ViewInject(R.id.coach_center_name)
    private TextView coachName;
    /**
     * Both dialog fields are recreated on every doCodingDialog call; the button listener reads
     * cusdialog to dismiss the dialog.
     */
    private CustomTipsDialog cusdialog;
    private CustomTipsDialog.Builder iBuilder;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_coach_center;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        initView();
    }

    /**
     * Title bar first, then data; both rely on the views injected in initAfter.
     */
    public void initView(){
        initTitleBar();
        initDatas();
    }
    public void initTitleBar(){
        titleBarView=getHeadbar();
        if(titleBarView!=null){
            titleBarView.setLeftTvText("个人中心");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    public void initDatas(){
          // Reads the stored UserName with an empty-string default and shows it as the name.
          coachName.setText(""+PreferencesUtils.getString(getApplicationContext(),BSConstants.getInstance().UserName,""));
          // Loads only when a PhotoUrl is stored; otherwise loadingListener is never called, so
          // coachCircle and headImg are not filled here. The URL is the getImgFileUrl prefix
          // followed by the stored value, e.g. prefix P and value avatar/1.jpg give P +
          // avatar/1.jpg.
          if(StringFnUtils.isNotEmpty(PreferencesUtils.getString(getApplicationContext(),BSConstants.getInstance().PhotoUrl,""))) {
              ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""), coachImg, BSApplication.getInstance().getCircleAvatarImageOptions(null), loadingListener);
          }
    }

    @Subscribe
    public void doRefreshHeadImg(RefreshCenterPicEvent rEvent){
        if(StringFnUtils.isNotEmpty(PreferencesUtils.getString(getApplicationContext(),BSConstants.getInstance().PhotoUrl,""))) {
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""), coachImg, BSApplication.getInstance().getCircleAvatarImageOptions(null), loadingListener);
        }else{
            ImageLoader.getInstance().displayImage("drawable://"+R.drawable.icon_head_concle,coachImg, BSApplication.getInstance().getCircleAvatarImageOptions(null),loadingListener);
        }

    }

    @Subscribe
    public void doRefreshNickName(RefreshCenterNameEvent rEvent){
        // Rereads UserName from preferences rather than the event, so the new name must already be
        // saved when RefreshCenterNameEvent is posted.
        coachName.setText(""+PreferencesUtils.getString(getApplicationContext(),BSConstants.getInstance().UserName,""));
    }

    @OnClick({R.id.coach_center_order,R.id.coach_center_msg,R.id.coach_center_circle,R.id.coach_center_mystu,R.id.coach_center_acpmpany,R.id.coach_center_retruitinfo,R.id.coach_center_setting,R.id.coach_center_about})
    public void onClick(View v){
         // coach_center_circle opens account settings, and coach_center_acpmpany opens no screen
         // but only the notice dialog; ids not listed in @OnClick never reach here.
         switch (v.getId()){
             case R.id.coach_center_order:
                 openActivity(MyAppointmentActivity.class);
                 break;
             case R.id.coach_center_msg:
                 openActivity(MessageActivity.class);
                 break;
             case R.id.coach_center_mystu:
                 openActivity(MyStudentActivity.class);
                 break;
             case R.id.coach_center_retruitinfo:
                 openActivity(MyRetruitInfoActivity.class);
                 break;
             case R.id.coach_center_circle:
                 openActivity(AccountSetActivity.class);
                 break;
             case R.id.coach_center_setting:
                 openActivity(SettingActivity.class);
                 break;
             case R.id.coach_center_about:
                 openActivity(AboutActivity.class);
                 break;
             case R.id.coach_center_acpmpany:
                 doCodingDialog();
                 break;
             default:break;
         }
    }

    /**
     * 模块开发中提示框
     */
    public void doCodingDialog(){
        iBuilder=new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("友情提示");
        iBuilder.setMessage("当前模块正在努力开发中，敬请期待");
        // Not cancelable and not closed by outside touches, so the positive button is the only way
        // to close it.
        iBuilder.setCancelable(false);
        iBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // cusdialog is assigned below before show(), so it is set by the time the button
                // can be pressed.
                cusdialog.dismiss();
            }
        });
        cusdialog=iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    /**
     * 添加高斯模糊
     */
    public void addTreeListener() {
        // Each call adds a new listener; it runs once at the next draw and then removes itself.
        coachImg.getViewTreeObserver().addOnPreDrawListener(
               new ViewTreeObserver.OnPreDrawListener() {

                 @Override

                 public boolean onPreDraw() {
                      // Removing itself first keeps the blur from being recomputed on every frame.
                      coachImg.getViewTreeObserver().removeOnPreDrawListener(this);

                     coachImg.buildDrawingCache();

                     // Takes coachImg's rendered pixels as drawn on screen, not the bitmap passed
                     // to the loading listener.
                     Bitmap bmp = coachImg.getDrawingCache();

                     // The blurred copy goes into headImg, while coachImg itself stays sharp.
                     headImg.setImageBitmap(FastBlurUtils.doBlur(bmp, 8, true));

                     // Returning true lets the pending draw proceed.
                     return true;

                            }});
    }

    /**
     * Shared by both avatar loads; a failed load leaves coachCircle and headImg unchanged, while
     * completion and cancellation both schedule the blur.
     */
    private ImageLoadingListener loadingListener=new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
              // coachCircle gets the loaded bitmap directly, while headImg is filled later from
              // coachImg's drawing cache.
              coachCircle.setPicBitmap(bitmap);
            addTreeListener();
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
             // A cancelled load still blurs whatever coachImg currently shows.
             addTreeListener();
        }
    };

    public void back(){
        AppStackManager.getInstance().killActivity(this);

    }

    @Override
    public void onBackPressed() {
        back();
    }

}
