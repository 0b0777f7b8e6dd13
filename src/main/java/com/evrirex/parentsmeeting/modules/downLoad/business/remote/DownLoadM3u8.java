/*
 * Handles the m3u8 kind of download set for the download service, working from the shared state it
 * inherits. It persists sets and segments through DownloadProvider as they are added, progress or
 * are deleted. When a set finishes, it reports it to the server. It also fetches the playlist text
 * over HTTP and hands the result to the caller on the main thread. onLogIn stores the student id
 * that finishCourseVideo needs, so finish reports are skipped until a login intent has arrived,
 * and accept decides which sets the casts below will receive.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.OnUrlAdd;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.PrepareCall;
import com.evrirex.parentsmeeting.modules.downLoad.database.LocalCourseDao;
import com.evrirex.parentsmeeting.modules.downLoad.entity.Segment;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Download handler bound to SegmentSetM3u8; every cast in this class relies on accept having
 * admitted the set first.
 */
public class DownLoadM3u8 extends DownLoadXes {

    private String TAG = "DownLoadM3u8";

    public DownLoadM3u8(DownLoadService mService, Intent intent, DownLoadBinderImpl mBinderImpl) {
        super(mService, intent, mBinderImpl);
    }

    @Override
    public void onAdd(SegmentSet segmentSet, boolean isOffLine) {
        // The set is stored only when added offline; a storage failure is printed and swallowed,
        // so the caller carries on either way.
        if (isOffLine) {
            try {
                DownloadProvider.instertSegmentSetM3u8(mService, (SegmentSetM3u8) segmentSet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void prepare(final SegmentSet segmentSet, final PrepareCall call) {
        String prepare = "prepare:uniqueIdentify=" + segmentSet + ",adds=" + mPidItems.size();
        // Forwards prepare to each registered OnUrlAdd listener, answering false for a listener
        // whose remote call throws and true otherwise.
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
        SegmentSetM3u8 parcel = (SegmentSetM3u8) segmentSet;
        finishCourseVideo(parcel);
    }

    @Override
    public void onDelete(SegmentSet segmentSet) {
        try {
            DownloadProvider.deleteSegmentSet(mService, segmentSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishCourseVideo(final SegmentSetM3u8 parcel) {
        // mEnStuId is set by onLogIn, so without a login the finish is never reported.
        if (TextUtils.isEmpty(mEnStuId)) {
            return;
        }
        Loger.d(TAG, "finishCourseVideo:vCourseID=" + parcel.vCourseID);
        // Course ids starting with "lpb" are not reported at all.
        if (parcel.vCourseID != null && parcel.vCourseID.startsWith("lpb")) {
            return;
        }
        // The server key joins course, chapter and section with dashes, e.g. vCourseID "c1",
        // vChapterID "2", vSectionID "5" gives "c1-2-5".
        mHttpManager.finishCourseVideo(mEnStuId, parcel.vCourseID + "-" + parcel.vChapterID + "-" + parcel.vSectionID, parcel.isAdditionalCourse(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Only a successful report marks the set finished and saves it; error and failure
                // callbacks leave the local record unchanged.
                parcel.finish = 1;
                // The DAO is created lazily on first success and then reused.
                if (mLocalCourseDao == null) {
                    mLocalCourseDao = new LocalCourseDao(mDBManager.getDbUtils());
                }
                mLocalCourseDao.update(parcel);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }
        });
    }

    @Override
    public void onLogIn(Intent intent) {
        // getStringExtra yields null for a missing extra, which for enStuId disables finish
        // reporting.
        String uName = intent.getStringExtra("userName");
        mUserName = uName;
        String enStuId = intent.getStringExtra("enStuId");
        mEnStuId = enStuId;
    }

    @Override
    public void onLogOut(Intent intent) {
        // Stops the service and then ends the whole process, so nothing after this runs.
        mService.stopSelf();
        System.exit(0);
    }

    @Override
    public void onDownSegment(SegmentSet segmentSet, Segment segment) {
        // For a deleted set, the set rows are removed, then its segments; each step has its own
        // try so one failure does not skip the other.
        if (segmentSet.isDelete()) {
            try {
                DownloadProvider.deleteSegmentSet(mService, segmentSet);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                DownloadProvider.deleteSegment(mService, (SegmentSetM3u8) segmentSet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Otherwise the set's progress and the given segment are both rewritten.
            try {
                DownloadProvider.updateSegmentSet(mService, (SegmentSetM3u8) segmentSet);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                DownloadProvider.updateSegment(mService, segment);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onSaveSegment(Segment segment) {
        try {
            DownloadProvider.instertSegment(mService, segment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public OfflineCallback getOfflineCallback(SegmentSet segmentSet) {
        // Builds a fresh callback object per call, bound to this set.
        return new DaoM3u8Callback(segmentSet);
    }

    @Override
    public OfflineInter getOfflineInter(SegmentSet segmentSet) {
        return new OfflineM3u8((SegmentSetM3u8) segmentSet);
    }

    @Override
    public void onUnbind(final Intent intent) {

    }

    @Override
    public void getM3u8File(SegmentSet segmentSet, final AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
        SegmentSetM3u8 mSegmentSet = (SegmentSetM3u8) segmentSet;
        // Mode defaults to 1 and becomes 3 only when addition6 equals 1; e.g. addition6 0 or 2
        // keeps mode 1.
        int mode = 1;
        if (mSegmentSet.addition6 == 1) {
            mode = 3;
        }
        mHttpManager.getM3u8File(mode, mSegmentSet.stuCouId, mSegmentSet.vChapterID, mSegmentSet.vSectionID, new com.evrirex.common.http.HttpCallBack() {

            // Results are posted through this handler, so abstractBusinessDataCallBack always runs
            // on the main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public void onFailure(Call call, IOException e) {

                // A network failure reaches the caller as code -1 with a fixed message.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        abstractBusinessDataCallBack.onDataFail(-1, "连接失败，请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Any status from 200 to 300 inclusive counts as success. The body is read here,
                // off the main thread, so only the finished string is posted.
                if (response.code() >= 200 && response.code() <= 300) {
                    final String r = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            abstractBusinessDataCallBack.onDataSucess(r);
                        }
                    });
                } else {
                    // The unread body is closed before reporting the HTTP status code and message.
                    response.body().close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            abstractBusinessDataCallBack.onDataFail(response.code(), response.message());
                        }
                    });
                }
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

            }
        });
    }

    @Override
    public void onGetValue(SegmentSet segmentSet, AbstractBusinessDataCallBack back) {
        SegmentSetM3u8 mSegmentSet = (SegmentSetM3u8) segmentSet;
        mHttpManager.getM3u8Key(mSegmentSet.keypath, new com.evrirex.common.http.HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                responseEntity.getJsonObject();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    @Override
    public boolean accept(SegmentSet segmentSet) {
        // Only SegmentSetM3u8 instances are accepted; other set types return false.
        if (segmentSet instanceof SegmentSetM3u8) {
            return true;
        } else {
            return false;
        }
    }
}
