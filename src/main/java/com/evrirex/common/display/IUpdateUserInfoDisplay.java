/*
 * Contract for fetching and displaying the latest user profile, with the outcome reported to the
 * given callback.
 */
package com.evrirex.common.display;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

/**
 * 拉取并展示最新的用户资料（由个人中心模块提供）
 */
public interface IUpdateUserInfoDisplay {
    void display(AbstractBusinessDataCallBack callBack);
}
