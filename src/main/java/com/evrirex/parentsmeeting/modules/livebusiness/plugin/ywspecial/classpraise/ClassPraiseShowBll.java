/*
 * Owns one reusable praise pager. Each showLottie re-attaches it to the room's "ppt" region,
 * replays the animation and restarts a 3-second main-looper timer that detaches and removes it.
 * destroy cancels the timer and releases the pager, so the next show builds a fresh one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.classpraise;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class ClassPraiseShowBll {
    private ILiveRoomProvider liveRoomProvider;
    private ClassPraisePager mCassPraisePager;
    private Handler handler;
    private Runnable dismissRunnable;

    public ClassPraiseShowBll(ILiveRoomProvider liveRoomProvider) {
        this.liveRoomProvider = liveRoomProvider;
    }

    /**
     * 展示表扬动画
     */
    public void showLottie(BaseLivePluginDriver driver, String content, String className){
        if (mCassPraisePager == null){
            mCassPraisePager = new ClassPraisePager(liveRoomProvider.getWeakRefContext().get());
        }
        // The pager may still be attached from an earlier show, so it is detached from its parent
        // before addView.
        if (mCassPraisePager.getParent() != null){
            ((ViewGroup) mCassPraisePager.getParent()).removeView(mCassPraisePager);
        }
        liveRoomProvider.addView(driver, mCassPraisePager, "classPraiseShow", new LiveViewRegion("ppt"));
        mCassPraisePager.show(content, className);

        // 一段时间隐藏
        if (handler == null){
            handler = new Handler(Looper.getMainLooper());
            // 3秒后隐藏
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mCassPraisePager != null){
                        mCassPraisePager.detach();
                        liveRoomProvider.removeView(mCassPraisePager);
                    }
                }
            };
        }
        // A new praise within 3 seconds resets the timer: the pending dismiss is cancelled and
        // reposted for a full 3000 ms.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 3000);
    }

    /**
     * 销毁
     */
    public void destroy() {
        if (handler != null){
            handler.removeCallbacks(dismissRunnable);
        }
        if (mCassPraisePager != null){
            mCassPraisePager.destroy();
            mCassPraisePager = null;
        }
    }
}
