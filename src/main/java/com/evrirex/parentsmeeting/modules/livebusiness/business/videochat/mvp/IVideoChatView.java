/*
 * View contract for the raise-hand and mic-seat panel. Callers push status codes, counts, seat
 * lists and the link mode in, and clicks come back through the registered IRaiseHandListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;

import java.util.ArrayList;

public interface IVideoChatView {

    View getRootView();

    //刷新举手状态
    void raiseHand(int status);

    //更新举手人数和连麦人数
    void updateRaiseNum(int raiseNum, int linkNum);

    //结束录音
    void stopRecord();

    //更新界面
    void updateUsers(int linkType, ArrayList<StuStatusShowEntity> classmateEntities);

    //切换模式
    void switchMode(int linkType);

    void setRaiseHandListener(IRaiseHandListener raiseHandListener);
}
