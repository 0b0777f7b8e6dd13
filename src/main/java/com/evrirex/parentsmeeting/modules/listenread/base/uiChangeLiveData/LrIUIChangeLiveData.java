package com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData;

/**
 * 银杏听读 LrBaseUIChangeLiveData 界面变化信息类
 * 1、所有界面控制直接使用LiveData通知，不用再进行接口命名等操作
 * 2、LiveData类型选择：
 * SingleLiveEvent 一般用于通知动作或者跳转到某页面；
 * MutableLiveData 一般用于通知界面变化
 *
 */
public interface LrIUIChangeLiveData {

}
