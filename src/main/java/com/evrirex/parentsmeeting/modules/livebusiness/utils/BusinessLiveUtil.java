/*
 * Static helpers for live classes. They pick submit URLs, falling back to default hosts, and read
 * the courseware page ratio. They derive the white margins around the cropped video and courseware
 * area from the shared LiveVideoPoint singleton, combined with the class pattern, mode and UI
 * flags of a LiveGetInfo. They also animate view margins and decode drawable resources into
 * smaller bitmap configs. A few feature checks decide speech mode, the members button and PK. The
 * margin helpers hold no state of their own, so they return whatever geometry LiveVideoPoint holds
 * when they are called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.List;

/**
 * 直播通用 Util
 */
public class BusinessLiveUtil {

    /**
     * 新ppt驱动提交互动题
     *
     * @return
     */
    public static String getCourseWareSubmit(String submit, LiveGetInfo liveGetInfo) {
        // A non-empty caller URL wins. Otherwise live type 2 gets the lecturecamp path on the
        // standard main host, and every other type gets the integrated live host. liveGetInfo is
        // only read when submit is empty, so a null is tolerated only in that case.
        String host;
        if (!TextUtils.isEmpty(submit)) {
            host = submit;
        } else if (liveGetInfo.getLiveType() == 2) {
            host = AppConfig.HOST_MAIN_STANDARD + "/lecturecamp/v1/student/courseware/submitV2";
        } else {
            host = LiveIntegratedCfg.HTTP_HOST + "/v1/student/courseware/submitV2";
        }
        return host;
    }

    /**
     * 语音测评提交地址
     *
     * @param speechSubmit
     * @return
     */
    public static String getSpeechSubmit(String speechSubmit) {
        // Same fallback pattern as the courseware submit: a non-empty configured address is used
        // as given, else the speech path on the integrated live host.
        String host;
        if (!TextUtils.isEmpty(speechSubmit)) {
            host = speechSubmit;
        } else {
            host = LiveIntegratedCfg.HTTP_HOST + "/v1/student/courseware/speechSubmit";
        }
        return host;
    }

    /**
     * v1直播文档帮提交录播
     *
     * @param suQuestionSubmit 连接
     * @return
     */
    public static String getSuQuestionSubmit(String suQuestionSubmit) {
        // A non-empty address is returned unchanged; null or empty falls back to the suquestion
        // path on the integrated live host.
        String host;
        if (!TextUtils.isEmpty(suQuestionSubmit)) {
            host = suQuestionSubmit;
        } else {
            host = LiveIntegratedCfg.HTTP_HOST + "/v1/student/suquestion/submitV2";
        }
        return host;
    }

    /**
     * 获取讲义比例
     *
     * @param pageList
     * @return
     */
    public static String getRadio(List<CourseWarePageEntity.PageListBean> pageList) {
        // Only the first page's ratio is read. A null or empty list gives "", which
        // isCourseSize4_3 treats as the 16:9 default.
        String ratio = "";
        if (pageList != null && !pageList.isEmpty()) {
            ratio = pageList.get(0).getRatio();
        }
        return ratio;
    }

    /**
     * 课件宽高比是否4:3，默认是16：9
     *
     * @return 课件宽高比是否4:3，默认是16：9
     */
    public static boolean isCourseSize4_3(String ratio) {
        // Only the exact string "1" means 4:3. Null, "" or any other value, such as "2", returns
        // false, meaning 16:9.
        if (TextUtils.isEmpty(ratio)) {
            return false;
        }
        return ratio.equals("1");
    }

    /**
     * 直播切图 顶白
     *
     * @return
     */
    public static int getTopMargin(LiveGetInfo liveGetInfo) {
        // The result is LiveVideoPoint's y2 whether liveGetInfo is null or not.
        int topMargin = LiveVideoPoint.getInstance().y2;
        if (null == liveGetInfo) {
            return topMargin;
        }
        topMargin = LiveVideoPoint.getInstance().y2;
        return topMargin;
    }


    /**
     * 直播切图 底白
     *
     * @return
     */
    public static int getBottomMargin(LiveGetInfo liveGetInfo) {
        // A null info falls back to y2, the same value as the top margin.
        int bottomMargin = LiveVideoPoint.getInstance().y2;
        if (null == liveGetInfo) {
            return bottomMargin;
        }
        int offset = 0;
        // An in-class 1v6 lesson on a phone outside full-screen mode adds the student strip height
        // below the video.
        final boolean inClass = LiveVideoConfig.is1v6(liveGetInfo.getPattern())
                && "in-class".equals(liveGetInfo.getMode());
        if (inClass && !liveGetInfo.isFullScreenMode() && !LiveVideoPoint.getInstance().isPad()) {
            offset = LiveVideoPoint.getInstance().studentHeight;
        }
        // Example: screenHeight 1080 and y4 1000 give 80. In the 1v6 phone case with studentHeight
        // 120, the result is 1080 - 1000 + 120 = 200.
        bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4 + offset;
        return bottomMargin;
    }

    /**
     * 直播切图 顶白
     *
     * @return
     */
    public static int getTopMargin() {
        // Returns the same y2 value as the overload that takes LiveGetInfo.
        int topMargin = LiveVideoPoint.getInstance().y2;
        topMargin = LiveVideoPoint.getInstance().y2;
        return topMargin;
    }

    /**
     * 直播切图 右白
     *
     * @return
     */
    public static int getRightMargin(LiveGetInfo liveGetInfo, boolean requestFinish) {
        // Starts from the frame margin. It switches to the plain right margin when the UI is not
        // half-body and the request has finished, or for in-class 1v6 outside full screen.
        // liveGetInfo must be non-null, because the first test dereferences it.
        int rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        if (!liveGetInfo.isHalfBodyUI() && requestFinish) {
            rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        } else if (LiveVideoConfig.is1v6(liveGetInfo.getPattern()) && "in-class".equals(liveGetInfo.getMode())
                && !liveGetInfo.isFullScreenMode()) {
            rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        }
        return rightMargin;
    }


    /**
     * Same pattern-and-mode test that the margin methods write inline. liveGetInfo must be
     * non-null.
     */
    public static boolean is1v6Class(LiveGetInfo liveGetInfo) {
        return LiveVideoConfig.is1v6(liveGetInfo.getPattern()) && "in-class".equals(liveGetInfo.getMode());
    }

    /**
     * 直播切图 右白
     *
     * @return
     */
    public static int getRightMargin(LiveGetInfo liveGetInfo) {
        // Unlike the two-argument overload, a null info is accepted and yields the frame margin.
        if (checkArgumentIsNull(liveGetInfo)) {
            return LiveVideoPoint.getInstance().getRightFrameMargin();
        }

        int rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        // With no requestFinish condition here, any non-half-body UI gets the plain right margin.
        if (!liveGetInfo.isHalfBodyUI()) {
            rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        }

        return rightMargin;
    }

    /**
     * 直播切图 左白
     *
     * @return
     */
    public static int getLeftMargin(LiveGetInfo liveGetInfo) {
        // Every path returns LiveVideoPoint's getLeftMargin(), so liveGetInfo does not change the
        // result.
        if (checkArgumentIsNull(liveGetInfo)) {
            return LiveVideoPoint.getInstance().getLeftMargin();
        }

        int leftMargin = LiveVideoPoint.getInstance().getLeftMargin();

        if (!liveGetInfo.isHalfBodyUI()) {
            leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        } else {
            final boolean is1v6Pattern = LiveVideoConfig.is1v6(liveGetInfo.getPattern());
            final boolean isInClass = "in-class".equals(liveGetInfo.getMode());
            if (is1v6Pattern && isInClass && !liveGetInfo.isFullScreenMode()) {
                leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
            }
        }
        return leftMargin;
    }

    /**
     * type == 0 rightmargin
     *
     * @param animator
     * @param rl
     */
    public static void setMarginAnimation(ValueAnimator animator, final View rl, final int type) {
        // With a null view or animator, no listener is added and the animator is not started.
        if (null == rl || null == animator) {
            return;
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                // Only RelativeLayout params are edited. Views with other params are still asked
                // to re-layout on each frame.
                if (rl.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                    if (null == lp) {
                        return;
                    }
                    // Type 0 drives the right margin and any other type drives the left. The
                    // animated value is unboxed as an Integer, so the animator must produce ints
                    // (for example ValueAnimator.ofInt); float values would throw
                    // ClassCastException.
                    if (type == 0) {
                        /**视频view右边距变化**/
                        lp.rightMargin = (int) va.getAnimatedValue();

                    } else {
                        /**视频view左边距变化**/
                        lp.leftMargin = (int) va.getAnimatedValue();
                    }
                }
                // The margin change on the existing params takes effect only after requestLayout,
                // once per animation frame.
                rl.requestLayout();
            }
        });

        // The listener is registered before start, so every frame, including the first, updates
        // the margin.
        animator.start();
    }

    /**
     * 避免背景图 OOM
     *
     * @param res
     * @param view
     * @param id
     */
    public static void setBackgroundByCompressZoom(Resources res, View view, int id) {
        Bitmap bitmap = null;
        // Decodes at the default config, then passes the bitmap through XesImageUtils.compressZoom
        // with 0 before wrapping it as the background drawable.
        bitmap = BitmapFactory.decodeResource(res, id);
        bitmap = XesImageUtils.compressZoom(bitmap, 0);
        view.setBackground(XesImageUtils.bitmap2Drawable(res, bitmap));
    }

    /**
     * 避免背景图 OOM
     *
     * @param res
     * @param view
     * @param id
     */
    public static void setImageBitmapCompressZoom(Resources res, ImageView view, int id) {
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeResource(res, id);
        // One decoded bitmap feeds both the view background and its image content, each through
        // compressZoom.
        view.setBackground(XesImageUtils.bitmap2Drawable(res, XesImageUtils.compressZoom(bitmap, 0)));
        view.setImageBitmap(XesImageUtils.compressZoom(bitmap, 0));
    }

    /**
     * 设置 4444 减少内存占用
     *
     * @param res
     * @param view
     * @param id
     */
    public static void setImageBitmap4444(Resources res, ImageView view, int id) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_4444 stores 2 bytes per pixel instead of 4 for ARGB_8888 and keeps alpha.
            // inPreferredConfig is only a preference to the decoder.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            bitmap = decodeRawResource(res, id, options);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the bitmap stays null and a collection is requested. The view is
            // then left unchanged instead of the app crashing.
            System.gc();
            System.runFinalization();
        }
        // Skips a missing or already recycled bitmap, so the view never receives an unusable one.
        if (bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * 设置 4444 减少内存占用
     *
     * @param res
     * @param view
     * @param id
     */
    public static void setBackground4444(Resources res, View view, int id) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            bitmap = decodeRawResource(res, id, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            view.setBackground(XesImageUtils.bitmap2Drawable(res, bitmap));
        }
    }

    /**
     * 设置 565 减少内存占用
     *
     * @param res
     * @param view
     * @param id
     */
    public static void setImageBitmap565(Resources res, ImageView view, int id) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 also uses 2 bytes per pixel but has no alpha channel, so it suits opaque
            // images.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = decodeRawResource(res, id, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * 设置 565 减少内存占用
     *
     * @param res
     * @param view
     * @param id
     */
    public static void setBackground565(Resources res, View view, int id) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = decodeRawResource(res, id, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            view.setBackground(XesImageUtils.bitmap2Drawable(res, bitmap));
        }
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // The purgeable and input-shareable flags are ignored by Android from API 21 on. Only the
        // RGB_565 preference still applies there.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        return decodeRawResource(context.getResources(), resId, opt);
    }

    private static Bitmap decodeRawResource(Resources resources, int resId, BitmapFactory.Options opt) {
        // All decoding in this class goes through the decodeRawResource of the same-named class in
        // the util package.
        return com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil.decodeRawResource(resources, resId, opt);
    }

    /**
     * An instance method, unlike the rest, so it needs a BusinessLiveUtil object. It decodes
     * through readBitMap (RGB_565) and sets the result as the background.
     */
    public void ShowResImage(Context context, View view, int resId) {
        Bitmap bitmap = null;
        try {
            bitmap = readBitMap(context, resId);
        } catch (OutOfMemoryError e) {
            System.gc();
            System.runFinalization();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            Drawable d = new BitmapDrawable(context.getResources(), bitmap);
            view.setBackground(d);
        }
    }

    /**
     * 判断是否是语音模式(1v6今日互动语音课)
     *
     * @param liveGetInfo liveGetInfo
     * @param mIsShowSpeech mIsShowSpeech
     * @return 是否是语音模式
     */
    public static boolean isRtcSpeech(LiveGetInfo liveGetInfo, boolean mIsShowSpeech) {
        if (null == liveGetInfo) {
            return false;
        }
        // Speech mode holds only when the speech panel is not shown and the class is 3v3 in-class,
        // 1v6 in-class, or in accompany status. getLiveStatus() must return non-null.
        final boolean is3v3InClass = LiveVideoConfig.is3v3(liveGetInfo.getPattern())
                && "in-class".equals(liveGetInfo.getMode());
        final boolean is1v6InClass = LiveVideoConfig.is1v6(liveGetInfo.getPattern())
                && "in-class".equals(liveGetInfo.getMode());
        boolean isAccompany = liveGetInfo.getLiveStatus().isAccompany();
        return !mIsShowSpeech
                && (is3v3InClass || is1v6InClass || isAccompany);
    }

    /**
     * 对外展示成员按钮
     */
    public static boolean displayMembers(LiveGetInfo liveGetInfo) {
        // With no info, the members button is shown by default.
        if (null == liveGetInfo) {
            return true;
        }

        // Both flags are stored per live id, keyed by config prefix plus id, and default to false.
        // The button shows only while neither flag has been set.
        final boolean isTipsShow = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + liveGetInfo.getId(), false, 1);
        final boolean isFinishCeremony = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS + liveGetInfo.getId(), false, 1);
        return !isTipsShow && !isFinishCeremony;
    }

    public static boolean hasPk(LiveGetInfo liveGetInfo) {
        if (null == liveGetInfo) {
            return false;
        }

        // Triple group classes decide by their 1v6 PK flag alone. Other classes have PK when the
        // plugin for module 113 or 119 is present.
        if (liveGetInfo.isTripleGroupClass()) {
            return liveGetInfo.isHas1v6Pk();
        }

        LivePlugin livePlugin = liveGetInfo.getLivePluginByModuleId(113);
        LivePlugin pvpPlugin = liveGetInfo.getLivePluginByModuleId(119);
        return null != livePlugin || null != pvpPlugin;
    }

    private static boolean checkArgumentIsNull(LiveGetInfo liveGetInfo) {
        if (null == liveGetInfo) {
            return true;
        }
        return false;
    }
}
