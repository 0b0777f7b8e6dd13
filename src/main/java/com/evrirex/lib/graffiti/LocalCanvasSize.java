package com.evrirex.lib.graffiti;

/**
 * 本地画布尺寸（像素）。白板信令里的坐标都是相对这个尺寸的比例。
 */
public class LocalCanvasSize {

    private static final LocalCanvasSize SDK_INNER = new LocalCanvasSize();

    private volatile int width;
    private volatile int height;

    /**
     * The size of the canvas the SDK draws on, shared by its views and drawable objects.
     */
    public static LocalCanvasSize sdkInner() {
        return SDK_INNER;
    }

    /**
     * 画布布局完成或尺寸变化时设置
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
