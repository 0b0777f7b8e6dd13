/*
 * Extends the shared media-controller bottom bar with the creative video page's tabs: questions,
 * chapters, playback speed and an optional exercises entry. The tab objects come from a
 * ControlAndroidViewModel scoped to the hosting FragmentActivity. setChapterInfo,
 * setLstVideoQuestion and showExercises add or remove those tabs in the inherited allList, keep
 * Tab_sum equal to its size and push the list to tabAdapter. Clicking any tab except exercises
 * builds or reuses a popup, fills it from the adapters kept in popWindowAdapter, shows it and
 * hides the controller. Chapter lists longer than 20 entries get a floating group title that
 * follows scrolling, and several overrides record analytics through CtDetailLog and PlayerLog.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.play.entity.ControlBottomTab;
import com.evrirex.parentsmeeting.module.play.item.TabAdapter;
import com.evrirex.parentsmeeting.module.play.log.PlayerLog;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerBottom;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerView;
import com.evrirex.parentsmeeting.module.play.ui.cont.OnEmptyClick;
import com.evrirex.parentsmeeting.module.play.ui.cont.PopWindowShowDelegate;
import com.evrirex.parentsmeeting.module.play.ui.widget.CtMediaControllerPopWindow;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtScreenUtils;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.AlbumPageBean;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.store.ControlAndroidViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.playerwrapper.MediaControllerVideoView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtLiteracyCommentViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

import java.util.ArrayList;
import java.util.List;

public class NewBottom extends NewCtMediaControllerBottom {

    private static String TAG = "NewBottom";
    private static Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * Number of tabs currently in allList. Every method that changes allList refreshes it, and
     * checkPopWindowData compares it with the size of popWindowAdapter.
     */
    private int Tab_sum;

    /**
     * Activity-scoped holder of the tab objects. Tabs are compared by identity against its
     * getters, so the same instances must be used everywhere.
     */
    private ControlAndroidViewModel controlAndroidViewModel;

    /**
     * Last list given to setLstVideoQuestion. checkPopWindowData reads it to decide whether to
     * rebuild the question adapter.
     */
    private List<VideoQuestionEntity> lstVideoQuestion;

    private CtVideoClassDetailViewModel viewModel;

    private CtLiteracyCommentViewModel ctLiteracyCommentViewModel;

    /**
     * Last value given to setChapterInfo. When non-null, checkPopWindowData uses it to rebuild the
     * chapter adapter.
     */
    private CtLiteracyChapterInfoEntity chapterInfo;

    /**
     * Called when the exercises tab is clicked. That tab opens no popup; this listener is its only
     * action.
     */
    private View.OnClickListener mExerciseClickListener;

    /**
     * The single tab click handler returned to the superclass for every tab. It dispatches by
     * comparing the clicked tab with the view model's tab instances.
     */
    private TabAdapter.TabClickListener tabClickListener = new TabAdapter.TabClickListener() {
        @Override
        public void click(View v, int position, ControlBottomTab controlBottomTab) {
            // The cast assumes every tab in allList is a BottomTab, which holds as long as tabs
            // come only from the view model.
            BottomTab tab = (BottomTab) controlBottomTab;
            // The exercises tab returns early, so it never gets a popup, a list or the controller
            // hide below.
            if (tab == controlAndroidViewModel.getExercises()) {
                if (mExerciseClickListener != null) {
                    mExerciseClickListener.onClick(v);
                }
                return;
            }
            PopWindowShowDelegate popWindowShowDelegate = tab.getPopWindowShowDelegate();
            if (popWindowShowDelegate == null || popWindowShowDelegate.getRootView().getContext() != getContext()) {
                // Each popup is created once per tab and page and cached on that tab. Later
                // clicks on the same page reuse it.
                popWindowShowDelegate = new CtMediaControllerPopWindow(getContext(), tab, parentView);
                tab.setPopWindowShowDelegate(popWindowShowDelegate, getContext());
                popWindowShowDelegate.onEmptyCLick(getOnEmptyCLick());
            }
            if (tab == controlAndroidViewModel.getQues()) {
                CtDetailLog log = CtDetailLog.getInstance((FragmentActivity) getContext());
                PlayerLog.click_07_01_013(log.getItemId(), log.getCourseId(), log.getPlayId(), "1");
            } else if (tab == controlAndroidViewModel.getChap()) {
                CtDetailLog log = CtDetailLog.getInstance((FragmentActivity) getContext());
                PlayerLog.click_07_01_010(log.getItemId(), log.getCourseId(), log.getPlayId(), "1");
            }
            // Each delegate is registered once in the inherited list, even though the same tab can
            // be clicked many times.
            if (!popWindowShowDelegateList.contains(popWindowShowDelegate)) {
                popWindowShowDelegateList.add(popWindowShowDelegate);
            }
            View popWindowView = popWindowShowDelegate.getRootView();
            // The popup root is attached to the parent view only when it has no parent, so
            // reopening a popup does not add its view twice.
            if (popWindowView.getParent() == null) {
                addToParentView(popWindowView);
            }
            // A delegate with no adapter yet causes all popup adapters to be rebuilt from the
            // stored data. The tab's own adapter is then bound with a vertical
            // LinearLayoutManager.
            if (popWindowShowDelegate.getAdapter() == null) {
                if (checkPopWindowData(true)) {
                    RecyclerView recyclerView = popWindowShowDelegate.getRecyclerView();
                    if (recyclerView != null) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        recyclerView.setAdapter(tab.getAdapter());
                    }
                }
            }
            // The popup is shown first and the controller bar hidden next, so the popup is the
            // only visible control while it is open.
            popWindowShowDelegate.show();
            controller.hide();
            CtDetailLog ctLog = CtDetailLog.getInstance((FragmentActivity) v.getContext());
            if (tab == controlAndroidViewModel.getQues()) {
                ctLog.show_07_01_008("6");
            } else if (tab == controlAndroidViewModel.getChap()) {
                ctLog.show_07_01_008("2");
                ctLog.show_07_18_001();
            } else if (tab == controlAndroidViewModel.getSpeedTab()) {
                ctLog.show_07_01_008("13");
            }
        }
    };

    /**
     * Adapters built for the popups, gathered by createQuesAdapter, createChapAdapter,
     * createSpeechAdapter and setLstVideoQuestion. checkPopWindowData replaces the list before it
     * rebuilds them.
     */
    private List<RecyclerView.Adapter> popWindowAdapter = new ArrayList<>();

    /**
     * Chapter group that the floating title currently shows. The title click, the scroll listener
     * and hideShowTitleLayout all read or replace it.
     */
    private AlbumPageBean albumPageBean = new AlbumPageBean();

    /**
     * Tracks the enlarged state that changeLOrP toggles and that isLarge and setLarge expose.
     */
    private boolean isLarge = false;

    /**
     * Constructor context, used as the lifecycle owner for the LiveData observer, so it must be a
     * FragmentActivity.
     */
    private Context mContext;

    /**
     * The context is cast to FragmentActivity, and on pads also to Activity and PadAdaptionPage,
     * so any other context fails with ClassCastException.
     */
    public NewBottom(Context context, @NonNull NewCtMediaControllerView controller,
            @NonNull MediaControllerVideoView player) {
        super(context, controller, player);
        mContext = context;
        FragmentActivity activity = ((FragmentActivity) context);
        controlAndroidViewModel = ViewModelProviders.of(activity).get(ControlAndroidViewModel.class);
        ctLiteracyCommentViewModel = ViewModelProviders.of(activity).get(CtLiteracyCommentViewModel.class);
        // Replaces the inherited tab list with the view model's full list before tabs are removed
        // by the data setters.
        allList.clear();
        allList.addAll(controlAndroidViewModel.getAllList());
        logger.setLogMethod(false);
        initData();
        // The flag is true in landscape; on a supported pad the page's own full-screen state
        // decides it instead.
        boolean isPortrait = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) context)) {
            isPortrait = ((PadAdaptionPage) context).isPadFullScreen();
        }
        // Only in that state are the view model's tabs initialised with parentView and the wrapped
        // empty-area click, and the speed adapter built. Any exception is printed and swallowed,
        // so construction still finishes.
        if (isPortrait) {
            try {
                controlAndroidViewModel.init(context, parentView, getOnEmptyCLick());
                createSpeechAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Observed with the activity as lifecycle owner. A value of 3 switches the bar to the
        // COLORS_00000000 color resource; any other non-null value restores the drawable
        // background. Null values and a missing bar view are ignored.
        if (ctLiteracyCommentViewModel != null && ctLiteracyCommentViewModel.commentPosStatus != null) {
            ctLiteracyCommentViewModel.commentPosStatus.observe((FragmentActivity) mContext, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    if (integer != null && playerBottomStatus != null) {
                        if (integer == 3) {
                            playerBottomStatus.setBackgroundResource(R.color.COLORS_00000000);
                        } else {
                            playerBottomStatus.setBackgroundResource(R.drawable.player_shape_newmedia_bottom_bg);
                        }
                    }
                }
            });
        }
    }

    /**
     * A null value removes the chapter tab, refreshes the tab list and hides the play-next button.
     * Otherwise the chapter adapter is built, and that step may itself drop the tab when fewer
     * than two chapters remain.
     */
    public void setChapterInfo(CtLiteracyChapterInfoEntity chapterInfo) {
        logger.d("setChapterInfo:chapterInfo=" + chapterInfo);
        this.chapterInfo = chapterInfo;
        if (chapterInfo == null) {
            allList.remove(controlAndroidViewModel.getChap());
            Tab_sum = allList.size();
            if (tabAdapter != null) {
                tabAdapter.setList(allList);
            }
            setPlayNextVisable(false);
        } else {
            createChapAdapter();
        }
    }

    /**
     * An empty or null list removes the question tab and drops the first QuestionAdapter found in
     * popWindowAdapter. A non-empty list re-adds the tab if it is missing and attaches a new
     * question adapter.
     */
    public void setLstVideoQuestion(List<VideoQuestionEntity> lstVideoQuestion) {
        this.lstVideoQuestion = lstVideoQuestion;
        if (lstVideoQuestion == null || lstVideoQuestion.size() == 0) {
            allList.remove(controlAndroidViewModel.getQues());
            Tab_sum = allList.size();
            if (tabAdapter != null) {
                tabAdapter.setList(allList);
            }
            if (popWindowAdapter != null && popWindowAdapter.size() > 0) {
                for (int i = 0; i < popWindowAdapter.size(); i++) {
                    RecyclerView.Adapter poAd = popWindowAdapter.get(i);
                    if (poAd instanceof CtMediaControllerAdapterGroup.QuestionAdapter) {
                        // Removing at i and then breaking right away avoids the index shift that
                        // continuing the loop after a removal would cause.
                        popWindowAdapter.remove(i);
                        break;
                    }
                }
            }
        } else {
            if (!allList.contains(controlAndroidViewModel.getQues())) {
                allList.add(controlAndroidViewModel.getQues());
            }
            Tab_sum = allList.size();
            if (tabAdapter != null) {
                tabAdapter.setList(allList);
            }
            CtMediaControllerAdapterGroup.QuestionAdapter quAd = CtMediaControllerAdapterGroup.QuestionAdapter
                    .getInstance(getContext(), lstVideoQuestion, new CtMediaControllerAdapterGroup
                            .QuestionAdapter.QuestionClickListener() {
                        @Override
                        public void click(View view, int position, VideoQuestionEntity videoQuestionEntity) {
                            // The time point times 1000L is computed as a long, so large values
                            // cannot overflow int; for example, 75 becomes 75000.
                            if (mPlayer != null)
                                mPlayer.seekTo(videoQuestionEntity.getTimePoint() * 1000L);
                        }
                    });
            controlAndroidViewModel.getQues().setAdapter(quAd, getContext());
            // This adds a further adapter on each call with a non-empty list, which changes the
            // size that checkPopWindowData compares with Tab_sum.
            popWindowAdapter.add(quAd);
        }
    }

    /**
     * Turning exercises on stores the listener and adds the tab once. Turning it off removes the
     * tab but keeps the last listener.
     */
    public void showExercises(boolean exercises, View.OnClickListener clickListener) {
        if (exercises) {
            mExerciseClickListener = clickListener;
            if (!allList.contains(controlAndroidViewModel.getExercises())) {
                allList.add(controlAndroidViewModel.getExercises());
            }
        } else {
            allList.remove(controlAndroidViewModel.getExercises());
        }
        Tab_sum = allList.size();
        if (tabAdapter != null) {
            tabAdapter.setList(allList);
        }
    }

    /**
     * Same as the two-argument form, except that the title is applied only when the tab is being
     * added. If the tab is already shown, the new title is ignored.
     */
    public void showExercises(boolean exercises, String title, View.OnClickListener clickListener) {
        if (exercises) {
            mExerciseClickListener = clickListener;
            if (!allList.contains(controlAndroidViewModel.getExercises())) {
                controlAndroidViewModel.getExercises().setName(title);
                allList.add(controlAndroidViewModel.getExercises());
            }
        } else {
            allList.remove(controlAndroidViewModel.getExercises());
        }
        Tab_sum = allList.size();
        if (tabAdapter != null) {
            tabAdapter.setList(allList);
        }
    }

    private void initData() {
        fillTabData();
    }

    private ConstraintLayout playerBottomStatus;

    /**
     * After the superclass finds its views, this picks up the bar container whose background the
     * comment-position observer changes.
     */
    @Override
    protected void findViewItems() {
        super.findViewItems();
        playerBottomStatus = findViewById(R.id.cl_player_bottom_status);
    }

    private void fillTabData() {
        Tab_sum = allList.size();
    }

    @Override
    public TabAdapter.TabClickListener getTabClickListener(View v, int position, ControlBottomTab controlBottomTab) {
        return tabClickListener;
    }

    /**
     * The view model is fetched again instead of read from the field. If the superclass calls this
     * from its own constructor, the field has not been assigned yet.
     */
    @Override
    protected ControlBottomTab getSpeedTab() {
        controlAndroidViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get
                (ControlAndroidViewModel.class);
        return controlAndroidViewModel.getSpeedTab();
    }


    /**
     * With isUpdate false, it returns true when the adapter count equals Tab_sum. With isUpdate
     * true, it discards the list, rebuilds the question, chapter and speed adapters from the
     * stored data and always returns true.
     */
    boolean checkPopWindowData(boolean isUpdate) {
        boolean update = popWindowAdapter.size() != Tab_sum;
        if (!isUpdate) {
            return !update;
        }
        popWindowAdapter = new ArrayList<>();
        if (lstVideoQuestion != null && lstVideoQuestion.size() > 0) {
            createQuesAdapter();
        }

        if (chapterInfo != null) {
            createChapAdapter();
        }

        createSpeechAdapter();

        return true;
    }

    /**
     * 新增悬浮标题
     */
    private void createChapAdapter() {
        // The list is copied, so removing the first entry does not change chapterInfo's own list.
        // The entries themselves are shared, so setShow and setAlbumPageBean calls act on them.
        final List<CtLiteracyChapterDetailEntity> chapterList = new ArrayList<>(chapterInfo.getList());

        //首项为结业状态时移除
        if (!chapterList.isEmpty() && chapterList.get(0).isGraduateStatus()) {
            chapterList.remove(0);
        }

        // With fewer than two chapters left, the chapter tab is removed. The tab list is refreshed
        // only if the tab was actually present.
        if (chapterList.size() < 2) {
            if (allList.remove(controlAndroidViewModel.getChap()) && tabAdapter != null) {
                tabAdapter.setList(allList);
            }
            return;
        }

        // Inflated without a parent; the view is only placed into the popup's supernatant view
        // when the grouped mode below is enabled.
        View albumPageTitleLayout = LayoutInflater.from(getContext()).inflate(R.layout
                .ct_video_suspend_album_page_title, null);
        TextView ceilingTitle = albumPageTitleLayout.findViewById(R.id.tv_album_title);
        CtMediaControllerAdapterGroup.ChapterAdapter chapAd = CtMediaControllerAdapterGroup.ChapterAdapter.
                getInstance(getContext(), chapterList, new CtMediaControllerAdapterGroup.ChapterAdapter.ChapterClickListener() {
                    @Override
                    public void click(View view, int position, CtLiteracyChapterDetailEntity videoChapterEntity) {
                        if (parentView != null) {
                            if (viewModel == null) {
                                viewModel = CtVideoClassDetailViewModel.getInstance((FragmentActivity) getContext());
                            }
                            XrsCrashReport.d(TAG, "click_goToPlan_setValue");
                            viewModel.goToPlan.setValue(videoChapterEntity);
                            onHide(2);
                            CtDetailLog.getInstance((FragmentActivity) getContext()).setPlaysource("4");
                        }
                    }

                    @Override
                    public void clickAlbumTitle(int position, AlbumPageBean albumPageBean, boolean isExpandAlreadyClicked) {
                        CtDetailLog.getInstance((FragmentActivity) getContext()).click_07_18_002();
                        for (int i = 0; i < chapterList.size(); i++) {
                            if (i >= albumPageBean.left && i <= albumPageBean.right) {
                                chapterList.get(i).setShow(!chapterList.get(i).getShow());
                            } else {
                                chapterList.get(i).setShow(false);
                            }
                        }
                        if (controlAndroidViewModel.getChap() == null) return;
                        if (controlAndroidViewModel.getChap().getPopWindowShowDelegate() == null) return;
                        if (controlAndroidViewModel.getChap().getPopWindowShowDelegate().getAdapter() == null) return;
                        hideShowTitleLayout(controlAndroidViewModel.getChap().getPopWindowShowDelegate().getRecyclerView(), albumPageTitleLayout, ceilingTitle, isExpandAlreadyClicked);
                        controlAndroidViewModel.getChap().getPopWindowShowDelegate().getAdapter().notifyDataSetChanged();
                    }
                });
        controlAndroidViewModel.getChap().setAdapterCenter(chapAd, getContext());
        // Grouping and the floating title are set up only when the popup's list already exists,
        // chapterInfo.isPlay() is true and more than 20 chapters remain. Otherwise only the
        // adapter is installed.
        if (controlAndroidViewModel.getChap() != null
                && controlAndroidViewModel.getChap().getPopWindowShowDelegate() != null
                && controlAndroidViewModel.getChap().getPopWindowShowDelegate().getRecyclerView() != null
                && chapterInfo.isPlay() && chapterList.size() > 20) {
            PopWindowShowDelegate popWindowShowDelegate = controlAndroidViewModel.getChap().getPopWindowShowDelegate();
            RecyclerView recyclerView = popWindowShowDelegate.getRecyclerView();
            LinearLayout supernatantView = popWindowShowDelegate.getSupernatantView();
            supernatantView.removeAllViews();
            supernatantView.addView(albumPageTitleLayout);
            // The title is placed only when the content is taller than the screen. Its height then
            // becomes the top padding so the first row is not hidden under it.
            if (recyclerView.computeVerticalScrollRange() > XesScreenUtils.getScreenHeight()) {
                if (albumPageTitleLayout.getVisibility() == View.VISIBLE) {
                    recyclerView.setPadding(0, albumPageTitleLayout.getHeight(), 0, 0);
                }
            } else {
                recyclerView.setPadding(0, CtScreenUtils.dpToPxInt(getContext(), 12), 0, 0);//这个是初始padding
                albumPageTitleLayout.setVisibility(View.GONE);
            }
            //拿到滚动列表的position
            int visiblePositionNow = chapAd.getScrollToPosition();
            for (int i = 0; i < chapterList.size(); i++) {
                // Rows fall into groups of 20. With 45 chapters, row 5 gets 0 to 19 (title "1-20")
                // and row 43 gets 40 to 44 ("41-45"). With 41 chapters, row 40 forms a one-item
                // group titled "41".
                int left = i / 20 * 20;
                int right = (i >= chapterList.size() / 20 * 20) ? chapterList.size() - 1 : left + 20 - 1;

                String title;
                if (left == right) {
                    title = String.valueOf(left + 1);
                } else {
                    title = left + 1 + "-" + (right + 1);
                }
                AlbumPageBean bean = new AlbumPageBean(left, right);
                bean.albumTitle = title;
                // Only the first row of each group is marked to show the group title in the list.
                if (i % 20 == 0) {
                    bean.albumTitleShow = true;
                }
                chapterList.get(i).setAlbumPageBean(bean);
                // The group that holds the adapter's scroll position becomes the current group.
                // Its rows are expanded and its title is placed on the floating header; every
                // other row starts collapsed.
                if (left <= visiblePositionNow && visiblePositionNow <= right) {
                    albumPageBean = bean;
                    ceilingTitle.setText(bean.albumTitle);
                    chapterList.get(i).setShow(true);
                } else {
                    chapterList.get(i).setShow(false);
                }
            }
            albumPageTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    CtDetailLog.getInstance((FragmentActivity) getContext()).click_07_18_002();
                    boolean isExpandAlreadyClicked = false;
                    // The toggle uses the current group's range. isExpandAlreadyClicked ends as
                    // the state of the group's last row before toggling, and that is passed to
                    // hideShowTitleLayout.
                    for (int i = 0; i < chapterList.size(); i++) {
                        if (albumPageBean != null && i >= albumPageBean.left && i <= albumPageBean.right) {
                            isExpandAlreadyClicked = chapterList.get(i).getShow();
                            chapterList.get(i).setShow(!isExpandAlreadyClicked);
                        } else {
                            chapterList.get(i).setShow(false);
                        }
                    }
                    hideShowTitleLayout(recyclerView, albumPageTitleLayout, ceilingTitle, isExpandAlreadyClicked);
                    if (popWindowShowDelegate.getAdapter() != null) {
                        popWindowShowDelegate.getAdapter().notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // All scroll listeners are cleared first, so rebuilding the chapter adapter does not
            // stack several of these listeners on the same list.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView scrolledView, int newState) {
                    super.onScrollStateChanged(scrolledView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView scrolledView, int dx, int dy) {
                    super.onScrolled(scrolledView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = scrolledView.getLayoutManager();
                    boolean isExpandAlready = false;
                    //遍历当前展开的position，找到上下滑动时可见的view
                    for (int j = 0; j < chapterList.size(); j++) {
                        boolean isWatching = chapterList.get(j).getShow();
                        if (isWatching) {
                            View findView = layoutManager.findViewByPosition(j);
                            if (findView != null) {
                                //y<=12dp时视为完全显示
                                if (findView.getTop() <= CtScreenUtils.dpToPxInt(getContext(), 12)) {
                                    albumPageBean = chapterList.get(j).getAlbumPageBean();
                                    isExpandAlready = true;
                                    break;
                                }
                            }
                        }
                    }
                    hideShowTitleLayout(recyclerView, albumPageTitleLayout, ceilingTitle, isExpandAlready);
                }
            });
        }
        popWindowAdapter.add(chapAd);
    }

    /**
     * Waits for the next layout pass before measuring, because the padding and visibility depend
     * on the scroll range and the title height after the data change. The listener removes itself
     * on its first call.
     */
    private void hideShowTitleLayout(RecyclerView recyclerView, View albumPageTitleLayout, TextView ceilingTitle, boolean isExpandAlready) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // When the content is taller than the screen and a group is expanded, the current
                // group's title is shown and its height used as the top padding. In every other
                // case the padding falls back to 12dp and the title is hidden.
                if (recyclerView.computeVerticalScrollRange() > XesScreenUtils.getScreenHeight()) {
                    if (isExpandAlready) {
                        if (albumPageBean != null) {
                            ceilingTitle.setText(albumPageBean.albumTitle);
                        }
                        albumPageTitleLayout.setVisibility(View.VISIBLE);
                        recyclerView.setPadding(0, albumPageTitleLayout.getHeight(), 0, 0);
                    } else {
                        recyclerView.setPadding(0, CtScreenUtils.dpToPxInt(getContext(), 12), 0, 0);//这个是初始padding
                        albumPageTitleLayout.setVisibility(View.GONE);
                    }
                } else {
                    recyclerView.setPadding(0, CtScreenUtils.dpToPxInt(getContext(), 12), 0, 0);//这个是初始padding
                    albumPageTitleLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Builds the question popup adapter. A click seeks like the one in setLstVideoQuestion and
     * also logs the question click.
     */
    private void createQuesAdapter() {
        CtMediaControllerAdapterGroup.QuestionAdapter quAd = CtMediaControllerAdapterGroup.QuestionAdapter
                .getInstance(getContext(), lstVideoQuestion, new CtMediaControllerAdapterGroup.QuestionAdapter
                        .QuestionClickListener() {
                    @Override
                    public void click(View view, int position, VideoQuestionEntity videoQuestionEntity) {
                        if (mPlayer != null)
                            mPlayer.seekTo(videoQuestionEntity.getTimePoint() * 1000L);
                        CtDetailLog log = CtDetailLog.getInstance((FragmentActivity) getContext());
                        PlayerLog.click_07_08_001(log.getItemId(), log.getCourseId(), log.getPlayId(), "1");
                    }
                });
        controlAndroidViewModel.getQues().setAdapter(quAd, getContext());
        popWindowAdapter.add(quAd);
    }

    @Override
    protected OnEmptyClick getOnEmptyCLick() {
        final OnEmptyClick onEmptyClick = super.getOnEmptyCLick();
        return new OnEmptyClick() {
            @Override
            public void click(ControlBottomTab tab) {
                onEmptyClick.click(tab);
                if (tab == controlAndroidViewModel.getSpeedTab()) {
                    CtDetailLog log = CtDetailLog.getInstance((FragmentActivity) getContext());
                    String preType = log.getItemId();
                    PlayerLog.click_07_02_001(log.getCourseId(), log.getPlayId(), "6", preType, "1");
                }
            }
        };
    }

    @Override
    protected RecyclerView.Adapter createSpeechAdapter() {
        final RecyclerView.Adapter speedAdapter = super.createSpeechAdapter();
        popWindowAdapter.add(speedAdapter);
        controlAndroidViewModel.getSpeedTab().setAdapter(speedAdapter, getContext());
        return speedAdapter;
    }

    @Override
    protected void setSpeed(int position, float speeds) {
        super.setSpeed(position, speeds);
        CtDetailLog log = CtDetailLog.getInstance((FragmentActivity) getContext());
        // The logged speed type is 5 minus the position, so position 1 is logged as "4" and
        // position 5 as "0".
        position = 5 - position;
        log.setSpeed_type("" + position);
        String prePosition = log.getItemId();
        PlayerLog.click_07_02_001(log.getCourseId(), log.getPlayId(), "" + position, prePosition, "1");
    }

    @Override
    public boolean isLarge() {
        return isLarge;
    }

    @Override
    public void setLarge(boolean large) {
        isLarge = large;
    }

    /**
     * The icon reflects the state before the toggle. Only isFullScreen follows both directions;
     * isVerticalVideoFullScreen is set only when entering the large state and is never reset here.
     */
    @Override
    protected void changeLOrP() {
        super.changeLOrP();
        if (isLarge) {
            mAllView.setImageResource(R.drawable.ic_ct_video_mediacontroller_controls_enlarge);
        } else {
            CtDetailLog log = CtDetailLog.getInstance((FragmentActivity) getContext());
            PlayerLog.click_07_01_014(log.getItemId(), log.getCourseId(), log.getPlayId(), "2", "1");
            mAllView.setImageResource(R.drawable.ic_ct_video_mediacontroller_controls_small);
        }
        isLarge = !isLarge;
        CtVideoClassDetailViewModel viewModel = CtVideoClassDetailViewModel.getInstance((FragmentActivity) getContext());
        if (isLarge)
            viewModel.isVerticalVideoFullScreen.setValue(isLarge);
        viewModel.isFullScreen.setValue(isLarge);
    }

    @Override
    public void setPlayNextDisable(boolean isDisable) {
        if (mNext != null) {
            if (isDisable) {
                mNext.setAlpha(0.4f);
                mNext.setEnabled(false);
            } else {
                mNext.setAlpha(1f);
                mNext.setEnabled(true);
            }
        }
    }

    @Override
    protected void playNext() {
        // Marks the play source after the superclass has started the next item.
        super.playNext();
        CtDetailLog.getInstance((FragmentActivity) getContext()).setPlaysource("3");
    }

    @Override
    protected void startTrackingTouch() {
        CtDetailLog log = CtDetailLog.getInstance((FragmentActivity) getContext());
        PlayerLog.click_07_01_012(log.getItemId(), log.getCourseId(), log.getPlayId(), "1", "1");
    }

    @Override
    protected void stopTrackingTouch(long position, long duration) {
        CtDetailLog log = CtDetailLog.getInstance((FragmentActivity) getContext());
        // The last value logged is the remaining time. For example, position 30000 and duration
        // 120000 log 90000.
        PlayerLog.click_07_01_011(log.getItemId(), log.getCourseId(), log.getPlayId(), position + "",
                duration + "", (duration - position) + "", "1");
    }

    /**
     * Closes the question popup, if one was built, when a new video starts.
     */
    public void playNewVideo() {
        BottomTab tab = controlAndroidViewModel.getQues();
        if (tab != null) {
            PopWindowShowDelegate delegate = tab.getPopWindowShowDelegate();
            if (delegate != null) {
                delegate.hide();
            }
        }
    }

    /**
     * Sets the enlarge icon without touching isLarge. setLargeIcon below sets the other icon in
     * the same way.
     */
    public void initControls() {
        if (mAllView != null) {
            mAllView.setImageResource(R.drawable.ic_ct_video_mediacontroller_controls_enlarge);
        }
    }

    public void setLargeIcon() {
        if (mAllView != null) {
            mAllView.setImageResource(R.drawable.ic_ct_video_mediacontroller_controls_small);
        }
    }
}
