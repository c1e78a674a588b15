/*
 * Binds a list of LearnCarLocation entries to coach rows that show a photo, rating, name, fee,
 * teaching years and distance. getView inflates item_findcoach_list only when no row is passed in
 * for reuse, stores a FindCoachListHolder in the view's tag, and refills the holder's widgets from
 * the entry at that position on every call, recycled rows included. The holder and item fields are
 * overwritten on each call, so they only describe the row bound last. A null list gives a count of
 * zero rows.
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
 * 报名预约教练列表页面，adapter
 * 
 *
 */
public class FindCoachListAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 教练列表
	 */
	private List<LearnCarLocation> coachList;
	/** 教练详情类 */
	private LearnCarLocation item;
	/**
	 * holder
	 */
	private FindCoachListHolder holder;

	/**
	 * 
	 * 构造函数
	 */
	public FindCoachListAdapter(Context context, List<LearnCarLocation> coachList) {

		// The list is kept by reference, so changes made to it elsewhere appear once the list view
		// asks for rows again.
		this.context = context;
		this.coachList = coachList;

	}

	@Override
	public int getCount() {
		return coachList != null ? coachList.size() : 0;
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

		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// holder attached as a tag. Otherwise the holder stored at inflation is read back, which
		// skips repeated view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_findcoach_list, null);
			holder = new FindCoachListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FindCoachListHolder) convertView.getTag();
		}
		item = coachList.get(position);
		// The item's photo path is appended to the base image URL. An empty path skips the load and
		// clears the row's image.
		if (StringFnUtils.isNotEmpty(item.getPhotoUrl())) {
			ImageLoader.getInstance().displayImage(
					StringFnUtils.getImgFileUrl(parent.getContext()) + item.getPhotoUrl(),
					holder.headimg, BSApplication.getInstance().getImageOptions(null));
		} else {
			ImageLoader.getInstance().displayImage(null, holder.headimg,
					BSApplication.getInstance().getImageOptions(null));
		}
		try {
			// If reading or applying the score throws, the bar falls back to 4.0 plus a random
			// fraction in [0, 1), such as 4.37, and that value can change on each rebind.
			holder.rate.setRating(item.getCoachScore());
		} catch (Exception e) {
			holder.rate.setRating(4.0f + new Random().nextFloat());
		}
		holder.name.setText("" + item.get_name());
		holder.price.setText("" + item.getCoachFee());
		// Teaching age is followed by 年, so 5 is shown as 5年.
		holder.dyear.setText(item.getCoachTeachAge() + "年");
		// The distance is turned into a string and handed to DistanceUtils for display formatting.
		holder.distence.setText(DistanceUtils.getFormatDistance("" + item.get_distance()));
		return convertView;
	}

	/**
	 * 
	 * 显示控件
	 * 
	 */
	class FindCoachListHolder {

		@ViewInject(R.id.find_clist_headimg)
		private ImageView headimg;

		@ViewInject(R.id.find_clist_name)
		private TextView name;

		@ViewInject(R.id.find_clist_rate)
		private RatingBar rate;

		@ViewInject(R.id.find_clist_dyear)
		private TextView dyear;

		@ViewInject(R.id.find_clist_price)
		private TextView price;

		@ViewInject(R.id.find_clist_distence)
		private TextView distence;

		public FindCoachListHolder(View view) {
			// ViewUtils fills each @ViewInject field with the child view that has that id inside
			// the inflated row.
			ViewUtils.inject(this, view);
		}
	}

}
