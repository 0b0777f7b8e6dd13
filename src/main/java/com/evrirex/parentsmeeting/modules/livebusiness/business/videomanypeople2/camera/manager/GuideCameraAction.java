package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.manager;

/**
 * <pre>
 *     desc   : 带参考线的拍照相机
 * </pre>
 */

public interface GuideCameraAction {

    /**
     * 初始化相机配置
     */
    void startCamera();

    /**
     * 开始拍照
     */
    void takePhoto();

    /**
     * 闪光灯开关 开：闪光 false：关闭
     */
    void switchFlash(boolean isLightning);

    /**
     * 点击对焦
     *
     * @param x x坐标
     * @param y y 坐标
     */
    void focus(float x, float y);

    /**
     * 关闭相机
     */
    void pageClose();
}
