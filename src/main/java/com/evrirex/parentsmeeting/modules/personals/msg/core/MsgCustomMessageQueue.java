/*
 * Queues raw JSON strings and hands them to a listener one at a time, every 300 ms, on the Looper
 * that was current when the queue was built. addMsg only stores a string; checkTask must then be
 * called to start draining. The task reschedules itself until the list is empty, then clears
 * taskStarted so a later checkTask can restart it. Each string's "data" field is parsed into
 * MsgCustomEntity, and only entities with both a conversation and a message reach the listener.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgCustomEntity;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MsgCustomMessageQueue {

    private static final long DELAY_TIME = 300;
    private LinkedList<String> customMessage = new LinkedList<>();
    /**
     * Bound to the constructing thread's Looper, so every processing step runs on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    /**
     * Prevents a second timer from being posted while one is pending or running.
     */
    private AtomicBoolean taskStarted = new AtomicBoolean(false);
    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            processCustomMessage();
        }
    };

    public void setOnProcessCustomMessageListener(MsgCustomMessageQueue.OnProcessCustomMessageListener onProcessCustomMessageListener) {
        mOnProcessCustomMessageListener = onProcessCustomMessageListener;
    }

    private MsgCustomMessageQueue.OnProcessCustomMessageListener mOnProcessCustomMessageListener;

    /**
     * 添加未处理的扩展消息
     *
     * @param customMsg
     */
    public void addMsg(String customMsg) {
        if (TextUtils.isEmpty(customMsg) || this.customMessage == null) {
            return;
        }
        customMessage.add(customMsg);
    }

    /**
     * 检查任务队列是否开始
     */
    public void checkTask() {
        // After onDestroy, mHandler is null, so this does nothing.
        if (!taskStarted.get() && mHandler != null) {
            taskStarted.set(true);
            mHandler.postDelayed(taskRunnable, DELAY_TIME);
        }
    }

    private void processCustomMessage() {
        if (!customMessage.isEmpty()) {
            // Takes the most recently added string. Strings A, B and C added before checkTask are
            // delivered C, B, A at roughly 300, 600 and 900 ms.
            final String msgJson = customMessage.get(customMessage.size() - 1);
            customMessage.remove(customMessage.size() - 1);
            if (!TextUtils.isEmpty(msgJson)) {
                try {
                    JSONObject customObject = new JSONObject(msgJson);
                    MsgCustomEntity customEntity = GSONUtil.fromJson(customObject.optString("data"),
                            MsgCustomEntity.class);
                    if (customEntity != null && customEntity.getConversation() !=
                            null && customEntity.getMessage() != null) {
                        //通知监听者处理消息
                        if (mOnProcessCustomMessageListener != null) {
                            mOnProcessCustomMessageListener.onAddCustomMessage(customEntity);
                        }

                    }
                } catch (Exception ignored) {

                }
            }
        }
        if (customMessage.isEmpty()) {
            taskStarted.set(false);
            // Clearing pending callbacks together with the flag leaves no timer behind, so the
            // next checkTask starts fresh.
            mHandler.removeCallbacksAndMessages(null);
        } else {
            mHandler.postDelayed(taskRunnable, DELAY_TIME);
        }
    }


    /**
     * Removes pending callbacks before nulling the fields, so no queued run touches the nulled
     * list. Afterwards, addMsg and checkTask return without effect.
     */
    public void onDestroy() {
        mOnProcessCustomMessageListener = null;
        mHandler.removeCallbacksAndMessages(null);
        taskRunnable = null;
        mHandler = null;
        customMessage = null;
    }

    public interface OnProcessCustomMessageListener {

        void onAddCustomMessage(MsgCustomEntity entity);
    }
}
