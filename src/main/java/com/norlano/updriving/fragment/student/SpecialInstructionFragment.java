/*
 * Shows the special-instruction text read from the zhuanxiangshuoming.txt asset. Once the views
 * are injected, the text is parsed as HTML through SafeURLSpan.parseSafeHtml and set on a single
 * TextView.
 */
package com.norlano.updriving.fragment.student;

import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.utils.SafeURLSpan;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 专项说明
 */
public class SpecialInstructionFragment extends BaseFragment{
	@ViewInject(R.id.fsi_reading_content)
	private TextView tvContent;
	
	public static SpecialInstructionFragment newInstance(){
		SpecialInstructionFragment siFragment = new SpecialInstructionFragment();
		return siFragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_special_instrucation;
	}

	@Override
	public void initAfter() {
		ViewUtils.inject(this, getContentView());
		initView();
	}
	
	/**
	  *功能描述:初始化控件
	  */
	public void initView(){
		String sContent = StringFnUtils.getFromAssets(getActivity(), "zhuanxiangshuoming.txt");
		// An empty result from getFromAssets leaves the TextView with whatever text its layout
		// gives it, so the fragment still shows without the asset content.
		if(StringFnUtils.isNotEmpty(sContent)){
			tvContent.setText(SafeURLSpan.parseSafeHtml(sContent));
		}
	}

}
