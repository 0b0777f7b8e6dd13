/*
 * Counts buffering starts while detection is on and fires the listener on every third one. The
 * count is cleared by setmOpen and by resetStuckCount.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate;

import android.content.Context;

import com.evrirex.lib.frameutils.network.XesNetworkUtils;

/**
 * 卡顿检测：开启时（非流畅模式）播放器每开始一次缓冲记一次卡顿，连续卡顿 STUCK_COUNT 次
 * 通知一次（提示切到流畅模式）；恢复播放后重新计数。没有网络时的缓冲不算
 */
public class LiveNetCheckTip {
    private static final int STUCK_COUNT = 3;
    private boolean mOpen;
    private int mStuckCount;
    private onStuckListen mOnStuckListen;

    public void setmOpen(boolean open) {
        mOpen = open;
        mStuckCount = 0;
    }

    public void setmOnStuckListen(onStuckListen onStuckListen) {
        mOnStuckListen = onStuckListen;
    }

    /**
     * 播放器开始缓冲
     */
    public void showTips(Context context) {
        // Buffering while offline returns before counting. It neither adds to the count nor clears
        // it.
        if (!mOpen || context == null || !XesNetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        mStuckCount++;
        // For example, three buffering starts with no resume in between: the third brings the
        // count to 3, resets it to 0 and notifies. A fourth start then begins again from 1.
        if (mStuckCount >= STUCK_COUNT) {
            mStuckCount = 0;
            if (mOnStuckListen != null) {
                mOnStuckListen.onStuckListen();
            }
        }
    }

    /**
     * 恢复播放
     */
    public void resetStuckCount() {
        mStuckCount = 0;
    }

    public interface onStuckListen {
        void onStuckListen();
    }
}
