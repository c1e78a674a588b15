/*
 * Builds and runs the app's home screen: a pull-to-refresh list whose header holds an
 * auto-advancing banner pager with dot indicators and a grid of feature shortcuts, with news items
 * below. Cached news stored under "News" is shown first. A refresh then posts the stored user
 * type, caches the parsed MainNews and rebuilds the banner and the list. A one-shot AMap location
 * fills the city label and stores coordinates, and delayed tasks copy the database, start
 * background services and may open messages. Grid picks, city picks and update notices arrive as
 * Otto events that branch on login state and stored user type. The banner thread and the UI
 * handler share the atomic counter `what` and the `isContinue` flag, which lifecycle and drag
 * state toggle.
 */
package com.norlano.updriving.activity.common;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norlano.updriving.R;
import com.norlano.updriving.activity.coach.CoachCenterActivity;
import com.norlano.updriving.activity.coach.CoachFieldAppointmentActivity;
import com.norlano.updriving.activity.coach.MyStudentActivity;
import com.norlano.updriving.activity.coach.PubStuPcActivity;
import com.norlano.updriving.activity.coach.RecruitInfoPubActivity;
import com.norlano.updriving.activity.coach.TrafficPeccancyActivity;
import com.norlano.updriving.activity.student.ExamCarAppointmentActivity;
import com.norlano.updriving.activity.student.ExamCircleActivity;
import com.norlano.updriving.activity.student.MySchoolActivity;
import com.norlano.updriving.activity.student.StudentCenterActivity;
import com.norlano.updriving.activity.student.StudentLearnCarActivity;
import com.norlano.updriving.activity.student.TheroyStageActivity;
import com.norlano.updriving.adapter.common.MainGridAdapter;
import com.norlano.updriving.adapter.common.MainHotAdapter;
import com.norlano.updriving.adapter.common.MianVPAdapter;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.ListNews;
import com.norlano.updriving.entity.common.MainGridBean;
import com.norlano.updriving.entity.common.MainNews;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.common.SlideNews;
import com.norlano.updriving.event.common.BackgroundCheckEvnet;
import com.norlano.updriving.event.common.MainCitySelectEvent;
import com.norlano.updriving.event.common.MainGridSelectEvent;
import com.norlano.updriving.service.CheckNewService;
import com.norlano.updriving.service.DownloadService;
import com.norlano.updriving.service.LocationService;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.CacheSetting;
import com.norlano.updriving.setting.DbSetting;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.JsonUtils;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.UnscrollGridView;
import com.norlano.updriving.view.dialog.AppointmentTypeDialog;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.norlano.updriving.view.refresh.PullToRefreshBase;
import com.norlano.updriving.view.refresh.PullToRefreshListView;
import com.norlano.updriving.view.zxing.activity.CaptureActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers itself with the AMap client in locationInit, so onLocationChanged receives the
 * location result.
 */
public class MainActivity extends BaseActivity implements AMapLocationListener{

	/**
	 * Filled by ViewUtils.inject in initAfter, so it is null until that call has run.
	 */
	@ViewInject(R.id.main_scroll)
	private PullToRefreshListView mPullListView;
	/**
	 * The list inside the pull view; the header added in initViews takes position 0, ahead of the
	 * news rows.
	 */
	private ListView mLv;
	private ViewPager vp;
	public UnscrollGridView main_grid;
	@ViewInject(R.id.main_city)
	private TextView main_city;
	private LinearLayout vp_pgroup;
	
	private Intent intent;
	private Intent checkservice;
	private Intent locationService;
	private Bundle bundle;
	private RequestUriBody uriBody;
	private MainNews mainNews;
	private HttpHandler<String> httpHandle;
	private ImageView dotImg;
	/**
	 * One dot per slide, rebuilt on every initViewPager call; onPageSelected indexes it by page
	 * position modulo the slide count.
	 */
	private ImageView[] imagedots = null;
	
	private List<SlideNews> lSlide;
	private MianVPAdapter vpAdapter;
	/**
	 * Created and started only once; later refreshes reuse the running thread, and onDestroy
	 * interrupts it.
	 */
	private VPCycle cycle;
	/**
	 * Page index shared by the banner thread, which increments it, and the UI thread, which sets
	 * it on page selection; AtomicInteger keeps those updates consistent across threads.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Set on the UI thread and read by the banner thread; false while the activity is paused or
	 * the user is dragging the pager.
	 */
	private boolean isContinue = true;
	/**
	 * Shared by every dialog method: each call overwrites the builder and cusdialog, so button
	 * listeners dismiss whichever dialog was created last.
	 */
	private CustomTipsDialog.Builder iBuilder;
	private CustomTipsDialog cusdialog;
	
	private List<ListNews> lList;
	private MainHotAdapter hotAdapter;
	public MainGridAdapter mainGridAdapter;
	private List<MainGridBean> gridList;
	public String userId;

	/**
	 * Time of the last back press; starting at 0 means the first press always shows the exit
	 * toast.
	 */
	private long mExitTime;
	/**
	 * Created in locationInit, destroyed and set to null in onDestroy.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_main;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		// Must run before initViews, because it fills the @ViewInject fields and binds the
		// @OnClick handler used there.
		ViewUtils.inject(this);

		initViews();
	}

	public void initViews() {
		//pulllistview 设置
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		// Only pull-down does anything: pull-up and scroll loading are disabled above, so the
		// pull-up callback stays empty.
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestNewsData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		//设置listview头部
		mLv = mPullListView.getRefreshableView();
		mLv.setVerticalScrollBarEnabled(false);
		mLv.setDivider(null);
		View headerView = getLayoutInflater().inflate(R.layout.main_header_layout, null);

		//在java里设置ViewPager尺寸
		vp = (ViewPager)headerView.findViewById(R.id.main_viewpager);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vp.getLayoutParams();
		params.width = BSApplication.screenW;
		// Height is 3/8 of the width, with the integer division done first: a 1080 px screen gives
		// 1080/8 = 135, times 3 = 405 px; 1085 px gives the same 405 because the remainder is
		// dropped.
		params.height = BSApplication.screenW/8*3;
		vp.setLayoutParams(params);

		vp_pgroup = (LinearLayout)headerView.findViewById(R.id.main_vp_pgroup);
		main_grid = (UnscrollGridView)headerView.findViewById(R.id.main_gridView);
		initGridView();
		
		mLv.addHeaderView(headerView);
		// Cached data is shown before any network reply; with no cache the banner and list stay
		// unset until a refresh succeeds.
		mainNews = (MainNews) CacheSetting.getInstance().getAsObject("News");
		if (mainNews!=null) {
			if (mainNews.getSliders()!=null&&mainNews.getSliders().size()>0) {
				lSlide = mainNews.getSliders();
			}else {
				lSlide = new ArrayList<SlideNews>();
			}
			initViewPager();
			if (mainNews.getNews()!=null&&mainNews.getNews().size()>0) {
				lList = mainNews.getNews();
			}else {
				lList = new ArrayList<ListNews>();
			}
			initListView();
		}
		// The refresh listener set above is what calls requestNewsData, so this shows the cache
		// first and then fetches fresh data.
		mPullListView.doPullRefreshing(true, 500);
		locationInit();
		
		// The database copy is delayed 500 ms and runs in an AsyncTask, keeping the file work off
		// the main thread during the first layout.
		main_city.postDelayed(new Runnable() {
			@Override
			public void run() {
				new CopyDataBase().execute();
			}
		}, 500);
	
		// Services start one minute after launch, unless the activity is finishing by then. The
		// location service runs only for user type 2; the update check runs for every user.
		main_city.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) return;
				if (PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().UserType, 1)==2) {
					startLocationService();
				}
				startCheckServcie();
			}
		}, 1000*60);
		//通知栏处理
		if (PreferencesUtils.getBoolean(getApplicationContext(), BSConstants.getInstance().TurnMsg, false)) {
			main_city.postDelayed(new Runnable() {
				@Override
				public void run() {
					openActivity(MessageActivity.class);
				}
			}, 1000);
		}
	}
	
	@OnClick({R.id.main_city,R.id.main_account})
	public void doOnClick(View v) {
		switch (v.getId()) {
		case R.id.main_city:
			// The picker gets the class name of the event this activity handles in doCitySelect,
			// so the chosen city comes back through that subscriber.
			bundle = new Bundle();
			bundle.putString(BSConstants.getInstance().CityEventClazz, MainCitySelectEvent.class.getName());
			openActivity(CitySelectActivity.class,bundle);
			break;
		case R.id.main_account:
			// An empty stored account id counts as not logged in and leads to the login screen;
			// otherwise user type 1 opens the student center and any other value the coach center.
			userId = PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId,"");
			if (StringFnUtils.isEmpty(userId)) {
				openActivity(RegisterLoginActivity.class);
			}else {
				if (PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().UserType, 1)==1) {
					openActivity(StudentCenterActivity.class);
				}else {
					openActivity(CoachCenterActivity.class);
				}
			}
			break;
		}
	}
	
	public void initViewPager() {
		// Dots are rebuilt before the adapter is replaced, so the indicator count matches the new
		// slide list.
		setDotImageView();
		vpAdapter = new MianVPAdapter(this, lSlide);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(new VPPageChangeListener());
		// Starts at a multiple of the slide count, so position modulo size maps to slide 0; with 3
		// slides the pager starts at item 300.
		vp.setCurrentItem(lSlide.size()*100);
		if (cycle==null) {
			cycle = new VPCycle();
			cycle.start();
		}
	}
	
	/**
	 * 准备点
	 */
	public void setDotImageView() {
		// Clears the pager's old page views and the old dots before new ones are built for the
		// current slide list.
		vp.removeAllViews();
		vp_pgroup.removeAllViews();
		imagedots = new ImageView[lSlide.size()];
		for (int i = 0; i < lSlide.size(); i++) {
			dotImg = new ImageView(getApplicationContext());
			// Each dot is 6 dp square, with 3 dp margins left and right.
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getApplicationContext(), 6), DisplayUtil.dip2px(getApplicationContext(), 6));
			layout.setMargins(DisplayUtil.dip2px(getApplicationContext(), 3), 0, DisplayUtil.dip2px(getApplicationContext(), 3), 0);
			dotImg.setLayoutParams(layout);
			dotImg.setPadding(2, 2, 2, 2);
			imagedots[i] = dotImg;
			imagedots[i].setBackgroundResource(R.drawable.point_bg);
			// The enabled dot is what modulo the slide count; for example what = 7 with 3 slides
			// enables dot 1. With no slides the loop body never runs, so no division happens.
			if (i==(what.get()%lSlide.size())) {
				imagedots[i].setEnabled(true);
			}else {
				imagedots[i].setEnabled(false);
			}
			vp_pgroup.addView(imagedots[i]);
		}
	}
	
	/**
	 * 九宫格图
	 */
	private void initGridView() {
		gridList = new ArrayList<MainGridBean>();
		gridList.addAll(getGridList());
		mainGridAdapter = new MainGridAdapter(this, gridList);
		
		// A fully transparent ColorDrawable replaces the default pressed highlight.
		main_grid.setSelector(new ColorDrawable(0));//去除GridView点击背景
		main_grid.setAdapter(mainGridAdapter);
	}
	
	/**
	 * 定位初始化
	 */
	private void locationInit() {
		// Battery-saving, one-shot request that reports to onLocationChanged; onDestroy releases
		// the client.
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		locationOption.setOnceLocation(true);
		locationOption.setInterval(2000);
		locationClient.setLocationListener(this);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}
	
	public void requestNewsData() {
		uriBody = new RequestUriBody();
		// Sends the stored user type, 1 when none is saved, so students and coaches receive
		// different news.
		uriBody.addBodyParameter("type", PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().UserType, 1)+"");
		HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_mainnews, httpHandle, false, new ResultRecall() {
			
			@Override
			public void resultSuccess(Object msg) {
				// On a non-empty reply the parsed object replaces the cache and both banner and
				// list are rebuilt. Each branch, success, empty or failure, ends with
				// onPullDownRefreshComplete so the refresh indicator stops.
				if (StringFnUtils.isNotEmpty(msg.toString())) {
					mainNews = (MainNews) JsonUtils.parseObjectFromJson(msg.toString(), MainNews.class);
					if (mainNews!=null) {
						CacheSetting.getInstance().put("News", mainNews);	
						if (mainNews.getSliders()!=null&&mainNews.getSliders().size()>0) {
							lSlide = mainNews.getSliders();
						}else {
							lSlide = new ArrayList<SlideNews>();
						}
						initViewPager();
						if (mainNews.getNews()!=null&&mainNews.getNews().size()>0) {
							lList = mainNews.getNews();
						}else {
							lList = new ArrayList<ListNews>();
						}
						initListView();
					}else {
						showToast("服务器数据为空");
					}
				}else {
					showToast("服务器数据为空");
				}
				mPullListView.onPullDownRefreshComplete();
			}
			
			@Override
			public void requestFailed(Object msg) {
				super.requestFailed(msg);
				showToast(msg+"");
				mPullListView.onPullDownRefreshComplete();
			}
			
			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				showToast(msg+"");
				mPullListView.onPullDownRefreshComplete();
			}
		});
	}
	
	public void initListView() {
		// Builds a new adapter and re-sets the click listener each time, replacing the previous
		// ones for the new lList.
		hotAdapter = new MainHotAdapter(lList);
		mLv.setAdapter(hotAdapter);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the header opens nothing.
				if (position == 0) return;
				bundle = new Bundle();
				// Subtracts one because the header view added in initViews occupies list position
				// 0, which opens nothing.
				bundle.putString(BSConstants.getInstance().WebLink, lList.get(position-1).getTarget());
				bundle.putString(BSConstants.getInstance().WebTitle, "驾校详情");
				openActivity(WebReadActivity.class,bundle);
			}
		});
	}
	
	/**
	 * 准备九宫格的标题和图标
	 */
	public List<MainGridBean> getGridList() {
		// The order of entries sets the positions doMainGridSelect switches on: the student list
		// has 8 entries (positions 0 to 7) and the coach list 7 (0 to 6); reordering here needs
		// the same change there.
		List<MainGridBean> list = new ArrayList<MainGridBean>();
		if (PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().UserType, 1)==1) {
			list.add(new MainGridBean(R.drawable.main_stu1, "预约模拟"));
			list.add(new MainGridBean(R.drawable.main_stu2, "理论模拟"));
			list.add(new MainGridBean(R.drawable.main_stu3, "我要学车"));
			list.add(new MainGridBean(R.drawable.main_stu4, "我的驾校"));
			list.add(new MainGridBean(R.drawable.main_stu5, "扫码"));
			list.add(new MainGridBean(R.drawable.main_stu6, "驾考圈"));
			list.add(new MainGridBean(R.drawable.main_stu7, "自学自考"));
			list.add(new MainGridBean(R.drawable.main_stu8, "计时学车"));
		}else {
			list.add(new MainGridBean(R.drawable.main_coh1, "考场预约"));
			list.add(new MainGridBean(R.drawable.main_coh2, "招生管理"));
			list.add(new MainGridBean(R.drawable.main_coh3, "我的学员"));
			list.add(new MainGridBean(R.drawable.main_coh4, "预约练车"));
			list.add(new MainGridBean(R.drawable.main_coh5, "查违章"));
			list.add(new MainGridBean(R.drawable.main_coh6, "陪练"));
			list.add(new MainGridBean(R.drawable.main_coh7, "更多"));
		}
		return list;
	}
	
	@Subscribe
	public void doCitySelect(MainCitySelectEvent event) {
		// Writes the same LocationCity key that onLocationChanged writes, so whichever runs last
		// wins.
		main_city.setText(event.getCity());
		PreferencesUtils.putString(getApplicationContext(), BSConstants.getInstance().LocationCity, event.getCity());
	}
	
	@Subscribe
	public void doMainGridSelect(MainGridSelectEvent event) {
		// A user who is not logged in is sent to login whatever grid item was tapped.
		if (StringFnUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId,""))) {
			openActivity(RegisterLoginActivity.class);
			return;
		}
		if (PreferencesUtils.getInt(getApplicationContext(), BSConstants.getInstance().UserType, 1)==1) {
			// Positions follow the student order in getGridList; for example position 3 opens
			// MySchoolActivity only when isBind is true, otherwise the ID-card binding screen.
			switch (event.getSelectPos()) {
			case 0:
				openActivity(ExamCarAppointmentActivity.class);
				break;
			case 1:
				openActivity(TheroyStageActivity.class);
				break;
			case 2:
				openActivity(StudentLearnCarActivity.class);
				break;
			case 3:
				if (PreferencesUtils.getBoolean(getApplicationContext(), BSConstants.getInstance().isBind, false)) {
					openActivity(MySchoolActivity.class);
				}else {
					openActivity(IDCardBindActivity.class);
				}
				break;
			case 4:
				doScanDialog();
				break;
			case 5:
				openActivity(ExamCircleActivity.class);
				break;
			case 6:
				bundle = new Bundle();
				bundle.putString(BSConstants.getInstance().WebLink, "http://cq.122.gov.cn/");
				bundle.putString(BSConstants.getInstance().WebTitle, "自学自考");
				openActivity(WebReadActivity.class, bundle);
				break;
			case 7:
				doCodingDialog();
				break;

			default:
				break;
			}
		}else {
			// Coach positions 0 and 1 need a bound account, and positions 5 and 6 only show the
			// in-development notice.
			switch (event.getSelectPos()) {
			case 0:
				if (PreferencesUtils.getBoolean(getApplicationContext(), BSConstants.getInstance().isBind, false)) {
					openActivity(CoachFieldAppointmentActivity.class);
				}else {
					openActivity(IDCardBindActivity.class);
				}
				break;
			case 1:
				if (PreferencesUtils.getBoolean(getApplicationContext(), BSConstants.getInstance().isBind, false)) {
					openActivity(RecruitInfoPubActivity.class);
				}else {
					openActivity(IDCardBindActivity.class);
				}
				break;
			case 2:
				openActivity(MyStudentActivity.class);
				break;
			case 3:
				openActivity(PubStuPcActivity.class);
				break;
			case 4:
				openActivity(TrafficPeccancyActivity.class);
				break;
			case 5:
				doCodingDialog();
				break;
			case 6:
				doCodingDialog();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 提示学生绑定信息
	 */
	public void doStudentBindDialog() {
		// The dialog cannot be closed by back or an outside touch; only its two buttons close it,
		// and the positive one opens ID-card binding.
		iBuilder = new CustomTipsDialog.Builder(this);
		iBuilder.setTitle("信息绑定");
		iBuilder.setMessage("您还未对个人信息绑定，是否前往绑定");
		iBuilder.setCancelable(false);
		iBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cusdialog.dismiss();
			}
		});
		iBuilder.setPositiveButton("去绑定",new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cusdialog.dismiss();
				openActivity(IDCardBindActivity.class);
			}
		});
		cusdialog = iBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}
	
	/**
	 * 扫描提示信息
	 */
	public void doScanDialog(){
		// After the notice is acknowledged, the QR scanner screen opens.
		iBuilder = new CustomTipsDialog.Builder(this);
		iBuilder.setTitle("扫描说明");
		iBuilder.setMessage("请扫描科目完成后的条码");
		iBuilder.setCancelable(false);
		iBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cusdialog.dismiss();
				openActivity(CaptureActivity.class);
			}
		});
		cusdialog = iBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}
	
	/**
	 * 待开发信息提示
	 */
	public void doCodingDialog() {
		// A one-button notice used for grid entries that have no screen.
		iBuilder = new CustomTipsDialog.Builder(this);
		iBuilder.setTitle("友情提示");
		iBuilder.setMessage("当前模块正在努力开发中，敬请期待");
		iBuilder.setCancelable(false);
		iBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cusdialog.dismiss();
			}
		});
		cusdialog = iBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}

	/**
	 * Activity声明周期管理
	 */
	@Override
	public void onResume() {
		// Lets the banner thread resume advancing.
		isContinue = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stops the banner thread from advancing while the activity is not in front.
		isContinue = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Services and the banner thread are stopped before the superclass teardown. The location
		// client is destroyed and cleared so it delivers no further callbacks.
		AppointmentTypeDialog.dismiss();
		stopCheckService();
		stopLocationService();
		// Interrupting ends the while loop; if the thread is sleeping, whatOption catches the
		// interrupt and sets the flag again so the loop still exits.
		if (cycle!=null) {
			cycle.interrupt();
		}
		super.onDestroy();
		if (locationClient!=null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	/**
	 * ViewPager的监听
	 */
	class VPPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// ViewPager scroll states: 1 is dragging, which pauses auto-advance; 0 (idle) and 2
			// (settling) resume it.
			switch (arg0) {
			case 0:
				isContinue = true;
				break;
			case 1:
				isContinue = false;
				break;
			case 2:
				isContinue = true;
				break;
			default:
				isContinue = true;
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Stores the page the user reached, so the thread's next send repeats that page and
			// advancing continues from there.
			what.getAndSet(pos);
			for (int i = 0; i < imagedots.length; i++) {
				// The dot for pos modulo the slide count is enabled and all others disabled; pos
				// 301 with 3 slides enables dot 1.
				imagedots[pos % lSlide.size()].setEnabled(true);
				if (pos % lSlide.size() != i) {
					imagedots[i].setEnabled(false);
				}	
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (lSlide.size()!=0) {
				vp.setCurrentItem(msg.what);
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * 自动播放线程
	 */
	private class VPCycle extends Thread {
		@Override
		public void run() {
			// Each pass sends the current index, then increments and sleeps 3 s; starting at 300
			// it shows 300, then 301 three seconds later, and so on.
			while (!isInterrupted()) {
				if (isContinue) {
					handler.sendEmptyMessage(what.get());
					whatOption();
				}
			}
		}
	}

	private void whatOption() {
		// Advances the index before sleeping, so the next message shows the following page.
		what.incrementAndGet();
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			LogUtils.d("活动广告图片切换休眠", e);
			// Restores the interrupt flag that catching the exception cleared, so VPCycle's
			// isInterrupted check ends the loop.
			Thread.currentThread().interrupt();
		}
	}
	
	@Subscribe
	public void updateTips(BackgroundCheckEvnet evnet) {
		// Shows nothing while another dialog is visible. The notice appears if AutoCheck is true
		// (the default) or the update is forced (forceUpdate 1).
		if(cusdialog==null||!cusdialog.isShowing()){
			if (PreferencesUtils.getBoolean(this, BSConstants.getInstance().AutoCheck, true)||evnet.getForceUpdate()==1) {
				iBuilder = new CustomTipsDialog.Builder(this);
				iBuilder.setDetial(evnet.getChangelog()+"");
				// Value 0 gives an optional update with cancel and don't-remind buttons. Any other
				// value gives a non-cancelable dialog whose only button is download.
				if (evnet.getForceUpdate()==0) {
					iBuilder.setTitle("更新提示");
					iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cusdialog.dismiss();
						}
					});
					iBuilder.setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Turns AutoCheck off, so later non-forced notices are skipped while
							// forced ones still appear.
							PreferencesUtils.putBoolean(MainActivity.this, BSConstants.getInstance().AutoCheck, false);
							cusdialog.dismiss();
						}
					});
					iBuilder.setMessage("已检测到最新版本"+evnet.getVersionShort()+",是否立即下载更新？");
					iBuilder.setCancelable(true);
				}else {
					iBuilder.setTitle("强制更新提示");
					iBuilder.setMessage("已检测到最新版本"+evnet.getVersionShort()+",请立即下载更新");
					iBuilder.setCancelable(false);
				}
				iBuilder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The static URL and checksum are set before startService, so they are in
						// place when the download service starts.
						DownloadService.apkurl = evnet.getInstall_url();
						DownloadService.md5Str = evnet.getMd5Str();
						intent = new Intent(MainActivity.this, DownloadService.class);
						startService(intent);
						cusdialog.dismiss();
					}
				});
				cusdialog = iBuilder.create();
				cusdialog.setCanceledOnTouchOutside(false);
				cusdialog.show();
			}
		}
	}
	
	/**
	 * 复制数据库任务
	 */
	class CopyDataBase extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			try {
				// An IOException is only logged; the task returns null and has no completion step.
				DbSetting.createDataBase(getApplicationContext());
			} catch (IOException e) {
				LogUtils.e("复制数据库异常", e);
			}
			return null;
		}
	}
	
	public void startCheckServcie() {
		// Keeps the intent so stopCheckService can stop the same service in onDestroy.
		checkservice = new Intent(this, CheckNewService.class);
		startService(checkservice);
	}
	
	public void stopCheckService() {
		if (checkservice!=null) {
			stopService(checkservice);		
		}
	}
	
	public void startLocationService() {
		// Stops any instance started earlier before starting a new one.
		stopLocationService();
		locationService = new Intent(this, LocationService.class);
		startService(locationService);
	}
	
	public void stopLocationService() {
		if (locationService!=null) {
			stopService(locationService);		
		}
	}

	/**
	 * 双击退出
	 */
	@Override
	public void onBackPressed() {
		// Two presses less than 2000 ms apart exit: presses at 0 and 1500 ms exit, while presses
		// at 0 and 2500 ms show the toast again and reset the timer.
		if (System.currentTimeMillis() - mExitTime > 2000) {
			showToast("再按一次退出程序");
			mExitTime = System.currentTimeMillis();
		} else {
			AppStackManager.getInstance().AppExit(getApplicationContext());
		}
	}

	/**
	 * 高德定位接口事件回调
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		//获取定位信息
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {
			Log.e("info", "city = "+amapLocation.getCity());
			if (amapLocation.getCity()==null) {
				LogUtils.e("定位城市为空,定位失败");
			}else {
				// Drops the last character of the reported city, so "北京市" becomes "北京".
				String currentCity = amapLocation.getCity().substring(0, amapLocation.getCity().length()-1);
				main_city.setText(currentCity);
				PreferencesUtils.putString(getApplicationContext(), BSConstants.getInstance().LocationCity,currentCity);
			}
			// Coordinates are saved in both orders, latitude first and longitude first,
			// comma-separated, even when the city is missing.
			PreferencesUtils.putString(getApplicationContext(), BSConstants.getInstance().latlon,amapLocation.getLatitude()+","+amapLocation.getLongitude());
			PreferencesUtils.putString(getApplicationContext(), BSConstants.getInstance().lonlat,amapLocation.getLongitude()+","+amapLocation.getLatitude());

		} else {
			//定位失败，记录错误码
			LogUtils.e("AMAP Location ERR:" +(amapLocation != null ? amapLocation.getErrorCode() : "null"));
		}
	}
	
}
