/*
 * Runs a dedicated render thread for a SurfaceView: the holder callbacks start the thread when the
 * surface appears, pass it each new size, and stop it when the surface is destroyed. The thread
 * builds an EGLManager once from the view's surface and optional shared EGLContext. Its loop then
 * calls the IRender's onSurfaceCreated once, onSurfaceChanged after each size change, and
 * onDrawFrame followed by a buffer swap. In continuous mode it sleeps about 16 ms per pass; in
 * when-dirty mode it blocks until requestRender wakes it.
 */
package com.garrora.screencast.opengl;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garrora.screencast.opengl.egl.EGLManager;

import java.lang.ref.WeakReference;

/**
 * @description: View。 创建 egl 环境, 改变尺寸, 创建(销毁) OpengL渲染线程
 */
public abstract class ZGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public final static int RENDER_MODE_WHEN_DIRTY = 0;

    public final static int RENDER_MODE_CONTINUOUSLY = 1;

    private static final String TAG = "ZGLSurfaceView";

    private int mRenderMode = RENDER_MODE_CONTINUOUSLY;

    private Surface mSurface;
    private EGLContext mEglContext;
    // gl 开启的线程
    private ZGLThread mGLThread;
    private IRender mRender;

    public ZGLSurfaceView(Context context) {
        this(context, null);
    }

    public ZGLSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZGLSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface passed earlier through setSurfaceAndEglContext takes precedence over the
        // holder's own surface.
        if (null == mSurface) {
            mSurface = holder.getSurface();
        }
        if (null == mGLThread) {
            mGLThread = new ZGLThread(this);
            // isCreate is set before start(), so the new thread sees it and runs onSurfaceCreated
            // on its first pass that has a renderer.
            mGLThread.isCreate = true;
            mGLThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Relies on surfaceCreated having created mGLThread; the size fields are written before
        // the volatile isChange, so the GL thread sees them once it reads the flag as true.
        mGLThread.width = width;
        mGLThread.height = height;
        mGLThread.isChange = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread finishes its current pass, leaves the loop and releases EGL itself; clearing
        // the fields makes the next surfaceCreated start fresh with the holder surface and no
        // shared context.
        mGLThread.onDestroy();
        mGLThread = null;
        mSurface = null;
        mEglContext = null;
    }

    /**
     * Must be called before the surface is created, because run reads both values only once, when
     * it builds the EGLManager.
     */
    public void setSurfaceAndEglContext(Surface surface, EGLContext eglContext) {
        this.mSurface = surface;
        this.mEglContext = eglContext;
    }

    // 设置渲染器
    public void setRender(IRender render) {
        this.mRender = render;
    }

    // 设置模式
    public void setRenderMode(int mode) {
        // Requires setRender first; the mode is re-read on every loop pass, so changing it takes
        // effect on the next pass.
        if (mRender == null) {
            throw new RuntimeException("must set render before");
        }
        this.mRenderMode = mode;
    }

    /**
     * Null until the thread has built its EGLManager in run, and again after the thread has been
     * released.
     */
    public EGLContext getEglContext() {
        if (null != mGLThread) {
            return mGLThread.getEglContext();
        }
        return null;
    }

    // 请求渲染一帧
    public void requestRender() {
        if (null != mGLThread) {
            mGLThread.requestRender();
        }
    }

    static class ZGLThread extends Thread {

        private WeakReference<ZGLSurfaceView> mWeakSurfaceView;
        // egl 环境 牵扯到 opengl 显示相关的，具体配置
        private EGLManager mEglManager;

        // 线程同步锁
        private Object renderLock;
        // 是否退出线程
        private boolean isExit;
        // 标记唤醒状态
        private boolean isStart;

        // 宽高变化 回调接口
        private volatile boolean isChange;
        private int width;
        private int height;

        // 是否需要回调渲染器的创建
        private boolean isCreate;

        public ZGLThread(ZGLSurfaceView zglSurfaceView) {
            mWeakSurfaceView = new WeakReference<>(zglSurfaceView);
        }

        @Override
        public void run() {
            super.run();
            Log.d(ZGLSurfaceView.TAG, "EGL 线程开启");
            isExit = false;
            renderLock = new Object();
            isStart = false;

            ZGLSurfaceView surfaceView = mWeakSurfaceView.get();
            if (null != surfaceView) {
                Log.d(ZGLSurfaceView.TAG, "EGLManager 初始化");
                mEglManager = new EGLManager(surfaceView.mEglContext, surfaceView.mSurface);
            }
            // First pass draws immediately; every later pass first waits or sleeps according to
            // the current render mode.
            while (!isExit) {
                if (isStart) {
                    if (mWeakSurfaceView.get().mRenderMode == RENDER_MODE_WHEN_DIRTY) {
                        try {
                            synchronized (renderLock) {
                                if (!isExit) {
                                    // isExit is checked under the same lock that onDestroy's
                                    // notify takes, so a stop requested before this point does not
                                    // leave the thread waiting.
                                    renderLock.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (mWeakSurfaceView.get().mRenderMode == RENDER_MODE_CONTINUOUSLY) {
                        try {
                            // 1000 / 60 is integer division, giving a 16 ms sleep per frame.
                            Thread.sleep(1000 / 60);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any mode other than the two constants throws, which ends the thread.
                        throw new RuntimeException("RenderModu is erro value");
                    }
                }
                // 创建阶段
                onCreate();
                // 改变阶段
                onChange();
                // 绘制阶段
                onDraw();
                isStart = true;
            }
            // 释放
            release();
        }

        // 回调渲染器的创建
        private void onCreate() {
            // isCreate stays true until a renderer is present, so a renderer set after the thread
            // starts still gets onSurfaceCreated.
            if (isCreate && mWeakSurfaceView.get() != null && mWeakSurfaceView.get().mRender != null) {
                isCreate = false;
                mWeakSurfaceView.get().mRender.onSurfaceCreated();
                Log.d(TAG, "--> onCreate");
            }
        }

        // 回调渲染器的尺寸变化
        private void onChange() {
            if (isChange && mWeakSurfaceView.get() != null && mWeakSurfaceView.get().mRender != null) {
                isChange = false;
                mWeakSurfaceView.get().mRender.onSurfaceChanged(width, height);
                Log.d(TAG, "--> onChange");
            }
        }

        // 绘制一帧并交换缓冲
        private void onDraw() {
            if (mWeakSurfaceView.get() != null && mWeakSurfaceView.get().mRender != null) {
                mWeakSurfaceView.get().mRender.onDrawFrame();
                // On the first pass isStart is still false, so onDrawFrame runs twice before the
                // first swap.
                if (!isStart) {
                    mWeakSurfaceView.get().mRender.onDrawFrame();
                }
                if (null != mEglManager) {
                    mEglManager.swapBuffers();
                }
            }
        }

        // 唤醒线程
        private void requestRender() {
            // renderLock is created only when run starts, so a request made before then is
            // ignored.
            if (renderLock != null) {
                synchronized (renderLock) {
                    renderLock.notifyAll();
                }
            }
        }

        public void release() {

            Log.d(ZGLSurfaceView.TAG, "Thread release!");

            if (mEglManager != null) {
                mEglManager.release();
                mEglManager = null;
                // renderLock is cleared only when an EGLManager existed, which makes later
                // requestRender calls do nothing.
                renderLock = null;
            }
            if (mWeakSurfaceView != null) {
                mWeakSurfaceView.clear();
                mWeakSurfaceView = null;
            }
        }

        public void onDestroy() {
            isExit = true;
            requestRender();
        }

        public EGLContext getEglContext() {
            if (mEglManager != null) {
                return mEglManager.getEGLContext();
            }
            return null;
        }
    }

}
