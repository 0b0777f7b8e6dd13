/*
 * Shows the result of a listen-and-read answer sheet: a score header, a horizontal list of answer
 * numbers and a vertical list of per-question details with audio players. The result comes either
 * from an entity passed in the intent or from a view-model request made on every onResume, and
 * onDataBack binds it to the views. "Answer again" submits a re-answer request, and the "ok" reply
 * clears the cached answer state and opens the answer page. The unlock observer can also open that
 * page. Only one detail player is tracked as playing at a time, and onStop releases the players.
 * Scrolling switches the action bar between transparent and white.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisAnswerAnsResDetailsListAdp;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisAnswerAnsResNumListAdp;
import com.evrirex.parentsmeeting.modules.listenread.entity.AnswerResEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsNumEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.PlayAndProViewLischo;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisAnswerAnsResViewModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadChListPageViewModel;
import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.OnScrollListener;
import com.evrirex.ui.widget.helper.FlowScrollDispatcher;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 听读作答结果页
 */
public class LisAnswerResPageActivity extends LisReadBaseFragmentActivity implements OnScrollListener {
    private CustomActionbar customActionbar;
    private TextView answer;
    private String mStuId;
    private String paperId;
    private String paperIdx;
    private String paperName;
    private int paperType;
    private BaseParams baseParams;
    private int fromType;
    /**
     * Entity passed under the "answerentity" extra; while it is non-null, getData binds it
     * directly and sends no request.
     */
    private AnswerResEntity answerResEntity;

    /**
     * Holds the last non-null entity given to onDataBack; it stays null until data arrives, so
     * both buttons show a toast and do nothing before that.
     */
    AnswerResEntity lisChoResPageEntity;
    private View llRcyAnsNum;
    private RecyclerView rcyAnsNum;
    private TextView tvStuScore;
    private TextView tvTotalScore;
    private TextView tvAnsAgain;
    private TextView tvImproMore;

    private RecyclerView rcyAnsDeatail;
    /**
     * 当前正在播放的语音控件
     */
    private PlayAndProViewLischo playAndProViewLischo ;
    private List<LisChoAnsPerPageEntity> lisChoAnsPerPageEntities;
    private LisAnswerAnsResDetailsListAdp lisChoAnsResDetailListAdp;
    private LisAnswerAnsResViewModel lisChoAnsResPageViewModel;
    private LisReadChListPageViewModel listenReadChoosePageViewModel;
    private TextView yuanwen;
    private TextView stustore;
    private TextView testnum;
    private TextView myvideo;
    private List<LisChoAnsNumEntity> lisChoAnsNumEntities;


    @Override
    void createLoadEntity() {
    }
    /**
     * Views currently marked as playing; after each onPlayAudio call it holds exactly the newly
     * played view.
     */
    private ArrayList<PlayAndProViewLischo> playingViewPlayers = new ArrayList<>();
    /**
     * Every player view the current detail adapter reported through its init callback; onStop
     * releases each of them.
     */
    private ArrayList<PlayAndProViewLischo> viewPlayers = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_lis_answer_res_page);
        // paperType falls back to 1 and fromType to 0 when the extra is absent; the string extras
        // may be null.
        answerResEntity = (AnswerResEntity) getIntent().getSerializableExtra("answerentity");
        mStuId = getIntent().getStringExtra("stuId");
        paperId = getIntent().getStringExtra("paperId");
        paperIdx = getIntent().getStringExtra("paperIdx");
        paperType = getIntent().getIntExtra("paperType", 1);
        paperName = getIntent().getStringExtra("paperName");
        fromType = getIntent().getIntExtra("fromType", 0);

        customActionbar = findViewById(R.id.action_bar_listen_choose_res_page);
        customActionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        customActionbar.setTitle(this.paperName);

        View viewScore = findViewById(R.id.view_res_page_header_score);
        tvImproMore = viewScore.findViewById(R.id.tv_impro_more_par_rec_result_page);
        tvTotalScore = viewScore.findViewById(R.id.tv_total_score_lis_read);
        tvStuScore = viewScore.findViewById(R.id.tv_stu_score_lis_read);

        // throttleFirst passes only the first click in each 1000 ms window, so a quick double tap
        // acts once; the bury event is sent before the action.
        RxView.clicks(tvImproMore).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_008));
                onClickImproveMoreBt();
            }
        });

        tvAnsAgain = findViewById(R.id.tv_ans_again_lis_cho_res_page);
        // Same one-second throttle as the improve button, so one burst of taps sends a single
        // re-answer request.
        RxView.clicks(tvAnsAgain).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_009));
                onClickAnswerAgain();
            }
        });
        rcyAnsDeatail = findViewById(R.id.rcyAnsDeatail);
        EasyScrollLayout easyScrollLayout = findViewById(R.id.scrollLayout);
        // The scroll layout gets a dispatcher built on the detail list, and this activity as
        // listener receives onScrollChange.
        FlowScrollDispatcher flowScrollDispatcher = new FlowScrollDispatcher(rcyAnsDeatail);
        easyScrollLayout.setScrollDispatcher(flowScrollDispatcher).setOnScrollListener(this);


        rcyAnsNum = findViewById(R.id.rcy_answer_num);
        llRcyAnsNum = findViewById(R.id.ll_rcy_answer_num_parent1);


        // Only layout managers and spacing are set here; adapters are attached later in
        // onDataBack, once data exists.
        initRcyView();
    }


    /**
     * Builds a local BaseParams with isReAnswer 1 that shadows the field; the outcome arrives
     * through subMitMutableLiveData, where "ok" leads to startLisChoAnsPageActivity.
     */
    private void onClickAnswerAgain() {
        ListenReadConfig.logger.i("rxview_click:tvAnsAgain");
        if (lisChoResPageEntity == null) {
            XesToastUtils.showToast(mContext, "暂时无法跳转");
            return;
        }
        BaseParams baseParams = new BaseParams();
        baseParams.setIsReAnswer(1);
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        lisChoAnsResPageViewModel.startReqAnswerSubmit(baseParams, dataLoadEntityMain);
    }

    /**
     * Opens ImProveMoreActivity with the ids and the student score of the loaded entity, without
     * finishing this page.
     */
    private void onClickImproveMoreBt() {
        if (lisChoResPageEntity == null) {
            XesToastUtils.showToast(mContext, "暂时无法跳转");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("stuId", mStuId);
        intent.putExtra("paperId", paperId);
        intent.putExtra("paperType", paperType);
        intent.putExtra("stuScore",lisChoResPageEntity.stuScore);
        intent.setClass(this, ImProveMoreActivity.class);
        startActivity(intent);
    }

    /**
     * Cache keys append stuId, paperId and paperType in that order; for stuId "s1", paperId "p2"
     * and type 1 the suffix is "s1p21". The method reads lisChoResPageEntity.detail, so that
     * entity must already be loaded.
     */
    private void startLisChoAnsPageActivity() {
        // 标记已进入作答页，并清除上次作答的缓存
        ShareDataManager.getInstance().put("is_enter_pra_record_ans_page" + mStuId + paperId + paperType, true, 2);
        ShareDataManager.getInstance().remove(1, "lis_read_answer_audio_status" + mStuId + paperId + paperType,
                "lis_read_answer_page_index" + mStuId + paperId + paperType);
        // Removes one cached-options key per detail item, indexes 0 to detail.size() - 1; with 3
        // details the suffixes end in 0, 1 and 2.
        for (int i = 0; i < lisChoResPageEntity.detail.size(); i++) {
            ShareDataManager.getInstance().remove(1, "lis_answer_page_ans_opts" + mStuId + paperId + paperType + i);
        }

        Intent intent = new Intent();
        intent.putExtra("paperId", paperId);
        intent.putExtra("stuId", mStuId);
        intent.putExtra("paperType", paperType);
        intent.putExtra("paperIdx", paperIdx);
        intent.putExtra("paperName", paperName);

        intent.setClass(this, LisAnswerPageActivity.class);
        startActivity(intent);
        // Finishing removes the result page, so the answer page does not lead back to this
        // instance.
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        createVm();
    }

    private void initRcyView() {
        // Adds a 10-pixel gap under each answer-number item and no side spacing.
        rcyAnsNum.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 10;
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rcyAnsNum.setLayoutManager(linearLayoutManager);


        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
        rcyAnsDeatail.setLayoutManager(linearLayoutManager1);
    }

    /**
     * All observers use this activity as lifecycle owner, so callbacks run only while it is at
     * least started and stop when it is destroyed.
     */
    private void createVm() {
        lisChoAnsResPageViewModel = ViewModelProviders.of(this).get(LisAnswerAnsResViewModel.class);
        lisChoAnsResPageViewModel.lisAnswerResPageEntityMutableLiveData.observe(this, new Observer<AnswerResEntity>() {
            @Override
            public void onChanged(@Nullable AnswerResEntity pageEntity) {
                onDataBack(pageEntity);
            }
        });


        listenReadChoosePageViewModel = ViewModelProviders.of(this).get(LisReadChListPageViewModel.class);
        listenReadChoosePageViewModel.listenChooseItemLockMutableLiveData.observe(this, new Observer<LisReadItemPageEntity>() {
            @Override
            public void onChanged(@Nullable LisReadItemPageEntity pageEntity) {
                // The answer page opens only when hasUnlock equals 1; a null entity or any other
                // value shows the failure toast.
                if (pageEntity != null && pageEntity.hasUnlock == 1) {
                    startLisChoAnsPageActivity();

                } else {
                    XesToastUtils.showToast(mContext, "解锁失败");
                }
            }
        });
        lisChoAnsResPageViewModel.errorBooleanLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean pageEntity) {
                // A true value shows the network error toast, and false shows nothing.
                if(pageEntity){
                    XesToastUtils.showToast(mContext, "网络出错了");
                }
            }
        });

        lisChoAnsResPageViewModel.subMitMutableLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String pageEntity) {
                // Only the exact string "ok" continues; null or any other reply is ignored, and
                // the constant-first equals avoids a null dereference.
                if("ok".equals(pageEntity)) {
                    startLisChoAnsPageActivity();
                }
            }
        });
    }

    private void goToUnlockTest(String id, String paperIdx) {
        BaseParams baseParams = new BaseParams();
        baseParams.setPaperId(id);
        baseParams.setPaperIdx(paperIdx);
        baseParams.setPaperType(paperType);
        baseParams.setStuId(mStuId);
        listenReadChoosePageViewModel.startRequestLockInfo(baseParams);
    }

    /**
     * Each call replaces both adapters, so a reload rebuilds the lists from scratch; a null entity
     * only shows a toast and leaves the current lists as they are.
     */
    private void onDataBack(@Nullable AnswerResEntity pageEntity) {
        if (pageEntity == null) {
            XesToastUtils.showToast(mContext, "获取作答记录失败");
            return;
        } else {
            this.lisChoResPageEntity = pageEntity;
            List<AnswerResEntity.AnswerListEntity> answerList = lisChoResPageEntity.answerList;
            List<AnswerResEntity.DetailEntity> detail = lisChoResPageEntity.detail;
            // stuScore is joined with an empty string to pass a String into the format resource,
            // while totalScore is passed as is.
            tvStuScore.setText((mContext.getString(R.string.stu_score, lisChoResPageEntity.stuScore + "" )));
            tvTotalScore.setText( ( mContext.getString(R.string.total_score, lisChoResPageEntity.totalScore )));
            LisChoAnsPerPageEntity lisChoAnsPerPageEntity = new LisChoAnsPerPageEntity();

            rcyAnsNum.setAdapter(new LisAnswerAnsResNumListAdp(this,lisChoResPageEntity));
            // Cleared before the new adapter is made, so viewPlayers lists only the views of the
            // adapter about to be attached.
            viewPlayers.clear();
            lisChoAnsResDetailListAdp = new LisAnswerAnsResDetailsListAdp(this, detail);

            /**
             * 同一时间只播放一个音频：开始播放时停止其他正在播放的控件
             */
            lisChoAnsResDetailListAdp.addOnPlayAudioInitListener(new LisAnswerAnsResDetailsListAdp.OnPlayAudioInitListener() {
                @Override
                public void onPlayAudioInit(PlayAndProViewLischo proView) {
                    ListenReadConfig.logger.i("print_player_onPlayAudioInit " + viewPlayers.size());
                    viewPlayers.add(proView);
                }
            });
            lisChoAnsResDetailListAdp.addOnPlayAudioListener(new LisAnswerAnsResDetailsListAdp.OnPlayAudioListener() {
                @Override
                public void onPlayAudio(PlayAndProViewLischo proView) {
                    // Tapping the view that is already the single playing one returns early and
                    // leaves the list unchanged.
                    if (playingViewPlayers.size() == 1 && proView.equals(playAndProViewLischo)) {
                        return;
                    }
                    // Otherwise every tracked view is stopped and the list is emptied before the
                    // new view is added. For example, with A playing and B tapped, A gets
                    // stopVoice and the list becomes [B].
                    if (playingViewPlayers.size() > 0) {
                        ListenReadConfig.logger.i("print_player_onPlayAudio " + playingViewPlayers.size());
                        for (PlayAndProViewLischo view : playingViewPlayers) {
                            pauseOtherPlayer(view);
                        }
                        playingViewPlayers.clear();
                    }
                    playAndProViewLischo = proView;
                    playingViewPlayers.add(playAndProViewLischo);
                }
            });


            rcyAnsDeatail.setAdapter(lisChoAnsResDetailListAdp);

        }


    }





    /**
     * Stops one view's voice and ignores null; the log prints the size of the playing list, not of
     * this view.
     */
    private    void pauseOtherPlayer(PlayAndProViewLischo playAndProView) {
        if (playAndProView != null) {
            ListenReadConfig.logger.i("print_player_pauseOtherPlayer "+playingViewPlayers.size());
            playAndProView.stopVoice();
        }
    }
    /**
     * Null-safe release of a single player view.
     */
    private void releasePlayAudio(PlayAndProViewLischo playAndProViewLischo) {
        if (playAndProViewLischo != null) {
            playAndProViewLischo.relasePlayer();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        ListenReadConfig.logger.i("print_onPause:");
    }

    /**
     * Releases the current player and then every initialised one. viewPlayers is cleared when the
     * adapters are rebuilt, so only views of the current adapter are released.
     */
    @Override
    protected void onStop() {
        super.onStop();
        releasePlayAudio(playAndProViewLischo);
        ListenReadConfig.logger.i("print_onStop"+playingViewPlayers.size()+":"+viewPlayers.size());
        for(PlayAndProViewLischo playAndProViewLischo:viewPlayers){
            releasePlayAudio(playAndProViewLischo);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        ListenReadConfig.logger.i("print_onResume:" + "" + mStuId + ":" + paperId + ":" + paperType);
        // 回到结果页时重置进入作答页的标记
        ShareDataManager.getInstance().put("is_enter_pra_record_ans_page" + mStuId + paperId + paperType, false, 2);
        // Runs on every resume, so coming back from another page reloads the result, or rebinds
        // the intent entity when one was passed.
        getData();

    }

    /**
     * Rebuilds the baseParams field each time; fromType is passed to the request together with the
     * student and paper ids.
     */
    public void getData() {
        baseParams = new BaseParams();
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        baseParams.setPaperType(paperType);
        baseParams.setFromType(fromType);

        //来自答题页完成作答的传递的实体。
        if (answerResEntity == null) {
            // The response comes back through lisAnswerResPageEntityMutableLiveData into
            // onDataBack, not as a return value.
            lisChoAnsResPageViewModel.startReqAnswerAnsResPage1(baseParams, dataLoadEntityMain);
        } else {
            onDataBack(answerResEntity);
        }

    }

    @Override
    public void onScrollChange(View view, int oldX, int oldY) {

        //原来位置 减去移动的距离  判断是否大于actionbar底部位置的一半
        int i = llRcyAnsNum.getTop() - oldY;

        if (i > customActionbar.getBottom() / 2) {
            ListenReadConfig.logger.i("print_actionbar_status_noChange");
            // Color 0 is fully transparent ARGB, so the header shows through until the threshold
            // is crossed.
            customActionbar.setBackgroundColor(0);
            customActionbar.setActionBarIcon(R.drawable.find_tingkou_left);
        } else {
            ListenReadConfig.logger.i("print_actionbar_status_change");
            customActionbar.setBackgroundResource(R.color.COLOR_FFFFFF);
            customActionbar.setActionBarIcon(R.drawable.find_tingkou_left);
        }

    }
}
