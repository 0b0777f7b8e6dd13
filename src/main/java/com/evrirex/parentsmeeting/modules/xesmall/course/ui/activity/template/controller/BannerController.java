/*
 * Builds a fixed-height image pager for the top banner and fills it from the BannerEntity item
 * list. FACTORY creates the controller with the hosting fragment. onCreateView builds the pager,
 * hands it to the fragment when that is a CourseDetailMallFragment, and keeps it in vpBanner.
 * onBindData reads vpBanner, so the view must be created before any bind.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.ScrollViewPager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallFragment;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.BannerEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;

import java.util.List;

/**
 * 详情页顶部 banner：每页一张图（视频显示它的预览图），翻页器交给详情 Fragment 做横竖屏切换
 */
public class BannerController extends TemplateController<BannerEntity> {

    /**
     * The shared factory ignores the entity and the lifecycle owner; only the context and the
     * fragment reach the constructor.
     */
    public static Factory FACTORY = new Factory<BannerController>() {
        @Override
        public BannerController get(Context context, CourseDetailMallEntity entity, Fragment fragment, LifecycleOwner owner) {
            return new BannerController(context, fragment);
        }
    };

    private final Fragment mFragment;
    private ScrollViewPager vpBanner;

    public BannerController(Context context, Fragment fragment) {
        super(context);
        this.mFragment = fragment;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        vpBanner = new ScrollViewPager(context);
        // The pager fills the parent's width; its height is 211 dp converted to pixels for the
        // current screen density.
        vpBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(211)));
        // Only a CourseDetailMallFragment receives the pager; any other fragment type, or null,
        // fails instanceof and skips this hand-off.
        if (mFragment instanceof CourseDetailMallFragment) {
            ((CourseDetailMallFragment) mFragment).setVpBannerViewPager(vpBanner);
        }
        setControllerRootView(vpBanner);
        return vpBanner;
    }

    @Override
    public void onBindData(View view, BannerEntity entity, int position) {
        final List<BannerEntity.BannerItemEntity> items = entity.getBannerItemList();
        // Each bind installs a new adapter that captures the current item list, so binding again
        // replaces the pages rather than adding to them.
        vpBanner.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero pages, so instantiateItem is never called and items.get
                // never runs on null.
                return items == null ? 0 : items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Every page is a new ImageView created for its position and removed in
                // destroyItem; no page views are cached or reused.
                BannerEntity.BannerItemEntity item = items.get(position);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A video item shows its preview image; any other item shows its image URL.
                ImageLoader.with(mContext).load(item.isVideo() ? item.getVideoPreviewImg() : item.getImgUrl()).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Swiping is enabled only with two or more items; with zero or one item the pager stays
        // fixed.
        vpBanner.setScrollEnable(items != null && items.size() > 1);
    }

    @Override
    public int getControllerId() {
        return TemplateConstant.TOP_BANNER;
    }
}
