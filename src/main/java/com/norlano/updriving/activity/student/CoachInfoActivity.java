/*
 * Shows one coach's profile, fetched by the coach id passed in the intent extras. A MultiStateView
 * switches between loading, content, empty and error, and the retry buttons on the empty and error
 * views repeat the fetch. A successful response is parsed into cInfo, which fills the header
 * image, up to three space pictures, the text fields and two lists; later taps on the images and
 * the call button read from that same object. Picture taps open the photo viewer at the tapped
 * index, and the call button asks for confirmation before dialing.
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
import com.norlano.updriving.activity.common.PhotoCheckActivity;
import com.norlano.updriving.adapter.student.CoachInfoCommentAdapter;
import com.norlano.updriving.adapter.student.CoachrecruitAdapter;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.ImagePreview;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.CoachInfo;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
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

public class CoachInfoActivity extends BaseActivity{
	/**
	 * Empty until initViews reads it from the intent; sent as the id parameter of every coach
	 * request.
	 */
	private String coachId="";
	@ViewInject(R.id.coh_info_drage)
	private TextView cDrvage;
	@ViewInject(R.id.coh_info_cmark)
	private TextView cMark;
	@ViewInject(R.id.coh_info_name)
	private TextView cName;
	@ViewInject(R.id.coh_info_phone)
	private TextView cPhone;
	@ViewInject(R.id.coh_info_scount)
	private TextView cScount;
	@ViewInject(R.id.coh_info_headimage)
	private ImageView headImg;
	@ViewInject(R.id.coh_info_pic1)
	private ImageView pic1;
	@ViewInject(R.id.coh_info_pic2)
	private ImageView pic2;
	@ViewInject(R.id.coh_info_pic3)
	private ImageView pic3;
	@ViewInject(R.id.coh_ctype_lv)
	private UnscrollListView clv;//教练类型列表
	@ViewInject(R.id.coh_info_lv)
	private UnscrollListView comLv;//评论列表
	/**
	 * Null until the first successful fetch; the click handlers and the call dialog read it
	 * afterwards.
	 */
	private CoachInfo cInfo;
	private RequestUriBody uriBody;
	private HttpHandler<String> httpHandle;
	private TitleBarView titleBarView;
	@ViewInject(R.id.cohinfo_multiStateView)
	private MultiStateView multiStateView;
	@ViewInject(R.id.coh_info_rate)
	private RatingBar rate;
	@ViewInject(R.id.coh_info_schName)
	private TextView schName;
	private Bundle bundle;
	private CustomTipsDialog.Builder iBuilder;
	private CustomTipsDialog cusdialog;
	@Override
	public int getLayoutResource() {
		return R.layout.activity_coach_info;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		initViews();
	}
	
	public void initTitleBar(){
		titleBarView = getHeadbar();
		 if (titleBarView != null) {
		       titleBarView.setLeftTvText("教练详情");
		       titleBarView.doLeftImgClick(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		         back();
		        }
		       });
		  }
	}
	
	public void initViews(){
		coachId =  getIntent().getExtras().getString(BSConstants.getInstance().StuCoachId,"");
		initTitleBar();
		// Both retry buttons pass false, so the loading view is shown while the request runs
		// again.
		multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCoachData(false);
			}
		});

		multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCoachData(false);
			}
		});

		// The first fetch passes true, which leaves the view state unchanged until a result
		// arrives.
		getCoachData(true);
    }

    public void getCoachData(boolean flag){
		if (flag!=true){
			multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
		}
		// Each fetch builds a fresh body that holds just the coach id.
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter("id", coachId);
		HttpDataGetUtil.getActivityPostData(CoachInfoActivity.this, uriBody, R.string.url_coachInfo, httpHandle, false, new ResultRecall() {
			@Override
			public void resultSuccess(Object msg) {
				// An empty body or a parse that yields null both show the empty view; only a
				// parsed object switches to content before the fields are filled.
				if (StringFnUtils.isNotEmpty(msg.toString())){
					cInfo = JSON.parseObject(msg.toString(),CoachInfo.class);
					if (cInfo!=null){
						multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
						initCoachData();
					} else {
						multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
					}

				} else {
					multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
				}
			}
			@Override
			public void requestFailed(Object msg) {
				// Request failures and result failures are handled alike: the message is toasted
				// and the error view with its retry button is shown.
				super.requestFailed(msg);
				showToast(msg.toString());
				multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
			}
			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				showToast(msg.toString());
				multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
			}
		});
	}

    public void initCoachData(){
		ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl
				(getApplicationContext())+cInfo.getPhoto(),
				headImg, BSApplication.getInstance().getImageOptions(null));
		// A non-null tag marks that an image was requested for this view; doOnClick allows a
		// preview only then.
		headImg.setTag(0);

		// SpacePicture is "|"-separated, e.g. "a.jpg|b.jpg" fills pic1 and pic2. An empty string
		// splits to one empty element, hence the isNotEmpty check. With more than three entries the
		// first three fill the slots.
		String[] spaceImg = cInfo.getSpacePicture().split("\\|");
		if (spaceImg.length==1 && StringFnUtils.isNotEmpty(spaceImg[0])) {
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl
							(getApplicationContext()) +
							spaceImg[0],
					pic1, BSApplication.getInstance().getImageOptions(null));
			// Only slots that received a picture get a tag, so tapping an empty slot finds a null
			// tag and shows the cannot-preview toast instead.
			pic1.setTag("0");
		} else if (spaceImg.length==2) {
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl
							(getApplicationContext()) +
							spaceImg[0],
					pic1, BSApplication.getInstance().getImageOptions(null));
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl
							(getApplicationContext()) +
							spaceImg[1],
					pic2, BSApplication.getInstance().getImageOptions(null));
			pic1.setTag("0");
			pic2.setTag("0");
		}  else if (spaceImg.length>=3) {
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl
							(getApplicationContext()) +
							spaceImg[0],
					pic1, BSApplication.getInstance().getImageOptions(null));
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl
							(getApplicationContext()) +
							spaceImg[1],
					pic2, BSApplication.getInstance().getImageOptions(null));
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl
							(getApplicationContext()) +
							spaceImg[2],
					pic3, BSApplication.getInstance().getImageOptions(null));
			pic1.setTag("0");
			pic2.setTag("0");
			pic3.setTag("0");
		}

		cName.setText(""+cInfo.getCoachName());
		// The rating is fixed at 5.0; no field of CoachInfo feeds it.
		rate.setRating(5.0f);
		schName.setText("驾校："+cInfo.getSchoolName());
		// Teaching age gets a years suffix and the student count a plus sign, e.g. 5 becomes "5年"
		// and 30 becomes "30+".
		cDrvage.setText(cInfo.getTeachAge()+"年");
		cScount.setText(cInfo.getStudentCount()+"+");
		clv.setAdapter(new CoachrecruitAdapter(cInfo.getRequirements()));
		if (StringFnUtils.isNotEmpty(cInfo.getRemark())){
			cMark.setText(""+cInfo.getRemark());
		} else {
			cMark.setText("暂无简介");
		}
		cPhone.setText(""+cInfo.getPhone());
		// The comment adapter receives only a context, no data from cInfo.
		comLv.setAdapter(new CoachInfoCommentAdapter(getApplicationContext()));
	}

	/**
	 * xUtils binds these ids to this method during ViewUtils.inject, so the handler is live from
	 * initAfter onward.
	 */
	@OnClick({R.id.coh_info_headimage, R.id.coh_info_call,
			R.id.coh_info_pic1, R.id.coh_info_pic2, R.id.coh_info_pic3})
	public void doOnClick(View v) {
		switch (v.getId()) {
			case R.id.coh_info_headimage:
				if (headImg.getTag() != null) {
					toPreVIewAvastar();
				} else {
					showToast("该图暂不能预览");
				}
				break;
			case R.id.coh_info_call:
				doCallTipsDialog();
				break;
			case R.id.coh_info_pic1:
				if (pic1.getTag() != null) {
					// Each picture slot passes its own index, 0 to 2, as the starting position in
					// the full list.
					toPreviewImg(0, cInfo.getSpacePicture());
				} else {
					showToast("该图暂不能预览");
				}
				break;
			case R.id.coh_info_pic2:
				if (pic2.getTag() != null) {
					toPreviewImg(1, cInfo.getSpacePicture());
				} else {
					showToast("该图暂不能预览");
				}
				break;
			case R.id.coh_info_pic3:
				if (pic3.getTag() != null) {
					toPreviewImg(2, cInfo.getSpacePicture());
				} else {
					showToast("该图暂不能预览");
				}
				break;
		}
	}

	public void toPreVIewAvastar(){
		bundle = new Bundle();
		List<ImagePreview> lPreview = new ArrayList<ImagePreview>();
		// The avatar preview is a one-item list opened at index 0, built from the photo path as
		// stored in cInfo.
		ImagePreview preview = new ImagePreview(cInfo.getPhoto());
		lPreview.add(preview);
		bundle.putSerializable(BSConstants.getInstance().PicList,(Serializable)lPreview);
		bundle.putSerializable(BSConstants.getInstance().PicNum,0);
		openActivity(PhotoCheckActivity.class,bundle,PendingType.NONE);
	}

	public void toPreviewImg(int pos,String strSplit){
		bundle = new Bundle();
		List<ImagePreview> lPreview = new ArrayList<ImagePreview>();
		// The viewer gets every picture in the string, not only the three shown, e.g. "a|b|c|d"
		// with pos 1 opens four items starting at b.
		String[] preArray = strSplit.split("\\|");
		for (int i=0;i<preArray.length;i++){
			ImagePreview preview = new ImagePreview(preArray[i]);
			lPreview.add(preview);
		}
		bundle.putSerializable(BSConstants.getInstance().PicList,(Serializable)lPreview);
		bundle.putSerializable(BSConstants.getInstance().PicNum,pos);
		openActivity(PhotoCheckActivity.class,bundle,PendingType.NONE);
	}

	public void doCallTipsDialog() {
		// Calling needs a loaded profile with a non-empty phone; otherwise a toast is shown and no
		// dialog opens.
		if (cInfo!=null && StringFnUtils.isNotEmpty(cInfo.getPhone())){
			iBuilder = new CustomTipsDialog.Builder(CoachInfoActivity.this);
			iBuilder.setTitle("提示");
			iBuilder.setMessage("确认要拨打"+cInfo.getCoachName()+"教练的电话"+cInfo.getPhone());
			// Neither the back key nor an outside touch closes the dialog; only its two buttons
			// do.
			iBuilder.setCancelable(false);
			iBuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							cusdialog.dismiss();
						}
					});

			iBuilder.setPositiveButton("拨打",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							cusdialog.dismiss();
							// The CALL action dials at once without the system dialer's own
							// confirmation and needs the CALL_PHONE permission, so this dialog is
							// the user's only check.
							Intent intent = new Intent("android.intent.action.CALL",
									Uri.parse("tel:" + cInfo.getPhone()));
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
	
	public void back(){
		// Closes only this activity; both the title bar's back button and the system back key
		// route here.
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}

}
