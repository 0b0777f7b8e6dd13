/*
 * Pages through a list of image URLs in a ViewPager, one full-size photo view per URL. Each page
 * loads the URL after PaperTestObjectiveBll.getSmallImgUrl maps it, and the adapter remembers the
 * page the pager last reported as primary. Pages are created and removed on demand, with no
 * caching and no tap handling.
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
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.widget.loadingrefreshimageview.LoadingRefreshPhotoView;

import java.util.List;

public class PapertestImgDetailAdapter extends PagerAdapter {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 图片路径
     */
    private List<String> mImageUrl;
    /**
     * 图片适配器View
     */
    private LoadingRefreshPhotoView pvImageDetailItem;
    /**
     * 当前适配器View
     */
    private View mCurrentView;

    /**
     * The list is kept by reference. As with any PagerAdapter, if its size changes the pager must
     * be told through notifyDataSetChanged.
     */
    public PapertestImgDetailAdapter(Context context, List<String> imageUrl) {
        mContext = context;
        mImageUrl = imageUrl;
    }

    @Override
    public int getCount() {
        return mImageUrl.size();
    }

    @Override
    @SuppressLint("InflateParams")
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; the container attaches it below, after the layout params are
        // set explicitly.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_papertest_image_detail_item, null);
        /**
         * 图片适配器View
         */
        pvImageDetailItem = (LoadingRefreshPhotoView) view.findViewById(R.id.img_activity_papertest_image_detail_item);
        pvImageDetailItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pvImageDetailItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The same default drawable covers both loading and failure.
        ImageLoader.with(mContext)
                .load(PaperTestObjectiveBll.getSmallImgUrl(mImageUrl.get(position)))
                .placeHolder(R.drawable.bg_question_default_image)
                .error(R.drawable.bg_question_default_image)
                .into(pvImageDetailItem);
        container.addView(view);
        // The view doubles as the page key for isViewFromObject.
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
        // The pager passes the object returned by instantiateItem, which is the page view.
        mCurrentView = (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed pages are re-inflated and reloaded if the user returns to them.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
