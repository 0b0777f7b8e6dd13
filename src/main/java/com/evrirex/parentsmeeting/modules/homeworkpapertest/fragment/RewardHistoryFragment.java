/*
 * Shows the reward history for one submitted homework. Identifiers are read from the fragment
 * arguments in onViewCreated, before initView, because initView picks the host activity's title
 * setup from sourceFrom and multidimensional. It then builds two vertical lists that do not scroll
 * on their own. In onActivityCreated it creates the presenter and requests the history with the
 * token id and commit id. The presenter answers through getRewardHistorySuccess, which fills the
 * count list and the plan list and then sets up the go-live view, or through
 * getRewardHistoryFailure.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.AlreadySubmitActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.CorrectFinishActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.SubmitSuccessPageActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter.IRecyclerAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter.RewardHistoryCountAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter.RewardPlanAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.GoLiveViewHelper;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.RewardHistoryFragmentContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.RewardHistoryEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter.RewardHistoryFragmentPresenter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.GoLiveView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.RecyclerViewDivider;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the View side of the reward-history contract: the presenter created in initData receives
 * this fragment and reports results through the two callback methods.
 */
public class RewardHistoryFragment extends BaseHomeworkFragment implements RewardHistoryFragmentContract.View {
    /**
     * Holds the simple class name of the fragment that opened this one; initView compares it with
     * four fragment names to choose the title and the activity type to cast to.
     */
    private String sourceFrom = "";
    private String commitId = "";
    private String mTokenId = "";
    private String stuCouId;
    private String planId;
    /**
     * nowPlanId and stuCouId are used only at the end of a successful load, to set up the go-live
     * view.
     */
    private String nowPlanId;

    private RecyclerView rvRewardCount;
    private RecyclerView rvRewardPlan;
    private LinearLayout llRewardPlan;
    private RewardHistoryCountAdapter countAdapter;
    private RewardPlanAdapter planAdapter;
    private RewardHistoryFragmentContract.Presenter mPresenter;
    /**
     * An int argument: 0 makes the AlreadySubmit and SubmitSuccess branches pass a label as the
     * second title argument, and any other value makes them pass an empty string.
     */
    private int multidimensional;
    private GoLiveView glvLive;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reward_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBundleParams();
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is sent here rather than in onViewCreated, so the adapters that receive the
        // results already exist.
        initData();
        initListener();
    }

    private void initBundleParams() {
        Bundle bundle = getArguments();
        sourceFrom = bundle.getString("source");
        commitId = bundle.getString("commitId");
        mTokenId = bundle.getString("tokenId");
        stuCouId = bundle.getString("stuCourseId");
        planId = bundle.getString("planId");
        nowPlanId = bundle.getString("nowPlanId");
        // getInt returns 0 when the key is absent, which selects the labelled title.
        multidimensional = bundle.getInt("multidimensional");

    }

    private void initView(View view) {
        if (mActivity instanceof SubmitSuccessPageActivity) {
            // 显示返回按钮
            ((SubmitSuccessPageActivity) mActivity).showBackIcon(true);
        }
        // Each branch casts mActivity to the activity that hosts that source fragment, so the
        // source argument has to match the real host. If the source matches none of the four
        // names, the title is left as it was.
        if (sourceFrom.equals(AlreadySubmitFragment.class.getSimpleName())) {
            ((AlreadySubmitActivity) mActivity).setTitleName(getString(R.string.gold_reward_homework), multidimensional == 0 ? "规则" : "");
        } else if (sourceFrom.equals(CorrectFinishPaperFragment.class.getSimpleName())) {
            ((CorrectFinishActivity) mActivity).setTitleName(getString(R.string.gold_reward_homework), "规则");
        } else if(sourceFrom.equals(SubmitSuccessPageFragment.class.getSimpleName())) {
            ((SubmitSuccessPageActivity) mActivity).setTitleName(getString(R.string.gold_reward_homework), multidimensional == 0 ? "规则" : "");
        } else if(sourceFrom.equals(VariantCorrectFinishFragment.class.getSimpleName())) {
            ((CorrectFinishActivity) mActivity).setTitleName(getString(R.string.gold_reward_homework), "");
        }
        rvRewardCount = view.findViewById(R.id.rv_reward_count_homework);
        rvRewardPlan = view.findViewById(R.id.rv_reward_plan_homework);
        llRewardPlan = view.findViewById(R.id.ll_reward_plan_homework);
        glvLive = view.findViewById(R.id.glv_go_live);
        // Vertical scrolling is turned off on both lists. The plan list instead gets an explicit
        // height from setListViewHeight.
        rvRewardCount.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Adds 10dp of spacing between entries of the count list.
        rvRewardCount.addItemDecoration(new RecyclerViewDivider(mActivity, LinearLayoutManager.VERTICAL, XesDensityUtils.dp2px(10), 0));
        rvRewardPlan.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Taps on items in either list trigger no action.
        countAdapter = new RewardHistoryCountAdapter(new IRecyclerAdapter.OnItemCLickListener() {
            @Override
            public void onItemClick(int position, View view) {

            }
        });

        planAdapter = new RewardPlanAdapter(new IRecyclerAdapter.OnItemCLickListener() {
            @Override
            public void onItemClick(int position, View view) {

            }
        });

        rvRewardCount.setAdapter(countAdapter);
        rvRewardPlan.setAdapter(planAdapter);

    }

    private void initListener() {

    }


    private void initData() {
        mPresenter = new RewardHistoryFragmentPresenter(this);
        // The capacity of 1 is only an initial size; the map grows to hold both keys.
        Map<String, String> params = new HashMap<>(1);
        params.put("unique_id", mTokenId);
        params.put("commit_id", commitId);
        mPresenter.getRewardHistory(mActivity, params);
    }

    @Override
    public void getRewardHistorySuccess(RewardHistoryEntity rewardHistoryEntity) {
        // When there are no accumulated awards, the count list is hidden and the plan block's top
        // margin is set to 20dp. The cast requires the plan block's parent to be a LinearLayout.
        if(rewardHistoryEntity.accumulative_award != null && rewardHistoryEntity.accumulative_award.size() > 0) {
            countAdapter.add(rewardHistoryEntity.accumulative_award);
            countAdapter.notifyDataSetChanged();
        } else {
            rvRewardCount.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llRewardPlan.getLayoutParams();
            layoutParams.topMargin = XesDensityUtils.dp2px(20);
            llRewardPlan.setLayoutParams(layoutParams);
        }

        // The plan block is made visible only when plan awards exist. setListViewHeight runs after
        // add, so getItemCount already includes the new entries.
        if(rewardHistoryEntity.plan_award != null && rewardHistoryEntity.plan_award.size() > 0) {
            llRewardPlan.setVisibility(View.VISIBLE);
            planAdapter.add(rewardHistoryEntity.plan_award);
            setListViewHeight();
            planAdapter.notifyDataSetChanged();
        }
        // Runs whether or not either list received data.
        GoLiveViewHelper.setGoLiveView(mActivity, glvLive, nowPlanId, stuCouId, false);
    }

    /**
     * A failure leaves every view as it was and shows no message.
     */
    @Override
    public void getRewardHistoryFailure(String msg) {

    }

    /**
     * 根据条目数计算recyclerview的高度，每项60dp
     */
    public void setListViewHeight() {
        if (planAdapter == null) {
            return;
        }
        ViewGroup.LayoutParams params = rvRewardPlan.getLayoutParams();
        // Each entry takes 60dp. For example, 3 plan entries give 3 × dp2px(60), the pixel size of
        // 180dp. The list cannot scroll, so this fixed height is what makes every row visible.
        int totalHeight = XesDensityUtils.dp2px(60) * planAdapter.getItemCount();
        params.height = totalHeight;
        rvRewardPlan.setLayoutParams(params);
    }

}
