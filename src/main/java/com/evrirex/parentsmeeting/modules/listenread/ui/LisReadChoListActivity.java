/*
 * Shows one student's paged list of papers of one of four types and routes each tap to an answer,
 * result or purchase screen. initView reads the student id and paperType from the launching Intent
 * into baseParams, and initData then registers the ViewModel observers before getData asks for the
 * first page. getData needs baseParams, which only initView builds, so initView must run before
 * initData. Pages arrive on LiveData and are appended to a list that the adapter shares. The
 * footer's onLoadMore advances the page counter. A tap stores curPos, paperIds, paperindex and
 * paperNames, which later results read to open the next screen.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisReadChoListAdp;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisAnswerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadListPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CircleProgressBar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomDialog;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.ListenreadLoadingFooter;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadChListPageViewModel;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.helper.FlowScrollDispatcher;
import com.evrirex.ui.widget.helper.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the load-more listener for its own footer. Paging state lives in page, hasMoreData and
 * loadMoring, and every request is built from the shared baseParams.
 */
public class LisReadChoListActivity extends LisReadBaseFragmentActivity implements OnLoadMoreListener {
    private CustomActionbar actionbar;
    private EasyScrollLayout easyScrollLayout;
    private RecyclerView nestedRecyclerView;
    private LisReadChoListAdp lisReadChoListAdp;
    private Paint dividerPaint;
    private TextView tv_text;
    private ImageView img;
    private TextView totalList;
    private CircleProgressBar tv_progress;
    private TextView tvGetMoreChance;
    private TextView tvCurChanceTime;
    private ImageView progress_point;
    private ImageView img_gotosign;

    /**
     * Latest non-null list response. setCurUnlockChance reads its unlockChances, so a list page
     * must have arrived before an unlock result is shown.
     */
    private LisReadListPageEntity lisReadListPageEntity;
    private LisReadChListPageViewModel listenReadChoosePageViewModel;
    private LinearLayout buttomNomore;
    /**
     * One-based page counter. onLoadMore increments it, a failed load-more decrements it, and each
     * change is copied into baseParams.
     */
    private int page = 1;
    private String mStuId;
    /**
     * The same instance is handed to the adapter in getData, so addAll followed by
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<LisReadItemPageEntity> listenChoosePageItemEntities = new ArrayList<>();
    private ListenreadLoadingFooter loadingFooter;
    /**
     * Set to false only when a page comes back with no papers; switchFooterStatus reads it.
     */
    private boolean hasMoreData = true;
    /**
     * True from the moment a load-more request starts until its result or error arrives, so
     * onLoadMore never overlaps two page requests.
     */
    private boolean loadMoring = false;
    /**
     * Index of the last tapped or locked row. The unlock and answer-again observers read it after
     * their asynchronous results arrive, so it must still point at that row.
     */
    private int curPos;
    private BaseParams baseParams;
    /**
     * The paper id, index and name from the last tap, forwarded as Intent extras to whichever
     * screen is opened next.
     */
    private String paperIds;
    private String paperindex;
    private String paperNames;

    /**
     * Taken from the Intent extra with a default of 1; the title, the image size and the routing
     * all switch on values 1 to 4.
     */
    private int paperType;

    @Override
    protected void initView() {
        super.initView();
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.RED);
        setContentView(R.layout.activity_lisch_list);
        actionbar = findViewById(R.id.action_bar_lr_choose_list_page);
        actionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nestedRecyclerView = findViewById(R.id.nrcy_list);
        // The layout manager has to be set before the scroll dispatcher and the footer start
        // working with this RecyclerView.
        initRcyView();

        easyScrollLayout = findViewById(R.id.easy_scroll_acty_lisch_list);
        easyScrollLayout.setScrollDispatcher(new FlowScrollDispatcher(nestedRecyclerView));
        loadingFooter = findViewById(R.id.loadingFooter);
        // The footer calls onLoadMore on this activity when the user reaches the end of the list.
        loadingFooter.setOnLoadMoreListener(this);
        tv_text = findViewById(R.id.tv_text);
        totalList = findViewById(R.id.tv_cur_chance_total_list_page);
        tv_progress = findViewById(R.id.tv_cur_chance_pro_list_page);
        tvGetMoreChance = findViewById(R.id.tv_get_more_chance);
        tvCurChanceTime = findViewById(R.id.tv_cur_chance_time_list_page);
        progress_point = findViewById(R.id.progress_point);
        img = findViewById(R.id.img);
        img_gotosign = findViewById(R.id.img2);
        tv_progress.setProgressColor(getResources().getColor(R.color.cho_details_num_red));
        tv_progress.setBgColor(getResources().getColor(R.color.progress_background));
        buttomNomore = findViewById(R.id.buttom_nomore);
        nestedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // paperType is read here, so the switch below sees the launching value rather than the
        // field default of 0.
        getIntentDataFromLastPage();

        // Converts dp to pixels: with a density of 2.0, a height of 100 dp becomes 200 px.
        final float density = this.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();

        // Every known type sets a 100 dp height, and types 2 and 3 also stretch the width to the
        // parent. Any other value keeps the layout's title and size.
        switch (paperType) {
            case 4:
                actionbar.setTitle(getString(R.string.pra_record));
                layoutParams.height = (int) (100 * density);
                break;
            case 3:
                actionbar.setTitle(getString(R.string.listen_write));
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) (100 * density);
                break;
            case 1:
                actionbar.setTitle(getString(R.string.listen_choose));
                layoutParams.height = (int) (100 * density);
                break;
            case 2:
                actionbar.setTitle(getString(R.string.listen_answer));
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) (100 * density);
                break;
            default:
                break;

        }
    }

    /**
     * An extra that is missing or empty falls back to the logged-in user's student id. The page
     * starts at 1 here because page has not yet changed.
     */
    private void getIntentDataFromLastPage() {
        mStuId = getIntent().getStringExtra("stuId");
        if (TextUtils.isEmpty(mStuId)) {
            mStuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        }
        baseParams = new BaseParams();
        paperType = getIntent().getIntExtra("paperType", 1);
        baseParams.setStuId(mStuId);
        baseParams.setPaperType(paperType);
        baseParams.setPage(page);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        createVm();
        getData();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Page and baseParams stay in step with the loaded list, so the next request built from
        // baseParams continues after the pages already shown. The loaded list is not cleared here.
        baseParams.setPage(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onLoadMore casts the layout manager to LinearLayoutManager, so it must stay that type.
     */
    private void initRcyView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        nestedRecyclerView.setLayoutManager(mLayoutManager);

    }

    private void createVm() {
        // The view model is scoped to this activity, so the observers below stay bound to the
        // activity's lifecycle.
        listenReadChoosePageViewModel = ViewModelProviders.of(this).get(LisReadChListPageViewModel.class);
        listenReadChoosePageViewModel.progressLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean showLoading) {
            }
        });

        listenReadChoosePageViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable throwable) {
                // A failed load-more returns page to the last loaded page so the same page is
                // requested again. Clearing the flag lets onLoadMore issue a new request.
                if (loadMoring) {
                    page--;
                    baseParams.setPage(page);
                }
                // The flag is cleared on the first load too, where it is already false.
                loadMoring = false;
                ListenReadConfig.logger.i("onListenChoosePageData:" + throwable.getMessage());
                // After any load-more, dataLoadEntityMain is null unless createLoadEntity has
                // rebuilt it, so in that state no error tip is posted.
                if (throwable != null) {
                    if (dataLoadEntityMain != null) {
                        XesBaseActivity.postDataLoadEvent(dataLoadEntityMain.setWebErrorTip(R.string.on_pm_error));
                    }
                }
            }
        });

        listenReadChoosePageViewModel.listenChoosePageEntityMutableLiveData.observe(this, new Observer<LisReadListPageEntity>() {
            @Override
            public void onChanged(@Nullable LisReadListPageEntity listenReadChoosePageEntity) {
                // The flag is cleared before the page is handled, so the footer can ask for the
                // next page straight away.
                loadMoring = false;
                onTestListDataBack(listenReadChoosePageEntity);

            }
        });

        listenReadChoosePageViewModel.listenChooseItemLockMutableLiveData.observe(this, new Observer<LisReadItemPageEntity>() {
            @Override
            public void onChanged(@Nullable LisReadItemPageEntity lisReadItemPageEntity) {
                onUnlockDataBack(lisReadItemPageEntity);

            }
        });


        // Handles the answer-state result requested by goToAnsPage, and only for types 2 and 3. An
        // isRetry of 0 opens the answering screen for the row at curPos. A value of 1 opens the
        // result screen with fromType 1, clearing any copy above it on the stack. Any other value
        // asks in a dialog whether to answer again, and confirming opens the answering screen.
        listenReadChoosePageViewModel.lisChoResPageAnswerAgainEntityMutableLiveData.observe(this, new Observer<LisAnswerPageEntity>() {
            @Override
            public void onChanged(@Nullable LisAnswerPageEntity lisAnswerPageEntity) {
                if (paperType == 2) {
                    if (lisAnswerPageEntity.getIsRetry() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("paperId", listenChoosePageItemEntities.get(curPos).paperId);
                        intent.putExtra("stuId", mStuId);
                        intent.putExtra("paperType", paperType);
                        intent.putExtra("paperIdx", paperindex);
                        intent.putExtra("paperName", paperNames);
                        intent.setClass(LisReadChoListActivity.this, LisAnswerPageActivity.class);
                        startActivity(intent);
                    } else if (lisAnswerPageEntity.getIsRetry() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("stuId", mStuId);
                        intent.putExtra("paperType", paperType);
                        intent.putExtra("paperId", paperIds);
                        intent.putExtra("paperIdx", paperindex);
                        intent.putExtra("paperName", paperNames);
                        intent.putExtra("fromType", 1);
                        intent.setClass(getApplicationContext(), LisAnswerResPageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        CustomDialog dialog = new CustomDialog(LisReadChoListActivity.this);
                        dialog.setTitle("是否重新作答？");
                        dialog.setMessage("处理中，请稍后，您也可重新作答");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                            @Override
                            public void onCancel(CustomDialog dialog) {

                            }
                        });
                        dialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
                            @Override
                            public void onConfirm(CustomDialog dialog) {
                                Intent intent = new Intent();
                                intent.putExtra("paperId", listenChoosePageItemEntities.get(curPos).paperId);
                                intent.putExtra("stuId", mStuId);
                                intent.putExtra("paperType", paperType);
                                intent.putExtra("paperIdx", paperindex);
                                intent.putExtra("paperName", paperNames);
                                intent.setClass(LisReadChoListActivity.this, LisAnswerPageActivity.class);
                                startActivity(intent);
                            }
                        });
                        dialog.show();
                    }
                } else if (paperType == 3) {
                    if (lisAnswerPageEntity.getIsRetry() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("paperId", listenChoosePageItemEntities.get(curPos).paperId);
                        intent.putExtra("stuId", mStuId);
                        intent.putExtra("paperType", paperType);
                        intent.putExtra("paperIdx", paperindex);
                        intent.putExtra("paperName", paperNames);
                        intent.setClass(LisReadChoListActivity.this, LisWriRepPageActivity.class);
                        startActivity(intent);
                    } else if (lisAnswerPageEntity.getIsRetry() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("stuId", mStuId);
                        intent.putExtra("paperType", paperType);
                        intent.putExtra("paperId", paperIds);
                        intent.putExtra("paperIdx", paperindex);
                        intent.putExtra("paperName", paperNames);
                        intent.putExtra("fromType", 1);
                        intent.setClass(getApplicationContext(), LisWriRepResPageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } else {
                        CustomDialog dialog = new CustomDialog(LisReadChoListActivity.this);
                        dialog.setTitle("是否重新作答？");
                        dialog.setMessage("处理中，请稍后，您也可重新作答");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                            @Override
                            public void onCancel(CustomDialog dialog) {

                            }
                        });
                        dialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
                            @Override
                            public void onConfirm(CustomDialog dialog) {
                                Intent intent = new Intent();
                                intent.putExtra("paperId", listenChoosePageItemEntities.get(curPos).paperId);
                                intent.putExtra("stuId", mStuId);
                                intent.putExtra("paperType", paperType);
                                intent.putExtra("paperIdx", paperindex);
                                intent.putExtra("paperName", paperNames);
                                intent.setClass(LisReadChoListActivity.this, LisWriRepPageActivity.class);
                                startActivity(intent);
                            }
                        });
                        dialog.show();
                    }
                }

            }
        });
    }

    /**
     * Reports failure when the result is null, hasUnlock is not 1, or curPos no longer points into
     * the list. Otherwise it copies use, unlockTime, overTime and expired into the row at curPos,
     * refreshes the adapter and updates the unlock-chance text.
     */
    private void onUnlockDataBack(@Nullable LisReadItemPageEntity lisReadItemPageEntity) {
        ListenReadConfig.logger.i("lock:" + lisReadItemPageEntity);
        if (lisReadItemPageEntity == null || lisReadItemPageEntity.hasUnlock != 1 || curPos >= listenChoosePageItemEntities.size()) {
            XesToastUtils.showToast(mContext, "解锁失败");
        } else {
            listenChoosePageItemEntities.get(curPos).use = lisReadItemPageEntity.use;
            listenChoosePageItemEntities.get(curPos).unlockTime = lisReadItemPageEntity.unlockTime;
            listenChoosePageItemEntities.get(curPos).overTime = lisReadItemPageEntity.overTime;
            listenChoosePageItemEntities.get(curPos).expired = lisReadItemPageEntity.expired;
            if (lisReadChoListAdp != null) {
                lisReadChoListAdp.notifyDataSetChanged();
            }
            setCurUnlockChance(lisReadItemPageEntity.unlockChances);
        }
    }

    /**
     * A null response posts an empty-state event and leaves the list unchanged. Otherwise it
     * refreshes the header counters and the progress, then appends the page's papers.
     */
    private void onTestListDataBack(@Nullable LisReadListPageEntity lisReadChooseListPageEntity) {
        if (lisReadChooseListPageEntity == null) {
            ListenReadConfig.logger.i("onListenChoosePageData:dataIsEmpty");
            if (dataLoadEntityMain != null) {
                postDataLoadEvent(dataLoadEntityMain.dataIsEmpty());
            }
            return;
        }
        this.lisReadListPageEntity = lisReadChooseListPageEntity;
        ListenReadConfig.logger.i("onListenChoosePageData:" + lisReadChooseListPageEntity.toString());
        List<LisReadItemPageEntity> listenReadItemPageEntities = this.lisReadListPageEntity.paperList;
        lisReadChooseListPageEntity.paperList.size();
        int sum = lisReadChooseListPageEntity.totalCount;
        //完成试卷数
        int completedNum = lisReadChooseListPageEntity.completedNum;
        // The count is shown with a leading "0": a count of 5 shows as "05".
        tvCurChanceTime.setText("0" + completedNum);

        // With 1, the sign-up image is shown and the text and purchase image are hidden. With 0,
        // the reverse happens, and the purchase image opens a dialog. Any other value leaves
        // visibility as it was.
        int isAvailLive = lisReadChooseListPageEntity.isAvailLive;
        if (isAvailLive == 1) {  //长期班坏境下  可解锁试卷
            tv_text.setVisibility(View.GONE);
            img_gotosign.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        } else if (isAvailLive == 0) {
            tv_text.setVisibility(View.VISIBLE);
            img_gotosign.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog dialog = new CustomDialog(LisReadChoListActivity.this);
                    dialog.setTitle("报名长期班解锁试题");
                    dialog.setMessage("购买长期班课程，即可解锁专享试题");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                        @Override
                        public void onCancel(CustomDialog dialog) {

                        }
                    });
                    dialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
                        @Override
                        public void onConfirm(CustomDialog dialog) {
                            //去购买
                            Intent intent = (Intent) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.xesmall.XesMallEnter", "getMallHomeActivityForIntent", new Class[]{Context.class}, new Object[]{LisReadChoListActivity.this}, Intent.class);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            });
        }
        // With no papers completed, only the point marker is shown and the progress bar keeps its
        // value. Otherwise the integer percentage is set: 3 of 12 gives 25, and 1 of 3 gives 33.
        if (completedNum == 0) {
            progress_point.setVisibility(View.VISIBLE);
        } else {
            progress_point.setVisibility(View.GONE);
            tv_progress.setProgress(completedNum * 100 / sum);
        }
        totalList.setText("" + sum);

        // An empty page ends paging: the footer is told the request finished without data, the
        // no-more banner appears, and the method returns before the footer status is switched.
        int size = listenReadItemPageEntities.size();
        if (size == 0) {
            loadingFooter.onRequestComplete(false);
            hasMoreData = false;
            buttomNomore.setVisibility(View.VISIBLE);
            listenReadItemPageEntities.add(new LisReadItemPageEntity());
            return;
        }
        listenChoosePageItemEntities.addAll(listenReadItemPageEntities);
        if (lisReadChoListAdp != null) {

            lisReadChoListAdp.notifyDataSetChanged();
        }
        // The footer check runs 300 ms later, once the new rows have had a chance to lay out, so
        // the scroll tests see the new content height.
        nestedRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchFooterStatus();
            }
        }, 300);

    }

    /**
     * Load-more stays enabled while more pages are expected, or while the layout can still scroll
     * down or up. It is disabled only when no pages remain and all content fits without scrolling.
     */
    private void switchFooterStatus() {
        if (hasMoreData) {
            loadingFooter.setEnableLoadMore(true);
        } else if (easyScrollLayout.canScrollVertically(1)) {
            loadingFooter.setEnableLoadMore(true);
        } else if (easyScrollLayout.canScrollVertically(-1)) {
            loadingFooter.setEnableLoadMore(true);
        } else {
            loadingFooter.setEnableLoadMore(false);
        }
    }

    /**
     * Fills the string resource with the given count, then colours as many trailing characters as
     * lisReadListPageEntity.unlockChances has. For example, a tip ending in "3" with a
     * one-character count colours only that "3".
     */
    private void setCurUnlockChance(String unlockChances) {
        String remainChanceTip = getString(R.string.text_unlock_chance, unlockChances);
        SpannableString spannableString = new SpannableString(remainChanceTip);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
        spannableString.setSpan(span, remainChanceTip.length() - lisReadListPageEntity.unlockChances.length(), remainChanceTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void getData() {

        // Clearing first means a repeated call restarts from the current baseParams page instead
        // of adding to stale rows.
        listenChoosePageItemEntities.clear();
        listenReadChoosePageViewModel.startRequestChooseListPage(baseParams, dataLoadEntityMain);
        // The adapter gets the shared list, the view model and the student id. The three callbacks
        // below decide where each kind of row tap leads.
        lisReadChoListAdp = new LisReadChoListAdp(this, listenChoosePageItemEntities, listenReadChoosePageViewModel, mStuId);
        lisReadChoListAdp.setOnClickGoToAnsPageItem(new LisReadChoListAdp.OnClickGoToAnsPageItem() {
            @Override
            public void onClickGoToAnsPage(int groupPosition, int childPosition, String paperId, String paperIdx, String paperName, String hasUnlock) {
                // These fields are stored before anything else, because goToAnsPage and the
                // asynchronous answer-state observer read them instead of taking parameters.
                curPos = childPosition;
                paperIds = paperId;
                paperindex = paperIdx;
                paperNames = paperName;
                // A row whose use is 0 only offers the purchase dialog; any other value continues
                // to the answer routing.
                if (listenChoosePageItemEntities.get(curPos).use == 0) {
                    CustomDialog dialog = new CustomDialog(LisReadChoListActivity.this);
                    dialog.setTitle("报名长期班解锁试题");
                    dialog.setMessage("购买长期班课程，即可解锁专享试题");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                        @Override
                        public void onCancel(CustomDialog dialog) {

                        }
                    });
                    dialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
                        @Override
                        public void onConfirm(CustomDialog dialog) {
                            //去购买
                            Intent intent = (Intent) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.xesmall.XesMallEnter", "getMallHomeActivityForIntent", new Class[]{Context.class}, new Object[]{LisReadChoListActivity.this}, Intent.class);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                } else {
                    goToAnsPage(childPosition, paperIdx, paperName);

                }

            }
        });
        // The confirm button here only shows a short toast.
        lisReadChoListAdp.setOnClickGoToBuyPageItem(new LisReadChoListAdp.OnClickGoToBuyPageItem() {
            @Override
            public void onClickGoToBuyPage(int groupPosition, int childPosition, String paperId, String paperIdx, String paperName, String hasUnlock, int use) {
                CustomDialog dialog = new CustomDialog(LisReadChoListActivity.this);
                dialog.setTitle("报名长期班解锁试题");
                dialog.setMessage("购买长期班课程，即可解锁专享试题");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                });
                dialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        //去购买
                        Toast.makeText(mBaseApplication.getApplication(), "此处做去购买操作", Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.show();
            }
        });
        lisReadChoListAdp.setOnLockItemClick(new LisReadChoListAdp.OnClickLockItem() {
            @Override
            public void onClickLock(int groupPosition, int childPosition, String paperId, String paperIdx, String paperName) {
                // onClickLockBt shows its own dialog first, then this callback shows another.
                curPos = childPosition;
                onClickLockBt(paperId, paperIdx, paperName);
                CustomDialog dialog = new CustomDialog(LisReadChoListActivity.this);
                dialog.setTitle("报名长期班解锁试题");
                dialog.setMessage("购买长期班课程，即可解锁专享试题");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                });
                dialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        //去购买
                        Toast.makeText(mBaseApplication.getApplication(), "去购买", Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.show();

            }
        });

        nestedRecyclerView.setAdapter(lisReadChoListAdp);

    }

    /**
     * The paperId read here comes from the row at curPos, which is used for the saved-flag key.
     * The extras use paperIds, which the tap stored.
     */
    private void goToAnsPage(int childPosition, String paperIdx, String paperName) {
        //通过sp数据判断 进入试题答案页还是答案重做页面
        String paperId = listenChoosePageItemEntities.get(curPos).paperId;

        switch (paperType) {
            // Types 2 and 3 do not navigate directly. They request the paper's answer state with a
            // fresh BaseParams, and the answer-again observer in createVm chooses the screen.
            case 2:
            case 3:
                BaseParams baseParams = new BaseParams();
                baseParams.setStuId(mStuId);
                baseParams.setPaperId(paperIds);
                baseParams.setPaperType(paperType);
                baseParams.setPaperIdx(paperindex);
                listenReadChoosePageViewModel.startReqLisChooAnsPages(baseParams, dataLoadEntityMain);
                break;
            case 1:
                // The flag key joins a prefix, the student id, the paper id and the type: student
                // "s1", paper "p9" and type 1 give "is_enter_lis_cho_ans_pages1p91". A missing key
                // reads as true and opens the answering screen. This class only reads the flag,
                // and a false value opens the result screen instead.
                boolean isFirstIn = ShareDataManager.getInstance().getBoolean("is_enter_lis_cho_ans_page" + mStuId + paperId + paperType, true, 2);
                if (isFirstIn) {
                    //第一次来  跳转至答案页  选择答案
                    Intent intent = new Intent();
                    intent.putExtra("paperId", listenChoosePageItemEntities.get(curPos).paperId);
                    intent.putExtra("stuId", mStuId);
                    intent.putExtra("paperType", paperType);
                    intent.putExtra("paperIdx", paperindex);
                    intent.putExtra("paperName", paperNames);
                    intent.setClass(this, LisChoAnsPageActivity.class);
                    startActivity(intent);
                } else {
                    //如果不是第一次来  跳转至答案重做页面
                    Intent intent = new Intent();
                    intent.putExtra("stuId", mStuId);
                    intent.putExtra("paperType", paperType);
                    intent.putExtra("paperId", paperIds);
                    intent.putExtra("paperIdx", paperindex);
                    intent.putExtra("paperName", paperNames);
                    intent.setClass(getApplicationContext(), LisChoAnsResPageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
            case 4:
                // Same rule as type 1 with its own key prefix. The result screen here is started
                // without the clear-top flags. Types outside 1 to 4 fall through and do nothing.
                boolean isFirstIn1 = ShareDataManager.getInstance().getBoolean("is_enter_pra_rec_ans_page" + mStuId + paperId + paperType, true, 2);
                if (isFirstIn1) {
                    //第一次来  跳转至答案页  选择答案
                    Intent intent = new Intent();
                    intent.putExtra("paperId", paperIds);
                    intent.putExtra("stuId", mStuId);
                    intent.putExtra("paperType", paperType);
                    intent.putExtra("paperIdx", paperindex);
                    intent.putExtra("paperName", paperNames);
                    intent.setClass(this, PraRecPagerActivity.class);
                    startActivity(intent);
                } else {
                    //如果不是第一次来  跳转至答案重做页面
                    Intent intent = new Intent();
                    intent.putExtra("stuId", mStuId);
                    intent.putExtra("paperType", paperType);
                    intent.putExtra("paperId", paperIds);
                    intent.putExtra("paperIdx", paperindex);
                    intent.putExtra("paperName", paperNames);
                    intent.setClass(getApplicationContext(), PraRecPagerResActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * Shows a purchase dialog whose buttons only show a toast.
     */
    private void onClickLockBt(String paperId, String paperIdx, String paperName) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle("订购长期班");
        dialog.setMessage("订购就有优惠,才能解锁课程");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
                Toast.makeText(mBaseApplication.getApplication(), "取消", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setConfirm("确定", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                Toast.makeText(mBaseApplication.getApplication(), "确定", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();

    }

    /**
     * Builds a fresh BaseParams with no page, so the list's paging state in the shared baseParams
     * is not touched, and asks the view model for the paper's lock information.
     */
    private void goToUnlockTest(String paperId, String paperIdx) {
        BaseParams baseParams = new BaseParams();
        baseParams.setPaperId(paperId);
        baseParams.setPaperIdx(paperIdx);
        baseParams.setPaperType(paperType);
        baseParams.setStuId(mStuId);
        listenReadChoosePageViewModel.startRequestLockInfo(baseParams);

    }


    @Override
    void createLoadEntity() {
        // Created lazily. Because onLoadMore sets the field to null, a later call here builds a
        // new one with the web-error tip and background override.
        if (dataLoadEntityMain == null) {
            dataLoadEntityMain = new DataLoadEntity(R.id.root_view_lis_chos_test_list_page, 1)
                    .setWebErrorTip(R.string.web_error_tip_homework).setOverrideBackgroundColor();
        }
    }

    @Override
    public void onLoadMore() {
        // A request already in flight makes further footer triggers a no-op until its result or
        // error clears the flag.
        if (loadMoring) {
            return;
        }
        // Advances only when the last row is visible. With 20 rows, a last visible position of 19
        // moves page from 1 to 2. The request is sent with a null load entity, so it carries no
        // load-state UI, and the flag is set once the request has started.
        if (((LinearLayoutManager) nestedRecyclerView.getLayoutManager()).findLastVisibleItemPosition() == listenChoosePageItemEntities.size() - 1) {
            page++;
            baseParams.setPage(page);
            dataLoadEntityMain = null;
            listenReadChoosePageViewModel.startRequestChooseListPage(baseParams, dataLoadEntityMain);
            loadMoring = true;
        }
    }


}
