/*
 * Shows a full-screen, three-page intro pager with a row of dots that marks the current page.
 * initAfter reads InWay from the launching intent, then doInitViews builds the dots and attaches
 * GuidePageAdapter and GuidePageChangeListener to the pager. InWay 0 means first launch: the last
 * page's button records that first launch is over and opens RegisterLoginActivity, and Back exits
 * the whole app. Any other InWay value makes both the button and Back close only this screen.
 */
package com.norlano.updriving.activity.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.DepthPageTransformer;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Title: GuideActivity.java
 * @Description: 导航页面
 */
public class GuideActivity extends BaseActivity {

	@ViewInject(R.id.guid_spot)
	private LinearLayout guid_spot;
	@ViewInject(R.id.guid_vp)
	private ViewPager guid_vp;

	/**
	 * Serves as both the number of dots and the number of pages. instantiateItem builds pages only
	 * for positions 0 to 2, so a larger value needs matching cases there.
	 */
	private int spotCount = 3;
	private int InWay = 0;
	private ImageView[] spotViews;
	private ImageView spotView;

	/**
	 * These hold the most recently built page and its image or button. Each instantiateItem call
	 * overwrites them.
	 */
	private ImageView pviewimg;
	private Button pviewbtn;
	private View pview;

	@Override
	public void doSomeFeature() {
		super.doSomeFeature();
		// requestWindowFeature only takes effect before content is set, so this hook has to run
		// before the layout is applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public int getLayoutResource() {

		return R.layout.activity_guide;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		// getExtras() returns null when the intent carries no extras, so every launcher must put a
		// bundle. A bundle without the InWay key falls back to 0, which is the first-launch path.
		InWay = getIntent().getExtras().getInt("InWay", 0);
		doInitViews();   //初始化界面

	}

	/**   初始化界面    **/
	public void doInitViews() {
		spotViews = new ImageView[spotCount];
		for (int i = 0; i < spotCount ; i++) {
			spotView = new ImageView(this);
			// Each dot is 6 dp square with 3 dp on either side. Only the first starts enabled,
			// matching the pager's initial page 0.
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					DisplayUtil.dip2px(getApplicationContext(), 6),
					DisplayUtil.dip2px(getApplicationContext(), 6));
			layout.setMargins(DisplayUtil.dip2px(getApplicationContext(), 3), 0,
					DisplayUtil.dip2px(getApplicationContext(), 3), 0);
			spotView.setLayoutParams(layout);
			spotView.setPadding(2, 2, 2, 2);
			spotViews[i] = spotView;
			spotViews[i].setBackgroundResource(R.drawable.point_gray_bg);
			if (i == 0) {
				spotViews[i].setEnabled(true);
			} else {
				spotViews[i].setEnabled(false);
			}
			guid_spot.addView(spotViews[i]);
		}

		guid_vp.setAdapter(new GuidePageAdapter());
		guid_vp.setOnPageChangeListener(new GuidePageChangeListener());
		guid_vp.setPageTransformer(true, new DepthPageTransformer());   //设置动画

	}

	/**    跳转到登录页面   **/
	public void toLoginPage() {
		// Full-screen is cleared before the login screen opens. The 500 ms post on the pager then
		// starts RegisterLoginActivity and finishes this activity.
		setFullScreen(false);
		PreferencesUtils.putBoolean(getApplicationContext(),	     // 跳转到登录页面时，设置为不是第一次启动
				BSConstants.getInstance().FirstIn, false);
		guid_vp.postDelayed(new Runnable() {
			@Override
			public void run() {
				openActivity(RegisterLoginActivity.class);
				finish();
			}
		}, 500);
	}

	private void setFullScreen(boolean mFullScreen) {
		// true adds both the full-screen and layout-no-limits flags, and false removes both. This
		// class only calls it with false.
		if (mFullScreen) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * InWay 0 exits the whole app through AppStackManager. Any other value removes just this
	 * activity from the stack.
	 */
	public void back(){
		if(InWay==0){                   // 如果是首次启动进入，退出应用时退出应用
			AppStackManager.getInstance().AppExit(this); 
		}else{
			AppStackManager.getInstance().killActivity(this);
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}
	
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return spotCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		/**
		 * A page leaving the pager's range is detached from the container here.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		    
			// Pages 0 and 1 share one layout and differ only in their image. Page 2 uses its own
			// layout, whose button makes the same InWay choice as Back, except that InWay 0 leads
			// to login instead of exiting.
			switch (position) {
			case 0:
				pview = getLayoutInflater().inflate(R.layout.guidpager_view,
						container, false);
				pviewimg = (ImageView) pview.findViewById(R.id.guid_img);
				pviewimg.setImageResource(R.mipmap.guide_1);
				break;
			case 1:
				pview = getLayoutInflater().inflate(R.layout.guidpager_view,
						container, false);
				pviewimg = (ImageView) pview.findViewById(R.id.guid_img);
				pviewimg.setImageResource(R.mipmap.guide_2);
				break;
			case 2:
				pview = getLayoutInflater().inflate(R.layout.guid_last_layout,
						container, false);
				pviewbtn = (Button) pview.findViewById(R.id.guid_btn);
				pviewbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(InWay==0){               // 如果是首次启动进入，跳转到登录页面
							toLoginPage();
						}else{
							back();
						}
					}
				});
				break;
			}
			container.removeView(pview);
			// The view added here is also the key returned to the pager. destroyItem removes it
			// and isViewFromObject matches it.
			container.addView(pview);
			return pview;
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int state, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only the dot at position stays enabled. For example, position 1 of 3 disables dots 0
			// and 2 and enables dot 1.
			for (int i = 0; i < spotViews.length; i++) {
				spotViews[position].setEnabled(true);
				if (position != i) {
					spotViews[i].setEnabled(false);
				}
			}

		}

	}

}
