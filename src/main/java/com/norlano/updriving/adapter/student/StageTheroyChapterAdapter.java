/*
 * Binds a list of chapter titles to list rows and turns a tap on a row into a
 * StageTheroyChapterEvent posted on the shared event bus. getView inflates item_theroy_chapter
 * only when no recycled row is given, keeps the injected views in a holder stored as the view tag,
 * and sets the text and click listener again on every call.
 */
package com.norlano.updriving.adapter.student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.event.student.theroystage.StageTheroyChapterEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class StageTheroyChapterAdapter extends BaseAdapter{
	
	private Context context;
	private List<String> lChapter;
	/**
	 * Holds the holder of the row bound most recently; each getView call overwrites it before
	 * using it.
	 */
	private SOneChapterHolder holder;
	
	public StageTheroyChapterAdapter(Context context,List<String> lChapter){
		this.context=context;
		this.lChapter=lChapter;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The list is not checked for null here, so the constructor must receive a non-null list;
		// the row count follows the list's current size.
		return lChapter.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_theroy_chapter, null);
			holder=new SOneChapterHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(SOneChapterHolder)convertView.getTag();
		}
		holder.chapter_tv.setText(lChapter.get(position));
		holder.chapter_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event carries a one-based chapter number, so the first row posts 1, not 0.
				BusProvider.getInstance().post(new StageTheroyChapterEvent(position+1));
			}
		});
		return convertView;
	}
	
	class SOneChapterHolder{
		
		@ViewInject(R.id.item_thchapter_layout)
		private LinearLayout chapter_layout;
		
		@ViewInject(R.id.item_thchapter_tv)
		private TextView chapter_tv;
		
		public SOneChapterHolder(View view){
			ViewUtils.inject(this, view);
		}
	}

}
