/*
 * An AppBarLayout behavior that scrolls the CoordinatorLayout itself together with a RecyclerView
 * dependency. layoutDependsOn captures the RecyclerView. onNestedPreScroll then compares how far
 * the list is scrolled with a baseline and scrolls the coordinator by the excess. That scroll is
 * clamped between 0 and the total height of the app bar children whose flags are exactly the
 * scroll flag, and the amount is reported as consumed. The baseline is fixed from the first
 * visible item on the first call and from the defaultPosition given to the constructor; both
 * helpers return 0 on any exception.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class HeaderBehavior extends AppBarLayout.Behavior {
    private RecyclerView mDependency;
    private int defaultPosition;
    /**
     * initPosition of -1 means the baseline has not been captured yet; top holds the first visible
     * item's top at the moment it is captured.
     */
    private int initPosition=-1,top;

    /**
     * defaultPosition is an item index used by getDefaultHeight; the XML constructor leaves it at
     * 0.
     */
    public HeaderBehavior(int defaultPosition) {
        super();
        this.defaultPosition = defaultPosition;
    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View dependency) {
        // Remembers the most recent RecyclerView seen, while the dependency decision itself is
        // left to super.
        if (dependency instanceof RecyclerView){
            mDependency = (RecyclerView) dependency;
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View dependency) {
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
            int defaultHeight = getDefaultHeight();
            AppBarLayout appbar = child;
            // startHeight stays 0, so scrolling down stops once the coordinator's scrollY reaches
            // 0.
            int startHeight = 0;//起始不联动高度
            int endHeight = 0;//结束不联动高度
            for (int i = 0; i < appbar.getChildCount(); i++) {
                View view = appbar.getChildAt(i);
                AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) view.getLayoutParams();
                int scrollFlags = layoutParams.getScrollFlags();
                // A value of 1 is SCROLL_FLAG_SCROLL on its own; children with no flags or with
                // extra flags add nothing to endHeight.
                if (scrollFlags == 1)
                    endHeight += view.getHeight();
            }
            if (dy > 0 && coordinatorLayout.getScrollY() < endHeight) {//上滑, 至不联动时，不回调
                // newDy is the list offset after dy, minus the baseline. For example, with 100px
                // items, position 3 and top -20 give 320; with dy 30 and a baseline of 300, newDy
                // is 50. With endHeight 120 and scrollY 100, it is clamped to 20, and only the
                // remainder reaches the list.
                int newDy = getScrollYDistance() + dy - defaultHeight;
                if (newDy > 0) {
                    if (newDy > endHeight - coordinatorLayout.getScrollY())
                        newDy = endHeight - coordinatorLayout.getScrollY();

                    coordinatorLayout.scrollBy(0, newDy);
                    consumed[1] = newDy;
                }
            }
            if (dy < 0 && coordinatorLayout.getScrollY() > startHeight) {//下滑， 至不联动时，不回调   scrollY=0, 眼睛所看控件的 y 轴偏移
                // When scrolling down, newDy becomes negative only once the offset falls below the
                // baseline, and the clamp keeps scrollY from going under 0.
                int newDy = getScrollYDistance() + dy - defaultHeight;
                if (newDy < 0) {
                    if (newDy < -coordinatorLayout.getScrollY())
                        newDy = -coordinatorLayout.getScrollY();

                    coordinatorLayout.scrollBy(0, newDy);
                    consumed[1] = newDy;
                }
            }


    }

    /**
     * 处理 快速  down 、 up  操作
     *
     * @param coordinatorLayout
     * @param child
     * @param target
     * @param velocityX
     * @param velocityY
     * @return
     */
    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    /**
     * 获得滑动距离
     *
     * @return 获得滑动距离
     */
    private int getScrollYDistance() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mDependency
                    .getLayoutManager();
            int position = layoutManager.findFirstVisibleItemPosition();
            View firstVisiableChildView = layoutManager.findViewByPosition(position);
            int itemHeight = firstVisiableChildView.getHeight();
            // Assumes every item shares the first visible item's height; for example, position 2,
            // height 150 and top -40 give 340. A null manager or view, or a cast failure, yields
            // 0.
            return (position) * itemHeight - firstVisiableChildView.getTop();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取默认高度
     *
     * @return 默认高度
     */
    private int getDefaultHeight() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mDependency
                    .getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            View firstVisiableChildView = layoutManager.findViewByPosition(firstPosition);
            // Captured only on the first call; later calls reuse the stored position and top.
            if(initPosition==-1){
                initPosition = firstPosition;
                top = firstVisiableChildView.getTop();
            }
            // If defaultPosition is past the initial first item, the baseline is the initial
            // offset, height times initPosition minus top; otherwise it is height times
            // defaultPosition, using the current first item's height.
            boolean isFirst = defaultPosition>initPosition;
            if (isFirst){
                return firstVisiableChildView.getHeight() * initPosition - top;
            }else {
                return firstVisiableChildView.getHeight() * defaultPosition;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
