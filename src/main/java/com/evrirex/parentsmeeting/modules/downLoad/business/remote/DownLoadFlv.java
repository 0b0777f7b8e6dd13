/*
 * Handles whole-file download items inside the download service. onAdd inserts the record only for
 * offline adds. On finish, on each downloaded segment, and on the callback's success, pause and
 * error, the record is rewritten through DownloadProvider. prepare is forwarded to every
 * registered interface process, and each call to getOfflineInter builds a new OfflineFlv to do the
 * download. Provider failures are printed and swallowed, so a failed write leaves the stored
 * record out of date without stopping the download.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.content.Intent;
import android.os.RemoteException;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.OnUrlAdd;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.PrepareCall;
import com.evrirex.parentsmeeting.modules.downLoad.entity.Segment;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;

/**
 * 整文件下载项（SegmentSetFlv）的处理：记录存进 DownloadProvider，下载由 OfflineFlv 完成
 */
public class DownLoadFlv extends DownLoadXes {

    public DownLoadFlv(DownLoadService mService, Intent intent, DownLoadBinderImpl mBinderImpl) {
        super(mService, intent, mBinderImpl);
    }

    @Override
    public boolean accept(SegmentSet segmentSet) {
        // The other handlers cast to SegmentSetFlv without checking, so items must pass this test
        // first.
        return segmentSet instanceof SegmentSetFlv;
    }

    @Override
    public void onAdd(SegmentSet segmentSet, boolean isOffLine) {
        if (isOffLine) {
            try {
                // Only offline adds are saved; an online add stores no record here.
                DownloadProvider.instertSegmentSetFlv(mService, (SegmentSetFlv) segmentSet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void prepare(final SegmentSet segmentSet, final PrepareCall call) {
        mBinderImpl.pidItemsForeach(new DownLoadBinderImpl.PidItemForeachAction() {
            @Override
            public boolean onAction(String pid, OnUrlAdd onUrlAdd) {
                try {
                    onUrlAdd.prepare(segmentSet, call);
                } catch (RemoteException e) {
                    return false;
                }
                return true;
            }
        }, "prepare");
    }

    @Override
    public void onFinish(SegmentSet segmentSet) {
        update((SegmentSetFlv) segmentSet);
    }

    @Override
    public void onDelete(SegmentSet segmentSet) {
        try {
            DownloadProvider.deleteSegmentSet(mService, segmentSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void update(SegmentSetFlv segmentSet) {
        try {
            DownloadProvider.updateSegmentSetFlv(mService, segmentSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogIn(Intent intent) {
        // Replaces the user values taken from the binding intent, so later work uses the newly
        // logged-in user. A missing extra sets the value to null.
        mUserName = intent.getStringExtra("userName");
        mEnStuId = intent.getStringExtra("enStuId");
    }

    @Override
    public void onLogOut(Intent intent) {
    }

    @Override
    public void onDownSegment(SegmentSet segmentSet, Segment segment) {
        // Items marked deleted are skipped, so progress that arrives after deletion is not written
        // to a removed record.
        if (!segmentSet.isDelete()) {
            update((SegmentSetFlv) segmentSet);
        }
    }

    @Override
    public void onSaveSegment(Segment segment) {
    }

    @Override
    public OfflineCallback getOfflineCallback(final SegmentSet segmentSet) {
        // The callback keeps the item given here and ignores the one passed with each event.
        return new OfflineCallback.Stub() {
            @Override
            public void onSavekeyEnd() {
            }

            @Override
            public void onDownloadStart(SegmentSet set) {
            }

            @Override
            public void onDownloadProgress(int position, long currentsize, long totalsize, long totaltime, String bps) {
            }

            @Override
            public void onDownloadSuccess(SegmentSet set) {
                update((SegmentSetFlv) segmentSet);
            }

            @Override
            public void onPause(int status) {
                update((SegmentSetFlv) segmentSet);
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onError(int errorcode, String errormsg) {
                update((SegmentSetFlv) segmentSet);
            }
        };
    }

    @Override
    public OfflineInter getOfflineInter(SegmentSet segmentSet) {
        // Builds a new OfflineFlv on every call, so no download state is shared between calls.
        return new OfflineFlv((SegmentSetFlv) segmentSet);
    }

    @Override
    public void onUnbind(Intent intent) {
    }

    @Override
    public void getM3u8File(SegmentSet segmentSet, AbstractBusinessDataCallBack callBack) {
    }

    @Override
    public void onGetValue(SegmentSet segmentSet, AbstractBusinessDataCallBack callBack) {
    }
}
