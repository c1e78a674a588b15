/*
 * Shows the signed-in account's recruitment record. On start it posts the stored account id to the
 * url_seeClass address, parses the JSON reply into a MyRetruit, and fills the address text, the
 * requirements list and up to three photos. The parsed record is kept in retruit, which both the
 * rendering code and the photo click handler read. Each image view that receives a photo gets a
 * tag. Clicking a tagged view opens PhotoCheckActivity with the full picture list and the tapped
 * index. Both retry buttons in the state view run the same request again.
 */
package com.norlano.updriving.activity.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.PhotoCheckActivity;
import com.norlano.updriving.adapter.coach.PubRecruitInfoAdapter;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.coach.MyRetruit;
import com.norlano.updriving.entity.common.ImagePreview;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.UnscrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyRetruitInfoActivity extends BaseActivity {

    /**
     * ViewUtils.inject in initAfter fills these annotated fields, so they stay null until that
     * call has run.
     */
    @ViewInject(R.id.myre_lv)
    private UnscrollListView typeLv;
    @ViewInject(R.id.myre_img1)
    private ImageView spacePic1;
    @ViewInject(R.id.myre_img2)
    private ImageView spacePic2;
    @ViewInject(R.id.myre_img3)
    private ImageView spacePic3;
    @ViewInject(R.id.myre_location)
    private TextView location;
    @ViewInject(R.id.mypubr_multiStateView)
    private MultiStateView multiStateView;

    private TitleBarView titleBarView;

    private HttpHandler<String> httpHandle;
    /**
     * A new body is built for every request, so parameters from an earlier request are not carried
     * over.
     */
    private RequestUriBody uriBody;

    /**
     * Set only in resultSuccess. Both setMyPubRecruit and doClick read the address, requirements
     * and picture string from it.
     */
    private MyRetruit retruit;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_my_retruit_info;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Injection has to come before initViews, which uses multiStateView straight away.
        ViewUtils.inject(this);
        initViews();
    }

    public void initViews() {
        initTitleBar();

        // Retry passes true, so the view switches to state 3 before the request is sent again. The
        // first load passes false and leaves the view in whatever state the layout starts with.
        multiStateView.getView(2).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyPubRecruitInfo(true);
            }
        });
        multiStateView.getView(1).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyPubRecruitInfo(true);
            }
        });

        getMyPubRecruitInfo(false);
    }

    public void getMyPubRecruitInfo(boolean multiStage) {
        if (multiStage)
            multiStateView.setViewState(3);
        uriBody = new RequestUriBody();
        // The account id comes from preferences and falls back to "" when nothing is stored.
        uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));

        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_seeClass, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // Content (state 0) is shown only when the reply is non-empty and the parsed
                // record has a non-empty address. A record with pictures but no address ends up in
                // state 2, the same as an empty reply.
                if (StringFnUtils.isNotEmpty(msg.toString())) {
                    retruit = JSON.parseObject(msg.toString(), MyRetruit.class);
                    if (retruit != null && StringFnUtils.isNotEmpty(retruit.getAddress())) {
                        multiStateView.setViewState(0);
                        setMyPubRecruit();
                    } else {
                        multiStateView.setViewState(2);
                    }
                } else {
                    multiStateView.setViewState(2);
                }
            }

            @Override
            public void requestFailed(Object msg) {
                // Both failure callbacks show the message in a toast and switch to state 1.
                // Because of string concatenation, a null message shows as "null".
                super.requestFailed(msg);
                showToast("" + msg);
                multiStateView.setViewState(1);
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast("" + msg);
                multiStateView.setViewState(1);
            }
        });
    }

    public void initTitleBar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setLeftTvText("我的招生信息");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    public void setMyPubRecruit() {
        if (StringFnUtils.isNotEmpty(retruit.getAddress()))
            location.setText("" + retruit.getAddress());
        // The requirements from the record go directly into the adapter, and the list is rebuilt
        // from scratch on every successful load.
        typeLv.setAdapter(new PubRecruitInfoAdapter(retruit.getRequirements()));
        if (StringFnUtils.isNotEmpty(retruit.getPicture())) {
            // The picture field is a '|' separated list of file names; the pipe is escaped because
            // split takes a regex. Each name is appended to StringFnUtils.getImgFileUrl. For
            // example, "a.jpg|b.jpg" fills the first two views and leaves the third untagged.
            // split also drops trailing empty entries, so "a.jpg|" gives length 1. Any count other
            // than 1 to 3 loads no image and sets no tag.
            String[] spaceImg = retruit.getPicture().split("\\|");
            if (spaceImg.length == 1) {
                ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + spaceImg[0], spacePic1, BSApplication.getInstance().getImageOptions(null));
                // doClick only checks that the tag is non-null, so the value "0" itself is never
                // read.
                spacePic1.setTag("0");
            } else if (spaceImg.length == 2) {
                ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + spaceImg[0], spacePic1, BSApplication.getInstance().getImageOptions(null));
                ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + spaceImg[1], spacePic2, BSApplication.getInstance().getImageOptions(null));
                spacePic1.setTag("0");
                spacePic2.setTag("0");
            } else if (spaceImg.length == 3) {
                ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + spaceImg[0], spacePic1, BSApplication.getInstance().getImageOptions(null));
                ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + spaceImg[1], spacePic2, BSApplication.getInstance().getImageOptions(null));
                ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + spaceImg[2], spacePic3, BSApplication.getInstance().getImageOptions(null));
                spacePic1.setTag("0");
                spacePic2.setTag("0");
                spacePic3.setTag("0");
            }
        }
    }

    @OnClick({R.id.myre_img1, R.id.myre_img2, R.id.myre_img3})
    public void doClick(View v) {
        // Index 0, 1 or 2 matches the image's position in the split picture string. A view with no
        // tag shows a toast instead of opening the preview.
        switch (v.getId()) {
            case R.id.myre_img1:
                if (spacePic1.getTag() != null) {
                    toPreviewImg(0, retruit.getPicture());
                } else {
                    showToast("该图暂不能预览");
                }
                break;
            case R.id.myre_img2:
                if (spacePic2.getTag() != null) {
                    toPreviewImg(1, retruit.getPicture());
                } else {
                    showToast("该图暂不能预览");
                }
                break;
            case R.id.myre_img3:
                if (spacePic3.getTag() != null) {
                    toPreviewImg(2, retruit.getPicture());
                } else {
                    showToast("该图暂不能预览");
                }
                break;
        }
    }

    public void toPreviewImg(int pos, String strSplit) {
        Bundle bundle = new Bundle();
        List<ImagePreview> lPreview = new ArrayList<>();
        // The whole picture string is split again so the preview gets every entry, with pos
        // choosing which one is shown first.
        String[] preArray = strSplit.split("\\|");
        for (int i = 0; i < preArray.length; i++) {
            ImagePreview preview = new ImagePreview(preArray[i]);
            lPreview.add(preview);
        }
        // The cast to Serializable works because ArrayList implements it.
        bundle.putSerializable(BSConstants.getInstance().PicList, (Serializable) lPreview);
        bundle.putSerializable(BSConstants.getInstance().PicNum, pos);
        openActivity(PhotoCheckActivity.class, bundle, PendingType.NONE);
    }

    /**
     * Both the title-bar arrow and onBackPressed come here, so either way the activity is closed
     * through AppStackManager.
     */
    public void back() {
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
