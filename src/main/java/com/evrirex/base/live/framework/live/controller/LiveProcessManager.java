/*
 * Runs the steps registered for each live-room process in the order they were added, and remembers
 * each step it starts so that a later call for the same process skips it. A blocking step stops
 * the run. Calling onNextProcess again with the same type resumes at the next step not yet
 * started, and once no step blocks, the callback reports the process complete.
 */
package com.evrirex.base.live.framework.live.controller;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProcessProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间流程管理：每个流程先跑插在它上面的各步，阻塞的一步做完（再次推进这个流程）才往下走，
 * 都跑过后回调流程完成
 */
public class LiveProcessManager {
    private final ILiveRoomProcessProvider mLiveRoomProcessProvider;
    private final List<ILiveProcessCallBack> mLiveProcesses = new ArrayList<>();
    /**
     * Steps already started; this list is never cleared, so each step runs at most once in this
     * manager's life.
     */
    private final List<ILiveProcessCallBack> mDoneProcesses = new ArrayList<>();

    public LiveProcessManager(ILiveRoomProcessProvider liveRoomProcessProvider) {
        this.mLiveRoomProcessProvider = liveRoomProcessProvider;
    }

    public void addLiveProcess(ILiveProcessCallBack liveProcessCallBack) {
        // Null and duplicate registrations are ignored.
        if (liveProcessCallBack != null && !mLiveProcesses.contains(liveProcessCallBack)) {
            mLiveProcesses.add(liveProcessCallBack);
        }
    }

    public void onNextProcess(String processType, LiveProcessManagerCallback callback) {
        // Iterates over a copy, so a step can register more steps while it runs without breaking
        // the loop.
        for (ILiveProcessCallBack process : new ArrayList<>(mLiveProcesses)) {
            if (TextUtils.equals(processType, process.getLiveProcessType()) && !mDoneProcesses.contains(process)) {
                // The step is marked done before its callback, so a step that pushes the process
                // again from inside onCallBack is not run twice. Example: with A (blocking) and B
                // on one type, the first call runs A and returns; the second call runs B and then
                // reports completion.
                mDoneProcesses.add(process);
                process.onCallBack(mLiveRoomProcessProvider);
                if (process.isBlock()) {
                    return;
                }
            }
        }
        if (callback != null) {
            callback.onProcessComplete(processType);
        }
    }
}
