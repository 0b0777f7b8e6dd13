/*
 * Runs one 3v3 interactive game inside a live or playback lesson. A driver calls loadCourseWare,
 * which stores the game parameters and requests the courseware over HTTP. On success the response
 * is parsed, and a Group3V3GamePager is built, bridged to IRC (live only) and HTTP, and added full
 * screen. On failure a reusable dialog offers to repeat the same request. closeCourseWare is the
 * single teardown path, reached from the pager's close callback, from a newer load replacing an
 * attached pager, and from onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.bll;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.pager.Group3V3GamePager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.transfer.HttpDataTransfer;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.transfer.IRCDataTransfer;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.utils.Group3v3GameLogUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.http.TeachInteractionHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 工具类，组三v三互动游戏
 */
public class Group3v3GameBll extends BusinessBaseBll {

    /**
     * Set only by the constructor that takes a LiveBll2; the other constructor leaves it null, and
     * it is read only when isPlayBack is false, to bind the IRC transfer.
     */
    LiveBll2 mLiveBll;
    Boolean isPlayBack;
    /**
     * Created for each game only in live mode and never in playback, so onReceiveGameData drops
     * incoming data there.
     */
    IRCDataTransfer ircDataTransfer;
    HttpDataTransfer httpDataTransfer;
    /**
     * The pager currently shown, or null; it is replaced on each successful load and cleared when
     * closeCourseWare detaches it.
     */
    Group3V3GamePager gamePager;
    /*** 埋点-老日志 */
    LiveAndBackDebug liveAndBackDebug;
    TeachInteractionHttpManager httpManager;
    LiveHttpAction liveHttpManager;
    private LogToFile mLogtf;

    /**
     * Live-mode constructor: keeps the LiveBll2 so IRC game data can later be bound to the pager's
     * web view.
     */
    public Group3v3GameBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveBll2 liveBll2,
                           LiveHttpAction liveHttpManager, boolean isPlayBack){
        super(context,liveViewAction,getInfo);
        this.mLiveBll = liveBll2;
        this.isPlayBack = isPlayBack;
        this.liveHttpManager = liveHttpManager;
        httpManager = new TeachInteractionHttpManager(liveHttpManager, getInfo);
        this.initData();
    }

    /**
     * Constructor without a LiveBll2, used by the playback driver with isPlayBack true.
     */
    public Group3v3GameBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                           LiveHttpAction liveHttpManager, boolean isPlayBack){
        super(context,liveViewAction,getInfo);
        this.isPlayBack = isPlayBack;
        this.liveHttpManager = liveHttpManager;
        httpManager = new TeachInteractionHttpManager(liveHttpManager, getInfo);
        this.initData();
    }

    /**
     * Both constructors call this last, after httpManager exists; it resolves the old-style
     * tracking object and a file logger tagged with the game's log tag.
     */
    private void initData(){
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mLogtf = new LogToFile(mContext, Group3v3GameConfig.TAG);
    }

    /**
     * Parameters of the current game, kept so the request, every retry from the dialog and the new
     * pager all use the same values.
     */
    String packageId;
    String pageIds;
    String courseWareId;
    long time;
    String interactId;
    String pageType;
    /**
     * Entry point for both drivers: stores the parameters, tags later log lines with the
     * interaction id, then requests the courseware. A failure while adding the log field is
     * reported and does not stop the request.
     */
    public void loadCourseWare(String packageId, String pageIds, String courseWareId
            , long time, String interactId, String pageType){
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.courseWareId = courseWareId;
        this.time = time;
        this.interactId = interactId;
        this.pageType = pageType;
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(Group3v3GameConfig.TAG, e));
        }
        mLogtf.d("3v3游戏互动_开始游戏互动业务，isPlayBack:" + isPlayBack);

        get3v3CourseWareTest();
    }


    ConfirmAlertDialog alertDialog;
    /**
     * Builds the request from the stored fields. packageId, courseWareId and the live info id pass
     * through Integer.valueOf, so each must be a decimal integer string; a value such as "12a"
     * throws NumberFormatException before anything is sent, and the callers' catch blocks absorb
     * it.
     */
    private void get3v3CourseWareTest() {
        HashMap params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.valueOf(mGetInfo.getId()));
        params.put("packageId", Integer.valueOf(this.packageId));
        params.put("pageIds", pageIds);
        params.put("courseWareId", Integer.valueOf(this.courseWareId));
        params.put("interactionId", this.interactId);
        // The server receives the playback flag as 1 or 0.
        params.put("isPlayback", this.isPlayBack ? 1 : 0);
        httpManager.get3v3GameTest(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The whole JSON body is turned back into a string and parsed again with Gson in
                // the handler.
                getQuestionInfoSuccessHandle(responseEntity.getJsonObject().toString());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                showGetCourseDialog();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                showGetCourseDialog();
            }
        });
    }

    /**
     * The dialog is built once and reused; its text and both listeners are set again on every
     * failure. Confirm re-sends the request with the stored fields, so a retry always targets the
     * same game; cancel only dismisses the dialog.
     */
    private void showGetCourseDialog(){
        if (alertDialog == null){
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                get3v3CourseWareTest();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Parses the response and mounts a fresh pager only if it has at least one page; a null
     * entity, a missing list or an empty list leaves the screen as it was.
     */
    private void getQuestionInfoSuccessHandle(String response) {
        Group3v3GameLogUtils.snoPopup(liveAndBackDebug, interactId);
        mLogtf.d("3v3游戏互动_拉题成功");
        GameCourseWarePageEntity gameCourseWarePageEntity = new Gson().fromJson(response, GameCourseWarePageEntity.class);
        if (gameCourseWarePageEntity != null && gameCourseWarePageEntity.getPageList() != null) {
            if (gameCourseWarePageEntity.getPageList().isEmpty()) {
                return;
            }
            // A pager still attached from an earlier load is torn down first, so this path keeps
            // at most one game view on screen.
            if (gamePager != null && gamePager.getRootView().getParent() != null) {
                closeCourseWare(gamePager);
            }
            gamePager = new Group3V3GamePager(mContext, mGetInfo, this.packageId, pageIds
                    , this.courseWareId, this.interactId, this.pageType, this.isPlayBack);
            // IRC data is bound only in live mode; playback gets the HTTP bridge alone.
            if (!this.isPlayBack) {
                ircDataTransfer = new IRCDataTransfer();
                ircDataTransfer.bind(mLiveBll, gamePager.getWebView());
                gamePager.setIrcDataTransfer(ircDataTransfer);
            }

            httpDataTransfer = new HttpDataTransfer();
            httpDataTransfer.bind(liveHttpManager, gamePager.getWebView());
            gamePager.setHttpDataTransfer(httpDataTransfer);

            gamePager.setLiveViewAction(mViewManager);

            // Closing from inside the pager goes through closeCourseWare, so views and transfers
            // are released the same way as on destroy.
            gamePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                @Override
                public void onClose(LiveBasePager basePager) {
                    closeCourseWare(basePager);
                }
            });
            gamePager.loadCourseWare(gameCourseWarePageEntity);
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view is added full screen at the question level after loading has started;
            // mContext must be an Activity for the cast below.
            mViewManager.addView(LiveVideoLevel.LEVEL_QUES, gamePager.getRootView(), params);
            Activity activity = (Activity) mContext;
            // Requests layout and a redraw of the decor view so the newly added game view appears.
            activity.getWindow().getDecorView().requestLayout();
            activity.getWindow().getDecorView().invalidate();
        }
    }

    /**
     * Does nothing unless the pager's root is still attached, so a second call for the same pager
     * has no effect. It destroys the pager before removing its view, then releases both transfers
     * and clears gamePager.
     */
    public void closeCourseWare(LiveBasePager basePager){
        mLogtf.d("3v3游戏互动_结束游戏互动业务，isPlayBack:" + this.isPlayBack);
        if (basePager.getRootView().getParent() != null){
            basePager.onDestroy();
            mViewManager.removeView(basePager.getRootView());
            if (ircDataTransfer != null){
                ircDataTransfer.release();
            }
            if (httpDataTransfer != null){
                httpDataTransfer.release();
            }
            gamePager = null;
        }
    }

    /**
     * Closes any game still shown when the owning driver is destroyed.
     */
    public void onDestroy() {
        if (gamePager != null) {
            closeCourseWare(gamePager);
        }
    }

    /**
     * Forwarded to the pager only while a game is shown.
     */
    public void onQuestionEnd() {
        if (gamePager != null) {
            gamePager.onQuestionEnd();
        }
    }

    /**
     * Passes IRC game data to the web view through the transfer; the live driver sends isNotice 1
     * for notices and 99 for private messages. Data arriving before a live load, or in playback,
     * is dropped.
     */
    public void onReceiveGameData(JSONObject jsonObject, String fromId, String toId, int isNotice) {
        if (ircDataTransfer != null) {
            ircDataTransfer.onReceiveData(jsonObject, fromId, toId, isNotice);
        }
    }
}
