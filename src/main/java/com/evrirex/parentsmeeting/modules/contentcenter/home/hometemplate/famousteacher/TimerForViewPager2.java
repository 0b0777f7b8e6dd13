package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Timed auto-advance of a ViewPager2: every interval it moves to the next page, until stopLoop.
 */
public class TimerForViewPager2 extends Handler implements Runnable {
    private final ViewPager2 viewPager;
    private final long interval;

    public TimerForViewPager2(ViewPager2 viewPager, long interval) {
        super(Looper.getMainLooper());
        this.viewPager = viewPager;
        this.interval = interval;
    }

    public void startLoop() {
        // A restart drops the pending step, so the next page always comes a whole interval later.
        removeCallbacks(this);
        postDelayed(this, interval);
    }

    public void stopLoop() {
        removeCallbacks(this);
    }

    @Override
    public void run() {
        RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
        if (adapter != null && adapter.getItemCount() > 1) {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getItemCount());
        }
        postDelayed(this, interval);
    }
}
