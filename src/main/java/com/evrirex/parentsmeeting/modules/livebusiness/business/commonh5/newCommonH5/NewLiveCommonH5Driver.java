/*
 * Receives interactive H5 popup signals from live notices and topic snapshots, decides for each
 * one whether it opens or closes a popup, and forwards it to a NewLiveCommonH5Manager built once
 * the live info has arrived. The interactId last acted on is kept in mInteractId. Topic snapshots
 * therefore do not reopen a popup already shown, and a topic close only applies when something is
 * open. Receive and close steps are logged through NewSnoLog. EventBus events posted by the H5
 * pages update gold, log load results and reset the portrait-popup flag; registration starts in
 * onCreate and ends in onDestroy, which also closes every pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5CloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5GoldUpdateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5LogEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLiveCommonH5Driver extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * Stays null until onLiveInited. Every use checks for null, so signals that arrive earlier
     * still update mInteractId and are logged, but no popup is shown.
     */
    private NewCommonH5ManagerAction commonH5Manager;
    /**
     * Id of the popup currently treated as open, with null meaning none. Notices set it
     * unconditionally; topics set it only after the duplicate checks in handleIRC. Closing and
     * mode changes clear it.
     */
    private String mInteractId;

    public NewLiveCommonH5Driver(Activity context, LiveBll2 bllManager) {
        super(context, bllManager);
        // Gives LCH5Log a file logger tagged "LiveCommonH5"; onDestroy releases it again.
        LCH5Log.setLogToFile(new LogToFile(context, "LiveCommonH5"));
    }

    @Override
    public void onLiveInited(LiveGetInfo data) {
        super.onLiveInited(data);
        // Runs after the base class has handled the live info, because the manager is built from
        // mGetInfo.
        initCommonH5Manager();
    }

    private void initCommonH5Manager() {
        // The null check means a repeated onLiveInited keeps the first manager and its open
        // pagers.
        if (commonH5Manager == null) {
            commonH5Manager = new NewLiveCommonH5Manager(mContext, liveViewAction, mGetInfo, false);
            // Registers the manager under its interface in ProxUtil for this context, so other
            // code can look it up without holding this driver.
            ProxUtil.getProxUtil().put(mContext, NewCommonH5ManagerAction.class, commonH5Manager);
        }
    }

    /**
     * h5弹框接口调用
     */
    private void test() {
        // Looks the manager up through ProxUtil rather than the field, and does nothing if none
        // has been registered yet.
        NewCommonH5ManagerAction proxy = ProxUtil.getProxUtil().get(mContext, NewCommonH5ManagerAction.class);
        if (proxy == null) {
            return;
        }
        // Builds a row of three buttons, 300 px from the left, that feed hand-written payloads to
        // the manager.
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 300;
        linearLayout.setLayoutParams(lp);

        Button button = new Button(mContext);
        button.setText("功能一");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Load payload with pub true and a fixed interactId. It has no orientationType, so
                // the manager takes the landscape path and keys the pager by this h5Url.
                String jsonStr = "{\"extraUrlArgs\":{\"courseTitle\":\"【测试】紫微-测试-测试-课程-2021-0629-1012\"},\"forceClose\":true,\"h5Type\":12,\"h5Url\":\"" + AppHostInfo.getHostXueyanWeb() + "/classroom-consolidation-h5\\/index.html\",\"interactId\":\"1253062493760218327\",\"pub\":true,\"ratio\":1}";
                try {
                    JSONObject  jsonObject = new JSONObject(jsonStr);
                    proxy.sentDataToLoad(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        linearLayout.addView(button);

        button = new Button(mContext);
        button.setText("功能二");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second load payload, built field by field with a different interactId and URL;
                // it also goes down the landscape path.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("interactId", "test");
                    jsonObject.put("hasLoadComplete", false);
                    jsonObject.put("h5Url", "https://cdn.example/index.html");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                proxy.sentDataToLoad(jsonObject);
            }
        });
        linearLayout.addView(button);

        button = new Button(mContext);
        button.setText("功能一收起");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same payload as the first button but with pub false and sent to close. Pagers
                // are keyed by h5Url, so this removes the pager the first button opened.
                String jsonStr = "{\"extraUrlArgs\":{\"courseTitle\":\"【测试】紫微-测试-测试-课程-2021-0629-1012\"},\"forceClose\":true,\"h5Type\":12,\"h5Url\":\"" + AppHostInfo.getHostXueyanWeb() + "/classroom-consolidation-h5\\/index.html\",\"interactId\":\"1253062493760218327\",\"pub\":false,\"ratio\":1}";
                try {
                    JSONObject  jsonObject = new JSONObject(jsonStr);
                    proxy.sentDataToClose(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        linearLayout.addView(button);

        liveViewAction.addView(linearLayout);
    }

    @Override
    public void onNotice(String subject, String action, JSONObject data, int sourceNick) {
        // The notice body goes to handleIRC whole; subject, action and sourceNick are not used.
        handleIRC(true, data);
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notices of type 172 reach onNotice.
        return new int[]{172};
    }

    @Override
    public void onTopic(LiveTopic topic, JSONObject data, boolean resend) {
        // The topic carries the popup under one of two keys, chosen by training mode. If the
        // chosen key is missing, this topic has no popup and nothing changes.
        JSONObject exam = data.optJSONObject(isInTraningMode() ? "h5_interact_new_f" : "h5_interact_new");
        if (exam == null) {
            return;
        }
        handleIRC(false, exam);
    }

    /**
     * Chooses load or close for one signal. Notices always go through. A topic with pub true is
     * dropped when its interactId equals mInteractId, so a resent snapshot with id A while A is
     * open does nothing. A topic with pub false is dropped when mInteractId is null, since nothing
     * is open to close.
     */
    private void handleIRC(boolean notice, JSONObject messagePart) {
        LCH5Log.log("handleIRC isNotice:" + notice + "-" + messagePart);
        // A message without "pub" is treated as a close.
        boolean pub = messagePart.optBoolean("pub", false);
        if (notice) {
            mInteractId = messagePart.optString("interactId");
        } else {
            String interactId = messagePart.optString("interactId");
            if (pub) {
                if (mInteractId != null && mInteractId.equals(interactId)) {
                    return;
                }
            } else {
                if (mInteractId == null) {
                    return;
                }
            }
            // Topics that pass the checks become the current interaction before the load or close
            // below.
            mInteractId = interactId;
        }
        if (pub) {
            receiveLog(notice, messagePart);
            if (commonH5Manager != null) {
                commonH5Manager.sentDataToLoad(messagePart);
            }
        } else {
            endLog(messagePart);
            if (commonH5Manager != null) {
                commonH5Manager.sentDataToClose(messagePart);
            }
            // Cleared after closing, so a later topic still saying pub false is ignored and a new
            // pub true for the same id can open again.
            mInteractId = null;
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // 关闭所有原生h5互动弹框
        if (commonH5Manager != null) {
            commonH5Manager.onModeChange();
        }
        // Clearing the id lets the next topic snapshot reopen the popup for the same interaction
        // after the pagers were closed above.
        mInteractId = null;
    }

    private void receiveLog(boolean notice, JSONObject messagePart) {
        String interactId = messagePart.optString("interactId");
        int h5type = messagePart.optInt("h5Type");
        String h5Url = messagePart.optString("h5Url");
        String operationId = messagePart.optString("operationId");
        // The signal type is logged as "notice" or "topic"; optInt and optString give 0 or "" for
        // missing fields.
        NewSnoLog.sno10(getLiveAndBackDebug(), interactId, notice ? "notice" : "topic", h5type, h5Url, operationId);
    }

    private void endLog(JSONObject messagePart) {
        String interactId = messagePart.optString("interactId");
        int h5type = messagePart.optInt("h5Type");
        String h5Url = messagePart.optString("h5Url");
        String operationId = messagePart.optString("operationId");
        // forceClose is logged as true when the message leaves it out.
        boolean forceClose = messagePart.optBoolean("forceClose", true);
        NewSnoLog.sno12(getLiveAndBackDebug(), interactId, h5type, h5Url, forceClose, operationId);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // The @Subscribe handlers below only receive events between this call and the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (commonH5Manager != null) {
            // Pagers are destroyed before unregistering and releasing the log, so their teardown
            // can still post events and write log lines.
            commonH5Manager.closeAllCommonH5Pager();
        }
        EventBus.getDefault().unregister(this);
        LCH5Log.release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goldUpdate(ExamH5GoldUpdateEvent event) {
        if (event == null) {
            return;
        }
        int gold = event.getGold();
        // Zero or negative gold is ignored; only a positive amount updates the achievement state.
        if (gold <= 0) {
            return;
        }
        AchievementEntity entity = new AchievementEntity();
        entity.setGold(gold);
        AchievementStateManager.updateAchieveState(mContext, entity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendLog(ExamH5LogEvent event) {
        if (event == null) {
            return;
        }
        if (event.isSendLog()) {
            // Uses the driver's current mInteractId rather than an id from the event, so the log
            // carries null once the popup has been closed or the mode changed.
            NewSnoLog.sno11(getLiveAndBackDebug(), mInteractId, event.getH5Type(), event.getH5Url(),
                    event.getCurrentUrl(), event.isSuccess());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamH5CloseEvent(ExamH5CloseEvent examH5CloseEvent) {
        if (examH5CloseEvent == null) {
            return;
        }
        if (commonH5Manager != null) {
            // Lets the next portrait popup start its activity again once the current one reports
            // it has closed.
            commonH5Manager.setVerticalCloseStatus();
        }
    }
}
