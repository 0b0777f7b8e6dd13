/*
 * Supplies the bitmap for each image of a star-rating result animation, choosing whether to load
 * it, draw it from counts or text, or return null, based on a star level from 0 to 3. The
 * constructor registers the image names. setGoldRewardInfo stores the level, counts, title, flags
 * and PK data and resolves the number colour. Each fetchTargetBitMap call then runs the level
 * branch, then a shared block for any level above 0, and last the gold bar; a later assignment
 * overrides an earlier one for the same image. Level 0 shows the purple no-answer set and the
 * title text. Levels 1 to 3 show the yellow set with that many stars.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.lottie.lottiev2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.lottie.GoldEnergyBaseLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

public class GoldEnergyStarLevelLottieEffectInfo extends GoldEnergyBaseLottieEffectInfo {

    //资源
    /**
     * 金币+能量布局背景
     */
    protected String gold_energy_icon = "img_0.png";

    /***************通用***************/
    /**
     * title
     */
    protected String title_tip_icon = "img_1.png";

    /**
     * 三颗星
     */
    protected String star_three_icon = "img_2.png";
    /**
     * 两颗星
     */
    protected String star_two_icon = "img_3.png";
    /**
     * 一颗星
     */
    protected String star_one_icon = "img_4.png";
    /**
     * Star tray: loaded for any level above 0 and null at level 0.
     */
    protected String star_bg_icon = "img_5.png";
    /***************全错***************/
    /**
     * title紫色背景
     */
    protected String title_purple_bg_icon = "img_6.png";
    /**
     * 大剑齿
     */
    protected String no_answer_head_pic_icon = "img_7.png";
    /**
     * 大背景紫色
     */
    protected String purple_big_bg_icon = "img_8.png";
    /**
     * The no-answer images are loaded only at level 0; the shared block nulls them for any level
     * above 0.
     */
    protected String no_answer_1_icon = "img_28.png";
    protected String no_answer_2_icon = "img_29.png";
    protected String no_answer_3_icon = "img_30.png";
    protected String no_answer_4_icon = "img_31.png";
    protected String no_answer_5_icon = "img_32.png";

    /***************一至三颗星***************/
    protected String title_red_bg_icon = "img_27.png";
    /**
     * Background for levels above 0; in PK it is redrawn with the gold and energy counts and the
     * buff data.
     */
    protected String yellow_big_bg_icon = "img_36.png";
    /**
     * Head for one or two stars; level 3 loads star_three_head_pic_icon instead and nulls this
     * one.
     */
    protected String star_one_two_head_pic_icon = "img_33.png";
    protected String star_three_head_pic_icon = "img_35.png";
    /***************三颗星***************/
    protected String star_three_hand_pic_icon = "img_34.png";
    /**
     * Loaded for any level above 0 and null at level 0.
     */
    protected String star_level_top_right_gold_icon = "img_25.png";

    /***************答对时的烟花***************/
    protected String answer_xing_1_icon = "img_9.png";
    /**
     * The xing images are shown only at level 3: levels 1 and 2 return null for them before the
     * shared block could load them.
     */
    protected String answer_xing_2_icon = "img_10.png";
    protected String answer_xing_3_icon = "img_11.png";
    protected String answer_xing_4_icon = "img_12.png";
    protected String answer_xing_5_icon = "img_13.png";
    protected String answer_xing_6_icon = "img_14.png";

    /**
     * Ribbons are loaded for any level above 0, including 1 and 2.
     */
    protected String answer_ribbon_1_icon = "img_15.png";
    protected String answer_ribbon_2_icon = "img_16.png";
    protected String answer_ribbon_3_icon = "img_17.png";
    protected String answer_ribbon_4_icon = "img_18.png";
    protected String answer_ribbon_5_icon = "img_19.png";
    protected String answer_ribbon_6_icon = "img_20.png";
    protected String answer_ribbon_7_icon = "img_21.png";
    protected String answer_ribbon_8_icon = "img_22.png";

    /**
     * Coins, like the ribbons, are loaded for any level above 0.
     */
    protected String answer_gold_1_icon = "img_23.png";
    protected String answer_gold_2_icon = "img_24.png";
    protected String answer_gold_3_icon = "img_26.png";


    /**
     * These are per-instance constants, not static. A starLevel outside 0 to 3 matches no level
     * branch.
     */
    protected final int STAR_LEVEL_NO_ANSWER = 0;
    protected final int STAR_LEVEL_ONE = 1;
    protected final int STAR_LEVEL_TWO = 2;
    protected final int STAR_LEVEL_THREE = 3;
    /**
     * 0 until setGoldRewardInfo runs, so an instance not yet configured draws the no-answer set.
     */
    protected int starLevel;


    private int textSizeTitleTip;
    /**
     * 23 sp and 15 sp, set in setGoldRewardInfo together with the title size.
     */
    private int textSizeNumBig;
    private int textSizeNumSmall;
    private int goldNum;
    private int energyNum;
    private String title;
    protected int color_num;
    protected int color_gold;
    private boolean isShowEnergy = false;
    private boolean isShowGold = true;
    private static final int color_title = 0xffffffff;
    /**
     * Read only by isEntityClassPk.
     */
    private LiveGetInfo liveGetInfo;
    private JSONObject testResultJson;

    /**
     * setTargetFileFilter runs after super because the name fields are set only after the base
     * constructor returns.
     */
    public GoldEnergyStarLevelLottieEffectInfo(Context context, LiveGetInfo liveGetInfo, String videoId, String configJsonName, String... targetFileFilter) {
        super(context, videoId, configJsonName, targetFileFilter);
        this.liveGetInfo = liveGetInfo;
        setTargetFileFilter(gold_energy_icon, title_tip_icon, star_one_icon, star_two_icon, star_three_icon,
                star_bg_icon, title_purple_bg_icon, purple_big_bg_icon, title_red_bg_icon, yellow_big_bg_icon,
                no_answer_head_pic_icon, star_one_two_head_pic_icon, star_three_head_pic_icon, star_three_hand_pic_icon,
                star_level_top_right_gold_icon, no_answer_1_icon, no_answer_2_icon, no_answer_3_icon, no_answer_4_icon, no_answer_5_icon,
                answer_xing_1_icon, answer_xing_2_icon, answer_xing_3_icon, answer_xing_4_icon, answer_xing_5_icon, answer_xing_6_icon,
                answer_ribbon_1_icon, answer_ribbon_2_icon, answer_ribbon_3_icon, answer_ribbon_4_icon, answer_ribbon_5_icon, answer_ribbon_6_icon,
                answer_ribbon_7_icon, answer_ribbon_8_icon,
                answer_gold_1_icon, answer_gold_2_icon, answer_gold_3_icon);

    }

    /**
     * Must run before fetching. A 7-character title gets 8 sp and a 6-character or null title gets
     * 10 sp; the colours are resolved through mContext's resources.
     */
    public void setGoldRewardInfo(Context context, int goldNum, int energyNum, String title, boolean isShowEnergy, boolean isShowGold, int starLevel, JSONObject testResultJson) {
        this.goldNum = goldNum;
        this.energyNum = energyNum;
        this.title = title;
        this.isShowEnergy = isShowEnergy;
        this.isShowGold = isShowGold;
        this.starLevel = starLevel;
        this.testResultJson = testResultJson;
        textSizeTitleTip = XesDensityUtils.sp2px(length(title) >= 7 ? 8 : 10);
        textSizeNumBig = XesDensityUtils.sp2px(23);
        textSizeNumSmall = XesDensityUtils.sp2px(15);
        // A starLevel above 0 uses COLOR_D16B28, and 0 or below uses COLOR_9D65FF, for the gold
        // bar and, as color_num, for the numbers on the PK backgrounds.
        color_gold = starLevel > 0 ? mContext.getResources().getColor(R.color.COLOR_D16B28) : mContext.getResources().getColor(R.color.COLOR_9D65FF);
        // Both colour fields hold the same value: color_num goes to the PK background and
        // color_gold to the gold bar.
        color_num = color_gold;
        mLogtf.d("setGoldRewardInfo:isShowEnergy=" + isShowEnergy + ",isShowGold=" + isShowGold);
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String imageName, String imgPath, int bitmapWidth, int bitmapHeight) {
        Bitmap targetBitMap = null;
        // The image names are all distinct, so in each block an image matches at most one check.
        if (starLevel == STAR_LEVEL_NO_ANSWER) {
            if (star_one_icon.equals(imageName) || star_two_icon.equals(imageName) || star_three_icon.equals(imageName)) {
                targetBitMap = null;
            }
            // In PK the purple background is drawn with the counts and buff data; otherwise the
            // plain asset is loaded.
            if (purple_big_bg_icon.equals(imageName)) {
                if (isEntityClassPk()) {
                    targetBitMap = createGoldEnergyBuffBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), imageName), color_num, testResultJson);
                } else {
                    targetBitMap = getBitMap(imageName);
                }
            }
            if (no_answer_head_pic_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }
            if (title_purple_bg_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }
            if (title_red_bg_icon.equals(imageName) || yellow_big_bg_icon.equals(imageName) || star_one_two_head_pic_icon.equals(imageName) || star_three_head_pic_icon.equals(imageName)) {
                targetBitMap = null;
            }
            if (star_bg_icon.equals(imageName)) {
                targetBitMap = null;
            }
            // Only level 0 shows the title text; the shared block below nulls it for higher
            // levels.
            if (title_tip_icon.equals(imageName)) {
                targetBitMap = createMsgBitmap(title, getImageFilePath(getImgDir(), imageName), color_title);
            }
            if (star_three_hand_pic_icon.equals(imageName) || star_level_top_right_gold_icon.equals(imageName)) {
                targetBitMap = null;
            }
            if (no_answer_1_icon.equals(imageName) || no_answer_2_icon.equals(imageName) || no_answer_3_icon.equals(imageName) || no_answer_4_icon.equals(imageName) || no_answer_5_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }
            // With no answer the twinkles, ribbons and coins get null.
            if (answer_xing_1_icon.equals(imageName) || answer_xing_2_icon.equals(imageName) || answer_xing_3_icon.equals(imageName) || answer_xing_4_icon.equals(imageName) || answer_xing_5_icon.equals(imageName) || answer_xing_6_icon.equals(imageName) ||
                    answer_ribbon_1_icon.equals(imageName) || answer_ribbon_2_icon.equals(imageName) || answer_ribbon_3_icon.equals(imageName) || answer_ribbon_4_icon.equals(imageName) || answer_ribbon_5_icon.equals(imageName) || answer_ribbon_6_icon.equals(imageName) ||
                    answer_ribbon_7_icon.equals(imageName) || answer_ribbon_8_icon.equals(imageName) ||
                    answer_gold_1_icon.equals(imageName) || answer_gold_2_icon.equals(imageName) || answer_gold_3_icon.equals(imageName)
            ) {
                targetBitMap = null;
            }

        } else if (starLevel == STAR_LEVEL_ONE) {
            // Returning here skips the shared block, which would load these twinkles; level 3 does
            // not return, so only it shows them.
            if (answer_xing_1_icon.equals(imageName) || answer_xing_2_icon.equals(imageName) || answer_xing_3_icon.equals(imageName) || answer_xing_4_icon.equals(imageName) || answer_xing_5_icon.equals(imageName) || answer_xing_6_icon.equals(imageName)) {
                return null;
            }
            if (star_one_two_head_pic_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }
            if (star_three_head_pic_icon.equals(imageName)) {
                targetBitMap = null;
            }
            // One star: only the first star image is loaded, and the shared block leaves the star
            // images as set here.
            if (star_one_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }
            if (star_two_icon.equals(imageName) || star_three_icon.equals(imageName) || star_three_hand_pic_icon.equals(imageName)) {
                targetBitMap = null;
            }

        } else if (starLevel == STAR_LEVEL_TWO) {
            if (answer_xing_1_icon.equals(imageName) || answer_xing_2_icon.equals(imageName) || answer_xing_3_icon.equals(imageName) || answer_xing_4_icon.equals(imageName) || answer_xing_5_icon.equals(imageName) || answer_xing_6_icon.equals(imageName)) {
                return null;
            }

            if (star_one_two_head_pic_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }
            if (star_three_head_pic_icon.equals(imageName)) {
                targetBitMap = null;
            }
            // Two stars: the first two images are loaded and the third gets null.
            if (star_one_icon.equals(imageName) || star_two_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }
            if (star_three_icon.equals(imageName)) {
                targetBitMap = null;
            }
            if (star_three_hand_pic_icon.equals(imageName)) {
                targetBitMap = null;
            }
        } else if (starLevel == STAR_LEVEL_THREE) {
            // Three stars: all three star images, the three-star head and the hand are loaded.
            if (star_one_icon.equals(imageName) || star_two_icon.equals(imageName) || star_three_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }
            if (star_one_two_head_pic_icon.equals(imageName)) {
                targetBitMap = null;
            }
            if (star_three_head_pic_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }
            if (star_three_hand_pic_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }
        }
        // Runs for any positive level. A level above 3 also gets this set, but its stars, heads
        // and hand stay null because no level branch matched.
        if (starLevel > 0) {
            // Any level above 0 gets null for the purple no-answer images.
            if (no_answer_head_pic_icon.equals(imageName) || purple_big_bg_icon.equals(imageName) || title_purple_bg_icon.equals(imageName)) {
                targetBitMap = null;
            }
            if (title_red_bg_icon.equals(imageName) || yellow_big_bg_icon.equals(imageName)) {
                // Only the yellow background is redrawn in PK; the red title is always loaded
                // as-is.
                if (isEntityClassPk() && yellow_big_bg_icon.equals(imageName)) {
                    targetBitMap = createGoldEnergyBuffBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), imageName), color_num, testResultJson);
                } else {
                    targetBitMap = getBitMap(imageName);
                }
            }
            if (star_bg_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }
            if (star_level_top_right_gold_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }

            if (no_answer_1_icon.equals(imageName) || no_answer_2_icon.equals(imageName) || no_answer_3_icon.equals(imageName) || no_answer_4_icon.equals(imageName) || no_answer_5_icon.equals(imageName)) {
                targetBitMap = null;
            }
            if (answer_xing_1_icon.equals(imageName) || answer_xing_2_icon.equals(imageName) || answer_xing_3_icon.equals(imageName) || answer_xing_4_icon.equals(imageName) || answer_xing_5_icon.equals(imageName) || answer_xing_6_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }

            if (answer_ribbon_1_icon.equals(imageName) || answer_ribbon_2_icon.equals(imageName) || answer_ribbon_3_icon.equals(imageName) || answer_ribbon_4_icon.equals(imageName) || answer_ribbon_5_icon.equals(imageName) || answer_ribbon_6_icon.equals(imageName) ||
                    answer_ribbon_7_icon.equals(imageName) || answer_ribbon_8_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }
            if (answer_gold_1_icon.equals(imageName) || answer_gold_2_icon.equals(imageName) || answer_gold_3_icon.equals(imageName)) {
                targetBitMap = getBitMap(imageName);
            }

            // Levels above 0 drop the title text that level 0 draws.
            if (title_tip_icon.equals(imageName)) {
                targetBitMap = null;
            }
        }

        /**
         * 通用金币任务栏
         */
        if (!isEntityClassPk() && gold_energy_icon.equals(imageName)) {
            // Runs for every level. Outside PK, gold and energy shown gives both counts and energy
            // only gives the energy bitmap. With no energy, isShowGold alone picks the bitmap:
            // true gives createGoldBitmap and false gives createGoldEnoughBitmap, in color_gold.
            // In the PK case this image stays null.
            targetBitMap = isShowEnergy ? isShowGold ? createGoldEnergyBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), imageName), color_gold) : createEnergyBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), imageName), color_gold)
                    : isShowGold ? createGoldBitmap(goldNum, getImageFilePath(getImgDir(), imageName), color_gold) : createGoldEnoughBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), imageName), color_gold);
        }
        // Null unless a check above assigned a bitmap for this image at the current level.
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
