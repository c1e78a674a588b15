/*
 * Shows one driving school's details. It reads a school id from the launching intent, posts it to
 * the school-info endpoint, parses the JSON reply into a SchoolInfo and fills a header image, two
 * rows of three photos, the rating, the counts, contact text and a class list. A MultiStateView
 * switches between content (0), state 1 on a request or server failure, state 2 on an empty reply
 * or null parse, and loading (3). One annotated handler routes all taps; previews, enrolment, the
 * web page, navigation and calling all read the fetched sInfo.
 */
package com.norlano.updriving.activity.student;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.AMapNavigationActivity;
import com.norlano.updriving.activity.common.PhotoCheckActivity;
import com.norlano.updriving.activity.common.WebReadActivity;
import com.norlano.updriving.adapter.student.SchoolInfoClassSetAdapter;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.ImagePreview;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.SchoolInfo;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.UnscrollListView;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Image slots become previewable only after initSchoolData tags them, so taps that arrive before a
 * successful fetch only show a toast.
 */
public class SchoolInfoActivity extends BaseActivity {
    //获取驾校信息
    @ViewInject(R.id.sch_info_headimg)
    private ImageView headimg;
    /**
     * Slots 1 to 3 show the space photos and slots 4 to 6 the reward photos; a non-null tag on any
     * slot marks it as filled and previewable.
     */
    @ViewInject(R.id.sch_info_pic1)
    private ImageView spacePic1;
    @ViewInject(R.id.sch_info_pic2)
    private ImageView spacePic2;
    @ViewInject(R.id.sch_info_pic3)
    private ImageView spacePic3;
    @ViewInject(R.id.sch_info_pic4)
    private ImageView spacePic4;
    @ViewInject(R.id.sch_info_pic5)
    private ImageView spacePic5;
    @ViewInject(R.id.sch_info_pic6)
    private ImageView spacePic6;
    @ViewInject(R.id.sch_info_name)
    private TextView schName;
    @ViewInject(R.id.sch_info_rate)
    private RatingBar rate;
    @ViewInject(R.id.sch_info_stuCount)
    private TextView stuCount;
    @ViewInject(R.id.sch_info_phone)
    private TextView phoneNum;
    @ViewInject(R.id.sch_info_site)
    private TextView site;
    @ViewInject(R.id.sch_info_smark)
    private TextView smark;
    @ViewInject(R.id.sch_info_lv)
    private UnscrollListView cllv;
    @ViewInject(R.id.schoolinfo_multiStateView)
    private MultiStateView multiStateView;

    private TitleBarView titleBarView;
    /**
     * Stays null until a fetch parses successfully; several click paths check it before use.
     */
    private SchoolInfo sInfo;
    /**
     * Rebuilt for each navigation, so no extras carry over from an earlier tap.
     */
    private Bundle bundle;
    /**
     * Assigned in doCallTipsDialog before the dialog is shown; both button listeners read it to
     * dismiss.
     */
    private CustomTipsDialog cusdialog;
    private CustomTipsDialog.Builder iBuilder;
    private RequestUriBody uriBody;
    /**
     * The only request input, also forwarded to enrolment; it stays empty when the intent lacks
     * the key.
     */
    private String schoolId="";
    private HttpHandler<String> httpHandle;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_school_info;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Injection must run before initViews, because initViews uses the injected multiStateView
        // and other fields.
        ViewUtils.inject(SchoolInfoActivity.this);
        initViews();
    }
    public void initTitleBar(){
        // The header bar may be absent, so the title and back action are set only when it exists.
        titleBarView=getHeadbar();
        if (titleBarView!=null){
            titleBarView.setLeftTvText("驾校详情");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    public void initViews(){
        schoolId= getIntent().getExtras().getString(BSConstants.getInstance().StuSchoolId,"");
        initTitleBar();
        // The retry buttons on both error pages refetch with false, so the loading view (state 3)
        // appears during the retry.
        multiStateView.getView(2).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSchoolData(false);
            }
        });
        multiStateView.getView(1).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSchoolData(false);
            }
        });
        // The first load passes true, which skips the switch to the loading state.
        getSchoolData(true);
    }
    /**
     * Sends the id to the school-info URL and picks the view state from the outcome. Only a
     * non-empty reply that parses to a non-null SchoolInfo reaches initSchoolData and shows the
     * content.
     */
    public void getSchoolData(boolean flag){
        if(!flag){
            multiStateView.setViewState(3);
        }
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("id", schoolId);
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_schoolInfo, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if (StringFnUtils.isNotEmpty(msg.toString())){
                    // fastjson maps the reply body onto SchoolInfo's properties.
                    sInfo = JSON.parseObject(msg.toString(), SchoolInfo.class);
                    if (sInfo!=null){
                        multiStateView.setViewState(0);
                        // Because this is the only caller, sInfo is non-null whenever
                        // initSchoolData runs.
                        initSchoolData();
                    }else{
                        multiStateView.setViewState(2);
                    }
                }else{
                    multiStateView.setViewState(2);
                }
            }
            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                // Both failure callbacks show the message and switch to state 1, whose retry
                // refetches.
                showToast(msg.toString());
                multiStateView.setViewState(1);
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast(msg.toString());
                multiStateView.setViewState(1);
            }
        });
    }
    /**
     * Fills the views from sInfo. Each image URL is the image base URL from StringFnUtils plus the
     * relative path from the reply.
     */
    public void initSchoolData(){
        ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext())+sInfo.getPicture(), headimg, BSApplication.getInstance().getImageOptions(null));
        // The tag's value is never read; doClick checks only that a tag exists.
        headimg.setTag("0");
        // The server sends the space photos as one string joined by "|", which must be escaped
        // because split takes a regex. For example "a.jpg|b.jpg" gives two entries that fill slots
        // 1 and 2. Only slots 1 to 3 exist, so four or more entries fill just those three. An empty
        // string still splits into one empty entry, so slot 1 gets filled and tagged.
        String spaceImg[]=sInfo.getSpacePicture().split("\\|");
        if (spaceImg.length==1){
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext())+spaceImg[0], spacePic1, BSApplication.getInstance().getImageOptions(null));
            spacePic1.setTag("0");
        }else if (spaceImg.length==2){
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + spaceImg[0], spacePic1, BSApplication.getInstance().getImageOptions(null));
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + spaceImg[1], spacePic2, BSApplication.getInstance().getImageOptions(null));
            spacePic1.setTag("0");
            spacePic2.setTag("0");
        }else if (spaceImg.length>=3){
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + spaceImg[0], spacePic1, BSApplication.getInstance().getImageOptions(null));
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) +spaceImg[1], spacePic2, BSApplication.getInstance().getImageOptions(null));
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + spaceImg[2], spacePic3, BSApplication.getInstance().getImageOptions(null));
            spacePic1.setTag("0");
            spacePic2.setTag("0");
            spacePic3.setTag("0");
        }
        // Reward photos follow the same rule in slots 4 to 6. For example, "x|y|z|w" fills slots
        // 4, 5 and 6 with x, y and z, and w is not displayed here.
        String rewardImg[]=sInfo.getRewardPicture().split("\\|");
        if (rewardImg.length==1){
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + rewardImg[0], spacePic4, BSApplication.getInstance().getImageOptions(null));
            spacePic4.setTag("0");
        }else if (rewardImg.length==2) {
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + rewardImg[0], spacePic4, BSApplication.getInstance().getImageOptions(null));
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + rewardImg[1], spacePic5, BSApplication.getInstance().getImageOptions(null));
            spacePic4.setTag("0");
            spacePic5.setTag("0");
        }else if (rewardImg.length>=3){
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + rewardImg[0], spacePic4, BSApplication.getInstance().getImageOptions(null));
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext())+  rewardImg[1], spacePic5, BSApplication.getInstance().getImageOptions(null));
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + rewardImg[2], spacePic6, BSApplication.getInstance().getImageOptions(null));
            spacePic4.setTag("0");
            spacePic5.setTag("0");
            spacePic6.setTag("0");
        }

        // Concatenating with "" hands setText a String whatever the getter's type.
        schName.setText(""+sInfo.getName());
        rate.setRating(sInfo.getScore());
        // The count gets a plus sign, so 120 is shown as "120+".
        stuCount.setText(sInfo.getStudentNumber()+"+");
        phoneNum.setText(""+sInfo.getPhone());
        site.setText(""+sInfo.getSite());
        smark.setText(""+sInfo.getRemark());
        // Requirements appear in a list view that does not scroll itself, so the list sits inside
        // the page's own scrolling.
        cllv.setAdapter(new SchoolInfoClassSetAdapter(sInfo.getDrivingRequirements()));
    }
    /**
     * Handles every tappable view on the screen by id; the six photo slots go through the default
     * branch.
     */
    @OnClick({R.id.sch_info_enroll,R.id.sch_info_call,R.id.sch_info_headimg,R.id.sch_info_goto,R.id.sch_info_web,R.id.sch_info_pic1,R.id.sch_info_pic2,R.id.sch_info_pic3,R.id.sch_info_pic4,R.id.sch_info_pic5,R.id.sch_info_pic6})
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.sch_info_headimg:
                // headimg is tagged only in initSchoolData, so a tap before data arrives just
                // shows a toast.
                if (headimg.getTag()!=null){
                    toPreVIewAvastar();
                }else{
                    showToast("该图暂不能预览");

                }
                break;
            case R.id.sch_info_enroll:
                // Enrolment gets the id from the intent, not from sInfo, so it can open before the
                // fetch succeeds.
                bundle = new Bundle();
                bundle.putString("SchoolID", schoolId);
                openActivity(StudentEnrollActivity.class, bundle);
                break;
            case R.id.sch_info_call:
                doCallTipsDialog();
                break;
            //导航
            case R.id.sch_info_goto:
                // Navigation needs non-zero school coordinates and a non-empty stored latlon
                // preference. The target goes out as "latitude,longitude", so 30.5 and 114.3
                // become "30.5,114.3".
                if (sInfo != null && sInfo.getLatitude() != 0 && sInfo.getLongitude() != 0 && StringFnUtils.isNotEmpty(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().latlon, ""))) {
                    bundle = new Bundle();
                    bundle.putString(BSConstants.getInstance().latlon, sInfo.getLatitude() + "," + sInfo.getLongitude());
                    openActivity(AMapNavigationActivity.class, bundle, PendingType.NONE);
                } else {
                    showToast("无法导航");
                }
                break;
            case R.id.sch_info_web:
                if (sInfo != null) {
                    bundle = new Bundle();
                    // Opens the school's web link in the in-app reader with a fixed title.
                    bundle.putString(BSConstants.getInstance().WebLink, sInfo.getWeb());
                    bundle.putString(BSConstants.getInstance().WebTitle, "驾校详情");
                    openActivity(WebReadActivity.class, bundle);
                } else {
                    showToast("不能预览详情");
                }
                break;
            default:
                // Each slot maps to a start index within its own string: slots 1 to 3 give 0 to 2
                // of the space photos, and slots 4 to 6 give 0 to 2 of the reward photos. A tag
                // exists only after a successful fetch, so sInfo is non-null whenever it is read
                // here.
                if (v.getId() == R.id.sch_info_pic1) {
                    if (spacePic1.getTag() != null) {
                        toPreviewImg(0,sInfo.getSpacePicture());
                    } else {
                        showToast("该图暂不能预览");
                    }
                } else if (v.getId() == R.id.sch_info_pic2) {
                    if (spacePic2.getTag() != null) {
                        toPreviewImg(1,sInfo.getSpacePicture());
                    } else {
                        showToast("该图暂不能预览");
                    }
                } else if (v.getId() == R.id.sch_info_pic3) {
                    if (spacePic3.getTag() != null) {
                        toPreviewImg(2,sInfo.getSpacePicture());
                    } else {
                        showToast("该图暂不能预览");
                    }
                } else if (v.getId() == R.id.sch_info_pic4) {
                    if (spacePic4.getTag() != null) {
                        toPreviewImg(0,sInfo.getRewardPicture());
                    } else {
                        showToast("该图暂不能预览");
                    }
                } else if (v.getId() == R.id.sch_info_pic5) {
                    if (spacePic5.getTag() != null) {
                        toPreviewImg(1,sInfo.getRewardPicture());
                    } else {
                        showToast("该图暂不能预览");
                    }
                } else  if (v.getId() == R.id.sch_info_pic6){
                    if (spacePic6.getTag() != null) {
                        toPreviewImg(2,sInfo.getRewardPicture());
                    } else {
                        showToast("该图暂不能预览");
                    }
                }
                break;
        }
    }
    /**
     * Opens the viewer with a one-item list holding the header picture, starting at index 0.
     */
    public void toPreVIewAvastar(){
        bundle = new Bundle();
        List<ImagePreview> lPreview = new ArrayList<>();
        ImagePreview preview = new ImagePreview(sInfo.getPicture());
        lPreview.add(preview);
        bundle.putSerializable(BSConstants.getInstance().PicList, (Serializable) lPreview);
        bundle.putSerializable(BSConstants.getInstance().PicNum, 0);
        openActivity(PhotoCheckActivity.class, bundle, PendingType.NONE);
    }
    /**
     * Splits the whole "|" string again, so the viewer receives every entry, including those past
     * the third that have no slot. pos picks the start: pos 1 on "a|b|c" opens at b.
     */
    public void toPreviewImg(int pos,String strSplit){
        bundle = new Bundle();
        List<ImagePreview> lPreview = new ArrayList<>();
        String preArray[]=strSplit.split("\\|");
        for (int i=0;i<preArray.length;i++){
            ImagePreview preview = new ImagePreview(preArray[i]);
            lPreview.add(preview);
        }
        // The list is cast to Serializable so it can travel in the bundle.
        bundle.putSerializable(BSConstants.getInstance().PicList, (Serializable) lPreview);
        bundle.putSerializable(BSConstants.getInstance().PicNum, pos);
        openActivity(PhotoCheckActivity.class, bundle, PendingType.NONE);
    }
    /**
     * Builds a confirmation dialog only when sInfo and its phone number are present; otherwise it
     * shows a toast.
     */
    public void doCallTipsDialog() {
        if (sInfo != null && StringFnUtils.isNotEmpty(sInfo.getPhone())) {
            iBuilder = new CustomTipsDialog.Builder(this);
            iBuilder.setTitle("提示");
            iBuilder.setMessage("确认要拨打" + sInfo.getName() + "的电话" + sInfo.getPhone());
            // Back-key cancel and outside-touch dismissal are both off, so the user has to choose
            // one of the two buttons.
            iBuilder.setCancelable(false);
            iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    cusdialog.dismiss();
                }
            });
            iBuilder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    cusdialog.dismiss();
                    // ACTION_CALL dials at once without showing the dialer, which Android allows
                    // only with the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sInfo.getPhone()));
                    startActivity(intent);
                }
            });
            cusdialog = iBuilder.create();
            cusdialog.setCanceledOnTouchOutside(false);
            cusdialog.show();
        } else {
            showToast("不能拨打电话");
        }
    }
    /**
     * Closes through AppStackManager; the back key and the header's left image both route here.
     */
    public void back(){
        AppStackManager.getInstance().killActivity(this);
    }
    @Override
    public void onBackPressed() {
        back();
    }
}
