/*
 * Binds exam-circle topics into list rows showing avatar, name, relative time, text, a picture
 * grid with a count badge, category, city, and like and comment counts, passing the base adapter's
 * isScrolling() flag to each image load. Tapping the row body or the comment area opens the detail
 * activity with the topic as a serializable extra, and the two taps differ only in the
 * turn-comment flag. Tapping report posts a DefaultECircleEvent with the position on the bus.
 * Tapping the like area flips the topic's liked state and count in the list at once, sends the
 * like request when the scale animation starts, and redraws icon and count when it ends.
 */
package com.norlano.updriving.adapter.student;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.ExamCircleDetialActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.base.FastScrollBaseAdapter;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.TopicContent;
import com.norlano.updriving.event.student.DefaultECircleEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.utils.TimeUtils;
import com.norlano.updriving.utils.loader.FastImageLoader;
import com.norlano.updriving.view.UnscrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ExamCircleAdapter extends FastScrollBaseAdapter {
	Context context;
	private ExamCircleHolder holder;
	List<TopicContent> lTopic;
	private TopicContent topic;
	private ExamCircleImgAdapter imgAdapter;
	private List<String> tempList;
	private Bundle bundle;
	private RequestUriBody uriBody;
	private HttpHandler<String> httpHandle;
	Animation animation;
	Resources resources;
	/**
	 * Picture count of the topic last parsed by getListStr; getView reads it right after that
	 * call, so the two must run in that order for the same topic.
	 */
	private int totalCount;

	public ExamCircleAdapter(AbsListView listView, Context context, List<TopicContent> lTopic) {
		// The list view is handed to FastScrollBaseAdapter, which supplies the isScrolling() flag
		// used while binding.
		super(listView);
		this.context = context;
		this.lTopic = lTopic;
		// Resources are fetched once for the color lookups in getView and in the like animation
		// listener.
		resources = context.getResources();
	}

	@Override
	public int getCount() {
		return lTopic != null ? lTopic.size() : 0;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ecircle_content, null);
			holder = new ExamCircleHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ExamCircleHolder) convertView.getTag();
		}
		topic = lTopic.get(position);
		FastImageLoader.getInstances().displayImage(
				StringFnUtils.getImgFileUrl(context) + topic.getAvatar(), holder.avastar, null, R.drawable.circle_header_icon,isScrolling());
		// Concatenating with "" turns any value, null included, into text for setText.
		holder.name.setText("" + topic.getName());
		holder.date.setText("" + TimeUtils.getInterval(topic.getCreateTime()));
		holder.content.setText("" + topic.getContent());
		// 设置grid的图片
		tempList = getListStr(topic.getPicture());
		if (tempList.size() != 0) {
			holder.imgGrid.setVisibility(View.VISIBLE);
			// A new image adapter is built on every bind from this topic's picture list.
			imgAdapter = new ExamCircleImgAdapter(context, tempList,true,isScrolling());
			holder.imgGrid.setAdapter(imgAdapter);
		} else {
			holder.imgGrid.setVisibility(View.GONE);
		}
		// The badge appears only with three or more pictures: "a|b|c" gives totalCount 3 and the
		// text "3张", while two pictures hide it.
		if (totalCount >= 3) {
			holder.gridCount.setVisibility(View.VISIBLE);
			holder.gridCount.setText(totalCount + "张");
		} else {
			holder.gridCount.setVisibility(View.GONE);
		}
		holder.tagTv.setText("" + topic.getCategory());
		holder.city.setText("" + topic.getCity());
		// A liked value of 0 means not liked and any other value draws the liked icon and red
		// count; the raw value is stored as the tag that the like listener compares with 0.
		if (topic.getLiked() == 0) {
			holder.praImg.setImageResource(R.drawable.praise_un_icon);
			holder.praImg.setTag(topic.getLiked());
			holder.praCount.setTextColor(resources.getColor(R.color.text_thirddeep_color));
		} else {
			holder.praImg.setImageResource(R.drawable.praise_done_icon);
			holder.praImg.setTag(topic.getLiked());
			holder.praCount.setTextColor(resources.getColor(R.color.red_praise_color));
		}
		holder.praCount.setText("" + topic.getLikeCount());
		holder.commentCount.setText("" + topic.getCommentCount());
		// Listeners are replaced on each bind and read lTopic at click time through the captured
		// final position.
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bundle = new Bundle();
				TopicContent content = lTopic.get(position);
				// The topic in the list itself is changed before it goes into the bundle; the
				// comment-area tap sets the same flag to true instead.
				content.setTurnComment(false);
				bundle.putSerializable("TopicContent", content);
				((BaseActivity) context).openActivity(ExamCircleDetialActivity.class, bundle);
			}
		});
		holder.report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the position is sent, so a receiver has to resolve it against the same
				// list.
				BusProvider.getInstance().post(new DefaultECircleEvent(position));
			}
		});
		holder.commentLaout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bundle = new Bundle();
				TopicContent content = lTopic.get(position);
				content.setTurnComment(true);
				bundle.putSerializable("TopicContent", content);
				((BaseActivity) context).openActivity(ExamCircleDetialActivity.class, bundle);
			}
		});
		// The holder and position are fixed when the listener is made, so the click acts on this
		// row's views.
		holder.pralayout.setOnClickListener(new MyClickListener(holder, position) {
			@Override
			void click(final ExamCircleHolder hl, View v, int p) {
				// The tag holds the state from before the tap here, and is set to the new state
				// at once, so onAnimationEnd and any further tap see the new state.
				if (hl.praImg.getTag() == (Integer) 0) {
					hl.praImg.setTag(1);
					lTopic.get(position).setLiked(1);
					// A like adds one; an unlike subtracts one but never goes below zero, so a
					// count of 0 stays 0.
					lTopic.get(position).setLikeCount(lTopic.get(position).getLikeCount() + 1);
				} else {
					hl.praImg.setTag(0);
					lTopic.get(position).setLiked(0);
					if (lTopic.get(position).getLikeCount() > 0) {
						lTopic.get(position).setLikeCount(lTopic.get(position).getLikeCount() - 1);
					}
				}
				animation = AnimationUtils.loadAnimation(context, R.anim.scal_praise_anim);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// The request goes out after the local state has changed; resultSuccess
						// does nothing, so the list keeps the new state whatever the server
						// answers.
						updatePraise(lTopic.get(position).getId());
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Reads the tag set in click, then re-reads the count from lTopic so icon,
						// color and number match the new state.
						if (hl.praImg.getTag() != (Integer) 0) {
							hl.praImg.setImageResource(R.drawable.praise_done_icon);
							hl.praImg.setTag(1);
							hl.praCount.setTextColor(resources.getColor(R.color.red_praise_color));
							hl.praCount.setText(lTopic.get(position).getLikeCount() + "");
						} else {
							hl.praImg.setImageResource(R.drawable.praise_un_icon);
							hl.praImg.setTag(0);
							hl.praCount.setTextColor(resources.getColor(R.color.text_thirddeep_color));
							hl.praCount.setText(lTopic.get(position).getLikeCount() + "");
						}
						// A second, shrinking animation follows once the scale animation ends.
						hl.praImg.startAnimation(AnimationUtils.loadAnimation(context, R.anim.reduce_praise_anim));
					}
				});
				hl.praImg.startAnimation(animation);
			}
		});
		return convertView;
	}

	/**
	 * Splits on a literal '|', which must be escaped because the pattern is a regex; "a.jpg|b.jpg"
	 * gives two entries and totalCount 2, while an empty value gives an empty list and totalCount
	 * 0. String.split drops trailing empty pieces, so "a|" yields one entry.
	 */
	public List<String> getListStr(String picUrl) {
		List<String> lstr = new ArrayList<String>();
		if (StringFnUtils.isNotEmpty(picUrl)) {
			String[] imgAray = picUrl.split("\\|");
			if (imgAray != null) {
				int imgCtrol = imgAray.length;
				totalCount = imgCtrol;
				for (int i = 0; i < imgCtrol; i++) {
					lstr.add(imgAray[i]);
				}
			} else {
				totalCount = 0;
			}
		} else {
			totalCount = 0;
		}
		return lstr;
	}

	public void updatePraise(String topicId) {
		uriBody = new RequestUriBody();
		// The stored account id is sent as id, or an empty string when none is saved.
		uriBody.addBodyParameter("id",
				PreferencesUtils.getString(context, BSConstants.getInstance().AccountId, ""));
		uriBody.addBodyParameter("topicId", "" + topicId);
		// The context must be a BaseActivity, the same cast the row listeners rely on to open the
		// detail activity.
		HttpDataGetUtil.getActivityPostData((BaseActivity) context, uriBody,
				R.string.url_bbslike, httpHandle, false, new ResultRecall() {

					@Override
					public void resultSuccess(Object msg) {
					}

					@Override
					public void requestFailed(Object msg) {
						super.requestFailed(msg);
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
					}
				});
	}

	/**
	 * Carries the holder and position captured at bind time into click, so the handler does not
	 * depend on the adapter's shared holder field, which later binds overwrite.
	 */
	abstract class MyClickListener implements View.OnClickListener {
		int position;
		ExamCircleHolder holder;

		public MyClickListener(ExamCircleHolder h, int p) {
			this.position = p;
			this.holder = h;
		}

		@Override
		public void onClick(View v) {
			click(holder, v, position);
		}

		abstract void click(ExamCircleHolder hl, View v, int p);
	}

	public class ExamCircleHolder {
		@ViewInject(R.id.ecircle_item_avastar)
		private ImageView avastar;
		@ViewInject(R.id.ecircle_item_layout)
		private LinearLayout layout;
		@ViewInject(R.id.ecircle_item_name)
		private TextView name;
		@ViewInject(R.id.ecircle_item_report)
		private ImageView report;
		@ViewInject(R.id.ecircle_item_content)
		private TextView content;
		@ViewInject(R.id.ecircle_item_grid)
		private UnscrollGridView imgGrid;
		@ViewInject(R.id.ecircle_grid_count)
		private TextView gridCount;
		@ViewInject(R.id.ecircle_item_clztype)
		private TextView tagTv;
		@ViewInject(R.id.ecircle_item_date)
		private TextView date;
		@ViewInject(R.id.ecircle_item_city)
		private TextView city;
		@ViewInject(R.id.ecircle_item_pralayout)
		private LinearLayout pralayout;
		@ViewInject(R.id.ecircle_item_praimg)
		public ImageView praImg;
		@ViewInject(R.id.ecircle_item_pracount)
		TextView praCount;
		@ViewInject(R.id.ecircle_item_commnentcount)
		private TextView commentCount;
		@ViewInject(R.id.ecircle_item_commnentlayout)
		private LinearLayout commentLaout;

		public ExamCircleHolder(View v) {
			// Fills every annotated field from the inflated row by its view id; praImg and
			// praCount are not private so the like handler can reach them.
			ViewUtils.inject(this, v);
		}
	}
}
