/*
 * Places the student into a small group for a live class and passes the team to the RTC video
 * component. It sends the student's profile, requests a group assignment or a pairing with a
 * virtual student, and requests a team token when partner type is 1. Group data comes from TCP
 * action 15, notice 10142, HTTP replies, or the shared-data cache keyed by plan id. Each path
 * stores the parsed group in mSubMemberEntity and then calls getGroupingToken. Progress callbacks
 * carry the class clock, post countdown and video updates, and call showGrouping, which uses
 * per-plan shared-data keys so the grouping page and the user-info upload are not repeated for a
 * plan.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.config.SubgroupHttpConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity.SubGroupPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity.SubGroupPostExtra;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.http.SubgroupHttpManager;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.http.SubgroupHttpParser;
import com.evrirex.parentsmeeting.modules.groupclass.businessbase.LiveCountDownPager;
import com.evrirex.parentsmeeting.modules.groupclass.businessbase.listener.SubGroupListener;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveCoreConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.ProgressAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小组
 */
public class SubgroupDriver extends LiveBaseBll implements ProgressAction, TcpMessageAction, NoticeAction {
    /**
     * Also used as the tag of the LogToFile created in onLiveInited.
     */
    protected String TAG = "SubgroupDriver";
    protected Logger logger = LiveLoggerFactory.getLogger(TAG);
    /**
     * 网络请求类
     */
    SubgroupHttpManager subgroupHttpmanager;
    /**
     * 解析
     */
    SubgroupHttpParser mSubgroupHttpParser;
    /**
     * Used only by getSubGroupCatchInfo to parse the cached virtual-student JSON.
     */
    LiveHttpResponseParser mLiveHttpResponseParser;
    /**
     * view
     */
    SubgroupViewAction mSubgroupViewAction;
    /**
     * 小组信息
     */
    SubGroupEntity mSubMemberEntity;
    /**
     * isRobotGroup is set after a virtual-student pairing succeeds and stops
     * getGrouping1V2VirtualInfo. Once isShowSubGoupAnimation is true, showGrouping skips its
     * display branch. teamChange marks that a push replaced a group that already existed.
     */
    boolean isPostUser, isRobotGroup, isShowSubGoupAnimation,
            /**
             * 小组信息是否发送成功
             */
            isPostUserSuccess,
            /**
             * 小组是否改变
             */
    teamChange,
    /**
     * 是否显示视频界面
     */
    isShowVIdeoView;
    /**
     * Countdown and grouping page. It is non-null only while its view is added, and is set back to
     * null when the clock reaches zero or when groupingComplete removes it after class start.
     */
    private LiveCountDownPager liveCountDownPager;
    /**
     * 发送小组信息  请求次数
     */
    int sendUserCount = 0, groupCount = 0, tokenCount = 0, videoViewStatus = 0;
    /**
     * 合作类型，为 1 时需请求组队 token
     */
    int paternType;

    /**
     * Latest clock value from the progress callbacks; it is negative before class starts. It
     * selects the view level, decides whether a pushed change marks the animation as shown, and
     * gates the team-change toast.
     */
    private int positon;
    private LogToFile mLogtf;
    private volatile boolean isShowCountDown = false;

    public SubgroupDriver(Activity context, LiveBll2 businessShareParam) {
        super(context, businessShareParam);
    }

    @Override
    public void onLiveInited(LiveGetInfo data) {
        // The order of the steps below matters: getSubGroupCatchInfo runs last because it needs
        // mLogtf, both parsers, paternType and subgroupHttpmanager, all created above it.
        super.onLiveInited(data);
        mLogtf = new LogToFile(mContext, TAG);
        paternType = mGetInfo.getRecordStandliveEntity().getPartnerType();
        subgroupHttpmanager = new SubgroupHttpManager(getHttpManager(), data);
        mSubgroupViewAction = new SubgroupViewAction(mContext, getLiveViewAction(), data);
        mSubgroupHttpParser = new SubgroupHttpParser();
        mLiveHttpResponseParser = new LiveHttpResponseParser(mContext);
        // When no TcpMessageReg is available, onMessage is never called; group data can then
        // arrive only through notices, HTTP replies or the cache.
        TcpMessageReg tcpMessageReg = ProxUtil.getProxUtil().get(mContext, TcpMessageReg.class);
        if (tcpMessageReg != null) {
            tcpMessageReg.registTcpMessageAction(this);
        }
        // Restores a cached group for this plan id and may start a token request right away.
        getSubGroupCatchInfo();
    }


    /**
     * The page is created up front only when the clock starts negative, before class. Otherwise
     * showGrouping creates it lazily when there is something to show.
     */
    @Override
    public void onProgressBegin(int totalTime) {
        positon = totalTime;
        if (totalTime < 0) {
            showCountDownTimer();
        }
    }

    /**
     * Builds a new page on every call, so callers in showGrouping first check that
     * liveCountDownPager is null. A non-negative positon selects one view level and a negative
     * positon selects the other.
     */
    private void showCountDownTimer() {
        liveCountDownPager = new LiveCountDownPager(mContext, mSubMemberEntity);
        liveCountDownPager.setSubGroupListener(subGroupListener);
        if (positon >= 0) {
            addView(new LiveVideoLevel(31), liveCountDownPager.getRootView());
        } else {
            addView(new LiveVideoLevel(9), liveCountDownPager.getRootView());
        }
    }

    @Override
    public void onProgressChanged(final int totalTime) {
        // positon is updated at once on the calling thread. The UI work is posted as separate
        // runnables that run in order, so at zero the page is updated, then removed, and only then
        // does showGrouping run.
        positon = totalTime;
        post(new Runnable() {
            @Override
            public void run() {
                if (liveCountDownPager != null) {
                    // The value is negated, so a clock of -30 shows 30 on the countdown.
                    liveCountDownPager.updateTime(-totalTime);
                }
                showVideoView(totalTime);
            }
        });
        // When totalTime is 0, the page is removed. The following showGrouping(0) falls in the
        // 0..8 window and may create a new page to show the grouping result if the animation has
        // not run yet.
        if (totalTime == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (liveCountDownPager != null) {
                        removeView(liveCountDownPager.getRootView());
                        liveCountDownPager = null;
                    }
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Examples of the state passed on: totalTime -30 gives showGrouping(30), the
                // 9..120 preload window. totalTime 5 gives showGrouping(-5), which shows the
                // result only when teamChange is false.
                showGrouping(-totalTime);
            }
        });
    }

    /**
     * Before class the page is kept so the countdown keeps running, and onProgressChanged removes
     * it at zero. After class start, groupingComplete removes it at once.
     */
    SubGroupListener subGroupListener = new SubGroupListener() {
        @Override
        public void loadingComplete() {

        }

        @Override
        public void groupingComplete() {
            /* 计算分组结束之后，移除倒计时页，显示主页面**/
            if (liveCountDownPager != null && positon >= 0) {
                removeView(liveCountDownPager.getRootView());
                liveCountDownPager = null;
            }
        }
    };

    @Override
    public void onMessage(short action, int operation, String body) {
        // Returns without touching any group state when ircReplaceTcp is true.
        if (mGetInfo.ircReplaceTcp()) {
            mLogtf.d("SubgroupDriver onMessage: TCP消息已被忽略, type = " + action + ", operation = " + operation);
            return;
        }
        UmsAgentManager.umsAgentDebug(mContext, "grouping_sub_tcp_1015", "type:" + action + "operation:" + operation + "msg:" + body);
        // Once the group has a member count other than 1, pushes are ignored. Only a missing group
        // or a one-member group accepts updates, for example when a partner joins a student who is
        // waiting alone.
        if (mSubMemberEntity != null && mSubMemberEntity.getGroupList().size() != 1) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            // A push that replaces an existing group counts as a team change. This blocks the
            // negative-state animation branch in showGrouping and enables the toast in
            // setVideoViewData. After class start the animation key is also written, so the
            // grouping page is not played for this plan.
            if (this.mSubMemberEntity != null) {
                /**如果分组后在直接推送组队信息界面体现的是非动画形式，正常状态下存的信息只会一次 */
                setTeamChange(true);
                if (positon > 0) {
                    mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION +
                            mGetInfo.getId(), mGetInfo.getId(),
                            1, true);
                }
            }
            // The parser result may be null. In that case nothing is cached and getGroupingToken
            // returns without a request.
            mSubMemberEntity = mSubgroupHttpParser.getGroupingInfoParese(jsonObject);
            if (mSubMemberEntity != null) {
                mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO +
                        mGetInfo.getId(), jsonObject.toString(), 1, true);
            }
            getGroupingToken();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public short[] getMessageFilter() {
        // Only TCP action 15 is delivered to onMessage.
        return new short[]{
                15
        };
    }


    @Override
    public void onNotice(String s, String s1, JSONObject jsonObject, int type) {
        mLogtf.d("SubgroupDriver onNotice type = " + type + ", data = " + jsonObject);
        if (type == 10142) {
            if (mSubMemberEntity != null && mSubMemberEntity.getGroupList().size() != 1) {
                return;
            }
            if (this.mSubMemberEntity != null) {
                setTeamChange(true);
                if (positon > 0) {
                    mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION +
                            mGetInfo.getId(), mGetInfo.getId(),
                            1, true);
                }
            }
            mSubMemberEntity = mSubgroupHttpParser.getGroupingInfoParese(jsonObject);
            if (mSubMemberEntity != null) {
                mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO +
                        mGetInfo.getId(), jsonObject.toString(), 1, true);
            }
            getGroupingToken();
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{
                10142
        };
    }


    /**
     * 发送小组信息
     */

    public void sendUserInfo() {
        // The counter is incremented before any check, and the failure callbacks call this method
        // again. Calls 1 to 3 send a request, and the fourth stops, so at most three attempts are
        // made unless setSendUserCount resets the counter.
        sendUserCount++;
        // The success callback stores the plan id under this key. A match means the profile was
        // already accepted for this plan, so nothing is sent.
        if (TextUtils.equals(mShareDataManager.getString(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SEND_USER_INFO,
                "", 1), mGetInfo.getId())) {
            return;
        }

        if (getSendUserCount() > 3) {
            return;
        }
        SubGroupPostEntity subGroupPostEntity = new SubGroupPostEntity();
        // Integer.valueOf throws NumberFormatException if the plan id or student id is not
        // numeric.
        subGroupPostEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        subGroupPostEntity.setGender(LiveAppUserInfo.getInstance().getSexProcess());
        subGroupPostEntity.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        SubGroupPostExtra subGroupPostExtra = new SubGroupPostExtra();
        String engName = LiveAppUserInfo.getInstance().getEnglishNameProcess();
        // An empty English name is replaced with "student" before upload.
        subGroupPostExtra.setEnglishName(TextUtils.isEmpty(engName) ? "student" : engName);
        subGroupPostExtra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
        subGroupPostEntity.setExtra(subGroupPostExtra);
        mLogtf.d("sendUserInfo " + JsonUtil.toJson(subGroupPostEntity));
        subgroupHttpmanager.sendUserInfo(subGroupPostEntity, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);

                // Retries immediately with no delay. The counter check above is the only limit.
                sendUserInfo();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);

                sendUserInfo();
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("sendUserInfo onPmSuccess");
                // The flag stops action5minute from calling again, and the stored plan id stops
                // any later call of this method.
                setPostUserSuccess(true);
                mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SEND_USER_INFO,
                        mGetInfo.getId(), 1);
            }
        });
    }

    /**
     * 组队信息
     */
    public void getGrouping1V2VirtualInfo() {
        // Assumes mGetInfo has a SubGroupEntity; showGrouping checks this before calling.
        SubMemberEntity subMemberEntity = mGetInfo.getSubGroupEntity().getVirStuInfo();
        // groupCount is checked before it is incremented here and is shared with getGroupingInfo.
        // Values 0 to 3 pass, and a success in getGroupingInfo sets the count to 4, which blocks
        // this method too.
        if (getGroupCount() > 3 || isRobotGroup() || subMemberEntity == null) {
            return;
        }
        groupCount++;
        SubGroupPostEntity subGroupPostEntity = new SubGroupPostEntity();
        subGroupPostEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));   //流程ID
        // The payload holds two users: the real student first and the virtual student, marked as a
        // robot, second.
        SubGroupPostEntity groupEntity = new SubGroupPostEntity();
        groupEntity.setGender(LiveAppUserInfo.getInstance().getSexProcess()); // 性别
        // The student id is set only when it is non-empty, so Integer.valueOf never receives an
        // empty string here.
        if (!TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getStuId())) {
            groupEntity.setStuId(Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));    //学生ID
        }
        //index 逻辑反转
        if (subMemberEntity.getIndex() == 1) {
            groupEntity.setIndex(2);
        } else if (subMemberEntity.getIndex() == 2) {
            groupEntity.setIndex(1);
        }
        SubGroupPostExtra groupPostExtra = new SubGroupPostExtra();
        groupPostExtra.setEnglishName(LiveAppUserInfo.getInstance().getEnglishNameProcess()); //英文名
        groupPostExtra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());   //用户头像
        groupEntity.setExtra(groupPostExtra);
        SubGroupPostEntity groupEntity2 = new SubGroupPostEntity();
        groupEntity2.setGender(subMemberEntity.getGender());// 性别
        groupEntity2.setStuId(subMemberEntity.getStuId());  //学生ID
        groupEntity2.setIndex(subMemberEntity.getIndex());
        groupEntity2.setRobot(true);
        SubGroupPostExtra groupPostExtra2 = new SubGroupPostExtra();
        groupPostExtra2.setEnglishName(subMemberEntity.getEnglishName());
        groupPostExtra2.setIconUrl(subMemberEntity.getIconUrl());
        groupEntity2.setExtra(groupPostExtra2);
        subGroupPostEntity.getUsers().add(groupEntity);
        subGroupPostEntity.getUsers().add(groupEntity2);
        mLogtf.d("getGrouping1V2VirtualInfo =" + JsonUtil.toJson(subGroupPostEntity));
        subgroupHttpmanager.getGroupingRobotInfo(subGroupPostEntity, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // A failure retries through the method again, so groupCount bounds the attempts.
                getGrouping1V2VirtualInfo();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                getGrouping1V2VirtualInfo();
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                SubGroupEntity subGroupEntity =
                        mSubgroupHttpParser.getGroupingInfoParese(
                                (JSONObject) responseEntity.getJsonObject());
                // The reply is cached only when it lists both members. The robot flag and the
                // merge below happen whatever the size.
                if (subGroupEntity.getGroupList().size() == 2) {
                    mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO +
                            mGetInfo.getId(), responseEntity.getJsonObject().toString(),
                            1, true);
                }
                setRobotGroup(true);
                // The list and id are merged into mGetInfo's existing entity instead of replacing
                // it, so its virtual-student and video data are kept. mSubMemberEntity then refers
                // to that same object.
                mGetInfo.getSubGroupEntity().setGroupList(subGroupEntity.getGroupList());
                mGetInfo.getSubGroupEntity().setGroupId(subGroupEntity.getGroupId());
                mSubMemberEntity = mGetInfo.getSubGroupEntity();
            }
        });
    }

    /**
     * 正常请求组队信息
     */
    public void getGroupingInfo() {
        // The counter is incremented before the check, so calls 1 to 3 send a request. Failures
        // only log, and later calls come from action8Minute on later progress ticks.
        groupCount++;
        if (getGroupCount() > 3) {
            return;
        }
        SubGroupPostEntity subGroupPostEntity = new SubGroupPostEntity();
        subGroupPostEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));   //流程ID
        subGroupPostEntity.setGender(LiveAppUserInfo.getInstance().getSexProcess()); // 性别
        subGroupPostEntity.setStuId(Integer.valueOf(mGetInfo.getStuId()));                 //学生ID
        SubGroupPostExtra groupPostExtra = new SubGroupPostExtra();
        groupPostExtra.setEnglishName(LiveAppUserInfo.getInstance().getEnglishNameProcess()); //英文名
        groupPostExtra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());   //用户头像
        subGroupPostEntity.setExtra(groupPostExtra);
        subgroupHttpmanager.getGroupingInfo(subGroupPostEntity, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[janedoe] getGroupingInfo() -> onPmFailure : " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[janedoe] getGroupingInfo() -> onPmError : " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Setting the count to 4 exceeds the limit of 3. This ends both this method and
                // getGrouping1V2VirtualInfo for the life of the driver.
                groupCount = 4;
                mLogtf.d("getGroupingInfo onPmSuccess=" + responseEntity.getJsonObject().toString());
                UmsAgentManager.umsAgentDebug(mContext, "grouping_sub_getGroupingInfo", responseEntity.getJsonObject().toString());
                mSubMemberEntity = mSubgroupHttpParser.getGroupingInfoParese(
                        (JSONObject) responseEntity.getJsonObject());
                // The cached reply lets getSubGroupCatchInfo restore the group when the class is
                // entered again.
                mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO +
                                mGetInfo.getId(), responseEntity.getJsonObject().toString(),
                        1, true);
                getGroupingToken();
            }
        });
    }

    /**
     * 组队token
     */
    public void getGroupingToken() {
        // Only partner type 1 uses a team token. For other types, showGrouping and
        // setVideoViewData go ahead without one.
        if (1 != paternType) {
            return;
        }
        if (mSubMemberEntity != null) {
            mSubMemberEntity.getGroupId();
        }
        // A token needs a non-zero group id. tokenCount is incremented before the check, so at
        // most three requests are made, and the failure callbacks retry through this method.
        if (mSubMemberEntity != null && mSubMemberEntity.getGroupId() != 0) {
            tokenCount++;
            if (getTokenCount() > 3) {
                return;
            }
            SubGroupPostEntity subGroupPostEntity = new SubGroupPostEntity();
            subGroupPostEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));   //流程ID
            subGroupPostEntity.setGroupId(mSubMemberEntity.getGroupId());    //小组ID
            subGroupPostEntity.setPsId(LiveAppUserInfo.getInstance().getPsimId());    //psimID
            mLogtf.d("getGroupingToken postdata=" + JsonUtil.toJson(subGroupPostEntity));
            subgroupHttpmanager.getGroupingToken(subGroupPostEntity, new HttpCallBack() {
                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    mLogtf.d("getGroupingToken onPmFailure msg=" + msg);
                    getGroupingToken();
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    mLogtf.d("getGroupingToken onPmError msg=" + responseEntity.getErrorMsg());
                    getGroupingToken();
                }

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // mSubMemberEntity is passed to the parser together with the reply, and the
                    // result is published to mGetInfo. For partner type 1, showGrouping waits for
                    // a non-empty token on this entity.
                    mSubgroupHttpParser.getGroupingTokenParese((JSONObject) responseEntity.getJsonObject(), mSubMemberEntity);
                    mGetInfo.setSubGroupEntity(mSubMemberEntity);
                }
            });
        }
    }

    /**
     * currentState is the negated clock. The display branch requires that the animation has not
     * been shown, that the group has two members, and that a token exists or is not needed. A
     * state from 0 to 8, or a negative state without a team change, shows the grouping result. A
     * state from 9 to 120 shows the preloading view. The per-plan key stops a replay, and at class
     * end the key is only written.
     */
    public void showGrouping(int currentState) {
        if (!isShowSubGoupAnimation() && mSubMemberEntity != null && mSubMemberEntity.getGroupList().size() == 2 &&
                (!TextUtils.isEmpty(mSubMemberEntity.getToken()) || paternType != 1)) {
            if ((currentState < 0 && !isTeamChange()) || (currentState >= 0 && currentState <= 8)) {
                String lastGrouping = mShareDataManager.getString(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION +
                        mGetInfo.getId(), "", 1);
                if (mGetInfo.isClassEnd()) {
                    mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION +
                            mGetInfo.getId(), mGetInfo.getId(), 1, true);
                } else if (!TextUtils.equals(mGetInfo.getId(), lastGrouping)) {
                    setShowSubGoupAnimation(true);
                    if (liveCountDownPager == null) {
                        showCountDownTimer();
                    }
                    liveCountDownPager.showGroupingView(mSubMemberEntity);
                    mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION + mGetInfo.getId(), mGetInfo.getId(), 1, true);
                }
            } else if (currentState > 8 && currentState <= 120) { //正常读条
                String lastGrouping = mShareDataManager.getString(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION +
                        mGetInfo.getId(), "", 1);
                if (mGetInfo.isClassEnd()) {
                    mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION +
                            mGetInfo.getId(), mGetInfo.getId(), 1, true);
                } else if (!TextUtils.equals(mGetInfo.getId(), lastGrouping)) {
                    if (liveCountDownPager == null) {
                        showCountDownTimer();
                    }
                    setShowSubGoupAnimation(true);
                    mShareDataManager.put(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_SHOW_GROUP_ANIMATION + mGetInfo.getId(), mGetInfo.getId(), 1, true);
                    liveCountDownPager.showPreLoadingView(mSubMemberEntity);
                }
            }
        } else if (1 == paternType) {
            if (currentState >= 120) {
                action5minute();
            } else if (currentState < 8) {
                action8Minute();
            }
        }
        // Video data is pushed once for each group size. The status goes from 0 to 1 for a
        // one-member group and to 2 for a two-member group, so a partner who joins later causes
        // one more push.
        if (mSubMemberEntity != null && (!TextUtils.isEmpty(mSubMemberEntity.getToken()) || 1 != paternType)) {
            if (mSubMemberEntity.getGroupList().size() == 1 && videoViewStatus == 0) {
                videoViewStatus = 1;
                setVideoViewData();
            } else if (mSubMemberEntity.getGroupList().size() == 2 && videoViewStatus != 2) {
                videoViewStatus = 2;
                setVideoViewData();
            }
        }
        // For partner types other than 1, a virtual-student pairing is attempted on every tick
        // until isRobotGroup is set or the count limit is reached.
        if (1 != paternType && mGetInfo.getSubGroupEntity() != null && mGetInfo.getSubGroupEntity().getVirStuInfo() != null) {
            getGrouping1V2VirtualInfo();
        }
    }

    /**
     * 打开系统缓存  获取创建小组实体类
     */
    private void getSubGroupCatchInfo() {
        if (mGetInfo == null) {
            return;
        }
        // Both reads default to an empty string.
        String teamInfo = mShareDataManager.getString(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO +
                mGetInfo.getId(), "", 1);
        String verInfo = mShareDataManager.getString(LiveCoreConfig.SP_LIVE_GROUP_CLASS_VIRTUAL_INFO +
                mGetInfo.getId(), "", 1);
        try {
            mLogtf.d("getSubGroupCatchInfo teamInfo=" + teamInfo + "，verInfo=" + verInfo);
            // An empty or invalid cache throws JSONException here, which is logged. In that case
            // the token request and the virtual-student copy below are both skipped.
            JSONObject jsonObject = new JSONObject(teamInfo);
            SubGroupEntity subGroupEntity = mSubgroupHttpParser.getGroupingInfoParese(jsonObject);
            // The parsed group is merged into an existing entity so its other fields are kept.
            // Otherwise the parsed entity is adopted; it can be null.
            if (mGetInfo.getSubGroupEntity() != null && subGroupEntity != null) {
                mGetInfo.getSubGroupEntity().setGroupId(subGroupEntity.getGroupId());
                mGetInfo.getSubGroupEntity().setGroupList(subGroupEntity.getGroupList());
                mSubMemberEntity = mGetInfo.getSubGroupEntity();
            } else if (mGetInfo.getSubGroupEntity() == null) {
                mGetInfo.setSubGroupEntity(subGroupEntity);
                mSubMemberEntity = subGroupEntity;
            }
            getGroupingToken();
            JSONObject jsonObject1 = new JSONObject(verInfo);
            SubGroupEntity subGroupEntity1 = mLiveHttpResponseParser.parse1v2VirtualStuDataJson(jsonObject1);
            // Only the JSON parts that are non-null are copied, so a partial cache does not erase
            // values already on mGetInfo's entity.
            if (subGroupEntity1 != null && mGetInfo.getSubGroupEntity() != null) {
                if (subGroupEntity1.getDataJson() != null) {
                    mGetInfo.getSubGroupEntity().setDataJson(subGroupEntity1.getDataJson());
                }
                if (subGroupEntity1.getVideoJson() != null) {
                    mGetInfo.getSubGroupEntity().setVideoJson(subGroupEntity1.getVideoJson());
                }
                if (subGroupEntity1.getVideoPathJson() != null) {
                    mGetInfo.getSubGroupEntity().setVideoPathJson(subGroupEntity1.getVideoPathJson());
                }
            }
        } catch (JSONException e) {
            mLogtf.e("SubgroupDriver getSubGroupCatchInfo: GroupCacheInfo nonexistent", e);
        }
    }

    /**
     * 5分钟任务
     */
    public void action5minute() {
        // sendUserInfo also checks the stored plan id and its own counter, so repeated calls from
        // each tick are cheap.
        if (!isPostUserSuccess()) {
            sendUserInfo();
        }

    }

    /**
     * 8分钟任务
     */
    public void action8Minute() {
        // A group is requested while none is known or it does not yet have two members.
        if (mSubMemberEntity == null || mSubMemberEntity.getGroupList().size() != 2) {
            getGroupingInfo();
        }
    }

    public boolean isPostUserSuccess() {
        return isPostUserSuccess;
    }

    public void setPostUserSuccess(boolean postUserSuccess) {
        isPostUserSuccess = postUserSuccess;
    }

    public boolean isShowSubGoupAnimation() {
        return isShowSubGoupAnimation;
    }

    public void setShowSubGoupAnimation(boolean showSubGoupAnimation) {
        isShowSubGoupAnimation = showSubGoupAnimation;
    }


    private void showVideoView(final int prpgress) {
        // The RTC view is shown once the clock is non-negative and the countdown page is gone. The
        // flag is set only when the component is found, so a missing component is looked up again
        // on the next tick. The argument is true when partner type is not 1.
        if (prpgress >= 0 && liveCountDownPager == null && !isShowVIdeoView()) {
            RTCVideoAction rtcAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcAction != null) {
                setShowVIdeoView(true);
                if (paternType != 1) {
                    rtcAction.show(true);
                } else {
                    rtcAction.show(false);
                }
            }
        }
    }

    /**
     * 设置用户信息
     */
    private void setVideoViewData() {
        // The toast is shown only for a team change after the clock passes 10.
        if (isTeamChange() && positon > 10) {
            XesToastUtils.showToast("有新队员加入");
        }
        SubGroupEntity subGroupEntity = mSubMemberEntity;
        // mSubMemberEntity is published to mGetInfo before the RTC arguments are built from it.
        mGetInfo.setSubGroupEntity(subGroupEntity);
        String myStuId = "", myIconUrl = "", otherStuId = "", otherEnglishName = "", otherIconUrl = "";
        // The app-level English name is preferred. The group entry's name is used only when it is
        // empty.
        String StuName = LiveAppUserInfo.getInstance().getEnglishNameProcess();
        String token = "";
        if (subGroupEntity != null) {
            token = subGroupEntity.getToken();
        }
        boolean hasTeam = false;
        if (subGroupEntity != null && subGroupEntity.getGroupList().size() > 0) {
            // The entry flagged isMy fills the "my" fields, and every other entry overwrites the
            // "other" fields, so with several partners the last one wins. hasTeam is true if any
            // other entry exists.
            for (int i = 0; i < subGroupEntity.getGroupList().size(); i++) {
                if (subGroupEntity.getGroupList().get(i).isMy()) {
                    StuName = TextUtils.isEmpty(StuName) ? subGroupEntity.getGroupList().get(i).getEnglishName() : StuName;
                    myStuId = "" + subGroupEntity.getGroupList().get(i).getStuId();
                    myIconUrl = subGroupEntity.getGroupList().get(i).getIconUrl();
                } else {
                    otherStuId = "" + subGroupEntity.getGroupList().get(i).getStuId();
                    otherEnglishName = subGroupEntity.getGroupList().get(i).getEnglishName();
                    otherIconUrl = subGroupEntity.getGroupList().get(i).getIconUrl();
                    hasTeam = true;
                }
            }
        }
        mLogtf.d("setVideoViewData token=" + token + "," + "userId=" + myStuId +
                ",haveTeamUser=" + hasTeam);
        RTCVideoAction rtcAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
        if (rtcAction != null) {
            // Any part that was not found is passed as an empty string, for example all three
            // "other" values for a one-member group.
            rtcAction.initTeamInfo(token, myStuId, myIconUrl, otherStuId, otherEnglishName, otherIconUrl, hasTeam);
        }
    }

    public int getSendUserCount() {
        return sendUserCount;
    }

    public void setSendUserCount(int sendUserCount) {
        this.sendUserCount = sendUserCount;
    }

    /**
     * This counter is shared by getGroupingInfo and getGrouping1V2VirtualInfo.
     */
    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public int getTokenCount() {
        return tokenCount;
    }

    public void setTokenCount(int tokenCount) {
        this.tokenCount = tokenCount;
    }

    /**
     * Once set by a push, this is never cleared in the code shown, so it keeps the negative-state
     * animation branch closed.
     */
    public boolean isTeamChange() {
        return teamChange;
    }

    public void setTeamChange(boolean teamChange) {
        this.teamChange = teamChange;
    }

    /**
     * Once true, getGrouping1V2VirtualInfo returns at once.
     */
    public boolean isRobotGroup() {
        return isRobotGroup;
    }

    public void setRobotGroup(boolean robotGroup) {
        isRobotGroup = robotGroup;
    }

    /**
     * Set only in showVideoView, after the RTC component is found.
     */
    public boolean isShowVIdeoView() {
        return isShowVIdeoView;
    }

    public void setShowVIdeoView(boolean showVIdeoView) {
        isShowVIdeoView = showVIdeoView;
    }


}
