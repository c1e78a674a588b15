/*
 * Lists TopicComment comments in item_ecdetial_comment rows, each with an avatar, a name, time
 * text from TimeUtils and the content. It extends FastScrollBaseAdapter, which takes the list view
 * in its constructor and supplies isScrolling(). That flag goes with each avatar request to
 * FastImageLoader, together with circle_header_icon as the drawable argument. The divider above a
 * row is hidden only for the first comment.
 */
package com.norlano.updriving.adapter.student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.FastScrollBaseAdapter;
import com.norlano.updriving.entity.student.TopicComment;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.utils.TimeUtils;
import com.norlano.updriving.utils.loader.FastImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 学员圈评论
 */
public class ECircleDetialComAdapter extends FastScrollBaseAdapter {
	private List<TopicComment> lpc;
	private Context context;
	private ECircleDetialComHolder holder;
	private TopicComment comment;
	/**
	 * The list view goes to the base class, which is where isScrolling() used in getView comes
	 * from.
	 */
	public ECircleDetialComAdapter(AbsListView listView,Context context,List<TopicComment> lpc) {
		super(listView);
		this.context = context;
		this.lpc = lpc;
	}

	@Override
	public int getCount() {
		return lpc != null ? lpc.size() : 0;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ecdetial_comment, null);
			holder = new ECircleDetialComHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ECircleDetialComHolder) convertView.getTag();
		}
		comment = lpc.get(position);
		// Both visibility states are set because a recycled row can come from any position; only
		// the first comment has no divider above it.
		if (position == 0) {
			holder.divider.setVisibility(View.GONE);
		}else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		// The avatar URL is the image base from StringFnUtils plus the comment's avatar path, and
		// the current scroll state is passed with the request.
		FastImageLoader.getInstances().displayImage(
				StringFnUtils.getImgFileUrl(context)+comment.getAvatar(), holder.img, null,R.drawable.circle_header_icon , isScrolling());
		// The empty-string prefix makes a null name or content show as "null" instead of throwing.
		holder.name.setText(""+comment.getName());
		holder.time.setText(TimeUtils.getInterval(comment.getCreateTime()));
		holder.content.setText(""+comment.getContent());
		return convertView;
	}
	
	class ECircleDetialComHolder{
		@ViewInject(R.id.ecdetial_comment_divider)
		private View divider;
		@ViewInject(R.id.ecdetial_comment_img)
		private ImageView img;
		@ViewInject(R.id.ecdetial_comment_name)
		private TextView name;
		@ViewInject(R.id.ecdetial_comment_date)
		private TextView time;
		@ViewInject(R.id.ecdetial_comment_comment)
		private TextView content;
		ECircleDetialComHolder(View v){
			ViewUtils.inject(this, v);
		}
	}

}
