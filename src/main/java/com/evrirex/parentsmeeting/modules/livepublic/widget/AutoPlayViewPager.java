/*
 * ViewPager that loops over a delegate's pages by giving the adapter count*50 virtual positions,
 * each mapped to position % count, and starting on lap 15 so the user can swipe both ways. A
 * LoopHandler moves one page forward every interval and jumps back to lap 15 near the end. Touches
 * pause and resume that loop, and a reflected scroller makes every page scroll take a fixed time.
 * setPagerAdapterDelegate must be called before getCurrentItem or setCurrentItem, which otherwise
 * throw.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AutoPlayViewPager extends ViewPager {

    private static final long DEFAULT_AUTO_PLAY_DURATION = 3000;
    private static final int WHAT_AUTO_PLAY = 1;
    private PagerAdapterDelegate mAdapterDelegate;
    private View mCurrentView;
    private long mInterval = DEFAULT_AUTO_PLAY_DURATION;
/**
 * Holds the pager weakly, so a pending delayed message does not keep the pager reachable.
 */
private LoopHandler mHandler = new LoopHandler(this);

public  AutoPlayViewPager(@NonNull Context context) {
        super(context);
        init();
        }

public  AutoPlayViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        }

    private void init() {
        Field mScroller;
        try {
            // Swaps ViewPager's private scroller by reflection; any exception is swallowed and the
            // default scroller stays in use.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, new BannerScroller(getContext()));
        } catch (Exception e) {

        }
    }
    public class BannerScroller extends Scroller {
        /**
         * 重点，修改滑动速度
         */
        private static final int BANNER_DURATION = 1000;
        private int mDuration = BANNER_DURATION;

        public BannerScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignores the requested duration and always scrolls for mDuration (1000 ms).
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        // Each child is measured with unbounded height and the pager is forced to the tallest one,
        // e.g. children of 120 and 200 px give 200; with no children the height is 0.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure
                    (widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int getCurrentItem() {
        check();
        // Maps the virtual position to the real index, e.g. count 4 and virtual 63 give 3.
        return super.getCurrentItem() % mAdapterDelegate.getCount();
    }


    @Override
    public void setCurrentItem(int item) {
        check();
        // Keeps the current lap and adds item, e.g. count 4 at 63 with item 4 gives 60 + 4 = 64,
        // index 0 of the next lap, so the move goes forward instead of back.
        super.setCurrentItem(super.getCurrentItem() / mAdapterDelegate.getCount()
                * mAdapterDelegate.getCount() + item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        check();
        super.setCurrentItem(super.getCurrentItem() / mAdapterDelegate.getCount()
                * mAdapterDelegate.getCount() + item, smoothScroll);
    }

    public void startAutoPlay() {
        if (mAdapterDelegate != null && mAdapterDelegate.getCount() > 1) {
            // Clears pending messages first, so repeated calls never schedule more than one
            // advance.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, mInterval);
        }
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setPlayInterval(long interval) {
        // Takes effect from the next scheduled advance.
        mInterval = interval;
    }

    public void setPagerAdapterDelegate(PagerAdapterDelegate adapterDelegate) {
        mAdapterDelegate = adapterDelegate;
        setAdapter(new AutoPlayAdapter());
        // set the big number of the index
        super.setCurrentItem(adapterDelegate.getCount() * 15);
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // Lifting or cancelling a touch restarts the timer with a full interval; pressing
                // down stops it.
                startAutoPlay();
                break;
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Moves back to the same page on lap 15, without animation, once the last lap is reached.
     */
    private void rewindIfOnLastLap() {
        int index = getCurrentItem();
        int count = mAdapterDelegate.getCount();
        // With count 4, lap 49 begins at 196; from there the pager jumps to 60 + index, so the
        // following +1 stays inside the 200 positions.
        if (super.getCurrentItem() >= count * 49) {
            super.setCurrentItem(count * 15 + index, false);
        }
    }

    private void check() {
        // Guards the modulo and division elsewhere against a missing delegate and a zero count.
        if (mAdapterDelegate == null) {
            throw new IllegalStateException("请先调用setPagerAdapterDelegate"
                    + "(PagerAdapterDelegate adapterDelegate)方法");
        }
        if (mAdapterDelegate.getCount() <= 0) {
            throw new IllegalStateException("PagerAdapterDelegate.getCount()"
                    + "方法需要返回大于0的数。");
        }
    }

    private static class LoopHandler extends Handler {
        private WeakReference<AutoPlayViewPager> hostRef;

        private LoopHandler(AutoPlayViewPager host){
            hostRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoPlayViewPager host = hostRef.get();
            if (host == null) {
                // Once the pager has been collected, the loop ends without rescheduling.
                return;
            }

            if (msg.what == WHAT_AUTO_PLAY) {
                // Rewinds before advancing, then reschedules itself, so the loop runs until
                // stopAutoPlay clears it.
                host.rewindIfOnLastLap();
                host.setCurrentItem(host.getCurrentItem() + 1, true);
                sendEmptyMessageDelayed(WHAT_AUTO_PLAY, host.mInterval);
            }
        }
    }

    private class AutoPlayAdapter extends PagerAdapter {

        /**
         * Detached page views keyed by real index, filled when pages are destroyed.
         */
        private SparseArray<View> mViewCaches = new SparseArray<>();

        @Override
        public int getCount() {
            check();
            int count = mAdapterDelegate.getCount();
            // A single page yields one position, so it neither loops nor swipes.
            return count > 1 ? count * 50 : 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            check();
            int index = position % mAdapterDelegate.getCount();
            View view = mViewCaches.get(index);
            // Several virtual positions share one index (3 and 7 with count 4), so a cached view
            // that is still attached is not reused and the delegate builds a new one.
            if (view == null || view.getParent() != null) {
                view = mAdapterDelegate.createView(container, index);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object
                object) {
            check();
            int index = position % mAdapterDelegate.getCount();
            View view = (View) object;
            container.removeView(view);
            // Replaces any view already cached for this index.
            mViewCaches.put(index, view);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object
                object) {
            super.setPrimaryItem(container, position, object);
            // Records the shown page for getCurrentView.
            mCurrentView = (View) object;
        }

    }

    public interface PagerAdapterDelegate {

        /**
         * Receives the real index, 0 to getCount() - 1, and getCount must return more than 0.
         */
        View createView(@NonNull ViewGroup container, int position);

        int getCount();
    }
}
