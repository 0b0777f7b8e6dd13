/*
 * Runs a background thread that drains a shared queue of AudioCall requests and submits each one
 * to ThreadPool.singleSubmit, but only while the WebSocketASR is open. While the socket is closed,
 * it asks its callback to reconnect if any call was sent before, then waits on the shared lock.
 * The queue owner must call notifyAll on that lock when calls are added or the socket opens.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket;

import com.garrora.speech.aiteacher.RequestTHreadCallback;
import com.garrora.speech.aiteacher.ThreadPool;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.speechrecognizer.WebSocketASR;

import java.util.Iterator;
import java.util.Queue;

public class AudioRequstThread extends Thread {
    private Queue<AudioCall> mCallables;
    private Object mLock;
    private WebSocketASR mWebSocketARS;
    /**
     * Volatile and set through synchronized setStop, so the loop sees a stop request on its next
     * pass.
     */
    private volatile boolean isStop = true;
    private RequestTHreadCallback mCallBack;
    /**
     * 判断是不是有过连接， 如果有，才执行 socket 重连
     */
    private boolean isRequested = false;

    public AudioRequstThread(Queue<AudioCall> tasks, Object lock, WebSocketASR webSocketARS, RequestTHreadCallback callBackback) {
        mCallables = tasks;
        mWebSocketARS = webSocketARS;
        mLock = lock;
        mCallBack = callBackback;
    }

    @Override
    public void run() {
        while (!isStop) {
            SpeechLog.i("AiTeacherTal onEncode", "继续执行 ");
            synchronized (mLock) {
                Iterator<AudioCall> iterator = mCallables.iterator();
                if (iterator.hasNext()) {
                    if (mWebSocketARS.isOpen()) {
                        SpeechLog.i("AiTeacherTal remove request", "remove request ");
                        // The call is handed over before it is removed. Only one call goes out per
                        // pass, so every call rechecks isOpen.
                        ThreadPool.singleSubmit(iterator.next());
                        iterator.remove();
                        isRequested = true;
                    } else {
                        //重连
                        SpeechLog.i("AiTeacherTal remove request", "remove request ");
                        // Before the first successful send, a closed socket only makes the thread
                        // wait; no reconnect is requested.
                        if(isRequested){
                            mCallBack.onReSocketConnect();
                        }
                        try {
                            // Waits until a notifyAll, for example from a socket open or error,
                            // before checking the socket again.
                            mLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    try {
                        SpeechLog.i("AiTeacherTal ", " 请求线程进入等待状态 ");
                        mLock.wait();
                        SpeechLog.i("AiTeacherTal onEncode", "继续执行 ");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        isStop = true;
    }


    @Override
    public synchronized void start() {
        // Repeated calls while the thread is alive are ignored.
        if (!isAlive()) {
            isStop = false;
            super.start();
        }
    }

    public synchronized void setStop(boolean flag) {
        isStop = flag;
    }

    public synchronized boolean isStop() {
        return isStop;
    }

}
