/*
 * Supplies replacement bitmaps for the answer_result/gold_and_score Lottie animation, so its
 * frames show the current gold count, the score and a title picked by score. The constructor hands
 * the image folder, the data.json path and three asset names to LottieEffectInfo.
 * fetchTargetBitMap is then asked once per image asset and sends img_0, img_17 and img_18 to the
 * title, score and gold builders. Gold and score are drawn by laying out an inflated TextView at
 * the requested size and painting it onto a fresh ARGB_8888 bitmap. The title is decoded from a
 * prebuilt image, and every builder returns null on any exception.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.io.InputStream;

public class GoldAndScoreLottieEffectInfo extends LottieEffectInfo {
    private static String TAG = "GoldAndScoreLottieEffectInfo";
    private Context mContext;
    private LottieAnimationView mLottieView;
    private static String LOTTIE_RES_ASSETS_ROOTDIR = "answer_result/gold_and_score";
    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/images";
    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/data.json";
    private int goldNum;
    /**
     * Used both as the text of the img_17 image and to choose the title image in
     * createBitmapTitle.
     */
    private int score;

    public GoldAndScoreLottieEffectInfo(Context context, LottieAnimationView lottieView, int gold, int score) {
        // These three names are the ones fetchTargetBitMap answers for, so keep the two lists in
        // step when adding or removing an image.
        super(IMAGE_RES_PATH, JSON_PATH,
                "img_0.png", "img_17.png", "img_18.png");
        this.mContext = context;
        this.mLottieView = lottieView;
        this.goldNum = gold;
        this.score = score;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieView, String imageAssetName, String imageName, int width, int height) {
        if ("img_0.png".equals(imageAssetName)) {
            return createBitmapTitle(width, height);
        } else if ("img_18.png".equals(imageAssetName)) {
            return createBitmapGold(width, height);
        } else if ("img_17.png".equals(imageAssetName)) {
            return createBitmapSore(width, height);
        }
        // Any other asset name gets null.
        return null;
    }

    private Bitmap createBitmapGold(int width, int height) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            TextView textView = (TextView)View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            // The text is sized to 90% of the slot. setTextSize takes sp, so dividing pixels by
            // density gives about that many pixels at default font scale; for example, height 100
            // at density 3 gives 90 px, which is passed as 30.
            float textHeight = height * 9.0F / 10.0F;
            textView.setTextSize(textHeight / XesScreenUtils.getScreenDensity());
            textView.setText(goldNum + "");
            // The negative bottom padding, 20% of the height (-20 for a 100 px slot), lets the
            // bottom-aligned digits sit lower in the slot.
            textView.setPadding(0,0,0, -(int) (height * 2.0F / 10.0F));
            textView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            // The view is never attached to a window, so it must be measured and laid out at
            // exactly the slot size before draw can paint anything.
            textView.measure(widthSpec, heightSpec);
            textView.layout(0, 0, width, height);
            textView.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like createBitmapGold but shows the score, pulls the text down by only 10% of the
     * height and keeps the layout's own gravity.
     */
    private Bitmap createBitmapSore(int width, int height) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            TextView textView = (TextView)View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            float textHeight = height * 9.0F / 10.0F;
            textView.setTextSize(textHeight / XesScreenUtils.getScreenDensity());
            textView.setText(score + "");
            textView.setPadding(0,0,0, -(int) (height * 1.0F / 10.0F));
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            textView.measure(widthSpec, heightSpec);
            textView.layout(0, 0, width, height);
            textView.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the decoded image at its own size; width and height are not used.
     */
    private Bitmap createBitmapTitle(int width, int height) {
        try {
            String imageName;
            // The comparisons are strict: above 90 gives biaoyang_9, 76 to 90 gives biaoyang_5, 61
            // to 75 gives biaoyang_8, 41 to 60 gives tixing_0, and 40 or less gives tixing_3.
            if(score > 90){
                imageName = "answer_result/title/images/1v2_biaoyang_9.png";
            }else if(score  > 75){
                imageName = "answer_result/title/images/1v2_biaoyang_5.png";
            }else if(score > 60 ){
                imageName = "answer_result/title/images/1v2_biaoyang_8.png";
            }else if(score > 40){
                imageName = "answer_result/title/images/1v2_tixing_0.png";
            }else{
                imageName = "answer_result/title/images/1v2_tixing_3.png";
            }
            InputStream inputStream = AssertUtil.open(imageName);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
