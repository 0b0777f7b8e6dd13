/*
 * Queues task-reward dialogs from pushes and shows them one at a time. handlePush parses the JSON
 * into a Config, appends it to pending and calls showNext. showNext pops the head only when no
 * dialog is marked showing, sets the flag, and posts the creation of TaskRewardDialog to the main
 * thread. notifyShowNext, called when a dialog closes, clears the flag and pulls the next item.
 * The queue and the flag are touched only under the instance lock.
 */
package com.evrirex.common.dialog.taskreward;

import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.AppMainHandler;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * 任务奖励弹窗的排队：推送来的奖励逐个弹出，前一个关闭后再弹下一个
 */
public class TaskRewardManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TaskRewardManager instance;

    private final LinkedList<Config> pending = new LinkedList<>();
    /** 是否有弹窗正在显示(或已发出还未关闭) */
    private boolean showing;

    private TaskRewardManager() {
    }

    public static TaskRewardManager getInstance() {
        if (instance == null) {
            synchronized (TaskRewardManager.class) {
                if (instance == null) {
                    instance = new TaskRewardManager();
                }
            }
        }
        return instance;
    }

    /**
     * 处理奖励推送(自定义消息 7)，消息体是一个弹窗配置的 json
     */
    public void handlePush(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Missing text keys read as an empty string and missing or bad numbers as 0, so a sparse
        // push still yields a dialog.
        Config config;
        try {
            JSONObject json = new JSONObject(message);
            config = new Config();
            config.setTips(json.optString("tips"));
            config.setGold(json.optInt("gold"));
            config.setScore(json.optInt("score"));
            config.setDescription(json.optString("description"));
            config.setPositiveText(json.optString("positiveText"));
            config.setNegativeText(json.optString("negativeText"));
            // Unlike the other text fields, missing schemes become null rather than an empty
            // string.
            config.setPositiveScheme(json.optString("positiveScheme", null));
            config.setNegativeScheme(json.optString("negativeScheme", null));
            config.setAnimType(json.optInt("animType"));
            config.setDuration(json.optLong("duration"));
        } catch (Exception e) {
            UmsAgentManager.systemLog(BaseApplication.getContext(), "TaskRewardManager", "push parse error " + message);
            return;
        }
        synchronized (this) {
            pending.add(config);
        }
        showNext();
    }

    /** 弹窗已创建 */
    public synchronized void onDialogCreate() {
        showing = true;
    }

    /** 弹窗已关闭，弹下一个 */
    public void notifyShowNext() {
        synchronized (this) {
            showing = false;
        }
        showNext();
    }

    /**
     * Popping the head and setting showing happen in one lock, so two concurrent callers cannot
     * both open dialogs; the dialog itself is built outside the lock.
     */
    private void showNext() {
        final Config next;
        synchronized (this) {
            if (showing || pending.isEmpty()) {
                return;
            }
            next = pending.removeFirst();
            showing = true;
        }
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                new TaskRewardDialog.Builder(BaseApplication.getContext()).setConfig(next).show();
            }
        });
    }
}
