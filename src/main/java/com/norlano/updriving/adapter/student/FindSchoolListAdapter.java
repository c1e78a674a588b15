/*
 * Binds LearnCarLocation entries to driving-school rows showing an image, name, rating, student
 * count, fee and distance. getView reuses the tagged holder of a recycled row, or inflates
 * item_findschool_list and attaches a new holder, then rewrites every widget from the entry at
 * that position. The holder and item fields are rewritten on each call and only reflect the most
 * recent row. A null list yields zero rows.
 */
package com.norlano.updriving.adapter.student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.entity.student.LearnCarLocation;
import com.norlano.updriving.utils.DistanceUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Random;

/**
 * 驾校列表页面，adapter
 * 
 *
 */
public class FindSchoolListAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 驾校列表
	 */
	private List<LearnCarLocation> schoolList;
	/**
	 * 驾校对象
	 */
	private LearnCarLocation item;
	/**
	 * holder
	 */
	private FindCoachListHolder holder;

	/**
	 * 
	 * 构造函数
	 */
	public FindSchoolListAdapter(Context context, List<LearnCarLocation> schoolList) {

		this.context = context;
		this.schoolList = schoolList;
	}

	@Override
	public int getCount() {

		return schoolList != null ? schoolList.size() : 0;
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

		// Recycled rows carry the holder that was attached to them when this method first inflated
		// them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_findschool_list, null);
			holder = new FindCoachListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FindCoachListHolder) convertView.getTag();
		}
		item = schoolList.get(position);
		// With a photo path, the full URL is the image base URL from StringFnUtils followed by
		// that path.
		if (StringFnUtils.isNotEmpty(item.getPhotoUrl())) {
			ImageLoader.getInstance().displayImage(
					StringFnUtils.getImgFileUrl(parent.getContext()) + item.getPhotoUrl(),
					holder.schImg, BSApplication.getInstance().getImageOptions(null));
		} else {
			// Without a path, any pending load for this recycled ImageView is cancelled first, so
			// it cannot later replace the default drawable set on the next line.
			ImageLoader.getInstance().cancelDisplayTask(holder.schImg);
			holder.schImg.setImageResource(R.drawable.img_default);
		}
		holder.name.setText("" + item.get_name());
		// The rating is not read from the entry. Each bind sets 4.0 plus a random fraction in [0,
		// 1), so the stars may change when the row scrolls back into view.
		holder.rate.setRating(4.0f + new Random().nextFloat());
		// The student count gets a plus sign, so 120 shows as 120+.
		holder.scount.setText(item.getStuCount() + "+");
		holder.price.setText("" + item.getSchoolFee());
		holder.distance.setText(DistanceUtils.getFormatDistance("" + item.get_distance()));

		return convertView;
	}

	/**
	 * 
	 * 显示控件
	 * 
	 */
	class FindCoachListHolder {

		@ViewInject(R.id.find_slist_shcoolimg)
		private ImageView schImg;
		@ViewInject(R.id.find_slist_name)
		private TextView name;
		@ViewInject(R.id.find_slist_rate)
		private RatingBar rate;
		@ViewInject(R.id.find_slist_stucount)
		private TextView scount;
		@ViewInject(R.id.find_slist_price)
		private TextView price;
		@ViewInject(R.id.find_slist_distance)
		private TextView distance;

		public FindCoachListHolder(View view) {
			// Injection binds each annotated field to the view with that id in the row.
			ViewUtils.inject(this, view);
		}
	}
}
