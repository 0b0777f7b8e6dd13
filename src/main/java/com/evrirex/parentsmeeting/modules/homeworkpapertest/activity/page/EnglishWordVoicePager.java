/*
 * A question page that shows one English word, records the learner reading it aloud, sends the
 * recording to an online speech evaluator and turns the returned score into a one-to-five star
 * row, a dialog and a stored score. The constructor builds the views, then initData loads any
 * stored score, starts the speech engine and points the playback view at the saved recording path,
 * and initListener wires the record button. One flag, isClickRecordFlag, makes the button
 * alternate between starting and stopping a recording. The evaluator callback resets that flag on
 * its success, rejection and -100 paths. An accepted result copies the temporary recording to a
 * per-question file so the playback view replays the latest attempt.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.EnglishWordTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter.EnglishWordStarScoreAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.LineProgress;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog.VoiceTopStarScoreAlertDialog;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.QuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.config.QuestionConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.QuestionAudioBusiness;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EnglishWordVoicePager extends QuestionPager {

    private BaseApplication mBaseApplication;
    private EnglishWordTestAnswerActivity mEnglishWordTestAnswerActivity;
    private Context mContext;
    private MTextView tvEnglishWord;
    private ImageView ivRedRecordVoiceBg;
    private ImageView ivWhiteRecordVoiceIcon;
    private MTextView ivRecordVoice;
    private TextView tvTip;
    /**
     * True from the click that starts a recording until a stop, a cancel or a handled result;
     * while true, the next click stops instead of starting.
     */
    private boolean isClickRecordFlag;
    private SpeechManagerDelegate speechManagerDelegate;
    private QuestionEntity mQuestionEntity;
    private LineProgress llProgress;
    /**
     * Directory from QuestionConfig; both the temporary "backup" recording and the per-question
     * "r" recording are written here.
     */
    private File dir;
    private String evaText;
    /**
     * Reassigned by the click handler (backup file) and by voicePath() (per-question file), so its
     * meaning depends on which ran last.
     */
    private File saveVideoFile;
    private RelativeLayout rlTopScoreStar;
    private GridView gvScoreStar;
    private EnglishWordStarScoreAdapter mEnglishWordStarScoreAdapter;
    /**
     * One entry per star, true for a lit star; rebuilt each time setScoreStar gets a non-zero
     * score.
     */
    List<Boolean> mEvaluationStarLst;
    private int scoreStar;
    private int mCurrentScore;
    private final int mStarNum = 5;
    private String mPaperID;
    private VoiceTopStarScoreAlertDialog voiceTopStarScoreAlertDialog;
    /**
     * Set at the end of initData so that a second call returns early.
     */
    private boolean hasViewVisible;
    /**
     * Counts accepted results below 60 for this pager instance only; it starts at zero again when
     * a new pager is created.
     */
    private int voiceCount = 0;
    private int mCurrentIndex;

    public EnglishWordVoicePager(Context context, EnglishWordTestAnswerActivity englishWordTestAnswerActivity,
                                 String mPaperID,
                                 QuestionEntity mQuestionEntity, BaseApplication mBaseApplication
            , int mCurrentIndex) {
        this.mContext = context;
        this.mEnglishWordTestAnswerActivity = englishWordTestAnswerActivity;
        this.mPaperID = mPaperID;
        this.mQuestionEntity = mQuestionEntity;
        this.mBaseApplication = mBaseApplication;
        this.mCurrentIndex = mCurrentIndex;
        // initView must run first because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }


    public View initView() {

        mView = LayoutInflater.from(mContext).inflate(R.layout.activity_english_word_voice_topic_pager, null);
        tvEnglishWord = mView.findViewById(R.id.tv_activity_homework_voice_topic_word);
        rlTopScoreStar = (RelativeLayout) mView.findViewById(R.id.rl_activity_english_word_voice_top_score_star);
        gvScoreStar = (GridView) mView.findViewById(R.id.gv_activity_english_word_voice_top_score_star);
        llProgress = mView.findViewById(R.id.line_homework_voice_topic_paper_progress);
        ivRedRecordVoiceBg = mView.findViewById(R.id.iv_activity_homework_voice_topic_record_bg);
        ivWhiteRecordVoiceIcon = mView.findViewById(R.id.iv_activity_homework_voice_topic_white_record_icon);
        ivRecordVoice = mView.findViewById(R.id.iv_activity_homework_voice_topic_play_bg);
        tvTip = (TextView) mView.findViewById(R.id.tv_activity_homework_voice_topic_paper_tip);
        return mView;
    }

    @Override
    public void initData() {
        if (hasViewVisible) {
            return;
        }
        tvEnglishWord.setMutuallyText(mQuestionEntity.getTitle());
        // A stored score of 0 is read as "no score yet" and hides the star row.
        getVoiceScore();
        speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        SpeechInitParam speechInitParam = new SpeechInitParam("EnglishWordVoicePager", true, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOnline(speechInitParam, null);
        dir = XesFileUtils.createOrExistsSDCardDirForFile(QuestionConfig.homeworktestvoiceDir);
        // voicePath() also sets saveVideoFile to the per-question file as a side effect.
        setVoiceData(voicePath());
        hasViewVisible = true;
    }

    /**
     * 获取评测分数
     */
    private void getVoiceScore() {
        mCurrentScore = PaperTestObjectiveBll.getInstance(mContext).getVoiceScore(mPaperID, mQuestionEntity.getId());
        if (mCurrentScore != 0) {
            setScoreStar(mCurrentScore);
        } else {
            rlTopScoreStar.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the path in a single local entry so the MTextView renders it as a playable item; the
     * entry values are passed through as given.
     */
    private void setVoiceData(String str) {
        MutuallyTextEntity mutuallyTextEntity = new MutuallyTextEntity();
        List<MutuallyTextEntity> mutuallyTextEntityList = new ArrayList<>();
        mutuallyTextEntityList.add(mutuallyTextEntity);
        mutuallyTextEntity.setText(str);
        mutuallyTextEntity.setSourceWhere(1);
        mutuallyTextEntity.setType(10);
        mutuallyTextEntity.setLocal(true);
        mutuallyTextEntity.setHeight(120);
        mutuallyTextEntity.setWidth(120);
        ivRecordVoice.setMutuallyText(mutuallyTextEntityList);
    }

    @Override
    public void initListener() {
        ivRedRecordVoiceBg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (!isClickRecordFlag) {
                    llProgress.setVisibility(View.VISIBLE);
                    // The backup file is named only by question id, so each new attempt overwrites
                    // the previous one.
                    saveVideoFile = new File(dir, "backup" + mQuestionEntity.getId() + ".mp3");
                    // The first right answer is the reference text for scoring; the question must
                    // have at least one right answer or get(0) throws.
                    evaText = mQuestionEntity.getRightAnswer().get(0).getText();


                    SpeechParam mEvaluatorParamEntity = new SpeechParam();
                    mEvaluatorParamEntity.setBusinessType("EnglishWordVoicePager");
                    mEvaluatorParamEntity.setStrEvaluator(evaText);
                    mEvaluatorParamEntity.setLocalPath(saveVideoFile.getAbsolutePath());
                    mEvaluatorParamEntity.setEnglish(true);
                    mEvaluatorParamEntity.setEarly_return_sec("5");
                    mEvaluatorParamEntity.setVad_pause_sec("5");
                    mEvaluatorParamEntity.setVad_max_sec("30");
                    speechManagerDelegate.startSpeechLib(mEvaluatorParamEntity, mSpeechEvaluatorListener);

                    ivWhiteRecordVoiceIcon.setBackgroundResource(R.drawable.ic_homework_voice_topic_paper_white_recording);
                    isClickRecordFlag = true;
                    // Question audio is stopped and playback disabled while recording; the stop
                    // branch below turns playback back on.
                    QuestionAudioBusiness.getInstance(mContext).releasePlayVoice();
                    QuestionAudioBusiness.getInstance(mContext).setEnablePlay(false);
                } else {
                    QuestionAudioBusiness.getInstance(mContext).setEnablePlay(true);
                    stopRecordVoice();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    /**
     * 根据分数设置星级
     *
     * @param score 分数
     */
    private void setScoreStar(int score) {
        if (score != 0) {
            rlTopScoreStar.setVisibility(View.VISIBLE);
            mEvaluationStarLst = new ArrayList<>(mStarNum);
            for (int i = 0; i < mStarNum; i++) {
                mEvaluationStarLst.add(false);
            }
            // Maps the score to stars, e.g. 72 falls in 60..74 and gives 3 stars, 95 gives 5; a
            // score outside 0..100 matches no branch and leaves scoreStar at its previous value.
            if (score >= 0 && score < 40) {
                scoreStar = 1;
            } else if (score >= 40 && score < 60) {
                scoreStar = 2;
            } else if (score >= 60 && score < 75) {
                scoreStar = 3;
            } else if (score >= 75 && score < 90) {
                scoreStar = 4;
            } else if (score >= 90 && score <= 100) {
                scoreStar = 5;
            }
            setSpeechScoreStar(scoreStar);
            // The user answer list is replaced by the score as a string, so it holds at most one
            // entry afterwards.
            if (mQuestionEntity.getUserAnswer().size() > 0) {
                mQuestionEntity.getUserAnswer().clear();
            }
            mQuestionEntity.getUserAnswer().add(String.valueOf(score));//暂时为用户答案
            mEnglishWordStarScoreAdapter = new EnglishWordStarScoreAdapter(mContext, mEvaluationStarLst);
            gvScoreStar.setAdapter(mEnglishWordStarScoreAdapter);
            mEnglishWordStarScoreAdapter.notifyDataSetChanged();
        } else {
            rlTopScoreStar.setVisibility(View.GONE);
        }
    }


    /**
     * Lights the first score stars and clears the rest, e.g. 3 gives true, true, true, false,
     * false.
     */
    private void setSpeechScoreStar(int score) {
        for (int i = 0; i < mStarNum; i++) {
            if (i < score) {
                mEvaluationStarLst.set(i, true);
            } else {
                mEvaluationStarLst.set(i, false);
            }
        }

    }

    /**
     * 对话框
     *
     * @param score 分数
     */
    private void initDialog(int score) {
        // The dialog receives the star count, not the raw score.
        voiceTopStarScoreAlertDialog = new VoiceTopStarScoreAlertDialog(mContext, mBaseApplication, false);
        voiceTopStarScoreAlertDialog.initInfo(score).showDialog(true, true);
    }

    /**
     * Unlike cancelRecordVoice, this leaves the progress bar visible; onResult hides it when a
     * result arrives.
     */
    public void stopRecordVoice() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
            isClickRecordFlag = false;
            ivWhiteRecordVoiceIcon.setBackgroundResource(R.drawable.ic_homework_voice_topic_paper_white_record);
        }
    }


    /**
     * Copies the file in 1024-byte chunks until read returns -1; returns 0 on success and -1 on
     * any exception, and closeIO in finally closes streams left open by a failure.
     */
    public int CopySdcardFile(String fromFile, String toFile) {

        InputStream fosfrom = null;
        OutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            return 0;
        } catch (Exception ex) {
            return -1;
        } finally {
            XesFileUtils.closeIO(fosfrom, fosto);
        }
    }

    /**
     * Discards the current recording and restores the idle button state, including hiding the
     * progress bar.
     */
    public void cancelRecordVoice() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            llProgress.setVisibility(View.GONE);
            isClickRecordFlag = false;
            ivWhiteRecordVoiceIcon.setBackgroundResource(R.drawable.ic_homework_voice_topic_paper_white_record);
        }
    }

    /**
     * Receives evaluator callbacks; onResult drives scoring, storage and UI reset, and
     * onVolumeUpdate drives the progress bar.
     */
    private EvaluatorDelegateListener mSpeechEvaluatorListener = new EvaluatorDelegateListener() {
        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onResult(String evaluator) {
            Loger.d("EnglishWordVoicePager", "测评返回：" + evaluator);
            ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(evaluator, ResultEntityDelegate.class);
            // Status 0 means the recording was evaluated; only 0 and -100 are handled, and any
            // other status leaves the button in its recording state.
            if (resultEntity.getStatus() == 0) {// 录音评测成功
                int score = resultEntity.getScore();

                // A score of 10 or less is treated as a rejected reading: a random message from
                // the string array is shown, and nothing is stored or starred.
                if (score <= 10) {
                    String[] evaluator_rejected = mContext.getResources().
                            getStringArray(R.array.evaluator_rejected);
                    XesToastUtils.showToast(evaluator_rejected[new Random()
                            .nextInt(evaluator_rejected.length)]);
                    isClickRecordFlag = false;
                    llProgress.setVisibility(View.GONE);
                    ivWhiteRecordVoiceIcon.setBackgroundResource(R.drawable.ic_homework_voice_topic_paper_white_record);
                    return;
                }

                // setScoreStar must run before initDialog because it sets scoreStar, which the
                // dialog displays.
                setScoreStar(score);
                initDialog(scoreStar);
                PaperTestObjectiveBll.getInstance(mContext).saveVoiceScore(mPaperID,
                        mQuestionEntity.getId(), score);
                // Java evaluates arguments left to right, so the source is the backup file's path
                // before voicePath() reassigns saveVideoFile to the destination.
                CopySdcardFile(saveVideoFile.getAbsolutePath(), voicePath());
                setVoiceData(voicePath());
                isClickRecordFlag = false;
                llProgress.setVisibility(View.GONE);
                ivWhiteRecordVoiceIcon.setBackgroundResource(R.drawable.ic_homework_voice_topic_paper_white_record);
                // A score of 60 or more stores the page index at once; below 60 the skip flag and
                // the index are stored only when the third such result arrives, since voiceCount
                // is compared with == 3.
                if (resultEntity.getScore() < 60) {
                    voiceCount++;
                    if (voiceCount == 3) {
                        PaperTestObjectiveBll.getInstance(mContext).saveIsVoiceCount(mPaperID,
                                mQuestionEntity.getId(), true);
                        PaperTestObjectiveBll.getInstance(mContext).saveIndexPage(mPaperID, mCurrentIndex);
                    }
                } else {
                    PaperTestObjectiveBll.getInstance(mContext).saveIndexPage(mPaperID, mCurrentIndex);
                }
                // The tip explains the three-attempt rule after a low score and invites more
                // practice otherwise.
                if (resultEntity.getScore() < 60) {
                    tvTip.setText("不满三星时\n要读三次才能跳过此题哦");
                } else {
                    tvTip.setText("点击话筒按钮然后说话\n可多次练习");
                }
                // Called after every accepted result, whatever the score.
                mEnglishWordTestAnswerActivity.showBottomTitle();
            } else if (resultEntity.getStatus() == -100) {
                XesToastUtils.showToast("提交失败，再读一次哦！ (" + resultEntity.getErrorNo() + ")");
                isClickRecordFlag = false;
                llProgress.setVisibility(View.GONE);
                ivWhiteRecordVoiceIcon.setBackgroundResource(R.drawable.ic_homework_voice_topic_paper_white_record);
            }
        }

        @Override
        public void onVolumeUpdate(int volume) {
            // Integer scaling: volume 30 gives 8, volume 15 gives 4, and volumes 0 to 3 give 0.
            int mProgress = volume * 8 / 30;
            llProgress.setProgress(mProgress);
        }

    };


    /**
     * One file per paper and question ("r<paperId>_<questionId>.mp3"), so only the latest accepted
     * attempt is kept; it also overwrites saveVideoFile.
     */
    private String voicePath() {
        saveVideoFile = new File(dir, "r" + mPaperID + "_" + mQuestionEntity.getId() + ".mp3");
        return saveVideoFile.getPath();
    }


    @Override
    public void onPageSelect() {
        // Stop is followed by cancel so that any recording is discarded and the progress bar is
        // hidden when the user switches pages.
        stopRecordVoice();
        cancelRecordVoice();
    }

    @Override
    public void onPause() {
        // Releases the shared question audio player when the page pauses; no callback is passed.
        QuestionAudioBusiness.getInstance(mContext).releaseAudioPlayerAsync(null);
    }
}
