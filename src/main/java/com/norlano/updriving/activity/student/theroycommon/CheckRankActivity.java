/*
 * Switches between a province ranking page and a nationwide ranking page in one container, driven
 * by a radio group. The "StageTheroy" extra changes only the title, not the pages. mFrags caches
 * at most one page per key: 0 is the province page and 1 is the nationwide page. fragment is the
 * page being shown and ofragment the one shown before it, so each switch shows one page and hides
 * the other. setDefault must run before any switch, because it fills the cache and seeds
 * ofragment.
 */
package com.norlano.updriving.activity.student.theroycommon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.fragment.student.theroycommon.NationWideRankFragment;
import com.norlano.updriving.fragment.student.theroycommon.ProvinceRankFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：科考排名，科目一科目四共用
 */
public class CheckRankActivity extends BaseActivity{
	
	@ViewInject(R.id.stage_one_rank_rg)
	private RadioGroup rankRg;
	
	@ViewInject(R.id.stage_one_rank_rb1)
	private RadioButton rankRb1;
	
	@ViewInject(R.id.stage_one_rank_rb2)
	private RadioButton rankRb2;

	private TitleBarView titleBarView;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	
	//fragment对应的标志
	private Map<Integer , Fragment> mFrags = new HashMap<Integer , Fragment>();
	//当前fragment
	private Fragment fragment;
	//上一次的fragment
	private Fragment ofragment;
	/**
	 * 1 titles the screen for subject one; any other value gets the subject four title.
	 */
	private int StageTheroy = 1;//默认科目一
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_check_rank;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		// getExtras() is null when the launching intent has no extras, so the caller must pass a
		// bundle; a missing key falls back to 1.
		StageTheroy = getIntent().getExtras().getInt("StageTheroy", 1);
		initTitleBar();
		setDefault();
	}
	
	public void initTitleBar() {
		titleBarView = getHeadbar();
		if (null != titleBarView) {
			if (StageTheroy == 1) {
				titleBarView.setCenterTvText("科目一学霸排名");
			}else{
				titleBarView.setCenterTvText("科目四学霸排名");
			}
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}
	
	/**
	 * Shows the province page first, or reuses the pages restored by the fragment manager.
	 * ofragment starts as the visible page so the first switch has something to hide.
	 */
	public void setDefault() {
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		fragment = null;
		if (null != fragmentManager.getFragments()) {
			// Fragments of other types hit continue, so they are neither cached nor taken as the
			// visible page. If several restored pages are visible, the last one in the loop
			// becomes current.
			for (Fragment f : fragmentManager.getFragments()) {
				if (f instanceof ProvinceRankFragment) {
					mFrags.put(0, f);
				} else if (f instanceof NationWideRankFragment) {
					mFrags.put(1, f);
				} else {
					continue;
				}
				if (!f.isHidden()) {
					fragment = f;
				}
			}
		}
		// Nothing was restored, so the province page is created, cached under 0 and added to the
		// container.
		if (mFrags.isEmpty()) {
			fragment = ProvinceRankFragment.newInstance();
			mFrags.put(0, fragment);
			fragmentTransaction.add(R.id.rank_sone_layout, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.show(fragment);
			fragmentTransaction.commit();
		} else if (null == fragment) {
			// Pages were restored but all are hidden, so the province page is preferred. For
			// example, if only the nationwide page came back, it becomes current.
			fragment = mFrags.containsKey(0) ? mFrags.get(0) : mFrags.get(1);
		}
		ofragment = fragment;

		// The listener is attached only after ofragment is set, so the first switch always has a
		// page to hide.
		rankRg.setOnCheckedChangeListener(changeL);
	}
	
	//科目一与科目四共用
	private RadioGroup.OnCheckedChangeListener changeL = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (null == fragmentManager) {
				fragmentManager = CheckRankActivity.this
						.getSupportFragmentManager();
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			// An unknown id leaves fragment unchanged, which just shows the current page again.
			switch (checkedId) {
			case R.id.stage_one_rank_rb1:
				if (!mFrags.containsKey(0)) {
					fragment = ProvinceRankFragment.newInstance();
					mFrags.put(0, fragment);
				}else{
					fragment = mFrags.get(0);
				}
				break;
			case R.id.stage_one_rank_rb2:
				if (!mFrags.containsKey(1)) {
					fragment = NationWideRankFragment.newInstance();
					mFrags.put(1, fragment);
				}else{
					fragment = mFrags.get(1);
				}
				break;
			default:
				break;
			}

			// 判断fragments是否包含该fragment，如果结果是否定的就直接给事务添加
			if (!fragmentManager.getFragments().contains(fragment)) {
				fragmentTransaction.add(R.id.rank_sone_layout, fragment);
			}

			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.show(fragment);
			
			// Selecting the page that is already current skips the hide, so it stays visible.
			if (ofragment != fragment) {
				fragmentTransaction.hide(ofragment);
			}
			
			// Lets the switch go through even after the activity state has been saved. A change
			// made then can be lost when the activity is restored.
			fragmentTransaction.commitAllowingStateLoss();
			// Updated last, so the next switch hides the page shown now.
			ofragment = fragment;
		}
	};
	
	public void back() {
		AppStackManager.getInstance().killActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
}
