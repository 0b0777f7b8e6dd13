/*
 * Supplies replacement bitmaps for a Lottie reward animation, chosen by a result code of all
 * wrong, all right or more than half right. The constructor registers the handled image names, and
 * setGoldRewardInfo stores the result code, amounts, title, flags and test JSON. fetchTargetBitMap
 * then loads from assets the images that belong to that result and leaves the rest null. After
 * that it draws the title tip and the gold/energy panel for every result. When isEntityClassPk
 * holds, the result's big background is redrawn with the buff numbers and the panel image is left
 * without a bitmap.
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

import org.json.JSONObject;

public class GoldRewardPrimaryLottieEffectInfo extends GoldEnergyBaseLottieEffectInfo {

    /**
     * Result codes compared with resultType; a value other than these three loads no
     * result-specific image, only the title tip and panel.
     */
    public static final int ALL_ERROR = 0;              //全错
    private static final int ALL_RIGHT = 1;             //全对
    private static final int HALF_RIGHT = 2;            //一半以上

    private String title;
    private int goldNum;
    private int energyNum;

    private static final int color_title = Color.WHITE;
    /**
     * Number colour, set in setGoldRewardInfo from the result code.
     */
    protected int color_num;

    protected String start_1 = "img_2.png";
    protected String start_2 = "img_3.png";
    protected String start_3 = "img_4.png";
    protected String start_4 = "img_5.png";

    protected String twinkle_start_1 = "img_9.png";
    protected String twinkle_start_2 = "img_10.png";
    protected String twinkle_start_3 = "img_11.png";
    protected String twinkle_start_4 = "img_12.png";
    protected String twinkle_start_5 = "img_13.png";
    protected String twinkle_start_6 = "img_14.png";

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

    protected String title_tip_text = "img_1.png";
    protected String gold_energy_layout = "img_0.png";

    protected String star = "img_5.png";
    protected String gold_1 = "img_24.png";
    protected String gold_2 = "img_25.png";
    protected String gold_3 = "img_26.png";

    //颜色背景
    protected String right_bg = "img_36.png";
    protected String error_bg = "img_8.png";
    protected String title_bg_right = "img_27.png";
    protected String title_bg_error = "img_6.png";
    protected String xiaohou_all_right = "img_35.png";
    protected String xiaohou_hafl_right = "img_33.png";
    protected String xiaohou_all_error = "img_7.png";
    protected String xiaohou_hand = "img_34.png";

    private JSONObject testResultJson;
    /**
     * Until setGoldRewardInfo runs, the result is ALL_ERROR, energy is hidden and gold is shown.
     */
    int resultType = ALL_ERROR;             //全错
    private boolean isShowEnergy = false;
    private boolean isShowGold = true;
    private int textSizeTitleTip;


    private ILiveRoomProvider mLiveProvider;            // 数据提供者

    public GoldRewardPrimaryLottieEffectInfo(Context context,
                                             ILiveRoomProvider liveRoomProvider,
                                             String lottieDirPath,
                                             String jsonName,
                                             String... files) {
        super(context, lottieDirPath, jsonName, files);
        this.mLiveProvider = liveRoomProvider;
        setTargetFileFilter(new String[]{start_1, start_2, start_3, start_4,
                twinkle_start_1, twinkle_start_2, twinkle_start_3, twinkle_start_4, twinkle_start_5, twinkle_start_6,
                fireworks_1, fireworks_2, fireworks_3, fireworks_4, fireworks_5, fireworks_6, fireworks_7, fireworks_8,
                fireworks_9, fireworks_10, fireworks_11, fireworks_12, fireworks_13,
                star, gold_1, gold_2, gold_3, title_tip_text,
                gold_energy_layout, right_bg, error_bg, title_bg_right,
                title_bg_error, xiaohou_all_right, xiaohou_hafl_right,
                xiaohou_all_error, xiaohou_hand});
    }

    /**
     * @param rightCount 0：全错 1：全对 2：一半以上
     * @param isShowEnergy 是否显示能量
     * @param isShowGold   是否显示金币
     * @param testJson     测评报告返回结果
     */
    public void setGoldRewardInfo(int rightCount, int goldNum, int energyNum, String title,
                                  boolean isShowEnergy, boolean isShowGold,
                                  JSONObject testJson) {

        // Despite its name, rightCount is stored as a result code (0, 1 or 2), not as a number of
        // right answers.
        this.resultType = rightCount;
        this.goldNum = goldNum;
        this.energyNum = energyNum;
        this.title = title;
        this.isShowEnergy = isShowEnergy;
        this.isShowGold = isShowGold;
        this.testResultJson = testJson;
        int titleSplit = length(title);
        // For example, an 8-character title gives 8dp and a 3-character title gives 10dp.
        textSizeTitleTip = XesDensityUtils.dp2px((titleSplit >= 7) ? 8 : 10);
        // All wrong uses one number colour and every other code uses the other.
        color_num = rightCount == ALL_ERROR ? 0xFF9D66FF : 0xFFD16B28;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String targetFileName, String targetFileDir, int width, int height) {
        Bitmap bitmap = null;

        // The four star images never get a bitmap; img_5.png is both start_4 and star, so that
        // name always lands here and yields null.
        if (start_1.equals(targetFileName) || start_2.equals(targetFileName) || start_3.equals(targetFileName) || start_4.equals(targetFileName)) {
            //红色星星，不替换
            //1、全部正确
        } else if (resultType == ALL_RIGHT) {
            //背景
            if (right_bg.equals(targetFileName) || title_bg_right.equals(targetFileName) || xiaohou_all_right.equals(targetFileName) || xiaohou_hand.equals(targetFileName)
                    //闪光
                    || twinkle_start_1.equals(targetFileName) || twinkle_start_2.equals(targetFileName) || twinkle_start_3.equals(targetFileName) || twinkle_start_4.equals(targetFileName) || twinkle_start_5.equals(targetFileName) || twinkle_start_6.equals(targetFileName)
                    //烟花乱纸
                    || fireworks_1.equals(targetFileName) || fireworks_2.equals(targetFileName) || fireworks_3.equals(targetFileName) || fireworks_4.equals(targetFileName) || fireworks_5.equals(targetFileName)
                    || fireworks_6.equals(targetFileName) || fireworks_7.equals(targetFileName) || fireworks_8.equals(targetFileName) || fireworks_9.equals(targetFileName) || fireworks_10.equals(targetFileName)
                    || fireworks_11.equals(targetFileName) || fireworks_12.equals(targetFileName) || fireworks_13.equals(targetFileName)
                    //金币
                    || gold_1.equals(targetFileName) || gold_2.equals(targetFileName) || gold_3.equals(targetFileName)
                    || star.equals(targetFileName)) {
                // The buff background returns at once, skipping the title and panel checks, which
                // cannot match right_bg anyway.
                if (isEntityClassPk() && right_bg.equals(targetFileName)) {
                    return createGoldEnergyBuffBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), targetFileName), color_num,
                            testResultJson);
                } else {
                    bitmap = getBitMapFromAssets(targetFileName, lottieAnimationView.getContext());
                }
            }
        }
        //2、部分正确
        else if (resultType == HALF_RIGHT) {
            if (right_bg.equals(targetFileName) || title_bg_right.equals(targetFileName) || xiaohou_hafl_right.equals(targetFileName)
                    //烟花乱纸
                    || fireworks_1.equals(targetFileName) || fireworks_2.equals(targetFileName) || fireworks_3.equals(targetFileName) || fireworks_4.equals(targetFileName) || fireworks_5.equals(targetFileName)
                    || fireworks_6.equals(targetFileName) || fireworks_7.equals(targetFileName) || fireworks_8.equals(targetFileName) || fireworks_9.equals(targetFileName) || fireworks_10.equals(targetFileName)
                    || fireworks_11.equals(targetFileName) || fireworks_12.equals(targetFileName) || fireworks_13.equals(targetFileName)
                    //金币
                    || gold_1.equals(targetFileName) || gold_2.equals(targetFileName) || gold_3.equals(targetFileName)) {
                if (isEntityClassPk() && right_bg.equals(targetFileName)) {
                    return createGoldEnergyBuffBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), targetFileName), color_num,
                            testResultJson);
                } else {
                    bitmap = getBitMapFromAssets(targetFileName, lottieAnimationView.getContext());
                }
            }
        }
        //3、全部错误
        else if (resultType == ALL_ERROR) {
            if (error_bg.equals(targetFileName) || title_bg_error.equals(targetFileName) || xiaohou_all_error.equals(targetFileName)) {
                if (isEntityClassPk() && error_bg.equals(targetFileName)) {
                    return createGoldEnergyBuffBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), targetFileName), color_num, testResultJson);
                } else {
                    bitmap = getBitMapFromAssets(targetFileName, lottieAnimationView.getContext());
                }
            }
        }

        //退出语
        if (title_tip_text.equals(targetFileName)) {
            bitmap = createMsgBitmap(title, getImageFilePath(getImgDir(), targetFileName), color_title);
        }
        //金额区域
        if (!isEntityClassPk() && gold_energy_layout.equals(targetFileName)) {
            if (isShowEnergy) {     //显示能量
                if (isShowGold) {   //显示金币
                    bitmap = createGoldEnergyBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), targetFileName), color_num);
                } else {            //金币不够
                    bitmap = createEnergyBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), targetFileName), color_num);
                }
            } else {                //隐藏能量
                if (!isShowGold && resultType != ALL_ERROR) { //金币没有全部到账
                    bitmap = createGoldEnoughBitmap(goldNum, energyNum, getImageFilePath(getImgDir(), targetFileName), color_num);
                } else {
                    bitmap = createGoldBitmap(goldNum, getImageFilePath(getImgDir(), targetFileName), color_num);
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
