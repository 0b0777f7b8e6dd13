/*
 * Runs a recitation exercise in which a poem or passage is shown, an intro clip plays, the child's
 * speech is recorded and scored online, and each character is recolored by its score. bindData
 * splits the topic resource into title, author and text before bindView and onShow display them.
 * After the intro audio, prepare initializes the speech engine, and its success callback starts
 * recording. Evaluator results arrive in onResult, which recolors the text through updateOptions
 * and, on a final or stopped result, goes through onTessResult and submitAnswer to showAnalysis.
 * The flags onPause, hasFinish and cancelSound are shared by these steps and decide whether late
 * callbacks still act.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.OnFileSuccessDelegate;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.ChipParser;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicResource;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitData;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.ChiPreviewContainer;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.ChiPreviewDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.MTextView;
import com.evrirex.parentsmeeting.widget.FangZhengCuYuanTextView;
import com.evrirex.ui.widget.WaveView;
import com.evrirex.ui.widget.chinese.ChineseFontView;
import com.evrirex.ui.widget.chinese.font.TextData;
import com.evrirex.ui.widget.chinese.font.TextLabel;
import com.evrirex.ui.widget.unity.UnityControlerPreview;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionRecitalTopic extends BaseTopicPage implements EvaluatorDelegateListener {
    private FangZhengCuYuanTextView sectionTitle;
    private FangZhengCuYuanTextView analysisTitle;
    private MTextView analysisContent;
    private ChineseFontView paragraphTitle;
    private ChineseFontView paragraphAuthor;
    private ChineseFontView paragraphContent;
    /**
     * 数据
     */
    private String title;

    private String authorNdDynasty;
    private String paragraph;
    private TextData titleTextData;
    private TextData authorNdDynastyTextData;
    private TextData paragraphTextData;
    private ScrollView svRoot;
    /**
     * 是否在暂停中，暂停时不加载出题，需要点击重新开始继续
     */
    private boolean onPause;
    private ChiPreviewDialog continueDialog;

    /**
     * 需要识别的内容
     */
    private String recEvaluator;

    /**
     * 分数线
     */
    private int scoreLine;

    /**
     * 居中对齐
     */
    private boolean centerAlignment;

    /**
     * Set once a final result has been handled; it stops onPause from cancelling and onResume from
     * restarting the exercise, and it makes pending wave-view timers do nothing.
     */
    private boolean hasFinish = false;

    /**
     * Set when recording is cancelled, so that evaluator results and delayed wave-view starts that
     * arrive afterwards are ignored; prepare clears it again.
     */
    private boolean cancelSound;

    /**
     * 正在进行无声提示动作中
     */
    private boolean doingNoVoiceAction = false;

    private WaveView soundWaveView;

    private SpeechManagerDelegate speechManagerDelegate;

    /**
     * Only the final (status 0) evaluator result is stored here; submitAnswer reads its phoneme
     * list and total score.
     */
    private ResultEntityDelegate mResultEntity;

    private boolean answerRight;
    /**
     * Becomes true about 1.8 seconds after recording starts; until then onVolumeUpdate neither
     * drives the wave nor plays the no-voice prompt.
     */
    private boolean waveInitialized;

    /**
     * Latest per-word scores from the evaluator, replaced in full on each interim or final result,
     * never appended to.
     */
    private List<PhoneScoreDelegate> recScores = new ArrayList<>();


    public QuestionRecitalTopic(Context context, ChiPreviewContainer viewContainer,
                                TopicContent dataInfo, UnityControlerPreview unityControler, TopicController controller) {
        super(context, viewContainer, dataInfo, unityControler, controller);
    }

    @Override
    View initView() {
        View contentView = mViewContainer.inflateComponent(mViewContainer.getFlMainContent(), R.layout.layout_question_recital);
        // bindData must run first, because onShow later reads the title, author and paragraph it
        // fills in.
        bindData();
        bindView(contentView);
        return contentView;
    }

    private void bindData() {
        // With no resource the text fields stay null, and onShow skips straight to the next topic.
        if (mDataInfo.getTopicResource().size() == 0) return;
        title = mDataInfo.getTopicResource().get(0).getTitle();
        authorNdDynasty = title;

        // The title field holds title and author joined by "-". For example, "静夜思-李白-唐" gives the
        // title "静夜思", and removing it and turning the dashes into spaces gives the author line "
        // 李白 唐".
        String[] divide = this.title.split("-");

        this.title = divide[0];
        scoreLine = mDataInfo.getTopicResource().get(0).getStandardScore();

        // A standard score of 0 is treated as unset, and 70 is used as the pass mark per
        // character.
        if (scoreLine == 0) scoreLine = 70;


        this.authorNdDynasty = this.authorNdDynasty.replace(this.title, "");
        this.authorNdDynasty = this.authorNdDynasty.replace("-", " ");

        this.paragraph = mDataInfo.getTopicResource().get(0).getText();

        centerAlignment = mDataInfo.getTopicResource().get(0).centerAlign();
    }

    private void bindView(View contentView) {
        sectionTitle = contentView.findViewById(R.id.chipv_recital_section_title);
        analysisTitle = contentView.findViewById(R.id.chipv_recital_section_title_analysis);
        analysisContent = contentView.findViewById(R.id.chipv_recital_analysis);
        paragraphTitle = (ChineseFontView) contentView.findViewById(R.id.chipv_paragraph_title);
        paragraphAuthor = (ChineseFontView) contentView.findViewById(R.id.chipv_paragraph_author);
        paragraphContent = (ChineseFontView) contentView.findViewById(R.id.chipv_paragraph_content);
        svRoot = contentView.findViewById(R.id.sv_chipv_recital_root);
    }

    @Override
    public void onPause() {
        super.onPause();
        onPause = true;
        // Recording is cancelled only while the exercise is still open; a finished page keeps its
        // result and only pauses audio.
        if (!hasFinish) cancelRecordSound();
        mAudioPlayerManager.pause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Because onPause is still true here, onShow shows the continue dialog instead of
        // replaying the intro.
        if (!hasFinish) onShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onShow() {
        super.onShow();

        if (mDataInfo.getTopicResource().size() == 0) {
            mTopicController.next();
            return;
        }
        isPreClass();
        analysisTitle.setText("评估解析");
        hasFinish = false;
        if (!TextUtils.isEmpty(title)) {
            // Book-title and bracket marks are stripped before parsing, so they are not drawn as
            // characters.
            title = title.replace("《", "").replace("》", "").replace("【", "").replace("】", "");
            titleTextData = ChipParser.string2TextData(title);
            if (titleTextData.length() > 0) {
                paragraphTitle.setVisibility(View.VISIBLE);
                paragraphTitle.setTextData(titleTextData);
            }
        }
        if (!TextUtils.isEmpty(authorNdDynasty)) {
            authorNdDynasty = authorNdDynasty.replace("《", "").replace("》", "").replace("【", "").replace("】", "");
            authorNdDynastyTextData = ChipParser.string2TextData(authorNdDynasty);
            if (authorNdDynastyTextData.length() > 0) {
                paragraphAuthor.setVisibility(View.VISIBLE);
                paragraphAuthor.setTextData(authorNdDynastyTextData);
            }
        }
        if (!TextUtils.isEmpty(paragraph)) {
            paragraphTextData = ChipParser.string2TextData(paragraph);
            if (paragraphTextData.length() > 0) {
                paragraphContent.setVisibility(View.VISIBLE);
                paragraphContent.setTextData(paragraphTextData);
                paragraphContent.setTextAlignment(centerAlignment ? View.TEXT_ALIGNMENT_CENTER : View.TEXT_ALIGNMENT_TEXT_START);
            }
        }
        LoggerFactory.getLogger(getClass().getSimpleName()).i("onresume onpause:" + onPause);
        // After a pause the intro is not replayed; the dialog's button clears the flag and goes
        // straight to prepare. The dialog is created once and reused.
        if (onPause) {
            if (continueDialog == null) {
                continueDialog = new ChiPreviewDialog(mContext, 3);
                continueDialog.initInfo("继续进行随堂预习");
                continueDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPause = false;
                        prepare();
                    }
                });
            }
            if (!continueDialog.isDialogShow()) continueDialog.showDialog();
        } else {
            // In the normal path, recording is set up only when the intro audio completes.
            String audioPath = mLocalResMap.getAudioPath("LDJSY");

            mAudioPlayerManager.start(audioPath, new PlayerCallback() {
                @Override
                public void onPlaying(Object o, AudioPlayerManager audioPlayerManager) {
                    mUnityController.playAction("A_YW_DOG_TSH", true);
                }

                @Override
                public void onPause(Object o, AudioPlayerManager audioPlayerManager) {
                    super.onPause(o, audioPlayerManager);
                    LoggerFactory.getLogger(getClass().getSimpleName()).i("audio onpause");
                }

                @Override
                public void onCompletion(Object o, AudioPlayerManager audioPlayerManager) {
                    mUnityController.playDefault();
                    LoggerFactory.getLogger(getClass().getSimpleName()).i("audio onComplete");
                    prepare();
                }
            });

            // The page view is added to the main screen only in this branch, so it is not added
            // again when returning from a pause.
            mViewContainer.addMainScreenComponent(mView);
        }
    }

    private void prepare() {

        //请检查录音权限
        boolean recordPerm = XesPermission.checkPermissionHave(mContext, 202);
        // A missing record permission only triggers a warning; setup still continues.
        if (!recordPerm) {
            XesToastUtils.showToast("请检查录音权限，当前无法录音");
        }
        // Cleared so that results from this new recording are accepted by onResult.
        cancelSound = false;

        speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        speechManagerDelegate.setUseNewSpeech(true);

        SpeechInitParam speechInitParam = new SpeechInitParam("QuestionRecitalTopic", false, AppConfig.DEBUG);

        speechManagerDelegate.initSpeechAssessOnline(speechInitParam, new OnFileSuccessDelegate() {
            @Override
            public void onFileSuccess() {
                // Recording starts only if the page was not paused while the engine was
                // initializing. onFileFail does nothing, so a failed init leaves the page waiting.
                if (!onPause) startRecordSound();
            }

            @Override
            public void onFileFail() {
            }

            @Override
            public void onFileInit(int i) {

            }
        });
    }

    @Override
    public void onResult(String s) {
        Loger.d("QuestionRecitalTopic", "测评返回：" + s);
        // The JSON is parsed before the cancel check, but a cancelled session returns without
        // acting on it. Statuses other than -100, 1 and 0 are ignored.
        ResultEntityDelegate resultEntityDelegate = JsonUtil.GsonToBean(s, ResultEntityDelegate.class);
        if (cancelSound) return;
        // Status -100 ends the session with whatever scores the last interim result left. The
        // untouched tail is marked as failed, and mResultEntity is not updated.
        if (resultEntityDelegate.getStatus() == -100) {
            cancelRecordSound();
            updateOptions(true);
            onTessResult();
        } else if (resultEntityDelegate.getStatus() == 1) {
            List<PhoneScoreDelegate> phoneScores = resultEntityDelegate.getLstPhonemeScore();
            recScores.clear();
            recScores.addAll(phoneScores);
            updateOptions(false);
        } else if (resultEntityDelegate.getStatus() == 0) {
            List<PhoneScoreDelegate> phoneScores = resultEntityDelegate.getLstPhonemeScore();
            mResultEntity = resultEntityDelegate;
            recScores.clear();
            recScores.addAll(phoneScores);
            cancelRecordSound();
            updateOptions(true);
            onTessResult();
        }
    }

    /**
     * The answer counts as right only if every recognized word reaches scoreLine and the
     * recognized text has the same length as the expected Chinese-only answer. For example, with
     * the answer "床前明月光" (5 characters) and four recognized words, it is wrong even if all four
     * scored 90. With no scores against a non-empty answer, it is wrong as well.
     */
    private void onTessResult() {
        hasFinish = true;
        answerRight = true;
        StringBuilder dbAnswer = new StringBuilder();
        for (PhoneScoreDelegate scoreDelegate : recScores) {
            if (scoreDelegate.getScore() < scoreLine) answerRight = false;
            dbAnswer.append(scoreDelegate.getWord());
        }
        String myAnswer = dbAnswer.toString();
        String anRecAnswer = getAnRecAnswer();
        if (myAnswer.length() != anRecAnswer.length()) {
            answerRight = false;
        }
        mUnityController.playDefault();
        submitAnswer();
    }

    /**
     * Runs only after a successful submit. It scrolls back to the top, reveals the analysis, and
     * plays the right or wrong clip with its matching action before showing the controls.
     */
    private void showAnalysis() {
        mUnityController.playDefault();
        sectionTitle.setText(R.string.chipv_string_practice_result);
        svRoot.scrollTo(0, 0);
        analysisTitle.setVisibility(View.VISIBLE);
        analysisContent.setVisibility(View.VISIBLE);
        analysisContent.setMutuallyText(mDataInfo.getAnalusisContent());
        String path = answerRight ? "LDJXZQ" : "LDJXCW";
        path = mLocalResMap.getAudioPath(path);
        mAudioPlayerManager.start(path, new PlayerCallback() {
            @Override
            public void onPlaying(Object o, AudioPlayerManager audioPlayerManager) {
                super.onPlaying(o, audioPlayerManager);
                mUnityController.playAction(answerRight ? "A_YW_DOG_JX" : "onTheMouth");
            }

            @Override
            public void onCompletion(Object o, AudioPlayerManager audioPlayerManager) {
            }
        });
        showControlInterface();
    }

    /**
     * 取消录音
     */
    private void cancelRecordSound() {
        // The flag is set first, so any callback still in flight after the engine is released is
        // ignored.
        cancelSound = true;
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            // The reference is dropped so that the next prepare gets a fresh instance from
            // getInstance.
            speechManagerDelegate = null;
        }
        if (soundWaveView != null) {
            // Clearing this makes onVolumeUpdate return at once until a new wave view is
            // initialized.
            waveInitialized = false;
            soundWaveView.stop();

            mViewContainer.removeComponent(soundWaveView);
            soundWaveView = null;
        }
    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onVolumeUpdate(int volume) {
        // Volume is scaled to a 0–1 amplitude with 15 as full scale: 6 gives 0.4, and 30 is capped
        // at 1.
        float sound = (float) volume / 15f;
        if (sound > 1) sound = 1;
        if (soundWaveView == null || !waveInitialized) return;
        soundWaveView.setWaveAmplitude(sound);
        // The raw integer volume is compared with 0.3, so only a volume of 0 or less starts the
        // no-voice prompt. doingNoVoiceAction blocks repeats until that clip completes or fails.
        if (volume > 0.3 || doingNoVoiceAction) return;
        doingNoVoiceAction = true;
        mAudioPlayerManager.start(mLocalResMap.getAudioPath("LDMYP"), new PlayerCallback() {
            @Override
            public void onPlaying(Object o, AudioPlayerManager audioPlayerManager) {
                mUnityController.playAction("A_YW_DOG_TBD");
            }

            @Override
            public void onCompletion(Object o, AudioPlayerManager audioPlayerManager) {
                doingNoVoiceAction = false;
            }

            @Override
            public void onError(String s, Object o, AudioPlayerManager audioPlayerManager) {
                doingNoVoiceAction = false;
            }
        });
    }

    /**
     * 刷新数据
     */
    protected void updateOptions(boolean last) {
        // Recognized words are matched greedily, in order, against the paragraph labels. The
        // search for each word starts just after the previous match, and a word with no match is
        // skipped without moving the cursor. paragraphTextData must already be set by onShow.
        int size = recScores.size();
        int chLength = paragraphTextData.length();
        int chIndex = 0;
        int realIndex = -1;
        for (int i = 0; i < size; i++) {
            PhoneScoreDelegate phoneScore = recScores.get(i);
            int findIndex = -1;

            for (int j = chIndex; j < chLength; j++) {
                TextLabel lable = paragraphTextData.getLable(j);
                String wd = phoneScore.getWord();
                if (lable.getString().equals(wd)) {
                    findIndex = j;
                    realIndex = j;
                    break;
                }
            }
            if (findIndex >= 0) {
                TextLabel textLabel = paragraphTextData.getLable(findIndex);
                // Color rules: at or above scoreLine gets the pass color, exactly 0 gets the grey
                // color, and anything else gets the fail color.
                if (phoneScore.getScore() >= scoreLine) {
                    // #7daf25
                    textLabel.setStringColor(0xff7daf25);
                } else if (phoneScore.getScore() == 0) {
                    // #4b4b4d
                    textLabel.setStringColor(0xff4b4b4d);
                } else {
                    // #ea575d
                    textLabel.setStringColor(0xffea575d);
                }
                chIndex = findIndex + 1;
            }
        }
        // realIndex is the last matched label, or -1 if none matched, so this step points at the
        // first unread label. Trailing punctuation right after it is skipped. Example: for
        // "床前明月光，" with 床 and 前 matched, it moves from 1 to 2, and on the last result 明月光 and the
        // closing comma get the fail color.
        realIndex++;
        // 跳过末尾识别位置之后的标点
        while (realIndex < chLength && paragraphTextData.getLable(realIndex).isSymbol()) {
            realIndex++;
        }
        if (last) {
            for (int i = realIndex; i < chLength; i++) {
                TextLabel textLabel = paragraphTextData.getLable(i);
                // #ea575d
                textLabel.setStringColor(0xffea575d);
            }
        }
        // Labels are changed in place, so the view must be asked to redraw.
        paragraphContent.postInvalidate();
    }

    protected void startRecordSound() {
        // The wave view replaces whatever the controller area held.
        soundWaveView = (WaveView) mViewContainer.inflateComponent(mViewContainer.getFlController(), R.layout.layout_sound_wave);
        mViewContainer.getFlController().removeAllViews();
        mViewContainer.addControllerComponent(soundWaveView);

        File appCacheDir = mContext.getDir("chinese_preview", Context.MODE_PRIVATE);
        // The same file in the app's private directory is reused for every attempt.
        String tempPathPcm = appCacheDir.getPath() + File.separator + "sound.mp3";
        XesFileUtils.createOrExistsFile(tempPathPcm);
        SpeechParam param = new SpeechParam();
        param.setBusinessType("QuestionRecitalTopic");
        param.setLocalPath(tempPathPcm);
        param.setEnglish(false);
        // The engine takes numeric settings as strings: a pause limit of 5, a maximum length of
        // 60, and an early return at 90.
        param.setLearning_stage(-1 + "");
        param.setEarly_return_sec(90 + "");
        param.setVad_pause_sec(5 + "");
        param.setVad_max_sec(60 + "");
        param.setIsRct("1");
        // The reference text sent to the evaluator holds only the Chinese characters of the
        // paragraph.
        String strEvaluator = getAnRecAnswer();
        param.setStrEvaluator(strEvaluator);

        // This page is the listener, so results reach onResult and volume reaches onVolumeUpdate.
        speechManagerDelegate.startSpeechLib(param, this);
        // The wave starts after 1 second and becomes volume-driven 800 ms later. Each delayed step
        // checks cancelSound and hasFinish so it does nothing after the session ends.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (soundWaveView == null || cancelSound || hasFinish) return;
                soundWaveView.initialize();
                soundWaveView.start();
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelSound || hasFinish) return;
                        waveInitialized = true;
                    }
                }, 800);
            }
        }, 1000);
    }

    /**
     * 获取背诵题答案
     */
    protected String getAnRecAnswer() {
        // Punctuation and any other non-Chinese labels are left out. The result is empty when the
        // paragraph has not been parsed yet.
        StringBuilder strEvaluatorBuilder = new StringBuilder();
        if (paragraphTextData != null) {
            for (int j = 0; j < paragraphTextData.length(); j++) {
                TextLabel lable = paragraphTextData.getLable(j);
                if (!lable.isChinese()) continue;
                strEvaluatorBuilder.append(lable.getString());
            }
        }

        return strEvaluatorBuilder.toString();
    }


    private void submitAnswer() {
        hasFinish = true;
        TopicSubmitData submitData = new TopicSubmitData();
        Map<String, Object> answerMap = new HashMap<>();
        try {
            // When the session ended through status -100 without an earlier final result,
            // mResultEntity is null. The exception is then caught, and the answer is sent as an
            // empty map.
            answerMap.put("scoreList", mResultEntity.getLstPhonemeScore());
            answerMap.put("totalScore", mResultEntity.getScore());
        } catch (Exception e) {
            e.printStackTrace();
        }
        submitData.setAnswer(JsonUtil.toJson(answerMap));
        submitData.setTestId(mDataInfo.getId());
        submitData.setStep(mDataInfo.getStep() + "");
        submitData.setSource(mDataInfo.getSource());
        submitData.setQuestionType(mDataInfo.getQuestionType());
        // showAnalysis runs only on success; onFailure leaves the page finished without an
        // analysis.
        mTopicController.submitAnswer(0, submitData, new TopicSubmitCallback() {
            @Override
            public void onSuccess(TopicSubmitResult result) {
                showAnalysis();
            }

            @Override
            public void onFailure(String errMsg) {

            }
        });
    }

}
