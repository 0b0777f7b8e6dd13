/*
 * Runs one game courseware interaction. `start` stores the question identifiers and posts them to
 * a URL read from the plugin's init config. On success it parses the page list, replaces any
 * existing pager with a new one that loads the first page, and adds that pager to the room. It
 * then binds an HTTP transfer, and in live mode an IRC transfer, to the pager's web view. A failed
 * request opens a retry dialog that repeats the same request. `closeCourseWare` removes the view
 * and releases the transfers. `onReceiveData` forwards IRC messages only once an IRC transfer
 * exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.bll;

import android.view.View;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.Group3v3GameLogUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.pager.Group3v3GamePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer.HttpDataTransfer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer.IRCDataTransfer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Group3v3GameBll {
    /**
     * This flag is fixed by the constructor. Playback sends isPlayback 1 and never creates an IRC
     * transfer.
     */
    Boolean isPlayBack = false;
    BaseLivePluginDriver mDriver;
    ILiveRoomProvider mLiveRoomProvider;
    String mInitModuleJsonStr;
    DLLoggerToDebug mDLLoggerToDebug;
    Group3v3GamePager mPager;
    IRCDataTransfer ircDataTransfer;
    HttpDataTransfer httpDataTransfer;
    /**
     * 记录试题信息
     */
    String packageId;
    String pageIds;
    String courseWareId;
    long time;
    String interactId;
    String pageType;
    /**
     * The dialog is created lazily on the first fetch failure and reused for later failures.
     */
    ConfirmAlertDialog alertDialog;
    /**
     * 模式
     */
    int pattern;

    /**
     * The constructor caches the room provider and the init module JSON from the driver, and tags
     * the debug logger with this class's simple name.
     */
    public Group3v3GameBll(BaseLivePluginDriver baseLivePluginDriver, boolean playBack) {
        mDriver = baseLivePluginDriver;
        mLiveRoomProvider = baseLivePluginDriver.getLiveRoomProvider();
        mInitModuleJsonStr = baseLivePluginDriver.getInitModuleJsonStr();
        mDLLoggerToDebug = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), getClass().getSimpleName());
        isPlayBack = playBack;
    }

    /**
     * This constructor defaults to live mode, not playback.
     */
    public Group3v3GameBll(BaseLivePluginDriver mDriver) {
        this(mDriver, false);
    }

    /**
     * 开始课件
     *
     * @param packageId
     * @param pageIds
     * @param time
     * @param interactId
     */
    public void start(String packageId, String pageIds, String coursewareId, long time, String interactId, String pageType) {
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.courseWareId = coursewareId;
        this.time = time;
        this.interactId = interactId;
        this.pageType = pageType;
        // The request is only sent here. The pager appears later in the success callback, so the
        // log lines below run before any response arrives.
        get3v3CourseWareTest();
        mDLLoggerToDebug.addCommon("interactId", interactId);
        mDLLoggerToDebug.d("3v3游戏课件_开始游戏互动业务，isPlayBack:" + isPlayBack);
    }

    /**
     * 获取题目信息
     */
    private void get3v3CourseWareTest() {
        Map<String, Object> params = new HashMap<>();
        params.put("bizId", mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        // planId, packageId and courseWareId must be decimal integer strings, because
        // `Integer.valueOf` throws NumberFormatException on an empty or non-numeric id and the
        // request is then not sent.
        params.put("planId", Integer.valueOf(mLiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        params.put("packageId", Integer.valueOf(packageId));
        params.put("pageIds", pageIds);
        params.put("courseWareId", Integer.valueOf(courseWareId));
        params.put("interactionId", interactId);
        /* 是否是回放 */
        params.put("isPlayback", isPlayBack ? 1 : 0);
        // The endpoint is looked up in the init module JSON under the key get3v3CourseWare.
        String getStudyPlanUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "get3v3CourseWare");
        //拉题
        mLiveRoomProvider.getHttpManager().sendJsonPost(getStudyPlanUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The response JSON object is turned back into a string so that Gson can map it
                // onto the page entity.
                getQuestionInfoSuccessHandle(responseEntity.getJsonObject().toString());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // A business error and a transport failure both end in the same retry dialog.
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
     * 拉题成功
     */
    private void getQuestionInfoSuccessHandle(String jsonString) {
        Group3v3GameLogUtils.snoPopup(mLiveRoomProvider.getDLLogger(), interactId);
        mDLLoggerToDebug.d("3v3游戏课件_拉题成功");
        Gson gson = new Gson();
        GameCourseWarePageEntity gameCourseWarePagerEntity = gson.fromJson(jsonString, GameCourseWarePageEntity.class);
        // A null entity or an empty page list stops here silently. No pager is built and no dialog
        // is shown.
        if (gameCourseWarePagerEntity == null || gameCourseWarePagerEntity.getPageList() == null
                || gameCourseWarePagerEntity.getPageList().isEmpty()) {
            return;
        }
        // An existing pager is closed first, if it is still attached, so a re-published question
        // replaces the old view instead of stacking a second one.
        if (mPager != null) {
            closeCourseWare(mPager);
        }
        mPager = new Group3v3GamePager(mDriver, interactId, packageId, pageIds, courseWareId, pageType, isPlayBack);
        mPager.setPattern(pattern);
        // Only the first page's preview path and version are loaded. Any further pages in the list
        // are not used.
        mPager.load(gameCourseWarePagerEntity.getPageList().get(0).getPreviewPath(),
                String.valueOf(gameCourseWarePagerEntity.getPageList().get(0).getVersion()));
        mLiveRoomProvider.addView(mDriver, mPager, mDriver.getPluginConfData().getViewLevel("3v3game"), new LiveViewRegion("all"));
        // In playback no IRC transfer is created here, so `onReceiveData` has nothing to forward.
        if (!isPlayBack) {
            //初始化IRC
            ircDataTransfer = new IRCDataTransfer();
            if (mLiveRoomProvider != null) {
                /* 设置ircroom集合 */
                DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
                if (dataStorage != null) {
                    EnterConfigProxy enterConfig = dataStorage.getEnterConfig();
                    if (enterConfig != null) {
                        // IRC rooms are set only when both the storage and the enter config are
                        // present. The bind below runs either way.
                        ircDataTransfer.setIrcRooms(enterConfig.getIrcRooms());
                    }
                }
                ircDataTransfer.bind(mLiveRoomProvider.getIrcControllerProvider(), mPager.getStaticWeb());
            }
            mPager.setIrcDataTransfer(ircDataTransfer);
        }
        //初始化http
        httpDataTransfer = new HttpDataTransfer();
        httpDataTransfer.bind(mLiveRoomProvider.getHttpManager(), mPager.getStaticWeb());
        //初始化Pager HttpManager和IRC
        mPager.setHttpDataTransfer(httpDataTransfer);
        // A close triggered from inside the pager goes back through `closeCourseWare`, so view
        // removal and transfer release happen in one place.
        mPager.setPagerClose(new BaseLivePluginView.OnPagerViewClose() {
            @Override
            public void onClose(BaseLivePluginView pagerView) {
                closeCourseWare(pagerView);
            }
        });
    }


    /**
     * 关闭课件
     */
    public void closeCourseWare(BaseLivePluginView pagerView) {
        mDLLoggerToDebug.d("3v3游戏课件_结束游戏互动业务，isPlayBack:" + isPlayBack);
        // Teardown runs only while the view still has a parent. A repeated call finds no parent
        // and does nothing. The field `mPager` is what gets destroyed and cleared.
        if (pagerView.getInflateView().getParent() != null) {
            mLiveRoomProvider.removeView(pagerView);
            if (ircDataTransfer != null) {
                ircDataTransfer.release();
            }
            if (httpDataTransfer != null) {
                httpDataTransfer.release();
            }
            mPager.destroy();
            mPager = null;
        }
    }

    /**
     * Mode comes from the driver (1 or 99). Messages that arrive before the first successful
     * fetch, or any message in playback, are dropped.
     */
    public void onReceiveData(JSONObject jsonObject, String serviceId, String from, int mode) {
        if (ircDataTransfer != null) {
            ircDataTransfer.onReceiveData(jsonObject, serviceId, from, mode);
        }
    }

    /**
     * 拉题失败弹框提示
     */
    private void showGetCourseDialog() {
        // The dialog is built once with the room's weak-ref context. Later failures only reset its
        // text and listeners.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mLiveRoomProvider.getWeakRefContext().get(),
                    ContextManager.getApplication(), false, 1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm repeats the fetch with the fields stored by `start`.
                get3v3CourseWareTest();
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog, and no pager is created.
                alertDialog.cancelDialog();
            }
        });
    }

    public void onQuestionEnd() {
        if (mPager != null) {
            mPager.onQuestionEnd();
        }
    }

    public void onDestroy() {
        if (mPager != null) {
            mPager.destroy();
        }
    }

    /**
     * This must be called before a fetch succeeds, because the value is copied into each pager
     * when that pager is created.
     */
    public void setPattern(int pattern) {
        this.pattern = pattern;
    }
}
