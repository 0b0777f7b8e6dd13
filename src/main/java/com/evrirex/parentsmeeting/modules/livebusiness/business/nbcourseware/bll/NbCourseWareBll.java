/*
 * Runs in-class experiment courseware: it opens one experiment view on the question layer, ends or
 * closes it, and answers the view's requests for experiment info and result submission. The
 * endpoint URLs are read once from plugin properties in the constructor. Calling doNbExperiment
 * with isStart true replaces any open experiment with a free (type 1) or standard (type 0) pager.
 * With isStart false it submits, shows a toast and closes five seconds later. getTestInfo prefers
 * a question cached in QuestionManager over the network, and a standard experiment logs in first
 * while no token is held. currentExperiment and nbExperimentView are the shared state, and
 * colseExperitment clears both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.NbExperimentLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbResultSubmitParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.http.NbHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager.INbExperimentView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager.NbExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager.NbFreeExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class NbCourseWareBll extends BusinessBaseBll implements INbCourseWarePresenter {
    /**
     * The single open experiment view, or null when none is shown; colseExperitment destroys and
     * removes it.
     */
    protected INbExperimentView nbExperimentView;
    protected LiveViewAction mViewManager;
    /**
     * Set when an experiment starts and cleared on close; submitResult and the standard branch of
     * getTestInfo read it without a null check, so they must run while an experiment is open.
     */
    protected NbExperimentEntity currentExperiment;
    private NbHttpManager nbHttpManager;
    private String mResultUrl;
    private String mTestInfoUrl;
    private String mNbLoginUrl;
    private String mNubmitUrl;
    /**
     * Filled with mPid by nbLogin and never cleared by colseExperitment, so one login serves later
     * standard experiments of this instance.
     */
    private String mNbToken;
    private String mPid;
    /**
     * Set by getTestInfo to show whether the last info came from the local cache; doNbExperiment
     * copies the value current at start into a standard experiment.
     */
    private boolean isLoacl = false;
    private boolean mPlayback = false;
    private LiveHttpManager liveHttpManager;
    private final LiveHttpAction mLiveHttpAction;

    public NbCourseWareBll(Context context, LiveViewAction mViewManager, LiveHttpManager liveHttpManager, LiveGetInfo liveGetInfo, LiveHttpAction mLiveHttpAction, boolean isPlayback) {
        super(context, mViewManager, liveGetInfo);
        this.mPlayback = isPlayback;
        this.mViewManager = mViewManager;
        this.mLiveHttpAction = mLiveHttpAction;
        this.liveHttpManager = liveHttpManager;
        nbHttpManager = new NbHttpManager(mLiveHttpAction);
        // Properties of the plugin with module id 69 supply all four endpoint URLs; without that
        // plugin they stay null.
        LivePlugin nbPlugin = mGetInfo.getLivePluginByModuleId(69);
        if (nbPlugin != null) {
            Map<String, String> properties = nbPlugin.properties;
            mResultUrl = properties.get("getNBStatisticResult");
            mNbLoginUrl = properties.get("nbLogin");
            mTestInfoUrl = properties.get("getNBTestInfo");
            mNubmitUrl = properties.get("submitNBResult");
        }
    }


    /**
     * Starts (isStart true) or ends (isStart false) an experiment; from is only passed to the
     * start log.
     */
    public void doNbExperiment(NbExperimentEntity experimentEntity, boolean isStart, String from){
        boolean isFreeExperiment;
        if(isStart){
           // A repeated start for the experiment already open is ignored, so the open view and its
           // state survive.
           if(currentExperiment!=null&&currentExperiment.getInteractId().equals(experimentEntity.getInteractId())){
               return;
           }
        // Any previous experiment is closed before the new one takes its place.
        colseExperitment();
           this.currentExperiment = experimentEntity;
           currentExperiment.setPlayback(mPlayback);
           isFreeExperiment = experimentEntity != null && experimentEntity.getExperitype() == 1;
           if(experimentEntity != null){
               NbExperimentLog.nbExpriStart(mContext,mPlayback,experimentEntity.getInteractId(), from, isFreeExperiment);
               // Type 1 gets the free pager, while type 0 gets the standard pager after its entity
               // is filled in. Any other type leaves nbExperimentView null, so no view is added.
               if(experimentEntity.getExperitype()==1){
                   nbExperimentView = new NbFreeExperimentX5Pager(mContext,experimentEntity,this,this);
               }else if(experimentEntity.getExperitype()==0){
                   experimentEntity.setResultUrl(mResultUrl);
                   experimentEntity.setGradeId(mGetInfo.getGrade()+"");
                   // Uses the first subject id, or "-1" when the array is null or empty.
                   experimentEntity.setSubjectId(mGetInfo.getSubjectIds()!=null&&mGetInfo.getSubjectIds().length>0?mGetInfo.getSubjectIds()[0]:"-1");
                   experimentEntity.setLocal(isLoacl);
                   nbExperimentView = new NbExperimentX5Pager(mContext,experimentEntity,this,this, mViewManager);
               }

               if (nbExperimentView != null) {
                   mViewManager.addView(LiveVideoLevel.LEVEL_QUES, nbExperimentView.getRootView());
               }

           }
        }else{
            // The end branch: log, report unanswered questions when live (not in playback), then
            // ask the view to submit.
            isFreeExperiment = experimentEntity != null && experimentEntity.getExperitype() == 1;
            if (experimentEntity != null){
                NbExperimentLog.nbExperiEnd(mContext,mPlayback,experimentEntity.getInteractId(), isFreeExperiment);
            }
            if (!mPlayback){
                QuestionManager.getInstance().submitUnAnswer(liveHttpManager,"");
            }
            if(nbExperimentView!=null){
                nbExperimentView.submitData();
                BigLiveToast.showToast("3s 后老师将结束本实验");
                // The close is delayed so submitData can run before the view is destroyed.
                // colseExperitment then runs only if this view is still the current one.
                final INbExperimentView closingView = nbExperimentView;
                // Example: if experiment B starts within the 5000 ms, nbExperimentView already
                // holds B's pager while closingView holds A's, so run does nothing and B stays
                // open.
                nbExperimentView.getRootView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //老师主动调用结束，实验也结束
                        if (nbExperimentView == closingView) {
                            colseExperitment();
                        }
                    }
                },5000);
            }
        }
    }
    @Override
    public void colseExperitment() {
         // destroy runs before the root view is removed and the field is nulled. Repeated calls do
         // nothing because the field is already null.
         if(nbExperimentView!=null){
             nbExperimentView.destroy();
             mViewManager.removeView(nbExperimentView.getRootView());
             nbExperimentView=null;
         }
        // Cleared even when no view was open, so a later start with the same interact id is not
        // skipped.
        currentExperiment=null;

    }

    /**
     * Sends biz id, plan id, student id, nickname and the constant 2; plan and student ids go
     * through Integer.valueOf, which throws on non-numeric text. On success the caller's callback
     * receives the test info from getTestInfo, not the login response.
     */
    private void nbLogin(final HttpCallBack httpCallBack){
        nbHttpManager.nbLogin(mNbLoginUrl,
                mGetInfo.getBizId(),
                Integer.valueOf(mGetInfo.getId()),
                Integer.valueOf(LiveAppUserInfo.getInstance().getStuId()),
                LiveAppUserInfo.getInstance().getNickName(),
                2,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject tokenJson = (JSONObject)responseEntity.getJsonObject();
                        mNbToken=tokenJson.optString("token","");
                        mPid=tokenJson.optString("pid","");
                        // Both values must be non-empty before getTestInfo is re-entered, because
                        // with an empty token the standard branch would call nbLogin again.
                        if (!TextUtils.isEmpty(mNbToken) && !TextUtils.isEmpty(mPid)){
                            getTestInfo(httpCallBack);
                        }else {
                            httpCallBack.onPmFailure(null,"Nbtoken获取失败");
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // Errors and failures run the base handling, then go to the caller's
                        // callback unchanged.
                        super.onPmError(responseEntity);
                        httpCallBack.onPmError(responseEntity);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String errorMsg) {
                        super.onPmFailure(error,errorMsg);
                        httpCallBack.onPmFailure(error,errorMsg);
                    }
                });
    }



    /**
     * Fills the submit parameters from the open experiment and live info with source id 1. It
     * saves an answer state (answered, test type 116, parameters as JSON) to QuestionManager
     * before the request is sent, whatever its outcome.
     */
    @Override
    public void submitResult(String result, int isForce, long answerTimeDuration, HttpCallBack httpCallBack) {

        NbResultSubmitParams params = new NbResultSubmitParams();
        params.setAnswerTimeDuration(answerTimeDuration);
        params.setBizId(mGetInfo.getBizId());
        params.setIsForce(isForce);
        params.setInteractionId(currentExperiment.getInteractId());
        params.setCourseWareId(currentExperiment.getCoursewareId());
        params.setUserResult(result);
        params.setPackageId(currentExperiment.getPackageId());
        params.setPageId(currentExperiment.getPageIds());
        params.setPlanId(Integer.valueOf(mGetInfo.getId()));
        params.setSourceId(1);

        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setSubmitUrl(mNubmitUrl);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setPlanId(mGetInfo.getId());
        // sTime is in seconds, so it is multiplied by 1000 for Date and formatted as yyyyMMdd in
        // the default time zone.
        answerStateEntity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(new Date(mGetInfo.getsTime()* 1000L)));
        answerStateEntity.setInterectionId(currentExperiment.getInteractId());
        answerStateEntity.setAnswerData(JSON.toJSONString(params));
        answerStateEntity.setTestType(116);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        nbHttpManager.submitResult(mNubmitUrl,params,httpCallBack);
    }

    /**
     * Both branches look up a cached question by live id, courseware id, package id, page ids and
     * interact id. Non-empty cached text that parses as JSON is wrapped in a ResponseEntity and
     * passed to onPmSuccess on the calling thread. Otherwise the info is requested from
     * mTestInfoUrl.
     */
    @Override
    public void getTestInfo(final HttpCallBack httpCallBack) {
        // Free experiments skip login; the token and pid copied here are whatever the fields hold,
        // possibly null.
        if (isFreeExpriment(currentExperiment)){
            currentExperiment.setNbToken(mNbToken);
            currentExperiment.setPid(mPid);
            String localQuestion = QuestionManager.getInstance().getQuestion(currentExperiment.getLiveId(),String.valueOf(currentExperiment.getCoursewareId()),
                    String.valueOf(currentExperiment.getPackageId()),currentExperiment.getPageIds(),currentExperiment.getInteractId());
            if (!TextUtils.isEmpty(localQuestion)){
                try {
                    isLoacl = true;
                    ResponseEntity localResponse = new ResponseEntity();
                    localResponse.setJsonObject(new JSONObject(localQuestion));
                    httpCallBack.onPmSuccess(localResponse);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isLoacl = false;
            //直接获取实验信息
            NbExperimentInfoParams params= new NbExperimentInfoParams();
            params.setBizId(mGetInfo.getBizId());
            params.setPlanId(Integer.valueOf(mGetInfo.getId()));
            params.setInteractionId(currentExperiment.getInteractId());
            params.setCourseWareId(currentExperiment.getCoursewareId());
            params.setPackageId(currentExperiment.getPackageId());
            params.setPageIds(currentExperiment.getPageIds());
            nbHttpManager.nbTestInfoGet(mTestInfoUrl,params,httpCallBack);
        }else{
            //标准版流程
            if (TextUtils.isEmpty(mNbToken)){
                // 登陆获取token
                nbLogin(httpCallBack);
            }else {
                //直接获取实验信息
                currentExperiment.setNbToken(mNbToken);
                // Only the standard branch also stamps plan id and biz id onto the entity.
                currentExperiment.setPlanId(Integer.valueOf(mGetInfo.getId()));
                currentExperiment.setBizId(mGetInfo.getBizId());
                currentExperiment.setPid(mPid);

                String localQuestion = QuestionManager.getInstance().getQuestion(currentExperiment.getLiveId(),String.valueOf(currentExperiment.getCoursewareId()),String.valueOf(currentExperiment.getPackageId()),currentExperiment.getPageIds(),currentExperiment.getInteractId());
                if (!TextUtils.isEmpty(localQuestion)){
                    try {
                        isLoacl = true;
                        ResponseEntity localResponse = new ResponseEntity();
                        localResponse.setJsonObject(new JSONObject(localQuestion));
                        httpCallBack.onPmSuccess(localResponse);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isLoacl = false;
                NbExperimentInfoParams params= new NbExperimentInfoParams();
                params.setBizId(mGetInfo.getBizId());
                params.setPlanId(Integer.valueOf(mGetInfo.getId()));
                params.setInteractionId(currentExperiment.getInteractId());
                params.setCourseWareId(currentExperiment.getCoursewareId());
                params.setPackageId(currentExperiment.getPackageId());
                params.setPageIds(currentExperiment.getPageIds());
                nbHttpManager.nbTestInfoGet(mTestInfoUrl,params,httpCallBack);
            }

        }
    }

    /**
     * A null experiment counts as not free, so getTestInfo routes it to the standard branch.
     */
    private boolean isFreeExpriment(NbExperimentEntity currentExperiment) {
        return currentExperiment!=null&&currentExperiment.getExperitype()==1;
    }

    @Override
    public void onBack(LiveBasePager nbBaseExperimentX5Pager) {
        // A false return from the view's own onBack leads to a dialog asking to confirm closing,
        // which warns that the student returns to the live room and cannot re-enter. Confirming
        // closes the experiment.
        if (nbExperimentView != null && !nbExperimentView.onBack()){
            final ConfirmAlertDialog dialog = new ConfirmAlertDialog(this.mContext, ContextManager.getApplication(), false, 2);
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    colseExperitment();
                    // The click is reported to Sensors Data tracking after the experiment is
                    // closed.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            dialog.setDarkStyle();
            dialog.initInfo("确定关闭实验吗?", "关闭后将回到直播间,无法重进");
            dialog.showDialog();
        }
    }
}
