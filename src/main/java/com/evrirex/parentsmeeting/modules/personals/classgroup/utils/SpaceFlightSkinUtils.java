/*
 * Keeps the current space-flight skin and activity type in static fields and persists them per
 * user as a JSON map in ShareDataManager. It also plays Lottie animations from unpacked skin
 * folders and stores an energy value per class id in a second JSON map. init must run first: it
 * assigns the ShareDataManager instance that setCurrentArriveSkin and both energy methods read,
 * then restores the skin from storage. The path helpers pass mCurrentSkin to SpaceFlightWareUtils,
 * so they follow whatever init or setCurrentArriveSkin last set.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.spaceflight.SpaceFlightSkinDownload;
import com.evrirex.common.business.spaceflight.SpaceFlightWareUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.personals.utils.LottieEffectInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaceFlightSkinUtils {

    public static String DEFAULT_SKIN = "Default_Skin";
    public static String DEFAULT_ACTIVITY = "Default_Activity";

    public static String ACTIVITY_TYPE_1 = "1";
    public static String ACTIVITY_TYPE_2 = "2";
    public static String ACTIVITY_TYPE_3 = "3";
    public static String ACTIVITY_TYPE_SD = "11";

    /**
     * Process-wide state read by the getters and path helpers; it stays at the defaults until init
     * finds a stored entry or setCurrentArriveSkin runs.
     */
    private static String mCurrentSkin = DEFAULT_SKIN;
    private static String mActivityType = DEFAULT_ACTIVITY;

    private static ShareDataManager mShareDataManager;
    private static Context appContext;

    /**
     * Looks up userId in the map stored under space_flight_current_skin; a missing map, a missing
     * entry or an empty entry resets both fields to the defaults.
     */
    public static void init(Context mContext, String userId) {
        appContext = mContext.getApplicationContext();
        mShareDataManager = ShareDataManager.getInstance();
        String currentMapStr = mShareDataManager.getString("space_flight_current_skin", "", 1);
        String currentStr = null;
        if (!TextUtils.isEmpty(currentMapStr)) {
            Map<String, String> currentSkinMap = JsonUtil.jsonToMap(currentMapStr);
            if (currentSkinMap != null) {
                currentStr = currentSkinMap.get(userId);
            }
        }

        String[] skinInfo;
        if (TextUtils.isEmpty(currentStr)) {
            mCurrentSkin = DEFAULT_SKIN;
            mActivityType = DEFAULT_ACTIVITY;
        } else {
            // stored value has the form "skin_activityType"
            skinInfo = currentStr.split("_");
            // Skin names may contain underscores, so with three or more parts the activity is the
            // last part, or the whole Default_Activity suffix, and everything before it is the
            // skin. Example: "Default_Skin_Default_Activity" splits into 4 parts and ends with
            // "_Default_Activity", so the skin is the first 29 - 16 - 1 = 12 characters,
            // "Default_Skin"; "my_skin_3" gives skin "my_skin" and activity "3".
            if (skinInfo.length > 2) {
                String activity = currentStr.endsWith("_" + DEFAULT_ACTIVITY) ? DEFAULT_ACTIVITY : skinInfo[skinInfo.length - 1];
                skinInfo = new String[]{currentStr.substring(0, currentStr.length() - activity.length() - 1), activity};
            }
            // After the regrouping above there are at most two parts; an entry with no underscore
            // keeps the whole text as the skin.
            if (skinInfo == null || skinInfo.length == 0) {
                mCurrentSkin = DEFAULT_SKIN;
                mActivityType = DEFAULT_ACTIVITY;
            } else if (skinInfo.length == 1) {
                mCurrentSkin = skinInfo[0];
                mActivityType = DEFAULT_ACTIVITY;
            } else if (skinInfo.length == 2) {
                mCurrentSkin = skinInfo[0];
                mActivityType = skinInfo[1];
            }
        }
        SpaceFlightSkinDownload.getClassRoomSpaceResource("");
    }

    public static String getmCurrentSkin() {
        return mCurrentSkin;
    }

    public static String getmActivityType() {
        return mActivityType;
    }

    /**
     * 设置当前自己使用的skin
     */
    public static void setCurrentArriveSkin(String userId,String currentSkin, String currentActivity) {
        // Updates memory first, then rewrites the whole per-user map with userId mapped to
        // "skin_activity", the form init parses back, keeping other users' entries.
        mCurrentSkin = currentSkin;
        mActivityType = currentActivity;

        String currentMapStr = mShareDataManager.getString("space_flight_current_skin", "", 1);
        Map<String, String> currentSkinMap = null;
        if (!TextUtils.isEmpty(currentMapStr)) {
            currentSkinMap = JsonUtil.jsonToMap(currentMapStr);
        }
        if (currentSkinMap == null) {
            currentSkinMap = new HashMap<>();
        }
        currentSkinMap.put(userId, currentSkin + "_" + currentActivity);
        mShareDataManager.put("space_flight_current_skin", JsonUtil.toJson(currentSkinMap), 1);

    }

    /**
     * 自己的主题包地址
     */
    public static String getSpaceFlightWareSkin() {
        return SpaceFlightWareUtils.getSpaceFlightWareSkin(mCurrentSkin);
    }

    /**
     * 获取皮肤总目录
     */
    public static String getSpaceFlightWare() {
        return SpaceFlightWareUtils.getSpaceFlightWare();
    }

    public static String getSpaceFlightPictureDir(String subject) {
        return SpaceFlightWareUtils.getSpaceFlightPictureDir(mCurrentSkin, subject);
    }

    /**
     * Unlike the picture directory, the Lottie directory is chosen by subject alone and ignores
     * the current skin.
     */
    public static String getSpaceFlightParLottieDir(String subject) {
        return SpaceFlightWareUtils.getSpaceFlightParLottieDir(subject);
    }

    /**
     * 是否有皮肤资源
     */
    public static boolean hasSpaceFlightSkin(String skinName) {
        // Appends the skin name directly to the ware directory, adding no separator, and accepts
        // either zip name: skin "sky" is found as sky.zip or sky_android.zip.
        String oldFilePath = getSpaceFlightWare() + skinName;
        return fileExists(oldFilePath + ".zip") || fileExists(oldFilePath + "_android.zip");
    }

    /**
     * 文件是否存在
     */
    public static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    public interface OnLottieAnimListener {
        void onAnimEnd();
    }

    public static void playLottie(final LottieAnimationView view, final String path, String holderBg) {
        playLottie(view, path, holderBg, null, true, 0, 100);
    }

    public static void playLottie(final LottieAnimationView view, final String path, String holderBg, OnLottieAnimListener listener, boolean loop) {
        playLottie(view, path, holderBg, listener, loop, 0, 100);
    }

    /**
     * Plays once between start and end percent with no end callback.
     */
    public static void playLottie(final LottieAnimationView view, final String path, String holderBg, int start, int end) {
        playLottie(view, path, holderBg, null, false, start, end);
    }

    /**
     * Starts playback only after the composition loads. Returns early for a null view, empty JSON,
     * or text that does not parse as a JSON object, reporting only the parse failure.
     */
    public static void playLottie(final LottieAnimationView view, final String path, String holderBg, OnLottieAnimListener listener, boolean loop, int start, int end) {
        if (view == null) {
            return;
        }
        if (view.isAnimating()) {
            view.cancelAnimation();
        }
        // Image files are read from an images subfolder of path; holderBg is also resolved
        // relative to path.
        String imageFolder = path + "/images";
        String holderBgPath = path + File.separator + holderBg;
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFolder, holderBgPath);
        String mBubbleEffectInfoJson = bubbleEffectInfo.getJsonStr();
        if (TextUtils.isEmpty(mBubbleEffectInfoJson)) {
            return;
        }
        try {
            new JSONObject(mBubbleEffectInfoJson);
        } catch (JSONException e) {
            XrsCrashReport.postCatchedException(new Exception(mBubbleEffectInfoJson));
            return;
        }

        // Cleared before the new JSON is set so listeners from earlier calls on this view do not
        // also call playAnimation.
        view.removeAllLottieOnCompositionLoadedListener();
        view.setAnimationFromJson(mBubbleEffectInfoJson, path);
        // Bitmaps are loaded by asset file name through the same LottieEffectInfo that built the
        // JSON.
        view.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.getBitMapFromSdcard(fileName);
            }
        });
        if (loop) {
            view.setRepeatCount(LottieDrawable.INFINITE);
            view.setSpeed(1f);
        } else {
            view.setRepeatCount(0);
            //默认从第一帧开始
            if (end >= 0 && end <= 100) {
                float endProcess = (float) (end / 100.0);
                view.setSpeed(endProcess);
                if (start <= end) {
                    float startProcess = (float) (start / 100.0);
                    view.setMinAndMaxProgress(startProcess, endProcess);
                }
            }
        }
        view.setRepeatMode(LottieDrawable.RESTART);
        // Cleared on each call so repeated calls on one view do not stack callbacks.
        view.removeAllAnimatorListeners();
        view.removeAllUpdateListeners();
        view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        view.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                try {
                    if (!loop) {
                        // Scales the animated value by 100 and pauses once it passes end; an
                        // exception from the cast is only printed.
                        float process = (float) valueAnimator.getAnimatedValue() * 100;
                        if (process > end) {
                            view.pauseAnimation();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        view.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                view.playAnimation();
            }
        });
    }

    /**
     * Rewrites the whole classId-to-energy map under space_energy_current_process, storing the
     * number as text.
     */
    public static void saveCurrentEnergy(String classId, int energy) {
        String currentMapStr = mShareDataManager.getString("space_energy_current_process", "", 1);

        Map<String, String> currentEnergyMap = null;

        if (!TextUtils.isEmpty(currentMapStr)) {
            currentEnergyMap = JsonUtil.jsonToMap(currentMapStr);
        }

        if (currentEnergyMap == null) {
            currentEnergyMap = new HashMap<>();
        }
        currentEnergyMap.put(classId, String.valueOf(energy));
        mShareDataManager.put("space_energy_current_process", JsonUtil.toJson(currentEnergyMap), 1);
    }


    /**
     * Returns 0 when nothing is stored for classId; otherwise the text is converted by
     * XesConvertUtils.getIntegerValue.
     */
    public static int getCurrentEnergy(String classId) {
        String currentMapStr = mShareDataManager.getString("space_energy_current_process", "", 1);
        String energyStr = null;
        if (!TextUtils.isEmpty(currentMapStr)) {
            Map<String, String> currentSkinMap = JsonUtil.jsonToMap(currentMapStr);
            energyStr = currentSkinMap.get(classId);
        }
        if (!TextUtils.isEmpty(energyStr)) {
            return XesConvertUtils.getIntegerValue(energyStr);
        }
        return 0;
    }
}
