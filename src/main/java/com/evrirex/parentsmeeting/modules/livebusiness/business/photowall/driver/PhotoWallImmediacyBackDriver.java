/*
 * Drives the immediate-upload photo wall during playback. It creates the photo-wall logic object
 * with flag true and claims question category 199. It turns each question handed over by
 * LiveBackBll into one dispatchNoticeTopic call inherited from PhotoWallBackDriver, after parsing
 * and filtering the question's original JSON.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll.PhotoWallImmediacyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils.PhotoWallOldUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;

import org.json.JSONObject;

/**
 * 直播回放照片墙（即时上传）
 * 根据LiveBackBll提供的试题数据获取互动id，未提交过时弹出照片墙。
 */
public class PhotoWallImmediacyBackDriver extends PhotoWallBackDriver {

    public PhotoWallImmediacyBackDriver(Activity activity, LiveBackBll backBll) {
        super(activity, backBll);
    }

    @Override
    protected void createBll() {
        // The live driver passes false here, so one business class serves both.
        photoWallBll = new PhotoWallImmediacyBll(activity, true);
    }

    @Override
    public int[] getCategorys() {
        return new int[]{199};
    }

    @Override
    public void showQuestion(VideoQuestionEntity videoQuestionEntity, VideoQuestionEntity mVideoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        if (mVideoQuestionEntity == null) {
            return;
        }
        // Stored before parsing, so the field is updated even if the JSON below fails.
        this.mVideoQuestionEntity = mVideoQuestionEntity;
        try {
            String orgDataStr = mVideoQuestionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            JSONObject data = jsonObject.getJSONObject("properties");
            // optInt yields 0 when the key is missing, so a question without loadType is treated
            // as shared and goes on.
            int loadType = data.optInt("loadType");
            if (loadType != 0) {//学生端非共享
                return;
            }
            String interactId = data.optString("interactionId");
            // When this check returns true, the wall is not opened.
            if (PhotoWallOldUtils.checkUserSubmit(liveGetInfo, interactId, TAG, true)) {
                return;
            }
            int time = data.optInt("time");
            int gold = data.optInt("gold");
            // Read from the top-level object, not from properties; a missing endTime gives 0.
            mQuestionStopTime = jsonObject.optInt("endTime");
            dispatchNoticeTopic(interactId, true, time, gold,-1,-1,"",false);
        } catch (Exception e) {
            // Any parse error, including a missing properties object, is reported here instead of
            // thrown, so showQuestion returns normally.
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }
}
