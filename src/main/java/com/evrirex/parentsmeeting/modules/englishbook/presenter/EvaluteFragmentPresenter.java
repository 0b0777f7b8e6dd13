/*
 * Presenter for a screen where the pages of a locally stored book are recorded and scored. It
 * drives an application-wide audio player and relays that player's events to the view. It builds
 * request maps to upload one page's recording and to submit the whole book's result, taking
 * speaking time from recording durations read with a MediaPlayer and scores from the page entities
 * loaded through EnglishBookDao. It also prepares page data by parsing the book's local files.
 * Every view callback checks mView, which destroy clears, so responses that arrive after the
 * screen is gone are dropped.
 */
package com.evrirex.parentsmeeting.modules.englishbook.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.config.EnglishBookConfig;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EvaluteFragmentContract;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookPagesEntity;
import com.evrirex.parentsmeeting.modules.englishbook.utils.BookParserUtil;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class EvaluteFragmentPresenter implements EvaluteFragmentContract.Presenter, EnglishBookApiAlls.ResponseListener {

    private EvaluteFragmentContract.View mView;

    public EvaluteFragmentPresenter(EvaluteFragmentContract.View view) {
        this.mView = view;
    }

    @Override
    public void playAudio(Context context, final int mType, final String audioPath) {
        if (AudioPlayerManager.get(ContextManager.getApplication()).getState() == 4
                && AudioPlayerManager.get(ContextManager.getApplication()).getDataSource().equals(audioPath)) {
            AudioPlayerManager.get(ContextManager.getApplication()).release();
            AudioPlayerManager.get(ContextManager.getApplication()).resetDataResource();
        } else {
            AudioPlayerManager.get(ContextManager.getApplication()).start(audioPath, 100, new PlayerCallback() {
                @Override
                public void onGetMaxDuration(int duration) {
                    super.onGetMaxDuration(duration);
                    if (mView != null) {
                        mView.getMaxDuration(duration);
                    }
                }

                @Override
                public void onProgress(int progress, Object id, AudioPlayerManager manager) {
                    super.onProgress(progress, id, manager);
                    // Progress is forwarded only when mType is 1; every other type still receives
                    // the duration, completion and state callbacks.
                    if (mType == 1) {
                        if (mView != null) {
                            mView.onPlayProgress(progress);
                        }
                    }
                }

                @Override
                public void onCompletion(Object id, AudioPlayerManager manager) {
                    if (mView != null) {
                        mView.onPlayCompleted(audioPath);
                    }
                }

                @Override
                public void onPause(Object id, AudioPlayerManager manager) {
                    super.onPause(id, manager);
                    if (mView != null) {
                        mView.onPlayPause(audioPath);
                    }
                }

                @Override
                public void onStop(Object id, AudioPlayerManager manager) {
                    super.onStop(id, manager);
                    if (mView != null) {
                        mView.onPlayStop(audioPath);
                    }
                }

                @Override
                public void onError(String error, Object id, AudioPlayerManager manager) {
                    super.onError(error, id, manager);
                    if (mView != null) {
                        mView.onPlayError();
                    }
                }

                @Override
                public void onPlaying(Object id, AudioPlayerManager manager) {
                    super.onPlaying(id, manager);
                    if (mView != null) {
                        mView.onPlaying(audioPath);
                    }
                }
            });
        }
    }

    @Override
    public void stop(Context context) {
        AudioPlayerManager.get(ContextManager.getApplication()).stop();
    }

    @Override
    public void release(Context context) {
        AudioPlayerManager.get(ContextManager.getApplication()).release();
    }

    @Override
    public void upload(Context context, MediaPlayer mMediaPlayer, Bundle mBundle, final String bookId, int index) {
        if (mMediaPlayer == null) {
            return;
        }
        EnglishBookListEntity entity = EnglishBookDao.getInstance().findEnglishBook(bookId);
        if (entity == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        boolean isFromStudy = mBundle.getBoolean("isFromStudy");
        String stuCourseId = mBundle.getString("stuCourseId");
        String courseId = mBundle.getString("courseId");
        String chapterId = mBundle.getString("chapterId");
        if (isFromStudy) {
            data.put("stuCourseId", stuCourseId);
            data.put("courseId", courseId);
            data.put("planId", chapterId);
            data.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        }
        data.put("bookId", bookId);
        // index is zero-based while the sent page number is one-based, so index 2 is sent as page
        // 3.
        data.put("page", index + 1);
        data.put("pageCount", entity.getEnglishBookPagesEntityList().size());

        int speakTime = 0;
        File mFile = new File(voicePath(entity.getLocalBookUrl(), index));
        if (mFile.exists()) {
            speakTime = getAudioDuration(mMediaPlayer, voicePath(entity.getLocalBookUrl(), index));
            speakTime = (int) Math.ceil(speakTime);
        }
        // The duration is in milliseconds and integer division drops the remainder, so 2500 ms is
        // sent as 2; a missing recording gives 0.
        data.put("speakTime", speakTime / 1000);
        data.put("score", entity.getEnglishBookPagesEntityList().get(index).getTotalScore());
        // Responses are routed to this presenter's ResponseListener methods, which take no action.
        EnglishBookApiAlls.getInstance(context).setResponseListener(this);
        EnglishBookApiAlls.getInstance(context).couldUpload(data, voicePath(entity.getLocalBookUrl(), index), isFromStudy);
    }

    /**
     * Builds "<book dir><MP3_PATH_DIR>/r<index+1>.m", so index 0 gives "r1.m". The ".m" suffix
     * matches the name ZipExtractorTask gives to ".mp3" entries.
     */
    private String voicePath(String localBookUrl, int index) {
        File mp3Dir = new File(localBookUrl + EnglishBookConfig.MP3_PATH_DIR);
        File file = new File(mp3Dir, "r" + (index + 1) + ".m");
        return file.getPath();
    }

    /**
     * Resets the player, then prepares it synchronously to read the length in milliseconds.
     * Returns 0 when the path is null, the file is missing or preparing throws IOException.
     */
    private int getAudioDuration(MediaPlayer mMediaPlayer, String path) {
        mMediaPlayer.reset();
        int result = 0;
        if (path != null && new File(path).exists()) {
            try {
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
                result = mMediaPlayer.getDuration();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean checkAllEvaluted(String bookId) {
        EnglishBookListEntity itemsEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);
        if (itemsEntity == null) {
            return true;
        }
        for (int i = 0; i < itemsEntity.getEnglishBookPagesEntityList().size(); i++) {
            EnglishBookPagesEntity subItemEntity = itemsEntity.getEnglishBookPagesEntityList().get(i);
            if (subItemEntity.getTotalScore() <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getUnreadCount(String bookId) {
        EnglishBookListEntity itemsEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);
        if (itemsEntity == null) {
            return 0;
        }
        int unReadCount = 0;
        for (int i = 0; i < itemsEntity.getEnglishBookPagesEntityList().size(); i++) {
            EnglishBookPagesEntity pagesEntity = itemsEntity.getEnglishBookPagesEntityList().get(i);
            if (pagesEntity.getTotalScore() <= 0) {
                unReadCount += 1;
            }
        }
        return unReadCount;
    }

    @Override
    public void goResultPage(Context context, MediaPlayer mMediaPlayer, Bundle mBundle, final String bookId, int totalCount) {
        Map<String, Object> data = new HashMap<>();
        if (mBundle.getBoolean("isFromStudy")) {
            data.put("stuCourseId", mBundle.getString("stuCourseId"));
            data.put("courseId", mBundle.getString("courseId"));
            data.put("planId", mBundle.getString("chapterId"));
            data.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        }
        data.put("bookId", bookId);
        data.put("pageCount", totalCount);
        long speakTime = getSpeakTime(context, mMediaPlayer, bookId);
        if (speakTime < 0) {
            data.put("speakTime", 0);
        } else {
            data.put("speakTime", speakTime);
        }

        data.put("score", getAvgScore(bookId));
        icSpeechEvaluation(context, data, mBundle.getBoolean("isFromStudy"));
    }

    /**
     * Sums the durations of each page's recording found at getAudioPathFinal, skipping pages that
     * have no file or whose file fails to prepare, then rounds the total up to whole seconds.
     */
    private int getSpeakTime(Context context, MediaPlayer mMediaPlayer, String bookId) {
        int speakTime = 0;
        EnglishBookListEntity itemsEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);
        if (itemsEntity == null) {
            return 0;
        }
        int audioTotalDuration = 0;
        for (int i = 0; i < itemsEntity.getEnglishBookPagesEntityList().size(); i++) {
            try {
                File mFile = new File(EnglishBookApiAlls.getInstance(context).getAudioPathFinal(itemsEntity.getLocalBookUrl(), i));
                if (mFile.exists()) {
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(mFile.getAbsolutePath());
                    mMediaPlayer.prepare();
                    audioTotalDuration += mMediaPlayer.getDuration();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // For example, 2500 ms gives 3 seconds, while 3000 ms gives exactly 3.
        if (audioTotalDuration % 1000 == 0) {
            speakTime = audioTotalDuration / 1000;
        } else {
            speakTime = (audioTotalDuration / 1000) + 1;
        }
        return speakTime;
    }

    /**
     * The sum adds every page's score, but it is divided only by the number of pages with a
     * positive score. For example, scores of 80, 90 and 0 give 170 / 2 = 85. When no page is
     * scored the divisor falls back to 1, so a book scored all zeros averages 0.
     */
    private int getAvgScore(String bookId) {
        EnglishBookListEntity itemsEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);
        if (itemsEntity == null) {
            return 0;
        }
        int totalScore = 0;
        int unreadCount = getUnreadCount(bookId);
        int totalSize = itemsEntity.getEnglishBookPagesEntityList().size();
        for (int i = 0; i < itemsEntity.getEnglishBookPagesEntityList().size(); i++) {
            EnglishBookPagesEntity subItemEntity = itemsEntity.getEnglishBookPagesEntityList().get(i);
            totalScore += subItemEntity.getTotalScore();
        }
        int avgScore = totalScore;
        float averageScore = (float) avgScore / ((totalSize - unreadCount) > 0 ? totalSize - unreadCount : 1);
        // Rounds up, so an average of 85.5 becomes 86.
        return (int) Math.ceil(averageScore);
    }

    /**
     * Each outcome posts a success or error data-loading event before calling the view, so the
     * loading state started below ends whichever way the request finishes.
     */
    private void icSpeechEvaluation(Context context, Map<String, Object> data, boolean isFromStudy) {
        final DataLoadEntity mLoadEntity = new DataLoadEntity(context).setWebErrorTip(R.string.web_error_tip_homework)
                .setOverrideBackgroundColor();
        // The loading event is posted before the request starts. The callbacks below end loading
        // and notify the view.
        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mLoadEntity.beginLoading()));
        EnglishBookApiAlls.getInstance(context).picSpeechEvaluation(data, isFromStudy, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mLoadEntity.webDataSuccess()));
                if (mView != null) {
                    mView.icSpeechEvaluationSuccess();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mLoadEntity.webDataError()));
                if (mView != null) {
                    mView.icSpeechEvaluationFailure(responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mLoadEntity.webDataError()));
                if (mView != null) {
                    mView.icSpeechEvaluationFailure(e.getMessage());
                }
            }
        });
    }

    @Override
    public void error(String msg, Object obj) {

    }

    @Override
    public void success(String msg, Object obj) {

    }

    @Override
    public void failure(String msg, Object obj) {

    }

    @Override
    public void initPagerData(EnglishBookListEntity entity) {
        if (entity.getEnglishBookPagesEntityList() != null && entity.getEnglishBookPagesEntityList().size() > 0) {
            return;
        }
        BookParserUtil.initEnglishBookPageData(entity);
    }

    @Override
    public void parseResource(EnglishBookListEntity entity) {
        String mTranslateUrl = entity.getLocalBookUrl() + File.separator + "lrc.json";
        if ((entity.getLeapStage() != null && ("stage1".equals(entity.getLeapStage()) || "stage2".equals(entity.getLeapStage())))
                || !new File(mTranslateUrl).exists()) {
            BookParserUtil.englishbookNolRcParser(entity.getLocalBookUrl(), entity.getEnglishBookPagesEntityList());
        } else if (new File(mTranslateUrl).exists()) {
            BookParserUtil.englishBookParser(XesFileUtils.readFile2String(mTranslateUrl, "UTF-8"), entity.getLocalBookUrl(), entity.getEnglishBookPagesEntityList());
        }
    }

    @Override
    public void destroy() {
        this.mView = null;
    }
}
