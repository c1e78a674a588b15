/*
 * Binds a list of exam-circle posts to rows. Each row shows the avatar, name, relative time, text,
 * a thumbnail grid, category, city, and the like and comment counts. getView fills a recycled row
 * through its ExamCircleHolder. getView calls getListStr, which splits the post's picture string
 * and leaves the total image count in the shared totalCount field; getView reads that field right
 * after, so the two steps must stay in that order. Taps on the row or its comment area open the
 * detail screen, and the report icon posts a CateECircleEvent to the bus. The like area flips the
 * post's like state in the list, animates the icon and sends the change through updatePraise.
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
import com.norlano.updriving.event.student.theroystage.CateECircleEvent;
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

public class ExamCircleCateAdapter extends FastScrollBaseAdapter {
	List<TopicContent> lTopic;
	private Bundle bundle;
	Animation animation;
	Resources resources;
	Context context;
	private TopicContent topic;
	//异步加载插件
	private HttpHandler<String> httpHandle;
	private RequestUriBody uriBody;
	private List<String> tempList;
	private ExamCircleImgAdapter imgAdapter;
	private ExamCircleHolder holder;

	/**
	 * Image count of the post most recently passed to getListStr; it is overwritten on each row
	 * bind and read only just after.
	 */
	private int totalCount;

	public ExamCircleCateAdapter(AbsListView view, Context context,
			List<TopicContent> lTopic) {
		// The list view goes to the base adapter, whose isScrolling() result is passed on to the
		// image loaders below.
		super(view);
		this.context = context;
		this.lTopic = lTopic;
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

	/**
	 * 优化后,提高ListView 的效率
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Rows are inflated once and then reused; the holder kept in the view tag saves finding
		// every child again on each bind.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_ecircle_content, null);
			holder = new ExamCircleHolder(view);
			view.setTag(holder);
		} else {
			holder = (ExamCircleHolder) view.getTag();
		}

		topic = lTopic.get(position);

		/**
		 * 加载数据
		 */
		// 加载头像
		FastImageLoader.getInstances().displayImage(
				StringFnUtils.getImgFileUrl(context) + topic.getAvatar(),
				holder.avastar,null, R.drawable.circle_header_icon,isScrolling());
		// 加载名字
		holder.name.setText("" + topic.getName());
		// 加载时间
		holder.date.setText(""+TimeUtils.getInterval(topic.getCreateTime()));
		// 加载内容
		holder.content.setText(""+topic.getContent());
		// For a picture string "a|b|c|d" the list has four entries, so the grid is shown, and
		// ExamCircleImgAdapter, built with flag true, draws only the first three cells.
		tempList = getListStr(topic.getPicture());
		if (tempList.size() != 0) {
			holder.imgGrid.setVisibility(View.VISIBLE);
			// 加载图片
			imgAdapter = new ExamCircleImgAdapter(context, tempList,true,isScrolling());
			holder.imgGrid.setAdapter(imgAdapter);
		} else {
			holder.imgGrid.setVisibility(View.GONE);
		}

		// totalCount comes from the getListStr call above, so in the four-picture example the
		// badge reads "4张"; one or two pictures hide it, and an empty string leaves 0, which hides
		// it too.
		if (totalCount >= 3) {
			holder.gridCount.setVisibility(View.VISIBLE);
			holder.gridCount.setText(totalCount + "张");
		} else {
			holder.gridCount.setVisibility(View.GONE);
		}
		// 标签
		holder.tagTv.setText("" + topic.getCategory());
		// 城市
		holder.city.setText("" + topic.getCity());// 点赞
		// Any value other than 0 is drawn as liked, and the tag receives the raw value.
		if (topic.getLiked() == 0) {
			holder.praImg.setImageResource(R.drawable.praise_un_icon);
			// The tag keeps the like state of the row.
			holder.praImg.setTag(topic.getLiked());
			holder.praCount.setTextColor(resources
					.getColor(R.color.text_thirddeep_color));
		}else  {
			holder.praImg.setImageResource(R.drawable.praise_done_icon);
			holder.praImg.setTag(topic.getLiked());
			holder.praCount.setTextColor(resources
					.getColor(R.color.red_praise_color));
		}
		// Concatenating with "" yields a string; a number passed straight to setText would be
		// taken as a string resource id.
		holder.praCount.setText(""+topic.getLikeCount());
		// 评论
		holder.commentCount.setText("" + topic.getCommentCount());

		// 点击事件
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle = new Bundle();
				TopicContent content = lTopic.get(position);
				// The flag is set on the list's own entry before it goes into the bundle; false
				// here and true from the comment area tell the detail screen how the post was
				// opened.
				content.setTurnComment(false);
				bundle.putSerializable("TopicContent", content);
				((BaseActivity) context).openActivity(
						ExamCircleDetialActivity.class, bundle);
			}
		});

		// 举报点击事件
		holder.report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position is posted; the receiver of the event has to look the post up
				// itself.
				BusProvider.getInstance().post(new CateECircleEvent(position));
			}
		});
		// 评论点击事件
		holder.commentLaout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle = new Bundle();
				// 将转发的评论作为一个标识传过去
				TopicContent content = lTopic.get(position);
				content.setTurnComment(true);
				bundle.putSerializable("TopicContent", content);
				((BaseActivity) context).openActivity(
						ExamCircleDetialActivity.class, bundle);
			}
		});

		// 点击事件
		holder.pralayout.setOnClickListener(new MyClickListener(holder,
				position) {

			@Override
			void click(final ExamCircleHolder hl,View view, final int position) {
				// The model changes first and decides the state. Icon and tag flip only when the
				// animation ends.
				if (lTopic.get(position).getLiked() == 0) {
					lTopic.get(position).setLiked(1);
					lTopic.get(position).setLikeCount(
							lTopic.get(position).getLikeCount() + 1);
				} else {
					lTopic.get(position).setLiked(0);
					// The count drops only while it is positive, so unliking never shows a
					// negative count.
					if (lTopic.get(position).getLikeCount() > 0) {
						lTopic.get(position).setLikeCount(
								lTopic.get(position).getLikeCount() - 1);
					}
				}

				animation = AnimationUtils.loadAnimation(
						context, R.anim.scal_praise_anim);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// The request goes out when the animation starts, by which point the list
						// entry already holds the new state.
						updatePraise(lTopic.get(position).getId());
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The list entry already holds the new state, so 1 means the row has
						// just become liked.
						if (lTopic.get(position).getLiked() == 1) {
							hl.praImg.setImageResource(R.drawable.praise_done_icon);
							hl.praImg.setTag(1);
							hl.praCount
									.setTextColor(resources
											.getColor(R.color.red_praise_color));
							hl.praCount.setText(""
									+ lTopic.get(position).getLikeCount());
						} else {
							hl.praImg.setImageResource(R.drawable.praise_un_icon);
							hl.praImg.setTag(0);
							hl.praCount
									.setTextColor(resources
											.getColor(R.color.text_thirddeep_color));
							hl.praCount.setText(""
									+ lTopic.get(position).getLikeCount());
						}

						// After the icon and count are swapped, a second, shrinking animation runs
						// on the icon.
						hl.praImg.startAnimation(AnimationUtils.loadAnimation(
								context, R.anim.reduce_praise_anim));
					}
				});

				hl.praImg.startAnimation(animation);

			}
		});

		return view;
	}

	/**
	 * Splits on the pipe character; the escape is needed because split takes a regex, and a bare
	 * "|" would split between every character. split drops trailing empty pieces, so "a|b|" gives
	 * two entries and totalCount 2.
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
			}else {
				totalCount = 0;
			}
		} else {
			totalCount = 0;
		}
		return lstr;
	}

	
	/**
	 * Hands the holder and position fixed at creation to click, so the subclass body need not
	 * capture them from the enclosing bind.
	 */
	abstract class MyClickListener implements View.OnClickListener {
		int position;
		ExamCircleHolder holder;

		public MyClickListener(ExamCircleHolder h,int p) {
			this.position = p;
			this.holder = h;
		}

		@Override
		public void onClick(View v) {
			click(holder,v, position);
		}

		abstract void click(ExamCircleHolder hl,View v, int p);
	}

	/**
	 * 封装View
	 */
	public class ExamCircleHolder {

		/**
		 * Each field is filled from the view id in its annotation when the constructor runs
		 * ViewUtils.inject.
		 */
		@ViewInject(R.id.ecircle_item_avastar)
		private ImageView avastar;
		@ViewInject(R.id.ecircle_item_name)
		private TextView name;
		@ViewInject(R.id.ecircle_item_date)
		private TextView date;
		@ViewInject(R.id.ecircle_item_content)
		private TextView content;
		@ViewInject(R.id.ecircle_item_grid)
		private UnscrollGridView imgGrid;
		@ViewInject(R.id.ecircle_item_clztype)
		private TextView tagTv;
		@ViewInject(R.id.ecircle_item_layout)
		private LinearLayout layout;
		@ViewInject(R.id.ecircle_item_city)
		private TextView city;
		@ViewInject(R.id.ecircle_item_pralayout)
		private LinearLayout pralayout;
		@ViewInject(R.id.ecircle_item_praimg)
		public ImageView praImg;
		@ViewInject(R.id.ecircle_item_pracount)
		TextView praCount;
		@ViewInject(R.id.ecircle_item_commnentlayout)
		private LinearLayout commentLaout;
		@ViewInject(R.id.ecircle_item_commnentcount)
		private TextView commentCount;
		// 图片数量
		@ViewInject(R.id.ecircle_grid_count)
		private TextView gridCount;
		// 举报
		@ViewInject(R.id.ecircle_item_report)
		private ImageView report;

		public ExamCircleHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	
	/**
	 * @Description : 跟新点赞
	 * @param topicId
	 */
	public void updatePraise(String topicId) {
		// Each call builds a new POST body with the saved account id, or an empty string when none
		// is saved, and the topic id, and sends it to the url_bbslike address.
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter("id", PreferencesUtils.getString(context,
				BSConstants.getInstance().AccountId, ""));
		uriBody.addBodyParameter("topicId", ""+topicId);

		HttpDataGetUtil.getActivityPostData((BaseActivity) context, uriBody, R.string.url_bbslike,
				httpHandle, false, new ResultRecall() {

					@Override
					public void resultSuccess(Object jsonObject) {

					}
					
					@Override
					public void requestFailed(Object code) {
						super.requestFailed(code);
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
					}
				

				});
		
	}

}
