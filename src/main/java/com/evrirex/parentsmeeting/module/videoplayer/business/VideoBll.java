/*
 * Player business helpers: a static default player height and an upload of watch time with a
 * single retry. sendVisitTime posts the student's enstuId, the course id and the visit string.
 * After a failure it schedules one more attempt on the given handler after retryDelay ms. That
 * attempt passes retry as false, so a second failure ends it.
 */
package com.evrirex.parentsmeeting.module.videoplayer.business;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.module.videoplayer.config.VideoPlayerConfig;

public class VideoBll extends BaseBll {

    public VideoBll(Context context) {
        super(context);
    }

    /**
     * 竖屏时播放器的默认高度：屏幕宽度上的16:9
     */
    public static int getVideoDefaultHeight(Activity activity) {
        // Taking the smaller side gives the portrait width even in landscape. For example, a
        // 1080x2340 screen gives 1080*9/16 = 9720/16 = 607.5, which integer division truncates to
        // 607.
        int width = Math.min(XesScreenUtils.getScreenWidth(), XesScreenUtils.getScreenHeight());
        return width * 9 / 16;
    }

    /**
     * 上报观看时长，失败时隔retryDelay毫秒由handler再报一次
     *
     * @param stuCourseId 学员课程id
     * @param visitTime   "节的访问key-秒数"
     */
    public void sendVisitTime(final String stuCourseId, final String visitTime, final Handler handler, final int retryDelay) {
        // Public calls always allow one retry.
        sendVisitTime(stuCourseId, visitTime, handler, retryDelay, true);
    }

    private void sendVisitTime(final String stuCourseId, final String visitTime, final Handler handler, final int retryDelay, final boolean retry) {
        HttpRequestParams params = new HttpRequestParams();
        // The enstuId is read each time a request is built, so the retry reads it again.
        params.addBodyParam("enstuId", UserBll.getInstance().getMyUserInfoEntity().getEnstuId());
        params.addBodyParam("stuCouId", stuCourseId);
        params.addBodyParam("visitTime", visitTime);
        new BaseHttpBusiness(mContext).sendPost(VideoPlayerConfig.URL_STUDY_SEND_VISIT_TIME, params, new HttpCallBack(false) {
            // Success needs no handling, so the response body is ignored.
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // A retry is scheduled only when retry is allowed and a handler exists. Without a
                // handler, a failure is dropped.
                if (retry && handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The retry reuses the same stuCourseId and visitTime and passes
                            // false, so at most two requests are ever sent.
                            sendVisitTime(stuCourseId, visitTime, handler, retryDelay, false);
                        }
                    }, retryDelay);
                }
            }
        });
    }
}
