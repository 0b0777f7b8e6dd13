/*
 * Base for one step in a chain of download steps. Each step owns a progress range from min to max
 * and a reference to the next step, which next starts with the same callback. cancel only sets a
 * volatile flag, so it can be called from another thread and takes effect at the step's next
 * check.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.handler;

import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DataRepo;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.callback.HandlerCallback;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;

/**
 * 下载任务的一步：进度在 min 到 max 之间，完成后开始下一步
 */
public abstract class AbsHandler implements IHandler {
    protected VideoSection mSection;
    protected DataRepo mDataRepo;
    protected int mMaxProgress;
    protected int mMinProgress;
    protected IHandler mNextHandler;
    protected volatile boolean mCanceled;

    public AbsHandler(VideoSection section, DataRepo repo, int max, int min, IHandler nextHandler) {
        this.mSection = section;
        this.mDataRepo = repo;
        this.mMaxProgress = max;
        this.mMinProgress = min;
        this.mNextHandler = nextHandler;
    }

    /**
     * 开始下一步，没有下一步时什么也不做
     */
    protected void next(HandlerCallback callback) {
        // A cancelled step does not start its successor, so the chain stops at that step.
        if (mNextHandler != null && !mCanceled) {
            mNextHandler.start(callback);
        }
    }

    /**
     * 取消后不再报进度
     */
    protected boolean shouldCallbackRunning(int progress) {
        // Compares the given progress with the minimum only. A caller passing mMaxProgress
        // therefore gets true whenever the step is not cancelled.
        return !mCanceled && progress >= mMinProgress;
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }
}
