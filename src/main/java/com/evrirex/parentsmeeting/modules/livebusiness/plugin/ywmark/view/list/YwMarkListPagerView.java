/*
 * Shows a slide-in panel with two tabs of mark items, left and right, over one RecyclerView whose
 * adapter reads only mCurMarkList. updateResultData fills the two backing lists and their
 * load-success flags. refreshPageBySelect then copies the selected tab's list into mCurMarkList
 * and shows the list, the empty view or the error layout. Tab clicks, showMyAndScrollToPos and the
 * delete callbacks edit selectLeftTab or the backing lists before refreshing. The adapter is
 * created by the first updateResultData, and refreshPageBySelect dereferences it, so that call
 * must come first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.list;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.MarkLog;

import java.util.ArrayList;
import java.util.List;

public class YwMarkListPagerView extends BaseLivePluginView {
    private RecyclerView recyclerView;
    private View errorLayout;
    private FrameLayout flContainer;

    /** 进入动画 */
    private Animation mAnimSlideIn;
    /** 出去动画 */
    private Animation mAnimSlideOut;
    /** 空布局 */
    private View emptyView;
    /** 老师推荐 */
    private TextView liveBusinessMarkTitleLeft;
    /** 学生标签 */
    private TextView liveBusinessMarkTitleRight;
    /** 重试按钮 */
    private TextView retryView;
    private TextView emptyTextView;
    private YwMarkListAdapter mMarkAdapter;
    /**
     * Backing list for the left tab, replaced wholesale when updateResultData gets a non-null left
     * list.
     */
    private final ArrayList<MarkItemEntityV2> mLeftMarkList = new ArrayList<>();
    /**
     * Backing list for the right tab, also edited in place by deleteMyPos,
     * deleteMyMarkPointFailure and showMyAndScrollToPos.
     */
    private final ArrayList<MarkItemEntityV2> mRightMarkList = new ArrayList<>();
    /**
     * The adapter is given this list object once, at creation, so the list is cleared and refilled
     * in place rather than reassigned.
     */
    private final ArrayList<MarkItemEntityV2> mCurMarkList = new ArrayList<>();

    private View loadingLayout;
    private View loadingView;

    /**
     * Passed to the adapter only when it is created; later values stored by updateResultData do
     * not reach an adapter that already exists.
     */
    private String mIsNew;

    private LinearLayoutManager mLayoutManager;

    private YwMarkListAdapter.OnItemClickListener mYwItemClickListener;

    /**
     * Per-tab load results; when the selected tab's flag is false, refreshPageBySelect shows the
     * error layout whatever the list holds.
     */
    private boolean isLeftLoadSuccess;
    private boolean isRightLoadSuccess;

    private boolean mShowLabel;
    private boolean selectLeftTab = true;

    /** 选中 */
    private int mSelectedTeacherPos = -1;

    /**
     * Time in milliseconds of the last hide call that isFastClick let through.
     */
    private long lastClickTime = 0;
    private DLLogger mLogger;

    public YwMarkListPagerView(@NonNull Context context, DLLogger logger, boolean showLabel) {
        super(context);
        this.mLogger = logger;
        mShowLabel = showLabel;
        initView();
    }

    public YwMarkListPagerView(@NonNull Context context, DLLogger logger) {
        this(context, logger, true);
    }

    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.live_business_mark_list_rv);
        flContainer = (FrameLayout) findViewById(R.id.fl_live_busines_ywmark_list_container);
        errorLayout = findViewById(R.id.live_business_mark_list_error_layout);
        retryView = (TextView) findViewById(R.id.live_business_mark_list_error_retry_btn);

        loadingLayout = findViewById(R.id.live_business_mark_list_loading_layout);
        loadingView = findViewById(R.id.live_business_mark_list_loading_iv);

        emptyView = findViewById(R.id.live_business_mark_list_empty_layout);
        emptyTextView = (TextView) findViewById(R.id.live_business_mark_list_empty_text);

        liveBusinessMarkTitleLeft = (TextView) findViewById(R.id.live_business_mark_title_left);
        liveBusinessMarkTitleRight = (TextView) findViewById(R.id.live_business_mark_title_right);

        liveBusinessMarkTitleLeft.setOnClickListener(view -> {
            // Before the first updateResultData there is no adapter, and refreshPageBySelect would
            // dereference it, so tab clicks do nothing until then.
            if (mMarkAdapter == null) {
                return;
            }
            // Before the list is swapped, the stored teacher selection is given back to the
            // adapter so that refreshPageBySelect redraws the highlighted row.
            selectLeftTab = true;
            mMarkAdapter.setSelectPos(mSelectedTeacherPos);
            setTitleSelect(true);
            refreshPageBySelect();
            MarkLog.teachermark(mLogger);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        liveBusinessMarkTitleRight.setOnClickListener(view -> {
            if (mMarkAdapter == null) {
                return;
            }
            selectLeftTab = false;
            // The teacher position applies only to the left list, so the right tab clears the
            // highlight with -1.
            mMarkAdapter.setSelectPos(-1);
            setTitleSelect(false);
            refreshPageBySelect();
            MarkLog.studentmark(mLogger);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // A tap on the container outside the list closes the panel, subject to the one-second
        // throttle in hide.
        flContainer.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Builds the adapter and layout manager once; later calls keep the first adapter with its
     * showLabel and mIsNew values. A listener set earlier through setOnItemClickListener is
     * attached here.
     */
    private void initAdapter() {
        if (mMarkAdapter == null) {
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            mMarkAdapter = new YwMarkListAdapter(getContext(), mCurMarkList, mShowLabel, mIsNew);
            recyclerView.setAdapter(mMarkAdapter);
            mMarkAdapter.setOnItemClickListener(mYwItemClickListener);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_yw_mark_list_layout_new;
    }

    @Override
    public void initData() {
        initAnimation();
    }

    /**
     * mAnimSlideIn doubles as the load-once guard, so show can call this on every call. The panel
     * only becomes GONE when the out animation ends; hide just starts that animation.
     */
    private void initAnimation() {
        if (mAnimSlideIn == null) {
            mAnimSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_mark_in);
            mAnimSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_mark_out);
            mAnimSlideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The RecyclerView's visibility is left as it was; updateResultData and refreshPageBySelect
     * hide the loading views again.
     */
    public void showLoading() {
        emptyView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when less than 1000 ms have passed since the last accepted call, and only an
     * accepted call moves lastClickTime. Calls at 0, 600 and 1100 ms after an accepted one give
     * false, true, false.
     */
    private boolean isFastClick() {
        if ((System.currentTimeMillis() - lastClickTime) < 1000) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    public void hide() {
        // The throttle runs before the visibility check, so a call on a hidden panel still
        // restarts the one-second window.
        if (isFastClick()) {
            return;
        }
        if (getVisibility() == View.VISIBLE) {
            if (mAnimSlideOut != null) {
                startAnimation(mAnimSlideOut);
            }
        }
    }

    public void show() {
        // Loaded here as well, so show works even if initData has not run yet.
        initAnimation();
        if (mAnimSlideIn != null) {
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
                startAnimation(mAnimSlideIn);
            }
        }
        // Rows are rebound on every call, even when the panel was already visible and no animation
        // ran.
        if (mMarkAdapter != null) {
            mMarkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignored while the panel is not visible. pos goes to the adapter as given, separate from the
     * index found in the list.
     */
    public void deleteMyPos(MarkItemEntityV2 entity, int pos) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        // The index is used only as a presence test; remove(entity) removes the first equal
        // element.
        int index = mCurMarkList.indexOf(entity);
        if (index > -1) {
            mCurMarkList.remove(entity);
            mRightMarkList.remove(entity);
            mMarkAdapter.notifyItemRemoved(pos);
            // The 500 ms delay lets the removal animation run before the full rebind. If the right
            // list became empty, the refresh swaps in the empty view.
            LiveMainHandler.postDelayed(() -> {
                if (mMarkAdapter != null) {
                    mMarkAdapter.notifyDataSetChanged();
                }
                if (mRightMarkList.size() == 0) {
                    refreshPageBySelect();
                }
            }, 500);
        }
    }

    /**
     * This puts back an entity whose delete failed, at pos in both lists, unless it is already
     * there. pos must be from 0 to the list size or add throws. Lists already empty are restored
     * too, and the page is refreshed so the list replaces the empty view.
     */
    public void deleteMyMarkPointFailure(int pos, MarkItemEntityV2 entity) {
        if (mMarkAdapter != null) {
            // An entity whose deleteMyPos call returned early, because the panel was hidden, is
            // still in the lists, and this check stops it being added twice.
            if (!mRightMarkList.contains(entity)) {
                mRightMarkList.add(pos, entity);
            }
            if (!mCurMarkList.contains(entity)) {
                mCurMarkList.add(pos, entity);
                mMarkAdapter.notifyDataSetChanged();
                if (mCurMarkList.size() == 1) {
                    refreshPageBySelect();
                }
            }
        }
    }

    /**
     * A null list keeps that tab's previous contents, but both success flags are always
     * overwritten.
     */
    public void updateResultData(List<MarkItemEntityV2> leftList, List<MarkItemEntityV2> rightList, boolean isLeftLoadSuccess, boolean isRightLoadSuccess, String isNew) {
        mIsNew = isNew;
        initAdapter();
        if (leftList != null) {
            mLeftMarkList.clear();
            mLeftMarkList.addAll(leftList);
        }
        if (rightList != null) {
            mRightMarkList.clear();
            mRightMarkList.addAll(rightList);
        }
        this.isLeftLoadSuccess = isLeftLoadSuccess;
        this.isRightLoadSuccess = isRightLoadSuccess;
        // With the left tab selected, an empty left list and, say, three right items, the panel
        // switches to the right tab and clears the highlight. Nothing here switches it back to the
        // left tab.
        if (selectLeftTab && mLeftMarkList.size() == 0 && mRightMarkList.size() > 0) {
            selectLeftTab = false;
            mMarkAdapter.setSelectPos(-1);
        }
        setTitleSelect(selectLeftTab);
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        refreshPageBySelect();
    }

    private void refreshPageBySelect() {
        // With the right tab, a successful load and zero items, the empty view is shown with the
        // right-tab text. After a failed load the list is still copied but stays hidden behind the
        // error layout.
        boolean isSuccess = selectLeftTab ? isLeftLoadSuccess : isRightLoadSuccess;
        mCurMarkList.clear();
        mCurMarkList.addAll(selectLeftTab ? mLeftMarkList : mRightMarkList);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
        if (emptyTextView != null) {
            // The text is set for the selected tab even when the empty view stays hidden.
            String text = selectLeftTab ? "暂无知识标记，请耐心等待老师添加~" : "尚未添加标记，快去添加吧~";
            emptyTextView.setText(text);
        }
        if (isSuccess) {
            if (mCurMarkList.size() == 0) {
                errorLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
        mMarkAdapter.notifyDataSetChanged();
    }

    /**
     * The position is always stored, but the adapter is updated only while the left tab is active.
     * Moving from 2 to 5 on the left tab rebinds rows 2 and 5. On the right tab the value is only
     * kept until the left title is clicked. needRefresh lets a caller redraw an unchanged
     * position.
     */
    public void updateSelectTeacherPos(int position, boolean needRefresh) {
        int oldPos = mSelectedTeacherPos;
        if (mSelectedTeacherPos != position) {
            mSelectedTeacherPos = position;
            needRefresh = true;
        }
        if (needRefresh && selectLeftTab) {
            mMarkAdapter.setSelectPos(position);
            mMarkAdapter.notifyItemChanged(oldPos);
            mMarkAdapter.notifyItemChanged(position);
        }
    }

    public int getTeacherPos() {
        return mSelectedTeacherPos;
    }

    /**
     * One title gets the rounded background and dark text, and the other gets no background and
     * grey text.
     */
    private void setTitleSelect(Boolean left) {

        if (left) {
            liveBusinessMarkTitleLeft.setBackgroundResource(R.drawable.shape_corners_16dp_99dde2ee);
            liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
            liveBusinessMarkTitleRight.setBackground(null);
            liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_878E9A));
        } else {
            liveBusinessMarkTitleRight.setBackgroundResource(R.drawable.shape_corners_16dp_99dde2ee);
            liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
            liveBusinessMarkTitleLeft.setBackground(null);
            liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_878E9A));
        }
    }


    /**
     * 显示我的页  并 滚动到pos 位置
     */
    public void showMyAndScrollToPos(int position, List<MarkItemEntityV2> rightList) {

        // rightList must not be null, since addAll is called on it. position indexes the right
        // list, which becomes the current list below.
        mRightMarkList.clear();
        mRightMarkList.addAll(rightList);
        // The page is rebuilt from the new list on every call. The scroll is requested
        // before show() makes the panel visible.
        if (selectLeftTab) {
            selectLeftTab = false;
            mMarkAdapter.setSelectPos(-1);
            setTitleSelect(false);
        }
        refreshPageBySelect();
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(position);
        }
        show();
    }

    /**
     * The view only forwards the click; reloading is left to the listener.
     */
    public void setOnRetryClickListener(View.OnClickListener listener) {
        if (retryView != null) {
            retryView.setOnClickListener(listener);
        }
    }

    public void setOnItemClickListener(YwMarkListAdapter.OnItemClickListener listener) {
        // Stored so that initAdapter can attach it to an adapter created later.
        mYwItemClickListener = listener;
        if (mMarkAdapter != null) {
            mMarkAdapter.setOnItemClickListener(listener);
        }
    }
}
