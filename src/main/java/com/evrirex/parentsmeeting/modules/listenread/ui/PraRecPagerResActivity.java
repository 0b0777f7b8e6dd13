/*
 * Shows the result of one follow-read practice paper: the score, the fluency, accuracy and
 * integrity values, the test text with each scored word coloured, and players for the student's
 * recording and the original audio. The paper comes from intent extras, which onNewIntent can
 * replace. Each onResume asks LisChoAnsResPageViewModel for results, and the LiveData delivery
 * drives onDataBack. Retrying opens PraRecPagerActivity and finishes this page, either straight
 * from the retry button or after an answer-again reply allows it or a confirmed unlock succeeds
 * through LisReadChListPageViewModel. onStop releases the recording player, stops the
 * original-audio view and resets the speaker animation.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jakewharton.rxbinding2.view.RxView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoResPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoTestWordEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadAnswerAgainEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.PlayAndProViewLischo;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisChoAnsResPageViewModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadChListPageViewModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPlayerManager;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.OnScrollListener;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 跟读指导作答结果页
 */
public class PraRecPagerResActivity extends LisReadBaseFragmentActivity implements OnScrollListener {
    /**
     * Its top edge is the reference point in onScrollChange for switching the action bar between
     * transparent and white.
     */
    private LinearLayout llMyAchievt;          //我的成绩
    private LisChoAnsResPageViewModel lisChoAnsResPageViewModel;  // 作答结果页
    private LisReadChListPageViewModel listenReadChoosePageViewModel;
    private String mStuId;            //学生ID
    private String paperId;           //试卷Id
    /**
     * Only forwarded, to the answer page and in the unlock request; the result request in getData
     * does not send it.
     */
    private String paperIdx;
    /**
     * Defaults to 1 when the extra is absent; it is part of every ShareDataManager key built here,
     * alongside mStuId and paperId.
     */
    private int paperType;            // 类型
    private String paperName;      //试卷名称
    /**
     * 流利度，准确度，完整度，内容
     */
    private TextView fluency;
    private TextView accuracy;
    private TextView integrity;
    private TextView tvContent;
    /**
     * Player for the student's own recording; created in each onDataBack, then released and set to
     * null in onStop.
     */
    private SimpleExoPlayer simpleExoPlayer;
    private TextView tvMyAudio;
    private TextView tvMyAudioTime;
    /**
     * actionbar
     */
    private CustomActionbar customActionbar;
    private BaseParams baseParams;
    private TextView tvAnsAgain;
    /**
     * Play-and-progress view for the original audio; every use is guarded by a null check.
     */
    private PlayAndProViewLischo curPlayAndProViewLischo;
    /**
     * Last result delivered to onDataBack; while it is null the improve-more jump shows a toast
     * and answer-again replies are ignored.
     */
    private LisChoResPageEntity lisChoResPageEntity;
    /**
     * Speaker animation on the left of tvMyAudio; stopMyVideoAnim swaps in a fresh drawable and
     * nulls this, and onReady reads it back from the view before starting.
     */
    private AnimationDrawable animationDrawable;
    private TextView tvStuScore;
    private TextView tvTotalScore;
    private TextView tvImproMore;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_pra_rec_res_page);

        // The extras are read once here; onNewIntent overwrites the same fields when the activity
        // is reused.
        mStuId = getIntent().getStringExtra("stuId");
        paperId = getIntent().getStringExtra("paperId");
        paperIdx = getIntent().getStringExtra("paperIdx");
        paperType = getIntent().getIntExtra("paperType", 1);
        paperName = getIntent().getStringExtra("paperName");
        View viewPraRecScore = findViewById(R.id.view_pra_rec_result_score_parent);
        tvImproMore = viewPraRecScore.findViewById(R.id.tv_impro_more_par_rec_result_page);
        tvTotalScore = viewPraRecScore.findViewById(R.id.tv_total_score_lis_read);
        tvStuScore = viewPraRecScore.findViewById(R.id.tv_stu_score_lis_read);

        tvContent = findViewById(R.id.tv_test_ana);
        llMyAchievt = findViewById(R.id.ll_my_achievt_text);
        tvMyAudio = findViewById(R.id.tv_pra_rec_res_my_recd);
        tvMyAudioTime = findViewById(R.id.tv_pra_rec_res_my_recd1);
        fluency = findViewById(R.id.tv_fluency);
        accuracy = findViewById(R.id.tv_accuracy);
        integrity = findViewById(R.id.tv_integrity);
        // throttleFirst passes the first click in each 1000 ms window and drops the rest, so a
        // quick double tap opens one screen; the click is logged through XrsBury before
        // navigating.
        RxView.clicks(tvImproMore).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string
                                .findtk_click_04_02_010));
                        onClickImproveMoreBt();
                    }
                });

        tvMyAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replays the recording from the start and pauses the original-audio view so the
                // two do not play together; nothing happens before a result has created the player
                // or after onStop released it.
                if (simpleExoPlayer != null) {
                    /**
                     * 播放器复位
                     * */
                    simpleExoPlayer.seekTo(0);
                    simpleExoPlayer.setPlayWhenReady(true);
                }
                if (curPlayAndProViewLischo != null) {
                    curPlayAndProViewLischo.pauseVoice();
                }
            }
        });

        /**
         * actionbar
         * */
        customActionbar = (CustomActionbar) findViewById(R.id.action_bar_pra_rec_res_page);
        customActionbar.setTitle(paperName);
        customActionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /**
         * 再来一次
         * */
        tvAnsAgain = (TextView) findViewById(R.id.tv_ans_again_pra_rec_res_page);
        // Retry goes straight to the answer page through startPraRecPagerActivity, with the same
        // 1-second throttle and click log as the improve-more button.
        RxView.clicks(tvAnsAgain).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string
                                .findtk_click_04_02_011));
                        onClickAnswerAgain();
                    }
                });

        // The layout must give tvMyAudio an AnimationDrawable as its left compound drawable,
        // otherwise this cast throws.
        animationDrawable = (AnimationDrawable) tvMyAudio.getCompoundDrawables()[0];

        EasyScrollLayout scrollLayout = (EasyScrollLayout) findViewById(R.id.scrollLayout);
    }

    private void onClickAnswerAgain() {
        ListenReadConfig.logger.i("rxview_click:tvAnsAgain");
        startPraRecPagerActivity();

    }

    private void onClickImproveMoreBt() {
        // The score passed on comes from the loaded result, so without one the user gets a toast
        // and nothing opens.
        if (this.lisChoResPageEntity == null) {
            XesToastUtils.showToast(mContext, "暂时无法跳转");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("stuId", this.mStuId);
        intent.putExtra("paperId", this.paperId);
        intent.putExtra("paperType", this.paperType);
        intent.putExtra("stuScore", this.lisChoResPageEntity.stuScore);
        intent.setClass(PraRecPagerResActivity.this, ImProveMoreActivity.class);
        PraRecPagerResActivity.this.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // getData, called from onResume, uses lisChoAnsResPageViewModel, so the view models and
        // observers must exist before the first onResume.
        createVm();

    }

    /**
     * 创建vm
     */
    private void createVm() {
        /**
         * 作答结果页
         * */
        lisChoAnsResPageViewModel = ViewModelProviders.of(this).get(LisChoAnsResPageViewModel.class);

        // Both loading observers do nothing while dataLoadEntityMain is null; otherwise they post
        // a load event for the shared loading view.
        lisChoAnsResPageViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable throwable) {
                if (dataLoadEntityMain != null) {
                    XesBaseActivity.postDataLoadEvent(dataLoadEntityMain.setWebErrorTip(R.string.on_pm_error));
                }
            }
        });
        lisChoAnsResPageViewModel.progressLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (dataLoadEntityMain != null) {
                    // true maps to the loading state and false to a successful load; errors are
                    // reported through the observer above.
                    if (aBoolean) {
                        XesBaseActivity.postDataLoadEvent(dataLoadEntityMain.beginLoading());
                    } else {
                        XesBaseActivity.postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
                    }
                }
            }
        });

        // Each delivered result, including null, goes to onDataBack, which shows a toast for null.
        lisChoAnsResPageViewModel.lisChoResPageEntityMutableLiveData.observe(this, new Observer<LisChoResPageEntity>() {
            @Override
            public void onChanged(@Nullable LisChoResPageEntity lisChoResPageEntity) {
                onDataBack(lisChoResPageEntity);
            }
        });

        /**
         * 获取解锁的信息
         * */
        listenReadChoosePageViewModel = ViewModelProviders.of(this).get(LisReadChListPageViewModel.class);
        /**
         * 解锁
         * */
        listenReadChoosePageViewModel.listenChooseItemLockMutableLiveData.observe(this, new Observer<LisReadItemPageEntity>() {
            @Override
            public void onChanged(@Nullable LisReadItemPageEntity lisReadItemPageEntity) {
                // The lock request started by goToUnlockTest answers here: hasUnlock equal to 1
                // opens the answer page, while a null reply or any other value shows an
                // unlock-failed toast.
                if (lisReadItemPageEntity != null && lisReadItemPageEntity.hasUnlock == 1) {
                    startPraRecPagerActivity();
                } else {
                    XesToastUtils.showToast(mContext, "解锁失败");
                }
            }
        });

        /**
         * 再来一次
         * */
        lisChoAnsResPageViewModel.lisChoResPageAnswerAgainEntityMutableLiveData.observe(this, new Observer<LisReadAnswerAgainEntity>() {
            @Override
            public void onChanged(@Nullable LisReadAnswerAgainEntity lisReadAnswerAgainEntity) {
                // Acts only when a result page is already loaded. using == 1 opens the answer page
                // directly; unlockChances equal to the string "0" shows a no-chances toast; any
                // other value asks for confirmation, and confirming sends the unlock request whose
                // reply arrives in the lock observer above.
                if (lisReadAnswerAgainEntity != null && lisChoResPageEntity != null) {
                    /**
                     * 可以直接跳转到作答页面
                     * */
                    if (lisReadAnswerAgainEntity.using == 1) {
                        startPraRecPagerActivity();
                    } else {
                        if ("0".equals(lisReadAnswerAgainEntity.unlockChances)) {
                            XesToastUtils.showToast(mContext, "当前无解锁机会");
                        } else {
                            VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext, getApplication(), false, 2);
                            verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    /**
                                     * 解锁
                                     * */
                                    goToUnlockTest(paperId, paperIdx);
                                }
                            });
                            verifyCancelAlertDialog.setCancelShowText(getString(R.string.cancelBtn));
                            verifyCancelAlertDialog.setVerifyShowText(getString(R.string.okBtn));
                            verifyCancelAlertDialog.initInfo(getString(R.string.sure_unlock_test_title), lisReadAnswerAgainEntity.text)
                                    .showDialog();
                        }
                    }
                }
            }
        });

    }

    /**
     * 跳转到作答页
     */
    private void startPraRecPagerActivity() {
        // Keys join a prefix with mStuId, paperId and paperType, so each student, paper and type
        // has its own entries; for example "s1", "p9" and 1 give is_enter_pra_rec_ans_pages1p91.
        // The entered flag set to true here is set back to false in onResume, and the stored
        // recording status and text for the same combination are removed.
        ShareDataManager.getInstance().put("is_enter_pra_rec_ans_page" + mStuId + paperId + paperType, true, 2);
        ShareDataManager.getInstance().remove(1, "pra_rec_record_audio_status" + mStuId + paperId + paperType,
                "pra_rec_record_audio_text" + mStuId + paperId + paperType);

        Intent intent = new Intent();
        intent.putExtra("paperId", paperId);
        intent.putExtra("paperIdx", paperIdx);
        intent.putExtra("stuId", mStuId);
        intent.putExtra("paperType", paperType);
        intent.putExtra("paperName", paperName);
        intent.setClass(PraRecPagerResActivity.this, PraRecPagerActivity.class);
        PraRecPagerResActivity.this.startActivity(intent);
        // Finishing removes this result page from the back stack, so leaving the answer page does
        // not return to this instance.
        finish();
    }


    private void goToUnlockTest(String paperId, String paperIdx) {
        // The parameters are kept in the baseParams field; unlike getData, this request includes
        // paperIdx.
        this.baseParams = new BaseParams();
        this.baseParams.setPaperId(paperId);
        this.baseParams.setPaperIdx(paperIdx);
        this.baseParams.setPaperType(paperType);
        this.baseParams.setStuId(mStuId);
        listenReadChoosePageViewModel.startRequestLockInfo(baseParams);
    }

    /**
     * Fills the whole page from one result, which must hold at least one detail entry with at
     * least one questionInfo entry, since the first of each is read without checks.
     */
    private void onDataBack(@Nullable LisChoResPageEntity lisChoResPageEntity) {
        if (lisChoResPageEntity == null) {
            XesToastUtils.showToast(mContext, "获取作答记录失败");
            return;
        }
        ListenReadConfig.logger.i("print_cho_pra_rec_res_onPmSuccess");
        this.lisChoResPageEntity = lisChoResPageEntity;
        tvStuScore.setText(mContext.getString(R.string.stu_score, this.lisChoResPageEntity.stuScore));
        tvTotalScore.setText(mContext.getString(R.string.total_score, this.lisChoResPageEntity.totalScore));

        // The test text is set first because wordChangeColor reads it back from tvContent and
        // replaces it with the coloured version.
        tvContent.setText(this.lisChoResPageEntity.detail.get(0).questionInfo.get(0).testInfo);
        /**
         * 流利度
         * */
        fluency.setText(this.lisChoResPageEntity.detail.get(0).questionInfo.get(0).fluency + "");
        /**
         * 准确度
         * */
        accuracy.setText(this.lisChoResPageEntity.detail.get(0).questionInfo.get(0).accuracy + "");
        /**
         * 完整度
         * */
        integrity.setText(this.lisChoResPageEntity.detail.get(0).questionInfo.get(0).integrity + "");

        /**改变单词颜色*/
        wordChangeColor(0, lisChoResPageEntity.lisChoTestWordEntities);

        /**
         * 我的录音
         * */
        simpleExoPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext,
                this.lisChoResPageEntity.detail.get(0).questionInfo.get(0).url, 0,
                new LisReadPlayerManager.OnPlayCallback() {
                    // Completion of the recording stops the speaker animation and resets its
                    // drawable.
                    @Override
                    public void onCompletion(boolean completion) {
                        stopMyVideoAnim();
                    }

                    @Override
                    public void onPlayError(ExoPlaybackException error) {

                    }

                    @Override
                    public void onReady(boolean play) {
                        // Only a ready state that is set to play starts the animation; the total
                        // time is refreshed on every ready state because ExoPlayer knows the
                        // duration only once the media is prepared.
                        if (play) {
                            if (animationDrawable == null) {
                                animationDrawable = (AnimationDrawable) tvMyAudio.getCompoundDrawables()[0];
                            }
                            animationDrawable.start();
                        }
                        setTotalTime();
                        ListenReadConfig.logger.i("print_my_audio_length:onReady" + simpleExoPlayer.getDuration());
                    }

                    @Override
                    public void onIdle() {

                    }
                });

        // Also called right after the player is created; if the duration is not known yet, the
        // page shows the unanswered state until onReady calls this again.
        setTotalTime();
        ListenReadConfig.logger.i("print_my_audio_length:" + simpleExoPlayer.getDuration());
        /**
         * 原音
         * */
        SimpleExoPlayer simpleExoPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext,
                lisChoResPageEntity.detail.get(0).audio, 1.0F, 1.0F, 0L);
        // All setup of the original-audio view is skipped while curPlayAndProViewLischo is null.
        if (this.curPlayAndProViewLischo != null) {
            this.curPlayAndProViewLischo.setPlayer(null, 1.0F, 1.0F, lisChoResPageEntity.detail.get(0).audio);
            this.curPlayAndProViewLischo.setMax(simpleExoPlayer.getDuration());
            this.curPlayAndProViewLischo.setOnClickPlayBt(new PlayAndProViewLischo.OnClickPlayListener() {

                @Override
                public void onClick(final boolean paused, PlayAndProViewLischo playAndProView) {
                    PraRecPagerResActivity.this.curPlayAndProViewLischo.playVoice(1.0F);
                }

            });
        }
    }

    /**
     * Converts milliseconds to whole seconds by integer division; ExoPlayer reports an unknown
     * duration as a negative value, which the > 0 check turns into 0. For example 3500 ms shows 3"
     * in grey with the play button visible, while 900 ms or an unknown duration shows the
     * unanswered text in red and hides the button.
     */
    private void setTotalTime() {
        long my_audio_length = 0;
        if ((simpleExoPlayer.getDuration() / 1000) > 0) {
            my_audio_length = simpleExoPlayer.getDuration() / 1000;
        }
        if (my_audio_length == 0) {
            tvMyAudioTime.setTextColor(0xFFFF0000);
            tvMyAudioTime.setText("未作答");
            tvMyAudio.setVisibility(View.GONE);
        } else {
            tvMyAudioTime.setTextColor(0xFF595959);
            tvMyAudioTime.setText(my_audio_length + "\"");
            tvMyAudio.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将文本中的一些文字变成颜色
     */
    private void wordChangeColor(int len, List<LisChoTestWordEntity> lisChoTestWordEntities) {
        String[] substr = tvContent.getText().toString().split("\n:");
        if (!lisChoTestWordEntities.isEmpty()) {
            int s = 0;//记录扫描过字符的数量
            String str_ = (substr.length >= 2) ? substr[1] : tvContent.getText().toString();
            //case1:没有：开头
            if (substr.length < 2) {
                SpannableStringBuilder builder = new SpannableStringBuilder(str_);  //创建SpannableStringBuilder对象
                String str = str_.toUpperCase();
                for (int i = 0; i < lisChoTestWordEntities.size(); i++) {
                    String temp = lisChoTestWordEntities.get(i).word;
                    int position = str.indexOf(temp);
                    int start = s + position;
                    int end = start + temp.length();
                    if (position != -1) {
                        s = end;            //移动字符扫描的起点
                        str = str.substring(position + temp.length());    //截取未扫描的字符串
                        // Scores of 75 and above get COLOR_53C058, scores below 30 get
                        // COLOR_F13232, and everything between gets COLOR_333333; for example 80,
                        // 20 and 50 give those three colours in turn.
                        if (lisChoTestWordEntities.get(i).score >= 75) {
                            builder.setSpan(//设置字体颜色
                                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_53C058))
                                    , start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (lisChoTestWordEntities.get(i).score < 30) {
                            builder.setSpan(//设置字体颜色
                                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_F13232))
                                    , start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            builder.setSpan(//设置字体颜色
                                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_333333))
                                    , start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                tvContent.setText(builder);
            } else {//有:
                SpannableStringBuilder builder1 = new SpannableStringBuilder();
                SpannableStringBuilder builder = new SpannableStringBuilder(substr[1]);
                String str = substr[1].toUpperCase();
                // Same scan as above, but offsets are relative to the part after the separator,
                // which is why the spans go on builder before the prefix is prepended in builder1.
                for (int i = 0; i < lisChoTestWordEntities.size(); i++) {
                    String temp = lisChoTestWordEntities.get(i).word;
                    int position = str.indexOf(temp);
                    int start = s + position;
                    int end = start + temp.length();
                    if (position != -1) {
                        s = end;    //移动字符扫描的起点
                        str = str.substring(position + temp.length());    //截取未扫描的字符串
                        if (lisChoTestWordEntities.get(i).score >= 75) {
                            builder.setSpan(//设置字体颜色
                                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_53C058))
                                    , start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (lisChoTestWordEntities.get(i).score < 30) {
                            builder.setSpan(//设置字体颜色
                                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_F13232))
                                    , start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            builder.setSpan(//设置字体颜色
                                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_333333))
                                    , start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                builder1.append(substr[0] + ":");
                builder1.append(builder);
                tvContent.setText(builder1);
            }

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the fields is enough for the refresh, because the onResume that follows
        // onNewIntent calls getData with the new values.
        mStuId = intent.getStringExtra("stuId");
        paperId = intent.getStringExtra("paperId");
        paperIdx = intent.getStringExtra("paperIdx");
        paperType = intent.getIntExtra("paperType", 1);
        paperName = intent.getStringExtra("paperName");
        ListenReadConfig.logger.i("print_onNewIntent:" + mStuId + ":" + paperId + ":" + paperType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ListenReadConfig.logger.i("print_onResume:" + mStuId + ":" + paperId + ":" + paperType);
        // Every return to the page clears the entered flag that startPraRecPagerActivity set, then
        // requests results again, so the page is refilled each time it resumes.
        ShareDataManager.getInstance().put("is_enter_pra_rec_ans_page" + mStuId + paperId + paperType, false, 2);

        getData();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The recording player is paused, rewound, released and nulled, so a later onResume gets a
        // new one from the next delivered result.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
            simpleExoPlayer.seekTo(0);
            simpleExoPlayer.release();
            simpleExoPlayer = null;
        }
        if (curPlayAndProViewLischo != null) {
            curPlayAndProViewLischo.stopVoice();
        }
        stopMyVideoAnim();
    }

    private void stopMyVideoAnim() {
        // Replacing the left drawable with a fresh copy from the resource shows the first frame
        // again; nulling the field makes onReady read the new drawable before starting it, and
        // makes repeat calls do nothing until then.
        if (animationDrawable != null) {
            animationDrawable.stop();
            tvMyAudio.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable
                    .animlst_lisread_prarec_result_page_voice), null, null, null);
            animationDrawable = null;
        }
    }


    @Override
    void createLoadEntity() {

    }

    public void getData() {

        // The request sends student, paper and type but not paperIdx, and passes
        // dataLoadEntityMain for the loading view; the reply arrives through the LiveData observed
        // in createVm.
        BaseParams baseParams = new BaseParams();
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        lisChoAnsResPageViewModel.startReqLisChooAnsPages(baseParams, dataLoadEntityMain);
    }

    @Override
    public void onScrollChange(View scrollView, int x, int y) {
        // The bar turns white once the top of the achievement block, minus the scroll offset, is
        // no longer above half the bar's bottom edge. With the block top at 600 and the bar bottom
        // at 120 the threshold is 60: y = 500 leaves 100 and a transparent bar, while y = 560
        // leaves 40 and a white bar. Both branches set the same icon.
        if ((llMyAchievt.getTop() - y) > (customActionbar.getBottom() / 2)) {
            ListenReadConfig.logger.i("print_actionbar_status_noChange");
            customActionbar.setBackgroundColor(0);
            customActionbar.setActionBarIcon(R.drawable.find_tingkou_left);
        } else {
            ListenReadConfig.logger.i("print_actionbar_status_change");
            customActionbar.setBackgroundResource(R.color.COLOR_FFFFFF);
            customActionbar.setActionBarIcon(R.drawable.find_tingkou_left);
        }
    }
}
