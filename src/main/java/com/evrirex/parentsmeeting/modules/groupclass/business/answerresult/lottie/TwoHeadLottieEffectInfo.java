/*
 * Supplies the bitmaps for a two-player answer-result Lottie animation, built from an answer
 * entity that holds the player's answer and the team answer. The constructor passes the superclass
 * the same eleven image names that fetchTargetBitMap handles, then starts two asynchronous avatar
 * loads. fetchTargetBitMap picks a source for each image name: text drawn onto a fresh bitmap
 * (names, gold), an asset chosen by rank or completion percentage (crown, rank badge, title), or
 * an avatar. The avatar callbacks push scaled avatars straight into the view and cache them in
 * myHeadBitmap and teamHeadBitmap, which fetchTargetBitMap reads later. All asset decoding goes
 * through decodeAsset.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class TwoHeadLottieEffectInfo extends LottieEffectInfo {

    private static String LOTTIE_RES_ASSETS_ROOTDIR = "answer_result/two_head";

    private static String TAG = "TwoHeadLottieEffectInfo";

    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/images";

    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOTDIR + "/data.json";

    private LottieAnimationView mLottieView;

    private Context mContext;

    private LogToFile mLogtf;

    /**
     * Read by fetchTargetBitMap and the create helpers, so getMyAnswer() and getTeamAnswer() must
     * be non-null for the view's lifetime.
     */
    GroupClassAnswerResultEntity entity;

    /**
     * Both stay null until the matching avatar load succeeds, so fetchTargetBitMap falls back to
     * the placeholder assets until then.
     */
    Bitmap myHeadBitmap;
    Bitmap teamHeadBitmap;

    public TwoHeadLottieEffectInfo(Context mContext, LottieAnimationView mLottieView, GroupClassAnswerResultEntity entity) {
        super(IMAGE_RES_PATH, JSON_PATH, "img_0.png", "img_1.png", "img_3.png", "img_5.png",
                "img_8.png", "img_11.png", "img_15.png", "img_6.png", "img_2.png",
                "img_4.png", "img_7.png");
        this.mContext = mContext;
        this.mLottieView = mLottieView;
        this.entity = entity;
        mLogtf = new LogToFile("TwoHeadLottieEffectInfo");
        // Called last so that the view and logger fields are set before either load callback can
        // run.
        updateHead();
    }

    private void updateHead() {
        String myHead = entity.getMyAnswer().getHeadPath();
        String teamHead = entity.getTeamAnswer().getHeadPath();
        // The player's avatar is requested as a circle crop and replaces the img_6 layer, whose
        // asset name is image_6 in the view.
        ImageLoader.with(ContextManager.getContext()).load(myHead).asCircle().asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable bitmap) {
                Bitmap b = GlideDrawableUtil.getBitmap(bitmap, mLogtf,
                        "updateHead", myHead);
                if (b != null) {
                    try {
                        // The placeholder asset is decoded only to read its size, so the avatar is
                        // scaled to exactly the dimensions the layer was designed for.
                        Bitmap oldBitmap = decodeAsset(IMAGE_RES_PATH + "/img_6.png");
                        Bitmap newBitmap = Bitmap.createScaledBitmap(b, oldBitmap.getWidth(), oldBitmap.getHeight(), true);
                        // The scaled avatar is cached for later fetches only when updateBitmap
                        // returns null; any other result leaves myHeadBitmap unchanged.
                        if (mLottieView.updateBitmap("image_6", newBitmap) == null) {
                            myHeadBitmap = newBitmap;
                        }

                    } catch (IOException e) {
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
        // Same flow as above for the team avatar, targeting the img_2 layer and teamHeadBitmap.
        ImageLoader.with(ContextManager.getContext()).load(teamHead).asCircle().asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable bitmap) {
                Bitmap b = GlideDrawableUtil.getBitmap(bitmap, mLogtf,
                        "updateHead", teamHead);
                if (b != null) {
                    try {
                        Bitmap oldBitmap = decodeAsset(IMAGE_RES_PATH + "/img_2.png");
                        Bitmap newBitmap = Bitmap.createScaledBitmap(b, oldBitmap.getWidth(), oldBitmap.getHeight(), true);
                        if (mLottieView.updateBitmap("image_2", newBitmap) == null) {
                            teamHeadBitmap = newBitmap;
                        }

                    } catch (IOException e) {

                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Dispatches on imageName. The requested width and height are used only by the name and gold
     * text bitmaps. Any name not matched here returns null.
     */
    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieView,
                                    String imageName, String extrarParam, int result_target_width
            , int result_target_height) {

        if ("img_3.png".equals(imageName)) {
            return createBitmapName(entity.getTeamAnswer().getName(), result_target_width, result_target_height);
        }

        if ("img_8.png".equals(imageName)) {
            return createBitmapGold(entity.getTeamAnswer().getGold(), result_target_width, result_target_height);
        }

        if ("img_5.png".equals(imageName)) {
            return createBitmapName(entity.getMyAnswer().getName(), result_target_width, result_target_height);
        }


        if ("img_11.png".equals(imageName)) {
            return createBitmapGold(entity.getMyAnswer().getGold(), result_target_width, result_target_height);
        }

        if ("img_15.png".equals(imageName)) {
            return createBitmapTitle(result_target_width, result_target_height);
        }
        if ("img_0.png".equals(imageName)) {
            return creatBitmapCrown(entity.getMyAnswer());
        }

        if ("img_1.png".equals(imageName)) {
            return creatBitmapCrown(entity.getTeamAnswer());
        }

        // If decoding the placeholder throws, none of the later checks match img_6.png, so the
        // method ends by returning null.
        if ("img_6.png".equals(imageName)) {
            if (myHeadBitmap != null) {
                return myHeadBitmap;
            } else {
                try {
                    return decodeAsset(IMAGE_RES_PATH + "/img_6.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if ("img_2.png".equals(imageName)) {
            if (teamHeadBitmap != null) {
                return teamHeadBitmap;
            } else {
                try {
                    return decodeAsset(IMAGE_RES_PATH + "/img_2.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Both rank layers use the same helper, so the img_7 layer shows the img_4 picture when
        // the player's rank is 2.
        if ("img_7.png".equals(imageName)) {
            return createBitmapCircle(entity.getMyAnswer().getRankNum());
        }

        if ("img_4.png".equals(imageName)) {
            return createBitmapCircle(entity.getTeamAnswer().getRankNum());
        }

        return null;
    }

    //Lottie生成排名小太阳
    private Bitmap createBitmapCircle(int rankNum) {
        try {
            if (rankNum == 1) {
                return decodeAsset(IMAGE_RES_PATH + "/img_7.png");
            } else if (rankNum == 2) {
                return decodeAsset(IMAGE_RES_PATH + "/img_4.png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Renders the text without attaching a view: an inflated TextView is measured with EXACTLY
     * specs at the target size, laid out at (0,0), and drawn onto an ARGB_8888 canvas.
     */
    private Bitmap createBitmapName(String Name, int width, int height) {
        try {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            TextView textView = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            // setTextSize takes scaled pixels, so dividing the pixel height by density makes the
            // font about as tall as the bitmap, e.g. height 60 at density 3 gives 20.
            textView.setTextSize(height / XesScreenUtils.getScreenDensity());
            textView.setText(Name);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            textView.layout(0, 0, width, height);
            textView.draw(canvas);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    //Lottie生成分数
    private Bitmap createBitmapGold(int gold, int width, int height) {
        try {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            TextView textView = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            // The font is 90% of the bitmap height, e.g. height 40 at density 2 gives 40 × 0.9 / 2
            // = 18.
            textView.setTextSize(height * 9f / 10f / XesScreenUtils.getScreenDensity());
            textView.setText(gold + "");
            textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            textView.layout(0, 0, width, height);
            textView.draw(canvas);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    //Lottie生成Title
    private Bitmap createBitmapTitle(int width, int height) {
        try {
            String path;
            if (entity.getMyAnswer().getCompletePercentage() > 90) {
                path = "answer_result/title/images/1v2_biaoyang_9.png";
            } else if (entity.getMyAnswer().getCompletePercentage() > 75) {
                path = "answer_result/title/images/1v2_biaoyang_5.png";
            } else if (entity.getMyAnswer().getCompletePercentage() > 60) {
                path = "answer_result/title/images/1v2_biaoyang_8.png";
            } else if (entity.getMyAnswer().getCompletePercentage() > 40) {
                path = "answer_result/title/images/1v2_tixing_0.png";
            } else {
                path = "answer_result/title/images/1v2_tixing_3.png";
            }
            return decodeAsset(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Rank 1 selects img_0 and rank 2 selects img_1; any other rank returns null and so draws no
     * crown.
     */
    private Bitmap creatBitmapCrown(GroupClassAnswerResultEntity.Answer answer) {
        try {
            Bitmap bmp = null;
            if (answer.getRankNum() == 1) {
                bmp = decodeAsset("answer_result/two_head/images/img_0.png");
            } else if (answer.getRankNum() == 2) {
                bmp = decodeAsset("answer_result/two_head/images/img_1.png");
            }
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The finally block closes the asset stream even when decoding throws.
     * BitmapFactory.decodeStream returns null rather than throwing on undecodable data.
     */
    private static Bitmap decodeAsset(String path) throws IOException {
        InputStream in = AssertUtil.open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
