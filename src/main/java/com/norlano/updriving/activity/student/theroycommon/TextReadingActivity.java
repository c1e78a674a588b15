/*
 * Displays one text topic chosen on a list screen. initAfter reads the TextFocusEntity from the
 * launching intent, uses its title for the title bar, and loads its asset file into readTv.
 */
package com.norlano.updriving.activity.student.theroycommon;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.student.TextFocusEntity;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.SafeURLSpan;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 类描述：科目一四通用文本阅读
 */
public class TextReadingActivity extends BaseActivity{

	private TitleBarView titleBarView;
	@ViewInject(R.id.text_reading_content)
	private TextView readTv;
	private TextFocusEntity lData;
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_text_reading;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		// Must be read before initTitleBar and setTextContent, which both use lData. getExtras()
		// is null if the caller passed no bundle.
		lData = (TextFocusEntity) getIntent().getExtras().getSerializable(BSConstants.getInstance().StageOneListData);
		initTitleBar();
		setTextContent();
	}
	
	public void initTitleBar() {
		titleBarView = getHeadbar();
		if (null != titleBarView) {
			titleBarView.setLeftTvText(lData.getTitle());
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}
	
	private void setTextContent() {
		// The asset name stored in the entry picks the file. For example, the exam-tips entry
		// points to kaoshijiqiao.txt.
		String sContent = StringFnUtils.getFromAssets(this, lData.getAssetName());
		// Empty content leaves readTv with its layout default. Otherwise the text is parsed as
		// HTML through SafeURLSpan.parseSafeHtml before display.
		if (StringFnUtils.isNotEmpty(sContent)) {
			readTv.setText(SafeURLSpan.parseSafeHtml(sContent));
		}
	}
	
	public void back() {
		AppStackManager.getInstance().killActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
}
