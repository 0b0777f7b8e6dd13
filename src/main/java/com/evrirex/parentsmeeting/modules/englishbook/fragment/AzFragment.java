/*
 * Hosts the reading catalog screen: a tab strip over a ViewPager of per-catalog book list pages, a
 * dropdown catalog opened by an expand button, and a shadow layer behind that dropdown. initView
 * wires the views and registers for EventBus. initData has AzFragmentPresneter fetch the catalogs,
 * and the success callback either shows the no-reading panel or builds the pager adapter at
 * startPosition. Clicks, page changes and EventBus messages all pass through the expand path or
 * hideExpandIndicator, which share expandClickable, isShadowLayerShow and the button's selected
 * state. onDestroy removes the EventBus registration.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.event.AppEvent;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.activity.BookListActivity;
import com.evrirex.parentsmeeting.modules.englishbook.adapter.AzPageAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.base.BaseFragment;
import com.evrirex.parentsmeeting.modules.englishbook.contract.AzFragmentContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.AzFragmentPresneter;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;
import com.evrirex.parentsmeeting.modules.englishbook.widget.EnglishbookPagerSlidingTabStrip;
import com.evrirex.parentsmeeting.modules.englishbook.widget.ExpandIndicator;
import com.evrirex.parentsmeeting.modules.englishbook.widget.ShadowLayer;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 精读首页
 */
public class AzFragment extends BaseFragment implements AzFragmentContract.View, View.OnClickListener, ExpandIndicator.ExpandIndicatorAnimationEndLisitener, ViewPager.OnPageChangeListener{

    private EnglishbookPagerSlidingTabStrip mPsTab;
    private ViewPager viewPager;
    private AzFragmentPresneter mPresenter;
    private ExpandIndicator expandIndicator;
    private ImageView ibExpand;
    private RelativeLayout rlIncludeNoEnglish;
    private Button btnFindCourse;
    private DataLoadEntity loadEntity;
    /**
     * 下拉按钮动画是否可点击
     */
    private boolean expandClickable = true;
    private AzPageAdapter pagerAdapter;
    private List<PicBookCatEntity.ListBean> catList;
    /**
     * 界面的整体遮罩
     */
    private ShadowLayer shadowLayer;
    /**
     * 遮罩是否显示
     */
    private boolean isShadowLayerShow = false;
    /**
     * Page selected when the adapter is built; it is read only in initPageAdapter, so
     * setStartPosition takes effect only if called before the catalog reply is handled.
     */
    private int startPosition = 0;

    @Override
    protected int getContentView() {
        return R.layout.fragment_az_englishbook;
    }

    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroy, so subscribe can run at any time after
        // the views are found.
        EventBus.getDefault().register(this);
        mPsTab = (EnglishbookPagerSlidingTabStrip) view.findViewById(R.id.pstab_catalog_indicator_englishbook);
        viewPager = (ViewPager) view.findViewById(R.id.vp_english_book_list_englishbook);
        expandIndicator = (ExpandIndicator) view.findViewById(R.id.expand_indicator_englishbook);
        ibExpand = (ImageView) view.findViewById(R.id.ib_expand_englishbook);
        rlIncludeNoEnglish = (RelativeLayout) view.findViewById(R.id.rl_noenglish_az_englishbook);
        btnFindCourse = (Button) view.findViewById(R.id.bt_noenglish_englishbook);
        // Load-state entity anchored to the root layout; only its empty-data state is used, when
        // the catalog list comes back empty.
        loadEntity = new DataLoadEntity(R.id.rl_root_az_englishbook, 1)
                .setDataIsEmptyTip(R.string.data_is_empty_tip_englishbook);
        shadowLayer = (ShadowLayer) view.findViewById(R.id.az_shadow_layer_englishbook);
        initTabStrip();
    }

    @Override
    protected void initData() {
        mPresenter = new AzFragmentPresneter(this);
        mPresenter.getEnglishBookCatalogs(getActivity());
    }

    @Override
    protected void initListener() {
        ibExpand.setOnClickListener(this);
        btnFindCourse.setOnClickListener(this);
        expandIndicator.setExpandIndicatorAnimationEndLisitener(this);
        shadowLayer.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {

    }

    private void initTabStrip() {
        int col  = 8;
        // Each tab gets an eighth of the screen width after a 26dp margin; e.g. a 1080 px screen
        // where 26dp converts to 78 px gives (1080 - 78) / 8 = 125 px, used for both text width
        // and scroll offset.
        int width = (getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth()
                - XesDensityUtils.dp2px(26))/col;
        mPsTab.setTabTextWidth(width);
        mPsTab.setScrollOffset(width);
    }

    /**
     * 获取绘本成功
     */
    @Override
    public void getPicBookCatalogSuccess(PicBookCatEntity data) {
        if(data.list != null && data.list.size() > 0){
            // The dropdown is filled with 8 columns before the reading check, so it has data even
            // when the no-reading panel is shown.
            expandIndicator.initData(data.list, 8);
        }
        // isReading 0 shows only the no-reading panel and stops; 1 shows the tabs, pager and
        // dropdown controls; any other value changes no visibility and still goes on to build the
        // pages.
        switch (data.isReading){
            case 0://是否有正在读的书 0：无，1：有
                mPsTab.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                expandIndicator.setVisibility(View.GONE);
                ibExpand.setVisibility(View.GONE);
                rlIncludeNoEnglish.setVisibility(View.VISIBLE);
                return;
            case 1:
                rlIncludeNoEnglish.setVisibility(View.GONE);
                mPsTab.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                expandIndicator.setVisibility(View.VISIBLE);
                ibExpand.setVisibility(View.VISIBLE);
        }

        if(data.list != null && data.list.size() > 0){
            catList = data.list;
            mPsTab.setVisibility(View.VISIBLE);
            initPageAdapter();
        }else{
            // An empty catalog list leaves the pager without an adapter and shows the empty-data
            // tip.
            postDataLoadEvent(loadEntity.dataIsEmpty());
        }

    }

    /**
     * 获取绘本目录失败
     */
    @Override
    public void getPicBookCatalogFailure() {
    }

    private void initPageAdapter() {
        // A new adapter is built on each successful reply, so refreshAll replaces every page.
        pagerAdapter = new AzPageAdapter((BookListActivity)getActivity(), catList);
        viewPager.setAdapter(pagerAdapter);
        mPsTab.setViewPager(viewPager);
        mPsTab.setOnPageChangeListener(this);
        viewPager.setCurrentItem(startPosition);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_expand_englishbook) {
            expandIndicator.setVisibility(View.VISIBLE);
            // Ignores taps while the dropdown animates; animationEnd re-enables them.
            if(expandClickable){
                expandClickable = false;
                int row = expandIndicator.getexpandIndicatorRow(ExpandIndicator.COLUMN_NUM_8);
                int height;
                // Dropdown height grows by 35 per row and is capped at 280 from 8 rows on; e.g. 3
                // rows give 105 and 10 rows give 280.
                if(row >= 8){
                    height = 280;
                }else{
                    height = 35 * row;
                }
                expandIndicator.show(height,mPsTab.getSelectedWord());

                // The shadow layer flips with each accepted tap, matching the dropdown opening or
                // closing.
                if(isShadowLayerShow == false){
                    showShadowLayer(true);
                }else{
                    showShadowLayer(false);
                }
                // An unselected button turns from 0 to 180 degrees and a selected one from 180 to
                // 360, so the arrow ends up pointing the other way.
                if(!ibExpand.isSelected()){
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ibExpand, "rotation", 0f, 180f);
                    animator.setDuration(200);
                    animator.start();
                }else{
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ibExpand, "rotation", 180f, 360f);
                    animator.setDuration(200);
                    animator.start();
                }
            }
            // The expand click is reported for tracking even when the tap is ignored during an
            // animation.
            EnglishBookBuryUtil.click_08_28_008(getContext(), 1);
        } else if (id == R.id.bt_noenglish_englishbook) {
            // Leaves this screen and posts an EventBus event asking the app to open the study
            // center.
            getActivity().finish();
            EventBus.getDefault().post(new AppEvent.OnStudyCenterEvent());
        } else if (id == R.id.az_shadow_layer_englishbook) {
            hideExpandIndicator();
        }
        // Every click on any of these views is passed to the Sensors Data click tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置遮罩显示与隐藏
     */
    private void showShadowLayer(boolean isShow){
        if(isShow){
            shadowLayer.setVisibility(View.VISIBLE);
            isShadowLayerShow = true;
        }else{
            shadowLayer.setVisibility(View.INVISIBLE);
            isShadowLayerShow = false;
        }
    }

    @Override
    public void animationEnd(boolean isExpand) {
        // Re-enables the expand button and stores its selected state as the inverse of the
        // callback flag; onClick and hideExpandIndicator read that state to choose the rotation
        // direction.
        expandClickable = true;
        ibExpand.setSelected(!isExpand);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(SubscribeEventBean bean) {
        // bean.page selects the receiver; AzBookListPager posts with AzFragment's simple name,
        // which matches the first case.
        switch (bean.page){
            case "AzFragment":
                if("refresh".equals(bean.subject)) {
                    // refresh reloads only the visible page, refreshAll refetches the catalogs so
                    // the adapter is rebuilt, and hide_indicator closes the dropdown.
                    pagerAdapter.refreshBookList(viewPager.getCurrentItem());
                }else if("refreshAll".equals(bean.subject)){
                    initData();
                }else if("hide_indicator".equals(bean.subject)){
                    hideExpandIndicator();
                }
                break;
            case "AzAndNiuJinFragment":
                // The bean carries a catalog as JSON; the pager jumps to the first tab with the
                // same catId and hides the shadow, and an unknown catId changes nothing.
                PicBookCatEntity.ListBean hideBean = JSON.parseObject(bean.data, PicBookCatEntity.ListBean.class);
                for (int i = 0; i < catList.size(); i++){
                    if(catList.get(i).catId == hideBean.catId){
                        viewPager.setCurrentItem(i);
                        showShadowLayer(false);
                        return;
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
        // Any page change closes the dropdown and reports the newly selected catalog for tracking.
        hideExpandIndicator();
        EnglishBookBuryUtil.click_08_28_005(getContext(), catList.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        viewPager.getCurrentItem();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 隐藏下拉目录
     */
    public void hideExpandIndicator(){
        // The null check covers calls that arrive before initView has found the views.
        if(expandIndicator != null){
            expandIndicator.hide();
            // Only a selected button is rotated back from 180 to 360 degrees and unselected, so
            // the next expand starts again from 0.
            if(ibExpand.isSelected()){
                ibExpand.setSelected(false);
                ObjectAnimator animator = ObjectAnimator.ofFloat(AzFragment.this.ibExpand, "rotation", 180f, 360f);
                animator.setDuration(200);
                animator.start();
            }
            showShadowLayer(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(pagerAdapter != null){
            // Returning to the screen asks the pager adapter to re-evaluate its pages.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public int getCurrentItem(){
        // Before the views exist this reports page 0.
        if(viewPager != null){
            return viewPager.getCurrentItem();
        }
        return 0;
    }

    public void setStartPosition(int position){
        startPosition = position;
    }
}
