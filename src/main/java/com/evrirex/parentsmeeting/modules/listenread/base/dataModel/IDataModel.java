package com.evrirex.parentsmeeting.modules.listenread.base.dataModel;

/**
 * 银杏听读 LrBaseDataModel 数据层基类
 */
public interface IDataModel {

    //数据缓存及时清理
    void onCleared();
}
