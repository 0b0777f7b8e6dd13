package com.evrirex.parentsmeeting.modules.livebusiness.enter;

/**
 * Registered through ProxUtil by the 1v2 fragments, backed by GroupClass1v2ActionProxy.
 */
public interface GroupClassAction {
    /**
     * 显示用户行为
     *
     * @param showCount
     */
    void showAction(int showCount);

    /**
     * 说话音量回调
     *
     * @param volume
     */
    void onVolumeUpdate(int volume);
}
