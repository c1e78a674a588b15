/*
 * Shows the registration process text read from the zhuceliucheng.txt asset. Once the views are
 * injected, the text is parsed as HTML through SafeURLSpan.parseSafeHtml and set on a single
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
 * 报名学车流程
 */
public class RegistrationProcessFragment extends BaseFragment{
	@ViewInject(R.id.frp_reading_content)
	private TextView tvContent;
	
	public static RegistrationProcessFragment newInstance(){
		RegistrationProcessFragment rpFragment = new RegistrationProcessFragment();
		return rpFragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_registration_process;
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
		String sContent = StringFnUtils.getFromAssets(getActivity(), "zhuceliucheng.txt");
		// An empty result from getFromAssets leaves the TextView with whatever text its layout
		// gives it, so the fragment still shows without the asset content.
		if(StringFnUtils.isNotEmpty(sContent)){
			tvContent.setText(SafeURLSpan.parseSafeHtml(sContent));
		}
	}
}
