/*
 * Shows a horizontal list of course chapters under a title row with a "see all" control, keeps one
 * chapter marked as playing, and asks the player helper to switch plans when that mark moves.
 * fileData loads the list and picks the starting card by matching planId; item clicks, switchNext
 * and upDataPlayingIndex later move the playing index, which lives in the adapter and is read back
 * by the getters and tracking calls. Scrolls and the graduation tip are posted to a main-looper
 * handler, and destroy drops whatever is still queued. A SharedPreferences flag, written when the
 * tip is scheduled, stops it from being shown again.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.base.adpter.CtBaseRecyclerViewAdapter;
import com.evrirex.parentsmeeting.modules.creative.common.manager.ItemJumpMgr;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtBuryUtil;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.Itemdecoration.CtLiteracyDetailCoursePresentationItemDecoration;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.adapter.CtLiteracyDetailCoursePresentationAdapter;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtCommonConfigEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyChapterChildTitleEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyChapterInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.helper.PlayerControlHelper;

import java.util.ArrayList;
import java.util.List;

public class CtLiteracyCoursePresentationView extends RelativeLayout implements View.OnClickListener {

    private final static String TAG = "CtLiteracyCoursePresent";

    private TextView titleTv;

    private TextView subTitleTv;

    private TextView showMoreTv;

    private ImageView showMoreIv;

    private RecyclerView recyclerView;

    private CtLiteracyDetailCoursePresentationAdapter adapter;

    private CenterLayoutManager manager;

    /**
     * Created once and only ever handed to smoothScrollToPosition.
     */
    private RecyclerView.State state = new RecyclerView.State();

    /**
     * Defers scrolls and the tip display until after the current message; destroy removes
     * everything still queued here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private CtLiteracyGraduationTipWindow popWindow;

    private PlayerControlHelper playerControlHelper;

    /**
     * Starts empty, then is replaced by whatever getList() returns in fileData or refreshData;
     * getTotalCount and switchNext read its size directly.
     */
    private List<CtLiteracyChapterDetailEntity> entityList;

    private CoursePresentationListener coursePresentationListener;

    private String courseId;
    private String courseType;

    public CtLiteracyCoursePresentationView(Context context) {
        this(context, null);
    }

    public CtLiteracyCoursePresentationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtLiteracyCoursePresentationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout to the view itself, so the returned view
        // is this view.
        View view = LayoutInflater.from(context).inflate(R.layout.ct_literacy_detail_course_presentation, this);
        entityList = new ArrayList<>();
        initView(context, view);
        initListener();
    }

    public void setPlayerControlHelper(PlayerControlHelper playerControlHelper) {
        this.playerControlHelper = playerControlHelper;
    }

    private void initView(Context context, View view) {
        titleTv = view.findViewById(R.id.tv_course_presentation_title);
        subTitleTv = view.findViewById(R.id.tv_course_presentation_subtitle);
        showMoreTv = view.findViewById(R.id.tv_course_presentation_see_all);
        showMoreIv = view.findViewById(R.id.tv_course_more_iv);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Spacing of 10dp, converted to pixels, between the horizontal cards.
        CtLiteracyDetailCoursePresentationItemDecoration itemDecoration = new CtLiteracyDetailCoursePresentationItemDecoration(XesDensityUtils.dp2px(10.0f));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new CtLiteracyDetailCoursePresentationAdapter(getContext());
        recyclerView.setAdapter(adapter);
        manager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
    }

    private void initListener() {
        showMoreTv.setOnClickListener(this);
        showMoreIv.setOnClickListener(this);
        adapter.setOnItemClickListener(new CtBaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                CtLiteracyChapterDetailEntity entity = adapter.getItemAt(position);
                String status = String.valueOf(entity.getCardStatus());
                int playingPosition = adapter.getPlayingIndex();
                // Cards whose status reads "1" swallow the click before any tracking or selection
                // change.
                if (TextUtils.equals(status, "1")) {
                    return;
                }
                // Tracking runs before the same-card check, so tapping the card that is already
                // playing is still recorded.
                buryClickItem(position, playingPosition);
                // 相同的课程不处理
                if (position == playingPosition) {
                    return;
                }
                // 可结课的item区分处理
                if (entity.isGraduateStatus()) {
                    // 设置当前选择的item
                    scrollToPosition(position);
                    // Graduation cards scroll into view and open their jump target without
                    // changing the playing index or starting playback; the context must be an
                    // Activity for this cast.
                    ItemJumpMgr.startActivity((Activity) getContext(), holder.itemView, entity.getItemJumpMsg());
                } else {
                    // The new index is stored before the two partial refreshes; e.g. playing 2,
                    // tap 5: the index becomes 5, card 2 is refreshed with payload 1, card 5 with
                    // payload 2, then card 5's plan plays.
                    adapter.setPlayingIndex(position);
                    scrollToPosition(position);
                    adapter.notifyItemChanged(playingPosition, 1);
                    adapter.notifyItemChanged(position, 2);
                    playVideo(entity.getId());
                }
            }
        });
    }

    /**
     * 填充数据
     */
    public void fileData(String planId, CtLiteracyDetailHeadReturnData entity) {
        // entity must not be null; a missing chapter info leaves the view untouched.
        CtLiteracyChapterInfoEntity infoEntity = entity.getChapterInfo();
        if (infoEntity == null) {
            return;
        }
        CtLiteracyChapterChildTitleEntity titleEntity = infoEntity.getTitle();
        if (titleEntity != null) {
            titleTv.setText(titleEntity.getMainTitle());
            subTitleTv.setText(titleEntity.getAssistTitle());
            showMoreTv.setText(titleEntity.getRightTitle());
        }
        entityList = infoEntity.getList();
        if (entityList != null && entityList.size() > 0) {
            int size = entityList.size();
            // foundIndex starts at size as a "not found" marker; with 4 cards and no id equal to
            // planId it stays 4, and notFound hands over to the player helper without filling the
            // adapter.
            int foundIndex = size;
            for (int i = 0; i < size; i++) {
                CtLiteracyChapterDetailEntity detailEntity = entityList.get(i);
                if (TextUtils.equals(detailEntity.getId(), planId)) {
                    foundIndex = i;
                    break;
                }
            }
            // 未找到匹配数据
            if (foundIndex >= size) {
                notFound();
                return;
            }
            // The adapter is only filled when a match exists, and the playing index is stored
            // before the data.
            adapter.setPlayingIndex(foundIndex);
            adapter.setData(entityList);
            // 展示毕业气泡
            int showItemIndex = showPopWindowIndex(entityList);
            if (showItemIndex == -1) {
                scrollToPosition(foundIndex);
            } else {
                showPopWindow(false, showItemIndex);
            }
            // 播放视频
            playVideo(entityList.get(foundIndex).getId());
        } else {
            // A null or empty list hides both "see all" controls; the title texts set above
            // remain.
            showMoreTv.setVisibility(GONE);
            showMoreIv.setVisibility(GONE);
        }
    }

    /**
     * 获取显示气泡的item position，无需显示时返回-1
     */
    private int showPopWindowIndex(List<CtLiteracyChapterDetailEntity> list) {
        // Returns the first graduation card, or -1 when none exists or the flag says the tip was
        // already shown; e.g. graduation flags [no, no, yes, yes] give 2 unless the flag is true.
        int size = list.size();
        int showIndex = size;
        for (int i = 0; i < size; i++) {
            CtLiteracyChapterDetailEntity entity = list.get(i);
            if (entity.isGraduateStatus()) {
                showIndex = i;
                break;
            }
        }
        if (showIndex >= size) {
            return -1;
        }
        SharedPreferences preferences = getContext().getSharedPreferences("CT_LITERACY", Context.MODE_PRIVATE);
        boolean isShow = preferences.getBoolean("CT_LITERACY_POP_WINDOW_SHOW", false);
        return isShow ? -1 : showIndex;
    }

    /**
     * 刷新数据
     */
    public void refreshData(CtLiteracyChapterInfoEntity entity) {
        if (entity != null) {
            // Only the data is swapped; the playing index keeps the same position in the new list.
            entityList = entity.getList();
            adapter.setData(entityList);
        }
    }

    /**
     * 切换下一讲
     *
     * @param isPlaying  是否正在播放课程
     * @param isFinished 是否播放结束
     * @param isList     是否是最后结束
     */
    public void switchNext(boolean isPlaying, boolean isFinished, boolean isList) {
        int lastIndex = adapter.getPlayingIndex();
        int playingIndex = lastIndex;
        // 定位下一讲
        if (isPlaying) {
            if (isList) {
                playingIndex++;
            }
        } else {
            playingIndex++;
        }
        if (isPlaying && isFinished) playingIndex++;
        // Clamped to the last card; e.g. 5 cards, index 3, playing with isList and isFinished
        // gives 5, clamped to 4.
        if (playingIndex >= entityList.size()) {
            playingIndex = entityList.size() - 1;
        }
        adapter.setPlayingIndex(playingIndex);
        adapter.notifyMyDataSetChanged();
        scrollToPosition(playingIndex);
        // 刷新状态
        adapter.notifyItemChanged(lastIndex, 1);
        adapter.notifyItemChanged(playingIndex, 2);
        // A new plan is started only when nothing was playing or the current one finished;
        // otherwise only the highlight moves.
        if (!isPlaying || (isPlaying && isFinished)) {
            playVideo(entityList.get(playingIndex).getId());
        }
    }

    /**
     * 显示毕业气泡
     *
     * @param isShow 是否展示过
     * @param index  位置
     */
    public void showPopWindow(boolean isShow, int index) {
        // The stored flag is checked first, then the caller's isShow; either being true means no
        // tip.
        SharedPreferences preferences = getContext().getSharedPreferences("CT_LITERACY", Context.MODE_PRIVATE);
        boolean isPopShow = preferences.getBoolean("CT_LITERACY_POP_WINDOW_SHOW", false);
        if (isPopShow) {
            return;
        }
        if (isShow) {
            return;
        }
        // The popup is created once and reused on later calls.
        if (popWindow == null) {
            popWindow = new CtLiteracyGraduationTipWindow(getContext());
        }
        scrollToPosition(index);
        // Posted after the scroll queued just above, so it runs after that scroll starts, and the
        // list height is read at that time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                popWindow.showPopWindow(
                        recyclerView,
                        XesDensityUtils.dp2px(16),
                        -recyclerView.getHeight() - XesDensityUtils.dp2px(4) - popWindow.getWindowHeight(),
                        new CtLiteracyGraduationTipWindow.TipDismissListener() {
                            @Override
                            public void onDismissEvent() {
                                int playIndex = adapter.getPlayingIndex();
                                // When the tip closes, the list returns to the card that is
                                // actually playing.
                                scrollToPosition(playIndex);
                            }
                        });
            }
        });
        // 更新显示状态
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("CT_LITERACY_POP_WINDOW_SHOW", true);
        editor.apply();
    }

    /**
     * 更新最新播放index
     */
    public void upDataPlayingIndex(int index) {
        adapter.getPlayingIndex();
        // Sets the index, scrolls and redraws every card, but does not start playback.
        adapter.setPlayingIndex(index);
        scrollToPosition(index);
        adapter.notifyMyDataSetChanged();
    }

    /**
     * 获取当前正在播放的iten Index
     */
    public int getPlayingIndex() {
        // Falls back to 0 only when the adapter is null.
        if (adapter != null) {
            return adapter.getPlayingIndex();
        }
        return 0;
    }

    /**
     * 获取总数
     */
    public int getTotalCount() {
        return entityList.size();
    }

    /**
     * 获取选择列表
     */
    public List<CtLiteracyChapterDetailEntity> getEntityList() {
        // Hands out the same list object the view holds.
        return entityList;
    }

    /**
     * 获取当前选中课程的实体
     */
    public CtLiteracyChapterDetailEntity getCurChapterEntity() {
        // Returns a new empty entity when there is no list, otherwise the entity at the adapter's
        // playing index.
        CtLiteracyChapterDetailEntity curEntity = new CtLiteracyChapterDetailEntity();
        if (entityList != null && entityList.size() > 0) {
            int playingIndex = adapter.getPlayingIndex();
            curEntity = entityList.get(playingIndex);
        }
        return curEntity;
    }

    /**
     * 设置相关ID
     */
    public void setCourseIdAndType(String courseId, String courseType) {
        // Null or empty ids are stored as "" so tracking calls always get a string.
        this.courseId = TextUtils.isEmpty(courseId) ? "" : courseId;
        this.courseType = TextUtils.isEmpty(courseType) ? "" : courseType;
    }

    /**
     * 播放视频
     */
    private void playVideo(String planId) {
        // The helper may be unset; the static planId below is updated either way.
        if (playerControlHelper != null) {
            Loger.d(TAG, "playVideo: id = " + planId);
            // 切换视频
            playerControlHelper.changePlan(planId);
        }
        CtCommonConfigEntity.planId = planId;
    }

    /**
     * 未找到匹配视频
     */
    private void notFound() {
        if (playerControlHelper != null) {
            playerControlHelper.handFirstNotFindPlan();
        }
    }

    private void buryShowAllCourse() {
        String curPlanId = "";
        if (entityList != null && entityList.size() > 0) {
            // Tracks an empty plan id when there is no list yet.
            curPlanId = entityList.get(adapter.getPlayingIndex()).getId();
        }
        CtBuryUtil.clickBury(getContext().getString(R.string.find_click_03_50_010),
                courseId, courseType, curPlanId);
    }

    private void buryClickItem(int clickIndex, int playingIndex) {
        String clickPlanId = "";
        // Indices the adapter cannot resolve are tracked as an empty plan id.
        if (adapter.getItemAt(clickIndex) != null) {
            clickPlanId = adapter.getItemAt(clickIndex).getId();
        }
        String curPlanId = "";
        if (adapter.getItemAt(playingIndex) != null) {
            curPlanId = adapter.getItemAt(playingIndex).getId();
        }
        CtBuryUtil.clickBury(getContext().getString(R.string.find_click_03_50_011),
                courseId, courseType, clickPlanId, curPlanId);
    }

    private void scrollToPosition(final int position) {
        // Posted rather than run directly, so it runs after the adapter updates queued in the same
        // call; destroy cancels scrolls that have not run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (manager != null && recyclerView != null) {
                    manager.smoothScrollToPosition(recyclerView, state, position);
                }
            }
        });
    }

    /**
     * 销毁
     */
    public void destroy() {
        if (handler != null) {
            // Clears only this view's handler; the popup keeps its own handler for its auto-close.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Both "see all" controls share one action: notify the listener, then track; the click
        // tracker below runs for every click.
        if (view == showMoreTv || view == showMoreIv) {
            if (coursePresentationListener != null) {
                coursePresentationListener.onShowMoreListener();
            }
            buryShowAllCourse();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setCoursePresentationListener(CoursePresentationListener coursePresentationListener) {
        this.coursePresentationListener = coursePresentationListener;
    }

    public interface CoursePresentationListener {
        void onShowMoreListener();
    }
}
