/*
 * Plays Lottie effects and their sounds for the study room. showDynamicLottie loads a
 * StudyRoomLottieEffectInfo into a view, shows it, plays once and hides it again, handing
 * effectIconPath to the caller's callback when the animation ends or fails. initLottie chooses
 * between a downloaded resource folder under NewResFile and the bundled assets, marking the info
 * as new so the image delegate reads bitmaps from disk instead. playSound, stopSound and release
 * share one lazily created SoundPoolHelper and the last played resource id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.entity.StudyRoomLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import java.io.File;

/**
 * 根据不同类型Lottie展示动画和音效的工具类
 **/
public final class LottieShowUtils {

    private LottieShowUtils() {
    }

    public interface AnimationEndCallBack {
        void onAnimationEnd(String path);
    }

    /**
     * 显示动画的唯一入口
     * @param context 用来读取assets中的json
     * @param lottieAnimationView Lottie渲染画板
     * @param lottieEffectInfo Lottie文件封装对象
     * @param effectIconPath 动画结束时回传给回调的路径
     * @param callBack 回调
     *
     * 该方法内全局自动控制AnimatorListener的添加和移除，并且Visibility的展示与隐藏也内部管理
     * 正在播放动画时不会重复播放
     */
    public static void showDynamicLottie(final Context context, final LottieAnimationView lottieAnimationView,
                                         final StudyRoomLottieEffectInfo lottieEffectInfo,
                                         final String effectIconPath,
                                         final AnimationEndCallBack callBack) {
        // An animation already playing on this view makes the call a no-op, so neither the
        // animation nor the callback runs for the second request.
        if (lottieAnimationView == null || lottieEffectInfo == null || context == null || lottieAnimationView.isAnimating()) {
            return;
        }
        // Visibility changes are posted to the main handler so the method can be called off the
        // main thread.
        AppMainHandler.post(new Runnable() {
            @Override public void run() {
                lottieAnimationView.setVisibility(View.VISIBLE);
            }
        });

        try {
            lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(context), null);
            //设置图片资源
            setImageAssetDelegate(lottieAnimationView, lottieEffectInfo);
            //动画结束后隐藏并移除监听
            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Captured because "this" inside the posted Runnable would refer to the
                    // Runnable, not the listener to remove.
                    final Animator.AnimatorListener animatorListener = this;
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //动画结束设置为不可见
                            lottieAnimationView.setVisibility(View.GONE);
                            //移除监听器
                            lottieAnimationView.removeAnimatorListener(animatorListener);
                        }
                    });
                    // Runs right away in onAnimationEnd, before the posted hide and listener
                    // removal have executed on the main handler.
                    if (callBack != null) {
                        callBack.onAnimationEnd(effectIconPath);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
            AppMainHandler.post(new Runnable() {
                @Override public void run() {
                    lottieAnimationView.setVisibility(View.GONE);
                }
            });
            // Failures while loading or starting still hide the view and call back, so callers
            // waiting for the end always get the path.
            if (callBack != null) {
                callBack.onAnimationEnd(effectIconPath);
            }
        }
    }

    private static void setImageAssetDelegate(final LottieAnimationView lottieAnimationView,
                                              final StudyRoomLottieEffectInfo lottieEffectInfo) {
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            // New resources read each image by file name from disk; bundled ones go through
            // fetchTargetBitMap with the asset's id and size.
            @Override public Bitmap fetchBitmap(LottieImageAsset asset) {
                if (lottieEffectInfo.isNewRes()) {
                    String fileName = asset.getFileName();
                    return lottieEffectInfo.getBitMapFromSdcard(fileName);
                } else {
                    return lottieEffectInfo.fetchTargetBitMap(lottieAnimationView, asset.getFileName(), asset.getId(),
                            asset.getWidth(), asset.getHeight());
                }
            }
        });
    }

    /**
     * Without isPlus the bundled "images" folder and data.json under assetsSuffix are always used.
     * With isPlus, assetsSuffix must not be null, because switching on a null String throws
     * NullPointerException.
     */
    public static StudyRoomLottieEffectInfo initLottie(String assetsSuffix, boolean isPlus) {
        if (!isPlus) {
            return new StudyRoomLottieEffectInfo(assetsSuffix + "/images", assetsSuffix + "/data.json");
        }

        String newLottiePath = "";
        String newLottieName = "";

        // Two-step mapping: the asset suffix picks a type, and the type picks the downloaded
        // folder and the JSON name inside it. For an unmatched suffix type stays -1 and no case
        // below sets a path.
        int type = -1;
        switch (assetsSuffix) {
            case "livebusiness_livevideo_many_people/dynamic/great":
                type = 5;
                break;
            case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_start":
                type = 4;
                break;
            case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_thumb_up_result":
                type = 1;
                break;
            case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_result_complete_yes":
                type = 2;
                break;
            case "livebusiness_livevideo_many_people/dynamic/great_other":
                type = 3;
                break;
            case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_yes_result":
                type = 0;
                break;
        }

        switch (type) {
            case 0:
                //动态星星
                newLottiePath = NewResFile.getGestureYeahStarPath();
                newLottieName = "gesture_result_star";
                break;
            case 1:
                //动态花朵
                newLottiePath = NewResFile.getGestureThumbUpFlowerPath();
                newLottieName = "gesture_result_flowers";
                break;
            case 2:
                //YEAH手势展示
                newLottiePath = NewResFile.getGestureYeahPath();
                newLottieName = "gesture_result_yeah";
                break;
            case 3:
                //点赞展示（新）
                newLottiePath = NewResFile.getGestureThumbUpPath();
                newLottieName = "gesture_result_praise";
                break;
            case 4:
                // 手势开始播放特效（新）
                newLottiePath = NewResFile.getStartGesturePath();
                newLottieName = "gesture_start";
                break;
            case 5:
                //点赞播放特效（新）
                newLottiePath = NewResFile.getGreatPath();
                newLottieName = "great";
                break;
        }

        // Example for ".../dynamic/great": folder <lottie dir>/study_room_effect_lotties/great,
        // JSON great.json inside it, images in its "images" subfolder.
        File file = NewResFile.getFile(newLottiePath);
        if (file != null && file.exists()) {
            String newLottieJson = newLottiePath + "/" + newLottieName + ".json";
            String newLottieImages = newLottiePath + "/images";
            StudyRoomLottieEffectInfo info = new StudyRoomLottieEffectInfo(newLottieImages, newLottieJson);
            // Whether the downloaded folder exists is not enough: its JSON must also read as
            // non-empty before the new resource is used.
            if (!XesStringUtils.isEmpty(info.getJsonStr())) {
                info.setNewRes(true);
                return info;
            }
        }

        //文件不存在或者磁盘读取错误，从assets加载原有文件
        return new StudyRoomLottieEffectInfo(assetsSuffix + "/images", assetsSuffix + "/data.json");
    }

    /**
     * One helper shared by all callers; the Context given on the first playSound call creates it,
     * and later contexts are ignored until release().
     */
    private static SoundPoolHelper soundPoolHelper;
    /**
     * -1 means nothing has been played; stopSound ignores it.
     */
    private static int lastResId = -1;

    /**
     * 播放 Lottie 音效
     *
     * @param context 上下文对象
     * @param resId 需要播放的音效资源ID
     */
    public static void playSound(Context context, int resId) {
        if (context == null) {
            return;
        }

        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(context, 2, 3);
        }

        // The previous sound is stopped before the new one plays; playing the same id again stops
        // and restarts it.
        stopSound(lastResId);
        soundPoolHelper.playMusic(resId, 1f, false);
        lastResId = resId;
    }

    /**
     * 停止相应的音效
     *
     * @param resId 需要停止的音效资源ID
     */
    public static void stopSound(int resId) {
        if (soundPoolHelper != null && resId != -1) {
            soundPoolHelper.stopMusic(resId);
        }
    }

    /**
     * Clearing the field lets the next playSound build a fresh helper.
     */
    public static void release() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
    }
}
