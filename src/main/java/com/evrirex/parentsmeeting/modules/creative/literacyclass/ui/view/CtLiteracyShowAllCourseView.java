/*
 * Shows a chapter's lesson list as a panel that slides up from the bottom when shown and back down
 * when hidden, and tracks which lesson is playing. showView fills the adapter, marks the playing
 * index and scrolls to it. Both item taps and switchNext move the adapter's playing index and
 * refresh the old row with payload 1 and the new row with payload 2. Only a tap also tells the
 * listener and asks the PlayerControlHelper to change plan. Scrolls are posted to a main-looper
 * handler, which onDestroy clears, and the host activity's comment view is hidden while the panel
 * is shown.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view;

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
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.manager.ItemJumpMgr;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtBuryUtil;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.adapter.CtLiteracyShowAllCourseAdapter;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtCommonConfigEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyChapterChildTitleEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyChapterInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.helper.PlayerControlHelper;

import java.util.List;

/**
 * 全部课程页面
 */
public class CtLiteracyShowAllCourseView extends RelativeLayout {
    private static final String TAG = "CtLiteracyCoursePresent";
    private CourseShowAllListener courseShowAllListener;
    private TextView courseTitle;
    private TextView courseNum;
    private RecyclerView recyclerView;
    private CenterLayoutManager manager;
    private ImageView courseCloseIv;
    private CtLiteracyShowAllCourseAdapter adapter;
    private List<CtLiteracyChapterDetailEntity> entityList;
    /**
     * Set true by showView and false by hideView at once, before the close animation ends;
     * refreshData and switchNext do nothing while it is false.
     */
    private boolean isShow = false;
    /**
     * One State instance is reused for every smooth scroll request.
     */
    private RecyclerView.State state = new RecyclerView.State();
    /**
     * Main-looper handler so scroll requests run after the current message, such as a setData
     * call, has finished.
     */
    private Handler handler;
    private PlayerControlHelper playerHelper;
    //当前显示所有课程页面的courseId
    private String courseId;
    /**
     * Both values come from setCourseIdAndType and are used only by the click tracking event; the
     * show event reads the static CtCommonConfigEntity values instead.
     */
    private String courseType;

    public CtLiteracyShowAllCourseView(Context context) {
        this(context, null);
    }

    public CtLiteracyShowAllCourseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtLiteracyShowAllCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper());
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so the lookups in initView search this view.
        View root = LayoutInflater.from(context).inflate(R.layout.ct_literacy_view_show_all_course, this);
        initView(root);
        addListener();
    }

    private void initView(View root) {
        courseCloseIv = root.findViewById(R.id.all_course_close);
        recyclerView = root.findViewById(R.id.all_course_rv);
        courseTitle = root.findViewById(R.id.all_course_tip);
        courseNum = root.findViewById(R.id.all_course_tip_num);
        manager = new CenterLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        adapter = new CtLiteracyShowAllCourseAdapter(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void addListener() {
        //关闭页面
        courseCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != courseShowAllListener) {
                    courseShowAllListener.onCloseListener();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Tap flow: ignore locked cards, report the click, ignore the playing row, then either
        // jump out (graduate item) or switch the playing lesson.
        adapter.setOnItemClickListener((holder, position) -> {
            CtLiteracyChapterDetailEntity entity = adapter.getItemAt(position);
            String cardStatus = String.valueOf(entity.getCardStatus());
            int currIndex = adapter.getPlayingIndex();
            //禁止点击
            if (TextUtils.equals(cardStatus, "1")) {
                return;
            }
            // Reported before the same-item check, so tapping the lesson already playing is still
            // tracked.
            buryClickItem(position, currIndex);
            //点击同一item
            if (position == currIndex) {
                return;
            }
            // Graduate items open another page through ItemJumpMgr and leave the playing index
            // unchanged; the context must be an Activity for the cast.
            if (entity.isGraduateStatus()) {
                scrollToPosition(position);
                ItemJumpMgr.startActivity((Activity) getContext(), holder.itemView,
                        entity.getItemJumpMsg());
            } else {
                scrollToPosition(position);
                // Example: playing 3, tap 5 gives playing index 5, row 3 redrawn with payload 1
                // and row 5 with payload 2.
                adapter.setPlayingIndex(position);
                adapter.notifyItemChanged(currIndex, 1);
                adapter.notifyItemChanged(position, 2);
                if (null != courseShowAllListener) {
                    //回调业务层切其他View,以及其他逻辑
                    courseShowAllListener.onItemListener(entity, position);
                }
                playVideo(entity.getId());
            }
        });
    }

    /**
     * 切换视频
     */
    private void playVideo(String id) {
        if (null != playerHelper) {
            Loger.d(TAG, "playVideo: id = " + id);
            playerHelper.changePlan(id);
        }
        // Written even when no helper is set, so the static plan id follows the tapped lesson
        // either way.
        CtCommonConfigEntity.planId = id;
    }

    /**
     * 显示整个View
     */
    public void showView(CtLiteracyChapterInfoEntity entity, int currIndex) {
        // A null entity leaves the panel hidden and isShow unchanged.
        if (null == entity) {
            return;
        }
        CtLiteracyChapterChildTitleEntity title = entity.getTitle();
        // Without a title the previous texts stay on screen.
        if (null != title) {
            courseTitle.setText(title.getMainTitle());
            courseNum.setText(title.getAssistTitle());
        }
        setVisibility(VISIBLE);
        this.entityList = entity.getList();
        // A null or empty list keeps the adapter's earlier data and playing index.
        if (null != entityList && (entityList.size() > 0)) {
            adapter.setPlayingIndex(currIndex);
            adapter.setData(entityList);
            scrollToPosition(currIndex);
        }
        showAnim();
        isShow = true;
        buryShow();
    }

    /**
     * 隐藏整个View
     */
    public void hideView() {
        // Visibility becomes GONE only when the 300 ms animation ends.
        closeAnim();
        isShow = false;
    }

    public void setPlayerControlHelper(PlayerControlHelper playerHelper) {
        this.playerHelper = playerHelper;
    }

    /**
     * 刷新数据
     */
    public void refreshData(CtLiteracyChapterInfoEntity entity) {
        // Replaces the list only while shown; the playing index is kept as is, so it must still
        // fit the new list.
        if (isShow && null != entity) {
            entityList = entity.getList();
            adapter.setData(entityList);
        }
    }

    /**
     * 播放下一个
     *
     * @param hasInClass              是否有插播课程
     * @param isInClassPreCardPage    插播课程是否有前置弹题卡
     * @param isInClassAftLessonCards 插播课程是否有课后弹题卡
     */
    public void switchNext(boolean hasInClass, boolean isInClassPreCardPage, boolean isInClassAftLessonCards) {
        if (isShow) {
            // 列表为空时没有可切换的位置
            if (null == entityList || entityList.isEmpty()) {
                return;
            }
            // Steps ahead: no in-class lesson gives +1; with one, the after-lesson card and
            // pre-card flags each add 1, so both give +2 and neither gives 0.
            int currentIndex = adapter.getPlayingIndex();
            int indexTemp = currentIndex;
            if (!hasInClass || (hasInClass && isInClassAftLessonCards)) {//没有插播课程，或插播课程有课后弹题
                ++indexTemp;
            }
            if (hasInClass && isInClassPreCardPage) {//插播课程有前置弹题
                ++indexTemp;
            }
            // Clamped to the last row, e.g. six items and index 5 with no in-class lesson gives 6,
            // which becomes 5.
            if (indexTemp >= entityList.size()) {
                indexTemp = entityList.size() - 1;
            }
            // Only the list display moves here; no listener call and no playVideo.
            scrollToPosition(indexTemp);
            adapter.setPlayingIndex(indexTemp);
            adapter.notifyItemChanged(currentIndex, 1);
            adapter.notifyItemChanged(indexTemp, 2);
        }
    }

    /**
     * 是否显示
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * 设置课程详情的courseId,courseType
     *
     * @param id   courseId
     * @param type courseType
     */
    public void setCourseIdAndType(String id, String type) {
        // Null or empty input is stored as an empty string, so tracking never receives null.
        courseId = TextUtils.isEmpty(id) ? "" : id;
        courseType = TextUtils.isEmpty(type) ? "" : type;
    }

    /**
     * 移动到指定位置
     */
    private void scrollToPosition(int position) {
        // The position is captured now and used when the posted task runs; onDestroy drops tasks
        // not yet run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != manager && null != recyclerView) {
                    manager.smoothScrollToPosition(recyclerView, state, position);
                }
            }
        });
    }

    /**
     * 所有课程页面的曝光埋点
     */
    private void buryShow() {
        // Uses the static course and plan ids, not the fields set by setCourseIdAndType.
        CtBuryUtil.showBury(getContext().getString(R.string.find_show_03_31_006),
                CtCommonConfigEntity.courseId,
                CtCommonConfigEntity.courseType,
                CtCommonConfigEntity.planId);
    }

    /**
     * 所有课程页面的每一项item 点击埋点
     *
     * @param clickPosition  当前点击的item
     * @param playerPosition 当前播放的item
     */
    private void buryClickItem(int clickPosition, int playerPosition) {
        //item有可能为空
        String clickId = adapter.getItemAt(clickPosition) != null ? adapter.getItemAt(clickPosition).getId() : "";
        String playId = adapter.getItemAt(playerPosition) != null ? adapter.getItemAt(playerPosition).getId() : "";
        CtBuryUtil.clickBury(getContext().getString(R.string.find_click_03_50_012),
                courseId, //课程ID
                courseType, //课程类型
                clickId, //当前点击的item Id
                playId);     //当前播放的item Id
    }

    /**
     * 显示the all course list
     */
    private void showAnim() {
        // Waits for a layout pass so getHeight is measured; e.g. height 800 animates translationY
        // from 800 to 0 over 300 ms.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(CtLiteracyShowAllCourseView.this, "translationY", getHeight(), 0f);
                objectAnimator.setDuration(300L);
                objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator.start();
                // Removed on first call so each layout after showing does not restart the
                // animation.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //隐藏评论
                findCommentAndShow(false);
            }
        });
    }

    /**
     * The context must be a FragmentActivity; if its layout has no comment view this does nothing.
     */
    void findCommentAndShow(boolean show) {
        FragmentActivity fragmentActivity = (FragmentActivity) getContext();
        View view = fragmentActivity.findViewById(R.id.include_ct_video_course_detail_comment);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 关闭the all course list
     */
    private void closeAnim() {
        // Runs from the current position without waiting for layout, since the view is already
        // measured once shown.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(CtLiteracyShowAllCourseView.this, "translationY", 0, getHeight());
        objectAnimator.setDuration(300L);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                CtLiteracyShowAllCourseView.this.setVisibility(View.GONE);
                //显示评论
                findCommentAndShow(true);
            }
        });
        objectAnimator.start();
    }

    /**
     * Clears pending scroll tasks so none run after the host is torn down.
     */
    public void onDestroy() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * the all course list 切换item 回调
     */
    public interface CourseShowAllListener {

        /**
         * Called when the close icon is tapped; the view does not hide itself, so the receiver
         * must call hideView.
         */
        void onCloseListener();

        /**
         * 列表item点击回调
         */
        void onItemListener(CtLiteracyChapterDetailEntity entity, int index);
    }

    /**
     * the all course list 切换item 监听
     */
    public void setCourseShowAllListener(CourseShowAllListener listener) {
        // Null is allowed; both callbacks are then skipped.
        this.courseShowAllListener = listener;
    }
}
