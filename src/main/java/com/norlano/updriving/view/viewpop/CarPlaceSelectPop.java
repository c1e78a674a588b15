/*
 * Full-screen popup with a sliding panel of province and city wheels, shown as soon as it is
 * constructed. The constructor sizes and shows the window, injects the annotated views from child,
 * loads the lists, builds the wheels and wires the clicks. Confirm reports the chosen province and
 * city to the listener, and every close goes through dismiss, which slides the panel out first.
 */
package com.norlano.updriving.view.viewpop;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.view.datepicker.CarProvinceCitySelectListener;
import com.norlano.updriving.view.datepicker.ScreenInfo;
import com.norlano.updriving.view.datepicker.WheelOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;

public class CarPlaceSelectPop extends PopupWindow{
	@ViewInject(R.id.pop_carp_layout)
	private LinearLayout layout;
	@ViewInject(R.id.pop_carp_sure)
	private TextView sure;
	@ViewInject(R.id.pop_carp_cancle)
	private TextView cancle;
	@ViewInject(R.id.pop_cars_view)
	private View optionView;
	private WheelOptions wheelOptions;
	private ArrayList<String> provinceList;
	/**
	 * The single city list offered under every province; the confirm handler indexes it directly
	 * with the second wheel's position.
	 */
	private ArrayList<String> tempList;
	private ArrayList<ArrayList<String>> cityList;
	private Animation animation;
	private Context context;
	private int lastAnimation = 0;//0表示进入，1表示消失
	/**
	 * mContext must be an Activity, because it is cast to read the display height and to build
	 * ScreenInfo. layout, sure, cancle and optionView stay null until ViewUtils.inject fills them
	 * from child.
	 */
	public CarPlaceSelectPop(Context mContext,
			final View parent, final View child,final CarProvinceCitySelectListener listener)
	{
		super(child);
		context = mContext;
		setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		DisplayMetrics metric = new DisplayMetrics();  
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);  
		setHeight(metric.heightPixels);
		setAnimationStyle(R.style.PopupAnimationAplah);
		setFocusable(true);
		setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.half_transparent_drawable));
		setOutsideTouchable(true);	
		showAtLocation(parent, Gravity.TOP, 0, 0);	
		ViewUtils.inject(CarPlaceSelectPop.this,child);
		animation = AnimationUtils.loadAnimation(context,R.anim.slide_in_from_bottom);
		layout.startAnimation(animation);
		lastAnimation = 0;
		initCityData(mContext);
		ScreenInfo screenInfo = new ScreenInfo((Activity)context);
		wheelOptions = new WheelOptions(optionView);
		wheelOptions.screenheight = screenInfo.getHeight();
		wheelOptions.setPicker(provinceList,cityList,true);
		wheelOptions.setCurrentItems(2, 0, 0);
		child.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(isShowing()){
					dismiss();
					child.setClickable(false);
				}
			}
		});
		// An empty listener makes the panel clickable, so taps on it are consumed there and never
		// reach child's dismiss handler.
		layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
			}
		});
		// dismiss only starts the slide-out, so the listener runs while the popup is still
		// showing, and disabling the button blocks repeat confirms. With wheel positions 2 and 5,
		// the result is provinceList item 2 joined directly to tempList item 5.
		sure.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				dismiss();
				sure.setClickable(false);
				listener.OnCarProvinceCitySelect(provinceList.get(wheelOptions.getCurrentItems()[0])+tempList.get(wheelOptions.getCurrentItems()[1]));
			}
		});
		cancle.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				dismiss();
				cancle.setClickable(false);
			}
		});
	}
	public void initCityData(Context context){
    	provinceList = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.car_province_array)));
		tempList = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.car_city_array)));
		cityList = new ArrayList<ArrayList<String>>();
		// Every province entry references the same tempList object, so with 3 provinces cityList
		// holds 3 references to one list.
		for(int i =0;i<provinceList.size();i++){
			cityList.add(tempList);
		}
		
    }
	public void dismiss(){
		// Two-phase close: the first call plays the slide-out and returns, and the animation's end
		// increments lastAnimation and calls dismiss again, which closes the window. lastAnimation
		// never returns to 0, so any later call closes at once.
		if(lastAnimation == 0){
			Animation animation = AnimationUtils.loadAnimation(context,R.anim.slide_out_to_bottom);
			animation.setAnimationListener(new Animation.AnimationListener(){
			     public void onAnimationStart(Animation animation){}
			     public void onAnimationRepeat(Animation animation){}
			     public void onAnimationEnd(Animation animation){
			    	 lastAnimation++;
			         dismiss();
			     }
			});
			layout.startAnimation(animation);
		}else{
			super.dismiss();
		}
	}
}
