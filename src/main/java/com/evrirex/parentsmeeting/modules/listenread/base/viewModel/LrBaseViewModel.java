/*
 * Base view model that builds its data layer and its UI-event holder through two overridable
 * factories during construction. It keeps both for its lifetime and tells the data layer to clean
 * up when the view model is cleared. Subclasses replace either part by overriding createDataModel
 * or createUiChangeLiveData, and views reach them through the getters.
 */
package com.evrirex.parentsmeeting.modules.listenread.base.viewModel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.evrirex.parentsmeeting.modules.listenread.base.dataModel.IDataModel;
import com.evrirex.parentsmeeting.modules.listenread.base.dataModel.LrBaseDataModel;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.LrBaseUIChangeLiveData;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.LrIUIChangeLiveData;

/**
 * 数据与UI分离职责：
 * ViewModel：界面使用的一些数据及数据变更后的一些界面通用控制，主要对象
 * Model(数据层)：数据的获取、存取，父类共有，主要对象
 *       子类继承DataModel添加需要的数据变量和方法，或者直接使用父类完成继承
 * ViewModel(界面控制层)：界面使用的一些数据及数据变更后的一些界面通用控制，主要对象
 *       因ViewModel生命周期问题，所有与界面的通信必须要通过LiveData操作，不可使用ViewModel中的引用对界面进行操作。
 *       子类继承ViewModel添加需要的数据变量和对界面操作，或者直接使用父类完成继承
 * Activity/Fragment(纯界面层)：纯界面层，除开界面相关的一些变量外不允许其他逻辑变量
 */
public class LrBaseViewModel<DM extends LrBaseDataModel> extends AndroidViewModel implements LrIViewModel {
    //Application，必要的一些上下文，此类内存泄漏不会有问题，授人以柄切记请勿乱用
    protected Application application;
    //对界面操作抽离出的LiveData
    protected LrIUIChangeLiveData mUiChangeLiveData;
    //数据层实例
    protected DM mDataModel;

    public LrBaseViewModel(Application application) {
        super(application);
        this.application = application;
        // Both factories run inside this constructor, before any subclass field initializers, so
        // an override must not read subclass fields. The DM cast erases to LrBaseDataModel, so a
        // factory returning any other IDataModel fails here with ClassCastException.
        mDataModel = (DM) createDataModel(application);
        mUiChangeLiveData = createUiChangeLiveData();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        //ViewModel销毁时会执行，同时通知数据层清理
        if (mDataModel != null) {
            mDataModel.onCleared();
        }
    }



    /**
     * 创建数据层
     * @param application
     * @return
     */
    @Override
    public IDataModel createDataModel(Application application) {
        return new LrBaseDataModel();
    }

    /**
     * 获取数据层
     * @return
     */
    @Override
    public IDataModel getDataModel() {
        return mDataModel;
    }

    /**
     * 创建消息通知
     * @return
     */
    @Override
    public LrIUIChangeLiveData createUiChangeLiveData() {
        return new LrBaseUIChangeLiveData();
    }

    /**
     * 获取消息通知，用于页面观察触发，不可作为其他逻辑控制
     * @return
     */
    @Override
    public LrIUIChangeLiveData getmUiChangeLiveData() {
        return mUiChangeLiveData;
    }


    /**
     * 跳转页面时需要使用的参数列表
     */
    public static final class ViewModelParameterField {
        public static String CLASS = "CLASS";
        public static String CANONICAL_NAME = "CANONICAL_NAME";
        public static String BUNDLE = "BUNDLE";
    }
}
