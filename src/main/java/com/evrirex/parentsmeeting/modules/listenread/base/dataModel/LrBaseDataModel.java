/*
 * Default data layer whose cleanup hook does nothing; LrBaseViewModel creates it unless
 * createDataModel is overridden.
 */
package com.evrirex.parentsmeeting.modules.listenread.base.dataModel;

/**
 * 银杏听读 LrBaseDataModel 数据层基类
 */
public class LrBaseDataModel implements IDataModel {

    @Override
    public void onCleared() {

    }
}
