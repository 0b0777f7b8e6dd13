/*
 * Takes a screenshot of the live room and saves it to the gallery as a JPEG named "evrirex" plus
 * the current millis. getScreenShortBitmap chooses between two paths. The first is a whole-screen
 * capture through MediaProjectionFragment, used for some class patterns or when
 * setMediaProjectionType(true) was called. The second asks PlayerView for a frame from either the
 * RTC source or the PlayerService, then on the main handler draws the window's decor-view drawing
 * cache over that frame (createBimap) and saves the result on a new thread. The shoting flag
 * blocks overlapping captures and is cleared in each result callback or failure branch.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.MediaStoreUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.MediaListerner;
import com.evrirex.parentsmeeting.modules.livevideo.util.MediaProjectionFragment;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;

/**
 * Takes a screenshot and saves it as "evrirex<millis>.jpg" through MediaStoreUtil. Some class
 * patterns, or the media-projection flag, capture the whole screen. All other cases draw the
 * window's decor view over a frame grabbed from the player.
 */
public class ScreenShotSimple {

    /**
     * Used as the tag when a caught exception is posted to LiveCrashReport.
     */
    private String TAG = "ScreenShotSimple";
    private Context mContext;
    /**
     * Set just before a capture starts; while it is true, further calls only show the in-progress
     * toast.
     */
    private boolean shoting = false;
    private PlayerService mVPlayer;
    /**
     * Resolved from the context through ProxUtil and may be null; the player-frame path repeats
     * the lookup when isRtc() holds.
     */
    private RtcScreenshot mRtcPlayer;
    private LiveGetInfo mGetInfo;

    ScreenShotSimple(Context context, PlayerService mVPlayer, LiveGetInfo mGetInfo) {
        this.mContext = context;
        this.mVPlayer = mVPlayer;
        this.mGetInfo = mGetInfo;
        mRtcPlayer = ProxUtil.getProxUtil().get(context, RtcScreenshot.class);
    }

    /**
     * When true, forces the whole-screen path whatever the class pattern is.
     */
    private boolean isMediaProjectionType;

    public void setMediaProjectionType(boolean isMediaProjectionType) {
        this.isMediaProjectionType = isMediaProjectionType;
    }

    /**
     * 截屏
     */
    public void getScreenShortBitmap() {
        if (mContext == null) {
            BigLiveToast.showToast("截屏失败", true);
            return;
        }
        // The debug logger is looked up once and cached; the capture is logged before the busy
        // check, so rejected repeat taps are logged too.
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.screenCapture(contextLiveAndBackDebug);
        }
        if (shoting) {
            BigLiveToast.showToast("正在截屏中", true);
            return;
        }
        // At least one frame source must exist, even though the whole-screen branch below uses
        // neither.
        if (mVPlayer == null && mRtcPlayer == null) {
            BigLiveToast.showToast("播放类是空，截屏失败", true);
            return;
        }
        shoting = true;
        // These patterns, or the projection flag, skip the player frame and capture the whole
        // screen; the cast below requires the context to be an Activity.
        if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) || LiveVideoConfig.is3v3Accompany(mGetInfo)
                || mGetInfo.getPattern() == 13
                || mGetInfo.getPattern() == 25 || isMediaProjectionType) {

            MediaProjectionFragment.screen((Activity) mContext, new MediaListerner() {
                @Override
                public void onGetBitmap(Bitmap bmp) {
                    final String filename = "evrirex" + System.currentTimeMillis() + ".jpg";
                    // Cleared as soon as a bitmap arrives, before the synchronous save.
                    shoting = false;
                    if (MediaStoreUtil.saveBitmap(mContext, bmp, filename)) {
                        BigLiveToast.showToast("截图已保存至相册", true);
                    } else {
                        BigLiveToast.showToast("截图保存失败", true);
                    }
                    // The captured bitmap is recycled after saving and must not be used
                    // afterwards.
                    bmp.recycle();
                }

                @Override
                public void onFail() {
                    BigLiveToast.showToast("截屏失败", true);
                    shoting = false;
                }
            });
            return;
        }

        // The player-frame path needs an Activity window for its decor view; otherwise it gives up
        // quietly and releases the flag.
        if (!(mContext instanceof Activity)) {
            shoting = false;
            return;
        }


        try {
            //截屏先获取播放器截屏
            PlayerView view = new PlayerView();
            if (isRtc() && mRtcPlayer == null) {
                mRtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcScreenshot.class);
            }
            // Exactly one source is passed. For example, in-class pattern 13 with an RTC source
            // passes (mRtcPlayer, null); any other case passes (null, mVPlayer).
            boolean useRtc = isRtc() && mRtcPlayer != null;
            view.getBitmap(useRtc ? mRtcPlayer : null, useRtc ? null : mVPlayer, (Activity) mContext,
                    new PlayerView.OnGetBitmap() {
                        @Override
                        public void onGetBitmap(final Bitmap bitmap, long pictureTime) {
                            // The decor-view drawing-cache work is posted to the main handler
                            // because view operations belong on the UI thread.
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared before the save thread runs, so a new capture can
                                    // begin while the previous image is still being written.
                                    shoting = false;
                                    View decorview = ((Activity) mContext).getWindow().getDecorView();
                                    decorview.setDrawingCacheEnabled(true);
                                    decorview.buildDrawingCache();

                                    final Bitmap cacheB = decorview.getDrawingCache();
                                    // getDrawingCache can return null, and then no merge is
                                    // attempted; with a non-null cache, createBimap always returns
                                    // a bitmap.
                                    final Bitmap screenShot = cacheB == null ? null : createBimap(bitmap, cacheB);
                                    if (screenShot == null) {
                                        decorview.destroyDrawingCache();
                                        decorview.setDrawingCacheEnabled(false);
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                        BigLiveToast.showToast("截屏失败", true);
                                        return;
                                    }
                                    final String filename = "evrirex" + System.currentTimeMillis() + ".jpg";
                                    // The merged copy now holds all the pixels, so the cache and
                                    // the player frame are released before the save.
                                    decorview.destroyDrawingCache();
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                    cacheB.recycle();
                                    // Saving runs off the main thread; screenShot is recycled
                                    // after the save whether it succeeded or not.
                                    Thread imgSync = new Thread() {
                                        @Override
                                        public void run() {
                                            boolean result = MediaStoreUtil.saveBitmap(mContext, screenShot, filename);
                                            screenShot.recycle();
                                            if (result) {
                                                BigLiveToast.showToast("截图已保存至相册", true);
                                            } else {
                                                BigLiveToast.showToast("截图保存失败", true);
                                            }

                                        }
                                    };
                                    // A new Thread inherits the priority of the thread that
                                    // creates it, so the priority is reset to normal.
                                    if (imgSync.getPriority() != Thread.NORM_PRIORITY) {
                                        imgSync.setPriority(Thread.NORM_PRIORITY);
                                    }
                                    imgSync.start();
                                }
                            });
                        }
                    }
            );
        } catch (Exception e) {
            // Catches only synchronous failures while starting the capture; errors inside the
            // posted callback do not reach this block.
            e.printStackTrace();
            BigLiveToast.showToast("截屏失败", true);
            LiveCrashReport.postCatchedException(TAG, e);
            shoting = false;
        }
    }

    private LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * True only for in-class mode with pattern 13, pattern 25, a 3v3 pattern or a 1v6 pattern; a
     * null info object gives false.
     */
    private boolean isRtc() {

        return mGetInfo != null && "in-class".equals(mGetInfo.getMode()) && (mGetInfo.getPattern() == 13 ||
                mGetInfo.getPattern() == 25 || LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern()));
    }

    private boolean isHalfBodyUI() {
        return mGetInfo != null && mGetInfo.isHalfBodyUI();
    }

    public static boolean saveToGallery(Context context, Bitmap bmp, String filename, Bitmap.CompressFormat format,
                                        String title, String description) {
        try {
            try {
                // Inserts the existing file at the path filename into MediaStore; a failure here
                // skips the broadcasts and returns false.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), filename, title, description);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(filename);
                // On API 24 and above, fromFile gives a FileProvider content Uri; the block below
                // resends the broadcast with a plain file Uri.
                Uri uri = fromFile(file);
                intent.setData(uri);
                context.sendBroadcast(intent);
                try {
                    // A failure of this second broadcast is only printed and does not change the
                    // true result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setData(Uri.fromFile(new File(filename)));
                        context.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } catch (Throwable e) {

        }
        // Reached only when a Throwable that is not an Exception escapes the inner block.
        return false;
    }

    private static Uri fromFile(File file) {
        // On API 24 and above, the Uri goes through FileProvider with the authority "<package
        // name>.fileprovider", which the app manifest has to declare; older versions use a file
        // Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(ContextManager.getContext()
                    , ContextManager.getApplication().getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }

    }

    /**
     * 合并后的截图
     *
     * @return 可能为null
     */
    private Bitmap createBimap(Bitmap playerBp, Bitmap dialogBp) {
        Bitmap bitmap;

        // Returns null only when both inputs are null; the caller always passes a non-null decor
        // bitmap.
        if (null == playerBp && null == dialogBp) {
            return null;
        }
        // The output has the size of the decor view's cache, so it covers the whole window, and
        // the player frame is scaled into a sub-rectangle.
        int width = dialogBp.getWidth();
        int height = dialogBp.getHeight();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (null != playerBp) {
            LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
            Rect rect;
            // The target rectangle comes from the LiveVideoPoint singleton: in-class patterns
            // 13/25 use x3..x4 from the top down to y3, in-class 1v6 uses x2..x4 down to y3_2, and
            // any other case uses x2,y2..x4,y4.
            if (mGetInfo != null && "in-class".equals(mGetInfo.getMode()) && (mGetInfo.getPattern() == 13 ||
                    mGetInfo.getPattern() == 25)) {
                rect = new Rect(liveVideoPoint.x3, 0, liveVideoPoint.x4, liveVideoPoint.y3);
            } else if (mGetInfo != null && "in-class".equals(mGetInfo.getMode()) && LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                //1v6
                rect = new Rect(liveVideoPoint.x2, 0, liveVideoPoint.x4, liveVideoPoint.y3_2);
            } else {
                rect = new Rect(liveVideoPoint.x2, liveVideoPoint.y2, liveVideoPoint.x4, liveVideoPoint.y4);
            }

            // A null source rect scales the whole frame to fill rect, stretching it if the aspect
            // ratios differ.
            canvas.drawBitmap(playerBp, null, rect, null);
        }

        // The decor view is drawn last at the origin, so the player frame stays visible only where
        // the decor pixels are transparent.
        canvas.drawBitmap(dialogBp, 0, 0, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }
}
