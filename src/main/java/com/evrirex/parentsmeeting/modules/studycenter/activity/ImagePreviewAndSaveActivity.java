/*
 * Shows a swipeable gallery of images taken from an ImageGalleryEntity in the launching Intent.
 * Around the images it can show a "n/total" counter, the author's avatar, name and comment with an
 * expand/collapse toggle, a save button and an optional share bar. onCreate reads the extras
 * first, then binds views and calls initGallery, which wires the adapter, listeners and texts. The
 * adapter reports each loaded image through the listener, and a page change clears that image
 * again. Saving writes a JPEG to an app directory, copies it into a shared folder, registers it
 * with the media store and sends a tracking event.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.common.ImagePreviewAndSaveAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.common.ImagePreviewAndSaveListener;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ImageGallerySaveEntity;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.BounceBackViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the ARouter router open this activity by path, besides the static startImagePreviewActivity
 * overloads below.
 */
@Route(path = "/studycenter/imagepreviewandsave")
public class ImagePreviewAndSaveActivity extends XrsBaseFragmentActivity implements XesShareListener {
    /**
     * These two labels also hold the toggle's state: initListener compares the current text with
     * EXPAND_TEXT to decide whether to expand or collapse.
     */
    private static final String EXPAND_TEXT = "展开";
    private static final String HIDE_TEXT = "收起";
    // 必需
    public static final String KEY_ENTITY = "KEY_ENTITY";
    // 可选
    public static final String KEY_EXTRA = "KEY_EXTRA";
    /**
     * 是否显示 1/9
     */
    public static final String KEY_SHOW_COUNT = "KEY_SHOW_COUNT";
    /**
     * 是否显示分享按钮
     */
    public static final String KEY_SHOW_SHARE = "KEY_SHOW_SHARE";

    private Logger logger = LoggerFactory.getLogger(ImagePreviewAndSaveActivity.class.getSimpleName());

    private BounceBackViewPager vpContent;
    private ConstraintLayout consSavePhote;
    /**
     * Static, so it is shared by every instance; saveImageToGallery reassigns it on each save
     * before using it.
     */
    private static File mPhotoDir = null;
    private TextView tvCount;
    private ImageView ivClose;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvExpandHide;

    private ImageGalleryEntity entity;
    private ImageGallerySaveEntity extraEntity;
    /**
     * Drawable of the page on screen once the adapter has loaded it, or null between a page change
     * and the next onFinishView; the save click reads it.
     */
    private Drawable mPhotoDrawable;

    /**
     * 分享按钮
     */
    private ImageView ivShare;
    private View rootActionShareBar;

    /**
     * Handed to the adapter in initGallery; onStop drops this reference when the activity is
     * finishing.
     */
    private ImagePreviewAndSaveListener listener = new ImagePreviewAndSaveListener() {
        @Override
        public void onFinishView(Drawable drawable) {
            // The save button stays hidden until a page reports a loaded drawable. A page change
            // drops it again (onPageSelected), so the drawable kept is the page on screen.
            mPhotoDrawable = drawable;
            consSavePhote.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinishClick() {
        }
    };


    /**
     * These defaults match the ones getIntentData passes to getBooleanExtra, so a missing extra
     * behaves the same as no Intent read.
     */
    private boolean showCount = true;
    private boolean showShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the showShare branch, which picks a light status bar or a fullscreen,
        // title-less window; requestWindowFeature only works before setContentView.
        getIntentData();
        overridePendingTransition(R.anim.anim_image_preview_enter, R.anim.anim_image_preview_empty);
        if (showShare) {
            XesBarUtils.setLightStatusBar(ImagePreviewAndSaveActivity.this, true);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_common_save_image_preview);

        vpContent = findViewById(R.id.vp_image_gallery_content);
        consSavePhote = findViewById(R.id.cons_save_photo);
        tvCount = findViewById(R.id.tv_count);
        ivClose = findViewById(R.id.iv_image_gallery_close);
        ivAvatar = findViewById(R.id.iv_preview_user_avatar);
        tvName = findViewById(R.id.tv_preview_user_name);
        tvContent = findViewById(R.id.tv_preview_comment);
        tvExpandHide = findViewById(R.id.tv_preview_content_expand_hide);
        // The title bar gets its text from entity.getTitleName() near the end of initGallery.
        mTitleBar = new AppTitleBar(this);
        rootActionShareBar = findViewById(R.id.rl_materials_explore_share_title_root);
        ivShare = findViewById(R.id.materials_explore_share_iv_common);
        initGallery();
    }

    private void initGallery() {
        // KEY_ENTITY is required: without it the activity closes, and the return skips the code
        // below, which reads entity throughout.
        if (entity == null) {
            logger.w("ImageGalleryEntity is null!");
            finish();
            return;
        } else {
            if (showCount) {
                setTvCount(entity.getCurrentPosition());
            } else {
                tvCount.setVisibility(View.GONE);
            }
            // Keeps two pages on each side of the current one alive, so neighbouring images are
            // already loaded when the user swipes.
            vpContent.setOffscreenPageLimit(2);
            vpContent.setAdapter(new ImagePreviewAndSaveAdapter(entity, listener, this));
            vpContent.addOnPageChangeListener(onPageChangeListener);
            // Runs after setAdapter, because the pager needs an adapter to jump to a page.
            // Example: with 5 image URLs, position 3 opens on the fourth page, while position 5
            // fails the bounds check and the pager stays on page 0.
            setImagePosition();
            ImageLoader.with(mContext)
                    .load(entity.getAvatarUrl())
                    .error(R.drawable.ic_default_head_square)
                    .placeHolder(R.drawable.ic_default_head_square)
                    .rectRoundCorner(18)
                    .into(ivAvatar);
            tvName.setText(entity.getNickName());
            tvContent.setText(entity.getCommentContent());
        }
        // Posted so it runs after the text has been laid out; before that getLayout() can return
        // null and the line count is unknown.
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                if (tvContent != null
                        && tvContent.getLayout() != null
                        && tvContent.getLayout().getLineCount() > 1) {
                    // A non-zero ellipsis count on the last laid-out line means the comment was
                    // cut off, so only then are the toggle and its click handler enabled.
                    if (tvContent.getLayout().getEllipsisCount(tvContent.getLayout().getLineCount() - 1) > 0) {
                        tvExpandHide.setText(EXPAND_TEXT);
                        tvExpandHide.setVisibility(View.VISIBLE);
                        initListener();
                    }
                }
            }
        });

        // Saves whatever drawable is current at click time; the button is only visible after
        // onFinishView has supplied one.
        consSavePhote.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                saveImageToGallery(mPhotoDrawable);
            }
        });

        ivClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
            }
        });

        // Plain image galleries hide all author and comment views and the close button, leaving
        // just the pager, counter, save button and share bar.
        if (entity.getType() == ImageGalleryEntity.TYPE_IMAGE) {
            ivClose.setVisibility(View.GONE);
            ivAvatar.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            tvExpandHide.setVisibility(View.GONE);
        }

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // The share bar is shown only when KEY_SHOW_SHARE was true; the same flag chose the window
        // style in onCreate.
        mTitleBar.setTitle(entity.getTitleName());
        if (showShare) {
            rootActionShareBar.setVisibility(View.VISIBLE);
        } else {
            rootActionShareBar.setVisibility(View.GONE);
        }
    }

    private void getIntentData() {
        // KEY_EXTRA is optional; a null extraEntity is replaced by empty strings in the tracking
        // parameters when saving.
        entity = getIntent().getParcelableExtra(KEY_ENTITY);
        extraEntity = getIntent().getParcelableExtra(KEY_EXTRA);
        showCount = getIntent().getBooleanExtra(KEY_SHOW_COUNT, true);
        showShare = getIntent().getBooleanExtra(KEY_SHOW_SHARE, false);
    }

    private void initListener() {
        tvExpandHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EXPAND_TEXT.equals(tvExpandHide.getText())) {
                    // Integer.MAX_VALUE lifts the line cap so the whole comment shows; collapsing
                    // puts the cap back at 2 lines and swaps the arrow icon.
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    tvExpandHide.setText(HIDE_TEXT);
                    tvExpandHide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_image_preview_content_up, 0);
                } else {
                    tvContent.setMaxLines(2);
                    tvExpandHide.setText(EXPAND_TEXT);
                    tvExpandHide.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_image_preview_content_down, 0);
                }
            }
        });
    }

    /**
     * The image is written to the app's own directory first, then copied into the shared
     * screenshot folder and scanned into the gallery. Any exception, including a null or
     * non-bitmap drawable, is printed and a failure toast is shown for it.
     */
    public void saveImageToGallery(Drawable drawable) {
        // A null directory means it could not be created or found, so the user gets a toast and
        // nothing is written.
        mPhotoDir = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathImageDir);
        if (mPhotoDir == null) {
            XesToastUtils.showToast(this, "存储卡不存在");
            return;
        }
        // The file is named after the current time in milliseconds, e.g. 1700000000000.jpg.
        File screenFile = new File(mPhotoDir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(screenFile);
            // 将drawable 转bitmap
            Bitmap drawableBitmap = ((BitmapDrawable) drawable).getBitmap();
            // Quality 100 is the highest JPEG setting. A false return is turned into an
            // IOException so it reaches the same failure toast as other errors.
            if (!drawableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("compress failed");
            }
            // 复制到相册目录
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "xiwangxue/screenshot");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A second timestamp is taken here, so this name can differ from the app-directory
            // file's name.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            // The media scan and the tracking event happen only after a successful copy; the
            // success toast comes later from the scan callback, not from here.
            if (XesFileUtils.copyFile(screenFile.getPath(), file.getPath())) {
                scanImage(file.getPath());
                Map<String, String> keyParam = new HashMap<>();
                keyParam.put("gradeId", extraEntity == null ? "" : extraEntity.getGradeId());
                keyParam.put("subjectId", extraEntity == null ? "" : extraEntity.getSubjectId());
                keyParam.put("courseId", extraEntity == null ? "" : extraEntity.getCourseId());
                XrsBury.clickBury4id("study_click_03_19_004", keyParam);
            } else {
                XesToastUtils.showToast("保存到相册失败.");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            XesToastUtils.showToast("保存到相册失败.");
        } finally {
            // Runs on every path, success, failed copy or exception, so the output stream opened
            // above is always passed to closeIO.
            CloseUtils.closeIO(fos);
        }
    }

    private void scanImage(String path) {
        // scanFile works asynchronously: this method returns at once and the listener runs when
        // the scan of the one JPEG path has finished.
        MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{"image/jpeg"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, final Uri uri) {
                        try {
                            // The callback inserts a media-store row for the path and broadcasts
                            // the scanned URI. The success toast sits outside the try, so it
                            // appears even if the insert throws.
                            if (mContext != null) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.Images.Media.DATA, path);
                                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        XesToastUtils.showToast("已保存到相册！");
                    }
                });
    }

    private void setImagePosition() {
        // The bounds check keeps an out-of-range starting position from being passed to the pager.
        if (entity.getCurrentPosition() < getImgTotal()) {
            vpContent.setCurrentItem(entity.getCurrentPosition());
        }
    }

    @SuppressLint("DefaultLocale")
    private void setTvCount(final int position) {
        // position is zero-based, so page 0 of 9 images shows "1/9"; with no URL list the total is
        // 0.
        tvCount.setText(String.format("%d/%d", position + 1, getImgTotal()));
    }


    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the counter in step with swipes; the save button then stays hidden until the
            // new page's drawable arrives through onFinishView.
            setTvCount(position);
            mPhotoDrawable = null;
            consSavePhote.setVisibility(View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private int getImgTotal() {
        // The page count comes from the normal image URL list and is 0 when the entity or the list
        // is missing.
        if (null != entity && null != entity.getNormalImgUrls()) {
            return entity.getNormalImgUrls().size();
        }
        return 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only when finishing, not when merely sent to the background, are the adapter listener
        // reference and the page-change listener released.
        if (isFinishing()) {
            listener = null;
            vpContent.removeOnPageChangeListener(onPageChangeListener);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation pairs with the enter animation set in
        // onCreate.
        overridePendingTransition(R.anim.anim_image_preview_empty, R.anim.anim_image_preview_exit);
    }

    @Override
    public void setPadOrientationIfNeed() {
        // do nothing
    }


    /**
     * Leaves out KEY_SHOW_COUNT and KEY_SHOW_SHARE, so the counter is shown and the share bar
     * hidden by getIntentData's defaults.
     */
    public static void startImagePreviewActivity(Context context, final ImageGalleryEntity entity, final ImageGallerySaveEntity extraEntity) {
        Intent intent = new Intent(context, ImagePreviewAndSaveActivity.class);
        intent.putExtra(ImagePreviewAndSaveActivity.KEY_ENTITY, entity);
        intent.putExtra(ImagePreviewAndSaveActivity.KEY_EXTRA, extraEntity);
        context.startActivity(intent);
    }

    /**
     * Same as above, with the counter chosen by the caller and the share bar still hidden.
     */
    public static void startImagePreviewActivity(Context context, final ImageGalleryEntity entity, final ImageGallerySaveEntity extraEntity
            , boolean showCount) {
        Intent intent = new Intent(context, ImagePreviewAndSaveActivity.class);
        intent.putExtra(ImagePreviewAndSaveActivity.KEY_ENTITY, entity);
        intent.putExtra(ImagePreviewAndSaveActivity.KEY_EXTRA, extraEntity);
        intent.putExtra(ImagePreviewAndSaveActivity.KEY_SHOW_COUNT, showCount);
        context.startActivity(intent);
    }

    /**
     * Sets all four extras; passing showShare true also selects the light status bar window
     * instead of fullscreen.
     */
    public static void startImagePreviewActivity(Context context, final ImageGalleryEntity entity, final ImageGallerySaveEntity extraEntity
            , boolean showCount, boolean showShare) {
        Intent intent = new Intent(context, ImagePreviewAndSaveActivity.class);
        intent.putExtra(ImagePreviewAndSaveActivity.KEY_ENTITY, entity);
        intent.putExtra(ImagePreviewAndSaveActivity.KEY_EXTRA, extraEntity);
        intent.putExtra(ImagePreviewAndSaveActivity.KEY_SHOW_COUNT, showCount);
        intent.putExtra(ImagePreviewAndSaveActivity.KEY_SHOW_SHARE, showShare);
        context.startActivity(intent);
    }

    /**
     * 分享
     */
    private void share() {
        // Builds the share payload from the entity's title, share URL and local image path, with
        // the app name from SDKInfo in the description and tip. This activity is passed as the
        // result listener.
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(entity.getTitleName());
        shareEntity.setDescription("更多学习工具、精品课程尽在" + SDKInfo.appName + "！");
        shareEntity.setTip(SDKInfo.appName);
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("datumDownload" + entity.getTitleName());
        shareEntity.setUrl(entity.getShareUrl());
        shareEntity.setImageLocalPath(entity.getLocalPath());
        shareEntity.setShareScene(287);
        shareEntity.setShareType(1);
        ShareFragment.openXesShare(this,
                shareEntity,
                AppSDkInfo.getWxAppId(),
                AppSDkInfo.getQQAppId(),
                this);
    }

    /**
     * The share result callbacks are empty, so the outcome of a share changes nothing on screen.
     */
    @Override
    public void onCancel(int shareType) {

    }

    @Override
    public void onFailed(int shareType) {

    }

    @Override
    public void onSuccess(int shareType) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }
}
