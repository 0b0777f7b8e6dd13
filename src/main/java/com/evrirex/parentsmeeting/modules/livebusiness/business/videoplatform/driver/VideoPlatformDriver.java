/*
 * Connects live-class notices, topic snapshots and private messages to a VideoPlatformBll that
 * shows and closes an on-screen panel. onLiveInited records the pattern flag and the clock offset,
 * then creates the bll once. Notices 142 and 147 set mIsShow and queue a show or close on the main
 * thread. onTopic restores a published panel when one is not already shown. The shared fields
 * mIsShow, mInteractionId and mRankType gate later notices and messages, which act only when their
 * interactId matches the current one. onDestroy clears queued work, closes the panel and disposes
 * the subscriptions; handlers that reach the bll need onLiveInited to have run first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.driver;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.VideoPlatformLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.VideoPlatformSpUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.bll.VideoPlatformBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.IllegalStuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.ReceivePraiseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频平台功能driver
 */
public class VideoPlatformDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction,
        IVideoPlatformContract.ISendMessage, IVideoPlatformContract.IViewClosed {

    /**
     * True when the live pattern is 13 or 25. It makes onTopic read "avatar_stage" instead of
     * "video_stage", makes notice 10116 be ignored, and is passed to the bll.
     */
    private boolean ywPlan;
    //按钮是否展示
    private AtomicBoolean mIsShow = new AtomicBoolean();
    //interactionId
    private String mInteractionId;
    private VideoPlatformBll mVideoPlatformBll;
    /**
     * In seconds. For example, a local time of 1000 and a server nowTime of 990 give 10, so a
     * positive value means the local clock is ahead.
     */
    private long mSysTimeInterval;//与服务器时间的误差
    //主线程
    private Handler mMainHandler = LiveMainHandler.getMainHandler();
    /**
     * Holds the show/close subscriptions created by notices 142/147. Disposing it in onDestroy
     * drops any delivery still waiting for the main thread.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Last rankType taken from a notice or a topic. It is stamped onto every outgoing message in
     * onMessageSend.
     */
    private int mRankType;

    public VideoPlatformDriver(Activity context, LiveBll2 bll) {
        super(context, bll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        ywPlan = getInfo.getPattern() == 13 || getInfo.getPattern() == 25;
        // getNowTime is treated as server seconds, so local milliseconds are divided by 1000
        // before subtracting.
        mSysTimeInterval = System.currentTimeMillis() / 1000 - getInfo.getNowTime();
        // Called after ywPlan and mSysTimeInterval are set, because the bll constructor receives
        // both.
        initBll();
    }

    @Override
    public void onMessageSend(JSONObject object) {
        if (mLiveBll == null || object == null) {
            return;
        }
        try {
            // Mutates the caller's object and overwrites any rankType key it already had with the
            // current mRankType.
            object.put("rankType", mRankType);
            logger.i("onMessageSend" + object.toString());
            mLiveBll.sendMessage(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void performViewClosed() {
        // removeCallbacksAndMessages(null) clears every runnable and message queued on this
        // handler, including pending illegal-student and praise updates.
        removeHandlerCallback();
    }

    private void initBll() {
        // The bll is built only once. A later onLiveInited keeps the first instance, which still
        // holds the first clock offset.
        if (mVideoPlatformBll == null) {
            mVideoPlatformBll = new VideoPlatformBll(mContext, getLiveAndBackDebug(), getLiveViewAction(), mGetInfo,
                    mSysTimeInterval, getLiveHttpAction(), this, this, ywPlan);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isTrainedOutState) {
        super.onModeChange(oldMode, mode, isTrainedOutState);
        if (mVideoPlatformBll == null) {
            return;
        }
        View viewRoot = mVideoPlatformBll.getViewRoot();
        // Acts only when the panel is visible, attached and the mode really changed. oldMode must
        // be non-null because equals is called on it.
        if (viewRoot != null && viewRoot.isShown() && viewRoot.getParent() != null
                && !oldMode.equals(mode)) {
            // Only a switch into "in-training" closes the panel, using performClose(false). Any
            // other mode change leaves it open.
            if ("in-training".equals(mode)) {
                LiveMainHandler.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoPlatformBll != null) {
                            // The flag is cleared inside the posted runnable, so onTopic and
                            // notice 101 see the panel as hidden once the close runs.
                            mIsShow.set(false);
                            mVideoPlatformBll.performClose(false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onNotice(String s, String s1, JSONObject object, int i) {
        if (object == null) {
            return;
        }
        // The cases here match the types returned by getNoticeFilter.
        switch (i) {
            case 142:
            case 147:
                // optBoolean defaults to false, so a notice without "pub" is handled as a close.
                mIsShow.set(object.optBoolean("pub", false));
                mInteractionId = object.optString("interactId");
                long liveTime = object.optLong("pubTime");
                mRankType = object.optInt("rankType");
                if (mIsShow.get()) {
                    VideoPlatformLog.snoStart(getLiveAndBackDebug(), mInteractionId, true);
                } else {
                    VideoPlatformLog.snoEnd(getLiveAndBackDebug(), mInteractionId);
                }
                // A publish that has no interactId stops here with a toast, so no show is queued.
                if (mIsShow.get() && TextUtils.isEmpty(mInteractionId)) {
                    XesToastUtils.showToast("数据错误");
                    break;
                }
                // The show/close decision is made from the flag value at this moment. For example,
                // pub=true with interactId "a" later calls performShow("a", pubTime, rankType) on
                // the main thread.
                mCompositeDisposable.add(getObservable(mInteractionId, liveTime, mRankType));
                break;
            case 10116:
                if (ywPlan) {
                    break;
                }
                // The whole notice is parsed into the entity. It is dropped when parsing yields
                // null or no illegal student ids.
                final IllegalStuEntity illegalStuEntity = JsonUtil.GsonToBean(object.toString(), IllegalStuEntity.class);
                if (mVideoPlatformBll == null) {
                    return;
                }
                if (illegalStuEntity == null || illegalStuEntity.getIllegalStuIds() == null
                        || illegalStuEntity.getIllegalStuIds().isEmpty()) {
                    return;
                }
                // Applies only to the current interaction. The ids are handed to the bll on the
                // main thread, with the bll rechecked there because it may have changed before the
                // runnable runs.
                if (mMainHandler != null && !TextUtils.isEmpty(illegalStuEntity.getInteractId())
                        && illegalStuEntity.getInteractId().equals(mInteractionId)) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mVideoPlatformBll == null) {
                                return;
                            }
                            mVideoPlatformBll.receiveIllegalMsg(illegalStuEntity.getIllegalStuIds());
                        }
                    });
                }
                break;
            case 10121:
                // Praise notices are ignored until some interaction id is known.
                if (TextUtils.isEmpty(mInteractionId)) {
                    return;
                }
                String teacherId = object.optString("teacherId");
                String teacherIrcId = object.optString("teacherIrcId");
                String interactId = object.optString("interactId");
                int rankType = object.optInt("rankType");
                int praiseCount = object.optInt("count");

                // optInt returns 0 for a missing "count", so a notice without a count is dropped
                // just like one with an explicit zero.
                if (TextUtils.isEmpty(teacherId) || praiseCount == 0) {
                    return;
                }
                if (mInteractionId.equals(interactId) && mVideoPlatformBll != null) {
                    mVideoPlatformBll.praiseFromTeacher(teacherId, teacherIrcId, praiseCount);
                }
                break;
            case 101:
                // An explicit open=false is required to close, because "open" defaults to true.
                // The close then runs on the main thread with performClose(true).
                if (mIsShow.get()) {
                    // interactionId 不能为空
                    if (!TextUtils.isEmpty(mInteractionId)) {
                        boolean open = object.optBoolean("open", true);
                        if (!open && mVideoPlatformBll != null) {
                            View viewRoot = mVideoPlatformBll.getViewRoot();
                            if (viewRoot != null && viewRoot.isShown() && viewRoot.getParent() != null) {
                                LiveMainHandler.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mVideoPlatformBll != null) {
                                            mIsShow.set(false);
                                            mVideoPlatformBll.performClose(true);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * Observable.just captures the value of mIsShow at call time, so later flag changes do not
     * alter this delivery. The consumer runs on the main thread: true hides the keyboard and shows
     * the panel, false closes it with true. Both branches clear the stored info for interactId.
     */
    private Disposable getObservable(final String interactId, final long startTime, final int rankType) {
        Disposable disposable = Observable.just(mIsShow.get())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            KeyboardUtils.hideSoftInput((Activity) mContext);
                            mVideoPlatformBll.performShow(interactId, startTime, rankType);
                            VideoPlatformSpUtils.clearVideoPlatformSpInfo(interactId);
                        } else {
                            mVideoPlatformBll.performClose(true);
                            VideoPlatformSpUtils.clearVideoPlatformSpInfo(interactId);
                        }
                    }
                });
        return disposable;
    }

    @Override
    public int[] getNoticeFilter() {
        // Only these notice types reach onNotice.
        return new int[]{142, 147, 10116, 10121, 101};
    }

    @Override
    public void onTopic(LiveTopic onLiveTopic, JSONObject object, boolean b) {
        // Skipped while the panel is already shown, so a topic snapshot never reopens or replaces
        // an active panel.
        if (object == null || mIsShow.get()) {
            return;
        }
        if (!object.has("video_stage") && !object.has("avatar_stage")) {
            return;
        }
        JSONObject videoPlatformInfo = null;
        if (ywPlan) {
            // If ywPlan is set but the topic only has "video_stage", or the reverse, optJSONObject
            // returns null and the method returns below.
            videoPlatformInfo = object.optJSONObject("avatar_stage");
        } else {
            videoPlatformInfo = object.optJSONObject("video_stage");
        }
        if (videoPlatformInfo == null) {
            return;
        }
        // The id and rankType are overwritten even when pub is false, although only pub=true shows
        // the panel. A topic never closes it.
        mInteractionId = videoPlatformInfo.optString("interactId");
        long liveTime = videoPlatformInfo.optLong("pubTime");
        mRankType = videoPlatformInfo.optInt("rankType");
        if (videoPlatformInfo.optBoolean("pub")) {
            // The last argument is false here and true in the notice path, which marks in the log
            // that the start came from a topic.
            VideoPlatformLog.snoStart(getLiveAndBackDebug(), mInteractionId, false);
            this.mIsShow.set(true);
            mVideoPlatformBll.performShow(mInteractionId, liveTime, mRankType);
        }
    }

    @Override
    public void onPrivateMessage(boolean self, String fromUser, String toUser, String fromName, String toName, String
            content) {
        logger.i("onPrivateMessage:" + toName + "/////" + content);
        // 电脑点阵键状态为关闭不执行
        if (!mIsShow.get()) {
            return;
        }
        JSONObject jsonObject = null;
        String type = "";
        try {
            // The content must be a JSON object. A parse failure is logged and the message is
            // dropped.
            jsonObject = new JSONObject(content);
            type = jsonObject.optString("type");
            int rankType = jsonObject.optInt("rankType");
        } catch (JSONException e) {
            mLogtf.e("videoPlatform_privateMessage1", e);
            return;
        }
        // The type is compared as text, so "10121" matches. The praise is applied on the main
        // thread, and a null entity or bll is checked inside the runnable.
        if (String.valueOf(10121).equals(type) && mMainHandler != null) {
            try {
                final ReceivePraiseEntity receivePraiseEntity = JsonUtil.GsonToBean(content, ReceivePraiseEntity.class);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoPlatformBll == null || receivePraiseEntity == null) {
                            return;
                        }
                        mVideoPlatformBll.receivePraiseMsg(receivePraiseEntity.getTo());
                    }
                });
            } catch (Exception e) {
                mLogtf.e("videoPlatform_privateMessage2", e);
                e.printStackTrace();
            }
        } else if (String.valueOf(10125).equals(type)) {
            String interactId = jsonObject.optString("interactId");
            String from = jsonObject.optString("from");
            if (TextUtils.isEmpty(interactId) || TextUtils.isEmpty(from)) {
                return;
            }
            if (interactId.equals(mInteractionId)) {
                mVideoPlatformBll.cameraForbid(from);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Queued runnables are removed before closing so none of them touch the bll after
        // performClose(false). Disposing last stops pending show/close deliveries.
        super.onDestroy();
        removeHandlerCallback();
        if (mVideoPlatformBll != null) {
            this.mIsShow.set(false);
            mVideoPlatformBll.performClose(false);
        }
        // After dispose, any subscription added later by a stray notice is disposed at once
        // instead of running.
        mCompositeDisposable.dispose();
    }

    private void removeHandlerCallback() {
        //取消handler上的
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are forwarded to the bll only while the panel is shown.
        if (mVideoPlatformBll == null || !mIsShow.get()) {
            return;
        }
        mVideoPlatformBll.onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPlatformBll == null || !mIsShow.get()) {
            return;
        }
        mVideoPlatformBll.onActivityPause();
    }

//**********************************以下为接口功能******************************

    @Override
    public void onChannelInfo(String s, int i, String s1) {

    }

    /**
     * The MessageAction callbacks from here on do nothing. Only onPrivateMessage drives this
     * feature.
     */
    @Override
    public void onUserList(String s, int i) {

    }

    @Override
    public void onUserList(String s, User[] users) {

    }

    @Override
    public void onJoin(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onQuit(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean b) {

    }

    @Override
    public void onUnknown(String s) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onKick(String s, String s1, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onMessage(String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void onRegister() {

    }


}
