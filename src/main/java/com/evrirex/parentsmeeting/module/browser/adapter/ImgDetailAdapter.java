/*
 * Shows a pager of zoomable images, one page for each URL in the given list. instantiateItem
 * inflates a page and asks ImageLoader for a resized variant of the URL. On success it redraws the
 * bitmap over a white rectangle before setting it, so transparent areas show as white. Taps on the
 * photo and taps on the view area both call the listener's onFinishClick. setPrimaryItem records
 * the page the pager treats as current, so getCurrentView can return it.
 */
package com.evrirex.parentsmeeting.module.browser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.imageprocessor.photoview.PhotoViewAttacher;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.listener.ImageGalleryListener;
import com.evrirex.parentsmeeting.widget.loadingrefreshimageview.LoadingRefreshPhotoView;

import java.util.List;

/**
 * 查看图片详情的Adapter
 */
public class ImgDetailAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Stored by reference, so getCount always reflects the caller's list as it is now.
     */
    private List<String> mImageUrl;
    private View mCurrentView;
    /**
     * Overwritten on every instantiateItem call, so it points to the most recently built page,
     * which may be a neighbour rather than the one on screen.
     */
    private LoadingRefreshPhotoView pvImageDetailItem;

    // 内容区域点击监听
    private PhotoViewAttacher.OnViewTapListener onViewTapListener = new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            if (listener != null) {
                listener.onFinishClick();
            }
        }
    };

    // 内容区域点击监听
    private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            if (listener != null) {
                listener.onFinishClick();
            }
        }
    };

    /**
     * The list is kept as given, not copied; getSmallImgUrl calls contains on each element, so a
     * null entry would throw.
     */
    public ImgDetailAdapter(Context context, List<String> imgUrl) {
        mContext = context;
        mImageUrl = imgUrl;
    }


    public void setListener(ImageGalleryListener listener) {
        this.listener = listener;
    }

    /**
     * May stay null; both tap listeners check it before calling onFinishClick.
     */
    ImageGalleryListener listener;

    @Override
    public int getCount() {
        return mImageUrl.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == o;
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating with a null root drops the layout's own root params, which is why the photo
        // view is given MATCH_PARENT params explicitly below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_papertest_image_detail_item, null);
        pvImageDetailItem = (LoadingRefreshPhotoView) view.findViewById(R.id.img_activity_papertest_image_detail_item);
        pvImageDetailItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        pvImageDetailItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 异步加载完成时只更新本页的图片控件
        final LoadingRefreshPhotoView photoView = pvImageDetailItem;

        // The callback writes to the captured photoView rather than the field, because by the time
        // the load finishes the field may point to another page.
        ImageLoader.with(mContext)
                .load(getSmallImgUrl(mImageUrl.get(position)))
                .into(pvImageDetailItem, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        try {
                            if (drawable instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                                Paint paint = new Paint();
                                paint.setColor(Color.WHITE);

                                // The copy has the source's size and config; filling it white and
                                // then drawing the source on top flattens any transparency onto
                                // white, and exceptions are reported instead of escaping the
                                // callback.
                                Bitmap alphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

                                // 创建画布
                                Canvas canvas1 = new Canvas(alphaBitmap);

                                // 画一个和原图一样大的画布
                                canvas1.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

                                // 画原图
                                canvas1.drawBitmap(bitmap, 0, 0, paint);

                                if (photoView != null) {
                                    photoView.setImageBitmap(alphaBitmap);
                                }
                            }
                        } catch (Exception e) {
                            XrsCrashReport.postCatchedException(e);
                        }

                    }

                    // A failed load is ignored here.
                    @Override
                    public void onFail() {
                    }
                });
        // The view added here is the same object destroyItem later removes.
        container.addView(view);

        pvImageDetailItem.setOnViewTapListener(onViewTapListener);
        pvImageDetailItem.setOnPhotoTapListener(onPhotoTapListener);
        return view;
    }


    public View getCurrentView() {
        return mCurrentView;
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // object is the view returned by instantiateItem for this position.
        mCurrentView = (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private String getSmallImgUrl(String url) {

        // 对图片URL修改成小图URL
        if (url.contains("http://")) {
            int end = url.length();
            int query = url.indexOf('?');
            if (query >= 0) {
                end = query;
            }
            int fragment = url.indexOf('#');
            if (fragment >= 0 && fragment < end) {
                end = fragment;
            }
            int slash = url.lastIndexOf('/', end - 1);
            int index = url.lastIndexOf('.', end - 1);

            if (slash >= url.indexOf("http://") + 7 && index > slash) {
                String suffix = url.substring(index);
                String preUrl = url.substring(0, index);

                url = preUrl + "_1200x900" + suffix;
            }

        }
        return url;
    }

}
