/*
 * Shows a post's image paths as a grid of thumbnails and opens a full preview on tap. With flag
 * set, getCount caps the grid at three cells. toPreVImg still builds the preview list from every
 * path, so the tapped index matches its image among all of them.
 */
package com.norlano.updriving.adapter.student;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.PhotoCheckActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.ImagePreview;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.utils.loader.FadeImageView;
import com.norlano.updriving.utils.loader.FastImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamCircleImgAdapter extends BaseAdapter {
	private Context context;
	private List<String> lstr;
	private List<ImagePreview> lPreview;
	private ImagePreview preview;
	private Bundle bundle;
	private ExamCircleImgHolder holder;
	private boolean flag,isScroll;

	public ExamCircleImgAdapter(Context context, List<String> lstr,boolean flag,boolean result) {
		this.context = context;
		this.lstr = lstr;
		this.flag = flag;
		this.isScroll = result;
	}

	@Override
	public int getCount() {
		// Five paths with flag true give 3 cells; with flag false they give all five; a null list
		// gives 0.
		int count = 0;
		if (lstr != null) {
			if (lstr.size() > 3 && flag) {
				count = 3;
			}else {
				count = lstr.size();
			}
		}
		return count;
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
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_ecircle_gridimg, null);
			holder = new ExamCircleImgHolder(view);
			view.setTag(holder);
		} else {
			holder = (ExamCircleImgHolder) view.getTag();
		}

		// Each path is appended to the base image URL; isScroll is fixed when the adapter is built
		// and is not updated afterward.
		FastImageLoader.getInstances().displayImage(
				StringFnUtils.getImgFileUrl(context) + lstr.get(position),
				holder.img,null, R.drawable.pic_rect_empty,isScroll);
		
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPreVImg(position);
			}
		});
		
		return view;
	}
	
	/**
	 * 预览图片
	 */
	public void toPreVImg(int position) {
		// A tap on the third of five thumbnails sends all five ImagePreview entries and index 2 to
		// the photo screen, which opens with no transition.
		bundle = new Bundle();
		lPreview = new ArrayList<>();
		for (String picUrl : lstr) {
			preview = new ImagePreview(picUrl);
			lPreview.add(preview);	
		}
		bundle.putSerializable(BSConstants.getInstance().PicList,
				(Serializable) lPreview);
		bundle.putSerializable(BSConstants.getInstance().PicNum, position);
		((BaseActivity) context).openActivity(
				PhotoCheckActivity.class, bundle,BaseActivity.PendingType.NONE);
	}

	class ExamCircleImgHolder {
		@ViewInject(R.id.item_ecircle_gimg)
		private FadeImageView img;

		public ExamCircleImgHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
