/*
 * When the live room's mode switches from "in-class" to "in-training" close to the scheduled end,
 * this opens the student's class room through a router URL and finishes the current activity. The
 * time window comes from live properties when the room initialises, so onLiveInited must run
 * before a mode change can be handled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutorentityclass.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 调课时的跳转实体班直播间
 */
public class TutorEntityClassDriver extends LiveBaseBll {

  /**
   * Window in seconds, parsed from property 237 "switchEntityClassTime". It defaults to 0 when
   * missing or not a number, and then only an end time already passed triggers the jump.
   */
  private int time;
  public TutorEntityClassDriver(Activity activity, LiveBll2 businessShadow) {
      super(activity, businessShadow);
      mLogtf = new LogToFile(activity,TAG);
      mLogtf.d("TutorEntityClassDriver create");
  }

  @Override
  public void onLiveInited(LiveGetInfo getInfo) {
      super.onLiveInited(getInfo);
      mLogtf.d("TutorEntityClassDriver onLiveInited");
      time = XesConvertUtils.tryParseInt(mGetInfo.getProperties(237, "switchEntityClassTime"), 0);
  }


  @Override
  public void onModeChange(String oldMode, String mode, boolean isPresent) {
      super.onModeChange(oldMode, mode, isPresent);
      if ("in-training".equals(mode)&&"in-class".equals(oldMode)){
          long eTime = mGetInfo.geteTime() * 1000L;
          long curTime = System.currentTimeMillis();
          mLogtf.d("currentTime=="+curTime+" endTime==="+eTime);
          // The end time is in seconds and scaled to milliseconds. For example, with time 600 the
          // jump happens once less than 600000 ms (10 minutes) remain, and also whenever the end
          // has already passed, since the difference is then negative.
          if (eTime - curTime < time * 1000) {
              goToEntityClass();
          }
      }
  }

  private void goToEntityClass(){
      // The classId is placed unquoted into the JSON payload of the route, next to "from":1.
      String s = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + mGetInfo.getStudentLiveInfo().getClassId() + " , \"from\":1}}";
      if (!TextUtils.isEmpty(s)) {
          if (mContext instanceof Activity) {
              // Navigation starts only for a numeric classId above 0, but the activity is finished
              // in either case.
              if (XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getClassId(), -1) > 0) {
                  StartPath.start((Activity) mContext, s);
              }
              ((Activity) mContext).finish();
          }
      }
  }

}
