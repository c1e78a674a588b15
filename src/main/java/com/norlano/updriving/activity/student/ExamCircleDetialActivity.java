/*
 * Shows one exam-circle topic passed in through the launching Intent, with its author, text and
 * images as a list header and its comments as a paged list below. initAfter injects the views,
 * reads the topic and builds the screen via doInitViews, initListView, setHeaderContent and
 * setBottomContent. Comments then load through the pull-to-refresh listener into ltpc, 20 per
 * page. The bottom bar lets the user like the topic, report it from an action sheet, or type and
 * post a comment, each sent as a POST through HttpDataGetUtil. A layout-change listener on the
 * root view detects the soft keyboard by height and swaps the like/comment bar for the text input.
 */
package com.norlano.updriving.activity.student;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.adapter.student.ECircleDetialComAdapter;
import com.norlano.updriving.adapter.student.ExamCircleImgAdapter;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.TopicComment;
import com.norlano.updriving.entity.student.TopicContent;
import com.norlano.updriving.entity.student.TpCommentDefault;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.utils.TimeUtils;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.UnscrollGridView;
import com.norlano.updriving.view.alertview.AlertView;
import com.norlano.updriving.view.alertview.OnItemClickListener;
import com.norlano.updriving.view.refresh.PullToRefreshBase;
import com.norlano.updriving.view.refresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnLayoutChangeListener so that changes in the root view's height can reveal whether
 * the soft keyboard is open.
 */
public class ExamCircleDetialActivity extends BaseActivity implements View.OnLayoutChangeListener{
    /**
     * layout_function and layout_inout are swapped by onLayoutChange: the first is shown while the
     * keyboard is down, the second while it is up.
     */
    @ViewInject(R.id.detial_layout_function)private LinearLayout layout_function;
    @ViewInject(R.id.detial_layout_input)private LinearLayout layout_inout;
    @ViewInject(R.id.detial_edit_input)private EditText commentInput;
    @ViewInject(R.id.detial_btn_pub)private Button btnPub;
    @ViewInject(R.id.detial_img_like)private ImageView imgLike;
    @ViewInject(R.id.detial_pra_count)private TextView praCount;
    @ViewInject(R.id.detial_comment_count)private TextView comCount;
    /**
     * Pull-to-refresh list; its refreshable ListView is kept in lview and carries the topic header
     * above the comments.
     */
    @ViewInject(R.id.detial_default_lv)private PullToRefreshListView pullLivew;
    @ViewInject(R.id.detial_root_layout)private View activityRootView;
    /**
     * Views 1 and 2 carry retry buttons. State 3 is set before a full reload, 0 after a successful
     * one, 1 when a request fails and 2 when the response holds no data.
     */
    @ViewInject(R.id.detial_default_multiStateView)private MultiStateView multiStateView;
    
    private ListView lview;
    /**
     * keyHeight is a third of screenHeight, the drop in the root view's bottom that counts as the
     * keyboard opening.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;
    
    private ECircleDetialComAdapter ecAdapter;
    /**
     * Backing list shared with ecAdapter; it is cleared on refresh and appended to on load-more,
     * after which the adapter is notified.
     */
    private List<TopicComment>      ltpc;
    
    /**
     * Rebuilt for every request; each call fills a fresh body before sending.
     */
    private RequestUriBody   uriBody;
    private HttpHandler<String> httpHandle;
    private TitleBarView     titleBarView;
    
    /**
     * The topic from the Intent; its like and comment counts are updated in place as the user
     * acts.
     */
    private TopicContent topic;
    
    /**
     * Page last requested, 1-based; zero until the first load.
     */
    private int currentPage;
    
    private ImageView avastar;
    private TextView  name;
    private TextView  date;
    private ImageView report;
    private TextView  content;
    private TextView  tagTv;
    private TextView  city;
    private UnscrollGridView picGrid;
    
    /**
     * Set to true after a successful like or comment post.
     */
    private boolean stateChange = false;
    private String[]reportArr;
    
    private InputMethodManager imm;
    
    @Override
    public int getLayoutResource() {
        return R.layout.activity_exam_circle_detial;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
       // xUtils fills the @ViewInject fields and binds the @OnClick handler, so this must run
       // before any of those views is touched.
       ViewUtils.inject(this);
       // Precondition: the Intent must carry a serializable TopicContent under the key
       // "TopicContent"; without extras, getExtras() returns null and this line throws.
       topic = (TopicContent)getIntent().getExtras().getSerializable("TopicContent");
       imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
       doInitViews();
       // Waits one second so the screen is laid out before the keyboard is toggled open for a
       // topic that asks to open at the comments. The resulting layout change then shows the input
       // bar.
       btnPub.postDelayed(new Runnable() {
        
        @Override
        public void run() {
            if(topic.isTurnComment()){
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }, 1000);
        
    }

    /**
     * Sets the title text and makes the title bar's left image close the screen through back().
     */
    public void initTitleBar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setLeftTvText("话题详情");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    public void doInitViews() {
        // keyHeight example: on a 1920-pixel-high display it is 640, so the root view must shrink
        // by more than 640 pixels to count as the keyboard opening.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
        keyHeight = screenHeight / 3;// 弹起高度为屏幕高度的1/3
        initTitleBar();
        // Both retry buttons do a full reload: page 1, with the state view switched to 3 first.
        multiStateView.getView(2).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTopicCommentList(true, true);
            }
        });
        multiStateView.getView(1).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTopicCommentList(true, true);
            }
        });
        initListView();
        // The publish button turns blue while the box holds any text and gray when it is empty,
        // including after doPubComment clears it.
        commentInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length()>0){
                    btnPub.setBackgroundResource(R.drawable.blue_btn_bg);
                }else{
                    btnPub.setBackgroundResource(R.drawable.gray_btn_bg);
                }
            }
        });
    }

    /**
     * Sets up the list, builds the header from topic, attaches the comment adapter and starts the
     * first load. Pull-down reloads page 1 and pull-up requests the next page, both without
     * changing the state view.
     */
    public void initListView() {
        pullLivew.setPullLoadEnabled(true);
        pullLivew.setScrollLoadEnabled(false);
        pullLivew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTopicCommentList(true,false);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTopicCommentList(false,false);
            }
        });
        lview = pullLivew.getRefreshableView();
        lview.setVerticalScrollBarEnabled(false);
        lview.setDivider(null);
        // The header is inflated without a parent and filled by setHeaderContent before being
        // added.
        View headerView = getLayoutInflater().inflate(R.layout.header_excam_circle, null);
        avastar = (ImageView)headerView.findViewById(R.id.ecdetial_header_avastar);
        name    = (TextView)headerView.findViewById(R.id.ecdetial_header_name);
        date    = (TextView)headerView.findViewById(R.id.ecdetial_header_date);
        report  = (ImageView)headerView.findViewById(R.id.ecdetial_header_report);
        content = (TextView)headerView.findViewById(R.id.ecdetial_header_content);
        tagTv   = (TextView)headerView.findViewById(R.id.ecdetial_header_clztype);
        city    = (TextView)headerView.findViewById(R.id.ecdetial_header_city);
        picGrid = (UnscrollGridView)headerView.findViewById(R.id.ecdetial_header_grid);
        setHeaderContent();
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        lview.addHeaderView(headerView);
        ltpc = new ArrayList<TopicComment>();
        ecAdapter = new ECircleDetialComAdapter(lview, this, ltpc);
        lview.setAdapter(ecAdapter);
        // The first page is requested by asking the view to start a pull-down refresh after 500
        // ms, rather than by calling getTopicCommentList directly.
        pullLivew.doPullRefreshing(true, 500L);
        setBottomContent();
    }
    
    /**
     * refresh resets to page 1 and loading more advances one page. multiRefresh also switches the
     * view to state 3.
     */
    public void getTopicCommentList(boolean refresh,boolean multiRefresh) {
        if(multiRefresh){
            multiStateView.setViewState(3);
        }
        if(refresh){
            currentPage = 1;
        }else {
            currentPage +=1;
        }
        // Each request posts the topic id, the page number and a fixed page size of 20 to the
        // comment-list URL.
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("id",topic.getId()+"");
        uriBody.addBodyParameter("pageNo", currentPage + "");
        uriBody.addBodyParameter("pageSize", "20");
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_bbscommentList, httpHandle,false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // An empty body, or one whose data field is null, counts as no data: both
                // indicators are closed and state 2 is shown.
                if(StringFnUtils.isNotEmpty(msg.toString())){
                    TpCommentDefault defaultTopic = JSON.parseObject(msg.toString(), TpCommentDefault.class);
                    if(defaultTopic!=null && defaultTopic.getData()!=null){
                        if(multiRefresh){
                            multiStateView.setViewState(0);
                        }
                        // The list is cleared only once a usable response arrives, so the old
                        // comments stay on screen if the reload fails.
                        if(refresh){
                            ltpc.clear();
                        }
                        // Pages beyond the total add nothing: with totalPages 3, a load-more that
                        // asks for page 4 leaves ltpc as it was.
                        if (currentPage <= defaultTopic.getTotalPages()) {
                            ltpc.addAll(defaultTopic.getData());
                        }
                        // hasMore is whether pages remain past the current one. With totalPages 3,
                        // page 2 gives true and page 3 gives false, which ends further pull-up
                        // loading.
                        if(refresh){
                            if(defaultTopic.getTotalPages()>currentPage){
                                doRrfreshCompleteSet(true);
                            }else{
                                doRrfreshCompleteSet(false);
                            }
                        }else{
                            if(defaultTopic.getTotalPages()>currentPage){
                                doMoreCompleteSet(true);
                            }else{
                                doMoreCompleteSet(false);
                            }
                        }
                    }else{
                        pullLivew.onPullDownRefreshComplete();
                        pullLivew.onPullUpRefreshComplete();
                        multiStateView.setViewState(2);
                    }
                }else{
                    pullLivew.onPullDownRefreshComplete();
                    pullLivew.onPullUpRefreshComplete();
                    multiStateView.setViewState(2);
                }
            }
            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                // On failure the pull-down indicator is closed, and the pull-up one too after a
                // load-more.
                pullLivew.onPullDownRefreshComplete();
                if(!refresh){
                    pullLivew.onPullUpRefreshComplete();
                }
                multiStateView.setViewState(1);
            }
            // Same handling as requestFailed, for a response the server reports as failed.
            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                pullLivew.onPullDownRefreshComplete();
                if(!refresh){
                    pullLivew.onPullUpRefreshComplete();
                }
                multiStateView.setViewState(1);
            }
        });
    }
    
    /**
     * Ends a page-1 load: redraws the list, closes the pull-down indicator and records whether a
     * pull-up may fetch more.
     */
    public void doRrfreshCompleteSet(boolean hasmore) {
        ecAdapter.notifyDataSetChanged();
        pullLivew.onPullDownRefreshComplete();
        pullLivew.setHasMoreData(hasmore);
    }

    /**
     * Same as doRrfreshCompleteSet but for a load-more, so it closes the pull-up indicator
     * instead.
     */
    public void doMoreCompleteSet(boolean hasmore) {
        ecAdapter.notifyDataSetChanged();
        pullLivew.onPullUpRefreshComplete();
        pullLivew.setHasMoreData(hasmore);
    }
    
    public void setHeaderContent(){
        if(StringFnUtils.isNotEmpty(topic.getAvatar())){
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) +topic.getAvatar(), avastar,BSApplication.getInstance().getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
        }else{
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.com_student_avastar, avastar);
        }
        name.setText(""+topic.getName());
        date.setText(""+TimeUtils.getInterval(topic.getCreateTime()));
        content.setText(""+topic.getContent());
        List<String> tempList = getListStr(topic.getPicture());
        // The grid is made visible only when there are pictures; otherwise it keeps the visibility
        // set in the layout.
        if(tempList.size()!=0){
            picGrid.setVisibility(android.view.View.VISIBLE);
            picGrid.setAdapter(new ExamCircleImgAdapter(this, tempList, false, false));
        }
        tagTv.setText(""+topic.getCategory());
        city.setText(""+topic.getCity());
        reportArr = getResources().getStringArray(R.array.report_array);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An action sheet lists the report reasons from R.array.report_array; the chosen
                // text becomes the category sent by reportTopic.
                new AlertView("举报类型", null, "取消", null, reportArr, ExamCircleDetialActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                       // Positions outside the array, such as a negative one, send nothing.
                       if(position>-1&&position<reportArr.length){
                           reportTopic(reportArr[position]);
                       }
                    }
                }).show();
            }
        });
    }
    
    /**
     * Shows the like and comment counts, and marks the like button red or gray by
     * topic.getLiked(), where 0 means not liked.
     */
    public void setBottomContent(){
        praCount.setText("点赞("+topic.getLikeCount()+")");
        comCount.setText("评论("+topic.getCommentCount()+")");
        if(topic.getLiked()==0){
            praCount.setTextColor(getResources().getColor(R.color.text_thirddeep_color));
            imgLike.setImageResource(R.drawable.detial_praise_undo_icon);
        }else{
            //红心
            praCount.setTextColor(getResources().getColor(R.color.red_praise_color));
            imgLike.setImageResource(R.drawable.detial_praise_do_icon);
        }
        // The tag holds the shown like state, 0 or 1; it starts from getLiked(), and togglePraise
        // reads and flips it.
        imgLike.setTag(topic.getLiked());
    }
    
    /**
     * Splits the '|'-separated picture string into URLs; null or empty input gives an empty list.
     * Example: "a.jpg|b.jpg" gives [a.jpg, b.jpg]. Because String.split drops trailing empty
     * strings, "a.jpg|" gives [a.jpg].
     */
    public List<String> getListStr(String picUrl){
        List<String> lstr = new ArrayList<String>();
        if(StringFnUtils.isNotEmpty(picUrl)){
            // The bar is escaped because split takes a regular expression, where a bare | means
            // alternation.
            String[] imgAray = picUrl.split("\\|");
            if(imgAray!=null){ 
                for (int i = 0; i < imgAray.length; i++) {
                    lstr.add(imgAray[i]);
                }
            }
        }
        return lstr;
    }
    
    /**
     * Bound to the three ids by ViewUtils.inject in initAfter.
     */
    @OnClick({R.id.detial_layout_like,R.id.detial_layout_comment,R.id.detial_btn_pub})
    public void doClick(View v){
        switch (v.getId()) {
        case R.id.detial_layout_like:
            // The new like state is shown at once, before the request; updatePraise reverses it if
            // the request fails.
            togglePraise();
            updatePraise();
            break;
        case R.id.detial_layout_comment:
            // Toggles the keyboard; opening it shrinks the root view, and onLayoutChange then
            // shows the input bar.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            break;
        case R.id.detial_btn_pub:
            // The text is trimmed, so input of only spaces is rejected with a toast and not sent.
            String commentStr = commentInput.getText().toString().trim();
            if(StringFnUtils.isNotEmpty(commentStr)){
                // The keyboard is toggled closed before the post starts.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                doPubComment(commentStr);
            }else{
                showToast("您未输入任何东西");
            }
            break;
        }
    }
    
    /**
     * Sends the like toggle for the current account and topic. The same request is sent to like
     * and to unlike, since it carries no like state.
     */
    public void updatePraise(){
        uriBody = new RequestUriBody();
        // The account id comes from preferences and defaults to an empty string when none is
        // stored.
        uriBody.addBodyParameter("id",PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        uriBody.addBodyParameter("topicId", topic.getId()+"");
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_bbslike, httpHandle,false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if(!stateChange){
                    stateChange = true;
                }
            }
            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                togglePraise();
            }
            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                togglePraise();
            }
        });
    }
    
    /** Flips the shown like state and count; a failed like request flips it back. */
    private void togglePraise(){
        // Example: with tag 0 and a count of 5, the icon turns red, the count becomes 6 and the
        // tag becomes 1. A second call restores 5 and tag 0.
        if(imgLike.getTag()== Integer.valueOf(0)){
            imgLike.setImageResource(R.drawable.detial_praise_do_icon);
            praCount.setTextColor(getResources().getColor(R.color.red_praise_color));
            topic.setLikeCount(topic.getLikeCount()+1);
            imgLike.setTag(1);
        }else{
            imgLike.setImageResource(R.drawable.detial_praise_undo_icon);
            praCount.setTextColor(getResources().getColor(R.color.text_thirddeep_color));
            topic.setLikeCount(topic.getLikeCount()-1);
            imgLike.setTag(0);
        }
        praCount.setText("点赞("+topic.getLikeCount()+")");
    }
    
    /**
     * Posts a report of the topic under the chosen category, then shows a toast: a fixed message
     * on success, or the returned message on failure.
     */
    public void reportTopic(String categroy){
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("id",PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        uriBody.addBodyParameter("topicId", topic.getId()+"");
        uriBody.addBodyParameter("category", categroy+"");
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_bbsreport, httpHandle,"举报当前话题", new ResultRecall() {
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
    
    /**
     * Posts the trimmed comment. On success the comment count is raised locally, the box is
     * cleared, and a pull-down refresh reloads page 1 so the new comment appears.
     */
    public void doPubComment(String commentStr){
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("id",PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        uriBody.addBodyParameter("topicId", topic.getId()+"");
        uriBody.addBodyParameter("content", commentStr+"");
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_bbscomment, httpHandle,"发布评论中", new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                topic.setCommentCount(topic.getCommentCount()+1);
                comCount.setText("评论("+topic.getCommentCount()+")");
                commentInput.setText("");
                if(!stateChange){
                    stateChange = true;
                }
                pullLivew.doPullRefreshing(true, 500L);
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

    @Override
    public void onResume() { 
        super.onResume();
        // Keyboard detection is attached to the root view when the activity comes to the
        // foreground.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,int bottom, int oldLeft, int oldTop, int oldRight,int oldBottom) {
        // Both bottoms must be nonzero, so a pass where either is 0 is ignored. A drop of more
        // than keyHeight means the keyboard opened: the input bar replaces the function bar and
        // the box takes focus. Example: with a 1920-pixel screen, keyHeight is 640, and a bottom
        // going from 1920 to 1100 drops 820, so the input bar shows.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            layout_function.setVisibility(android.view.View.GONE);
            layout_inout.setVisibility(android.view.View.VISIBLE);
            commentInput.setFocusableInTouchMode(true);
            commentInput.requestFocus();
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            layout_function.setVisibility(android.view.View.VISIBLE);
            layout_inout.setVisibility(android.view.View.GONE);
            commentInput.clearFocus();
        } 
    }
    
    /**
     * Closes the screen, first toggling the keyboard closed if the comment box has focus.
     */
    public void back() {
        if(commentInput.isFocused()){
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The activity is removed through AppStackManager after 200 ms, giving the keyboard toggle
        // time to act first.
        layout_inout.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppStackManager.getInstance().killActivity(ExamCircleDetialActivity.this);
            }
        }, 200);
    }
    
    /**
     * The system back key follows the same path as the title bar's back image.
     */
    @Override
    public void onBackPressed() {
       back();
    }
}
