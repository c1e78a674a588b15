/*
 * Lays tags out left to right and wraps to a new row when the next tag would pass the content
 * width. Every change to the list rebuilds all child TextViews from mTags, so after each rebuild a
 * view's index matches its tag's position. The click listener receives both the tag object and
 * that index. onMeasure and onLayout walk the same rows with the same spacing: the first sizes the
 * group and the second places the children.
 */
package com.norlano.updriving.view.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：一行放不下就换行，点击标签回调 OnTagClickListener
 */
public class TagView extends ViewGroup {
	private List<Tag> mTags = new ArrayList<Tag>();
	private OnTagClickListener mClickListener;
	/**
	 * Gap in pixels between tags in a row and between rows.
	 */
	private int spacing;
	private int paddingH;
	private int paddingV;

	public TagView(Context context) {
		super(context);
		init();
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Set in both constructors: 6 dp spacing, plus 10 dp horizontal and 5 dp vertical padding
		// inside each tag.
		spacing = dp(6);
		paddingH = dp(10);
		paddingV = dp(5);
	}

	private int dp(float value) {
		// Converts dp to pixels and truncates the result. 6 dp at density 1.5 gives 9 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void addTag(Tag tag) {
		mTags.add(tag);
		drawTags();
	}

	public void remove(int position) {
		if (position >= 0 && position < mTags.size()) {
			mTags.remove(position);
			drawTags();
		}
	}

	public List<Tag> getTags() {
		// Returns the live list. Edits made through it appear only after refreshTag.
		return mTags;
	}

	/** 标签属性改变后重画 */
	public void refreshTag() {
		drawTags();
	}

	public void setOnTagClickListener(OnTagClickListener clickListener) {
		mClickListener = clickListener;
	}

	private void drawTags() {
		removeAllViews();
		for (int i = 0; i < mTags.size(); i++) {
			final Tag tag = mTags.get(i);
			// The index is captured when the view is built. After a removal, the rebuild assigns
			// fresh indices.
			final int position = i;
			TextView tv = new TextView(getContext());
			tv.setText(tag.text);
			tv.setTextColor(tag.tagTextColor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(paddingH, paddingV, paddingH, paddingV);
			StateListDrawable background = new StateListDrawable();
			// The pressed state must be added first, because StateListDrawable uses the first
			// matching entry and the empty state set matches every state.
			background.addState(new int[]{android.R.attr.state_pressed}, shape(tag, tag.layoutColorPress));
			background.addState(new int[]{}, shape(tag, tag.layoutColor));
			tv.setBackgroundDrawable(background);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.onTagClick(tag, position);
					}
				}
			});
			addView(tv);
		}
	}

	private GradientDrawable shape(Tag tag, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(dp(tag.radius));
		if (tag.layoutBorderSize > 0) {
			// At least 1 px, so a thin border that truncates to 0 px still shows.
			drawable.setStroke(Math.max(1, dp(tag.layoutBorderSize)), tag.layoutBorderColor);
		}
		return drawable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit, every tag fits on one row.
			maxWidth = Integer.MAX_VALUE;
		}
		int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int rowHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each tag can be at most as wide as the content area, and its height is left
			// unconstrained.
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			// The x > 0 check makes every row hold at least one tag, so a tag wider than the
			// content still gets a row of its own.
			if (x > 0 && x + w > contentWidth) {
				height += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			x += w + spacing;
			// x carries a trailing spacing, which widest removes. Tags of 50 and 60 px with 9 px
			// spacing give x = 128 and widest = 119.
			widest = Math.max(widest, x - spacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		// Unless the width is exact, the group shrinks to its widest row plus padding, capped at
		// the limit.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? maxWidth
				: Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right edge of the content area in the group's own coordinates. It matches the
		// contentWidth used while measuring, so rows wrap at the same tags.
		int contentRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > contentRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
