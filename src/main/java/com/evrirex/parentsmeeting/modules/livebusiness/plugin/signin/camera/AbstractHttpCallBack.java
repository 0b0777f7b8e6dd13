/*
 * Base result callback. Subclasses must implement onDataSuccess, while both onDataFail overloads
 * do nothing unless they are overridden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.camera;

import com.evrirex.common.http.ResponseEntity;

 public abstract class AbstractHttpCallBack {

    /**
     * 数据获取成功
     */
    public abstract void onDataSuccess(ResponseEntity responseEntity);


    /**
     * 数据获取错误
     */
    public void onDataFail(){
    }


    /**
     * 获取数据失败
     */
    public void onDataFail(int errStatus, String failMsg, int failType){
    }

}
