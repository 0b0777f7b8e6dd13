/*
 * Shows picture-book lists by category: a tab strip drives a ViewPager whose pages come from
 * RePageAdapter, and an expandable four-column grid (ExpandIndicator) with a shadow layer behind
 * it offers another way to pick a category. initData asks ReFragmentPresneter for the catalog. Its
 * getCatalogSuccess callback then shows the no-course panel, posts the empty-data tip, or stores
 * the category list and builds the pager. The expand button, the shadow layer and page changes
 * open or close the grid, and expandClickable stops a new animation from starting until
 * animationEnd reports the running one done. EventBus events can switch the page, close the grid
 * or refresh the current page; the fragment registers in initView and unregisters in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.event.AppEvent;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.activity.BookListActivity;
import com.evrirex.parentsmeeting.modules.englishbook.adapter.RePageAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.base.BaseFragment;
import com.evrirex.parentsmeeting.modules.englishbook.contract.ReFragmentContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.ReFragmentPresneter;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;
import com.evrirex.parentsmeeting.modules.englishbook.widget.EnglishbookPagerSlidingTabStrip;
import com.evrirex.parentsmeeting.modules.englishbook.widget.ExpandIndicator;
import com.evrirex.parentsmeeting.modules.englishbook.widget.ShadowLayer;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReFragment extends BaseFragment implements  ReFragmentContract.View, View.OnClickListener, ExpandIndicator.ExpandIndicatorAnimationEndLisitener {
    private ViewPager vpEnglishBook;
    private EnglishbookPagerSlidingTabStrip mPsTab;
    private ExpandIndicator expandIndicator;
    private ImageView ibExpand;
    private ReFragmentPresneter mPresenter;
    /**
     * Cleared when an expand animation starts and set again only in animationEnd, so taps on the
     * expand button during the animation do not start another one.
     */
    private boolean expandClickable = true;
    private RelativeLayout rlIncludeNoEnglish;
    private Button btnFindCourse;
    private RePageAdapter myPagerAdapter;
    /**
     * Categories backing the pager pages; stays null until a catalog with at least one entry
     * arrives, which the event handler checks before searching it.
     */
    private List<PicBookCatEntity.ListBean> catList;
    private BookListActivity mActivity;
    private DataLoadEntity loadEntity;
    /**
     * Page selected when the adapter is attached; only initPageAdapter reads it, so it must be set
     * before the catalog arrives to take effect.
     */
    private int startPosition = 0;
    private ShadowLayer shadowLayer;
    /**
     * Records whether showShadowLayer last made the layer visible; the expand click reads it to
     * flip the layer.
     */
    private boolean isShadowLayerShow = false;

    @Override
    protected int getContentView() {
        return R.layout.fragment_az_englishbook;
    }

    @Override
    protected void initView(View view) {
        mActivity = (BookListActivity) getActivity();
        // Paired with the unregister in onDestroy; subscribe receives events only while
        // registered.
        EventBus.getDefault().register(this);
        mPsTab = view.findViewById(R.id.pstab_catalog_indicator_englishbook);
        vpEnglishBook = view.findViewById(R.id.vp_english_book_list_englishbook);
        expandIndicator = view.findViewById(R.id.expand_indicator_englishbook);
        ibExpand = view.findViewById(R.id.ib_expand_englishbook);
        rlIncludeNoEnglish = view.findViewById(R.id.rl_noenglish_az_englishbook);
        btnFindCourse = view.findViewById(R.id.bt_noenglish_englishbook);
        // getCatalogSuccess uses this to post the empty-data tip over the root layout when the
        // catalog has no categories.
        loadEntity = new DataLoadEntity(R.id.rl_root_az_englishbook, 1)
                .setDataIsEmptyTip(R.string.data_is_empty_tip_englishbook);
        vpEnglishBook.setOffscreenPageLimit(0);
        shadowLayer = view.findViewById(R.id.az_shadow_layer_englishbook);
        initTabStrip();
    }

    @Override
    protected void initData() {
        mPresenter = new ReFragmentPresneter(this);
        mPresenter.getCatalog(getActivity());
    }

    @Override
    protected void initListener() {
        ibExpand.setOnClickListener(this);
        btnFindCourse.setOnClickListener(this);
        //expandIndicator动画执行完的监听
        expandIndicator.setExpandIndicatorAnimationEndLisitener(this);
        shadowLayer.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {
    }

    private void initTabStrip() {
        //获取屏幕宽度，动态设置tab宽度
        int wordWidth = (getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth() - XesDensityUtils.dp2px(26.0F)) / 4;
        mPsTab.setTabTextWidth(wordWidth);
        mPsTab.setScrollOffset(wordWidth);
    }



    @Override
    public void getCatalogSuccess(PicBookCatEntity entity) {
        // The grid is filled only for a non-empty list, with four columns, the same count the
        // expand click uses to count its rows.
        if (entity.list != null && entity.list.size() > 0) {
            expandIndicator.initData(entity.list, 4);
        }
        // isReading 0 shows only the no-course panel and returns before any page setup; 1 shows
        // the tab strip, pager, grid and button; any other value leaves visibility as it was and
        // continues.
        switch (entity.isReading) {
            case 0:
                mPsTab.setVisibility(View.GONE);
                vpEnglishBook.setVisibility(View.GONE);
                expandIndicator.setVisibility(View.GONE);
                ibExpand.setVisibility(View.GONE);
                rlIncludeNoEnglish.setVisibility(View.VISIBLE);
                return;
            case 1:
                rlIncludeNoEnglish.setVisibility(View.GONE);
                mPsTab.setVisibility(View.VISIBLE);
                vpEnglishBook.setVisibility(View.VISIBLE);
                expandIndicator.setVisibility(View.VISIBLE);
                ibExpand.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // A null or empty list posts the empty-data tip and leaves catList and the adapter
        // untouched.
        if (entity.list == null || entity.list.size() <= 0) {
            //没有绘本内容
            postDataLoadEvent(loadEntity.dataIsEmpty());
        } else {
            catList = entity.list;
            mPsTab.setVisibility(View.VISIBLE);
            initPageAdapter();
        }
    }

    /**
     *   Adapter
     */
    private void initPageAdapter() {
        // Each successful non-empty catalog builds a new adapter, replacing any earlier one, and
        // binds the tab strip to the pager after the adapter is set.
        myPagerAdapter = new RePageAdapter(mActivity,catList);
        vpEnglishBook.setAdapter(myPagerAdapter);
        mPsTab.setViewPager(vpEnglishBook);
        mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching page by swipe or tab closes an open grid and logs the chosen category.
                hideExpandIndicator();
                EnglishBookBuryUtil.click_08_28_007(getContext(), catList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                vpEnglishBook.getCurrentItem();
            }
        });
        // Applies startPosition once for each adapter build.
        vpEnglishBook.setCurrentItem(startPosition);
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_expand_englishbook) {        //点击扩展
            // Made visible on every click, even when the busy flag blocks the animation below.
            expandIndicator.setVisibility(View.VISIBLE);
            if (expandClickable) {
                expandClickable = false;
                // The opening height is 35 per grid row, capped at 8 rows: 3 rows give 105, while
                // 8 or more rows give 280.
                int indicatorHeight = expandIndicator.getexpandIndicatorRow(ExpandIndicator.COLUMN_NUM_4);
                if(indicatorHeight >= 8){
                    expandIndicator.show(280, mPsTab.getSelectedWord());
                }else {
                    expandIndicator.show(indicatorHeight * 35, mPsTab.getSelectedWord());
                }
                // The shadow layer is flipped from its last state, so it appears when the grid
                // opens and disappears when the same button closes it.
                if(!isShadowLayerShow){
                   showShadowLayer(true);
                }else {
                    showShadowLayer(false);
                }

                // The arrow's selected state, set in animationEnd, picks the turn: unselected
                // rotates 0 to 180, selected rotates 180 to 360.
                if (!ibExpand.isSelected()) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ibExpand, "rotation", 0f, 180f);
                    animator.setDuration(200);
                    animator.start();
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ibExpand, "rotation", 180f, 360f);
                    animator.setDuration(200);
                    animator.start();

                }
            }
            EnglishBookBuryUtil.click_08_28_008(getContext(), 3);
        } else if (id == R.id.bt_noenglish_englishbook) {         //没有绘本课 点击跳转
            // The activity is finished first, then OnStudyCenterEvent is posted for other
            // subscribers.
            getActivity().finish();
            EventBus.getDefault().post(new AppEvent.OnStudyCenterEvent());
        } else if (id == R.id.az_shadow_layer_englishbook) {
            hideExpandIndicator();
        }
        // Reached for every click, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 显示隐藏shadowLayer
     * @param isShow
     */
    private void showShadowLayer(boolean isShow){
        if(isShow){
            shadowLayer.setVisibility(View.VISIBLE);
            isShadowLayerShow = true;
        }else {
            // INVISIBLE rather than GONE keeps the layer's place in layout.
            shadowLayer.setVisibility(View.INVISIBLE);
            isShadowLayerShow = false;
        }
    }


    @Override
    public void getCatalogFailure(String msg) {

    }

    /**
     * expandIndicator动画结束监听
     */
    @Override
    public void animationEnd(boolean isShow) {
        // Reopens the expand button and sets the arrow's selected state to the opposite of isShow;
        // the next click reads that state to choose its rotation.
        expandClickable = true;
        ibExpand.setSelected(!isShow);
    }

    /**
     * Runs on the main thread, so it may change views directly; the page field picks the action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(SubscribeEventBean event) {

        switch (event.page) {
            case "AzAndNiuJinFragment":
                // event.data is parsed as JSON into one category; the first entry with an equal
                // catId becomes the current page and the shadow hides, while no match leaves the
                // page unchanged.
                PicBookCatEntity.ListBean listBean = JSON.parseObject(event.data, PicBookCatEntity.ListBean.class);
                if (catList == null) {
                    break;
                }
                for (int i = 0; i < catList.size(); i++) {
                    if (catList.get(i).catId == listBean.catId) {
                        vpEnglishBook.setCurrentItem(i);
                        showShadowLayer(false);
                        break;
                    }
                }
                break;
            case "NiuJinFragment":
                if ("hide_indicator".equals(event.subject)) {
                    hideExpandIndicator();
                }
                break;
            case "AzFragment":
                if ("refresh".equals(event.subject) && myPagerAdapter != null) {
                    // Refreshes only the page at the current index, and only once an adapter
                    // exists.
                    myPagerAdapter.refreshBookList(vpEnglishBook.getCurrentItem());
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void hideExpandIndicator() {
        // The null check covers calls made before initView has found the views. The arrow turns
        // back only when it is selected, and the shadow hides in either case.
        if (expandIndicator != null) {
            expandIndicator.hide();
            if (ibExpand.isSelected()) {
                ibExpand.setSelected(false);
                ObjectAnimator animator = ObjectAnimator.ofFloat(ibExpand, "rotation", 180f, 360f);
                animator.setDuration(200);
                animator.start();
            }
            showShadowLayer(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until a non-empty catalog has built the adapter; the call asks the pager to recheck
        // its pages when the fragment resumes.
        if(myPagerAdapter != null)
           myPagerAdapter.notifyDataSetChanged();
    }

    public int getCurrentItem(){
        // Returns 0 before the pager is found, the same index as the first page.
        if(vpEnglishBook != null)
            return vpEnglishBook.getCurrentItem();
        else
            return 0;
    }

    public void setStartPosition(int startPosition){
        // Takes effect only if called before initPageAdapter runs; later calls do not move the
        // pager.
        this.startPosition = startPosition;
    }
}
