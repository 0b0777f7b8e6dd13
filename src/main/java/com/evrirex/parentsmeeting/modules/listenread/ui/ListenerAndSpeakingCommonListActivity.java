/*
 * Shows a paged list of practice papers of one kind, chosen by the "paperType" extra (1 to 4),
 * with a header giving completed versus total papers and a purchase hint. Intent extras are read
 * into fields, handed to the view model, and each loaded page arrives in
 * handContentUiByReturnData, where the first page also builds the header. Tapping an item asks the
 * view model for its detail; the detail observer then opens a result page, offers to resume or
 * restart saved progress, or offers a redo, and goWork launches the answer screen for the type.
 * The last item opened is remembered and refreshed in onResume when the user comes back.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.ListenerAndSpeakingCommonListAdapter;
import com.evrirex.parentsmeeting.modules.listenread.base.activity.LrBaseLoadActivity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisAnswerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadListPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CircleProgressBar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomDialog;
import com.evrirex.parentsmeeting.modules.listenread.utils.DRAppUtil;
import com.evrirex.parentsmeeting.modules.listenread.utils.H5JumpUtil;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.ListenerAndSpeakingCommonListDataModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.ListenerAndSpeakingCommonListViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 听读练习和口语问答的普通类型列表
 */

public class ListenerAndSpeakingCommonListActivity extends LrBaseLoadActivity<LisReadItemPageEntity
        , LisReadListPageEntity
        , ListenerAndSpeakingCommonListDataModel
        , ListenerAndSpeakingCommonListViewModel> implements ListenerAndSpeakingCommonListAdapter.OnClickHelper {

    /**
     * Student id from the intent; it goes to the view model, into every ShareDataManager key built
     * here, and into the extras of the launched answer screen.
     */
    private String mStuId;
    private ListenerAndSpeakingCommonListAdapter commonListAdapter;
    /**
     * Values 1 to 4 select the title, the target activity and the cache keys; any other value gets
     * no title, no saved-progress lookup and no navigation.
     */
    private int paperType;      //试卷类型
    private CustomActionbar customActionbar;
    private RecyclerView recyclerView;
    private TextView totalList;
    private CircleProgressBar tv_progress;
    private TextView tvCurChanceTime;
    private View progress_point;
    private TextView tv_text;
    private ImageView img;
    private View headerView;
    /**
     * Set by the detail observer for the item just handled; onResume sends it to refreshItem once
     * and clears it, so only the most recently opened item is refreshed.
     */
    private LisReadItemPageEntity tempNeedRefreshItem = null;       //需要刷新的对象


    @Override
    protected void initParamsByBase() {
        mStuId = getIntent().getStringExtra("stuId");
        // Defaults to 0 when the extra is absent, which matches none of the types handled below.
        paperType = getIntent().getIntExtra("paperType", 0);
        // graId is inherited from the base activity and defaults to -1 when the extra is absent.
        graId = getIntent().getIntExtra("graId", -1);
    }

    @Override
    protected void initAboutView() {
        super.initAboutView();
        initActionBar();
        initRecyclerView();
    }

    protected void initActionBar() {
        customActionbar = findViewById(R.id.actionBar);
        customActionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Back clicks are tracked separately only for types 3 and 2; quit then records its
                // own exit event for every type.
                if (paperType == 3){
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_020));
                }else if (paperType == 2){
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_042));
                }
                quit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // There is no default case, so an unknown type keeps whatever title the layout gives the
        // action bar.
        switch (paperType) {
            case 1:
                customActionbar.setTitle(getString(R.string.listen_choose));
                break;
            case 2:
                customActionbar.setTitle(getString(R.string.listen_answer));
                break;
            case 3:
                customActionbar.setTitle(getString(R.string.listen_write));
                break;
            case 4:
                customActionbar.setTitle(getString(R.string.pra_record));
                break;
        }
    }

    protected void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Item taps come back to helpOnItemClick through the OnClickHelper set on the adapter.
        commonListAdapter = new ListenerAndSpeakingCommonListAdapter(this);
        commonListAdapter.setOnClickHelper(this);
        recyclerView.setAdapter(commonListAdapter);
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.smartRefreshLayout;
    }

    @Override
    protected void handContentUiByReturnData(LisReadListPageEntity data, boolean isFirstLoad) {
        List<LisReadItemPageEntity> readItemPages = data.getDataList();
        // On the first page the header is inflated once and reused on later first loads, filled
        // from the page totals, and the list is replaced; later pages are only appended.
        if (isFirstLoad) {
            if (headerView == null) {
                // Passing the RecyclerView as parent with attachToRoot false gives the header
                // proper layout params without attaching it.
                headerView = LayoutInflater.from(this).inflate(R.layout.layout_listening_and_speaking_list_common_header, recyclerView, false);
            }
            initHeadView(headerView, data);
            commonListAdapter.addHeaderView(headerView);
            commonListAdapter.setData(readItemPages);
        } else {
            commonListAdapter.addDatas(readItemPages);
        }

        // When no more pages exist, a "no more" footer is added after 300 ms, once layout has run,
        // and only if the list can scroll either way; a short list that fits on screen shows no
        // footer. While more pages exist, any footer is removed.
        if (!mViewModel.isHasMore()) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //recyclerview是否可以上下滑动
                    if (recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1)) {
                        commonListAdapter.addFootView(View.inflate(mContext, com.evrirex.ui.component.R.layout.layout_no_more_footer, null));
                    }
                }
            }, 300);
        } else {
            commonListAdapter.removeFoot();
        }
    }

    @Override
    protected boolean isContentEmpty() {
        // Reports empty before the adapter has been created, so page state can be checked at any
        // time.
        return commonListAdapter == null || commonListAdapter.isEmpty();
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.pageStateLayout;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }


    @Override
    public Class<ListenerAndSpeakingCommonListViewModel> getViewModelClass() {
        return ListenerAndSpeakingCommonListViewModel.class;
    }


    @Override
    protected void initViewObservable() {
        // These values come from the intent fields read in initParamsByBase and are what the view
        // model uses for its requests.
        mViewModel.setStudId(mStuId);
        mViewModel.setPagerType(paperType);
        mViewModel.setGraId(graId);         //年级id
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.layout_activity_listening_and_speaking_list_common;
    }

    /**
     * 头部赋值
     *
     * @param headerView
     */
    private void initHeadView(View headerView, LisReadListPageEntity data) {
        // A missing view or page leaves the header untouched.
        if (headerView == null || data == null) {
            return;
        }
        tv_text = headerView.findViewById(R.id.tv_text);
        totalList = headerView.findViewById(R.id.tv_cur_chance_total_list_page);
        tv_progress = headerView.findViewById(R.id.tv_cur_chance_pro_list_page);
        tvCurChanceTime = headerView.findViewById(R.id.tv_cur_chance_time_list_page);
        progress_point = headerView.findViewById(R.id.progress_point);
        img = headerView.findViewById(R.id.img);

        /*********赋值**********/

        tv_progress.setProgressColor(getResources().getColor(R.color.cho_details_num_red));
        tv_progress.setBgColor(getResources().getColor(R.color.progress_background));
        int completedNum = data.completedNum, totalCount = data.totalCount;
        //机会
        if (completedNum < 10) {
            tvCurChanceTime.setText("0" + completedNum);
        } else {
            tvCurChanceTime.setText(completedNum + "");
        }
        //处理无数据的时候
        if (completedNum == 0) {
            progress_point.setVisibility(View.VISIBLE);
        } else {
            progress_point.setVisibility(View.GONE);
            tv_progress.setProgress(completedNum * 100 / totalCount);
        }
        totalList.setText(totalCount + "");

        // 1 hides the hint text and shows a larger 197 by 49 dp image; 0 shows the hint and makes
        // the image open the buy dialog; any other value leaves the header as it is.
        int isAvailLive = data.isAvailLive;
        if (isAvailLive == 1) {
            tv_text.setVisibility(View.GONE);
            img.setImageResource(R.drawable.find_tingkou_gotobig);
            // The cast requires the image to sit inside a RelativeLayout in the header layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
            params.width = DRAppUtil.dip2px(this, 197);
            params.height = DRAppUtil.dip2px(this, 49);
            img.setLayoutParams(params);
        } else if(isAvailLive == 0){
            //长期班，没购买
            tv_text.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.find_tingkou_notlong_img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (paperType == 3){
                        XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_019));
                    }else if (paperType == 2){
                        XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_041));
                    }
                    showBuyDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        //获取每个item的详情_成功
        mViewModel.itemDetailSuccessUiEvent.observe(this, new Observer<LisAnswerPageEntity>() {
            @Override
            public void onChanged(@Nullable LisAnswerPageEntity pageEntity) {
                // Ignores results that arrive while the activity is closing.
                if (isFinishing()) {
                    return;
                }

                // Hides the loading state shown before the request, even if the detail turns out
                // to be empty.
                showContent();
                if (pageEntity == null || pageEntity.getExt() == null) {
                    return;
                }

                String paperH5Url = mViewModel.getPaperH5Url();
                int isRetry;
                LisReadItemPageEntity readItemPage = pageEntity.getExt();
                String paperId = readItemPage.paperId;
                String paperIndex = readItemPage.paperIdx;
                String paperName = readItemPage.paperName;
                // 1 opens the H5 result page, 0 starts or resumes answering, and any other value
                // asks whether to redo.
                isRetry = pageEntity.getIsRetry();
                if (isRetry == 1) {
                    H5JumpUtil.startH5Result(ListenerAndSpeakingCommonListActivity.this, paperH5Url, paperType + "", readItemPage.paperId, readItemPage.paperName, readItemPage.paperIdx);
                } else if (isRetry == 0) {
                    int pagePosition;
                    if (paperType == 1) {
                        // Saved progress is read with keys of prefix plus stuId, paperId and
                        // paperType; for student "s1", paper "p9", type 1 the key is
                        // "lis_read_page_indexs1p91".
                        pagePosition = ShareDataManager.getInstance().getInt("lis_read_page_index" + mStuId + paperId + paperType, 0, 1);
                    } else if (paperType == 2) {
                        pagePosition = ShareDataManager.getInstance().getInt("lis_read_answer_page_index" + mStuId + paperId + paperType, 0, 1);
                    } else if (paperType == 3) {
                        pagePosition = ShareDataManager.getInstance().getInt("is_enter_lis_wri_rep_page" + mStuId + paperId + paperType, 0, 1);
                    } else if (paperType == 4) {
                        // Type 4 and unknown types never offer to resume and always start at 0.
                        pagePosition = 0;
                    } else {
                        pagePosition = 0;
                    }

                    // A positive saved position means earlier progress exists, so the user chooses
                    // between restarting, which clears local data and resubmits as a re-answer,
                    // and continuing with the saved data.
                    if (pagePosition > 0) {
                        CustomDialog customDialog = new CustomDialog(ListenerAndSpeakingCommonListActivity.this);
                        customDialog.setTitle("继续上次的答题？");
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.setCancel("重新开始", new CustomDialog.IOnCancelListener() {
                            @Override
                            public void onCancel(CustomDialog dialog) {
                                // Ten answer slots are cleared for types that keep per-question
                                // answers.
                                clearLocalData(paperType, paperId, 10);
                                goWork(true, paperType, paperId, paperIndex, paperName, paperH5Url);
                            }
                        });
                        customDialog.setConfirm("继续答题", new CustomDialog.IOnConfirmListener() {
                            @Override
                            public void onConfirm(CustomDialog dialog) {
                                goWork(false, paperType, paperId, paperIndex, paperName, paperH5Url);
                            }
                        });
                        customDialog.show();
                    } else {
                        goWork(false, paperType, paperId, paperIndex, paperName, paperH5Url);
                    }
                } else {
                    showRetryDialog(readItemPage.retryMsg, paperId, paperIndex, paperName, paperH5Url);
                }
                // Stored on every branch, including result and redo, so returning to this screen
                // refreshes the item's state.
                tempNeedRefreshItem = readItemPage;
            }
        });

        // A failed detail request only hides the loading state; nothing else is shown.
        mViewModel.itemDetailFailUiEvent.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer errorCode) {
                showContent();
            }
        });

        mViewModel.itemRefreshSuccessUiEvent.observe(this, new Observer<LisReadItemPageEntity>() {
            @Override
            public void onChanged(@Nullable LisReadItemPageEntity entity) {
                // Skips refreshes that arrive while closing or before any list data exists.
                if (entity == null || isFinishing() || commonListAdapter == null || commonListAdapter.isEmpty()) {
                    return;
                }
                List<LisReadItemPageEntity> allData = commonListAdapter.getData();
                int size = allData.size();
                int oldIndex = -1;
                for (int i = 0; i < size; i++) {
                    // The refreshed entity is matched by its equals method; the first match is
                    // replaced in the list returned by getData and only that row is redrawn. With
                    // no match nothing changes.
                    if (entity.equals(allData.get(i))) {
                        oldIndex = i;
                        break;
                    }
                }
                if (oldIndex >= 0) {
                    allData.set(oldIndex, entity);
                    commonListAdapter.notifyMyItemChanged(oldIndex);
                }

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        //需要刷新部分item数据
        if (tempNeedRefreshItem != null) {
            // Cleared right after the request so later resumes do not refresh again.
            mViewModel.refreshItem(tempNeedRefreshItem);
            tempNeedRefreshItem = null;
        }
    }

    /**
     * Maps a type to its answer screen; any type outside 1 to 4 returns null, which makes goWork
     * stop before launching.
     */
    private Class getSkipClass(int paperType){
        Class skipClass = null;
        switch (paperType) {
            case 1:
                //听读选择
                skipClass = LisChoAnsPageActivity.class;
                break;
            case 2:
                //听读回答
                skipClass = LisAnswerPageActivity.class;
                break;
            case 3:
                //听写复述
                skipClass = LisWriRepPageActivity.class;
                break;
            case 4:
                //口语练习
                skipClass = PraRecPagerActivity.class;
                break;
        }
        return skipClass;
    }


    @Override
    public void helpOnItemClick(int position) {
        // A position with no item, such as the header, is ignored.
        LisReadItemPageEntity readItemPage = commonListAdapter.getItemAt(position);
        if (readItemPage == null) {
            return;
        }

        // Special items with use 0 are locked and open the buy dialog; unlocked special items and
        // ordinary items show loading and request the detail.
        if (readItemPage.isSpecial == 1) {
            if (readItemPage.use == 0) {
                //未购买
                showBuyDialog();
            } else {
                showLoading(1, 2);
                mViewModel.obtainItemDetailForAnswerOrWrite(readItemPage);
            }
        } else {
            showLoading(1, 2);
            mViewModel.obtainItemDetailForAnswerOrWrite(readItemPage);
        }

        // Tracking fires on every tap for types 3 and 2, locked or not.
        if (paperType == 3){
            XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_021));
        }else if (paperType == 2){
            XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_043));
        }
    }

    //购买提示
    private void showBuyDialog() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setTitle("报名长期班解锁试题");
        customDialog.setMessage("购买长期班课程，即可解锁专享试题");
        // Outside touches do not dismiss, so the user must pick one of the two buttons.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
                // Cancel only records a tracking event for types 3 and 2.
                if (paperType == 3){
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_023));
                }else if (paperType == 2){
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_045));
                }
            }
        });
        customDialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                if (paperType == 3){
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_022));
                }else if (paperType == 2){
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_044));
                }
                // Confirm sends the user to the home course tab to buy.
                MainEnter.gotoHomeCourseTab(ListenerAndSpeakingCommonListActivity.this);
            }
        });
        customDialog.show();
    }

    //重做提示
    private void showRetryDialog(String retryMsg, final String paperId, final String paperIndex, final String paperName, final String paperH5Url) {
        CustomDialog customDialog = new CustomDialog(this);
        // A null or empty message falls back to the default redo prompt.
        if (TextUtils.isEmpty(retryMsg)) {
            retryMsg = "处理中，请稍后，是否重新作答?";
        }
        customDialog.setTitle(retryMsg);
        customDialog.setCanceledOnTouchOutside(false);
        // Cancel takes no action here.
        customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {

            }
        });
        customDialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                // Same path as restart in the resume dialog: clear local answers, then re-answer.
                clearLocalData(paperType, paperId, 10);
                goWork(true, paperType, paperId, paperIndex, paperName, paperH5Url);
            }
        });
        customDialog.show();
    }

    //作答提交
    private void goWork(boolean isReWork, int paperType, String paperId, String paperIndex, String paperName, String paperH5Url) {
        // For a redo, a re-answer request with isReAnswer 1 and no callback is sent first; the
        // answer screen is launched without waiting for its result.
        if (isReWork) {
            BaseParams baseParams = new BaseParams();
            baseParams.setIsReAnswer(1);
            baseParams.setStuId(mStuId);
            baseParams.setPaperId(paperId);
            baseParams.setPaperType(paperType);
            mViewModel.startReqAnswerSubmit(baseParams, null);
        }
        Class skipClass = getSkipClass(paperType);
        // Unknown types stop here, so neither the screen nor the tracking event below happens.
        if (skipClass == null){
            return;
        }
        Intent intent = new Intent();
        // The answer screen receives the paper identity, student, type and the H5 URL from the
        // view model.
        intent.putExtra("paperId", paperId);
        intent.putExtra("stuId", mStuId);
        intent.putExtra("paperType", paperType);
        intent.putExtra("paperIdx", paperIndex);
        intent.putExtra("paperName", paperName);
        intent.putExtra("h5Url", paperH5Url);
        intent.setClass(this, skipClass);
        startActivity(intent);

        // Records the start event with grade code, graId, type and paper id after launching.
        XrsBury.clickBury(getString(R.string.click_08_36_001), UserBll.getInstance().getMyUserInfoEntity().getGradeCode(), graId, paperType, paperId);
    }

    //清理缓存数据
    private void clearLocalData(int paperType, String paperId, int ansNum) {
        // Resets saved state for one paper: types 1, 2 and 4 put an "entered" flag of true in
        // store 2 and remove audio status and page or text keys from store 1; type 3 removes its
        // entry key and audio status. Other types do nothing.
        switch (paperType) {
            case 1:
                ShareDataManager.getInstance().put("is_enter_lis_cho_ans_page" + mStuId + paperId + paperType, true, 2);
                //播放状态缓存
                ShareDataManager.getInstance().remove(1, "lis_read_audio_status" + mStuId + paperId + paperType, "lis_read_page_index" + mStuId + paperId + paperType);
                ShareDataManager.getInstance().remove(1, "lis_read_audio_status" + mStuId + paperId + paperType);
                // Answer keys append the slot index right after the type, so type 1 with i from 0
                // to 9 gives keys ending "10" through "19".
                for (int i = 0; i < ansNum; i++) {
                    ShareDataManager.getInstance().remove(1, "lis_chos_page_ans_opts" + mStuId + paperId + paperType + i);
                }
                break;
            case 2:
                ShareDataManager.getInstance().put("is_enter_pra_record_ans_page" + mStuId + paperId + paperType, true, 2);
                //播放状态缓存
                ShareDataManager.getInstance().remove(1, "lis_read_answer_audio_status" + mStuId + paperId + paperType, "lis_read_answer_page_index" + mStuId + paperId + paperType);
                ShareDataManager.getInstance().remove(1, "lis_read_answer_audio_status" + mStuId + paperId + paperType);
                for (int i = 0; i < ansNum; i++) {
                    ShareDataManager.getInstance().remove(1, "lis_answer_page_ans_opts" + mStuId + paperId + paperType + i);
                }
                break;
            case 3:
                ShareDataManager.getInstance().remove(1, "is_enter_lis_wri_rep_page" + mStuId + paperId + paperType);
                //播放状态缓存
                ShareDataManager.getInstance().remove(1, "lis_wri_audio_status" + mStuId + paperId + paperType);
                break;
            case 4:
                ShareDataManager.getInstance().put("is_enter_pra_rec_ans_page" + mStuId + paperId + paperType, true, 2);
                //播放状态缓存
                ShareDataManager.getInstance().remove(1, "pra_rec_record_audio_status" + mStuId + paperId + paperType, "pra_rec_record_audio_text" + mStuId + paperId + paperType);
                ShareDataManager.getInstance().remove(1, "pra_rec_record_audio_status" + mStuId + paperId + paperType);

                // Type 4 ignores ansNum and keeps no per-answer keys.
                break;
        }
    }


    @Override
    protected Object getPvBuryParams() {
        // Page-view parameters are the user's grade code, graId and paper type, all as strings.
        Map<String,String> params = new HashMap<>();
        params.put("grade_id", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
        params.put("grade_type",graId+"");
        params.put("papger_type", paperType + "");
        return params;
    }


    @Override
    protected boolean enableLoadMore() {
        // Load more is always enabled; whether pages remain is read from the view model in
        // handContentUiByReturnData.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back goes through quit so the exit event is always recorded; the superclass handler is
        // not called.
        quit();
    }

    private void quit() {
        // The exit event sends an empty string where the start event sends the type, followed by
        // the type itself.
        XrsBury.clickBury(getString(R.string.click_08_36_002), UserBll.getInstance().getMyUserInfoEntity().getGradeCode(), graId, "", paperType);
        finish();
    }
}
