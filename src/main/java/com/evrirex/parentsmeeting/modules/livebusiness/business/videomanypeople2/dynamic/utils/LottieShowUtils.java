/*
 * Plays Lottie effects and short sounds. initLottie decides whether an effect comes from a
 * downloaded folder or the bundled assets and wraps that choice in StudyRoomLottieEffectInfo.
 * showDynamicLottie then loads it into a view and wires image loading to the matching source.
 * Sounds go through one lazily created static SoundPoolHelper shared by every caller until
 * release() drops it. View visibility changes are posted to the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.StudyRoomLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import java.io.File;

public final class LottieShowUtils {

    private LottieShowUtils() {

    }

    /**
     * Shared across all callers; created on the first playSound and set back to null by release().
     */
    private static SoundPoolHelper soundPoolHelper;

    /**
     * Resource id of the last sound started, or -1 before any; playSound stops it before starting
     * the next.
     */
    private static int lastResId = -1;

    /**
     * 显示动态加载Lottie
     */
    public static void showDynamicLottie(Context context, final LottieAnimationView lottieAnimationView, final StudyRoomLottieEffectInfo lottieEffectInfo, final String assetsPath,
                                         final AnimationEndCallBack back) {

        // A null view, info or context makes the call a no-op, and so does a view that is already
        // animating; in those cases the end callback is not called.
        if (lottieAnimationView != null && lottieEffectInfo != null && context != null) {
            if (lottieAnimationView.isAnimating()) {
                return;
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    lottieAnimationView.setVisibility(View.VISIBLE);
                }
            });

            try {
                // Loading the composition, hooking up image loading and adding the listener all
                // happen before playAnimation, so the end listener is in place for this run.
                lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(context), null);
                setImageAssetDelegate(lottieAnimationView, lottieEffectInfo);
                lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Keeps a reference to this listener so the posted runnable can remove it.
                        // Without that, each call would add another listener to the same view, and
                        // later endings would also hide the view and call back with older asset
                        // paths.
                        Animator.AnimatorListener animatorListener = this;

                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                lottieAnimationView.setVisibility(View.GONE);
                                lottieAnimationView.removeAnimatorListener(animatorListener);
                            }
                        });
                        // The callback is called directly, not from the posted runnable, so it can
                        // run before the view is actually hidden.
                        if (back != null) {
                            back.onAnimationEnd(assetsPath);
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
                // A failed load is treated like a finished animation: the view is hidden and the
                // callback still gets assetsPath, so a caller waiting for the end can move on.
                e.printStackTrace();
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        lottieAnimationView.setVisibility(View.GONE);
                    }
                });
                if (back != null) {
                    back.onAnimationEnd(assetsPath);
                }
            }
        }
    }

    public interface AnimationEndCallBack {
        void onAnimationEnd(String animationName);
    }

    private static void setImageAssetDelegate(
            final LottieAnimationView lottieAnimationView, final StudyRoomLottieEffectInfo lottieEffectInfo) {
        // New downloaded resources read each image by file name from storage; bundled ones fetch
        // it by name, id and size through the info object, which also receives the view.
        if (lottieEffectInfo.isNewRes()) {
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(final LottieImageAsset asset) {
                    String fileName = asset.getFileName();
                    return lottieEffectInfo.getBitMapFromSdcard(fileName);
                }
            });
        } else {
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(final LottieImageAsset asset) {

                    return lottieEffectInfo.fetchTargetBitMap(lottieAnimationView, asset.getFileName(), asset.getId(),
                            asset.getWidth(), asset.getHeight());
                }
            });
        }

    }

    /**
     * When showNewRes is set, maps a known bundled effect path to its downloaded folder and JSON
     * base name. The downloaded version is used only if that folder exists and its JSON text is
     * not empty; it is then flagged as new so showDynamicLottie reads images from storage. Every
     * other case falls back to the bundled folder's images directory and data.json.
     */
    public static StudyRoomLottieEffectInfo initLottie(String originLottiePath, boolean showNewRes) {
        StudyRoomLottieEffectInfo lottieEffectInfo;
        if (showNewRes) {
            String netLottiePath = "";
            String pictureDir = "";
            switch (originLottiePath) {
                case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_yes_result":
                    pictureDir = NewResFile.getGestureYeahStarPath();
                    netLottiePath = "gesture_result_star";
                    break;
                case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_thumb_up_result":
                    pictureDir = NewResFile.getGestureThumbUpFlowerPath();
                    netLottiePath = "gesture_result_flowers";
                    break;
                case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_result_complete_yes":
                    pictureDir = NewResFile.getGestureYeahPath();
                    netLottiePath = "gesture_result_yeah";
                    break;
                case "livebusiness_livevideo_many_people/dynamic/great_other":
                    pictureDir = NewResFile.getGestureThumbUpPath();
                    netLottiePath = "gesture_result_praise";
                    break;
                case "livebusiness_livevideo_many_people/dynamic/gesture_recognition_start":
                    pictureDir = NewResFile.getStartGesturePath();
                    netLottiePath = "gesture_start";
                    break;
                case "livebusiness_livevideo_many_people/dynamic/great":
                    pictureDir = NewResFile.getGreatPath();
                    netLottiePath = "great";
                    break;
                default: {

                }
            }
            File file = NewResFile.getFile(pictureDir);
            if (file != null && file.exists()) {
                // For example, the great path gives great/great.json and great/images under the
                // study_room_effect_lotties folder.
                String jsonUrl = pictureDir + "/" + netLottiePath + ".json";
                String netLottiePictureUrl = pictureDir + "/" + "images";
                lottieEffectInfo = new StudyRoomLottieEffectInfo(netLottiePictureUrl, jsonUrl);
                if (!XesStringUtils.isEmpty(lottieEffectInfo.getJsonStr())) {
                    lottieEffectInfo.setNewRes(true);
                } else {
                    lottieEffectInfo = new StudyRoomLottieEffectInfo(originLottiePath + "/images", originLottiePath + "/data.json");
                }
            } else {
                lottieEffectInfo = new StudyRoomLottieEffectInfo(originLottiePath + "/images", originLottiePath + "/data.json");
            }
        } else {
            lottieEffectInfo = new StudyRoomLottieEffectInfo(originLottiePath + "/images", originLottiePath + "/data.json");
        }

        return lottieEffectInfo;
    }


    /**
     * A null context skips playback. The previously started resource is stopped first, so starting
     * a sound cuts off the last one played through this helper.
     */
    public static void playSound(Context context, int soundResId) {
        if (context == null) {
            return;
        }
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(context,2,3);
        }

        stopSound(lastResId);
        soundPoolHelper.playMusic(soundResId, 1f, false);
        lastResId = soundResId;
    }

    public static void stopSound(int soundResId) {
        if (soundPoolHelper != null) {
            // -1 is the value before any sound has played, so there is nothing to stop.
            if (soundResId == -1) {
                return;
            }
            soundPoolHelper.stopMusic(soundResId);
        }
    }

    /**
     * Frees the shared pool; the next playSound builds a new one from its context.
     */
    public static void release() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
    }
}
