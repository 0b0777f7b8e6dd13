/*
 * Shows a list of course items in a swipeable pager with a dot indicator, as one template in a
 * content list. onCreateView inflates the layout, creates the adapter and registers the page
 * listener, and onBindData then hands the entity's item list to the adapter and decides whether
 * swiping and the indicator are turned on. The page listener maps each selected pager position
 * back onto the item count for the indicator. The attach and detach callbacks keep the listener
 * registered once while the view is on screen.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursepager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.MeasureHeightViewPager;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.ViewPagerIndicator;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.util.ArrayList;
import java.util.List;

/***
 * @description 课程轮播图
 ***/
public class CoursePagerController extends TemplateController<CoursePagerEntity> {

    private static final String TAG = "CoursePagerController";
    private ViewPagerIndicator mPagerIndicator;

    private CoursePagerItemAdapter mAdapter;
    private MeasureHeightViewPager mViewPager;
    private CoursePagerEntity CoursePagerEntity;
    /**
     * Item count of the last bound list, used as the modulus that maps pager positions to
     * indicator dots.
     */
    private int mPageSize;

    private Space mSpace;

    /**
     * The factory ignores the lifecycle owner and builds the controller from the context alone.
     */
    public static Factory FACTORY = new Factory<CoursePagerController>() {
        @Override
        public CoursePagerController get(Context context, LifecycleOwner lifecycleOwner) {
            return new CoursePagerController(context);

        }
    };

    public CoursePagerController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parentView) {

        View view = LayoutInflater.from(context).inflate(R.layout.content_template_course_pager, parentView, false);
        mViewPager = view.findViewById(R.id.vpCourse);
        mPagerIndicator = view.findViewById(R.id.indicator);
        mSpace = view.findViewById(R.id.space_bottom);
        mAdapter = new CoursePagerItemAdapter(mContext);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mListener);
        return view;
    }

    @Override
    public void onBindData(View itemView, CoursePagerEntity data, int position) {
        // A null entity leaves the previous list, position and indicator state in place.
        if (data == null) {
            return;
        }
        CoursePagerEntity = data;
        List<CourseListItemEntity> list = data.getItemList();
        mPageSize = XesEmptyUtils.size(list);
        if (mPageSize > 0) {
            mAdapter.setCourseItemList(list);
        } else {
            // A list with no items still resets the adapter, so cards from an earlier bind do not
            // linger.
            mAdapter.setCourseItemList(new ArrayList<CourseListItemEntity>());
        }

        // With one item or none, swiping and the indicator are turned off and the current item is
        // left as it was.
        if (mPageSize > 1) {
            mViewPager.setScrollEnable(true);
            mPagerIndicator.setVisibility(View.VISIBLE);
            mPagerIndicator.setItemCount(mPageSize);
            // Starting at a multiple of the count makes position % mPageSize equal 0, so the first
            // card and the first dot line up.
            mPosition = getStartItem(mPageSize);
            mViewPager.setCurrentItem(mPosition);
        } else {
            mPagerIndicator.setVisibility(View.GONE);
            mViewPager.setScrollEnable(false);
        }


    }

    /**
     * 能够被pize整余的值
     */
    private int getStartItem(int pize) {
        // Counts upward to the next multiple of pize. With pize 2 it returns 1073741824, and with
        // pize 3 it returns the start itself, since its digits sum to 36. The loop ends within
        // pize - 1 steps, and pize must be positive.
        int start = 1073741823;
        //找到一个初始位置能够被pize整除
        if (start % pize == 0) {
            return start;
        } else {
            while (start % pize != 0) {
                start++;
            }
            return start;
        }
    }

    /**
     * Last selected pager position.
     */
    private int mPosition;
    ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mPagerIndicator != null && mPageSize > 0) {
                // The modulo picks the dot; with 3 items, position 1073741825 shows dot 2.
                mPagerIndicator.setPositionAndOffset(position % mPageSize, 0);
            }
            if (XesEmptyUtils.isNotEmpty(CoursePagerEntity.getItemList())) {
                getStartItem(mPageSize);
            }
            mPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onViewAttachedToWindow(CoursePagerEntity entity, int dataset, int dataposition) {
        super.onViewAttachedToWindow(entity, dataset, dataposition);
        if (mViewPager != null) {
            // Removing before adding stops a repeated attach from registering the listener twice,
            // which would run onPageSelected twice per swipe.
            mViewPager.removeOnPageChangeListener(mListener);
            mViewPager.addOnPageChangeListener(mListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        if (mViewPager != null) {
            // A detached view gets no page changes until it is attached again.
            mViewPager.removeOnPageChangeListener(mListener);
        }
        super.onViewDetachedFromWindow();
    }
}
