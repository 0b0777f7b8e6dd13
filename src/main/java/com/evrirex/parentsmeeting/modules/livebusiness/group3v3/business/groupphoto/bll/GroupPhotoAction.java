package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.bll;

/**
 * Lifecycle of the group photo screen, driven by the live room; show receives the interaction id
 * of the current photo.
 */
public interface GroupPhotoAction {

    /**
     * 是否正在显示
     */
    public boolean isShow();

    /**
     * 显示
     */
    public void show(final String interactionId);

    /**
     * 隐藏
     */
    public void hide();

    /**
     * 模式改变
     * @param oldMode
     * @param mode
     * @param interacted
     */
    public void onModeChange(String oldMode, String mode, boolean interacted);

    /**
     * 退出
     */
    public void onDestroy();

    /**
     * 恢复
     */
    public void onResume();

    /**
     * 暂停
     */
    public void onPause();

    /**
     * Captures a group photo from the screen that is showing.
     */
    public void takePhoto();

}
