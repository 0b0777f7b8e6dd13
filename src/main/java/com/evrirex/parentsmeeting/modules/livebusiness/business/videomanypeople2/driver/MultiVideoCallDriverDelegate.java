/*
 * Forwards the live-room callbacks it receives to one inner LiveBaseBll driver, which it builds
 * only once the room info arrives, so this object can be registered before the room pattern is
 * known. onCreate stores the create data. onLiveInited then picks VideoManyPeopleDriver for
 * pattern 53 or MultiVideoCallDriver for pattern 54, and replays onCreate, initViewF and
 * onLiveInited on it in that order. Until then, or for any other pattern, the driver field stays
 * null, and each forwarding call does nothing beyond the delegate's own super call and log.
 * Notice, topic and IRC message callbacks reach the driver only when it also implements the
 * matching interface.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver;

import android.app.Activity;
import android.content.res.Configuration;

import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import java.util.HashMap;

import org.json.JSONObject;

public class MultiVideoCallDriverDelegate extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction {
  /**
   * Assigned only in onLiveInited, and null before that or for any pattern other than 53 or 54,
   * which is why every forwarding method checks it first.
   */
  private LiveBaseBll mMultiVideoCallDriver;
  /**
   * Kept because the driver does not exist yet when onCreate runs, and it must later receive the
   * same map.
   */
  private HashMap<String, Object> mCreateData;

  public MultiVideoCallDriverDelegate(Activity context, LiveBll2 mLiveBll) {
    super(context, mLiveBll);
    Util.log("MultiVideoCallDriverDelegate constructor");
  }

  @Override
  public void onCreate(HashMap<String, Object> data) {
    super.onCreate(data);
    Util.log("MultiVideoCallDriverDelegate onCreate");
    // Only stored here, since there is no driver yet to pass it to; onLiveInited hands it over
    // after choosing one.
    mCreateData = data;
  }

  @Override
  public void onLiveInited(LiveGetInfo getInfo) {
    super.onLiveInited(getInfo);
    // The pattern read from getInfo alone decides which driver type is built, and a null getInfo
    // would throw here.
    int pattern = getInfo.getPattern();
    Util.log("MultiVideoCallDriverDelegate onLiveInited , pattern = " + pattern);
    // Pattern 53 builds VideoManyPeopleDriver and 54 builds MultiVideoCallDriver; any other value
    // leaves the field as it was, so on a first call it stays null and the room runs with no
    // driver.
    switch (pattern) {
      case 53:
        mMultiVideoCallDriver = new VideoManyPeopleDriver(mBaseActivity, mLiveBll);
        break;
      case 54:
        mMultiVideoCallDriver = new MultiVideoCallDriver(mBaseActivity, mLiveBll);
        break;
    }
    // The saved onCreate map is replayed before view setup, then the views this delegate already
    // holds are handed over, then the room info, so the driver goes through the same start-up
    // order as the delegate itself.
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onCreate(mCreateData);
    }

    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.initViewF(liveViewAction, mRootView, mIsLand, mContentView);
    }
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onLiveInited(getInfo);
    }
  }

  @Override
  public void onStart() {
    // Each lifecycle hook runs the delegate's own super first and the driver's version second, so
    // the driver always acts after the base class has handled the event.
    super.onStart();
    Util.log("MultiVideoCallDriverDelegate onStart");
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onStart();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    Util.log("MultiVideoCallDriverDelegate onResume");
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onResume();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    Util.log("MultiVideoCallDriverDelegate onStop");
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onStop();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    Util.log("MultiVideoCallDriverDelegate onPause");
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onPause();
    }
  }

  @Override
  public void onModeChange(String oldMode, String modeChange, boolean islive) {
    super.onModeChange(oldMode, modeChange, islive);
    Util.log("MultiVideoCallDriverDelegate onModeChange");
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onModeChange(oldMode, modeChange, islive);
    }
  }

  @Override
  public void onPlayOpenSuccess() {
    super.onPlayOpenSuccess();
    Util.log("MultiVideoCallDriverDelegate onPlayOpenSuccess");
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onPlayOpenSuccess();
    }
  }

  @Override
  public void onPlayFail(MediaErrorInfo errorInfo) {
    super.onPlayFail(errorInfo);
    Util.log("MultiVideoCallDriverDelegate onPlayFail");
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onPlayFail(errorInfo);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Util.log("MultiVideoCallDriverDelegate onConfigurationChanged");
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onConfigurationChanged(newConfig);
    }
  }

  // region NoticeAction
  @Override
  public void onNotice(String channel, String event, JSONObject data, int online) {
    // No super call here: the notice goes straight to the driver and is dropped when no driver
    // exists or when the driver is not a NoticeAction.
    Util.log("MultiVideoCallDriverDelegate onNotice : " + data);
    if (mMultiVideoCallDriver instanceof NoticeAction) {
      ((NoticeAction) mMultiVideoCallDriver).onNotice(channel, event, data, online);
    }
  }

  @Override
  public int[] getNoticeFilter() {
    // Uses the driver's filter when it handles notices; otherwise, including before onLiveInited
    // has built a driver, these two fixed codes are returned.
    if (mMultiVideoCallDriver instanceof NoticeAction) {
      return ((NoticeAction) mMultiVideoCallDriver).getNoticeFilter();
    }
    return new int[]{
            528,
            540
    };
  }
  // endregion

  @Override
  public void onTopic(LiveTopic liveTopic, JSONObject topicMessage, boolean isMyMsg) {
    // As with onNotice, topic updates reach only a driver that is a TopicAction and are dropped
    // otherwise, with no super call.
    Util.log("MultiVideoCallDriverDelegate onTopic : " + topicMessage);
    if (mMultiVideoCallDriver instanceof TopicAction) {
      ((TopicAction) mMultiVideoCallDriver).onTopic(liveTopic, topicMessage, isMyMsg);
    }
  }

  @Override
  public void onNewH5Event(int h5EventId, JSONObject object) {
    // Unlike the other forwarding hooks, this one logs before calling super.
    Util.log("MultiVideoCallDriverDelegate onNewH5Event: " + object);
    super.onNewH5Event(h5EventId, object);
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onNewH5Event(h5EventId, object);
    }
  }

  @Override
  public void onVisitorLogin() {
    super.onVisitorLogin();
    Util.log("MultiVideoCallDriverDelegate onVisitorLogin");
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onVisitorLogin();
    }
  }

  @Override
  public void onRefreshGetInfo(LiveGetInfo data) {
    super.onRefreshGetInfo(data);
    Util.log("MultiVideoCallDriverDelegate onRefreshGetInfo");
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onRefreshGetInfo(data);
    }
  }

  @Override
  public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
    super.setVideoLayout(liveVideoPoint);
    Util.log("MultiVideoCallDriverDelegate setVideoLayout");
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.setVideoLayout(liveVideoPoint);
    }
  }

  @Override
  public void onArtsExtLiveInited(LiveGetInfo getInfo) {
    super.onArtsExtLiveInited(getInfo);
    Util.log("MultiVideoCallDriverDelegate onArtsExtLiveInited");
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onArtsExtLiveInited(getInfo);
    }
  }


  @Override
  public void onStartConnect() {
    // The IRC callbacks from here on share one rule: most log, then each forwards only when the
    // driver is a MessageAction, and none calls super.
    Util.log("MultiVideoCallDriverDelegate onStartConnect");
    if (mMultiVideoCallDriver instanceof MessageAction) {
      ((MessageAction) mMultiVideoCallDriver).onStartConnect();
    }
  }

  @Override
  public void onConnect(IRCConnection connection) {
    Util.log("MultiVideoCallDriverDelegate onConnect");
    if (mMultiVideoCallDriver instanceof MessageAction) {
      ((MessageAction) mMultiVideoCallDriver).onConnect(connection);
    }
  }

  @Override
  public void onRegister() {
    Util.log("MultiVideoCallDriverDelegate onRegister");
    if (mMultiVideoCallDriver instanceof MessageAction) {
      ((MessageAction) mMultiVideoCallDriver).onRegister();
    }
  }

  @Override
  public void onDisconnect(IRCConnection connection, boolean autoReconnect) {
    Util.log("MultiVideoCallDriverDelegate onDisconnect");
    if (mMultiVideoCallDriver instanceof MessageAction) {
      ((MessageAction) mMultiVideoCallDriver).onDisconnect(connection, autoReconnect);
    }
  }

  @Override
  public void onMessage(String channel, String sender, String login, String hostname, String message) {
    Util.log("MultiVideoCallDriverDelegate onMessage :  " + message);
    if (mMultiVideoCallDriver instanceof MessageAction) {
      ((MessageAction) mMultiVideoCallDriver).onMessage(channel, sender, login, hostname, message);
    }
  }

  @Override
  public void onPrivateMessage(boolean res, String sender, String login, String hostname, String target, String message) {
    Util.log("MultiVideoCallDriverDelegate onPrivateMessage : " + message);
    if (mMultiVideoCallDriver instanceof MessageAction) {
      ((MessageAction) mMultiVideoCallDriver).onPrivateMessage(res, sender, login, hostname, target, message);
    }
  }

  @Override
  public void onChannelInfo(String channel, int userCount, String topic) {
    Util.log("MultiVideoCallDriverDelegate onChannelInfo");
    if (mMultiVideoCallDriver instanceof MessageAction) {
      ((MessageAction) mMultiVideoCallDriver).onChannelInfo(channel, userCount, topic);
    }
  }

  @Override
  public void onUserList(String channel, User[] users) {
    // Both onUserList overloads forward without logging, unlike the other message callbacks.
    if (mMultiVideoCallDriver instanceof MessageAction) {
      ((MessageAction) mMultiVideoCallDriver).onUserList(channel, users);
    }
  }

  @Override
  public void onUserList(String channel, int userCount) {
    if (mMultiVideoCallDriver instanceof MessageAction) {
      ((MessageAction) mMultiVideoCallDriver).onUserList(channel, userCount);
    }
  }

  @Override
  public void onJoin(String channel, String sender, String login, String hostname) {
    Util.log("MultiVideoCallDriverDelegate onJoin");
    if (mMultiVideoCallDriver instanceof MessageAction) {
      ((MessageAction) mMultiVideoCallDriver).onJoin(channel, sender, login, hostname);
    }
  }

  @Override
  public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
    Util.log("MultiVideoCallDriverDelegate onQuit");
    if (mMultiVideoCallDriver instanceof MessageAction) {
      ((MessageAction) mMultiVideoCallDriver).onQuit(sourceNick, sourceLogin, sourceHostname, reason);
    }
  }

  @Override
  public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {
    Util.log("MultiVideoCallDriverDelegate onKick");
    if (mMultiVideoCallDriver instanceof MessageAction) {
      ((MessageAction) mMultiVideoCallDriver).onKick(channel, kickerNick, kickerLogin, kickerHostname, recipientNick, reason);
    }
  }

  @Override
  public void onUnknown(String line) {
    Util.log("MultiVideoCallDriverDelegate onUnknown");
    if (mMultiVideoCallDriver instanceof MessageAction) {
      ((MessageAction) mMultiVideoCallDriver).onUnknown(line);
    }
  }

  @Override
  public void onDestroy() {
    // super.onDestroy runs before the driver's onDestroy, matching the other lifecycle hooks; the
    // driver reference is not cleared afterwards.
    super.onDestroy();
    Util.log("MultiVideoCallDriverDelegate onDestroy");
    if (mMultiVideoCallDriver != null) {
      mMultiVideoCallDriver.onDestroy();
    }
  }
}
