/*
 * Shows the reward rules as a vertical list. initView sets up the list with 30dp spacing and an
 * empty adapter. Once the activity is created, initData asks the presenter for the rules of the
 * gradeId argument, with the third argument set to false. The presenter answers through
 * getRewardRuleSuccess, which appends the entries and sets up the go-live view with the course and
 * plan ids, or through getRewardRuleFailure, which shows the message as a toast. The variant
 * callback does nothing here.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter.RewardRuleAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.GoLiveViewHelper;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.RewardRuleFragmentContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.RewardRuleEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter.RewardRuleFragmentPresenter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.GoLiveView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.RecyclerViewDivider;

import java.util.List;

/**
 * Implements the same contract as RewardRuleVariantFragment, and both create the same presenter
 * type.
 */
public class RewardRuleFragment extends BaseHomeworkFragment implements RewardRuleFragmentContract.View {
    private RecyclerView rvRewardRule;
    private RewardRuleAdapter mAdapter;
    private RewardRuleFragmentContract.Presenter mPresenter;
    private String stuCouId;
    private String nowPlanId;
    private GoLiveView glvLive;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reward_rule, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initListener();
    }

    private void initView(View view) {
        rvRewardRule = view.findViewById(R.id.rv_reward_rule_homework);
        glvLive = view.findViewById(R.id.glv_go_live);
        rvRewardRule.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRewardRule.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, XesDensityUtils.dp2px(30), 0));
        // The adapter is built with null and gets its entries later, through add in the success
        // callback.
        mAdapter = new RewardRuleAdapter(null);
        rvRewardRule.setAdapter(mAdapter);
    }

    private void initData() {
        mPresenter = new RewardRuleFragmentPresenter(this);
        Bundle bundle = getArguments();
        // gradeId falls back to an empty string only when there are no arguments at all; a bundle
        // without the key gives null.
        String gradeId = "";
        if(bundle != null) {
            gradeId = bundle.getString("gradeId");
        }
       // Passes false as the third argument, where RewardRuleVariantFragment passes true.
       mPresenter.getRewardRule(mActivity, gradeId, false);
        // Both ids are read only for getRewardRuleSuccess, which passes them to the go-live
        // helper.
        stuCouId = bundle != null ? bundle.getString("stuCourseId") : "";
        nowPlanId =  bundle != null ? bundle.getString("nowPlanId") : "";
    }

    private void initListener() {

    }

    @Override
    public void getRewardRuleSuccess(List<RewardRuleEntity> rewardRuleEntities) {
        // New entries are appended to what the adapter holds, and notifyDataSetChanged then
        // redraws the whole list.
        mAdapter.add(rewardRuleEntities);
        mAdapter.notifyDataSetChanged();
        GoLiveViewHelper.setGoLiveView(mActivity, glvLive, nowPlanId, stuCouId, false);
    }

    @Override
    public void getRewardRuleFailure(String msg) {
        // The failure message from the presenter is shown to the user unchanged.
        XesToastUtils.showToast(msg);
    }

    @Override
    public void getRewardRuleVariantSuccess(String content) {

    }

}
