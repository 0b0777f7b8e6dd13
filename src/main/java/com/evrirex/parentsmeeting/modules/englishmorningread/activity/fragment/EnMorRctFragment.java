/*
 * Runs an English recitation screen. The lesson text from the fragment arguments is split into a
 * display word array and a matching evaluator word array. The speech evaluator then runs against
 * the evaluator text, and each interim result repaints the recited words in score colors. A
 * once-per-second handler drives the elapsed-time label, and shared boolean flags (evaluating,
 * evaluation started, stopped, uploading) keep the start, pause, hint, upload and reset steps
 * apart. On a final result the recording is uploaded to cloud storage, then the score and per-word
 * details are posted, and on success this fragment is replaced by the result fragment.
 * getDataFromLastActivity, called from onStart, must run before any evaluation because it fills
 * the word arrays, the recording directory and the speech manager.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.utils.EnglishMorReadUtils;
import com.evrirex.parentsmeeting.modules.englishmorningread.bussiness.EnglishMorningReadBll;
import com.evrirex.parentsmeeting.modules.englishmorningread.callback.EnglishMorReadAbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.englishmorningread.callback.OnDrawCallbackListener;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EnglishMorningReadConfig;
import com.evrirex.parentsmeeting.modules.englishmorningread.customwidget.RoundImageView;
import com.evrirex.parentsmeeting.modules.englishmorningread.customwidget.WhewView;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadRctHelpEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadRctUploadEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.TestWordEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.EnMorTextView;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.XesCommonLoadingView;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 英语晨读-背诵界面
 */
public class EnMorRctFragment extends Fragment {

    /**
     * Log prefix added to the parsing and hint-lookup messages.
     */
    public static final String YZL = "yzl_EngMorReadRctFragment";
    //最多提示次数
    private static int mMaxHintsTimes = 5;
    /**
     * True from onCreate until the first onPause, onStop or onDetach, so onResume resets the
     * cached button status only on the first resume after creation.
     */
    private boolean mIsRunCreate;
    private Context mContext;
    /**
     * 自定义actionbar
     */
    private CustomActionbar mCustomActionbar;
    /**
     * 背诵计时
     */
    private TextView mTvDescTime;

    private RoundImageView mStartRecordRIV;
    private TextView mTvBTText;
    private TextView mTvReadAgain;

    /**
     * 章节内容
     */
    private EnMorTextView mTvRctContent;

    /**
     * 提示
     */
    private TextView mTvTips;

    /**
     * 声音波形
     */
    private WhewView mWaveView;

    /**
     * 章节标题
     */
    private TextView mTvKwTitle;
    // 对齐后的总行数
    private int lineCount;
    //行高
    private int lineHeight;
    /**
     * 保存的音频文件夹
     */
    private File mDir;

    /**
     * 保存的音频文件
     */
    private File mSaveAudioFile;
    /**
     * Cleared when the evaluator reports error 1101 and checked by checkPermission before any
     * start; onResume and clearRctCacheData set it back to true.
     */
    private boolean mIsHaveAudioPermission = true;
    /**
     * Cleared when the evaluator reports error 1107 and checked first by checkPermission; onResume
     * and clearRctCacheData set it back to true.
     */
    private boolean mIsHaveStorgePermission = true;
    /**
     * 加载视图
     */
    private View mLoading;

    /**
     * Guards upLoadFile so a second final result cannot start another audio upload;
     * uploadRctDetail, the upload error path, onResume and clearRctCacheData clear it.
     */
    private boolean mIsUploadToAliyun;

    /**
     * 课文id
     */
    private String mTextId;
    /**
     * 课文的标题
     */
    private String mTextKwTitle;
    /**
     * 课文内容
     */
    private String mKwContent;
    /**
     * Evaluator text in Arrays.toString form, e.g. "[I, WALK, TO, SCHOOL]", which is what
     * SpeechParam.setStrEvaluator receives.
     */
    private String mEvaKwContent;
    /**
     * Display words in uppercase, with placeholder entries padding each bracketed group so that
     * index i here lines up with index i of mEvaKwArr and of the evaluator's per-word scores.
     */
    private String[] mKwArr;
    /**
     * Words sent to the evaluator, built to have the same length as mKwArr.
     */
    private String[] mEvaKwArr;

    /**
     * Load-state entity passed along with the recitation detail request.
     */
    private DataLoadEntity mDataLoadEntityMain;


    /**
     * 晨读业务
     */
    private EnglishMorningReadBll mEnglishMorningReadBll;

    /**
     * Elapsed recitation seconds; RecordHandler adds one per tick and passes it to getFormatTime
     * as milliseconds.
     */
    private int mDescTime;

    /**
     * 背诵计时，每秒刷新一次时间
     */
    static class RecordHandler extends Handler {

        /**
         * Weak reference, so a pending delayed message does not keep a finished fragment
         * reachable.
         */
        WeakReference<EnMorRctFragment> weakReference;

        RecordHandler(EnMorRctFragment curActivity) {
            weakReference = new WeakReference<>(curActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Ticks only while the fragment exists, is visible and mIsStopedSpeechEva is false;
            // otherwise the self-rescheduling chain just ends, so pausing only has to set that
            // flag. Each tick also marks evaluation as started, which onSpeechResultBack checks.
            if (weakReference.get() != null && !weakReference.get().mIsStopedSpeechEva && weakReference.get().isVisible()) {
                EngMorReadConstant.logger.i("开始倒计时");
                weakReference.get().mIsStartSpeechEvaLogic = true;
                weakReference.get().mDescTime++;
                weakReference.get().mTvDescTime.setText(EnglishMorReadUtils.getFormatTime(
                        weakReference.get().mDescTime * 1000));
                // Reschedules itself one second later; after three ticks mDescTime is 3 and the
                // label shows getFormatTime(3000).
                sendEmptyMessageDelayed(0, 1000);
            } else {
                EngMorReadConstant.logger.i("结束倒计时");
            }
        }
    }

    /**
     * Cloud upload helper created in getDataFromLastActivity and used by upLoadFile.
     */
    private XesCloudUploadBusiness mUploadBusiness;
    /**
     * 是否在测评中
     */
    private boolean mIsSpeechEvaing;
    //最近一个已显示单词的索引
    private int mLatestWordIndex = -1;
    /**
     * Evaluator manager obtained through getInstance; stop and pause go through it, and
     * startEvalutionVoice creates it again if it is still null.
     */
    private SpeechManagerDelegate speechManagerDelegate;


    private String mPlanId;

    private String mCourseId;

    private String mStuId;

    private String mStuCouId;


    private String mTaskId;
    /**
     * 提示次数
     */
    private int mHintTimes;
    /**
     * 提示总次数
     */
    private int mTotalHintsTime;
    /**
     * 是否上传背诵的详情接口
     */
    private boolean mIsUploadRctDeatail;
    /**
     * 背诵帮助实体类
     */
    private EnglishReadRctHelpEntity mEnglishReadRctHelpEntity;


    /**
     * Result listener built once per run in startEvalutionVoice; onSpeechEvaEnd sets it to null,
     * so the next start builds a fresh one.
     */
    private EvaluatorDelegateListener mSpeechEvaluatorListener;
    /**
     * Reused parameter object; the fields set in startEvalutionVoice are written again before each
     * start.
     */
    private SpeechParam mParam;

    /**
     * 是否停止了测评
     */
    private boolean mIsStopedSpeechEva;

    /**
     * 是否开始了测评逻辑
     */
    private boolean mIsStartSpeechEvaLogic;
    /**
     * 上传加载动画
     */
    XesCommonLoadingView iv_loading;
    /**
     * One-time hint asking the user to tap the record button; the first tap hides it through the
     * shared "is_show_rct_tips_key" flag.
     */
    private TextView mTvTipsClickRctBt;

    private boolean mIsShowRctTips;
    /**
     * 占位单词
     */
    private String PLACEHOLDERWORD = "placeHolderWord";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EngMorReadConstant.logger.i("onCreate");
        // Resets the cached button status to the initial state 1, and the stop flag set next ends
        // any pending RecordHandler tick.
        cacheRctBtStatus(1);
        pauseTimeRecord();
        mIsRunCreate = true;
        EngMorReadConstant.logger.i("onCreate " + mStuCouId + "/" + mStuId + "/" + mTaskId + "/" + mTextId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EngMorReadConstant.logger.i("onCreateView");
        View view = inflater.inflate(R.layout.fragment_english_morning_read_rct_page, container, false);
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View view) {
        // The host activity serves as context for the resources, toasts, dialogs and business
        // objects below.
        mContext = getActivity();
        // 自定义actionbar
        mCustomActionbar = (CustomActionbar) view.findViewById(R.id.action_bar_en_mor_fr_rct);

        //时间
        mTvDescTime = view.findViewById(R.id.tv_en_mor_rct_desc_time);

        //内容
        mTvRctContent = view.findViewById(R.id.tv_activity_en_mor_read_rct_content);
        // The scrolling movement method is what lets autoScrollTheChapterText move the text with
        // scrollTo.
        mTvRctContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // After each draw the view reports its line count and line height; they are cached and
        // used at once to keep the latest line in view.
        mTvRctContent.setOnDrawFinishedListener(new OnDrawCallbackListener() {
            @Override
            public void timeToGetLinecount() {
                lineCount = mTvRctContent.getLineCount();
                lineHeight = mTvRctContent.getLineHeight();
                autoScrollTheChapterText();
            }
        });

        //提示
        mTvBTText = view.findViewById(R.id.tv_include_en_mor_read_rct_page_tip);

        mStartRecordRIV = view.findViewById(R.id.riv_include_en_mor_read_rct_page);
        mTvReadAgain = view.findViewById(R.id.tv_include_eng_mor_read_rct_page_read_again);
        // The button gets the label view so that it can change the label text with its status.
        mStartRecordRIV.setTextView(mTvBTText);

        //提示
        mTvTips = view.findViewById(R.id.tv_en_mor_read_rct_page_tips);
        //语音波动
        mWaveView = view.findViewById(R.id.wv_include_en_mor_read_rct_page);

        // 章节标题
        mTvKwTitle = view.findViewById(R.id.tv_en_mor_read_rct_kw_title);
        //背诵点击的提示
        mTvTipsClickRctBt = view.findViewById(R.id.tv_en_mor_read_rct_tips_for_click_rctbt);
        // Defaults to true, so the tip shows until setTipsForClickRctBtGone stores false in store
        // 2.
        mIsShowRctTips = ShareDataManager.getInstance().getBoolean("is_show_rct_tips_key", true, 2);

        mTvTipsClickRctBt.setVisibility(mIsShowRctTips ? View.VISIBLE : View.GONE);


        mEnglishMorningReadBll = new EnglishMorningReadBll(mContext);
        mDataLoadEntityMain = new DataLoadEntity(R.id.rl_activity_morning_read_page, 1)
                .setWebErrorTip(R.string.web_error_tip_homework).setOverrideBackgroundColor();

        // 加载视图
        mLoading = view.findViewById(R.id.loding_for_upload_rct_to_aliyun);
        iv_loading = (XesCommonLoadingView) view.findViewById(R.id.iv_loading);
    }

    private void initEvent() {
        // 返回的点击事件
        mCustomActionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View v) {
                onClickBackBt();
            }
        });

        mTvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hints are only offered while an evaluation runs, and each hint later counts
                // against the uploaded score.
                if (!mIsSpeechEvaing) {
                    XesToastUtils.showToast(getString(R.string.tips_for_start_rct));
                    return;
                }
                //友盟统计
                EngMorReadConstant.umsAgentCusBusiness(R.string.englishmorningread_11452);
                appendTips();
            }
        });

        //开始录音按钮点击事件
        mStartRecordRIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickReadBt();
            }
        });

        //重读的点击事件
        mTvReadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A re-read is only offered while an evaluation runs; otherwise the same
                // start-first toast appears.
                if (!mIsSpeechEvaing) {
                    XesToastUtils.showToast(getString(R.string.tips_for_start_rct));
                    return;
                }
                VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext,
                        getActivity().getApplication(),
                        false, 1);
                verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EngMorReadConstant.logger.i("重背，需要清空数据");
                        //友盟统计
                        EngMorReadConstant.umsAgentCusBusiness(
                                R.string.englishmorningread_11451);
                        // Clearing the started flag first lets the delayed checkPermission reach
                        // startEvalutionVoice, whose guard would otherwise return at once.
                        mIsStartSpeechEvaLogic = false;
                        // Stops the evaluator, clears the text, counters, flags and timer, and
                        // puts the button back to status 1.
                        onSpeechEvaEnd(null);
                        onSpeechResultBack(null);
                        // Restarts the recitation one second later through checkPermission, which
                        // checks the permission flags again before startEvalutionVoice.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkPermission();
                            }
                        },1000);
                    }
                });
                verifyCancelAlertDialog.setCancelShowText(getString(R.string.cancelBtn));
                verifyCancelAlertDialog.setVerifyShowText(getString(R.string.okBtn));
                verifyCancelAlertDialog.initInfo("背诵未完成，确定重背？").showDialog();
            }
        });

    }

    /**
     * 监听返回按钮的点击事件
     */
    public void onClickBackBt() {
        // Without a running evaluation, back finishes the activity at once; during evaluation a
        // confirm dialog appears and only its verify button finishes it.
        if (!mIsSpeechEvaing) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            final VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext,
                    getActivity().getApplication(), false, 2);
            verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            verifyCancelAlertDialog.setCancelShowText(getString(R.string.cancelBtn));
            verifyCancelAlertDialog.setVerifyShowText(getString(R.string.okBtn));
            verifyCancelAlertDialog.initInfo(getString(R.string.sure_exit),
                    getString(R.string.rct_exit_dialog_content)).showDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Parsing runs on every start while the fragment is attached, so the word arrays and the
        // speech manager are rebuilt each time the screen returns to the foreground.
        if (isAdded()) {
            EngMorReadConstant.logger.i("onStart :isAdded");
            getDataFromLastActivity();
        }

    }

    private void getDataFromLastActivity() {
        // The help entity under "rct_help_entity" supplies the ids that also form the shared-data
        // key used by cacheRctBtStatus and onResume.
        mEnglishReadRctHelpEntity = (EnglishReadRctHelpEntity) getArguments().getSerializable("rct_help_entity");
        mStuId = mEnglishReadRctHelpEntity.getStuId();
        mCourseId = mEnglishReadRctHelpEntity.getCourseId();
        mStuCouId = mEnglishReadRctHelpEntity.getStuCouId();
        mPlanId = mEnglishReadRctHelpEntity.getPlanId();
        mTaskId = mEnglishReadRctHelpEntity.getTaskId();
        mTextId = mEnglishReadRctHelpEntity.getTextId();
        mTextKwTitle = mEnglishReadRctHelpEntity.getTitle();
        if (TextUtils.isEmpty(mTextKwTitle)) {
            // A blank title becomes a single space before it is shown and uploaded.
            mTextKwTitle = " ";
        }
        mKwContent = mEnglishReadRctHelpEntity.getOriginalBody();
        //---获取的是原文，需要处理[]内容，之后将内容传递给测评，同时显示在终端
        /**
         * -----显示在终端的数组mKwArr，和传递给测评的数组mEvaKwArr,需要处理[]的情况
         *
         * -----显示时，去掉[]中的内容，在[]前面的单词后追加(单词数-1)个PLACEHOLDERWORD
         *
         * -----测评时，去掉[]前面的单词，保留[]中的内容
         *
         * -----测评的关键词和显示的关键词需要去除[]和逗号，同时替换连续的空格为单个
         *
         * -----显示测评进度时，PLACEHOLDERWORD需要跳过
         */
        if (TextUtils.isEmpty(mKwContent)) {
            // With an empty body nothing below runs, so the word arrays, directory, speech manager
            // and upload helper stay unset.
            XesToastUtils.showToast("课文为空");
            return;
        }
        mKwContent = mKwContent.trim();
        //其中的回车需要替换为空格
        mKwContent = mKwContent.replaceAll("\n", " ");

        // 将内容进行切割，[]中的内容作为一个整体(得到关键字的数组)
        String[] mItemKwArr = mKwContent.toUpperCase().split("[\\?!/\\., \\s\\-]+(?=[^\\]]*(\\[|$))");
        EngMorReadConstant.logger.i(YZL + "切割之后的长度mKwArr " + Arrays.toString(mItemKwArr) + ":" + mItemKwArr.length);
        // Both strings start in Arrays.toString form, e.g. "[I, GO, [WALK TO], SCHOOL]", so the
        // regexes below can match whole items by their ", " and bracket neighbours.
        String mShowKwContent = Arrays.toString(mItemKwArr);
        String mEvaStr = mShowKwContent;
        for (int i = 0; i < mItemKwArr.length; i++) {
            String mItem = mItemKwArr[i];
            //包含[]的项
            if (mItem.contains("[") && mItem.contains("]")) {
                //去掉括号
                mItem = mItem.substring(1, mItem.length() - 1);
                mItem = mItem.trim();
                mItem = mItem.replaceAll(" {2,}", " ");
                mItemKwArr[i] = mItem;
                //显示的内容去掉[]中的单词，测评的内容去掉前面的单词
                mShowKwContent = mShowKwContent.replaceAll("\\[\\s*" + Pattern.quote(mItemKwArr[i]) + "\\s*\\]", "[ ]");
                // The evaluator text drops the word just before the bracket, because the bracketed
                // words are read in its place. In the example "GO" becomes a space here.
                // Only whole list items equal to that text are swapped, not parts of other words.
                mEvaStr = mEvaStr.replaceAll("(?<=^\\[|, )" + Pattern.quote(mItemKwArr[i - 1]) + "(?=,|\\]$)", " ");
                //替换前面的单词
                String mSourceTestItem = mItemKwArr[i - 1];
                // Splits the group into its words so the display side can keep one slot for each
                // evaluated word.
                String[] mItemTestItemKwArr = mItem.split("[\\?!/\\., \\s\\-]");
                String mReplaceBy = mSourceTestItem;
                // Adds one placeholder for each word after the first. "WALK TO" has 2 words and
                // gives "GO placeHolderWord ", so GO and one placeholder line up with WALK and TO.
                for (int j = 1; j <= mItemTestItemKwArr.length - 1; j++) {
                    //在替换后的字符串后面加PLACEHOLDERWORD
                    mReplaceBy = mReplaceBy + " " + PLACEHOLDERWORD + " ";
                }
                EngMorReadConstant.logger.i(YZL + mItemKwArr[i - 1] + ":" + mReplaceBy);
                // 使用替换后的值替换掉原来的单词
                mShowKwContent = mShowKwContent.replaceAll("(?<=^\\[|, )" + Pattern.quote(mItemKwArr[i - 1]) + "(?=,|\\]$)",
                        Matcher.quoteReplacement(mReplaceBy));
            }
        }
        // Commas and brackets turn into spaces and runs of spaces collapse, so the example ends as
        // "I GO placeHolderWord SCHOOL" for display and "I WALK TO SCHOOL" for the evaluator.
        mShowKwContent = mShowKwContent.replaceAll(",", " ").replaceAll("\\[", " ").replaceAll("\\]", " ");
        mShowKwContent = mShowKwContent.replaceAll(" {2,}", " ");

        mEvaStr = mEvaStr.replaceAll(",", " ").replaceAll("\\[", " ").replaceAll("\\]", " ");
        mEvaStr = mEvaStr.replaceAll(" {2,}", " ");

        mShowKwContent = mShowKwContent.trim();
        mEvaStr = mEvaStr.trim();

        // Both arrays now hold four entries in the example, so a score at evaluator index i lands
        // on display word i.
        mKwArr = mShowKwContent.split("[\\?!/\\., \\s\\-]");
        mEvaKwArr = mEvaStr.split("[\\?!/\\., \\s\\-]");

        EngMorReadConstant.logger.i(YZL + "显示的课文 " + Arrays.toString(mKwArr) + ":" + mKwArr.length);
        EngMorReadConstant.logger.i(YZL + "传给测评的课文 " + Arrays.toString(mEvaKwArr) + ":" + mEvaKwArr.length);

        // mKwContent and mEvaKwContent are stored again in Arrays.toString form; mEvaKwContent is
        // the text given to the evaluator.
        mKwContent = Arrays.toString(mKwArr);
        mEvaKwContent = Arrays.toString(mEvaKwArr);

        //判断文件是否存在，不存在则创建
        mDir = XesFileUtils.createOrExistsSDCardDirForFile(EnglishMorningReadConfig.englishMorningReadVoiceDir);
        speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext.getApplicationContext());
        // Switches the manager to the new engine and initialises online assessment under the
        // "EnMorRctMain" business type, the same type each SpeechParam carries.
        speechManagerDelegate.setUseNewSpeech(true);
        SpeechInitParam initParam = new SpeechInitParam("EnMorRctMain", true, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOnline(initParam, null);
        mUploadBusiness = new XesCloudUploadBusiness(mContext);

        mTvKwTitle.setText(mTextKwTitle);
    }

    /**
     * 測評的邏輯是 短的只需要显示一个但是拆分的由於实际显示的长度和显示的长度不一致，在显示的时候需要判断测评的长度
     */
    private void appendTips() {
        // At the cap no hint is given; the evaluation is paused and a toast suggests memorising
        // further before reciting again.
        if (mHintTimes >= mMaxHintsTimes) {
            XesToastUtils.showToast("建议您加深记忆后重新背诵哦");
            pauseEvaVoice(true);
            return;
        }
        // No word is left after the latest shown one.
        if (mLatestWordIndex + 1 >= mKwArr.length) {
            XesToastUtils.showToast("没有单词了哦");
            return;
        }
        mHintTimes++;
        // mTotalHintsTime is what onSpeechFinished passes on as the hint count of the upload.
        mTotalHintsTime++;
        EngMorReadConstant.logger.i("appendTips " + mHintTimes + " : " + mTotalHintsTime);
        // Takes the word after the last shown one, skipping placeholders, and moves
        // mLatestWordIndex onto it.
        String tipsWord = getTipsWord(mLatestWordIndex + 1);

        if (TextUtils.isEmpty(tipsWord)) {
            XesToastUtils.showToast("没有单词了哦");
            return;
        }
        EngMorReadConstant.logger.i("提示单词 tipsWord =  " + tipsWord + " mLatestWordIndex = " + mLatestWordIndex);
        // The hint is appended in lowercase, colored with COLOR_838D98, after the scored words;
        // the next interim result rebuilds the whole text and replaces it.
        SpannableString ssTipWord = new SpannableString(tipsWord.toLowerCase());
        ssTipWord.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_838D98)), 0,
                tipsWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvRctContent.append(ssTipWord);
        // Scrolls with the line metrics from the last completed draw.
        autoScrollTheChapterText();
    }

    /**
     * Recursion passes over placeholder entries. With [I, GO, placeHolderWord, SCHOOL] and index 2
     * requested, it moves on to 3, sets mLatestWordIndex to 3 and returns "SCHOOL ". Past the end
     * it returns null.
     */
    private String getTipsWord(int i) {
        if (i >= mKwArr.length) {
            EngMorReadConstant.logger.i(YZL + "  i=  " + i);
            return null;
        }
        String tipsWord = mKwArr[i];
        //递归调用，获取真实的单词
        if (tipsWord.equals(PLACEHOLDERWORD)) {
            tipsWord = getTipsWord(i + 1);
        } else {
            mLatestWordIndex = i;
            EngMorReadConstant.logger.i(YZL + " mLatestWordIndex =  " + mLatestWordIndex);
        }
        EngMorReadConstant.logger.i(YZL + " mLatestWordIndex =  " + mLatestWordIndex + " tipsWord =  " + tipsWord);

        // A trailing space keeps the appended hint apart from the next word.
        if (!TextUtils.isEmpty(tipsWord) && !tipsWord.endsWith(" ")) {
            tipsWord = tipsWord + " ";
        }
        return tipsWord;
    }

    /**
     * 停止测评
     */
    private void onSpeechEvaEnd(ResultEntityDelegate resultEntity) {
        // Stopping the manager and dropping the listener means a later start creates a new
        // listener.
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
            mSpeechEvaluatorListener = null;
        }

        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }

        // Clears scores, counters, flags, text and the timer label; onSpeechEvaEnd is the shared
        // reset for errors, upload results, re-reads and onDestroy.
        clearRctCacheData();
        mIsSpeechEvaing = false;
        //停止语音波动動畫
        stopWaveAnim();
        //停止倒计时
        stopTimeRecord();
        mStartRecordRIV.setCurStatus(1);
        if (resultEntity != null) {
            EngMorReadConstant.logger.i("结束测评 resultEntity.getSpeechDuration() = " + resultEntity.getSpeechDuration());
        }
        stopUploadMonkeyAnim();
    }

    private void clearRctCacheData() {
        if (mSsbResultStr != null) {
            mSsbResultStr.clearSpans();
            mSsbResultStr.clear();
            mSsbResultStr = null;
        }
        mIsHaveAudioPermission = true;
        mIsHaveStorgePermission = true;
        mIsUploadToAliyun = false;
        mIsUploadRctDeatail = false;
        mIsStartSpeechEvaLogic = false;
        mHintTimes = 0;
        mTotalHintsTime = 0;
        mLatestWordIndex = -1;
        // Resetting the size to 0 lets the first result of a new run repaint even when its length
        // matches the last result of the previous run.
        mOldPhoneScoreListSize = 0;
        mDescTime = 0;
        mTvRctContent.setText(null);
        mTvDescTime.setText(EnglishMorReadUtils.getFormatTime(
                mDescTime * 1000));
    }

    /**
     * 点击开始按钮
     * 按钮状态 1：初始 3：打分中 5：测评中 6：暂停
     */
    private void onClickReadBt() {
        // The first tap hides the one-time tip for good.
        setTipsForClickRctBtGone();
        int rctStatus = mStartRecordRIV.getCurStatus();

        // Status 1 starts after a permission check, 3 only shows a toast, 5 pauses and 6 resumes;
        // other values are ignored.
        switch (rctStatus) {
            case 1:
                checkPermission();
                break;
            case 3:
                XesToastUtils.showToast("正在打分");
                break;
            case 5:
                pauseEvaVoice(true);
                break;
            case 6:
                pauseEvaVoice(false);
                break;
        }
    }

    private void setTipsForClickRctBtGone() {
        mTvTipsClickRctBt.setVisibility(View.GONE);
        ShareDataManager.getInstance().put("is_show_rct_tips_key", false, 2);
    }

    /**
     * 测评中，点击暂停按钮的处理
     */
    private void pauseEvaVoice(boolean isPause) {
        // The engine is paused or resumed only while an evaluation runs, but the animation, timer
        // and button change either way. A pause stops the timer through its flag, and a resume
        // goes through startWaveAnim, which restarts the timer and sets status 5.
        if (speechManagerDelegate != null) {
            if (mIsSpeechEvaing) {
                speechManagerDelegate.pause(isPause);
            }
            if (isPause) {
                stopWaveAnim();
                pauseTimeRecord();
                mStartRecordRIV.setCurStatus(6);
            } else {
                startWaveAnim();
            }
        }
    }

    /**
     * 结束录音
     */
    private void stopWaveAnim() {
        mWaveView.stop();
        mWaveView.setVisibility(View.INVISIBLE);
    }

    /**
     * 开始录音
     */
    private void startWaveAnim() {
        // Called from onBeginOfSpeech and on resume; it marks the evaluation as running, sets
        // status 5 and restarts the timer.
        mIsSpeechEvaing = true;
        // A running animation is not started again.
        if (!mWaveView.isStarting()) {
            mWaveView.start();
            mWaveView.setVisibility(View.VISIBLE);
        }
        mStartRecordRIV.setCurStatus(5);

        //开始计时
        startTimeRecord();
    }

    /**
     * 开始语音记录时间
     */
    private void startTimeRecord() {
        mTvDescTime.setVisibility(View.VISIBLE);
        mIsStopedSpeechEva = false;
        if (mRecordHandler == null) {
            mRecordHandler = new RecordHandler(this);
        }
        // Pending ticks are removed before a new one is sent, so only one once-per-second chain
        // runs.
        mRecordHandler.removeMessages(0);
        mRecordHandler.sendEmptyMessage(0);
    }

    /**
     * 暂停语音记录时间
     */
    private void pauseTimeRecord() {
        // The label stays visible and mDescTime is kept, so the count goes on from the same value
        // on resume.
        mIsStopedSpeechEva = true;
    }

    /**
     * 停止语音记录时间
     */
    private void stopTimeRecord() {
        // The label is hidden, but mDescTime goes back to 0 only in clearRctCacheData.
        mIsStopedSpeechEva = true;
        if (mTvDescTime != null) {
            mTvDescTime.setVisibility(View.GONE);
        }
    }

    /**
     * Created on first use by startTimeRecord.
     */
    private RecordHandler mRecordHandler;


    /**
     * 检测权限
     */
    private void checkPermission() {
        // Evaluator errors 1107 and 1101 clear these flags; until onResume or a reset sets them
        // back, a start only shows a toast.
        if (!mIsHaveStorgePermission) {
            Toast.makeText(mContext, R.string.please_start_storage_permission, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mIsHaveAudioPermission) {
            Toast.makeText(mContext, R.string.please_start_mic_permission, Toast.LENGTH_SHORT).show();
            return;
        }
        // Evaluation can start from onFinish, from onGuarantee or from a true return value; the
        // mIsStartSpeechEvaLogic guard in startEvalutionVoice lets only the first of these
        // through.
        boolean mIsLookBreak = XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {
                EngMorReadConstant.logger.i("onFinish ");
                //开始逻辑
                startEvalutionVoice(false);
            }

            @Override
            public void onDeny(String permission, int position) {
                EngMorReadConstant.logger.i("onDeny = " + permission);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                EngMorReadConstant.logger.i("onGuarantee = " + permission);
                //开始逻辑
                startEvalutionVoice(false);
            }
        }, new int[]{205, 202});

        if (mIsLookBreak) {
            //开始逻辑
            startEvalutionVoice(false);
        }
    }

    /**
     * 开始测评
     */
    private void startEvalutionVoice(boolean mIsTest) {
        // RecordHandler ticks also set this flag, so a start is refused while a run is timing.
        if (mIsStartSpeechEvaLogic) {
            EngMorReadConstant.logger.i("已经开始了测评的逻辑，请稍等");
            return;
        }
        mIsStartSpeechEvaLogic = true;
        mStartRecordRIV.setCurStatus(5);
        // The recording path is "backup" + text id + ".mp3" in mDir, so each lesson uses one
        // recording file name.
        String fileName = "backup" + mTextId + ".mp3";
        mSaveAudioFile = new File(mDir, fileName);
        String kwContent = mKwContent;
        String rec = mSaveAudioFile.getAbsolutePath();

        // Creates the manager here when it is still null.
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext.getApplicationContext());
            SpeechInitParam initParam = new SpeechInitParam("EnMorRctMain", true, AppConfig.DEBUG);
            speechManagerDelegate.initSpeechAssessOnline(initParam, null);
        }
        if (mSpeechEvaluatorListener == null) {
            mSpeechEvaluatorListener = new EvaluatorDelegateListener() {
                @Override
                public void onBeginOfSpeech() {
                    EngMorReadConstant.logger.i("onBeginOfSpeech");
                    mIsStopedSpeechEva = false;
                    startWaveAnim();
                }

                @Override
                public void onResult(String results) {
                    ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(results, ResultEntityDelegate.class);

                    // Status 0 is the final result, 1 an interim one and -100 an error; other
                    // values do nothing.
                    if (resultEntity.getStatus() == 0) {
                        EngMorReadConstant.logger.i("测评结束：" + resultEntity.getScore());
                        // Clearing the started flag lets a new start proceed after this run.
                        mIsStartSpeechEvaLogic = false;
                        //停止倒计时
                        stopTimeRecord();

                        // An invisible fragment stops after the timer, so nothing is uploaded for
                        // it.
                        if (!isVisible()) {
                            EngMorReadConstant.logger.i("界面不可见，不再往下执行 ");
                            return;
                        }
                        //上传录音和背诵结果
                        onSpeechFinished(resultEntity);
                    } else if (resultEntity.getStatus() == 1) {
                        if (!isVisible()) {
                            EngMorReadConstant.logger.i("界面不可见，不再往下执行 ");
                            //停止计时
                            stopTimeRecord();
                            return;
                        }
                        // Interim results repaint the recited words.
                        onSpeechResultBack(resultEntity);
                    } else if (resultEntity.getStatus() == -100) {
                        XesToastUtils.showToast("测评出错了 resultEntity.getErrorNo() = " + resultEntity.getErrorNo());
                        mIsStartSpeechEvaLogic = false;

                        // Error 1107 clears the storage flag and 1101 the microphone flag, which
                        // checkPermission reads.
                        if (resultEntity.getErrorNo() == 1107) {
                            mIsHaveStorgePermission = false;
                        }
                        if (resultEntity.getErrorNo() == 1101) {
                            Toast.makeText(mContext, R.string.please_start_mic_permission, Toast.LENGTH_SHORT).show();
                            mIsHaveAudioPermission = false;
                        }

                        EngMorReadConstant.logger.i("测评出错了 resultEntity.getErrorNo() = " + resultEntity.getErrorNo()
                                + " resultEntity.getResult() = " + resultEntity.getResult());
                        //停止测评、停止波动动画、重置按钮状态
                        onSpeechEvaEnd(resultEntity);
                        // These run after onSpeechEvaEnd because its clearRctCacheData sets both
                        // flags back to true; deriving them again here keeps a 1107 or 1101 error
                        // in force for checkPermission.
                        mIsHaveStorgePermission = resultEntity.getErrorNo() != 1107;
                        mIsHaveAudioPermission = resultEntity.getErrorNo() != 1101;
                        mStartRecordRIV.setCurStatus(1);
                    }
                }

                @Override
                public void onVolumeUpdate(int i) {

                }
            };
        }
        if (mParam == null) {
            mParam = new SpeechParam();
        }
        // The values are passed as strings; the evaluator text is mEvaKwContent and the recording
        // path is rec.
        mParam.setBusinessType("EnMorRctMain");
        mParam.setEnglish(true);
        mParam.setStrEvaluator(mEvaKwContent);
        mParam.setLocalPath(rec);
        mParam.setMultRef(false);
        mParam.setLearning_stage("-1");
        mParam.setEarly_return_sec("5");
        mParam.setVad_pause_sec("5");
        mParam.setVad_max_sec("30");
        mParam.setIsRct("1");
        speechManagerDelegate.startSpeechLib(mParam, mSpeechEvaluatorListener);
        // Set right after the start call, so the hint and re-read buttons work before
        // onBeginOfSpeech arrives.
        mIsSpeechEvaing = true;
    }

    private void onSpeechFinished(ResultEntityDelegate resultEntity) {
        // The total hint count goes with the result into the upload chain.
        upLoadFile(resultEntity, mTotalHintsTime);
    }

    /**
     * Stops the engine only and leaves flags, text and timer as they are, unlike onSpeechEvaEnd.
     */
    private void onSpeechEvaEndJustStop() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
    }

    private synchronized void upLoadFile(final ResultEntityDelegate resultEntity, final int hintTimes) {
        EngMorReadConstant.logger.i("上传阿里云 before " + mIsUploadToAliyun);
        // A second call while the audio upload is in flight returns here.
        if (mIsUploadToAliyun) {
            EngMorReadConstant.logger.i("正在上传阿里云，请稍等");
            return;
        }
        //停止计时器
        stopTimeRecord();
        //停止录音波动
        stopWaveAnim();

        ///显示加载视图，准备提交
        mLoading.setVisibility(View.VISIBLE);
        iv_loading.startLoadingView();
        EngMorReadConstant.logger.i("上传阿里云 after" + mIsUploadToAliyun);
        // Set after the loading view is shown, before the asynchronous upload starts.
        mIsUploadToAliyun = true;
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        // Uploads the recording at mSaveAudioFile to the RECITE_TEXT cloud directory.
        cloudUploadEntity.setFilePath(mSaveAudioFile.getAbsolutePath());
        cloudUploadEntity.setType(2);
        cloudUploadEntity.setCloudPath(CloudDir.RECITE_TEXT);
        mUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {

            @Override
            public void onProgress(XesCloudResult result, int progress) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                EngMorReadConstant.logger.i("录音上传阿里云onSuccess");

                // On success the result's HTTP path becomes the audio field of the detail upload.
                uploadRctDetail(resultEntity, result, hintTimes);
                stopUploadMonkeyAnim();
            }

            @Override
            public void onError(XesCloudResult result) {
                // On failure the loading view hides, the guard clears, the error message shows and
                // the run is reset.
                mLoading.setVisibility(View.GONE);
                mIsUploadToAliyun = false;
                XesToastUtils.showToast(result.getErrorMsg());
                onSpeechEvaEnd(resultEntity);
            }
        });
    }

    private void stopUploadMonkeyAnim() {
        if (iv_loading != null) {
            iv_loading.stopLoadingView();
        }
    }

    private synchronized void uploadRctDetail(final ResultEntityDelegate resultEntity, final XesCloudResult result, int hintTimes) {
        //停止计时器
        stopTimeRecord();
        //停止录音波动
        stopWaveAnim();

        // A second call while the detail request is in flight returns here.
        if (mIsUploadRctDeatail) {
            EngMorReadConstant.logger.i("正在上传背诵接口，请稍等");
            return;
        }
        EngMorReadConstant.logger.i("正在上传背诵接口");
        mIsUploadRctDeatail = true;
        // The audio upload is finished at this point, so its flag is cleared.
        mIsUploadToAliyun = false;
        int prompt = hintTimes;
        String audio = result.getHttpPath();
        EnglishReadRctUploadEntity mEnglishReadRctUploadEntity = new EnglishReadRctUploadEntity();
        mEnglishReadRctUploadEntity.setTitle(mTextKwTitle);
        //每次提示扣一分，最多扣5分
        mEnglishReadRctUploadEntity.setScore(resultEntity.getScore() - (hintTimes <= 5 ? hintTimes : 5));
        // Speech duration is rounded to a whole number.
        mEnglishReadRctUploadEntity.setSpeakTime(Math.round(resultEntity.getSpeechDuration()));
        mEnglishReadRctUploadEntity.setHints(prompt);
        mEnglishReadRctUploadEntity.setAudio(audio);

        /**
         * 背诵详情
         */
        List<TestWordEntity> mDetailList = new ArrayList<TestWordEntity>();
        // One entry per scored word, in evaluator order, holding only the word and its score.
        for (int currentPhoneIndex = 0; currentPhoneIndex < resultEntity.getLstPhonemeScore().size(); currentPhoneIndex++) {
            TestWordEntity rctWordResultEntity = new TestWordEntity();
            rctWordResultEntity.setScore(resultEntity.getLstPhonemeScore().get(currentPhoneIndex).getScore());
            rctWordResultEntity.setWord(resultEntity.getLstPhonemeScore().get(currentPhoneIndex).getWord());
            mDetailList.add(rctWordResultEntity);
        }
        // Null fields are kept as JSON nulls.
        String detailList = JSON.toJSONString(mDetailList, SerializerFeature.WriteMapNullValue);
        mEnglishReadRctUploadEntity.setDetail(detailList);
        mEnglishMorningReadBll.UploadEnglishMorningReadRctPageHttpManager(mDataLoadEntityMain, mStuId, mStuCouId,
                mCourseId, mPlanId, mTaskId, mTextId, mEnglishReadRctUploadEntity, new EnglishMorReadAbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        EngMorReadConstant.logger.i("背诵提交成功,跳转到背诵结果页");
                        mIsUploadRctDeatail = false;
                        if (getActivity() != null) {
                            // Replaces this fragment in fl_content_en_mor_read_rct with the result
                            // fragment, passing the same help entity and the uploaded audio path.
                            FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                            EnMorRctResultFragment mEnMorRctResultFragment = new EnMorRctResultFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("rct_help_entity", mEnglishReadRctHelpEntity);
                            bundle.putString("local_kw_audio_url", result.getHttpPath());
                            mEnMorRctResultFragment.setArguments(bundle);
                            ft.replace(R.id.fl_content_en_mor_read_rct, mEnMorRctResultFragment);
                            ft.commit();
                        }
                        // The reset runs after the transaction is committed, and also when no
                        // activity is attached.
                        onSpeechEvaEnd(resultEntity);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        mIsUploadRctDeatail = false;
                        EngMorReadConstant.logger.i("背诵提交失败errStatus = " + errStatus + " failMsg = " + failMsg);
                        onSpeechEvaEnd(resultEntity);
                        // The button goes back to status 1 after the reset, so the user can start
                        // again.
                        mStartRecordRIV.setCurStatus(1);
                    }

                    @Override
                    public void onPmError(int errStatus, String failMsg) {
                        super.onPmError(errStatus, failMsg);
                        EngMorReadConstant.logger.i("背诵提交失败onPmError = failMsg" + failMsg);
                        onSpeechEvaEnd(resultEntity);
                        // The same reset as a failed request, without clearing
                        // mIsUploadRctDeatail.
                        mStartRecordRIV.setCurStatus(1);
                    }
                });
    }


    /**
     * Rebuilt from scratch on each interim result that changes the word count.
     */
    private SpannableStringBuilder mSsbResultStr;
    /**
     * Size of the last rendered score list; an unchanged size skips the repaint.
     */
    private int mOldPhoneScoreListSize;

    /**
     * 测评的结果
     */
    private void onSpeechResultBack(ResultEntityDelegate resultEntity) {
        if (resultEntity == null) {
            return;
        }
        int newWordListSize = resultEntity.getLstPhonemeScore().size();
        // Result lists of sizes 3, 3 and 4 in a row repaint on the first and third only.
        if (mOldPhoneScoreListSize == newWordListSize) {
            return;
        }
        mOldPhoneScoreListSize = newWordListSize;
        if (resultEntity.getLstPhonemeScore().size() > 0) {
            // Results that arrive before the run is marked started are ignored;
            // startEvalutionVoice and each timer tick set the flag, and resets, final results and
            // re-reads clear it.
            if (!mIsStartSpeechEvaLogic) {
                EngMorReadConstant.logger.i("测评还未开始");
                return;
            }
            mSsbResultStr = new SpannableStringBuilder();
            List<PhoneScoreDelegate> lstPhonemeScore = resultEntity.getLstPhonemeScore();
            for (int i = 0; i < lstPhonemeScore.size(); i++) {
                //防止数组越界
                if (i >= mKwArr.length) {
                    EngMorReadConstant.logger.i("测评单词的索引，超过显示单词");
                    return;
                }

                int score = lstPhonemeScore.get(i).getScore();
                // Score index i maps straight to display word i, which the placeholder padding
                // makes line up.
                String itemWord = mKwArr[i] + " ";
                itemWord = itemWord.toLowerCase();

                //PLACEHOLDERWORD不显示到终端
                if (mKwArr[i].equalsIgnoreCase(PLACEHOLDERWORD)) {
                    EngMorReadConstant.logger.i("特殊单词还未读完，不返回");
                    continue;
                }
                // mLatestWordIndex follows the last displayed word, so the next hint starts after
                // it.
                mLatestWordIndex = i;
                EngMorReadConstant.logger.i("mLatestWordIndex = " + mLatestWordIndex);

                EngMorReadConstant.logger.i("返回的单词：" + itemWord + ":" + mLatestWordIndex);
                SpannableString ssReadWord = new SpannableString(itemWord);
                // Scores of 75 or more use COLOR_53C058_enmor, below 30 COLOR_F13232, and 30 to 74
                // COLOR_333333; 80, 20 and 50 fall in those bands in that order.
                if (score >= 75) {
                    ssReadWord.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_53C058_enmor)),
                            0, itemWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (score < 30) {
                    ssReadWord.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_F13232)),
                            0, itemWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ssReadWord.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_333333)),
                            0, itemWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mSsbResultStr.append(ssReadWord);
                EngMorReadConstant.logger.i(" debugPrint append word=" + itemWord);

                EngMorReadConstant.logger.i("totalScore = " + resultEntity.getScore() + " word = " + itemWord + " score = " + score
                        + " resultEntity.getErrorNo() " + resultEntity.getErrorNo()
                        + " resultEntity.getResult() = " + resultEntity.getResult()
                        + "resultEntity.getSpeechDuration() = " + resultEntity.getSpeechDuration());
            }
            // Replaces the whole text, including any hints appended since the last result.
            mTvRctContent.setText(mSsbResultStr);
        }
    }

    private Runnable action = new Runnable() {
        @Override
        public void run() {
            Log.i("debugPrint", "delay lineCount=" + mTvRctContent.getLineCount());
        }
    };

    /**
     * 自动滚动到底部
     */
    private void autoScrollTheChapterText() {
        EngMorReadConstant.logger.i("debugPrint " + lineCount + ":" + lineHeight);
        // 12 lines of 40 px give 480 px; in a 300 px view the text scrolls to 180, so the last
        // line sits at the bottom. Text shorter than the view is not scrolled.
        int totalHeight = lineCount * lineHeight;
        EngMorReadConstant.logger.i(mTvRctContent.getLineCount() + ":" + mTvRctContent.getLineHeight() + ":" + totalHeight + ":" +
                mTvRctContent.getHeight());
        if (totalHeight >= mTvRctContent.getHeight()) {
            int offsetY = totalHeight - mTvRctContent.getHeight();
            mTvRctContent.scrollTo(0, offsetY);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EngMorReadConstant.logger.i("onDetach");

        mIsRunCreate = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsRunCreate = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        EngMorReadConstant.logger.i("onStop");
        ///获取按钮的状态
        int curStatus = mStartRecordRIV.getCurStatus();
        //缓存按钮的状态
        cacheRctBtStatus(curStatus);
        pauseEvaVoice(true);
        mIsRunCreate = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EngMorReadConstant.logger.i("onResume");
        // Start and upload guards are cleared on each resume, so an operation cut off while
        // stopped does not block new ones.
        mIsHaveAudioPermission = true;
        mIsHaveStorgePermission = true;
        mIsUploadToAliyun = false;
        mIsUploadRctDeatail = false;
        mIsStartSpeechEvaLogic = false;

        // The focused view receives the back key, and back goes through onClickBackBt, so a
        // running recitation asks for confirmation.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    EngMorReadConstant.logger.i("" + System.currentTimeMillis());
                    onClickBackBt();
                    return true;
                } else {
                    return false;
                }
            }
        });


        // A cached status of 5 resumes the evaluation and 6 keeps it paused; the default 1 changes
        // nothing.
        int curStatus = ShareDataManager.getInstance().getInt("rct_is_pasue_key" + mStuId +
                "_" + mTaskId + "_" + mTextId, 1, 2);
        if (curStatus == 5) {
            pauseEvaVoice(false);
        } else if (curStatus == 6) {
            pauseEvaVoice(true);
        }
        // Only the first resume after onCreate resets the cache to 1.
        if (mIsRunCreate) {
            cacheRctBtStatus(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EngMorReadConstant.logger.i("onDestroy");

        // Stops the evaluator and timer and resets the cached status, so a later screen for the
        // same lesson starts from the initial state.
        onSpeechEvaEnd(null);
        cacheRctBtStatus(1);
        stopTimeRecord();
    }

    private void cacheRctBtStatus(int status) {
        // The key joins the student, task and text ids, and the status goes to store 2.
        ShareDataManager.getInstance().put("rct_is_pasue_key" + mStuId + "_" + mTaskId + "_" + mTextId, status, 2);

        if (mStartRecordRIV != null) {
            // Whatever status is cached, the visible button goes back to state 1.
            mStartRecordRIV.setCurStatus(1);
        }
    }
}
