/*
 * Takes a success value of type S or a failure value of type F; GradleBll uses AreaGradeEntity and
 * String.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.callback;

/**
 * 年级数据回调
 */
public interface GradleDataCallBack<S, F> {
    void onSuccess(S s);

    void onFailure(F f);
}
