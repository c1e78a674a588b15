/*
 * Shows the exam-circle feed: a pull-to-refresh list of topics fetched 20 per page from
 * url_bbsindex, with a category carousel above it built from the categories of the first counted
 * refresh. Pull-down and the two retry buttons reload page 1, and pull-up asks for the next page.
 * Each reply either fills lTopic and redraws the adapter, or moves the MultiStateView to an empty
 * or error state. The firstLoad counter, shared by every request and its callbacks, keeps the
 * carousel from being rebuilt. An Otto event from the list opens a report sheet, and the chosen
 * category is posted to url_bbsreport.
 */
package com.norlano.updriving.activity.student;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.adapter.student.ExamCircleAdapter;
import com.norlano.updriving.adapter.student.ExamCircleVPAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.EcircleCategroy;
import com.norlano.updriving.entity.student.TopicContent;
import com.norlano.updriving.entity.student.TopicDefault;
import com.norlano.updriving.event.student.DefaultECircleEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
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

public class ExamCircleActivity extends BaseActivity {
	@ViewInject(R.id.ecircle_viewpager) private ViewPager vp;
	@ViewInject(R.id.ecircle_vp_pgroup) private LinearLayout vp_pgroup;
	@ViewInject(R.id.ecircle_topic_layout) private LinearLayout topicLayout;
	@ViewInject(R.id.ecdefault_lv) private PullToRefreshListView pullLivew;
	@ViewInject(R.id.ecdefault_multiStateView) private MultiStateView multiStateView;
	private ListView lview;
	/**
	 * Number of carousel pages and indicator dots, at four categories per page; set in
	 * setDotImageView and read by the page listener.
	 */
	private int dotCount;
	private ImageView dotImg;
	private ImageView[] imagedots = null;
	private ExamCircleVPAdapter vpAdapter;
	private ExamCircleAdapter ecAdapter;
	private RequestUriBody uriBody;
	private HttpHandler<String> httpHandle;
	/**
	 * Page last requested, starting at 1; it moves before the request goes out, and a failed
	 * pull-up moves it back.
	 */
	private int currentPage;
	/**
	 * Carousel categories; starts empty and is replaced by the first counted refresh reply that
	 * has categories.
	 */
	private List<EcircleCategroy> lESlide = new ArrayList<>();
	/**
	 * Backing list given to ecAdapter, so it is cleared and appended in place rather than
	 * replaced, and notifyDataSetChanged follows.
	 */
	private List<TopicContent> lTopic;
	/**
	 * Raised by one for each request and lowered again when that request fails or comes back
	 * empty, so it reads 1 inside a reply only when no earlier request was counted; only then is
	 * the carousel built.
	 */
	private int firstLoad = 0;
	private String[] reportArr;
	@Override
	public int getLayoutResource() {
		return R.layout.activity_exam_circle;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		doInitViews();
	}
	
	
	public void doInitViews(){
		initListView();
	}
	
	/**初始化轮播**/
	public void initViewPager(){
		// Dots are built before the adapter and listener are set, so onPageSelected always finds
		// imagedots filled.
		topicLayout.setVisibility(View.VISIBLE);
		setDotImageView();
		vpAdapter = new ExamCircleVPAdapter(ExamCircleActivity.this, lESlide);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(new VPPageChangeListener());
	}
	
	
	/** 初始化ListView **/
	public void initListView(){
		// Both retry buttons take the multiRefresh path. It reloads from page 1 and shows
		// state 3 while loading.
		multiStateView.getView(2).findViewById(R.id.mult_retry).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getTopicList(true,true);
					}
				});
		multiStateView.getView(1).findViewById(R.id.mult_retry).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getTopicList(true,true);		
					}
				});
		// Pull-up loading is on and scroll-to-end loading is off, so the next page is fetched only
		// on an explicit pull-up.
		pullLivew.setPullLoadEnabled(true);
		pullLivew.setScrollLoadEnabled(false);
		pullLivew.setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getTopicList(true,false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getTopicList(false,false);
					}
				});
		lview = pullLivew.getRefreshableView();
		lview.setVerticalScrollBarEnabled(false);
		lview.setDivider(null);
		lTopic = new ArrayList<>();
		ecAdapter = new ExamCircleAdapter(lview,this,lTopic);
		lview.setAdapter(ecAdapter);
		pullLivew.doPullRefreshing(true, 500);// 自动刷新
	}
	
	/**获取列表数据**/
	public void getTopicList(boolean refresh,boolean multiRefresh){
		// The retry buttons pass both flags, so page 1 is loaded, and a reply with data sets state
		// 0 and replaces the list.
		if(multiRefresh){
			multiStateView.setViewState(3);
			currentPage = 1;
		}else if(refresh){
			currentPage = 1;
		}else{
			currentPage++;
		}
		firstLoad++;//限制轮播默认只载入一次
		uriBody = new RequestUriBody();
		// The account id comes from preferences, or is empty when none is stored.
		uriBody.addBodyParameter("id", PreferencesUtils
				.getString(getApplicationContext(), BSConstants
						.getInstance().AccountId, ""));
		uriBody.addBodyParameter("pageNo",""+currentPage );
		uriBody.addBodyParameter("pageSize", "20");	
		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_bbsindex, httpHandle, false,
				new ResultRecall() {
					@Override
					public void resultSuccess(Object msg) {
						// An empty body is handled like a refresh with no data: firstLoad is
						// rolled back and state 2 is shown, on pull-up as well.
						if (StringFnUtils.isNotEmpty(msg.toString())) {
							TopicDefault defaultTopic = JSON.parseObject(
									msg.toString(), TopicDefault.class);
							// On a refresh, a missing or empty data list is handled like an empty body: state 2,
							// whose retry button reloads.
							if (defaultTopic != null
									&& defaultTopic.getData() != null
									&& defaultTopic.getData().size() > 0) {
								if(multiRefresh){
									multiStateView.setViewState(0);
								}
								if(refresh){
									lTopic.clear(); // 清空
									if(firstLoad ==1){
										if (defaultTopic.getCategories() != null&&defaultTopic.getCategories().size()>0) {
											lESlide = defaultTopic.getCategories();
											initViewPager();
										}
									}
								}
								// Data is appended only when the requested page is within
								// totalPages; with totalPages 3, a reply for page 4 adds nothing.
								if (currentPage <= defaultTopic
										.getTotalPages()) {
									lTopic.addAll(defaultTopic
											.getData());
								}
								// hasMore is totalPages > currentPage: with 3 pages, page 2 leaves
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
							} else {										
								// A pull-up with no data keeps currentPage advanced and ends
								// loading with no more data.
								firstLoad--;
								if (refresh) {
									multiStateView.setViewState(2);
								} else {
									doMoreCompleteSet(false);
								}
							}
						} else {
							firstLoad--;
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

	/**
	 * Shared by transport failures and result failures.
	 */
	private void loadFailed(boolean refresh) {
		firstLoad--;//执行失败，修改限制
		// Stops the pull indicator. On a refresh, state 1 is the error view with a retry
		// button.
		if (refresh) {
			pullLivew.onPullDownRefreshComplete();
			multiStateView.setViewState(1);
		} else {
			// A failed pull-up moves currentPage back, so the next pull-up asks for the same page.
			currentPage--;
			pullLivew.onPullUpRefreshComplete();
		}
	}
	
	/** 下拉刷新设置 **/
	public void doRrfreshCompleteSet(boolean hasmore) {
		// Completion for page-1 loads: redraws the list, stops the pull-down indicator and sets
		// whether pull-up may fetch more.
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
	public void doReport(final DefaultECircleEvent event){
		// Otto subscriber for DefaultECircleEvent. The event's position indexes lTopic, so it must
		// match the adapter's current rows.
		reportArr = getResources().getStringArray(R.array.report_array);
		new AlertView("举报类型", null, "取消", null,reportArr, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o, int position) {
				// Only a position inside reportArr sends a report; any other position closes the
				// sheet without a request.
				if(position>-1&&position<reportArr.length)
					reportTopic(lTopic.get(event.getPosition()).getId(),reportArr[position]);
			}
		}).show();
	}
	
	/** 轮播指示点设置，每4个分类一页 **/
	public void setDotImageView() {
		// Clears earlier pages and dots so a rebuild does not stack on old ones.
		vp.removeAllViews();
		vp_pgroup.removeAllViews();
		// dotCount is the size divided by 4, rounded up: 9 categories give 3 dots, 8 give 2.
		if((lESlide.size()%4)!=0){
			dotCount = lESlide.size() / 4+1;
		}else{
			dotCount = lESlide.size() / 4;
		}			
		imagedots = new ImageView[dotCount];
		for (int i = 0; i < dotCount; i++) {
			dotImg = new ImageView(getApplicationContext());
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getApplicationContext(), 6), DisplayUtil.dip2px(getApplicationContext(), 6));
			layout.setMargins(DisplayUtil.dip2px(getApplicationContext(), 4),0, DisplayUtil.dip2px(getApplicationContext(), 4),0);
			dotImg.setLayoutParams(layout);
			dotImg.setPadding(2, 2, 2, 2);
			imagedots[i] = dotImg;
			imagedots[i].setBackgroundResource(R.drawable.point_gray_bg);
			// Only the first dot starts enabled, matching page 0.
			if (i == 0) {
				imagedots[i].setEnabled(true);
			} else {
				imagedots[i].setEnabled(false);
			}
			vp_pgroup.addView(imagedots[i]);
		}
	}
	
	
	class VPPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// pos indexes imagedots directly, so the pager must not have more pages than dotCount;
			// every other dot is disabled.
			for (int i = 0; i < dotCount; i++) {
				imagedots[pos].setEnabled(true);// 选中
				if (pos != i) {
					imagedots[i].setEnabled(false);// 未选中
				}
			}
		}
	}

	@OnClick({R.id.ecircle_back,R.id.ecircle_pub})
	public void doOnClick(View v) {
		switch (v.getId()) {
			case R.id.ecircle_back:
				back();
				break;
			case R.id.ecircle_pub:
				openActivity(PubThingsActivity.class);
				break;
			default:
				break;
		}
	}
	/**
	 * Posts the account id, topic id and chosen report category; the outcome is shown only as a
	 * toast.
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
	/**返回操作**/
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
