/*
 * Shows a panel that slides up over the video page, listing every chapter of a course and
 * highlighting the one that is playing. A tapped chapter leads to a purchase prompt, a login, a
 * reload, a jump to another screen or playback. showView fills the list through setChapterInfo,
 * animates the panel in and hides the comment section; hideView animates it out and shows that
 * section again. The adapter holds the playing index, which the close button, showHideList and
 * switchNext read back. The constructor casts the context to FragmentActivity, so the view must be
 * created inside one.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.base.adpter.CtBaseRecyclerViewAdapter;
import com.evrirex.parentsmeeting.modules.creative.common.manager.ItemJumpMgr;
import com.evrirex.parentsmeeting.modules.creative.videodetail.adapter.CtLiteracyShowAllCourseAdapter;
import com.evrirex.parentsmeeting.modules.creative.videodetail.adapter.CtVideoAlbumPageAdapter;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.AlbumPageBean;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterChildTitleEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.VideoDetailConstants;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoDetailLogin;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.LoginCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部课程列表自定义 view
 */
public class CtLiteracyShowAllCourseView extends RelativeLayout {
    private static final String TAG = "CtLiteracyShowAllCourseView";
    private View creativeVVideoExerBlack;
    private ImageView courseCloseIv;
    private RecyclerView recyclerView;
    private RecyclerView rvAlbumPage; // 分页
    private TextView courseTitle;
    private TextView coursePoint;
    private TextView courseNum;
    /**
     * Vertical manager that scrollToPosition drives; every scroll puts the chosen item at the top
     * edge with offset 0.
     */
    private CenterLayoutManager manager;
    private CtLiteracyShowAllCourseAdapter adapter;
    /**
     * Set true in showView and false in hideView as soon as the close animation starts;
     * refreshData, switchNext and the full-screen observer do nothing while it is false.
     */
    private boolean isShow = false;
    private CtLiteracyJsonParam jsonParam;
    /**
     * Filled only by setCourseIdAndType, with null or empty names stored as ""; it stays null if
     * that setter is never called. It is passed to showBuy for chapters that cannot be played.
     */
    private String courseId;
    /**
     * Bound to the main looper so posted scrolls run on the UI thread; onDestroy clears whatever
     * is still queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private CourseShowAllListener courseShowAllListener;
    /**
     * The chapter list last handed to the adapter; showHideList flips the show flag on these same
     * entries to filter one album page.
     */
    private List<CtLiteracyChapterDetailEntity> entityList;
    /**
     * Set by setPlayerControlHelper; playVideo skips the call while it is null.
     */
    private PlayerControlHelper playerHelper;

    /**
     * Time of the last accepted item tap, used to ignore taps that come within
     * MIN_CLICK_DELAY_TIME ms of it.
     */
    private long lastClickTime = 0;

    public CtLiteracyShowAllCourseView(Context context) {
        this(context, null);
    }

    public CtLiteracyShowAllCourseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, then wires the click handlers and subscribes to the
     * full-screen LiveData, which needs the FragmentActivity as lifecycle owner.
     */
    public CtLiteracyShowAllCourseView(Context context, AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(LayoutInflater.from(context).inflate(R.layout.ct_video_view_show_all_course, this));
        addListener();
        getVerticalFullScreen((FragmentActivity) context);
    }

    private void initView(View rootView) {
        creativeVVideoExerBlack = rootView.findViewById(R.id.creative_v_video_exer_black);
        courseCloseIv = rootView.findViewById(R.id.all_course_close);
        recyclerView = rootView.findViewById(R.id.all_course_rv);
        courseTitle = rootView.findViewById(R.id.all_course_tip);
        coursePoint = rootView.findViewById(R.id.all_course_point);
        courseNum = rootView.findViewById(R.id.all_course_tip_num);
        manager = new CenterLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new CtLiteracyShowAllCourseAdapter(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        rvAlbumPage = rootView.findViewById(R.id.rv_album_page);
    }

    public void setJsonParam(CtLiteracyJsonParam jsonParam) {
        this.jsonParam = jsonParam;
    }

    /**
     * Sets the height of the dark backing view to the given pixel value.
     */
    public void setHide(int height) {
        ViewGroup.LayoutParams p = creativeVVideoExerBlack.getLayoutParams();
        p.height = height;
        creativeVVideoExerBlack.setLayoutParams(p);
    }

    private void addListener() {
        // The close icon only reports the adapter's current playing index to the listener and logs
        // the tap; it does not hide the panel itself, and nothing happens but click tracking when
        // no listener is set.
        courseCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (courseShowAllListener != null) {
                    CtDetailLog.getInstance((FragmentActivity) getContext()).click_12_03_037();
                    CtDetailLog.getInstance((FragmentActivity) getContext()).click_12_03_045();
                    courseShowAllListener.onCloseListener(adapter.getPlayingIndex());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Checks run in a fixed order: debounce, then not playable (purchase), then status 1 (not
        // online), then login for source 12, then reload, then graduate jump or playback.
        adapter.setOnItemClickListener(new CtBaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder1, int position) {
                CtLiteracyChapterDetailEntity item = adapter.getItemAt(position);
                // Logged before the debounce check, so even ignored taps are recorded.
                CtDetailLog.getInstance((FragmentActivity) getContext()).click_12_03_010(item.getItemId(), "2");
                long currentT = System.currentTimeMillis();
                // For example, with an accepted tap at 700 ms, a tap at 1000 ms passes only if 300
                // exceeds the delay constant; rejected taps skip every branch below, including the
                // closing logs.
                if (currentT - lastClickTime > VideoDetailConstants.MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentT;
                    // A chapter that cannot be played is stored in the login helper, gets the
                    // purchase prompt and is highlighted, then returns early, so the two closing
                    // logs are not sent.
                    if (!item.isCanPlay()) {
                        CtVideoDetailLogin.getInstance((FragmentActivity) getContext()).setBean(item);
                        playerHelper.showBuy(courseId, item.getName());
                        adapter.setPlayingIndex(position);
                        adapter.notifyDataSetChanged();
                        scrollToPosition(position);
                        return;
                    } else if (1 == item.getChapterStatus()) {
                        XesToastUtils.showToast("当前视频暂未上线哦");
                    } else {
                        // Source-12 chapters need a login. Without one the item is highlighted and
                        // the login screen opens, and the callback only marks the adapter as
                        // logged in, so playback does not start from this tap.
                        if (CtLiteracyChapterDetailEntity.VIDEO_SOURCE_12.equals(item.getVideoSource())) {
                            boolean isAlreadyLogin = AppBll.getInstance().isAlreadyLogin();
                            adapter.setAlreadyLogin(isAlreadyLogin);
                            if (!isAlreadyLogin) {
                                adapter.setPlayingIndex(position);
                                adapter.notifyDataSetChanged();
                                CtVideoDetailLogin.openLogin(getContext(), item, new LoginCallBack() {
                                    @Override
                                    public void onLogin() {
                                        adapter.setAlreadyLogin(true);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                return;
                            }
                        }
                        // A true result from reLoadData only moves the highlight and the scroll
                        // here; the listener and playVideo are skipped.
                        if (!CtVideoClassDetailViewModel.getInstance((FragmentActivity) getContext()).reLoadData(item)) {
                            // Graduated chapters open the target from the item's jump message and
                            // keep the current playing index.
                            if (item.isGraduateStatus()) {
                                scrollToPosition(position);
                                ItemJumpMgr.startActivity((Activity) getContext(), viewHolder1.itemView, item.getItemJumpMsg());
                            } else {
                                scrollToPosition(position);
                                adapter.setPlayingIndex(position);
                                adapter.notifyDataSetChanged();
                                // The listener is told before playback starts, with the same
                                // position that was just highlighted.
                                if (courseShowAllListener != null) {
                                    courseShowAllListener.onItemListener(item, position);
                                }
                                playVideo(item);
                            }
                        } else {
                            scrollToPosition(position);
                            adapter.setPlayingIndex(position);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    CtDetailLog.getInstance((FragmentActivity) getContext()).click_12_03_040();
                    CtDetailLog.getInstance((FragmentActivity) getContext()).click_12_03_043();
                }
            }
        });
    }

    private void playVideo(CtLiteracyChapterDetailEntity item) {
        if (playerHelper != null) {
            playerHelper.changePlan(item);
        }
    }

    /**
     * A null entity changes nothing. When the chapter is already playable, the point and count
     * views are hidden; otherwise the count view shows the assist title. Neither branch sets the
     * point or count back to visible.
     */
    public void setChapterInfo(CtLiteracyChapterInfoEntity entity, int playingIndex1) {
        if (entity == null) {
            return;
        }
        CtLiteracyChapterChildTitleEntity title = entity.getTitle();
        boolean isAlreadyPlay = entity.isPlay();
        if (title != null) {
            courseTitle.setText(title.getMainTitle());
            if (isAlreadyPlay) {
                coursePoint.setVisibility(View.GONE);
                courseNum.setVisibility(View.GONE);
            } else {
                courseNum.setText(title.getAssistTitle());
            }
        }
        entityList = entity.getList();
        // With a null or empty list the adapter, scroll and page bar keep their previous state.
        if (entityList != null && entityList.size() > 0) {
            adapter.setPlayingIndex(playingIndex1);
            // The login flag is set only for chapters that are not yet playable and come from
            // source 12; jsonParam must be set before this point.
            if (!isAlreadyPlay && CtLiteracyChapterDetailEntity.VIDEO_SOURCE_12.equals(jsonParam.getVideoSource())) {
                boolean alreadyLogin = AppBll.getInstance().isAlreadyLogin();
                adapter.setAlreadyLogin(alreadyLogin);
            }
            adapter.setData(entityList);
            scrollToPosition(playingIndex1);
            setAlbumPage(isAlreadyPlay, playingIndex1);
        }
    }

    /**
     * Builds 20-item page chips only for playable courses with more than 20 chapters. With 45
     * chapters, pageNumber is 2, giving [0,19] and [20,39], and the remainder of 5 adds [40,45]
     * marked as last. With exactly 40 chapters no extra page is added, and 20 or fewer hide the
     * bar.
     */
    private void setAlbumPage(boolean isAlreadyPlay, int playingIndex1) {
        //已经可以播放才显示
        if (isAlreadyPlay) {
            List<AlbumPageBean> list = new ArrayList<>();
            CtDetailLog.getInstance((FragmentActivity) getContext()).show_12_03_040();
            CtDetailLog.getInstance((FragmentActivity) getContext()).show_12_03_043();
            if (entityList.size() > 20) { //最多显示20个多于20个才显示top list
                rvAlbumPage.setVisibility(View.VISIBLE);
                int pageNumber = entityList.size() / 20;
                for (int i = 0; i < pageNumber; i++) {
                    list.add(new AlbumPageBean(i * 20, i * 20 + 19, false));
                }
                if (entityList.size() % 20 != 0) {
                    // The last page's right bound is the list size rather than size - 1;
                    // showHideList's loop stops at the last index, so 40..44 are shown in the
                    // example above.
                    list.add(new AlbumPageBean(pageNumber * 20, entityList.size(), true));
                }
                // A new page adapter and new listeners are built on every call, replacing the
                // previous ones on the page RecyclerView.
                CtVideoAlbumPageAdapter ctVideoAlbumPageAdapter = new CtVideoAlbumPageAdapter(list, playingIndex1);
                rvAlbumPage.setAdapter(ctVideoAlbumPageAdapter);
                rvAlbumPage.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                ctVideoAlbumPageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        CtDetailLog.getInstance((FragmentActivity) getContext()).click_12_03_042();
                        // Marks the tapped chip as selected, then filters the chapter list to that
                        // chip's inclusive range.
                        ctVideoAlbumPageAdapter.setPosition(position);
                        List data = adapter.getData();
                        AlbumPageBean albumPageBean = (AlbumPageBean) data.get(position);
                        showHideList(albumPageBean.left, albumPageBean.right);
                    }
                });
                ctVideoAlbumPageAdapter.setAlbumPageListener(new CtVideoAlbumPageAdapter.AlbumPageListener() {
                    @Override
                    public void refreshAllCourseList(int currentPosition, int left, int right) {
                        // Only left and right are used; currentPosition is not read here.
                        showHideList(left, right);
                    }
                });
            } else {
                rvAlbumPage.setVisibility(View.GONE);
            }
        } else {
            rvAlbumPage.setVisibility(View.GONE);
        }
    }

    /*
     * 只显示 left 到 right 范围内的 item
     */
    public void showHideList(int left, int right) {
        if (entityList != null && entityList.size() > 0) {
            for (int i = 0; i < entityList.size(); i++) {
                //如果包含了
                if (i >= left && i <= right) {
                    entityList.get(i).setShow(true);
                } else {
                    entityList.get(i).setShow(false);
                }
            }
            // 如果当前播放的item不在范围内，就滚动到范围起始位置，否则滚动到当前播放的item
            if (left > adapter.getPlayingIndex() || right < adapter.getPlayingIndex()) {
                scrollToPosition(left);
            } else {
                scrollToPosition(adapter.getPlayingIndex());
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Data is filled first so the list is ready before the panel becomes visible and slides in;
     * the show is then logged.
     */
    public void showView(CtLiteracyChapterInfoEntity chapterInfo, int playingIndex) {
        setChapterInfo(chapterInfo, playingIndex);
        setVisibility(VISIBLE);
        showAnim();
        isShow = true;
        buryShow();
    }

    /**
     * isShow turns false at once, but the view stays visible until the close animation ends.
     */
    public void hideView() {
        closeAnim();
        isShow = false;
    }

    public void setPlayerControlHelper(PlayerControlHelper playerHelper) {
        this.playerHelper = playerHelper;
    }

    /**
     * Replaces only the list data while the panel is shown; titles, the playing index and the page
     * bar are left untouched.
     */
    public void refreshData(CtLiteracyChapterInfoEntity chapterInfo) {
        if (isShow && chapterInfo != null) {
            entityList = chapterInfo.getList();
            adapter.setData(entityList);
        }
    }

    /**
     * Starting from index 3: not ended gives 4; ended with skip gives 4; ended, auto and not
     * skipped gives 4; ended, auto and skipped gives 5; ended with neither stays 3. The result is
     * capped at size - 1, so an empty list gives -1. That value reaches the adapter, while
     * scrollToPosition ignores it.
     */
    public void switchNext(boolean isEnd, boolean isAuto, boolean skipEnd) {
        if (isShow) {
            int playingIndex1 = adapter.getPlayingIndex(); //下一个视频
            // 播放器播放结束（自动播放直接播放下一，点击播放暂停，下次切换才会播放下一个）
            if (!isEnd || (isEnd && skipEnd)) {
                playingIndex1 = playingIndex1 + 1;
            }
            if (isEnd && isAuto) {
                playingIndex1 = playingIndex1 + 1;
            }
            if (playingIndex1 >= entityList.size()) {
                playingIndex1 = entityList.size() - 1;
            }
            scrollToPosition(playingIndex1);
            adapter.setPlayingIndex(playingIndex1);
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Only courseName is stored, as the course id; courseType is not kept.
     */
    public void setCourseIdAndType(String courseName, String courseType) {
        this.courseId = TextUtils.isEmpty(courseName) ? "" : courseName;
    }

    /**
     * 定位到当前播放位置
     */
    private void scrollToPosition(int position) {
        // Negative positions are dropped. The scroll is posted so it runs after the current
        // main-thread work, after the data change that usually comes just before it.
        if (position >= 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Guards against a posted scroll running once the views are gone.
                    if (manager == null || recyclerView == null) {
                        return;
                    }
                    manager.scrollToPositionWithOffset(position, 0);
                }
            });
        }
    }

    private void buryShow() {
        CtDetailLog.getInstance((FragmentActivity) getContext()).show_12_03_005();
    }

    /**
     * 开始动画
     */
    private void showAnim() {
        // Waits for a layout pass so getHeight is real. The panel then starts its own height below
        // its resting place and slides to 0 over 300 ms. The listener removes itself, so this runs
        // once per showAnim call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(CtLiteracyShowAllCourseView.this
                        , "translationY", CtLiteracyShowAllCourseView.this.getHeight(), 0);
                animator.setDuration(300);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                findCommentAndShow(false);
            }
        });
    }

    /**
     * Looks up the comment section in the hosting activity and toggles it; if that view is not
     * found, nothing happens.
     */
    public void findCommentAndShow(boolean isShow) {
        View courseDetailComment = ((FragmentActivity) getContext()).findViewById(R.id.include_ct_video_course_detail_comment);
        if (courseDetailComment != null) {
            courseDetailComment.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Each change of full-screen state while the panel is shown hides the comment section again,
     * whatever the new value is. The observer lives as long as the activity.
     */
    private void getVerticalFullScreen(FragmentActivity context) {
        CtVideoClassDetailViewModel.getInstance(context).isFullScreen.observe(context,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean isFullScreen) {
                        if (isShow) {
                            findCommentAndShow(false);
                        }
                    }
                });
    }

    /**
     * 关闭动画
     */
    private void closeAnim() {
        // Slides from 0 down by the panel's height over 300 ms; only when it ends does the view
        // become GONE and the comment section show again.
        ObjectAnimator animator = ObjectAnimator.ofFloat(CtLiteracyShowAllCourseView.this
                , "translationY", 0, CtLiteracyShowAllCourseView.this.getHeight());
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                findCommentAndShow(true);
            }
        });
        animator.start();
    }

    /**
     * Drops pending scroll runnables so none run after the host is destroyed.
     */
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Callbacks to the host: the close tap, with the playing index, and a chapter tap that is
     * about to play.
     */
    public interface CourseShowAllListener {
        /**
         * 关闭全部课程列表
         */
        void onCloseListener(int currentPosition);

        /**
         * item点击监听
         */
        void onItemListener(CtLiteracyChapterDetailEntity entity, int position);
    }

    public void setCourseShowAllListener(CourseShowAllListener courseShowAllListener) {
        this.courseShowAllListener = courseShowAllListener;
    }

}
