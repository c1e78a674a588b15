/*
 * Shows three guide pages, one at a time, switched by a RadioGroup. setDefault rebuilds the page
 * map from fragments the manager already holds, which happens after the activity is recreated, or
 * else adds the first page. It then records which page is showing. The check-change listener then
 * shows the chosen page, adding it on first use, and hides the previous one. mFrags caches one
 * fragment per page index, 0 to 2, and ofragment tracks the page currently shown.
 */
package com.norlano.updriving.activity.student;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.fragment.student.PhysicalExFragment;
import com.norlano.updriving.fragment.student.RegistrationProcessFragment;
import com.norlano.updriving.fragment.student.SpecialInstructionFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 学车须知：报名流程、专项说明、体检医院三页
 */
public class LearnCarNeedActivity extends BaseActivity {
	@ViewInject(R.id.lcneed_rg)
	private RadioGroup needRg;

	private TitleBarView titleBarView;
	private FragmentManager fragmentManager;
	/**
	 * A transaction can be committed only once, so a new one is begun in setDefault and again for
	 * every tab change.
	 */
	private FragmentTransaction fragmentTransaction;
	private Map<Integer, Fragment> mFrags = new HashMap<Integer, Fragment>();
	private Fragment fragment;
	private Fragment ofragment;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_learncar_need;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		initTitleBar();
		setDefault();
	}

	public void initTitleBar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setLeftTvText("学车须知");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	public void setDefault() {
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragment = null;
		// After the activity is recreated the manager already holds the pages, so they are reused
		// instead of being added again on top.
		if (null != fragmentManager.getFragments()) {
			for (Fragment f : fragmentManager.getFragments()) {
				if (f instanceof RegistrationProcessFragment) {
					mFrags.put(0, f);
				} else if (f instanceof SpecialInstructionFragment) {
					mFrags.put(1, f);
				} else if (f instanceof PhysicalExFragment) {
					mFrags.put(2, f);
				} else {
					// Skips fragments of other types, so only the three guide pages can become the
					// current page.
					continue;
				}
				// The page that is still visible becomes current, so the hide on the next switch
				// removes the right one.
				if (!f.isHidden()) {
					fragment = f;
				}
			}
		}
		if (mFrags.isEmpty()) {
			fragment = RegistrationProcessFragment.newInstance();
			mFrags.put(0, fragment);
			fragmentTransaction.add(R.id.lcneed_layout, fragment);
			fragmentTransaction.show(fragment);
			fragmentTransaction.commit();
		} else if (null == fragment) {
			// All restored pages are hidden, so any one from the map is taken as current; it is
			// not shown here.
			fragment = mFrags.values().iterator().next();
		}
		// Records the page now on screen, which the listener hides when another tab is chosen.
		ofragment = fragment;
		needRg.setOnCheckedChangeListener(changeL);
	}

	private RadioGroup.OnCheckedChangeListener changeL = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			fragmentTransaction = fragmentManager.beginTransaction();
			// rb2 maps to page 1 and rb3 to page 2; any other button id maps to page 0.
			int page = checkedId == R.id.lcneed_rb2 ? 1 : checkedId == R.id.lcneed_rb3 ? 2 : 0;
			if (!mFrags.containsKey(page)) {
				if (page == 1) {
					mFrags.put(1, SpecialInstructionFragment.newInstance());
				} else if (page == 2) {
					mFrags.put(2, PhysicalExFragment.newInstance());
				} else {
					mFrags.put(0, RegistrationProcessFragment.newInstance());
				}
			}
			fragment = mFrags.get(page);
			// Adds a page only the first time it is shown; later it is just shown again, so each
			// page keeps its state.
			if (!fragmentManager.getFragments().contains(fragment)) {
				fragmentTransaction.add(R.id.lcneed_layout, fragment);
			}
			fragmentTransaction.show(fragment);
			// Skipped when the same tab is chosen again, so the page is not hidden right after
			// being shown.
			if (ofragment != fragment) {
				fragmentTransaction.hide(ofragment);
			}
			// Allows the commit after state has been saved, so a late tab change does not throw.
			fragmentTransaction.commitAllowingStateLoss();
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
