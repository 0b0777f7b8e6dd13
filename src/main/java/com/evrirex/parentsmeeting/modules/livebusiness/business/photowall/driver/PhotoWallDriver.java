/*
 * Live version of the photo-answer business. onTopic reads the photo_to_answer object from the
 * room topic, drops it in training mode or when the filters below fail, and passes the values to
 * dispatchNoticeTopic. That method builds the PhotoWallBll on an open, logs a start or end only
 * when the interaction id or open state changes, and then starts or stops the Bll. onNotice does
 * nothing and getNoticeFilter returns an empty array, so in this class only topics drive it. A
 * mode change passes the old and new mode to the Bll and stops it; resume and pause are forwarded,
 * and destroy stops and drops it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll.PhotoWallBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils.PhotoWallOldUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

/**
 * 直播拍照答题（照片墙）：老师的 photo_to_answer 打开或关闭拍照页，由 PhotoWallBll 拍照、上传、提交
 */
public class PhotoWallDriver extends LiveBaseBll implements NoticeAction, TopicAction {

    /**
     * Null until an open builds it, and again after release or destroy; every use checks for null
     * first.
     */
    protected PhotoWallBll photoWallBll;
    /**
     * 上一次的互动 id 和开关，只用来决定是否打开始/结束日志
     */
    private String interactId;
    /**
     * Starts as false with a null interactId, so the first call always passes the change check: an
     * open logs a start, and a close with a non-empty id logs an end.
     */
    private boolean pub;

    public PhotoWallDriver(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }

    /**
     * 子类在这里给 photoWallBll 赋值
     */
    protected void createBll() {
        // An override must leave photoWallBll non-null, because createPhotoWallBll calls its
        // setters straight after this returns.
        photoWallBll = new PhotoWallBll(activity, false);
    }

    private void createPhotoWallBll() {
        // Checked again here, so a second call while a Bll exists does not replace it.
        if (photoWallBll == null) {
            createBll();
            photoWallBll.setLiveGetInfo(mGetInfo);
            photoWallBll.setBottomContent(mRootView);
            photoWallBll.setLiveViewAction(getLiveViewAction());
            photoWallBll.setLiveHttpManager(getHttpManager());
            photoWallBll.setLiveAndBackDebug(getLiveAndBackDebug());
            photoWallBll.setBllStateListener(new PhotoWallBll.BllStateListener() {
                // Closing the pager needs no action here; only releaseComplete changes state.
                @Override
                public void closePager() {
                }

                @Override
                public void releaseComplete() {
                    // The listener is cleared before the field so the released Bll no longer calls
                    // back into this class; a null field lets the next open build a new Bll.
                    if (photoWallBll != null) {
                        photoWallBll.setBllStateListener(null);
                        photoWallBll = null;
                    }
                }
            });
        }
    }

    /**
     * 只有打开的消息会建 PhotoWallBll；没有 Bll 时的关闭消息只记状态，通知还会提示老师已结束
     */
    protected void dispatchNoticeTopic(String interactId, boolean pub, int time, int gold, int courseWareId, int packageId, String pageIds, boolean isNotice) {
        try {
            // Only an open builds the Bll; a close never creates one just to stop it.
            if (photoWallBll == null && pub) {
                createPhotoWallBll();
            }
            String type = isNotice ? "onNotice" : "onTopic";
            // A topic repeated with the same id and pub true skips the log but still calls start
            // below; a null interactId throws here and is reported by the catch block.
            if (pub != this.pub || !interactId.equals(this.interactId)) {
                if (pub) {
                    PhotoWallLog.snoStart(mContext, getLiveAndBackDebug(), interactId, isNotice ? "notice" : "topic");
                } else if (!TextUtils.isEmpty(interactId)) {
                    PhotoWallLog.snoEnd(mContext, getLiveAndBackDebug(), interactId);
                }
            }
            // The last state is kept even when no Bll exists, so the next call compares against
            // it.
            this.interactId = interactId;
            this.pub = pub;
            if (photoWallBll != null) {
                if (pub) {
                    photoWallBll.start(type, interactId, gold, courseWareId, packageId, pageIds, time, type);
                } else {
                    photoWallBll.stop(type);
                }
            } else if (!pub && isNotice) {
                XesToastUtils.showToast("老师已结束作答");
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * photo_answer_tab 的开关和本次开关不一致时不处理
     */
    protected boolean checkPhotoAnswerTab(JSONObject object, boolean pub) {
        // A missing tab passes; when it is present, optBoolean reads a missing pub as false, so a
        // tab without pub blocks an open and lets a close through.
        JSONObject photoAnswerTab = object.optJSONObject("photo_answer_tab");
        return photoAnswerTab == null || pub == photoAnswerTab.optBoolean("pub");
    }

    @Override
    public int[] getNoticeFilter() {
        // An empty filter array, matching onNotice doing nothing.
        return new int[0];
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange) {
        try {
            // Topics are ignored entirely in training mode.
            if (isInTraningMode()) {
                return;
            }
            JSONObject data = jsonObject.optJSONObject("photo_to_answer");
            if (data == null) {
                return;
            }
            boolean pub = data.optBoolean("pub");
            // A missing loadType reads as 0 and passes; any non-zero value skips the topic.
            if (!checkPhotoAnswerTab(jsonObject, pub) || data.optInt("loadType") != 0) {
                return;
            }
            String interactId = data.optString("interactId");
            // Only opens are checked: when PhotoWallOldUtils.checkUserSubmit returns true for this
            // id, the open is skipped; closes always go through.
            if (pub && PhotoWallOldUtils.checkUserSubmit(mGetInfo, interactId, TAG, false)) {
                return;
            }
            // Missing numeric fields arrive as 0 and a missing pageIds as an empty string.
            dispatchNoticeTopic(interactId, pub, data.optInt("time"), data.optInt("gold"), data.optInt("coursewareId"),
                    data.optInt("packageId"), data.optString("pageIds"), false);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        if (photoWallBll != null) {
            // The Bll gets the mode change before it is stopped, and every mode change stops it,
            // whatever the old and new modes are.
            photoWallBll.setModeState(oldMode, mode);
            photoWallBll.stop("onModeChange");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (photoWallBll != null) {
            photoWallBll.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (photoWallBll != null) {
            photoWallBll.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoWallBll != null) {
            // Stop comes first; once the field is null, a later releaseComplete finds nothing to
            // clear.
            photoWallBll.stop("onDestroy");
            photoWallBll = null;
        }
    }
}
