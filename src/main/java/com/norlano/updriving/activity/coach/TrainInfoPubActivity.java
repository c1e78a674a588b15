/*
 * Builds a set of pictures for an enrolment post and shows them in a grid backed by imgList
 * through TrainPubImageAdapter. The work is driven by Otto events. A TrainInfoPicLastEvent opens
 * PicSelectPop, and its TrainInfoPicSelectEvent chooses between the camera and
 * AlbumSelectActivity. The album's TrainInfoPubPicDoneEvent merges the static
 * MyAdapter.mSelectedImage selection into imgList, and a TrainInfoPicDeleteEvent removes one
 * entry. Camera shots come back through onActivityResult. Every change to imgList is followed by
 * notifyDataSetChanged, because the adapter holds this same list.
 */
package com.norlano.updriving.activity.coach;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.AlbumSelectActivity;
import com.norlano.updriving.adapter.coach.TrainPubImageAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.event.caoch.TrainInfoPicDeleteEvent;
import com.norlano.updriving.event.caoch.TrainInfoPicLastEvent;
import com.norlano.updriving.event.caoch.TrainInfoPicSelectEvent;
import com.norlano.updriving.event.caoch.TrainInfoPubPicDoneEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.PicSelectCropUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.UnscrollGridView;
import com.norlano.updriving.view.albumselect.MyAdapter;
import com.norlano.updriving.view.viewpop.PicSelectPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class TrainInfoPubActivity extends BaseActivity {

    @ViewInject(R.id.tinfo_main)
    private LinearLayout tinfo_main;
    private View cView;
    private TitleBarView titleBarView;

    @ViewInject(R.id.tinfo_picgrid)
    private UnscrollGridView picgrid;
    private TrainPubImageAdapter pAdapter;

    private Intent intent;
    /**
     * Paths of the chosen pictures; the adapter is built on this very list object, so it is only
     * ever changed in place.
     */
    private ArrayList<String> imgList=new ArrayList<>();

    @Override
    public int getLayoutResource() {
        return R.layout.activity_train_infopub;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        initTitleBar();
        initGridViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled. For request code 1 the image
        // path is read from BSConstants TempPath rather than from the intent.
        if(resultCode== RESULT_OK)
                switch (requestCode){
                    case 1:
                        String fullPath= BSConstants.getInstance().TempPath;
                        // An empty TempPath adds nothing and leaves the grid untouched.
                        if(StringFnUtils.isNotEmpty(fullPath)){
                            imgList.add(fullPath);
                            pAdapter.notifyDataSetChanged();
                        }
                        break;
                }
    }

    public void initTitleBar(){
        titleBarView=getHeadbar();
        if (titleBarView!=null){
            titleBarView.setLeftTvText("招生信息");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    public void initGridViews(){
        // A fully transparent selector hides the grid's touch highlight.
        picgrid.setSelector(new ColorDrawable(0x00000000));
        pAdapter=new TrainPubImageAdapter(imgList);
        picgrid.setAdapter(pAdapter);
    }

    /**
     * Handles a TrainInfoPicLastEvent by opening the picture-source popup.
     */
    @Subscribe
    public void doLastPicClick(TrainInfoPicLastEvent event){
        initBottomView();
    }

    public void initBottomView(){

        cView = View.inflate(TrainInfoPubActivity.this, R.layout.pop_pic_select_layout, null);
        // The popup receives a fresh TrainInfoPicSelectEvent; toSelectPhoto below subscribes to
        // that event type.
        new PicSelectPop(TrainInfoPubActivity.this,tinfo_main,cView,
                new TrainInfoPicSelectEvent());
    }

    @Subscribe
    public void toSelectPhoto(TrainInfoPicSelectEvent event){
        // Tag 0 starts the camera through PicSelectCropUtils. Any other tag opens the album with
        // the number of pictures still allowed, out of 9, so with 4 already in imgList the album
        // may add 5. It also passes the name of the event class to post when done.
        if(event.getTag()==0){
            PicSelectCropUtils.getInstance().takePicture(TrainInfoPubActivity.this);
        }else {
            intent = new Intent(getApplicationContext(), AlbumSelectActivity.class);
            intent.putExtra(BSConstants.getInstance().ALeftCount, 9-imgList.size());
            intent.putExtra(BSConstants.getInstance().PicEventClazz, TrainInfoPubPicDoneEvent.class.getName());
            startActivity(intent);
        }
    }

    @Subscribe
    public void doneSelected(TrainInfoPubPicDoneEvent event){
        // The selection lives in a static list on MyAdapter. It is copied into imgList and then
        // cleared, so a later album visit starts empty. When nothing was selected, both the list
        // and the grid are left alone.
        if(MyAdapter.mSelectedImage.size()!=0){
            imgList.addAll(MyAdapter.mSelectedImage);
            MyAdapter.mSelectedImage.clear();
            pAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void doneDelete(TrainInfoPicDeleteEvent event){
        // Positions at or past the end are ignored; remove(int) drops the entry by index, not by
        // value.
        if(event.getPosition()<imgList.size()) {
            imgList.remove(event.getPosition());
            pAdapter.notifyDataSetChanged();
        }
    }

    public void back(){
        AppStackManager.getInstance().killActivity(TrainInfoPubActivity.this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
