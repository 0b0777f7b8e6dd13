/*
 * Sets out the contract for one kind of download item inside the service. accept decides whether a
 * handler owns an item. The other methods store, prepare, finish or delete the item; react to
 * login, logout, unbind, and downloaded or saved segments; supply the item's callback and
 * downloader; fetch m3u8 files or values; and take the user's database manager. Every method is
 * abstract, so each kind must implement all of them, even if only with empty bodies.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.content.Intent;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.PrepareCall;
import com.evrirex.parentsmeeting.modules.downLoad.entity.Segment;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

/**
 * 下载服务里一种下载项的处理：保存记录、准备、完成、删除和登录状态
 */
public abstract class DownLoadSegment {
    public abstract boolean accept(SegmentSet segmentSet);

    public abstract void onAdd(SegmentSet segmentSet, boolean isOffLine);

    public abstract void prepare(SegmentSet segmentSet, PrepareCall call);

    public abstract void onFinish(SegmentSet segmentSet);

    public abstract void onDelete(SegmentSet segmentSet);

    public abstract void onLogIn(Intent intent);

    public abstract void onLogOut(Intent intent);

    public abstract void onDownSegment(SegmentSet segmentSet, Segment segment);

    public abstract void onSaveSegment(Segment segment);

    public abstract OfflineCallback getOfflineCallback(SegmentSet segmentSet);

    public abstract OfflineInter getOfflineInter(SegmentSet segmentSet);

    public abstract void onUnbind(Intent intent);

    public abstract void getM3u8File(SegmentSet segmentSet, AbstractBusinessDataCallBack callBack);

    public abstract void onGetValue(SegmentSet segmentSet, AbstractBusinessDataCallBack callBack);

    public abstract void onCreateUserDao(DBManager dbManager);
}
