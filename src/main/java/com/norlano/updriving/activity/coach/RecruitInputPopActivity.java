/*
 * Full-screen pop-up form in which a coach enters recruitment details. It shows the coach's
 * avatar, name, teaching years and student count from preferences, lets the licence type be picked
 * from a fixed list, and reads class type and price from text fields. When the three values pass
 * the checks they are posted as a RecruitInputEvent on the bus and the form closes with a
 * slide-out animation.
 */
package com.norlano.updriving.activity.coach;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.event.caoch.RecruitInputEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.alertview.AlertView;
import com.norlano.updriving.view.alertview.OnItemClickListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class RecruitInputPopActivity extends BaseActivity {
	@ViewInject(R.id.input_recruit_avastar)
	private ImageView avastar;

	@ViewInject(R.id.input_recruit_name)
	private TextView tvName;
	@ViewInject(R.id.input_recruit_ctype)
	private EditText cType;
	@ViewInject(R.id.input_recruit_rate)
	private RatingBar rate;
	@ViewInject(R.id.input_recruit_dyear)
	private TextView dYear;
	@ViewInject(R.id.input_recruit_scount)
	private TextView sCount;
	@ViewInject(R.id.tv_recruit_dtype)
	private TextView dType;
	@ViewInject(R.id.input_recruit_price)
	private EditText price;
	
	/**
	 * The five licence types offered in the picker; the item listener indexes this array directly.
	 */
	private String []sDType=new String[]{"C1","C2","C2、C5","B2","A1"};
	@Override
	public int getLayoutResource() {
		return R.layout.activity_recruit_input_pop;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		// Stretches the window to fill the screen before the views are bound.
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ViewUtils.inject(this);
		initView();
	}

	public void initView() {
		// The avatar URL is the image base URL plus the stored photo path; with no stored path a
		// fixed drawable URI is shown instead, both with corners rounded by 5.
		if (StringFnUtils.isNotEmpty(PreferencesUtils.getString(
				getApplicationContext(),
				BSConstants.getInstance().PhotoUrl, ""))) {
			ImageLoader.getInstance().displayImage(
					StringFnUtils.getImgFileUrl(getApplicationContext())
							+ PreferencesUtils.getString(
									getApplicationContext(),
									BSConstants.getInstance().PhotoUrl, ""),
					avastar, BSApplication.getInstance().getImageOptions(
							new RoundedBitmapDisplayer(5)));
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://2130837738", avastar,
					BSApplication.getInstance().getImageOptions(
							new RoundedBitmapDisplayer(5)));
		}
		tvName.setText(""
				+ PreferencesUtils.getString(getApplicationContext(),
						BSConstants.getInstance().UserName, ""));
		// The rating is fixed at 4.5 rather than read from preferences.
		rate.setRating(4.5f);
		// Missing values fall back to defaults, teaching age "1" and student count "0"; a stored
		// teachAge of "3" reads 教龄：3年.
		dYear.setText("教龄："+PreferencesUtils.getString(getApplicationContext(),
				BSConstants.getInstance().teachAge,"1")+"年");
		sCount.setText("学员数量："+PreferencesUtils.getString(getApplicationContext(),"Scount",
				"0")+"人");
	}

	/**
	 * 返回
	 */
	public void back() {
		// The stack manager closes the screen without its own transition, and the
		// slide-out-to-bottom animation is applied here; the back key and both close views lead to
		// this method.
		AppStackManager.getInstance().killNoPendActivity(this);
		overridePendingTransition(R.anim.none_move, R.anim.slide_out_to_bottom);
	}

	@OnClick({ R.id.input_recruit_mian,R.id.input_recruit_input,R.id.input_recruit_close,R.id.tv_recruit_dtype,R.id.input_recruit_submit})
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.input_recruit_mian:
			back();
			break;
		case R.id.tv_recruit_dtype:
			new AlertView("请选择驾照类型", null, "取消选择", null, 
					sDType, this, AlertView.Style.Alert,new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int position) {
					// Positions outside 0..4 are ignored, leaving the previous text and colour in
					// place.
					if(position>-1&&position<sDType.length){
						dType.setText(sDType[position]);
						dType.setTextColor(getResources().getColor(R.color.text_seconddeep_coor));
					}
				}
			}).show();
			break;
		// Validation and posting run from this view.
		case R.id.input_recruit_input:
			doCheck();
			break;
		case R.id.input_recruit_close:
			back();
			break;
		default:
			break;
		}
	}

	public void doCheck() {
		String dTypeStr=dType.getText().toString().trim();
		// The placeholder text counts as empty, so the picker must have been used. Checks run in
		// the order licence type, class type, price; the first failure shows its toast and stops.
		if(!StringFnUtils.isNotEmpty(dTypeStr)||"请选择驾照类型".equals(dTypeStr)){
			showToast("驾照类型不能为空");
			return;
		}
		String cTypeStr=cType.getText().toString().trim();
		if(!StringFnUtils.isNotEmpty(cTypeStr)){
			showToast("班型不能为空");
			return;
		}
		String priceStr=price.getText().toString().trim();
		if(!StringFnUtils.isNotEmpty(priceStr)){
			showToast("价格不能为空");
			return;
		}
		// Price is posted as the trimmed text without numeric parsing; back follows so the form
		// closes only after the event is posted.
		BusProvider.getInstance().post(new RecruitInputEvent(dTypeStr,cTypeStr,priceStr));
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
