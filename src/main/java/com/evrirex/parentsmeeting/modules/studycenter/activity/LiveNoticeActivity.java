/*
 * Shows a list of live notices as a full-screen popup window with a swipeable ViewPager.
 * startActivity puts the list and an int into the Intent. onCreate reads them back, sizes the
 * window to the real display, builds one LiveNoticePager per notice and hands them to the inner
 * adapter. When there is more than one notice it also adds indicator dots, and each page change
 * recolours the dots and sends a tracking click for that page's notice. A broadcast receiver for
 * LIVE_NOTICE_BROADCAST_FILTER is registered at the end of onCreate and unregistered in onDestroy,
 * which also posts a Message with what 101 on the default EventBus.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.LiveNoticeBroasCastRecv;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.LiveNoticePager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.LiveNoticeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveNoticeActivity extends XesActivity {

    /**
     * Action string that the receiver registered in regiestLoadActivityBroadCast listens for.
     */
    public static final String LIVE_NOTICE_BROADCAST_FILTER = "com.evrirex.parentsmeeting.LIVE_NOTICE_BROADCAST_FILTER";

    public static Logger logger = LoggerFactory.getLogger("LiveNoticeActivityLog");
    /**
     * 传入的数据
     */
    private List<LiveNoticeEntity> mLiveNoticeList = new ArrayList<>();
    private int mCurrentItem;
    /**
     * 小圆点
     */
    private List<RelativeLayout> dotsContainerList;

    private RelativeLayout root;
    private ViewPager vpNoticeLive;
    /**
     * 轮播
     */
    private List<LiveNoticePager> pagerList;
    private LinearLayout ll_container;
    private RelativeLayout content;
    private Context mContext;

    private LiveNoticeBroasCastRecv liveNoticeBroasCastRecv;

    /**
     * The list must really be Serializable at runtime, for example an ArrayList, or the cast
     * fails. The context must be an Activity, because it is cast so that
     * overridePendingTransition(0, 0) can turn off the open animation.
     */
    public static void startActivity(Context context, List<LiveNoticeEntity> list, int currentItem) {
        logger.i("LiveNoticeActivity startActivity");
        Intent intent = new Intent(context, LiveNoticeActivity.class);
        intent.putExtra("liveNoticeBean", (Serializable) list);
        intent.putExtra("currentItem", currentItem);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBusinessUtils.setSteep(this, false);
        logger.i("LiveNoticeActivity onCreate");
        // If the extra is missing the list becomes empty. finish() does not end onCreate, so the
        // rest of setup still runs with zero pages.
        mLiveNoticeList = (List<LiveNoticeEntity>) getIntent().getSerializableExtra("liveNoticeBean");
        if (mLiveNoticeList == null) {
            mLiveNoticeList = new ArrayList<>();
            finish();
        }
        // Falls back to 1 when the extra is absent. The value is passed to every LiveNoticePager
        // and to the tracking call; it does not pick the starting page.
        mCurrentItem = getIntent().getIntExtra("currentItem", 1);
        mContext = this;
        setContentView(R.layout.activity_live_notice_pop);
        // NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
        // WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        DisplayMetrics realScreenSize = new DisplayMetrics();
        // getRealMetrics includes system bars, so the window covers the whole physical screen
        // rather than only the app area.
        defaultDisplay.getRealMetrics(realScreenSize);
        getWindow().setLayout(realScreenSize.widthPixels, realScreenSize.heightPixels);
        // Keeps outside touches, which the flags above still deliver, from closing the activity.
        setFinishOnTouchOutside(false);
        initEventAndData();
        setListener();
        XesBusinessUtils.setSteep(this, true);
        regiestLoadActivityBroadCast();
    }

    /**
     * The receiver is told which activity registered it. Registration happens after the views
     * exist, and onDestroy undoes it only when this field is non-null.
     */
    void regiestLoadActivityBroadCast() {// 注册load的广播接收器
        liveNoticeBroasCastRecv = new LiveNoticeBroasCastRecv();
        liveNoticeBroasCastRecv.setRegistActivity((Activity) mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LIVE_NOTICE_BROADCAST_FILTER);
        mContext.registerReceiver(liveNoticeBroasCastRecv, intentFilter);

    }

    /**
     * Needs setContentView to have run first, because every findViewById here would otherwise
     * return null.
     */
    public void initEventAndData() {
        Animation animation = AnimationUtils.loadAnimation(this, R.animator.studycenter_zoom_in);

        pagerList = new ArrayList<>();

        root = findViewById(R.id.rl_root);
        root.startAnimation(animation);
        vpNoticeLive = findViewById(R.id.vp_live_notice);

        for (int i = 0; i < mLiveNoticeList.size(); i++) {
            // All pagers share the same root view and the same mCurrentItem. Their clickOver
            // callback only clears the adapter and hides the content view; it does not finish the
            // activity.
            LiveNoticePager liveNoticePager = new LiveNoticePager(mContext, root,
                    mLiveNoticeList.get(i), mCurrentItem, new LiveNoticePager.NoticePagerListener() {
                @Override
                public void clickOver() {

                    if (vpNoticeLive != null) {
                        vpNoticeLive.setAdapter(null);
                        View view = findViewById(android.R.id.content);
                        if (view != null) {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            pagerList.add(liveNoticePager);
        }
        // The adapter keeps the same pagerList instance, so its page count equals the number of
        // notices.
        LiveDialigPager liveDialigPager = new LiveDialigPager(pagerList);
        vpNoticeLive.setAdapter(liveDialigPager);
        // Leaves a 20dp gap, converted to pixels, between neighbouring pages.
        vpNoticeLive.setPageMargin(XesDensityUtils.dp2px(20));
        dotsContainerList = new ArrayList<>();

        ll_container = findViewById(R.id.ll_container);
        // Dots appear only for two or more notices. With one or zero the container is GONE and
        // dotsContainerList stays empty.
        if (mLiveNoticeList.size() > 1) {
            for (int i = 0; i < mLiveNoticeList.size(); i++) {
                RelativeLayout layout_dot = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_notice_dot, null);
                dotsContainerList.add(layout_dot);
                ll_container.setVisibility(View.VISIBLE);
                ll_container.addView(dotsContainerList.get(i));
                // Each loop pass lights dot 0 again. With 3 notices it runs three times and ends
                // with the first dot lit and the other two dim.
                switchDot(dotsContainerList, 0);
            }
        } else {
            ll_container.setVisibility(View.GONE);
        }
    }

    protected void setListener() {
        vpNoticeLive.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes both the dots and the notice list. With a single notice the dot
                // list is empty, and switchDot's catch absorbs the out-of-range lookup.
                switchDot(dotsContainerList, position);
                if (mLiveNoticeList != null && mLiveNoticeList.size() > 0) {
                    LiveNoticeEntity liveNoticeEntity = mLiveNoticeList.get(position);
                    BuryUtil.click(R.string.click_03_86_003, mCurrentItem, liveNoticeEntity.getTrackType(), liveNoticeEntity.getCourseId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Dims every dot, then lights the one at position. If position is out of range, the exception
     * is swallowed and all dots stay dim.
     */
    private void switchDot(List<RelativeLayout> dotLayoutList, int position) {
        if (dotLayoutList == null) return;
        for (RelativeLayout layout : dotLayoutList) {
            layout.findViewById(R.id.dot).setBackgroundResource(R.drawable.shape_notice_indicator_33ffffff);
        }
        try {
            dotLayoutList.get(position).findViewById(R.id.dot).setBackgroundResource(R.drawable.shape_notice_indicator_ffffff);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Message comes from the shared pool; subscribers to Message on the default EventBus
        // see what == 101 when this popup goes away.
        Message messageEvent = Message.obtain();
        messageEvent.what = 101;
        EventBus.getDefault().post(messageEvent);
        // Detaches the pages from the pager so their views are removed from the container.
        if (vpNoticeLive != null) {
            vpNoticeLive.setAdapter(null);
        }
        logger.i("LiveNoticeActivity onDestroy()");
        if (liveNoticeBroasCastRecv != null) {
            unregisterReceiver(liveNoticeBroasCastRecv);
        }
    }

    /**
     * Uses each LiveNoticePager's root view as the page key, so isViewFromObject is a plain
     * identity check. instantiateItem adds that view to the container and destroyItem removes it.
     */
    public class LiveDialigPager extends PagerAdapter {

        private final List<LiveNoticePager> mPagerList;

        public LiveDialigPager(List<LiveNoticePager> pagerList) {
            mPagerList = pagerList;
        }

        @Override
        public int getCount() {
            return mPagerList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LiveNoticePager pagerBase = mPagerList.get(position);
            container.addView(pagerBase.getRootView());
            logger.i("position = " + position + " view id = " + pagerBase.getRootView());
            return pagerBase.getRootView();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
