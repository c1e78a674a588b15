/*
 * Entry screen for the simulated exam. It titles the header bar, shows the user's avatar as a
 * circle, and opens one of two exam activities depending on the tapped button. The avatar path
 * comes from saved preferences and is appended to the image base URL; with no saved path, a
 * bundled drawable is shown instead. Both the title bar's left image and the system back key close
 * the screen through AppStackManager.
 */
package com.norlano.updriving.activity.student.theroyone;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 科目一模拟考试选择
 * 
 */
public class TheroyOneSimulationSelectActivity extends BaseActivity {
	private TitleBarView titleBarView;
	@ViewInject(R.id.simulation_head_avastar)
	private ImageView avastar;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_theroyone_simulation_select;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		initTitleBar();
		initView();
	}

	public void initTitleBar() {
		titleBarView = getHeadbar();
		// getHeadbar may return null, in which case no title or back handler is installed.
		if (titleBarView != null) {
			titleBarView.setLeftTvText("模拟考试");
			titleBarView.doLeftImgClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	public void initView() {
		// 设置头像
		if (StringFnUtils.isNotEmpty(PreferencesUtils.getString(
				getApplicationContext(), BSConstants.getInstance().PhotoUrl,
				""))) {
			ImageLoader.getInstance().displayImage(
					StringFnUtils.getImgFileUrl(getApplicationContext())
							+ PreferencesUtils.getString(
									getApplicationContext(),
									BSConstants.getInstance().PhotoUrl, ""),
					avastar,
					BSApplication.getInstance().getCircleAvatarImageOptions(
							new RoundedBitmapDisplayer(360)));
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://2130837738",
					avastar,
					BSApplication.getInstance().getCircleAvatarImageOptions(
							new RoundedBitmapDisplayer(360)));
		}
	}

	/**
	 * Each button opens a separate exam activity chosen by view id.
	 */
	@OnClick({ R.id.theroy_simulation_truly,
			R.id.theroy_simulation_undonefirst })
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.theroy_simulation_truly:
			openActivity(TheroyOneTrulySimulationActivity.class);
			break;
		case R.id.theroy_simulation_undonefirst:
			openActivity(TheroyOneUnCheckSimulationActivity.class);
			break;
		default:
			break;
		}
	}

	public void back() {
		AppStackManager.getInstance().killActivity(this);
	}

	/**
	 * Routes the back key through back(), so the activity is removed via AppStackManager just like
	 * with the title bar's button.
	 */
	@Override
	public void onBackPressed() {
		back();
	}
}
