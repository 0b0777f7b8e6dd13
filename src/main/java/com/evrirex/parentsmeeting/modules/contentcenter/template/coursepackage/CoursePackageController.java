/*
 * Shows a course package as a horizontally paged carousel that appears endless. onCreateView
 * inflates the layout, attaches a CoursePackageItemAdapter and registers a page-change listener.
 * onBindData passes the entity's item list to the adapter and jumps to a page far into the middle.
 * The adapter reports a huge page count, so each pager position maps back to an item by taking it
 * modulo mPageSize; onBindData sets that value, and the listener and the attach hook both read it.
 * Page selections and window attachment send show events built from each item's bury parameters,
 * so onBindData must run before either of them reads mPageSize or the stored entity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursepackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.ScrollViewPager;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.ViewPagerIndicator;

import java.util.List;

public class CoursePackageController extends TemplateController<CoursePackageEntity> {
    /**
     * Builds a controller from the context only; the lifecycle owner is not used.
     */
    public static Factory FACTORY = new Factory<CoursePackageController>() {
        @Override
        public CoursePackageController get(Context context, LifecycleOwner lifecycleOwner) {
            return new CoursePackageController(context);
        }
    };
    private static final String TAG = "CoursePackageController";
    private ScrollViewPager mViewPager;
    private ViewPagerIndicator mPagerIndicator;
    private CoursePackageItemAdapter mAdapter;
    private Space mSpace;
    /**
     * Item count of the bound list, used as the divisor in every position-to-item mapping and as
     * the indicator's item count.
     */
    private int mPageSize;
    /**
     * Entity from the latest onBindData call, read by the page listener to pick the item whose
     * show event is reported.
     */
    private CoursePackageEntity CoursePackageEntity;
    /**
     * Pager position last set by onBindData or reported by onPageSelected.
     */
    private int mPosition;

    public CoursePackageController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.content_template_package, parent, false);
        mViewPager = rootView.findViewById(R.id.vpPackage);
        mPagerIndicator = rootView.findViewById(R.id.indicator);
        mSpace = rootView.findViewById(R.id.space_bottom);
        mAdapter = new CoursePackageItemAdapter(mContext);
        mViewPager.setAdapter(mAdapter);
        //指示器滑动处理
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Loger.d(TAG, "onPageSelected----" + position);
                // The indicator shows the real item index: with 3 items, page 1073741824 maps to
                // 1073741824 % 3 = 1.
                if (mPagerIndicator != null && mPageSize > 0) {
                    mPagerIndicator.setPositionAndOffset(position % mPageSize, 0);
                }
                //上报埋点
                if (XesEmptyUtils.isNotEmpty(CoursePackageEntity.getItemList()) && position != getStartItem(mPageSize)) {
                    // No show event is sent when the selected page is the start position from
                    // getStartItem, whether onBindData set it or the user swiped back to it; the
                    // exposure of the first page is reported from onViewAttachedToWindow instead.
                    BuryParameterBean buryParameterBean = CoursePackageEntity.getItemList().get(position % mPageSize);
                    if (buryParameterBean.getShowId() != null) {
                        XrsBury.showBury4id(buryParameterBean.getShowId(), GSONUtil.GsonString(buryParameterBean.getShowParameter()));
                    }
                }
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return rootView;
    }


    @Override
    public void onBindData(View view, CoursePackageEntity entity, int position) {
        // A null entity leaves the previous data, page size and views in place.
        if (entity == null) {
            return;
        }
        LinearLayout rootView = (LinearLayout) view;
        this.CoursePackageEntity = entity;
        final List<CoursePackageEntity.ItemListBean> list = entity.getItemList();
        mPageSize = XesEmptyUtils.size(list);
        //设置数据源
        mAdapter.setBannerItemList(list);
        // The bury type is only passed on when there are items; otherwise the adapter keeps its
        // earlier value.
        if (mPageSize > 0) {
            mAdapter.setBuryTypeSpecial(entity.getType());
        }
        // Paging and the indicator are only enabled for two or more items; a single item stays
        // fixed on its page.
        if (mPageSize > 1) {
            mViewPager.setScrollEnable(true);
            mPagerIndicator.setVisibility(View.VISIBLE);
            mPagerIndicator.setItemCount(mPageSize);
            // Starts on a page that is a multiple of the item count, so the first item and
            // indicator position 0 are shown, with about a billion pages left to scroll either
            // way.
            mPosition = getStartItem(mPageSize);
            mViewPager.setCurrentItem(mPosition);

        } else {
            mPagerIndicator.setVisibility(View.GONE);
            mViewPager.setScrollEnable(false);
        }
    }

    /**
     * Returns the smallest multiple of length that is at least Integer.MAX_VALUE / 2 (1073741823).
     * For length 3 that is the value itself, and for length 2 it is the next integer, 1073741824.
     * The loop ends within length - 1 steps, and length must be positive.
     */
    private int getStartItem(int length) {
        int startIndex = Integer.MAX_VALUE / 2;
        if (startIndex % length == 0) {
            return startIndex;
        } else {
            for (int i = startIndex + 1; ; i++) {
                if (i % length == 0) {
                    return i;
                }
            }
        }
    }


    @Override
    public void onViewAttachedToWindow(CoursePackageEntity itemEntity, int position, int adapterPosition) {
        super.onViewAttachedToWindow(itemEntity, position, adapterPosition);
        // Reports the item currently on screen each time the view is attached, using mPageSize
        // from the last onBindData to map the pager position to an item.
        if (XesEmptyUtils.isNotEmpty(itemEntity.getItemList())) {
            BuryParameterBean buryParameterBean = itemEntity.getItemList().get(mViewPager.getCurrentItem() % mPageSize);
            if (buryParameterBean.getShowId() != null) {
                XrsBury.showBury4id(buryParameterBean.getShowId(), GSONUtil.GsonString(buryParameterBean.getShowParameter()));
            }
        }

    }
}
