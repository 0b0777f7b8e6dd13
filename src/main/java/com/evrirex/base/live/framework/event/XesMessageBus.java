/*
 * Delivers point-to-point messages to receivers registered under their own names, either
 * synchronously on the calling thread or on a pooled worker thread with a callback, and can
 * broadcast one message to every receiver.
 */
package com.evrirex.base.live.framework.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.bean.XesMessage;
import com.evrirex.base.live.framework.event.bean.XesMessageResult;
import com.evrirex.base.live.framework.event.msginterface.IMessageCallback;
import com.evrirex.base.live.framework.event.msginterface.IMessageReceiver;
import com.evrirex.base.live.framework.event.msginterface.IXesMessageBus;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;

import java.util.concurrent.ConcurrentHashMap;

public class XesMessageBus implements IXesMessageBus {
    /**
     * Keyed by IMessageReceiver.getName(); registering a second receiver with the same name
     * replaces the first.
     */
    private ConcurrentHashMap<String, IMessageReceiver> mReceivers = new ConcurrentHashMap<>();


    @Override
    public void registerMessageListener(IMessageReceiver messageReceiver) {
        String target = messageReceiver == null ? null : messageReceiver.getName();
        if (TextUtils.isEmpty(target) || messageReceiver == null) {
            throw new IllegalArgumentException("Receiver module name or message cannot be empty.");
        }

        mReceivers.put(target, messageReceiver);
    }

    @Override
    public void unregisterMessageListener(@NonNull String target) {
        mReceivers.remove(target);
    }

    public void clearAll() {
        mReceivers.clear();
    }

    @Override
    public XesMessageResult sendMessage(XesMessage message) {
        String target = message.getTarget();
        if (TextUtils.isEmpty(target)) {
            throw new IllegalArgumentException("The target name cannot be empty.");
        }
        IMessageReceiver iMessageReceiver = mReceivers.get(target);
        if (iMessageReceiver == null) {
            // An unknown target does not throw; it yields a result carrying error code -1.
            return XesMessageResult.Builder.getBuilder().setError(-1, null).build();
        }
        return iMessageReceiver.onMessage(message);
    }

    @Override
    public void sendMessage(final XesMessage message, final IMessageCallback callback) {
        // The receiver and the callback both run on the pool thread, not the caller's thread;
        // callers needing the main thread must switch to it themselves.
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final XesMessageResult result = sendMessage(message);
                if (callback != null) {
                    callback.onMessageCallback(message, result);
                }
            }
        });
    }

    @Override
    public void sendMessageAll(XesMessage message) {
        // Return values are discarded; iteration sees a weakly consistent view, so receivers added
        // or removed during the loop may or may not be reached.
        for (IMessageReceiver iMessageReceiver:mReceivers.values()) {
            if(iMessageReceiver!=null){
                iMessageReceiver.onMessage(message);
            }
        }
    }
}
