/*
 * Runs a six-step exam-car booking wizard inside one fragment container. Steps are exam field,
 * exam type, date, car, order number and student data. Each selection event handler adds a
 * breadcrumb tag, stores the choice in the static cacheMap or orderInfo, then calls setFragment
 * with the next step. back() walks one step backwards and drops the newest tag, or closes the
 * activity. The static fields are shared with ExamCarPreviewActivity, which reads ExamField,
 * ExamCity, NeedPay and orderInfo from them.
 */
package com.norlano.updriving.activity.student;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.CitySelectActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.student.ExamOrderEntity;
import com.norlano.updriving.event.student.ExamCarSelectEvent;
import com.norlano.updriving.event.student.ExamDateSelectEvent;
import com.norlano.updriving.event.student.ExamFieldCitySelectEvent;
import com.norlano.updriving.event.student.ExamFieldSelectEvent;
import com.norlano.updriving.event.student.ExamOrderSelectEvent;
import com.norlano.updriving.event.student.ExamTypeSelectEvent;
import com.norlano.updriving.fragment.student.ExamCarChooseFragment;
import com.norlano.updriving.fragment.student.ExamDateChooseFragment;
import com.norlano.updriving.fragment.student.ExamFieldChooseFragment;
import com.norlano.updriving.fragment.student.ExamOrderChooseFragment;
import com.norlano.updriving.fragment.student.ExamStuDataFragment;
import com.norlano.updriving.fragment.student.ExamTypeChooseFragment;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.view.tagview.Tag;
import com.norlano.updriving.view.tagview.TagView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:预约考车(选择界面入口)
 */
public class ExamCarAppointmentActivity extends BaseActivity {
    /**
     * Views are filled by ViewUtils.inject in initAfter, so they are null until then.
     */
    @ViewInject(R.id.examcar_choose_layout)
    private LinearLayout choose_layout;
    @ViewInject(R.id.examcar_city_layout)
    private LinearLayout city_layout;
    @ViewInject(R.id.examcar_city)
    private TextView city;
    @ViewInject(R.id.examcar_step_img)
    private ImageView step_img;
    @ViewInject(R.id.examcar_tagview)
    private TagView tagView;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * fragment is the step being shown and ofragment the one shown before it; setFragment hides
     * ofragment when it switches.
     */
    private Fragment fragment;

    private Fragment ofragment;
    /**
     * Current wizard step, 1 to 6; back() decides between stepping back and closing from this
     * value.
     */
    private int mfragstep = 1;

    /**
     * Static, so its values outlive this activity and are read by the preview screen. Keys written
     * here are ExamID, ExamField, ExamCity, subjectType, drivingType, date and vehicleId. It is
     * never cleared here, so values from an earlier booking stay until a step overwrites them.
     */
    public static Map<String, Object> cacheMap = new HashMap<>();
    public static String cityName;
    /**
     * Set when an order number is chosen (step 5) and read by the preview screen.
     */
    public static ExamOrderEntity orderInfo;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_examcar_appointment;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Injection must come first, because setDefault writes to the city TextView.
        ViewUtils.inject(this);
        setDefault();
    }


    public void setDefault() {
        // Uses the stored location city, or "北京" when none is saved.
        cityName = PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().LocationCity, "北京");
        city.setText(cityName);
        mfragstep = 1;
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Step 1 is added directly instead of through setFragment, so step_img keeps whatever
        // image the layout sets.
        fragment = ExamFieldChooseFragment.newInstance();
        fragmentTransaction.add(R.id.examcar_frag_layout, fragment);
        // Back presses do not pop this stack, because onBackPressed routes to back().
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
        // Recorded so that the first setFragment call hides this fragment.
        ofragment = fragment;
    }

    /**
     * 加载fragment
     *
     * @param step
     * 1:考场地点选择
     * 2:考试类型选择（科目二、科目三）
     * 3:考试日期选择
     * 4:考车号选择
     * 5:预约序号选择
     * 6：学员资料确认
     */
    public void setFragment(int step) {
        // Lazily fetched in case this runs before setDefault has set the manager.
        if (fragmentManager == null) {
            fragmentManager = this.getSupportFragmentManager();
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        // Every call for steps 1 to 6 builds the fragment with newInstance. Going back therefore
        // shows a fresh instance, while the old ones stay in the manager hidden. Step 2 leaves
        // step_img unchanged, so it still shows appointment_img1. A step outside 1 to 6 leaves
        // fragment unchanged: it is re-shown, nothing is hidden, and only a back-stack entry is
        // added.
        switch (step) {
            case 1:
                fragment = ExamFieldChooseFragment.newInstance();
                mfragstep = 1;
                step_img.setImageResource(R.drawable.appointment_img1);
                break;
            case 2:
                fragment = ExamTypeChooseFragment.newInstance();
                mfragstep = 2;
                break;
            case 3:
                fragment = ExamDateChooseFragment.newInstance();
                mfragstep = 3;
                step_img.setImageResource(R.drawable.appointment_img2);
                break;
            case 4:
                fragment = ExamCarChooseFragment.newInstance();
                mfragstep = 4;
                step_img.setImageResource(R.drawable.appointment_img3);
                break;
            case 5:
                fragment = ExamOrderChooseFragment.newInstance();
                mfragstep = 5;
                step_img.setImageResource(R.drawable.appointment_img4);
                break;
            case 6:
                fragment = ExamStuDataFragment.newInstance();
                mfragstep = 6;
                step_img.setImageResource(R.drawable.appointment_img5);
                break;
        }
        // Adds the fragment only when the manager does not already hold it, so an unchanged
        // fragment is never added twice.
        if (!fragmentManager.getFragments().contains(fragment)) {
            fragmentTransaction.add(R.id.examcar_frag_layout, fragment);
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.show(fragment);
        // Hides the previous fragment only when it differs, so a fragment shown again is not also
        // hidden in the same transaction.
        if (ofragment != fragment) {
            fragmentTransaction.hide(ofragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, for example when an event arrives in the background. The trade-off is that
        // the change may be lost if state is restored.
        fragmentTransaction.commitAllowingStateLoss();
        ofragment = fragment;
    }


    /**
     * 场地选择
     *
     * @param event
     */
    @Subscribe
    public void doneFieldSelect(ExamFieldSelectEvent event) {
        // Gives the tag row a wrap_content height once a field is picked. back() sets it back to
        // height 0 on return to step 1.
        choose_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        city_layout.setVisibility(View.GONE);
        addTag(event.getField().getName());
        cacheMap.put("ExamID", event.getField().getExamId());
        cacheMap.put("ExamField", event.getField().getName());
        cacheMap.put("ExamCity", event.getField().getAddress());
        setFragment(2);
    }

    /**
     * 科目选择
     *
     * @param event
     */
    @Subscribe
    public void doneTypeSelect(ExamTypeSelectEvent event) {
        // subjectType 2 is tagged 科目二 and any other value 科目三.
        if (event.getExamType().getSubjectType() == 2) {
            addTag("科目二");
        } else {
            addTag("科目三");
        }
        cacheMap.put("subjectType", event.getExamType().getSubjectType());
        cacheMap.put("drivingType", event.getExamType().getDrivingType());
        setFragment(3);
    }

    /**
     * 考试日期选择
     *
     * @param event
     */
    @Subscribe
    public void doneDateSelect(ExamDateSelectEvent event) {
        // The tag shows the formatted date, while the raw date value is what gets cached.
        addTag(event.getExamDate().getFormatDate());
        cacheMap.put("date", event.getExamDate().getDate());
        setFragment(4);
    }

    /**
     * 考车号选择
     *
     * @param event
     */
    @Subscribe
    public void doneCarSelect(ExamCarSelectEvent event) {
        addTag(event.getExamCar().getVehicleNumber() + "号车");
        cacheMap.put("vehicleId", event.getExamCar().getVehicleId());
        setFragment(5);
    }

    @Subscribe
    public void doneOrderSelect(ExamOrderSelectEvent event) {
        addTag(event.getExamOrder().getNumber() + "号");
        // The whole entity is kept, not single fields, so the preview screen can read the date,
        // vehicle, plate, number and driving type from it.
        orderInfo = event.getExamOrder();
        setFragment(6);
    }

    /**
     * Each selection adds exactly one tag and back() removes the last one. For example, after
     * doneCarSelect there are four tags (field, type, date, car) and mfragstep is 5.
     */
    public void addTag(String sName) {
        Tag tag1 = new Tag(sName);
        tag1.tagTextColor = Color.parseColor("#808080");
        tag1.layoutColor = Color.parseColor("#ffffff");
        tag1.layoutColorPress = Color.parseColor("#f8f8f8");
        tag1.radius = 5f;
        tag1.tagTextSize = 14f;
        tag1.layoutBorderSize = 0.5f;
        tag1.layoutBorderColor = Color.parseColor("#808080");
        tag1.isDeletable = false;
        tagView.addTag(tag1);
        tagView.refreshTag();
    }

    @OnClick(R.id.titlebar_left_backimg)
    public void doLeftBack(View v) {
        back();
    }

    @OnClick(R.id.examcar_city_layout)
    public void toCitySelect(View v) {
        Bundle bundle = new Bundle();
        // Passes the event class name, which tells the city picker which event to post back;
        // doCitySelect receives it.
        bundle.putString(BSConstants.getInstance().CityEventClazz, ExamFieldCitySelectEvent.class.getName());
        openActivity(CitySelectActivity.class, bundle);
    }

    /**
     * 选择城市
     *
     * @param event
     */
    @Subscribe
    public void doCitySelect(ExamFieldCitySelectEvent event) {
        // Only the label and cityName change here.
        city.setText(event.getCity());
        cityName = event.getCity();
    }

    public void back() {
        // Steps 2 to 5 step back and step 1 or 6 closes the activity. At step 3 with tags [field,
        // type], for example, the step becomes 2, a fresh type chooser is shown and the type tag
        // is removed. At step 2 with [field], the step becomes 1, the tag list empties, and the
        // city row is shown again.
        if (mfragstep > 1 && mfragstep < 6) {
            mfragstep--;
            setFragment(mfragstep);
            // Safe to index here because any step above 1 has at least one tag.
            tagView.remove(tagView.getTags().size() - 1);
            if (mfragstep == 1) {
                city_layout.setVisibility(View.VISIBLE);
                choose_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            }
        } else {
            AppStackManager.getInstance().killActivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
