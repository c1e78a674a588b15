/*
 * Binds a list of ListNews items to rows of the item_mianhot_news layout for a list view. getView
 * reuses recycled rows through a MainHotHolder kept in the view tag, then fills the image, title,
 * HTML content, source name and time from the item at that position. The holder and news fields
 * are scratch slots overwritten on every getView call, so they describe only the row being bound
 * at that moment.
 */
package com.norlano.updriving.adapter.common;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.entity.common.ListNews;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.utils.TimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainHotAdapter extends BaseAdapter {
	/**
	 * Reassigned on each getView call; it is not tied to any particular row once that call
	 * returns.
	 */
	private MainHotHolder holder;
	private ListNews news;
	private List<ListNews> lnews;
	
	public MainHotAdapter(List<ListNews> lnews) {
		super();
		this.lnews = lnews;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return lnews != null ? lnews.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_mianhot_news, null);
			holder = new MainHotHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MainHotHolder) convertView.getTag();
		}
		
		news = lnews.get(position);
		// The full image URL is the image file base from StringFnUtils followed by the item's
		// image path.
		ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(parent.getContext()) + news.getImg(), holder.hotimg,
				BSApplication.getInstance().getImageOptions(null));
		// Concatenating with an empty string makes a null title show as the text "null" instead of
		// throwing.
		holder.title.setText("" + news.getTitle());
		// Content is parsed as HTML, so markup in the text is rendered as styled text.
		holder.content.setText(Html.fromHtml("" + news.getContent()));
		holder.from.setText("" + news.getName());
		holder.time.setText("" + TimeUtils.getInterval(news.getTime()));
		
		return convertView;
	}
	
	/**
	 * Holds the row's child views; ViewUtils.inject fills each annotated field from the view with
	 * the id it names, so the lookups happen once per inflated row.
	 */
	class MainHotHolder {
		// 图片
		@ViewInject(R.id.main_hot_img)
		private ImageView hotimg;
		// 标题
		@ViewInject(R.id.main_hot_title)
		private TextView title;
		// 内容
		@ViewInject(R.id.main_hot_content)
		private TextView content;
		// 来源
		@ViewInject(R.id.main_hot_from)
		private TextView from;
		// 时间
		@ViewInject(R.id.main_hot_time)
		private TextView time;


		public MainHotHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
