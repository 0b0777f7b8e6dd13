/*
 * Pages through the images of one corrected question set inside a ViewPager, one page per entry of
 * the entity's comma-separated image URL string. Each page inflates a photo view and loads the URL
 * after PaperTestObjectiveBll.getSmallImgUrl maps it. A tap on a page toggles the detail
 * activity's controls, but only when the entity has more than one voice entry. The adapter
 * remembers the page the pager last reported as primary, so callers can reach the visible view.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageprocessor.photoview.PhotoViewAttacher;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperImageDetailActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkCorrectInfoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkCorrectInfoVoiceEntity;
import com.evrirex.parentsmeeting.widget.loadingrefreshimageview.LoadingRefreshPhotoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CorrectInfoImgDetailAdapter extends PagerAdapter {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 一套题，批改对应实体
     */
    private HomeWorkCorrectInfoEntity homeWorkCorrectInfoEntity;
    /**
     * 批改图像详情页面
     */
    private HomeWorkPaperImageDetailActivity mHomeWorkPaperImageDetailActivity;
    /**
     * 图片路径
     */
    private ArrayList<String> imageList;
    /**
     * 图片适配器View
     */
    private LoadingRefreshPhotoView pvImageDetailItem;
    /**
     * 当前适配器View
     */
    private View mCurrentView;

    /**
     * @param mContext                        上下文
     * @param homeWorkCorrectInfoEntity       一套题，批改对应实体
     * @param mHomeWorkPaperImageDetailActivity 批改图像详情页面
     */
    public CorrectInfoImgDetailAdapter(Context mContext, HomeWorkCorrectInfoEntity homeWorkCorrectInfoEntity,  HomeWorkPaperImageDetailActivity mHomeWorkPaperImageDetailActivity) {
        this.mContext = mContext;
        this.homeWorkCorrectInfoEntity = homeWorkCorrectInfoEntity;
        this.mHomeWorkPaperImageDetailActivity = mHomeWorkPaperImageDetailActivity;
        // Example: "a,b" gives two pages, and "a,b," also gives two because String.split drops
        // trailing empty strings. An empty string gives one page whose URL is "". The list is
        // copied into an ArrayList.
        imageList = new ArrayList<>(Arrays.asList(homeWorkCorrectInfoEntity.getImgUrl().split(",")));
    }

    /**
     * Page count is fixed by the URL string read in the constructor.
     */
    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    @SuppressLint("InflateParams")
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent, so the root's XML layout params are not applied; the view is
        // attached to the container below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.correct_info_image_detail_item, null);
        /**
         * 图片适配器View
         */
        pvImageDetailItem = (LoadingRefreshPhotoView) view.findViewById(R.id.img_correct_info_image_detail_item);
        // Makes the photo view fill its page, and FIT_CENTER shows the whole image scaled inside
        // it.
        pvImageDetailItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pvImageDetailItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The same default drawable is shown while loading and if loading fails.
        ImageLoader.with(mContext)
                .load(PaperTestObjectiveBll.getSmallImgUrl(imageList.get(position)))
                .placeHolder(R.drawable.bg_question_default_image)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .error(R.drawable.bg_question_default_image)
                .into(pvImageDetailItem);
        container.addView(view);
        pvImageDetailItem.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                List<HomeWorkCorrectInfoVoiceEntity> voiceEntityList = homeWorkCorrectInfoEntity.getMultipleVoiceUrl();
                // The three checks reduce to two or more voice entries; with zero or one entry,
                // taps do nothing.
                if (voiceEntityList != null && !voiceEntityList.isEmpty() && voiceEntityList.size() > 1) {
                    // The activity's flag records the next action: when true, the controls are
                    // shown and the flag is cleared; when false, they are hidden and the flag is
                    // set. Each tap flips the state.
                    if (mHomeWorkPaperImageDetailActivity.getIsClickFlag()) {
                        mHomeWorkPaperImageDetailActivity.showViewControl();
                        mHomeWorkPaperImageDetailActivity.setIsClickFlag(false);
                    } else {
                        mHomeWorkPaperImageDetailActivity.hideViewControl();
                        mHomeWorkPaperImageDetailActivity.setIsClickFlag(true);
                    }
                }
            }
        });
        // The returned view is also the key object, which is why isViewFromObject compares by
        // identity.
        return view;
    }

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    public View getCurrentView() {
        return mCurrentView;
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager passes the object returned by instantiateItem, which here is the page view
        // itself.
        mCurrentView = (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed pages are not cached, so a page that comes back is inflated again and its image
        // reloaded.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
