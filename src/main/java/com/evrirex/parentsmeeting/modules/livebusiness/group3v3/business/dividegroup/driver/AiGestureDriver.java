/*
 * Live-class business module that hosts an AiGestureBll for gesture interactions and removes
 * itself at init unless the pattern is 1v6 or 6. Notice 160 with pub=true starts the component,
 * creating it on first use, and schedules an auto-stop; pub=false stops and discards it. Notice
 * 10201 is forwarded to the running component, and a mode change or destroy also stops it. The
 * SendMsg adapter sends group messages through mLiveBll and posts first results as a vote commit.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver;

import android.app.Activity;
import android.os.Handler;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteCommitEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.AiGestureBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.SendMsg;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AiGestureDriver extends LiveBaseBll implements NoticeAction {

    /**
     * Null when no interaction runs; set by a pub notice and cleared by each stop path, so a later
     * notice builds a fresh instance.
     */
    AiGestureBll aiGestureBll;
    /**
     * Handler on which the auto-stop TimeOutRun is posted and cancelled.
     */
    Handler mHandler = LiveMainHandler.createMainHandler();

    public AiGestureDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Only 1v6 patterns or pattern 6 keep this module; any other pattern unregisters it from
        // mLiveBll.
        if (!LiveVideoConfig.is1v6(getInfo.getPattern()) && getInfo.getPattern() != 6) {
            mLiveBll.removeBusinessBll(this);
        }
    }

    @Override
    public void onModeChange(String oldMode, String newMode, boolean fromNotice) {
        super.onModeChange(oldMode, newMode, fromNotice);
        // A mode switch ends the running interaction with onStop(true) and drops the instance; the
        // pending timeout is not cancelled here.
        if (aiGestureBll != null) {
            aiGestureBll.onStop(true);
            aiGestureBll = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (aiGestureBll != null) {
            aiGestureBll.onStop(true);
            aiGestureBll = null;
        }
        // Cancel the pending auto-stop so it cannot run after destroy.
        if (timeOutRun != null) {
            mHandler.removeCallbacks(timeOutRun);
            timeOutRun = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (aiGestureBll != null) {
            aiGestureBll.onResume();
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        try {
            switch (type) {
                // Type 160 is the start/stop switch: pub true starts the interaction, pub false
                // stops it.
                case 160:
                    // A missing pub or interactId throws JSONException, which the outer catch
                    // swallows, so the notice is ignored.
                    boolean pub = data.getBoolean("pub");
                    final String interactId = data.getString("interactId");
                    if (pub) {
                        // Starts are honoured only while the class is in "in-class" mode; other
                        // modes drop the notice.
                        if (!"in-class".equals(mGetInfo.getMode())) {
                            return;
                        }
                        // A repeated pub notice reuses the existing instance; the adapter created
                        // here keeps this notice's interactId for its vote commits.
                        if (aiGestureBll == null) {
                            aiGestureBll = new AiGestureBll(mContext, liveViewAction, mGetInfo.getPattern(), mGetInfo.getStuImg());
                            aiGestureBll.setSendMsg(new SendMsg() {

                                @Override
                                public void sendMessage(List<String> group, JSONObject message, int event) {
                                    mLiveBll.sendMessage(group, message, event);
                                }

                                @Override
                                public void sendFirstResult(int id, AbstractBusinessDataCallBack callBack) {
                                    // planId and classId are parsed from strings, so a non-numeric
                                    // value throws NumberFormatException out of sendFirstResult.
                                    VoteCommitEntity entity = new VoteCommitEntity();
                                    entity.setOption("" + id);
                                    entity.setPlanId(Integer.parseInt(mGetInfo.getId()));

                                    entity.setInteractionId(interactId);
                                    entity.setBizId(mGetInfo.getBizId());
                                    entity.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                                    entity.setStuIRCId(mGetInfo.getIrcNick());
                                    entity.setStuName(mGetInfo.getStuName());
                                    entity.setAvatarPath(mGetInfo.getStuImg());
                                    entity.setPattern(mGetInfo.getPattern());
                                    entity.setVoteType(4);
                                    entity.setIsPlayback(0);

                                    // Prefer the commit URL configured for module 27, falling back
                                    // to the fixed path on HTTP_HOST when it is empty.
                                    String url = mGetInfo.getProperties(27,
                                            BusinessHttpConfig.AIGESTURE_COMMIT);
                                    if (XesStringUtils.isEmpty(url)) {
                                        url = LiveIntegratedCfg.HTTP_HOST + "/v1/student/vote/commit";
                                    }
                                    // Success passes the response on. Error and failure map to
                                    // HTTP_ERROR_ERROR and HTTP_ERROR_FAIL with the message, and a
                                    // null callback is tolerated in every branch.
                                    getHttpManager().sendJsonPost(url, entity, new HttpCallBack() {
                                        @Override
                                        public void onPmSuccess(ResponseEntity res) throws Exception {
                                            XesLog.dt(TAG, "sendFirstResult:onPmSuccess:res=" + res.getJsonObject());
                                            if (callBack != null) {
                                                callBack.onDataSucess(res);
                                            }
                                        }

                                        @Override
                                        public void onPmError(ResponseEntity responseEntity) {
                                            XesLog.dt(TAG, "sendFirstResult:onPmError:res=" + responseEntity.getErrorMsg());
                                            if (callBack != null) {
                                                callBack.onDataFail(HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
                                            }
                                        }

                                        @Override
                                        public void onPmFailure(Throwable error, String msg) {
                                            XesLog.dt(TAG, "sendFirstResult:onPmFailure:res=" + msg);
                                            if (callBack != null) {
                                                callBack.onDataFail(HTTP_ERROR_FAIL, msg);
                                            }
                                        }
                                    });
                                }


                            });
                        }
                        // onStart runs on every pub notice, including when the instance was reused
                        // from an earlier one.
                        aiGestureBll.onStart(interactId);
                        // Remove any earlier timeout so only one is pending; each start restarts
                        // the countdown.
                        if (timeOutRun != null) {
                            mHandler.removeCallbacks(timeOutRun);
                        }
                        // Auto-stop delay in seconds, default 20. Module 27's AIGESTURE_AUTOSTOP
                        // overrides it; a missing plugin or an unparsable or null value
                        // (Long.parseLong throws) keeps 20. A value of "45" posts the stop 45000
                        // ms later.
                        long timeout = 20;
                        try {
                            LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(27);
                            if (livePlugin != null) {
                                timeout = Long.parseLong(livePlugin.getString(BusinessHttpConfig.AIGESTURE_AUTOSTOP));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The timeout holds this notice's JSON so it can later send it back as a
                        // stop.
                        timeOutRun = new TimeOutRun();
                        timeOutRun.data = data;
                        mHandler.postDelayed(timeOutRun, 1000 * timeout);
                    } else {
                        // Stop only when running: cancel the timeout first, then onStop(false) and
                        // drop the instance.
                        if (aiGestureBll != null) {
                            if (timeOutRun != null) {
                                mHandler.removeCallbacks(timeOutRun);
                                timeOutRun = null;
                            }
                            aiGestureBll.onStop(false);
                            aiGestureBll = null;
                        }
                    }
                    break;
                // Gesture messages are forwarded only while an interaction is running.
                case 10201:
                    if (aiGestureBll != null) {
                        aiGestureBll.onReceiceMsg(data);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Auto-stop: sets pub to false on the saved notice JSON and hands it to IrcAction.testNotice,
     * so the stop is delivered as a pub=false notice rather than by calling onStop directly.
     */
    private class TimeOutRun implements Runnable {
        JSONObject data;
        String interactId;

        @Override
        public void run() {
            try {
                // This modifies the same JSONObject that onNotice received.
                data.put("pub", false);
                IrcAction provide = ProxUtil.getProvide(mContext, IrcAction.class);
                // Without an IrcAction provider nothing is sent and the interaction keeps running.
                if (provide != null) {
                    provide.testNotice(data.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pending auto-stop; at most one is posted through this field, because each start removes the
     * previous one before posting.
     */
    private TimeOutRun timeOutRun;

    @Override
    public int[] getNoticeFilter() {
        // Subscribes only to types 160 and 10201, the two cases handled in onNotice.
        return new int[]{160, 10201};
    }
}
