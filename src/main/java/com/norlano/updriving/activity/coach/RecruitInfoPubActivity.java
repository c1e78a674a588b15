/*
 * Lets a coach build and publish a recruitment listing from three inputs: a site address, a
 * swipe-deletable list of class offers the user toggles on and off, and a grid of local site
 * photos taken by camera or picked from an album. Publishing runs as a chain of callbacks.
 * publishInfoCheck validates, then a record in a cloud map table is created or updated.
 * ComPressPic shrinks every photo, doUploadPic uploads them, and doPublishInfo posts the address,
 * file URLs and selected offers. Otto events from other screens add offers, append album photos
 * and delete photos, all against the shared linfo and imgList.
 */
package com.norlano.updriving.activity.coach;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.AlbumSelectActivity;
import com.norlano.updriving.adapter.coach.RecruitInfoAdapter;
import com.norlano.updriving.adapter.coach.RecruitPubImageAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.base.Url;
import com.norlano.updriving.entity.coach.CoachCloudMapCreateTable;
import com.norlano.updriving.entity.coach.CoachCloudMapUpdateTable;
import com.norlano.updriving.entity.coach.CoachCloudStateTable;
import com.norlano.updriving.entity.coach.RecruitInfo;
import com.norlano.updriving.entity.common.FileUpload;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.CoachInfo;
import com.norlano.updriving.event.caoch.RecruitGirdPicEvent;
import com.norlano.updriving.event.caoch.RecruitInfoPicDeleteEvent;
import com.norlano.updriving.event.caoch.RecruitInfoPubPicDoneEvent;
import com.norlano.updriving.event.caoch.RecruitInputEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.HttpSetting;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.JsonUtils;
import com.norlano.updriving.utils.PicSelectCropUtils;
import com.norlano.updriving.utils.PictureUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.UnscrollGridView;
import com.norlano.updriving.view.albumselect.MyAdapter;
import com.norlano.updriving.view.alertview.AlertView;
import com.norlano.updriving.view.alertview.OnItemClickListener;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.norlano.updriving.view.sidelistview.SwipeMenu;
import com.norlano.updriving.view.sidelistview.SwipeMenuCreator;
import com.norlano.updriving.view.sidelistview.SwipeMenuItem;
import com.norlano.updriving.view.sidelistview.SwipeMenuListView;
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
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecruitInfoPubActivity extends BaseActivity {

    private TitleBarView titleBarView;
    @ViewInject(R.id.info_location)
    private EditText infoLocation;
    @ViewInject(R.id.info_itemlv)
    private SwipeMenuListView itemLv;
    @ViewInject(R.id.info_picgrid)
    private UnscrollGridView picgrid;
    /**
     * Scratch reference that is reassigned whenever an offer is built; the offers themselves live
     * in linfo.
     */
    private RecruitInfo recruit;
    /**
     * Backing list of rAdapter. Each entry's select flag decides which offers are sent in
     * doCoachRequirements and which price getPublishPrice returns.
     */
    private List<RecruitInfo> linfo;
    private RecruitInfoAdapter rAdapter;
    /**
     * Local file paths of the chosen photos, shared by reference with pAdapter. Its size also
     * marks the grid's add slot, and ComPressPic reads it on a background thread.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private RecruitPubImageAdapter pAdapter;

    /**
     * Holds the handle of the latest direct HTTP send, which is replaced by each send; onDestroy
     * cancels whichever request it holds.
     */
    private HttpHandler<String> httpHandle;
    private RequestUriBody uriBody;
    private CustomTipsDialog cusdialog;
    private CustomTipsDialog.Builder iBuilder;


    private Intent intent;

    /**
     * Count of selected entries in linfo, kept in step by item taps and swipe deletes.
     * publishInfoCheck refuses to publish while it is zero.
     */
    private int selectCount;

    /**
     * Rebuilt from scratch at the start of each send, so no body parameters leak from one request
     * into the next.
     */
    private RequestParams params;
    private FileUpload fileUpload;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_recruit_infopub;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Injection has to run before initView, because the list and grid setup dereference the
        // injected itemLv and picgrid.
        ViewUtils.inject(this);
        initView();
    }

    public void initView() {
        initTitleBar();
        initListView();
        // pAdapter is created here, so onActivityResult and the photo events are only called after
        // this has run.
        initGridViews();
        // Runs last and asynchronously. Its cached teach age is read later by
        // getCoachCloudMapCreateTable, which falls back to "0" if publishing happens before the
        // response arrives.
        getCoachData();
    }

    public void initTitleBar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setLeftTvText("招生管理");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing goes through AppStackManager, the same path the back key and the
                    // success dialog use.
                    back();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera results are handled here. The photo path is read from
        // BSConstants.TempPath, not from the intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String fullPath = BSConstants.TempPath;
                    if (StringFnUtils.isNotEmpty(fullPath)) {
                        imgList.add(fullPath);
                        pAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    public void initListView() {
        // Seeds the list with two C1 offers at prices 6200 and 4200. Both go through the same
        // constructor as doRecruitEvent: license type, price, class type.
        linfo = new ArrayList<>();
        recruit = new RecruitInfo("C1", "6200", "计时班（四人一车，自主学车）");
        linfo.add(recruit);
        recruit = new RecruitInfo("C1", "4200", "普通班（四人一车）");
        linfo.add(recruit);
        rAdapter = new RecruitInfoAdapter(linfo);
        itemLv.setAdapter(rAdapter);
        // Each row gets a single red delete button 90 dp wide, converted to pixels for the screen
        // density. Because it is the only menu item, index 0 is the only case the click listener
        // handles.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xFF, 0x06, 0x01)));
                // set item width
                deleteItem.setWidth(DisplayUtil.dip2px(
                        getApplicationContext(), 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        itemLv.setMenuCreator(creator);

        itemLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // keep the selection count in step with the list
                        if (linfo.get(position).isSelect()) {
                            selectCount--;
                        }
                        // The select flag is read before removal; after removal the same position
                        // would point at the next offer, or past the end.
                        linfo.remove(position);
                        rAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        itemLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles one offer and moves the count with it. For example, with the count at 0,
                // tapping an unselected offer makes it 1, and tapping it again returns it to 0.
                boolean selectFlag = linfo.get(position).isSelect();
                if (selectFlag) {
                    selectCount--;
                } else {
                    selectCount++;
                }
                linfo.get(position).setSelect(!selectFlag);
                rAdapter.notifyDataSetChanged();
            }
        });
    }

    public void getCoachData() {
        // Posts the stored account id to the coach info endpoint. Failures fall through to the
        // default ResultRecall handling.
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_coachInfo,
                httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if (StringFnUtils.isNotEmpty(msg.toString())) {
                    CoachInfo cInfo = JSON.parseObject(msg.toString(), CoachInfo.class);
                    if (cInfo != null) {
                        // The numbers are stored as strings by concatenation under "Dyear" and
                        // "Scount"; only "Dyear" is read back in this class.
                        PreferencesUtils.putString(getApplicationContext(), "Dyear", "" + cInfo.getTeachAge());
                        PreferencesUtils.putString(getApplicationContext(), "Scount", "" + cInfo.getStudentCount());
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


    public void initGridViews() {
        // A transparent selector removes the default press highlight from the photo cells.
        picgrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pAdapter = new RecruitPubImageAdapter(imgList);
        picgrid.setAdapter(pAdapter);
    }

    @Subscribe
    public void doRecruitEvent(RecruitInputEvent event) {
        // Appends an offer built from the event's license type, price and class type. Its
        // selection state is whatever RecruitInfo starts with, so selectCount is not touched here.
        recruit = new RecruitInfo(event.getdType(), event.getPrice(), event.getcType());
        linfo.add(recruit);
        rAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void doGridSelect(RecruitGirdPicEvent event) {
        // Only a tap on the cell just after the last photo opens the picker. With two photos,
        // positions 0 and 1 are photos and position 2 opens the sheet; taps on photo cells are
        // ignored here.
        if (event.getPosition() == imgList.size()) {
            initBottomView();
        }
    }

    public void initBottomView() {
        // Action sheet with a cancel button and two items: position 0 takes a photo and position 1
        // opens the album.
        new AlertView("上传图片", null, "取消", null,
                new String[]{
                        "拍照", "从相册中选择"}, this,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, final int position) {
                if (position == 0) {
                    // Starts the camera 500 ms later on the UI thread, posted through an existing
                    // view. The photo comes back through onActivityResult.
                    infoLocation.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PicSelectCropUtils.getInstance().takePicture(RecruitInfoPubActivity.this);
                        }
                    }, 500);

                } else if (position == 1) {
                    intent = new Intent(getApplicationContext(), AlbumSelectActivity.class);
                    // The album is told how many more photos it may take, 3 minus the current
                    // count, so with one photo it allows 2. It also gets the event class to post
                    // when the user finishes, which doneSelected receives.
                    intent.putExtra(BSConstants.getInstance().ALeftCount, 3 - imgList.size());
                    intent.putExtra(BSConstants.getInstance().PicEventClazz, RecruitInfoPubPicDoneEvent.class.getName());
                    startActivity(intent);
                }
            }
        }).show();
    }


    @Subscribe
    public void doneSelected(RecruitInfoPubPicDoneEvent event) {
        // The album's choices sit in the static MyAdapter.mSelectedImage. They are copied first
        // and then cleared, so the next album session starts empty and the same paths are not
        // added twice.
        if (MyAdapter.mSelectedImage.size() != 0) {
            imgList.addAll(MyAdapter.mSelectedImage);
            MyAdapter.mSelectedImage.clear();
            pAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void doneDelete(RecruitInfoPicDeleteEvent event) {
        // A position at or past the end is ignored. For example, with three photos a delete
        // request for position 3 does nothing.
        if (event.getPosition() < imgList.size()) {
            imgList.remove(event.getPosition());
            pAdapter.notifyDataSetChanged();
        }
    }


    @OnClick({R.id.info_classtype_input, R.id.info_sure})
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.info_classtype_input:
                // Opens the offer input screen with a slide-up animation. New offers come back
                // through doRecruitEvent.
                Intent intent = new Intent(getApplicationContext(), RecruitInputPopActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none_move);
                break;
            case R.id.info_sure:
                publishInfoCheck();
                break;
        }
    }


    public void publishInfoCheck() {
        // Checks run in order: the trimmed address is not empty, at least one offer is selected,
        // and at least one photo exists. The first one that fails shows its toast and stops the
        // publish.
        if (StringFnUtils.isNotEmpty(infoLocation.getText().toString().trim())) {
            if (selectCount > 0) {
                if (imgList.size() > 0) {
                    // A stored map id other than 0 means a cloud record was already created, so it
                    // is updated; 0, the default, means none exists yet, so one is created.
                    int mapId = PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().MapId, 0);
                    if (mapId != 0) {
                        toUpdateGaodeTable();
                    } else {
                        toCreateGaodeTable();
                    }
                } else {
                    showToast("至少选择一张场地图片");
                }
            } else {
                showToast("至少选择一个班型");
            }


        } else {
            showToast("场地地址为空");
        }
    }


    /**
     * Posts the service key, table id, loctype 1 and the JSON record. On a response with status 1
     * and a non-zero _id, it stores that id and starts compression. Every other outcome shows a
     * toast and ends the chain there.
     */
    public void toCreateGaodeTable() {
        params = new RequestParams();
        params.addBodyParameter("key", BSConstants.getInstance().GDYunTuKey);
        params.addBodyParameter("tableid", BSConstants.getInstance().GDYunFindCoachID);
        params.addBodyParameter("loctype", "1");
        params.addBodyParameter("data", JsonUtils.changeObjectToJson(getCoachCloudMapCreateTable()));
        // Called before HttpSetting.http is read, as in every direct send in this class.
        HttpSetting.instance(this);
        httpHandle = HttpSetting.http.send(HttpRequest.HttpMethod.POST, Url.url_aMap_cloud + "/datamanage/data/create", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("创建成功:" + responseInfo.result);
                dismissTextLoading();
                if (StringFnUtils.isNotEmpty(responseInfo.result)) {
                    CoachCloudStateTable cTable = JsonUtils.parseObjectFromJson(responseInfo.result, CoachCloudStateTable.class);
                    if (cTable != null && cTable.getStatus() == 1 && cTable.get_id() != 0) {
                        // Storing the id here sends the next publish, and doPublishInfo's mapId
                        // field, down the update path with this record's id.
                        PreferencesUtils.putInt(getApplicationContext(), BSConstants.getInstance().MapId, cTable.get_id());
                        new ComPressPic().execute();
                    } else {
                        showToast("创建用户数据失败");
                    }
                } else {
                    showToast("创建用户数据失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("请求取消:" + msg, error);
                dismissTextLoading();
                showToast("创建用户数据失败");
            }

            @Override
            public void onStart() {
                super.onStart();
                LogUtils.e("创建表地址：" + getRequestUrl());
                showTextLoading("正在创建用户数据");
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                LogUtils.e("请求被取消");
                dismissTextLoading();
                showToast("取消创建用户数据");
            }
        });
    }

    /**
     * Builds the create record from cached preferences. The location defaults to ",", the teach
     * age comes from the "Dyear" value cached by getCoachData (default "0"), the fee from
     * getPublishPrice, and the score is fixed at "4.7". The address is the trimmed field text.
     */
    public CoachCloudMapCreateTable getCoachCloudMapCreateTable() {
        CoachCloudMapCreateTable table = new CoachCloudMapCreateTable();
        table.setCoach_id(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        table.set_location(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().lonlat, ","));
        table.set_name(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().UserName, ""));
        table.setCoachTeachAge(PreferencesUtils.getString(getApplicationContext(), "Dyear", "0"));
        table.setCoachFee(getPublishPrice());
        table.setCoachScore("4.7");
        table.setPhotoUrl(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""));
        table.setRecruitAddress(infoLocation.getText().toString().trim());
        return table;
    }

    /**
     * Same request shape as toCreateGaodeTable but aimed at the update endpoint. Success needs
     * only status 1, since the id is already stored, and then starts compression.
     */
    public void toUpdateGaodeTable() {
        params = new RequestParams();
        params.addBodyParameter("key", BSConstants.getInstance().GDYunTuKey);
        params.addBodyParameter("tableid", BSConstants.getInstance().GDYunFindCoachID);
        params.addBodyParameter("loctype", "1");
        params.addBodyParameter("data", JsonUtils.changeObjectToJson(getCoachCloudMapUpdateTable()));
        HttpSetting.instance(this);
        httpHandle = HttpSetting.http.send(HttpRequest.HttpMethod.POST, Url.url_aMap_cloud + "/datamanage/data/update", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("更新成功:" + responseInfo.result);
                dismissTextLoading();
                if (StringFnUtils.isNotEmpty(responseInfo.result)) {
                    CoachCloudStateTable cTable = JsonUtils.parseObjectFromJson(responseInfo.result, CoachCloudStateTable.class);
                    if (cTable != null && cTable.getStatus() == 1) {
                        new ComPressPic().execute();
                    } else {
                        showToast("更新用户数据失败");
                    }
                } else {
                    showToast("更新用户数据失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("请求取消:" + msg, error);
                dismissTextLoading();
                showToast("更新用户数据失败");
            }

            @Override
            public void onStart() {
                super.onStart();
                LogUtils.e("创建表地址：" + getRequestUrl());
                showTextLoading("正在更新用户数据");
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                LogUtils.e("请求被取消");
                dismissTextLoading();
                showToast("取消更新用户数据");
            }
        });
    }

    /**
     * Same fields as the create record, plus the stored _id that identifies the row. Teach age
     * here is read from the teachAge preference key with default "1".
     */
    public CoachCloudMapUpdateTable getCoachCloudMapUpdateTable() {
        CoachCloudMapUpdateTable table = new CoachCloudMapUpdateTable();
        table.set_id(PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().MapId, 0));
        table.setCoach_id(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        table.set_location(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().lonlat, ","));
        table.set_name(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().UserName, ""));
        table.setCoachTeachAge(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().teachAge, "1"));
        table.setCoachFee(getPublishPrice());
        table.setCoachScore("4.7");
        table.setPhotoUrl(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""));
        table.setRecruitAddress(infoLocation.getText().toString().trim());
        return table;
    }


    /**
     * Scans every offer and keeps the price of the last selected one. For example, if both seeded
     * offers are selected it returns "4200"; if none is selected, or the price is empty, it
     * returns "4000".
     */
    public String getPublishPrice() {
        String price = null;
        for (RecruitInfo rinf : linfo) {
            if (rinf.isSelect()) {
                price = rinf.getPrice();
            }
        }
        if (StringFnUtils.isEmpty(price)) {
            price = "4000";
        }
        return price;
    }


    /**
     * Each compressed file becomes a multipart part under a fresh UUID name, so no two parts share
     * a name. A response with status 1 and non-empty data passes that data string on to
     * doPublishInfo as the picture field.
     */
    public void doUploadPic(List<String> pList) {
        params = new RequestParams();
        for (String fstr : pList) {
            params.addBodyParameter(StringFnUtils.getUUID(), new File(fstr));
        }
        HttpSetting.instance(this);
        httpHandle = HttpSetting.http.send(HttpRequest.HttpMethod.POST, StringFnUtils.getImgFileUrl(getApplicationContext()) + "/a/fileServer/upload?type=2", params, new RequestCallBack<String>() {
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
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Progress is only logged; the loading text shown in onStart stays unchanged.
                LogUtils.e("文件总量：" + total + "  当前上传量：" + current);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissTextLoading();
                LogUtils.e("文件上传成功" + responseInfo.result);
                if (StringFnUtils.isNotEmpty(responseInfo.result)) {
                    fileUpload = (FileUpload) JsonUtils.parseObjectFromJson(responseInfo.result, FileUpload.class);
                    if (fileUpload != null && fileUpload.getStatus() == 1 && StringFnUtils.isNotEmpty(fileUpload.getData())) {
                        doPublishInfo(fileUpload.getData());
                    } else {
                        showToast("图片上传失败");
                    }
                } else {
                    showToast("图片上传失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("上传失败:" + msg, error);
                dismissTextLoading();
                showToast("上传失败");
            }
        });
    }

    /**
     * Final step of the chain. The address is sent untrimmed here, unlike the cloud record. mapId
     * is whatever id is stored at this point, which includes one just saved by toCreateGaodeTable.
     */
    public void doPublishInfo(String fileUrls) {
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        uriBody.addBodyParameter("spaceAddress", "" + infoLocation.getText().toString());
        uriBody.addBodyParameter("spacePicture", fileUrls);
        uriBody.addBodyParameter("mapId", "" + PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().MapId, 0));
        /**
         *
         * 提交集合数据[index].属性
         *
         */
        doCoachRequirements(uriBody);

        // On success the confirmation dialog is shown; both failure callbacks show the server's
        // message as a toast.
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_releaseClass,
                httpHandle, "发布招生信息中", new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                doPublishDialog();
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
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
     * Adds four indexed form fields for each selected offer. The index counts only selected
     * entries, so indices stay contiguous: with linfo [A unselected, B selected, C selected], B is
     * sent as coachRequirements[0] and C as coachRequirements[1].
     */
    public void doCoachRequirements(RequestUriBody uriBody) {
        int listCount = 0;
        for (RecruitInfo info : linfo) {
            if (info.isSelect()) {
                uriBody.addBodyParameter("coachRequirements[" + listCount + "].coachId", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
                uriBody.addBodyParameter("coachRequirements[" + listCount + "].drivingLicenseType", "" + info.getDrivingLicenseType());
                uriBody.addBodyParameter("coachRequirements[" + listCount + "].price", "" + info.getPrice());
                uriBody.addBodyParameter("coachRequirements[" + listCount + "].classType", "" + info.getClassType());
                listCount++;
            }
        }
    }

    /*
     * 信息发布成功提示对话框
     */
    public void doPublishDialog() {
        // The dialog cannot be dismissed by the back key or an outside touch. Its only button
        // closes it and leaves the screen through back().
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("招生信息已经发布成功了");
        iBuilder.setCancelable(false);
        iBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                cusdialog.dismiss();
                back();
            }
        });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }


    public void back() {
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onDestroy() {
        // Cancels only the request currently held in httpHandle. The temporary picture files are
        // then cleared through PictureUtil before the base class tears down.
        if (httpHandle != null) {
            httpHandle.cancel();
        }
        PictureUtil.deleteTemPicture();
        super.onDestroy();
    }

    /**
     * Runs between the cloud record step and the upload. onPreExecute and onPostExecute run on the
     * UI thread and drive the loading text, while doInBackground compresses files off the UI
     * thread.
     */
    class ComPressPic extends AsyncTask<String, Integer, List<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showTextLoading("压缩图片中");
        }

        @Override
        protected List<String> doInBackground(String... params) {
            List<String> tempList = new ArrayList<>();
            // Produces one compressed path per entry in imgList, in the same order, reading the
            // activity's list directly rather than the task's params.
            for (String fstr : imgList) {
                tempList.add(PictureUtil.pathCompress(fstr));
            }
            return tempList;
        }

        @Override
        protected void onPostExecute(List<String> strings) {
            super.onPostExecute(strings);
            dismissTextLoading();
            // An empty result can only come from an empty imgList, which publishInfoCheck rules
            // out before the chain starts.
            if (strings != null && strings.size() > 0) {
                doUploadPic(strings);
            } else {
                showToast("压缩图片失败");
            }
        }
    }
}
