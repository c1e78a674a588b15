/*
 * A title bar that inflates its own layout into itself and keeps references to the child views: a
 * background frame, two views on the left, a center text and three views on the right. Callers
 * then show, hide and style each child, and attach click handlers to it, through the setters.
 * Setting a click handler, or setting the left or center text, also makes that child visible.
 * Background colour goes to the inner frame.
 */
package com.norlano.updriving.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlano.updriving.R;

public class TitleBarView extends LinearLayout{

	/**
	 * Frame that receives setBackgroundColor; bound in initViews.
	 */
	private FrameLayout frame;
	/**
	 * Child views found by id in initViews; the layout must contain each id, or the matching
	 * setter fails with a null reference.
	 */
	private ImageView leftImg,rightImg1,rightImg2;
	private TextView leftTv, centerTv,rightTv;
	
	public TitleBarView(Context context) {
		super(context);
		initViews(context);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	@SuppressLint("CutPasteId")
	public void initViews(Context context){
		// Inflating with this as root attaches the layout as children of this view, so the
		// findViewById calls below can find them. Each constructor calls this method once, and
		// every setter relies on the fields it fills being non-null.
		LayoutInflater.from(context).inflate(R.layout.my_title_layout, this);
		frame=(FrameLayout) findViewById(R.id.myt_bg_frame);
		leftImg=(ImageView) findViewById(R.id.myt_left_img);
		leftTv=(TextView) findViewById(R.id.myt_left_tv);
		centerTv=(TextView) findViewById(R.id.myt_center_tv);
		rightImg1=(ImageView) findViewById(R.id.myt_right_img1);
		rightImg2=(ImageView) findViewById(R.id.myt_right_img2);
		rightTv=(TextView) findViewById(R.id.myt_right_tv);
	}
	
	
	// LEFT_IMG的操作函数
	/**LEFT_IMG设置点击事件*/
	public void doLeftImgClick(OnClickListener cilck){
		// Shows the image before attaching the handler, so a call made while the image is gone or
		// invisible still leaves a tappable button; setOnClickListener also makes the view
		// clickable.
		leftImg.setVisibility(View.VISIBLE);
		leftImg.setOnClickListener(cilck);			
	}
	
	/**LEFT_IMG显示*/
	public void setLeftImgVisiable(){
		leftImg.setVisibility(View.VISIBLE);
	}
	
	/**LEFT_IMG隐藏，占用原布局的空间*/
	public void setLeftImgInVisiable(){
		leftImg.setVisibility(View.INVISIBLE);
	}
	
	/**LEFT_IMG隐藏，不占用原布局的空间*/
	public void setLeftImgGone(){
		leftImg.setVisibility(View.GONE);
	}
	
	/**LEFT_IMG的背景设置*/
	public void setLeftImgBackground(int drw){
		// Takes a drawable resource id; the background is drawn behind the src image set by
		// setLeftImgSrc.
		leftImg.setBackgroundResource(drw);
	}
	
	/**LEFT_IMG的src设置*/
	public void setLeftImgSrc(int drw){
		leftImg.setImageResource(drw);
	}
	
	
	// LEFT_TV的操作函数
	/**LEFT_TV设置点击事件*/
	public void doLeftTvClick(OnClickListener cilck){
		leftTv.setVisibility(View.VISIBLE);
		leftTv.setOnClickListener(cilck);			
	}
	
	/**LEFT_TV显示*/
	public void setLeftTvVisiable(){
		leftTv.setVisibility(View.VISIBLE);
	}
	
	/**LEFT_TV隐藏，占用原布局的空间*/
	public void setLeftTvInVisiable(){
		leftTv.setVisibility(View.INVISIBLE);
	}
	
	/**LEFT_TV隐藏，不占用原布局的空间*/
	public void setLeftTvGone(){
		leftTv.setVisibility(View.GONE);
	}
	
	/**LEFT_TV的背景设置*/
	public void setLeftTvBackground(int drw){
		leftTv.setBackgroundResource(drw);
	}
	
	/**LEFT_TV的text设置*/
	public void setLeftTvText(String str){
		leftTv.setVisibility(View.VISIBLE);
		// Concatenating with an empty string turns a null argument into the text "null" rather
		// than failing.
		leftTv.setText(""+str);
	}
	
	/**LEFT_TV的textcolor设置*/
	public void setLeftTvTextColor(int color){
		leftTv.setTextColor(color);
	}
	
	/**LEFT_TV的textsize设置*/
	public void setLeftTvTextSize(int size){
		// TextView.setTextSize(float) reads the value as scaled pixels (sp), so 18 means 18sp.
		leftTv.setTextSize(size);
	}
	
	
	// CENTER_TV的操作函数
	/**CENTER_TV设置点击事件*/
	public void doCenterTvClick(OnClickListener cilck){
		centerTv.setVisibility(View.VISIBLE);
		centerTv.setOnClickListener(cilck);			
	}
	
	/**CENTER_TV显示*/
	public void setCenterTvVisiable(){
		centerTv.setVisibility(View.VISIBLE);
	}
	
	/**CENTER_TV隐藏，占用原布局的空间*/
	public void setCenterTvInVisiable(){
		centerTv.setVisibility(View.INVISIBLE);
	}
	
	/**CENTER_TV隐藏，不占用原布局的空间*/
	public void setCenterTvGone(){
		centerTv.setVisibility(View.GONE);
	}
	
	/**CENTER_TV的背景设置*/
	public void setCenterTvBackground(int drw){
		// Sets the background of the center text only; the whole bar's colour goes through
		// setBackgroundColor.
		centerTv.setBackgroundResource(drw);
	}
	
	/**CENTER_TV的text设置*/
	public void setCenterTvText(String str){
		centerTv.setVisibility(View.VISIBLE);
		centerTv.setText(""+str);
	}
	
	/**CENTER_TV的textcolor设置*/
	public void setCenterTvTextColor(int color){
		centerTv.setTextColor(color);
	}
	
	/**CENTER_TV的textsize设置*/
	public void setCenterTvTextSize(int size){
		centerTv.setTextSize(size);
	}
	
	
	// RIGHT_IMG1的操作函数
	/**RIGHT_IMG1设置点击事件*/
	public void doRightImg1Click(OnClickListener cilck){
		rightImg1.setVisibility(View.VISIBLE);
		rightImg1.setOnClickListener(cilck);			
	}
	
	/**RIGHT_IMG1显示*/
	public void setRightImg1Visiable(){
		rightImg1.setVisibility(View.VISIBLE);
	}
	
	/**RIGHT_IMG1隐藏，占用原布局的空间*/
	public void setRightImg1InVisiable(){
		rightImg1.setVisibility(View.INVISIBLE);
	}
	
	/**RIGHT_IMG1隐藏，不占用原布局的空间*/
	public void setRightImg1Gone(){
		rightImg1.setVisibility(View.GONE);
	}
	
	/**RIGHT_IMG1的背景设置*/
	public void setRightImg1Background(int drw){
		rightImg1.setBackgroundResource(drw);
	}
	
	/**RIGHT_IMG1的src设置*/
	public void setRightImg1Src(int drw){
		// Sets the foreground image; doRightImg1Click does not set one, so call this to give the
		// button an icon.
		rightImg1.setImageResource(drw);
	}

    // RIGHT_IMG2的操作函数
    /**RIGHT_IMG2设置点击事件*/
    public void doRightImg2Click(OnClickListener cilck){
        rightImg2.setVisibility(View.VISIBLE);
        rightImg2.setOnClickListener(cilck);
    }

    /**RIGHT_IMG2显示*/
    public void setRightImg2Visiable(){
        rightImg2.setVisibility(View.VISIBLE);
    }

    /**RIGHT_IMG2隐藏，占用原布局的空间*/
    public void setRightImg2InVisiable(){
        rightImg2.setVisibility(View.INVISIBLE);
    }

    /**RIGHT_IMG2隐藏，不占用原布局的空间*/
    public void setRightImg2Gone(){
        rightImg2.setVisibility(View.GONE);
    }

    /**RIGHT_IMG2的背景设置*/
    public void setRightImg2Background(int drw){
        rightImg2.setBackgroundResource(drw);
    }

    /**RIGHT_IMG2的src设置*/
    public void setRightImg2Src(int drw){
        rightImg2.setImageResource(drw);
    }

	
	// RIGHT_TV的操作函数
	/**RIGHT_TV设置点击事件*/
	public void doRightTvClick(OnClickListener cilck){
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setOnClickListener(cilck);			
	}
	
	/**RIGHT_TV显示*/
	public void setRightTvVisiable(){
		rightTv.setVisibility(View.VISIBLE);
	}
	
	/**RIGHT_TV隐藏，占用原布局的空间*/
	public void setRightTvInVisiable(){
		rightTv.setVisibility(View.INVISIBLE);
	}
	
	/**RIGHT_TV隐藏，不占用原布局的空间*/
	public void setRightTvGone(){
		rightTv.setVisibility(View.GONE);
	}
	
	/**RIGHT_TV的背景设置*/
	public void setRightTvBackground(int drw){
		rightTv.setBackgroundResource(drw);
	}
	
	/**RIGHT_TV的text设置*/
	public void setRightTvText(String str){
		// Unlike the left and center text setters, this one leaves visibility unchanged, so text
		// set while the right text is hidden stays hidden until setRightTvVisiable or
		// doRightTvClick is called.
		rightTv.setText(""+str);
	}
	
	/**RIGHT_TV的textcolor设置*/
	public void setRightTvTextColor(int color){
		rightTv.setTextColor(color);
	}
	
	/**RIGHT_TV的textsize设置*/
	public void setRightTvTextSize(int size){
		rightTv.setTextSize(size);
	}

	
	// 对整个界面的操作函数
	@Override
	public void setBackgroundColor(int color){
		// Overrides the inherited method so the colour goes to the inner frame instead of to this
		// layout itself.
		frame.setBackgroundColor(color);
	}
}
