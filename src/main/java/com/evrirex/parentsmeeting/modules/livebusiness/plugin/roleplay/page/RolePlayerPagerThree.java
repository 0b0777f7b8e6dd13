/*
 * Runs a multi-role reading dialogue page: a matching animation, then the role avatars, then a
 * script list where each line is read either by the local user, who is scored by an offline speech
 * evaluator and has the recording uploaded, or by another participant or a robot through the RTC
 * room bridge. The main-looper handler mReadHandler drives the dialogue: READ_MESSAGE closes the
 * line in progress, starts the next one and schedules what follows; GO_SPEECH stops evaluation at
 * a line's time limit; STOP_ROLEPLAY marks the current line and drops the entity. setEntity and
 * setToken must come before initData and matchSuccess, because the timed chain matchSuccess →
 * roleConfirmPage → waitRolePlayer → beginRolePlayer reads both. Once the last line has been
 * handed out, endRolePlayer leaves the room. The per-line audio results are then posted once every
 * self line has an entry or the last pending upload settles. Detaching the root view tears
 * everything down through onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.UiThread;

import com.airbnb.lottie.LottieAnimationView;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListenerWithPCM;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.IRolePlayActionThree;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.RolePlayDrive;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.adapter.RolePlayerHeadShowAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerAudioUploadEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.RolePlayerAudioHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item.RolePlayerOtherItemThree;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item.RolePlayerSelfItemThree;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.view.CustomUnScorllListView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room.RTCRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 演译pager
 */
public class RolePlayerPagerThree {
    protected long creattime;
    protected View mView;
    /**
     * ui风格
     */
    private final int uiStyle;
    private final boolean isPrimary;
    private RelativeLayout rlRoleplayRoot, rlMatchPager, rlMatchLottieParent, rlMatchRoleList, rlRoleReadMain;
    private TextView tvCountTime, tvBeginTipMsg;
    private CustomUnScorllListView lvReadList;
    private ImageView iv_live_roleplayer_title;
    private RelativeLayout rlSpeechVolumnMain;
    /**
     * 是否是机器人
     */
    private boolean isRobot;
    /**
     * 语音TOKEN
     */
    private String token;
    /**
     * 声波
     */
    private LineWaveVoiceExtendView vwvSpeechVolume;
    /**
     * 我的消息
     */
    private RolePlayerSelfItemThree mRolePlayerSelfItem;
    /**
     * 他人的消息
     */
    private RolePlayerOtherItemThree mRolePlayerOtherItem;
    private boolean mIsEnd;
    /**
     * Count of cloud uploads started in onResult that have not yet called back. It goes up before
     * each upload and down in both the success and failure callbacks. When it returns to zero
     * after mIsEnd is set, the collected results are saved.
     */
    private int pendingAudioUploads;

    /**
     * What codes mReadHandler handles. It also handles a bare what of 500, whose obj carries the
     * index of the line now playing.
     */
    public static final int READ_MESSAGE = 100;
    public static final int GO_SPEECH = 200;
    public static final int STOP_LAST_READING = 101;
    public static final int STOP_ROLEPLAY = 404;
    /**
     * 点赞气泡容器
     */
    private RelativeLayout rlDZBubbleMessage;
    /**
     * 用以判断是否为大班正式课，需要显示关闭直播间按钮
     */
    private boolean mIsLive;
    private ConfirmAlertDialog alertDialog;
    private Context mContext;
    private TextView tvOk, tvBack;
    private TextView tvCancel;
    private View backDialog;
    private RTCRoomBridge rtcRoom;
    private Loger logger;
    private IRolePlayActionThree mRolePlayBll;
    /**
     * 录音保存路径
     */
    private File dir;
    private CircleImageView civMatchHead;
    private LottieAnimationView loavMatchLottie, loavReadyGoLottie;
    /**
     * True between the evaluator's begin-of-speech callback and the next result with status 0 or
     * -100.
     */
    private boolean isStartAssess;
    /**
     * 匹配过程延时3s进行下个环节(加载动画)
     */
    private final int WAIT_ROLE_HEAD_SHOW = 3000;
    /**
     * 匹配成功后展示的角色头像
     */
    private GridView gvRoleHeadShow;
    private RolePlayerHeadShowAdapter mHeadShowAdapter;
    /**
     * Becomes true only when the module JSON's subjectName equals "english" exactly
     * (case-sensitive). It then selects the English title art and the evaluator language.
     */
    private boolean isEnglish = false;
    private RolePlayerEntity rolePlayerEntity;
    private RolePlayerAudioHttpManager mHttpManager;
    private CommonAdapter<RolePlayerEntity.RolePlayerMessage> mRolePlayerAdapter;
    /**
     * One entry per finished self line, added either in onResult or in an upload callback. Entries
     * are not in line order, because uploads can finish out of order. The list is cleared after
     * each save.
     */
    private List<RolePlayerAudioUploadEntity> rolePlayerAudioList = new ArrayList<>();
    private String interactId;
    private DLLoggerToDebug mLogtf;
    private boolean mIsListViewUnSroll;
    /**
     * 1 for English and 0 otherwise, set in initRoleplayTitleUi.
     */
    private int curLanguage;
    private boolean inTraningMode;
    private View vHead;
    /**
     * Index of the next line READ_MESSAGE will start. After line k starts, this becomes k + 1, so
     * mCurrentReadIndex - 1 is the line in progress and 0 means nothing has started yet.
     */
    private int mCurrentReadIndex;
    private SpeechManagerDelegate speechManagerDelegate;
    private ILiveRoomProvider liveRoomProvider;
    /**
     * Module configuration JSON. subjectName and the save URL are both read from it.
     */
    private String mInitModuleJsonStr;
    private DLLoggerToDebug logToFile;
    /**
     * Main-looper handler that runs the fixed delays between the matching steps.
     */
    private Handler mainHandler;
    /**
     * Recording path of the most recent self line; speechReadMessage replaces it for each self
     * line. The onResult callbacks read this field when they run.
     */
    private File saveVideoFile;

    /**
     * The order inside the constructor matters. isPrimary must be known before initRoleplayTitleUi
     * picks the title drawable, and initView must already have found that ImageView. Only then is
     * the evaluator initialised for the chosen language.
     */
    private RolePlayerPagerThree(Context context, IRolePlayActionThree rolePlayBll,
                                 ILiveRoomProvider liveRoomProvider, String initModuleJsonStr, boolean isRobot,
                                 int uiStyleL, RTCRoomBridge rtcRoomBridge) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.mContext = context;
        // Sets the volume tied to VoiceAnswerQuestionPager to 0 for the life of the page;
        // onDestroy sets it back to 100.
        PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0);
        logger = new Loger();
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "RolePlayerPagerThree");
        this.liveRoomProvider = liveRoomProvider;
        this.mInitModuleJsonStr = initModuleJsonStr;
        logToFile = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "RolePlayerPagerThree");
        this.isRobot = isRobot;
        this.uiStyle = uiStyleL;
        mRolePlayBll = rolePlayBll;
        this.rtcRoom = rtcRoomBridge;
        Loger.i("RolePlayerPagerThree", "getInfoAppId = " + liveRoomProvider.getDataStorage().getEnterConfig().getAppId());
        // Recordings for self lines are written under this cache directory, and it is created on
        // first use.
        dir = LiveCacheFile.geCacheFile(context, "liveSpeech");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        creattime = System.currentTimeMillis();
        isPrimary = isBigLivePrimarySchool();
        mView = initView();
        initRoleplayTitleUi();
    }

    /**
     * Each call builds a new pager; no instance is cached.
     */
    public static RolePlayerPagerThree getInstance(Context context,
                                                   IRolePlayActionThree rolePlayBll,
                                                   ILiveRoomProvider liveRoomProvider, String initModuleJsonStr,
                                                   boolean isRobot, int uiStyleL, RTCRoomBridge rtcRoomBridge) {
        return new RolePlayerPagerThree(context, rolePlayBll, liveRoomProvider, initModuleJsonStr, isRobot, uiStyleL, rtcRoomBridge);
    }

    public View getRootView() {
        return mView;
    }

    /**
     * 是否为小学皮肤
     */

    public boolean isBigLivePrimarySchool() {
        // A skin type of 1 marks the primary-school skin. That choice picks the "_xiaoxue" title
        // art and is passed to the other-role list items.
        return liveRoomProvider.getDataStorage().getEnterConfig().getSkinType() == 1;
    }

    /**
     * 根据是否直播显示返回按钮或关闭按钮
     **/
    private void ifShowCloseBt() {
        // Called from setEntity, once mIsLive is known. In a live session it shows the countdown
        // block and the back text; otherwise it shows the close button. Both routes lead to
        // onUserBackPressed.
        if (mIsLive) {
            //关闭直播间
            ll_live_roleplayer_countdown_main.setVisibility(View.VISIBLE);
            tv_close_role_play.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserBackPressed();
                }
            });
        } else {
            ll_live_roleplayer_countdown_main.setVisibility(View.GONE);
            tv_close_role_play.setVisibility(View.VISIBLE);
            tv_close_role_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserBackPressed();
                }
            });
            tvBack.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化语种
     */
    private void initRoleplayTitleUi() {
        curLanguage = 1;
        // Any subjectName other than exactly "english", including a missing one, takes the Chinese
        // branch.
        String subjectName = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "subjectName");
        if (!TextUtils.isEmpty(subjectName)) {
            if (subjectName.equals("english")) {
                isEnglish = true;
            }
        }
        if (isEnglish) {
            curLanguage = 1;
            Loger.i("RolePlayerPagerThree", "走英语离线测评");
            logToFile.d("走英语离线测评");
            setEnRoleplayUI();
        } else {
            Loger.i("RolePlayerPagerThree", "走语文离线测评:");
            logToFile.d("走语文离线测评");
            curLanguage = 0;
            setChRoleplayUI();
        }
        //初始化语音库
        initSpeechEvaluationLib();
    }

    private void initSpeechEvaluationLib() {
        // The offline evaluator is set up once per pager with the English flag decided above.
        // onDestroy cancels it, releases it and sets it to null.
        speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        SpeechInitParam speechInitParam;
        speechInitParam = new SpeechInitParam("Roleplay", isEnglish, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOffline(speechInitParam, null);
    }

    private void setEnRoleplayUI() {
        //英语角色演绎配图
        iv_live_roleplayer_title.setImageResource(isPrimary ? R.drawable.live_business_roleplay_en_title_xiaoxue : R.drawable
                .live_business_roleplay_en_title);
        //记录当前为英语测评
        ShareDataManager.getInstance().put("key_for_which_subject_model_eva", 0, 2);
    }

    private void setChRoleplayUI() {
        //中文角色演绎配图
        iv_live_roleplayer_title.setImageResource(isPrimary ? R.drawable.live_business_roleplay_ch_title_xiaoxue : R.drawable
                .live_business_roleplay_ch_title);
        //记录当前为语文测评
        ShareDataManager.getInstance().put("key_for_which_subject_model_eva", 1, 2);
    }

    TextView tv_close_role_play;

    View ll_live_roleplayer_countdown_main;

    /**
     * Finds every view the flow needs and starts with the matching page visible. It also registers
     * the detach listener that tears the page down, so the page cleans itself up when its root
     * leaves the window.
     */
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_roleplayer_three, null);
        rlRoleplayRoot = view.findViewById(R.id.rl_roleplay_root);
        //匹配页面
        rlMatchPager = view.findViewById(R.id.rl_live_roleplayer_matchpager);
        rlMatchLottieParent = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_match_lottie_parent);
        loavMatchLottie = (LottieAnimationView) view.findViewById(R.id.lav_live_roleplayer_match_lottie);
        loavReadyGoLottie = view.findViewById(R.id.lav_live_roleplayer_ready_go);
        rlMatchRoleList = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_rolelist);

        rlMatchPager.setVisibility(View.VISIBLE);

        backDialog = view.findViewById(R.id.page_role_three_rl_dialog);
        tvCancel = view.findViewById(R.id.page_role_three_tv_dialog_cancel);
        tvOk = view.findViewById(R.id.page_role_three_tv_dialog_ok);
        tvBack = view.findViewById(R.id.page_role_three_tv_back);
        tv_close_role_play = view.findViewById(R.id.tv_close_role_play);
        ll_live_roleplayer_countdown_main = view.findViewById(R.id.ll_live_roleplayer_countdown_main);
        tvCountTime = view.findViewById(R.id.tv_live_roleplayer_countdown);
        ll_live_roleplayer_countdown_main.setVisibility(View.VISIBLE);
        tv_close_role_play.setVisibility(View.GONE);
        gvRoleHeadShow = view.findViewById(R.id.gv_live_roleplayer_headshow);
        // 读信息提示页面
        rlRoleReadMain = view.findViewById(R.id.rl_live_roleplayer_read_main);
        //准备倒计时消息
        tvBeginTipMsg = (TextView) view.findViewById(R.id.tv_live_roleplayer_countdown_tip);
        lvReadList = view.findViewById(R.id.lv_live_roleplayer_read_list);
        mIsListViewUnSroll = true;
        // The list starts non-scrollable so the user cannot move it while lines are being read;
        // recoverScroll turns scrolling back on.
        lvReadList.setUnScroll(mIsListViewUnSroll);
        civMatchHead = (CircleImageView) view.findViewById(R.id.civ_live_roleplayer_match_head);

        rlSpeechVolumnMain = view.findViewById(R.id.rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = view.findViewById(R.id.vwv_livevideo_roleplayer_speech_volumewave);
        // The wave starts with the disabled icon; startRoleplayBeginSpeech swaps in the normal
        // icon once speech actually begins.
        vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_disable_3v3);

        rlDZBubbleMessage = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_dz_message_bubble_main);
        int[] colors = {423017627, 842448027, 1681308827, -1774797669, -13189989};
        iv_live_roleplayer_title = (ImageView) view.findViewById(R.id.iv_live_roleplayer_title);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                /**
                 * 清除handler
                 * 中途退出后 处理数据
                 */
                logger.i("离开连麦界面，清除数据");
                logToFile.d("离开连麦界面，清除数据");
                // Pending reads are removed and the entity is set to null first, so any message
                // still queued hits the null-entity check in mReadHandler and is dropped.
                // onDestroy then does the rest of the teardown.
                mReadHandler.removeMessages(READ_MESSAGE);
                mRolePlayBll.release();
                if (null != rolePlayerEntity) {
                    rolePlayerEntity = null;
                }
                onDestroy();
            }
        });
        return view;
    }

    /**
     * Stops playback in the most recently created self and other list items. It then queues
     * STOP_ROLEPLAY, which the handler processes later on the main looper and skips if the entity
     * is already null.
     */
    private void relaseAllAudioPlay() {
        if (null != mRolePlayerOtherItem) {
            mRolePlayerOtherItem.relaseAudioPlay();
        }
        if (null != mRolePlayerSelfItem) {
            mRolePlayerSelfItem.relaseAudioPlay();
        }
        if (null != mReadHandler) {
            mReadHandler.sendEmptyMessage(STOP_ROLEPLAY);
        }
    }

    public String getHeadImg() {
        // Uses the avatar from the user profile first and falls back to the live room's user info
        // when that is empty.
        String headImg = UserBll.getInstance().getMyUserInfoEntity().getHeadImg();
        if (XesStringUtils.isEmpty(headImg)) {
            headImg = liveRoomProvider.getDataStorage().getUserInfo().getAvatar();
        }
        return headImg;
    }

    /**
     * First step of the flow. It hides the reading page, shows the user's round avatar with no
     * border on the matching page, and loops the matching animation until matchSuccess cancels it.
     */
    public void initData() {
        rlRoleReadMain.setVisibility(View.GONE);
        // 匹配的UI
        // 设置圆形头像边框
        civMatchHead.setBorderWidth(XesDensityUtils.dp2px(0));
        civMatchHead.setBorderColor(Color.WHITE);
        ImageLoader.with(ContextManager.getContext()).load(getHeadImg()).into(civMatchHead);
        rlMatchPager.setVisibility(View.VISIBLE);
        rlMatchLottieParent.setVisibility(View.VISIBLE);
        // 开启匹配动画
        startMatchAnim();
        Loger.i("RolePlayerPagerThree", "pager initData");
        logToFile.d("rolePlayPager initData");
    }

    private void startMatchAnim() {
        if (loavMatchLottie != null) {
            loavMatchLottie.setCompatName("livebusiness_roleplay_pink_match");
            loavMatchLottie.playAnimation();
        }
    }

    private void startReadyGoAnim() {
        if (loavReadyGoLottie != null) {
            loavReadyGoLottie.setCompatName("livebusiness_readygo");
            // Plays the ready-go animation at 1.4× speed so it fits inside the 2300 ms that
            // waitRolePlayer waits after starting it.
            loavReadyGoLottie.setSpeed(1.4f);
            loavReadyGoLottie.playAnimation();
        }
    }

    /**
     * 匹配成功
     */
    @UiThread
    public void matchSuccess() {
        // Waits WAIT_ROLE_HEAD_SHOW before swapping the matching animation for the role list.
        // mIsEnd is reset here, so the handler will process READ_MESSAGE again for this dialogue.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rlMatchLottieParent != null && loavMatchLottie != null && rlMatchRoleList != null) {
                    mIsEnd = false;
                    rlMatchLottieParent.setVisibility(View.GONE);
                    loavMatchLottie.cancelAnimation();
                    rlMatchRoleList.setVisibility(View.VISIBLE);
                    roleConfirmPage();
                }
            }
        }, WAIT_ROLE_HEAD_SHOW);
    }

    private void roleConfirmPage() {
        try {
            // Without an entity the chain stops here, and waitRolePlayer is never scheduled.
            if (rolePlayerEntity == null || gvRoleHeadShow == null) {
                logger.e("rolePlayerEntity为null");
                logToFile.d("rolePlayerEntity为null");
                return;
            }
            mHeadShowAdapter = new RolePlayerHeadShowAdapter(mContext, rolePlayerEntity.getLstRoleInfo());
            int size = rolePlayerEntity.getLstRoleInfo().size();
            // Fewer than three roles get one column each with -20 px spacing, so the avatars sit
            // close together. Three or more wrap in rows of three, 42 dp apart. For example, 2
            // roles give 2 columns, and 5 roles give 3 columns over two rows.
            if (size < 3) {
                gvRoleHeadShow.setNumColumns(size);
                gvRoleHeadShow.setHorizontalSpacing(-20);
            } else {
                gvRoleHeadShow.setNumColumns(3);
                gvRoleHeadShow.setHorizontalSpacing(XesDensityUtils.dp2px(42));
            }
            gvRoleHeadShow.setAdapter(mHeadShowAdapter);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitRolePlayer();
                }
            }, WAIT_ROLE_HEAD_SHOW);
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
        }
    }

    private void waitRolePlayer() {
        // Reads back the subject flag written by setEnRoleplayUI or setChRoleplayUI: 1 picks
        // Chinese prompt text, and anything else picks English.
        int isEnglishForSpeech = ShareDataManager.getInstance().getInt("key_for_which_subject_model_eva", 0, 2);
        // Switches from the matching page to the reading page and shows the countdown. It joins
        // the RTC room or falls back to robot mode, fills the script list, and starts reading
        // after a fixed 3 seconds on either branch.
        if (rlMatchPager != null && rlRoleReadMain != null && tvCountTime != null) {
            rlMatchPager.setVisibility(View.GONE);
            rlRoleReadMain.setVisibility(View.VISIBLE);
            tvCountTime.setText(getCountDownTime());
            rlRoleReadMain.setVisibility(View.VISIBLE);
            if (getTypeface(mContext) != null) {
                tvBeginTipMsg.setTypeface(getTypeface(mContext));
            }

            if (rolePlayerEntity == null) {
                return;
            }
            if (!isRobot) {
                // With no RTC token the session switches to robot mode. That changes how
                // other-role lines are spoken and stops TCP list updates and manual line jumps
                // from applying.
                if (TextUtils.isEmpty(token)) {
                    Loger.i("RolePlayerPagerThree", "声网初始化失败，进人机");
                    logToFile.d("声网初始化失败，进人机");
                    isRobot = true;
                } else {
                    if (null != rtcRoom) {
                        // auditStatusChange(true) here pairs with auditStatusChange(false) in
                        // leaveChannel or endRolePlayer.
                        if (mRolePlayBll instanceof RolePlayDrive) {
                            ((RolePlayDrive) mRolePlayBll).auditStatusChange(true);
                        }
                        rtcRoom.addRoom(token);
                    }
                    logToFile.d("声网初始化成功");
                    Loger.i("RolePlayerPagerThree", "token ready");
                }
            }
            // If the entity has no message list, fillDialogContentAdapter only shows a toast and
            // leaves the adapter null; setAdapter below then runs inside the try block.
            fillDialogContentAdapter();
            try {
                lvReadList.setAdapter(mRolePlayerAdapter);
                lvReadList.setVisibility(View.VISIBLE);
                vHead = new View(mContext);
                AbsListView.LayoutParams headParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        XesDensityUtils.dp2px(50));
                LayoutParamsUtil.setViewLayoutParams(vHead, headParams);
                //在ListView尾部新增的条目,防止最后一条被遮挡
                lvReadList.addFooterView(vHead);
            } catch (Exception e) {
                logger.e(Log.getStackTraceString(e));
            }
            // The countdown starts as soon as the reading page shows, before the first line is
            // read.
            startCountDownTime();
            // Reads the first script line, so the message list is expected to be non-empty here.
            // If the user's role speaks first, the prompt shows for 700 ms, then the ready-go
            // animation plays for 2300 ms, 3000 ms in all. Otherwise the wait prompt stays for
            // 3000 ms.
            if (rolePlayerEntity != null && rolePlayerEntity.getLstRolePlayerMessage().get(0).getRolePlayer()
                    .isSelfRole()) {
                tvBeginTipMsg.setText(isEnglishForSpeech == 1 ? "准备好了吗，你先开始哦！" : "You go first. Are you " +
                        "ready?");
                tvBeginTipMsg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvBeginTipMsg.setVisibility(View.INVISIBLE);
                        startReadyGoAnim();
                        tvBeginTipMsg.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loavReadyGoLottie.setVisibility(View.GONE);
                                readyToRoleplay();
                            }
                        }, 2300);
                    }
                }, 700);
            } else {
                tvBeginTipMsg.setText(isEnglishForSpeech == 1 ? "别着急.还没到你哦！" : "Don't hurry. Not " +
                        "your turn yet.");
                tvBeginTipMsg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        readyToRoleplay();
                    }
                }, 3000);
            }
        }
    }

    private void readyToRoleplay() {
        tvBeginTipMsg.setVisibility(View.INVISIBLE);
        beginRolePlayer();
    }

    /**
     * Builds a two-type list adapter keyed by whether a line belongs to the user's own role. Self
     * rows are RolePlayerSelfItemThree and other rows RolePlayerOtherItemThree; both receive
     * mReadHandler and the total line count.
     */
    private void fillDialogContentAdapter() {
        if (rolePlayerEntity == null || rolePlayerEntity.getLstRolePlayerMessage() == null) {
            //没有数据时直接提示
            Toast.makeText(mContext, mContext.getString(R.string.fetch_roleplay_test_failure), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        final int rolePlaySize = rolePlayerEntity.getLstRolePlayerMessage().size();
        mRolePlayerAdapter = new CommonAdapter<RolePlayerEntity.RolePlayerMessage>(rolePlayerEntity
                .getLstRolePlayerMessage(), 2) {

            @Override
            public AdapterItemInterface<RolePlayerEntity.RolePlayerMessage> getItemView(Object type) {
                if ((boolean) type) {  //是否是自己 type true为自己
                    // Every item the adapter creates overwrites this field. So
                    // mRolePlayerSelfItem, and likewise mRolePlayerOtherItem, refer to the latest
                    // item of each kind, and those are the ones teardown stops.
                    mRolePlayerSelfItem = new RolePlayerSelfItemThree(mContext, liveRoomProvider, mRolePlayBll,
                            mReadHandler, uiStyle, rolePlaySize);
                    return mRolePlayerSelfItem;
                } else {
                    mRolePlayerOtherItem = new RolePlayerOtherItemThree(mContext, liveRoomProvider, mRolePlayBll,
                            mReadHandler, isRobot, uiStyle, rolePlaySize, isPrimary);
                    return mRolePlayerOtherItem;
                }
            }

            @Override
            public Object getItemViewType(RolePlayerEntity.RolePlayerMessage rolePlayerMessage) {
                // The Boolean returned here is the same value getItemView receives as type, so
                // true always yields a self item.
                return rolePlayerMessage.getRolePlayer().isSelfRole();
            }
        };
    }

    /**
     * Ticks once a second. Each tick lowers the entity's countdown by one and re-posts itself, and
     * the loop only ends when a tick finds the entity null. The count keeps going below zero, and
     * getCountDownTime then shows it in red.
     */
    private void startCountDownTime() {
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
    }

    /**
     * 开始演绎
     */
    private void beginRolePlayer() {
        // Queues the first READ_MESSAGE. If the entity is already gone, that message is dropped by
        // the handler, and this page closes itself and leaves the RTC channel instead.
        mReadHandler.sendEmptyMessage(READ_MESSAGE);
        logToFile.d("beginRolePlayer开始进入RolePlayer对话");
        if (rolePlayerEntity == null) {
            if (null != mRolePlayBll) {
                mRolePlayBll.closeCurPage();
                //离开频道
                leaveChannel();
            }
        }
    }


    public void setToken(String mToken) {
        this.token = mToken;
    }

    public void CancelDZ() {
        if (mRolePlayBll != null) {
            mRolePlayBll.cancelDZ();
        }
    }

    /**
     * Switches the script list back to scrollable.
     */
    public void recoverScroll() {
        if (lvReadList != null) {
            mIsListViewUnSroll = false;
            lvReadList.setUnScroll(mIsListViewUnSroll);
        }
    }

    /**
     * Because rtcRoom is set to null after leaving, further calls do nothing, so the audit status
     * is reset only once for each joined room.
     */
    public void leaveChannel() {
        if (null != rtcRoom) {
            logToFile.d("leaveChannel对话结束后，离开频道");
            rtcRoom.leaveChannel();
            rtcRoom = null;
            if (mRolePlayBll instanceof RolePlayDrive) {
                ((RolePlayDrive) mRolePlayBll).auditStatusChange(false);
            }
        }
    }

    /**
     * Sets mIsEnd first, so the handler ignores later READ_MESSAGE and GO_SPEECH messages. Audio
     * upload and the room ending follow. If the entity reports no result yet, the result is
     * requested again; otherwise likes are cancelled.
     */
    private void endRolePlayer() {
        mIsEnd = true;

        // 上传最后的信息
        mRolePlayBll.sendAudioToServer();

        // rtcRoom is nulled after rolePlayEnd. A later leaveChannel then does nothing, so the
        // audit status is reset here.
        if (rtcRoom != null) {
            rtcRoom.rolePlayEnd(mContext, 1);
            rtcRoom = null;
            if (mRolePlayBll instanceof RolePlayDrive) {
                ((RolePlayDrive) mRolePlayBll).auditStatusChange(false);
            }
        }
        if (!rolePlayerEntity.isResult()) {
            Loger.i("RolePlayerPagerThree", "结束RolePlayer,结果还未提交，再次提交结果");
            logToFile.d("结束RolePlayer,结果还未提交，再次提交结果");
            mRolePlayBll.requestNewArtsResult();
        } else {
            Loger.i("RolePlayerPagerThree", "结束RolePlayer，取消点赞，离开房间");
            logToFile.d("结束RolePlayer，取消点赞，离开房间");
            CancelDZ();
            leaveChannel();
        }
    }

    /**
     * The state machine for the dialogue. Every message runs on the main looper, in the order it
     * was sent, so sending STOP_LAST_READING and then READ_MESSAGE keeps that order.
     */
    Handler mReadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Once STOP_ROLEPLAY, a view detach or onDestroy has set the entity to null, every
                // remaining message is ignored.
                if (rolePlayerEntity == null) {
                    Loger.i("RolePlayerPagerThree", "数据实体已经销毁，handler不再处理剩余消息");
                    logToFile.d("数据实体已经销毁，handler不再处理剩余消息");
                    return;
                }
                if (500 == msg.what) {
                    int curPlayingIndex = (int) msg.obj;
                    Loger.i("RolePlayerPagerThree", "print_curPlayingIndex: " + curPlayingIndex);
                    mCurrentReadIndex = curPlayingIndex + 1;
                    return;
                }
                if (STOP_ROLEPLAY == msg.what) {    //点击返回按钮或者大班直播Activity关闭时将播放中的语音进度隐藏
                    Loger.i("RolePlayerPagerThree", "print_stop_role_play: " + mCurrentReadIndex);
                    logToFile.d("print_stop_role_play: " + mCurrentReadIndex);
                    // Targets the line in progress. An index beyond the list makes this do
                    // nothing, and -1, meaning nothing has started, falls back to the first line.
                    // After marking that line with status 6, the entity is set to null, which ends
                    // handling of every later message.
                    int i = mCurrentReadIndex - 1;
                    if (i >= rolePlayerEntity.getLstRolePlayerMessage().size()) {
                        return;
                    }
                    //索引小于0时取第一条
                    if (i < 0) {
                        i = 0;
                    }

                    RolePlayerEntity.RolePlayerMessage upMessage = rolePlayerEntity.getLstRolePlayerMessage()
                            .get(i);
                    upMessage.setMsgStatus(6);
                    if (mRolePlayerAdapter != null) {
                        mRolePlayerAdapter.updataSingleRow(lvReadList, upMessage);
                    }
                    rolePlayerEntity = null;

                    return;
                } else if (STOP_LAST_READING == msg.what) {

                    Loger.i("RolePlayerPagerThree", "stop_last_reading " + mCurrentReadIndex);
                    logToFile.d("stop_last_reading " + mCurrentReadIndex);
                    return;
                }
                // This check comes after the stop branches, so STOP_ROLEPLAY and STOP_LAST_READING
                // still run after the dialogue has ended.
                Loger.i("RolePlayerPagerThree", "mIsend=" + mIsEnd);
                logToFile.d("mIsend=" + mIsEnd);
                if (mIsEnd) {
                    return;
                }
                if (msg.what == READ_MESSAGE) {
                    // A positive index means a line is in progress and has to be closed before the
                    // next one starts. obj holds a jump target from nextRextMessage; when it is
                    // absent, position 0 means "close the current line".
                    if ((mCurrentReadIndex) > 0) {
                        int position = 0;
                        if (msg.obj != null) {
                            position = (int) msg.obj;
                        }
                        if (vwvSpeechVolume != null) {
                            vwvSpeechVolume.stopRecord();
                        }
                        if (position == 0) {
                            RolePlayerEntity.RolePlayerMessage upMessage = rolePlayerEntity.getLstRolePlayerMessage()
                                    .get(mCurrentReadIndex - 1);
                            // Status 4 is set by onResult for both outcomes. It is kept here, and
                            // any other status becomes 3.
                            if (upMessage.getMsgStatus() != 4) {
                                upMessage.setMsgStatus(3);
                            }
                            // Scores are reported to the business layer only for the user's own
                            // line in a human session whose role is not marked as robot.
                            if (upMessage.getRolePlayer().isSelfRole() && !isRobot && !upMessage.getRolePlayer()
                                    .isRobot()) {
                                Loger.w("RolePlayerPagerThree", "发送自己读完的消息" + upMessage.getStars()
                                        + " " + upMessage.getSpeechScore()
                                        + " " + upMessage.getFluency() + " upMessage.getAccuracy()"
                                        + upMessage.getAccuracy());
                                logToFile.d("发送自己读完的消息" + upMessage.getStars()
                                        + " " + upMessage.getSpeechScore()
                                        + " " + upMessage.getFluency() + " upMessage.getAccuracy()"
                                        + upMessage.getAccuracy());
                                mRolePlayBll.selfReadEnd(upMessage.getStars(),
                                        upMessage.getSpeechScore(),
                                        upMessage.getFluency(),
                                        upMessage.getAccuracy(),
                                        upMessage.getPosition(),
                                        rolePlayerEntity, upMessage.getRolePlayer().getRoleId());
                            }
                            mRolePlayerAdapter.updataSingleRow(lvReadList, upMessage);
                        } else {
                            for (int i = position; i >= (mCurrentReadIndex - 1); i--) {
                                RolePlayerEntity.RolePlayerMessage upMessage = rolePlayerEntity
                                        .getLstRolePlayerMessage().get(i);
                                if (upMessage.getMsgStatus() != 4) {
                                    upMessage.setMsgStatus(3);
                                }
                                mRolePlayerAdapter.updataSingleRow(lvReadList, upMessage);
                            }
                            mCurrentReadIndex = position + 1;
                        }
                        if (speechManagerDelegate != null) {
                            Loger.i("RolePlayerPagerThree", "SpeechManagerDelegate 测评cancel");
                            logToFile.d("SpeechManagerDelegate 测评cancel");
                            // Any evaluation still running for the closed line is cancelled before
                            // the next line starts.
                            speechManagerDelegate.cancel();
                        }
                    }
                    // Reaching the list size means every line has been handed out. The self lines
                    // are counted, and the results are posted now only if each one already has an
                    // entry. For example, 6 lines with 3 self lines and 3 entries post here;
                    // otherwise the last upload callback posts them.
                    if (mCurrentReadIndex == rolePlayerEntity.getLstRolePlayerMessage().size()) {
                        endRolePlayer();
                        int questionSize = 0;
                        for (int i = 0; i < rolePlayerEntity.getLstRolePlayerMessage().size(); i++) {
                            if (rolePlayerEntity.getLstRolePlayerMessage().get(i).getRolePlayer().isSelfRole()) {
                                questionSize++;
                            }
                        }
                        if (mIsEnd && questionSize == rolePlayerAudioList.size()) {
                            answerAdditionalDataSave();
                        }
                        return;
                    }
                    // Right after the first line finishes, the start prompt slides up by 1.5 ×
                    // (height + top margin) over 500 ms. For example, a height of 40 px and a
                    // margin of 20 px give -90 px. The ready-go animation is also cancelled and
                    // hidden.
                    if (mCurrentReadIndex == 1) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvBeginTipMsg
                                .getLayoutParams();
                        int beginTipMsgHide = tvBeginTipMsg.getHeight() + layoutParams.topMargin;
                        ObjectAnimator tipMsgHideAnimator = ObjectAnimator.ofFloat(tvBeginTipMsg, ImageView
                                .TRANSLATION_Y, 0f, -beginTipMsgHide * 3 / 2);
                        tipMsgHideAnimator.setInterpolator(new AccelerateInterpolator());
                        tipMsgHideAnimator.addListener(new Animator.AnimatorListener() {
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
                        tipMsgHideAnimator.setDuration(500);
                        tipMsgHideAnimator.start();
                        // 隐藏开始的提示语句
                        tvBeginTipMsg.setVisibility(View.GONE);
                        // 隐藏 go
                        if (loavReadyGoLottie != null) {
                            loavReadyGoLottie.cancelAnimation();
                            loavReadyGoLottie.setVisibility(View.GONE);
                        }
                        //滚动到第二条数据

                        final int tempIndex = mCurrentReadIndex;
                        lvReadList.post(new Runnable() {
                            @Override
                            public void run() {
                                lvReadList.setSelection(tempIndex);
                            }
                        });
                        logger.i("滚动到下一条: " + mCurrentReadIndex);
                        Loger.i("RolePlayerPagerThree", "第一条读完了，将提示带着平滑动画消失" + mCurrentReadIndex + "  滚动到下一条" + mCurrentReadIndex);
                        logToFile.d("第一条读完了，将提示带着平滑动画消失" + mCurrentReadIndex + "  滚动到下一条" + mCurrentReadIndex);
                    } else {
                        final int tempIndex = mCurrentReadIndex;
                        lvReadList.post(new Runnable() {
                            @Override
                            public void run() {
                                lvReadList.setSelection(tempIndex);
                            }
                        });
                        Loger.i("RolePlayerPagerThree", "滚动到下一条" + mCurrentReadIndex);
                        logToFile.d("滚动到下一条" + mCurrentReadIndex);

                    }
                    // Starts the line at mCurrentReadIndex: status 2, a row refresh, then speech
                    // or evaluation. The index is advanced only after that.
                    RolePlayerEntity.RolePlayerMessage currentMessage = rolePlayerEntity.getLstRolePlayerMessage
                            ().get(mCurrentReadIndex);
                    //设置当前的读消息状态   2表示开始状态
                    currentMessage.setMsgStatus(2);
                    // 更新当前读消息的状态
                    mRolePlayerAdapter.updataSingleRow(lvReadList, currentMessage);
                    speechReadMessage(currentMessage, rolePlayerEntity);
                    mCurrentReadIndex++;
                    // 发送下一个人的
                    Message hanlderMessage = mReadHandler.obtainMessage();
                    hanlderMessage.what = READ_MESSAGE;
                    logToFile.d("currentMessage.getMaxReadTime() = " + currentMessage.getMaxReadTime() +
                            ",mIsEnd=" + mIsEnd);
                    // The timer for the next step. A self line gets GO_SPEECH one second before
                    // its limit; for example, a maxReadTime of 8 gives 7000 ms. A human other line
                    // advances after its full maxReadTime. A robot line has no timer here. For
                    // self lines the advance comes from onResult calling nextReadMessage.
                    if (!mIsEnd) {
                        if (currentMessage.getRolePlayer().isSelfRole()) {
                            mReadHandler.sendEmptyMessageDelayed(GO_SPEECH, (currentMessage.getMaxReadTime() - 1) *
                                    1000);
                        } else {
                            if (isRobot || currentMessage.getRolePlayer().isRobot()) {
                                //人机不走这儿
                            } else {
                                mReadHandler.sendMessageDelayed(hanlderMessage, currentMessage.getMaxReadTime() * 1000);
                            }
                        }
                    }
                } else if (msg.what == GO_SPEECH) {
                    Loger.i("RolePlayerPagerThree", "去测评stop");
                    logToFile.d("去测评stop");
                    // Only ends the evaluation at the time limit. Moving to the next line waits
                    // for the evaluator's result callback.
                    if (speechManagerDelegate != null) {
                        speechManagerDelegate.stop();
                    }
                }
            } catch (Exception e) {
                // Any exception, such as an index out of range on the message list, is only
                // logged, and the dialogue stays where it was.
                logger.e(Log.getStackTraceString(e));
            }
        }
    };

    /**
     * 朗读当前演译消息
     *
     * @param rolePlayerMessage 演译消息
     */
    private void speechReadMessage(RolePlayerEntity.RolePlayerMessage rolePlayerMessage, RolePlayerEntity
            rolePlayerTestChat) {
        Loger.i("RolePlayerPagerThree", "进入自己朗读 ：" + rolePlayerMessage.getRolePlayer().isSelfRole());
        logToFile.d("进入自己朗读 ：" + rolePlayerMessage.getRolePlayer().isSelfRole());
        // Other roles are voiced through the RTC bridge, as a robot or as the student with that
        // ID, or an empty ID when none is set. The volume wave is hidden for them. Only the user's
        // own lines go on to evaluation.
        if (!rolePlayerMessage.getRolePlayer().isSelfRole()) {
            if (isRobot || rolePlayerMessage.getRolePlayer().isRobot()) {
                if (null != rtcRoom) {
                    rtcRoom.robotSpeak();
                }
            } else {
                logger.i("agora rtcEngine stop other");
                logToFile.d("其他人朗读 ：" + rolePlayerMessage.getRolePlayer().getStuId());
                if (null != rtcRoom) {
                    rtcRoom.otherSpeak(!TextUtils.isEmpty(rolePlayerMessage.getRolePlayer().getStuId()) ? rolePlayerMessage.getRolePlayer().getStuId() : "");
                }
            }
            setWaveViewGone();
            return;
        }
        logger.i("进入自己朗读");
        rlSpeechVolumnMain.setVisibility(View.VISIBLE);
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.setVisibility(View.VISIBLE);
        }
        String readMsg = rolePlayerMessage.getReadMsg();
        // Line breaks are removed from the text before it is handed to the evaluator.
        readMsg = readMsg.replace("\n", "");
        logger.i("待测评的文本: " + readMsg);
        logToFile.d("待测评的文本: " + readMsg);

        // Each self line gets its own timestamped file in the cache directory. That path is used
        // both as the evaluator's local path and as the upload source.
        saveVideoFile = new File(dir, "roleplayer_machine_" + System.currentTimeMillis() + ".mp3");

        try {
            startSpeechEvaluationLib(rolePlayerMessage, rolePlayerTestChat, readMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void startSpeechEvaluationLib(final RolePlayerEntity.RolePlayerMessage upMessage, final
    RolePlayerEntity rolePlayerTestChat, String strEvaluator) throws JSONException {
        // Cancels any earlier evaluation before starting a new one, so only one is active at a
        // time.
        speechManagerDelegate.cancel();
        logToFile.d("multi_roleplay_new_sdk_onBeginOfSpeech:" + strEvaluator);
        SpeechParam engzipparam = new SpeechParam();
        // 非人机，或直播连麦且非训练模式时，不在本地录音
        if (!isRobot || (rtcRoom.getRtcType() == 2 || rtcRoom.getRtcType() == 3) && mIsLive && !inTraningMode) {
            engzipparam.setNeedRecord(false);
        }
        if ((rtcRoom.getRtcType() == 2 || rtcRoom.getRtcType() == 3) && mIsLive) {
            if (inTraningMode) {
            } else {
            }
        }
        // The request carries the subject language, the target file, the text to score and the
        // live and student IDs.
        engzipparam.setEnglish(isEnglish);
        engzipparam.setLocalPath(saveVideoFile.getAbsolutePath());
        engzipparam.setStrEvaluator(strEvaluator);
        engzipparam.setLiveId(liveRoomProvider.getDataStorage().getPlanInfo().getId());
        engzipparam.setStuId(liveRoomProvider.getDataStorage().getUserInfo().getId());
        engzipparam.setBusinessType("Roleplay");

        speechManagerDelegate.startSpeechLib(engzipparam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                startRoleplayBeginSpeech();
            }

            @Override
            public void onResult(String result) {
                // Status 0 means success and -100 means failure. Both paths add exactly one
                // rolePlayerAudioList entry per self line. Each entry takes the text of its own
                // line, since uploads may finish out of order.
                ResultEntityDelegate resultEntityThree = JsonUtil.GsonToBean(result, ResultEntityDelegate.class);
                // Success: the entity and the line get the speech duration, and the line gets
                // status 4, the total score, the fluency, accuracy and level values, and the local
                // file path. Before the upload begins, every phoneme word is upper-cased into a
                // new list; empty words are kept as they are.
                if (resultEntityThree.getStatus() == 0) {
                    isStartAssess = false;
                    logger.i("old测评成功，开始上传自己的mp3,开口时长：" + resultEntityThree.getSpeechDuration() + "得分：" + resultEntityThree.getScore());
                    logToFile.d("old测评成功，开始上传自己的mp3,开口时长：" + resultEntityThree.getSpeechDuration() + "得分：" + resultEntityThree.getScore());
                    rolePlayerTestChat.setSelfValidSpeechTime(resultEntityThree.getSpeechDuration());
                    upMessage.setSelfValidSpeechTime(resultEntityThree.getSpeechDuration());
                    upMessage.setMsgStatus(4);
                    upMessage.setSpeechScore(resultEntityThree.getScore());
                    List<PhoneScoreDelegate> lstPhonemeScore = resultEntityThree.getLstPhonemeScore();
                    if (lstPhonemeScore != null && !lstPhonemeScore.isEmpty()) {
                        List<PhoneScoreDelegate> mLstPhonemeScore = new ArrayList<>();
                        for (PhoneScoreDelegate mPhoneScoreDelegate : lstPhonemeScore) {
                            String word = mPhoneScoreDelegate.getWord();
                            if (!TextUtils.isEmpty(word)) {
                                word = word.toUpperCase();
                            }
                            mLstPhonemeScore.add(new PhoneScoreDelegate(word, mPhoneScoreDelegate.getScore()));
                        }
                        upMessage.setLstPhoneScore(mLstPhonemeScore);
                    }
                    upMessage.setFluency(resultEntityThree.getFluencyScore());
                    upMessage.setAccuracy(resultEntityThree.getPronScore());
                    upMessage.setWebVoiceUrl(saveVideoFile.getAbsolutePath());
                    upMessage.setLevel(resultEntityThree.getLevel());
                    pendingAudioUploads++;
                    mRolePlayBll.uploadFileToAliCloud(saveVideoFile.getAbsolutePath(), upMessage, rolePlayerTestChat,
                            upMessage.getRolePlayer().getRoleId(), new AbstractBusinessDataCallBack() {
                                @Override
                                public void onDataSucess(Object... objData) {
                                    pendingAudioUploads--;
                                    //上传阿里云成功
                                    XesCloudResult cloudResult = (XesCloudResult) objData[0];
                                    double time = (double) objData[1];
                                    int score = (int) objData[2];
                                    String filePath = cloudResult.getHttpPath();
                                    String curReadMsg = upMessage.getReadMsg();
                                    rolePlayerAudioList.add(new RolePlayerAudioUploadEntity(filePath, score, (int) time,
                                            curReadMsg, 1));
                                    // If the dialogue ended before this upload finished, the last
                                    // upload to finish triggers the one save.
                                    if (mIsEnd && pendingAudioUploads == 0) {
                                        answerAdditionalDataSave();
                                    }

                                }

                                @Override
                                public void onDataFail(int errStatus, String failMsg) {
                                    pendingAudioUploads--;
                                    super.onDataFail(errStatus, failMsg);
                                    try {
                                        // The failure message is parsed as "duration#score". For
                                        // example, "3.7#85" stores time 3 and score 85. Any parse
                                        // error stores zeros instead, so the line still gets
                                        // exactly one entry.
                                        String[] readDuration = failMsg.split("#");
                                        int time = (int) Double.parseDouble(readDuration[0]);
                                        int score = Integer.parseInt(readDuration[1]);

                                        String curReadMsg = upMessage.getReadMsg();
                                        rolePlayerAudioList.add(new RolePlayerAudioUploadEntity("", score, time,
                                                curReadMsg, 1));
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        String curReadMsg = upMessage.getReadMsg();
                                        rolePlayerAudioList.add(new RolePlayerAudioUploadEntity("", 0, 0,
                                                curReadMsg, 1));
                                    }

                                    if (mIsEnd && pendingAudioUploads == 0) {
                                        answerAdditionalDataSave();
                                    }

                                }
                            });
                    // Once the dialogue has ended, a late result still records and uploads but
                    // does not start another line.
                    if (!mIsEnd) {
                        nextReadMessage();
                    }
                } else if (resultEntityThree.getStatus() == -100) {
                    // Failure: no upload happens, and the entry with an empty URL and zero scores
                    // is added right away, so it counts toward the end-of-dialogue check at once.
                    // Error 1101 also shows a toast asking for the microphone permission.
                    isStartAssess = false;
                    Loger.i("RolePlayerPagerThree", "onResult:errorNo=" + resultEntityThree.getErrorNo() + " 不上传自己的mp3");
                    logToFile.d("onResult:errorNo=" + resultEntityThree.getErrorNo() + " 不上传自己的mp3");
                    if (resultEntityThree.getErrorNo() == 1101) {
                        Toast.makeText(mContext, "请在设置中开启麦克风权限哦", Toast.LENGTH_SHORT).show();
                    }
                    logToFile.d("speechMsg:" + strEvaluator);
                    logToFile.d("测评失败speechMsg:" + strEvaluator);
                    upMessage.setMsgStatus(4);
                    String curReadMsg = upMessage.getReadMsg();
                    rolePlayerAudioList.add(new RolePlayerAudioUploadEntity("", 0, 0, curReadMsg, 1));

                    if (!mIsEnd) {
                        nextReadMessage();
                    }
                } else {
                    resultEntityThree.getStatus();
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                // The evaluator reports the microphone volume, and the wave view redraws from it.
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVolume(volume);
                }
            }
        });

    }

    /**
     * Runs when the evaluator detects that speaking has begun. It tells the RTC room the user is
     * speaking, switches the wave to its active icon and starts the animation.
     */
    private void startRoleplayBeginSpeech() {
        logger.i("开始测评");
        logToFile.d("开始测评");
        mLogtf.d("multi_roleplay_new_sdk_onBeginOfSpeech");
        logger.i("agora rtcEngine start self");
        if (null != rtcRoom) {
            rtcRoom.selfSpeak();
        }
        isStartAssess = true;
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_normal_3v3);
            vwvSpeechVolume.startRecord();
        }
    }

    public void setWaveViewGone() {
        // The container is made invisible, so it keeps its place in the layout, while the wave
        // itself is removed from it.
        rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.setVisibility(View.GONE);
        }
    }

    /**
     * 展示点赞气泡
     *
     * @param pkNickName 点赞人的昵称
     */
    public void showDZ(String pkNickName) {
        // Each like increases the entity's like counter and floats a bubble with the sender's
        // nickname. With no entity, the like is ignored.
        if (rolePlayerEntity == null) {
            logToFile.d("showDZ() rolePlayerEntity为null");
            return;
        }
        rolePlayerEntity.setPullDZCount(rolePlayerEntity.getPullDZCount() + 1);
        final View view = View.inflate(mContext, R.layout.layout_livevideo_roleplayer_bubble_message_dz_new,
                null);
        final TextView textView = (TextView) view.findViewById(R.id.tv_livevideo_roleplayer_bubble_message);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id
                .rl_live_roleplayer_dz_message_bubble_main);
        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.rl_live_roleplayer_dz_message_bubble_main);
        String bubbleSpannableStringBuilder = pkNickName + "给你点赞啦~";

        textView.setText(bubbleSpannableStringBuilder);
        final Animation mAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim
                .slide_bubble_out_to_top_new);
        mAnimationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // The removal is posted to a later loop pass, so the view is not taken out of its
                // parent while its own animation-end callback is still running.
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
        rlDZBubbleMessage.addView(view, mLayoutParams);
        view.startAnimation(mAnimationIn);
    }

    private void nextReadMessage() {
        // Drops any pending timers of the finished line, so a late GO_SPEECH or delayed
        // READ_MESSAGE cannot advance twice. The log marker and then an immediate advance follow
        // in that order.
        mReadHandler.removeMessages(GO_SPEECH);
        mReadHandler.removeMessages(READ_MESSAGE);
        mReadHandler.sendEmptyMessage(STOP_LAST_READING);
        mReadHandler.sendEmptyMessage(READ_MESSAGE);
    }

    /**
     * 下一条朗读语音
     *
     * @param position
     */
    public void nextRextMessage(final int position) {
        // Ignored in robot mode. With line i in progress, that is mCurrentReadIndex = i + 1, a
        // position equal to i advances normally, an earlier position is ignored, and a later one
        // is sent as a jump. For example, with index 4: position 3 advances, 1 is ignored, and 6
        // jumps.
        if (isRobot) {
            return;
        }
        if (position == (mCurrentReadIndex - 1)) {
            nextReadMessage();
            Loger.i("RolePlayerPagerThree", "position == (mCurrentReadIndex - 1)" + position);
        } else if (position < (mCurrentReadIndex - 1)) {
            Loger.i("RolePlayerPagerThree", "position < (mCurrentReadIndex - 1)" + position);
            return;
        } else {
            //当选择其他对话时，移除所有播放信息，指定播放
            mReadHandler.removeMessages(GO_SPEECH);
            mReadHandler.removeMessages(READ_MESSAGE);
            mReadHandler.sendEmptyMessage(STOP_LAST_READING);
            Message message = Message.obtain();
            message.what = READ_MESSAGE;
            message.obj = position;
            mReadHandler.sendMessage(message);
        }
    }

    /**
     * mIsLive is true when the entity's isLive value is 0.
     */
    public void setEntity(RolePlayerEntity rolePlayerTestChat) {
        // The entity must not be null, since its test ID is read right away. The live flag decided
        // here selects the back controls and the back-press dialog.
        this.rolePlayerEntity = rolePlayerTestChat;
        mLogtf.addCommon("testId", "" + rolePlayerEntity.getTestId());
        mIsLive = rolePlayerEntity.getIsLive() == 0;
        ifShowCloseBt();
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    /**
     * Formats the entity's countdown as mm:ss, or as hh:mm:ss from one hour up, and paints
     * negative values red. For example, -75 gives a red "01:15", 3725 gives "01:02:05", and a null
     * entity shows "03:00".
     */
    private SpannableString getCountDownTime() {
        long leftSecond;
        boolean isNegative = false;
        if (rolePlayerEntity != null) {
            if (rolePlayerEntity.getCountDownSecond() < 0) {
                leftSecond = Math.abs(rolePlayerEntity.getCountDownSecond());
                isNegative = true;
            } else {
                leftSecond = rolePlayerEntity.getCountDownSecond();
            }
        } else {
            leftSecond = 3 * 60;
        }
        long minutes = leftSecond / 60;
        long second = leftSecond % 60;
        long hour = minutes / 60;
        minutes = minutes % 60;
        String m = String.valueOf(minutes);
        String s = String.valueOf(second);
        String h = String.valueOf(hour);
        try {
            m = String.format("%02d", minutes);
            s = String.format("%02d", second);
            h = String.format("%02d", hour);
        } catch (Exception e2) {
        }
        if (hour == 0) {
            SpannableString spannableString = new SpannableString(m + ":" + s);
            if (isNegative) {
                spannableString.setSpan(new ForegroundColorSpan(0xffff0000), 0, spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        } else {
            SpannableString spannableString = new SpannableString(h + ":" + m + ":" + s);
            if (isNegative) {
                spannableString.setSpan(new ForegroundColorSpan(0xffff0000), 0, spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }
    }

    /**
     * Ends evaluation and marks the dialogue as ended, so the handler ignores reads. Queued reads
     * and speech timers are removed too. Uploads already running can still trigger the save when
     * they finish.
     */
    public void stopSpeech() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
        mIsEnd = true;
        mReadHandler.removeMessages(GO_SPEECH);
        mReadHandler.removeMessages(READ_MESSAGE);
    }

    /**
     * Full teardown: restores the muted volume, stops the match animation and the evaluator, and
     * releases the business layer. Setting the entity to null makes the handler drop later
     * messages. Item playback and the volume wave are stopped last.
     */
    public void onDestroy() {
        PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100);
        logger.i("Roleplayer destory，清除数据");
        logToFile.d("Roleplayer destory，清除数据");
        if (loavMatchLottie != null) {
            loavMatchLottie.cancelAnimation();
            loavMatchLottie.removeAllAnimatorListeners();
        }
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
        if (mRolePlayBll != null) {
            mRolePlayBll.release();
        }
        mReadHandler.removeMessages(READ_MESSAGE);
        if (null != rolePlayerEntity) {
            rolePlayerEntity = null;
        }

        if (null != mRolePlayerSelfItem) {
            mRolePlayerSelfItem.stopVoicePlay();
        }

        if (null != mRolePlayerOtherItem) {
            mRolePlayerOtherItem.stopVoicePlay();
        }
        relaseAllAudioPlay();

        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.stopRecord();
            vwvSpeechVolume = null;
        }
    }

    /**
     * 更新RolePlay对话框列表
     *
     * @param rolePlayerMessage 更新演译数据
     */
    public void updateRolePlayList(RolePlayerEntity.RolePlayerMessage rolePlayerMessage, boolean isTcpUpdata) {
        // Nothing happens before the adapter exists. Updates from TCP are ignored in robot mode,
        // and only the given row is redrawn.
        if (mRolePlayerAdapter == null || lvReadList == null) {
            return;
        }
        if (isTcpUpdata && isRobot) {
            return;
        }
        logger.i("updateRolePlayListfromTcp = " + isTcpUpdata + "isRobot = " + isRobot);
        logToFile.d("updateRolePlayListfromTcp = " + isTcpUpdata + "isRobot = " + isRobot);
        mRolePlayerAdapter.updataSingleRow(lvReadList, rolePlayerMessage);
    }

    public void isInTraningMode(boolean isInTraningMode) {
        // Stored for startSpeechEvaluationLib, which checks it together with the RTC type and the
        // live flag when deciding about local recording.
        inTraningMode = isInTraningMode;
    }

    /**
     * Always consumes the back press. In a live session it asks whether to leave the live room.
     * Otherwise it shows the in-page dialog, whose confirm button leaves the RTC channel and
     * closes this page. The listeners are set again on each press.
     */
    public boolean onUserBackPressed() {
        logger.i("点击返回");
        logToFile.d("点击返回");
        if (mIsLive) {// 正式课中显示的页面
            showBackDialog();
        } else {
            backDialog.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.setVisibility(View.GONE);
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaveChannel();
                    if (mRolePlayBll != null && mRolePlayBll.getRolePlayPager() != null) {
                        mRolePlayBll.closeCurPage();
                    }
                }
            });
        }
        return true;
    }

    /**
     * 显示返回键dialog
     */
    private void showBackDialog() {
        // The dialog is created on first use and reused afterwards. Confirm acts only when the
        // context is an Activity: it leaves the channel, then goes back through the live room
        // provider, or finishes the Activity when there is none.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog.initInfo("确定退出直播间吗？");
        alertDialog.setVerifyShowText("确定");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    leaveChannel();
                    if (null != liveRoomProvider) {
                        liveRoomProvider.backLiveRoom();
                    } else {
                        ((Activity) mContext).finish();
                    }
                }
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancelDialog();
            }
        });
    }

    /**
     * 存储交互数据到服务器
     */
    private void answerAdditionalDataSave() {
        // The HTTP helper is created on first use. The collected entries are posted with the
        // interact ID and the non-live flag, then the list is cleared so the next save starts
        // empty.
        if (mHttpManager == null) {
            mHttpManager = new RolePlayerAudioHttpManager(liveRoomProvider.getHttpManager());
        }
        mHttpManager.postAudioUrl(RolePlayerAudioHttpManager.getSaveAudioUrl(mInitModuleJsonStr,
                65), liveRoomProvider.getDataStorage(), !mIsLive,
                rolePlayerAudioList, interactId);
        rolePlayerAudioList.clear();
    }

    /**
     * 获取提示语字体，默认不设置
     *
     * @param context
     * @return
     */
    public Typeface getTypeface(Context context) {
        // Returns null here, so waitRolePlayer keeps the prompt's default font.
        return null;
    }

    /**
     * Combines the PCM and plain offline evaluator listener interfaces into one type.
     */
    interface RoleEvaluatorListener extends EvaluatorListenerWithPCM, EvaluatorListener {

    }

    /**
     * Combines the PCM and plain online evaluator listener interfaces into one type.
     */
    interface RoleEvaluatorOnlineListener extends EvaluatorOnlineListenerWithPCM, EvaluatorOnlineListener {

    }

}
