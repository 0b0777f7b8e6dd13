/*
 * Shows one study-center unit's lesson plans in a pull-to-refresh list and sends taps on each
 * plan's status entries to the matching screen or plug-in module. The constructor stores the
 * request IDs and calls initData, which builds the adapter and starts the first load through
 * CourseInfoBll. The reply arrives in getDataCallBack, which fills the shared chapterEntities list
 * and mData and notifies an optional listener. Each row is an ExcellentDetailItem that reports
 * taps back to onStatusItemClick, which logs analytics events and dispatches on the entry's type
 * and then on its status. Several handlers read the course ID from mData, so they depend on a load
 * having filled it.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.StudyCenterEnter;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.ExcellentDetailItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ChapterStatusDetailEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitDetailEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitDetailEntity.PlanDetail;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExcellentDetailPager extends BasePager<UnitDetailEntity>
        implements ExcellentDetailItem.OnStatusItemClickListener {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_NORMAL = 2;
    private RelativeLayout mNotice;
    private PageDataLoadEntity mPageDataLoadEntity;
    /**
     * Must hold a decimal integer, because loadData parses it with Integer.parseInt on every
     * request; a non-numeric value throws NumberFormatException. It is also written into
     * VideoSectionEntity objects and into StudyCenterConfig by the live handler.
     */
    private String mStuCourseID;
    /**
     * Parsed with Integer.parseInt in loadData just like mStuCourseID, so it must also be a
     * decimal integer string.
     */
    private String munitId;
    /**
     * Passed unchanged as the third request argument of getNumberdetailWork on the first load and
     * on each pull-down.
     */
    private int nonInx;
    private final String mPlanID;
    /**
     * Holds the latest non-empty unit data from getDataCallBack. Row items receive it when they
     * are created, and the live, exam-comment and report handlers read the course ID from it.
     */
    private UnitDetailEntity mData;
    private LoadDataSuccessListener mListener;
    private CourseInfoBll mCourseInfoBll;
    private PullToRefreshListView mPullToRefreshListView;
    private CommonAdapter<UnitDetailEntity.PlanDetail> mCourseAdapter;
    /**
     * Set to true on pull-down. It is cleared on failure, on a reply with an empty argument array
     * and on a non-empty reply, but not on the early return for empty data.
     */
    private boolean isRefresh;
    private View headerview;
    private TextView tvValidity;
    /**
     * This exact list instance is given to the adapter in initData, so the callback refreshes it
     * in place with clear and addAll instead of replacing it.
     */
    ArrayList<UnitDetailEntity.PlanDetail> chapterEntities = new ArrayList<>();
    private PopupWindow mWindow;
    private Activity mActivity;

    /**
     * The context is cast to Activity, which throws ClassCastException for any other context.
     * initData runs last because loadData reads every ID stored above as well as mCourseInfoBll.
     */
    public ExcellentDetailPager(Context context, String mPlanID, String mStuCourseID, String munitId,
                                int nonInx, CourseInfoBll mCourseInfoBll) {
        super(context);
        mActivity = (Activity) context;
        this.mStuCourseID = mStuCourseID;
        this.mPlanID = mPlanID;
        this.munitId = munitId;
        this.nonInx = nonInx;
        this.mCourseInfoBll = mCourseInfoBll;
        initData();
    }

    /**
     * 数据回调接口
     */
    AbstractBusinessDataCallBack getDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // The refresh indicator is stopped before any check, so it ends on every success path,
            // including the empty-data one.
            mPullToRefreshListView.onRefreshComplete();
            // An empty argument array skips all parsing and only clears isRefresh, leaving the
            // list and mData as they were.
            if (objData.length > 0) {
                mData = (UnitDetailEntity) objData[0];
                // A null entity or an empty plan list shows the empty-data page and returns here.
                // The adapter keeps the rows from the previous load, and the listener is not told.
                if (mData == null || mData.getPlanLists().isEmpty()) {
                    PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.dataIsEmpty());
                    return;
                }
                // The listener hears about the data before the list is refreshed, and only for
                // non-empty results.
                if (mListener != null) {
                    mListener.onLoadDataSuccess(mData);
                }
                chapterEntities.clear();
                chapterEntities.addAll(mData.getPlanLists());
                mCourseAdapter.updateData(chapterEntities);
            }
            isRefresh = false;
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // A failed request keeps the current rows and mData and only ends the refresh state.
            isRefresh = false;
            mPullToRefreshListView.onRefreshComplete();
        }
    };

    /**
     * Every tap is first sent to the click tracker with the plan's course ID and the entry's name,
     * then dispatched on type. Types not listed below get only that tracking call. For example,
     * type 3 with status 4 logs event 1103006 and then opens homework, while type 100 opens the
     * same homework screen without logging an event.
     */
    @Override
    public void onStatusItemClick(ChapterStatusDetailEntity statusDetailEntity, PlanDetail planDetail) {
        int type = statusDetailEntity.getType();
        int status = statusDetailEntity.getStatus();
        // 学习中心点击models点击
        XrsBury.clickBury(mContext.getString(R.string.study_click_03_15_001), "", "", planDetail.getCourseId(), "", "",
                statusDetailEntity.getName());
        switch (type) {
            case 1: {
                // H5课件
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103022),
                        planDetail.getOriginPlanId(), planDetail.getCourseId());
                Bundle bundle = new Bundle();
                bundle.putBoolean("isH5Land", true);
                bundle.putString("url", statusDetailEntity.getUrl());
                // Types 1 and 48 open the same landscape browser page with the entry's URL, and
                // only type 1 logs an analytics event first.
                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                break;
            }

            case 2:
                // 直播课
                onClickLiveItem(status, planDetail);
                break;

            case 3:
                // 作业
                switch (status) {
                    case 2:
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                mContext.getString(R.string.studycenter_1103003),
                                planDetail.getOriginPlanId(), planDetail.getCourseId());
                        break;

                    case 3:
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                mContext.getString(R.string.studycenter_1103005),
                                planDetail.getOriginPlanId(), planDetail.getCourseId());
                        break;

                    case 4:
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                mContext.getString(R.string.studycenter_1103006),
                                planDetail.getOriginPlanId(), planDetail.getCourseId());
                        break;

                    case 5:
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                mContext.getString(R.string.studycenter_1103007),
                                planDetail.getOriginPlanId(), planDetail.getCourseId());
                        break;

                    case 6:
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                mContext.getString(R.string.studycenter_1103004),
                                planDetail.getOriginPlanId(), planDetail.getCourseId());
                        break;
                }
                onClickTestItem(statusDetailEntity, planDetail);
                break;
            case 9:
                // 试卷讲评
                onClickExamCommentItem(statusDetailEntity, planDetail);
                break;
            case 5:
                // 报表
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103008), planDetail.getPlanId(),
                        mData.getCourseId());
                onClickReportItem(statusDetailEntity, planDetail);
                break;
            case 51:
                // 报表
                onClickReportItem(statusDetailEntity, planDetail);
                break;
            case 48: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isH5Land", true);
                bundle.putString("url", statusDetailEntity.getUrl());
                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                break;
            }
            case 43:
                // 点击背单词
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103023));
                onClickWordItem(statusDetailEntity, planDetail);
                break;
            case 44:
                // 点击绘本
                onClickPictureBookItem(statusDetailEntity, planDetail);
                break;
            case 45:
                // 早读
                onClickMorningItem(status, planDetail);
                break;
            case 46:
                // 背课文
                onClickRecordVideoItem(statusDetailEntity, planDetail);
                break;
            case 42:
                // 拓展作业
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103027));
                onClickExpandExerciseItem(statusDetailEntity, planDetail);
                break;
            case 49:
                //ai对话
                onClickAiTalkItem(statusDetailEntity, planDetail);
                break;
            case 100:
                // 作业
                onClickTestItem(statusDetailEntity, planDetail);
                break;
            case 101:
                //新课件直接进入
                onClickLightClassItem(statusDetailEntity, planDetail);
                break;
            case 12:
                //课清新版本
                keQingItemClick(statusDetailEntity, planDetail);
                break;
            case 13:
                onClickKqAndHomeTestItem(statusDetailEntity, planDetail);
                break;
            case 11:
                //旁听课
                onClickAuditClassRoom(statusDetailEntity, planDetail);
                break;
        }
    }

    /**
     * 打开 schoolwork 模块
     *
     * @param statusDetailEntity  课程进度状态实体
     * @param planDetail   课程计划实体
     */
    private void onClickKqAndHomeTestItem(ChapterStatusDetailEntity statusDetailEntity, PlanDetail planDetail) {
        // Copies nine plan fields and the entry's status into JsonParamAction and serializes it
        // with Gson. The JSON goes under extrakey_jsonparam to the schoolwork module, and the
        // status is sent as text, so status 3 becomes "3". Any exception is printed and swallowed,
        // so on failure the user simply stays on this page.
        try {
            Module module = new Module();
            Bundle bundle = new Bundle();
            JsonParamAction action=new JsonParamAction();
            action.setStuCouId(planDetail.getStuCourseId());
            action.setCourseId(planDetail.getCourseId());
            action.setPlanId(planDetail.getPlanId());
            action.setPlanName(planDetail.getPlanName());
            action.setClassId(planDetail.getClassId());
            action.setCatalog(planDetail.getCatalogId());
            action.setOriginPlanId(planDetail.getOriginPlanId());
            action.setOutline(planDetail.getOutlineId());
            action.setPlanNum(planDetail.getPlanDay());
            action.setRstatus(statusDetailEntity.getStatus()+"");
            String str = GsonUtil.getGson().toJson(action);
            bundle.putString("extrakey_jsonparam",str);
            module.moduleName = "schoolwork";
            ModuleHandler.start(mActivity, new ModuleData(module, bundle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  打开新课件
     * @param statusDetailEntity  课程进度状态实体
     * @param planDetail  课程计划实体
     */
    private void onClickLightClassItem(ChapterStatusDetailEntity statusDetailEntity, PlanDetail planDetail) {
        // Builds the JSON by hand from four plan fields instead of using JsonParamAction.
        // JSONObject.put declares JSONException, which the catch turns into a printed stack trace
        // with no navigation.
        try {
            Module module = new Module();
            Bundle bundle = new Bundle();
            JSONObject mObject = new JSONObject();
            mObject.put("stuCouId", planDetail.getStuCourseId());
            mObject.put("courseId", planDetail.getCourseId());
            mObject.put("planId", planDetail.getPlanId());
            mObject.put("planName", planDetail.getPlanName());
            bundle.putString("extrakey_jsonparam", mObject.toString());
            module.moduleName = "studiousworld";
            ModuleHandler.start(mActivity, new ModuleData(module, bundle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课清
     *
     * @param planDetail   课程计划实体
     */
    private void keQingItemClick(ChapterStatusDetailEntity entity, PlanDetail planDetail) {
        // Needs the entry, the plan and the entry's kqInfo, which is sent below as its toString
        // text. If any of them is null, the method returns here before logging anything.
        if(entity == null || planDetail == null || entity.getKqInfo() == null){return;}
        int keQingStatus = entity.getStatus();
        // Statuses 1 to 5 each log their own event before the launch, status 6 returns without
        // opening anything, and any other status opens the module without logging.
        switch (keQingStatus) {
            case 1:
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103049));
                break;
            case 2:
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103050));
                break;
            case 3:
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103051));
                break;
            case 4:
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103053));
                break;
            case 5:
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103052));
                break;
            case 6:
                return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("courseId", planDetail.getCourseId());
        bundle.putString("stuCourseId", planDetail.getStuCourseId());
        bundle.putString("planid", planDetail.getOriginPlanId());
        bundle.putString("outLineId", planDetail.getOutLineId());
        bundle.putString("kqInfo", entity.getKqInfo().toString());
        bundle.putString("chatpterId", planDetail.getPlanId());
        bundle.putInt("status", keQingStatus);
        // Uses the module registered under "practice" when AppBll knows one. Otherwise it starts a
        // locally built description with fixed fields. The picture-book, morning-read and word
        // handlers follow the same fallback pattern.
        Module module = AppBll.getInstance().getModuleByModuleName("practice");
        if (module == null) {
            module = new Module();
            module.moduleName = "practice";
            module.srcPluginName = "homeworkpapertest";
            module.version = "1.0.1";
            module.mac = "98887129f80305ad07ec46519546711b";
            module.moduleId = "100005";
            module.title = "课清";
            module.moduleType = 0;
        }
        ModuleHandler.start((Activity)mContext, new ModuleData(module, bundle));
    }

    /**
     * 开始ai对话
     *
     * @param planDetail   课程计划实体
     */
    private void onClickAiTalkItem(ChapterStatusDetailEntity entity, PlanDetail planDetail) {
        // Status 1 does nothing. Every other status opens the AI talk module with request code 101
        // and the entry's script ID.
        if (entity.getStatus() != 1) {
            Bundle bundle = new Bundle();
            String chapterId = planDetail.getPlanId();
            bundle.putString("courseId", planDetail.getCourseId());
            bundle.putString("stuCourseId", planDetail.getStuCourseId());
            bundle.putString("planid", planDetail.getOriginPlanId());
            // The student ID string is converted with Integer.valueOf, so a non-numeric ID throws
            // NumberFormatException and no module starts.
            int stuid = Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId());
            bundle.putInt("uid", stuid);
            bundle.putString("scriptid", entity.getAiScriptId());
            Module module = AppBll.getInstance().getModuleByModuleName("aitalk");
            if (module == null) {
                module = new Module();
                module.moduleName = "aitalk";
                module.version = "1.0.1";
                module.title = "AI对话";
                module.moduleType = 0;
            }
            ModuleHandler.start(mActivity, new ModuleData(module, bundle), 101);
        }
    }


    /**
     * 旁听课
     *
     * @param planDetail   课程计划实体
     */
    public void onClickAuditClassRoom(ChapterStatusDetailEntity entity, PlanDetail planDetail) {
        // Only status 2 opens the audit classroom, and every other status does nothing.
        if (  entity.getStatus() == 2) {

            // The live video entry point is found by class and method name at runtime. Renaming
            // that class or method, or changing its parameter types, is therefore not caught at
            // compile time.
            ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToAuditClassActivity",
                    new Class[]{Activity.class, String.class, String.class},
                    new Object[]{(Activity) mContext, planDetail.getStuCourseId(), planDetail.getPlanId()});
        }

    }

    /**
     * Receives each non-empty unit load. The first request starts inside the constructor, so set
     * this right after construction; a reply that arrives before it is set is not replayed.
     */
    public interface LoadDataSuccessListener {
        /**
         * 课程数据加载成功
         *
         * @param unitDetailEntity 课程数据实体
         */
        void onLoadDataSuccess(UnitDetailEntity unitDetailEntity);
    }

    public void setLoadDataSuccessListener(LoadDataSuccessListener listener) {
        mListener = listener;
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.page_excellent_detail, null);
        mNotice = (RelativeLayout) mView.findViewById(R.id.rl_notice);
        mPullToRefreshListView = (PullToRefreshListView) mView
                .findViewById(R.id.excellentcourse_detail);
        // Pull-down reloads without the full-page loading state, because the list's own refresh
        // header is already showing. Pull-up does nothing.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        mNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the notice banner opens the device detection screen for the hosting
                // Activity.
                OtherModuleEnter.intentToDeviceDetection((Activity) mContext);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The banner shows only when the shared flag app_device_notice_flag is true, and a missing
        // flag counts as false.
        if (mShareDataManager.getBoolean("app_device_notice_flag", false, 1)) {
            mNotice.setVisibility(View.VISIBLE);
        } else {
            mNotice.setVisibility(View.GONE);
        }
        return mView;
    }

    /**
     * 加載數據
     *
     * @param showDataLoad true 顯示加載圈  false 不顯示
     */
    private void loadData(boolean showDataLoad) {
        // true shows the full-page loading state and is used for the first load from initData;
        // pull-down passes false.
        if (showDataLoad) {
            PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.beginLoading());
        }
        // Both IDs are parsed here on every call, and the result always comes back through
        // getDataCallBack.
        mCourseInfoBll.getNumberdetailWork(mPageDataLoadEntity, Integer.parseInt(mStuCourseID), Integer.parseInt(munitId), nonInx, getDataCallBack);
    }

    private void showNotice() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pop_notice, null);
        mWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mWindow.setBackgroundDrawable(UIUtil.getDrawable(android.R.color.transparent));
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(false);
        mWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_intercept_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mWindow.dismiss();
                mWindow = null;
                setBackgroundAlpha(1f);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mWindow.dismiss();
                mWindow = null;
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the host Activity's window, where 1f is fully opaque.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void initData() {
        // The null check makes setup run once, so a second call neither rebuilds the adapter nor
        // reloads. It uses mView and mPullToRefreshListView, so initView must already have run
        // when the constructor calls this.
        if (mCourseAdapter == null) {
            mCourseAdapter = new CommonAdapter<UnitDetailEntity.PlanDetail>(chapterEntities) {
                @Override
                public AdapterItemInterface<UnitDetailEntity.PlanDetail> getItemView(Object type) {
                    ExcellentDetailItem item = new ExcellentDetailItem(mContext, mData);
                    item.setOnStatusItemClickListener(ExcellentDetailPager.this);
                    return item;
                }
            };
            mPullToRefreshListView.setAdapter(mCourseAdapter);
            // The load-state entity must exist before loadData(true), which passes it both to the
            // loading style and to the request.
            mPageDataLoadEntity = new PageDataLoadEntity(mView, R.id.excellent_detail_parent, 1)
                    .setWebErrorTip(R.string.web_error_tip_default)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center)
                    .setOverrideBackgroundColor();
            loadData(true);
        }
    }

    /**
     * 点击直播模块
     *
     * @param status 模块状态
     * @param model  模块数据
     */
    private void onClickLiveItem(int status, PlanDetail model) {
        // Status 2 logs an event and starts live playback. Statuses 4 and 5 log an event and call
        // deductStuGold with a section entity. Any other status does nothing.
        final String vStuCourseID = mStuCourseID;
        switch (status) {
            case 2:
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103001),
                        model.getPlanId(), mData.getCourseId());
                startLivePlay(vStuCourseID, model.getCourseId(), model.getPlanId());
                break;
            case 4:
            case 5:
                // Writes the student course ID and course ID into static StudyCenterConfig fields,
                // which stay set for anything else that reads that config.
                StudyCenterConfig.stuId = mStuCourseID;
                StudyCenterConfig.courseId = model.getCourseId();
                // Status 5 logs event 1103033, and status 4 logs event 1103032.
                int tipResId = status == 5 ? R.string.studycenter_1103033 : R.string.studycenter_1103032;
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(tipResId), UserBll.getInstance().getMyUserInfoEntity().getStuId(), model.getPlanId(), model.getCourseId(), model.getClassId());

                //------- 扣米学币 --------
                VideoSectionEntity mVideoSection = new VideoSectionEntity();
                mVideoSection.setvSectionName(model.getPlanName());
                mVideoSection.setvChapterName(model.getPlanName());
                mVideoSection.setvChapterID(model.getPlanId());
                mVideoSection.setvSectionID(model.getPlanId());
                // The visit key puts "3-" before the section ID, which here is the plan ID, so
                // plan ID 88 gives "3-88". onClickExamCommentItem builds its key the same way.
                mVideoSection.setVisitTimeKey("3-" + mVideoSection.getvSectionID());
                mVideoSection.setvCoursseID(mData.getCourseId());
                mVideoSection.setvStuCourseID(mStuCourseID);
                mCourseInfoBll.deductStuGold(mVideoSection, mStuCourseID);
                break;
        }
    }

    private void startLivePlay(final String vStuCourseID, final String courseId, final String sectionId) {
        // When canSeeVideo returns false, the launch is left to the listener, which starts
        // playback only if it reports true. When it returns true, playback starts at once below.
        if (!AppBll.getInstance(mContext).canSeeVideo(new AppBll.OnSelectListener() {
            @Override
            public void onSelect(boolean canSeeVideo) {
                if (canSeeVideo) {
                    startLivePlayActivity(vStuCourseID, courseId, sectionId);
                }
            }
        })) {
            AppBll.getInstance(mContext.getApplicationContext());
            return;
        }
        AppBll.getInstance(mContext.getApplicationContext());
        startLivePlayActivity(vStuCourseID, courseId, sectionId);
    }

    private void startLivePlayActivity(final String vStuCourseID, final String courseId, final String sectionId) {
        // mContext is cast to Activity, so this pager must be created with an Activity context.
        OtherModuleEnter.intentToLiveVideoActivity((Activity) mContext, vStuCourseID, courseId, sectionId, 2);
    }

    /**
     * 点击试卷评讲
     *
     * @param model  模块数据
     */
    private void onClickExamCommentItem(ChapterStatusDetailEntity statusDetailEntity, PlanDetail model) {
        // Status 1 only shows a toast asking the user to submit the paper first. Any other status
        // builds a section entity and calls deductStuGold.
        if (statusDetailEntity.getStatus() == 1) {
            XesToastUtils.showToast("提交考试卷才能观看试卷讲评哦～");
        } else { // 观看视频
            //------- 扣米学币 --------
            VideoSectionEntity mVideoSection = new VideoSectionEntity();
            mVideoSection.setvSectionName(model.getPlanName());
            mVideoSection.setvChapterName(model.getPlanName());
            // Uses the entry's video ID as both chapter and section ID, whereas the live handler
            // uses the plan ID, so this visit key is "3-" followed by the video ID.
            mVideoSection.setvChapterID(statusDetailEntity.getVideoId());
            mVideoSection.setvSectionID(statusDetailEntity.getVideoId());
            mVideoSection.setVisitTimeKey("3-" + mVideoSection.getvSectionID());
            mVideoSection.setvCoursseID(mData.getCourseId());
            mVideoSection.setvStuCourseID(mStuCourseID);
            mCourseInfoBll.deductStuGold(mVideoSection, mStuCourseID);
        }
    }

    /**
     * 点击报表模块
     *
     * @param statusDetailEntity  课程进度状态实体
     * @param planDetail 课程计划实体
     */

    private void onClickReportItem(ChapterStatusDetailEntity statusDetailEntity, PlanDetail planDetail) {
        // Statuses 0 and 1 log with flag 0 and open nothing, status 2 logs with flag 1 and opens
        // the report URL, and any other status does nothing.
        switch (statusDetailEntity.getStatus()) {
            case 0:
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103008), planDetail.getPlanId(), mData.getCourseId(), 0);
                break;
            case 1:
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103008), planDetail.getPlanId(), mData.getCourseId(), 0);
                // For report types "6" and "7", a status-1 tap shows the entry's report publish
                // time text as a toast.
                if ("6".equals(statusDetailEntity.getReportType()) || "7".equals(statusDetailEntity.getReportType())) {
                    String passTime = statusDetailEntity.getReportPublishTime();
                    XesToastUtils.showToast(passTime);
                }
                break;
            case 2:
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103008), planDetail.getPlanId(), mData.getCourseId(), 1);
                OtherModuleEnter.openStudyReportActivity(mContext, statusDetailEntity.getUrl());
                break;
        }
    }

    /**
     * 绘本奉读
     *
     * @param model 模块数据
     */
    private void onClickPictureBookItem(ChapterStatusDetailEntity statusDetailEntity, PlanDetail model) {
        // Only statuses 2 and 3 open the reading module. The chapter passed is the origin plan ID,
        // not the plan ID.
        switch (statusDetailEntity.getStatus()) {
            case 2:
            case 3:
                String chapterID = model.getOriginPlanId();
                // 绘本id
                String bookID = statusDetailEntity.getPictureId();
                Bundle bundle = new Bundle();
                bundle.putString("courseId", model.getCourseId());
                bundle.putString("chapterId", chapterID);
                bundle.putString("bookId", bookID);
                bundle.putString("stuCourseId", model.getStuCourseId());
                bundle.putBoolean("isFromStudy", true);
                Module module = AppBll.getInstance().getModuleByModuleName("englishbook");
                if (module == null) {
                    module = new Module();
                    module.moduleName = "englishbook";
                    module.version = "1.0.1";
                    module.mac = "98887129f80305ad07ec46519546711b";
                    module.moduleId = "100005";
                    module.title = "英语阅读";
                    module.moduleType = 0;
                }
                ModuleHandler.start((Activity)mContext, new ModuleData(module, bundle));
                break;
        }
    }


    /**
     * 早读
     *
     * @param _status 模块状态
     * @param model   模块数据
     */
    private void onClickMorningItem(int _status, PlanDetail model) {
        // The event is logged before the permission check, so it is recorded even when the module
        // does not open.
        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                mContext.getString(R.string.studycenter_1103028));
        // 检查录音及存储权限
        if (!XesPermission.checkPermissionNoAlert(ContextManager.getApplication(), new int[]{202, 205})) {
            XesToastUtils.showToast("请检查录音及存储权限");
            return;
        }

        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();

        Module module = AppBll.getInstance().getModuleByModuleName("englishmorningread");
        if (module == null) {
            module = new Module();
            module.moduleName = "englishmorningread";
            module.version = "1.0.1";
            module.mac = "d002902e383d1a9e9e0f23f7980656de";
            module.moduleId = "100004";
            module.title = "晨读";
            module.moduleType = 0;
        }
        Bundle bundle = new Bundle();
        bundle.putString("stuId", stuId);
        bundle.putString("courseId", model.getCourseId());
        bundle.putString("planId", model.getOriginPlanId());
        bundle.putString("stuCourseId", model.getStuCourseId());
        ModuleHandler.start(mActivity, new ModuleData(module, bundle));
    }

    /**
     * 点击背单词
     *
     * @param model 模块数据
     */
    private void onClickWordItem(ChapterStatusDetailEntity statusDetailEntity, PlanDetail model) {
        // Status 1 is ignored, statuses 2 and 3 open the word test, and any other status shows an
        // error toast.
        switch (statusDetailEntity.getStatus()) {
            case 1:
                break;
            case 2:
            case 3:
                Bundle bundle = new Bundle();
                bundle.putString("stuCourseId", model.getStuCourseId());
                bundle.putString("courseId", model.getCourseId());
                bundle.putString("chapterId", model.getOriginPlanId());
                bundle.putString("chapterName", model.getPlanName());
                // Passes the entry's voice test ID and pass test ID as the two paper IDs, together
                // with the plan's origin ID as the chapter.
                bundle.putString("voicePaperId", statusDetailEntity.getVoiceTestId());
                bundle.putString("missionPaperId", statusDetailEntity.getPassTestId());
                bundle.putString("aimPath", "/homework/EnglishWordTestAnswerActivity");
                Module module = AppBll.getInstance().getModuleByModuleName("homeworkpapertest");
                if (module == null) {
                    module = new Module();
                    module.moduleName = "homeworkpapertest";
                    module.version = "1.0.1";
                    module.mac = "98887129f80305ad07ec46519546711b";
                    module.moduleId = "100006";
                    module.title = "课堂巩固";
                    module.moduleType = 0;
                }
                ModuleHandler.start((Activity) mContext, new ModuleData(module, bundle));
                break;
            default:
                XesToastUtils.showToast("数据有问题，请联系相关老师");
                break;
        }
    }

    /**
     * 点击拓展作业
     *
     * @param statusDetailEntity 课程进度状态实体
     */
    private void onClickExpandExerciseItem(ChapterStatusDetailEntity statusDetailEntity, PlanDetail planDetail) {
        // Only statuses 2 and 3 open the online homework page with the entry's URL.
        switch (statusDetailEntity.getStatus()) {
            case 2:
            case 3:
                OtherModuleEnter.openOnlineHomeworkActivity(mContext, statusDetailEntity.getUrl());
                break;
        }
    }

    /**
     * 点击作业状态
     *
     * @param model 模块数据
     */
    private void onClickTestItem(ChapterStatusDetailEntity statusDetailEntity, PlanDetail model) {
        // Handles both type 3 and type 100 taps. It opens objective homework with the plan's IDs,
        // its test flag and the entry's homework JSON, whatever the status.
        int testStatus = model.getHomeworkState();
        StudyCenterEnter.openObjectiveHomeWork(mContext, model.getCourseId(), model.getStuCourseId(), model.getCatalogId(), model.getOriginPlanId(), model.getIsTest(), statusDetailEntity.getHomeWorkInfoJson());
    }


    /**
     * 点击录音视频
     *
     * @param planDetail 课程进度状态实体
     * @param model      模块数据
     */
    private void onClickRecordVideoItem(ChapterStatusDetailEntity planDetail, PlanDetail model) {
        // Status 2 sets haveDone to false and falls through into status 3's launch, so both
        // statuses open the recorder, with haveDone false for 2 and true for 3. Status 1 and any
        // other status do nothing. Here the planDetail parameter is the status entry, and model is
        // the plan.
        boolean haveDone = true;
        switch (planDetail.getStatus()) {
            case 1:
                break;
            case 2:
                haveDone = false;
            case 3:
                Bundle bundle = new Bundle();
                bundle.putString("stuCouId", model.getStuCourseId());
                bundle.putString("courseId", model.getCourseId());
                bundle.putString("originPlanId", model.getOriginPlanId());
                bundle.putString("classId", model.getClassId());
                bundle.putString("catalogId", model.getCatalogId());
                bundle.putString("taskId", planDetail.getVideoId());
                bundle.putBoolean("haveDone", haveDone);
                OtherModuleEnter.openRecordVideoActivity(mContext, bundle);
                break;
        }
    }
}
