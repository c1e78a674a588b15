/*
 * Shows the province ranking list. initAfter binds the annotated ListView with xUtils injection
 * and then gives it a RankStageOneAdapter built on the application context.
 */
package com.norlano.updriving.fragment.student.theroycommon;

import android.widget.ListView;

import com.norlano.updriving.R;
import com.norlano.updriving.adapter.student.RankStageOneAdapter;
import com.norlano.updriving.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 排行榜-省份
 */
public class ProvinceRankFragment extends BaseFragment {

	@ViewInject(R.id.province_rank_lv)
	private ListView rLv;

	private RankStageOneAdapter rankAdapter;

	public static ProvinceRankFragment newInstance(){
		ProvinceRankFragment fragment=new ProvinceRankFragment();
		return fragment;
	}


	@Override
	public int getLayoutResource() {
		return R.layout.fragment_province_rank;
	}

	@Override
	public void initAfter() {
		// rLv is only assigned by this injection, so it has to come before initViews or setAdapter
		// hits a null list.
		ViewUtils.inject(this, getContentView());
		initViews();
	}


	public void initViews(){
		rankAdapter=new RankStageOneAdapter(getApplicationContext());
		rLv.setAdapter(rankAdapter);

	}


}
