/*
 * Shows a fixed set of four coach comments in item_coachinfo_comment rows. There is no data list
 * behind it: getCount always returns 4, and getView picks the date and comment text by position.
 * Only the date and comment views are filled, though the holder also binds the layout, avatar and
 * name views of the row.
 */
package com.norlano.updriving.adapter.student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 教练的评论
 */
public class CoachInfoCommentAdapter extends BaseAdapter {
	private Context context;
	private CoachInfoCommentHolder holder;

	public CoachInfoCommentAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// Must agree with the branches in getView: positions 0 to 2 have their own text and
		// position 3 falls to the final else.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coachinfo_comment, null);
			holder = new CoachInfoCommentHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (CoachInfoCommentHolder) convertView.getTag();
		}
		// Every branch sets both texts, so a recycled row never keeps the text from an earlier
		// position.
		if (position == 0) {
			holder.date.setText("2015-11-11 08:23");
			holder.comment.setText("教练认真负责，大赞！");
		}else if (position == 1) {
			holder.date.setText("2015-12-07 13:35");
			holder.comment.setText("教练脾气很好，教得也仔细，进步很快。");
		}else if (position == 2) {
			holder.date.setText("2016-01-05 16:08");
			holder.comment.setText("教练人真的特别好，对学员交得也好。");
		}else {
			holder.date.setText("2016-01-12 19:54");
			holder.comment.setText("这样的教练，顶一个！");
		}

		return convertView;
	}
	
	/**
	 * Fields are bound by ViewUtils.inject from the ids in their annotations when a row is first
	 * inflated.
	 */
	class CoachInfoCommentHolder{
		@ViewInject(R.id.cinfo_item_layout)
		private LinearLayout layout;
		@ViewInject(R.id.cinfo_item_date)
		private TextView date;
		@ViewInject(R.id.cinfo_item_comment)
		private TextView comment;
		@ViewInject(R.id.cinfo_item_avastar)
		private ImageView img;
		@ViewInject(R.id.cinfo_comment_name)
		private TextView name;
		CoachInfoCommentHolder(View v){
			ViewUtils.inject(this, v);
		}
	}
}
