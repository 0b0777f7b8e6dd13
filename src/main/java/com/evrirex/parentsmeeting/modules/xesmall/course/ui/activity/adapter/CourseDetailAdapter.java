/*
 * Extends the multi-template adapter so that the course detail page's title type follows the
 * scroll position. When attached to the RecyclerView it computes a threshold from the status bar,
 * title and, if there is a banner, tab heights. On every scroll it forwards the vertical offset to
 * the fragment and activity listeners. It then compares the on-screen tops of the views stored
 * under 808, 807, 806, 805 and 803, in that order, against that threshold and asks the activity to
 * switch to the matching title type. The first and last visible position helpers use the layout
 * manager cached during scrolling.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallFragment;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.MultiTemplateAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;

public class CourseDetailAdapter extends MultiTemplateAdapter {

    private int statusBarHeight;// 状态栏高度
    private int titleHeight;// title高度
    private int tabHeight;// tab高度
    /**
     * Pixel distance below the list's top at which a section counts as reached; set in
     * initListener.
     */
    int dp50;
    private CourseDetailMallActivity mDetailActivity;
    /**
     * Fetched from the activity once at construction; it may be null and is checked before each
     * use.
     */
    private CourseDetailMallActivity.OnCourseDetailListener onCourseDetailListener;

    private CourseDetailMallFragment.OnCourseDetailScrollListener onScrollListener;
    private RecyclerView.LayoutManager mLayoutManager;

    public CourseDetailAdapter(CourseDetailMallEntity courseDetailMallEntity, CourseDetailMallActivity activity,
                               Fragment fragment,
                               CourseDetailMallFragment.OnCourseDetailScrollListener onScrollListener) {
        super(courseDetailMallEntity, fragment);
        mDetailActivity = activity;
        onCourseDetailListener = activity.getOnCourseDetailListener();
        this.onScrollListener = onScrollListener;
    }

    private void initListener() {
        XesDensityUtils.dp2px(8);
        this.statusBarHeight = XesBarUtils.getStatusBarHeight(BaseApplication.getContext());
        this.titleHeight = XesDensityUtils.dp2px(44);
        this.tabHeight = XesDensityUtils.dp2px(44);
        // 布局滑动的判断条件
        if (mCourseDetailMallEntity.isHaveBanner()) {
            // Example at density 2 with a 48 px status bar: 88 + 88 + 48 = 224, minus 10 = 214 px;
            // without a banner it is 88 + 48 - 10 = 126 px.
            this.dp50 = titleHeight + tabHeight + statusBarHeight;
        } else {
            this.dp50 = titleHeight + statusBarHeight;
        }
        this.dp50 = this.dp50 - XesDensityUtils.dp2px(5);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 列表控件
                int[] guidePoint = new int[2];
                // Without the list, guidePoint would stay {0, 0} and every distance would be
                // wrong, so the callback stops here.
                if (mRecyclerView == null) return;
                mRecyclerView.getLocationOnScreen(guidePoint);

                // 列表已经移动的距离
                int listMoved = recyclerView.computeVerticalScrollOffset();

                if (mLayoutManager == null) {
                    mLayoutManager = recyclerView.getLayoutManager();
                }

                // 通知滑动监听
                if (onScrollListener != null) {
                    onScrollListener.onScroll(dx, listMoved);
                }

                if (onCourseDetailListener != null) {
                    onCourseDetailListener.onScroll(dx, listMoved);
                }

                // i holds the distance of the last visible section checked. Starting at 1, a
                // positive value, means no earlier section blocks the first check.
                int i = 1;

                // title修改条件
                View view808 = mControllerRootView.get(808);
                if (view808 != null && view808.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    view808.getLocationOnScreen(location);

                    // 距离顶部的长度
                    i = location[1] - guidePoint[1] - dp50;

                    // Returning after a switch skips the lower sections for this frame.
                    if (mDetailActivity.getCurrentTitleType() != 5 && i <= 0) {
                        mDetailActivity.initTitleType(5, true);

                        return;
                    }
                }

                View view807 = mControllerRootView.get(807);
                if (view807 != null && view807.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    view807.getLocationOnScreen(location);

                    // 距离顶部的长度
                    int n = location[1] - guidePoint[1] - dp50;

                    // i > 0 requires the section checked before this one to still be below the
                    // threshold, so when both are reached the earlier-checked section wins.
                    if (mDetailActivity.getCurrentTitleType() != 6 && n <= 0 && i > 0) {
                        mDetailActivity.initTitleType(6, true);

                        return;
                    }

                    // Hidden or absent views leave i unchanged, so the next check compares against
                    // the last visible section.
                    i = n;
                }

                View view806 = mControllerRootView.get(806);
                if (view806 != null && view806.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    view806.getLocationOnScreen(location);

                    // 距离顶部的长度
                    int n = location[1] - guidePoint[1] - dp50;

                    if (mDetailActivity.getCurrentTitleType() != 4 && n <= 0 && i > 0) {
                        mDetailActivity.initTitleType(4, true);

                        return;
                    }

                    i = n;
                }

                View view805 = mControllerRootView.get(805);
                if (view805 != null && view805.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    view805.getLocationOnScreen(location);

                    // 距离顶部的长度
                    int n = location[1] - guidePoint[1] - dp50;

                    if (mDetailActivity.getCurrentTitleType() != 7 && n <= 0 && i > 0) {
                        mDetailActivity.initTitleType(7, true);

                        return;
                    }

                    i = n;
                }

                View view803 = mControllerRootView.get(803);
                if (view803 != null && view803.getVisibility() == View.VISIBLE) {
                    // Uses i > 0, like the checks above, so a distance of exactly 0 keeps the
                    // preceding section's type.
                    if (mDetailActivity.getCurrentTitleType() != 3 && i > 0) {
                        Loger.i("FragmentDemoTest", "简介" + i);
                        // If none of the earlier views are visible, i is still 1, so type 3 is
                        // applied whenever the current type differs.
                        mDetailActivity.initTitleType(3, true);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // initListener runs here, after super, because it registers on mRecyclerView and reads the
        // entity's banner flag.
        initListener();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Linear managers count partly visible items; staggered grids take the largest position over
     * all spans; any other manager is assumed to show the last item. mLayoutManager is cached by
     * onScrolled.
     */
    private int getLastVisiblePosition() {
        int position;
        if (mLayoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = new int[((StaggeredGridLayoutManager) mLayoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(lastPositions);
            position = getMax(lastPositions);
        } else {
            position = mLayoutManager.getItemCount() - 1;
        }
        return position;
    }

    /**
     * Only completely visible items count. Any manager that is not linear is cast to
     * StaggeredGridLayoutManager, and a span with no fully visible item reports -1.
     */
    private int getFirstVisiblePosition() {
        int position;
        if (mLayoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
        } else {
            int[] lastPositions = new int[((StaggeredGridLayoutManager) mLayoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPositions(lastPositions);
            position = getMin(lastPositions);
        }
        return position;
    }

    /**
     * Expects a non-empty array: [7, 3, 9] gives 3, and [5, -1] gives -1.
     */
    private int getMin(int[] array) {
        int min = array[0];
        for (int val : array) {
            if (val < min) {
                min = val;
            }
        }
        return min;
    }

    /**
     * Expects a non-empty array: [7, 3, 9] gives 9.
     */
    private int getMax(int[] array) {
        int max = array[0];
        for (int val : array) {
            if (val > max) {
                max = val;
            }
        }
        return max;
    }
}
