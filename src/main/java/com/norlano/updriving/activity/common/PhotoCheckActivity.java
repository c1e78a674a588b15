/*
 * Shows a full-screen, swipeable pager of zoomable images passed in through the launching intent.
 * The pager opens at a chosen start index. A counter label reads "current/total" and is updated on
 * every page change. The close button and the back key both close the screen through back.
 */
package com.norlano.updriving.activity.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.adapter.common.PicZoomCheckAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.ImagePreview;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.photoview.ZoomPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
* 描述: 图片查看
*/
public class PhotoCheckActivity extends BaseActivity{
	
	@ViewInject(R.id.zoom_pager)
	private ZoomPager zPager;
	
	@ViewInject(R.id.photo_check_count)
	private TextView cout;
	
	private PicZoomCheckAdapter pAdapter;
	private List<ImagePreview> dataList;
	private int cPosition;
	@Override
	public int getLayoutResource() {
		return R.layout.activity_photo_check;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		initView();
	}
	
	public void initView(){
		// The launching intent must supply the image list under PicList; PicNum gives the
		// zero-based start page and defaults to 0.
		dataList=(List<ImagePreview>)getIntent().getSerializableExtra(BSConstants.getInstance().PicList);
		cPosition=getIntent().getIntExtra(BSConstants.getInstance().PicNum, 0);
		pAdapter=new PicZoomCheckAdapter(dataList, getApplicationContext());
		zPager.setAdapter(pAdapter);
		zPager.setCurrentItem(cPosition);
		// The counter is 1-based for display. For example, a start index of 2 in a list of 5
		// images shows "3/5".
		cout.setText((cPosition+1)+"/"+dataList.size());
		zPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				cout.setText((arg0+1)+"/"+dataList.size());
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	@OnClick(R.id.photo_check_close)
	public void closeCheck(View vw){
		back();
	}
	
	public void back(){
		// Closes with PendingType.NONE as the transition type, unlike the single-argument
		// killActivity used by other screens.
		AppStackManager.getInstance().killActivity(PhotoCheckActivity.this,PendingType.NONE);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}

}
