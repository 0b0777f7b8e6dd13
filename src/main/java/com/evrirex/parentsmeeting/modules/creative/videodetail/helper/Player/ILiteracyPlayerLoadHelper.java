/*
 * Callbacks for the three player loading stages (init, section list, section play address), each
 * with load, success, error and retry hooks; CtLiteracyWrapperPlayerStateUiHelper calls one of
 * them according to its stored stage.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.helper.Player;

/**
 * 播放器三个加载阶段（1 详情、2 节列表、3 节的播放地址）各自的加载、成功、失败与重试
 */
public interface ILiteracyPlayerLoadHelper {
    void stateOfInitHandLoad();

    void stateOfInitHandResultSuccess();

    void stateOfInitHandResultError();

    void stateOfInitHandRetry();

    void stateOfSectionListHandLoad();

    void stateOfSectionListHandResultSuccess();

    void stateOfSectionListHandResultError();

    void stateOfSectionListHandRetry();

    void stateOfSectionPlayHandLoad();

    void stateOfSectionPlayHandResultSuccess();

    void stateOfSectionPlayHandResultError();

    void stateOfSectionPlayHandRetry();
}
