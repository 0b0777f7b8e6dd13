/*
 * Builds video-mic interaction tracking events and sends them all under one event id. Each method
 * fills a new StableLogHashMap with an event type, an sno code, a stable flag, the interaction id
 * and current memory use. It then adds its own extra fields and sends the map's data through the
 * injected logger as either a click or a page-view record. The methods share no state except the
 * logger, so they can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall;

import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class VideoCallLog {

  /**
   * Every event below is logged under this id. Only the sno code and the type string tell the
   * events apart.
   */
  private static final String EVENT_ID = "live_videomic";
  private final ILiveLogger mDLLogger;

  public VideoCallLog(ILiveLogger DLLogger) {
    mDLLogger = DLLogger;
  }

  public void snoReceive(String interactionId, String signalType) {
    StableLogHashMap logHashMap = new StableLogHashMap("start");
    logHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId).addUseMemMb();
    // signalType is stored as a plain map entry, added after the chained fields.
    logHashMap.put("signalType", signalType);
    mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
  }

  public void snoShow(String interactionId) {
    StableLogHashMap logHashMap = new StableLogHashMap("show");
    logHashMap.addSno("100.2").addStable("1").addInteractionId(interactionId).addUseMemMb();
    mDLLogger.log2SnoPv(EVENT_ID, logHashMap.getData());
  }

  public void snoRaiseHand(String interactionId, boolean isWarmUp) {
    StableLogHashMap logHashMap = new StableLogHashMap("submit");
    // The ex field records warm-up as "Y" or "N".
    logHashMap.addSno("100.3").addStable("1").addInteractionId(interactionId)
        .addEx(isWarmUp ? "Y" : "N").addUseMemMb();
    mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
  }

  public void snoReceiveOnMic(String interactionId, String signalType, boolean isOn) {
    StableLogHashMap logHashMap = new StableLogHashMap("receive");
    logHashMap.addSno("100.4").addStable("1").addInteractionId(interactionId)
        .addEx(isOn ? "Y" : "N").addUseMemMb();
    logHashMap.put("signalType", signalType);
    // This event is logged as a page view, while the start and end signal events are logged as
    // clicks.
    mDLLogger.log2SnoPv(EVENT_ID, logHashMap.getData());
  }

  public void snoReceiveOver(String interactionId, String signalType) {
    StableLogHashMap logHashMap = new StableLogHashMap("end");
    logHashMap.addSno("102.1").addStable("1").addInteractionId(interactionId).addUseMemMb();
    logHashMap.put("signalType", signalType);
    mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
  }

  public void snoOver(String interactionId) {
    // Uses the same "show" type as snoShow; sno "102.2" versus "100.2" keeps the two apart.
    StableLogHashMap logHashMap = new StableLogHashMap("show");
    logHashMap.addSno("102.2").addStable("1").addInteractionId(interactionId).addUseMemMb();
    mDLLogger.log2SnoPv(EVENT_ID, logHashMap.getData());
  }

  public void snoJoinRTC(String interactionId, boolean state, @Nullable String failReason) {
    StableLogHashMap logHashMap = new StableLogHashMap("join");
    logHashMap.addSno("2.2").addStable("1").addInteractionId(interactionId).addUseMemMb();
    // Uses the boolean addEx overload for the join result. fail_reason is added only when it is
    // non-null, so a successful join can pass null.
    logHashMap.addEx(state);
    if (failReason != null) {
      logHashMap.put("fail_reason", failReason);
    }
    mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
  }

  public void snoGiveup(String interactionId) {
    StableLogHashMap logHashMap = new StableLogHashMap("cancelclick");
    // The stable flag is "2" here and in snoOpenup, and "1" in the other events.
    logHashMap.addSno("3.2").addStable("2").addInteractionId(interactionId).addUseMemMb();
    mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
  }

  public void snoOpenup(String interactionId, boolean isPlayback, boolean isOpenup) {
    // isOpenup picks both the type and the sno: true gives "openup" with "3.4", and false gives
    // "packup" with "3.3".
    StableLogHashMap logHashMap = new StableLogHashMap(isOpenup ? "openup" : "packup");
    if (isOpenup) {
      logHashMap.addSno("3.4");
    } else {
      logHashMap.addSno("3.3");
    }
    logHashMap.addStable("2").addInteractionId(interactionId).addUseMemMb();
    // isPlayBack is "1" for playback and "0" otherwise.
    logHashMap.put("isPlayBack", isPlayback ? "1" : "0");
    mDLLogger.log2SnoClick(EVENT_ID, logHashMap.getData());
  }

  public void snoVideoSwitch(String interactionId, boolean isOn) {
    StableLogHashMap logHashMap = new StableLogHashMap("closevideo");
    // closevideo_type is "1" when isOn is true and "2" otherwise, even though the type is always
    // "closevideo".
    logHashMap.put("closevideo_type", isOn ? "1" : "2");
    logHashMap.addSno("3.5").addStable("1").addInteractionId(interactionId).addUseMemMb();
    mDLLogger.log2SnoPv(EVENT_ID, logHashMap.getData());
  }
}
