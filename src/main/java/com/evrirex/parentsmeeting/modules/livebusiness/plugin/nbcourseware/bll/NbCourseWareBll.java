/*
 * Runs an in-class experiment plugin for the live room. It opens a web-based experiment view when
 * an experiment starts and tears it down when the experiment ends. It also serves as the presenter
 * handed to that view, supplying a login token, experiment data and result submission.
 * doNbExperiment(open=true) replaces any current view with a pager chosen by experiment type and
 * adds it to the room; doNbExperiment(open=false) submits data, then destroys everything after a
 * delay. getTestInfo serves cached question JSON when present, otherwise fetches from the server,
 * logging in first through nbLogin when no token is held. The back key, the back button and the
 * confirm dialog all route into onBack and onDestroy, and these methods share currentExperiment,
 * nbExperimentView, mNbToken, mPid and isLoacl.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.bll;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.NbExperimentLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbResultSubmitParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.http.NbHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager.BaseNbView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager.NbExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager.NbFreeExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class NbCourseWareBll implements INbCourseWarePresenter ,LiveActivityCallback ,PluginClickListener {

    /**
     * Set to true when getTestInfo answered from the QuestionManager cache and false when it went
     * to the network. It is copied into type-0 experiments only at open time, so the value copied
     * comes from the getTestInfo call made before that experiment opened.
     */
    private boolean isLoacl = false;

    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mILiveRoomProvider;
    private ILiveLogger iLiveLogger;
    /**视图*/
    protected BaseNbView nbExperimentView;
    /**当前实验*/
    protected NbExperimentEntity currentExperiment;
    /**
     * When true, ending an experiment skips submitUnAnswer; the flag is also stamped on each
     * experiment and passed to every start and end log.
     */
    private boolean mPlayback ;
    private LiveHttpManager liveHttpManager;
    /**Nb请求类*/
    private NbHttpManager nbHttpManager;

    /**
     * The four URLs are read once in the constructor from the plugin's init JSON by key.
     * mResultUrl is given only to type-0 experiments, while mNubmitUrl is both the HTTP target and
     * the submit URL saved in the answer state.
     */
    private String mResultUrl ;
    private String mNbLoginUrl ;
    private String mTestInfoUrl ;
    private String mNubmitUrl ;

    /**
     * Filled only by nbLogin and never cleared here, so a token obtained once lets getTestInfo
     * skip login for every later experiment while this object lives.
     */
    private String mNbToken;
    private String mPid;

    public NbCourseWareBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider provider, boolean playback){
        mPlayback = playback;
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.mILiveRoomProvider = provider;
        iLiveLogger = mILiveRoomProvider.getDLLogger();
        liveHttpManager = mILiveRoomProvider.getHttpManager();
        nbHttpManager = new NbHttpManager(liveHttpManager);

        mResultUrl =  LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(),"getNBStatisticResult");
        mNbLoginUrl =  LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(),"nbLogin");
        mTestInfoUrl =  LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(),"getNBTestInfo");
        mNubmitUrl =  LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(),"submitNBResult");

    }

    /**
     * The open flag picks start or end; source is used only in the start log.
     */
    public void doNbExperiment(final NbExperimentEntity experiment, boolean open, String source) {
        String defaultSubjectId = "";
        if(open){
            // A repeated open for the interaction already showing is ignored, so its view and
            // state are not rebuilt.
            if(currentExperiment != null && currentExperiment.getInteractId().equals(experiment.getInteractId())){
                return;
            }
            // The previous view is destroyed and removed before the new experiment is stored, so
            // only one experiment view exists at a time.
            colseExperitment();
            currentExperiment = experiment;
            currentExperiment.setPlayback(mPlayback);
            // Type 1 builds the free-experiment pager; type 0 first fills the result URL, grade,
            // subject and local flag, then builds the other pager.
            final boolean isFreeStart = experiment != null && experiment.getExperitype() == 1;
            if(experiment != null){
                NbExperimentLog.nbExpriStart(iLiveLogger,mPlayback,experiment.getInteractId(),source,isFreeStart);
                if(experiment.getExperitype() == 1){
                    nbExperimentView = new NbFreeExperimentX5Pager(mILiveRoomProvider, experiment,this);
                }else if(experiment.getExperitype() == 0){
                    experiment.setResultUrl(mResultUrl);
                    experiment.setGradeId(""+mILiveRoomProvider.getDataStorage().getPlanInfo().getGrade());
                    // The subject is the plan's first subject id, or the empty default when the
                    // array is null or empty; for ids {"3","5"} the experiment gets "3".
                    experiment.setSubjectId(mILiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds()!=null&&mILiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds().length>0?
                            mILiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds()[0]:defaultSubjectId);
                    experiment.setLocal(isLoacl);
                    nbExperimentView = new NbExperimentX5Pager(mILiveRoomProvider, experiment,this);
                }
                // The view covers the "all" region, and its layer comes from the plugin config
                // entry "nbCourseWare".
                LiveViewRegion liveViewRegion = new LiveViewRegion("all");
                String viewgroup = mBaseLivePluginDriver.getPluginConfData().getViewLevel("nbCourseWare");
                mILiveRoomProvider.addView(mBaseLivePluginDriver, nbExperimentView, viewgroup, liveViewRegion);
            }
        }else{
            // On end the experiment may be null, and then only the log is skipped.
            final boolean isFreeStart = experiment != null && experiment.getExperitype() == 1;
            if(experiment != null){
                NbExperimentLog.nbExperiEnd(iLiveLogger,mPlayback,experiment.getInteractId(),isFreeStart);
            }
            if(!mPlayback){
                QuestionManager.getInstance().submitUnAnswer(liveHttpManager,"");
            }
            if(nbExperimentView!=null){
                // The view is asked to send its data first; the toast and removal follow, and
                // removal waits 5000 ms.
                nbExperimentView.submitData();
                BigLiveToast.showToast("3s 后老师将结束本实验");
                // The view is captured so the delayed task can compare against it. If a new
                // experiment has replaced nbExperimentView, or the view was already closed to
                // null, the task does nothing and the newer view survives.
                final BaseNbView endingView = nbExperimentView;
                nbExperimentView.getRootView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(nbExperimentView == endingView){
                            onDestroy();
                        }
                    }
                },5000L);
            }
        }
    }

    @Override
    public void colseExperitment() {
        if(nbExperimentView != null){
            nbExperimentView.destroy();
            mILiveRoomProvider.removeView(nbExperimentView);
            nbExperimentView = null;
        }
        currentExperiment = null;
    }

    /**
     * Besides closing the experiment, asks the driver to destroy the whole plugin, so every path
     * through here ends the plugin, not just the view.
     */
    public void onDestroy() {
        colseExperitment();
        mBaseLivePluginDriver.destroySelf();
    }


    /**
     * Sends biz id, plan id and user id parsed with Integer.valueOf, which throws
     * NumberFormatException on non-numeric text, plus the nickname and a fixed 2. On success it
     * chains into getTestInfo, which now takes the free or token branch, so the caller's callBack
     * finally receives the test info rather than the login reply.
     */
    private void nbLogin(final HttpCallBack callBack){
        nbHttpManager.nbLogin(mNbLoginUrl,
                mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()),
                Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId()),
                LiveAppUserInfo.getInstance().getNickName(),
                2,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Assumes the response body was parsed into an org.json JSONObject.
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        mNbToken = jsonObject.optString("token", "");
                        mPid = jsonObject.optString("pid", "");
                        // Both token and pid must be non-empty, otherwise the caller gets a
                        // failure with no throwable.
                        if(TextUtils.isEmpty(mNbToken) || TextUtils.isEmpty(mPid)){
                            callBack.onPmFailure(null,"Nbtoken获取失败");
                        }else{
                            getTestInfo(callBack);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // Errors and failures are passed straight on to the caller's callback
                        // after the default handling.
                        super.onPmError(responseEntity);
                        callBack.onPmError(responseEntity);
                    }

                    @Override
                    public void onPmFailure(Throwable throwable, String s) {
                        super.onPmFailure(throwable, s);
                        callBack.onPmFailure(throwable,s);
                    }
                }
        );
    }

    @Override
    public void submitResult(String userResult, int isForce, long answerTimeDuration, HttpCallBack callBack) {
        NbResultSubmitParams nbResultSubmitParams = new NbResultSubmitParams();
        nbResultSubmitParams.setAnswerTimeDuration(answerTimeDuration);
        nbResultSubmitParams.setBizId(mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        nbResultSubmitParams.setIsForce(isForce);
        nbResultSubmitParams.setInteractionId(currentExperiment.getInteractId());
        nbResultSubmitParams.setCourseWareId(currentExperiment.getCoursewareId());
        nbResultSubmitParams.setUserResult(userResult);
        nbResultSubmitParams.setPackageId(currentExperiment.getPackageId());
        nbResultSubmitParams.setPageId(currentExperiment.getPageIds());
        nbResultSubmitParams.setPlanId(Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        // The source id is always 1 here, and isForce is passed through unchanged from the caller.
        nbResultSubmitParams.setSourceId(1);

        // The answer state is saved to QuestionManager before the request is sent, so the record
        // exists even if the request then fails. It carries the params serialized with fastjson,
        // test type 116 and isAnswer 1.
        AnswerStateEntity stateEntity = new AnswerStateEntity();
        stateEntity.setSubmitUrl(mNubmitUrl);
        stateEntity.setIsAnswer(1);
        stateEntity.setPlanId(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
        // The start stamp is in seconds, so it is multiplied by 1000 for Date and formatted as
        // yyyyMMdd in the device's default time zone.
        stateEntity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(new Date(mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() * 1000L)));
        stateEntity.setInterectionId(currentExperiment.getInteractId());
        stateEntity.setAnswerData(JSON.toJSONString(nbResultSubmitParams));
        stateEntity.setTestType(116);
        QuestionManager.getInstance().saveAnswerState(stateEntity);
        nbHttpManager.submitResult(mNubmitUrl,nbResultSubmitParams,callBack);
    }

    @Override
    public void getTestInfo(HttpCallBack callBack) {
        if(isFreeExpriment(currentExperiment)){
            currentExperiment.setNbToken(mNbToken);
            currentExperiment.setPid(mPid);
            //先去取缓存
            String questionJson = QuestionManager.getInstance().getQuestion(currentExperiment.getLiveId(),currentExperiment.getCoursewareId()+"",currentExperiment.getPackageId()+"" ,currentExperiment.getPageIds(),currentExperiment.getInteractId());
            if(!TextUtils.isEmpty(questionJson)){
                try {
                    isLoacl = true;
                    ResponseEntity responseEntity = new ResponseEntity();
                    responseEntity.setJsonObject(new JSONObject(questionJson));
                    callBack.onPmSuccess(responseEntity);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isLoacl = false;
            NbExperimentInfoParams params = new NbExperimentInfoParams();
            params.setBizId(mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            params.setPlanId(Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
            params.setInteractionId(currentExperiment.getInteractId());
            params.setCourseWareId(currentExperiment.getCoursewareId());
            params.setPackageId(currentExperiment.getPackageId());
            params.setPageIds(currentExperiment.getPageIds());
            nbHttpManager.nbTestInfoGet(mTestInfoUrl,params,callBack);
        }else if(!TextUtils.isEmpty(mNbToken)){
            currentExperiment.setNbToken(mNbToken);
            currentExperiment.setPlanId(Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
            currentExperiment.setBizId(mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            currentExperiment.setPid(mPid);
            //先去取缓存
            String questionJson = QuestionManager.getInstance().getQuestion(currentExperiment.getLiveId(),currentExperiment.getCoursewareId()+"",currentExperiment.getPackageId()+"" ,currentExperiment.getPageIds(),currentExperiment.getInteractId());
            if(!TextUtils.isEmpty(questionJson)){
                try {
                    isLoacl = true;
                    ResponseEntity responseEntity = new ResponseEntity();
                    responseEntity.setJsonObject(new JSONObject(questionJson));
                    callBack.onPmSuccess(responseEntity);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isLoacl = false;
            NbExperimentInfoParams params = new NbExperimentInfoParams();
            params.setBizId(mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            params.setPlanId(Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
            params.setInteractionId(currentExperiment.getInteractId());
            params.setCourseWareId(currentExperiment.getCoursewareId());
            params.setPackageId(currentExperiment.getPackageId());
            params.setPageIds(currentExperiment.getPageIds());
            nbHttpManager.nbTestInfoGet(mTestInfoUrl,params,callBack);
        }else{
            nbLogin(callBack);
        }
    }

    /**
     * Null-safe: a missing experiment counts as not free, which sends getTestInfo to the token or
     * login branch.
     */
    private boolean isFreeExpriment(NbExperimentEntity currentExperiment) {
        return currentExperiment != null && currentExperiment.getExperitype() == 1;
    }

    @Override
    public boolean onBack() {
        if(nbExperimentView != null){
            if(!nbExperimentView.onBack()){
                ConfirmAlertDialog confirmAlertDialog=new ConfirmAlertDialog(mILiveRoomProvider.getWeakRefContext().get(), ContextManager.getApplication(), false, 2);
                confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onDestroy();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                confirmAlertDialog.setDarkStyle();
                confirmAlertDialog.initInfo("确定关闭实验吗?", "关闭后将回到直播间,无法重进");
                confirmAlertDialog.showDialog();
                return true;
            }
        }
        return false;
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event){
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return onBack();
        }
        return false;
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onClick(View view) {
        if(view.getId() == R.id.iv_video_mediacontroller_back){
            return onBack();
        }
        return false;
    }
}
