/*
 * Dispatches render-thread messages to a weakly held renderer, running queued Runnables before
 * each message. Other threads post MSG_* codes with their argument in obj, arg1 or arg2, and
 * handleMessage calls the matching renderer method on the handler's looper. queueEvent only queues
 * work under the handler's lock, and that work runs when the next message of any kind is handled.
 * Once the renderer has been collected, messages are ignored and queued events no longer run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.cyranor.filter.glfilter.color.bean.DynamicColor;
import com.cyranor.filter.glfilter.stickers.bean.DynamicSticker;
import com.cyranor.filter.glfilter.stickers.bean.ShangTangSticker;
import com.evrirex.common.base.XrsCrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 渲染线程消息处理类
 */
public class GroupCameraRenderHandler extends Handler {

    /**
     * The weak reference does not keep the renderer alive while messages are pending.
     */
    private final WeakReference<GroupCameraRenderer> mWeakRender;

    private ArrayList<Runnable> mEventQueue = new ArrayList<>();

    public GroupCameraRenderHandler(Looper looper, GroupCameraRenderer renderer) {
        super(looper);
        mWeakRender = new WeakReference<>(renderer);
    }

    static final int MSG_INIT = 0x01;
    static final int MSG_DISPLAY_CHANGE = 0x02;
    static final int MSG_DESTROY = 0x03;
    static final int MSG_RENDER = 0x04;
    static final int MSG_CHANGE_FILTER = 0x05;
    static final int MSG_CHANGE_MAKEUP = 0x06;
    static final int MSG_CHANGE_RESOURCE = 0x07;
    static final int MSG_CHANGE_EDGE_BLUR = 0x08;
    /**
     * Set after the first render exception is reported, so each handler reports only one.
     */
    boolean report = false;

    @Override
    public void handleMessage(Message msg) {
        GroupCameraRenderer renderer = mWeakRender.get();
        if (renderer == null) {
            return;
        }
        // Queued events run first, in the order they were added, so they take effect before this
        // message's action.
        handleQueueEvent();
        switch (msg.what) {
            case MSG_INIT:
                // Accepts a SurfaceHolder, a Surface or a SurfaceTexture; any other obj leaves the
                // renderer uninitialised.
                if (msg.obj instanceof SurfaceHolder) {
                    renderer.initRender(((SurfaceHolder) msg.obj).getSurface());
                } else if (msg.obj instanceof Surface) {
                    renderer.initRender((Surface) msg.obj);
                } else if (msg.obj instanceof SurfaceTexture) {
                    renderer.initRender((SurfaceTexture) msg.obj);
                }
                break;
            case MSG_DISPLAY_CHANGE:
                renderer.setDisplaySize(msg.arg1, msg.arg2);
                break;
            case MSG_DESTROY:
                renderer.release();
                break;
            case MSG_RENDER:
                // Render failures are caught so the looper keeps running; each one is printed, but
                // only the first is reported.
                try {
                    renderer.onDrawFrame();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!report) {
                        report=true;
                        XrsCrashReport.postCatchedException(e);
                    }
                }

                break;
            case MSG_CHANGE_FILTER:
                renderer.changeDynamicFilter((DynamicColor) msg.obj);
                break;
            case MSG_CHANGE_RESOURCE:
                // A null obj clears the resource through the DynamicSticker overload.
                if (msg.obj == null) {
                    renderer.changeDynamicResource((DynamicSticker) null);
                } else if (msg.obj instanceof DynamicColor) {
                    renderer.changeDynamicResource((DynamicColor) msg.obj);
                } else if (msg.obj instanceof DynamicSticker) {
                    renderer.changeDynamicResource((DynamicSticker) msg.obj);
                } else if (msg.obj instanceof ShangTangSticker) {
                    renderer.changeDynamicResource((ShangTangSticker) msg.obj);
                }
                break;
            case MSG_CHANGE_EDGE_BLUR:
                renderer.changeEdgeBlurFilter((Boolean) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Drains the queue in FIFO order while holding the handler's lock, so queueEvent calls from
     * other threads wait until draining ends.
     */
    void handleQueueEvent() {
        synchronized (this) {
            while (!mEventQueue.isEmpty()) {
                Runnable r = mEventQueue.remove(0);
                if (r != null) {
                    r.run();
                }
            }
        }
    }

    /**
     * 添加渲染队列事件
     */
    public void queueEvent(Runnable r) {
        // Null is rejected, so the queue holds only non-null Runnables.
        if (r == null) {
            throw new IllegalArgumentException("runnable must not be null");
        }
        synchronized (this) {
            mEventQueue.add(r);
            // Wakes any thread waiting on this handler's monitor.
            this.notifyAll();
        }
    }
}
