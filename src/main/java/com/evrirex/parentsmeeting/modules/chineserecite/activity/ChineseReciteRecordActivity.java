/*
 * Runs a timed recitation session. After a three-second countdown, it streams the learner's voice
 * to a speech evaluator that receives only the passage's Chinese characters, and it recolors the
 * displayed text from each evaluation result. One Timer drives both the countdown and a
 * once-per-second recitation clock posted to the main Handler; the clock enforces the 90-second
 * limit and fires hints and the failure dialog when reciteTime reaches the values stored in
 * hintTime and failTime. Evaluator indices count Chinese characters only, so punctuationNum
 * accumulates the non-Chinese characters passed so far to map those indices onto text offsets.
 * mStatus gates the buttons, and pause, resume, re-record and quit each check it before acting.
 * When the last character has been colored and a status-0 result arrives, wrong and hinted
 * positions are scored, stored in mResultEntity and uploaded, and then the result screen opens.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.modules.chineserecite.R;
import com.evrirex.parentsmeeting.modules.chineserecite.business.ChineseReciteBll;
import com.evrirex.parentsmeeting.modules.chineserecite.config.ChineseReciteConfig;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteResultEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.utils.ChineseReciteUtil;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.EasyTabBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 背诵界面
 */
public class ChineseReciteRecordActivity extends XesActivity {
    /**
     * Task identifier from the launch Intent; it is sent with every upload and passed to most
     * recorded events.
     */
    private String taskId;
    /**
     * Grade from the launch Intent. It is passed to click events, to the result screen and to the
     * page parameters in getPvBuryParams.
     */
    private String mGrade;
    /**
     * 显示详情组件
     */
    private TextView tvPaperTitle;
    private TextView tvAuthor;
    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout llPause;
    private LinearLayout llTip;
    private LinearLayout llRerecord;
    private ImageView ivRerecord;
    private ImageView ivPause;
    private ImageView ivBack;
    private ImageView ivTip;
    private TextView tvPause;
    private TextView tvTip;
    private TextView tvRerecord;

    private TextView tvTime;
    private TextView tvCountDown;
    private View vCountDown;
    /**
     * A single Timer shared by the countdown task and the recitation clock. It is created lazily
     * in countDown and cancelled in onDestroy.
     */
    private Timer mTimer;
    /**
     * The current countdown task. countDown makes a new one on every call, and it cancels itself
     * when the count reaches zero.
     */
    private TimerTask countDownTask;
    private EasyScrollLayout mEasyScrollLayout;
    private EasyTabBarLayout mTabBarLayout;
    private ImageView ivUploading;

    /**
     * Created on the main thread in initData, so posted work runs where views may be touched; both
     * Timer tasks post their work through it.
     */
    private Handler mHandler;
    /**
     * Seconds recited in the current attempt. It advances only while mStatus is STATUS_RECORDING
     * and is reset to 0 on every start and every re-record.
     */
    private int reciteTime;
    private int countDownTime;
    /**
     * Passage text shared by display and evaluation. Color spans are set on it and pushed to
     * tvContent with setText, and its Chinese characters form the evaluator input.
     */
    private SpannableString spannableString;
    /**
     * Created once and kept for the whole Activity. It ticks every second but does nothing unless
     * recording, so pauses, dialogs and countdowns do not advance the clock.
     */
    private TimerTask reciteTask;
    /**
     * 字体颜色
     */
    private int redColor=Color.parseColor("#E71A1A");
    private int blackColor=Color.parseColor("#333333");
    private int greyColor=Color.parseColor("#999999");
    private int blueColor=Color.parseColor("#1F64E3");
    /**
     * 位于页面上的字符，当前为第几个中文字符
     */
    private int curIndex = -1;
    /**
     * 测评引擎处理的字符串跳过标点符号，导致index与当前位置index不符，需要加上数值
     */
    private int punctuationNum;
    /**
     * 保存本环节答案信息
     */
    private ChineseReciteResultEntity mResultEntity;
    /**
     * 读错了
     */
    private HashSet<Integer> lstWrongs;
    /**
     * 给提示了
     */
    private HashSet<Integer> lstTips;
    /**
     * Evaluator indices with a score of 0 seen since the last scored character. They are marked as
     * skipped only once a later character scores.
     */
    private ArrayList<Integer> lstUncheck;
    /**
     * 录音状态
     */
    private int mStatus;
    /**
     * 禁用
     */
    private static final int STATUS_DISABLE = 1;
    /**
     * 录音中
     */
    private static final int STATUS_RECORDING = 2;
    /**
     * 暂停中
     */
    private static final int STATUS_PAUSE = 3;
    /**
     * 上传失败
     */
    private static final int STATUS_UPLOAD_FAIL = 4;

    /**
     * Path of the audio file for the current attempt. It is the file that is uploaded and measured
     * for duration.
     */
    private String localPath;
    /**
     * The reciteTime value at which the clock shows a hint. The value -1 disables it, because
     * reciteTime is at least 1 when compared.
     */
    private int hintTime;
    /**
     * The reciteTime value at which the clock shows the failure dialog. showHint arms it, and it
     * is reset to -1 when the position advances or recording restarts.
     */
    private int failTime;
    /**
     * Posted with an 8.3 s delay whenever the position advances. It shows a hint only if the
     * status is still STATUS_RECORDING when it runs.
     */
    private Runnable hintRunnable;
    /**
     * Kept so reRecord can restore pause and resume after uploadFail has replaced the pause
     * button's listener with an upload retry.
     */
    private View.OnClickListener pauseClickListener;
    /**
     * 当前位置变化后，8.3s后给出提示
     */
    private static final int HINTCOUNTDOWN = 8300;
    /**
     * 提示或失败判定的间隔秒数
     */
    private static final int FAILCOUNTDOWN=8;
    /**
     * 判断正确的分数，满分100
     */
    private static final int RIGHT_SCORE = 30;
    /**
     * 需要忽略的标点符号，测评不返回
     */
    private static final String STR_PUNC="，。！？：“”——《》；（）\n\'\" 　,.;";
    /**
     * Set by setTvColor once the last Chinese character has been colored, at which point the
     * evaluator is stopped. While set, even a non-final result adds its wrong positions to
     * lstWrongs, and the next status-0 result completes the recording.
     */
    private boolean finishValue;
    /**
     * 是否在录制中暂停并且弹出确认弹窗
     */
    private boolean isContinue;

    private VerifyCancelAlertDialog dialogFail;
    private VerifyCancelAlertDialog dialogOverTime;
    private VerifyCancelAlertDialog dialogOverHint;
    private VerifyCancelAlertDialog dialogQuit;
    private VerifyCancelAlertDialog dialogRerecord;

    /**
     * Evaluator instance. It is configured in initData, started per attempt in startRecord, paused
     * or cancelled on user actions, and released in onDestroy.
     */
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * Performs the upload of audio and result data in uploadTask.
     */
    private ChineseReciteBll mChineseReciteBll;

    /**
     * Starts this screen for a result. initData reads every extra back under the same key, and an
     * isCenter value of 1 centers the passage text horizontally.
     */
    public static void open(Activity act, String taskId, String title, String dynasty, String author, String content, int isCenter, int requestCode, String grade){
        Intent intent=new Intent(act,ChineseReciteRecordActivity.class);
        intent.putExtra("dynasty",dynasty);
        intent.putExtra("taskId",taskId);
        intent.putExtra("title",title);
        intent.putExtra("author",author);
        intent.putExtra("content",content);
        intent.putExtra("isCenter",isCenter);
        intent.putExtra("grade",grade);
        act.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses an ongoing recording. Nothing resumes it on return, so the
        // user has to tap continue.
        pauseRecord();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_recite_record);
        ChineseReciteUtil.setSteep(this,true);
        // initView must run first, because initData writes the title, author and content into the
        // views that initView looks up.
        initView();
        initData();
    }
    private void initView(){
        tvContent=findViewById(R.id.tv_chinese_recite_record_content);
        ivBack=findViewById(R.id.iv_chinese_recite_record_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key: it asks for confirmation only
                // when some text has already been recited.
                UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.chinese_recite_1227001));
                quit(true,true);
            }
        });
        tvTitle=findViewById(R.id.tv_chinese_recite_record_title);
        tvPaperTitle=findViewById(R.id.tv_chinese_recite_record_paper_title);
        tvAuthor=findViewById(R.id.tv_chinese_recite_record_author);
        llRerecord=findViewById(R.id.ll_chinese_recite_record_rerecord);
        ivRerecord=findViewById(R.id.iv_chinese_recite_record_rerecord);
        tvRerecord=findViewById(R.id.tv_chinese_recite_record_rerecord);
        llPause=findViewById(R.id.ll_chinese_recite_record_pause);
        ivPause=findViewById(R.id.iv_chinese_recite_record_pause);
        tvPause =findViewById(R.id.tv_chinese_recite_record_pause);
        // The listener is also stored in pauseClickListener so reRecord can reattach it after an
        // upload failure.
        llPause.setOnClickListener(pauseClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by state. In STATUS_DISABLE this listener does nothing, and in
                // STATUS_UPLOAD_FAIL a retry listener is installed in its place.
                if(mStatus == STATUS_RECORDING) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_21_002),mGrade);
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.chinese_recite_1227004),taskId);
                    pauseRecord();
                }else if(mStatus == STATUS_PAUSE){
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.chinese_recite_1227005),taskId);
                    continueRecord();
                }
            }
        });
        llTip=findViewById(R.id.ll_chinese_recite_record_tip);
        llTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.chinese_recite_1227003),taskId);
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_21_003),mGrade);
                // A manual hint takes the same path as timed hints, so it counts toward the hint
                // limit and also arms the failure timer.
                showHint();
            }
        });
        ivTip=findViewById(R.id.iv_chinese_recite_record_tip);
        tvTip=findViewById(R.id.tv_chinese_recite_record_tip);
        tvTime=findViewById(R.id.tv_chinese_recite_record_time);
        mEasyScrollLayout=findViewById(R.id.esl_activity_chinese_recite_record);
        vCountDown=findViewById(R.id.ll_activity_chinese_recite_record_count);
        tvCountDown=findViewById(R.id.tv_activity_chinese_recite_record_count);
        ivUploading=findViewById(R.id.iv_activity_chinese_recite_record_uploading);
        mTabBarLayout=findViewById(R.id.etbl_chinese_recite_record_bottom);
    }

    private void initData(){
        // The engine is set up once per Activity under the business name "ChineseRecite";
        // recording itself starts only after the countdown.
        speechManagerDelegate= SpeechManagerDelegate.getInstance(mContext);
        /**
         * 配置测评引擎
         */
        speechManagerDelegate.setUseNewSpeech(true);
        SpeechInitParam param=new SpeechInitParam("ChineseRecite",false, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOnline(param,null);
        mChineseReciteBll=new ChineseReciteBll(mContext);
        mResultEntity=new ChineseReciteResultEntity();
        taskId=getIntent().getStringExtra("taskId");
        String tiltleStr = getIntent().getStringExtra("title");
        mGrade=getIntent().getStringExtra("grade");
        tvPaperTitle.setText(tiltleStr);
        mResultEntity.setName(tiltleStr);
        String authorStr=getIntent().getStringExtra("author");
        String dynastyStr = getIntent().getStringExtra("dynasty");
        tvAuthor.setText(ChineseReciteUtil.getDynastyAuthor(dynastyStr,authorStr));
        mResultEntity.setAuthor(authorStr);
        mResultEntity.setDynasty(dynastyStr);
        String contentStr = getIntent().getStringExtra("content");
        // A SpannableString is kept instead of the plain string so that per-character colors can
        // be added and removed in place during evaluation.
        spannableString=new SpannableString(contentStr);
        mResultEntity.setContent(contentStr);
        int isCenter=getIntent().getIntExtra("isCenter",0);
        if(isCenter==1){
            tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        mResultEntity.setCenter(isCenter);
        // These collections must exist before countDown starts, because results and hints write
        // into them.
        lstUncheck=new ArrayList<>();
        lstTips=new HashSet<>();
        lstWrongs=new HashSet<>();
        mHandler=new Handler();
        hintRunnable=new Runnable() {
            @Override
            public void run() {
                if(mStatus==STATUS_RECORDING) {
                    showHint();
                }
            }
        };
        // Starts the three-second countdown, which ends by calling startRecord.
        countDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running evaluation before releasing the engine. The Timer is cancelled as
        // well, so neither the countdown nor the clock keeps posting work to the closed screen.
        if(speechManagerDelegate!=null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
        }
        if(mTimer!=null){
            mTimer.cancel();
        }
    }

    /**
     * Starts one recording attempt. It installs the re-record listener, switches to
     * STATUS_RECORDING, picks a new audio file, arms the first timed hint, starts the evaluator
     * with a listener that recolors the text on each result, and ensures the recitation clock is
     * scheduled. It returns at once if the Activity is finishing, so a late countdown tick cannot
     * start recording on a closing screen.
     */
    private void startRecord(){
        if (isFinishing()) {
            return;
        }
        else {
            // Re-recording happens immediately when nothing has been recited yet (curIndex is -1).
            // Otherwise a confirmation dialog appears, the recording is paused, and isContinue
            // remembers whether to resume it if the user cancels.
            llRerecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.chinese_recite_1227002),taskId);
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_04_007));
                    if(curIndex==-1){
                        reRecord();
                    }else {
                        if (dialogRerecord == null) {
                            dialogRerecord = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 2);
                            dialogRerecord.initInfo("确定要重背吗？", "已背诵的内容将无法保存");
                            dialogRerecord.setCancelBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1227012));
                                    if(isContinue){
                                        continueRecord();
                                    }
                                }
                            });
                            dialogRerecord.setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1227013));
                                    reRecord();
                                }
                            });
                        }
                        dialogRerecord.showDialog();
                        // isContinue must be read before pauseRecord switches mStatus to
                        // STATUS_PAUSE, or it would always be false.
                        isContinue=mStatus==STATUS_RECORDING;
                        pauseRecord();
                    }
                }
            });
            setStatus(STATUS_RECORDING);
            // Prefers the app's external music directory, falling back to the cache directory when
            // getExternalFilesDir returns null because external storage is unavailable. Each
            // attempt then gets a timestamped file name, so a new attempt does not reuse the
            // previous file name.
            File ringDir = mContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC + "/chineserecite");
            String ringStorePath = null;
            if (ringDir != null) {
                ringStorePath = ringDir.getPath();
            }
            if (ringStorePath == null) {
                ringStorePath = mContext.getCacheDir() + "/chineserecite";
            }
            /** 开始语音评测 */
            localPath = ringStorePath + File.separator + "recite_" + System.currentTimeMillis() + ".mp3";
            mHandler.removeCallbacks(hintRunnable);
            hintTime=-1;
            // Arms the first timed hint 8 seconds after the start of recording; for example, a
            // reciteTime of 0 gives a hintTime of 8.
            hintTime=(reciteTime>=0?reciteTime:0)+FAILCOUNTDOWN;
            SpeechParam param = new SpeechParam();
            // The evaluator receives only CJK Unified Ideographs (U+4E00 to U+9FA5), so its score
            // list has one entry per Chinese character, with no punctuation, spaces or line
            // breaks. For example, a text of four ideographs with a comma after the second becomes
            // a four-character string.
            param.setStrEvaluator(spannableString.toString().trim().replace("　","").replace("\n","").replaceAll("[^\\u4e00-\\u9fa5]",""));
            param.setLocalPath(localPath);
            param.setIsRct("1");
            param.setEnglish(false);
            param.setBusinessType("ChineseRecite");
            param.setVad_st_sil_sec("-1");
            param.setVad_pause_sec("-1");
            speechManagerDelegate.startSpeechLib(param, new EvaluatorDelegateListener() {
                @Override
                public void onBeginOfSpeech() {
                    LoggerFactory.getLogger("chineserecite").i("onBeginOfSpeech");
                }

                /**
                 * 根据返回结果改变文字颜色
                 * 未评出结果的字符，如果后面有评测出结果的字符，标红
                 * 测评出结果的，小于指定分数判断为有错字，标红，否则为黑色
                 * @param result
                 */
                @Override
                public void onResult(String result) {
                    logger.d("测评结果："+result);
                    // Each result is a JSON string that is parsed into a ResultEntityDelegate
                    // before any status checks.
                    ResultEntityDelegate entity = JsonUtil.GsonToBean(result, ResultEntityDelegate.class);
                    // Results with status 2 are dropped without redrawing. Status -100 shows the
                    // error number as a toast and also stops processing.
                    if(entity.getStatus() == 2){
                        return;
                    }
                    if(entity.getStatus() == -100){
                        XesToastUtils.showToast(mContext,""+entity.getErrorNo());
                        return;
                    }
                    long start=System.currentTimeMillis();
                    LoggerFactory.getLogger("speechPerform").i("onresult start:"+start);
                    // Recomputed from zero for every result, because each result is walked from
                    // index 0 and setTvColor re-adds the punctuation it passes. Only a single
                    // leading non-Chinese character is accounted for here.
                    punctuationNum=0;
                    if(!ChineseReciteUtil.isChenese(spannableString.charAt(0))){
                        setTvColor(0,blackColor);
                        ++punctuationNum;
                    }
                    // All color spans are cleared and rebuilt so stale colors from the previous
                    // result do not remain. Hinted positions are re-tinted grey first so that
                    // setTvColor can detect and recolor them.
                    ForegroundColorSpan[] foregroundColorSpans = spannableString.getSpans(0, spannableString.length(), ForegroundColorSpan.class);
                    for (ForegroundColorSpan span : foregroundColorSpans) {
                        spannableString.removeSpan(span);
                    }
                    for (int index : lstTips) {
                        if(index>=spannableString.length()) {
                            continue;
                        }
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(greyColor);
                        spannableString.setSpan(colorSpan, index, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    lstUncheck.clear();
                    int currIndex=-1;
                    // Scores are walked in evaluator order. setTvColor must be called with
                    // increasing indices, because each call advances punctuationNum past the
                    // non-Chinese characters that follow the character it colors.
                    for(int i=0;i<entity.getLstPhonemeScore().size();i++){
                        PhoneScoreDelegate phoneScore = entity.getLstPhonemeScore().get(i);
                        // A score of 0 means the character has not been evaluated yet. Such
                        // indices are held and marked red only once a later index scores, so
                        // trailing unevaluated text stays uncolored. For example, scores of 80, 0,
                        // 0 and 60 mark indices 1 and 2 red when index 3 is reached.
                        if(phoneScore.getScore()==0){
                            lstUncheck.add(i);
                            continue;
                        }else {
                            /**记录最后评测到的文字*/
                            if(i>currIndex){
                                currIndex=i;
                            }
                            for(int unCheck:lstUncheck){
                                if(unCheck>=i) {
                                    break;
                                }else {
                                    // Intermediate results only color the text. Positions enter
                                    // lstWrongs only for a status-0 result or after finishValue is
                                    // set, and they are stored as text offsets, which is why
                                    // punctuationNum is added.
                                    if(entity.getStatus()==0||finishValue) {
                                        lstWrongs.add(punctuationNum + unCheck);
                                    }
                                    setTvColor(unCheck,redColor);
                                }
                            }
                            lstUncheck.clear();
                            // A score below RIGHT_SCORE counts as wrong and is shown red,
                            // otherwise black; for example, 25 is red and 30 is black.
                            if(phoneScore.getScore() < RIGHT_SCORE){
                                if(entity.getStatus()==0||finishValue) {
                                    lstWrongs.add(punctuationNum + i);
                                }
                                setTvColor(i,redColor);
                            }else {
                                setTvColor(i,blackColor);
                            }
                        }
                    }
                    // Only a change of the furthest scored index scrolls the view and restarts
                    // both hint triggers. failTime is also cleared, so a failure armed by an
                    // earlier hint no longer fires once the learner makes progress.
                    if(currIndex!=curIndex){
                        curIndex = currIndex;
                        /** 滚动到指定行 */
                        autoScroll();
                        mHandler.removeCallbacks(hintRunnable);
                        hintTime=-1;
                        failTime=-1;
                        mHandler.postDelayed(hintRunnable,HINTCOUNTDOWN);
                        // The timer-based hint acts as a second trigger alongside hintRunnable: at
                        // a reciteTime of 12, for example, the next clock hint falls due at 20
                        // unless the position advances first.
                        hintTime=(reciteTime>=0?reciteTime:0)+FAILCOUNTDOWN;
                    }
                    /** 更新界面 */
                    tvContent.setText(spannableString);
                    LoggerFactory.getLogger("speechPerform").i("onresult end:"+(System.currentTimeMillis()-start));
                    // Completion needs both a status-0 result and finishValue. finishValue is
                    // cleared first, so a repeated final result does not upload twice.
                    if (entity.getStatus() == 0) {
                        if(finishValue) {
                            finishValue = false;
                            logger.d("测评结果 完成：");
                            completeRecord(entity.getLstPhonemeScore().size());
                        }
                    }

                }

                @Override
                public void onVolumeUpdate(int volume) {
                }

            });

            // The clock is scheduled only once and later attempts reuse it.
            // Timer.scheduleAtFixedRate throws if the Timer has already been cancelled; in that
            // case the evaluator is cancelled when the Activity is finishing.
            if (reciteTask == null) {
                reciteTask = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer thread, so it only checks mStatus and posts the
                        // actual work to the main Handler.
                        if(mStatus==STATUS_RECORDING){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    reciteTime++;
                                    // The 91st recorded second triggers overTime, which pauses and
                                    // offers retry or quit, so the displayed time never goes
                                    // beyond 90 seconds.
                                    if(reciteTime>90) {
                                        overTime();
                                        return;
                                    }
                                    tvTime.setText(ChineseReciteUtil.formatTime(reciteTime)+"/01:30");
                                    // Exact equality is enough because reciteTime advances by one
                                    // per tick. A hintTime or failTime of -1 never matches.
                                    if (reciteTime==hintTime) {
                                        showHint();
                                    }
                                    if(reciteTime==failTime){
                                        recordFail();
                                    }
                                    ChineseReciteUtil.logger("recite time:"+reciteTime);

                                }
                            });
                        }
                    }
                };
                try {
                    mTimer.scheduleAtFixedRate(reciteTask, 1000, 1000);
                }catch (Exception ee){
                    if(isFinishing()&&speechManagerDelegate!=null) {
                        speechManagerDelegate.cancel();
                    }
                }
            }
            // The clock restarts from zero for this attempt once the evaluator has been started.
            reciteTime = 0;
        }
    }

    /**
     * Reached when failTime arrives after a hint with no progress. It pauses first so the clock
     * stops, then offers a retry through reRecord or a quit without confirmation that finishes
     * with CHINESE_DETAIL_RESULT_TO_ORIGIN. The dialog is built once and reused.
     */
    private void recordFail(){
        if(dialogFail==null){
            dialogFail = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 2);
            dialogFail.initInfo("背诵识别失败", "放慢速度后再试一次吧").setVerifyShowText("再试一次");
            dialogFail.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.chinese_recite_1227007));
                    reRecord();
                }
            });
            dialogFail.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.chinese_recite_1227006));
                    quit(false,true);
                }
            });
        }
        pauseRecord();
        dialogFail.showDialog();
    }

    /**
     * Keeps the line being recited above the bottom tab bar. It takes that line's bounds from the
     * text layout and shifts them by the TextView's on-screen y, minus the scroll amount, plus the
     * top padding and a fixed 200 px margin. It then scrolls by however far the shifted bottom
     * extends past mTabBarLayout.getTop(); for example, a bottom of 1500 against a bar top of 1400
     * scrolls by 100. Nothing happens before the TextView has a layout.
     */
    private void autoScroll(){
        Layout layout = tvContent.getLayout();
        if(layout==null){
            return;
        }
        // curIndex plus punctuationNum is the offset after the last scored character and any
        // punctuation following it, which is just before the next character to recite.
        int line = layout.getLineForOffset(curIndex+punctuationNum);
        Rect rect=new Rect();
        layout.getLineBounds(line,rect);
        int tvx[]=new int[]{0,0};
        tvContent.getLocationOnScreen(tvx);
        int extraOffset=200;
        double offset=tvx[1]-mEasyScrollLayout.getScrollY()+tvContent.getCompoundPaddingTop()+extraOffset;
        rect.bottom+=offset;
        if(rect.bottom>mTabBarLayout.getTop()) {
            mEasyScrollLayout.scrollBy(0, rect.bottom - mTabBarLayout.getTop());
        }
        ChineseReciteUtil.logger(String.format("line:%d tvx:%d tvy:%d offset:%f rectbottom:%d bartop:%d",line,tvx[0],tvx[1],offset,rect.bottom,mTabBarLayout.getTop()));
    }

    /**
     * Reached from the clock once reciteTime passes 90. It offers the same retry or quit choices
     * as recordFail, using its own dialog.
     */
    private void overTime(){
        if(dialogOverTime==null){
            dialogOverTime = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 2);
            dialogOverTime.initInfo("背诵时间太长啦", "最长识别时间为90秒哦").setVerifyShowText("再试一次");
            dialogOverTime.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.chinese_recite_1227009));
                    reRecord();
                }
            });
            dialogOverTime.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.chinese_recite_1227008));
                    quit(false,true);
                }
            });
        }
        pauseRecord();
        dialogOverTime.showDialog();
    }

    /**
     * Leaves the screen in STATUS_UPLOAD_FAIL and rebinds the pause button to retry uploadTask
     * with the same result entity and audio file. reRecord puts the original pause listener back.
     */
    private void uploadFail(){
        XesToastUtils.showToast(mContext,"提交失败，请重试");
        ivUploading.setVisibility(View.GONE);
        llPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.chinese_recite_1227023),taskId);
                uploadTask();
            }
        });
        setStatus(STATUS_UPLOAD_FAIL);
    }

    /**
     * Each wrong or hinted position costs 50/total points from 100, and the result is rounded up.
     * For example, a total of 20 with 2 wrong and 4 hinted positions gives 100 - 6 × 2.5 = 85.
     * Since showHint usually adds two positions per hint, one hint costs about as much as two
     * wrong characters.
     */
    private void completeRecord(int total){
        // Pending hints are cancelled before scoring so that no hint appears during the upload.
        mHandler.removeCallbacks(hintRunnable);
        hintTime=-1;
        mResultEntity.setWrong(lstWrongs);
        mResultEntity.setNote(lstTips);
        float eachScore=50.0f/total;
        int score= (int) Math.ceil(100-lstWrongs.size()* eachScore-lstTips.size()*eachScore);
        mResultEntity.setScore(score);
        XrsBury.clickBury(getString(R.string.find_click_04_04_002));
        UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.chinese_recite_1227022),taskId);
        uploadTask();
        ChineseReciteUtil.logger(String.format("total:%d wrong:%s tip:%s",total, JSON.toJSONString(lstWrongs),JSON.toJSONString(lstTips)));
    }

    /**
     * Sends the audio file and result entity. On success it opens the result screen and closes
     * this one unless already destroyed; on failure it goes to uploadFail. The duration is
     * computed only while it is still 0, so a retry after a failure reuses it, and reRecord resets
     * it to 0.
     */
    private void uploadTask(){
        // 上传中
        ivUploading.setVisibility(View.VISIBLE);
        // Disables every button during the upload. The uploading image's drawable must be an
        // AnimationDrawable, or the cast that follows throws.
        setStatus(STATUS_DISABLE);
        ((AnimationDrawable) ivUploading.getDrawable()).start();
        tvPause.setText("提交中");
        if(mResultEntity.getTime()==0) {
            mResultEntity.setTime(getDuration());
        }
        mChineseReciteBll.uploadAudio(localPath,taskId,mResultEntity,new AbstractBusinessDataCallBack(){
            @Override
            public void onDataSucess(Object... objects) {
                if(!isDestroyed()) {
                    ChineseReciteResultActivity.open(mContext, taskId, mGrade);
                    finish();
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.chinese_recite_1227024));
                uploadFail();
                super.onDataFail(errStatus, failMsg);
            }
        });
    }

    /**
     * 设置文字颜色
     * @param index
     */
    private void setTvColor(int index, int color){
        // Maps an evaluator index to a text offset using the running punctuationNum and colors
        // that character. It then walks past the non-Chinese characters that follow, adding each
        // to punctuationNum and coloring them black. For example, with the text A, B, a comma, C,
        // D: coloring index 1 colors offset 1 and passes the comma, so punctuationNum becomes 1
        // and index 2 then maps to offset 3.
        int indexReal = index+punctuationNum;
        // A hinted character stays red when it is wrong, and any other color becomes blue. Its
        // grey hint span is removed so only the new color shows.
        if(lstTips.contains(indexReal)){
            if(color!=redColor){
                color=blueColor;
            }
            ForegroundColorSpan[] colorSpanReal = spannableString.getSpans(indexReal, indexReal + 1, ForegroundColorSpan.class);
            if(colorSpanReal!=null&&colorSpanReal.length>0&&colorSpanReal[0].getForegroundColor()==greyColor){
                spannableString.removeSpan(colorSpanReal[0]);
            }
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        if(indexReal>=spannableString.length()) {
            return;
        }
        spannableString.setSpan(colorSpan, indexReal, indexReal+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int i;
        for(i = indexReal+1; i < spannableString.length(); i++){
            if(ChineseReciteUtil.isChenese(spannableString.charAt(i))) {
                break;
            }else {
                punctuationNum++;
            }
        }
        // Reaching the end of the text while skipping means the last Chinese character has been
        // colored. finishValue is set and the evaluator is stopped, so a final result can follow
        // and trigger completeRecord.
        if(i==spannableString.length()){
            finishValue=true;
            if(speechManagerDelegate!=null) {
                speechManagerDelegate.stop();
            }
        }
        // A black span is added only when at least one non-Chinese character lies between this
        // character and the next one.
        if(i-indexReal>1) {
            colorSpan = new ForegroundColorSpan(blackColor);
            spannableString.setSpan(colorSpan, indexReal + 1, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    /**
     * Finds the next Chinese character after the current position and reveals it, together with
     * the offset after it, in grey. Nothing happens if that character is already hinted or none
     * remains. Once lstTips holds 6 or more offsets, the recording is paused and a dialog offers
     * re-record or quit instead. Each shown hint arms failTime 8 seconds ahead; for example, a
     * reciteTime of 15 gives a failTime of 23.
     */
    private void showHint(){
            /**找到下一个可评测字符*/
            int index=curIndex+punctuationNum;
            while (true){
                index++;
                if(index>=spannableString.length()){
                    break;
                }
                if(ChineseReciteUtil.isChenese(spannableString.charAt(index))){
                    break;
                }
            }

            if(lstTips.contains(index)){
                return;
            }
            if(index>=spannableString.length()){
                return;
            }
            if(lstTips.size()>=6){
                if(dialogOverHint==null) {
                    dialogOverHint = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 2);
                    dialogOverHint.initInfo("提示次数太多啦", "加深记忆后重新背诵一遍吧").setVerifyShowText("再试一次");
                    dialogOverHint.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1227011));
                            reRecord();
                        }
                    });
                    dialogOverHint.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1227010));
                            quit(false, true);
                        }
                    });
                }
                pauseRecord();
                dialogOverHint.showDialog();
            }else {
                failTime=reciteTime>=0?reciteTime+FAILCOUNTDOWN:0;
                lstTips.add(index);
                // The offset after the hinted character is marked as well, and its grey tint is
                // applied only when that offset lies inside the text.
                lstTips.add(index+1);
                ForegroundColorSpan colorSpan;
                colorSpan = new ForegroundColorSpan(greyColor);
                spannableString.setSpan(colorSpan, index, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(index+2<=spannableString.length()) {
                    colorSpan = new ForegroundColorSpan(greyColor);
                    spannableString.setSpan(colorSpan, index+1, index+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvContent.setText(spannableString);
            }
    }

    /**
     * Shows a 3-2-1 overlay while all buttons are disabled. The first tick comes after one second,
     * and the tick that reaches 0 starts recording, hides the overlay and cancels its own task, so
     * startRecord runs about three seconds after this call. The Timer is created on first use and
     * shared with the recitation clock.
     */
    private void countDown(){
        if(mTimer==null){
            mTimer=new Timer();
        }
        countDownTime=3;
        countDownTask=new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        countDownTime--;
                        ChineseReciteUtil.logger("countdown:"+countDownTime);
                        tvCountDown.setText(countDownTime+"");
                        if(countDownTime==0){
                            startRecord();
                            vCountDown.setVisibility(View.GONE);
                            countDownTask.cancel();
                            return;
                        }
                    }
                });
            }
        };
        mTimer.scheduleAtFixedRate(countDownTask,1000,1000);
        setStatus(STATUS_DISABLE);
        vCountDown.setVisibility(View.VISIBLE);
        tvCountDown.setText("3");
    }

    /**
     * Stores the status and restyles the three buttons. The enabled flags block clicks in disabled
     * states, and the listeners also check mStatus.
     */
    private void setStatus(int status){
        mStatus=status;
        switch (status){
            case STATUS_DISABLE:
                llRerecord.setEnabled(false);
                ivRerecord.setImageResource(R.drawable.re_recite_btn_dis);
                tvRerecord.setTextColor(getResources().getColor(R.color.COLOR_999999));
                llPause.setEnabled(false);
                ivPause.setImageResource(R.drawable.pause_btn_dis);
                tvPause.setTextColor(getResources().getColor(R.color.COLOR_999999));
                llTip.setEnabled(false);
                ivTip.setImageResource(R.drawable.tips_btn_dis);
                tvTip.setTextColor(getResources().getColor(R.color.COLOR_999999));
                ivPause.setBackgroundResource(0);
                break;
            case STATUS_RECORDING:
                llRerecord.setEnabled(true);
                ivRerecord.setImageResource(R.drawable.selector_chinese_recite_rerecord);
                tvRerecord.setTextColor(Color.parseColor("#C38B69"));
                llPause.setEnabled(true);
                ivPause.setImageResource(R.drawable.selector_chinese_recite_pause);
                tvPause.setTextColor(Color.parseColor("#C38B69"));
                tvPause.setText("暂停");
                llTip.setEnabled(true);
                ivTip.setImageResource(R.drawable.selector_chinese_recite_tip);
                tvTip.setTextColor(Color.parseColor("#C38B69"));
                // STATUS_RECORDING starts the recording animation on the pause button's
                // background, while the other states clear that background. The resource set here
                // must be an AnimationDrawable for the cast that follows.
                ivPause.setBackgroundResource(R.drawable.animation_chinese_recite_recording);
                ((AnimationDrawable)ivPause.getBackground()).start();
                break;
            case STATUS_PAUSE:
                llRerecord.setEnabled(true);
                ivRerecord.setImageResource(R.drawable.selector_chinese_recite_rerecord);
                tvRerecord.setTextColor(Color.parseColor("#C38B69"));
                llPause.setEnabled(true);
                ivPause.setImageResource(R.drawable.selector_chinese_recite_play);
                tvPause.setTextColor(Color.parseColor("#C38B69"));
                tvPause.setText("继续");
                llTip.setEnabled(true);
                ivTip.setImageResource(R.drawable.selector_chinese_recite_tip);
                tvTip.setTextColor(Color.parseColor("#C38B69"));
                ivPause.setBackgroundResource(0);
                break;
            // After an upload failure, re-record stays available so the learner can start over
            // instead of retrying, but hints are disabled.
            case STATUS_UPLOAD_FAIL:
                ivPause.setImageResource(R.drawable.selector_chinese_recite_reupload);
                llPause.setEnabled(true);
                tvPause.setTextColor(Color.parseColor("#C38B69"));
                tvPause.setText("重新提交");
                llRerecord.setEnabled(true);
                ivRerecord.setImageResource(R.drawable.selector_chinese_recite_rerecord);
                tvRerecord.setTextColor(Color.parseColor("#C38B69"));
                llTip.setEnabled(false);
                ivTip.setImageResource(R.drawable.tips_btn_dis);
                tvTip.setTextColor(getResources().getColor(R.color.COLOR_999999));
                ivPause.setBackgroundResource(0);
                break;
        }
    }

    /**
     * Cancels the evaluator and clears every per-attempt value: the wrong, pending and hinted
     * positions, the position, clock, punctuation offset, failure timer, colors, stored URL and
     * duration, and finishValue. It then restores the pause listener and restarts the countdown,
     * which calls startRecord again; the existing clock task is reused.
     */
    private void reRecord(){
        XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_21_001),mGrade);
        mHandler.removeCallbacks(hintRunnable);
        hintTime=-1;
        if(speechManagerDelegate!=null) {
            speechManagerDelegate.cancel();
        }
        lstWrongs.clear();
        lstUncheck.clear();
        lstTips.clear();
        curIndex=-1;
        reciteTime=0;
        punctuationNum=0;
        failTime=-1;
        ForegroundColorSpan[] colorSpans = spannableString.getSpans(0, spannableString.length(), ForegroundColorSpan.class);
        for(ForegroundColorSpan span:colorSpans){
            spannableString.removeSpan(span);
        }
        tvContent.setText(spannableString);
        tvTime.setText("00:00/01:30");
        mResultEntity.setUrl("");
        mResultEntity.setTime(0);
        finishValue=false;
        llPause.setOnClickListener(pauseClickListener);
        countDown();
    }

    /**
     * Acts only while recording. The status changes after the evaluator call inside the try, so if
     * pausing the engine throws, the screen stays in STATUS_RECORDING.
     */
    private void pauseRecord(){
        if(mStatus==STATUS_RECORDING) {
            try {
                if (speechManagerDelegate != null) {
                    speechManagerDelegate.pause(true);
                }
                setStatus(STATUS_PAUSE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Resumes only from STATUS_PAUSE, so calls from dialog cancel buttons have no effect when
     * nothing was paused.
     */
    private void continueRecord(){
        if(mStatus==STATUS_PAUSE){
            if(speechManagerDelegate!=null) {
                speechManagerDelegate.pause(false);
            }
            setStatus(STATUS_RECORDING);
        }
    }

    /**
     * When needAsk is false or nothing has been recited yet (curIndex below 0), the screen closes
     * at once, and origin chooses CHINESE_DETAIL_RESULT_TO_ORIGIN over 0 as the finish code.
     * Otherwise a confirmation appears: a running recording is paused, and isContinue remembers to
     * resume it if the user cancels.
     */
    private void quit(boolean needAsk,boolean origin){
        if(!needAsk||curIndex<0) {
            int quitType=0;
            XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_21_004));
            if(origin){
                quitType= ChineseReciteConfig.CHINESE_DETAIL_RESULT_TO_ORIGIN;
            }
            finish(quitType);
        }else {
            if (dialogQuit == null) {
                dialogQuit = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 2);
                dialogQuit.initInfo("确定要退出吗", "已背诵的内容将无法保存");
                dialogQuit.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1227014));
                        // Resumes only if this dialog was the one that paused the recording; a
                        // recording the user paused earlier stays paused.
                        if(mStatus==STATUS_PAUSE&&isContinue){
                            continueRecord();
                        }
                    }
                });
                dialogQuit.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_21_004));
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1227015));
                        // Confirming always finishes with CHINESE_DETAIL_RESULT_TO_ORIGIN,
                        // whatever origin was passed.
                        finish(ChineseReciteConfig.CHINESE_DETAIL_RESULT_TO_ORIGIN);
                    }
                });
            }
            if(mStatus==STATUS_RECORDING) {
                isContinue=true;
                pauseRecord();
            }else {
                isContinue=false;
            }
            dialogQuit.showDialog();
        }
    }

    /**
     * Prefers the duration that ChineseReciteUtil.getRingDuring reports for the audio file. When
     * that returns 0, the clock's recited seconds are used instead.
     */
    private int getDuration(){
        int ringDuring = ChineseReciteUtil.getRingDuring(localPath);
        if(ringDuring==0){
            ringDuring=reciteTime;
        }
        return ringDuring;
    }

    /**
     * Takes the same path as the back arrow, including its recorded event and the confirmation
     * rule.
     */
    @Override
    public void onBackPressed() {
        UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.chinese_recite_1227001));
        quit(true,true);
    }

    @Override
    protected Object getPvBuryParams() {
        // Supplies the grade from the launch Intent as the grade_type page parameter.
        Map<Object, String> params = new HashMap<>();
        params.put("grade_type", mGrade);
        return params;
    }
}
