/*
 * Shows MessageEntity items in rows of item_msg_layout, reusing recycled rows through a
 * MessageHolder kept in the view tag. Each row gets the creation time, title and content as text.
 * It also gets an image, loaded from the server when the message has one and from a fixed drawable
 * otherwise. The Context passed in is used both for inflating rows and for building the image base
 * URL.
 */
package com.norlano.updriving.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.entity.common.MessageEntity;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息页面
 */
public class MessageAdapter extends BaseAdapter {
	private MessageHolder holder;
	private MessageEntity msg;
	private List<MessageEntity> lmsg;
	
	/**
	 * Used for inflation and for StringFnUtils.getImgFileUrl, so it must stay valid for as long as
	 * the adapter is in use.
	 */
	private Context context;

	public MessageAdapter(Context context,List<MessageEntity> lmsg) {
		super();
		this.context = context;
		this.lmsg = lmsg;
	}

	@Override
	public int getCount() {
		return lmsg != null ? lmsg.size() : 0;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_msg_layout, null);
			holder = new MessageHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		// Scratch reference to the message being bound; only valid during this call.
		msg = lmsg.get(position);
		holder.date.setText(""+msg.getCreateTime());
		holder.title.setText(""+msg.getTitle());
		holder.content.setText(""+msg.getContent());
		// Both branches set an image because a recycled row would otherwise keep the picture of
		// the message it showed before.
		if (StringFnUtils.isNotEmpty(msg.getImg())) {
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(context)+msg.getImg(), holder.img,BSApplication.getInstance().getImageOptions(null));
		}else {
			ImageLoader.getInstance().displayImage("drawable://2130837946", holder.img);
		}
		return convertView;
	}

	/**
	 * Its annotated fields are bound once by ViewUtils.inject from the ids in each annotation.
	 */
	class MessageHolder {
		@ViewInject(R.id.msg_time)
		private TextView date;
		@ViewInject(R.id.msg_title)
		private TextView title;
		@ViewInject(R.id.msg_content)
		private TextView content;
		@ViewInject(R.id.msg_img)
		private ImageView img;

		public MessageHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
