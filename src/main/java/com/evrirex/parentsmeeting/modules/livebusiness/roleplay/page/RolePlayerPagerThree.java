/*
 * Drives one role-play round in the live room. Construction prepares the recording folder and the
 * offline evaluator and builds the view. initData then shows the match page, and setEntity must be
 * called before matchSuccess. matchSuccess fills the role grid and, three seconds later, starts
 * nextRextMessage(0), which walks the lines in order. The student's own line goes to the evaluator
 * and advances from its result callback, while other readers' and robots' lines advance after
 * their read-time limit. Past the last line the result is requested from the business object.
 * onDestroy clears the main handler's pending work and cancels any evaluation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.IRolePlayActionThree;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.adapter.RolePlayerHeadShowAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room.RTCRoomBridge;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;

import java.io.File;

/**
 * 直播间的角色扮演页：匹配页展示各角色的头像，随后按顺序朗读台词，自己的台词交给语音测评。
 */
public class RolePlayerPagerThree extends LiveBasePager {
    /** 匹配成功后展示角色头像的时长 */
    private static final int WAIT_ROLE_HEAD_SHOW = 3000;
    private final IRolePlayActionThree mRolePlayBll;
    private final boolean isRobot;
    private final RTCRoomBridge rtcRoom;
    private RolePlayerEntity mEntity;
    private String token;
    private String interactId;
    private boolean inTraningMode;
    private boolean isEnglish;
    private int mCurrentReadIndex;
    private RelativeLayout rlMatchPager;
    private RelativeLayout rlReadMain;
    private GridView gvRoleHeadShow;
    private View lvReadList;
    private RelativeLayout rlSpeechVolumnMain;
    private RelativeLayout rlDZBubbleMessage;
    private TextView tvDZBubbleMessage;
    private SpeechManagerDelegate speechManagerDelegate;
    /** 录音保存路径 */
    private File dir;

    /**
     * Private; instances come only from getInstance, which passes its arguments straight through.
     */
    private RolePlayerPagerThree(Context context, IRolePlayActionThree rolePlayBll, LiveGetInfo getInfo, boolean isRobot,
                                 RtcAuditStatusListener auditStatusListener, RTCRoomBridge rtcRoom) {
        super(context);
        this.mRolePlayBll = rolePlayBll;
        this.mGetInfo = getInfo;
        this.isRobot = isRobot;
        this.rtcRoom = rtcRoom;
        // Recordings are written into the liveSpeech cache folder, which is created here if it is
        // missing so that each recording path has a parent folder.
        dir = LiveCacheFile.geCacheFile(context, "liveSpeech");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // English mode only when the live info's isArts is 1; a null info means not English.
        isEnglish = getInfo != null && getInfo.getIsArts() == 1;
        speechManagerDelegate = SpeechManagerDelegate.getInstance(context);
        // The offline evaluator is set up once per pager, with the same English flag that each
        // later SpeechParam carries.
        speechManagerDelegate.initSpeechAssessOffline(new SpeechInitParam("Roleplay", isEnglish, AppConfig.DEBUG), null);
        // The view is built last, so all view fields are set before initData or any other method
        // can use them.
        mView = initView();
    }

    public static RolePlayerPagerThree getInstance(Context context, IRolePlayActionThree rolePlayBll, LiveGetInfo getInfo,
                                                   boolean isRobot, RtcAuditStatusListener auditStatusListener, int backDebug,
                                                   RTCRoomBridge rtcRoom) {
        return new RolePlayerPagerThree(context, rolePlayBll, getInfo, isRobot, auditStatusListener, rtcRoom);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_roleplayer_three, null);
        rlMatchPager = view.findViewById(R.id.rl_live_roleplayer_matchpager);
        rlReadMain = view.findViewById(R.id.rl_live_roleplayer_read_main);
        gvRoleHeadShow = view.findViewById(R.id.gv_live_roleplayer_headshow);
        lvReadList = view.findViewById(R.id.lv_live_roleplayer_read_list);
        rlSpeechVolumnMain = view.findViewById(R.id.rl_live_roleplayer_speech_volumewave_main);
        rlDZBubbleMessage = view.findViewById(R.id.rl_live_roleplayer_dz_message_bubble_main);
        tvDZBubbleMessage = view.findViewById(R.id.tv_livevideo_roleplayer_bubble_message);
        view.findViewById(R.id.page_role_three_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserBackPressed();
            }
        });
        return view;
    }

    /**
     * 打开匹配页，等待题目
     */
    @Override
    public void initData() {
        rlMatchPager.setVisibility(View.VISIBLE);
        rlReadMain.setVisibility(View.GONE);
        rlDZBubbleMessage.setVisibility(View.GONE);
        setWaveViewGone();
    }

    public void setEntity(RolePlayerEntity entity) {
        this.mEntity = entity;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void isInTraningMode(boolean inTraningMode) {
        this.inTraningMode = inTraningMode;
    }

    /**
     * 匹配成功：展示角色头像，稍后进入朗读
     */
    public void matchSuccess() {
        // Without an entity this does nothing, so the grid stays empty and reading never starts.
        if (mEntity == null) {
            return;
        }
        // One column per role, at least one: 3 roles give 3 columns, and an empty role list still
        // gives a one-column grid.
        gvRoleHeadShow.setNumColumns(Math.max(1, mEntity.getLstRoleInfo().size()));
        gvRoleHeadShow.setAdapter(new RolePlayerHeadShowAdapter(mContext, mEntity.getLstRoleInfo()));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                rlMatchPager.setVisibility(View.GONE);
                rlReadMain.setVisibility(View.VISIBLE);
                nextRextMessage(0);
            }
        }, WAIT_ROLE_HEAD_SHOW);
    }

    /**
     * 朗读第 position 句；读完全部台词后提交结果
     */
    public void nextRextMessage(int position) {
        // Also stops when the view is detached, so a timer that fires after the page is removed
        // does not continue the round.
        if (mEntity == null || mView.getParent() == null) {
            return;
        }
        // Past the last line the round ends, and an empty list ends it at once: with 5 lines,
        // position 5 hides the wave and requests the result.
        if (position >= mEntity.getLstRolePlayerMessage().size()) {
            setWaveViewGone();
            mRolePlayBll.requestNewArtsResult();
            return;
        }
        mCurrentReadIndex = position;
        final RolePlayerEntity.RolePlayerMessage message = mEntity.getLstRolePlayerMessage().get(position);
        message.setMsgStatus(1);
        // The student's own line returns here without a timer; startSpeech's result callback is
        // what moves the round on.
        if (message.getRolePlayer() != null && message.getRolePlayer().isSelfRole()) {
            startSpeech(message);
            return;
        }
        if (rtcRoom != null) {
            // A line with no reader head is played as a robot's line.
            if (message.getRolePlayer() == null || message.getRolePlayer().isRobot()) {
                rtcRoom.robotSpeak();
            } else {
                // A missing student id is passed as an empty string rather than null.
                rtcRoom.otherSpeak(TextUtils.isEmpty(message.getRolePlayer().getStuId()) ? "" : message.getRolePlayer().getStuId());
            }
        }
        // 他人和机器人的台词按限读时长读完
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs maxReadTime seconds after the line starts, at least one second: a limit of
                // 0 waits 1000 ms and a limit of 4 waits 4000 ms.
                message.setMsgStatus(6);
                // Advances from the line's position field, not mCurrentReadIndex, so a position
                // that differs from its list index skips or repeats lines.
                nextRextMessage(message.getPosition() + 1);
            }
        }, Math.max(1, message.getMaxReadTime()) * 1000L);
    }

    private void startSpeech(final RolePlayerEntity.RolePlayerMessage message) {
        rlSpeechVolumnMain.setVisibility(View.VISIBLE);
        // Each attempt writes a new file named with the current millisecond time, so earlier
        // recordings are not overwritten.
        final File saveVideoFile = new File(dir, "roleplayer_machine_" + System.currentTimeMillis() + ".mp3");
        SpeechParam param = new SpeechParam();
        param.setEnglish(isEnglish);
        param.setLocalPath(saveVideoFile.getAbsolutePath());
        // Line breaks are removed from the reference text and a null text becomes empty, so the
        // evaluator always gets a string.
        param.setStrEvaluator(message.getReadMsg() == null ? "" : message.getReadMsg().replace("\n", ""));
        if (mGetInfo != null) {
            param.setLiveId(mGetInfo.getId());
            param.setStuId(mGetInfo.getStuId());
        }
        param.setBusinessType("Roleplay");
        // Any evaluation still running is cancelled before the new one starts.
        speechManagerDelegate.cancel();
        speechManagerDelegate.startSpeechLib(param, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                if (rtcRoom != null) {
                    // The room is told the student is speaking only once the evaluator reports the
                    // start of speech.
                    rtcRoom.selfSpeak();
                }
            }

            @Override
            public void onResult(String json) {
                ResultEntityDelegate result = JsonUtil.GsonToBean(json, ResultEntityDelegate.class);
                // On success the scores are copied onto the line, the recording is uploaded, and
                // the business object gets the scores, the line's position and the total line
                // count.
                if (result.getStatus() == ResultEntityDelegate.SUCCESS) {
                    message.setSelfValidSpeechTime(result.getSpeechDuration());
                    message.setSpeechScore(result.getScore());
                    message.setFluency(result.getFluencyScore());
                    message.setAccuracy(result.getPronScore());
                    message.setLstPhoneScore(result.getLstPhonemeScore());
                    message.setMsgStatus(4);
                    mRolePlayBll.uploadFileToAliCloud(saveVideoFile.getAbsolutePath(), message, mEntity, message.getPosition());
                    mRolePlayBll.selfReadEnd(result.getScore(), result.getFluencyScore(), result.getPronScore(), 0,
                            message.getPosition(), mEntity, mEntity.getLstRolePlayerMessage().size());
                } else if (result.getStatus() == ResultEntityDelegate.ERROR) {
                    // 测评失败：不上传录音，这一句记为读完
                    Loger.i("RolePlayerPagerThree", "onResult:errorNo=" + result.getErrorNo() + " 不上传自己的mp3");
                    if (result.getErrorNo() == 1101) {
                        Toast.makeText(mContext, "请在设置中开启麦克风权限哦", Toast.LENGTH_SHORT).show();
                    }
                    message.setMsgStatus(4);
                } else {
                    // Any other status returns without advancing, so only success or error moves
                    // the round on.
                    return;
                }
                // Success and error both reach here, so a failed evaluation hides the wave and
                // continues with the next line instead of stalling the round.
                setWaveViewGone();
                nextRextMessage(message.getPosition() + 1);
            }
        });
    }

    /**
     * 他人读完（irc / tcp）后更新这一句
     */
    public void updateRolePlayList(RolePlayerEntity.RolePlayerMessage rolePlayerMessage, boolean isTcpUpdata) {
        Loger.i("RolePlayerPagerThree", "updateRolePlayList " + rolePlayerMessage + " tcp:" + isTcpUpdata);
        // Only marks the line read and redraws the list; it does not advance the round, which for
        // other readers' lines is driven by the timer in nextRextMessage.
        rolePlayerMessage.setMsgStatus(6);
        lvReadList.invalidate();
    }

    public void showDZ(String pkNickName) {
        // The text names the sender. A second call within two seconds replaces the text, but the
        // first call's timer still hides the bubble on its own schedule.
        tvDZBubbleMessage.setText(pkNickName + "给你点赞");
        rlDZBubbleMessage.setVisibility(View.VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                rlDZBubbleMessage.setVisibility(View.GONE);
            }
        }, 2000);
    }

    public void setWaveViewGone() {
        rlSpeechVolumnMain.setVisibility(View.GONE);
    }

    /**
     * 提交结果后台词列表恢复可滑动
     */
    public void recoverScroll() {
        lvReadList.setEnabled(true);
    }

    public void leaveChannel() {
        if (rtcRoom != null) {
            // Does nothing when the pager was built without a room.
            rtcRoom.leaveChannel();
        }
    }

    public void stopSpeech() {
        speechManagerDelegate.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages and callbacks are cleared before the evaluator is cancelled.
        mainHandler.removeCallbacksAndMessages(null);
        stopSpeech();
    }
}
