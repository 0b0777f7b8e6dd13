/*
 * Runs the spoken-reading evaluation of one book page. evalute stores the page index, book and
 * speech delegate, builds a SpeechParam that records to a temporary file for that page, cleans the
 * page text and starts the speech library with this object as its listener. The listener callbacks
 * report back: onBeginOfSpeech tells the view recording has begun and posts an event that disables
 * scrolling. onResult parses the JSON result, re-enables scrolling and sends the outcome to a
 * refusal, error or score branch. evalute must run before the callbacks and getFinalAudioPath,
 * because they read the fields it sets.
 */
package com.evrirex.parentsmeeting.modules.englishbook.presenter;

import com.alibaba.fastjson.JSON;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.englishbook.config.EnglishBookConfig;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EvalutePageContract;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookPagesEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PagerEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.fragment.EvaluteFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EvalutePagePresenter implements EvalutePageContract.Presenter, EvaluatorDelegateListener {
    SpeechManagerDelegate speechManagerDelegate;
    Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private EvalutePageContract.View mView;
    /**
     * Created on the first evalute call and reused after that, so each call overwrites every
     * setting. getEvaText reads the evaluated text back from it.
     */
    SpeechParam param;
    /**
     * Holds the page of the latest evalute call. onResult passes it to updateLocalData, and
     * getFinalAudioPath builds its file name from it.
     */
    private int pageIndex;
    private File tempSaveAudioFile;//临时音频地址
    private EnglishBookListEntity bookEntity;
    private String subStrReplaceText;//将字符串截取到设置的字符再送引擎去识别

    public EvalutePagePresenter(EvalutePageContract.View view) {
        this.mView = view;
    }


    @Override
    public void evalute(SpeechManagerDelegate speechManagerDelegate, EnglishBookListEntity bookEntity, String text, int i) {
        pageIndex = i;
        this.bookEntity = bookEntity;
        this.speechManagerDelegate = speechManagerDelegate;
        // The recording goes to backup<n>.m in the book's audio directory, where n is one more
        // than the page index, so page 0 records to backup1.m.
        tempSaveAudioFile = getTempSaveAudioPath(bookEntity, i);
        if (param == null) {
            param = new SpeechParam();
        }
        param.setBusinessType("Picture_book");
        param.setLocalPath(tempSaveAudioFile.getAbsolutePath());
        param.setEnglish(true);
        param.setMultRef(false);
        param.setLearning_stage("-1");
//        默认值90，3
        param.setEarly_return_sec("90");
        param.setVad_pause_sec("3");
        param.setVad_max_sec("90");
//        过滤掉粗体、下划线、斜体等标签
        String replaceHtmlTagText = text.replaceAll("<b>", "")
                .replaceAll("</b>", "")
                .replaceAll("<i>", "")
                .replaceAll("</i>", "")
                .replaceAll("<u>", "")
                .replaceAll("</u>", "");
        // Leap stages stage1 and stage2 evaluate the whole cleaned text. Every other stage first
        // cuts the text at the page's recordLightIndex, so only the leading part is scored.
        if ("stage1".equals(bookEntity.getLeapStage()) || "stage2".equals(bookEntity.getLeapStage())) {
            // Brackets, parentheses and the dash become spaces, the full-width comma becomes an
            // ASCII comma and the curly apostrophe becomes a straight one. For example, "Tom (and
            // Sam)" is sent as "Tom  and Sam ".
            subStrReplaceText = replaceHtmlTagText.replaceAll("\\)", " ").replaceAll("\\(", " ").replaceAll("]", " ").replaceAll("\\[", " ").replaceAll("—", " ").replaceAll("，", ",").replaceAll("’", "'");
            param.setStrEvaluator(subStrReplaceText);
            speechManagerDelegate.startSpeechLib(param, this);
        } else {//非stage1、stage2，评测的句子需要做截取操作，其余评测的是全句
            // The cut is taken after tag removal and keeps the characters before the index, so an
            // index of 5 on "Hello world" gives "Hello". An index larger than the text length
            // makes substring throw.
            subStrReplaceText = replaceHtmlTagText.substring(0, bookEntity.getEnglishBookPagesEntityList().get(i).getRecordLightIndex()).toString();
            subStrReplaceText = subStrReplaceText.replaceAll("\\)", " ").replaceAll("\\(", " ").replaceAll("]", " ").replaceAll("\\[", " ").replaceAll("—", " ").replaceAll("，", ",").replaceAll("’", "'");
            param.setStrEvaluator(subStrReplaceText);
            speechManagerDelegate.startSpeechLib(param, this);
        }
        // Posted right after the engine starts, carrying the value 2 under the action name
        // renderView to receivers keyed by EvaluteFragment's simple name.
        EventBus.getDefault().post(new SubscribeEventBean(EvaluteFragment.class.getSimpleName(), "renderView", String.valueOf(2)));
    }

    @Override
    public void stopEvalute(SpeechManagerDelegate speechManagerDelegate) {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
    }

    @Override
    public String getEvaText() {
        if (param != null) {
            return param.getStrEvaluator();
        }
        return "";
    }

    /**
     * Joins the book's local URL and the audio directory constant as plain strings. The file
     * itself is not created here.
     */
    private File getTempSaveAudioPath(EnglishBookListEntity bookEntity, int i) {
        File tempFile = new File(bookEntity.getLocalBookUrl() + EnglishBookConfig.MP3_PATH_DIR);
        return new File(tempFile, "backup" + (i + 1) + ".m");
    }

    @Override
    public void onVolumeUpdate(int volume) {
    }

    @Override
    public void onBeginOfSpeech() {
        if (mView == null) {
            return;
        }
        mView.speechBegin();
        // The length check runs on the text actually sent, so only cut or full texts of 176
        // characters or more trigger the toast.
        if (subStrReplaceText.length() >= 176) {
            mView.showToast("开始录音，请阅读文字高亮部分");
        }
        EventBus.getDefault().post(new SubscribeEventBean(EvaluteFragment.class.getSimpleName(), "enableScroll", "false"));
    }

    @Override
    public void onResult(String s) {
        ResultEntityDelegate resultEntityDelegate = JsonUtil.GsonToBean(s, ResultEntityDelegate.class);
        logger.i("onResult : " + s);
        if (mView == null) {
            return;
        }
        // Every result that gets past the view check re-enables scrolling, including refusals and
        // errors.
        EventBus.getDefault().post(new SubscribeEventBean(EvaluteFragment.class.getSimpleName(), "enableScroll", "true"));

        // Error number 1133 is checked before status and ends the session through speechRefuse.
        if ((resultEntityDelegate.getErrorNo() == 1133)) {
            mView.speechRefuse();
            mView.speechEnd();
            return;
        }
        // With status 0, a score of 1 shows an error, other scores up to 10 report success without
        // saving, and scores above 10 are saved. wordChangeColor runs in all three cases. Status
        // -100 shows an error, and any other status leaves the view unchanged.
        if (resultEntityDelegate.getStatus() == 0) {
            mView.speechEnd();
            if (resultEntityDelegate.getScore() <= 10) {
                if (resultEntityDelegate.getScore() == 1) {
                    mView.speechEnd();
                    mView.speechError();
                } else {
                    mView.speechSuccess(resultEntityDelegate.getScore());
                }
            } else {
                updateLocalData(pageIndex, resultEntityDelegate.getScore(), resultEntityDelegate);
            }

            mView.wordChangeColor(resultEntityDelegate.getScore(), resultEntityDelegate);
        } else if (resultEntityDelegate.getStatus() == -100) {
            mView.speechEnd();
            mView.speechError();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns no more data, and closes both streams in
     * finally. An exception is only printed, and the caller is not told.
     */
    private void copysdcardfile(String fromFile, String toFile) {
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
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            CloseUtils.closeIO(fosfrom, fosto);
        }
    }

    /**
     * The kept recording for the current page is r<n>.m, where n is one more than pageIndex,
     * stored beside the backup file. It needs bookEntity, which evalute sets.
     */
    @Override
    public String getFinalAudioPath() {
        File tempFile = new File(bookEntity.getLocalBookUrl() + EnglishBookConfig.MP3_PATH_DIR);
        File finalAudiofile = new File(tempFile, "r" + (pageIndex + 1) + ".m");
        return finalAudiofile.getPath();
    }

    /**
     * Writes the score to the page entity and shows it, then copies the recording. Next it
     * rewrites the JSON page list, marks the page as the continue point and saves the book to the
     * database. Only after that are the update event, carrying the serialized book, and the upload
     * event posted, and speechSuccess runs last.
     */
    private void updateLocalData(int i, int score, ResultEntityDelegate entityDelegate) {
        // The stored page list is parsed again on every call, so index i must exist both here and
        // in the entity list.
        List<PagerEntity> pagerEntities = JSON.parseArray(bookEntity.getBookPages(), PagerEntity.class);
        EnglishBookPagesEntity entity = bookEntity.getEnglishBookPagesEntityList().get(i);
        entity.setTotalScore(score);
        mView.showScore(score);
        copysdcardfile(tempSaveAudioFile.getAbsolutePath(), getFinalAudioPath());
        pagerEntities.get(i).totalScore = score;
        //更新index
        String newBookPages = JSON.toJSONString(pagerEntities);
        bookEntity.setBookPages(newBookPages);
        bookEntity.evaluteContinuePage = i;
        //修改数据库
        EnglishBookDao.getInstance().saveEnglishBook(bookEntity);
        //最后发送event
        EventBus.getDefault().post(new SubscribeEventBean(EvaluteFragment.class.getSimpleName(), "update", JSON.toJSONString(bookEntity)));
        EventBus.getDefault().post(new SubscribeEventBean(EvaluteFragment.class.getSimpleName(), "upload", null));
        mView.speechSuccess(score);
    }

    /**
     * Only the view reference is dropped, so later callbacks stop at their null check. The speech
     * delegate keeps running.
     */
    public void onDestroy() {
        mView = null;
    }
}
