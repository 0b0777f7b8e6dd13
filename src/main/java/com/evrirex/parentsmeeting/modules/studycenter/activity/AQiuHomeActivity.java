/*
 * Screen that lists practice games in a horizontal list and routes each tap to either a browser
 * page or the practice screen. Ids read from the launch extras in initData feed getAQPractice,
 * which packs them into a request for the presenter. The presenter answers through onLoadSuccess
 * or onLoadFailure. The same fetch runs again on reload, on a matching EventBus message and on
 * return from a browser game, each time showing the loading view first. The game list is shared by
 * the adapter, the click handler and the presenter's filtering, and the field is replaced by a new
 * list on each successful load.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityAQiuHomeLayoutBinding;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AQGetEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.AQiuHomeAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.AQPracticeContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AQPracticeBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.AQiuHomePresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.BasePresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.common.widget.WrapperLinearLayoutManager;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:a-qiu练习入口页面
 */
@Route(path = "/studycenter/aqiuPractice/xrsmodule")
public class AQiuHomeActivity extends MVPBaseActivity implements AQPracticeContract.ViewCallBack, AQiuHomeAdapter.AQGameCardClickListener {

    private ActivityAQiuHomeLayoutBinding mBinding;
    private AQiuHomePresenter mPresenter;
    /**
     * Starts as an empty list handed to the adapter in initView. onLoadSuccess swaps in the server
     * list with a blank placeholder at index 0, so positions reported by the adapter index this
     * field directly.
     */
    private List<AQPracticeBean.GameBean> mGameList = new LinkedList<>();
    private AQiuHomeAdapter mAdapter;
    /**
     * Filled from the launch JSON in initData and sent unchanged with every fetch. Any of them
     * stays null if parsing stopped before reaching it.
     */
    private String gradeId, classId, courseId, planId, subjectId, mcubeId, stuCouId, catalogId;
    /**
     * Set by the last successful load and forwarded to the practice screen; it is null until the
     * first load succeeds.
     */
    private String sourceType;
    /**
     * Request code for the browser game launch. onActivityResult refetches on this code whatever
     * the result code is.
     */
    public static final int REQUEST_CODE = 10086;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XesBusinessUtils.setSteep(this, true);
        // mBinding is assigned before super.onCreate, so it is already set if the base class calls
        // initView during its own setup.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_a_qiu_home_layout);
        super.onCreate(savedInstanceState);
        // Registering here is what lets onEvent below receive Message posts.
        EventBusUtil.register(this);
        mDataLoadEntity.setOverrideBackgroundColor();
        // The loading view is shown before the first fetch, and only onLoadSuccess calls
        // stopLoading.
        startLoading();
        getAQPractice();
    }

    @Override
    protected void initView() {
        mBinding.btnAqiuHomeBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
            }
        });

        WrapperLinearLayoutManager linearLayoutManager = new WrapperLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // The adapter gets the initial empty list and this activity as its card click listener.
        mAdapter = new AQiuHomeAdapter(mGameList, this);
        mBinding.rvAqiuHomeList.setLayoutManager(linearLayoutManager);
        mBinding.rvAqiuHomeList.setItemAnimator(new DefaultItemAnimator());
        mBinding.rvAqiuHomeList.setAdapter(mAdapter);
        // The title and coin area stay hidden until onLoadSuccess has data to show.
        mBinding.tvAqiuHomeTitle.setVisibility(View.GONE);
        mBinding.llGoldCoinArea.setVisibility(View.GONE);
        mBinding.llRootLayout.setBackground(UIUtil.getDrawable(R.drawable.pic_aqiu_home_bg));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extras value is one JSON string. A missing key, bad JSON, a missing field or a
            // non-string field all end in the catch, which logs the raw string. Fields read before
            // the failure keep their values.
            String s = (String) extras.get("extrakey_jsonparam");
            try {
                JSONObject jsonObject = new JSONObject(s);
                mcubeId = (String) jsonObject.get("mcubeId");
                planId = (String) jsonObject.get("planId");
                stuCouId = (String) jsonObject.get("stuCouId");
                catalogId = (String) jsonObject.get("catalogId");
                classId = (String) jsonObject.get("classId");
                courseId = (String) jsonObject.get("courseId");
                gradeId = (String) jsonObject.get("gradeId");
                subjectId = (String) jsonObject.get("subjectId");
            } catch (Exception e) {
                UmsAgentManager.umsAgentDebug(this, AQiuHomeActivity.class.getSimpleName(), s);
            }
        }
    }

    @Override
    protected int getRootLoadingId() {
        return R.id.ll_root_layout;
    }

    @Override
    protected BasePresenter createPresenter() {
        mPresenter = new AQiuHomePresenter(this);
        return mPresenter;
    }

    @Override
    public void onItemClick(int position) {
        // Position 0 is the placeholder inserted in onLoadSuccess.
        AQPracticeBean.GameBean currentBean = mGameList.get(position);
        //带H5地址的游戏用浏览器打开
        if (currentBean.getType() == 2 && !TextUtils.isEmpty(currentBean.getH5url())) {
            Action action = new Action();
            action.setAct("2");
            //要跳转的模块
            action.setTarget("browser");
            //游戏H5地址
            action.setUrl(currentBean.getH5url());
            MoudleActionMgr.start(action, this, null,REQUEST_CODE);

        } else {
            Bundle bundle = new Bundle();
            // The presenter's filterData builds the payload from the list and the tapped position,
            // and it is serialized to JSON. The report url and unlock status also come from the
            // presenter's state after its last load.
            bundle.putString("extrakey_jsonparam", JsonUtil.toJson(mPresenter.filterData(mGameList, position)));
            bundle.putString("a_qiu_source_type", sourceType);
            bundle.putString("a_qiu_plan_id", planId);
            bundle.putString("a_qiu_catalog_id", catalogId);
            bundle.putString("a_qiu_stu_cou_id", stuCouId);
            bundle.putString("a_qiu_report_url", mPresenter.getReportUrl());
            bundle.putBoolean("a_qiu_report_status",mPresenter.isReportUnlock());
            bundle.putString("gradeId",gradeId);
            AQiuPracticeActivity.start(this,bundle);
        }
    }

    @Override
    public void onLoadSuccess(AQPracticeBean aqPracticeBean) {
        stopLoading();
        mBinding.tvAqiuHomeTitle.setVisibility(View.VISIBLE);
        mBinding.llGoldCoinArea.setVisibility(View.VISIBLE);
        String goldCoin = aqPracticeBean.getCoins();
        sourceType = aqPracticeBean.getSourceType();
        mGameList = aqPracticeBean.getGameList();
        // Inserted at the front so the first cell is blank. This shifts every game one position
        // later, and onItemClick indexes this list directly with the adapter position.
        mGameList.add(0, new AQPracticeBean.GameBean());    //占位item
        mAdapter.setGameList(mGameList);
        mBinding.tvAqiuHomeGoldCoin.setText(goldCoin);
    }

    @Override
    public void onLoadFailure(String s) {
        webError(s);
    }

    @Override
    protected void reload() {
        super.reload();
        getAQPractice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        // Only messages whose what equals 69905 trigger a refetch; null and any other code are
        // ignored.
        if (message != null && message.what == 69905) {
            startLoading();
            getAQPractice();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result for REQUEST_CODE, including a cancel, triggers a refetch, while other codes
        // go to the base class.
        if (requestCode == REQUEST_CODE) {
            startLoading();
            getAQPractice();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected Object getPvBuryParams() {
        // Builds the page-view params from the launch ids. org.json removes a key when put is
        // given a null value, so ids that failed to parse are simply absent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("plan_id", planId);
            jsonObject.put("class_id", classId);
            jsonObject.put("course_id", courseId);
            jsonObject.put("grade_id", gradeId);
            jsonObject.put("subject_id", subjectId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only if a put throws a JSONException.
        return super.getPvBuryParams();
    }

    private void getAQPractice() {
        // Packs all eight launch ids into the request, passing null values through as they are.
        AQGetEntity getEntity = new AQGetEntity();
        getEntity.setMcubeId(mcubeId);
        getEntity.setPlanId(planId);
        getEntity.setStuCouId(stuCouId);
        getEntity.setCatalogId(catalogId);
        getEntity.setClassId(classId);
        getEntity.setCourseId(courseId);
        getEntity.setGradeId(gradeId);
        getEntity.setSubjectId(subjectId);
        mPresenter.getAQPractice(getEntity);
    }

}
