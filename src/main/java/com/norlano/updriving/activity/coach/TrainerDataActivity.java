/*
 * Lets the user fill four picture slots and then confirm the entry. Tapping a slot stores its
 * number in selectFlag and opens a picker popup. The choice comes back to doPicSelct as a
 * TrainerDataPicSelectEvent. The camera route returns through onActivityResult, which reads a
 * temporary path. The album route opens AlbumSelectActivity, and the result arrives at
 * doneSelected through the static list MyAdapter.mSelectedImage. Both routes end in setPic, which
 * relies on selectFlag having been set by the earlier tap. The done button shows a dialog that
 * can't be cancelled and leads on to MyTrainCenterActivity.
 */
package com.norlano.updriving.activity.coach;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.AlbumSelectActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.event.caoch.TrainerDataPicDoneEvent;
import com.norlano.updriving.event.caoch.TrainerDataPicSelectEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.PicSelectCropUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.albumselect.MyAdapter;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.norlano.updriving.view.viewpop.PicSelectPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

public class TrainerDataActivity extends BaseActivity {

    private TitleBarView titleBarView;
    private Intent intent;
    private CustomTipsDialog.Builder iBuilder;
    private CustomTipsDialog cusdialog;
    /**
     * Content view for the picker popup; a new one is inflated on every slot tap.
     */
    private View cView;

    @ViewInject(R.id.trainer_data_main)
    private LinearLayout trainer_data_main;
    @ViewInject(R.id.trainer_data_image1)
    private ImageView trainer_data_image1;
    @ViewInject(R.id.trainer_data_image2)
    private ImageView trainer_data_image2;
    @ViewInject(R.id.trainer_data_image3)
    private ImageView trainer_data_image3;
    @ViewInject(R.id.trainer_data_image4)
    private ImageView trainer_data_image4;

    /**
     * Slot number 1 to 4, set when a slot is tapped; it stays 0 until the first tap, and setPic
     * ignores 0.
     */
    private int selectFlag;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_trainer_data;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Binds the @ViewInject fields and @OnClick methods, so it must run before anything
        // touches the image views.
        ViewUtils.inject(this);
        initTitleBar();
    }

    public void initTitleBar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setLeftTvText("陪练信息完善");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title bar's left icon closes the screen the same way the back key does.
                    back();

                }
            });
        }
    }

    /**
     * 添加图片结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with request code 1 is handled. The picture path is
        // read from BSConstants TempPath, not from the result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String fullPath = BSConstants.getInstance().TempPath;
                    if (StringFnUtils.isNotEmpty(fullPath)) {
                        setPic(fullPath);
                    }
                    break;
            }
        }
    }

    // 编辑图片选择类型
    @OnClick({R.id.trainer_data_image1, R.id.trainer_data_image2,
            R.id.trainer_data_image3, R.id.trainer_data_image4})
    public void chooseImageSelectType(View v) {
        // Records which slot was tapped so that the picture picked later goes to that slot.
        switch (v.getId()) {
            case R.id.trainer_data_image1:
                selectFlag = 1;
                break;
            case R.id.trainer_data_image2:
                selectFlag = 2;
                break;
            case R.id.trainer_data_image3:
                selectFlag = 3;
                break;
            case R.id.trainer_data_image4:
                selectFlag = 4;
                break;
        }
        // Passes the root layout and a fresh TrainerDataPicSelectEvent, the type doPicSelct
        // subscribes to.
        cView = View.inflate(this, R.layout.pop_pic_select_layout, null);
        new PicSelectPop(this, trainer_data_main,
                cView, new TrainerDataPicSelectEvent());
    }

    @Subscribe
    public void doPicSelct(TrainerDataPicSelectEvent event) {
        // A tag of 0 means the camera; any other value goes to the album.
        if (event.getTag() == 0) {// 相机
            PicSelectCropUtils.getInstance().takePicture(this);
        } else {// 相册
            intent = new Intent(getApplicationContext(), AlbumSelectActivity.class);
            // Passes 1 under the ALeftCount key, plus the class name of the event that
            // doneSelected listens for.
            intent.putExtra(BSConstants.getInstance().ALeftCount, 1);
            intent.putExtra(BSConstants.getInstance().PicEventClazz, TrainerDataPicDoneEvent.class.getName());
            startActivity(intent);
        }
    }

    /**
     * 从相册选择图片完成
     * @param event
     */
    @Subscribe
    public void doneSelected(TrainerDataPicDoneEvent event){
        // mSelectedImage is a static list shared with the album adapter; only its first entry is
        // used.
        if (MyAdapter.mSelectedImage.size()!=0){
            setPic(MyAdapter.mSelectedImage.get(0));
            // 清空选择
            MyAdapter.mSelectedImage.clear();
        }

    }

    /**
     * 设置选中图片显示
     *
     * @param path
     */
    public void setPic(String path) {
        switch (selectFlag) {
            case 1:
                ImageLoader.getInstance().displayImage("file://" + path,
                        trainer_data_image1);
                trainer_data_image1.setTag(path);
                break;
            case 2:
                ImageLoader.getInstance().displayImage("file://" + path,
                        trainer_data_image2);
                trainer_data_image2.setTag(path);
                break;
            case 3:
                ImageLoader.getInstance().displayImage("file://" + path,
                        trainer_data_image3);
                trainer_data_image3.setTag(path);
                break;
            case 4:
                ImageLoader.getInstance().displayImage("file://" + path,
                        trainer_data_image4);
                trainer_data_image4.setTag(path);
                break;
        }
    }

    public void dataCheck() {

        // The dialog can't be cancelled, so its only exit is the button, which dismisses it and
        // opens MyTrainCenterActivity.
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("认证提示");
        iBuilder.setMessage("我们正在对您的信息进行认证\n请耐心等候");
        iBuilder.setCancelable(false);// 设置点击外部以及返回键不可取消
        iBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cusdialog.dismiss();
                openActivity(MyTrainCenterActivity.class);
            }
        });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    /**
     * 完成陪练信息编辑
     *
     * @param v
     */
    @OnClick(R.id.doneTrainerData)
    public void doneTrainerData(View v) {
        dataCheck();
    }


    public void back() {
        // Closes the screen through AppStackManager rather than calling finish directly.
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing before the activity is destroyed, so its window
        // isn't left attached.
        if (cusdialog != null && cusdialog.isShowing()) {
            cusdialog.dismiss();
        }
        super.onDestroy();
    }
}
