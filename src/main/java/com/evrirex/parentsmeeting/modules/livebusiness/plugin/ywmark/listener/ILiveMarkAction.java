package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.listener;

/**
 * A mark bll as the drivers drive it: the training mode and the class start.
 */
public interface ILiveMarkAction {

    void setIsTrainMode(boolean isTrainMode);

    void setIsStartClass(boolean isStartClass);

    void onDestroy();
}
