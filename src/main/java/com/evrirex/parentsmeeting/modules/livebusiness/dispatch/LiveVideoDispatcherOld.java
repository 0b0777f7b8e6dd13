/*
 * Routes entry into the old live-room model from a JSON string in the bundle. Not-started or live
 * lectures open the lecture room. Other not-started or live classes open the big-class live room.
 * Everything else opens the big-class replay, with business id, course id, pattern and video mode
 * taken from the JSON or set by default. Any JSON or null failure only shows a toast and opens
 * nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.dispatch;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老直播间模型的分发（LiveVideoDispatcher 按类名调用）：未开始和直播中的讲座（variety 3）进讲座直播间
 * LightLiveVideoActivity，未开始和直播中的课进大班直播间 BigLiveVideoActivity，其余（已结束的）进大班整合回放
 * BigLiveBackVideoActivity（讲座的按业务 2）
 */
public class LiveVideoDispatcherOld extends AbsDispatcher {

    @Override
    public void dispatch(Activity srcActivity, Bundle bundle, int requestCode) {
        // Everything is read from this single JSON string. A missing key or a null bundle ends in
        // the catch below.
        String paramsJson = bundle.getString("extrakey_jsonparam");
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            int rstatus = jsonObject.optInt("rstatus");
            // Only the not-started and live statuses count as live. Any other rstatus value falls
            // through to the replay branch.
            boolean live = rstatus == LiveVideoDispatcher.LiveNewStatus.LIVE_UNBEGIN || rstatus == LiveVideoDispatcher.LiveNewStatus.LIVE_LIVING;
            if (live && jsonObject.optInt("variety") == LiveDispatchUtils.TYPE_LECTURE) {
                // 讲座直播间的参数同商城短视频打开 livepublic 时给的：type 2（讲座）、场次、直播间类型
                Bundle lecture = new Bundle();
                lecture.putInt("type", 2);
                lecture.putString("vSectionID", jsonObject.optString("planId"));
                lecture.putInt("liveRoomType", jsonObject.optInt("liveRoomType"));
                LightLiveVideoActivity.intentTo(srcActivity, lecture);
            } else if (live) {
                // The entry timestamp is the current time at dispatch, and the values the live
                // room needs are passed as strings.
                LiveVideoEnter.intentToBigLiveVideoActivity(srcActivity, jsonObject.optString("stuCouId"), jsonObject.optString("courseId"),
                        jsonObject.optString("planId"), jsonObject.optInt("from"), true, null, System.currentTimeMillis(),
                        jsonObject.optString("sourceId"), jsonObject.optBoolean("isAudit"));
            } else {
                // 讲座（variety 3）的回放同直播一样按业务 2 进，回放类型 2；课的是 3
                int bizId = Integer.parseInt(LiveDispatchUtils.getBizIdByType(jsonObject.optInt("variety")));
                Bundle back = new Bundle();
                back.putString("planId", jsonObject.optString("planId"));
                // A bizId present in the JSON wins. Otherwise the value derived from variety is
                // used, while liveType always takes the derived value.
                back.putInt("bizId", jsonObject.optInt("bizId", bizId));
                back.putString("vStuCourseId", jsonObject.optString("stuCouId"));
                back.putInt("liveType", bizId);
                // When the JSON lacks them, pattern and videomode default to 1.
                back.putInt("pattern", jsonObject.optInt("pattern", 1));
                back.putInt("videomode", jsonObject.optInt("videomode", 1));
                // The dispatcher's class name is passed as the source tag, and the caller's
                // requestCode is kept for the result.
                BigLiveBackVideoActivity.intentTo(srcActivity, back, "LiveVideoDispatcherOld", requestCode);
            }
        } catch (JSONException | NullPointerException e) {
            // JSONException and NullPointerException both end here, with a toast and no
            // navigation.
            XesToastUtils.showToast("数据异常");
        }
    }
}
