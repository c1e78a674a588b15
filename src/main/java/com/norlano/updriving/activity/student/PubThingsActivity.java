/*
 * Lets a student write a post of up to 256 characters, pick one topic tag from categories loaded
 * from the server, and attach pictures from the camera or the album. Start-up injects the views,
 * sets up the title bar, the character counter and the picture grid, then asks the server for the
 * categories and adds one tag per category. Otto events for adding, choosing and deleting pictures
 * all change the shared imgList, which is the same list the grid adapter shows. Publishing checks
 * the input, compresses any pictures in the background and uploads them in one multipart request.
 * It then posts the text, the tag id, the account id, the city and the returned picture string,
 * and on success a dialog closes the screen.
 */
package com.norlano.updriving.activity.student;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.AlbumSelectActivity;
import com.norlano.updriving.adapter.student.PubThingImageAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.FileUpload;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.EcircleCategroy;
import com.norlano.updriving.event.student.PubThingPicDeleteEvent;
import com.norlano.updriving.event.student.PubThingPicDoneEvent;
import com.norlano.updriving.event.student.PubThingPicEvent;
import com.norlano.updriving.setting.BSConstants;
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
import com.norlano.updriving.view.UnscrollGridView;
import com.norlano.updriving.view.albumselect.MyAdapter;
import com.norlano.updriving.view.alertview.AlertView;
import com.norlano.updriving.view.alertview.OnItemClickListener;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.norlano.updriving.view.tagview.OnTagClickListener;
import com.norlano.updriving.view.tagview.Tag;
import com.norlano.updriving.view.tagview.TagView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:PubThingsActivity
 * @Description:发表新鲜事
 */
public class PubThingsActivity extends BaseActivity {

    /**
     * Taken from the base class header in initTitleBar and may be null, so every use there is
     * guarded.
     */
    private TitleBarView titleBarView;

    @ViewInject(R.id.pubth_tagview)
    private TagView tagView;
    @ViewInject(R.id.pubth_scount)
    private TextView pubScount;
    @ViewInject(R.id.pubth_edit)
    private EditText pubEdit;
    @ViewInject(R.id.pubth_picgrid)
    private UnscrollGridView pubGrid;

    /**
     * 适配器
     */
    private PubThingImageAdapter pAdapter;
    /**
     * 图片数据
     */
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     *话题列表
     */
    private List<EcircleCategroy> lca;

    /**
     * 跳转意图
     */
    private Intent intent;

    /**
     *当前选中的TAG
     */
    private int tagSelectPos = -1;

    /**
     * 请求对象
     */
    private RequestParams params;
    /**
     * Assigned only by doUploadPic; the same field is also handed to both HttpDataGetUtil calls
     * and is cancelled in onDestroy.
     */
    private HttpHandler<String> httpHandle;
    /**
     * 统一参数封装
     */
    private RequestUriBody uriBody;

    /**
     * 自定义Dialog
     */
    private CustomTipsDialog cusdialog;
    /**
     * Kept as a field because the positive button listener dismisses cusdialog, which is set from
     * this builder after the listener is attached.
     */
    private CustomTipsDialog.Builder iBuilder ;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_pub_things;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Injection must come before doInitView, since every step there touches the injected
        // views.
        ViewUtils.inject(this);
        doInitView();
    }

    /**
     * Title bar and local views are set up first; obtainTag then starts a request, and the tags
     * only appear once its reply arrives.
     */
    public void doInitView(){
        initTitleBar();
        setContent();
        obtainTag();
    }

    public void initTitleBar(){
        titleBarView = getHeadbar();
        if(titleBarView != null){
            titleBarView.setLeftTvText("发表新鲜事");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the title bar's left image and the system back key end the screen
                    // through back().
                    back();
                }
            });
            titleBarView.setRightTvText("发布");
            titleBarView.doRightTvClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 发布
                    pubCheck();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera shot is read from the shared temp path, not from the Intent.
        if (resultCode == RESULT_OK) {
            // 拍照返回
            if (requestCode == 1) {
                // Request code 1 is the camera case; the path is added to imgList, which moves the
                // grid's add cell one place along.
                String fullPath = BSConstants.getInstance().TempPath;
                if (StringFnUtils.isNotEmpty(fullPath)) {
                    imgList.add(fullPath);
                    // The adapter holds the same imgList reference, so notifying is enough to show
                    // the new picture.
                    pAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void setContent(){
        pubEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length, e.g. a 300-character text shows "300" in red,
                // but typing is not blocked; pubCheck is what rejects it.
                if(StringFnUtils.isNotEmpty(s.toString())){
                    if(s.toString().length() > 256){
                        pubScount.setTextColor(getResources().getColor(R.color.red_btn_bg_color));
                    }else{
                        pubScount.setTextColor(getResources().getColor(R.color.text_thirddeep_color));
                    }
                    pubScount.setText(""+s.toString().length());
                }else{
                    pubScount.setTextColor(getResources().getColor(R.color.text_thirddeep_color));
                    // Empty text resets the counter to "0" in the normal color.
                    pubScount.setText("0");
                }
            }
        });
        initGridViews();
    }

    public void initGridViews(){
        pubGrid.setSelector(new ColorDrawable(0)); //去除点击背景
        // imgList is shared with the adapter rather than copied here, so every later add or remove
        // followed by notifyDataSetChanged refreshes the grid.
        pAdapter  = new PubThingImageAdapter(imgList);
        pubGrid.setAdapter(pAdapter);
    }

    public void addTypeTag(){
        // Tags are added in lca order, so a tag's position matches its category's index and
        // tagSelectPos can later fetch its id.
        for(EcircleCategroy cata:lca){
            addTag(cata);
        }
        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                // Only one tag is highlighted at a time; tapping the selected tag again changes
                // nothing, so a selection can be moved but not cleared.
                if(tagSelectPos != position){
                    // -1 means nothing is selected yet; otherwise the old tag gets its unselected
                    // colors back before the new one is highlighted.
                    if(tagSelectPos > -1){
                        tagView.getTags().get(tagSelectPos).tagTextColor = Color.parseColor("#808080");
                        tagView.getTags().get(tagSelectPos).layoutColor = Color.parseColor("#ffffff");
                    }
                    tagView.getTags().get(position).tagTextColor = Color.parseColor("#ffffff");
                    tagView.getTags().get(position).layoutColor = Color.parseColor("#3598dc");
                    // pubMyTopic later reads the category id from the tag at this position.
                    tagSelectPos = position;
                    tagView.refreshTag();
                }
            }
        });
    }

    /**
     *Description 点击添加图片回调
     */
    @Subscribe
    public void doGridSelect(PubThingPicEvent event){
        // Pictures fill positions 0 to size-1, so a position equal to the size is the add cell;
        // taps on pictures are ignored here.
        if(event.getPosition() == imgList.size()){
            initBottomView();
        }
    }

    /**
     * @Description:底部视图的相应事件
     */
    public void initBottomView() {
        new AlertView("上传图片", null, "取消", null, new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            public void onItemClick(Object o,int position){
                if(position == 0){
                    // Item 0 posts takePicture 500 ms later on the UI thread, using the counter
                    // view only as a handler to post to.
                    pubScount.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PicSelectCropUtils.getInstance().takePicture(PubThingsActivity.this);
                        }
                    }, 500);
                }else if(position == 1){
                    intent = new Intent(getApplicationContext(), AlbumSelectActivity.class);
                    // The album may add only the rest of a nine-picture limit, e.g. with 3
                    // pictures already chosen it gets 6.
                    intent.putExtra(BSConstants.getInstance().ALeftCount, 9 - imgList.size());
                    // Passes the name of PubThingPicDoneEvent, the event that doneSelected
                    // subscribes to.
                    intent.putExtra(BSConstants.getInstance().PicEventClazz, PubThingPicDoneEvent.class.getName());
                    startActivity(intent);
                }
            }
        }).show();
    }

    @Subscribe
    public void  doneSelected(PubThingPicDoneEvent event){
        // The album's choice is read from the static MyAdapter.mSelectedImage and then cleared, so
        // the next album visit starts empty and the same paths are not added twice.
        if(MyAdapter.mSelectedImage.size() != 0){
            imgList.addAll(MyAdapter.mSelectedImage);
            MyAdapter.mSelectedImage.clear();
            pAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @Description:删除时 回调图片
     */
    @Subscribe
    public void doneDelete(PubThingPicDeleteEvent event){
        // Positions past the end of the list, such as the add cell, are ignored instead of causing
        // an out-of-range removal.
        if(event.getPosition() < imgList.size()){
            imgList.remove(event.getPosition());
            pAdapter.notifyDataSetChanged();
        }
    }

    public void addTag(EcircleCategroy cate){
        Tag tag = new Tag(""+cate.getName());
        // The category number becomes the tag id, which pubMyTopic later sends as the category.
        tag.id = cate.getNumber();
        tag.tagTextColor = Color.parseColor("#808080");
        tag.layoutColor =  Color.parseColor("#ffffff");
        tag.layoutColorPress = Color.parseColor("#ffffff");
        tag.radius = 7f;
        tag.tagTextSize = 14f;
        tag.layoutBorderSize = 0.5f;
        tag.layoutBorderColor = Color.parseColor("#808080");
        tag.isDeletable = false;
        tagView.addTag(tag);
        tagView.refreshTag();
    }


    /**
     * Checks run in order: text non-empty, then at most 256 characters, then a tag chosen; the
     * first failure shows its toast and nothing is sent.
     */
    public void pubCheck(){
        if(StringFnUtils.isNotEmpty(pubEdit.getText().toString())){
            if(pubEdit.getText().toString().length() <= 256){
                if(tagSelectPos > -1){
                    // 先压缩
                    if(imgList.size() > 0 ){
                        // With pictures the flow goes compress, upload, then pubMyTopic with the
                        // upload result; without them the post is sent straight away.
                        new ComPressPic().execute();
                    }else{
                        // A post without pictures sends an empty picture value.
                        pubMyTopic("");
                    }
                }else{
                    showToast("还未选择话题");
                }
            }else{
                showToast("输入文字超过限制");
            }
        }else{
            showToast("还没有输入你的想法");
        }
    }

    /**
     * 获取话题分类
     */
    public void obtainTag(){
        // A fresh body without parameters is used, so this request carries only what
        // HttpDataGetUtil adds itself.
        uriBody = new RequestUriBody();
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_bbscategory, httpHandle, "获取话题中", new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if(StringFnUtils.isNotEmpty(msg.toString())){
                   // The reply is parsed as a JSON array of categories; a null or empty list gets
                   // the same toast as an empty reply.
                   lca = JSON.parseArray(msg.toString(), EcircleCategroy.class);
                   if(lca != null && lca.size() > 0){
                       addTypeTag();
                   }else{
                       showToast("返回话题数据为空");
                   }
                }else{
                    showToast("返回话题数据为空");
                }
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
     * @Description:上传图片
     */
    public void doUploadPic(List<String> picList){
        params = new RequestParams();
        for(String fstr:picList){
            // Each file becomes its own multipart part under a random UUID name, so every picture
            // goes in one request.
            params.addBodyParameter(StringFnUtils.getUUID(), new File(fstr));
        }
        // HttpSetting.instance is called first so that the static HttpSetting.http client is ready
        // before send.
        HttpSetting.instance(this);
        httpHandle = HttpSetting.http.send(HttpRequest.HttpMethod.POST, StringFnUtils.getImgFileUrl(getApplicationContext()) + "/a/fileServer/upload?type=3", params, new RequestCallBack<String>() {
            @Override
            public void onStart(){
                super.onStart();
                showTextLoading("开始上传图片");
            }
            @Override
            public void onCancelled() {
                super.onCancelled();
                LogUtils.e("文件上传取消");
                dismissTextLoading();
                showToast("取消图片上传");
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading){
                super.onLoading(total, current, isUploading);
                LogUtils.e("文件总量：" + total + "  当前上传量：" + current);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo){
                dismissTextLoading();
                LogUtils.e("文件上传成功" + responseInfo.result);
                if(StringFnUtils.isNotEmpty(responseInfo.result)){
                    FileUpload fileUpload = JsonUtils.parseObjectFromJson(responseInfo.result,FileUpload.class);
                    // The post goes out only when the status is 1 and the data is non-empty; that
                    // data string is passed unchanged as the picture value.
                    if(fileUpload != null && fileUpload.getStatus() == 1 && StringFnUtils.isNotEmpty(fileUpload.getData())){
                        pubMyTopic(fileUpload.getData());
                    }else{
                        showToast("图片上传失败");
                    }
                }else{
                    showToast("图片上传失败");
                }
            }
            @Override
            public void onFailure(HttpException error, String msg){
                LogUtils.e("上传失败:" + msg, error);
                dismissTextLoading();
                showToast("上传失败");
            }
        });
    }

    /**
     * 提交新鲜事 数据到后台
     */
    public void pubMyTopic(String picUrl){
        // A new body is built for each call so no parameters from obtainTag remain.
        uriBody = new RequestUriBody();
        // The account id falls back to an empty string when none is stored in preferences.
        uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId,""));
        uriBody.addBodyParameter("picture",picUrl);
        // The content is sent as typed; pubCheck has already limited it to 256 characters.
        uriBody.addBodyParameter("content",pubEdit.getText().toString());
        //话题分类
        uriBody.addBodyParameter("category",""+tagView.getTags().get(tagSelectPos).id);
        //城市
        uriBody.addBodyParameter("city", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().LocationCity,"北京"));
        // The category comes from the tag at tagSelectPos, so this must only run after pubCheck
        // has confirmed a selection; the city falls back to 北京 when none is stored.
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_bbstopic, httpHandle, "提交发布话题", new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // A successful reply does not close the screen by itself; only the dialog's button
                // does.
                doPubSuccessDialog();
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

    public void doPubSuccessDialog(){
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("您的话题已经发布成功");
        // The dialog cannot be cancelled or closed by an outside touch, so the screen ends only
        // through the "知道了" button.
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

    public void back(){
        // Closing goes through AppStackManager so the activity is also removed from its stack.
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * 图片压缩
     */
    class ComPressPic extends AsyncTask<String,Integer,List<String>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showTextLoading("压缩图片中");
        }

        /**
         * Runs off the UI thread and compresses each path in imgList, returning one path per
         * picture in the same order.
         */
        @Override
        protected List<String> doInBackground(String... params) {
            List<String> tempList = new ArrayList<String>();
            for(String fstr:imgList){
                tempList.add(PictureUtil.pathCompress(fstr));
            }
            return tempList;
        }

        @Override
        protected void onPostExecute(List<String> list){
            super.onPostExecute(list);
            dismissTextLoading();
            // An empty result shows the failure toast and skips the upload.
            if(list != null && list.size() > 0){
                doUploadPic(list);
            }else{
                showToast("压缩图片失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        // A running upload is cancelled so that its callbacks do not run after the activity is
        // gone.
        if (httpHandle != null) {
            httpHandle.cancel();
        }
        // Temporary pictures are deleted on every destroy, whether or not the post was published.
        PictureUtil.deleteTemPicture();
        super.onDestroy();
    }


}
