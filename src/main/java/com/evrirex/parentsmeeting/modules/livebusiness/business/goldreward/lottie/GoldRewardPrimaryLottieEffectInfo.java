/*
 * Supplies the bitmap for each image of a result animation, choosing by image name and by whether
 * the answer was all right, half right or all wrong. The constructor registers every image name it
 * handles. setGoldRewardInfo then stores the result, the reward counts, the flags and the PK data,
 * and each fetchTargetBitMap call maps one image name to a bitmap or null. Images of the current
 * result are loaded from assets; in the PK case the result background is redrawn with the counts
 * instead. The title and gold bar are drawn from text, and any other image gets null. Call
 * setGoldRewardInfo before fetching, since every choice reads the fields it sets.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

public class GoldRewardPrimaryLottieEffectInfo extends GoldEnergyBaseLottieEffectInfo {

    /**
     * ALL_ERROR is the only public result code; 0 is also the default of resultType, so an
     * instance not yet configured takes the all-wrong branch.
     */
    public static final int ALL_ERROR = 0;
    private static final int ALL_RIGHT = 1;
    private static final int HALF_RIGHT = 2;

    //资源
    /**
     * 金币+能量布局背景
     */
    protected String gold_energy_layout = "img_0.png";
    /**
     * 通用title
     */
    protected String title_tip_text = "img_1.png";
    protected String star = "img_5.png";
    /**
     * 通用金币
     */
    protected String gold_1 = "img_24.png";
    /**
     * 通用金币
     */
    protected String gold_2 = "img_25.png";
    /**
     * 通用金币
     */
    protected String gold_3 = "img_26.png";

    /**
     * 全对布局背景
     */
    protected String right_bg = "img_36.png";
    /**
     * 错误布局背景
     */
    protected String error_bg = "img_8.png";
    /**
     * 全对title背景
     */
    protected String title_bg_right = "img_27.png";
    /**
     * 全错title背景
     */
    protected String title_bg_error = "img_6.png";


    /**
     * Character images: one for each result, plus a hand that only the all-right branch loads.
     */
    protected String xiaohou_all_right = "img_35.png";

    protected String xiaohou_hafl_right = "img_33.png";

    protected String xiaohou_all_error = "img_7.png";

    protected String xiaohou_hand = "img_34.png";

    /**
     * These four always get null: fetchTargetBitMap checks them before any result branch.
     */
    protected String start_1 = "img_2.png";
    protected String start_2 = "img_3.png";
    protected String start_3 = "img_4.png";
    protected String start_4 = "img_5.png";
    /**
     * Fireworks and coins are loaded for all right and half right, and get null for all wrong.
     */
    protected String fireworks_1 = "img_15.png";
    protected String fireworks_2 = "img_16.png";
    protected String fireworks_3 = "img_17.png";
    protected String fireworks_4 = "img_18.png";
    protected String fireworks_5 = "img_19.png";
    protected String fireworks_6 = "img_20.png";
    protected String fireworks_7 = "img_21.png";
    protected String fireworks_8 = "img_22.png";

    protected String fireworks_9 = "img_28.png";
    protected String fireworks_10 = "img_29.png";
    protected String fireworks_11 = "img_30.png";
    protected String fireworks_12 = "img_31.png";
    protected String fireworks_13 = "img_32.png";


    /**
     * Twinkles are loaded only in the all-right branch.
     */
    protected String twinkle_start_1 = "img_9.png";
    protected String twinkle_start_2 = "img_10.png";
    protected String twinkle_start_3 = "img_11.png";
    protected String twinkle_start_4 = "img_12.png";
    protected String twinkle_start_5 = "img_13.png";
    protected String twinkle_start_6 = "img_14.png";


    private int textSizeTitleTip;
    private int goldNum;
    private int energyNum;
    private String title;
    /**
     * Package-visible and 0 until setGoldRewardInfo runs.
     */
    int resultType = 0;
    private boolean isShowEnergy = false;
    /**
     * One ARGB value for ALL_ERROR and another for the other results; it colours both the gold bar
     * numbers and the PK background numbers.
     */
    protected int color_num;
    /**
     * Opaque white, used only for the title text.
     */
    private static final int color_title = 0xffffffff;
    private boolean isShowGold = true;
    private LiveGetInfo liveGetInfo;
    private JSONObject testResultJson;

    /**
     * setTargetFileFilter runs after super because Java sets the name fields after the base
     * constructor returns and before the rest of this body.
     */
    public GoldRewardPrimaryLottieEffectInfo(Context context, LiveGetInfo liveGetInfo, String imgDir, String configJsonName, String... targetFileFilter) {
        super(context, imgDir, configJsonName, targetFileFilter);
        this.liveGetInfo = liveGetInfo;
        setTargetFileFilter(start_1, start_2, start_3, start_4,
                twinkle_start_1, twinkle_start_2, twinkle_start_3, twinkle_start_4, twinkle_start_5, twinkle_start_6,
                fireworks_1, fireworks_2, fireworks_3, fireworks_4, fireworks_5, fireworks_6, fireworks_7, fireworks_8,
                fireworks_9, fireworks_10, fireworks_11, fireworks_12, fireworks_13, star,
                gold_1, gold_2, gold_3, title_tip_text, gold_energy_layout, right_bg, error_bg, title_bg_right, title_bg_error,
                xiaohou_all_right, xiaohou_hafl_right, xiaohou_all_error, xiaohou_hand);
    }

    /**
     * Must run before bitmaps are fetched, because fetchTargetBitMap reads only these fields and
     * never takes the data as arguments.
     */
    public void setGoldRewardInfo(int resultType, int goldNum, int energyNum, String title, boolean isShowEnergy, boolean isShowGold, JSONObject testResultJson) {
        this.resultType = resultType;
        this.goldNum = goldNum;
        this.energyNum = energyNum;
        this.title = title;
        this.isShowEnergy = isShowEnergy;
        this.isShowGold = isShowGold;
        this.testResultJson = testResultJson;
        // A title of 7 or more characters gets 8 sp, and a shorter one 10 sp; a null title counts
        // as length 0 and gets 10 sp.
        textSizeTitleTip = XesDensityUtils.sp2px(length(title) >= 7 ? 8 : 10);
        color_num = (resultType == ALL_ERROR ? 0xff9d65ff : 0xffd16b28);
        mLogtf.d("setGoldRewardInfo:resultType=" + resultType + ",isShowEnergy=" + isShowEnergy + ",isShowGold=" + isShowGold);
    }

    /**
     * Returns null for any image this class leaves empty; a non-null result is a loaded asset or a
     * bitmap drawn with the stored counts or text.
     */
    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String imageName, String imgPath, int bitmapWidth, int bitmapHeight) {
        Bitmap targetBitMap = null;
        if (start_1.equals(imageName) ||
                start_2.equals(imageName) ||
                start_3.equals(imageName) ||
                start_4.equals(imageName)) {
            targetBitMap = null;
        } else {
            // 1 is ALL_RIGHT. A listed image returns inside its branch, so only unlisted images
            // reach the title and gold-bar checks below; an image listed only for another result
            // falls through and ends as null.
            if (resultType == 1) {
                if (right_bg.equals(imageName)
                        || title_bg_right.equals(imageName)
                        || xiaohou_all_right.equals(imageName)
                        || xiaohou_hand.equals(imageName)
                        || twinkle_start_1.equals(imageName)
                        || twinkle_start_2.equals(imageName)
                        || twinkle_start_3.equals(imageName)
                        || twinkle_start_4.equals(imageName)
                        || twinkle_start_5.equals(imageName)
                        || twinkle_start_6.equals(imageName)
                        || fireworks_1.equals(imageName)
                        || fireworks_2.equals(imageName)
                        || fireworks_3.equals(imageName)
                        || fireworks_4.equals(imageName)
                        || fireworks_5.equals(imageName)
                        || fireworks_6.equals(imageName)
                        || fireworks_7.equals(imageName)
                        || fireworks_8.equals(imageName)
                        || fireworks_9.equals(imageName)
                        || fireworks_10.equals(imageName)
                        || fireworks_11.equals(imageName)
                        || fireworks_12.equals(imageName)
                        || fireworks_13.equals(imageName)
                        || gold_1.equals(imageName)
                        || gold_2.equals(imageName)
                        || gold_3.equals(imageName)
                        || star.equals(imageName)) {

                    // In the PK case the background is drawn with the gold and energy counts and
                    // the testResultJson buff data in place of the plain asset.
                    if (isEntityClassPk() && right_bg.equals(imageName)) {
                        targetBitMap = createGoldEnergyBuffBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), imageName), color_num, testResultJson);
                    } else {
                        targetBitMap = getBitMapFromAssets(imageName, lottieAnimationView.getContext());
                    }
                    return targetBitMap;
                }
            } else if (resultType == HALF_RIGHT) {
                // Half right uses the all-right background and title, its own character and the
                // fireworks and coins, but no twinkles and no hand.
                if (right_bg.equals(imageName)
                        || title_bg_right.equals(imageName)
                        || xiaohou_hafl_right.equals(imageName)
                        || fireworks_1.equals(imageName)
                        || fireworks_2.equals(imageName)
                        || fireworks_3.equals(imageName)
                        || fireworks_4.equals(imageName)
                        || fireworks_5.equals(imageName)
                        || fireworks_6.equals(imageName)
                        || fireworks_7.equals(imageName)
                        || fireworks_8.equals(imageName)
                        || fireworks_9.equals(imageName)
                        || fireworks_10.equals(imageName)
                        || fireworks_11.equals(imageName)
                        || fireworks_12.equals(imageName)
                        || fireworks_13.equals(imageName)
                        || gold_1.equals(imageName)
                        || gold_2.equals(imageName)
                        || gold_3.equals(imageName)
                ) {
                    if (isEntityClassPk() && right_bg.equals(imageName)) {
                        targetBitMap = createGoldEnergyBuffBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), imageName), color_num, testResultJson);
                    } else {
                        targetBitMap = getBitMapFromAssets(imageName, lottieAnimationView.getContext());
                    }
                    return targetBitMap;
                }
            } else if (resultType == ALL_ERROR) {
                // All wrong gets only its three images from this branch; the fireworks, coins and
                // twinkles fall through to null.
                if (error_bg.equals(imageName)
                        || title_bg_error.equals(imageName)
                        || xiaohou_all_error.equals(imageName)) {
                    if (isEntityClassPk() && error_bg.equals(imageName)) {
                        targetBitMap = createGoldEnergyBuffBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), imageName), color_num, testResultJson);
                    } else {
                        targetBitMap = getBitMapFromAssets(imageName, lottieAnimationView.getContext());
                    }

                    return targetBitMap;
                }
            }
            // The title image is always replaced by the stored title drawn in white, whatever the
            // result.
            if (title_tip_text.equals(imageName)) {
                targetBitMap = createMsgBitmap(title, getImageFilePath(getImgDir(), imageName), color_title);
            }
            // 通用
            if (!isEntityClassPk() && gold_energy_layout.equals(imageName)) {
                // Outside PK the bar is chosen from the flags: with energy and gold shown, both
                // counts; with energy only, the energy bitmap; with neither shown and a result
                // other than all wrong, createGoldEnoughBitmap; otherwise gold only. For example,
                // both flags false with ALL_ERROR gives createGoldBitmap. In the PK case the bar
                // stays null.
                targetBitMap = isShowEnergy ? isShowGold ? createGoldEnergyBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), imageName), color_num) : createEnergyBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), imageName), color_num)
                        : !isShowGold && resultType != GoldRewardPrimaryLottieEffectInfo.ALL_ERROR ? createGoldEnoughBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), imageName), color_num) :
                        createGoldBitmap(goldNum, getImageFilePath(getImgDir(), imageName), color_num);
            }
        }
        return targetBitMap;
    }

    public int length(@Nullable String s) {
        // Null-safe length: null or "" gives 0.
        return TextUtils.isEmpty(s) ? 0 : s.length();
    }

    /**
     * 是否是实体班用户PK
     */
    private boolean isEntityClassPk() {
        // Short-circuits in order, so liveGetInfo is read only when testResultJson exists and
        // buffFlag is true; optBoolean gives false when buffFlag is missing.
        return testResultJson != null && testResultJson.optBoolean("buffFlag") && liveGetInfo.isMoudleAllowed(119);
    }
}
