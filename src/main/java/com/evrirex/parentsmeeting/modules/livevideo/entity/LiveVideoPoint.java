/*
 * Computes the positions of the live video area on screen and shares them through one static
 * instance whose coordinate fields are public. initLiveVideoPoint recomputes the points, either
 * through a LiveVideoPointInter or through initLiveVideoPointF, which centres the video on the
 * real display and asks a DefaultCalculator for each point. When x2, y2, x3, x4 or y4 changes, the
 * listeners registered under that activity are called. Listeners are kept per Context in a
 * WeakHashMap, so an entry can vanish once its context is collected; clear drops a page's entry
 * explicitly.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 直播间的视频区域：按屏幕和视频大小算出的各个点。
 * x2/y2 视频左上角，x3 课件(PPT)右边，x4/y4 视频右下角，y3 老师头像区底边，y3_2 课件底边。
 * 视频大小变了，按页面通知登记的 VideoSizeChange。
 */
public class LiveVideoPoint {
    private static final LiveVideoPoint instance = new LiveVideoPoint();
    /**
     * Used by initLiveVideoPointF whenever setCalculator has not supplied one.
     */
    private static final DefaultCalculator DEFAULT_CALCULATOR = new DefaultCalculator();

    public int screenWidth;
    public int screenHeight;
    public int videoWidth;
    public int videoHeight;
    public int pptWidth;
    public int pptHeight;
    public int headWidth;
    public int headHeight;
    public int msgHeight;
    public int studentHeight;
    public int lpHeight;
    public int x2;
    public int x3;
    public int x4;
    public int y2;
    public int y3;
    public int y3_2;
    public int y4;
    /** 边框宽度 */
    public int stokeWidth = XesDensityUtils.dp2px(2);
    /** 是否按平板排版，null 为还没定 */
    public Boolean isPad;

    private LiveVideoPointInter videoLayoutInter;
    private DefaultCalculator calculator;
    /**
     * The map itself is unsynchronized, so every read and write of it happens inside a
     * synchronized method or block on this object.
     */
    private final WeakHashMap<Context, List<VideoSizeChange>> videoSizeChanges = new WeakHashMap<>();

    public static LiveVideoPoint getInstance() {
        return instance;
    }

    public boolean isPad() {
        return isPad != null && isPad;
    }

    public void setPad(boolean pad) {
        isPad = pad;
    }

    public int getLeftMargin() {
        return x2;
    }

    /** 课件右边到屏幕右边 */
    public int getRightMargin() {
        return screenWidth - x3;
    }

    /** 视频右边到屏幕右边 */
    public int getRightFrameMargin() {
        return screenWidth - x4;
    }

    public int getVideoLeftMargin() {
        return x2;
    }

    public int getVideoTopMargin() {
        return y2;
    }

    /**
     * 按 375x667 的设计稿，界面适配当前屏幕的缩放
     */
    public float getAdaptedScale() {
        float width = 375;
        float height = 667;
        int adaptedHeight = (int) (width / height * screenWidth);
        // Phones pick the width formula only when the screen is shorter than adaptedHeight, and
        // pads only when it is taller. Example: screen 1920x1080 gives adaptedHeight
        // (int)(0.5622*1920)=1079; on a phone 1080<1079 is false, so the result is
        // 1080/dp2px(375).
        boolean byWidth = isPad() ? screenHeight > adaptedHeight : screenHeight < adaptedHeight;
        if (byWidth) {
            return screenWidth * 1f / XesDensityUtils.dp2px(height);
        }
        return screenHeight * 1f / XesDensityUtils.dp2px(width);
    }

    public void setVideoLayoutInter(LiveVideoPointInter videoLayoutInter) {
        this.videoLayoutInter = videoLayoutInter;
    }

    public void setCalculator(DefaultCalculator calculator) {
        this.calculator = calculator;
    }

    /**
     * Creates the list on first use and ignores a listener already in it, so registering twice
     * yields one callback per change.
     */
    public synchronized void addVideoSizeChange(Context context, VideoSizeChange videoSizeChange) {
        List<VideoSizeChange> list = videoSizeChanges.get(context);
        if (list == null) {
            list = new ArrayList<>();
            videoSizeChanges.put(context, list);
        }
        if (!list.contains(videoSizeChange)) {
            list.add(videoSizeChange);
        }
    }

    public void addVideoSizeChangeAndCall(Context context, VideoSizeChange videoSizeChange) {
        addVideoSizeChange(context, videoSizeChange);
        // Calls the listener right away with the current points, so it does not wait for the next
        // change.
        videoSizeChange.videoSizeChange(this);
    }

    public synchronized void removeVideoSizeChange(Context context, VideoSizeChange videoSizeChange) {
        List<VideoSizeChange> list = videoSizeChanges.get(context);
        if (list != null) {
            // An emptied list stays mapped to its context until clear is called or the context is
            // collected.
            list.remove(videoSizeChange);
        }
    }

    /**
     * 页面退出：去掉它登记的通知
     */
    public synchronized void clear(Context context) {
        videoSizeChanges.remove(context);
    }

    /**
     * 视频布局变了以后重算各点：有 LiveVideoPointInter 时由它定视频大小，否则按 layoutParams。
     * 点变了就通知这个页面登记的 VideoSizeChange，返回是否变了。
     */
    public boolean initLiveVideoPoint(Activity activity, ViewGroup.LayoutParams layoutParams) {
        boolean changed = videoLayoutInter != null ? videoLayoutInter.initLiveVideoPoint(activity, this, layoutParams)
                : initLiveVideoPointF(activity, this, layoutParams);
        if (changed) {
            List<VideoSizeChange> list;
            synchronized (this) {
                List<VideoSizeChange> registered = videoSizeChanges.get(activity);
                // Copies the list under the lock and calls listeners outside it, so a callback can
                // add or remove listeners without a ConcurrentModificationException. Only
                // listeners registered under this activity are called.
                list = registered == null ? new ArrayList<VideoSizeChange>() : new ArrayList<>(registered);
            }
            for (VideoSizeChange videoSizeChange : list) {
                videoSizeChange.videoSizeChange(this);
            }
        }
        return changed;
    }

    /**
     * 同 point.initLiveVideoPoint：回放等只有点的调用方用
     */
    public static boolean initLiveVideoPoint(Activity activity, LiveVideoPoint point, ViewGroup.LayoutParams layoutParams) {
        return point.initLiveVideoPoint(activity, layoutParams);
    }

    /**
     * 屏幕大小
     */
    public static void getDisplaySize(Activity activity, Rect rect) {
        Point size = new Point();
        // getRealSize gives the full display size, including areas taken by system bars.
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        rect.set(0, 0, size.x, size.y);
    }

    /**
     * 按视频的大小（layoutParams）算各点，视频在屏幕居中；返回是否和原来不同
     */
    public static boolean initLiveVideoPointF(Activity activity, LiveVideoPoint point, ViewGroup.LayoutParams layoutParams) {
        Rect rect = new Rect();
        getDisplaySize(activity, rect);
        // Only these five points are compared, so a change limited to y3, y3_2 or the heights
        // returns false and notifies no one.
        int oldX2 = point.x2, oldY2 = point.y2, oldX4 = point.x4, oldY4 = point.y4, oldX3 = point.x3;
        DefaultCalculator calculator = point.calculator != null ? point.calculator : DEFAULT_CALCULATOR;
        point.screenWidth = rect.width();
        point.screenHeight = rect.height();
        point.videoWidth = layoutParams.width;
        point.videoHeight = layoutParams.height;
        point.lpHeight = layoutParams.height;
        point.pptWidth = calculator.calculatePPTWidth(layoutParams);
        point.pptHeight = Math.min(layoutParams.height, (int) (point.pptWidth * 3f / 4));
        calculator.calculateHeadArea(point, layoutParams);
        // Example with screen 1920x1080 and layoutParams 1600x900: pptWidth 1200, pptHeight 900,
        // headWidth 400, headHeight 300, x1=x2=160, y1=y2=90, x3=1360, x4=1760, y4=990, y3=390,
        // y3_2=990, msgHeight 600, studentHeight 0. The layout sizes are used as plain pixels, and
        // integer division drops an odd leftover pixel.
        int x1 = (point.screenWidth - layoutParams.width) / 2;
        int y1 = (point.screenHeight - layoutParams.height) / 2;
        point.x2 = calculator.calculateX2(x1, layoutParams);
        point.y2 = calculator.calculateY2(y1, layoutParams);
        // The steps must run in this order: x3, x4, y4 and y3 read x2 and y2, and the head area
        // reads pptWidth set above.
        point.x3 = point.x2 + point.pptWidth;
        point.x4 = calculator.calculateX4(point, layoutParams);
        point.y4 = calculator.calculateY4(point, layoutParams);
        point.y3 = calculator.calculateY3(point);
        point.y3_2 = point.y2 + point.pptHeight;
        point.msgHeight = layoutParams.height - point.headHeight;
        point.studentHeight = point.y4 - point.y3_2;
        return oldX2 != point.x2 || oldY2 != point.y2 || oldX4 != point.x4 || oldY4 != point.y4 || oldX3 != point.x3;
    }

    /**
     * 视频区域变了的通知
     */
    public interface VideoSizeChange {
        void videoSizeChange(LiveVideoPoint liveVideoPoint);
    }

    /**
     * 由直播类型定视频大小，再算各点；返回是否变了
     */
    public interface LiveVideoPointInter {
        /**
         * An implementation fills the fields of livePoint itself and returns whether they changed;
         * that result decides whether listeners are notified.
         */
        boolean initLiveVideoPoint(Activity activity, LiveVideoPoint livePoint, ViewGroup.LayoutParams layoutParmas);
    }

    /**
     * 三分屏的默认算法：课件 4:3 占满视频高，右边是老师头像（4:3）和聊天区
     */
    public static class DefaultCalculator {

        public int calculatePPTWidth(ViewGroup.LayoutParams flBigContainerLP) {
            // Makes the slides 4:3 at the full video height, e.g. height 900 gives width 1200.
            return (int) (flBigContainerLP.height * 4f / 3);
        }

        public void calculateHeadArea(LiveVideoPoint liveVideoPoint, ViewGroup.LayoutParams flBigContainerLP) {
            // The head area takes whatever width the slides leave; it goes negative if the video
            // is narrower than 4:3 of its height.
            liveVideoPoint.headWidth = flBigContainerLP.width - liveVideoPoint.pptWidth;
            liveVideoPoint.headHeight = (int) (liveVideoPoint.headWidth * 3f / 4);
        }

        public int calculateX2(int x1, ViewGroup.LayoutParams flBigContainerLP) {
            return x1;
        }

        public int calculateY2(int y1, ViewGroup.LayoutParams flBigContainerLP) {
            return y1;
        }

        public int calculateX4(LiveVideoPoint liveVideoPoint, ViewGroup.LayoutParams flBigContainerLP) {
            return liveVideoPoint.x2 + flBigContainerLP.width;
        }

        public int calculateY4(LiveVideoPoint liveVideoPoint, ViewGroup.LayoutParams flBigContainerLP) {
            return liveVideoPoint.y2 + flBigContainerLP.height;
        }

        public int calculateY3(LiveVideoPoint liveVideoPoint) {
            // Places the bottom of the head area headHeight below the top of the video.
            return liveVideoPoint.y2 + liveVideoPoint.headHeight;
        }
    }
}
