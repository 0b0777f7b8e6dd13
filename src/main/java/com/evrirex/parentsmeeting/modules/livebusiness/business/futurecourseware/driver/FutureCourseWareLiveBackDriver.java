/*
 * Shows courseware during playback for question categories 106 and 152. showQuestion loads the
 * courseware for the question reached. It is closed when the position passes the question's
 * endTime, when onQuestionEnd fires, when another question starts, or on destroy.
 * videoQuestionEntity marks that a question is open, and only then do the close paths act. A mode
 * change destroys the dispatcher, and the next showQuestion builds a new one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.FutureCoursewareDispatcher;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class FutureCourseWareLiveBackDriver extends LiveBackBaseBll {
  /**
   * Built in onCreate with the playback flag true. It is set to null after a mode change and
   * rebuilt lazily in showQuestion.
   */
  protected FutureCoursewareDispatcher mFutureCoursewareDispatcher;
  /**
   * Interaction id last loaded; an equal id in showQuestion skips reloading.
   */
  protected String mInteractId;
  //题目停止时间
  protected long questionStopTime;
  /**
   * The question whose courseware is open, or null; the close paths act only when it is set, and
   * each clears it.
   */
  protected VideoQuestionEntity videoQuestionEntity;

  public FutureCourseWareLiveBackDriver(Activity context, LiveBackBll liveBackBll) {
    super(context, liveBackBll);
  }


  @Override
  public void onCreate(VideoLivePlayBackEntity mVideoLivePlayBack,
                       LiveGetInfo getInfo,
                       HashMap<String, Object> pluginHashMap) {
    super.onCreate(mVideoLivePlayBack, getInfo, pluginHashMap);
    mFutureCoursewareDispatcher = new FutureCoursewareDispatcher(mContext, getInfo, getLiveViewAction(), getmHttpManager(), true, contextLiveAndBackDebug);
  }

  @Override
  public int[] getCategorys() {
    return new int[]{106, 152};
  }

  @Override
  public void onPositionChanged(long position) {
    // Example: with questionStopTime 300, a position of 300 or more closes once, because both
    // markers are then reset. A stop time of 0 disables the check.
    if (questionStopTime > 0 && position >= questionStopTime) {
      if (mFutureCoursewareDispatcher != null && videoQuestionEntity != null) {
        questionStopTime = 0;
        videoQuestionEntity = null;
        mFutureCoursewareDispatcher.closeCourseWare("onPositionChanged:position=" + position);
      }
    }
  }

  /**
   * 题目结束时关闭课件
   *
   * @param videoQuestionEntity
   */
  @Override
  public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
    super.onQuestionEnd(videoQuestionEntity);
    // Acts only if a question is still marked open, so a close already done by onPositionChanged
    // is not repeated.
    if (mFutureCoursewareDispatcher != null && this.videoQuestionEntity != null) {
      mFutureCoursewareDispatcher.closeCourseWare("onQuestionEnd:start=" + videoQuestionEntity.getvQuestionInsretTime());
      this.videoQuestionEntity = null;
    }
  }

  @Override
  public void showQuestion(final VideoQuestionEntity videoQuestionEntity,
                           VideoQuestionEntity start,
                           final LiveBackBll.ShowQuestion showQuestion) {
    // Any open question is closed before the new one is handled, even when start is null.
    if (this.videoQuestionEntity != null && mFutureCoursewareDispatcher != null) {
      mFutureCoursewareDispatcher.closeCourseWare("showQuestion1");
      this.videoQuestionEntity = null;
    }
    // A null start leaves nothing open and loads nothing.
    if (start == null) {
      return;
    }
    this.videoQuestionEntity = start;
    try {
      if (mFutureCoursewareDispatcher == null) {
        // Rebuilds the dispatcher after a mode change destroyed it.
        mFutureCoursewareDispatcher = new FutureCoursewareDispatcher(mContext, liveGetInfo, getLiveViewAction(), getmHttpManager(), true, contextLiveAndBackDebug);
      }

      String orgDataStr = start.getOrgDataStr();
      JSONObject interact = new JSONObject(orgDataStr);
      // getJSONObject throws when properties is missing; the catch reports it, and start stays
      // marked as open.
      JSONObject properties = interact.getJSONObject("properties");
      int endTime = interact.optInt("endTime");
      // The endTime read here is what onPositionChanged compares the playback position against.
      this.questionStopTime = endTime;
      int packageId = properties.optInt("packageId");

      String pageIds = properties.optString("pageIds");
      int coursewareId = properties.optInt("coursewareId");
      int interactType = properties.optInt("interactType");
      int time = properties.optInt("timeLimit");
      int dotId = properties.optInt("dotId");
      String interactionId = properties.optString("interactionId");
      String eventType = properties.optString("eventtype");
      // A repeat of the last loaded interaction returns before loading, but start has already been
      // marked as open, so its end still triggers a close.
      if (mInteractId != null && mInteractId.equals(interactionId)) {
        return;
      }
      mInteractId = interactionId;
      // loadType is read from the top-level object, not from properties.
      int loadType = interact.optInt("loadType");

      FutureCourseWareSnoLog.snoStart(contextLiveAndBackDebug, interactionId, "", eventType);

      // Closes whatever the dispatcher still shows before loading, so two courseware views are not
      // open at once.
      mFutureCoursewareDispatcher.closeCourseWare("showQuestion2");
      mFutureCoursewareDispatcher.loadCourseWare(packageId, pageIds, coursewareId, time, interactionId, interactType, loadType, dotId);
    } catch (Exception e) {
      e.printStackTrace();
      LiveCrashReport.postCatchedException(TAG, e);
    }
  }

  private boolean isNativeLoadType(JSONObject jsonObject) {
    return jsonObject != null && 1 == jsonObject.optInt("loadType");
  }

  @Override
  public void onModeChange(final String oldMode, String newMode, String nodeName) {
    super.onModeChange(oldMode, newMode, nodeName);
    if (!oldMode.equals(newMode)) {
      //模式变化时销毁调度器
      LiveMainHandler.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          if (mFutureCoursewareDispatcher != null) {
            mFutureCoursewareDispatcher.onDestroy();
            mFutureCoursewareDispatcher = null;
          }
        }
      });
    }
  }

  @Override
  public void onDestroy() {
    if (mFutureCoursewareDispatcher != null) {
      mFutureCoursewareDispatcher.onDestroy();
    }
    super.onDestroy();
  }
}
