/*
 * Lists the four subject-three video topics as a grid. initAfter injects the grid, then initView
 * fills the title list and hands it to StageTwoVideoAdapter, the same adapter the subject-two
 * screen uses. The titles are fixed strings; nothing here loads them from a server.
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

//科3的 科目三  视频
public class TheroyThreeFragment extends BaseFragment {

    @ViewInject(R.id.theroy_three_grid)
    private GridView grid;

    private List<String> ltitle;
    private StageTwoVideoAdapter vAdapter;

    public static TheroyThreeFragment newInstance() {
        TheroyThreeFragment fragment = new TheroyThreeFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_theroy_three;
    }

    @Override
    public void initAfter() {
        ViewUtils.inject(this, getContentView());
        // Needs the grid already injected, since initView sets its adapter.
        initView();
    }

    public void initView() {
        addData();

        // addData must run before this line; otherwise ltitle is null when the adapter is built.
        vAdapter = new StageTwoVideoAdapter(getActivity(), ltitle);
        grid.setAdapter(vAdapter);

    }

    public void addData() {
        // A new list on each call, so repeated calls do not duplicate titles.
        ltitle = new ArrayList<>();
        ltitle.add("上车起步+夜间驾驶");
        ltitle.add("跟车+超车+会车");
        ltitle.add("通过路口+通过人行横道");
        ltitle.add("变更车道+掉头+靠边停车");
    }
}
