/*
 * Shows a full-screen pop-up of live-class notices as a swipeable ViewPager with indicator dots,
 * built from a list of LiveNoticeEntity objects. createFragment packs the list and a current-item
 * value into the arguments. initView reads them back, calls initEventAndData to build one
 * LiveNoticePager per notice, then calls setListener. A broadcast receiver is registered in
 * onAttach and unregistered in onDetach. Closing from any page runs finishLiveNotice, which clears
 * the adapter, hides the content view and removes the fragment; onDestroyView posts an EventBus
 * Message with what set to 101.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.base.BaseFragment;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.LiveNoticeBroasCastRecv;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.LiveNoticePager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.LiveNoticeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings(value = {"unchecked", "deprecation"})
public class LiveNoticeFragment extends BaseFragment {
    // Static logger shared by every instance, tagged with the activity name rather than TAG.
    public static Logger logger = LoggerFactory.getLogger("LiveNoticeActivity");

    private static final String TAG = "LiveNoticeFragment";
    // Replaced in initView by the list read back from the arguments.
    private List<LiveNoticeEntity> mLiveNoticeList = new ArrayList<>();
    // One pager per notice, in the same order as mLiveNoticeList, so a page position indexes both
    // lists.
    private List<LiveNoticePager> pagerList;
    private ViewPager vpNoticeLive;
    private LinearLayout ll_container;
    /**
     * 底部指示点
     */
    private List<RelativeLayout> dotsContainerList;
    private RelativeLayout root;
    public static final String LIVE_NOTICE_BROADCAST_FILTER = "com.evrirex.parentsmeeting.LIVE_NOTICE_BROADCAST_FILTER";
    private LiveNoticeBroasCastRecv liveNoticeBroasCastRecv;

    // Passed to every LiveNoticePager and sent with the page-selection click analytics.
    private int mCurrentItem;

    public static LiveNoticeFragment createFragment(List<LiveNoticeEntity> mLiveNoticeList, int currentItem) {
        logger.i("LiveNoticeActivity startActivity");
        LiveNoticeFragment liveNoticeFragment = new LiveNoticeFragment();
        Bundle args = new Bundle();
        // The cast requires the caller's list to be a serializable implementation such as
        // ArrayList; any other list fails here with a ClassCastException.
        args.putSerializable("liveNoticeBean", (Serializable) mLiveNoticeList);
        args.putInt("currentItem", currentItem);
        liveNoticeFragment.setArguments(args);
        return liveNoticeFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering in onAttach keeps the receiver active for the whole attachment; onDetach
        // removes it.
        regiestLoadActivityBroadCast();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_live_notice_pop, container, false);
        // Consuming every touch keeps taps on the pop-up from reaching the views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        DataManager.addRef--;
        return mView;
    }

    @Override
    public void initView() {
        XesBusinessUtils.setSteep(getActivity(), false);
        logger.i("LiveNoticeActivity onCreate");
        mLiveNoticeList = (List<LiveNoticeEntity>) getArguments().getSerializable("liveNoticeBean");
        // Defaults to 1 when the argument is absent.
        mCurrentItem = getArguments().getInt("currentItem", 1);
        initEventAndData();
        setListener();
        XesBusinessUtils.setSteep(getActivity(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    void regiestLoadActivityBroadCast() {
        liveNoticeBroasCastRecv = new LiveNoticeBroasCastRecv();
        liveNoticeBroasCastRecv.setRegistActivity((Activity) mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LIVE_NOTICE_BROADCAST_FILTER);
        // Registration goes through getActivity(), so this must run while the fragment is
        // attached.
        getActivity().registerReceiver(liveNoticeBroasCastRecv, intentFilter);
    }

    public void initEventAndData() {
        // Uses getView(), so this must run after onCreateView has returned the inflated layout.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.animator.studycenter_zoom_in);
        pagerList = new ArrayList<>();
        root = getView().findViewById(R.id.rl_root);
        root.startAnimation(animation);
        vpNoticeLive = getView().findViewById(R.id.vp_live_notice);
        for (int i = 0; i < mLiveNoticeList.size(); i++) {
            // Each pager gets the shared root layout and a listener whose clickOver closes the
            // whole pop-up, not just that page.
            LiveNoticePager liveNoticePager = new LiveNoticePager(mContext, root, mLiveNoticeList.get(i), mCurrentItem, new LiveNoticePager.NoticePagerListener() {
                @Override
                public void clickOver() {
                    finishLiveNotice();
                }
            });
            pagerList.add(liveNoticePager);
        }

        vpNoticeLive.setAdapter(new LiveDialigPager(pagerList));
        vpNoticeLive.setPageMargin(XesDensityUtils.dp2px(20));

        dotsContainerList = new ArrayList<>();
        ll_container = getView().findViewById(R.id.ll_container);
        // Dots appear only for two or more notices; with 3 notices, 3 dot layouts are added and
        // the first is highlighted, while a single notice hides the container.
        if (mLiveNoticeList.size() > 1) {
            for (int i = 0; i < mLiveNoticeList.size(); i++) {
                RelativeLayout dotsLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_notice_dot, null);
                dotsContainerList.add(dotsLayout);
                ll_container.setVisibility(View.VISIBLE);
                ll_container.addView(dotsContainerList.get(i));
                switchDot(dotsContainerList, 0);
            }
        } else {
            ll_container.setVisibility(View.GONE);
        }
    }


    /***
     * 点击关闭提示弹窗
     */
    private void finishLiveNotice() {
        DataManager.addRef--;
        DataManager.addRef = 0;
        // Returns early once the view is gone, so a close after teardown does nothing beyond
        // resetting DataManager.addRef.
        if (vpNoticeLive == null || getView() == null) {
            return;
        }
        // Detaching the adapter removes the notice pages from the ViewPager before the fragment
        // itself is removed.
        vpNoticeLive.setAdapter(null);
        View rootView = getView().findViewById(android.R.id.content);
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
        // commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
        // state, but the removal is then not part of that saved state.
        getActivity().getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    protected void setListener() {

        vpNoticeLive.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the new page's dot and records a click event with that notice's track
                // type and course id; positions line up because each notice has one page.
                switchDot(dotsContainerList, position);
                if (mLiveNoticeList != null && mLiveNoticeList.size() > 0) {
                    LiveNoticeEntity noticeEntity = mLiveNoticeList.get(position);
                    BuryUtil.click(R.string.click_03_86_003, mCurrentItem, noticeEntity.getTrackType(), noticeEntity.getCourseId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    // Dims every dot and then highlights the one at curr; an empty list or an out-of-range curr
    // leaves all dots dim, because the lookup's exception is swallowed.
    private void switchDot(List<RelativeLayout> dotsList, int curr) {
        if (dotsList == null) {
            return;
        }

        for (RelativeLayout dot : dotsList) {
            View imageView = dot.findViewById(R.id.dot);
            imageView.setBackgroundResource(R.drawable.shape_notice_indicator_33ffffff);
        }

        try {
            dotsList.get(curr).findViewById(R.id.dot).setBackgroundResource(R.drawable.shape_notice_indicator_ffffff);
        } catch (Exception e) {
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Message.obtain takes a Message from the shared pool; it is posted on the default
        // EventBus with what set to 101 each time this view is torn down.
        Message msg = Message.obtain();
        msg.what = 101;
        EventBus.getDefault().post(msg);
        // Clearing the adapter drops the page views; finishLiveNotice may already have set it to
        // null.
        if (vpNoticeLive != null) {
            vpNoticeLive.setAdapter(null);
        }
        logger.i(TAG + " onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach and is skipped if no receiver was created.
        if (liveNoticeBroasCastRecv != null) {
            getActivity().unregisterReceiver(liveNoticeBroasCastRecv);
        }
    }

    /**
     * pagerAdapter
     */
    public static class LiveDialigPager extends PagerAdapter {
        /**
         * Holds the same LiveNoticePager objects built in initEventAndData, so a page view
         * detached by destroyItem is added again when revisited.
         */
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
            LiveNoticePager page = mPagerList.get(position);
            // The returned root view is the page key, which isViewFromObject compares by identity.
            container.addView(page.getRootView());
            return page.getRootView();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
