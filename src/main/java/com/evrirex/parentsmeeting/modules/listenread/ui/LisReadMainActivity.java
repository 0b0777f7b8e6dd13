/*
 * Shows four listening and speaking practice entries with their completion counts, plus a grade
 * filter popup opened from the action bar's right button. The student id comes from the intent or
 * the current user. The view model's LiveData delivers loading state, errors and page data, and
 * `onDataBack` fills the entry progress and the grade list. A page request goes out in `onResume`
 * and after grade changes. `tempNewGradeId` (the grade sent with each request) and
 * `lastScreenIndex` (its position in the grade list) are shared by the data callback, the popup
 * click handler and the hide animation. The two animation flags make show and hide ignore calls
 * while either animation runs.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.CtBaseRecyclerViewAdapter;
import com.evrirex.parentsmeeting.modules.listenread.adapter.CtWenLiKePopupMenuAdapter;
import com.evrirex.parentsmeeting.modules.listenread.entity.CtWenLiKeGradeInfo;
import com.evrirex.parentsmeeting.modules.listenread.entity.MainPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.MainPageEntityNew;
import com.evrirex.parentsmeeting.modules.listenread.entity.NetErrorEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomListenReadMainPageItem;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.MainPageViewModel;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LisReadMainActivity extends LisReadBaseFragmentActivity {

    private CustomActionbar actionbar;

    /**
     * The four entry items read fixed positions of `mainPageEntities`: choose uses 0, answer 1,
     * record1 2 and praRec 3. Each opens the common list screen with paperType equal to that
     * position plus one.
     */
    private CustomListenReadMainPageItem choose;
    private CustomListenReadMainPageItem praRec;
    private CustomListenReadMainPageItem answer;
    private CustomListenReadMainPageItem record1;
    /**
     * Resolved in `initData` from the intent or the user profile, and passed to every list screen
     * as the "stuId" extra.
     */
    private String mStuId;

    private MainPageViewModel mainPageViewModel;

    private View popupContainer;
    private View popupMaskView;
    private RecyclerView popupRecyclerView;
    /**
     * Each flag is set true in its animator's onAnimationStart and false in onAnimationEnd. While
     * either is true, both `showPopupView` and `hidePopupView` return at once, so taps during a
     * 300 ms animation are dropped.
     */
    private boolean isAnimatorShowing = false;
    private boolean isAnimatorHiding = false;
    /**
     * Built lazily on first use and then reused, so the slide distance stays the popup height
     * measured at that first build.
     */
    private AnimatorSet popupExpandAnimator;
    private AnimatorSet popupShrinkAnimator;
    private CtWenLiKePopupMenuAdapter popupMenuAdapter;
    /**
     * The latest taskList from `onDataBack`, null until the first response arrives. The click
     * handlers index into it directly.
     */
    List<MainPageEntity> mainPageEntities;
    /**
     * Read from the intent in `initData` and only reported in the page-view parameters.
     */
    private String referPage;
    /**
     * The graInfo list from the latest response. It feeds the popup grid and the right-side label
     * shown after hiding.
     */
    List<CtWenLiKeGradeInfo> ctWenLiKeGradeInfoList;
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_lisread_main);

        popupContainer = findViewById(R.id.ct_newdiscover_wenlike_popup_container);
        popupMaskView = findViewById(R.id.ct_newdiscover_wenlike_popup_maskView);
        popupRecyclerView = (RecyclerView) findViewById(R.id.ct_newdiscover_wenlike_popup_recyclerView);

        // Any touch on the container, including the mask, starts the hide animation. Returning
        // true consumes the touch so views under the popup do not receive it.
        popupContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hidePopupView();
                return true;
            }
        });

        actionbar = (CustomActionbar) findViewById(R.id.action_bar_listen_read_main_page);
        actionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });

        actionbar.setOnClickRight(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View e) {
                showOrHidePopupView();
            }
        });
        actionbar.setTitle(getString(R.string.title_main_page_listenread));

        // The label and the initial grade id come from the user profile. `Integer.parseInt` throws
        // `NumberFormatException` if the grade code is not numeric. Without a grade name,
        // `tempNewGradeId` stays -1 and `onDataBack` later falls back to the first grade in the
        // list.
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        if (myUserInfoEntity != null && !TextUtils.isEmpty(myUserInfoEntity.getGradeName())){
            actionbar.setRightText(myUserInfoEntity.getGradeName());
            actionbar.setRightBarIcon(R.drawable.listenread_screening_arrow_down);
            tempNewGradeId = Integer.parseInt(myUserInfoEntity.getGradeCode());
        } else {
            actionbar.setRightText("");
        }
        choose = (CustomListenReadMainPageItem) findViewById(R.id.listen_choose);
        praRec = (CustomListenReadMainPageItem) findViewById(R.id.pra_rec);
        record1 = (CustomListenReadMainPageItem) findViewById(R.id.listen_record);
        answer = (CustomListenReadMainPageItem) findViewById(R.id.listen_answer);

        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-paper toast blocks only when entry 0 exists and has totalCount 0. If
                // no data has loaded yet, the click still skips the second analytics event and
                // opens the list with paperType 1.
                if (!XesEmptyUtils.isEmpty(mainPageEntities) && mainPageEntities.get(0).totalCount==0){
                    XesToastUtils.showToast(mContext,"当前训练试卷为空，请选择其他训练哦");
                    return;
                }
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_001));
                if (mainPageEntities != null && mainPageEntities.size() > 0) {
                    MainPageEntity mainPageEntity = mainPageEntities.get(0);
                    XrsBury.clickBury(getString(R.string.click_08_23_002), mainPageEntity.completeCount, UserBll.getInstance().getMyUserInfoEntity().getGradeCode(),tempNewGradeId);
                }
                Intent intent = new Intent();
                intent.putExtra("stuId", mStuId);
                intent.putExtra("graId", tempNewGradeId);
                intent.putExtra("paperType", 1);
                intent.setClass(getApplicationContext(), ListenerAndSpeakingCommonListActivity.class);
                startActivity(intent);
            }
        });

        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as choose for position 1. With fewer than two entries there is no
                // toast and no second event, and the list still opens with paperType 2.
                if (mainPageEntities != null && mainPageEntities.size() > 1 && mainPageEntities.get(1).totalCount==0){
                    XesToastUtils.showToast(mContext,"当前训练试卷为空，请选择其他训练哦");
                    return;
                }
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_040));
                if (mainPageEntities != null && mainPageEntities.size() > 1) {
                    MainPageEntity mainPageEntity = mainPageEntities.get(1);
                    XrsBury.clickBury(getString(R.string.click_08_23_003), mainPageEntity.completeCount, UserBll.getInstance().getMyUserInfoEntity().getGradeCode(),tempNewGradeId);
                }
                Intent intent = new Intent();
                intent.putExtra("stuId", mStuId);
                intent.putExtra("graId", tempNewGradeId);
                intent.putExtra("paperType", 2);
                intent.setClass(getApplicationContext(), ListenerAndSpeakingCommonListActivity.class);
                startActivity(intent);
            }
        });

        record1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for position 2 with paperType 3. It navigates even when the list is
                // shorter than three.
                if (mainPageEntities != null && mainPageEntities.size() > 2 && mainPageEntities.get(2).totalCount==0){
                    XesToastUtils.showToast(mContext,"当前训练试卷为空，请选择其他训练哦");
                    return;
                }
                XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_02_018));
                if (mainPageEntities != null && mainPageEntities.size() > 2) {
                    MainPageEntity mainPageEntity = mainPageEntities.get(2);
                    XrsBury.clickBury(getString(R.string.click_08_23_004), mainPageEntity.completeCount, UserBll.getInstance().getMyUserInfoEntity().getGradeCode(),tempNewGradeId);
                }
                Intent intent = new Intent();
                intent.putExtra("stuId", mStuId);
                intent.putExtra("graId", tempNewGradeId);
                intent.putExtra("paperType", 3);
                intent.setClass(getApplicationContext(), ListenerAndSpeakingCommonListActivity.class);
                startActivity(intent);
            }
        });

        praRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other three entries, this one navigates only when position 3 exists.
                // It also passes completeCount and totalcount extras to the list screen.
                if (mainPageEntities != null && mainPageEntities.size() > 3 && mainPageEntities.get(3).totalCount==0){
                    XesToastUtils.showToast(mContext,"当前训练试卷为空，请选择其他训练哦");
                    return;
                }
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_002));
                if (mainPageEntities != null && mainPageEntities.size() > 3) {
                    MainPageEntity mainPageEntity = mainPageEntities.get(3);
                    XrsBury.clickBury(getString(R.string.click_08_23_005), mainPageEntity.completeCount, UserBll.getInstance().getMyUserInfoEntity().getGradeCode(),tempNewGradeId);
                    Intent intent = new Intent();
                    intent.putExtra("stuId", mStuId);
                    intent.putExtra("graId", tempNewGradeId);
                    intent.putExtra("completeCount", mainPageEntity.completeCount);
                    intent.putExtra("totalcount", mainPageEntity.totalCount);
                    intent.putExtra("paperType", 4);

                    intent.setClass(getApplicationContext(), ListenerAndSpeakingCommonListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The student id comes from the intent extra; when it is absent, the current user's
        // student id is used.
        mStuId = getIntent().getStringExtra("stuId");
        referPage = getIntent().getStringExtra("referPage");
        if (mStuId == null) {
            mStuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        }
        createVm();

    }

    private void createVm() {
        // The view model is scoped to this activity, and each observer is tied to its lifecycle,
        // so callbacks stop after the activity is destroyed.
        mainPageViewModel = ViewModelProviders.of(this).get(MainPageViewModel.class);
        // True posts the loading state and false posts the success state. Both are skipped while
        // `dataLoadEntityMain` is still null, since `createLoadEntity` is what builds it.
        mainPageViewModel.progressLiveData.observe(this,
                new Observer<Boolean>() {

                    @Override
                    public void onChanged(
                            @Nullable Boolean entities) {
                        ListenReadConfig.logger.i("onMainPageData:" + entities);
                        if (dataLoadEntityMain != null) {
                            if (entities) {
                                postDataLoadEvent(dataLoadEntityMain.beginLoading());
                            } else {
                                postDataLoadEvent(dataLoadEntityMain
                                        .webDataSuccess());
                            }
                        }
                    }
                });
        // Every network error shows the same `on_pm_error` tip, and the error entity's contents
        // are not read.
        mainPageViewModel.netErrorLiveData.observe(this,
                new Observer<NetErrorEntity>() {

                    @Override
                    public void onChanged(
                            @Nullable NetErrorEntity netErrorEntity) {
                        if (dataLoadEntityMain != null) {
                            postDataLoadEvent(
                                    dataLoadEntityMain
                                            .setWebErrorTip(R.string.on_pm_error));
                        }
                    }
                });
        mainPageViewModel.mainPageEntityMutableLiveData
                .observe(this, new Observer<MainPageEntityNew>() {

                    @Override
                    public void onChanged(
                            @Nullable MainPageEntityNew entities) {
                        onDataBack(entities);
                    }
                });


    }

    /**
     * An empty or missing task list shows the empty state and returns early. In that case the
     * grade list is not processed, the popup is not rebuilt and the progress text keeps its
     * previous values.
     */
    private void onDataBack(@Nullable MainPageEntityNew entities) {
        mainPageEntities = entities.taskList;
        if (mainPageEntities==null ||mainPageEntities.size()==0) {
            if (dataLoadEntityMain != null) {
                postDataLoadEvent(dataLoadEntityMain.dataIsEmpty());
            }
            return;
        }
        ListenReadConfig.logger.i("onMainPageData:" + mainPageEntities.size());
        ListenReadConfig.logger
                .i("onMainPageData:" + mainPageEntities.toString());

        // Progress is filled only for positions the list contains. For example, a three-item list
        // updates choose, answer and record1 with text built from completeCount and totalCount,
        // and praRec keeps its old text.
        if (mainPageEntities.size() > 0) {
            MainPageEntity mainPageEntity = mainPageEntities.get(0);
            choose.setProgress(getString(R.string.text_com_pro,
                    mainPageEntity.completeCount,
                    mainPageEntity.totalCount));
            if (mainPageEntities.size() > 3) {
                mainPageEntity = mainPageEntities.get(3);
                praRec.setProgress(getString(R.string.text_com_pro,
                        mainPageEntity.completeCount,
                        mainPageEntity.totalCount));
            }
            if (mainPageEntities.size() > 2) {
                mainPageEntity = mainPageEntities.get(2);
                record1.setProgress(getString(R.string.text_com_pro,
                        mainPageEntity.completeCount,
                        mainPageEntity.totalCount));
            }
            if (mainPageEntities.size() > 1) {
                mainPageEntity = mainPageEntities.get(1);
                answer.setProgress(getString(R.string.text_com_pro,
                        mainPageEntity.completeCount,
                        mainPageEntity.totalCount));
            }
        }
        // Finds where the requested grade sits in the returned grade list. With `tempNewGradeId` 5
        // and ids [3, 5, 7], `lastScreenIndex` becomes 1 and nothing else changes.
        ctWenLiKeGradeInfoList = entities.graInfo;
        boolean find =false;
        if (!XesEmptyUtils.isEmpty(ctWenLiKeGradeInfoList)){
            for (int i=0;i<ctWenLiKeGradeInfoList.size();i++){
                if (ctWenLiKeGradeInfoList.get(i).id==tempNewGradeId){
                    lastScreenIndex = i;
                    find = true;
                    break;
                }
            }
            // current grade not in the list: fall back to the first one and reload
            if (find==false){
                lastScreenIndex = 0;
                tempNewGradeId = ctWenLiKeGradeInfoList.get(lastScreenIndex).id;
                actionbar.setRightText(ctWenLiKeGradeInfoList.get(lastScreenIndex).name);
                actionbar.setRightBarIcon(R.drawable.listenread_screening_arrow_down);
                getData(true);
            }
        }

        // The popup is refreshed on every response that carries grades. An empty grade list hides
        // the right button instead.
        if(!XesEmptyUtils.isEmpty(ctWenLiKeGradeInfoList)){
            initPopupView(ctWenLiKeGradeInfoList);
        } else {
            actionbar.setRightShow(false);
        }
    }

    /**
     * Always requests the grade in `tempNewGradeId`, so callers must set that field before
     * calling. The flag chooses whether the view model shows the loading indicator.
     */
    private void getData(boolean isShowProgress) {
        mainPageViewModel.startRequestMainPage(isShowProgress,
                tempNewGradeId, dataLoadEntityMain);
    }

    /**
     * Passes only stuId, so `referPage` is null for pages opened this way and is reported as null
     * in the page-view map.
     */
    public static void openListenReadMainActivity(Context context,
                                                  String stuId) {
        Intent intent = new Intent();
        intent.putExtra("stuId", stuId);
        intent.setClass(context, LisReadMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reloads every time the activity comes to the front, so counts changed on a list screen show
     * up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData(true);
    }

    /**
     * Builds the load-state holder once for the `root_view_main_page` container. Later calls keep
     * the existing instance.
     */
    @Override
    void createLoadEntity() {
        if (dataLoadEntityMain == null) {
            dataLoadEntityMain = new DataLoadEntity(
                    R.id.root_view_main_page, 1)
                    .setWebErrorTip(
                            R.string.web_error_tip_homework)
                    .setOverrideBackgroundColor();
        }
    }

    /**
     * The three-column grid manager and the adapter are created only on the first call. Later
     * calls replace the adapter's data and click listener.
     */
    public void initPopupView(List<CtWenLiKeGradeInfo> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        if (popupMenuAdapter == null) {
            popupRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
            popupMenuAdapter = new CtWenLiKePopupMenuAdapter(this);
            popupRecyclerView.setAdapter(popupMenuAdapter);
        }
        popupMenuAdapter.setData(datas);
        popupMenuAdapter.setOnItemClickListener(new CtBaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int newIndex) {
                    // Tapping the grade already selected just closes the popup, and the reload
                    // still happens when the hide animation ends.
                    if (newIndex == lastScreenIndex) {
                        hidePopupView();
                        return;
                    }
                    CtWenLiKeGradeInfo lastOne = popupMenuAdapter.getItemAt(lastScreenIndex);
                    CtWenLiKeGradeInfo newOne = popupMenuAdapter.getItemAt(newIndex);

                    // Moves the highlight first, then records the new index and grade id. The
                    // request for the new grade is not sent here: it comes from `getData(false)`
                    // when the hide animation finishes.
                    if (lastOne != null && newOne != null) {
                        int newGradeCode = newOne.getGradeId();
                        handPopupMenuItemUIChange(newIndex, lastScreenIndex);

                        lastScreenIndex = newIndex;
                        tempNewGradeId = newGradeCode;

                        hidePopupView();
                        XrsBury.clickBury(getString(R.string.find_click_04_01_014), newGradeCode);
                        XrsBury.clickBury(getString(R.string.click_08_23_001), newGradeCode,UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
                    }
            }
        });

        // Passing the same index twice clears and then sets the flag on one item, so the current
        // grade ends up highlighted after the data is replaced.
        int currentGradeIndex = lastScreenIndex;
        handPopupMenuItemUIChange(currentGradeIndex, currentGradeIndex);
    }

    /**
     * 展开PopupView
     */
    private void showPopupView() {
        if (isAnimatorShowing) {
            return;
        }

        if (isAnimatorHiding) {
            return;
        }

        // The container is made visible first. The animator is then built inside a global-layout
        // callback, so the RecyclerView has a measured height to slide by.
        popupContainer.setVisibility(View.VISIBLE);
        popupRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (popupExpandAnimator == null) {
                    // The list starts one full height above its resting place and slides to 0
                    // while the mask fades in. For example, a 240 px list goes from -240 to 0 over
                    // 300 ms.
                    final float upOffset = -popupRecyclerView.getHeight();
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(popupRecyclerView, "translationY", new float[]{upOffset, 0});
                    animator1.setDuration(300);
                    animator1.setInterpolator(new AccelerateDecelerateInterpolator());

                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(popupMaskView, "alpha", new float[]{0f, 1f});
                    animator2.setDuration(300);
                    animator2.setInterpolator(new AccelerateDecelerateInterpolator());

                    popupExpandAnimator = new AnimatorSet();
                    popupExpandAnimator.play(animator1).with(animator2);
                    popupExpandAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isAnimatorShowing = false;
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            actionbar.setRightBarIcon(R.drawable.listenread_screening_arrow_up);
                            isAnimatorShowing = true;
                        }
                    });
                }
                popupExpandAnimator.start();
                // The listener removes itself after its first callback, so each show starts the
                // animation exactly once.
                popupRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 收起PopupView
     */
    private void hidePopupView() {
        if (isAnimatorShowing) {
            return;
        }

        if (isAnimatorHiding) {
            return;
        }

        if (popupShrinkAnimator == null) {
            // The reverse of the expand motion. The list moves from 0 to minus its height while
            // the mask fades from 1 to 0.
            final float downOffset = -popupRecyclerView.getHeight();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(popupRecyclerView, "translationY", new float[]{0, downOffset});
            animator1.setDuration(300);
            animator1.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(popupMaskView, "alpha", new float[]{1f, 0f});
            animator2.setDuration(300);
            animator2.setInterpolator(new AccelerateDecelerateInterpolator());

            popupShrinkAnimator = new AnimatorSet();
            popupShrinkAnimator.play(animator1).with(animator2);
            popupShrinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only after the slide ends is the container hidden, the label set to the
                    // grade at `lastScreenIndex`, and a quiet reload requested. Every completed
                    // hide reloads, even one that only dismissed the popup.
                    popupContainer.setVisibility(View.GONE);
                    isAnimatorHiding = false;
                    actionbar.setRightBarIcon(R.drawable.listenread_screening_arrow_down);
                    if (ctWenLiKeGradeInfoList!=null){
                        actionbar.setRightText(ctWenLiKeGradeInfoList.get(lastScreenIndex).name);
                    }
                    getData(false);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimatorHiding = true;
                }
            });
        }
        popupShrinkAnimator.start();
        // The arrow is reset here right away and again at the animation's end.
        actionbar.setRightBarIcon(R.drawable.listenread_screening_arrow_down);
    }

    private void showOrHidePopupView() {
        // Any state other than `VISIBLE`, including `GONE` after a finished hide, counts as closed
        // and opens the popup.
        if (popupContainer.getVisibility() != View.VISIBLE) {
            showPopupView();
        } else {
            hidePopupView();
        }
    }

    /**
     * 根据动作交互，来变换PopupMenuItem的UI
     *
     * @param newIndex  新选中的index
     * @param lastIndex 旧选中的index
     */
    private void handPopupMenuItemUIChange(int newIndex, int lastIndex) {
        // The old item is cleared before the new one is set, so when both indices are equal the
        // item ends selected. `notifyMyItemChanged` rebinds each row that changed.
        CtWenLiKeGradeInfo newOne = popupMenuAdapter.getItemAt(newIndex);
        CtWenLiKeGradeInfo lastOne = popupMenuAdapter.getItemAt(lastIndex);
        //老的需要先变回去
        if (lastOne != null) {
            lastOne.setHasSelect(false);
            popupMenuAdapter.notifyMyItemChanged(lastIndex);
        }
        if (newOne != null) {
            newOne.setHasSelect(true);
            popupMenuAdapter.notifyMyItemChanged(newIndex);
        }
    }
    /**
     * -1 until `onDataBack` matches the requested grade, or falls back to 0, in the returned grade
     * list.
     */
    protected int lastScreenIndex = -1;
    /**
     * -1 unless the profile held a grade code. After that, data fallback or a popup selection
     * overwrites it.
     */
    private int tempNewGradeId = -1;

    @Override
    protected Object getPvBuryParams() {
        // grade_id is the profile's grade code, while grade_type is the grade currently requested
        // as text, for example "-1" when none is set.
        Map<String, String> map = new HashMap<>();
        map.put("refer_page", referPage);
        map.put("grade_id", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
        map.put("grade_type", tempNewGradeId + "");
        return map;
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through `quit` so it sends the same exit event as the action
        // bar back button.
        quit();
    }

    private void quit(){
        // Reports the profile grade code and the selected grade id before closing the screen.
        XrsBury.clickBury(getString(R.string.click_08_23_006), UserBll.getInstance().getMyUserInfoEntity().getGradeCode(),tempNewGradeId);
        finish();
    }

};
