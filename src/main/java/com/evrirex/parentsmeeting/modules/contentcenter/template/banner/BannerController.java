/*
 * Drives an image banner card whose pager appears endless. The adapter reports Integer.MAX_VALUE
 * pages, and each page index maps to an item by index % mPageSize. onBindData stores the entity,
 * sets the pager's aspect ratio, and jumps to a start index that is a multiple of the item count,
 * so item 0 shows first. A LoopHandler advances the pager one page every three seconds; it runs
 * only when autoLoop is set and there is more than one item, and it is paused while the user
 * drags, when the card detaches and on pause. Exposure logs go through XrsBury when a page is
 * selected and when the card attaches.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.ScrollViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

public class BannerController extends TemplateController<BannerEntity> {

    /**
     * Creates controllers with auto loop on; the owner argument is not used.
     */
    public static Factory FACTORY = new Factory<BannerController>() {
        @Override
        public BannerController get(Context context, LifecycleOwner owner) {
            return new BannerController(context);
        }
    };

    private ScrollViewPager mViewPager;
    private TextView mPageNumberTv;

    private BannerItemAdapter mAdapter;

    /**
     * Number of banner items; it is the divisor that maps virtual page indexes to items, and
     * looping needs it to be more than one.
     */
    private int mPageSize;
    /**
     * Last selected virtual page index.
     */
    private int mPosition;

    /**
     * Created only when autoLoop is true, so startLoop and stopLoop do nothing otherwise.
     */
    private LoopHandler handler;

    private boolean autoLoop = true;

    /**
     * Tracks window attachment so that onResume restarts looping only for an attached card.
     */
    private boolean isAttached = false;
    private BannerEntity bannerEntity;

    public BannerController(Context context) {
        super(context);
    }

    public BannerController(Context context, boolean autoPlay) {
        super(context);
        this.autoLoop = autoPlay;
    }

    /**
     * 开始轮播
     */
    private void startLoop() {
        // A single item never auto-scrolls.
        if (handler != null && mPageSize > 1) {
            handler.startLoop();
        }
    }

    /**
     * 停止轮播
     */
    private void stopLoop() {
        if (handler != null) {
            handler.stopLoop();
        }
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.content_template_banner, parent, false);
        mViewPager = rootView.findViewById(R.id.vp_banner);
        mPageNumberTv = rootView.findViewById(R.id.tv_banner_page_number);
        mAdapter = new BannerItemAdapter(mContext);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the virtual index to a 1-based label; with 3 items, index 1073741825 gives
                // 1073741825 % 3 = 2, shown as "3/3".
                if (mPageNumberTv != null && mPageSize > 0) {
                    mPageNumberTv.setText((position % mPageSize + 1) + "/" + mPageSize);
                }
                if (XesEmptyUtils.isNotEmpty(bannerEntity.getItemList())) {
                    // The start index is the one onBindData jumps to, and onViewAttachedToWindow
                    // reports the current item's exposure, so landing there is not logged again
                    // here.
                    if (position != getStartItem(mPageSize)) {
                        BuryParameterBean parameterBean = bannerEntity.getItemList().get(position % mPageSize);
                        if (parameterBean.getShowId() != null) {
                            XrsBury.showBury4id(parameterBean.getShowId(), GSONUtil.GsonString(parameterBean.getShowParameter()));
                        }
                    }
                }
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any drag or settle cancels the pending advance so the timer does not move the
                // page under the user's finger; returning to idle schedules a fresh three-second
                // wait.
                if (autoLoop) {
                    if (state != ViewPager.SCROLL_STATE_IDLE) {
                        stopLoop();
                    } else {
                        startLoop();
                    }
                }
            }
        });
        if (autoLoop) {
            handler = new LoopHandler(mViewPager);
        }
        return rootView;
    }

    @Override
    public void onBindData(View rootView, BannerEntity data, int position) {
        if (data == null) {
            return;
        }
        bannerEntity = data;
        setNumberViewLayout(data.isNeedQkMoveUp());
        BannerEntity.TemplateLayoutBean layoutBean = data.getTemplateLayout();
        if (layoutBean != null && layoutBean.getHeight() > 0) {
            // Builds a ConstraintLayout width:height ratio string, e.g. 750 by 300 gives "2.5", so
            // the pager height follows the configured aspect; a zero height is skipped before
            // dividing.
            float ratio = layoutBean.getWidth() * 1.0f / layoutBean.getHeight();
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mViewPager.getLayoutParams();
            if (lp != null && !TextUtils.equals(lp.dimensionRatio, String.valueOf(ratio))) {
                lp.dimensionRatio = String.valueOf(ratio);
            }
        }
        List<BannerEntity.ItemListBean> bannerItemList = data.getItemList();
        mPageSize = XesEmptyUtils.size(bannerItemList);
        if (mPageSize > 0) {
            mViewPager.setVisibility(View.VISIBLE);
            mAdapter.setBannerItemList(bannerItemList);
            // Starting on a multiple of the item count shows item 0 first and leaves about a
            // billion pages of room to swipe in either direction.
            mPosition = getStartItem(mPageSize);
            mViewPager.setCurrentItem(mPosition);
        } else {
            mViewPager.setVisibility(View.GONE);
        }
        // With one item, swiping is disabled, the counter is hidden and any running loop is
        // stopped, because a rebind can reuse a controller that previously held several items.
        if (mPageSize > 1) {
            mViewPager.setScrollEnable(true);
            mPageNumberTv.setVisibility(View.VISIBLE);
            mPageNumberTv.setText("1" + "/" + mPageSize);
        } else {
            mViewPager.setScrollEnable(false);
            mPageNumberTv.setVisibility(View.GONE);
            if (autoLoop) {
                stopLoop();
            }
        }
    }

    private void setNumberViewLayout(boolean isQKMoveUp) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mPageNumberTv.getLayoutParams();
        // The page counter's bottom margin is 37dp when isNeedQkMoveUp is set, otherwise 12dp.
        params.bottomMargin = XesDensityUtils.dp2px(isQKMoveUp ? 37.0f : 12.0f);
        mPageNumberTv.setLayoutParams(params);
    }

    /**
     * Returns the smallest multiple of pageSize at or above Integer.MAX_VALUE / 2 (1073741823);
     * pageSize must be positive. For example, pageSize 4 gives 1073741823 % 4 = 3, so the loop
     * steps once to 1073741824, while pageSize 3 divides it exactly and it is returned at once.
     */
    private int getStartItem(int pageSize) {
        int i = Integer.MAX_VALUE / 2;
        if (i % pageSize == 0) {
            return i;
        } else {
            while (true) {
                if (i % pageSize == 0) {
                    break;
                }
                i++;
            }
        }
        return i;
    }

    @Override
    public void onViewAttachedToWindow(BannerEntity data, int pos, int cardType) {
        super.onViewAttachedToWindow(data, pos, cardType);
        isAttached = true;
        // Attaching restarts looping for banners with several items.
        if (autoLoop) {
            if (mPageSize > 1) {
                startLoop();
            } else {
                stopLoop();
            }
        }
        // Logs exposure of the item currently shown, mapped with the same modulo the adapter uses;
        // cardType 3 skips this log.
        if (XesEmptyUtils.isNotEmpty(data.getItemList()) && cardType != 3) {
            BuryParameterBean parameterBean = data.getItemList().get(mViewPager.getCurrentItem() % mPageSize);
            if (parameterBean.getShowId() != null) {
                XrsBury.showBury4id(parameterBean.getShowId(), GSONUtil.GsonString(parameterBean.getShowParameter()));
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        isAttached = false;
        if (autoLoop) {
            stopLoop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (autoLoop) {
            stopLoop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only while attached, so a card scrolled off screen stays still; without
        // autoLoop the handler is null and nothing happens.
        if (isAttached) {
            if (mPageSize > 1) {
                startLoop();
            } else {
                stopLoop();
            }
        }
    }

    @Override
    public boolean isSupportAutoPlay() {
        return true;
    }

    /**
     * Timer that advances the pager. It holds the pager only weakly, so a queued message does not
     * keep the view alive after the card is gone. It is built without a Looper argument, so it
     * runs on the looper of the thread that creates it.
     */
    private static class LoopHandler extends Handler {

        private static final int TIME_MILLIS = 3000;
        private static final int LOOP_WHAT = 100;

        private WeakReference<ViewPager> mWeakReference;

        public LoopHandler(ViewPager viewPager) {
            mWeakReference = new WeakReference<>(viewPager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewPager viewPager = mWeakReference.get();
            if (viewPager == null) {
                return;
            }
            if (msg.what == LOOP_WHAT) {
                int currentItem = viewPager.getCurrentItem();
                try {
                    if (viewPager.getAdapter() == null) {
                        return;
                    }
                    // Steps one page forward unless already on the last index; the next tick is
                    // scheduled either way, so the loop keeps running until stopLoop.
                    if (currentItem < viewPager.getAdapter().getCount() - 1) {
                        currentItem++;
                        viewPager.setCurrentItem(currentItem);
                    }
                    // Clearing first keeps at most one tick pending.
                    removeMessages(LOOP_WHAT);
                    sendEmptyMessageDelayed(LOOP_WHAT, TIME_MILLIS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        void startLoop() {
            // A tick that is already pending is left alone, so repeated calls from idle scroll
            // state, attach and resume do not push the next advance further out.
            if (hasMessages(LOOP_WHAT)) {
                return;
            }
            removeMessages(LOOP_WHAT);
            sendEmptyMessageDelayed(LOOP_WHAT, TIME_MILLIS);
        }

        void stopLoop() {
            if (hasMessages(LOOP_WHAT)) {
                removeMessages(LOOP_WHAT);
            }
        }
    }
}
