/*
 * Lists the topics of one exam-circle category, named by CateID and CateName in the starting
 * intent, as a pull-to-refresh list fetched 20 per page from url_bbstopicList. Pull-down reloads
 * page 1 and pull-up asks for the next page. The two retry buttons re-request with the
 * MultiStateView in state 3. Each reply either fills lTopic and redraws the adapter, or moves the
 * view to an empty or error state. A CateECircleEvent from the list opens a report sheet, and the
 * chosen category is posted to url_bbsreport.
 */
package com.norlano.updriving.activity.student;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.adapter.student.ExamCircleCateAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.CateTopicDefault;
import com.norlano.updriving.entity.student.TopicContent;
import com.norlano.updriving.event.student.theroystage.CateECircleEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.alertview.AlertView;
import com.norlano.updriving.view.alertview.OnItemClickListener;
import com.norlano.updriving.view.refresh.PullToRefreshBase;
import com.norlano.updriving.view.refresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ExamCircleCategoryActivity extends BaseActivity {
	@ViewInject(R.id.cag_ecircle_title) private TextView title;
	@ViewInject(R.id.cag_default_lv) private PullToRefreshListView pullLivew;
	@ViewInject(R.id.cag_default_multiStateView) private MultiStateView multiStateView;
	private ListView lview;
	private String cateName;
	private String cateID;
	private ExamCircleCateAdapter ecAdapter;
	private RequestUriBody uriBody;
	/**
	 * Page last requested; it moves before the request goes out and moves back when a pull-up
	 * fails.
	 */
	private int currentPage;
	private HttpHandler<String> httpHandle;
	/**
	 * Backing list of ecAdapter, changed only in place so the adapter keeps seeing the same list.
	 */
	private List<TopicContent> lTopic;
	/**
	 * Report categories offered by the sheet; the chosen text itself is sent as the category.
	 */
	private String[] reportArr = {"敏感信息","淫秽色情","垃圾信息","其他"};
	@Override
	public int getLayoutResource() {
		return R.layout.activity_exam_circle_category;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		// The intent is expected to carry an extras bundle; a missing CateName or CateID falls
		// back to the defaults given here.
		cateName = getIntent().getExtras().getString("CateName", "驾考圈专题");
		cateID =  getIntent().getExtras().getString("CateID", "1");
		doInitViews();
	}
	
	public void doInitViews(){
		title.setText(cateName);
		// Both retry buttons pass refresh as well, so a successful reply with data sets state 0
		// and clears the list before appending.
		multiStateView.getView(2).findViewById(R.id.mult_retry).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getCateTopicList(true,true);
					}
				});
		multiStateView.getView(1).findViewById(R.id.mult_retry).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getCateTopicList(true,true);
					}
				});
		initListView();
	}

	/** 初始化ListView **/
	public void initListView() {
		// Pull-up loading is on and scroll-to-end loading is off, so more pages come only from an
		// explicit pull-up.
		pullLivew.setPullLoadEnabled(true);
		pullLivew.setScrollLoadEnabled(false);
		pullLivew
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getCateTopicList(true,false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getCateTopicList(false,false);
					}
				});
		lview = pullLivew.getRefreshableView();
		lview.setVerticalScrollBarEnabled(false);
		lview.setDivider(null);
		lTopic = new ArrayList<>();
		ecAdapter = new ExamCircleCateAdapter(lview, this, lTopic);
		lview.setAdapter(ecAdapter);
		pullLivew.doPullRefreshing(true, 500);// 自动刷新
	}
	
	public void getCateTopicList(boolean refresh,boolean multiRefresh){
		// multiRefresh only switches to state 3 and leaves currentPage as it was, so a retry asks
		// again for the last requested page.
		if(multiRefresh){
			multiStateView.setViewState(3);
		}else if(refresh){
			currentPage = 1;
		}else{
			currentPage++;
		}
		uriBody = new RequestUriBody();
		// cateID limits the list to this category; the account id is empty when none is stored.
		uriBody.addBodyParameter("category", ""+cateID);
		uriBody.addBodyParameter("id", PreferencesUtils
				.getString(getApplicationContext(), BSConstants
						.getInstance().AccountId, ""));
		uriBody.addBodyParameter("pageNo",""+currentPage );
		uriBody.addBodyParameter("pageSize", "20");	
		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_bbstopicList, httpHandle, false,
				new ResultRecall() {
					@Override
					public void resultSuccess(Object msg) {
						if (StringFnUtils.isNotEmpty(msg.toString())) {
							CateTopicDefault defaultTopic = JSON.parseObject(
									msg.toString(), CateTopicDefault.class);
							
							// On refresh, a missing or empty data list shows state 2, whose retry
							// button reloads. On pull-up it marks the end of the list.
							if (defaultTopic != null
									&& defaultTopic.getData() != null
									&& defaultTopic.getData().size() > 0) {
								if(multiRefresh){
									multiStateView.setViewState(0);
								}
								if(refresh){
									lTopic.clear(); // 清空
								}
								// Data is appended only for a page within totalPages; with
								// totalPages 2, a reply for page 3 adds nothing.
								if (currentPage <= defaultTopic
										.getTotalPages()) {
									lTopic.addAll(defaultTopic
											.getData());
								}
								// hasMore is totalPages > currentPage: with 3 pages, page 2 keeps
								// pull-up on and page 3 turns it off.
								if (refresh) {
									if (defaultTopic.getTotalPages() > currentPage) {
										doRrfreshCompleteSet(true);
									} else {
										doRrfreshCompleteSet(false);
									}
								} else {
									if (defaultTopic.getTotalPages() > currentPage) {
										doMoreCompleteSet(true);
									} else {
										doMoreCompleteSet(false);
									}
								}
							} else if (!refresh) {
								doMoreCompleteSet(false);
							} else {
								multiStateView.setViewState(2);
							}
						} else {
							// An empty body shows state 2 for pull-up as well as for refresh.
							multiStateView.setViewState(2);
						}
					}

					@Override
					public void requestFailed(Object msg) {
						super.requestFailed(msg);
						loadFailed(refresh);
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
						loadFailed(refresh);
					}
				});
	}

	private void loadFailed(boolean refresh) {
		// A failed pull-up moves currentPage back so the next pull-up retries that page; a failed
		// refresh stops the indicator and shows error state 1.
		if (!refresh) {
			currentPage--;
			pullLivew.onPullUpRefreshComplete();
			return;
		}
		pullLivew.onPullDownRefreshComplete();
		multiStateView.setViewState(1);
	}
	
	/** 下拉刷新设置 **/
	public void doRrfreshCompleteSet(boolean hasmore) {
		// Completion for page-1 loads: redraws the list, stops the pull-down indicator and sets
		// whether pull-up may continue.
		ecAdapter.notifyDataSetChanged(); // 刷新列表状态
		pullLivew.onPullDownRefreshComplete();
		pullLivew.setHasMoreData(hasmore);
	}

	/** 上拉加载设置 **/
	public void doMoreCompleteSet(boolean hasmore) {
		ecAdapter.notifyDataSetChanged(); // 刷新列表状态
		pullLivew.onPullUpRefreshComplete();
		pullLivew.setHasMoreData(hasmore);
	}
	/**处理举报**/
	@Subscribe
	public void doReport(final CateECircleEvent event){  
		// Otto subscriber for CateECircleEvent. Its position indexes lTopic, and only a sheet
		// position inside reportArr sends a report.
		new AlertView("举报类型", null, "取消", null,reportArr, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o, int position) {
				if(position>-1&&position<reportArr.length)
					reportTopic(lTopic.get(event.getPosition()).getId(),reportArr[position]);
			}
		}).show();
	}
	/**
	 * Posts the account id, topic id and chosen report text; the outcome is shown only as a toast.
	 */
	public void  reportTopic(String topicID,String categroy){
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter("id", PreferencesUtils
				.getString(getApplicationContext(), BSConstants
						.getInstance().AccountId, ""));
		uriBody.addBodyParameter("topicId",""+topicID );
		uriBody.addBodyParameter("category",""+categroy );
		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_bbsreport, httpHandle, "举报当前话题",
				new ResultRecall() {
					@Override
					public void resultSuccess(Object msg) {
						showToast("举报成功");
					}

					@Override
					public void requestFailed(Object msg) {
						super.requestFailed(msg);
						showToast(msg.toString());
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
						showToast(msg.toString());
					}
				});
	}
	
	@OnClick({R.id.cag_ecircle_back,R.id.cag_ecircle_pub})
	public void doOnClick(View v){
		switch (v.getId()) {
		case R.id.cag_ecircle_back:
			back();
			break;
		case R.id.cag_ecircle_pub:
			openActivity(PubThingsActivity.class);
			break;
		default:
			break;
		}
	}
	public void back(){
		// Both the back button and onBackPressed end here, removing this activity through the app
		// stack manager.
		AppStackManager.getInstance().killActivity(this);
	}
	@Override
	public void onBackPressed() {
		back();//重写返回方法
	}
}
