/*
 * Turns live-classroom vote messages, arriving by key, into on-screen vote UI through a
 * LiveVoteBll instance. onMessage routes each key and filters by whether the room mode is
 * "in-training": vote_f, vote_praise_f and vote_data_f act only in that mode, while vote, 128 and
 * 10108 act only outside it. A published vote creates a LiveVoteBll and shows its choices. An
 * unpublished one closes it, reports a result and destroys the driver. JSON parsing runs on the
 * calling thread and UI work is posted to a main-looper Handler; pub, isStart and mInteractId
 * carry state from the open message to the later data and close messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.driver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.driver.BigQuestionLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.LiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.VoteLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.constant.LiveVoteConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteGetInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteInitMode;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveVoteIrcDriver extends BaseLivePluginDriver {
    public static final String TAG = "LiveVote";
    /**
     * Created anew by initVoteBll each time showChoice sees a new interact id; null before the
     * first vote and again after onDestroy.
     */
    protected LiveVoteBll mLiveVoteBll;
    /**
     * Set when a published vote is shown; a close message is ignored while this is false.
     */
    private boolean isStart = false;
    private boolean isModeTraning = false;
    /**
     * Whether a thumb-up was already shown for currentInteractId; isNoNeedThumbs resets it when
     * the interact id changes.
     */
    private boolean isThumbs = false;
    /**
     * Interact id of the last thumb-up message, compared with the next one to detect repeats.
     */
    private String currentInteractId = "";

    protected DLLogger dlLogger;
    private VoteGetInfo mVoteInfo = new VoteGetInfo();
    /**
     * Last room mode seen, seeded in initData and updated by isModeChange.
     */
    private String currentMode = "";
    private WeakReference<Context> mContext;
    private RoomData mRoomData;
    private Handler handler;
    private static final String TOPIC_KEY_WORD_F = "vote_f";
    private static final String TOPIC_KEY_WORD_T = "vote";
    /**
     * Id of the vote now shown; showChoice skips a message carrying the same id, and a mode change
     * clears it so the vote can be shown again.
     */
    String mInteractId;


    /**
     * 属性获取
     */
    private UserInfoProxy mUserInfoProxy;
    private PlanInfoProxy mPlanInfoProxy;
    private CourseInfoProxy mCourseInfoProxy;
    private EnterConfigProxy mEnterConfigProxy;
    /**
     * Publish flag of the last vote message; updateNoAnswerNum drops answer data unless it is
     * true.
     */
    private boolean pub;


    /**
     * The proxies must be assigned before initData runs, because initData reads plan, course, user
     * and enter-config data from them.
     */
    public LiveVoteIrcDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mUserInfoProxy = liveRoomProvider.getDataStorage().getUserInfo();
        mPlanInfoProxy = liveRoomProvider.getDataStorage().getPlanInfo();
        mCourseInfoProxy = liveRoomProvider.getDataStorage().getCourseInfo();
        mEnterConfigProxy = liveRoomProvider.getDataStorage().getEnterConfig();
        mContext = liveRoomProvider.getWeakRefContext();
        mRoomData = liveRoomProvider.getDataStorage().getRoomData();
        dlLogger = liveRoomProvider.getDLLogger();
        initData();
    }



    private void initData() {
        // mInitModuleJsonStr comes from the base driver; the commit URL for the vote is taken from
        // it.
        VoteInitMode mode = GsonUtils.fromJson(mInitModuleJsonStr, VoteInitMode.class);
        mVoteInfo.setUrl(mode.getCommitVote());
        // Integer.parseInt throws NumberFormatException if the plan id is not a decimal integer,
        // which would fail construction.
        mVoteInfo.setId(Integer.parseInt(mPlanInfoProxy.getId()));
        mVoteInfo.setClassId(mCourseInfoProxy.getClassId());
        mVoteInfo.setBizId(mPlanInfoProxy.getBizId());
        mVoteInfo.setIrcNick(mUserInfoProxy.getNickName());
        mVoteInfo.setStuIRCId(mEnterConfigProxy.getStuIrcId());
        // Seeding the mode here means the first "mode" message is compared against the mode at
        // startup.
        currentMode = mRoomData.getMode();
        // Runnables posted here run on the main thread, whatever thread onMessage is called on.
        handler = new Handler(Looper.getMainLooper());

    }

    /**
     * Adds a button to the "ppt" region whose click shows a fixed two-option sample vote through
     * showChoice.
     */
    private void test(){
        Button button = new Button(mContext.get());
        button.setText("来一个点赞");
        RelativeLayout.LayoutParams relativeParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        EmptyRelePlugView view=new EmptyRelePlugView(mContext.get());
        view.addView(button,relativeParams);
        mLiveRoomProvider.addView(this,view,"livevote_view_test",new LiveViewRegion("ppt"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                VoteArray array=new VoteArray();
                array.setType("108");
                array.setInteractId("asdafsd");
                array.setPattern("1");
                Map<String,Map<String,String>> map=new HashMap<>();
                Map<String ,String > smap=new HashMap<>();
                smap.put("option","A");
                smap.put("gold","1");
                map.put("1",smap);
                Map<String ,String > smap2=new HashMap<>();
                smap2.put("option","B");
                smap2.put("gold","3");
                map.put("2",smap2);
                array.setOptions(map);
                showChoice(array);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Returns true only when a remembered, non-empty mode differs from the room's mode. For
     * example, if currentMode is "in-class" and the room is now "in-training", it stores
     * "in-training" and returns true; a second call with no change returns false.
     */
    private boolean isModeChange() {
        if (XesStringUtils.isEmpty(currentMode)) {
            currentMode = mRoomData.getMode();
            return false;
        }
        if (mRoomData.getMode().equals(currentMode)) {
            return false;
        } else {
            currentMode = mRoomData.getMode();
            return true;
        }
    }

    protected boolean isInTraningMode() {
        // The constant comes first in the comparison, so a null mode yields false rather than an
        // exception.
        return "in-training".equals(mRoomData.getMode());
    }

    /**
     * msg is a JSON object that holds the vote payload under the key irckey, plus an optional
     * local_init_topic flag.
     */
    private void showVote(final String irckey, String msg) {
        try {
            JSONObject object = new JSONObject(msg);
            final boolean localInitTopic = object.optBoolean("local_init_topic");
            object = object.optJSONObject(irckey);
            final JSONObject jsonObject = object;
            final VoteArray voteArray = new Gson().fromJson(jsonObject.toString(), VoteArray.class);
            if (voteArray == null) {
                return;
            }
            // Stored in a field so later data messages know whether a vote is live; the final copy
            // isPub is what the posted Runnable reads.
            pub = voteArray.isPub();
            final boolean isPub = pub;
            // The question is reported as shown (1) on publish and as closed (0) otherwise, except
            // that a locally initialised topic leaves the live state unchanged.
            if (pub) {
                MessageActionBridge.questionShow(getClass(), 1);
            } else if (!localInitTopic) {
                //如果是本地初始化，就不影响直播状态
                MessageActionBridge.questionShow(getClass(), 0);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isPub) {
                        isStart = true;

                        // Video scaling stays disabled while the vote is open, and the close
                        // branch re-enables it.
                        VideoScaleBridge.videoScaleEnable(LiveVoteIrcDriver.class,false);

                        VoteLog.start(dlLogger, voteArray.getInteractId(), "notice");
                        // optInt yields 0 when the payload has no roundNum.
                        int vseatNum = jsonObject.optInt("roundNum");
                        showChoice(voteArray);
                        QuestionActionBridge.questionPublishEvent(LiveVoteIrcDriver.class,irckey,mInteractId,vseatNum,localInitTopic);
                    } else if (!isPub) {
                        // Ignores a close for a vote this instance never opened.
                        if (!isStart) {
                            return;
                        }

                        VideoScaleBridge.videoScaleEnable(LiveVoteIrcDriver.class,true);

                        // The result is 1 when the vote has a correct answer and 2 when it does
                        // not.
                        int result = 1;
                        if (mLiveVoteBll != null) {
                            mLiveVoteBll.closeChoices();
                        }
                        if (mInteractId != null) {
                            VoteLog.end(dlLogger, mInteractId);
                        }
                        try {
                            // Adds the closing vote's id to the payload before it is handed to the
                            // result view.
                            jsonObject.put("interactId", mInteractId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!voteArray.isHascorrect()) {
                            result = 2;
                        }
                        sendIrcPubMsg(jsonObject, result);
                        // Runs after the result is reported; subclasses can override
                        // destroyVoteSelf to change what happens on close.
                        destroyVoteSelf();
                        QuestionActionBridge.questionCloseEvent(BigQuestionLiveDriver.class,irckey,mInteractId,false,localInitTopic);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void destroyVoteSelf(){
        destroySelf();
    }


    /**
     * Forwards the payload string and result to the result view, together with fixed arguments.
     */
    protected void sendIrcPubMsg(JSONObject object,int result) {
        ResultViewBridge.onIrcPub(getClass(),5, object.toString(),
                result,
                0);
    }

    /**
     * Applies per-option answer data from the "optionsAnswer" object to the shown vote; a missing
     * key makes getJSONObject throw, and the exception is caught and printed.
     */
    private void updateNoAnswerNum(final String irckey, String msg) {
        if (mLiveVoteBll == null || !pub) {
            return;
        }
        try {
            final JSONObject object = new JSONObject(msg).getJSONObject("optionsAnswer");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because onDestroy may null the field before this Runnable
                    // runs.
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.updateBarProgess(object);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys that match no case are ignored.
     */
    @Override
    public void onMessage(String irckey, String msg) {
        switch (irckey) {
            case "vote_f":
                if (!isInTraningMode()) {
                    return;
                }
                showVote(irckey, msg);
                break;
            case TOPIC_KEY_WORD_T:
                if (isInTraningMode()) {
                    return;
                }
                showVote(irckey, msg);
                break;
            case "vote_praise_f":
                if (!isInTraningMode()) {
                    return;
                }
                showThumbUp(msg);
                break;
            case "128":
            case "10108":
                if (isInTraningMode()) {
                    return;
                }
                showThumbUp(msg);
                break;
            case "vote_data_f":
                if (!isInTraningMode()) {
                    return;
                }
                updateNoAnswerNum(irckey, msg);
                break;
            case "126":
                updateNoAnswerNum(irckey, msg);
                break;
            case "mode":
                // On a real mode switch, the id is cleared first so the same vote can reopen in
                // the new mode, and then the current UI is destroyed.
                if (isModeChange()) {
                    mInteractId = null;
                    closeVote();
                }
                break;
            case "openchat_f":
            case "openchat":
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // optBoolean defaults to false, so a missing flag disables chat. The UI gets
                    // the OR of this flag and the per-student flag.
                    LiveVoteConstant.mDisableChat = !jsonObject.optBoolean(irckey);
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.updateDisableChatStatus(LiveVoteConstant.mDisableChat || LiveVoteConstant.mDisableCurStu);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "disable":
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject object = jsonObject.optJSONObject(irckey);
                    // The current student counts as disabled only when the "disable" object has
                    // their IRC id as a key; any other message clears the flag.
                    if (object != null && object.has(mLiveRoomProvider.getDataStorage().
                            getEnterConfig().getStuIrcId())) {
                        LiveVoteConstant.mDisableCurStu = true;
                    } else {
                        LiveVoteConstant.mDisableCurStu = false;
                    }
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.updateDisableChatStatus(LiveVoteConstant.mDisableChat || LiveVoteConstant.mDisableCurStu);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Destroys the vote UI on the main thread but keeps the reference, so a later message with a
     * new id replaces it in showChoice.
     */
    private void closeVote() {
        if (mLiveVoteBll != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.onDestroy();
                    }
                }
            });
        }
    }

    /**
     * The praise is logged on the calling thread, while isThumbs is set only when the posted
     * Runnable runs.
     */
    private void showThumbUp(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            if (!isNoNeedThumbs(json)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveVoteBll != null) {
                            mLiveVoteBll.showThumbUp();
                        }
                        isThumbs = true;
                    }
                });
                if (mInteractId != null) {
                    VoteLog.praise(dlLogger, mInteractId);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true (skip) when there is no vote UI. For a new interact id, or one not yet thumbed,
     * it skips unless statistics are displayed. For an id already thumbed, it always skips. For
     * example, with statistics shown, the first "a" message shows the thumb and a repeat "a" is
     * skipped once isThumbs is set.
     */
    private boolean isNoNeedThumbs(JSONObject json) {
        if (mLiveVoteBll == null) {
            return true;
        }
        boolean displayStatics = mLiveVoteBll.isDisplayStatics();
        VoteArray voteArray = new Gson().fromJson(json.toString(), VoteArray.class);
        boolean isCurrent = voteArray != null && currentInteractId.equals(voteArray.getInteractId());
        if (!isCurrent) {
            isThumbs = false;
        }
        if (voteArray != null) {
            currentInteractId = voteArray.getInteractId();
        }
        // Reads as: (!isCurrent || !isThumbs) ? !displayStatics : true.
        return !isCurrent || !isThumbs ? !displayStatics : true;
    }


    /**
     * Unlike closeVote, this destroys and releases the vote UI at once, on the caller's thread.
     */
    @Override
    public void onDestroy() {
        if (mLiveVoteBll != null) {
            mLiveVoteBll.onDestroy();
            mLiveVoteBll = null;
        }
    }

    /**
     * Posts the same teardown as closeVote and keeps the reference.
     */
    public void onModeChange(String event, String message) {
        if (mLiveVoteBll != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.onDestroy();
                    }
                }
            });
        }

    }

    /**
     * A message with the shown id is ignored, so repeated publishes do not rebuild the UI; the
     * chat state is applied right after showing, because the flags may have changed before this
     * vote appeared.
     */
    protected void showChoice(VoteArray voteArray) {
        if (mInteractId != null && (mInteractId.equals(voteArray.getInteractId()))) {
            return;
        }
        mInteractId = voteArray.getInteractId();
        initVoteBll();
        mLiveVoteBll.showChoices(voteArray);
        mLiveVoteBll.updateDisableChatStatus(LiveVoteConstant.mDisableChat || LiveVoteConstant.mDisableCurStu);
    }

    /**
     * Protected so a subclass can build the vote UI with different arguments.
     */
    protected void initVoteBll() {
        mLiveVoteBll = new LiveVoteBll(mLiveRoomProvider, mInitModuleJsonStr, this, false,1);
    }
}
