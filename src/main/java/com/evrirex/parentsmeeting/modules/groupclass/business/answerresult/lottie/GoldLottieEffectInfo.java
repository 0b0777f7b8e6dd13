/*
 * Supplies replacement bitmaps for the answer_result/gold Lottie animation: img_0 becomes the gold
 * count drawn as text, and img_4 becomes a title image. The constructor taking isRight enables the
 * title and registers two asset names. The constructor taking a boolean sets showTitle to false
 * and registers four names, and img_18 and img_19 are answered with null. The title is a randomly
 * picked biaoyang or tixing image chosen by isRight. The gold text is drawn by laying out an
 * inflated TextView onto a new ARGB_8888 bitmap, and each builder returns null on any exception.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.io.InputStream;
import java.util.Random;

public class GoldLottieEffectInfo extends LottieEffectInfo {
    private static String TAG = "GoldLottieEffectInfo";
    private Context mContext;
    private LottieAnimationView mLottieView;
    private static String LOTTIE_RES_ASSETS_ROOTDIR = "answer_result/gold";
    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/images";
    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/data.json";
    private int goldNum;
    /**
     * Only the value 2 selects a biaoyang title; any other value selects a tixing title.
     */
    private int isRight;
    private int resultType;
    /**
     * Decides whether img_4 gets a title bitmap or null; it is set only by the constructors.
     */
    private boolean showTitle;

    public GoldLottieEffectInfo(Context context, LottieAnimationView lottieView, int gold, int isRight) {
        super(IMAGE_RES_PATH, JSON_PATH,
                "img_0.png", "img_4.png");
        this.mContext = context;
        this.mLottieView = lottieView;
        this.goldNum = gold;
        this.isRight = isRight;
        this.showTitle = true;
    }
    public GoldLottieEffectInfo(Context context, LottieAnimationView lottieView, int gold, boolean shoTitle) {
        super(IMAGE_RES_PATH, JSON_PATH,
                "img_0.png", "img_4.png", "img_18.png", "img_19.png");
        this.mContext = context;
        this.mLottieView = lottieView;
        this.goldNum = gold;
        this.showTitle = false;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieView, String imageAssetName, String imageName, int width, int height) {
        if ("img_0.png".equals(imageAssetName)) {
            return createBitmapGold(width, height);
        } else if ("img_4.png".equals(imageAssetName)) {
            // With the title off, img_4 is answered with null, the same as an unknown name.
            if(showTitle) {
                return createBitmapTitle(width, height);
            }else {
                return null;
            }
        }else if ("img_18.png".equals(imageAssetName)) {
            return null;
        }else if ("img_19.png".equals(imageAssetName)) {
            return null;
        }
        return null;
    }

    /**
     * The decoded image keeps its own size; width and height are ignored.
     */
    private Bitmap createBitmapTitle(int width, int height) {
        try {
            String titleImgPath = "";
            Bitmap bitmap;
            if(isRight == 2){
                // nextInt(10) yields 0 to 9, so one of biaoyang_0 through biaoyang_9 is chosen.
                // The other branch uses nextInt(6), giving tixing_0 through tixing_5. Each call
                // makes a new pick.
                titleImgPath = "answer_result/title/images/1v2_biaoyang_" + new Random().nextInt(10) + ".png";
                InputStream inputStream = AssertUtil.open(titleImgPath);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }else{
                titleImgPath = "answer_result/title/images/1v2_tixing_" + new Random().nextInt(6) + ".png";
                InputStream inputStream = AssertUtil.open(titleImgPath);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Bitmap createBitmapGold(int width, int height) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            TextView textView = (TextView)View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            // The text is 90% of the slot height, converted from pixels to sp by dividing by
            // density; for example, 60 px at density 2 gives 54 px, passed as 27.
            float textHeight = height * 9.0F / 10.0F;
            textView.setTextSize(textHeight / XesScreenUtils.getScreenDensity());
            textView.setText(goldNum + "");
            // The negative bottom padding of 20% of the height shifts the digits downward within
            // the slot.
            textView.setPadding(0,0,0, -(int) (height * 2.0F / 10.0F));
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            // The inflated view has no parent, so measuring and laying it out at the slot size is
            // what gives draw a nonzero area.
            textView.measure(widthSpec, heightSpec);
            textView.layout(0, 0, width, height);
            textView.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
