/*
 * Installs layout callbacks on the LiveVideoPoint singleton that size the live video view to a
 * target aspect ratio for the current display, then hand the adjusted layout params to
 * LiveVideoPoint.initLiveVideoPointF. The sizing callbacks read the display size into the shared
 * tempRect and compare its ratio with the target. They then either fill the full height and derive
 * the width, or fill the full width and derive the height. In some branches, if the stored screen
 * and video sizes already match, the callback returns false without re-initializing. The 1V6
 * variants choose between a 4:3 pad layout and a 1.936 layout, with the pad decision cached on the
 * LiveVideoPoint.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

public class LiveVideoPointHelper {


    /**
     * Scratch rectangle shared by the callbacks below. Each fills it through getDisplaySize and
     * reads its width and height right away, so its earlier contents never matter.
     */
    public static final Rect tempRect  = new Rect();


    /**
     * liveViewRatio selects the mode by exact float comparison: only 1.936f gets the full-screen
     * handling, and any other value is laid out as 16:9.
     */
    public static void setViewFrameRatio(final float liveViewRatio, final boolean isFullscreen) {
        LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {
            @Override
            public boolean initLiveVideoPoint(Activity activity, LiveVideoPoint livePoint, ViewGroup.LayoutParams layoutParmas) {
                // Outside fullscreen the params are copied into a fresh object, so the caller's
                // params are left untouched; in fullscreen they are edited in place.
                if (!isFullscreen) {
                    layoutParmas = new ViewGroup.LayoutParams(layoutParmas.width, layoutParmas.height);
                }
                Rect frame = new Rect();
                ((View) activity.findViewById(android.R.id.content).getParent()).getWindowVisibleDisplayFrame(frame);
                LiveVideoPoint.getDisplaySize(activity,tempRect);
                int screenWidth = tempRect.width();
                int screenHeight = tempRect.height();
                float liveRatio = (1.0f * screenWidth) / screenHeight;
                // In 1.936 mode, screens between 16:9 and 1.936 take the whole screen. Wider
                // screens are capped at 1.936 by height, and narrower ones drop to 16:9 by width.
                if (liveViewRatio == 1.936f) {
                    // 全面屏
                    if (liveRatio > 1.7777778f && liveRatio <= 1.936f) {
                        // Nothing is re-initialized when the screen size is unchanged and the
                        // video already has the size this branch would set.
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight) {
                            if (livePoint.videoWidth == screenWidth && livePoint.videoHeight == screenHeight) {
                                return false;
                            }
                        }
                        layoutParmas.width = screenWidth;
                        layoutParmas.height = screenHeight;
                    } else if (liveRatio > 1.936f) {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight) {
                            if (livePoint.videoHeight == screenHeight && livePoint.videoWidth == (int) (1.936f * screenHeight)) {
                                return false;
                            }
                        }
                        layoutParmas.height = screenHeight;
                        // Example: 2340x1080 gives ratio 2.1667, so height is 1080 and width is
                        // (int)(1.936 * 1080) = 2090.
                        layoutParmas.width = (int) (1.936f * screenHeight);
                    } else {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight) {
                            if (livePoint.videoWidth == screenWidth && livePoint.videoHeight == (int) (screenWidth /
                                    1.7777778f)) {
                                return false;
                            }
                        }
                        layoutParmas.width = screenWidth;
                        // Example: 1920x1200 gives ratio 1.6, so width is 1920 and height is 1920
                        // / 1.7777778 = 1080.
                        layoutParmas.height = (int) (screenWidth / 1.7777778f);
                    }
                } else {
                    if (liveRatio < 1.7777778f) {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight) {
                            if (livePoint.videoWidth == screenWidth && livePoint.videoHeight == (int) (screenWidth /
                                    1.7777778f)) {
                                return false;
                            }
                        }
                        layoutParmas.width = screenWidth;
                        layoutParmas.height = (int) (screenWidth / 1.7777778f);
                    } else {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight) {
                            if (livePoint.videoHeight == screenHeight && livePoint.videoWidth == (int) (1.7777778f * screenHeight)) {
                                return false;
                            }
                        }
                        layoutParmas.height = screenHeight;
                        // Example: 2400x1080 gives ratio 2.22, so height is 1080 and width is
                        // (int)(1.7777778 * 1080) = 1920.
                        layoutParmas.width = (int) (1.7777778f * screenHeight);
                    }
                }
                // Reaching this point means the screen or video size differs from what this branch
                // wants, so the adjusted params are handed on for initialization.
                return LiveVideoPoint.initLiveVideoPointF(activity, livePoint, layoutParmas);
            }
        });
    }

    public static void setViewFrameRatio(final float liveViewRatio) {
        setViewFrameRatio(liveViewRatio, false);
    }


    /**
     * Works like setViewFrameRatio but without the full-screen middle band. In 1.936 mode a screen
     * no wider than 1.936 gets height width / 1.936, and the caller's params are always edited in
     * place.
     */
    public static void set1V6LayoutRadio(final float liveViewRatio) {
        LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {
            @Override
            public boolean initLiveVideoPoint(Activity activity, LiveVideoPoint livePoint, ViewGroup.LayoutParams layoutParmas) {
                Rect frame = new Rect();
                ((View) activity.findViewById(android.R.id.content).getParent()).getWindowVisibleDisplayFrame(frame);
                LiveVideoPoint.getDisplaySize(activity,tempRect);
                int screenWidth = tempRect.width();
                int screenHeight = tempRect.height();
                float liveRatio = (1.0f * screenWidth) / screenHeight;
                if (liveViewRatio == 1.936f) {
                    // 全面屏
                    if (liveRatio > 1.936f) {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight) {
                            if (livePoint.videoWidth == screenWidth && livePoint.videoHeight == screenHeight) {
                                return false;
                            }
                        }
                        layoutParmas.height = screenHeight;
                        layoutParmas.width = (int) (1.936f * screenHeight);
                    } else {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight) {
                            if (livePoint.videoWidth == screenWidth && livePoint.videoHeight == screenHeight) {
                                return false;
                            }
                        }
                        layoutParmas.width = screenWidth;
                        // Example: 1920x1080 gives ratio 1.78, so width is 1920 and height is
                        // (int)(1920 / 1.936) = 991.
                        layoutParmas.height = (int) (screenWidth / 1.936f);
                    }
                } else {
                    if (liveRatio < 1.7777778f) {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight) {
                            if (livePoint.videoWidth == screenWidth && livePoint.videoHeight == screenHeight) {
                                return false;
                            }
                        }
                        layoutParmas.width = screenWidth;
                        layoutParmas.height = (int) (screenWidth / 1.7777778f);
                    } else {
                        if (livePoint.screenWidth == screenWidth && livePoint.screenHeight == screenHeight) {
                            if (livePoint.videoWidth == screenWidth && livePoint.videoHeight == screenHeight) {
                                return false;
                            }
                        }
                        layoutParmas.height = screenHeight;
                        layoutParmas.width = (int) (1.7777778f * screenHeight);
                    }
                }
                return LiveVideoPoint.initLiveVideoPointF(activity, livePoint, layoutParmas);
            }
        });
    }

    /**
     * Uses the 1V6 layout only when liveBll is in in-class mode; otherwise, or when liveBll is
     * null, the params go to initLiveVideoPointF unchanged. A live id that does not parse becomes
     * plan id 0, which is never blacklisted.
     */
    public static void set1V6LayoutInter(final LiveBll2 liveBll) {
        LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {
            @Override
            public boolean initLiveVideoPoint(Activity activity, LiveVideoPoint livePoint, ViewGroup.LayoutParams layoutParmas) {
                if (liveBll != null && "in-class".equals(liveBll.getMode())) {
                    LiveGetInfo getInfo = liveBll.getGetInfo();
                    boolean newIRS = getInfo != null && getInfo.isNewRecordLive() && "in-class".equals(getInfo.getMode());
                    return set1V6LayoutParams(XesConvertUtils.tryParseInt(liveBll.getLiveId(), 0), activity,
                            livePoint, layoutParmas, newIRS);
                } else {
                    return LiveVideoPoint.initLiveVideoPointF(activity, livePoint, layoutParmas);
                }
            }
        });
    }

    /**
     * Makes the same choice as the liveBll variant, but from a plan id and mode fixed when the
     * callback is installed, and passes newIRS as false.
     */
    public static void set1V6LayoutInter(final int planId, final String mode) {
        LiveVideoPoint.getInstance().setVideoLayoutInter(new LiveVideoPoint.LiveVideoPointInter() {
            @Override
            public boolean initLiveVideoPoint(Activity activity, LiveVideoPoint livePoint, ViewGroup.LayoutParams layoutParmas) {
                if ("in-class".equals(mode)) {
                    return set1V6LayoutParams(planId, activity, livePoint, layoutParmas, false);
                } else {
                    return LiveVideoPoint.initLiveVideoPointF(activity, livePoint, layoutParmas);
                }
            }
        });
    }

    /**
     * Fits the video inside the display at 4:3 on pads and 1.936 otherwise, then initializes the
     * video point with the resulting params.
     */
    public static boolean set1V6LayoutParams(int planId, Activity activity, LiveVideoPoint livePoint, ViewGroup.LayoutParams layoutParmas, boolean newIRS) {
        Rect frame = new Rect();
        ((View) activity.findViewById(android.R.id.content).getParent()).getWindowVisibleDisplayFrame(frame);
        LiveVideoPoint.getDisplaySize(activity,tempRect);
        int screenWidth = tempRect.width();
        int screenHeight = tempRect.height();
        // The pad decision is made only while isPad is still null. A screen wider than
        // VIDEO_RATIO_CRITICAL is never a pad, and a narrower one is a pad unless its plan id is
        // blacklisted.
        if (livePoint.isPad == null) {
            float screenRatio = (float) screenWidth / screenHeight;
            if (screenRatio > LiveVideoConfig.VIDEO_RATIO_CRITICAL) {
                livePoint.setPad(false);
            } else {
                livePoint.setPad(!inPadBlackList(planId));
            }
            Log.d("LiveVideoPointHelper", String.format("set1V6LayoutParams screenWidth [%s], screenHeight [%s], " +
                    "screenRatio [%s], isPad [%s]", screenWidth, screenHeight, screenRatio, livePoint.isPad()));
        }

        // Debug builds with DEBUG_FORCE_PAD override the cached decision on every call.
        if (AppConfig.DEBUG && LiveVideoConfig.DEBUG_FORCE_PAD) {
            livePoint.setPad(true);
        }

        float liveRatio = (1.0f * screenWidth) / screenHeight;
        float radioTarget;
        if (livePoint.isPad()) {
            radioTarget = 1.3333334f;
        } else {
            radioTarget = 1.936f;
        }

        // Example for a pad: 2000x1200 gives ratio 1.67, which is above 1.333, so height is 1200
        // and width is (int)(1.3333334 * 1200) = 1600.
        if (liveRatio > radioTarget) {
            layoutParmas.height = screenHeight;
            layoutParmas.width = (int) (radioTarget * screenHeight);
        } else {
            layoutParmas.width = screenWidth;
            // Here the height is rounded up with ceil, unlike the truncation used in the other
            // methods, so it is never less than width / target.
            layoutParmas.height = (int) Math.ceil(screenWidth / radioTarget);
        }
        return LiveVideoPoint.initLiveVideoPointF(activity, livePoint, layoutParmas);
    }

    /**
     * Compares against the single plan id stored under PAD_MODE_BLACK_LIST, read with a default of
     * 0. Plan id 0 is never treated as blacklisted, even when nothing is stored.
     */
    public static boolean inPadBlackList(int planId) {
        int blackPlanId = ShareDataManager.getInstance().getInt(GroupClassConfig.PAD_MODE_BLACK_LIST, 0, 2);
        return planId != 0 && planId == blackPlanId;
    }

}
