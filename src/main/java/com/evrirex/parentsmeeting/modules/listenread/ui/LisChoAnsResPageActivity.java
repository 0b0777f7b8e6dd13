/*
 * Shows one student's result for a listening-choice paper: a score header, a horizontal row of
 * answer-number items and a vertical list of per-page answer details. initView reads the student,
 * paper and type from the Intent and wires the views, and initData creates the view models. Each
 * onResume requests the result again, and the LiveData observer passes it to onDataBack, which
 * stores it and builds both adapters. The detail adapter reports its audio players; the activity
 * tracks them so only one plays at a time and releases them all in onStop. The answer-again button
 * sends a request whose reply clears stored progress and reopens the answering screen.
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
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisChoAnsResDetailListAdp;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisChoAnsResNumListAdp;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsNumEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoResPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadAnswerAgainEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.PlayAndProViewLischo;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisChoAnsResPageViewModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadChListPageViewModel;
import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.OnScrollListener;
import com.evrirex.ui.widget.helper.FlowScrollDispatcher;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnScrollListener so the scroll layout can report positions that recolour the action
 * bar.
 */
public class LisChoAnsResPageActivity extends LisReadBaseFragmentActivity implements OnScrollListener {
    private CustomActionbar customActionbar;
    private RecyclerView rcyAnsNum, rcyAnsDeatail;
    private View llRcyAnsNum;
    private TextView tvImproMore;
    private TextView tvAnsAgain;
    private TextView tvTotalScore, tvStuScore;
    /**
     * Read from the launching Intent; paperIdx is only added to the answer-again request and
     * passed on to the answering screen.
     */
    private  String mStuId, paperId, paperIdx, paperName;
    private int paperType;
    /**
     * The first view model serves the result and answer-again requests, and the second serves
     * unlock requests.
     */
    private LisChoAnsResPageViewModel lisChoAnsResPageViewModel;
    private LisReadChListPageViewModel listenReadChoosePageViewModel;
    private List<LisChoAnsNumEntity> lisChoAnsNumEntities;
    private List<LisChoAnsPerPageEntity> lisChoAnsPerPageEntities;
    private LisChoAnsResDetailListAdp lisChoAnsResDetailListAdp;
    private BaseParams baseParams;
    private PlayAndProViewLischo playAndProViewLischo;
    /**
     * playingViewPlayers holds the player started most recently, never more than one after
     * onPlayAudio runs; viewPlayers collects every player the detail adapter has initialised so
     * onStop can release them.
     */
    private ArrayList<PlayAndProViewLischo> playingViewPlayers = new ArrayList<>();
    private ArrayList<PlayAndProViewLischo> viewPlayers = new ArrayList<>();
    /**
     * Stays null until a non-null result arrives; both the improve-more and answer-again
     * navigation check it first.
     */
    LisChoResPageEntity lisChoResPageEntity;


    @Override
    protected void initView() {
        // The base initView registers this activity with the EventBus before the layout is set.
        super.initView();
        setContentView(R.layout.activity_lischo_res_page);
        mStuId = getIntent().getStringExtra("stuId");
        paperId = getIntent().getStringExtra("paperId");
        paperIdx = getIntent().getStringExtra("paperIdx");
        // paperType falls back to 1 when the extra is absent.
        paperType = getIntent().getIntExtra("paperType", 1);
        paperName = getIntent().getStringExtra("paperName");
        customActionbar = findViewById(R.id.action_bar_listen_choose_res_page);
        customActionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        customActionbar.setTitle(paperName);
        View view = findViewById(R.id.view_res_page_header_score);
        tvImproMore = view.findViewById(R.id.tv_impro_more_par_rec_result_page);
        tvTotalScore = view.findViewById(R.id.tv_total_score_lis_read);
        tvStuScore = view.findViewById(R.id.tv_stu_score_lis_read);
        // throttleFirst passes only the first click in each 1000 ms window, so a quick double tap
        // opens the next screen once.
        Observable<Object> click = RxView.clicks(tvImproMore).throttleFirst(1000L, TimeUnit.MILLISECONDS);

        click.subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_008));
                onClickImproveMoreBt();
            }
        });
        tvAnsAgain = findViewById(R.id.tv_ans_again_lis_cho_res_page);
        RxView.clicks(tvAnsAgain).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_009));
                onClickAnswerAgain();
            }
        });
        rcyAnsDeatail = findViewById(R.id.rcy_answer_detail);

        EasyScrollLayout scrollLayout = findViewById(R.id.scrollLayout);
        // The detail list is handed to the dispatcher, and scroll positions come back to this
        // activity through onScrollChange.
        scrollLayout.setScrollDispatcher(new FlowScrollDispatcher(rcyAnsDeatail)).setOnScrollListener(this);
        rcyAnsNum = findViewById(R.id.rcy_answer_num);
        llRcyAnsNum = findViewById(R.id.ll_rcy_answer_num_parent);
        // Must run after both RecyclerViews have been found, because it sets their layout
        // managers.
        initRcyView();
    }

    /**
     * Reuses the baseParams built by getData in onResume, adding paperIdx to it, so it depends on
     * onResume having run first.
     */
    private void onClickAnswerAgain() {
        ListenReadConfig.logger.i("rxview_click:tvAnsAgain");
        baseParams.setPaperIdx(paperIdx);
        // The reply arrives in the lisChoResPageAnswerAgainEntityMutableLiveData observer set up
        // in createVm.
        lisChoAnsResPageViewModel.startReqAnswerAgain(baseParams, null);
    }

    /**
     * Opens ImProveMoreActivity with the loaded score; if no result has loaded yet, it shows a
     * toast and does nothing else.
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
        intent.putExtra("stuScore", lisChoResPageEntity.stuScore);
        intent.setClass(this, ImProveMoreActivity.class);
        startActivity(intent);
    }

    /**
     * Empty here; the base class calls it on every onResume.
     */
    @Override
    void createLoadEntity() {

    }

    /**
     * Sets the entered flag, then removes the saved audio status, the page index and each page's
     * chosen options, all keyed by student, paper and type. For example, stuId "s1", paperId "p2",
     * type 1 and page 0 give the key "lis_chos_page_ans_opts" + "s1p21" + "0", which is
     * "lis_chos_page_ans_opts" followed by "s1p210". It then opens LisChoAnsPageActivity.
     */
    private void startLisChoAnsPageActivity() {
        ShareDataManager.getInstance().put("is_enter_lis_cho_ans_page" + mStuId + paperId + paperType, true, 2);
        ShareDataManager.getInstance().remove(1, "lis_read_audio_status" + mStuId + paperId + paperType, "lis_read_page_index" + mStuId + paperId + paperType);
        // One options key per detail page, so the loop count comes from the last loaded result.
        for (int i = 0; i < lisChoAnsPerPageEntities.size(); i++) {
            ShareDataManager.getInstance().remove(1, "lis_chos_page_ans_opts" + mStuId + paperId + paperType + i);
        }
        Intent intent = new Intent();
        intent.putExtra("paperId", paperId);
        intent.putExtra("stuId", mStuId);
        intent.putExtra("paperType", paperType);
        intent.putExtra("paperIdx", paperIdx);
        intent.putExtra("paperName", paperName);
        intent.setClass(this, LisChoAnsPageActivity.class);
        startActivity(intent);
        // Finishing keeps this result page off the back stack once the answering screen opens.
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        createVm();
    }


    /**
     * Each answer-number item gets a 10 px bottom offset and no side offsets. The number row
     * scrolls horizontally and the detail list scrolls vertically.
     */
    private void initRcyView() {
        rcyAnsNum.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 10;
            }
        });

        LinearLayoutManager ansNumLayoutManager = new LinearLayoutManager(this);
        ansNumLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcyAnsNum.setLayoutManager(ansNumLayoutManager);
        LinearLayoutManager ansDetailLayoutManager = new LinearLayoutManager(this);
        ansDetailLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcyAnsDeatail.setLayoutManager(ansDetailLayoutManager);
    }

    /**
     * Observers are bound to this activity's lifecycle, so their onChanged runs only while the
     * activity is started and stops when it is destroyed.
     */
    private void createVm() {
        lisChoAnsResPageViewModel = ViewModelProviders.of(this).get(LisChoAnsResPageViewModel.class);
        lisChoAnsResPageViewModel.lisChoResPageEntityMutableLiveData.observe(this, new Observer<LisChoResPageEntity>() {
            @Override
            public void onChanged(@Nullable LisChoResPageEntity lisChoResPageEntity) {
                onDataBack(lisChoResPageEntity);
            }
        });
        listenReadChoosePageViewModel = ViewModelProviders.of(this).get(LisReadChListPageViewModel.class);
        // Any reply that is null or has hasUnlock other than 1 shows the unlock-failed toast; a
        // successful unlock shows nothing.
        listenReadChoosePageViewModel.listenChooseItemLockMutableLiveData.observe(this, new Observer<LisReadItemPageEntity>() {
            @Override
            public void onChanged(@Nullable LisReadItemPageEntity lisReadItemPageEntity) {
                if (lisReadItemPageEntity != null) {
                    if (lisReadItemPageEntity.hasUnlock != 1) {
                        XesToastUtils.showToast(mContext, "解锁失败");
                    }
                }else {
                    XesToastUtils.showToast(mContext, "解锁失败");
                }
            }
        });
        lisChoAnsResPageViewModel.errorBooleanLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean errorBoolean) {
                if (errorBoolean) {
                    XesToastUtils.showToast(mContext, "网络出错了");
                }
            }
        });
        lisChoAnsResPageViewModel.lisChoResPageAnswerAgainEntityMutableLiveData.observe(this, new Observer<LisReadAnswerAgainEntity>() {
            @Override
            public void onChanged(@Nullable LisReadAnswerAgainEntity lisReadAnswerAgainEntity) {
                // Navigation needs both the reply and a loaded result, because
                // startLisChoAnsPageActivity loops over the result's detail pages.
                if (lisReadAnswerAgainEntity != null) {
                    if (lisChoResPageEntity != null) {
                        startLisChoAnsPageActivity();
                    }
                }
            }
        });

    }

    /**
     * Builds its own params instead of reusing baseParams; the reply goes to the
     * listenChooseItemLockMutableLiveData observer in createVm.
     */
    private void goToUnlockTest(String paperId, String paperIdx) {
        BaseParams params = new BaseParams();
        params.setPaperId(paperId);
        params.setPaperIdx(paperIdx);
        params.setPaperType(paperType);
        params.setStuId(mStuId);
        listenReadChoosePageViewModel.startRequestLockInfo(params);
    }

    /**
     * Runs on each result emission, and onResume requests one every time, so both adapters are
     * rebuilt whenever the page returns to the foreground.
     */
    private void onDataBack(@Nullable LisChoResPageEntity lisChoResPageEntity) {
        if (lisChoResPageEntity == null) {
            XesToastUtils.showToast(mContext, "获取作答记录失败");
            return;
        }
        this.lisChoResPageEntity = lisChoResPageEntity;
        lisChoAnsNumEntities = this.lisChoResPageEntity.answerList;
        lisChoAnsPerPageEntities = this.lisChoResPageEntity.detail;
        tvStuScore.setText(mContext.getString(R.string.stu_score, this.lisChoResPageEntity.stuScore));
        tvTotalScore.setText(mContext.getString(R.string.total_score, this.lisChoResPageEntity.totalScore));

        rcyAnsNum.setAdapter(new LisChoAnsResNumListAdp(this, lisChoAnsNumEntities));
        lisChoAnsResDetailListAdp = new LisChoAnsResDetailListAdp(this, lisChoAnsPerPageEntities);
        // Each player the adapter sets up is added to viewPlayers so onStop can release it.
        lisChoAnsResDetailListAdp.addOnPlayAudioInitListener(new LisChoAnsResDetailListAdp.OnPlayAudioInitListener() {
            @Override
            public void onPlayAudioInit(PlayAndProViewLischo lischo) {
                ListenReadConfig.logger.i("print_player_onPlayAudioInit " + viewPlayers.size());
                viewPlayers.add(lischo);
            }
        });
        lisChoAnsResDetailListAdp.addOnPlayAudioListener(new LisChoAnsResDetailListAdp.OnPlayAudioListener() {
            @Override
            public void onPlayAudio(PlayAndProViewLischo lischo) {
                // Only one player may play at a time: stop the others before tracking the new one
                if (playingViewPlayers.size() == 1 && lischo.equals(playAndProViewLischo)) {
                    return;
                }else {
                    // For example, if A is playing and B starts, the list holds only A, so A is
                    // stopped, the list is cleared, and B becomes the current player. Starting A
                    // again while it is current returns early and changes nothing.
                    if (playingViewPlayers.size() > 0) {
                        ListenReadConfig.logger.i("print_player_onPlayAudio " + playingViewPlayers.size());
                        for (PlayAndProViewLischo viewPlayer : playingViewPlayers) {
                            pauseOtherPlayer(viewPlayer);
                        }
                        playingViewPlayers.clear();
                    }

                    playAndProViewLischo = lischo;
                    playingViewPlayers.add(playAndProViewLischo);
                }


            }
        });
        rcyAnsDeatail.setAdapter(lisChoAnsResDetailListAdp);
    }

    /**
     * Stops playback on a non-null player without releasing it, so it can still play again.
     */
    private void pauseOtherPlayer(PlayAndProViewLischo playAndProViewLischo) {
        if (playAndProViewLischo != null) {
            ListenReadConfig.logger.i("print_player_pauseOtherPlayer "+playingViewPlayers.size());
            playAndProViewLischo.stopVoice();
        }
    }

    /**
     * Releases the player's resources; onStop uses this for the current player and for every
     * tracked one.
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

    @Override
    protected void onStop() {
        super.onStop();
        // After releasing, the lists and current reference are cleared so the next result's
        // adapter tracks only new players.
        releasePlayAudio(playAndProViewLischo);
        ListenReadConfig.logger.i("print_onStop"+playingViewPlayers.size() + ":" + viewPlayers.size());
        for (PlayAndProViewLischo viewPlayer : viewPlayers) {
            releasePlayAudio(viewPlayer);
        }
        viewPlayers.clear();
        playingViewPlayers.clear();
        playAndProViewLischo = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ListenReadConfig.logger.i("print_onResume:"+mStuId+":"+paperId+":"+paperType);
        // Clears the flag that startLisChoAnsPageActivity sets, each time this page is shown.
        ShareDataManager.getInstance().put("is_enter_lis_cho_ans_page" + mStuId + paperId + paperType, false, 2);
        getData();
    }

    /**
     * Replaces baseParams with fresh student, paper and type values on each call. The result
     * arrives in the lisChoResPageEntityMutableLiveData observer.
     */
    public void getData() {
        baseParams = new BaseParams();
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        lisChoAnsResPageViewModel.startReqLisChooAnsPages(baseParams, dataLoadEntityMain);
    }

    @Override
    public void onScrollChange(View v, int x, int y) {
        // Action bar stays transparent until the answer number row scrolls up past half its height
        if (llRcyAnsNum.getTop() - y > customActionbar.getBottom() / 2) {
            ListenReadConfig.logger.i("print_actionbar_status_noChange");
            // For example, with the bar bottom at 120 the threshold is 60: a row top of 500 at
            // scroll 400 gives 100, so the bar stays transparent; at scroll 450 it gives 50, so
            // the bar turns white. Both branches set the same icon.
            customActionbar.setBackgroundColor(0x00000000);
            customActionbar.setActionBarIcon(R.drawable.find_tingkou_left);
        } else {
            ListenReadConfig.logger.i("print_actionbar_status_change");
            customActionbar.setBackgroundResource(R.color.COLOR_FFFFFF);

            customActionbar.setActionBarIcon(R.drawable.find_tingkou_left);
        }
    }
}
