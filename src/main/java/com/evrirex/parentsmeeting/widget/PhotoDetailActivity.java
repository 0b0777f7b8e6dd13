/*
 * Shows a single image full screen inside a zoomable PhotoView. The static openPhotoDetailActivity
 * overloads start it, passing bigPath and, optionally, smallPath, backgroundColor and
 * addWhiteBackground as Intent extras. onCreate reads the extras, tints the root view, and loads
 * the image with ImageLoader: either straight from bigPath, or first from smallPath and then, once
 * that succeeds, from bigPath into the same view. When the large image arrives, its Drawable is
 * kept in mPhotoDrawable and the save button becomes visible. Saving writes that drawable as a
 * JPEG into the configured image folder and broadcasts a media-scan request for the file. Tapping
 * the image, or pressing back, finishes the activity with a fade-out transition.
 */
package com.evrirex.parentsmeeting.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.config.FileConfig;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.imageprocessor.photoview.PhotoView;
import com.evrirex.lib.imageprocessor.photoview.PhotoViewAttacher;
import com.evrirex.parentsmeeting.base.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class PhotoDetailActivity extends XesActivity {
    private PhotoView pvImg;
    /**
     * Static, so it is shared by every instance; it is reassigned on each save.
     */
    private static File mPhotoDir;
    /**
     * Stays null until the large image has loaded. The save click checks this and shows a "not
     * downloaded yet" toast instead of saving.
     */
    private Drawable mPhotoDrawable;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XesBarUtils.hideStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        // Registration happens before the extras check, so even the early return below stays
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        pvImg = findViewById(R.id.pv_photodetail_large);
        btnSave = findViewById(R.id.btn_photodetail_save);
        Bundle extras = getIntent().getExtras();

        // Without extras, the page keeps its empty layout, the save button has no listener, and
        // the tap-to-close listeners further down are never installed.
        if (extras == null) {
            return;
        }
        btnSave.setOnClickListener(saveListener());
        final String mBigPath = extras.getString("bigPath");
        final String smallPath = extras.getString("smallPath");
        // Defaults to white when the caller did not pass a colour; the same applies to
        // addWhiteBackground, which defaults to false.
        int backgroundColor = extras.getInt("backgroundColor", Color.WHITE);
        final boolean addWhiteBackground = extras.getBoolean("addWhiteBackground", false);

        View container = findViewById(R.id.rl_photodetail_root);
        if(container != null){
            container.setBackgroundColor(backgroundColor);
        }

        // A null or empty small path means a single load of the large image, with the gray
        // placeholder.
        if(TextUtils.isEmpty(smallPath)){
            ImageLoader.with(this)
                    .load(mBigPath)
                    .placeHolder(R.drawable.bg_image_default_gray)
                    .error(R.drawable.bg_image_default_gray)
                    .into(pvImg, new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    mPhotoDrawable = drawable;

                    // Passing false makes the save button VISIBLE, but only once a large image has
                    // actually loaded.
                    changeShowButton(false);

                    if(addWhiteBackground){
                        // Layer 0 is solid white, inset 1 px from the right edge, and layer 1 is
                        // the image, drawn on top without inset. Only the displayed drawable gets
                        // this layer; mPhotoDrawable keeps the plain image, so a save writes it
                        // without the white layer.
                        Drawable[] layerList = {new PaintDrawable(Color.WHITE), drawable};
                        LayerDrawable ld = new LayerDrawable(layerList);
                        ld.setLayerInset(0, 0, 0, 1, 0);
                        ld.setLayerInset(1, 0, 0, 0, 0);
                        pvImg.setImageDrawable(ld);
                    }
                }

                // On failure, the error drawable stays, mPhotoDrawable stays null and the save
                // button is not shown.
                @Override
                public void onFail() {

                }
            });
        }else{
            ImageLoader.with(this)
                    .load(smallPath)
                    .placeHolder(R.drawable.bg_image_default)
                    .error(R.drawable.bg_image_default)
                    .into(pvImg, new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            // The large image is requested only after the small one succeeds, so
                            // if the small load fails the large one is never fetched. No
                            // placeholder is set, so the small image stays visible until it is
                            // replaced.
                            ImageLoader.with(PhotoDetailActivity.this)
                                    .load(mBigPath)
                                    .into(pvImg, new SingleConfig.BitmapListener() {
                                        @Override
                                        public void onSuccess(Drawable drawable) {
                                            // addWhiteBackground is not applied in this two-step
                                            // branch.
                                            mPhotoDrawable = drawable;
                                            changeShowButton(false);
                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                    });
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }

        // The tap-to-close listeners are attached 500 ms after creation, so taps during that
        // window do not close the page. The no-argument Handler posts to the current thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pvImg.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                        // An enter animation of 0 together with the custom exit animation gives
                        // the close transition, which matches the back-key path.
                        overridePendingTransition(0, R.anim.anim_set_photo_out);
                    }
                });
                pvImg.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                        overridePendingTransition(0, R.anim.anim_set_photo_out);
                    }
                });
            }
        }, 500);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void setPadOrientationIfNeed() {
        // 不做平板方向处理
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same exit animation, and the key event is still passed to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.anim_set_photo_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存图片到相册
     */
    public void saveImageToGallery(Drawable drawable) {
        // A null directory means the image folder could not be created or found, so the method
        // shows a toast and saves nothing.
        mPhotoDir = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathImageDir);
        if (mPhotoDir == null) {
            XesToastUtils.showToast(this, "存储卡不存在");
            return;
        }

        // Each file is named after the current time in milliseconds, with a .jpg extension.
        File file = new File(mPhotoDir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The drawable must be a BitmapDrawable. Any other type throws here; the file is then
            // removed and an error toast is shown instead of the success toast.
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            // Quality 100 is the maximum JPEG quality. A false result is turned into an
            // IOException so that it takes the same cleanup path as any other failure.
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("compress failed");
            }
            XesToastUtils.showToast(this, "图片已经保存在了" + file.getAbsolutePath());
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getPath())));
        } catch (Exception e) {
            e.printStackTrace();
            // The stream is closed before the partial file is deleted, and the user sees a failure
            // toast instead of the saved-path toast.
            CloseUtils.closeIO(fos);
            file.delete();
            XesToastUtils.showToast(this, "图片保存失败");
        } finally {
            CloseUtils.closeIO(fos);
        }
    }

    /**
     * The listener reads mPhotoDrawable at click time rather than when it is created, so it picks
     * up an image that loads after the button was wired.
     */
    private View.OnClickListener saveListener() {
        return new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(mPhotoDrawable == null){
                    XesToastUtils.showToast(PhotoDetailActivity.this, "图片尚未下载完成");
                }else{
                    saveImageToGallery(mPhotoDrawable);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }

    /**
     * true hides the save button and false shows it. The calls in onCreate pass only false.
     */
    private void changeShowButton(boolean isscroll) {
        if (btnSave != null) {
            if (isscroll) {
                btnSave.setVisibility(View.GONE);
            } else {
                btnSave.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 图片大图显示
     */
    public static void openPhotoDetailActivity(Context mContext, String mBigPath) {
        // Each overload sets only some of the extras that onCreate reads, and the keys must match
        // those lookups. This one sends only bigPath, so the background is white and no small
        // image or white layer is used.
        Intent rsoIntent = new Intent();
        rsoIntent.putExtra("bigPath", mBigPath);
        rsoIntent.setClass(mContext, PhotoDetailActivity.class);
        mContext.startActivity(rsoIntent);

        // The custom open transition is applied only when the caller is an Activity; other
        // contexts start the page with the default animation.
        if(mContext instanceof Activity){
            ((Activity)mContext).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
        }
    }

    /**
     * Two-step loading: the small image is shown first, then replaced by the big one. The
     * background stays at the white default.
     */
    public static void openPhotoDetailActivity(Context mContext, String mSmallPath, String mBigPath) {
        Intent rsoIntent = new Intent();
        rsoIntent.putExtra("smallPath", mSmallPath);
        rsoIntent.putExtra("bigPath", mBigPath);
        rsoIntent.setClass(mContext, PhotoDetailActivity.class);
        mContext.startActivity(rsoIntent);

        if(mContext instanceof Activity){
            ((Activity)mContext).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
        }
    }

    /**
     * Sets only the root background colour; the image is loaded once from bigPath.
     */
    public static void openPhotoDetailActivity(Context mContext, String mBigPath, int backgroundColor) {
        Intent rsoIntent = new Intent();
        rsoIntent.putExtra("bigPath", mBigPath);
        rsoIntent.putExtra("backgroundColor", backgroundColor);
        rsoIntent.setClass(mContext, PhotoDetailActivity.class);
        mContext.startActivity(rsoIntent);

        if(mContext instanceof Activity){
            ((Activity)mContext).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
        }
    }

    /**
     * The only overload that can turn on the white layer behind the image, and that layer applies
     * only because no small path is passed.
     */
    public static void openPhotoDetailActivity(Context mContext, String mBigPath, int backgroundColor, boolean addWhiteBackground) {
        Intent rsoIntent = new Intent();
        rsoIntent.putExtra("bigPath", mBigPath);
        rsoIntent.putExtra("backgroundColor", backgroundColor);
        rsoIntent.putExtra("addWhiteBackground", addWhiteBackground);
        rsoIntent.setClass(mContext, PhotoDetailActivity.class);
        mContext.startActivity(rsoIntent);

        if(mContext instanceof Activity){
            ((Activity)mContext).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
        }
    }
}
