package com.evrirex.common.base;

/**
 * 业务层数据回调：成功时把解析好的数据按顺序传回，失败时传回错误类型与提示
 */
public abstract class AbstractBusinessDataCallBack {

    /**
     * 数据获取成功
     *
     * @param objData 业务数据
     */
    public abstract void onDataSucess(Object... objData);

    /**
     * 数据获取失败，未覆写时不做处理
     *
     * @param errStatus 错误类型
     * @param failMsg   错误提示
     */
    public void onDataFail(int errStatus, String failMsg) {
    }

    /**
     * 带业务错误码的失败回调，未覆写时交给 {@link #onDataFail(int, String)}
     */
    public void onDataFail(int errStatus, String failMsg, int businessCode) {
        onDataFail(errStatus, failMsg);
    }
}
