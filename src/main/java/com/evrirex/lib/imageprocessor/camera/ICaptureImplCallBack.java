package com.evrirex.lib.imageprocessor.camera;

/**
 * 拍照页面对相机事件的回调，由 CaptureActivityHandler 在主线程调用
 */
public interface ICaptureImplCallBack {

    /**
     * 提示一条消息（如拍照失败）
     */
    void handleDecode(String msg);

    /**
     * 照片已保存到 tempPicturePath，由页面裁剪
     */
    void cropCameraBitmap(String tempPicturePath);

    /**
     * 拍照按钮可以再次使用
     */
    void showShuttonBtn();

    /**
     * 对焦结束
     *
     * @param isFocusFinished 是否对焦成功
     */
    void showFocusViewStatus(boolean isFocusFinished);

    /**
     * 开始对焦
     */
    void beginFocusViewAnimation();
}
