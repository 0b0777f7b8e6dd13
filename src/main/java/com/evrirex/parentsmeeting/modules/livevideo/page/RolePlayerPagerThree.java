/*
 * Runs a multi-person role-play reading session. After a matching wait it shows the assigned roles
 * and counts down, then walks through the script one line at a time. On the student's own lines it
 * runs a speech evaluator and streams the microphone PCM into an Agora voice channel; on other
 * roles' lines it mutes that stream. Control passes through delayed posts from initData to
 * roleConfirmPage, waitRolePlayer and beginRolePlayer. From there mReadHandler paces the script
 * with READ_MESSAGE and GO_SPEECH, moved along by each line's timeout, evaluator results or
 * nextRextMessage jumps. mCurrentReadIndex and rolePlayerEntity are shared by the handler, the
 * evaluator callbacks and the public methods; once the entity is null, the handler and the
 * countdown ticker stop working.
 */
package com.evrirex.parentsmeeting.modules.livevideo.page;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorInter;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.audio.AudioPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.activity.item.RolePlayerOtherItemThree;
import com.evrirex.parentsmeeting.modules.livevideo.activity.item.RolePlayerSelfItemThree;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.RolePlayerBllThree;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.WorkerThread;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity.RolePlayerHead;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity.RolePlayerMessage;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.business.SpeechEvalAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.SpeechResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.SpeechResultMember;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseSpeechAssessmentPager;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.SpeechResultPager;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.RolePlayLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.view.CustomUnScorllListView;
import com.evrirex.parentsmeeting.widget.VolumeWaveView;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.widget.CircleImageView;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多人角色扮演上课界面
 *
 */
public class RolePlayerPagerThree extends BaseSpeechAssessmentPager {
    /**
     * Message codes handled by mReadHandler. STOP_ROLEPLAY freezes the line in progress and clears
     * the entity. READ_MESSAGE finishes one line and starts the next. GO_SPEECH stops the
     * evaluator one second before a line's time runs out.
     */
    private static final int STOP_ROLEPLAY = 404;
    private static final int READ_MESSAGE = 100;
    private static final int GO_SPEECH = 200;
    /**
     * Shared-data key for the subject mode. setEnRoleplayUI writes 0 and setChRoleplayUI writes 1.
     * It is read back with default 0 and the same third argument used when writing.
     */
    private static final String KEY_FOR_WHICH_SUBJECT_MODEL_EVA = "key_for_which_subject_model_eva";
    private TextView tvCountTime;
    private GridView gvRoleHeadShow;
    private RolePlayerHeadShowAdapter mHeadShowAdapter;
    private RelativeLayout rlRoleReadMain;
    private RelativeLayout rlMatchPager;
    private RelativeLayout rlMatchLottie;
    private RelativeLayout rlMatchRoleList;
    private CustomUnScorllListView lvReadList;
    private RelativeLayout rlSpeechVolumnMain;
    private VolumeWaveView vwvSpeechVolume;
    private TextView tvBeginTipMsg;
    /**
     * 弹出倒计时
     */
    private final int MATCH_WAIT_SECOND = 4000;
    /**
     * 头像显示到等待阅读的过程时间
     */
    private final int WAIT_ROLE_HEAD_SHOW = 3000;
    /**
     * Recording path for the current self line, replaced on each self line; the evaluator result
     * callback stores and uploads this path.
     */
    private File saveVideoFile;
    /**
     * Index of the next script line to start. Once line i starts, it becomes i+1, so
     * mCurrentReadIndex - 1 is the line being read. Message 500 and jump messages overwrite it.
     */
    private int mCurrentReadIndex;
    private CircleImageView civMatchHead;
    private CommonAdapter<RolePlayerEntity.RolePlayerMessage> mRolePlayerAdapter;
    private RelativeLayout rlDZBubbleMessage;
    private RolePlayerOtherItemThree mRolePlayerOtherItem;
    private RolePlayerSelfItemThree mRolePlayerSelfItem;
    /**
     * true keeps the reading list locked against user scrolling during play;
     * recoverListScrollAndCancelDZ sets it to false.
     */
    private boolean mIsListViewUnSroll;
    /**
     * Session data. STOP_ROLEPLAY, the detach listener and onDestroy set it to null, after which
     * the handler and the countdown ticker stop doing work.
     */
    private RolePlayerEntity rolePlayerEntity;
    View ll_live_roleplayer_countdown_main;
    TextView tv_close_role_play;
    /**
     * Lets showResult build its result pager only once, until onDestroy resets the flag.
     */
    private boolean isShowResult;
    /**
     * true means no voice channel is joined. The constructor sets it, and initData also sets it
     * when matching fails or the script is empty.
     */
    private boolean isRobot;
    private LiveGetInfo mLiveGetInfo;
    private RolePlayerBllThree mRolePlayBll;
    private VideoQuestionLiveEntity videoQuestionLiveEntity;
    private boolean mIsLive;
    private File dir;
    /**
     * Voice worker created in the constructor. beginRolePlayer starts it and joins a channel only
     * outside robot mode. leaveChannel sets it back to null.
     */
    private WorkerThread mWorkerThread;
    private RtcEngine rtcEngine;
    private LiveBasePager resultPager;
    private LiveAndBackDebug liveAndBackDebug;
    private ImageView iv_live_roleplayer_title;
    /**
     * Set by stopSpeech. Once true, evaluator results no longer advance the script, and the
     * handler schedules no further timed READ_MESSAGE or GO_SPEECH.
     */
    private boolean mIsEnd;
    /**
     * Evaluator parameters, created on first use and overwritten for every self line.
     */
    private SpeechParamEntity param;
    SpeechEvalAction speechEvalAction;
    private SpeechEvaluatorInter speechEvaluatorInter;
    /**
     * Numeric student id, used as the uid when joining the voice channel.
     */
    private int mStuUid;

    /**
     * Stores the session inputs, makes sure the speech cache directory exists and resolves the
     * student id, preferring the shared user info and falling back to getInfo. It then creates the
     * voice worker, which beginRolePlayer starts later. Integer.parseInt throws
     * NumberFormatException if the resolved id is not a decimal integer. ifShowCloseBt and
     * initRoleplayTitleUi dereference views found in initView, so those fields must already be
     * assigned when this body reaches them.
     */
    public RolePlayerPagerThree(Context context, RolePlayerEntity rolePlayerEntity, boolean isEnd, RolePlayerBllThree
            mRolePlayBll, LiveGetInfo getInfo, boolean isRobot, LivePagerBack livePagerBack,
                                VideoQuestionLiveEntity videoQuestionLiveEntity) {
        super(context);
        this.isRobot = isRobot;
        this.mRolePlayBll = mRolePlayBll;
        this.livePagerBack = livePagerBack;
        this.mLiveGetInfo = getInfo;
        this.rolePlayerEntity = rolePlayerEntity;
        this.videoQuestionLiveEntity = videoQuestionLiveEntity;
        mIsLive = videoQuestionLiveEntity.isLive();
        dir = LiveCacheFile.geCacheFile(context, "liveSpeech");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An empty id from the shared user info falls back to the one carried by getInfo.
        String stuId = LiveAppUserInfo.getInstance().getStuId();
        if (XesStringUtils.isEmpty(stuId)) {
            stuId = mLiveGetInfo.getStuId();
        }
        mStuUid = Integer.parseInt(stuId);
        mWorkerThread = new WorkerThread(ContextManager.getApplication(), mStuUid, false, true);
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
        ifShowCloseBt();
        initRoleplayTitleUi();
    }

    /**
     * Live sessions show the countdown and hide the close button. Playback sessions hide the
     * countdown and show a close button that routes through onUserBackPressed, so closing is
     * handled the same way as the back key.
     */
    private void ifShowCloseBt() {
        if (mIsLive) {
            ll_live_roleplayer_countdown_main.setVisibility(View.VISIBLE);
            tv_close_role_play.setVisibility(View.GONE);
        } else {
            ll_live_roleplayer_countdown_main.setVisibility(View.GONE);
            tv_close_role_play.setVisibility(View.VISIBLE);
            tv_close_role_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserBackPressed();
                }

            });
        }
    }

    /**
     * Chooses the Chinese or English title and evaluator mode. English applies when getInfo is
     * null or marked English. Otherwise the subject ids are scanned in order; the first "1"
     * switches to Chinese and stops, and each earlier id sets English along the way. Example:
     * {"2","1"} sets English, then Chinese, and ends Chinese; {"2","3"} ends English; a null array
     * gives English.
     */
    private void initRoleplayTitleUi() {
        if (mLiveGetInfo != null) {
            if (1 == mLiveGetInfo.getIsEnglish()) {
                logger.i("走英语离线测评");
                setEnRoleplayUI();
            } else {
                String[] subjectIds = mLiveGetInfo.getSubjectIds();
                if (subjectIds != null) {
                    for (String subject : subjectIds) {
                        if ("1".equals(subject)) {
                            logger.i("走语文离线测评:" + subject);
                            setChRoleplayUI();
                            return;
                        }
                        logger.i("走英语离线测评:" + subject);
                        setEnRoleplayUI();
                    }
                    return;
                }
                logger.i("走英语离线测评:");
                setEnRoleplayUI();
            }
        } else {
            logger.i("走英语离线测评");
            setEnRoleplayUI();
        }
    }

    /**
     * Shows the English title and stores mode 0. speechReadMessage maps mode 0 to evaluator
     * language 1, and waitRolePlayer then shows English prompts.
     */
    private void setEnRoleplayUI() {
        iv_live_roleplayer_title.setImageResource(R.drawable.livevideo_roleplay_title);
        ShareDataManager.getInstance().put(KEY_FOR_WHICH_SUBJECT_MODEL_EVA, 0, 2);

    }

    /**
     * Shows the Chinese title and stores mode 1. speechReadMessage maps this to evaluator language
     * 0, and waitRolePlayer then shows Chinese prompts.
     */
    private void setChRoleplayUI() {
        iv_live_roleplayer_title.setImageResource(R.drawable.live_role_play_title);
        ShareDataManager.getInstance().put(KEY_FOR_WHICH_SUBJECT_MODEL_EVA, 1, 2);
    }

    @Override
    public View initView() {
        // Inflates the pager and caches its views. The match page starts visible, with the
        // countdown shown and the close button hidden; the constructor's ifShowCloseBt then
        // adjusts these two for playback.
        View view = View.inflate(mContext, R.layout.pager_roleplayer, null);
        rlMatchPager = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_matchpager);
        rlMatchLottie = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_match_lottie);
        rlMatchRoleList = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_rolelist);
        rlMatchPager.setVisibility(View.VISIBLE);
        tv_close_role_play = (TextView) view.findViewById(R.id.tv_close_role_play);
        ll_live_roleplayer_countdown_main = view.findViewById(R.id.ll_live_roleplayer_countdown_main);
        tvCountTime = (TextView) view.findViewById(R.id.tv_live_roleplayer_countdown);
        ll_live_roleplayer_countdown_main.setVisibility(View.VISIBLE);
        tv_close_role_play.setVisibility(View.GONE);
        gvRoleHeadShow = (GridView) view.findViewById(R.id.gv_live_roleplayer_headshow);
        rlRoleReadMain = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_read_main);
        tvBeginTipMsg = (TextView) view.findViewById(R.id.tv_live_roleplayer_countdown_tip);
        lvReadList = (CustomUnScorllListView) view.findViewById(R.id.lv_live_roleplayer_read_list);
        // The list starts locked so the student can't scroll away from the line being read; it is
        // unlocked once results are removed.
        mIsListViewUnSroll = true;
        lvReadList.setUnScroll(mIsListViewUnSroll);
        civMatchHead = (CircleImageView) view.findViewById(R.id.civ_live_roleplayer_match_head);
        rlSpeechVolumnMain = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = (VolumeWaveView) view.findViewById(R.id.vwv_livevideo_roleplayer_speech_volumewave);
        rlDZBubbleMessage = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_dz_message_bubble_main);
        // Five shades of one green, from faint to opaque (alpha rising from 0x19 to 0xff), handed
        // to the volume wave view in that order.
        int colorVw1 = 0x1936BC9B;
        int colorVw2 = 0x3236BC9B;
        int colorVw3 = 0x6436BC9B;
        int colorVw4 = 0x9636BC9B;
        int colorVw5 = 0xff36bc9b;
        vwvSpeechVolume.setColors(new int[]{colorVw1, colorVw2, colorVw3, colorVw4, colorVw5});
        vwvSpeechVolume.setBackColor(0);
        iv_live_roleplayer_title = (ImageView) view.findViewById(R.id.iv_live_roleplayer_title);
        // Detaching the page from its window is the teardown point. Pending READ_MESSAGE is
        // dropped, the business object and audio are released, the entity is cleared and onDestroy
        // runs. relaseAllAudioPlay queues STOP_ROLEPLAY; when the handler receives it after this
        // callback has cleared the entity, its null check discards it.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                logger.i("离开连麦界面，清除数据");
                mReadHandler.removeMessages(READ_MESSAGE);
                mRolePlayBll.realease();
                relaseAllAudioPlay();
                if (rolePlayerEntity != null) {
                    rolePlayerEntity = null;
                }
                onDestroy();
            }
        });
        return view;
    }

    /**
     * 释放所有播放
     */
    private void relaseAllAudioPlay() {
        if (mRolePlayerOtherItem != null) {
            mRolePlayerOtherItem.relaseAudioPlay();
        }
        if (mRolePlayerSelfItem != null) {
            mRolePlayerSelfItem.relaseAudioPlay();
        }
        if (mReadHandler != null) {
            mReadHandler.sendEmptyMessage(STOP_ROLEPLAY);
        }
    }

    /**
     * Shows the student's avatar on the match screen, then decides after MATCH_WAIT_SECOND (4000
     * ms). A non-null entity whose role and message lists are both non-empty moves on to the role
     * list and roleConfirmPage. Any other case hides the match page, shows a toast, switches the
     * business object to robot mode and sets isRobot.
     */
    @Override
    public void initData() {
        rlRoleReadMain.setVisibility(View.GONE);
        Map<String, RolePlayerHead> selfRoleHeadMap = new HashMap<>();
        civMatchHead.setBorderWidth(XesDensityUtils.dp2px(3));
        civMatchHead.setBorderColor(Color.WHITE);
        ImageLoader.with(ContextManager.getContext())
                .load(LiveAppUserInfo.getInstance().getHeadImg())
                .into(civMatchHead);
        rlMatchPager.setVisibility(View.VISIBLE);
        rlMatchLottie.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rolePlayerEntity != null) {
                    List<RolePlayerHead> lstRoleInfo = rolePlayerEntity.getLstRoleInfo();
                    List<RolePlayerMessage> lstRolePlayerMessage = rolePlayerEntity.getLstRolePlayerMessage();
                    if (lstRoleInfo == null || lstRoleInfo.size() <= 0 || lstRolePlayerMessage == null || lstRolePlayerMessage.size() <= 0) {
                        rlMatchPager.setVisibility(View.GONE);
                        logger.i("无朗读数据,进人机");
                        XesToastUtils.showToast(mContext, "无朗读数据,进人机");
                        mRolePlayBll.goToRobot();
                        isRobot = true;
                    } else {
                        rlMatchLottie.setVisibility(View.GONE);
                        rlMatchRoleList.setVisibility(View.VISIBLE);
                        roleConfirmPage();
                    }
                } else {
                    rlMatchPager.setVisibility(View.GONE);
                    mLogtf.i("匹配失败,进人机");
                    XesToastUtils.showToast(mContext, "匹配失败,进人机");
                    mRolePlayBll.goToRobot();
                    isRobot = true;
                }
            }
        }, MATCH_WAIT_SECOND);
    }

    /**
     * Builds the role grid. Fewer than three roles get one column each with -20 px spacing; three
     * or more wrap at three columns spaced 42 dp. Example: 2 roles give 2 columns at -20 px, and 5
     * roles give rows of 3 and 2. After WAIT_ROLE_HEAD_SHOW (3000 ms), waitRolePlayer takes over.
     * An exception here is only logged and leaves the page on the role list.
     */
    private void roleConfirmPage() {
        try {
            mHeadShowAdapter = new RolePlayerHeadShowAdapter(mContext, rolePlayerEntity.getLstRoleInfo());
            int lstRoleInfoSize = rolePlayerEntity.getLstRoleInfo().size();
            if (lstRoleInfoSize < 3) {
                gvRoleHeadShow.setNumColumns(lstRoleInfoSize);
                gvRoleHeadShow.setHorizontalSpacing(-20);
            } else {
                gvRoleHeadShow.setNumColumns(3);
                gvRoleHeadShow.setHorizontalSpacing(XesDensityUtils.dp2px(42));
            }
            gvRoleHeadShow.setAdapter(mHeadShowAdapter);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitRolePlayer();
                }
            }, WAIT_ROLE_HEAD_SHOW);
        } catch (Exception e) {
            logger.e("group success but exception :" + e.toString() + "；" + e.getMessage());
        }
    }


    /**
     * 等待集合时间到，将要开始上课的文字引导开场白与计时回调
     */
    private void waitRolePlayer() {
        // Mode 1 selects the Chinese prompts below; any other value selects the English ones.
        int curSubModEva = ShareDataManager.getInstance().getInt(KEY_FOR_WHICH_SUBJECT_MODEL_EVA, 0, 2);
        rlMatchPager.setVisibility(View.GONE);
        rlRoleReadMain.setVisibility(View.VISIBLE);
        tvCountTime.setText(getCountDownTime());
        rlRoleReadMain.setVisibility(View.VISIBLE);
        if (getTypeface(mContext) != null) {
            tvBeginTipMsg.setTypeface(getTypeface(mContext));
        }
        // The prompt depends on who owns the first line. get(0) relies on initData having
        // confirmed the message list is non-empty. When the student reads first, the prompt
        // switches to GO or 开始 on a rounded background after 2000 ms.
        if (rolePlayerEntity != null&&rolePlayerEntity.getLstRolePlayerMessage().get(0).getRolePlayer().isSelfRole()) {
            tvBeginTipMsg.setText(curSubModEva == 1 ? "你先开始.准备好了吗？" : "You go first. Are you ready?");
            tvBeginTipMsg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (curSubModEva) {
                        case 0:
                            tvBeginTipMsg.setBackgroundResource(R.drawable.shape_livevideo_roleplayer_ready_go_bg);
                            tvBeginTipMsg.setText("GO");
                            break;
                        case 1:
                            tvBeginTipMsg.setBackgroundResource(R.drawable.shape_livevideo_roleplayer_ready_go_bg);
                            tvBeginTipMsg.setText("开始");
                            break;
                        default:
                            tvBeginTipMsg.setBackgroundResource(R.drawable.shape_livevideo_roleplayer_ready_go_bg);
                            tvBeginTipMsg.setText("GO");
                            break;
                    }
                    tvBeginTipMsg.setGravity(Gravity.CENTER);
                }
            }, 2000);
        } else {
            tvBeginTipMsg.setText(curSubModEva == 1 ? "别着急.还没到你." : "Don't hurry. Not your turn yet.");
        }
        // Countdown ticker. Every second it decrements countDownSecond on the entity and redraws.
        // The Runnable reposts itself, so it stops only once the entity is null. The value goes
        // negative after time is up, and getCountDownTime then shows it in red.
        tvCountTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rolePlayerEntity == null) {
                    logger.e("waitRolePlayer but test is empty");
                    return;
                }
                rolePlayerEntity.setCountDownSecond(rolePlayerEntity.getCountDownSecond() - 1);
                tvCountTime.setText(getCountDownTime());
                tvCountTime.postDelayed(this, 1000);
            }
        }, 1000);
        if (rolePlayerEntity == null) {
            return;
        }
        // Two view types, keyed by each message's Boolean isSelfRole. Self lines use
        // RolePlayerSelfItemThree and other roles use RolePlayerOtherItemThree. Both receive
        // mReadHandler so they can post messages such as 500 back into the reading loop.
        mRolePlayerAdapter = new CommonAdapter<RolePlayerEntity.RolePlayerMessage>(rolePlayerEntity
                .getLstRolePlayerMessage(),2) {
            @Override
            public AdapterItemInterface<RolePlayerEntity.RolePlayerMessage> getItemView(Object type) {
                if ((Boolean) type) {
                    mRolePlayerSelfItem = new RolePlayerSelfItemThree(mContext, mRolePlayBll, mReadHandler);
                    return mRolePlayerSelfItem;
                } else {
                    mRolePlayerOtherItem = new RolePlayerOtherItemThree(mContext, mRolePlayBll, mReadHandler, isRobot);
                    return mRolePlayerOtherItem;
                }
            }

            @Override
            public Object getItemViewType(RolePlayerEntity.RolePlayerMessage t) {
                return t.getRolePlayer().isSelfRole();
            }
        };
        try {
            lvReadList.setAdapter(mRolePlayerAdapter);
            lvReadList.setVisibility(View.VISIBLE);
            // Adds a 50 dp empty footer row below the script lines.
            vHead = new View(mContext);
            AbsListView.LayoutParams lpHead = new AbsListView.LayoutParams(-1, XesDensityUtils.dp2px(50));
            LayoutParamsUtil.setViewLayoutParams(vHead, lpHead);
            lvReadList.addFooterView(vHead);
        } catch (Exception e) {
            logger.e("waitRolePlayer but test lvReadList may be null ：" + lvReadList + " : " + e.toString() + ":" + e
                    .getMessage());
        }
        // The prompt is hidden and reading begins 3000 ms after it appears. With the 2000 ms swap
        // above, a student who reads first sees GO for about one second.
        tvBeginTipMsg.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvBeginTipMsg.setVisibility(View.INVISIBLE);
                beginRolePlayer();
            }
        }, 3000);
    }

    /**
     * 开始上课
     */
    private void beginRolePlayer() {
        mReadHandler.sendEmptyMessage(READ_MESSAGE);
        if (rolePlayerEntity == null) {
            if (mRolePlayBll != null) {
                mRolePlayBll.closeCurPage();
            }
            return;
        }
        // Only non-robot sessions use voice. The worker is started, waited on with waitForReady,
        // configured and joined, in that order. The engine reference comes back through
        // onEngineCreate, and speechReadMessage reads it again from the worker for each line.
        if (!isRobot) {
            // mWorkerThread is null after leaveChannel, so a start after leaving stops here with a
            // toast.
            if (mWorkerThread == null) {
                XesToastUtils.showToast("声网线程未初始化");
                return;
            }
            mWorkerThread.setOnEngineCreate(new WorkerThread.OnEngineCreate() {
                @Override
                public void onEngineCreate(RtcEngine engine) {
                    logger.i("agora rtcEngine init");
                    rtcEngine = engine;
                }
            });
            mWorkerThread.start();
            mWorkerThread.waitForReady();
            mWorkerThread.configEngine(1, 0);
            // The channel name is liveId_testId_teamId, e.g. 100, 7 and 3 give "100_7_3". The uid
            // is the student id resolved in the constructor, parsed as an int.
            mWorkerThread.joinChannel(null, rolePlayerEntity.getLiveId() + "_" + rolePlayerEntity.getTestId() + "_"
                    + rolePlayerEntity.getTeamId(), mStuUid, new WorkerThread
                    .OnJoinChannel() {
                @Override
                public void onJoinChannel(int code) {
                    logger.i("agora onJoinChannel" + code);
                }

            });
        }
    }

    /**
     * 显示结果
     */
    public void showResult() {
        // A repeated call while the result is already showing only cancels likes.
        if (isShowResult) {
            logger.i("结果页已经在显示");
            mRolePlayBll.cancelDZ();
            return;
        }
        isShowResult = true;
        logger.i("显示结果,记录日志");
        RolePlayLog.sno7(liveAndBackDebug, rolePlayerEntity, mContext);
        tvBeginTipMsg.setVisibility(View.GONE);
        vwvSpeechVolume.stop();
        rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
        vwvSpeechVolume.setVisibility(View.GONE);
        int curSubModEva = ShareDataManager.getInstance().getInt(KEY_FOR_WHICH_SUBJECT_MODEL_EVA, 0, 2);
        // With no entity there is nothing to score. It unlocks the list, cancels likes and leaves
        // the channel.
        if (rolePlayerEntity == null) {
            logger.i("需要显示结果弹窗，可是数据为空,不再往下执行，恢复滑动，取消点赞，离开频道");
            recoverListScrollAndCancelDZ();
            leaveChannel();
            return;
        }
        List<RolePlayerHead> resultRoleList = rolePlayerEntity.getResultRoleList();
        RolePlayerHead selfRoleHead = rolePlayerEntity.getSelfRoleHead();
        // A result pager is added only when the self role head exists. When getSmallEnglish() is
        // false, RolePlayResultPager renders the whole entity. Otherwise a SpeechResultEntity is
        // filled with the student's score, fluency, accuracy, gold, energy, avatar and like count,
        // plus one member per result role. Either pager is kept in resultPager so it can be
        // removed later.
        if (selfRoleHead != null) {
            // The page's root view from initView holds the result pager on top of the script.
            ViewGroup rlResultMain = (ViewGroup) mView;
            if (!mLiveGetInfo.getSmallEnglish()) {
                RolePlayResultPager rolePlayResultPager = new RolePlayResultPager(mContext, rolePlayerEntity,
                        rlResultMain);
                rlResultMain.addView(rolePlayResultPager.getRootView());
                resultPager = rolePlayResultPager;
            } else {
                SpeechResultEntity resultEntity = new SpeechResultEntity();
                resultEntity.score = selfRoleHead.getSpeechScore();
                resultEntity.gold = rolePlayerEntity.getGoldCount();
                resultEntity.energy = rolePlayerEntity.getEnergy();
                resultEntity.fluency = selfRoleHead.getFluency();
                resultEntity.accuracy = selfRoleHead.getAccuracy();
                resultEntity.headUrl = mLiveGetInfo.getHeadImgPath();
                resultEntity.praise = rolePlayerEntity.getPullDZCount();
                ArrayList<SpeechResultMember> roleMembers = resultEntity.speechResultMembers;
                // One SpeechResultMember per entry of resultRoleList, in list order, copying self
                // flag, nickname, score, avatar, segment type and stars.
                for (int resultSize = 0; resultSize < resultRoleList.size(); resultSize++) {
                    RolePlayerHead rolePlayerHead = resultRoleList.get(resultSize);
                    SpeechResultMember speechResultMember = new SpeechResultMember();
                    speechResultMember.isSelfRole = rolePlayerHead.isSelfRole();
                    speechResultMember.name = rolePlayerHead.getNickName();
                    speechResultMember.score = rolePlayerHead.getSpeechScore();
                    speechResultMember.headUrl = rolePlayerHead.getHeadImg();
                    speechResultMember.segmentType = rolePlayerHead.getSegment_type();
                    speechResultMember.star = rolePlayerHead.getStar();
                    roleMembers.add(speechResultMember);
                }
                SpeechResultPager spResultPager = new SpeechResultPager(mContext, rlResultMain, resultEntity, mLiveGetInfo);
                rlResultMain.addView(spResultPager.getRootView());
                resultPager = spResultPager;
            }
        }
        // The channel is left immediately; the result pager stays for 5000 ms before it is removed
        // and list scrolling comes back.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recoverListScrollAndCancelDZ();
            }
        }, 5000);
        leaveChannel();
    }

    /**
     * 代表列表滑动恢复，点赞取消
     */
    public void recoverListScrollAndCancelDZ() {
        // Unlocks the list, removes the result root from whatever parent holds it and clears
        // resultPager, so a second call leaves the pager part alone and only cancels likes again.
        mIsListViewUnSroll = false;
        if (resultPager != null) {
            if (resultPager.getRootView() != null) {
                ViewGroup parent = (ViewGroup) resultPager.getRootView().getParent();
                if (parent != null) {
                    parent.removeView(resultPager.getRootView());
                }
                resultPager = null;
            }
        }
        if (lvReadList != null) {
            lvReadList.setUnScroll(mIsListViewUnSroll);
        }
        if (mRolePlayBll != null) {
            mRolePlayBll.cancelDZ();
        }
    }

    /**
     * Leaves the channel named in the worker's engine config, calls exit(), then join() to wait
     * for the worker to finish, and drops the reference. After that, speechReadMessage returns
     * early and beginRolePlayer shows its toast. The leave callback fills a StableLogHashMap:
     * status "1" for error code 0, otherwise "0" plus the code. An interrupted join is printed and
     * the reference is still cleared; any other exception is only logged.
     */
    public void leaveChannel() {
        try {
            if (mWorkerThread != null) {
                mWorkerThread.leaveChannel(mWorkerThread.getEngineConfig().mChannel, new WorkerThread.OnLeaveChannel() {
                    @Override
                    public void onLeaveChannel(int errorcode) {
                        StableLogHashMap stableLogHashMap = new StableLogHashMap("getLeaveChannel");
                        stableLogHashMap.put("status", errorcode == 0 ? "1" : "0");
                        if (errorcode != 0) {
                            stableLogHashMap.put("errcode", errorcode + "");
                        }
                    }
                });
                mWorkerThread.exit();
                try {
                    mWorkerThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mWorkerThread = null;
            }
        } catch (Exception e) {
            logger.i("rolePlay leave channel exception");
        }
    }

    /**
     * Reached once every line has been passed. If the entity already has results, showResult runs
     * after 2000 ms. Otherwise the result request is repeated, new-arts or regular, and this call
     * shows nothing itself.
     */
    private void endRolePlayer() {
        if (rolePlayerEntity == null) {
            logger.i("roleplay界面的数据已经销毁，不再向下执行");
            return;
        }
        if (rolePlayerEntity.isResult()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult();
                }
            }, 2000);
        } else {

            logger.i("结束RolePlayer,结果还未提交，再次提交结果");
            if (rolePlayerEntity.isNewArts()) {
                mRolePlayBll.requestNewArtsResult();
            } else {
                mRolePlayBll.requestResult();
            }
        }


    }

    /**
     * Evaluator instance, fetched from SpeechUtils.getInstance for each self line. GO_SPEECH stops
     * it, READ_MESSAGE cancels it when a line is passed, and stopSpeech and onDestroy stop or
     * cancel it.
     */
    protected SpeechUtils mIse;

    /**
     * 语音读自己的部分，其余的静音
     */
    private void speechReadMessage(RolePlayerMessage currentMessage, RolePlayerEntity currentRolePlayerEntity) {
        // No worker means no muting and no evaluation, so lines keep advancing only through their
        // timed messages.
        if (mWorkerThread == null) {
            return;
        }
        rtcEngine = mWorkerThread.getRtcEngine();
        // Other roles' lines mute the local audio stream and hide the volume wave; nothing is
        // recorded for them.
        if (!currentMessage.getRolePlayer().isSelfRole()) {
            if (rtcEngine != null) {
                rtcEngine.muteLocalAudioStream(true);
                logger.i("agora rtcEngine stop other");
            }
            rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
            vwvSpeechVolume.setVisibility(View.GONE);
            return;
        } else {
            if (rtcEngine != null) {
                rtcEngine.muteLocalAudioStream(false);
                // Self lines unmute and set the recording signal volume to 400; the same setting
                // is applied again with every PCM frame pushed.
                rtcEngine.adjustRecordingSignalVolume(400);
                logger.i("agora rtcEngine start self");
            }
            rlSpeechVolumnMain.setVisibility(View.VISIBLE);
            vwvSpeechVolume.setVisibility(View.VISIBLE);
            // Newlines are stripped so the evaluator receives the line as one run of text.
            String readMsg = currentMessage.getReadMsg().replace("\n", "");
            logger.i("待测评的文本" + readMsg);
            int curSubModEva = ShareDataManager.getInstance().getInt(KEY_FOR_WHICH_SUBJECT_MODEL_EVA, 0, 2);
            // Each self line records to its own timestamped mp3 in the cache directory, for
            // example roleplayer_machine_<millis>.mp3.
            saveVideoFile = new File(dir, "roleplayer_machine_" + System.currentTimeMillis() + ".mp3");
            // Mode 1 sets evaluator language 0; mode 0 and any other value set language 1.
            switch (curSubModEva) {
                case 0:
                    mLogtf.i(TAG + "走英语离线测评");
                    this.mIse = SpeechUtils.getInstance(mContext.getApplicationContext());
                    mIse.setLanguage(1);
                    break;
                case 1:
                    mLogtf.i(TAG + "走语文离线测评");
                    this.mIse = SpeechUtils.getInstance(mContext.getApplicationContext());
                    mIse.setLanguage(0);
                    break;
                default:
                    mLogtf.i(TAG + "走英语离线测评");
                    this.mIse = SpeechUtils.getInstance(mContext.getApplicationContext());
                    mIse.setLanguage(1);
                    break;
            }
            // cancel() runs before each startRecog, so a recognition left over from the previous
            // self line is dropped first.
            this.mIse.prepar();
            mIse.cancel();
            if (param == null) {
                param = new SpeechParamEntity();
            }
            param.setStrEvaluator(readMsg);
            param.setLocalSavePath(saveVideoFile.getAbsolutePath());
            param.setMultRef(false);
            // PCM output is switched on so onRecordPCMData receives the raw samples that are
            // forwarded to the voice channel.
            param.setPcm(true);
            param.setRecogType(3);

            mLogtf.i("multi_roleplay_new_sdk_onBeginOfSpeech:" + readMsg);
            mIse.startRecog(param, new RoleEvaluatorListener() {
                @Override
                public void onVolumeUpdate(int volume) {
                    // The reported volume is multiplied by 3 before it drives the wave view.
                    vwvSpeechVolume.setVolume(volume*3);
                }

                @Override
                public void onBeginOfSpeech() {
                    logger.i("开始测评");
                    mLogtf.i("multi_roleplay_new_sdk_onBeginOfSpeech");
                    vwvSpeechVolume.start();
                }

                @Override
                public void onResult(ResultEntity result) {
                    // Status 0 copies speech duration, score, phoneme scores, fluency, accuracy,
                    // level and the local path onto the message, marks it 4, uploads the mp3 and
                    // advances at once unless stopSpeech has run. Status -100 marks the message 4
                    // without uploading and also advances. Any other status does nothing here, so
                    // the line ends when its timed READ_MESSAGE arrives.
                    if (result.getStatus() == 0) {
                        logger.i("测评成功，开始上传自己的mp3,开口时长：" + result.getSpeechDuration() + "得分：" + result.getScore());
                        currentRolePlayerEntity.setSelfValidSpeechTime(result.getSpeechDuration());
                        currentMessage.setSelfValidSpeechTime(result.getSpeechDuration());
                        currentMessage.setMsgStatus(4);
                        currentMessage.setSpeechScore(result.getScore());
                        currentMessage.setLstPhoneScore(result.getLstPhonemeScore());
                        currentMessage.setFluency(result.getContScore());
                        currentMessage.setAccuracy(result.getPronScore());
                        currentMessage.setWebVoiceUrl(saveVideoFile.getAbsolutePath());
                        currentMessage.setLevel(result.getLevel());
                        mRolePlayBll.uploadFileToAliCloud(saveVideoFile.getAbsolutePath(), currentMessage, currentRolePlayerEntity, currentMessage.getRolePlayer().getRoleId());
                        if (!mIsEnd) {
                            nextReadMessage();
                        }
                    } else if (result.getStatus() == -100) {
                        mLogtf.i("onResult:errorNo=" + result.getErrorNo() + " 不上传自己的mp3");
                        currentMessage.setMsgStatus(4);
                        if (!mIsEnd) {
                            nextReadMessage();
                        }
                    }
                }

                @Override
                public void onRecordPCMData(short[] bytes, int length) {
                    // Converts 16-bit samples to little-endian bytes, low byte first. A sample
                    // 0x1234 becomes 0x34 then 0x12, so length samples become length*2 bytes.
                    // These are pushed into the voice engine as an external frame stamped with the
                    // current time, feeding the channel the same audio the evaluator hears.
                    byte[] newData = new byte[length * 2];
                    for (int i = 0; i < length; i++) {
                        newData[2 * i] = (byte) (bytes[i]);
                        newData[2 * i + 1] = (byte) (bytes[i] >> 8);
                    }
                    rtcEngine = mWorkerThread.getRtcEngine();
                    if (rtcEngine != null) {
                        logger.i("agora rtcEngine through");
                        rtcEngine.pushExternalAudioFrame(newData, System.currentTimeMillis());
                        rtcEngine.adjustRecordingSignalVolume(400);
                    }
                }
            });
        }
    }

    /**
     * Grid adapter for the role heads. getItem and getItemId both return the position. Rows are
     * recycled through a Holder kept in the view's tag, so setData must rewrite every field it
     * relies on.
     */
    public class RolePlayerHeadShowAdapter extends BaseAdapter {
        List<RolePlayerHead> lstRolePlayerHead;

        public RolePlayerHeadShowAdapter(Context context, List<RolePlayerHead> lstRoleInfo) {
            this.lstRolePlayerHead = lstRoleInfo;
        }

        @Override
        public int getCount() {
            return lstRolePlayerHead.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(mContext, R.layout.item_live_roleplayer_rolehead, null);
                holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_live_roleplayer_item_rolehead_nickname);
                holder.civHeadImg = (CircleImageView) convertView.findViewById(R.id.civ_roleplayer_item_rolehead_img);
                holder.ivHeadShadow = (ImageView) convertView.findViewById(R.id.iv_roleplayer_item_shadow);
                holder.tvRoleName = (TextView) convertView.findViewById(R.id.tv_live_roleplayer_item_rolename);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            setData(lstRolePlayerHead.get(position), holder);
            return convertView;
        }

        /**
         * The student's own role gets a green (#36BC9B) nickname, role name and border, plus a
         * visible shadow. Other roles get a white border and a hidden shadow. Both use a 3 dp
         * border.
         */
        private void setData(RolePlayerHead rolePlayerHead, Holder holder) {
            holder.tvNickName.setText(rolePlayerHead.getNickName());
            holder.tvRoleName.setText(rolePlayerHead.getRoleName());
            ImageLoader.with(ContextManager.getApplication()).load(rolePlayerHead.getHeadImg()).into(holder.civHeadImg);
            if (rolePlayerHead.isSelfRole()) {
                holder.tvNickName.setTextColor(Color.parseColor("#36BC9B"));
                holder.civHeadImg.setBorderColor(Color.parseColor("#36BC9B"));
                holder.civHeadImg.setBorderWidth(XesDensityUtils.dp2px(3));
                holder.tvRoleName.setTextColor(Color.parseColor("#36BC9B"));
                holder.ivHeadShadow.setVisibility(View.VISIBLE);
            } else {
                holder.civHeadImg.setBorderColor(Color.WHITE);
                holder.ivHeadShadow.setVisibility(View.INVISIBLE);
                holder.civHeadImg.setBorderWidth(XesDensityUtils.dp2px(3));
            }
        }

        class Holder {
            private TextView tvNickName;
            private TextView tvRoleName;
            private CircleImageView civHeadImg;
            private ImageView ivHeadShadow;
        }
    }

    /**
     * Combines both listener interfaces so the single anonymous listener passed to startRecog also
     * receives PCM frames.
     */
    interface RoleEvaluatorListener extends EvaluatorListenerWithPCM, EvaluatorListener {
    }

    /**
     * 展示点赞消息
     */
    public void showDZ(String nickName) {
        // Increments the like count on the entity, so the entity must be non-null here; the count
        // later fills praise in the small-English result.
        rolePlayerEntity.setPullDZCount(rolePlayerEntity.getPullDZCount() + 1);
        final View view = View.inflate(mContext, R.layout.layout_livevideo_roleplayer_bubble_message_dz, null);
        TextView tvBubbleMsg = (TextView) view.findViewById(R.id.tv_livevideo_roleplayer_bubble_message);
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each bubble is added wrap-sized at the bottom centre of the bubble container.
        rl_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rl_live_roleplayer_dz_message_bubble_main);
        rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.rl_live_roleplayer_dz_message_bubble_main);
        tvBubbleMsg.setText(nickName + "给你点赞啦~");
        final Animation slideop = AnimationUtils.loadAnimation(mContext, R.anim.slide_bubble_out_to_top);
        slideop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // When the slide-out animation ends, the bubble is hidden and its removal is posted,
            // so the container changes after this animation callback returns rather than inside
            // it.
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        rlDZBubbleMessage.removeView(view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlDZBubbleMessage.addView(view, rl_params);
        view.startAnimation(slideop);
    }

    /**
     * 下一条阅读
     */
    private void nextReadMessage() {
        // Drops the pending timed GO_SPEECH and READ_MESSAGE and sends READ_MESSAGE at once. The
        // current line ends now, and its old timeout can't fire a second advance later.
        mReadHandler.removeMessages(GO_SPEECH);
        mReadHandler.removeMessages(READ_MESSAGE);
        mReadHandler.sendEmptyMessage(READ_MESSAGE);
    }

    /**
     * Reading loop. Each READ_MESSAGE finishes the line in progress, ends the session after the
     * last line, starts the next line and schedules its own timeout. Evaluator results and
     * nextRextMessage replace that timeout with an immediate message. A null entity makes every
     * message a no-op.
     */
    Handler mReadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (rolePlayerEntity == null) {
                    logger.i("数据实体已经销毁，handler不再处理剩余消息");
                    return;
                }
                // GO_SPEECH arrives one second before the line's READ_MESSAGE and stops the
                // evaluator, so recording ends before the line is passed.
                if (GO_SPEECH == msg.what) {
                    if (mIse == null) {
                        return;
                    }
                    mIse.stop();
                } else if (500 == msg.what) {
                    // 更新当前播放位置
                    int currentPlayingIndex = (int) msg.obj;
                    logger.i("print_curPlayingIndex:" + currentPlayingIndex);
                    mCurrentReadIndex = currentPlayingIndex + 1;
                } else if (STOP_ROLEPLAY == msg.what) {
                    logger.i("print_stop_role_play:" + mCurrentReadIndex);
                    int stopFocusIndex = mCurrentReadIndex - 1;
                    if (stopFocusIndex >= rolePlayerEntity.getLstRolePlayerMessage().size()) {
                        return;
                    }
                    if (stopFocusIndex < 0) {
                        stopFocusIndex = 0;
                    }
                    final RolePlayerMessage rolePlayerMessage = rolePlayerEntity.getLstRolePlayerMessage()
                            .get(stopFocusIndex);
                    rolePlayerMessage.setMsgStatus(3);
                    if (mRolePlayerAdapter != null) {
                        mRolePlayerAdapter.updataSingleRow(lvReadList, rolePlayerMessage);
                    }
                    rolePlayerEntity = null;
                } else if (msg.what == READ_MESSAGE) {
                    // Nothing to finish on the first READ_MESSAGE, when the index is still 0.
                    if (mCurrentReadIndex > 0) {
                        int objMessageIndex = 0;
                        // obj carries a jump target from nextRextMessage; null or 0 means a plain
                        // advance.
                        if (msg.obj != null) {
                            objMessageIndex = (int) msg.obj;
                        }
                        vwvSpeechVolume.stop();
                        if (objMessageIndex == 0) {
                            RolePlayerMessage currentMessage = rolePlayerEntity.getLstRolePlayerMessage()
                                    .get(mCurrentReadIndex - 1);
                            // Passing the student's last own line requests results if none have
                            // arrived yet.
                            if (mCurrentReadIndex - 1 == rolePlayerEntity.getSelfLastIndex()) {
                                mLogtf.i("handleMessage:isResult=" + rolePlayerEntity.isResult());
                                if (!rolePlayerEntity.isResult()) {
                                    if (rolePlayerEntity.isNewArts()) {
                                        mRolePlayBll.requestNewArtsResult();
                                    } else {
                                        mRolePlayBll.requestResult();
                                    }
                                }
                            }
                            // Status 4 is set by the evaluator result; any other passed line
                            // becomes 3.
                            if (currentMessage.getMsgStatus() != 4) {
                                currentMessage.setMsgStatus(3);
                            }
                            // For the student's own lines, stars, score, fluency, accuracy and
                            // position go to the business object along with the role id.
                            if (currentMessage.getRolePlayer().isSelfRole()) {
                                mRolePlayBll.selfReadEnd(currentMessage.getStars(), currentMessage.getSpeechScore
                                        (), currentMessage.getFluency(), currentMessage.getAccuracy(), currentMessage
                                        .getPosition(), rolePlayerEntity, currentMessage.getRolePlayer().getRoleId
                                        ());
                            }
                            mRolePlayerAdapter.updataSingleRow(lvReadList, currentMessage);
                        } else {
                            for (int i = objMessageIndex; i >= mCurrentReadIndex - 1; i--) {
                                final RolePlayerMessage rolePlayerMessage = rolePlayerEntity.getLstRolePlayerMessage()
                                        .get(i);
                                if (rolePlayerMessage.getMsgStatus() != 4) {
                                    rolePlayerMessage.setMsgStatus(3);
                                }
                                mRolePlayerAdapter.updataSingleRow(lvReadList, rolePlayerMessage);
                            }
                            mCurrentReadIndex = objMessageIndex + 1;
                        }
                        // The evaluator for the passed line is cancelled so it can't finish on the
                        // next line's audio.
                        if (mIse != null) {
                            mIse.cancel();
                        }
                    }
                    if (mCurrentReadIndex == rolePlayerEntity.getLstRolePlayerMessage().size()) {
                        endRolePlayer();
                        return;
                    } else if (mCurrentReadIndex == 1) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvBeginTipMsg.getLayoutParams();
                        int initAnimY = lp.topMargin + tvBeginTipMsg.getHeight();
                        ObjectAnimator readTipAni = ObjectAnimator.ofFloat(tvBeginTipMsg, View.TRANSLATION_Y, 0f,
                                -1 * initAnimY * 3 / 2);
                        readTipAni.setInterpolator(new AccelerateInterpolator());
                        readTipAni.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        readTipAni.setDuration(500);
                        readTipAni.start();
                        tvBeginTipMsg.setVisibility(View.GONE);
                        // Selects the line about to be read so the list keeps it in view.
                        lvReadList.setSelection(mCurrentReadIndex);
                        logger.i("滚动到下一条" + mCurrentReadIndex);
                        logger.i("第一条读完了，将提示带着平滑动画消失");
                    } else {
                        lvReadList.setSelection(mCurrentReadIndex);
                        logger.i("滚动到下一条" + mCurrentReadIndex);
                    }
                    // Starting a line marks it 2, refreshes its row, starts evaluation or muting
                    // for it and moves the index past it.
                    final RolePlayerMessage rolePlayerMessage = rolePlayerEntity.getLstRolePlayerMessage()
                            .get(mCurrentReadIndex);
                    rolePlayerMessage.setMsgStatus(2);
                    mRolePlayerAdapter.updataSingleRow(lvReadList, rolePlayerMessage);
                    speechReadMessage(rolePlayerMessage, rolePlayerEntity);
                    mCurrentReadIndex++;
                    Message message = mReadHandler.obtainMessage();
                    message.what = READ_MESSAGE;
                    mLogtf.i("currentMessage.getMaxReadTime() = " + rolePlayerMessage.getMaxReadTime() + ",mIsEnd=" +
                            mIsEnd);
                    // The next READ_MESSAGE is due after maxReadTime seconds and GO_SPEECH one
                    // second earlier. Example: maxReadTime 8 gives GO_SPEECH at 7000 ms and
                    // READ_MESSAGE at 8000 ms. Both are skipped after stopSpeech.
                    if (!mIsEnd) {
                        mReadHandler.sendMessageDelayed(message, rolePlayerMessage.getMaxReadTime() * 1000);
                        mReadHandler.sendEmptyMessageDelayed(GO_SPEECH, (rolePlayerMessage.getMaxReadTime() - 1) * 1000);
                    }
                }
            } catch (Exception e) {
                logger.i("exception when begin roleplay");
            }

        }
    };

    /**
     * 根据当前的面板点击加载index从新开始读
     */
    public void nextRextMessage(int index) {
        // A tap on the line being read ends it normally; a tap on an earlier line is ignored. A
        // later line becomes a jump, which the handler turns into marking the skipped lines and
        // starting the one after the tapped line.
        if (index == mCurrentReadIndex - 1) {
            nextReadMessage();
        } else {
            if (index < mCurrentReadIndex - 1) {
                return;
            }
            mReadHandler.removeMessages(GO_SPEECH);
            mReadHandler.removeMessages(READ_MESSAGE);
            Message message = Message.obtain();
            message.what = READ_MESSAGE;
            message.obj = index;
            mReadHandler.sendMessage(message);
        }
    }

    /**
     * 为body部分添加头部的footView占位
     */
    private View vHead;

    /**
     * Replaces the data read by the handler, the countdown and the result code; passing null stops
     * all of them.
     */
    public void setEntity(RolePlayerEntity rt) {
        this.rolePlayerEntity = rt;
    }

    /**
     * 获取时间差的Spannable
     */
    private SpannableString getCountDownTime() {
        // Without an entity the default of 3000 seconds shows as 50分0秒. A negative count is shown
        // as its absolute value in red.
        boolean isTimeOver = false;
        long selectTime = 3000;
        if (rolePlayerEntity != null) {
            if (rolePlayerEntity.getCountDownSecond() < 0) {
                selectTime = Math.abs(rolePlayerEntity.getCountDownSecond());
                isTimeOver = true;
            } else {
                selectTime = rolePlayerEntity.getCountDownSecond();
                isTimeOver = false;
            }
        }
        // Seconds are split into hours, minutes and seconds. Example: 3725 gives minutes 62 and
        // seconds 5, then hours 1 and minutes 2, so 1时2分5秒; -75 gives a red 1分15秒.
        long minutes = selectTime / 60;
        long seconds = selectTime % 60;
        long hours = minutes / 60;
        minutes = minutes % 60;
        SpannableString ssb;
        if (hours == 0) {
            ssb = new SpannableString(minutes + "分" + seconds + "秒");
            if (isTimeOver) {
                ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, ssb.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            ssb = new SpannableString(hours + "时" + minutes + "分" + seconds + "秒");
            if (isTimeOver) {
                ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, ssb.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * 停止连麦所有工作并提交结果
     */
    public void stopSpeech() {
        // Stops the evaluator, sets mIsEnd and clears timed messages without sending a new one, so
        // the script stays on its current line. Results are requested only when none have arrived
        // and the business object has a role entry.
        if (mIse != null) {
            mIse.stop();
        }
        mIsEnd = true;
        mReadHandler.removeMessages(GO_SPEECH);
        mReadHandler.removeMessages(READ_MESSAGE);
        if (rolePlayerEntity != null && !rolePlayerEntity.isResult() && mRolePlayBll.getRoleEntry() != null) {
            if (rolePlayerEntity.isNewArts()) {
                mRolePlayBll.requestNewArtsResult();
            } else {
                mRolePlayBll.requestResult();
            }
        }
    }

    /**
     * Required overrides with no behaviour in this pager; getId returns null.
     */
    @Override
    public void jsExamSubmit() {

    }

    @Override
    public void examSubmitAll() {

    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void stopPlayer() {

    }

    /**
     * Returns null, so waitRolePlayer keeps the default font unless a subclass overrides this.
     */
    public Typeface getTypeface(Context context) {
        return null;
    }

    /**
     * Cancels the evaluator, releases the business object, drops pending READ_MESSAGE, clears the
     * entity and getInfo, resets isShowResult and stops item playback. Any GO_SPEECH still queued
     * is ignored because the entity is null. The STOP_ROLEPLAY queued by the final
     * relaseAllAudioPlay is discarded for the same reason.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.i("Roleplayer destory，清除数据");
        if (mIse != null) {
            mIse.cancel();
        }
        if (mRolePlayBll != null) {
            mRolePlayBll.realease();
        }
        mReadHandler.removeMessages(READ_MESSAGE);
        if (rolePlayerEntity != null) {
            rolePlayerEntity = null;
        }
        if (mLiveGetInfo != null) {
            mLiveGetInfo = null;
        }
        isShowResult = false;
        if (mRolePlayerSelfItem != null) {
            mRolePlayerSelfItem.stopVoicePlay();
        }
        if (mRolePlayerOtherItem != null) {
            mRolePlayerOtherItem.stopVoicePlay();
        }
        relaseAllAudioPlay();
    }

    /**
     * Reports new-arts courseware from the question entity, false when there is none.
     */
    @Override
    public boolean isNewArt() {
        if (videoQuestionLiveEntity != null) {
            return videoQuestionLiveEntity.isNewArtsH5Courseware();
        }
        return false;
    }

    /**
     * Refreshes one script row; does nothing until waitRolePlayer has created the adapter.
     */
    public void updateRolePlayList(RolePlayerEntity.RolePlayerMessage rolePlayerMessage) {
        if (mRolePlayerAdapter != null && lvReadList != null) {
            mRolePlayerAdapter.updataSingleRow(lvReadList, rolePlayerMessage);
        }
    }

    /**
     * When the business object still has this pager and a bottom view, it closes the page and
     * consumes the back press; otherwise the base class handles it.
     */
    @Override
    public boolean onUserBackPressed() {
        logger.i("点击返回");
        if (mRolePlayBll != null && mRolePlayBll.getRolePlayPager() != null && mRolePlayBll.getBottomView() != null) {
            mRolePlayBll.closeCurPage();
            return true;
        }
        return super.onUserBackPressed();
    }

    /**
     * Shows the failure message with a retry hint on the tip view. The click listener removes
     * itself before calling reTry, so each failure allows one retry, and it shows the match page
     * again while retrying.
     */
    public void onPmFail(String msg) {
        if (tvBeginTipMsg != null && mRolePlayBll != null) {
            rlMatchPager.setVisibility(View.GONE);
            tvBeginTipMsg.setText(msg + ",点击重试");
            tvBeginTipMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlMatchPager.setVisibility(View.VISIBLE);
                    tvBeginTipMsg.setOnClickListener(null);
                    mRolePlayBll.reTry();
                }
            });
        }
    }

    /**
     * Stops audio and the evaluator, and releases the shared AudioPlayer on a new background
     * thread. It then removes the root from its parent; when that parent is attached to a window,
     * this runs the detach listener set in initView. speechEvalAction.stopSpeech is called only
     * when a parent was found.
     */
    public void relaseCurrentPage() {
        relaseAllAudioPlay();
        if (null != mIse) {
            mIse.stop();
        }
        new Thread() {
            @Override
            public void run() {
                AudioPlayer.releaseAudioPlayer(mContext);
            }
        }.start();
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            logger.i("关闭roleplay界面");
            parent.removeView(mView);
            speechEvalAction.stopSpeech(this, getBaseVideoQuestionEntity(), videoQuestionLiveEntity.id);
        }
    }
}
