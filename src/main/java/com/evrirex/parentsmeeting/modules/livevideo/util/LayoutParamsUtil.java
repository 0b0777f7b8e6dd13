/*
 * Rewrites a view's size or margins and then hands the changed params back to the view. The margin
 * helpers cast to the params type of a specific parent layout and do nothing for a null view. The
 * full-screen helper sizes a view to a 16:9 box that covers the screen.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;

/**
 * 带MarginLayoutParams的view设置一些参数的工具类
 * 在处理LayoutParams时，需要特别处理:
 * 如果要设置的参数是from MarginLayoutParams继承过来的，参考以上帮助类原理自行添加
 * 可以参考参数from LayoutParams继承过来的，这部分照常设置就行没有必要添加
 */
public class LayoutParamsUtil {
    /**
     * 设置view的LayoutParams
     * @param view view引用
     * @param layoutParams 建议直接放入原始的layoutparam 然后修改自己想要的参数再调用这个仿法进行设置layoutparams
     */
    public static void setViewLayoutParams(View view, ViewGroup.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置view的全屏显示
     * 按getScreenWidth比getScreenHeight进行动态调整
     * @param view view引用
     */
    public static void setViewFullScreen(View view) {
        // The density scaling applied to 1280x720 below cancels out in the ratio, apart from int
        // truncation.
        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeight = XesScreenUtils.getScreenHeight();
        float floatScreenDensity = XesScreenUtils.getScreenDensity();
        int videoWidth = 1280;
        int videoHeight = 720;
        videoWidth = (int) (videoWidth * floatScreenDensity);
        videoHeight = (int) (videoHeight * floatScreenDensity);

        //首先宽度是铺满的，再去计算高度是不是满的
        float screenSurfaceViewPercent = (float) screenWidth / (float) screenHeight;
        // 视频宽高比 16:9
        float videoSurfaceViewPercent = 1.7777778F;
        // The box grows past the screen along one axis, so it covers the screen. For example, on
        // 2400x1080 (ratio 2.22) the height becomes 2400*9/16 = 1350. On 1280x960 (ratio 1.33) the
        // width becomes 960*16/9 ≈ 1706. An exact 16:9 screen keeps its own size.
        if (screenSurfaceViewPercent > videoSurfaceViewPercent) {
            //surfaceView 宽比较大
            screenHeight = (int) ((float)screenWidth * videoHeight / videoWidth);
        } else if (screenSurfaceViewPercent < videoSurfaceViewPercent) {
            //surfaceView 高 比较大
            screenWidth = (int) ((float)screenHeight * videoWidth / videoHeight);
        }


        // This requires the view's params to be MarginLayoutParams, or the cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams videoViewMarginLayoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        // The params are reassigned only when the size changes, which avoids a layout pass when
        // nothing differs.
        if (videoViewMarginLayoutParams.width != screenWidth || videoViewMarginLayoutParams.height != screenHeight) {
            videoViewMarginLayoutParams.width = screenWidth;
            videoViewMarginLayoutParams.height = screenHeight;
            LayoutParamsUtil.setViewLayoutParams(view, videoViewMarginLayoutParams);
        }
    }

    /**
     * 设置左右边距
     * @param view view引用
     * @param leftMargin 单位将传进的左边距为px单位
     * @param rightMargin 单位将传进的右边距为px单位
     */
    public static void setViewLeftRightMargin(View view, int leftMargin, int rightMargin) {

        if (view == null) {
            return;
        }
        // This only works when the parent is a RelativeLayout, because any other params type fails
        // the cast.
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)view.getLayoutParams());
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        // Passing the mutated object back through setLayoutParams makes the view lay out again.
        // Changing the fields alone does not trigger that.
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置上下边距
     * @param view view引用
     * @param topMargin 单位将传进的上边距为px单位
     * @param bottomMargin 单位将传进的下边距为px单位
     */
    public static void setViewTopBottomMargin(View view, int topMargin, int bottomMargin) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)view.getLayoutParams());
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置左右边距
     * @param view view引用
     * @param leftMargin 单位将传进的左边距为px单位
     * @param rightMargin 单位将传进的右边距为px单位
     */
    public static void setFrameViewLeftRightMargin(View view, int leftMargin, int rightMargin) {
        if (view == null) {
            return;
        }
        // This is the FrameLayout counterpart of setViewLeftRightMargin, with the same null guard
        // and cast requirement.
        FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams)view.getLayoutParams());
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        view.setLayoutParams(layoutParams);
    }
}
