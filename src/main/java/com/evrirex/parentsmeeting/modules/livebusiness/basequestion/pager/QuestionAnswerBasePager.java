/*
 * Base for pagers that show one interaction spread over several courseware pages, all taken from
 * one CourseWarePageEntity. The constructor copies the interaction id and page list from the
 * entity, adds the id to the common log fields, and then calls the abstract
 * setViewConfigSizeEntity. getBaseJson builds the submit payload from the plan, course and user
 * data plus the courseware ids, and saveAnswerState stores that payload and its URL through
 * QuestionManager. showBackDialog builds an exit confirmation whose texts and action depend on the
 * is1v2GroupClass and isRecordedLive hooks. The logging methods read currentIndex, logIndex and
 * loadSuccessTime, which subclasses keep up to date.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大班互动题基类,同一个互动类 有多道题目 用该基类
 */
public abstract class QuestionAnswerBasePager extends QuestionAnswerCommonBasePager {

    /**
     * Index into pageListInfo of the page being shown; snoCoursewareLog reads that entry, so it
     * must stay within the list's range.
     */
    protected int currentIndex = 0;
    protected boolean isLoadComplete = false;
    protected List<CourseWarePageEntity.PageListBean> pageListInfo;
    /**
     * Position value passed through unchanged to the courseware log.
     */
    protected int logIndex;
    /**
     * Created the first time showBackDialog runs and reused after that.
     */
    protected ConfirmAlertDialog alertDialog;
    protected long requestStartTime;

    /**
     * Epoch milliseconds that submitLog measures from; if it is left at 0, the logged load time is
     * the whole current epoch time.
     */
    protected long loadSuccessTime;
    private long loadStartTime;
    /**
     * The constructor dereferences it straight away, so it must be non-null.
     */
    protected CourseWarePageEntity courseWarePageEntity;

    public QuestionAnswerBasePager(BaseLivePluginDriver baseLivePluginDriver,
                                   ILiveRoomProvider liveRoomProvider, CourseWarePageEntity courseWarePageEntity ,String initModuleJsonStr) {
        // The super constructor runs first and sets up mLogtf and dataStorage, which the following
        // lines depend on.
        super(baseLivePluginDriver,liveRoomProvider,initModuleJsonStr);
        this.courseWarePageEntity = courseWarePageEntity;
        this.interactId = courseWarePageEntity.getInteractIds();
        this.pageListInfo = courseWarePageEntity.getPageList();
        mLogtf.addCommon("interactId", courseWarePageEntity.getInteractIds());
        // Runs inside the constructor, so a subclass override executes before that subclass's own
        // field initializers and constructor body have run.
        setViewConfigSizeEntity();
    }

    public List<CourseWarePageEntity.PageListBean> getPageListInfo() {
        return null;
    }


    /**
     * Returns null only when dataStorage exists but has no plan info. If dataStorage itself is
     * null, it returns an empty object. If a put fails with JSONException, the exception is
     * printed and the partly filled object is returned.
     */
    @Nullable
    public JSONObject getBaseJson(int isForce) {
        JSONObject submitJson = new JSONObject();
        try {
            if (dataStorage != null) {
                if (dataStorage.getPlanInfo() == null) {
                    return null;
                }
                submitJson.put("bizId", dataStorage.getPlanInfo().getBizId());
                // valueOfInteger turns an unparsable id into 0 instead of throwing.
                submitJson.put("planId", valueOfInteger(dataStorage.getPlanInfo().getId()));
                submitJson.put("packageId", Integer.valueOf(courseWarePageEntity.getPackageId()));
                submitJson.put("pageIds", courseWarePageEntity.getPageIds());
                submitJson.put("courseWareId", Integer.valueOf(courseWarePageEntity.getCourseWareId()));
                submitJson.put("classId", dataStorage.getCourseInfo().getClassId());
                submitJson.put("teamId", dataStorage.getCourseInfo().getTeamId());
                submitJson.put("stuId", valueOfInteger(dataStorage.getUserInfo().getId()));
                submitJson.put("stuCouId", dataStorage.getPlanInfo().getStuCouId());
                submitJson.put("interactionId", courseWarePageEntity.getInteractIds());
                //1标示强制提交
                submitJson.put("isForce", isForce);
                submitJson.put("isPlayback", isPlayBack?1:0);
                //提交答案时与开始做题的时间差
                long duration = System.currentTimeMillis() / 1000 - getStartDoTime();
                submitJson.put("answerTimeDuration", duration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return submitJson;
    }

    /**
     * Stores the answer as answered (isAnswer 1), keyed by the entity's interaction id. The
     * payload is serialized at call time, so later changes to submitJson are not stored, and
     * submitJson must be non-null.
     */
    public void saveAnswerState(String url,JSONObject submitJson) {
        AnswerStateEntity entity = new AnswerStateEntity();
        entity.setInterectionId(courseWarePageEntity.getInteractIds());
        entity.setEventType(FutureCourseWareSnoLog.mEventType);
        entity.setIsAnswer(1);
        entity.setAnswerData(submitJson.toString());
        entity.setSubmitUrl(url);
        entity.setTestType(112);
        QuestionManager.getInstance().saveAnswerState(entity);
    }

    public CourseWarePageEntity getCourseWarePageEntity() {
        return courseWarePageEntity;
    }

    public void setCourseWarePageEntity(CourseWarePageEntity courseWarePageEntity) {
        this.courseWarePageEntity = courseWarePageEntity;
    }

    @Override
    public void onDestroy() {
        // Only calls the unRegisterEventBus hook, which is empty here. The common base's onDestroy
        // is not called.
        unRegisterEventBus();
    }

    /**
     * 互动题 显示隐藏 接口
     */
    public void questionToastStartEvent(boolean isShow){
        // Passes this interaction's id and the show flag to QuestionActionBridge, tagged with this
        // base class.
        QuestionActionBridge.questionToastStartEvent(QuestionAnswerBasePager.class, courseWarePageEntity.getInteractIds(),isShow,true);
    }
    /**
     * The dialog's last constructor argument is fixed when it is first created (1 for recorded
     * live, 2 otherwise). The texts are set again on every call. With both hooks false by default,
     * the courseware-exit texts are used.
     */
    protected void showBackDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, isRecordedLive() ? 1 : 2);
        }
        if(is1v2GroupClass() || isRecordedLive()) {
            alertDialog.initInfo("确定退出直播间吗？");
        }else{
            alertDialog.initInfo("确定退出课件？","先退出再进入直播间，可以重新加载该题目");
        }

        alertDialog.setVerifyShowText(isRecordedLive() ? "确定" : "退出");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        // The listeners are attached after showDialog and replaced on each call, so only the
        // latest pair is active.
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In group or recorded mode, confirming leaves the live room through the provider.
                // If there is no provider, it finishes the hosting Activity. Otherwise it only
                // closes the action view, and does nothing if no close listener was set.
                if(is1v2GroupClass() || isRecordedLive()) {
                    if (liveRoomProvider != null) {
                        liveRoomProvider.backLiveRoom();
                    } else if(mContext instanceof Activity){
                        ((Activity) mContext).finish();
                    }
                }else {
                    if (mCloseViewPagerListener != null) {
                        mCloseViewPagerListener.closeActionView();
                        mLogtf.d("大班未来课件_点击返回键");
                    }
                }
                // Reports the click to the Sensors Data analytics SDK, matching the
                // @SensorsDataInstrumented annotation.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
    }

    /**
     * 课件加载提交统计日志
     */
    public void submitLog() {
        // Milliseconds between the recorded load success and this submit.
        long loadTime = System.currentTimeMillis() - loadSuccessTime;
        FutureCourseWareSnoLog.snoCommit(getDlLogger(), interactId ,loadTime);
    }

    /**
     * 大班课件日志
     */
    public void snoCoursewareLog(String position) {
        // Throws if pageListInfo is null or currentIndex is out of range.
        FutureCourseWareSnoLog.snoCoursewarelog(getDlLogger(),courseWarePageEntity.getInteractIds(),position,logIndex,courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), pageListInfo.get(currentIndex).getPreviewPath());
    }


    /**
     * Default hook; subclasses return true to get the leave-room behaviour in showBackDialog.
     */
    protected boolean is1v2GroupClass(){return false;}

    protected boolean isRecordedLive(){
        return false;
    }

    /**
     * Empty hooks for subclasses to fill in.
     */
    public void beginLoadCourseWareLog(int index,String courseWareUrl) {
    }

    public void unRegisterEventBus(){}

    public void snoResultLog(){}

    public void removeFutureCourseWare() {}
}
