/*
 * Asks the server whether a section's video may be downloaded and reports the answer to a
 * PrepareCall. The constructor takes the course, chapter and section ids from the SegmentSetM3u8
 * and the encoded student id from the current user. activateAndCallback parses the three ids as
 * ints, signs the request and calls getVideoQuestionList; success goes to callback, a transport
 * failure to fail, and a server error to error with its status. Every RemoteException raised while
 * reporting goes to DownLoadInstance.onRemoteException.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business;

import android.os.RemoteException;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownLoadInstance;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.PrepareCall;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpManager;

public class ActivateM3U8 {
    SegmentSetM3u8 segmentSet;
    DownLoadInstance downinstance = DownLoadInstance.getInstance();
    private DownLoadHttpManager mHttpManager;
    private String TAG = "ActivateM3U8";
    private CourseInstance instance = CourseInstance.getInstance();

    private String stuCouId;
    private String chapterId;
    private String sectionId;
    private String enStuId;



    /**
     * The ids are read once here; setItem replaces only segmentSet, so later requests still use
     * these ids while reporting the new segment.
     */
    ActivateM3U8(SegmentSetM3u8 parcelable) {
        this.segmentSet = parcelable;
        mHttpManager = instance.mDownloadHttpManager;
        stuCouId = parcelable.stuCouId;
        chapterId = parcelable.vChapterID;
        sectionId = parcelable.vSectionID;
        enStuId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
    }

    public void setItem(SegmentSetM3u8 parcelable){
        this.segmentSet = parcelable;
    }

    /**
     * If any of the three ids is not numeric, the call ends with fail before a request is sent.
     */
    void activateAndCallback(final PrepareCall call) {

        int stuCourseID;
        int chapterID;
        int resid;
        try {
            stuCourseID = Integer.parseInt(stuCouId);
        } catch (NumberFormatException e) {
            try {
                call.fail(segmentSet);
            } catch (RemoteException e1) {
                downinstance.onRemoteException(null);
            }
            return;
        }
        try {
            chapterID = Integer.parseInt(chapterId);
        } catch (NumberFormatException e) {
            try {
                call.fail(segmentSet);
            } catch (RemoteException e1) {
                downinstance.onRemoteException(null);
            }
            return;
        }
        try {
            resid = Integer.parseInt(sectionId);
        } catch (NumberFormatException e) {
            try {
                call.fail(segmentSet);
            } catch (RemoteException e1) {
                downinstance.onRemoteException(null);
            }
            return;
        }

        // request signature: md5(enStuId + (stuCouId + chapterId - sectionId) + salt)
        long ch = stuCourseID + chapterID - resid;
        String resource = enStuId + String.valueOf(ch);
        // A fixed salt is appended before hashing, so the server can rebuild the same digest from
        // the ids it receives.
        String show = resource + "SIGN_SALT_PLACEHOLDER";

        final String md5 = MD5Utils.disgest(show);

        mHttpManager.getVideoQuestionList(enStuId, stuCouId, chapterId, sectionId, md5, segmentSet.isAdditionalCourse(), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                XesMobAgent.httpUrlTestInfoStatistics("testinfo_dwonload", "Success");
                String istr = "prepare:activate.onPmSuccess:uniqueIdentify=" + segmentSet.vSectionName;
                try {
                    // Success passes the current time in milliseconds along with the segment.
                    call.callback(segmentSet, System.currentTimeMillis());
                    istr += ",callback ok";
                } catch (RemoteException e) {
                    istr += ",callback error";
                    downinstance.onRemoteException(null);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesMobAgent.httpUrlTestInfoStatistics("testinfo_dwonload", "Failure_" + msg);
                try {
                    call.fail(segmentSet);
                } catch (RemoteException e) {
                    downinstance.onRemoteException(null);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesMobAgent.httpUrlTestInfoStatistics("testinfo_dwonload", "Error_" + responseEntity.getErrorMsg());
                try {
                    // The response status is forwarded unchanged as the error code.
                    int i = responseEntity.getmStatus();
                    if (i == 0) {
                        i = 0;
                    }
                    call.error(segmentSet, i);
                } catch (RemoteException e) {
                    downinstance.onRemoteException(null);
                }
            }
        });
    }
}
