/*
 * Shows one course's live-class schedule as a pull-to-refresh list of chapter rows with a strip of
 * tool entries above it, and routes each tap on a row's status cell to the matching feature. The
 * constructor stores the ids and calls initData, which builds the adapter once and starts the
 * first load through CourseInfoBll.getLiveList. getDataCallBack then keeps the returned
 * StudyCourseTaskEntity, sets which tool entries and dividers are visible, refills the shared
 * chapterEntities list and re-places the simulation exam item. Rows call back into
 * onStatusItemClick, which switches on the detail type and hands off to a handler that checks the
 * status, logs analytics and opens a module, browser page or video. Several handlers read course
 * ids from mStudyCourseTaskEntity, so they assume a load has already succeeded.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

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
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.StudyCenterEnter;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.LiveCourseItem;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.QuizItem;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.SimulationExamItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.studycenter.config.ModuleTackHub;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ChapterStatusDetailEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCourseTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudySimulationExamEntity;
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

/**
 * 科目详情，直播课
 */
public class LiveCoursePager extends BasePager<StudyCourseTaskEntity>
        implements LiveCourseItem.OnStatusItemClickListener {
    /**
     * Fallback view type: when a chapter row reports a null view type, getItemView treats it as
     * this value and builds a LiveCourseItem. The same constant is also passed to
     * PageDataLoadEntity in initData.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_NORMAL = 2;
    private final String mPlanID;
    private final int courseType;
    /**
     * Backing list handed to the adapter when it is created. Each successful load clears and
     * refills this same instance rather than replacing it, so the adapter and the pager always
     * look at one shared list.
     */
    ArrayList<StudyChapterTaskEntity> chapterEntities = new ArrayList<>();
    private PullToRefreshListView mPullToRefreshListView;
    private CourseInfoBll mCourseInfoBll;
    private CommonAdapter<StudyChapterTaskEntity> mCourseAdapter;
    /**
     * Popup built by showNotice. Both the close button and the dismiss listener set it back to
     * null, so a non-null value means a popup is currently showing.
     */
    private PopupWindow mWindow;
    private Activity mActivity;
    private StudyCourseTaskEntity mStudyCourseTaskEntity;
    private LoadDataSuccessListener mListener;
    private PageDataLoadEntity mPageDataLoadEntity;
    /**
     * Set only by a pull-down refresh and reset at the end of every success or failure callback.
     * While it is true, a successful load does not jump the list to the auto-located chapter, so a
     * user who pulls to refresh keeps the scroll position they were at.
     */
    private boolean isRefresh;
    private RelativeLayout mNotice;
    private View mCalculateTv;
    private View mAchievementTv, mAiparenterTv, mHorizontalLine;
    /**
     * Ids given at construction. They are sent with every list request and are also what the AI
     * partner entry passes on, so that entry does not depend on a load having finished.
     */
    private String mStuCouID,mCourseID;
    private View mChineseGuide;
    private View mChineseGuideRedPoint;

    /**
     * The context is cast to Activity, so it must be one or construction throws
     * ClassCastException. initData runs last and needs mView and mPullToRefreshListView, which
     * initView sets, so initView must already have run by the time this constructor reaches that
     * call.
     */
    public LiveCoursePager(Context context, String planID, String stuCouID,String courseID, int type,
                           CourseInfoBll courseInfoBll) {
        super(context);
        mActivity = (Activity) context;
        mStuCouID = stuCouID;
        mCourseID = courseID;
        mCourseInfoBll = courseInfoBll;
        mPlanID = planID;
        courseType = type;
        initData();
    }

    /**
     * The first load is started from the constructor, so a listener set after construction only
     * receives results that arrive after this call.
     */
    public void setLoadDataSuccessListener(LoadDataSuccessListener listener) {
        mListener = listener;
    }

    @Override
    public View initView() {
        // Inflates the page and wires the click handlers for the four tool entries, the device
        // notice banner and pull-down refresh. Whether each tool entry is visible is decided
        // later, in getDataCallBack, from the loaded course data.
        mView = LayoutInflater.from(mContext).inflate(R.layout.sc_page_science_major_course_list, null);
        mNotice = (RelativeLayout) mView.findViewById(R.id.rl_notice);
        mCalculateTv = mView.findViewById(R.id.calculate_tv);
        mChineseGuide = mView.findViewById(R.id.rl_live_course_pager_chinese_guide);
        mChineseGuideRedPoint = mView.findViewById(R.id.iv_live_course_pager_chinese_guide_red);
        mAchievementTv = mView.findViewById(R.id.achievement);
        mAiparenterTv = mView.findViewById(R.id.aiparenter);
        mHorizontalLine = mView.findViewById(R.id.sc_page_horizontal_line);
        // Opens the guide module for the whole course. Unlike the calculate and achievement
        // handlers it does not check mStudyCourseTaskEntity for null; the entry is only made
        // visible by a successful load, which sets that field.
        mChineseGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开小导游
                XrsBury.clickBury(mContext.getString(R.string.study_click_03_15_001),"","","","","","小导游");
                Bundle bundle = new Bundle();
                bundle.putString("courseId", mStudyCourseTaskEntity.getCourseId());
                bundle.putString("stuCourseId", mStudyCourseTaskEntity.getvStuCourseID());
                com.evrirex.lib.xesrouter.route.module.entity.Module moduleByModuleName =
                        AppBll.getInstance().getModuleByModuleName("chineseyoungguide");
                // When the module registry has no entry under this name, a minimal Module is built
                // locally with a name, version, title and type, so the launch still goes ahead
                // instead of failing on null.
                if (moduleByModuleName == null) {
                    moduleByModuleName = new com.evrirex.lib.xesrouter.route.module.entity.Module();
                    moduleByModuleName.moduleName = "chineseyoungguide";
                    moduleByModuleName.version = "1.0.1";
                    moduleByModuleName.title = "语文小导游";
                    moduleByModuleName.moduleType = 0;
                }
                // Started with request code 101, the same code the per-chapter guide and AI talk
                // launches use, so the hosting activity receives the result for each of them.
                ModuleHandler.start(mActivity, new ModuleData(moduleByModuleName, bundle),101);
            }
        });
        mCalculateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getString(R.string.study_click_03_15_001),"","","","","","口算拍照批改");
                // Does nothing until the first load has set the course entity, because the bundle
                // needs its student-course, course and class ids.
                if (mStudyCourseTaskEntity != null) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,
                            mContext.getString(R.string.studycenter_1103034), mStudyCourseTaskEntity.getvStuCourseID(),
                            "true");
                    Bundle bundle = new Bundle();
                    bundle.putString("stuCourseId", mStudyCourseTaskEntity.getvStuCourseID());
                    bundle.putString("courseId", mStudyCourseTaskEntity.getCourseId());
                    bundle.putString("classId", mStudyCourseTaskEntity.getClassID());
                    bundle.putInt("from", 0);
                    // Only when the permission check passes is the practice module launched;
                    // otherwise a toast asks the user to check camera and storage permission and
                    // nothing else happens.
                    if (XesPermission.checkPermissionNoAlert(ContextManager.getApplication(), new int[]{201, 205})) {
                        com.evrirex.lib.xesrouter.route.module.entity.Module moduleByModuleName =
                                AppBll.getInstance().getModuleByModuleName("exercise");
                        if (moduleByModuleName == null) {
                            moduleByModuleName = new com.evrirex.lib.xesrouter.route.module.entity.Module();
                            moduleByModuleName.moduleName = "exercise";
                            moduleByModuleName.version = "1.0.1";
                            moduleByModuleName.mac = "98887129f80305ad07ec46519546711b";
                            moduleByModuleName.moduleId = "100004";
                            moduleByModuleName.title = "口算天天练";
                            moduleByModuleName.moduleType = 0;
                        }
                        ModuleHandler.start((Activity) mContext, new ModuleData(moduleByModuleName, bundle));
                    } else {
                        XesToastUtils.showToast("请检查摄像头及存储权限");
                    }
                }
            }
        });
        mAchievementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getString(R.string.study_click_03_15_001),"","","","","","成就展览馆");
                // Needs both a loaded course and a non-empty exhibition URL; if either is missing
                // the click only records the tracking event. The page opens full screen in the
                // in-app browser route.
                if (mStudyCourseTaskEntity != null
                        && !TextUtils.isEmpty(mStudyCourseTaskEntity.getExhibitionUrl())) {
                    UmsAgentManager
                            .umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103035));
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFullScreen", true);
                    bundle.putString("url", mStudyCourseTaskEntity.getExhibitionUrl());
                    EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                }
            }
        });
        mAiparenterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //AI伙伴
                XrsBury.clickBury(mContext.getString(R.string.study_click_03_15_001),"","","","","","我的阿丘");
                Bundle bundle = new Bundle();
                // Student id and nickname come from the signed-in user, while the course ids come
                // from the constructor fields rather than the loaded entity.
                bundle.putString("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
                bundle.putString("stuCouId", mStuCouID);
                bundle.putString("courseId", mCourseID);
                bundle.putString("userName", UserBll.getInstance().getMyUserInfoEntity().getNickName());
                com.evrirex.lib.xesrouter.route.module.entity.Module moduleByModuleName =
                        AppBll.getInstance().getModuleByModuleName("aipartner");
                if (moduleByModuleName == null) {
                    moduleByModuleName = new com.evrirex.lib.xesrouter.route.module.entity.Module();
                    moduleByModuleName.moduleName = "aipartner";
                    moduleByModuleName.version = "1.0.1";
                    moduleByModuleName.title = "Ai伙伴";
                    moduleByModuleName.moduleType = 0;
                }
                ModuleHandler.start((Activity) mContext, new ModuleData(moduleByModuleName, bundle));
            }
        });

        mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.science_main_course_list);
        // Only pull-down is handled; pull-up is left empty, so the list never loads more pages.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks this load as user-initiated before reloading, which stops the success
                // callback from moving the list to the auto-located chapter. loadData(false) skips
                // the full-page loading style because the refresh header already shows progress.
                isRefresh = true;
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // Tapping the device notice banner opens the device detection screen. The banner's
        // visibility is set from a stored flag after each load.
        mNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherModuleEnter.intentToDeviceDetection((Activity) mContext);
            }
        });
        return mView;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Guarded on the adapter so the list, the load-state entity and the first load are set up
        // only once, even if initData is called again.
        if (mCourseAdapter == null) {
            mCourseAdapter = new CommonAdapter<StudyChapterTaskEntity>(chapterEntities, 4) {
                @Override
                public AdapterItemInterface<StudyChapterTaskEntity> getItemView(Object type) {
                    AdapterItemInterface<StudyChapterTaskEntity> itemView;
                    int itemType = TYPE_HEADER;
                    if (type != null) {
                        itemType = (int) type;
                    }
                    // Types 2 and 3 get a QuizItem; every other value, including 1, gets a
                    // LiveCourseItem that reports status-cell taps back to this pager through
                    // onStatusItemClick.
                    if (itemType == 2 || itemType == 3) {
                        itemView = new QuizItem(mContext);
                    } else {
                        // Each LiveCourseItem gets the course entity as it stands when the item
                        // view is built.
                        LiveCourseItem liveCourseItem = new LiveCourseItem(mContext, mStudyCourseTaskEntity);
                        liveCourseItem.setOnStatusItemClickListener(LiveCoursePager.this);
                        itemView = liveCourseItem;
                    }
                    return itemView;
                }

                @Override
                public Object getItemViewType(StudyChapterTaskEntity sectionList) {
                    return sectionList.getViewType();
                }
            };
            // The adapter must be attached to the list before the first load so that updateData in
            // the callback has a list to fill.
            mPullToRefreshListView.setAdapter(mCourseAdapter);

            // Ties loading, error and empty-state display to the list's parent layout, with a
            // default network error tip and a study-center-specific empty tip. loadData and the
            // callbacks pass this entity to PageDataLoadManager to switch between states.
            mPageDataLoadEntity = new PageDataLoadEntity(mView, R.id.science_main_course_list_parent,
                    TYPE_HEADER
            ).setWebErrorTip(R.string.web_error_tip_default).setDataIsEmptyTip(R.string.data_is_empty_tip_study_center).setOverrideBackgroundColor();

            // The first load shows the full loading style; later reloads from pull-to-refresh or
            // refreshData do not.
            loadData(true);
        }
    }

    /**
     * Shows a centred, non-modal-looking notice popup with a transparent background. It takes
     * focus and ignores taps outside, so it closes only through its close button or an explicit
     * dismiss; both paths clear mWindow and set the window alpha back to 1.
     */
    private void showNotice() {
        // 显示提示页面
        LayoutInflater mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View vp = mLayoutInflater.inflate(R.layout.pop_notice, null);
        // Sized to wrap its content. The last argument leaves it unfocusable at creation, and
        // focus is turned on just below.
        mWindow = new PopupWindow(vp, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mWindow.setBackgroundDrawable(UIUtil.getDrawable(android.R.color.transparent));
        // 设置弹出框可以获取到焦点
        mWindow.setFocusable(true);
        // 设置点击弹窗外部不消失
        mWindow.setOutsideTouchable(false);
        mWindow.showAtLocation(vp, Gravity.CENTER, 0, 0);

        ImageView iv_intercept_close = (ImageView) vp.findViewById(R.id.iv_intercept_close);// 关闭
        iv_intercept_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
                mWindow = null;
                setBackgroundAlpha(1);
            }
        });
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mWindow.dismiss();
                mWindow = null;
                setBackgroundAlpha(1);
            }
        });
    }

    /**
     * Writes the given alpha to the activity window's layout params and applies them; 1 is fully
     * opaque and 0 is fully transparent. Values outside 0 to 1 are not checked here.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Central dispatcher for taps on a chapter's status cell. Each tap first records a click event
     * with the chapter's course id and the cell's name, then branches on the cell's type. Most
     * types go to a dedicated handler that looks at the cell's status; types with no case, such as
     * 4 or 6, are logged and otherwise ignored.
     */
    @Override
    public void onStatusItemClick(ChapterStatusDetailEntity detail, StudyChapterTaskEntity chaptTitle) {
        int type = detail.getType();
        int status = detail.getStatus();
        XrsBury.clickBury(mContext.getString(R.string.study_click_03_15_001),
                "","",chaptTitle.getCourseId(),"","",detail.getName());
        // Types 1 and 48 both open the cell URL in the browser route in landscape H5 mode; only
        // type 1 records an extra analytics event first.
        switch (type) {
            case 1: {
                //跳转到H5
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103022), chaptTitle.getvChapterID(),
                        chaptTitle.getCourseId());
                Bundle bundle = new Bundle();
                bundle.putBoolean("isH5Land", true);
                bundle.putString("url", detail.getUrl());
                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                break;
            }
            case 2:
                onClickLiveItem(status, chaptTitle);
                break;
            // For type 3 a status-specific event is logged for statuses 2 to 6, then the test
            // opens whatever the status. Type 100 opens the same test without logging anything.
            case 3:
                switch (status) {
                    case 2:
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                mContext.getString(R.string.studycenter_1103003), chaptTitle.getvChapterID(),
                                chaptTitle.getCourseId());
                        break;
                    case 3:
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                mContext.getString(R.string.studycenter_1103005), chaptTitle.getvChapterID(),
                                chaptTitle.getCourseId());
                        break;
                    case 4:
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                mContext.getString(R.string.studycenter_1103006), chaptTitle.getvChapterID(),
                                chaptTitle.getCourseId());
                        break;
                    case 5:
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                mContext.getString(R.string.studycenter_1103007), chaptTitle.getvChapterID(),
                                chaptTitle.getCourseId());
                        break;
                    case 6:
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                mContext.getString(R.string.studycenter_1103004), chaptTitle.getvChapterID(),
                                chaptTitle.getCourseId());
                        break;
                    default:
                        break;
                }
                onClickTestItem(detail, chaptTitle);
                break;
            case 5://单元评测小结
                onClickReportItem(detail, chaptTitle);
                break;
            case 7:// 各学程免费学评测小结
                onClickProgramReportItem(detail);
                break;
            case 8://AI作文
                onClickAICompositionItem(detail, chaptTitle);
                break;
            case 9:
                onClickExamCommentItem(detail, chaptTitle);
                break;
            case 10:
                onClickHeartItem(detail, chaptTitle);
                break;
            case 11: //旁听课
                onClickAuditClassRoom(detail, chaptTitle);
                break;
            case 12:
                keQingItemClick(detail, chaptTitle);
                break;
            case 13:
                onClickKqAndHomeTestItem(detail,chaptTitle);
                break;
            case 42://拓展练习
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103027));

                onClickExpandExerciseItem(detail, chaptTitle);
                break;
            case 43://单词清零
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103023));

                onClickWordItem(detail, chaptTitle);
                break;
            case 44://阅读课：绘本阅读
                onClickPictureBookItem(detail, chaptTitle);
                break;
            case 45://晨读
                onClickMorningItem(status, chaptTitle);
                break;
            case 46://录制视频
                onClickRecordVideoItem(detail, chaptTitle);
                break;
            case 47: //小导游
                onClickChineseYoungGuideItem(detail,chaptTitle);
                break;
            case 48: {
                //跳转到H5
                Bundle bundle = new Bundle();
                bundle.putBoolean("isH5Land", true);
                bundle.putString("url", detail.getUrl());
                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                break;
            }
            case 49: //AI对话
                onClickAiTalkItem(detail,chaptTitle);
                break;
            case 51://各学程阶段评测
                onClickReportItemPhase(detail);
                break;
            case 100:
                onClickTestItem(detail, chaptTitle);
                break;
            case 101:
                onClickLightClassItem(detail,chaptTitle);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the chapter's ids, catalog, outline and status to the module named here as one JSON
     * string under the extra key. No registry lookup is done, so the module carries only its name.
     * Any exception while building or launching is caught and printed, which means a failure
     * leaves the screen unchanged with no message.
     */
    private void onClickKqAndHomeTestItem(ChapterStatusDetailEntity detail, StudyChapterTaskEntity chaptTitle) {
        try {
            com.evrirex.lib.xesrouter.route.module.entity.Module module = new
                    com.evrirex.lib.xesrouter.route.module.entity.
                            Module();
            Bundle bundle = new Bundle();
            JsonParamAction paramAction = new JsonParamAction();
            paramAction.setStuCouId(chaptTitle.getvStuCourseID());
            paramAction.setCourseId(chaptTitle.getCourseId());
            paramAction.setPlanId(chaptTitle.getvChapterID());
            paramAction.setPlanName(chaptTitle.getChapterName());
            paramAction.setClassId(chaptTitle.getClassId());
            paramAction.setCatalog(chaptTitle.getCatalogId());
            paramAction.setOriginPlanId(chaptTitle.getOldPlanId());
            paramAction.setOutline(chaptTitle.getOutLineId());
            // The status is sent as a string, so a status of 2 becomes the JSON value "2".
            paramAction.setRstatus(""+detail.getStatus());
            String json = GsonUtil.getGson().toJson(paramAction);
            bundle.putString("extrakey_jsonparam", json);
            module.moduleName = "schoolwork";
            ModuleHandler.start(mActivity, new ModuleData(module, bundle));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Like the previous handler, this one passes its arguments as a JSON string under the same
     * extra key, but builds it with JSONObject and sends only student-course, course, plan id and
     * plan name. JSONObject.put can throw JSONException, which the catch below absorbs along with
     * any launch failure.
     */
    private void onClickLightClassItem(ChapterStatusDetailEntity detail, StudyChapterTaskEntity chaptTitle) {
        try {
            com.evrirex.lib.xesrouter.route.module.entity.Module module = new
                    com.evrirex.lib.xesrouter.route.module.entity.
                            Module();
            Bundle bundle = new Bundle();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stuCouId",chaptTitle.getvStuCourseID());
            jsonObject.put("courseId",chaptTitle.getCourseId());
            jsonObject.put("planId",chaptTitle.getvChapterID());
            jsonObject.put("planName",chaptTitle.getChapterName());
            bundle.putString("extrakey_jsonparam", jsonObject.toString());
            module.moduleName = "studiousworld";
            ModuleHandler.start(mActivity, new ModuleData(module, bundle));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * AI对话
     */
    private void onClickAiTalkItem(ChapterStatusDetailEntity detail, StudyChapterTaskEntity chaptTitle) {
        // Status 1 is ignored; every other status opens the AI talk module with the chapter's
        // original plan id and the cell's script id.
        int status = detail.getStatus();
        if (status != 1) {
            Bundle bundle = new Bundle();
            bundle.putString("stuCourseId", mStudyCourseTaskEntity.getvStuCourseID());
            bundle.putString("courseId", mStudyCourseTaskEntity.getCourseId());
            bundle.putString("planid", chaptTitle.getOldPlanId());
            // The student id is parsed with Integer.valueOf, so it must be a decimal string within
            // int range; otherwise a NumberFormatException ends the click here without a launch.
            bundle.putInt("uid", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            bundle.putString("scriptid", detail.getAiScriptId());
            com.evrirex.lib.xesrouter.route.module.entity.Module moduleByModuleName =
                    AppBll.getInstance().getModuleByModuleName("aitalk");
            if (moduleByModuleName == null) {
                moduleByModuleName = new com.evrirex.lib.xesrouter.route.module.entity.Module();
                moduleByModuleName.moduleName = "aitalk";
                moduleByModuleName.version = "1.0.1";
                moduleByModuleName.title = "AI对话";
                moduleByModuleName.moduleType = 0;
            }
            ModuleHandler.start(mActivity, new ModuleData(moduleByModuleName, bundle), 101);
        }
    }

    public void onClickAuditClassRoom(ChapterStatusDetailEntity statusDetail,
                                      StudyChapterTaskEntity chaptTitle) {
        // 状态（0未开通，1未开始，2进行中，3回放，4未采集,5签到中）
        int status = statusDetail.getStatus();
        // Only status 2 (in progress, per the status list above) opens the audit classroom; every
        // other status does nothing.
        if(status == 2) {
            // The live-video module is called by class and method name through reflection, so this
            // file has no compile-time dependency on it. The parameter types must match that
            // method exactly or the call cannot find it.
            ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter",
                    "intentToAuditClassActivity",
                    new Class[]{Activity.class, String.class, String.class},
                    new Object[]{(Activity) mContext,
                            chaptTitle.getvStuCourseID(), chaptTitle.getvChapterID()});
        }
    }

    /**
     * 点击小导游
     */
    private void onClickChineseYoungGuideItem(ChapterStatusDetailEntity detail, StudyChapterTaskEntity chaptTitle) {
        // Status 1 is ignored. For other statuses, status 2 and 3 each log their own event
        // formatted with the course and chapter ids, then a common event is logged for every
        // opened guide. The guide is opened with the chapter id as planid, not the original plan
        // id.
        int status = detail.getStatus();
        if (status != 1) {
            if (status == 2){
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.sc_1103043,mStudyCourseTaskEntity.getCourseId(),chaptTitle.getvChapterID()));
            }else if (status == 3){
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.sc_1103044,mStudyCourseTaskEntity.getCourseId(),chaptTitle.getvChapterID()));
            }
            UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109016));
            Bundle bundle = new Bundle();
            bundle.putString("courseId", mStudyCourseTaskEntity.getCourseId());
            bundle.putString("stuCourseId", mStudyCourseTaskEntity.getvStuCourseID());
            bundle.putString("planid", chaptTitle.getvChapterID());
            com.evrirex.lib.xesrouter.route.module.entity.Module moduleByModuleName =
                    AppBll.getInstance().getModuleByModuleName("chineseyoungguide");
            if (moduleByModuleName == null) {
                moduleByModuleName = new com.evrirex.lib.xesrouter.route.module.entity.Module();
                moduleByModuleName.moduleName = "chineseyoungguide";
                moduleByModuleName.version = "1.0.1";
                moduleByModuleName.title = "语文小导游";
                moduleByModuleName.moduleType = 0;
            }
            ModuleHandler.start(mActivity, new ModuleData(moduleByModuleName, bundle), 101);
        }
    }

    private void keQingItemClick(ChapterStatusDetailEntity detail, StudyChapterTaskEntity chaptTitle) {
        // Exits early when the cell, chapter or the cell's kq info is missing, since the bundle
        // below serialises that info with toString.
        if (detail == null || chaptTitle == null || detail.getKqInfo() == null) {
            return;
        }
        int status = detail.getStatus();
        // Statuses 1 to 5 each log their own event before launching; status 6 returns without
        // opening anything; any other status launches without logging.
        switch (status) {
            case 1:
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103049));
                break;
            case 2:
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103050));
                break;
            case 3:
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103051));
                break;
            case 4:
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103053));
                break;
            case 5:
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103052));
                break;
            case 6:
                return;
            default:
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putString("courseId", mStudyCourseTaskEntity.getCourseId());
        bundle.putString("stuCourseId", mStudyCourseTaskEntity.getvStuCourseID());
        bundle.putString("planid", chaptTitle.getOldPlanId());
        bundle.putString("outLineId", chaptTitle.getOutLineId());
        // The kq info object is passed as its string form, so the receiving module has to parse it
        // back. The chapter id goes under the key spelled "chatpterId", and the receiver must read
        // that exact spelling.
        bundle.putString("kqInfo", detail.getKqInfo().toString());
        bundle.putString("chatpterId", chaptTitle.getvChapterID());
        bundle.putInt("status", status);
        com.evrirex.lib.xesrouter.route.module.entity.Module moduleByModuleName =
                AppBll.getInstance().getModuleByModuleName("practice");
        if (moduleByModuleName == null) {
            moduleByModuleName = new com.evrirex.lib.xesrouter.route.module.entity.Module();
            moduleByModuleName.moduleName = "practice";
            moduleByModuleName.srcPluginName = "homeworkpapertest";
            moduleByModuleName.version = "1.0.1";
            moduleByModuleName.mac = "98887129f80305ad07ec46519546711b";
            moduleByModuleName.moduleId = "100005";
            moduleByModuleName.title = "课清";
            moduleByModuleName.moduleType = 0;
        }
        ModuleHandler.start((Activity) mContext, new ModuleData(moduleByModuleName, bundle));
    }

    /**
     * Status 1 means the exam has not been submitted, so only a toast is shown. Any other status
     * plays the review video.
     */
    private void onClickExamCommentItem(ChapterStatusDetailEntity detail, StudyChapterTaskEntity chaptTitle) {
        if (detail.getStatus() == 1) {
            XesToastUtils.showToast("提交考试卷才能观看试卷讲评哦～");
        } else {
            // The video id fills both chapter and section id, and the visit key is "3-" plus that
            // id; a video id of 88 gives the key "3-88". The entity is handed to deductStuGold
            // together with the student-course id, which takes over from here.
            VideoSectionEntity sectionEntity = new VideoSectionEntity();
            sectionEntity.setvSectionName(chaptTitle.getChapterName());
            sectionEntity.setvChapterName(chaptTitle.getChapterName());
            sectionEntity.setvChapterID(detail.getVideoId());
            sectionEntity.setvSectionID(detail.getVideoId());
            sectionEntity.setVisitTimeKey("3-" + sectionEntity
                    .getvSectionID());
            sectionEntity.setvCoursseID(mStudyCourseTaskEntity.getCourseId());
            sectionEntity.setvStuCourseID(mStudyCourseTaskEntity.getvStuCourseID());
            mCourseInfoBll.deductStuGold(sectionEntity, mStudyCourseTaskEntity.getvStuCourseID());
        }
    }

    /**
     * Always logs its event and opens the record video, whatever the cell's status. The record id
     * stands in for both chapter and section id, and the visit key follows the same "3-" pattern
     * as the exam review.
     */
    private void onClickHeartItem(ChapterStatusDetailEntity detail, StudyChapterTaskEntity chaptTitle) {
        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103039));
        VideoSectionEntity sectionEntity = new VideoSectionEntity();
        sectionEntity.setvSectionName(chaptTitle.getChapterName());
        sectionEntity.setvChapterName(chaptTitle.getChapterName());
        sectionEntity.setvChapterID(detail.getRecordId());
        sectionEntity.setvSectionID(detail.getRecordId());
        sectionEntity.setVisitTimeKey("3-" + sectionEntity.getvSectionID());
        sectionEntity.setvCoursseID(mStudyCourseTaskEntity.getCourseId());
        sectionEntity.setvStuCourseID(mStudyCourseTaskEntity.getvStuCourseID());
        mCourseInfoBll.deductStuGold(sectionEntity, mStudyCourseTaskEntity.getvStuCourseID());
    }

    /**
     * Statuses 0 and 1 only log the event with a last argument of 0. Status 2 logs it with 1 and
     * opens the report URL. Any other status does nothing.
     */
    private void onClickReportItem(ChapterStatusDetailEntity detail, StudyChapterTaskEntity chaptTitle) {
        int status = detail.getStatus();
        switch (status) {
            case 1:
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103008),
                        chaptTitle.getvChapterID(), chaptTitle.getCourseId(), 0);
                // For report types "6" and "7" a status-1 tap shows the publish time text as a
                // toast, so the user sees when the report will be ready.
                if ("6".equals(detail.getReportType()) || "7".equals(detail.getReportType())) {
                    XesToastUtils.showToast(detail.getReportPublishTime());
                }
                break;
            case 0:
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103008),
                        chaptTitle.getvChapterID(), chaptTitle.getCourseId(), 0);
                break;
            case 2:
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103008),
                        chaptTitle.getvChapterID(), chaptTitle.getCourseId(), 1);
                OtherModuleEnter.openStudyReportActivity(mContext, detail.getUrl());
                break;
        }
    }

    /**
     * Only status 2 opens the phase report; 0, 1 and any other value do nothing.
     */
    private void onClickReportItemPhase(ChapterStatusDetailEntity detail) {
        int status = detail.getStatus();
        switch (status) {
            case 0://未终评
                break;
            case 1:
                break;
            case 2:
                OtherModuleEnter.openStudyReportActivity(mContext, detail.getUrl());
                break;
        }
    }

    /**
     * Here status 1, not 2, is the one that opens the report; -1 and every other value do nothing.
     */
    private void onClickProgramReportItem(ChapterStatusDetailEntity detail) {
        int status = detail.getStatus();
        switch (status) {
            case 1:
                OtherModuleEnter.openStudyReportActivity(mContext, detail.getUrl());
                break;
            case -1:
                break;
        }
    }


    /**
     * Statuses 2 and 3 open the English reading module for the cell's book, sending the chapter's
     * original plan id as the chapter id. Status 1 and any unlisted status do nothing.
     */
    private void onClickPictureBookItem(ChapterStatusDetailEntity detail, StudyChapterTaskEntity chapterEntity) {
        int status = detail.getStatus();
        switch (status) {
            case 2:
            case 3://开启并完成
                String chapterId = chapterEntity.getOldPlanId();//章节id
                String bookId = detail.getEnglishBookId();//书籍id

                Bundle bundle = new Bundle();
                bundle.putString("courseId", chapterEntity.getCourseId());//课程ID
                bundle.putString("chapterId", chapterId);//章节id
                bundle.putString("bookId", bookId);//书籍id
                bundle.putString("stuCourseId", chapterEntity.getvStuCourseID());//学生课程id
                bundle.putBoolean("isFromStudy", true);//课表

                com.evrirex.lib.xesrouter.route.module.entity.Module moduleByModuleName =
                        AppBll.getInstance().getModuleByModuleName("englishbook");
                if (moduleByModuleName == null) {
                    moduleByModuleName = new com.evrirex.lib.xesrouter.route.module.entity.Module();
                    moduleByModuleName.moduleName = "englishbook";
                    moduleByModuleName.version = "1.0.1";
                    moduleByModuleName.mac = "98887129f80305ad07ec46519546711b";
                    moduleByModuleName.moduleId = "100005";
                    moduleByModuleName.title = "英语阅读";
                    moduleByModuleName.moduleType = 0;
                }
                ModuleHandler.start((Activity) mContext, new ModuleData(moduleByModuleName, bundle));
                break;
            case 1:
                break;
        }
    }

    /**
     * The bundle is filled before the status check. Only the page number changes: status 2 opens
     * page 1 and status 3 opens page 2. Status 1 or any other value builds the bundle and then
     * drops it without opening anything.
     */
    private void onClickAICompositionItem(ChapterStatusDetailEntity detail,
                                          StudyChapterTaskEntity chapterEntity) {
        Bundle bundle = new Bundle();
        bundle.putString("planId", chapterEntity.getOldPlanId());
        bundle.putString("courseId", chapterEntity.getCourseId());
        bundle.putString("stuCourseId", chapterEntity.getvStuCourseID());
        bundle.putString("compositionId", detail.getCompositionId());// ID；
        int status = detail.getStatus();
        switch (status) {
            case 2:// 已开启，未完成
                bundle.putInt("page", 1);
                ModuleTackHub.hubIwriterModule((Activity) mContext, bundle);
                break;
            case 3:// 完成
                bundle.putInt("page", 2);
                ModuleTackHub.hubIwriterModule((Activity) mContext, bundle);
                break;
            case 1:
                break;
        }
    }

    /**
     * Picks whether the task counts as done from its status and returns for anything else: -1, 3
     * and 4 count as done, 2 counts as not done, and 1 or any unlisted value opens nothing.
     */
    private void onClickRecordVideoItem(ChapterStatusDetailEntity detail, StudyChapterTaskEntity chapterEntity) {
        int status = detail.getStatus();
        // Starts as true, but every path that reaches the bundle assigns it again in the switch,
        // so the starting value does not affect the result.
        boolean haveDone = true;
        switch (status) {
            case -1:
            case 3://未通过
            case 4:
                haveDone = true;
                break;
            case 2:// 未完成
                haveDone = false;
                break;
            case 1://未开始
                return;
            default:
                return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("stuCouId", chapterEntity.getvStuCourseID());//stuCouId
        bundle.putString("courseId", chapterEntity.getCourseId());//courseId
        bundle.putString("originPlanId", chapterEntity.getOldPlanId());//originPlanId
        bundle.putString("classId", chapterEntity.getClassId());//classId
        bundle.putString("catalogId", chapterEntity.getCatalogId());//catalogId
        bundle.putString("taskId", detail.getVideoId());//taskId
        // The status is passed as a string, for example "2". The haveDone flag chooses which of
        // two events is logged before the record video screen opens.
        bundle.putString("status", "" + detail.getStatus());//status
        bundle.putBoolean("haveDone", haveDone);//haveDone
        if (haveDone) {
            UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103038));
        } else {
            UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103037));
        }
        OtherModuleEnter.openRecordVideoActivity(mContext, bundle);

    }

    /**
     * Statuses 2 and 3 open the cell URL as online homework; status 1 and any unlisted value do
     * nothing.
     */
    private void onClickExpandExerciseItem(ChapterStatusDetailEntity detail, StudyChapterTaskEntity chapterEntity) {
        int status = detail.getStatus();
        switch (status) {
            case 2: // 已经开启，未完成
            case 3: // 已经完成
                OtherModuleEnter.openOnlineHomeworkActivity(mContext, detail.getUrl());
                break;
            case 1: // 未开通
                break;
        }
    }

    /**
     * 晨读
     */

    private void onClickMorningItem(int status, StudyChapterTaskEntity chaptTitle) {
        // The event is logged before the permission check, so clicks that are blocked are counted
        // too. If the check fails, a toast asks for recording and storage permission and the
        // module is not opened. The status argument does not change what happens.
        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103028));
        // 录音及存储权限
        if (!XesPermission.checkPermissionNoAlert(ContextManager.getApplication(), new int[]{202, 205})) {
            XesToastUtils.showToast("请检查录音及存储权限");
            return;
        }

        // The signed-in student's id goes into the bundle together with the chapter's course id,
        // original plan id and student-course id.
        String userId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        com.evrirex.lib.xesrouter.route.module.entity.Module moduleByModuleName =
                AppBll.getInstance().getModuleByModuleName("englishmorningread");
        if (moduleByModuleName == null) {
            moduleByModuleName = new com.evrirex.lib.xesrouter.route.module.entity.Module();
            moduleByModuleName.moduleName = "englishmorningread";
            moduleByModuleName.version = "1.0.1";
            moduleByModuleName.mac = "d002902e383d1a9e9e0f23f7980656de";
            moduleByModuleName.moduleId = "100004";
            moduleByModuleName.title = "晨读";
            moduleByModuleName.moduleType = 0;
        }

        Bundle bundle = new Bundle();
        bundle.putString("stuId", userId);
        bundle.putString("courseId", chaptTitle.getCourseId());
        bundle.putString("planId", chaptTitle.getOldPlanId());
        bundle.putString("stuCourseId", chaptTitle.getvStuCourseID());

        ModuleHandler.start(mActivity, new ModuleData(moduleByModuleName, bundle));
    }

    /**
     * Statuses 2 and 3 open the word test module, which is told which screen to show through the
     * aimPath extra and is given both paper ids. Status 1 does nothing. Any other status shows a
     * toast saying the data is wrong.
     */
    private void onClickWordItem(ChapterStatusDetailEntity statusDetail, StudyChapterTaskEntity chapterEntity) {
        int status = statusDetail.getStatus();
        switch (status) {
            case 2: // 已经开启，未完成
            case 3: // 已经完成
                Bundle bundle = new Bundle();
                bundle.putString("stuCourseId", chapterEntity.getvStuCourseID());
                bundle.putString("courseId", chapterEntity.getCourseId());
                bundle.putString("chapterId", chapterEntity.getOldPlanId());
                bundle.putString("chapterName", chapterEntity.getChapterName());
                bundle.putString("voicePaperId", statusDetail.getVoiceTestId());
                bundle.putString("missionPaperId", statusDetail.getPassTestId());
                bundle.putString("aimPath", "/homework/EnglishWordTestAnswerActivity");
                com.evrirex.lib.xesrouter.route.module.entity.Module moduleByModuleName =
                        AppBll.getInstance().getModuleByModuleName("homeworkpapertest");
                if (moduleByModuleName == null) {
                    moduleByModuleName = new com.evrirex.lib.xesrouter.route.module.entity.Module();
                    moduleByModuleName.moduleName = "homeworkpapertest";
                    moduleByModuleName.version = "1.0.1";
                    moduleByModuleName.mac = "98887129f80305ad07ec46519546711b";
                    moduleByModuleName.moduleId = "100006";
                    moduleByModuleName.title = "课堂巩固";
                    moduleByModuleName.moduleType = 0;
                }
                ModuleHandler.start((Activity) mContext, new ModuleData(moduleByModuleName, bundle));
                break;
            case 1: // 未开通
                break;
            default:
                XesToastUtils.showToast("数据有问题，请联系相关老师");
                break;
        }

    }

    /**
     * Opens the objective homework with the chapter's course, student-course, catalog and original
     * plan ids, its test flag and the cell's homework info JSON. Called for types 3 and 100.
     */
    private void onClickTestItem(ChapterStatusDetailEntity detailEntity, StudyChapterTaskEntity chapterEntity) {
        // 点击考试章节不打开目录
        StudyCenterEnter.openObjectiveHomeWork(mContext, chapterEntity.getCourseId(),
                chapterEntity.getvStuCourseID(), chapterEntity.getCatalogId(), chapterEntity.getOldPlanId(),
                chapterEntity.getIsTest(), detailEntity.getHomeWorkInfoJson());
    }

    /**
     * Statuses 1 and 3 do nothing. Status 2 logs and joins the live class. Statuses 4 and 5 log an
     * event chosen by status and play the recording. The course ids come from the loaded course
     * entity, so this needs a load to have succeeded.
     */
    private void onClickLiveItem(final int status, StudyChapterTaskEntity chaptTitle) {
        switch (status) {
            // 未开通
            case 1:
                break;
            // 上课时间
            case 2:
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.studycenter_1103001), chaptTitle.getvChapterID(),
                        mStudyCourseTaskEntity.getCourseId());
                // 跳转上课界面
                startLivePlay(mStudyCourseTaskEntity.getvStuCourseID(), mStudyCourseTaskEntity.getCourseId(),
                        chaptTitle.getvChapterID());
                break;
            // 上课结束
            case 3:
                // 页面不处理点击
                break;
            case 4:
            case 5:
                String userId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                // Status 4 keeps the first event id and status 5 switches to the second. Both
                // events carry the student, chapter, course and class ids.
                int courseCardUmsId = R.string.studycenter_1103032;
                if (status == 5) {
                    courseCardUmsId = R.string.studycenter_1103033;
                }
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(courseCardUmsId), userId,
                        chaptTitle.getvChapterID(), mStudyCourseTaskEntity.getCourseId(),
                        mStudyCourseTaskEntity.getClassID());
                // The recording is addressed by the chapter id, which fills both section and
                // chapter id, giving a visit key such as "3-" followed by that chapter id.
                VideoSectionEntity sectionEntity = new VideoSectionEntity();
                sectionEntity.setvSectionName(chaptTitle.getChapterName());
                sectionEntity.setvChapterName(chaptTitle.getChapterName());
                sectionEntity.setvChapterID(chaptTitle.getvChapterID());
                sectionEntity.setvSectionID(chaptTitle.getvChapterID());
                sectionEntity.setVisitTimeKey("3-" + sectionEntity
                        .getvSectionID());
                sectionEntity.setvCoursseID(mStudyCourseTaskEntity.getCourseId());
                sectionEntity.setvStuCourseID(mStudyCourseTaskEntity.getvStuCourseID());
                mCourseInfoBll.deductStuGold(sectionEntity, mStudyCourseTaskEntity.getvStuCourseID());
                break;
        }
    }

    /**
     * Asks AppBll whether video may be watched. If canSeeVideo returns true the live room opens at
     * once. If it returns false, opening waits for the listener and happens only when it reports
     * true, so a false answer leaves the user where they are.
     */
    private void startLivePlay(final String stuCouId, final String courseId, final String chapterId) {
        if (!AppBll.getInstance(mContext).canSeeVideo(new AppBll.OnSelectListener() {
            @Override
            public void onSelect(boolean canSee) {
                if (canSee) {
                    startLivePlayActivity(stuCouId, courseId, chapterId);
                }
            }
        })) {
            AppBll.getInstance(mContext.getApplicationContext());
            return;
        }
        AppBll.getInstance(mContext.getApplicationContext());
        startLivePlayActivity(stuCouId, courseId, chapterId);
    }

    private void startLivePlayActivity(String stuCouId, String courseId, String chapterId) {
        OtherModuleEnter.intentToLiveVideoActivity((Activity) mContext, stuCouId, courseId, chapterId, 2);
    }

    /**
     * Public reload with no full-page loading style. It leaves isRefresh unchanged, so after it
     * the list can still jump to the auto-located chapter.
     */
    public void refreshData() {
        loadData(false);
    }

    /**
     * The loading style is shown only when asked for; the request itself always carries the same
     * constructor ids, course type and the one shared callback below.
     */
    private void loadData(boolean showPreLoad) {
        if (showPreLoad) {
            PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.beginLoading());
        }
        mCourseInfoBll.getLiveList(mPageDataLoadEntity, mStuCouID, mCourseID, mPlanID, courseType, getDataCallBack);
    }

    /**
     * Created on the first load that has a simulation exam entrance and reused after that. It is
     * removed and re-added on each successful non-empty load, and cancelled in onDestroy.
     */
    private SimulationExamItem simulationExamItem;

    /**
     * Shared by every load, so whatever is true of one response (tool visibility, list content,
     * exam item placement) is replaced by the next.
     */
    AbstractBusinessDataCallBack getDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // Stops the pull-to-refresh indicator before anything else, so it stops even when the
            // response carries no data.
            mPullToRefreshListView.onRefreshComplete();
            // With no payload nothing on screen changes, and only isRefresh is reset at the end.
            // The first element is expected to be a StudyCourseTaskEntity; anything else throws
            // ClassCastException here.
            if (objData.length > 0) {
                mStudyCourseTaskEntity = (StudyCourseTaskEntity) objData[0];

                if (mStudyCourseTaskEntity.getIsdayPrac() == 1) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,
                            mContext.getString(R.string.studycenter_1103036),
                            mStudyCourseTaskEntity.getvStuCourseID(),
                            "true");
                }
                // The calculate entry and its tracking event both depend on the daily-practice
                // flag being exactly 1; any other value hides the entry.
                mCalculateTv.setVisibility(mStudyCourseTaskEntity.getIsdayPrac()==1?View.VISIBLE:View.GONE);
                // hasGuide of 0 or below hides the guide entry. A value of 2 shows it without the
                // red dot, and any other positive value shows it with the dot, so 1 or 3 both show
                // the dot.
                int hasGuide = mStudyCourseTaskEntity.getHasGuide();
                if (hasGuide>0){
                    mChineseGuide.setVisibility(View.VISIBLE);
                    if (hasGuide == 2){
                        mChineseGuideRedPoint.setVisibility(View.GONE);
                    }else {
                        mChineseGuideRedPoint.setVisibility(View.VISIBLE);
                    }
                }else {
                    mChineseGuide.setVisibility(View.GONE);
                }
                mAchievementTv.setVisibility(
                        mStudyCourseTaskEntity.getIsExhibition() == 1 ? View.VISIBLE : View.GONE);
                mAiparenterTv.setVisibility(
                        mStudyCourseTaskEntity.getIsAIPartner() == 1 ? View.VISIBLE : View.GONE);
                // The divider is hidden only when none of the four tool entries is shown. The guide
                // test uses hasGuide > 0, matching the guide's visibility above.
                if (mStudyCourseTaskEntity.getIsdayPrac() != 1 && mStudyCourseTaskEntity.getIsExhibition() != 1 && mStudyCourseTaskEntity.getIsAIPartner() != 1 && mStudyCourseTaskEntity.getHasGuide() <= 0) {
                    mHorizontalLine.setVisibility(View.GONE);
                } else {
                    mHorizontalLine.setVisibility(View.VISIBLE);
                }
                // The device notice banner follows a stored boolean that defaults to false, so it
                // stays hidden until that flag has been set to true.
                if (mShareDataManager.getBoolean("app_device_notice_flag", false, 1)) {
                    mNotice.setVisibility(View.VISIBLE);
                } else {
                    mNotice.setVisibility(View.GONE);
                }
                // The listener is told before the empty-list check, so it gets the course data
                // even when there are no chapters to show.
                if (mListener != null) {
                    mListener.onLoadDataSuccess(mStudyCourseTaskEntity);
                }
                // When there are no chapters the empty-state style is shown and the method returns
                // early. The adapter is not updated and the simulation exam item is not re-placed
                // on this path.
                if (mStudyCourseTaskEntity == null || mStudyCourseTaskEntity.getLstCaptureEntity().isEmpty()) {
                    PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.dataIsEmpty());
                    isRefresh = false;
                    return;
                }
                // Clear-then-add keeps the same list instance the adapter was built with, so the
                // adapter never loses its reference to the data.
                chapterEntities.clear();
                chapterEntities.addAll(mStudyCourseTaskEntity.getLstCaptureEntity());
                mCourseAdapter.updateData(chapterEntities);
                // Scrolls only when the position is strictly between 0 and the chapter count. For
                // example, 3 with 10 chapters selects row 3, while 0 or 10 leave the list where it
                // is. A pull-down refresh never scrolls.
                int autoLocateLivePlanPosition = mStudyCourseTaskEntity.getAutoLocateLivePlanPosition();
                if (autoLocateLivePlanPosition > 0 && autoLocateLivePlanPosition < mStudyCourseTaskEntity
                        .getLstCaptureEntity().size()) {
                    if (!isRefresh) {
                        mPullToRefreshListView.setSelection(autoLocateLivePlanPosition);
                    }
                }
                // Run after the rows are in place. It relies on mStudyCourseTaskEntity being the
                // entity just loaded.
                addSimulationExamItem();
            }
            // Reset on every success path except the empty-list return, which does its own reset
            // first, so the next load can auto-locate again unless it is a pull-down refresh too.
            isRefresh = false;
        }

        // After the base class handles the failure, the refresh flag is cleared and the pull
        // indicator is stopped so the list does not stay in its refreshing state.
        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            isRefresh = false;
            mPullToRefreshListView.onRefreshComplete();
        }
    };

    /**
     * Removes the exam item from both the header and the footer, because a previous load may have
     * placed it in either. It is then re-added according to the current entrance settings, or left
     * off when there is no entrance.
     */
    private void addSimulationExamItem() {
        ListView listView = mPullToRefreshListView.getRefreshableView();
        // Each removal is wrapped on its own, so an exception from one is logged and the other
        // removal still runs.
        try {
            if (simulationExamItem != null) {
                listView.removeHeaderView(simulationExamItem);
            }
        } catch (Exception e) {
            logger.d(e.getMessage());
        }
        try {
            if (simulationExamItem != null) {
                listView.removeFooterView(simulationExamItem);
            }
        } catch (Exception e) {
            logger.d(e.getMessage());
        }
        StudySimulationExamEntity simulationExamEntity = mStudyCourseTaskEntity.getSimulationExam();
        // An entrance flag of 1 is required; with no exam entity or any other flag value, the item
        // stays removed from the list.
        if (simulationExamEntity != null && simulationExamEntity.getIsHasEntrance() == 1) {
            if (simulationExamItem == null) {
                simulationExamItem = new SimulationExamItem(mContext);
                simulationExamItem.setActivity(mActivity);
            }
            // Position 0 adds the item as a list header and 1 as a footer. Any other value adds it
            // nowhere, but it still receives the exam data below.
            int entrancePosition = simulationExamEntity.getEntrancePosition();
            switch (entrancePosition) {
                case 0://头部
                    listView.addHeaderView(simulationExamItem);
                    break;
                case 1://尾部
                    listView.addFooterView(simulationExamItem);
                    break;
                default:
                    break;
            }
            simulationExamItem.setSimulationExam(simulationExamEntity);
        }
    }

    /**
     * After the base class cleanup, cancels the simulation exam item if one was ever created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (simulationExamItem != null) {
            simulationExamItem.cancel();
        }
    }

    /**
     * Callback for hosts that need the raw course data. It fires on each successful load whose
     * payload is non-empty, including loads that turn out to have no chapters.
     */
    public interface LoadDataSuccessListener {
        void onLoadDataSuccess(StudyCourseTaskEntity data);
    }
}
