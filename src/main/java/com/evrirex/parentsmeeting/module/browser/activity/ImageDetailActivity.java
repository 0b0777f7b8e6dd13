/*
 * Shows a swipeable full-screen gallery of images given as a list of paths, with an "n/total"
 * title and a button that rotates the current image. Callers start it through
 * openHomeWorkPaperTestImageDetailActivity, which passes the list and start index as the
 * "imagePath" and "mark" extras. onCreate then finds the views, loads the extras into the adapter
 * and pager, and wires the listeners, in that order. titleTextChange keeps the title in step with
 * the pager; it is called once at start and on each page selection. The title bar's back button,
 * the back key and the adapter's finish callback all go through the overridden finish().
 */
package com.evrirex.parentsmeeting.module.browser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.lib.imageprocessor.photoview.PhotoView;
import com.evrirex.lib.imageprocessor.photoview.ViewPagerFixed;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.adapter.ImgDetailAdapter;
import com.evrirex.parentsmeeting.module.browser.listener.ImageGalleryListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.io.Serializable;
import java.util.List;

@SuppressLint("NewApi")
public class ImageDetailActivity extends XesBaseActivity {

    /**
     * Null when the intent lacks the "imagePath" extra. Every use checks it, and no adapter is
     * created in that case.
     */
    private List<String> imagePathList;
    /**
     * Start page index from the "mark" extra, defaulting to 0.
     */
    private int mPosition;
    private ViewPagerFixed vpfHomeWorkDetail;
    private ImgDetailAdapter imgDetailAdapter;
    private ImageView ivRotateImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity_pratice_image_detail);
        // 防止熄屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView must run first, since initData and viewControl use the views it looks up.
        initView();
        initData();
        viewControl();
    }

    private void initView() {
        ivRotateImage = findViewById(R.id.iv_homework_papertest_corrected_image_detail_rotate);
        vpfHomeWorkDetail = findViewById(R.id.vp_homework_papertest_image_detail);
    }

    @SuppressLint("InflateParams")
    private void initData() {
        // The extra is cast unchecked; the opener puts a List<String> under the same key.
        imagePathList = (List<String>) getIntent().getSerializableExtra("imagePath");
        mPosition = getIntent().getIntExtra("mark", 0);
        if (imagePathList != null){
            imgDetailAdapter = new ImgDetailAdapter(mContext, imagePathList);
            vpfHomeWorkDetail.setAdapter(imgDetailAdapter);
            imgDetailAdapter.notifyDataSetChanged();
            imgDetailAdapter.setListener(new ImageGalleryListener() {
                @Override
                public void onFinishClick() {
                    finish();
                }
            });
        }

        // Set after the adapter is attached. The title is then built from the item the pager
        // reports as current; for example, mark 2 with five images gives "3/5".
        vpfHomeWorkDetail.setCurrentItem(mPosition);
        titleTextChange(vpfHomeWorkDetail.getCurrentItem());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This check comes after titleTextChange, which creates mTitleBar when it was null, so a
        // bar created there also gets this back handler.
        if (mTitleBar!=null){
            mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
                @Override
                public void onBack() {
                    finish();
                    overridePendingTransition(0, R.anim.anim_set_photo_out);
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path that calls finish() applies the gallery exit transition.
        overridePendingTransition(R.anim.anim_browser_image_gallery_empty, R.anim.anim_browser_image_gallery_exit);
    }

    private void viewControl() {
        ivRotateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagePathList != null) {
                    // The adapter tracks the current page view; until it has one, a tap does
                    // nothing.
                    View currentView = imgDetailAdapter.getCurrentView();
                    if (currentView == null) {
                        return;
                    }
                    PhotoView imageView = (PhotoView) currentView.findViewById(R.id.img_activity_papertest_image_detail_item);
                    // Each tap adds a quarter turn to the current rotation, so four taps bring the
                    // image back upright.
                    imageView.setRotationBy(90);
                }
            }
        });
        vpfHomeWorkDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleTextChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The title is one-based: position 0 of 4 images shows "1/4". With no image list the title is
     * left as it is and no title bar is created.
     */
    private void titleTextChange(int position) {
        if (imagePathList != null) {
            if (mTitleBar != null) {
                mTitleBar.setTitle((position + 1) + "/" + imagePathList.size());
            } else {
                mTitleBar = new AppTitleBar(this, (position + 1) + "/" + imagePathList.size());
            }
        }
    }

    /**
     * 作业图片看大图界面
     *
     * @param context       上下文
     * @param imagePathList 图片url集合
     * @param mark          图片位置下标
     */
    public static void openHomeWorkPaperTestImageDetailActivity(Context context, List<String> imagePathList, int mark) {
        Intent intent = new Intent();
        // The cast needs a Serializable list implementation, or it throws ClassCastException here.
        intent.putExtra("imagePath", (Serializable) imagePathList);
        intent.putExtra("mark", mark);
        intent.setClass(context, ImageDetailActivity.class);
        context.startActivity(intent);
        // The opening transition can only be set on an Activity, so other contexts start the
        // gallery without it.
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle,
                    R.anim.anim_push_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same transition as the title bar's back button, and the
        // event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.anim_set_photo_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
