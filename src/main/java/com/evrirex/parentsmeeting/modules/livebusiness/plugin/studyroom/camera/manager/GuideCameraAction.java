package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.manager;

/**
 * Camera actions for the guide page; pageClose releases the camera and ends the session.
 */
public interface GuideCameraAction {
    /**
     * 相机开始
     */
    void startCamera();

    /**
     * 拍照
     */
    void takePhoto();

    /**
     * 开关闪光灯
     *
     * @param isOpen 是否打开
     */
    void switchFlash(boolean isOpen);

    /**
     * 点击聚焦
     *
     * @param x x轴坐标
     * @param y y轴坐标
     */
    void focus(float x, float y);

    /**
     * 相机销毁
     */
    void pageClose();
}
