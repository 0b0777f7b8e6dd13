/*
 * A Lottie effect whose image layers are filled with a bitmap of drawn text instead of pictures
 * loaded from assets. The caller stores the text, font size and color with setReplaceTextAttr
 * before the animation asks for bitmaps. Each request is then answered by CustomBitmapFactory at
 * the size the layer asks for.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view.CustomBitmapFactory;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class VoteAnswerResultEffectInfo extends LottieEffectInfo {

    private String replaceText;
    private int textSize;
    private String color;

    public VoteAnswerResultEffectInfo(String dirNamePrefix, String dataAssetName, String... nameAndCount) {
        super(dirNamePrefix, dataAssetName, nameAndCount);
    }

    /**
     * 设置动画文字的相关属性
     */
    public void setReplaceTextAttr(String replaceText, int textSize, String color) {
        this.replaceText = replaceText;
        this.textSize = textSize;
        this.color = color;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnivew, String name, String id, int width, int height) {
        Bitmap bitmap = null;
        try {
            // The name and id arguments are ignored, so every image layer gets the same text. A
            // malformed color string makes Color.parseColor throw, and the catch turns that, or
            // any drawing failure, into a null bitmap.
            bitmap = CustomBitmapFactory.createMsgBitmap(width, height, replaceText, textSize, Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
