/*
 * Shows teacher and course items in a rounded-corner ViewPager2 carousel with a circle indicator,
 * and autoplays it with a TimerForViewPager2 on a 5000 interval. bindData builds a looping
 * LooperRecyclerAdapter and shows the indicator only for more than one item. Drag state, window
 * attach and detach, and onPause and onResume start or stop the timer. Starting also needs
 * setAutoLoopEnable(true). Each selected page is reported through SectionBuryHelper.show, except
 * when the lifecycle owner's page status is 3.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.ui.widget.circleindicator.CircleIndicator3;

public class HomeTeacherAndCourseView extends LinearLayoutCompat {
    private ViewPager2 looperView;
    private CircleIndicator3 indicator;
    private LooperRecyclerAdapter mAdapter;
    /**
     * True while the constructor runs, so initView always creates the timer; bindData sets it
     * false for a single item, which turns off the drag and attach handlers.
     */
    private boolean autoLoop = true;
    private LifecycleOwner mLifecycleOwner;
    private TimerForViewPager2 handler;
    TeacherAndCourseSectionEntity columnNormalEntity;

    /**
     * Created before the constructor body runs, so it is ready when initView registers it.
     */
    ViewPager2.OnPageChangeCallback looperListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {

            // 页面状态为3时不上报曝光
            if (XesViewUtils.getPageStatus(mLifecycleOwner) != 3){
                // ViewPager2 positions are virtual because the adapter reports Integer.MAX_VALUE
                // items; e.g. 3 items and page 7 give index 1.
                showLog(mAdapter.getRealPosition(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            if (autoLoop) {
                // Any drag or settle pauses the timer, and returning to idle restarts it, still
                // subject to isAutoLoopEnable.
                if (state != ViewPager2.SCROLL_STATE_IDLE) {
                    stopLoop();
                } else {
                    startLoop();
                }
            }
        }
    };

    public HomeTeacherAndCourseView(Context context) {
        this(context, null);
    }

    public HomeTeacherAndCourseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTeacherAndCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.content_center_template_home_teacher_course_view, this);
        looperView = view.findViewById(R.id.lv_teacher_course);
        indicator = view.findViewById(R.id.ci_teacher_course);
        looperView.setClipToOutline(true);
        // The radius is an integer in dp, converted to px each time the outline is built so it
        // uses the view's current size.
        final int roundCornerDp = looperView.getResources().getInteger(R.integer.home_corner_8);
        looperView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int roundCornerPx = XesDensityUtils.dp2px(roundCornerDp);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundCornerPx);
            }
        });
        if (autoLoop) {
            handler = new TimerForViewPager2(looperView, 5000);
        }
        looperView.registerOnPageChangeCallback(looperListener);
    }

    /**
     * Gate checked by startLoop but not by stopLoop, so the timer can always be halted but only
     * starts once this is set.
     */
    private boolean isAutoLoopEnable = false;

    public void bindData(TeacherAndCourseSectionEntity columnNormalEntity) {
        // A null entity leaves the previous adapter and entity in place; an empty list stores the
        // entity but keeps the old adapter.
        if (columnNormalEntity == null) {
            return;
        }
        this.columnNormalEntity = columnNormalEntity;
        if (XesEmptyUtils.isEmpty(columnNormalEntity.getItemList())) {
            return;
        }
        int size = XesEmptyUtils.size(columnNormalEntity.getItemList());
        // Each bind creates a new adapter, so paging starts over from position 0.
        mAdapter = new LooperRecyclerAdapter(columnNormalEntity.getItemList(), size, getContext());
        looperView.setAdapter(mAdapter);

        if (size > 1) {
            autoLoop = true;
            indicator.setVisibility(VISIBLE);
            indicator.setViewPager(looperView, columnNormalEntity.getItemList());
            // Lets the indicator follow data changes on this adapter.
            mAdapter.registerAdapterDataObserver(indicator.getAdapterDataObserver());
            indicator.initSelectedView(0);
        } else {
            autoLoop = false;
            indicator.setVisibility(GONE);
        }
    }

    private void startLoop() {
        if (handler != null && isAutoLoopEnable) {
            handler.startLoop();
        }
    }

    private void stopLoop() {
        if (handler != null) {
            handler.stopLoop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoLoop) {
            // On attach, the timer resumes only for more than one real item with autoplay enabled;
            // otherwise it is kept stopped.
            if (mAdapter != null && mAdapter.getRealItemCount() > 1 && isAutoLoopEnable) {
                startLoop();
            } else {
                stopLoop();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoLoop) {
            stopLoop();
        }
    }

    public void onPause() {
        stopLoop();
    }

    /**
     * Still passes through startLoop's checks, so it has no effect while autoplay is disabled.
     */
    public void onResume() {
        startLoop();
    }

    public void showLog(int position) {
        // position must already be a real list index; positions past the list end are not
        // reported.
        if (columnNormalEntity != null && columnNormalEntity.getItemList()!=null && columnNormalEntity.getItemList().size()>position) {
            SectionBuryHelper.show(columnNormalEntity.getItemList().get(position));
        }
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.mLifecycleOwner = lifecycleOwner;
    }

    public void setAutoLoopEnable(boolean autoLoopEnable) {
        isAutoLoopEnable = autoLoopEnable;
    }
}
