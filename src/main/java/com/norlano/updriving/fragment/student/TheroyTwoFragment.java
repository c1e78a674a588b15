/*
 * Shows the five subject-two maneuver video titles in a grid. After view injection, initView
 * builds a fixed title list in addData and passes it to StageTwoVideoAdapter, which backs the
 * grid. The call order matters: the grid must be injected and the list filled before the adapter
 * is created.
 */
package com.norlano.updriving.fragment.student;

import android.widget.GridView;

import com.norlano.updriving.R;
import com.norlano.updriving.adapter.student.StageTwoVideoAdapter;
import com.norlano.updriving.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

//科2的视频界面
public class TheroyTwoFragment extends BaseFragment {

    @ViewInject(R.id.theroy_two_grid)
    private GridView grid;

    private List<String> ltitle;
    private StageTwoVideoAdapter vAdapter;

    public static TheroyTwoFragment newInstance() {
        TheroyTwoFragment fragment = new TheroyTwoFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_theroy_two;
    }

    @Override
    public void initAfter() {
        ViewUtils.inject(this, getContentView());
        // Runs after injection so the grid field is bound when initView uses it.
        initView();
    }

    public void initView() {
        addData();

        // Relies on addData having just created ltitle; building the adapter first would hand it a
        // null list.
        vAdapter = new StageTwoVideoAdapter(getActivity(), ltitle);
        grid.setAdapter(vAdapter);

    }


    //模拟数据填充
    public void addData() {
        // Each call creates a fresh list of five entries rather than appending to an existing one.
        ltitle = new ArrayList<String>();
        ltitle.add("倒车入库");
        ltitle.add("坡道定点停车和起步");
        ltitle.add("曲线行驶");
        ltitle.add("直角转弯");
        ltitle.add("侧方位停车");
    }

}
