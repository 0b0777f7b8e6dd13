/*
 * Shows the detail screen for one plan. The planId, stuCouId and code that start puts into the
 * intent are read back and sent to MetadataDetailPresenter while a loading overlay covers the
 * content. Success builds a MetadataDetailAdapter from the response, and failure shows an error
 * view whose retry asks the presenter to refresh. Tapping a teacher row starts the live video
 * module at that row's offset through MoudleActionMgr. On return, onRestart posts refresh messages
 * over EventBus and the STUDYCENTER channel.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterMetadataDetailBinding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.MetadataDetailAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.MetadataDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.MetadataDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.BasePresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.MetadataDetailPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class MetadataDetailActivity extends MVPBaseActivity implements MetadataDetailContract.ViewCallBack, OnRefreshListener {
    private ActivityStudyCenterMetadataDetailBinding mBinding;
    private MetadataDetailPresenter mMetadataPresenter;
    private boolean mLoading;
    /**
     * Set when a live video module is started from this screen; onRestart checks and clears it, so
     * the refresh messages go out once per launch.
     */
    private boolean mSingleRefresh;
    private DataLoadEntity mDataLoadEntity;
    private String planId, stuCouId, courseType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBusinessUtils.setSteep(this, true);
        // Data binding sets the content view, and mBinding supplies every view used below, so it
        // must be assigned before initClicks runs.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_study_center_metadata_detail);
        initClicks();
        initOthers();
    }

    private void initClicks() {
        RxViewUtils.clicks(mBinding.rlBack, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                finish();
            }
        });
        // Only pull-to-refresh is used: load more is off, and the content is disabled while a
        // refresh or load is running.
        mBinding.pullRefresh.setOnRefreshListener(this);
        mBinding.pullRefresh.setEnableLoadMore(false);
        mBinding.pullRefresh.setDisableContentWhenLoading(true);
        mBinding.pullRefresh.setDisableContentWhenRefresh(true);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(ContextUtil.getContext());
        mBinding.rvMetadataDetailContent.setLayoutManager(linearLayoutManager);
        mBinding.rvMetadataDetailContent.setNestedScrollingEnabled(false);
        mBinding.rvMetadataDetailContent.addItemDecoration(new SpaceItemDecoration());
    }

    private void initOthers() {
        // The extra keys match those that start writes; a missing extra comes back null and is
        // passed on unchanged. mMetadataPresenter must already be set by createPresenter, because
        // it is used right away.
        planId = getIntent().getStringExtra("planId");
        stuCouId = getIntent().getStringExtra("stuCouId");
        courseType = getIntent().getStringExtra("code");

        //发送网络请求
        mMetadataPresenter.getMetadataDetial(planId, stuCouId,courseType);

        //添加Loading
        mDataLoadEntity = new DataLoadEntity(mBinding.rlLoading.getId(), 1);
        mDataLoadEntity.setOverrideBackgroundColor();
        startLoading();
        //注册 EventBus
        EventBusUtil.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //刷新本页数据
        if (mSingleRefresh) {
            Message msg = Message.obtain();
            msg.what = 1003;
            EventBus.getDefault().post(msg);
            //刷新父页面数据
            sendMsgRefreshData();
            mSingleRefresh = false;
        }
    }

    /**
     * 刷新父界面数据
     */
    private void sendMsgRefreshData() {
        Message message = Message.obtain();
        message.what = 1000;
        MsgCenterManager.getInstance().postMsg("STUDYCENTER", message);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void startLoading() {
        // Nothing happens before initOthers creates mDataLoadEntity; mLoading lets stopLoading and
        // webError change the overlay only when it was shown.
        if (mDataLoadEntity != null) {
            mLoading = true;
            DataLoadManager.newInstance()
                    .loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading,
                            mDataLoadEntity.beginLoading());
        }
    }

    @Override
    public void stopLoading() {
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;
            DataLoadManager.newInstance()
                    .loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading,
                            mDataLoadEntity.webDataSuccess());
        }
    }

    private void finishPullRefresh() {
        mBinding.pullRefresh.finishRefresh();
    }

    /**
     * 加载失败
     *
     * @param errorMsg 后台返回的提示语
     */
    @Override
    public void webError(String errorMsg) {
        // When no overlay is up, as during a pull-to-refresh, nothing is shown. Otherwise the
        // error view replaces the overlay, with a retry that shows the overlay again and refreshes
        // through the presenter.
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;
            mDataLoadEntity.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    MetadataDetailActivity.this.startLoading();
                    mMetadataPresenter.refreshMetadataDetial();
                }
            });
            DataLoadManager.newInstance()
                    .loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading,
                            mDataLoadEntity.webDataError(errorMsg));
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除 EventBus
        EventBusUtil.unregister(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        mMetadataPresenter = new MetadataDetailPresenter(this);
        return mMetadataPresenter;
    }

    public static void start(Activity activity, String planId, String stuCouId, String code){
        Intent intent=new Intent();
        intent.putExtra("planId",planId);
        intent.putExtra("stuCouId",stuCouId);
        intent.putExtra("code",code);
        intent.setClass(activity,MetadataDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onMetadataDetailSuccess(MetadataDetailInfo response) {
        // The overlay and the pull spinner are both ended before the list is rebuilt from the
        // response.
        stopLoading();
        finishPullRefresh();
        initMetadata(response);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mMetadataPresenter.refreshMetadataDetial();
    }

    private void initMetadata(MetadataDetailInfo response) {
        // A new adapter is built for each response, so a refresh replaces the whole list. The
        // click listener captures this response, so taps always use the data that adapter was
        // built from.
        final MetadataDetailAdapter metadataDetailAdapter=new MetadataDetailAdapter(this,response);
        mBinding.rvMetadataDetailContent.setAdapter(metadataDetailAdapter);
        metadataDetailAdapter.notifyDataSetChanged();
        metadataDetailAdapter.setOnItemClickListener(new MetadataDetailAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Taps whose position is not a valid index into the teacher detail list are
                // ignored.
                if (position < 0 || position >= response.getTeacherDetail().size()) {
                    return;
                }
                JsonParamAction action = new JsonParamAction();
                action.setPlanId(response.getPlanId());
                action.setCourseId(response.getCourseId());
                action.setStuCouId(response.getStuCouId());
                action.setClassId(response.getClassId());
                action.setCourseName(response.getCourseName());
                action.setPlanVersion(response.getPlanVersion());
                action.setRstatus("5");
                try{
                    // The offset is multiplied by 1000, for example "12" becomes "12000". A value
                    // that cannot be parsed is caught and leaves the offset unset.
                    action.setOffset(String.valueOf(Long.valueOf(response.getTeacherDetail().get(position).getOffset())*1000L));
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

                // The action fields are sent as JSON, together with an Action whose variety and
                // act are "1" and target is "livevideo", both passed to MoudleActionMgr.
                String actionString = GsonUtil.getGson().toJson(action);
                Action changeAction = new Action();
                changeAction.setVariety("1");
                changeAction.setAct("1");
                changeAction.setTarget("livevideo");
                startMoudle(actionString, changeAction);
                BuryUtil.click(R.string.study_click_03_52_002);
            }
        });

    }

    private void startMoudle(String json, Action action) {
        // The flag is raised before the module starts, so onRestart sends the refresh messages
        // when the user comes back.
        mSingleRefresh = true;
        MoudleActionMgr.start(action, this, json);
    }

    @Override
    public void onMetadataDetailFailure(String message) {
        // The error view appears only if the overlay was showing; the pull spinner is ended either
        // way.
        webError(message);
        finishPullRefresh();
    }

    /**
     * Gives each row a 20 dp bottom gap, converted to pixels once when the decoration is created.
     */
    public class SpaceItemDecoration extends  RecyclerView.ItemDecoration {
        private int space = XesDensityUtils.dp2px(20);

        SpaceItemDecoration() {
        }

        @Override
        public void getItemOffsets( Rect outRect,  View view,  RecyclerView parent,  RecyclerView.State state) {
            outRect.bottom = space;
        }
    }
}
