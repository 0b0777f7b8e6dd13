/*
 * Shows the result of a listen-write-repeat paper. Student, paper and navigation values come from
 * the launching intent. On each resume, getData either reuses a serialized result entity from the
 * intent or asks LisWriRepResPageViewModel for one, and onDataBack fills the score header, three
 * lists and the second question's detail. onDataBack also starts two players: one for the
 * student's recording, driven by tvMyAudio and its frame animation, and one for the reference
 * audio, handed to PlayAndProViewLischo. The retry button submits a re-answer; on "ok" it sets a
 * ShareDataManager flag, opens LisWriRepPageActivity and finishes this page, while onResume clears
 * the same flag.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jakewharton.rxbinding2.view.RxView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisWriRepResAdapter1;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisWriRepResAdapter2;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisWriRepResAdapter3;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisWriRepResPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.PlayAndProViewLischo;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadChListPageViewModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPlayerManager;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisWriRepResPageViewModel;
import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.OnScrollListener;
import com.evrirex.ui.widget.QanelasSoftTextView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 结果页面
 */

public class LisWriRepResPageActivity extends LisReadBaseFragmentActivity implements OnScrollListener {

    /**
     * Read from the intent in initView; used as request parameters and as parts of the shared-data
     * key for the re-entry flag.
     */
    private String mStuId;
    private String paperId;
    private String paperIdx;
    private int paperType;
    private LisWriRepResPageViewModel lisChoAnsResPageViewModel;
    private TextView tvMyAudio;
    private TextView tvMyAudioText;

    /**
     * Plays the reference audio with its own progress view; paused whenever the student's
     * recording is replayed.
     */
    private PlayAndProViewLischo curPlayAndProViewLischo;

    private TextView tvAnsAgain;
    /**
     * Last entity accepted by onDataBack. It stays null until data arrives, and the improve-more
     * button refuses to navigate while it is null.
     */
    LisWriRepResPageEntity lisChoResPageEntity;

    private RecyclerView rvAnswer;
    private RecyclerView rvQuestionInf;
    private TextView tvImproMore;
    private String paperName;
    private int fromType;
    private RecyclerView rvMyAnswer;
    private TextView questionScore;
    private TextView stuQuestionScore;
    private TextView answer;
    private TextView audioContent;
    private QanelasSoftTextView fluency;
    private QanelasSoftTextView accuracy;
    private QanelasSoftTextView integrity;
    /**
     * Frame animation taken from tvMyAudio's left drawable. stopMyVideoAnim nulls it, and onReady
     * fetches it again.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Player for the student's own recording. It is created in onDataBack, then released and set
     * to null in onStop.
     */
    private SimpleExoPlayer simpleExoPlayer;
    /**
     * Tracks whether audioContent is collapsed to one line; flipped on every tap.
     */
    private boolean isOneLine=true;
    private View view;
    private TextView tvStuScore;
    private TextView tvTotalScore;
    private LisReadChListPageViewModel listenReadChoosePageViewModel;
    /**
     * Result passed in through the "res" extra; when present, getData skips the network request.
     */
    private LisWriRepResPageEntity lisWriRepResPageEntity;
    private CustomActionbar customActionbar;
    private BaseParams baseParams;
    private View llRcyAnsNum;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.ct_listenread_lis_wri_rep_res_page_activity);
        mStuId = getIntent().getStringExtra("stuId");
        paperId = getIntent().getStringExtra("paperId");
        paperIdx = getIntent().getStringExtra("paperIdx");
        // Falls back to paperType 1 and fromType 0 when the extras are absent.
        paperType = getIntent().getIntExtra("paperType", 1);
        paperName = getIntent().getStringExtra("paperName");
        fromType = getIntent().getIntExtra("fromType", 0);

        customActionbar = findViewById(R.id.action_bar_listen_choose_res_page);
        customActionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customActionbar.setTitle(paperName);

        View mview = findViewById(R.id.view_res_page_header_score);
        tvImproMore = mview.findViewById(R.id.tv_impro_more_par_rec_result_page);

        tvTotalScore = (TextView) mview.findViewById(R.id.tv_total_score_lis_read);
        tvStuScore = (TextView) mview.findViewById(R.id.tv_stu_score_lis_read);

        // throttleFirst lets through only the first click in each 1000 ms window, so a double tap
        // opens only one improve page.
        RxView.clicks(tvImproMore).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_008));
                onClickImproveMoreBt();
            }
        });
        tvAnsAgain = findViewById(R.id.tv_ans_again_lis_cho_res_page);
        // Same one-second throttle, so a double tap on retry does not submit the re-answer twice.
        RxView.clicks(tvAnsAgain).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_009));
                onClickAnswerAgain();
            }
        });

        EasyScrollLayout scrollLayout=findViewById(R.id.scrollLayout);
        // Lets onScrollChange restyle the action bar as the content scrolls.
        scrollLayout.setOnScrollListener(this);


        llRcyAnsNum = findViewById(R.id.ll_rcy_answer_num_parent);
        rvQuestionInf= findViewById(R.id.rv_questioninf);
        rvMyAnswer= findViewById(R.id.rv_my_answer);
        rvAnswer= findViewById(R.id.rv_answer);
        questionScore= findViewById(R.id.tv_question_score);
        stuQuestionScore= findViewById(R.id.tv_stu_question_score);

        audioContent= findViewById(R.id.tv_pra_detail);
        fluency=findViewById(R.id.tv_fluency);
        accuracy=findViewById(R.id.tv_accuracy);
        integrity=findViewById(R.id.tv_integrity);

        view = findViewById(R.id.view_pra_rec_result_test_content);
        answer=view.findViewById(R.id.tv_test_ana);
       curPlayAndProViewLischo = (PlayAndProViewLischo) findViewById(R.id.play_view_in_lischo_res_item);
        tvMyAudio = findViewById(R.id.tv_pra_rec_res_my_recd);
        tvMyAudioText = findViewById(R.id.tv_pra_rec_res_my_recd1);

        tvMyAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the recording from its start. The reference player is paused so the two
                // audios never overlap. After onStop the player is null and the tap does nothing.
                if (simpleExoPlayer != null) {
                    simpleExoPlayer.seekTo(0L);
                    simpleExoPlayer.setPlayWhenReady(true);
                }
                if (curPlayAndProViewLischo != null) {
                    curPlayAndProViewLischo.pauseVoice();
                }
            }
        });
        // Relies on the left compound drawable of tvMyAudio being an AnimationDrawable; any other
        // drawable makes this cast throw.
        animationDrawable = (AnimationDrawable) tvMyAudio.getCompoundDrawables()[0];
    }

    /**
     * 重新答题
     */
    private void onClickAnswerAgain() {
        // Sends a re-answer request with isReAnswer set to 1. The result comes back through the
        // subMitMutableLiveData observer in createVm, which navigates only on "ok".
        ListenReadConfig.logger.i("rxview_click:tvAnsAgain");
        BaseParams baseParams = new BaseParams();
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        baseParams.setIsReAnswer(1);
        lisChoAnsResPageViewModel.startReqAnswerSubmit(baseParams, dataLoadEntityMain);
    }

    /**
     * 跳转到提升页面
     */
    private void onClickImproveMoreBt() {
        // Guards against a tap that arrives before onDataBack has stored a result.
        if (lisChoResPageEntity == null) {
            XesToastUtils.showToast(mContext, "暂时无法跳转");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("stuId", mStuId);
        intent.putExtra("paperId", paperId);
        intent.putExtra("paperType", paperType);
        intent.putExtra("stuScore", lisChoResPageEntity.stuScore);
        intent.setClass(this, ImProveMoreActivity.class);
        startActivity(intent);
    }

    /**
     * 回到答题页面
     */
    private void startLisChoAnsPageActivity() {
        // Marks the answer page as entered for this student, paper and type. onResume sets the
        // same key back to false.
        ShareDataManager.getInstance().put("is_enter_lis_wri_rep_page"+mStuId+paperId+paperType, true, 2);
        Intent intent = new Intent();
        intent.putExtra("paperId", paperId);
        intent.putExtra("stuId", mStuId);
        intent.putExtra("paperType", paperType);
        intent.putExtra("paperIdx", paperIdx);
        intent.putExtra("paperName", paperName);
        intent.setClass(this, LisWriRepPageActivity.class);
        startActivity(intent);
        // Finishing removes this result page from the back stack, so back from the answer page
        // does not return to stale scores.
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        createVm();
    }

    private void createVm() {
        // ViewModelProviders.of(this) scopes the view model to this activity. Each observer is
        // tied to the activity lifecycle and only fires while it is started.
        lisChoAnsResPageViewModel = ViewModelProviders.of(this).get(LisWriRepResPageViewModel.class);
        lisChoAnsResPageViewModel.lisChoResPageEntityMutableLiveData.observe(this, new Observer<LisWriRepResPageEntity>() {
            @Override
            public void onChanged(@Nullable LisWriRepResPageEntity lisChoResPageEntity) {
                onDataBack(lisChoResPageEntity);
            }
        });
        listenReadChoosePageViewModel = ViewModelProviders.of(this).get(LisReadChListPageViewModel.class);
        listenReadChoosePageViewModel.listenChooseItemLockMutableLiveData.observe(this, new Observer<LisReadItemPageEntity>() {
            @Override
            public void onChanged(@Nullable LisReadItemPageEntity listenChooseItemEntity) {
                // Only hasUnlock == 1 opens the answer page; a null entity or any other value
                // shows the failure toast.
                if (listenChooseItemEntity != null && listenChooseItemEntity.hasUnlock == 1) {
                    startLisChoAnsPageActivity();
                } else {
                    XesToastUtils.showToast(mContext,"解锁失败");
                }
            }
        });

        lisChoAnsResPageViewModel.errorBooleanLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Only a true value shows the network-error toast.
                if (aBoolean) {
                    XesToastUtils.showToast(mContext,"网络出错了");
                }
            }
        });

        lisChoAnsResPageViewModel.subMitMutableLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                // Comparing against the literal first keeps null from throwing. Any other message,
                // including null, is toasted, and the main load entity is switched to its
                // web-error state.
                if ("ok".equals(msg)) {
                    startLisChoAnsPageActivity();
                } else {
                    XesToastUtils.showToast(mContext, ""+msg);
                    if(dataLoadEntityMain!=null){
                        postDataLoadEvent(dataLoadEntityMain.webDataError());
                    }
                }

            }
        });
    }

    /**
     * Requests lock information for the given paper. The reply goes to the
     * listenChooseItemLockMutableLiveData observer, which opens the answer page once unlocked.
     */
    private void goToUnlockTest(String paperId, String paperIdx) {
        BaseParams baseParams = new BaseParams();
        baseParams.setPaperId(paperId);
        baseParams.setPaperIdx(paperIdx);
        baseParams.setPaperType(paperType);
        baseParams.setStuId(mStuId);
        listenReadChoosePageViewModel.startRequestLockInfo(baseParams);
    }

    /**
     * 接口返回数据处理
     *
     * @param lisChoResPageEntity
     */
    private void onDataBack(@Nullable LisWriRepResPageEntity lisChoResPageEntity) {
        // A null result keeps whatever the screen already shows and only reports the failure.
        if (lisChoResPageEntity == null) {
            XesToastUtils.showToast(mContext, "获取作答记录失败");
            return;
        }
        this.lisChoResPageEntity = lisChoResPageEntity;
        // The score is turned into a String before being used as the format argument of
        // R.string.stu_score.
        tvStuScore.setText(mContext.getString(R.string.stu_score, this.lisChoResPageEntity.stuScore + ""));
        tvTotalScore.setText(mContext.getString(R.string.total_score, this.lisChoResPageEntity.totalScore));

        //列表数据处理
        LinearLayoutManager linearLayoutManager1= new LinearLayoutManager(mContext);
        // The question-info row scrolls sideways, while the two answer lists below scroll
        // vertically.
        linearLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        rvQuestionInf.setLayoutManager(linearLayoutManager1);
        rvQuestionInf.setAdapter(new LisWriRepResAdapter1(mContext,lisChoResPageEntity));

        rvMyAnswer.setLayoutManager(new LinearLayoutManager(mContext));
        rvMyAnswer.setAdapter(new LisWriRepResAdapter2(lisChoResPageEntity));

        rvAnswer.setLayoutManager(new LinearLayoutManager(mContext));
        rvAnswer.setAdapter(new LisWriRepResAdapter3(lisChoResPageEntity));


        // Reads the entry at index 1 of answerList and the first string of its answer list, so
        // answerList needs at least two entries and that answer list at least one; otherwise get
        // throws IndexOutOfBoundsException.
        questionScore.setText(lisChoResPageEntity.answerList.get(1).questionScore+"");
        stuQuestionScore.setText(lisChoResPageEntity.answerList.get(1).stuQuestionScore+"");
        audioContent.setText(lisChoResPageEntity.answerList.get(1).answer.get(0).trim());



        // Each tap switches between one line and full text and swaps the bottom arrow to match:
        // row_up when expanded, row_down when collapsed.
        audioContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOneLine) {
                    audioContent.setSingleLine(false);
                    audioContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.row_up));
                } else {
                    audioContent.setSingleLine(true);
                    audioContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.row_down));
                }
                isOneLine = !isOneLine;
            }
        });
        answer.setText(lisChoResPageEntity.answerList.get(1).answer.get(0).trim());

        // Scores come from detail.get(0).questionInfo.get(1), so detail needs one entry and
        // questionInfo at least two.
        fluency.setText(lisChoResPageEntity.detail.get(0).questionInfo.get(1).fluency+"");
        accuracy.setText(lisChoResPageEntity.detail.get(0).questionInfo.get(1).accuracy+"");
        integrity.setText(lisChoResPageEntity.detail.get(0).questionInfo.get(1).integrity+"");

        // Starts the player for the student's recording and keeps it in simpleExoPlayer.
        // Completion stops the speaker animation. onReady restarts the animation only when
        // playback is requested, re-fetching the drawable because stopMyVideoAnim nulls it.
        simpleExoPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, lisChoResPageEntity.detail.get(0).questionInfo.get(1).url, 0, new LisReadPlayerManager.OnPlayCallback() {
            @Override
            public void onCompletion(boolean autoPlay) {
                stopMyVideoAnim();
            }

            @Override
            public void onReady(boolean playWhenReady) {
                if (playWhenReady) {
                    if (animationDrawable == null) {
                        animationDrawable = (AnimationDrawable) tvMyAudio.getCompoundDrawables()[0];
                    }
                    animationDrawable.start();
                }
                // Refreshes the seconds label once the player is ready, since ExoPlayer reports
                // the duration only after preparing.
                setTotalTime(LisWriRepResPageActivity.this.lisChoResPageEntity.detail.get(0).questionInfo.get(1).url);
                ListenReadConfig.logger.i("print_my_audio_length:onReady" + simpleExoPlayer.getDuration());
            }

            @Override
            public void onIdle() {
            }

            @Override
            public void onPlayError(ExoPlaybackException e) {
            }
        });

        // Runs right away so an empty recording URL shows its label before playback starts. While
        // the duration is still unknown, ExoPlayer returns a negative value, so no seconds are
        // shown yet.
        setTotalTime(lisChoResPageEntity.detail.get(0).questionInfo.get(1).url);
        // Second player for the reference audio at 1.0 speed from position 0. The progress maximum
        // takes whatever duration the player reports at this moment.
        SimpleExoPlayer simpleExoPlayer1 = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, lisChoResPageEntity.detail.get(0).audio, 1.0F, 1.0F, 0L);
        curPlayAndProViewLischo.setPlayer(simpleExoPlayer1, 1.0F, 1.0F, lisChoResPageEntity.detail.get(0).audio);
        curPlayAndProViewLischo.setMax(simpleExoPlayer1.getDuration());
    }

    /**
     * Turns the recording duration into whole seconds; for example 12345 ms gives 12 and the label
     * reads 12". Under one second, or while the duration is unknown, second stays 0 and the label
     * keeps its text. An empty URL instead shows "未作答" in opaque red and hides the replay button.
     */
    private void setTotalTime(String url) {
        long second = 0;
        if ((simpleExoPlayer.getDuration() / 1000) > 0) {
            second = simpleExoPlayer.getDuration() / 1000;
        }
        if (TextUtils.isEmpty(url)) {
            tvMyAudioText.setTextColor(0xffff0000);
            tvMyAudioText.setText("未作答");
            tvMyAudio.setVisibility(View.GONE);
        } else {
            tvMyAudioText.setTextColor(0xff595959);
            tvMyAudio.setVisibility(View.VISIBLE);
            if (second > 0) {
                tvMyAudioText.setText(second + "\"");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ListenReadConfig.logger.i("print_onPause:");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops, rewinds and releases the recording player, then drops the reference. The next
        // onResume reloads the data, and onDataBack then builds a fresh player.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
            simpleExoPlayer.seekTo(0L);
            simpleExoPlayer.release();
            simpleExoPlayer = null;
        }
        if (curPlayAndProViewLischo != null) {
            curPlayAndProViewLischo.stopVoice();
        }
        stopMyVideoAnim();
    }

    private void stopMyVideoAnim() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            // Swaps in a new copy of the animation-list drawable so the speaker icon returns to
            // its first frame. Nulling the field makes onReady pick up that new drawable.
            tvMyAudio.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.animlst_lisread_prarec_result_page_voice), null, null, null);
            animationDrawable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ListenReadConfig.logger.i("print_onResume:" + mStuId + ":" + paperId + ":" + paperType);
        // Clears the re-entry flag each time this page comes to the front. Because getData runs on
        // every resume, the players are rebuilt after onStop released them.
        ShareDataManager.getInstance().put("is_enter_lis_wri_rep_page"+mStuId+paperId+paperType, false, 2);
        lisWriRepResPageEntity=(LisWriRepResPageEntity)getIntent().getSerializableExtra("res");
        getData();
    }

    public void getData(){
        baseParams = new BaseParams();
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        baseParams.setFromType(fromType);
        if(lisWriRepResPageEntity==null){
            // No entity came through the intent, so the view model is asked to load one. Its reply
            // reaches onDataBack through lisChoResPageEntityMutableLiveData.
            lisChoAnsResPageViewModel.startReqLisWriRepPages(baseParams, 12, dataLoadEntityMain);
        }else{
            onDataBack(lisWriRepResPageEntity);
        }
    }

    @Override
    void createLoadEntity() {

    }

    @Override
    public void onScrollChange(View v, int dx, int dy) {
        // Compares the answer-count block's top, shifted by dy, with half the action bar's height.
        // For example, a top of 300, dy of 100 and bar bottom of 120 give 200 > 60, so the bar
        // stays transparent. Once the block nears the bar, the bar turns white.
        if (llRcyAnsNum.getTop() - dy > customActionbar.getBottom()/2) {
            ListenReadConfig.logger.i("print_actionbar_status_noChange");
            // 0x00 is a fully transparent colour, so the header shows through the bar.
            customActionbar.setBackgroundColor(0x00);
            customActionbar.setActionBarIcon(R.drawable.find_tingkou_left);
        } else {
            ListenReadConfig.logger.i("print_actionbar_status_change");
            customActionbar.setBackgroundResource(R.color.COLOR_FFFFFF);
            customActionbar.setActionBarIcon(R.drawable.find_tingkou_left);
        }
    }
}
