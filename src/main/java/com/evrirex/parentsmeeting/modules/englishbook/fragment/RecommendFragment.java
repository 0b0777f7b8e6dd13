/*
 * Shows picture-book lists by category in the same layout as ReFragment: a tab strip over a
 * ViewPager fed by NiuJinPageAdapter, plus an expandable grid with a shadow layer behind it.
 * RecommendFragmentPresenter fetches the catalog. getCatalogSuccess fills the grid from grouped
 * category maps in eight columns, or from the flat list in four, and records which one in
 * isFourColumns. It then shows the no-course panel, posts the empty-data tip, or builds the pager
 * from the flat list. The expand button, shadow layer and page changes open or close the grid,
 * with expandClickable blocking a new animation until animationEnd; EventBus events can switch the
 * page, close the grid or refresh the current page.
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
import com.evrirex.parentsmeeting.modules.englishbook.adapter.NiuJinPageAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.base.BaseFragment;
import com.evrirex.parentsmeeting.modules.englishbook.contract.RecommendFragmentContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.RecommendBookCatEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.RecommendFragmentPresenter;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;
import com.evrirex.parentsmeeting.modules.englishbook.widget.EnglishbookPagerSlidingTabStrip;
import com.evrirex.parentsmeeting.modules.englishbook.widget.ExpandIndicator;
import com.evrirex.parentsmeeting.modules.englishbook.widget.ShadowLayer;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseFragment implements RecommendFragmentContract.View, View.OnClickListener, ExpandIndicator.ExpandIndicatorAnimationEndLisitener {
    private ViewPager vpEnglishBook;
    private EnglishbookPagerSlidingTabStrip mPsTab;
    private ExpandIndicator expandIndicator;
    private ImageView ibExpand;
    private RecommendFragmentPresenter mPresenter;
    /**
     * Cleared when an expand animation starts and set again only in animationEnd, so taps during
     * the animation do not start another one.
     */
    private boolean expandClickable = true;
    private RelativeLayout rlIncludeNoEnglish;
    private Button btnFindCourse;
    private NiuJinPageAdapter myPagerAdapter;
    /**
     * Flat category list backing the pager; stays null until a catalog with entries arrives, and
     * the event handler checks for that.
     */
    private List<PicBookCatEntity.ListBean> catList;
    private BookListActivity mActivity;
    private DataLoadEntity loadEntity;
    /**
     * Read only in initPageAdapter, so it must be set before the catalog arrives.
     */
    private int startPosition = 0;
    private ShadowLayer shadowLayer;
    /**
     * Records whether showShadowLayer last made the layer visible; the expand click reads it to
     * flip the layer.
     */
    private boolean isShadowLayerShow = false;
    /**
     * True when the grid was built from the flat list in four columns, false when built from the
     * merged maps in eight; the expand click counts rows with the matching number.
     */
    private boolean isFourColumns = false;

    @Override
    protected int getContentView() {
        return R.layout.fragment_az_englishbook;
    }

    @Override
    protected void initView(View view) {
        mActivity = (BookListActivity) getActivity();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mPsTab = view.findViewById(R.id.pstab_catalog_indicator_englishbook);
        vpEnglishBook = view.findViewById(R.id.vp_english_book_list_englishbook);
        expandIndicator = view.findViewById(R.id.expand_indicator_englishbook);
        ibExpand = view.findViewById(R.id.ib_expand_englishbook);
        rlIncludeNoEnglish = view.findViewById(R.id.rl_noenglish_az_englishbook);
        btnFindCourse = view.findViewById(R.id.bt_noenglish_englishbook);
        // Used to post the empty-data tip when the catalog's flat list is empty.
        loadEntity = new DataLoadEntity(R.id.rl_root_az_englishbook, 1)
                .setDataIsEmptyTip(R.string.data_is_empty_tip_englishbook);
        vpEnglishBook.setOffscreenPageLimit(0);
        shadowLayer = view.findViewById(R.id.az_shadow_layer_englishbook);
        initTabStrip();
    }

    @Override
    protected void initData() {
        mPresenter = new RecommendFragmentPresenter(this);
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
        int wordWidth = (getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth() - XesDensityUtils.dp2px(26.0F)) / 8;
        mPsTab.setTabTextWidth(wordWidth);
        mPsTab.setTabTextAugmenter(wordWidth);
        mPsTab.setScrollOffset(wordWidth);
    }



    @Override
    public void getCatalogSuccess(RecommendBookCatEntity entity) {
        if (entity.catsList != null && entity.catsList.size() > 0) {
            // All group maps are merged into the first one, changing that map in place; a key seen
            // again takes the later value but keeps its first position, so {A, B} then {B, C}
            // yields A, B, C with B's value from the second map.
            LinkedHashMap<String, List<PicBookCatEntity.ListBean>> linkedHashMap = entity.catsList.get(0);
            for (int i = 1; i < entity.catsList.size(); i++) {
                linkedHashMap.putAll(entity.catsList.get(i));
            }
            isFourColumns = false;
            expandIndicator.initRecommendData(linkedHashMap,ExpandIndicator.COLUMN_NUM_8);
        } else {
            // The flat list fills the grid only when there are no groups; with neither, the grid
            // is not filled and isFourColumns keeps its earlier value.
            if (entity.list != null && entity.list.size() > 0) {
                isFourColumns = true;
                expandIndicator.initData(entity.list,ExpandIndicator.COLUMN_NUM_4);
            }
        }
        // isReading 0 shows only the no-course panel and returns before page setup; 1 shows the
        // pager views; other values leave visibility as it was and continue.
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
        // The pager always uses the flat list, even when the grid was built from the grouped maps;
        // a null or empty list posts the empty-data tip instead.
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
        // Each call replaces any earlier adapter, and the tab strip is bound after the adapter is
        // set.
        myPagerAdapter = new NiuJinPageAdapter(mActivity,catList);
        vpEnglishBook.setAdapter(myPagerAdapter);
        mPsTab.setViewPager(vpEnglishBook);
        mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page change by swipe or tab closes an open grid and logs the chosen category.
                hideExpandIndicator();
                EnglishBookBuryUtil.click_08_28_006(getContext(), catList.get(position));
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
            // Made visible on every click, even when the busy flag blocks the animation.
            expandIndicator.setVisibility(View.VISIBLE);
            if (expandClickable) {
                expandClickable = false;
                // Rows are counted with the same column number the grid was built with.
                int indicatorHeight = isFourColumns
                        ? expandIndicator.getexpandIndicatorRow(ExpandIndicator.COLUMN_NUM_4)
                        : expandIndicator.getexpandIndicatorRow(ExpandIndicator.COLUMN_NUM_8);
                // The opening height is 35 per row, capped at 8 rows: 2 rows give 70, while 8 or
                // more give 280.
                if(indicatorHeight >= 8){
                    expandIndicator.show(280, mPsTab.getSelectedWord());
                }else {
                    expandIndicator.show(indicatorHeight * 35, mPsTab.getSelectedWord());
                }
                // Flips the shadow from its last state, so it shows on open and hides on close.
                if(!isShadowLayerShow){
                    showShadowLayer(true);
                }else {
                    showShadowLayer(false);
                }
                // The arrow's selected state, set in animationEnd, chooses between 0 to 180 and
                // 180 to 360.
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
            EnglishBookBuryUtil.click_08_28_008(getContext(), 0);
        } else if (id == R.id.bt_noenglish_englishbook) {         //没有绘本课 点击跳转
            // Finishes the activity, then posts OnStudyCenterEvent for other subscribers.
            getActivity().finish();
            EventBus.getDefault().post(new AppEvent.OnStudyCenterEvent());
        } else if (id == R.id.az_shadow_layer_englishbook) {
            hideExpandIndicator();
        }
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
            // INVISIBLE keeps the layer's place in layout.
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
        // Reopens the expand button and sets the arrow's selected state to the opposite of isShow,
        // which the next click reads.
        expandClickable = true;
        ibExpand.setSelected(!isShow);
    }

    /**
     * Runs on the main thread so views can be changed directly; the page field picks the action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(SubscribeEventBean event) {

        switch (event.page) {
            case "AzAndNiuJinFragment":
                // Parses event.data into one category and selects the first page with an equal
                // catId, hiding the shadow; with no match the page stays.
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
                    // Refreshes only the current page, and only once an adapter exists.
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
        // The null check covers calls before initView; the arrow turns back only if selected, and
        // the shadow always hides.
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
        // its pages on resume.
        if(myPagerAdapter != null)
            myPagerAdapter.notifyDataSetChanged();
    }

    public int getCurrentItem(){
        // Returns 0, the first page's index, before the pager is found.
        if(vpEnglishBook != null)
            return vpEnglishBook.getCurrentItem();
        else
            return 0;
    }

    public void setStartPosition(int startPosition){
        // Has no effect on a pager that has already been built.
        this.startPosition = startPosition;
    }
}
