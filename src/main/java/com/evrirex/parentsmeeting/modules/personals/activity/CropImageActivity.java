/*
 * Avatar crop screen that decodes the image whose path arrives in the "PATH" extra, cuts out the
 * centred square and scales it down to at most 480 px a side. If decoding fails, the screen shows
 * a toast and finishes at once. Confirm writes the kept bitmap as a JPEG in the cache directory
 * and returns its path under "PATH" with RESULT_OK; cancel finishes with no result set.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.toast.XesToast;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.personals.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：取 PATH 指向的图片中间的正方形，缩成头像大小预览；确定后存成缓存里的 jpg，把它的路径按 PATH 返回
 */
public class CropImageActivity extends XesActivity {
    /**
     * 头像边长（像素）
     */
    private static final int AVATAR_SIZE = 480;
    /**
     * Held from onCreate so that save writes the same bitmap the preview shows.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropped = crop(getIntent().getStringExtra("PATH"));
        if (cropped == null) {
            new XesToast(this).show("图片读取失败");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_crop_image)).setImageBitmap(cropped);
        findViewById(R.id.tv_crop_image_cancel).setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_crop_image_confirm).setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                save();
            }
        });
    }

    static Bitmap crop(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass reads only the image size, without allocating pixels. An unreadable or
        // non-image file leaves the size at zero or below.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // 先按2的幂缩小解码，短边不小于头像边长
        int sample = 1;
        // The sample doubles while the short side divided by the next sample stays at least 480.
        // For 4000x3000, 3000/2 and 3000/4 pass but 3000/8 = 375 doesn't, so the sample is 4 and
        // the decode gives about 1000x750.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= AVATAR_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        // The square is offset by half the leftover on the long side; at 1000x750 the offset is
        // (125, 0) and the side is 750.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // Images already smaller than 480 keep their size instead of being enlarged, so a 300x400
        // picture ends up 300x300.
        int size = Math.min(side, AVATAR_SIZE);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }

    private void save() {
        // A timestamp in the name gives each save its own file, written at JPEG quality 90.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // On a write failure the screen stays open, so the user can confirm again or cancel.
            new XesToast(this).show("图片保存失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("PATH", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
