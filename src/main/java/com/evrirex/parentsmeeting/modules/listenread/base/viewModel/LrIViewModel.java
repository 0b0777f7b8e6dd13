package com.evrirex.parentsmeeting.modules.listenread.base.viewModel;

import android.app.Application;

import com.evrirex.parentsmeeting.modules.listenread.base.dataModel.IDataModel;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.LrIUIChangeLiveData;

/**
 * 注意，因ViewModel生命周期问题，所有与界面的通信必须要通过LiveData操作，不可使用ViewModel中的引用对界面进行操作。
 */
public interface LrIViewModel {


    /**
     * 创建数据层
     * @param application
     * @return
     */
    public IDataModel createDataModel(Application application);

    /**
     * 获取数据层
     * @return
     */
    public IDataModel getDataModel();

    /**
     * 创建消息通知
     * @return
     */
    public LrIUIChangeLiveData createUiChangeLiveData();

    /**
     * 获取消息通知，用于页面观察触发，不可作为其他逻辑控制
     * @return
     */
    public LrIUIChangeLiveData getmUiChangeLiveData();
}
