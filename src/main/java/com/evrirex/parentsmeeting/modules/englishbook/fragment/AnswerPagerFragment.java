/*
 * Shows one multiple-choice quiz page of a book: the question title, an optional note, the answer
 * options and, when a local audio file exists, a player row with a seek bar. initView runs
 * initBundle first, which takes the page index from the fragment arguments and the book from the
 * host activity's intent, then parses the quiz JSON into quizList. initData, reached through
 * lazyLoad, fills the views from quizList at pageIndex. A click on an option records a single
 * attempt, reveals the correct options, submits the choice to the server, saves the quiz locally
 * and posts a render event. Audio goes through the shared AudioPlayerManager, whose positions are
 * in milliseconds, while the seek bar and time labels work in whole seconds.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishReadBookActivity;
import com.evrirex.parentsmeeting.modules.englishbook.adapter.OptionAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractIRecyclerAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.base.BaseEnglishbookFragment;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.BookQuizEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookUtil;
import com.evrirex.parentsmeeting.modules.englishbook.widget.RecyclerViewDivider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：精品英语--读物--点读--os选择题答案显示页
 */

public class AnswerPagerFragment extends BaseEnglishbookFragment implements View.OnClickListener, AbstractIRecyclerAdapter.OnItemCLickListener {
    private TextView tvMark;
    private TextView tvTitle;
    private OptionAdapter mAdapter;
    private RecyclerView rv;
    private ImageView ivPlay;
    private TextView tvQuestion;
    /**
     * Index of this page's question in bookEntity.quizList; it is also the quizId sent to the
     * server and part of the audio path lookup.
     */
    private int pageIndex;
    /**
     * While true, playback is paused as soon as it first reports playing, so initTitleAudio can
     * load the audio and its duration without letting it keep playing; initData sets it back to
     * true.
     */
    private boolean firstPlay = true;
    private RelativeLayout rlPlay;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private String titleVoice;
    private SeekBar seekBar;
    /**
     * Audio length in whole seconds, used as the seek bar max; it stays 0 until onGetMaxDuration
     * reports a duration.
     */
    private int mMaxDuration;
    /**
     * Player state saved when a drag starts, so onStopTrackingTouch resumes only a playback that
     * the drag itself paused.
     */
    private int lastPlayingStatus;
    private EnglishReadBookActivity bookActivity;
    private EnglishBookListEntity bookEntity;
    private Bundle arguments;
    /**
     * Bundle key under which onSaveInstanceState stores bookEntity and initData reads it back.
     */
    private final String BOOKENTITY = "bookentity";
    /**
     * Result of this page's attempt: 0 unanswered, 1 correct, 2 wrong; exposed through
     * getSelectState.
     */
    private int selectState = 0;

    @Override
    protected int getContentView() {
        return R.layout.fragment_answer_pager_englishbook;
    }

    @Override
    protected void initView(View view) {
        // Must come before initData, because this call sets bookEntity and pageIndex, which
        // initData reads.
        initBundle();
        tvMark = (TextView) view.findViewById(R.id.tv_answer_page_mark_englishbook);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_quiz_englishbook);
        rv = (RecyclerView) view.findViewById(R.id.rv_selection_answer_englishbook);
        ivPlay = (ImageView) view.findViewById(R.id.iv_play_answer_englishbook);
        tvQuestion = (TextView) view.findViewById(R.id.tv_question_answer_englishbook);
        rlPlay = (RelativeLayout) view.findViewById(R.id.rl_play_answer_englishbook);
        tvCurrentTime = (TextView) view.findViewById(R.id.tv_current_time_answer_englishbook);
        tvTotalTime = (TextView) view.findViewById(R.id.tv_total_time_answer_englishbook);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar_answer_englishbook);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            EnglishBookListEntity testEntity = (EnglishBookListEntity) savedInstanceState.getSerializable(BOOKENTITY);
            // A missing saved entity falls back to the one initBundle already loaded instead of
            // clearing it.
            bookEntity = testEntity == null ? bookEntity : testEntity;
        }
        // The play row is shown only when this path is non-empty and the file exists on disk.
        titleVoice = EnglishBookApiAlls.getQuizAudioPath(bookEntity.getLocalBookUrl(), pageIndex, -1);
        if (!TextUtils.isEmpty(titleVoice) && new File(titleVoice).exists()) {
            rlPlay.setVisibility(View.VISIBLE);
        } else {
            rlPlay.setVisibility(View.GONE);
        }
        // quizList must hold an entry at pageIndex, otherwise this and the lines below throw.
        tvTitle.setText(bookEntity.quizList.get(pageIndex).import_title);
        if (TextUtils.isEmpty(bookEntity.quizList.get(pageIndex).detail)) {
            tvMark.setVisibility(View.GONE);
        } else {
            tvMark.setVisibility(View.VISIBLE);
            tvMark.setText(mActivity.getResources().getString(R.string.text_answer_page_mark, bookEntity.quizList.get(pageIndex).detail));
        }
        mAdapter = new OptionAdapter(bookEntity.getLocalBookUrl(), pageIndex, this);
        rv.setAdapter(mAdapter);
        rv.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, XesDensityUtils.dp2px(13), 0));
        // When tdata is null the option list stays empty.
        if (bookEntity.quizList.get(pageIndex).tdata != null) {
            mAdapter.clear();
            mAdapter.add(bookEntity.quizList.get(pageIndex).tdata);
            mAdapter.notifyDataSetChanged();
        }
        firstPlay = true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initListener() {
        ivPlay.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user move the player; progress is in seconds, so a thumb at 12
                // seeks to 12000 ms.
                if (fromUser) {
                    AudioPlayerManager.get(mActivity).seekTo(progress * 1000);
                    // Outside states 4 and 5 the position is also stored as the start position, so
                    // the next start begins from the chosen point.
                    if (AudioPlayerManager.get(mActivity).getState() != 4 && AudioPlayerManager.get(mActivity).getState() != 5) {
                        AudioPlayerManager.get(mActivity).setStartPosition(progress * 1000);
                    }
                }
                // The label is updated only once a duration is known.
                if (mMaxDuration != 0) {
                    tvCurrentTime.setText(EnglishBookUtil.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastPlayingStatus = AudioPlayerManager.get(mActivity).getState();
                // 如果当前正在播放暂停播放
                if (lastPlayingStatus == 4) {
                    AudioPlayerManager.get(mActivity).pause();
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                //停止操作进度条 如果之前的状态为播放状态 开始播放
                if (AudioPlayerManager.get(mActivity).getState() == 5 && lastPlayingStatus == 4) {
                    AudioPlayerManager.get(mActivity).start(null, 500, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

        });
        // Widens the seek bar's touch area, forwarding touches on the play row to the seek bar
        // when they fall inside its horizontal span and within 200 px above or below it.
        rlPlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int seekBarExtraTouchAreaHeight = 200;

                // 获取 SeekBar 本体所占区域，包括 thumb
                Rect seekBarRect = new Rect();
                seekBar.getHitRect(seekBarRect);

                boolean hittingSeekBar = true;
                // 如果点击位置在 SeekBar 本体垂直方向上
                if (event.getY() < seekBarRect.top - seekBarExtraTouchAreaHeight || event.getY() > seekBarRect.bottom + seekBarExtraTouchAreaHeight) {
                    hittingSeekBar = false;
                }
                // 如果点击位置在 SeekBar 本体水平方向上
                if (event.getX() < seekBarRect.left || event.getX() > seekBarRect.right) {
                    hittingSeekBar = false;
                }

                if (!hittingSeekBar) {
                    // Returning false leaves touches outside the zone to the row's normal
                    // handling.
                    return false;
                } else {
                    // 把触摸点转换到 SeekBar 自身坐标，垂直方向取中线
                    float x = 0f;
                    // x is shifted to start at the seek bar's left edge, and y is fixed to the
                    // rect's vertical midpoint, so touches above or below the bar still move the
                    // thumb.
                    x = event.getX() - seekBarRect.left;

                    event = MotionEvent.obtain(
                            event.getDownTime(),
                            event.getEventTime(),
                            event.getAction(),
                            x,
                            seekBarRect.top + seekBarRect.height() / 2f,
                            event.getMetaState());

                    return seekBar.onTouchEvent(event);
                }

            }
        });
    }

    private static final int SEEK_SCOPE = 200;

    @Override
    protected void lazyLoad(Bundle savedInstanceState) {
        // Lazy loading fills the page through initData, passing along any saved state.
        initData(savedInstanceState);
    }

    @Override
    public void onItemClick(int pos, View item) {
        // Any option with a non-zero state means the page was already answered, and a reveal
        // always marks at least the correct option, so later clicks do nothing.
        for (BookQuizEntity.TdataBean tdataBean : bookEntity.quizList.get(pageIndex).tdata) {
            if (tdataBean.selectState != 0) {
                return;
            }
        }
        //只允许第一次答题
        if (bookEntity.quizList.get(pageIndex).tdata.get(pos).selectState == 0) {
            if (bookEntity.quizList.get(pageIndex).tdata.get(pos).is_answer) {
                bookEntity.quizList.get(pageIndex).tdata.get(pos).selectState = 1;
                bookActivity.showAnim(0, false);
                selectState = 1;
            } else {
                bookEntity.quizList.get(pageIndex).tdata.get(pos).selectState = 2;
                selectState = 2;
            }
        }
        //显示正确答案
        for (int i = 0; i < bookEntity.quizList.get(pageIndex).tdata.size(); i++) {
            if (bookEntity.quizList.get(pageIndex).tdata.get(i).is_answer) {
                bookEntity.quizList.get(pageIndex).tdata.get(i).selectState = 1;
            }
        }
        //提交选择结果
        postSubmitAnswer(pos);
        mAdapter.clear();
        mAdapter.add(bookEntity.quizList.get(pageIndex).tdata);
        mAdapter.notifyDataSetChanged();
        // Saves the whole quiz list with the book, so the marked states persist for the book.
        EnglishBookDao.getInstance().saveQuiz(bookEntity, bookEntity.quizList);
        // Notifies subscribers that answer state has changed and should be rendered again.
        EventBus.getDefault().post(new SubscribeEventBean("AnswerPagerFragment", "render", null));
    }

    /**
     * 获取fragment实例
     */
    public static AnswerPagerFragment newInstance(int evaluteType, EnglishBookListEntity bookEntity, int pageNumber) {
        // The bookEntity parameter is not stored; the fragment takes the book from the activity
        // intent in initBundle, and isFromStudy is absent, so getBoolean returns false.
        Bundle args = new Bundle();
        AnswerPagerFragment fragment = new AnswerPagerFragment();
        args.putInt("evaluteType", evaluteType);
        args.putInt("pageIndex", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments it returns early and leaves bookEntity unset. Otherwise the host must be
     * EnglishReadBookActivity, which this method casts to.
     */
    private void initBundle() {
        arguments = getArguments();
        if (arguments == null) {
            return;
        }
        bookActivity = ((EnglishReadBookActivity) getActivity());
        // A book already present, for example restored from saved state, is not reloaded, so its
        // quiz list and the answer marks on it are kept.
        if (bookEntity == null) {
            bookEntity = (EnglishBookListEntity) bookActivity.getIntent().getSerializableExtra("bookEntity");
            pageIndex = arguments.getInt("pageIndex");
            // Builds quizList from the book's quiz JSON string.
            bookEntity.quizList = JSON.parseArray(bookEntity.quiz, BookQuizEntity.class);
        }
    }

    private void postSubmitAnswer(int answer) {
        // Course, study and plan ids are sent only for study-mode submissions.
        boolean isFromStudy = arguments.getBoolean("isFromStudy");
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookEntity.getBookId());
        params.put("quizId", "" + pageIndex);
        // quizCount is the number of options in the adapter for this question.
        params.put("quizCount", "" + mAdapter.getItemCount());
        params.put("answer", answer + "");
        if (isFromStudy) {
            params.put("stuCourseId", arguments.getString("stuCourseId"));
            params.put("courseId", arguments.getString("courseId"));
            params.put("planId", arguments.getString("chapterId"));
        }
        EnglishBookApiAlls.getInstance(mActivity).postSubmitAnswer(params, isFromStudy, new HttpCallBack() {

            // Failures and server errors are shown as toasts; success needs no action.
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play_answer_englishbook) {
            playOrStop();
            EnglishBookBuryUtil.click_08_33_002(getContext());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void playOrStop() {
        // Tapping while this question's audio is in state 4 releases the player and resets its
        // source; any other state starts playback from the beginning.
        if (AudioPlayerManager.get(ContextManager.getApplication()).getState() == 4
                && AudioPlayerManager.get(ContextManager.getApplication()).getDataSource().equals(titleVoice)) {
            AudioPlayerManager.get(ContextManager.getApplication()).release();
            AudioPlayerManager.get(ContextManager.getApplication()).resetDataResource();
        } else {
            play();
        }
    }

    public void play() {
        // Starts this page's audio; every callback below keeps the play button, time labels and
        // seek bar in step with the player.
        AudioPlayerManager.get(ContextManager.getApplication()).start(titleVoice, 100, new PlayerCallback() {

            @Override
            public void onPlaying(Object from, AudioPlayerManager apm) {
                super.onPlaying(from, apm);
                if (ivPlay != null) {
                    ivPlay.setSelected(true);
                }
                // On the first playback started after initData, it pauses at once, leaving the
                // total time and seek bar ready without continuing to play.
                if (firstPlay) {
                    AudioPlayerManager.get(ContextManager.getApplication()).pause();
                    firstPlay = false;
                }
            }

            @Override
            public void onGetMaxDuration(int duration) {
                super.onGetMaxDuration(duration);
                // Converts milliseconds to whole seconds: 95400 ms becomes 95, shown as the total
                // time and used as the seek bar max.
                mMaxDuration = duration / 1000;
                tvTotalTime.setText(EnglishBookUtil.formatTime(mMaxDuration));
                seekBar.setMax(mMaxDuration);
            }

            @Override
            public void onProgress(int progress, Object from, AudioPlayerManager apm) {
                super.onProgress(progress, from, apm);
                // Progress arrives in milliseconds and is shown in whole seconds, matching the
                // seek bar's scale.
                tvCurrentTime.setText(EnglishBookUtil.formatTime(progress / 1000));
                seekBar.setProgress(progress / 1000);
            }

            @Override
            public void onCompletion(Object from, AudioPlayerManager apm) {
                if (ivPlay != null) {
                    ivPlay.setSelected(false);
                }
                // On completion the button is deselected and the thumb goes back to the start.
                seekBar.setProgress(0);
            }

            @Override
            public void onPause(Object from, AudioPlayerManager apm) {
                super.onPause(from, apm);
                if (ivPlay != null) {
                    ivPlay.setSelected(false);
                }
            }

            @Override
            public void onStop(Object from, AudioPlayerManager apm) {
                super.onStop(from, apm);
                if (ivPlay != null) {
                    ivPlay.setSelected(false);
                }
                tvCurrentTime.setText(EnglishBookUtil.formatTime(0));
                // A max of 0 disables seeking until the next onGetMaxDuration sets a length again.
                seekBar.setMax(0);
            }

            @Override
            public void onError(String msg, Object from, AudioPlayerManager apm) {
                super.onError(msg, from, apm);
                if (ivPlay != null) {
                    ivPlay.setSelected(false);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped; the player callbacks check ivPlay for null before using it.
        tvMark = null;
        tvTitle = null;
        rv = null;
        ivPlay = null;
        tvQuestion = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the book, including its answer marks, so initData can restore it after the
        // fragment is recreated.
        if (bookEntity != null){
            outState.putSerializable(BOOKENTITY, bookEntity);
        }
        XrsCrashReport.d("englishbooktoolarge","AnswerPagerFragment onsaveinstance");
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns 0, 1 or 2 as set by the latest onItemClick in this instance.
     */
    public int getSelectState() {
        return selectState;
    }

    public void initTitleAudio() {
        // Plays only while firstPlay is true; onPlaying then pauses at once and clears the flag,
        // so later calls do nothing.
        if (firstPlay) {
            play();
        }
    }
}
