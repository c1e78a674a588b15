/*
 * Shows the nationwide ranking list. Once the layout from getLayoutResource exists, initAfter
 * binds the annotated ListView through xUtils injection and then attaches a RankStageOneAdapter
 * built on the application context.
 */
package com.norlano.updriving.fragment.student.theroycommon;

import android.widget.ListView;

import com.norlano.updriving.R;
import com.norlano.updriving.adapter.student.RankStageOneAdapter;
import com.norlano.updriving.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 排行榜-全国
 */
public class NationWideRankFragment extends BaseFragment {

	@ViewInject(R.id.nationwide_rank_lv)
	private ListView rLv;

	private RankStageOneAdapter rankAdapter;

	public static NationWideRankFragment newInstance(){
		NationWideRankFragment fragment=new NationWideRankFragment();
		return fragment;
	}


	@Override
	public int getLayoutResource() {
		return R.layout.fragment_nationwide_rank;
	}

	@Override
	public void initAfter() {
		// Injection has to run first: rLv stays null until ViewUtils fills it, and initViews would
		// then throw when it sets the adapter.
		ViewUtils.inject(this, getContentView());
		initViews();
	}


	public void initViews(){
		rankAdapter=new RankStageOneAdapter(getApplicationContext());
		rLv.setAdapter(rankAdapter);

	}


}
