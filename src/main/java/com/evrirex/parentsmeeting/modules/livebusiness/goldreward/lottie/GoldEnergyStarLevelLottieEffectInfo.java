/*
 * Supplies replacement bitmaps for the image layers of a Lottie reward animation. Each layer is
 * named by an image file, and for each one the code shows it, hides it or redraws it with reward
 * numbers, depending on a star level. The constructor passes every handled image name to
 * setTargetFileFilter, and setGoldRewardInfo must store the amounts, title, flags, star level and
 * test JSON before fetchTargetBitMap is asked for images. fetchTargetBitMap applies level-specific
 * rules in a switch, then shared rules for any level above zero, then the gold/energy panel rule.
 * When isEntityClassPk holds, the big background is redrawn with the buff numbers and the separate
 * panel image is left without a bitmap.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import org.json.JSONObject;

public class GoldEnergyStarLevelLottieEffectInfo extends GoldEnergyBaseLottieEffectInfo {

    /**
     * Text colour for the title tip bitmap, which only the no-answer level draws.
     */
    private static final int color_title = Color.WHITE;

    private String title;
    private int goldNum;
    private int energyNum;
    private boolean isShowEnergy;
    private boolean isShowGold;
    private int textSizeTitleTip;

    /**
     * Levels matched by the switch in fetchTargetBitMap; any other value skips the switch, and if
     * it is above zero it still goes through the shared positive-level rules.
     */
    protected final int STAR_LEVEL_NO_ANSWER = 0;
    protected final int STAR_LEVEL_ONE = 1;
    protected final int STAR_LEVEL_TWO = 2;
    protected final int STAR_LEVEL_THREE = 3;
    /**
     * 星评等级
     */
    protected int starLevel;

    /**
     * Both are set together in setGoldRewardInfo and stay 0 until it runs.
     */
    protected int color_gold, color_num;
    /**
     * Each name is compared with targetFileName in fetchTargetBitMap to choose how that layer is
     * drawn, so it must match an image name used by the animation.
     */
    protected String gold_energy_icon = "img_0.png";
    protected String title_tip_icon = "img_1.png";
    protected String star_one_icon = "img_4.png";
    protected String star_two_icon = "img_3.png";
    protected String star_three_icon = "img_2.png";
    protected String star_bg_icon = "img_5.png";
    protected String title_purple_bg_icon = "img_6.png";
    protected String purple_big_bg_icon = "img_8.png";//效果背景的颜色

    protected String title_red_bg_icon = "img_27.png";
    protected String yellow_big_bg_icon = "img_36.png";//黄色背景

    protected String no_answer_head_pic_icon = "img_7.png";
    protected String star_one_two_head_pic_icon = "img_33.png";
    protected String star_three_head_pic_icon = "img_35.png";
    protected String star_three_hand_pic_icon = "img_34.png";

    protected String star_level_top_right_gold_icon = "img_25.png";//右上角金币
    protected String no_answer_1_icon = "img_28.png";
    protected String no_answer_2_icon = "img_29.png";
    protected String no_answer_3_icon = "img_30.png";
    protected String no_answer_4_icon = "img_31.png";
    protected String no_answer_5_icon = "img_32.png";

    protected String answer_xing_1_icon = "img_9.png";//星星
    protected String answer_xing_2_icon = "img_10.png";
    protected String answer_xing_3_icon = "img_11.png";
    protected String answer_xing_4_icon = "img_12.png";
    protected String answer_xing_5_icon = "img_13.png";
    protected String answer_xing_6_icon = "img_14.png";

    protected String answer_ribbon_1_icon = "img_15.png";//彩带
    protected String answer_ribbon_2_icon = "img_16.png";
    protected String answer_ribbon_3_icon = "img_17.png";
    protected String answer_ribbon_4_icon = "img_18.png";
    protected String answer_ribbon_5_icon = "img_19.png";
    protected String answer_ribbon_6_icon = "img_20.png";
    protected String answer_ribbon_7_icon = "img_21.png";
    protected String answer_ribbon_8_icon = "img_22.png";

    protected String answer_gold_1_icon = "img_23.png";//互动金币
    protected String answer_gold_2_icon = "img_24.png";
    protected String answer_gold_3_icon = "img_26.png";


    /**
     * Read by isEntityClassPk for buffFlag and passed whole to createGoldEnergyBuffBitmap.
     */
    private JSONObject testResultJson;//实体班成绩和是否打开加成

    /**
     * Used here only to look up module "119" in isEntityClassPk.
     */
    private ILiveRoomProvider mLiveProvider;            // 数据提供者
    /**
     * Pixel sizes converted from 23dp and 15dp in setGoldRewardInfo.
     */
    private int textSizeNumBig;
    private int textSizeNumSmall;

    public GoldEnergyStarLevelLottieEffectInfo(Context context,
                                               ILiveRoomProvider liveRoomProvider,
                                               String lottieDirPath,
                                               String jsonName,
                                               String... files) {
        super(context, lottieDirPath, jsonName, files);
        this.mLiveProvider = liveRoomProvider;
        // Lists every image name that fetchTargetBitMap has a rule for; a new layer image should
        // be added both here and to the rules below so they stay consistent.
        setTargetFileFilter(new String[]{gold_energy_icon,
                title_tip_icon,
                star_one_icon,
                star_two_icon,
                star_three_icon,
                star_bg_icon,

                title_purple_bg_icon,
                purple_big_bg_icon,//效果背景的颜色

                title_red_bg_icon,
                yellow_big_bg_icon,//黄色背景

                no_answer_head_pic_icon,
                star_one_two_head_pic_icon,
                star_three_head_pic_icon,
                star_three_hand_pic_icon,

                star_level_top_right_gold_icon,//右上角金币
                no_answer_1_icon,
                no_answer_2_icon,
                no_answer_3_icon,
                no_answer_4_icon,
                no_answer_5_icon,

                answer_xing_1_icon,//星星
                answer_xing_2_icon,
                answer_xing_3_icon,
                answer_xing_4_icon,
                answer_xing_5_icon,
                answer_xing_6_icon,

                answer_ribbon_1_icon,//彩带
                answer_ribbon_2_icon,
                answer_ribbon_3_icon,
                answer_ribbon_4_icon,
                answer_ribbon_5_icon,
                answer_ribbon_6_icon,
                answer_ribbon_7_icon,
                answer_ribbon_8_icon,

                answer_gold_1_icon,//互动金币
                answer_gold_2_icon,
                answer_gold_3_icon
                });
    }

    /**
     * @param isShowEnergy 是否显示能量
     * @param isShowGold   是否显示金币
     * @param testJson     测评报告返回结果
     */
    public void setGoldRewardInfo(Context context,
                                  int goldNum,
                                  int energyNum,
                                  String title,
                                  boolean isShowEnergy,
                                  boolean isShowGold,
                                  int starLevel,
                                  JSONObject testJson) {
        // Only stores state and derives sizes and colours; no bitmap is built here, so it must run
        // before fetchTargetBitMap is called.
        this.goldNum = goldNum;
        this.energyNum = energyNum;
        this.title = title;

        this.isShowEnergy = isShowEnergy;
        this.isShowGold = isShowGold;
        this.starLevel = starLevel;
        this.testResultJson = testJson;
        // Long titles get smaller text: a 7-character title gives 8dp, a 5-character one gives
        // 10dp, and null or empty counts as length 0.
        int titleSplit = length(title);
        textSizeTitleTip = XesDensityUtils.dp2px((titleSplit >= 7) ? 8 : 10);
        textSizeNumBig = XesDensityUtils.dp2px(23);
        textSizeNumSmall = XesDensityUtils.dp2px(15);
        // Any positive star level uses COLOR_D16B28, while zero or a negative value uses
        // COLOR_9D65FF; resources are read through mContext rather than the context parameter.
        color_gold = starLevel > 0 ? mContext.getResources().getColor(R.color.COLOR_D16B28) : mContext.getResources().getColor(R.color.COLOR_9D65FF);
        color_num = color_gold;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String targetFileName, String targetFileDir, int width, int height) {
        // Stays null for any image the rules below do not draw at the current level, and null is
        // what gets returned for it.
        Bitmap bitmap = null;

        // An early return ends the lookup at once, but a bitmap assigned inside the switch can
        // still be replaced by the shared rules and the panel rule that follow.
        switch (starLevel) {
            // With no answer, the stars, the star-level heads and hand, the red title background,
            // the yellow background, the top-right gold and all twinkle, ribbon and gold images
            // yield null.
            case STAR_LEVEL_NO_ANSWER:
                if (star_one_icon.equals(targetFileName) || star_two_icon.equals(targetFileName) || star_three_icon.equals(targetFileName)) {
                    return null;
                }
                //背景大紫
                if (purple_big_bg_icon.equals(targetFileName)) {
                    // With the entity-class buff on, the purple background is redrawn with the
                    // gold and energy numbers on it; otherwise the plain image is loaded.
                    if (isEntityClassPk()) {
                        bitmap = createGoldEnergyBuffBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), targetFileName), color_num,
                                testResultJson);
                    } else {
                        bitmap = getBitMap(targetFileName);
                    }
                }
                //无作答机枪兵
                if (no_answer_head_pic_icon.equals(targetFileName)) {
                    bitmap = getBitMap(targetFileName);
                }

                //背景2 紫色
                if (title_purple_bg_icon.equals(targetFileName)) {
                    bitmap = getBitMap(targetFileName);
                }

                //背景2 红色
                if (title_red_bg_icon.equals(targetFileName)) {
                    return null;
                }

                if (yellow_big_bg_icon.equals(targetFileName)) {
                    return null;
                }

                if (star_one_two_head_pic_icon.equals(targetFileName)) {
                    return null;
                }

                if (star_three_head_pic_icon.equals(targetFileName)) {
                    return null;
                }

                //背景紫色
                if (star_bg_icon.equals(targetFileName)) {
                    return null;
                }

                //退出语
                if (title_tip_icon.equals(targetFileName)) {
                    // The title is drawn on the tip image in white; positive levels return null
                    // for this image, so only this level shows it.
                    bitmap = createMsgBitmap(title, getImageFilePath(getImgDir(), targetFileName), color_title);
                }

                if (star_three_hand_pic_icon.equals(targetFileName)) {
                    return null;
                }

                if (star_level_top_right_gold_icon.equals(targetFileName)) {
                    return null;
                }

                // The five no-answer images are loaded only at this level; the shared block
                // returns null for them at positive levels.
                if (no_answer_1_icon.equals(targetFileName) || no_answer_2_icon.equals(targetFileName) || no_answer_3_icon.equals(targetFileName) || no_answer_4_icon.equals(targetFileName) || no_answer_5_icon.equals(targetFileName)) {
                    bitmap = getBitMap(targetFileName);
                }

                if (answer_xing_1_icon.equals(targetFileName) || answer_xing_2_icon.equals(targetFileName) || answer_xing_3_icon.equals(targetFileName) || answer_xing_4_icon.equals(targetFileName) || answer_xing_5_icon.equals(targetFileName) || answer_xing_6_icon.equals(targetFileName)) {
                    return null;
                }

                if (answer_ribbon_1_icon.equals(targetFileName) || answer_ribbon_2_icon.equals(targetFileName) || answer_ribbon_3_icon.equals(targetFileName) || answer_ribbon_4_icon.equals(targetFileName) || answer_ribbon_5_icon.equals(targetFileName) || answer_ribbon_6_icon.equals(targetFileName) || answer_ribbon_7_icon.equals(targetFileName) || answer_ribbon_8_icon.equals(targetFileName)) {
                    return null;
                }

                if (answer_gold_1_icon.equals(targetFileName) || answer_gold_2_icon.equals(targetFileName) || answer_gold_3_icon.equals(targetFileName)) {
                    return null;
                }
                // gold_energy_icon matches nothing in this case, so it falls through with a null
                // bitmap to the panel rule at the end.
                break;
            // Level one loads only the first star and the shared level one/two head; the twinkle
            // stars return null here even though the shared block would load them.
            case STAR_LEVEL_ONE:
                if (answer_xing_1_icon.equals(targetFileName) || answer_xing_2_icon.equals(targetFileName) || answer_xing_3_icon.equals(targetFileName) || answer_xing_4_icon.equals(targetFileName) || answer_xing_5_icon.equals(targetFileName) || answer_xing_6_icon.equals(targetFileName)) {
                    return null;
                }
                if (star_one_two_head_pic_icon.equals(targetFileName)) {
                    bitmap = getBitMap(targetFileName);
                }
                if (star_three_head_pic_icon.equals(targetFileName)) {
                    return null;
                }
                if (star_one_icon.equals(targetFileName)) {
                    bitmap = getBitMap(targetFileName);
                }
                if (star_two_icon.equals(targetFileName) || star_three_icon.equals(targetFileName)) {
                    return null;
                }
                if (star_three_hand_pic_icon.equals(targetFileName)) {
                    return null;
                }
                break;
            // Level two, for example, loads star one and star two but returns null for star three.
            case STAR_LEVEL_TWO:
                if (answer_xing_1_icon.equals(targetFileName) || answer_xing_2_icon.equals(targetFileName) || answer_xing_3_icon.equals(targetFileName) || answer_xing_4_icon.equals(targetFileName) || answer_xing_5_icon.equals(targetFileName) || answer_xing_6_icon.equals(targetFileName)) {
                    return null;
                }
                if (star_one_two_head_pic_icon.equals(targetFileName)) {
                    bitmap = getBitMap(targetFileName);
                }

                if (star_three_head_pic_icon.equals(targetFileName)) {
                    return null;
                }
                if (star_one_icon.equals(targetFileName) || star_two_icon.equals(targetFileName)) {
                    bitmap = getBitMap(targetFileName);
                }
                if (star_three_icon.equals(targetFileName)) {
                    return null;
                }
                if (star_three_hand_pic_icon.equals(targetFileName)) {
                    return null;
                }
                break;
            // Level three loads all three stars plus its own head and hand; twinkle stars are not
            // excluded here, so the shared block loads them.
            case STAR_LEVEL_THREE:
                if (star_one_icon.equals(targetFileName) || star_two_icon.equals(targetFileName) || star_three_icon.equals(targetFileName)) {
                    bitmap = getBitMap(targetFileName);
                }
                if (star_one_two_head_pic_icon.equals(targetFileName)) {
                    return null;
                }
                if (star_three_head_pic_icon.equals(targetFileName)) {
                    bitmap = getBitMap(targetFileName);
                }
                if (star_three_hand_pic_icon.equals(targetFileName)) {
                    bitmap = getBitMap(targetFileName);
                }

                break;
        }

        // Shared rules for any level above zero, including values with no case: a level of 4 gets
        // the red title, yellow background, star background and celebration images, but no
        // individual star, since no rule assigns one.
        if (starLevel > STAR_LEVEL_NO_ANSWER) {

            if (no_answer_head_pic_icon.equals(targetFileName)) {
                return null;
            }

            //背景2 紫色
            if (purple_big_bg_icon.equals(targetFileName)) {
                return null;
            }

            if (title_purple_bg_icon.equals(targetFileName)) {
                return null;
            }

            //背景2 红色
            if (title_red_bg_icon.equals(targetFileName)) {
                // Positive levels swap the purple title background for the red one.
                bitmap = getBitMap(targetFileName);
            }

            if (yellow_big_bg_icon.equals(targetFileName)) {
                // The same buff choice as the no-answer purple background, applied to the yellow
                // background.
                if (isEntityClassPk()) {
                    bitmap = createGoldEnergyBuffBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), targetFileName), color_num,
                            testResultJson);
                } else {
                    bitmap = getBitMap(targetFileName);
                }
            }

            //背景紫色
            if (star_bg_icon.equals(targetFileName)) {
                bitmap = getBitMap(targetFileName);
            }

            if (star_level_top_right_gold_icon.equals(targetFileName)) {
                bitmap = getBitMap(targetFileName);
            }
            if (no_answer_1_icon.equals(targetFileName) || no_answer_2_icon.equals(targetFileName) || no_answer_3_icon.equals(targetFileName) || no_answer_4_icon.equals(targetFileName) || no_answer_5_icon.equals(targetFileName)) {
                return null;
            }

            if (answer_xing_1_icon.equals(targetFileName) || answer_xing_2_icon.equals(targetFileName) || answer_xing_3_icon.equals(targetFileName) || answer_xing_4_icon.equals(targetFileName) || answer_xing_5_icon.equals(targetFileName) || answer_xing_6_icon.equals(targetFileName)) {
                bitmap = getBitMap(targetFileName);
            }

            if (answer_ribbon_1_icon.equals(targetFileName) || answer_ribbon_2_icon.equals(targetFileName) || answer_ribbon_3_icon.equals(targetFileName) || answer_ribbon_4_icon.equals(targetFileName) || answer_ribbon_5_icon.equals(targetFileName) || answer_ribbon_6_icon.equals(targetFileName) || answer_ribbon_7_icon.equals(targetFileName) || answer_ribbon_8_icon.equals(targetFileName)) {
                bitmap = getBitMap(targetFileName);
            }

            if (answer_gold_1_icon.equals(targetFileName) || answer_gold_2_icon.equals(targetFileName) || answer_gold_3_icon.equals(targetFileName)) {
                bitmap = getBitMap(targetFileName);
            }

            //退出语
            if (title_tip_icon.equals(targetFileName)) {
                // Returning null here hides the title tip at every positive level, even though its
                // text was set.
                return null;
            }

        }

        //能量数量显示
        if (!isEntityClassPk() && gold_energy_icon.equals(targetFileName)) {
            if (isShowEnergy) {
                if (isShowGold) {
                    bitmap = createGoldEnergyBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), targetFileName), color_gold);
                } else {
                    bitmap = createEnergyBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), targetFileName), color_gold);
                }
            } else {
                if (isShowGold) {
                    bitmap = createGoldBitmap(goldNum, getImageFilePath(getImgDir(), targetFileName), color_gold);
                } else {
                    bitmap = createGoldEnoughBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), targetFileName), color_gold);
                }
            }
        }
        return bitmap;
    }

    /**
     * Null-safe length used to pick the title text size.
     */
    public int length(@Nullable String cs) {
        return TextUtils.isEmpty(cs) ? 0 : cs.length();
    }

    /**
     * 是否实体班加成
     *
     * @return true：打开实体班加成
     */
    private boolean isEntityClassPk() {
        // True only when the test JSON exists, its buffFlag is true (a missing key reads as
        // false), and the provider returns a module for "119".
        return testResultJson != null && testResultJson.optBoolean("buffFlag") && mLiveProvider.getModule("119") != null;
    }
}
