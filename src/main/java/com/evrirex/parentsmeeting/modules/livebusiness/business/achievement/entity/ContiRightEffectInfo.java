/*
 * A Lottie effect description whose image lookups all resolve to a single asset. Every frame image
 * the animation requests is replaced by a bitmap decoded from the file named by replaceFileName.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.io.InputStream;

public class ContiRightEffectInfo extends LottieEffectInfo {

    private String replaceFileName;

    public ContiRightEffectInfo(String animName, String imageWidth, String... imgs) {
        super(animName, imageWidth, imgs);
    }

    public void setReplaceFileName(String replaceFileName) {
        this.replaceFileName = replaceFileName;
    }

    /**
     * The requested file name, size and target dimensions are ignored. decodeStream returns null
     * for data it cannot decode, and a failure to open the asset is caught, so either case yields
     * null; try-with-resources closes the stream.
     */
    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String imagesSize, String fileName, int targetWidth, int targetHeight) {

        Bitmap bitmap = null;
        try (InputStream fileStream = AssertUtil.xrsAssertOpen(lottieAnimationView.getContext(), replaceFileName)) {
            bitmap = BitmapFactory.decodeStream(fileStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
