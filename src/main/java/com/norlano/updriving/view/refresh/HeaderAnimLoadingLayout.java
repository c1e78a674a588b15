/*
 * Pull-to-refresh header that shows numbered frame images while the user pulls and a looping frame
 * animation while refreshing. onPull picks one of 22 frames from pull progress, the state
 * callbacks set the hint text, onRefreshing swaps the pull image for the animated loading image,
 * and onReset stops that animation and restores the pull image.
 */
package com.norlano.updriving.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.utils.RUitls;

public class HeaderAnimLoadingLayout extends LoadingLayout {
    private RelativeLayout mHeaderContainer;
    private TextView mHintTextView;

    private ImageView pullImg;
    
    private ImageView loadImg;
    /**
     * Kept so onReset can stop the loop started in onRefreshing; null when no refresh animation is
     * running.
     */
    private AnimationDrawable frameAnim;

    public HeaderAnimLoadingLayout(Context context) {
        super(context);

        init(context);
    }

    public HeaderAnimLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * findViewById searches this layout's own hierarchy, so the header layout must already be in
     * it when a constructor reaches this call, or these fields stay null.
     */
    private void init(Context context) {
        mHeaderContainer = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_content);
        pullImg = (ImageView)findViewById(R.id.pull_to_refresh_header_pull);
        loadImg = (ImageView)findViewById(R.id.pull_to_refresh_header_loading);
        mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
    }

    /**
     * The container's height is 0 until it has been laid out; without the container the fallback
     * is 90 dp, for example 180 pixels at density 2.
     */
    @Override
    public int getContentSize() {
        if (null != mHeaderContainer) {
            return mHeaderContainer.getHeight();
        }

        return (int)(getResources().getDisplayMetrics().density * 90);
    }
    
    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        View container = LayoutInflater.from(context).inflate(
                R.layout.pull_to_refresh_header4, null);
        return container;
    }

    @Override
    public void onPull(float scaleOfLayout) {
        super.onPull(scaleOfLayout);
        if (getState() == State.PULL_TO_REFRESH) {
        	float f = Math.abs(scaleOfLayout);
        	if (f > 1) {
        		f = 1;
        	}
        	// pick one of the 22 pull frames by pull progress
        	int i = (int) (22 * f);
        	// Frames are numbered from 1: a scale of 0.03 gives 0 and is raised to 1, 0.5 gives
        	// frame 11, and 1.4 is capped at 1 and gives frame 22.
        	if (i < 1) {
        		i = 1;
        	}
        	pullImg.setImageResource(RUitls.getDrawable(getContext(), "anim_" + i));
        }
        
    }
    
    @Override
    protected void onStateChanged(State curState, State oldState) {
    	pullImg.setVisibility(View.VISIBLE);
    	loadImg.setVisibility(View.INVISIBLE);
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
    	if (frameAnim != null) {
    		frameAnim.stop();
    		frameAnim = null;
    	}
    	pullImg.setVisibility(View.VISIBLE);
    	loadImg.clearAnimation();
    	loadImg.setVisibility(View.INVISIBLE);
    	mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onPullToRefresh() {
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onReleaseToRefresh() {
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
    }

    @Override
    protected void onRefreshing() {
        // 隐藏其它View，只用一个View显示加载状态和提示文字
        pullImg.setVisibility(View.INVISIBLE);
        loadImg.setVisibility(View.VISIBLE);
        loadImg.setImageResource(R.drawable.refresh_anim_loading);
        // The cast needs refresh_anim_loading to be a frame-animation drawable; any other drawable
        // type throws ClassCastException here.
        frameAnim = (AnimationDrawable) loadImg.getDrawable();
        frameAnim.start();
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
    }
}
