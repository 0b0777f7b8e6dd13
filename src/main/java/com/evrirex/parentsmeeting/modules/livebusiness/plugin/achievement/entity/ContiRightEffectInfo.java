/*
 * Supplies Lottie replacement images from one asset file. fetchTargetBitMap ignores the requested
 * directory, name and size and decodes the asset named by replaceFileName, so that name should be
 * set before the animation asks for images.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

import java.io.InputStream;

public class ContiRightEffectInfo extends LottieEffectInfo {
    /**
     * Set separately through the setter; the constructor's replaceFileNames go to the superclass
     * instead.
     */
    private String replaceFileName;

    public ContiRightEffectInfo(String file, String dir, String... replaceFileNames) {
        super(file, dir, replaceFileNames);
    }

    public void setReplaceFileName(String replaceFileName) {
        this.replaceFileName = replaceFileName;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String dir, String fileName, int width, int height) {
        Bitmap bitmap = null;
        // Any failure while opening or decoding is caught and printed, and the method then returns
        // null; try-with-resources closes the stream either way.
        try (InputStream stream = AssertUtil.xrsAssertOpen(animationView.getContext(), replaceFileName)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
