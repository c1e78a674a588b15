/*
 * Full-screen popup with a sliding panel of province tags, of which at most one can be selected;
 * it appears as soon as it is constructed. A tag click toggles that tag's highlight and records
 * its position in tagPostion, and confirm sets confirmed before closing. dismiss slides the panel
 * out first, and in its final phase, if confirmed and a tag is selected, posts a
 * CarTitleLocationEvent with that tag's text on the shared bus.
 */
package com.norlano.updriving.view.viewpop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.event.caoch.CarTitleLocationEvent;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.view.tagview.OnTagClickListener;
import com.norlano.updriving.view.tagview.Tag;
import com.norlano.updriving.view.tagview.TagView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CarTitleLocationPop extends PopupWindow{
	@ViewInject(R.id.pop_cartitle_layout)
	private LinearLayout layout;
	@ViewInject(R.id.pop_cartitle_sure)
	private TextView sure;
	@ViewInject(R.id.pop_cartitle_cancle)
	private TextView cancle;
	@ViewInject(R.id.pop_cartitle_tagview)
	private TagView tagView;
	private Context context;
	private Animation animation;
	private int lastAnimation = 0;//0表示进入，1表示消失
	private int tagPostion = -1;//开始的时候先是没选择
	/**
	 * Set only by the confirm button, before dismiss, so the final closing phase knows to post the
	 * selection.
	 */
	private boolean confirmed = false;
	/**
	 * mContext must be an Activity, because it is cast to read the display height. layout, sure,
	 * cancle and tagView stay null until ViewUtils.inject fills them from child, so addTag must
	 * run after that call.
	 */
	@SuppressWarnings("deprecation")
	public CarTitleLocationPop(Context mContext,
			final View parent, final View child)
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
		ViewUtils.inject(CarTitleLocationPop.this,child);
		animation = AnimationUtils.loadAnimation(context,R.anim.slide_in_from_bottom);
		layout.startAnimation(animation);
		lastAnimation = 0;
		child.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(isShowing()){
					dismiss();
					child.setClickable(false);
				}
			}
		});
		// An empty listener makes the panel clickable, so taps inside it are consumed and never
		// reach child's dismiss handler.
		layout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
			}
		});
		addTag();
		tagView.setOnTagClickListener(new OnTagClickListener(){
			@Override
			public void onTagClick(Tag tag, int position) {
				// Single selection by position. Clicking the selected tag restores the unselected
				// colours and clears tagPostion, while clicking another tag restores the previous
				// one, highlights the new one and stores its position. For example, 3 then 5
				// leaves only 5 highlighted, and 5 again leaves none. The position indexes
				// getTags, so it must match the tag's place in that list.
				if(tagPostion == position){
					tag.layoutColor = Color.parseColor("#EBEBEB");
					tag.tagTextColor = Color.parseColor("#000000");
					tagView.refreshTag();
					tagPostion = -1;
				}else{
					if(tagPostion>-1){
						tagView.getTags().get(tagPostion).layoutColor = Color.parseColor("#EBEBEB");
						tagView.getTags().get(tagPostion).tagTextColor = Color.parseColor("#000000");
					}
					tag.layoutColor = Color.parseColor("#3697DC");
					tag.tagTextColor = Color.parseColor("#FFFFFF");
					tagView.refreshTag();
					tagPostion = position;
				}
			}
		});
		// Disabling the button after the first tap keeps repeated taps during the slide-out from
		// calling dismiss again.
		sure.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				confirmed = true;
				dismiss();
				sure.setClickable(false);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				dismiss();
				cancle.setClickable(false);
			}
		});
	}
	/**
	 * Adds one non-deletable tag per province string, in the unselected colours, with each id set
	 * to its array index.
	 */
	private void addTag(){
		String[] carArray = context.getResources().getStringArray(R.array.car_province_array);
		for (int i = 0; i < carArray.length; i++) {
			Tag tag = new Tag(carArray[i]);
			tag.tagTextColor = Color.parseColor("#000000");
			tag.layoutColor = Color.parseColor("#EBEBEB");
			tag.radius = 7f;
			tag.tagTextSize = 18f;
			tag.layoutBorderSize = 1f;
			tag.layoutBorderColor = Color.parseColor("#FFFFFF");
			tag.isDeletable = false;
			tag.id = i;
			tagView.addTag(tag);
		}
    }
	public void dismiss(){
		// Same two-phase close as the slide-in popup: the first call only animates, and the
		// animation's end re-enters with lastAnimation above 0. The event is therefore posted
		// after the slide-out finishes, not when confirm is tapped.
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
			// Only the confirm button posts the selected tag's text; cancel and outside taps do not.
			// Nothing is posted when no tag is selected.
			if(confirmed && tagPostion>-1){
				BusProvider.getInstance().post(new CarTitleLocationEvent(tagView.getTags().get(tagPostion).text));
			}
			super.dismiss();
		}
	}
}
