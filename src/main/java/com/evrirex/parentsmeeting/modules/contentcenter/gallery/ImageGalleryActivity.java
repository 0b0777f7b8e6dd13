/*
 * A full-screen image viewer that reads an ImageGalleryEntity and display options from the
 * launching Intent, then pages through the images with a BounceBackViewPager backed by
 * ImageGalleryAdapter. A "current/total" counter follows page changes, and an optional download
 * button saves the current original image to the album. The container background fades in on
 * create, and fades out when the adapter reports through ImageGalleryListener that its exit
 * animation has started. The activity finishes when that exit animation ends. System window
 * transitions are turned off on both entry and exit, so the fade is the only visible transition.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.gallery;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.ImageBusinessUtils;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.ui.widget.BounceBackViewPager;

import java.util.List;
import java.util.Map;

/**
 * 自定义ImageGallery
 */
@Route(path = "/contentcenter/pre_image")
public class ImageGalleryActivity extends XesBaseActivity {

    /**
     * initGallery always reassigns this from the KEY_ENTITY extra, replacing any injected value;
     * if that extra is missing the activity finishes at once.
     */
    @Autowired
    public ImageGalleryEntity entity;
    private BounceBackViewPager vpContent;
    private TextView tvCount;
    private ImageView mIvDown;
    /**
     * 查看大图时，传给大图的统计的id
     */
    public static final String KEY_BURY_IMAGE_SAVE = "KEY_BURY_IMAGE_SAVE";
    /**
     * Read as a Serializable map; the save click is reported only when this map is non-null and
     * the KEY_BURY_IMAGE_SAVE id is non-empty.
     */
    public static final String KEY_BURY_IMAGE_SAVE_PARAMS = "KEY_BURY_IMAGE_SAVE_PARAMS";
    public static final String KEY_ENTITY = "KEY_ENTITY";
    /**
     * Defaults to true when absent, so the counter shows unless a caller passes false.
     */
    public static final String KEY_SHOW_COUNT = "KEY_SHOW_COUNT";
    /**
     * 是否显示下载图片的标识
     */
    public static final String KEY_SHOW_DOWN = "KEY_SHOW_DOWN";
    private Logger logger = LoggerFactory.getLogger(ImageGalleryActivity.class.getSimpleName());
    private ImageGalleryAdapter adapter;
    private View container;
    private String mBuryId;
    private Map<String, String> mBuryParams;
    private boolean mIsShowDown; // 是否显示下载按钮标识位

    /**
     * Callbacks invoked by the adapter. The isFinishing guards make a late or repeated call do
     * nothing once the activity is closing. The 255→0 alpha over 300 ms mirrors the fade-in
     * started in onCreate.
     */
    private ImageGalleryListener listener = new ImageGalleryListener() {
        @Override
        public void onExitAnimStarted() {
            if (isFinishing()) {
                return;
            }
            ObjectAnimator.ofInt(container.getBackground(), "alpha", 255, 0).setDuration(300).start();
        }

        @Override
        public void onExitAnimFinished() {
            if (isFinishing()) {
                return;
            }
            finish();
        }
    };

    private boolean showCount = true;

    /**
     * No KEY_SHOW_COUNT or KEY_SHOW_DOWN extra is set, so the counter is shown and the download
     * button stays hidden.
     */
    public static void startImageGalleryActivity(Context context, ImageGalleryEntity entity) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra(KEY_ENTITY, entity);
        context.startActivity(intent);
    }

    public static void startImageGalleryActivity(Context context, ImageGalleryEntity entity, boolean showCount) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra(KEY_ENTITY, entity);
        intent.putExtra(KEY_SHOW_COUNT, showCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super so the default open animation is suppressed and only the background
        // fade below is seen.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contentcenter_image_gallery);
        container = findViewById(R.id.container);
        // Animates the alpha of the container's background drawable, which requires the layout to
        // give the container a background.
        ObjectAnimator.ofInt(container.getBackground(), "alpha", 0, 255).setDuration(300).start();
        vpContent = (BounceBackViewPager) findViewById(R.id.vp_image_gallery_content);
        tvCount = findViewById(R.id.tv_count);
        mIvDown = findViewById(R.id.iv_down);
        initGallery();
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig config) {
        config.setFullScreen(true);
        config.setFullScreenStable(true);
    }

    /**
     * Order matters: extras are read and a null entity ends the activity before anything
     * dereferences it. setImagePosition runs last, after the adapter is attached, so
     * setCurrentItem has pages to move to.
     */
    private void initGallery() {
        mBuryId = getIntent().getStringExtra(KEY_BURY_IMAGE_SAVE);
        mBuryParams = (Map<String, String>) getIntent().getSerializableExtra(KEY_BURY_IMAGE_SAVE_PARAMS);
        entity = getIntent().getParcelableExtra(KEY_ENTITY);
        showCount = getIntent().getBooleanExtra(KEY_SHOW_COUNT, true);
        mIsShowDown = getIntent().getBooleanExtra(KEY_SHOW_DOWN, false);
        if (entity == null) {
            logger.w("ImageGalleryEntity is null!");
            finish();
            return;
        }
        if (showCount) {
            setTvCount(entity.getCurrentPosition());
        } else {
            tvCount.setVisibility(View.GONE);
        }
        mIvDown.setVisibility(mIsShowDown ? View.VISIBLE : View.GONE);
        // Keeps two pages on each side of the current one alive, so nearby images are not rebuilt
        // while swiping.
        vpContent.setOffscreenPageLimit(2);
        adapter = new ImageGalleryAdapter(entity, listener, this);
        vpContent.setAdapter(adapter);
        vpContent.addOnPageChangeListener(onPageChangeListener);
        mIvDown.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View view) {
                saveImage();
            }
        });
        setImagePosition();
    }

    /**
     * 需求：保存查看的图片
     */
    private void saveImage() {
        // 埋点统计保存点击
        if (!TextUtils.isEmpty(mBuryId) && mBuryParams != null) {
            BuryUtil.click4(mBuryId, mBuryParams);
        }
        // 保存当前图片到图库
        int position = vpContent.getCurrentItem();
        List<String> url = entity.getOriginalImgUrls();
        if (!XesEmptyUtils.isEmpty(url) && position < url.size()) {
            ImageBusinessUtils.saveBmpToAlbum(this, url.get(position));
        }
    }

    private void setImagePosition() {
        // Jumps only to a valid index. For example, position 3 with three images fails the 3 < 3
        // test, so the pager stays on page 0.
        if (entity.getCurrentPosition() < getImgTotal()) {
            vpContent.setCurrentItem(entity.getCurrentPosition());
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            setTvCount(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * 设置图片进度展示
     */
    @SuppressLint("DefaultLocale")
    private void setTvCount(int position) {
        // The counter is 1-based: page index 2 of 5 images shows "3/5".
        tvCount.setText(String.format("%d/%d", position + 1, getImgTotal()));
    }

    /**
     * 图片总数
     */
    private int getImgTotal() {
        // Returns 0 when the entity or its normal-URL list is null, so callers never see a null
        // list.
        if (entity == null || entity.getNormalImgUrls() == null) {
            return 0;
        }
        return entity.getNormalImgUrls().size();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches only when the activity is actually finishing. A stop caused by backgrounding
        // keeps the page listener for when the user returns.
        if (isFinishing()) {
            listener = null;
            vpContent.removeOnPageChangeListener(onPageChangeListener);
        }
    }

    @Override
    public void setPadOrientationIfNeed() {

    }

    @Override
    public void onBackPressed() {
        // adapter stays null only when initGallery returned early. Otherwise back press does not
        // call super, and closing depends on the adapter later calling onExitAnimFinished, which
        // calls finish.
        if (adapter != null) {
            adapter.onBackPressed(vpContent.getCurrentItem());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Placed after super.finish to suppress the system close animation, matching the entry in
        // onCreate.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected UIData initUIData() {
        return null;
    }
}
