package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

/**
 * 描述：老教练流播放错误接口
 */

public interface ICoachStreamEndListener {
    /**
     * 当流播放错误，或者播放完毕调用
     */
    void onCoachView(int visible);
}
