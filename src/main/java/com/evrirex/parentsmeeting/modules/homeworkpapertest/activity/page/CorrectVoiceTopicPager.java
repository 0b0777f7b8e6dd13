/*
 * Shows one spoken-answer question page: it renders the prompt, records the student's answer to a
 * per-homework, per-question file, and plays back the student's and teachers' audio. The
 * constructor builds the views and click handlers. initData then fills the content once and picks
 * a layout from the question status and the answer, commit or review mode. A start tap begins a
 * recording and a background ticker thread that drives a main-thread Handler for the wave
 * animation, the countdown and the time limit. A take ends from the stop button, the time limit,
 * paging away or destruction, and is then saved, persisted and reported through
 * questionPageEvent.onAnswer. Playback state arrives as EventBus events, which drive the speaker
 * animations and duration labels.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.module.audio.AudioPlayer;
import com.evrirex.parentsmeeting.module.audio.AudioRecorder;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter.CorrectInfoVoiceAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectVoiceBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.NewMyScrollview;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.RoundImageViewHomeWork;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.WaveAnimView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.CorrectTeacherVoiceEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkPublicParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.PreGradeUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.SnoUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.QuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.config.QuestionConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.QuestionAudioBusiness;
import com.evrirex.ui.widget.AutohListview;
import com.evrirex.ui.widget.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page for one voice-correction question. It also acts as the callback target handed to
 * CorrectInfoVoiceAdapter, whose rows use the public teacher-voice and red-dot methods.
 */
public class CorrectVoiceTopicPager extends QuestionPager {

    String TAG = "CorrectVoiceTopicPager";
    private MTextView tvEnglishWord;
    private MTextView materialText;
    private RoundImageViewHomeWork rivStart;
    private RoundImageViewHomeWork rivRecording;
    private RoundImageViewHomeWork rivRetryed;
    private TextView tvRecordTip;
    private WaveAnimView whewView;
    private ImageView ivNextImage;
    private TextView tvNextTitle;
    private ImageView ivOkImage;
    private TextView tvFinishedTitle;
    private Context mContext;
    private String mHomeWorkId;
    /**
     * Commit mode. Together with mIsReCommit this shows the recording controls, and it makes a
     * revisit to an already shown page call onAnswer again.
     */
    private boolean mCommitFlag;
    private boolean mIsReCommit;
    /**
     * Answer mode. It takes priority over both commit flags in changeStatus and getMyAudio.
     */
    private boolean mIsMyAnswerFlag;
    private File dir;
    private RelativeLayout llVoiceBottomLayout;
    private RelativeLayout rlMyPronounceVoiceLayout;
    private RelativeLayout rlTeacherVoiceLayout;
    private AudioRecorder mAudioRecorder;
    /**
     * Saved takes loaded for this plan, homework and question. It is filled before initData runs,
     * because initView calls getMyAudio.
     */
    private List<String> mAudioUrlList = new ArrayList<>();
    private MTextView ivRecordVoice;
    private PaperTestObjectVoiceBll mHomeWorkObjectVoiceBll;
    private Thread mRecordCountThread;
    private HomeworkPublicParams publicParams;
    private QuestionEntity mQuestionEntity;
    private HomeWorkPaperTestAnswerActivity mPaperTestAnswerActivity;
    /**
     * Latest recorder amplitude, sampled every tick while recording and reset to 0 whenever a take
     * stops.
     */
    private static double VOICE_VALUE = 0.0;
    /**
     * Seconds recorded in the current take. The ticker resets it to 0 and the main-thread
     * runnables add 0.2 per tick.
     */
    private static float RECORD_TIME = 0;
    private TextView tvCorrectVoiceAnalyic;
    private File saveVideoFile;
    /**
     * Declared in seconds; the ticker thread ends the take once RECORD_TIME exceeds it, and a
     * value of 0 would disable the limit.
     */
    private static int MAX_TIME = 180;// 最长录音时间（秒）
    private static int MIN_TIME = 1;
    /**
     * Set by the ticker from 170 s on, e.g. RECORD_TIME 175.0 gives (int)(180 - 175 + 1) = 6, and
     * reset to 0 by the time-limit stop.
     */
    private static int SURPLUS_TIME;//剩余录制的时间
    private RelativeLayout rlMyVideoLayouyt;
    /**
     * Becomes true after the first full initData run, so later calls skip the rebuild and only
     * re-report the answer.
     */
    private boolean hasVisile2User;
    private AnimationDrawable animationDrawable;
    private CircleImageView circleImageView;
    private RelativeLayout rlMyVoice;
    private ImageView ivlabaVoice;
    private TextView tvMyDuration;
    private AutohListview teacherVoiceList;
    /**
     * Teacher feedback entries built in getTeacherControl. It stays null when the question has no
     * correction info.
     */
    private List<CorrectTeacherVoiceEntity> correctTeacherVoiceEntityList;
    /**
     * Student recording URL played by the my-voice button. It also filters student progress
     * events, and an empty value makes the button show a toast.
     */
    private String studentVoiceUrl;
    private String mTeacherImageUrl;
    private CorrectInfoVoiceAdapter correctInfoVoiceAdapter;
    private ImageView mIvTeacherVoiceAnim;
    /**
     * 是否显示红点
     **/
    private boolean isShowRedPoint;
    private TextView mTvDuration;
    /**
     * URL last passed to playTeacherVoice. Only progress events for this URL update the teacher
     * duration label.
     */
    private String teacherVoiceUrl;
    private ImageView mIvRedPoint;
    private NewMyScrollview mSv;


    public CorrectVoiceTopicPager(Context context, HomeworkPublicParams publicParams, String mTeacherImageUrl,
                                  HomeWorkPaperTestAnswerActivity mPaperTestAnswerActivity,
                                  String homeWorkId, QuestionEntity questionEntity, boolean isReCommit,
                                  int pagerId, boolean commitFlag, boolean isMyAnswerFlag, NewMyScrollview sv) {
        // All fields must be assigned before initView, which reads mQuestionEntity, publicParams
        // and the mode flags.
        mContext = context;
        this.publicParams = publicParams;
        this.mTeacherImageUrl = mTeacherImageUrl;
        this.mPaperTestAnswerActivity = mPaperTestAnswerActivity;
        this.mHomeWorkId = homeWorkId;
        this.mQuestionEntity = questionEntity;
        this.mCommitFlag = commitFlag;
        this.mIsReCommit = isReCommit;
        this.mIsMyAnswerFlag = isMyAnswerFlag;
        this.mSv = sv;

        // Registration happens before any view exists. The MAIN-thread subscribers below touch
        // views, so they rely on initView finishing in this same constructor; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        initView();
        // Listeners attach to views created by initView, so this call must come after it.
        initListener();
    }

    public View initView() {
        // Inflated with no parent, so the root has no layout params yet; setViewHeight supplies
        // them.
        mView = LayoutInflater.from(mContext).inflate(R.layout.activity_homework_correct_voice_topic_pager, null);

        tvEnglishWord = (MTextView) mView.findViewById(R.id.tv_activity_homework_correct_voice_topic_word);
        materialText = (MTextView) mView.findViewById(R.id.tv_activity_homework_correct_voice_meterial_text);
        rivStart = (RoundImageViewHomeWork) mView.findViewById(R.id.riv_activity_homework_correct_voice_topic_paper_start);
        rivRecording =
                (RoundImageViewHomeWork) mView.findViewById(R.id.riv_activity_homework_correct_voice_topic_paper_recording);
        rivRetryed = (RoundImageViewHomeWork) mView.findViewById(R.id.riv_activity_homework_correct_voice_topic_paper_retryread);
        rlMyVideoLayouyt =
                (RelativeLayout) mView.findViewById(R.id.rl_activity_homework_correct_voice_topic_paper_myvideo);
        tvRecordTip = (TextView) mView.findViewById(R.id.tv_activity_homework_correct_voice_topic_paper_tip);
        whewView = (WaveAnimView) mView.findViewById(R.id.wv_activity_homework_correct_voice_topic_paper);
        ivRecordVoice = (MTextView) mView.findViewById(R.id.iv_activity_homework_corerect_voice_topic_play_bg);
        ivNextImage = (ImageView) mView.findViewById(R.id.iv_activity_homework_correct_voice_topic_paper_nextpage);
        tvNextTitle = (TextView) mView.findViewById(R.id.tv_activity_homework_correct_voice_topic_paper_nextpage);
        tvCorrectVoiceAnalyic = (TextView) mView.findViewById(R.id.tv_activity_correct_voice_analyic);


        ivOkImage = (ImageView) mView.findViewById(R.id.iv_activity_homework_correct_voice_topic_paper_finished);
        tvFinishedTitle = (TextView) mView.findViewById(R.id.tv_activity_homework_correct_voice_topic_paper_finished);
        llVoiceBottomLayout = (RelativeLayout) mView.findViewById(R.id.ll_activity_correct_voice_topic_pager);
        rlMyPronounceVoiceLayout = (RelativeLayout) mView.findViewById(R.id.ll_activity_correct_voice_mypronounce_topic_pager);
        rlTeacherVoiceLayout = (RelativeLayout) mView.findViewById(R.id.rl_activity_correct_voice_teacher);
        teacherVoiceList = (AutohListview) mView.findViewById(R.id.lv_include_teacher_voice_list);
        circleImageView = (CircleImageView) mView.findViewById(R.id.civ_activity_correct_voice_mypronounce);
        rlMyVoice = (RelativeLayout) mView.findViewById(R.id.rl_my_voice_layout);
        ivlabaVoice = (ImageView) mView.findViewById(R.id.iv_include_correct_voice);
        tvMyDuration = (TextView) mView.findViewById(R.id.tv_include_correct_voice_duration);

        // Fixes the page height to the usable screen area, so the layout does not depend on its
        // container's height.
        setViewHeight(mView);

        // Restores the record buttons and tip text from previously saved takes before the page is
        // first shown.
        getMyAudio();

        String gradeId = mQuestionEntity.getGradeId();
        boolean preGrade = PreGradeUtil.isPreGrade(gradeId);
        // Pre-grade questions get a different label on the analysis entry; every other grade gets
        // the default label.
        tvCorrectVoiceAnalyic.setText(preGrade ? "挑战攻略" : "题目解析");
        return mView;
    }

    private void setViewHeight(View relativeLayout) {
        // With false the page reserves 108 dp at the bottom, instead of the 160 dp used when the
        // argument is true.
        int contanierHeight = getContainerHeight(false);
        ViewGroup.LayoutParams lp = relativeLayout.getLayoutParams();
        if (lp == null) {
            // A freshly inflated root has no params, so a MATCH_PARENT set is created for the
            // height to be written into.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lp.height = contanierHeight;
        relativeLayout.setLayoutParams(lp);
    }

    /**
     * 减去状态栏高度，减去底部高度，存在导航栏时再减去导航栏高度
     */
    private int getContainerHeight(boolean isStartAnalysis) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) mContext;
        // Real metrics give the full physical display height, including any system bars, which the
        // code then subtracts itself.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int contentHeight;
        if (isStartAnalysis) {
            int bottomHeight = XesDensityUtils.dp2px(160); //160是底部高度
            // Example: a 2340 px display with an 80 px status bar at density 3 gives 2340 - 80 -
            // 480 = 1780 px.
            contentHeight = dm.heightPixels - XesBarUtils.getStatusBarHeight(mContext) - bottomHeight; //减去状态栏和底部
        } else {
            int bottomHeight = XesDensityUtils.dp2px(108); //108是底部高度
            // Example: a 2340 px display with an 80 px status bar at density 3 gives 2340 - 80 -
            // 324 = 1936 px, before any navigation bar is taken off.
            contentHeight = dm.heightPixels - XesBarUtils.getStatusBarHeight(mContext) - bottomHeight; //减去状态栏和底部
        }
        if (XesBarUtils.isNavigationBarExist((Activity) mContext)) {
            contentHeight -= XesBarUtils.getNavigationHeight(mContext);
        }
        return contentHeight;
    }

    @Override
    public void initData() {
        // Repeat visits do not rebuild the page. Only commit or recommit mode reports the current
        // answer again, so the host stays in sync.
        if (hasVisile2User) {
            if (questionPageEvent != null) {
                if (mCommitFlag || mIsReCommit) {
                    questionPageEvent.onAnswer(mQuestionEntity);
                }
            }
            return;
        }
        Loger.d("___test  excute  initdata");
        // Stops and saves a take only if one is still running; otherwise it just resets the tip
        // text and the wave view.
        stopRecordVoice();

        if (mQuestionEntity.getMaterial() != null && mQuestionEntity.getMaterial().size() > 0) {
            materialText.setVisibility(View.VISIBLE);
            materialText.setMutuallyText(mQuestionEntity.getMaterial());
        } else {
            materialText.setVisibility(View.GONE);
        }
        tvEnglishWord.setMutuallyText(mQuestionEntity.getTitle());

        // Player for the student and teacher clips. It is created here, so playback must not be
        // started before the first initData.
        mHomeWorkObjectVoiceBll = new PaperTestObjectVoiceBll(mContext, 0);
        // Recordings go in this directory. A null result makes startRecordControl refuse to
        // record.
        dir = XesFileUtils.createOrExistsSDCardDirForFile(QuestionConfig.homeworktestvoiceDir);

        // Statuses 11 and 12 play the URL carried on the question itself. Every other status
        // resolves the URL through PaperTestObjectiveBll.
        if (mQuestionEntity.getStatus() == 11 || mQuestionEntity.getStatus() == 12) {
            studentVoiceUrl = mQuestionEntity.getStu_audio_url();
        } else {
            studentVoiceUrl = PaperTestObjectiveBll.getInstance(mContext).getStudentVoiceUrl(mQuestionEntity);
        }

        // The shared audio singleton is told which homework, question and status this page is,
        // before the player view is filled.
        QuestionAudioBusiness.getInstance(mContext).setHomeWorkId(mHomeWorkId);
        QuestionAudioBusiness.getInstance(mContext).setQuestionId(mQuestionEntity.getId());
        QuestionAudioBusiness.getInstance(mContext).setStatus(mQuestionEntity.getStatus());
        // Points the embedded player at the local take path. The file exists only if a take was
        // already recorded.
        setVoiceData(voicePath());
        showVocieView();
        // The adapter exists only if showVocieView reached getTeacherControl with correction
        // entries.
        if (correctInfoVoiceAdapter != null) {
            correctInfoVoiceAdapter.notifyDataSetChanged();
        }
        // The avatar is loaded only when the user has a non-blank head image URL; otherwise the
        // layout's own image stays.
        if (!XesStringUtils.isSpace(UserBll.getInstance().getMyUserInfoEntity().getHeadImg())) {
            ImageLoader.with(ContextManager.getContext())
                    .load(UserBll.getInstance().getMyUserInfoEntity().getHeadImg())
                    .placeHolder(R.drawable.ic_default_head_square)
                    .error(R.drawable.ic_default_head_square)
                    .into(circleImageView);
        }

        if (questionPageEvent != null) {
            questionPageEvent.onAnswer(mQuestionEntity);
        }
        // Set last, so a call that fails partway leaves the page to be initialised again.
        hasVisile2User = true;
    }

    /**
     * 根据不同的类型展示不同的View
     */
    private void showVocieView() {
        int status = mQuestionEntity.getStatus();
        // Only statuses 0-3 and 10-13 reach changeStatus; any other status leaves the layout as
        // inflated.
        switch (status) {
            case 0:
                changeStatus(0);
                break;
            case 1:
                changeStatus(1);
                break;
            case 2:
                changeStatus(2);
                break;
            case 3:
                changeStatus(3);
                break;
            case 10:
                changeStatus(10);
                break;
            case 11:
                changeStatus(11);
                break;
            case 12:
                changeStatus(12);
                break;
            case 13:
                changeStatus(13);
                break;
        }
    }

    /**
     * 切换type状态
     */
    private void changeStatus(int status) {
        // Answer mode shows the record controls and the current take, and hides the student-voice
        // section; teacher visibility is left untouched.
        if (mIsMyAnswerFlag) {
            llVoiceBottomLayout.setVisibility(View.VISIBLE);
            rlMyVideoLayouyt.setVisibility(View.VISIBLE);
            rlMyPronounceVoiceLayout.setVisibility(View.GONE);

        } else if (mIsReCommit || mCommitFlag) {
            llVoiceBottomLayout.setVisibility(View.VISIBLE);
            rlMyPronounceVoiceLayout.setVisibility(View.GONE);
            rlTeacherVoiceLayout.setVisibility(View.GONE);
        } else {
            // Review mode shows playback only. Status 10 keeps these visibilities but loads no
            // teacher list.
            llVoiceBottomLayout.setVisibility(View.GONE);
            rlMyPronounceVoiceLayout.setVisibility(View.VISIBLE);
            rlTeacherVoiceLayout.setVisibility(View.VISIBLE);
            switch (status) {
                case 0:
                    getTeacherControl();
                    break;
                case 1:
                    getTeacherControl();
                    break;
                case 2:
                    getTeacherControl();
                    break;
                case 3:
                    getTeacherControl();
                    break;
                case 11:
                    getMyVideoControll();
                    break;
                case 12:
                    getMyVideoControll();
                    break;
                case 13:
                    getMyVideoControll();
                    break;
                default:
                    break;
            }
        }
    }

    private void getMyVideoControll() {
        llVoiceBottomLayout.setVisibility(View.GONE);
        rlMyPronounceVoiceLayout.setVisibility(View.VISIBLE);
        rlTeacherVoiceLayout.setVisibility(View.GONE);
    }

    private void getTeacherControl() {
        llVoiceBottomLayout.setVisibility(View.GONE);
        rlMyPronounceVoiceLayout.setVisibility(View.VISIBLE);
        rlTeacherVoiceLayout.setVisibility(View.VISIBLE);

        // Teacher audio is resolved in three steps: filter the correction entries, map them to
        // URLs, then build display entities. With no entries, the list view gets no adapter.
        if (mQuestionEntity.getHomeWorkCorrectInfoEntityList() != null && mQuestionEntity.getHomeWorkCorrectInfoEntityList().size() > 0) {
            correctTeacherVoiceEntityList = PaperTestObjectiveBll.getInstance(mContext).getTeacherVoiceData(
                    PaperTestObjectiveBll.getInstance(mContext).getTeacherVoiceUrl(
                            PaperTestObjectiveBll.getInstance(mContext).getFilterTeacherVoiceUrl(
                                    mQuestionEntity.getHomeWorkCorrectInfoEntityList())));

            // Passes this pager so adapter rows can reach playTeacherVoice and the red-dot
            // methods.
            correctInfoVoiceAdapter = new CorrectInfoVoiceAdapter(mContext, mTeacherImageUrl, correctTeacherVoiceEntityList, this);
            teacherVoiceList.setAdapter(correctInfoVoiceAdapter);
        }
    }

    private void getMyAudio() {
        // Loads previously saved take paths. A non-empty result is also stored on the question, so
        // the answer counts as given before any new recording.
        mAudioUrlList = PaperTestObjectiveBll.getInstance(mContext).getSelectUserAudio(publicParams.getPlanId(), mHomeWorkId, mQuestionEntity.getId());

        if (mAudioUrlList != null && mAudioUrlList.size() > 0) {
            mQuestionEntity.setAudioUrlList(mAudioUrlList);
            // INVISIBLE rather than GONE, so the start button keeps its space while the retry
            // button takes its place.
            rivStart.setVisibility(View.INVISIBLE);
            rivRetryed.setVisibility(View.VISIBLE);
            tvRecordTip.setText("重新录音");
            // Answer mode shows the finished control. The other modes show the next-page control,
            // and commit modes also show the take player.
            if (mIsMyAnswerFlag) {
                ivNextImage.setVisibility(View.GONE);
                tvNextTitle.setVisibility(View.GONE);
                ivOkImage.setVisibility(View.VISIBLE);
                tvFinishedTitle.setVisibility(View.VISIBLE);
            } else if (mIsReCommit || mCommitFlag) {
                ivNextImage.setVisibility(View.VISIBLE);
                tvNextTitle.setVisibility(View.VISIBLE);
                ivOkImage.setVisibility(View.GONE);
                tvFinishedTitle.setVisibility(View.GONE);
                rlMyVideoLayouyt.setVisibility(View.VISIBLE);
            } else {
                ivNextImage.setVisibility(View.VISIBLE);
                tvNextTitle.setVisibility(View.VISIBLE);
                ivOkImage.setVisibility(View.GONE);
                tvFinishedTitle.setVisibility(View.GONE);
            }
        } else {
            // With no saved takes, only the start button is shown and the take player is hidden.
            rivStart.setVisibility(View.VISIBLE);
            rivRecording.setVisibility(View.GONE);
            rivRetryed.setVisibility(View.GONE);
            tvRecordTip.setText("点击开始录音");
            rlMyVideoLayouyt.setVisibility(View.GONE);
        }
    }

    private void setVoiceData(String audioUrl) {
        // Builds a one-entry content list for the player view. The entry marks the path as local
        // and uses a fixed 120×120 size.
        List<MutuallyTextEntity> materialText = new ArrayList<>();
        MutuallyTextEntity mMutuallyTextEntity;
        mMutuallyTextEntity = new MutuallyTextEntity();
        materialText.add(mMutuallyTextEntity);
        mMutuallyTextEntity.setText(audioUrl);
        mMutuallyTextEntity.setSourceWhere(1);
        mMutuallyTextEntity.setType(10);
        mMutuallyTextEntity.setLocal(true);
        mMutuallyTextEntity.setHeight(120);
        mMutuallyTextEntity.setWidth(120);
        ivRecordVoice.setMutuallyText(materialText);
    }

    @Override
    public void initListener() {
        rivStart.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Recording starts only when both permissions pass the check; otherwise the tap
                // does nothing here beyond click tracking.
                if (XesPermission.checkPermission(mContext, new int[]{202, 205})) {
                    startRecordControl();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Retry follows exactly the same path as start; the old take file is deleted inside
        // startRecordControl.
        rivRetryed.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (XesPermission.checkPermission(mContext, new int[]{202, 205})) {
                    startRecordControl();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Stop is only handled while recording; stopRecordControl ignores the tap in any other
        // state.
        rivRecording.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                stopRecordControl();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rlMyVoice.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getResources().getString(R.string.homeworkpapertest_1107009), new Object[]{});
                // Cleared so that teacher progress events no longer update the teacher duration
                // label while the student's clip plays.
                isAtTeacherPlay = false;
                if (!TextUtils.isEmpty(studentVoiceUrl)) {
                    // The play count is read, bumped and written back per homework, question and
                    // status, then reported. For example, a stored 2 becomes 3.
                    countNum = PaperTestObjectiveBll.getInstance(mContext).getMyVoiceCount(mHomeWorkId, mQuestionEntity.getId(), mQuestionEntity.getStatus());
                    countNum++;
                    PaperTestObjectiveBll.getInstance(mContext).saveMyVoiceCount(mHomeWorkId, mQuestionEntity.getId(), mQuestionEntity.getStatus(), countNum);
                    UmsAgentUtil.reduceCorrectAudioCount(mContext, mQuestionEntity.getStatus(), countNum);
                    // Releases any player owned by the shared audio singleton before the page's
                    // own player starts the student clip.
                    QuestionAudioBusiness.getInstance(mContext).releaseAudioPlayerAsync(null);
                    playStudentVoice(studentVoiceUrl);
                } else {
                    XesToastUtils.showToast("语音不存在");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 开始录制音频
     */
    private void startRecordControl() {
        // The buttons switch to the recording state before the checks, so each failure branch
        // below must switch them back.
        rivRecording.setVisibility(View.VISIBLE);
        rivRetryed.setVisibility(View.INVISIBLE);
        rivStart.setVisibility(View.INVISIBLE);
        rlMyVideoLayouyt.setVisibility(View.INVISIBLE);
        tvRecordTip.setText("结束录音");
        // This name is replaced as soon as deleteRecordPath or voicePath runs; the recorder writes
        // to the r{homework}_{question} file.
        saveVideoFile = new File(dir, "backup" + mQuestionEntity.getId() + ".mp3");
        snoTraceStartRecord();
        AudioPlayer.releaseAudioPlayer(mContext);// 停止掉正在播放内容
        // A second start while a take is running only repeats the UI and trace steps above; it
        // does not start another recorder.
        if (RECODE_STATE != RECORD_ING) {
            if (dir == null) {
                XesToastUtils.showToast("存储卡不存在");
                snoTraceStopRecord(false, "存储卡不存在");
                stopWhewviewAnimation();
                rivRetryed.setVisibility(View.VISIBLE);
                rivRecording.setVisibility(View.INVISIBLE);
                rivStart.setVisibility(View.INVISIBLE);
                rlMyVideoLayouyt.setVisibility(View.VISIBLE);
                return;
            }
            // Deletes the previous take so the 500-byte length check afterwards measures only the
            // new recording.
            deleteRecordPath();
            // The file name must match voicePath(), because the save, length check and playback
            // all read that path.
            mAudioRecorder = new AudioRecorder(dir.getAbsolutePath(), "r" + mHomeWorkId + "_" + mQuestionEntity.getId() + ".mp3");
            // Must be set before the ticker thread starts, since its loop runs only while the
            // state is RECORD_ING.
            RECODE_STATE = RECORD_ING;
            //开始录制
            try {
                mAudioRecorder.start(mContext);
            } catch (Exception e) {
                LoggerFactory.getLogger(TAG).e("initListener:start");
                // A failed start returns to the stopped state, which keeps the ticker from running
                // and restores the retry button.
                RECODE_STATE = RECODE_ED;
                snoTraceStopRecord(false, "initListener:start");
                rivRetryed.setVisibility(View.VISIBLE);
                rivRecording.setVisibility(View.INVISIBLE);
                rivStart.setVisibility(View.INVISIBLE);
                rlMyVideoLayouyt.setVisibility(View.VISIBLE);
                tvRecordTip.setText("重新录音");
                return;
            }
            // The wave animation is not started here; the ticker's first tick sends message 1 for
            // it.
            recordCountThread();

            //释放掉正在播放的语音
            QuestionAudioBusiness.getInstance(mContext).releasePlayVoice();

            // Blocks other question audio during recording. saveMyVideoControl, stopRecordVoice
            // and the time-limit stop turn it back on.
            QuestionAudioBusiness.getInstance(mContext).setEnablePlay(false);
        }
    }

    private void snoTraceStartRecord() {
        Map<String, String> extraData = new HashMap<>();
        extraData.put("logtype", "startRecord");

        // Logs the start step as "2" with result "1". snoTraceStopRecord logs the matching step
        // "3".
        SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(), publicParams.getPlanId(),
                "2",
                "QuizCorrectionVoice", mQuestionEntity.getId(), mQuestionEntity.getQuestionId(), "1", "", extraData);
    }

    private void snoTraceStopRecord(boolean success, String failReasion) {
        Map<String, String> extraData = new HashMap<>();
        extraData.put("logtype", "endRecord");

        // Result is "1" or "0", and a null reason is sent as an empty string.
        SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(), publicParams.getPlanId(),
                "3",
                "QuizCorrectionVoice", mQuestionEntity.getId(), mQuestionEntity.getQuestionId(), success ? "1" : "0",
                failReasion == null ? "" : failReasion, extraData);
    }

    /**
     * 结束录制音频控制
     */
    private void stopRecordControl() {
        stopWhewviewAnimation();
        try {
            // Setting RECODE_ED first also ends the ticker loop. The loop's final message 0 then
            // finds the take already stopped.
            if (RECODE_STATE == RECORD_ING) {
                RECODE_STATE = RECODE_ED;
                mAudioRecorder.stop(mContext);
                VOICE_VALUE = 0;
                stopWhewviewAnimation();
                // Counts the take for the question's status; only statuses 1, 13, 10 and 12 are
                // counted.
                setRecordCount(mQuestionEntity.getStatus());
                rivStart.setVisibility(View.INVISIBLE);
                rivRecording.setVisibility(View.INVISIBLE);
                rivRetryed.setVisibility(View.VISIBLE);
                rlMyVideoLayouyt.setVisibility(View.VISIBLE);

                // A file under 500 bytes counts as too short. The user gets a toast and recording
                // restarts at once instead of saving the take.
                if (XesFileUtils.getFileLength(voicePath()) < 500) {
                    XesToastUtils.showToast("录音时长过短，请重新录制");
                    tvRecordTip.setText("结束录音");
                    startRecordControl();
                } else {
                    tvRecordTip.setText("重新录音");
                    saveMyVideoControl();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始波浪动画
     */
    private void startWhewviewAnimation() {
        // The isStarting guard keeps the 200 ms tick from restarting a running animation.
        if (!whewView.isStarting()) {
            whewView.start();
            whewView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止波浪动画
     */
    private void stopWhewviewAnimation() {
        if (whewView.isStarting()) {
            whewView.stop();
            whewView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only while a teacher clip started through playTeacherVoice is active. Teacher progress
     * events are ignored otherwise.
     */
    private boolean isAtTeacherPlay = false;

    private void playStudentVoice(String removeUrl) {
        mHomeWorkObjectVoiceBll.playOrPause(removeUrl, 3);
    }

    public void playTeacherVoice(String removeUrl, ImageView ivTeacherVoiceAnim, TextView mTvDuration) {
        // Keeps the row's animation view and duration label, so the teacher event handlers update
        // the row that was tapped.
        this.mIvTeacherVoiceAnim = ivTeacherVoiceAnim;
        this.mTvDuration = mTvDuration;
        teacherVoiceUrl = removeUrl;
        isAtTeacherPlay = true;
        mHomeWorkObjectVoiceBll.playOrPause(removeUrl, 2);
    }

    /**
     * 保存红点是否显示的状态
     */
    public void clickSaveCancelRedPoint(String status) {
        // Always stores true for the status, which getShowRedPoint reads back to hide the dot.
        PaperTestObjectiveBll.getInstance(mContext).saveIsShowVoiceRedPoint(mHomeWorkId, mQuestionEntity.getId(), status, true);
    }

    public void getShowRedPoint(ImageView ivRedPoint, String status) {
        this.mIvRedPoint = ivRedPoint;
        isShowRedPoint = PaperTestObjectiveBll.getInstance(mContext).getIsShowVoiceRedPoint(mHomeWorkId, mQuestionEntity.getId(), status);
        // The stored flag means already seen: true hides the red dot and false shows it.
        if (isShowRedPoint) {
            mIvRedPoint.setVisibility(View.GONE);
        } else {
            mIvRedPoint.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before stopping, so no playback event reaches the page while it is torn
        // down.
        EventBus.getDefault().unregister(this);
        stopRecordVoice();
    }

    private void stopRecordVoice() {
        // Recording is cut short here without the minimum-length check, so even a very short take
        // is saved.
        if (RECODE_STATE == RECORD_ING) {
            if (mAudioRecorder != null) {
                RECODE_STATE = RECODE_ED;
                rivStart.setVisibility(View.INVISIBLE);
                rivRecording.setVisibility(View.INVISIBLE);
                rivRetryed.setVisibility(View.VISIBLE);
                rlMyVideoLayouyt.setVisibility(View.VISIBLE);
                stopWhewviewAnimation();
                try {
                    setRecordCount(mQuestionEntity.getStatus());
                    // Count and stop share one try block, so a failing stop is logged and the
                    // cleanup below still runs.
                    mAudioRecorder.stopNotCatch(mContext);
                } catch (Exception e) {
                    LoggerFactory.getLogger(TAG).e("stopRecordVoice:stop");
                }
                VOICE_VALUE = 0;
                QuestionAudioBusiness.getInstance(mContext).setEnablePlay(true);
            }
            // Reports and saves even when the recorder is null, as long as the state is still
            // RECORD_ING.
            questionPageEvent.onAnswer(mQuestionEntity);
            saveMyVideoControl();
        }
        // The tip text reflects takes saved by this pager instance or loaded for this question.
        if ((saveAudioList != null && saveAudioList.size() > 0) || (mAudioUrlList != null && mAudioUrlList.size() > 0)) {
            tvRecordTip.setText("重新录音");
        } else {
            tvRecordTip.setText("开始录音");
        }
        // Called unconditionally, unlike the isStarting-guarded stopWhewviewAnimation.
        whewView.stop();
    }

    /**
     * 播放或者暂停
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnStudentVoicePlayStatusEvent(QuestionEvent.OnStudentVoicePlayStatusEvent event) {
        // Delivered on the main thread already, so runOnUiThread runs the body at once.
        mPaperTestAnswerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isPlaying) {
                    ivlabaVoice.setBackgroundResource(R.drawable.animlst_homework_papertest_bluecolor_voice_left_anim);
                    // The speaker icon and teacher rows share this one animation field; each stop
                    // call ends whichever animation was started last.
                    animationDrawable = (AnimationDrawable) ivlabaVoice.getBackground();
                    animationDrawable.start();
                } else {
                    ivlabaVoice.setBackgroundResource(R.drawable.bg_correctvoice_mypronounce);
                    animationDrawable.stop();
                }
            }
        });
    }

    /**
     * 老师语音播放或者暂停
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnTeacherVoicePlayStatusEvent(QuestionEvent.OnTeacherVoicePlayStatusEvent event) {
        mPaperTestAnswerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No teacher clip has been played from this page yet, so there is no row view to
                // animate.
                if (mIvTeacherVoiceAnim == null) {
                    return;
                }
                if (event.isPlaying) {
                    mIvTeacherVoiceAnim.setBackgroundResource(R.drawable.animlst_homework_papertest_bluecolor_voice_left_anim);
                    animationDrawable = (AnimationDrawable) mIvTeacherVoiceAnim.getBackground();
                    animationDrawable.start();
                } else {
                    mIvTeacherVoiceAnim.setBackgroundResource(R.drawable.bg_correctvoice_mypronounce);
                    animationDrawable.stop();
                }
            }
        });
    }

    /**
     * 老师语音时间展示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnTeacherVoicePlayingCurrentsProgressEvent(QuestionEvent.OnTeacherVoicePlayingCurrentsProgressEvent event) {
        if (event.audioUrl != null && event.audioUrl.equals(teacherVoiceUrl)) {
            if (isAtTeacherPlay) {
                long duration = event.getDuration();
                // Integer division of milliseconds, e.g. 4300 ms shows as 4''. Anything under 1000
                // ms gives 0 and is shown as 1''.
                duration = duration / 1000;
                if (duration == 0) {
                    mTvDuration.setText("1''");
                } else {
                    mTvDuration.setText(duration + "''");
                }
            }

        }
    }

    /**
     * 学生语音时间展示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnStudentVoicePlayingCurrentsProgressEvent(QuestionEvent.OnStudentVoicePlayingCurrentsProgressEvent event) {
        if (event.audioUrl != null && event.audioUrl.equals(studentVoiceUrl)) {
            long duration = event.getDuration();
            duration = duration / 1000;
            // Same rounding as the teacher label: 850 ms gives 0 and shows 1'', 12900 ms shows
            // 12''.
            if (duration == 0) {
                tvMyDuration.setText("1''");
            } else {
                tvMyDuration.setText(duration + "''");
            }
        }
    }

    //录音状态
    private int RECODE_STATE = 0;
    //录音中
    private int RECORD_ING = 1;
    //录音完毕
    private int RECODE_ED = 2;
    //记录已保存的录音路径
    private List<String> saveAudioList = new ArrayList<>();
    //记录播放自己录音的次数
    private int countNum = 0;
    //记录自身提交的次数
    private int commitRecordCount = 0;
    //记录自身重新录音的次数
    private int reduceRecordCount = 0;

    /**
     * Also reassigns saveVideoFile. Every call gives the same r{homework}_{question}.mp3 path
     * inside dir.
     */
    private String voicePath() {
        saveVideoFile = new File(dir, "r" + mHomeWorkId + "_" + mQuestionEntity.getId() + ".mp3");
        return saveVideoFile.getPath();
    }

    private void deleteRecordPath() {
        saveVideoFile = new File(dir, "r" + mHomeWorkId + "_" + mQuestionEntity.getId() + ".mp3");
        if (saveVideoFile.exists()) {
            // The delete result is ignored. If the old file stays, the new take is written to the
            // same path.
            saveVideoFile.delete();
        }
    }

    /**
     * Paging away ends and saves any running take, then releases the shared player so audio does
     * not continue off-screen.
     */
    @Override
    public void onPause() {
        /**
         * 当页面切换的时候，停止录音
         */
        stopRecordVoice();
        QuestionAudioBusiness.getInstance(mContext).releaseAudioPlayerAsync(null);
    }

    private void recordCountThread() {
        // A new thread is made for each take; it stops by itself once RECODE_STATE leaves
        // RECORD_ING.
        mRecordCountThread = new Thread(recordThread);
        mRecordCountThread.start();
    }

    private Runnable recordThread = new Runnable() {
        @Override
        public void run() {
            // Runs on the worker thread while the 0.2 s increments run on the Handler's thread.
            RECORD_TIME = 0;
            while (RECODE_STATE == RECORD_ING) {
                // Past the limit the loop keeps sending message 0 without sleeping until the
                // handler sets RECODE_ED. Message 0 ignores repeat calls once the state has
                // changed.
                if (RECORD_TIME > MAX_TIME && MAX_TIME != 0) {

                    imgHandle.sendEmptyMessage(0);
                } else {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Counting, sampling and the warning run on the Handler's thread, which also
                    // changes RECODE_STATE, so they recheck the state there.
                    imgHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            RECORD_TIME = (float) (RECORD_TIME + 0.2);
                            if (RECODE_STATE == RECORD_ING) {
                                VOICE_VALUE = mAudioRecorder.getAmplitude();
                                imgHandle.sendEmptyMessage(1);
                            }
                            // The warning window runs from 170 s up to MAX_TIME. For example,
                            // 170.0 s gives SURPLUS_TIME 11 and 179.8 s gives 1.
                            if (RECORD_TIME <= MAX_TIME && RECORD_TIME >= 170.0f) {
                                // Vibrates only on the first tick inside the window, when the
                                // previous value was still below 170.
                                if (RECORD_TIME - 0.2 < 170.0f) {
                                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(300);
                                }
                                SURPLUS_TIME = (int) (MAX_TIME - RECORD_TIME + 1);
                                imgHandle.sendEmptyMessage(2);
                            }
                        }
                    });
                }
            }
            // Drops pending wave-start messages. The final message 0 stops the take if it is still
            // running and otherwise does nothing.
            imgHandle.removeMessages(1);
            imgHandle.sendEmptyMessage(0);
        }

    };

    /**
     * 保存录音文件
     */
    private void saveMyVideoControl() {
        // Re-enables the shared audio that startRecordControl disabled, then points the player
        // view at the new take.
        QuestionAudioBusiness.getInstance(mContext).setEnablePlay(true);
        setVoiceData(voicePath());
        saveAudioList.add(voicePath());
        mQuestionEntity.setAudioUrlList(saveAudioList);
        PaperTestObjectiveBll.getInstance(mContext).saveSelectUserAudio(publicParams.getPlanId(), mHomeWorkId, mQuestionEntity.getId(), saveAudioList);

        // Tells the host the question now has an answer with the updated audio list.
        questionPageEvent.onAnswer(mQuestionEntity);

        if (new File(voicePath()).exists()) {
            // A short-lived MediaPlayer is prepared only to read the take's length in
            // milliseconds, and is released at once.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(voicePath());
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                snoTraceStopRecord(true, null);
                return;
            }
            int duration = mediaPlayer.getDuration();
            mediaPlayer.release();

            // Reports the length in whole seconds, e.g. 6400 ms is sent as 6.
            UmsAgentManager.umsAgentCustomerBusiness(mContext,
                    mContext.getResources().getString(R.string.homeworkpapertest_1107015), mPaperTestAnswerActivity.courseId,
                    "", mPaperTestAnswerActivity.homeWorkId, duration / 1000, 7);
        }

        snoTraceStopRecord(true, null);
    }

    /**
     * Created with the constructing thread's looper; handleMessage changes views, so the page must
     * be built on the UI thread.
     */
    Handler imgHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 stops the take on time-out, or as the thread's final message. It
                    // acts only if the take is still running.
                    if (RECODE_STATE == RECORD_ING) {
                        RECODE_STATE = RECODE_ED;
                        try {
                            QuestionAudioBusiness.getInstance(mContext).setEnablePlay(true);
                            /*  录音状态计次器 */
                            setRecordCount(mQuestionEntity.getStatus());
                            mAudioRecorder.stop(mContext);

                            rivStart.setVisibility(View.INVISIBLE);
                            rivRecording.setVisibility(View.INVISIBLE);
                            rivRetryed.setVisibility(View.VISIBLE);
                            rlMyVideoLayouyt.setVisibility(View.VISIBLE);
                            VOICE_VALUE = 0;
                            SURPLUS_TIME = 0;
                            imgHandle.removeMessages(1);
                            stopWhewviewAnimation();

                            // The time-out path applies the same 500-byte minimum as the stop
                            // button, restarting the recording instead of saving.
                            if (XesFileUtils.getFileLength(voicePath()) < 500) {
                                XesToastUtils.showToast("录音时长过短，请重新录制");
                                snoTraceStopRecord(false, "recording duration is too minimal");
                                startRecordControl();
                            } else {
                                saveMyVideoControl();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    startWhewviewAnimation();
                    break;
                case 2:
                    setCountDown();
                    break;
            }
        }
    };

    /**
     * 录音倒计时提示
     */
    private void setCountDown() {
        // Always true as the ticker computes it, since it posts message 2 only while RECORD_TIME
        // is at most MAX_TIME.
        if (SURPLUS_TIME >= 0) {
            XesToastUtils.showToast("还能说" + SURPLUS_TIME + "秒");
        }
    }

    /**
     * 录音统计计次器
     */
    public void setRecordCount(int status) {
        // Statuses 1 and 13 bump the re-record counter and 10 and 12 bump the commit counter; the
        // counters are stored per homework, question and status. Any other status counts nothing.
        switch (status) {
            case 1:
            case 13:
                /*  重说（重新录音） */
                reduceRecordCount = PaperTestObjectiveBll.getInstance(mContext).getReduceRecordVoiceCount(mHomeWorkId, mQuestionEntity.getId(), mQuestionEntity.getStatus());
                reduceRecordCount++;
                PaperTestObjectiveBll.getInstance(mContext).saveReduceRecordVoiceCount(mHomeWorkId, mQuestionEntity.getId(), mQuestionEntity.getStatus(), reduceRecordCount);
                UmsAgentUtil.reduceRecordAudioCount(mContext, status, reduceRecordCount);
                break;
            case 10:
            case 12:
                /*  确定提交 */
                commitRecordCount = PaperTestObjectiveBll.getInstance(mContext).getCommitRecordVoiceCount(mHomeWorkId, mQuestionEntity.getId(), mQuestionEntity.getStatus());
                commitRecordCount++;
                PaperTestObjectiveBll.getInstance(mContext).saveCommitRecordVoiceCount(mHomeWorkId, mQuestionEntity.getId(), mQuestionEntity.getStatus(), commitRecordCount);
                UmsAgentUtil.commitRecordAudioCount(mContext, status, commitRecordCount);
                break;
        }
    }

    /**
     * Lets a child view stop the page's scroll view from taking touch events, for example while a
     * control inside it is being dragged.
     */
    public void setScrollViewIntercept(boolean isIntercept) {
        mSv.setInterceptEvent(isIntercept);
    }
}
