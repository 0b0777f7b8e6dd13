package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

/**
 * 直播分屏原生控件高度限制
 */
public class NativeViewHeightLimit {
    /**
     * 高度相对宽度的最大倍数
     */
    private final static float maxRatio = 4.0f;

    public static float getMaxRatio() {
        return maxRatio;
    }

    /**
     * 绘图区域高度超了宽度2倍预警
     *
     * @param w
     * @param h
     * @return
     */
    public static boolean warn(int w, int h) {
        // Example: with w=100, this warns when h>200. A width of 0 or less never warns.
        return w > 0 && h > w * 2.0f;
    }

    /**
     * 高度超过宽度的 maxRatio 倍时拒绝，isEvrirexCooC 为 true 时不拒绝
     *
     * @param w
     * @param h
     * @return
     */
    public static boolean reject(int w, int h,boolean isEvrirexCooC) {
        // Example: with w=100, this rejects when h>400, unless isEvrirexCooC is true. A width of 0
        // or less never rejects.
        return !isEvrirexCooC && w > 0 && h > w * getMaxRatio();
    }
}
