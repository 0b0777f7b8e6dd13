/*
 * Plays a picture book page by page in a ViewPager that holds one ListenPagerFragment per page.
 * The book and a play mode come from the arguments; a presenter parses the book and stores
 * progress. The fragment resumes at the saved page and starts the selected page's audio. When an
 * EventBus event reports that a page is done, it either advances or ends the book. Play mode 2
 * always starts from the first page, never saves the resume page, reads its own auto-switch
 * preference (default on) and closes the activity at the end.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishReadBookActivity;
import com.evrirex.parentsmeeting.modules.englishbook.adapter.ListenFragmentAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractEnglishbookFragment;
import com.evrirex.parentsmeeting.modules.englishbook.contract.ListenFragmentContract;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookPagesEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.ListenFragmentPresenter;
import com.evrirex.parentsmeeting.modules.englishbook.widget.FixedSpeedScroller;
import com.evrirex.parentsmeeting.modules.englishbook.widget.NoScrollViewPager;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenFragment extends AbstractEnglishbookFragment implements ListenFragmentContract.View, ViewPager.OnPageChangeListener {

    private NoScrollViewPager viewPager;
    private ListenFragmentAdapter pagerAdapter;
    private EnglishBookListEntity bookEntity;
    private ListenFragmentContract.Presenter mPresenter;
    /**
     * Value 2 selects the mode that starts at the first page and closes the reader after the last
     * one; any other value resumes and records progress.
     */
    private int playType;
    private EnglishReadBookActivity mActivity;
    //是否自动翻页
    boolean autoSwitch = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events are received for as long as
        // the view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_listen, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initBundle must run before initData, because initData checks bookEntity and playType.
        initBundle();
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();

        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.i("onResume()");
        XrsBury.onFragmentPvStart(ListenFragment.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.i("onPause()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", XesGradeUtils.getSelectGradeId());
            // The page index logged here is zero-based. total_page is left out when the adapter
            // was never created, as happens when initData returned early.
            if (viewPager != null) {
                jsonObject.put("quit_pagenumber", viewPager.getCurrentItem());
            }
            if (pagerAdapter != null) {
                jsonObject.put("total_page", pagerAdapter.getCount());
            }
            jsonObject.put("picbook_readortalk", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        XrsBury.onFragmentPvEnd(ListenFragment.class, jsonObject.toString());
    }

    @Override
    protected void initView(View view) {
        viewPager = view.findViewById(R.id.vp_read_book_englishbook);
    }

    @Override
    protected void initData() {
        // The host must be an EnglishReadBookActivity or this cast throws.
        mActivity = (EnglishReadBookActivity) getActivity();
        // With no book there is nothing to show, so the host is closed and an error toast is
        // shown. mPresenter and pagerAdapter then stay null.
        if(bookEntity == null){
            mActivity.finish();
            XesToastUtils.showToast("数据异常，请稍后重试");
            return;
        }
        mPresenter = new ListenFragmentPresenter(this);
        mPresenter.initPagerData(bookEntity);
        mPresenter.parseResource(bookEntity);
        mActivity.getIntent().putExtra("bookEntity", bookEntity);
        // Each mode keeps its own stored auto-switch flag: mode 2 defaults to on, the other modes
        // default to off.
        if (playType == 2) {
            autoSwitch = ShareDataManager.getInstance().getBoolean("sp_englishbook_auto_switch_recode",
                    true, 1);
        } else {
            autoSwitch = ShareDataManager.getInstance().getBoolean("sp_englishbook_auto_switch_system",
                    false, 1);
        }
        initViewPager();
    }

    @Override
    protected void initBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        bookEntity = (EnglishBookListEntity) bundle.getSerializable("bookEntity");
        playType = bundle.getInt("playType", 0);
    }

    private void initViewPager() {
        try {
            // Reflection replaces ViewPager's private mScroller with a FixedSpeedScroller set to
            // 500 ms, so page changes made in code animate at a fixed speed. Any failure is only
            // printed, and the default scroller stays in place.
            Class c = Class.forName("androidx.viewpager.widget.ViewPager");
            Field mField = c.getDeclaredField("mScroller");
            FixedSpeedScroller scroller = new FixedSpeedScroller(mActivity, new LinearOutSlowInInterpolator());
            scroller.setmDuration(500);
            mField.setAccessible(true);
            mField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.setNoScroll(true);
        pagerAdapter = new ListenFragmentAdapter(mActivity.getSupportFragmentManager());
        // When the activity is recreated with saved state, the page fragments are restored from
        // that bundle instead of being rebuilt one per page.
        if(mActivity.mSavedInstanceState != null){
            pagerAdapter.restoreFragments(mActivity.mSavedInstanceState);
        }else{
            initPagerAdatper();
        }

        // The listener is attached before setAdapter and startPager, so page changes made by
        // startPager reach onPageSelected.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        startPager();
    }

    @Override
    public void showToast(String msg) {
        XesToastUtils.showToast(msg);
    }

    private void initPagerAdatper() {
        List<EnglishBookPagesEntity> pagesEntityList = bookEntity.getEnglishBookPagesEntityList();
        // Clearing first leaves exactly one fragment per page, with list index i matching page i.
        pagerAdapter.fragmentList.clear();
        for (int i = 0; i < pagesEntityList.size(); i++) {
            pagerAdapter.fragmentList.add(ListenPagerFragment.newInstance(playType, bookEntity, i));
        }
    }

    private void startPager() {
        int pager = 0;
        // A stored record supplies the resume page. A stored value of -1 is reset to 0 both in the
        // database and locally.
        if (EnglishBookDao.getInstance().findEnglishBook(bookEntity.getBookId()) != null) {
            pager = EnglishBookDao.getInstance().findEnglishBook(bookEntity.getBookId()).listenContinuePage;
            if (pager == -1) {
                EnglishBookDao.getInstance().updateSingleProperty(bookEntity.getBookId(), "listenContinuePage", 0);
                pager = 0;
            }
        }
        // Mode 2 ignores the stored position and always opens at the first page.
        if (playType == 2) {
            pager = 0;
        }
        viewPager.setCurrentItem(pager);
        // The title is one-based: resuming at index 2 of a 10-page book shows 3/10.
        mActivity.setTitle(String.format("%s/%s", pager + 1, pagerAdapter.getCount()));
        // Moving to page 0 leaves the pager where it already is, so ViewPager fires no selection
        // callback; playback is therefore started here directly. For any other page,
        // onPageSelected starts it.
        if (pager == 0) {
            pagerAdapter.play(pager);
        }
    }


    @Override
    protected void initListener() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(SubscribeEventBean subscribeEventBean) {
        switch (subscribeEventBean.page) {
            case "ListenFragment":
                if ("nextPage".equals(subscribeEventBean.subject)) {
                    // On the last page (for example index 9 of 10), the resume point is reset to 0
                    // so the next open starts over. Mode 2 then closes the reader; other modes
                    // play the host's end animation.
                    if (viewPager.getCurrentItem() + 1 == pagerAdapter.getCount()) {
                        bookEntity.listenContinuePage = 0;
                        mPresenter.saveBookEntity(bookEntity);
                        if (playType == 2) {
                            mActivity.finish();
                        } else {
                            mActivity.showAnim(0, true);
                        }
                    } else {
                        // Before the last page, auto mode moves to the next page, which runs
                        // onPageSelected and its playback. Manual mode only shows the host's slide
                        // prompt and waits for the user.
                        if (autoSwitch) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else {
                            mActivity.showSlideAnim();
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        XesLog.d("___test:  onPageSelected() position = " + position);
        pagerAdapter.removeNextPageMessage();
        // Only the two neighbouring pages are stopped; for example, selecting index 4 of 10 stops
        // pages 3 and 5. The second check skips the last page, because it has no next page.
        if (position > 0 && position <= pagerAdapter.getCount()) {
            pagerAdapter.stop(position - 1);
        }
        if (position >= 0 && position < pagerAdapter.getCount() - 1) {
            pagerAdapter.stop(position + 1);
        }
        mActivity.setTitle(String.format("%s/%s", viewPager.getCurrentItem() + 1, pagerAdapter.getCount()));
        // Progress is saved on every page change except in mode 2, so mode 2 always starts over.
        if (playType != 2) {
            bookEntity.listenContinuePage = position;
            mPresenter.saveBookEntity(bookEntity);
        }
        pagerAdapter.play(position);
        mActivity.hideSlideView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where initData returned early and no adapter was created.
        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                pagerAdapter.stop(i);
            }
        }
        EventBus.getDefault().unregister(this);
    }


    //自动和手动模式切换
    public void onSwitch(boolean autoSwitch) {
        // The flag is stored before anything else; the replay check below needs the pager, so it
        // is skipped until the view exists.
        this.autoSwitch = autoSwitch;
        if (viewPager == null) {
            return;
        }
        if (mActivity == null) {
            mActivity = (EnglishReadBookActivity) getActivity();
        }
        if (autoSwitch) {
            if (AudioPlayerManager.get(mActivity).getState() != 4) {
                //如果此时没有播放语音，重新判断是否需要播放或翻页
                if (pagerAdapter != null) {
                    // The current page is passed in as if its audio had just finished, so the
                    // page-end handling runs again under the new mode.
                    pagerAdapter.onPlayCompleted(getCurrentItem());
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        XrsCrashReport.d("englishbooktoolarge","ListenFragment onsaveinstance");
        super.onSaveInstanceState(outState);
    }

    public EnglishBookListEntity getBookEntity() {
        return bookEntity;
    }

    public int getCurrentItem(){
        // -1 means the view has not been created yet.
        if(viewPager != null){
            return viewPager.getCurrentItem();
        }
        return -1;
    }
}
