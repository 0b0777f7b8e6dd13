/*
 * Computes screen positions for small views anchored at the right side of the "ppt" anchor view.
 * getSmallRightPoint gives the base point: it sits 8dp inside the rect's right edge, at a fixed
 * fraction of the rect's height. If the rect has no width or no height, it falls back to a
 * position derived from the screen size. The card, box and red-package helpers call it with width
 * and height 0, so the base uses the default 36x46dp icon, and they offset their own views from
 * that point.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.graphics.Rect;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;

/**
 * 用于最右侧的小屏view定位的公式类
 */

public class SmallRightPointUtil {

    /**
     * Returns the distance from the ppt rect's right edge to the screen edge, or 0 when the rect
     * has no width.
     */
    public static int getRightMargin(ILiveRoomProvider iLiveRoomProvider) {
        Rect rect = iLiveRoomProvider.getAnchorPointViewRect("ppt");
        if (rect.right - rect.left > 0) {
            return XesScreenUtils.getScreenWidth() - rect.right;
        }
        return 0;
    }

    public static Point getSmallRightPoint(Context context, ILiveRoomProvider iLiveRoomProvider, int width, int height, boolean layerPadMode) {
        // A zero in either dimension replaces both with the default icon size.
        if (width == 0 || height == 0) {
            //图片实际尺寸
            width = XesDensityUtils.dp2px(36); //图片的实际宽度
            height = XesDensityUtils.dp2px(46);//图片的实际高度
        }
        // h is used only by the fallback y below.
        int h = XesDensityUtils.dp2px(288) * 337 / 364;
        Rect rect = iLiveRoomProvider.getAnchorPointViewRect("ppt");
        // Fraction of the ppt height where the view's vertical center is placed.
        float scale = 0.41666666f;
        int x = XesScreenUtils.getScreenWidth() - getRightMargin(iLiveRoomProvider) - width - XesDensityUtils.dp2px(8);
        int y = (XesScreenUtils.getScreenHeight() - height) / 2 - h / 8 / 2 - XesDensityUtils.dp2px(20);
        // The scale becomes 0.5 only when layerPadMode is set, the room is in class mode and the
        // room data reports pad mode.
        if (layerPadMode) {
            if (LiveBussUtil.isInClassMode(iLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                if (iLiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                    scale = 0.50f;
                }
            }
        }

        // 有ppt区域时按ppt区域定位
        if (rect.right - rect.left > 0) {
            x = rect.right - width - XesDensityUtils.dp2px(8);
        }
        if (rect.bottom - rect.top > 0) {
            // Example: top 100, bottom 700, default scale and height 46 give 100 + 249.999996 -
            // 23, which truncates to 326.
            y = (int) (rect.top + (rect.bottom - rect.top) * scale - height / 2);
        }
        return new Point(x, y);
    }

    public static Point getCardSmallPoint(Context context, ILiveRoomProvider iLiveRoomProvider, int width, int height, boolean landPadLayer) {
        Point smallRight = getSmallRightPoint(context, iLiveRoomProvider, 0, 0, landPadLayer);
        // 18dp is half the default 36dp icon width, so this centers the card over the icon and
        // places it 15dp above the icon's top.
        int X = (int) (smallRight.x + XesDensityUtils.dp2px(18) - width / 2);
        int Y = (int) (smallRight.y - XesDensityUtils.dp2px(15) - height);
        return new Point(X, Y);
    }

    public static Point getBoxSmallPoint(Context context, ILiveRoomProvider iLiveRoomProvider, int width, int height, boolean layerPadMode) {
        Point smallRight = getSmallRightPoint(context, iLiveRoomProvider, 0, 0, layerPadMode);
        // Centers the box under the icon, 52dp below the icon's top, shifted 2dp further left.
        int X = (int) (smallRight.x + XesDensityUtils.dp2px(18) - width / 2 - XesDensityUtils.dp2px(2));
        int Y = (int) (smallRight.y + XesDensityUtils.dp2px(52));
        return new Point(X, Y);
    }

    public static Point getDirectionalRedPackageSmallPoint(Context context, ILiveRoomProvider iLiveRoomProvider, int width, int height, boolean layerPadMode, boolean isPattern) {
        Point smallRightPoint = getSmallRightPoint(context, iLiveRoomProvider, 0, 0, layerPadMode);

        int y;
        int x = (int) (smallRightPoint.x + XesDensityUtils.dp2px(18) - width / 2);
        // In the three-split mode, the red package sits 84dp below the icon's top; otherwise it
        // sits 104dp below.
        if(isPattern){
            // 三分屏模式
            XesLog.i("设置定向红包位置-三分屏模式");
            y = (int) (smallRightPoint.y + XesDensityUtils.dp2px(52) +XesDensityUtils.dp2px(32));
        }else {
            // 其他模式
            XesLog.i("设置定向红包位置-其他模式");
            y = (int) (smallRightPoint.y + XesDensityUtils.dp2px(52) + XesDensityUtils.dp2px(52));
        }

        return new Point(x, y);
    }
}
