/*
 * A ViewPager that advances one page every three seconds while looping is on. startLoop posts
 * loopRunnable on the view; each run moves to the next page with animation and posts itself again.
 * stopLoop, and leaving the window, clear the flag and remove any pending run. getRealPosition
 * maps a pager position to a data index.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.banner.looper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 自动循环翻页的 ViewPager：适配器报出很大的页数，页号按数据个数取余；开启后每隔 loopInterval 翻一页
 */
public class LooperView extends ViewPager {
    private static final long LOOP_INTERVAL = 3000;
    private boolean looping = false;
    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops posting again once looping is off or there are fewer than two pages, so a
            // single-page banner never scrolls; the chain then stays ended until startLoop is
            // called.
            if (looping && getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
                postDelayed(this, LOOP_INTERVAL);
            }
        }
    };

    public LooperView(Context context) {
        super(context);
    }

    public LooperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 循环页号对应的数据下标，如 size 为3时第7页是下标1
     */
    public static int getRealPosition(int position, int size) {
        // A size of 0 or less returns 0 rather than dividing by zero.
        return size <= 0 ? 0 : position % size;
    }

    public void startLoop() {
        // Stopping first removes any pending run, so calling startLoop twice does not leave two
        // chains that advance the pager twice per interval.
        stopLoop();
        looping = true;
        postDelayed(loopRunnable, LOOP_INTERVAL);
    }

    public void stopLoop() {
        looping = false;
        removeCallbacks(loopRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the posted runnable before the parent's detach, so no page change is posted to a
        // detached view.
        stopLoop();
        super.onDetachedFromWindow();
    }
}
