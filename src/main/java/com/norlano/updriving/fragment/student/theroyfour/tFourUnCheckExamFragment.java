/*
 * Shows one question from the temporary question store, picked by the "QuestionID" argument, and
 * writes the user's answer back to that store. initAfter injects the views and then calls
 * initViews, which fills in the subject, the image or video, the answer type and an option list.
 * The list's adapter reads a single AnswerItemEntity, which mirrors the question's answer state,
 * so both objects are updated before each notifyDataSetChanged. Single-choice and true/false
 * questions are graded on the first tap, while multi-choice answers are built by toggling options
 * and graded by the submit button. A correct answer asks the hosting activity to move to the next
 * question after 500 ms, and a wrong one reveals the analysis panel.
 */
package com.norlano.updriving.fragment.student.theroyfour;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourUnCheckSimulationActivity;
import com.norlano.updriving.adapter.student.TheroyFourAnswerAdapter;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.db.TempTheroyFourDB;
import com.norlano.updriving.db.entity.TempTheroyFour;
import com.norlano.updriving.entity.student.AnswerItemEntity;
import com.norlano.updriving.utils.RUitls;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;

public class tFourUnCheckExamFragment extends BaseFragment{
	
	/**
	 * Used both as the store lookup key and as the gate for video questions, which only play when
	 * it equals 1.
	 */
	private int QuestionID;
	private TempTheroyFour sFour;
	private AnswerItemEntity aItem;
	/**
	 * The last tapped option as a 1-based position string, e.g. list position 0 becomes "1".
	 */
	private String answerId = "";
	private TheroyFourAnswerAdapter aAdapter;
	
	@ViewInject(R.id.th_theroy_img)
	private ImageView img;
	@ViewInject(R.id.th_theroy_subject)
	private TextView subject;
	@ViewInject(R.id.th_theroy_lv)
	private ListView aLV;
	@ViewInject(R.id.th_theroy_mulbtn)
	private Button mutbtn;
	@ViewInject(R.id.th_theroy_type)
	private TextView type;
	@ViewInject(R.id.th_theroy_analysis)
	private TextView analysis;
	@ViewInject(R.id.th_theroy_video)
	private VideoView video;
	@ViewInject(R.id.th_theroy_aslaout)
	private LinearLayout asLayout;
	
	public static tFourUnCheckExamFragment newInstance(){
		tFourUnCheckExamFragment fragment = new tFourUnCheckExamFragment();
		return fragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_theroyfour_answer;
	}

	@Override
	public void initAfter() {
		ViewUtils.inject(this, getContentView());
		//初始化数据
		QuestionID = getArguments().getInt("QuestionID");//下标数
		try {
			initViews();
		} catch (DbException e) {
			LogUtils.e("初始化失败", e);
		}
	}
	
	/**
	 * 初始化试题
	 * @throws DbException
	 */
	public void initViews() throws DbException{
		sFour = TempTheroyFourDB.getInstance().getQuestion(getActivity(), QuestionID);
		// When the store has no such question, nothing is filled in and no listeners are attached.
		if(sFour != null){
			aItem = new AnswerItemEntity();
			//标题
			subject.setText("遮挡"+sFour.getSubject());
			//图片处理
			if(sFour.getAnswerType() == 3){
				if(QuestionID == 1){
					showVideoView();
				}
			}else{
				if(StringFnUtils.isNotEmpty(sFour.getImage())){
					img.setVisibility(View.VISIBLE);
					InputStream in = null;
					try{
						in = getActivity().getAssets().open("theroyfour" + sFour.getImage());
						Bitmap bmp = BitmapFactory.decodeStream(in);
						img.setImageBitmap(bmp);
					}catch(Exception e){
						// If opening or decoding the asset fails, the same asset path is handed to
						// ImageLoader instead.
						ImageLoader.getInstance().displayImage("assets://theroyfour" + sFour.getImage(), img,BSApplication.getInstance().getImageOptions(null));
					}finally{
						if(in != null){
							try{
								in.close();
							}catch(Exception e){
								LogUtils.e("关闭图片流失败", e);
							}
						}
					}
				}
			}
			//答案类型处理
			if(sFour.getAnswerType() == 2){//多选
				aItem.setaType(2);
				type.setText("多选");
				// The submit button only appears for a question not yet graded in this session
				// (NowCorrect 0), so a restored graded question cannot be resubmitted.
				if(sFour.getNowCorrect() == 0){
					mutbtn.setVisibility(View.VISIBLE);
					//提交
					mutbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							//检测题目是否合格
							if(!multiCheckQuestion()){
								return;
							}
							//判断答案
							String[] rAnswerArray = sFour.getRealAnswer().split(",");
							boolean answerTrue = true;//判断答案正确
							for(int i=0;i<rAnswerArray.length;i++){
								if(!sFour.getNowAnswer().contains(rAnswerArray[i])){
									//若包含答案，则继续。若不包含则答案错误
									answerTrue = false;
									break;
								}
							}
							if(sFour.getNowAnswer().length() != rAnswerArray.length){
								//若答案长度跟正确答案不同，说明答案多或者少
								answerTrue = false;
							}
							//请求刷新
							mutbtn.setVisibility(View.GONE);//隐藏提交按钮
							// Marking the item complete blocks further taps and makes the adapter
							// draw the final state.
							aItem.setAnswerComplete(true);
							aAdapter.notifyDataSetChanged();
							sFour.setOnceAnswer(sFour.getNowAnswer());//首次答案
							//答案正确
							if(answerTrue){
								sFour.setAnswerCorrect(1);//一次作对
								sFour.setNowCorrect(1);//本次作对
								try {
									TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);//更新用户答案状态
								} catch (DbException e) {
									LogUtils.e("插入用户问题回答异常", e);
								}
								//跳至下一题
								type.postDelayed(new Runnable() {
									@Override
									public void run() {
										if(getActivity() == null) return;
										((TheroyFourUnCheckSimulationActivity)getActivity()).moveToNext();
									}
								}, 500);
								return;
							}
							//答案错误
							showAnalysis();//显示解析 
							sFour.setAnswerCorrect(2);//一次作错
							sFour.setNowCorrect(2);//本次作错
							try {
								TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);//更新用户答案状态
							} catch (DbException e) {
								LogUtils.e("插入用户问题回答异常", e);
							}
						}
					});
					
					
				}
			}else{
				// A question with no third option is treated as true/false (aType 1), otherwise as
				// single choice (aType 0).
				if(StringFnUtils.isNotEmpty(sFour.getAnswer3())){
					aItem.setaType(0);
					type.setText("单选");
				}else{
					aItem.setaType(1);
					type.setText("判断");
				}
				
			}
			//设置试题
			aItem.setAnswer1(sFour.getAnswer1());
			aItem.setAnswer2(sFour.getAnswer2());
			aItem.setAnswer3(sFour.getAnswer3());
			aItem.setAnswer4(sFour.getAnswer4());
			aItem.setRealAnswer(sFour.getRealAnswer());
			aItem.setNowAnswer(sFour.getNowAnswer());
			// Copying the stored result lets a question that was already graded show its outcome
			// and ignore taps when it is rebuilt.
			aItem.setAnswerCorrect(sFour.getNowCorrect());
			if(sFour.getNowCorrect() > 0){
				aItem.setAnswerComplete(true);
			}
			aAdapter = new TheroyFourAnswerAdapter(getApplicationContext(), aItem);
			aLV.setAdapter(aAdapter);
			aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Taps count only while the question is ungraded and not yet complete; grading
					// sets complete, which locks the list.
					if(aItem.getAnswerCorrect() == 0){
						if(!aItem.isAnswerComplete()){
							answerId = (position + 1)+"";
							if(sFour.getAnswerType() != 2){
								//单选或判断：点击即完成答题
								aItem.setAnswerComplete(true);
								aItem.setNowAnswer(answerId);
								aAdapter.notifyDataSetChanged();
								sFour.setOnceAnswer(answerId);//首次答案
								sFour.setNowAnswer(answerId);//本次答案
								// The check is a substring test, e.g. real "2" and a tap on list
								// position 1 gives answerId "2", which is correct.
								if(aItem.getRealAnswer().contains(answerId)){
									sFour.setAnswerCorrect(1);//一次作对
									sFour.setNowCorrect(1);//本次也作对
									try {
										TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);//更新用户答案状态
									} catch (DbException e) {
										LogUtils.e("插入用户问题回答异常", e);
									}
									//跳至下一题
									type.postDelayed(new Runnable() {
										@Override
										public void run() {
											if(getActivity() == null) return;
											((TheroyFourUnCheckSimulationActivity)getActivity()).moveToNext();
										}
									}, 500);
								}else{
									showAnalysis();//显示解析
									sFour.setAnswerCorrect(2);//一次作错
									sFour.setNowCorrect(2);//本次作错
									try {
										TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);//更新用户答案状态
									} catch (DbException e) {
										LogUtils.e("插入用户问题回答异常", e);
									}
								}
							}else{
								//多选：切换该选项的选中状态
								if(StringFnUtils.isNotEmpty(aItem.getNowAnswer()) && aItem.getNowAnswer().contains(answerId)){
									aItem.setNowAnswer(aItem.getNowAnswer().replaceAll(answerId,""));
									sFour.setNowAnswer(sFour.getNowAnswer().replaceAll(answerId,""));
								}else{
									// When the current answer is null, concatenation produces
									// "null2", so the literal "null" is stripped to leave "2".
									aItem.setNowAnswer((aItem.getNowAnswer()+answerId).replaceAll("null",""));
									sFour.setNowAnswer((sFour.getNowAnswer()+answerId).replaceAll("null",""));
								}
								aAdapter.notifyDataSetChanged();
								
							}
						}
					}
				}
			});
			//解析
			analysis.setText(""+sFour.getAnalysis());
			//答题错误时显示解析
			if(sFour.getNowCorrect() == 2){
				showAnalysis();
			}
			
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//视频处理
		if(video.getVisibility() == View.VISIBLE && video.isPlaying()){
			video.pause();
		}
	}
	/**
	 * 显示解析
	 */
	public void showAnalysis(){
		asLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 切换 显示解析隐藏
	 */
	public void toggleAnalysis(){
		// Any visibility other than GONE or VISIBLE, such as INVISIBLE, is left unchanged.
		if(asLayout.getVisibility() == View.GONE){
			asLayout.setVisibility(View.VISIBLE);
		}else if(asLayout.getVisibility() == View.VISIBLE){
			asLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 检测 题目是否合格
	 * @return  true:合格   false:不合格
	 */
	public boolean multiCheckQuestion(){
		// The result starts false and finally always returns it, so a parse failure yields false
		// and only logs, with no toast.
		boolean result = false;
		try{
			//答案不为空
			if(StringFnUtils.isNotEmpty(sFour.getNowAnswer())){
				//至少选了两个答案
				if(Integer.parseInt(sFour.getNowAnswer()) > 10){
					result = true;
				}else{
					showToast("请选择至少两个答案");
				}
			}else{
				showToast("未选择答案");
			}
		}catch(Exception e){
			LogUtils.e("转型转型多选失败",e);
		}finally{
			return result;
		}
	}
	
	/**
	 * 显示视频
	 */
	public void showVideoView(){
		// The URI is the app's resource scheme plus the raw resource id that RUitls.getRaw looks
		// up from the image value.
		video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/"+RUitls.getRaw(getActivity(), sFour.getImage())));
		// The view is shown and started after 1000 ms rather than at once.
		subject.postDelayed(new Runnable() {
			@Override
			public void run() {
				video.setVisibility(View.VISIBLE);
				video.requestFocus();
				video.start();
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						System.gc();
						// Each completion reloads the same URI and restarts it 3000 ms later, so
						// the clip loops as long as the fragment stays attached.
						subject.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(getActivity() == null) return;
								video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/"+RUitls.getRaw(getActivity(),sFour.getImage())));
								video.start();
							}
						}, 3000);
					}
				});
				video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						LogUtils.e(what+"  错误码  "+extra);
						// Returning false reports the error as unhandled, so VideoView applies its
						// default error handling.
						return false;
					}
				});
			}
		}, 1000);
	}
	/**
	 *  继续播放视频
	 */
	public void playVideo(){
		// Only a visible, paused video is resumed; stopVideo below is its counterpart.
		if(video.getVisibility() == View.VISIBLE && !video.isPlaying()){
			video.start();
		}
	}
	
	/**
	 * 暂停播放视频
	 */
	public void stopVideo(){
		if(video.getVisibility() == View.VISIBLE && video.isPlaying()){
			video.pause();
		}
	}
	
	@Override
	public void onDestroyView() {
		if(video.getVisibility() == View.VISIBLE){
			if(video.isPlaying()){
				// Playback is paused only if it is still running. It is stopped and the view hidden
				// either way.
				video.pause();
			}
			video.stopPlayback();
			video.setVisibility(View.INVISIBLE);
		}
		super.onDestroyView();
	}

}
