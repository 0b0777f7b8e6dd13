package com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData;

import java.util.Map;

/**
 * 银杏听读 LrBaseUIChangeLiveData 界面变化信息类
 */
public class LrBaseUIChangeLiveData implements LrIUIChangeLiveData {
    //跳转页面
    public SingleLiveEvent<Map<String, Object>> startActivityEvent = new SingleLiveEvent<>();
    //关闭页面
    public SingleLiveEvent<Void> finishEvent = new SingleLiveEvent<>();
    //拦截返回按键
    public SingleLiveEvent<Void> onBackPressedEvent = new SingleLiveEvent<>();
}
