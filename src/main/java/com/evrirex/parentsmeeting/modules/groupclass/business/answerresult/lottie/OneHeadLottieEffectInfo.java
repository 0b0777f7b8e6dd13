/*
 * Supplies replacement bitmaps for the answer_result/one_head Lottie animation from a
 * GroupClassAnswerResultEntity: the user's name, gold, a title chosen by completion percentage, a
 * crown and circle for rank 1 only, and the user's avatar. The constructor registers six asset
 * names with LottieEffectInfo and at once starts an asynchronous avatar load through ImageLoader.
 * When that load succeeds, the circular avatar is scaled to the size of the bundled img_2 and
 * pushed into the view as image_2, or kept in myHeadBitmap for fetchTargetBitMap to serve later.
 * Until then, img_2 is answered with the bundled image. Text images are painted from an inflated
 * TextView on a new bitmap, and failures yield null.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.GlideDrawableUtil;

import java.io.IOException;
import java.io.InputStream;

public class OneHeadLottieEffectInfo extends LottieEffectInfo {
    private static String TAG = "OneHeadLottieEffectInfo";
    private Context mContext;
    private LottieAnimationView mLottieView;
    private static String LOTTIE_RES_ASSETS_ROOTDIR = "answer_result/one_head";
    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/images";
    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/data.json";
    /**
     * Read on every fetch: getMyAnswer() supplies the head path, name, gold, rank and completion
     * percentage, so it must be non-null before the constructor runs updateHead.
     */
    private GroupClassAnswerResultEntity entity;
    private LogToFile mLogtf;

    public OneHeadLottieEffectInfo(Context context, LottieAnimationView lottieView, GroupClassAnswerResultEntity entity) {
        super(IMAGE_RES_PATH, JSON_PATH,
                "img_0.png", "img_1.png", "img_4.png",
                "img_8.png", "img_2.png", "img_3.png");
        this.mContext = context;
        this.mLottieView = lottieView;
        this.entity = entity;
        this.mLogtf = new LogToFile(TAG);
        // Starting the load here means the avatar may arrive before or after the animation asks
        // for img_2, and both cases are handled.
        updateHead();
    }

    /**
     * Loads the user's head path as a circular bitmap. On failure only a log line is written, and
     * img_2 keeps its bundled image.
     */
    private void updateHead() {
        final String myHead = entity.getMyAnswer().getHeadPath();
        ImageLoader.with(ContextManager.getContext())
                .load(myHead)
                .asCircle()
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        mLogtf.d("onSuccess()");
                        // A null conversion result leaves the bundled head in use.
                        Bitmap bitmap = GlideDrawableUtil.getBitmap(drawable, mLogtf, "updateHead", myHead);
                        if (bitmap != null) {
                            try {
                                InputStream inputStream = AssertUtil.open(IMAGE_RES_PATH + "/" + "img_2.png");
                                Bitmap myHeadBitmapRes = BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                                // Scaling to the bundled img_2's pixel size makes the avatar fill
                                // exactly the slot the animation was built around, whatever size
                                // the photo is.
                                Bitmap scaledHead = Bitmap.createScaledBitmap(bitmap, myHeadBitmapRes.getWidth(), myHeadBitmapRes.getHeight(), true);
                                // Keep the head for fetchTargetBitMap when the animation could not take it yet
                                if (mLottieView.updateBitmap("image_2", scaledHead) == null) {
                                    myHeadBitmap = scaledHead;
                                }
                            } catch (IOException e) {
                                // If the bundled image cannot be read, no avatar is applied or
                                // stored.
                                mLogtf.d(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        mLogtf.d("onSuccess()");
                    }
                });
    }

    /**
     * Written from the load callback only when updateBitmap returned null, and read by
     * fetchTargetBitMap for img_2. It stays null until then.
     */
    Bitmap myHeadBitmap;

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieView, String imageAssetName, String imageName, int width, int height) {
        if ("img_1.png".equals(imageAssetName)) {
            return createBitmapName(width, height);
        } else if ("img_4.png".equals(imageAssetName)) {
            return createBitmapGold(width, height);
        } else if ("img_8.png".equals(imageAssetName)) {
            return createBitmapTitle(width, height);
        } else if ("img_0.png".equals(imageAssetName)) {
            // The crown depends only on rank; see creatBitmapCrown.
            return creatBitmapCrown(entity.getMyAnswer());
        } else if ("img_2.png".equals(imageAssetName)) {
            // Prefers the downloaded avatar; otherwise it falls back to the bundled img_2 so the
            // slot is never left without a head.
            if (myHeadBitmap != null) {
                return myHeadBitmap;
            }
            try {
                InputStream inputStream = AssertUtil.open(IMAGE_RES_PATH + "/" + "img_2.png");
                Bitmap myHeadBitmapRes = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                return myHeadBitmapRes;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if ("img_3.png".equals(imageAssetName)) {
            // The circle, like the crown, is shown only when rank is 1.
            return createBitmapCircle(entity.getMyAnswer().getRankNum());
        }
        return null;
    }

    /**
     * Decodes the bundled crown only when rank is 1; every other rank, and any read error, gives
     * null.
     */
    private Bitmap creatBitmapCrown(GroupClassAnswerResultEntity.Answer answer) {
        try {
            if (answer.getRankNum() != 1) {
                return null;
            }
            InputStream inputStream = AssertUtil.open(IMAGE_RES_PATH + "/" + "img_0.png");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the bundled img_3 for rank 1; other ranks, or a failed read, give null.
     */
    private Bitmap createBitmapCircle(int rankNum) {
        if (rankNum == 1) {
            try {
                InputStream inputStream = AssertUtil.open(IMAGE_RES_PATH + "/" + "img_3.png");
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Bitmap createBitmapName(int width, int height) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            TextView textView = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            // The name uses the full slot height as its text size, converted from pixels to sp by
            // dividing by density, unlike the 90% used for gold.
            textView.setTextSize(height / XesScreenUtils.getScreenDensity());
            // Concatenating with an empty string turns a null name into the text "null" rather
            // than throwing.
            textView.setText(entity.getMyAnswer().getName() + "");
            textView.setTextColor(0xffffffff);

            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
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

    private Bitmap createBitmapGold(int width, int height) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            TextView textView = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            // 90% of the height in pixels, divided by density, becomes the sp size; for example,
            // height 40 at density 2 gives 36 px, passed as 18.
            float textHeight = height * 9.0F / 10.0F;
            textView.setTextSize(textHeight / XesScreenUtils.getScreenDensity());
            // Unlike the gold builders in the other effects, no negative padding or gravity is
            // set, so the layout's own placement applies.
            textView.setText(entity.getMyAnswer().getGold() + "");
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
     * The decoded title keeps its own size; width and height are not used.
     */
    private Bitmap createBitmapTitle(int width, int height) {
        try {
            String imageName;
            // Strict comparisons on completion percentage: 91 and up gives biaoyang_9, 76 to 90
            // gives biaoyang_5, 61 to 75 gives biaoyang_8, 41 to 60 gives tixing_0, and 40 or less
            // gives tixing_3.
            if (entity.getMyAnswer().getCompletePercentage() > 90) {
                imageName = "answer_result/title/images/1v2_biaoyang_9.png";
            } else if (entity.getMyAnswer().getCompletePercentage() > 75) {
                imageName = "answer_result/title/images/1v2_biaoyang_5.png";
            } else if (entity.getMyAnswer().getCompletePercentage() > 60) {
                imageName = "answer_result/title/images/1v2_biaoyang_8.png";
            } else if (entity.getMyAnswer().getCompletePercentage() > 40) {
                imageName = "answer_result/title/images/1v2_tixing_0.png";
            } else {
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

    /**
     * This overload decides by gold, not rank: zero gold gives null, and any other amount gives
     * the bundled crown image.
     */
    private Bitmap creatBitmapCrown() {
        try {
            if (entity.getMyAnswer().getGold() == 0) {
                return null;
            }
            String imagePath = "answer_result/one_head/images/img_0.png";
            InputStream inputStream = AssertUtil.open(imagePath);
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
