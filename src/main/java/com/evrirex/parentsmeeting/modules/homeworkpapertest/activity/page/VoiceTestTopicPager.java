/*
 * Drives one spoken-answer question page. It shows the stem text, image and original audio,
 * records the learner's voice through a speech-evaluation engine, and shows the scored result. The
 * constructor takes the question's stem lists, builds the views and wires the listeners; initData
 * fills in the data on its first call. When mCurrentQuestionId is below 0 (answering), the record
 * buttons call startRecordControl, and the engine's result reaches mSpeechEvaluatorListener. A
 * passing result copies the backup recording to a per-question file, stores the score through
 * PaperTestObjectiveBll and reports the answer through questionPageEvent. When mCurrentQuestionId
 * is 0 or above (review), stored learner and original audio load into players with seek bars.
 * Button visibility, the score row and saveVideoFile are shared state that the record, stop,
 * result and refresh steps each rewrite in turn.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.HomeworkAudioView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.NewMyScrollview;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.WaveAnimView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkPublicParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.VoiceScoreEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.PreGradeUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.SnoUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.QuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.config.QuestionConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.QuestionAudioBusiness;
import com.evrirex.parentsmeeting.widget.PhotoDetailActivity;
import com.evrirex.ui.widget.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 语音题框架
 *
 */
public class VoiceTestTopicPager extends QuestionPager {
    /**
     * Stored best-score record for this plan, homework and question, read by getTopScore and
     * refreshRecordStatus. Null means nothing is stored, and then initMineVoiceData keeps the
     * learner's recording view hidden and unplayable unless a recording was just made.
     */
    private           VoiceScoreEntity      mVoiceScoreEntity;
    private           HomeworkAudioView     havMineVoice, havOriginVoice;
    /**
     * Track lengths in whole seconds, taken from the player's millisecond duration divided by
     * 1000. They become the seek bars' maximum and also gate the current-time label during a drag,
     * so 0 means the length is not known yet.
     */
    private           int                   mMaxDurationOrigin, mMaxDurationMy;
    private CircleImageView ivAvatar;
    private ImageView       ivStemImage, ivStemVoice, ivStartRecord,
            ivFinishRecord, ivReRecord, ivOriginPlay, ivMyPlay, ivLoading;
    private MTextView       tvEnglishWord;
    private TextView        tvVoiceTestScore, tvRecordTitle,
            tvVoiceTopicOriginVoiceTitle, tvOriginCurrentTime, tvOriginTotalTime,
            tvMyCurrentTime, tvMyTotalTime, tvAnalysisContentOrigin, tvWaitCorrectScore, tvWaitCorrectScoreTip;
    private WaveAnimView       wvRecord;
    private ViewGroup          llVoiceTestScore, vgOperation;
    private LinearLayout       llMyVoiceLayout, llOriginVoiceLayout;
    private RelativeLayout     rlOriginVoiceSeekBarLayout,rlWaitCorrectLayoutScore;
    private NewMyScrollview mParentSv;
    private Handler mHandler;
    //原音拖动条
    private SeekBar                     seekBarOrigin;
    //我的录音拖动条
    private SeekBar                     seekBarMy;
    /***************** 播放器 相关 *******************/
    private boolean                     firstPlayOrigin = true, firstPlayMy = true;
    /*************************** 评测 ****************/
    private SpeechManagerDelegate       speechManagerDelegate;
    /**
     * Evaluation parameters, created on the first recording and reused afterwards; each recording
     * overwrites the text, business type and local path.
     */
    private SpeechParam                       mParam;
    private Context                     mContext;
    /****************** InitView相关 ****************/
    private List<MutuallyTextEntity>    stemImages      = new ArrayList<>();
    /**
     * The initial empty lists are replaced in deviceData by the question's own lists; only the
     * first entry of stemAudios and stemImages is ever read.
     */
    private List<MutuallyTextEntity>    stemAudios      = new ArrayList<>();
    private List<MutuallyTextEntity>    stemText        = new ArrayList<>();

    /**
     * Sources for the two review players. originVoiceUrl stays null when the question has no stem
     * audio, which makes initStemVoiceData show the analysis text instead of the seek bar.
     */
    String              myVoiceUrl,originVoiceUrl;
    private HomeWorkPaperTestAnswerActivity mPaperTestAnswerActivity;
    private String mHomeWorkId;
    private QuestionEntity mQuestionEntity;
    private int mCurrentQuestionId;
    private boolean mIsFromAnswerFlag;

    //收藏录音地址 并且 展示录音列表

    private List<String> saveAudioList = new ArrayList<>();
    /**
     * Reference text handed to the evaluator: the first right answer's text, or an empty string
     * when the question lists no right answer.
     */
    private String evaText;
    /**
     * Player state read when a drag on the matching seek bar begins, so that the end of the drag
     * can decide whether to resume playback.
     */
    private int lastPlayingStatusMy;
    private int lastPlayingStatusOrigin;
    /**
     * Upper bound in pixels for the stem image's width and height, 60% of the screen width.
     */
    private int maxImageSize;
    /**
     * Points at the backup recording while recording, and at the per-question saved file after any
     * voicePath() call; startRecordControl, voicePath and the result handler all rewrite it.
     */
    private File saveVideoFile;
    private File dir;
    private HomeworkPublicParams publicParams;
    /**
     * Set at the end of the first initData, so the one-time setup of views, engine and saved
     * recording never runs twice.
     */
    private boolean hasVisible2User;

    /**
     * The call order matters here: initListener attaches handlers to views that initView finds, so
     * it must come last. getTopScore inside initView reads publicParams, so that argument must not
     * be null.
     */
    public VoiceTestTopicPager(Context mContext, HomeWorkPaperTestAnswerActivity paperTestAnswerActivity, String homeWorkId, QuestionEntity mQuestionEntity, HomeworkPublicParams publicParams, int mCurrentQuestionId, NewMyScrollview parentSv, boolean isFromAnswer) {
        this.mContext = mContext;
        this.mPaperTestAnswerActivity = paperTestAnswerActivity;
        mHomeWorkId = homeWorkId;
        this.mQuestionEntity = mQuestionEntity;
        this.mCurrentQuestionId = mCurrentQuestionId;
        this.mParentSv = parentSv;
        this.mIsFromAnswerFlag = isFromAnswer;
        this.publicParams = publicParams;
        deviceData();
        initView();
        initListener();
    }

    /**
     * Takes the question's stem image, stem audio and title lists; initStemData, initStemVoiceData
     * and initStemImageData read them later.
     */
    private void deviceData() {
        //取stem_image 题眼
        stemImages = mQuestionEntity.getStemImage();
        //取stem_audio 题干录音（原音）
        stemAudios = mQuestionEntity.getStemAudio();
        //取brief的text文字标签
        stemText = mQuestionEntity.getTitle();

    }

    /**
     * Inflates the page without a parent, finds every view, limits the title text's image width,
     * clears a stale answer and then shows any stored top score. It stores the root in mView,
     * which setViewHeight later resizes, and returns it.
     */
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.activity_homework_voice_topic_pager_new, null);
        tvEnglishWord = (MTextView) mView.findViewById(R.id.tv_activity_homework_voice_topic_word);
        tvVoiceTopicOriginVoiceTitle = (TextView) mView.findViewById(R.id.tv_activity_homework_voice_topic_origin_voice_title);

        // On a pad the width comes from the activity's content area less 104dp; otherwise it is
        // the screen width less 120dp. For example, a 1080 px screen at density 3 gives 1080 - 360
        // = 720 px.
        if(mContext instanceof  XesActivity && WindowAdaptionUtil.getPadAdapterRules().isSupportPad((XesActivity)mContext)){
            tvEnglishWord.setMaxImageWidth(((XesActivity)mContext).getContentAreaWidth() - XesDensityUtils.dp2px(104.0F));
        }else{
            tvEnglishWord.setMaxImageWidth(XesScreenUtils.getScreenWidth() - XesDensityUtils.dp2px(120.0F));

        }

        //无需批改题，自己的得分布局
        rlWaitCorrectLayoutScore = (RelativeLayout) mView.findViewById(R.id.rl_activity_homework_voice_topic_waitcorrect_layout);
        tvWaitCorrectScore = (TextView) mView.findViewById(R.id.tv_activity_homework_voice_topic_waitcorrect_top_score) ;
        tvWaitCorrectScoreTip = (TextView) mView.findViewById(R.id.tv_activity_homework_voice_topic_waitcorrect_top_score_tip) ;

        //暂无批改任务题，试题图片
        ivStemImage = (ImageView) mView.findViewById(R.id.tv_activity_homework_voice_topic_image);

        llOriginVoiceLayout = (LinearLayout) mView.findViewById(R.id.rl_activity_homework_voice_topic_origin_voice_layout);
        //原音播放按
        ivOriginPlay = (ImageView) mView.findViewById(R.id.iv_play_origin_voice);
        //原音录音时间
        tvOriginCurrentTime = (TextView) mView.findViewById(R.id.tv_current_time_origin_voice);
        //原音总录音时间
        tvOriginTotalTime = (TextView) mView.findViewById(R.id.tv_total_time_origin_voice);
        //原音拖动条
        seekBarOrigin = (SeekBar) mView.findViewById(R.id.seekbar_origin_voice);
        //原音解析（此处显示暂无原音）
        tvAnalysisContentOrigin = (TextView) mView.findViewById(R.id.tv_origin_voice_analysis_content);
        //原音拖动条布局
        rlOriginVoiceSeekBarLayout = (RelativeLayout) mView.findViewById(R.id.rl_origin_voice_seek_bar_layout);

        llMyVoiceLayout = (LinearLayout) mView.findViewById(R.id.rl_activity_homework_voice_topic_my_voice_layout);
        //我的录音音播放
        ivMyPlay = (ImageView) mView.findViewById(R.id.iv_play_my_voice);
        //我的录音时间
        tvMyCurrentTime = (TextView) mView.findViewById(R.id.tv_current_time_my_voice);
        //我的录音总时间
        tvMyTotalTime = (TextView) mView.findViewById(R.id.tv_total_time_my_voice);
        //我的录音拖动条
        seekBarMy = (SeekBar) mView.findViewById(R.id.seekbar_my_voice);

        vgOperation = (ViewGroup) mView.findViewById(R.id.layout_homework_voice_topic_operation_cl);
        //原音
        havOriginVoice = (HomeworkAudioView) mView.findViewById(R.id.layout_homework_voice_topic_origin_voice_hav);
        // Text the original-audio view shows when it has no source; it says the question has no
        // original audio.
        havOriginVoice.setEmptyDataSourceTip("该题无原音");
        //我的录音
        havMineVoice = (HomeworkAudioView) mView.findViewById(R.id.layout_homework_voice_topic_mine_voice_hav);
        //我的录音用户头像
        ivAvatar = (CircleImageView) mView.findViewById(R.id.layout_operation_voice_pager_record_action_avatar);
        //开始录音
        ivStartRecord = (ImageView) mView.findViewById(R.id.layout_homework_voice_topic_record_iv);
        //结束录音
        ivFinishRecord = (ImageView) mView.findViewById(R.id.layout_homework_voice_topic_finish_record_iv);
        //重新录音
        ivReRecord = (ImageView) mView.findViewById(R.id.layout_homework_voice_topic_rerecord_iv);
        //加载中
        ivLoading = (ImageView) mView.findViewById(R.id.layout_homework_voice_topic_loading_iv);
        // The loading spinner stays hidden until stopRecordVoice shows it while a recording is
        // being scored.
        ivLoading.setVisibility(View.GONE);
        //录音动画
        wvRecord = (WaveAnimView) mView.findViewById(R.id.layout_homework_voice_topic_record_wv);
        //录音 结束录音 开始录音 重新录音 细小的文字
        tvRecordTitle = (TextView) mView.findViewById(R.id.layout_operation_voice_pager_record_action_tv);
        llVoiceTestScore = (ViewGroup) mView.findViewById(R.id.layout_homework_voice_topic_score_ll);
        tvVoiceTestScore = (TextView) mView.findViewById(R.id.layout_homework_voice_topic_score_tv);


        // For a question that is not answered locally and is still editable, the server answer is
        // dropped first. That way getTopScore, called below, can put the locally stored top score
        // in as the only entry; swapping these two steps would leave both values in the list.
        if (!mQuestionEntity.isLocalAnswer() && mQuestionEntity.getEnableEdit() && null != mQuestionEntity.getUserAnswer()) {
            mQuestionEntity.getUserAnswer().clear();
        }

        // Example: a 1080 px wide screen gives (int)(1080 * 0.6) = 648 px.
        maxImageSize = (int) (XesScreenUtils.getScreenWidth() * 0.6);

        //分年级设置文字
        String gradId = mQuestionEntity.getGradeId();
        // Pre-grade questions get a different heading for the original-audio section.
        tvVoiceTopicOriginVoiceTitle.setText(PreGradeUtil.isPreGrade(gradId) ? "挑战攻略" : "题目解析");

        getTopScore();

        return mView;
    }


    /**
     * 设置布局高度
     *
     * @param childView
     * @param heightPx
     */
    private void setViewHeight(View childView, int heightPx) {
        // Keeps any existing layout params and replaces only the height; a view without params
        // first gets match-parent params, so its width then fills the parent.
        ViewGroup.LayoutParams lp = childView.getLayoutParams();
        if (null == lp) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lp.height = heightPx;
        childView.setLayoutParams(lp);
    }

    /**
     * @param isWaitCorrect 是否展示“待批改”title布局
     * @return
     */
    private int getContainerHeight(boolean isWaitCorrect) {
        //获取实际屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // Height left for the page: the real display height minus the status bar and a fixed
        // control area (160dp when the waiting-for-correction score shows, 108dp otherwise), then
        // minus the navigation bar if present. Example: 2340 px, 80 px status bar, 160dp = 480 px
        // at density 3, 130 px navigation bar gives 2340 - 80 - 480 - 130 = 1650. The mContext
        // must be an Activity, as the casts here require.
        int displayContentH;

        if (isWaitCorrect) {
            displayContentH = dm.heightPixels
                    - XesBarUtils.getStatusBarHeight(mContext) // 屏幕减去 状态栏高度
                    - XesDensityUtils.dp2px(160.0F); //屏幕高度再减去 评语控制区高度
        } else {
            displayContentH = dm.heightPixels
                    - XesBarUtils.getStatusBarHeight(mContext) // 屏幕减去 状态栏高度
                    - XesDensityUtils.dp2px(108.0F) //屏幕高度再减去 评语控制区高度
            ;
        }
        int containerHeight = displayContentH;
        // The navigation bar is subtracted only when one exists, so gesture-only devices keep the
        // full height.
        if (XesBarUtils.isNavigationBarExist((Activity) mContext)) {
            containerHeight = containerHeight - XesBarUtils.getNavigationHeight(mContext);
        }

        return containerHeight;
    }

    /**
     * On its first call it fills the stem data before creating the engine. It then calls
     * stopRecordVoice, which here only stops the engine because the wave animation has not
     * started. Last, it shows any saved recording with isNewRecord false.
     */
    @Override
    public void initData() {
        // Views and engine are set up only on the first call. Later calls only re-report the
        // answer, and only when mCurrentQuestionId is below 0.
        if (hasVisible2User) {
            //如果已经被显示过了，就直接显示上一次 userAnswer 的分数即可
            if (questionPageEvent != null && mCurrentQuestionId < 0) {
                questionPageEvent.onAnswer(mQuestionEntity);
            }
            return;
        }
        initStemData();
        initEvaEngine();
        stopRecordVoice();
        initMineVoiceData(false);
        hasVisible2User = true;
    }

    private void initStemVoiceData() {
        // The original-audio view shows only while answering; the branch below hides it again when
        // the question has no stem audio.
        havOriginVoice.setVisibility(mCurrentQuestionId >= 0 ? View.GONE : View.VISIBLE);

        // Only the first stem audio is used. With none, originVoiceUrl keeps its previous value,
        // which is null on first use.
        if (stemAudios.size() > 0) {
            originVoiceUrl = stemAudios.get(0).getText();
            havOriginVoice.setPlayEnable(true);
            havOriginVoice.setData(originVoiceUrl);
        } else {
            havOriginVoice.setPlayEnable(false);
            havOriginVoice.setVisibility(View.GONE);
        }


        // Review mode always shows the original-audio row; whether it holds a seek bar or the
        // analysis text depends on originVoiceUrl.
        if (mCurrentQuestionId >= 0) {
            //加载我正确的答案音频
            llOriginVoiceLayout.setVisibility(View.VISIBLE);

            if (originVoiceUrl != null) {
                tvAnalysisContentOrigin.setVisibility(View.GONE);
                rlOriginVoiceSeekBarLayout.setVisibility(View.VISIBLE);


                //第一次不自动播放
                if (firstPlayOrigin) {
                    // The simulated click starts the player; the callback's onPlaying pauses it at
                    // once while firstPlayOrigin is true and then clears the flag. The duration
                    // and seek bar get loaded this way, but playback does not go on.
                    ivOriginPlay.performClick();
                }
            } else {
                tvAnalysisContentOrigin.setVisibility(View.VISIBLE);
                rlOriginVoiceSeekBarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In review mode with a learner audio url, shows the learner's row and primes its player the
     * same way as the original audio; otherwise that row is hidden.
     */
    private void initMyVoiceData() {
        //答题回显

        if (mCurrentQuestionId >= 0 && mQuestionEntity.getStu_audio_url() != null){
            myVoiceUrl = mQuestionEntity.getStu_audio_url();
            llMyVoiceLayout.setVisibility(View.VISIBLE);


            //第一次不自动播放
            if (firstPlayMy) {
                ivMyPlay.performClick();
            }
        } else {
            llMyVoiceLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Chooses the newer evaluation engine when the remote setting "aiSpeechEval" is exactly "1";
     * any other value, or no value, keeps the older one.
     */
    private void initEvaEngine(){
        //获取是否有新评测引擎开关
        String aiSpeechEval_flag = PzcenterBll.getInstance().getConfigure("aiSpeechEval");
        boolean isAISpeech = TextUtils.equals(aiSpeechEval_flag,"1");
        // Debug builds always use the newer engine, whatever the setting says.
        if(AppConfig.DEBUG){
            isAISpeech = true;
        }
        // The engine comes from the application context, so it is not tied to this page's
        // activity.
        speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext.getApplicationContext());
        speechManagerDelegate.setUseNewSpeech(isAISpeech);
        SpeechInitParam speechInitParam = new SpeechInitParam("VoiceTestTopicPager",true,AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOnline(speechInitParam,null);
    }

    /**
     * Sets the title text at size 18, creates the recording folder and lays out the page for
     * review or answering. It then loads the original and learner audio, so it must run before
     * initEvaEngine and initMineVoiceData in initData.
     */
    private void initStemData() {

        tvEnglishWord.setMutuallyText(18, stemText);
        // dir is first assigned here; voicePath and startRecordControl build file paths from it,
        // so they depend on this method having run.
        dir = XesFileUtils.createOrExistsSDCardDirForFile(QuestionConfig.homeworktestvoiceDir);

        if (mCurrentQuestionId >= 0) {

            // Status 0 in review hides the recording controls and original audio and shows the
            // learner's score box in their place. Any other status leaves the layout as inflated.
            if (mQuestionEntity.getStatus() == 0) {
                vgOperation.setVisibility(View.GONE);
                havOriginVoice.setVisibility(View.GONE);

                setViewHeight(mView, getContainerHeight(true));
                rlWaitCorrectLayoutScore.setVisibility(View.VISIBLE);
                // Shows the first user answer as the score, or "--" when the list is empty or its
                // first entry is null.
                if (mQuestionEntity.getUserAnswer().size() > 0 && mQuestionEntity.getUserAnswer().get(0) != null){
                    tvWaitCorrectScore.setText(mQuestionEntity.getUserAnswer().get(0));
                }else {
                    tvWaitCorrectScore.setText("--");
                }
                tvWaitCorrectScoreTip.setText("分");
            }

        } else {
            //自己写答案页面
            setViewHeight(mView, getContainerHeight(false));
            // Answering mode: shows the recording controls and original audio, hides the waiting
            // score box, and reports the current answer at once if a listener is set.
            vgOperation.setVisibility(View.VISIBLE);
            havOriginVoice.setVisibility(View.VISIBLE);
            rlWaitCorrectLayoutScore.setVisibility(View.GONE);
            if (questionPageEvent != null){
                questionPageEvent.onAnswer(mQuestionEntity);
            }

        }

        // Stem audio is set up before the learner's audio; both start playback through the shared
        // player on review pages.
        initStemVoiceData();
        initMyVoiceData();
    }

    /**
     * Loads the first stem image, if any, into a view capped at maxImageSize each way; tapping it
     * opens the full image.
     */
    private void initStemImageData() {
        if (stemImages.size() > 0) {
            final String image = stemImages.get(0).getText();

            ImageLoader.with(mContext).load(image).error(R.drawable.image_placeholder).into(ivStemImage);

            ivStemImage.setMaxHeight(maxImageSize);
            ivStemImage.setMaxWidth(maxImageSize);
            ivStemImage.setAdjustViewBounds(true);
            ivStemImage.setVisibility(View.VISIBLE);
            ivStemImage.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // The image url is captured as a final local, so the tap always opens the url
                    // that was loaded here.
                    PhotoDetailActivity.openPhotoDetailActivity(mContext, image);
                }
            });
        }
    }

    /**
     * @param isNewRecord 是否刚录完音
     */
    private void initMineVoiceData(boolean isNewRecord) {
        // Each voicePath() call rebuilds the per-question file path and points saveVideoFile at
        // it. When that file exists, the learner's player is reset and given the file.
        boolean isExists = XesFileUtils.isFileExists(voicePath());
        if (isExists) {//录音
            havMineVoice.release();
            // The player shows and plays only if a score is stored or a recording was just made.
            // For example, a file left with no stored score stays hidden on page entry.
            havMineVoice.setPlayEnable(mVoiceScoreEntity != null || isNewRecord);
            havMineVoice.setVisibility(mVoiceScoreEntity != null || isNewRecord ? View.VISIBLE : View.GONE);
            havMineVoice.setData(voicePath());
            ivAvatar.setImageResource(R.drawable.ic_homework_default_avatar);

            // Each call with an existing file adds the path again; nothing checks for a path
            // already in the list.
            saveAudioList.add(voicePath());

            //收藏--录音
            mQuestionEntity.setAudioUrlList(saveAudioList);
        } else {
            havMineVoice.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the total score in the score row; the fluency and pronunciation arguments are not
     * displayed.
     */
    private void setTopScore(int score, int fluencyScore, int pronScore) {
        llVoiceTestScore.setVisibility(View.VISIBLE);
        tvVoiceTestScore.setText(score + "");
    }

    private void getTopScore() {
        // Reads the stored score for plan, homework and question ids. publicParams must be set,
        // because getPlanId is called on it without a check.
        mVoiceScoreEntity = PaperTestObjectiveBll.getInstance(mContext).getScoreControll(publicParams.getPlanId(), mHomeWorkId, mQuestionEntity.getId());
        // A stored top score of 0 is treated the same as no record, so the page offers "开始录音"
        // (start recording) instead of re-recording.
        if (mVoiceScoreEntity != null && mVoiceScoreEntity.getTopScore() != 0) {
            ivStartRecord.setVisibility(View.GONE);
            ivReRecord.setVisibility(View.VISIBLE);

            havOriginVoice.setPlayEnable(true);
            //分数
            tvVoiceTestScore.setText(mVoiceScoreEntity.getTopScore() + "");
            //重新录音
            tvRecordTitle.setText("重新录音");
            // Appends the stored top score to the user answer as a string; with the clear in
            // initView it becomes the only entry.
            mQuestionEntity.getUserAnswer().add(String.valueOf(mVoiceScoreEntity.getTopScore()));
            llVoiceTestScore.setVisibility(View.VISIBLE);

        } else {
            // With no stored score, playing the original audio is disabled and only the start
            // button is shown; finish and re-record are made invisible but keep their space.
            havOriginVoice.setPlayEnable(false);
            //没存最高分
            llVoiceTestScore.setVisibility(View.GONE);
            //开始录音
            ivStartRecord.setVisibility(View.VISIBLE);
            tvRecordTitle.setText("开始录音");
            //结束录音、重新录音
            ivFinishRecord.setVisibility(View.INVISIBLE);
            ivReRecord.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initListener() {
        // Start and re-record share the same flow, finish stops the engine, and both play buttons
        // and seek bars drive the player returned by AudioPlayerManager.get(mContext).
        ivStartRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Recording starts only when the permission check passes for both codes; otherwise
                // the click is just tracked.
                if (XesPermission.checkPermission(mContext, new int[]{202, 205})) {
                    if(null != publicParams){
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_65_022),publicParams.getClassId(),publicParams.getSubjectId(),
                                publicParams.getCourseId(),publicParams.getPlanId());
                    }else {
                        // Without public params the click event is still logged, with empty
                        // strings for the ids.
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_65_022),"","","","");
                    }
                    startRecordControl();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ivFinishRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Stopping triggers scoring; the engine's answer arrives later in
                // mSpeechEvaluatorListener.
                stopRecordVoice();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ivReRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (XesPermission.checkPermission(mContext, new int[]{202, 205})) {
                    if(null != publicParams){
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_65_021),publicParams.getClassId(),publicParams.getSubjectId(),
                                publicParams.getCourseId(),publicParams.getPlanId());
                    }else{
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_65_021),"","","","");

                    }
                    startRecordControl();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Taps on the loading spinner do nothing beyond the click tracking.
        ivLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ivOriginPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // PLAY AN AUDIO_URL
                if (originVoiceUrl != null) {
                    // The callbacks keep the play icon, time labels and seek bar in sync with the
                    // player; the seek bar works in whole seconds.
                    AudioPlayerManager.get(mContext).start(originVoiceUrl, 100,new com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback() {

                        @Override
                        public void onPlaying(Object entity, AudioPlayerManager manager) {
                            super.onPlaying(entity, manager);
                            ivOriginPlay.setSelected(true);

                            // Pausing on the first onPlaying turns the priming click from
                            // initStemVoiceData into a load without continued playback.
                            if (firstPlayOrigin) {
                                AudioPlayerManager.get(ContextManager.getApplication()).pause();
                                firstPlayOrigin = false;
                            }
                        }

                        @Override
                        public void onGetMaxDuration(int duration) {
                            super.onGetMaxDuration(duration);
                            // Example: a duration of 65400 ms becomes 65 s, which sets the total
                            // label and the seek bar's maximum.
                            mMaxDurationOrigin = duration / 1000;
                            tvOriginTotalTime.setText(XesTimerUtils.formatTime(mMaxDurationOrigin));
                            seekBarOrigin.setMax(mMaxDurationOrigin);
                        }

                        @Override
                        public void onProgress(int progress, Object entity, AudioPlayerManager manager) {
                            super.onProgress(progress, entity, manager);
                            tvOriginCurrentTime.setText(XesTimerUtils.formatTime(progress / 1000));
                            seekBarOrigin.setProgress(progress / 1000);
                        }

                        @Override
                        public void onCompletion(Object entity, AudioPlayerManager manager) {
                            ivOriginPlay.setSelected(false);
                            seekBarOrigin.setProgress(0);
                        }

                        @Override
                        public void onPause(Object entity, AudioPlayerManager manager) {
                            super.onPause(entity, manager);
                            ivOriginPlay.setSelected(false);
                        }

                        @Override
                        public void onStop(Object entity, AudioPlayerManager manager) {
                            super.onStop(entity, manager);
                            ivOriginPlay.setSelected(false);
                            tvOriginCurrentTime.setText(XesTimerUtils.formatTime(0));
                            // A stop resets the label to zero and the seek bar's maximum to 0; a
                            // later onGetMaxDuration sets the length again.
                            seekBarOrigin.setMax(0);
                        }

                        @Override
                        public void onError(String error, Object entity, AudioPlayerManager manager) {
                            super.onError(error, entity, manager);
                            ivOriginPlay.setSelected(false);
                        }
                    });

                    // The click event is logged only once firstPlayOrigin is false, so the priming
                    // click from initStemVoiceData is skipped while the flag is still set.
                    if(!firstPlayOrigin){
                        XrsBury.clickBury(mContext.getString(R.string.click_03_117_001),publicParams.getClassId(),publicParams.getSubjectId(),publicParams.getCourseId(),
                                "","",String.valueOf(mMaxDurationOrigin),publicParams.getPlanId());
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivMyPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // PLAY AN AUDIO_URL
                if (myVoiceUrl != null) {


                    // Same flow as the original audio, using firstPlayMy, mMaxDurationMy and the
                    // learner's seek bar and labels.
                    AudioPlayerManager.get(mContext).start(myVoiceUrl, 100,new PlayerCallback() {
                        @Override
                        public void onPlaying(Object entity, AudioPlayerManager manager) {
                            super.onPlaying(entity, manager);
                            ivMyPlay.setSelected(true);
                            if (firstPlayMy) {
                                AudioPlayerManager.get(ContextManager.getApplication()).pause();
                                firstPlayMy = false;
                            }
                        }

                        @Override
                        public void onGetMaxDuration(int duration) {
                            super.onGetMaxDuration(duration);
                            mMaxDurationMy = duration / 1000;
                            tvMyTotalTime.setText(XesTimerUtils.formatTime(mMaxDurationMy));
                            seekBarMy.setMax(mMaxDurationMy);

                        }

                        @Override
                        public void onProgress(int progress, Object entity, AudioPlayerManager manager) {
                            super.onProgress(progress, entity, manager);
                            tvMyCurrentTime.setText(XesTimerUtils.formatTime(progress / 1000));
                            seekBarMy.setProgress(progress / 1000);
                        }

                        @Override
                        public void onCompletion(Object entity, AudioPlayerManager manager) {
                            ivMyPlay.setSelected(false);
                            seekBarMy.setProgress(0);
                        }

                        @Override
                        public void onPause(Object entity, AudioPlayerManager manager) {
                            super.onPause(entity, manager);
                            ivMyPlay.setSelected(false);

                        }

                        @Override
                        public void onStop(Object entity, AudioPlayerManager manager) {
                            super.onStop(entity, manager);
                            ivMyPlay.setSelected(false);
                            tvMyCurrentTime.setText(XesTimerUtils.formatTime(0));
                            seekBarMy.setMax(0);
                        }

                        @Override
                        public void onError(String error, Object entity, AudioPlayerManager manager) {
                            super.onError(error, entity, manager);
                            ivMyPlay.setSelected(false);
                        }
                    });

                    // As with the original audio, the click is logged only after firstPlayMy has
                    // been cleared.
                    if(!firstPlayMy){
                        XrsBury.clickBury(mContext.getString(R.string.click_03_117_002),publicParams.getClassId(),publicParams.getSubjectId(),publicParams.getCourseId(),
                                "","",String.valueOf(mMaxDurationMy),publicParams.getPlanId());
                    }


                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A user drag seeks the player. The label shows the new position only after a track length
        // is known, so before any duration arrives it keeps its old text.
        seekBarOrigin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Seek bar values are seconds and the player takes milliseconds: progress 30
                    // seeks to 30000.
                    AudioPlayerManager.get(mContext).seekTo(progress * 1000);
                    // When the player's state is neither 4 nor 5, the position is also kept as the
                    // start position for the next start call.
                    if (AudioPlayerManager.get(mContext).getState() != 4
                            && AudioPlayerManager.get(mContext).getState() != 5) {
                        AudioPlayerManager.get(mContext).setStartPosition(progress * 1000);
                    }
                }
                if (mMaxDurationOrigin != 0) {
                    tvOriginCurrentTime.setText(XesTimerUtils.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // State 4 at the start of a drag pauses the player and is remembered for the end
                // of the drag.
                lastPlayingStatusOrigin = AudioPlayerManager.get(mContext).getState();
                if (lastPlayingStatusOrigin == 4) {
                    AudioPlayerManager.get(mContext).pause();
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playback resumes, through start with no url and no callback, only when the
                // player is now in state 5 and was in state 4 when the drag began.
                if (AudioPlayerManager.get(mContext).getState() == 5
                        && lastPlayingStatusOrigin == 4) {
                    AudioPlayerManager.get(mContext).start(null, 500, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        // Mirror of the original-audio seek bar, using mMaxDurationMy and lastPlayingStatusMy.
        seekBarMy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    AudioPlayerManager.get(mContext).seekTo(progress * 1000);
                    if (AudioPlayerManager.get(mContext).getState() != 4
                            && AudioPlayerManager.get(mContext).getState() != 5) {
                        AudioPlayerManager.get(mContext).setStartPosition(progress * 1000);
                    }
                }
                if (mMaxDurationMy != 0) {
                    tvMyCurrentTime.setText(XesTimerUtils.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastPlayingStatusMy = AudioPlayerManager.get(mContext).getState();
                if (lastPlayingStatusMy == 4) {
                    AudioPlayerManager.get(mContext).pause();
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (AudioPlayerManager.get(mContext).getState() == 5
                        && lastPlayingStatusMy == 4) {
                    AudioPlayerManager.get(mContext).start(null, 500, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    //开始录音
    private void startRecordControl() {

        // Stops other question audio and pauses both players before recording, so that playback is
        // not going on while the engine records.
        QuestionAudioBusiness.getInstance(mContext).releasePlayVoice();
        pauseVoice();

        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.homeworkpapertest_1107008));

        // Switches the controls to the recording state: only the finish button and wave animation
        // show, and the score row and both players are hidden.
        ivFinishRecord.setVisibility(View.VISIBLE);
        ivReRecord.setVisibility(View.INVISIBLE);
        ivStartRecord.setVisibility(View.INVISIBLE);
        llVoiceTestScore.setVisibility(View.INVISIBLE);
        havMineVoice.setVisibility(View.GONE);
        havOriginVoice.setVisibility(View.GONE);
        tvRecordTitle.setText("结束录音");
        // The engine records to a backup file such as backup42.mp3 for question id 42. Only a
        // passing score copies it to the per-question path.
        saveVideoFile = new File(dir, "backup" + mQuestionEntity.getId() + ".mp3");
        wvRecord.start();
        wvRecord.setVisibility(View.VISIBLE);

        // The evaluator gets the first right answer's text, or an empty string if the question has
        // no right answer.
        if (mQuestionEntity.getRightAnswer().size() > 0) {
            evaText = mQuestionEntity.getRightAnswer().get(0).getText();
        } else {
            evaText = "";
        }
        final String TAG = "VoiceTestTopicPager";
        if(null==mParam){
            mParam = new SpeechParam();
        }
        mParam.setEnglish(true);
        mParam.setBusinessType(TAG);
        mParam.setStrEvaluator(evaText);
        mParam.setLocalPath( saveVideoFile.getPath());
        // The result comes back through mSpeechEvaluatorListener, which updates the score, files
        // and controls.
        speechManagerDelegate.startSpeechLib(mParam,mSpeechEvaluatorListener);

        // The trace logs the reference text the recording is evaluated against.
        snoTraceStartRecord(evaText);
    }

    /**
     * Always stops the engine when one exists, but switches to the "评分中" (scoring) state only if
     * the wave animation is running. Calls from initData, onPause or a finished result therefore
     * leave the controls alone.
     */
    private void stopRecordVoice() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
            if (wvRecord.isStarting()) {
                wvRecord.stop();
                tvRecordTitle.setText("评分中");
                wvRecord.setVisibility(View.INVISIBLE);
                ivFinishRecord.setVisibility(View.GONE);
                ivStartRecord.setVisibility(View.GONE);
                ivLoading.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Reloads the stored score and rebuilds the controls from it: with a record it shows the
     * learner's player, score row and re-record button; without one it shows only the start
     * button. The original-audio view is shown either way.
     */
    private void refreshRecordStatus() {
        mVoiceScoreEntity = PaperTestObjectiveBll.getInstance(mContext).getScoreControll(publicParams.getPlanId(), mHomeWorkId, mQuestionEntity.getId());
        ivLoading.setVisibility(View.GONE);
        havOriginVoice.setVisibility(View.VISIBLE);
        if (mVoiceScoreEntity != null) {
            havMineVoice.setVisibility(View.VISIBLE);
            llVoiceTestScore.setVisibility(View.VISIBLE);
            tvRecordTitle.setText("重新录音");
            ivReRecord.setVisibility(View.VISIBLE);
            ivStartRecord.setVisibility(View.GONE);
        } else {
            havMineVoice.setVisibility(View.GONE);
            tvRecordTitle.setText("开始录音");
            ivReRecord.setVisibility(View.GONE);
            ivStartRecord.setVisibility(View.VISIBLE);
        }
    }

    /**************** 评测语音 ****************/

    private EvaluatorDelegateListener mSpeechEvaluatorListener = new EvaluatorDelegateListener() {

        // Parses the engine's JSON. Status 0 is scored, status -100 is an engine error, and any
        // other status changes nothing here, so the loading state stays on screen.
        @Override
        public void onResult(String msg) {

            Loger.d("VoiceTestTopicPager", "测评返回：" + msg);

            // The parsed result is used without a null check, so the message must parse into a
            // result object.
            ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(msg, ResultEntityDelegate.class);
            if (resultEntity.getStatus() == 0) {
                //过滤识别判错
                int score = resultEntity.getScore();
                //判断是否出现了得分正常，但是，流畅度/准确度两者中其一为0判为错误，上传打点解析
                if(score > 10 && (resultEntity.getFluencyScore() == 0 || resultEntity.getPronScore() == 0)){

                    String speechResult = JSON.toJSONString(resultEntity);
                    UmsAgentManager.umsAgentDebug(mContext, "speech_result_error", speechResult);
                }
                //识别判错提示
                if (score <= 10 || resultEntity.getFluencyScore() == 0 || resultEntity.getPronScore() == 0) {
                    String[] rejectedWords = mContext.getResources().getStringArray(R.array.evaluator_rejected);
                    // The rejection array must not be empty, because nextInt throws for a bound of
                    // 0.
                    int ran = new Random().nextInt(rejectedWords.length);
                    XesToastUtils.showToast(rejectedWords[ran]);
                    snoTraceStopRecord(false,"user`s score is too low");
                    // Argument order matters below: saveVideoFile.getPath() is read first, giving
                    // the backup recording, and only then does voicePath() repoint saveVideoFile
                    // at the saved path. Swapping the two calls would copy the file onto itself.
                }else if (CopySdcardFile(saveVideoFile.getPath(), voicePath()) != 0) {
                    XesToastUtils.showToast("录音保存失败");
                    snoTraceStopRecord(false,"copy recording failed");
                }else {
                    // On a pass the score row is set, the result is stored and added to the user
                    // answer, the saved file is shown in the learner's player, and the answer is
                    // reported. Example: score 85 with fluency 70 and pronunciation 80 takes this
                    // path.
                    setTopScore(resultEntity.getScore(), resultEntity.getFluencyScore(), resultEntity.getPronScore());

                    //存到本地并回显
                    PaperTestObjectiveBll.getInstance(mContext).setScoreControll(publicParams.getPlanId(), mHomeWorkId, mQuestionEntity.getId(), resultEntity);

                    // The answer list keeps growing with each passing recording; the review layout
                    // reads only its first entry.
                    mQuestionEntity.getUserAnswer().add(String.valueOf(resultEntity.getScore()));
                    // isNewRecord true makes the learner's player visible and playable even before
                    // a stored score is read back.
                    initMineVoiceData(true);
                    //重新录音
                    tvRecordTitle.setText("重新录音");
                    questionPageEvent.onAnswer(mQuestionEntity);
                    ivLoading.setVisibility(View.GONE);

                    snoTraceStopRecord(true,"score="+resultEntity.getScore());
                }

                // Runs after every status-0 outcome, pass or reject, so the controls always leave
                // the scoring state.
                stopRecordVoice();
                refreshRecordStatus();

            } else if (resultEntity.getStatus() == -100) {
                // Every engine error is traced with its error number before a message is chosen.
                snoTraceStopRecord(false,"ErrorNo="+resultEntity.getErrorNo());
                if (resultEntity.getErrorNo() == 1300 || resultEntity.getErrorNo() == 1302) {//没检测到声音
                    XesToastUtils.showToast("没有检测到声音");
                } else if (resultEntity.getErrorNo() > 1130 && resultEntity.getErrorNo() < 1139) {//网络错误
                    XesToastUtils.showToast(String.format("识别失败，网络错误(%d)", resultEntity.getErrorNo()));
                } else {
                    // The generic rejection message appends the error number, for example a
                    // rejected phrase followed by "(1400)".
                    String[] rejectedWords = ContextManager.getContext().getResources().getStringArray(R.array.evaluator_rejected);
                    int ran = new Random().nextInt(rejectedWords.length);
                    XesToastUtils.showToast(rejectedWords[ran] + "(" + resultEntity.getErrorNo() + ")");
                }
                // As with status 0, the controls leave the scoring state and are rebuilt from the
                // stored score.
                stopRecordVoice();
                refreshRecordStatus();
            }
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onVolumeUpdate(int volume) {
        }

    };

    /**
     * Copies one file to another and returns 0 on success or -1 if any exception occurs, such as a
     * missing source file. The target is created or overwritten.
     */
    private int CopySdcardFile(String fromFile, String toFile) {
        InputStream fosfrom = null;
        OutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            byte[] bt = new byte[1024];
            int c;
            // The loop copies in 1 KB chunks until read returns 0 or -1; a 2500-byte file is
            // written as 1024, 1024 and 452 bytes.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); // 将内容写到新文件当中
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (fosfrom != null) {
                try {
                    fosfrom.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fosto != null) {
                try {
                    fosto.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The failure code reaches the result handler, which then shows the save-failed
            // message and keeps the previous score.
            return -1;
        } finally {
            if (fosfrom != null) {
                try {
                    fosfrom.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fosto != null) {
                try {
                    fosto.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return 0;
    }

    /**
     * Builds the per-question file name from plan, homework and question ids, for example plan 12,
     * homework 7 and question 3 give r12_7_3.mp3 in dir. It also reassigns saveVideoFile to that
     * file.
     */
    private String voicePath() {
        saveVideoFile = new File(dir, "r" + publicParams.getPlanId() + "_" + mHomeWorkId + "_" + mQuestionEntity.getId() + ".mp3");
        return saveVideoFile.getPath();
    }

    @Override
    public void onPause() {
        // Leaving the page stops any recording, releases both players and releases the shared
        // question audio asynchronously.
        stopRecordVoice();
        if (havMineVoice != null) {
            havMineVoice.release();
        }
        if (havOriginVoice != null) {
            havOriginVoice.release();
        }
        QuestionAudioBusiness.getInstance(mContext).releaseAudioPlayerAsync(null);
    }
        /**
         * Forwards to the parent scroll view whether it may intercept touch events.
         */
        public void setScrollViewIntercept(boolean enable){
        mParentSv.setInterceptEvent(enable);
    }

    /**
     * Pauses both players without releasing them; null checks cover calls made before initView has
     * found the views.
     */
    private void pauseVoice(){
        if(havOriginVoice!=null){
            havOriginVoice.onPause();
        }
        if(havMineVoice!=null){
            havMineVoice.onPause();
        }
    }

    /********* Sno **********/

    private void snoTraceStartRecord(String stem){
        // Logs the start of a speech attempt with the evaluated text as content.
        Map<String, String> extra = new HashMap<>();
        extra.put("logtype", "startSpeech");
        extra.put("content", stem);
        SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(), publicParams.getPlanId(),
                "2","QuizSpeech", mQuestionEntity.getId(), mQuestionEntity.getQuestionId(), "1", "", extra);
    }

    private void snoTraceStopRecord(boolean isSuccess ,String msg){
        // Logs the end of a speech attempt, passing "1" for success or "0" for failure plus the
        // given message, such as the score or error number.
        Map<String, String> extra = new HashMap<>();
        extra.put("logtype", "endSpeech");
        SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(), publicParams.getPlanId(),
                "3","QuizSpeech", mQuestionEntity.getId(), mQuestionEntity.getQuestionId(),isSuccess?"1":"0",msg , extra);
    }

}
