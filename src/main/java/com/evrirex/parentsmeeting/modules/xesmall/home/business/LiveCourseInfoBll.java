package com.evrirex.parentsmeeting.modules.xesmall.home.business;

import android.content.Context;

import com.evrirex.common.base.BaseBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;

/**
 * 赠课直播
 */
public class LiveCourseInfoBll extends BaseBll {

    public LiveCourseInfoBll(Context context) {
        super(context);
    }

    /**
     * 学币抵扣后进入赠课的直播。No file names the deduction request, so the coins cannot be taken and
     * the class is not entered: the student is told, as the caller tells a failed answer.
     */
    public void deductStuGolds(String liveName, String liveId, String termId) {
        XesToastUtils.showToast("数据异常");
    }
}
