/*
 * A drop-down menu of course operations. The caller builds it with course identifiers, fills it
 * through setData or updateData, may register a PopMenuListener, and then shows it anchored to a
 * view. A tap on an enabled row is dispatched by the row's type flags to a router module, an
 * activity, a server query or the listener; a tap on a disabled row only toasts its message. The
 * download option first fetches any missing attachment packages through DownloadHelper, showing
 * progress in a dialog, and opens the download screen only once they are ready. The whole-adjust
 * option fetches options from the server and parses them into an AdjustCourseOptionEntity for a
 * ChangeCoursePop.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.DatumActivity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AdjustCourseOptionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyExcellentEnContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.PopMenuListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadDialog;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PopupOp extends PopupWindow {

    private RecyclerView rcyOpList;
    private  List<OpFunctionEntity> gList;
    private Context context;
    private RCommonAdapter<OpFunctionEntity> rCommonAdapter;
    /**
     * Student-course id passed to both server queries and to most of the screens opened from this
     * menu.
     */
    private String vStuCourseID;
    private String subjectId;
    private String courseName;
    private String courseId;
    private PopMenuListener popMenuListener;
    /**
     * Forwarded to the recorded-course download screen and to DatumActivity.
     */
    private  int courseType;
    /**
     * True only when courseClassType is "2". It chooses between the recorded-course and
     * live-playback download screens.
     */
    private boolean isRecord;
    /**
     * Forwarded in the router bundles for same-outline and cross-version course adjustment.
     */
    private int comeType;

    /**
     * The context must be an Activity, because several click paths, show and setBackgroundAlpha
     * cast it.
     */
    public PopupOp(Context context, String courseName, String courseId, String vStuCourseID
            , String subjectId,int courseType,String  courseClassType,int comeType) {
        super(context);
        this.context = context;
        this.courseName = courseName;
        this.courseId = courseId;
        this.vStuCourseID = vStuCourseID;
        this.subjectId = subjectId;
        this.courseType = courseType;
        this.isRecord = "2".equals(courseClassType);
        this.comeType = comeType;
        init();
    }

    /**
     * Focusable plus outside-touchable, with a background drawable set, lets a tap outside or the
     * back key dismiss the window. The content is a single RecyclerView and the window wraps it in
     * both directions.
     */
    private void init() {
        setAnimationStyle(R.style.popwin_anim_style);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        View rootView = View.inflate(context, R.layout.pop_course_operation_list, null);
        rcyOpList = rootView.findViewById(R.id.rcy_op_list);
        setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        XrsCrashReport.d("PopupOp","init");
    }

    public void setPopMenuListener(PopMenuListener popMenuListener) {
        this.popMenuListener = popMenuListener;
    }

    /**
     * The first call builds the adapter, divider, layout manager and click listener once. Later
     * calls only hand the new list to the existing adapter, so listeners are never registered
     * twice. The callbacks read PopupOp.this.gList, so they always use the latest list.
     */
    public void setData(List<OpFunctionEntity> gList) {
        this.gList = gList;
        if (rCommonAdapter == null) {
            rCommonAdapter = new RCommonAdapter<OpFunctionEntity>(context, this.gList) {
                @Override
                public void itemBuryShow(int pos) {
                    super.itemBuryShow(pos);
                    // Exposure is reported only for whole-adjust and course-introduce rows, and
                    // only for positions inside the current list.
                    if (pos >= 0) {
                        if (PopupOp.this.gList != null && pos < PopupOp.this.gList.size()) {
                            OpFunctionEntity entity = PopupOp.this.gList.get(pos);
                            if (entity != null && entity.isTotalAdjustCourse()) {
                                BuryUtil.show(R.string.show_03_90_006, courseId, subjectId, "");
                            }
                            if (entity != null && entity.isOpCourseIntroduce()) {
                                BuryUtil.show(R.string.show_03_90_007, subjectId, courseId, "");
                            }
                        }
                    }
                }
            };
            rCommonAdapter.addItemViewDelegate(new RCourseOperationItem());
            DividerItemDecoration2 decoration2= new DividerItemDecoration2(context, LinearLayoutManager.VERTICAL);
            decoration2.setDrawable(UIUtil.getDrawable(R.drawable.shape_divider_h_1dp_f5f5f5));
            rcyOpList.setLayoutManager(new LinearLayoutManager(context));
            rcyOpList.addItemDecoration(decoration2);
            rcyOpList.setAdapter(rCommonAdapter);

            rCommonAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // A position outside the current list is ignored, and the popup stays open.
                    if ((position >= 0) && PopupOp.this.gList.size() > position) {
                        OpFunctionEntity o = PopupOp.this.gList.get(position);
                        // Enabled rows run the first branch whose type flag matches, in this
                        // order. A row matching no flag still dismisses the popup below.
                        if (o.isStatusEnable()) {
                            if (o.isTotalAdjustCourse()) {
                                getChangeCourseType(vStuCourseID);
                                BuryUtil.click(R.string.click_03_90_006, courseId, subjectId);
                            } else if (o.isOpDownload()) {
                                // Opening the download screen is deferred until showDownloadDialog
                                // finds every required attachment package present.
                                showDownloadDialog(new CallBack() {
                                    @Override
                                    public void onFinishRouter() {
                                        // Recorded courses open the recorded download screen with
                                        // courseType. All other courses open live playback with a
                                        // fixed type of 1.
                                        if (isRecord) {
                                            OtherModuleEnter.openDownLoadCourseActivityRecord((Activity) context, courseName, courseId, courseType, vStuCourseID, null);
                                        } else {
                                            OtherModuleEnter.intentToDownLoadLivePlayBackActivityLive((Activity) context, courseName, courseId, 1, vStuCourseID, null);
                                        }
                                        BuryUtil.click(R.string.click_03_90_005, "", subjectId, courseId, "", "");
                                    }
                                });
                            } else if (o.isOpAdjustCourse()) {
                                //router调整上课日程
                                Bundle bundle = new Bundle();
                                bundle.putString("courseId", courseId);
                                bundle.putString("stuCourseId",vStuCourseID);
                                bundle.putInt("comeType", comeType);
                                EvriRexRouter.startModule("/xesmall/changeCourseSameOutline/xrsmodule",bundle);
                                BuryUtil.click(R.string.study_click_03_32_022,"",subjectId,courseId,"","");
                            } else if (o.isOpChangePlan()) {
                                //调整个人计划
                                Bundle bundle = new Bundle();
                                bundle.putString("v_stu_course_id",vStuCourseID);
                                bundle.putString("courseId",courseId);
                                bundle.putBoolean("isFromPersonal",false);
                                EvriRexRouter.startModule("/xesmall/adjustCoursePlan/xrsmodule",bundle);
                                BuryUtil.click(R.string.study_click_03_32_023,"",subjectId,courseId,"","");
                            } else if (o.isOpCrossCourse()) {
                                // Cross-version adjustment needs a rule id first, so navigation
                                // happens inside getRuleId's callback.
                                getRuleId(vStuCourseID);
                                BuryUtil.click(R.string.study_click_03_32_025,"",subjectId,courseId,"","");
                            } else if (o.isOpStudyResource()){
                                DatumActivity.openDatumActivity((Activity) context, courseId, vStuCourseID, courseType);
                                BuryUtil.click(R.string.study_click_03_32_024,"",subjectId,courseId,"","");
                            } else if (o.isOpCourseIntroduce()) {
                                BuryUtil.click(R.string.click_03_90_007, subjectId, "", courseId);
                                MoudleActionMgr.start(o.getAction(), (Activity) context, null);
                            } else if (o.isHideCourse()) {
                                // Hiding is left entirely to the listener. Without a listener, the
                                // tap only dismisses the popup.
                                if (popMenuListener != null) {
                                    BuryUtil.click(R.string.click_03_90_010, courseId, subjectId);
                                    popMenuListener.onMenuClick(position, o);
                                }
                            } else if(o.isCustomerService()){
                                MoudleActionMgr.start(o.getAction(), (Activity) context, null);
                            }
                        }else{
                            // Disabled rows explain themselves with the server message and show
                            // nothing when it is empty.
                            String msg = o.getMsg();
                            if (!TextUtils.isEmpty(msg)){
                                XesToastUtils.showToast(msg);
                            }
                        }
                        // This runs for enabled and disabled rows alike, so requests started above
                        // finish after the popup is gone. Their callbacks use only the saved
                        // context and fields.
                        dismiss();
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        } else {
            // The adapter already exists, so only its data is swapped.
            rCommonAdapter.updateData(this.gList);
        }
    }

    public void updateData(List<OpFunctionEntity> gList) {
        setData(gList);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor, 0, XesDensityUtils.dp2px(-20f));
    }

    /*
     查询跨版本难度调课的规则
     */
    private void getRuleId(final String vStuCourseID) {
        DataLoadEntity dataLoadEntity = new DataLoadEntity(context);
        // On result 1, this posts a loading-success event for the same DataLoadEntity and routes
        // to the change-course module with the returned rule id. Any other result toasts the
        // server message, or a fixed fallback when the message is empty. Only onRuleIdSuccess
        // acts; the other callbacks of the shared contract do nothing here.
        DataManager.getInstance().getRuleId(dataLoadEntity, vStuCourseID, new StudyExcellentEnContract.DataCallback() {
            @Override
            public void onRuleIdSuccess(int result, String ruleId, String msg) {
                if (result == 1) {
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
                    Bundle bundle = new Bundle();
                    bundle.putString("stuCouId",vStuCourseID);
                    bundle.putString("ruleId",ruleId);
                    bundle.putInt("comeType",comeType);
                    EvriRexRouter.startModule("/xesmall/changeCourse/xrsmodule",bundle);
                } else {
                    if (!TextUtils.isEmpty(msg)){
                        XesToastUtils.showToast(msg);
                    }else{
                        XesToastUtils.showToast("当前课程不能跨版本难度调课");
                    }
                }
            }

            @Override
            public void onRuleIdFailure() {

            }

            @Override
            public void onCourseListSuccess(UnitListEntity unitListEntity) {

            }

            @Override
            public void onCourseListFailure(String desc) {

            }
        });
    }

    /**
     * 查询可调整课程
     */
    private void getChangeCourseType(String  vStuCourseID) {
        // On success, the response is parsed and a ChangeCoursePop is shown, anchored to its own
        // freshly inflated layout. optionEntity is null when parsing failed and is passed on as it
        // is. Transport failures and server errors toast their message.
        DataManager.getInstance().getChangeCourseType(vStuCourseID, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                AdjustCourseOptionEntity optionEntity = adjustCourseInfoParser(responseEntity);
                View view = View.inflate(context, R.layout.pop_change_course_list, null);
                ChangeCoursePop changeCoursePop = new ChangeCoursePop(context, view, courseId, vStuCourseID,optionEntity,1);
                changeCoursePop.show(view);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }
        });
    }


    /**
     * 改变背景亮度
     */
    public void setBackgroundAlpha(float bgAlpha,Context context) {
        // Changes the alpha of the whole host window; for example, 0.5f dims it and 1f restores
        // it. The context must be an Activity.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = bgAlpha;
        window.setAttributes(layoutParams);
    }

    /**
     * Expects a fixed shape: a "plan" object for the single-lesson option, and a "course" object
     * holding a head plus "sameOutline" and "diffOutline" objects. Each of those carries msg,
     * title, status, totalTimes and remainingTimes as strings. optString gives "" for a missing
     * key, but a missing object throws on its next access. Any exception makes the method return
     * null rather than a partly filled entity.
     */
    public AdjustCourseOptionEntity adjustCourseInfoParser(ResponseEntity responseEntity) {
        try {
            AdjustCourseOptionEntity optionEntity = new AdjustCourseOptionEntity();
            // A payload that is not a JSONObject throws ClassCastException here, which also ends
            // in null.
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();

            JSONObject planObj = jsonObject.optJSONObject("plan");
            AdjustCourseOptionEntity.AdjustOneLessonBean adjustOneLessonBean = new AdjustCourseOptionEntity.AdjustOneLessonBean();
            adjustOneLessonBean.status = planObj.optString("status");
            adjustOneLessonBean.msg = planObj.optString("msg");
            adjustOneLessonBean.head = planObj.optString("head");
            adjustOneLessonBean.title = planObj.optString("title");

            JSONObject courseObj = jsonObject.optJSONObject("course");
            AdjustCourseOptionEntity.AdjustCourseBean adjustCourseBean = new AdjustCourseOptionEntity.AdjustCourseBean();
            String head = courseObj.optString("head");
            JSONObject sameOutlineObj = courseObj.optJSONObject("sameOutline");
            AdjustCourseOptionEntity.AdjustTimeOrTeacherBean timeOrTeacherBean = new AdjustCourseOptionEntity.AdjustTimeOrTeacherBean();
            timeOrTeacherBean.msg = sameOutlineObj.optString("msg");
            timeOrTeacherBean.title = sameOutlineObj.optString("title");
            timeOrTeacherBean.status = sameOutlineObj.optString("status");
            timeOrTeacherBean.totalTimes = sameOutlineObj.optString("totalTimes");
            timeOrTeacherBean.remainingTimes = sameOutlineObj.optString("remainingTimes");
            JSONObject diffOutlineObj = courseObj.optJSONObject("diffOutline");
            AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean difficultyOrVersionBean = new AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean();
            difficultyOrVersionBean.msg = diffOutlineObj.optString("msg");
            difficultyOrVersionBean.title = diffOutlineObj.optString("title");
            difficultyOrVersionBean.status = diffOutlineObj.optString("status");
            difficultyOrVersionBean.totalTimes = diffOutlineObj.optString("totalTimes");
            difficultyOrVersionBean.remainingTimes = diffOutlineObj.optString("remainingTimes");
            adjustCourseBean.setHead(head);
            adjustCourseBean.setTimeAndTeacherBean(timeOrTeacherBean);
            adjustCourseBean.setDifficultyAndVersionBean(difficultyOrVersionBean);

            optionEntity.setOneLessonBean(adjustOneLessonBean);
            optionEntity.setCourseBean(adjustCourseBean);
            return optionEntity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
      只保留课程下载与调整课程两项
     */
    private List<OpFunctionEntity> filterData(List<OpFunctionEntity> gList) {
        // Null input gives null, but a list with no match gives an empty list. Null elements are
        // skipped and the original order is kept.
        List<OpFunctionEntity> newEntities = new ArrayList<>();
        if (gList == null) {
            return null;
        }
        for (int i = 0; i < gList.size(); i++) {
            if (gList.get(i) != null) {
                if (gList.get(i).isOpDownload() || gList.get(i).isTotalAdjustCourse()){
                    newEntities.add(gList.get(i));
                }
            }
        }
        return newEntities;
    }

    /**
     * Time of the latest download request on the animation clock, compared in
     * InnerObserver.onFailure.
     */
    private long lastRequest;
    /**
     * Packages and client id of the latest request, kept for the observer's logging. Each new
     * request overwrites them.
     */
    private String[] projects;
    private String clientId;

    /**
     * Feeds DownloadHelper progress into the loading dialog and runs the callback on success.
     * callBack is cleared after use, so a repeated success does not route twice.
     */
    private class InnerObserver implements DownloadHelper.Observer {
        private DataLoadDialog loadDialog;
        private CallBack callBack;

        public InnerObserver(DataLoadDialog loadDialog, PopupOp.CallBack callBack) {
            this.loadDialog = loadDialog;
            this.callBack = callBack;
        }

        @Override
        public void onPercent(int total, long bytesDownloaded, long contentLength) {
            if (loadDialog != null) {
                // Shows at least 1 percent; for example, a total of 0 is shown as 1%.
                loadDialog.progress("更新资料 " + Math.max(total, 1) + "%");
            }
        }

        @Override
        public void onSuccess() {
            removeDialog();
            if (callBack != null) {
                callBack.onFinishRouter();
                callBack = null;
            }
            DownloadLogger.appAttach_success(clientId, projects);
        }

        @Override
        public void onFailure() {
            removeDialog();
            XesToastUtils.showToast("更新资料失败 请重试");
            long current = AnimationUtils.currentAnimationTimeMillis();
            // A failure within 500 ms of the request returns right after the toast. In that case
            // the callback is kept and no failure is logged.
            if (current - lastRequest < 500L) {
                return;
            }
            if (callBack != null) {
                callBack = null;
            }
            DownloadLogger.appAttach_failure(clientId, projects);
        }


        /**
         * The reference is cleared even if cancel throws, so later progress updates and a second
         * success or failure leave the dialog alone.
         */
        public void removeDialog() {
            try {
                if (loadDialog != null) {
                    loadDialog.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadDialog = null;
        }
    }

    private void showDownloadDialog(PopupOp.CallBack callBack) {
        // Posted to the main handler, so the dialog is created on the UI thread. It runs after the
        // current click handling, including dismiss().
        AppMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                java.util.List<String> list = new ArrayList<>();
                list.add("livebusiness");
                list.add("livevideo");
                list.add("groupclass");

                // Walks backwards so removing an index does not shift entries still to be checked.
                // For example, if only the second package is ready, the list ends with the first
                // and third.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (DownloadFiler.isAttachReady(list.get(i))) {
                        list.remove(i);
                    }
                }
                int size = list.size();
                // When every package is ready, the callback runs at once with no dialog and no
                // download.
                if (size <= 0) {
                    callBack.onFinishRouter();
                    return;
                }
                InnerObserver observer;
                projects = new String[size];
                projects = list.toArray(projects);
                DataLoadDialog loadDialog = new DataLoadDialog(context, true);
                loadDialog.setCanceledOnTouchOutside(true);
                loadDialog.show();
                loadDialog.progress("更新资料");
                observer = new InnerObserver(loadDialog, callBack);
                // The id returned for this request is stored for the observer's success and
                // failure logging.
                clientId = DownloadHelper.getInstance(context).downloadNow(projects, observer);
                DownloadLogger.appAttach_download(clientId, projects);
                lastRequest = AnimationUtils.currentAnimationTimeMillis();
            }
        });
    }

    /**
     * On pads, the popup is shifted 120 dp left with no vertical offset, bypassing the 20 dp
     * override. Other devices use the overridden showAsDropDown.
     */
    public void show(View view) {
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity)context)) {
            showAsDropDown(view, -XesDensityUtils.dp2px(120), 0);
        } else {
            showAsDropDown(view);
        }

    }

    /**
     * Continuation run once the required download packages are present.
     */
    public interface CallBack {
        void onFinishRouter();
    }

}
