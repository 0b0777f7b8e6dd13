/*
 * Loads the playback mark list with a single request that has no source id, splits the parsed
 * response into the student's own marks and the teacher's marks, and refreshes the list. It also
 * overrides the three item-click paths: while the course seek bar is locked, a jump to a mark past
 * the unlocked progress is refused.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

import android.content.Context;
import android.util.Pair;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseMarkListBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.util.Collection;

public class BigLiveMarkListBackBll extends BaseMarkListBackBll {
    public BigLiveMarkListBackBll(Context context, String getUrl, LiveHttpManager liveHttpManager, DLLogger dlLogger,
                                  String planId, int bizId) {
        super(context, getUrl, liveHttpManager, dlLogger, planId, bizId);
    }

    @Override
    protected void requestMarkListData() {
        // One response carries both lists, so both success flags are set together. The map set
        // through setExtraParamMap goes out with the request as mExtraParamMap.
        mMarkHttpManager.getNoSourceIdMarkList(mGetUrl, mBizId, mPlanId, mExtraParamMap, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isMyRequestSuccess = true;
                isTeacherRequestSuccess = true;

                // Both lists are emptied first. If parsing returns null they stay empty, and
                // updateMarkListResult is not called.
                mMyMarkList.clear();
                mTeacherMarkList.clear();

                // The first element of the pair fills the student's own list and the second fills
                // the teacher's list.
                Pair pair = YwMarkParse.parseBigClassMarkList(responseEntity);
                if (pair != null) {
                    // A null side leaves only that list empty; the other side still fills.
                    if (pair.first != null) {
                        mMyMarkList.clear();
                        mMyMarkList.addAll((Collection) pair.first);
                    }
                    if (pair.second != null) {
                        mTeacherMarkList.clear();
                        mTeacherMarkList.addAll((Collection) pair.second);
                    }

                    // The list view refreshes only when parsing gave a pair.
                    updateMarkListResult();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Errors and failures go to the HttpCallBack defaults and leave the lists and
                // flags unchanged.
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    @Override
    protected void itemClickBigClassTeacher(MarkItemEntityV2 item, int position) {
        // With unlocked progress 600, a mark at offset 900 shows the toast, hides the list and
        // returns without the base click. A mark at offset 600 passes, since only a strictly
        // greater offset is blocked.
        if (FinishCourseMgr.isLockSeekBar()) {
            if (item.getOffset() > FinishCourseMgr.getUnLockedProgress()) {
                FinishCourseMgr.showToast();
                hideMarkList();
                return;
            }
        }
        super.itemClickBigClassTeacher(item, position);
    }

    @Override
    protected void itemClickKnowLedge(MarkItemEntityV2 item, int position) {
        // Knowledge marks follow the same lock rule as teacher marks.
        if (FinishCourseMgr.isLockSeekBar()) {
            if (item.getOffset() > FinishCourseMgr.getUnLockedProgress()) {
                FinishCourseMgr.showToast();
                hideMarkList();
                return;
            }
        }
        super.itemClickKnowLedge(item, position);
    }

    @Override
    protected void itemClickMy(MarkItemEntityV2 item, int position) {
        // The student's own marks follow the same lock rule.
        if (FinishCourseMgr.isLockSeekBar()) {
            if (item.getOffset() > FinishCourseMgr.getUnLockedProgress()) {
                FinishCourseMgr.showToast();
                hideMarkList();
                return;
            }
        }
        super.itemClickMy(item, position);
    }
}
