/*
 * Full-screen image gallery: the caller passes a list of image URLs and a start index, onCreate
 * reads them from the intent, and a ViewPager shows one zoomable photo per page, each loading one
 * URL. The title reads "n/total" and follows the selected page. Tapping an image or pressing back
 * closes the gallery. A non-zero "backgroundTransparent" extra gives a black background, white
 * title text and no back button. openImagelist never sets that extra, so its launches keep the
 * default look.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageprocessor.photoview.PhotoView;
import com.evrirex.lib.imageprocessor.photoview.PhotoViewAttacher;
import com.evrirex.lib.imageprocessor.photoview.ViewPagerFixed;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.widget.loadingrefreshimageview.LoadingRefreshPhotoView;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览
 */
@Route(path = "/personals/bigimagelist")
public class ImageListActivity extends XesActivity {
    private GallaryAdapter mGallaryAdapter;

    private List<String> mDetails = new ArrayList<>();
    private ViewPagerFixed vpfPager;
    /**
     * Zero-based page to open first. The title shows it plus one, so index 2 of 5 images reads
     * "3/5".
     */
    int currentPostion = 0;

    private int backgroundTransparent;//非0时使用黑色背景并隐藏返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the scale-in entry animation in place of the default transition.
        overridePendingTransition(R.anim.anim_scale_in_image_list,R.anim.anim_scale_out_image_list);
        setContentView(R.layout.activity_image_list);
        vpfPager = ((ViewPagerFixed) findViewById(R.id.vpf_image_list_content));
        // Must run before the title bar is built and before fillData, because both read mDetails
        // and currentPostion.
        getIntentInfo();
        mTitleBar = new AppTitleBar(this, ((currentPostion + 1) + "/" + mDetails.size()));
        mTitleBar.setTitleBackGroundColor(R.color.transparent);
        if (backgroundTransparent != 0){
            findViewById(R.id.ll_image_list_root).setBackgroundColor(getResources().getColor(R.color.black));
            mTitleBar.setTitleTextColor(getResources().getColor(R.color.white));
            mTitleBar.hideBackBtn();
        }
        fillData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getIntentInfo() {
        // Missing int extras fall back to 0, so the default is the normal background and the first
        // page.
        backgroundTransparent = getIntent().getIntExtra("backgroundTransparent",0);
        mDetails = getIntent().getStringArrayListExtra("imagelist");
        currentPostion = getIntent().getIntExtra("currentPostion", 0);
    }

    /**
     * The first call sets up the pager: adapter, a 10 dp page gap converted to pixels, the start
     * page and the title listener. Later calls only ask the existing adapter to rebind its pages.
     */
    public void fillData() {
        if (mGallaryAdapter == null) {
            mGallaryAdapter = new GallaryAdapter(this, mDetails);
            vpfPager.setAdapter(mGallaryAdapter);
            vpfPager.setPageMargin(XesDensityUtils.dp2px(10));
            vpfPager.setCurrentItem(currentPostion);
            vpfPager.setOnPageChangeListener(onPageChangeListener);
        } else {
            mGallaryAdapter.notifyDataSetChanged();
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Converts the zero-based position to the one-based counter, keeping the same total as
            // onCreate.
            mTitleBar.setTitle((position + 1) + "/" + mDetails.size());
        }
    };

    class GallaryAdapter extends PagerAdapter {
        private Context mContext;
        private List<String> mList;
        private LayoutInflater mInflater;
        /**
         * Count of pages still to be reported as changed after notifyDataSetChanged;
         * getItemPosition counts it down.
         */
        private int mChildCount = 0;

        public GallaryAdapter(Context context, List<String> list) {
            this.mContext = context;
            this.mList = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * While the count set by notifyDataSetChanged is positive, each query returns
         * POSITION_NONE, so the pager destroys and re-creates that page and it reloads its image.
         * With 3 images, the next 3 queries return POSITION_NONE and then the default answer
         * applies again.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh. Its root view is added to the container and also
            // returned as the page key, which is why isViewFromObject compares by identity and
            // destroyItem removes that same view.
            View view = mInflater.inflate(R.layout.layout_image_list_detail, null);
            LoadingRefreshPhotoView pvDetail = (LoadingRefreshPhotoView) view
                    .findViewById(R.id.pv_image_list_detail);
            setHideListener(pvDetail);
            pvDetail.showImage(mDetails.get(position), null);
            container.addView(view);
            return view;
        }

        /**
         * A tap on the photo and a tap on the view around it both finish the gallery.
         */
        private void setHideListener(PhotoView pvDetail) {
            pvDetail.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            pvDetail.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the photo exit animation in place of the default transition. The key
        // event is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0,R.anim.anim_set_photo_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Puts only the list and the start index into the intent, so the gallery opens with the
     * default background and a visible back button.
     */
    public static void openImagelist(Context activity, ArrayList<String> imagelist, int position) {
        Intent intent = new Intent();
        intent.setClass(activity, ImageListActivity.class);
        intent.putStringArrayListExtra("imagelist", imagelist);
        intent.putExtra("currentPostion", position);
        activity.startActivity(intent);
    }

}
