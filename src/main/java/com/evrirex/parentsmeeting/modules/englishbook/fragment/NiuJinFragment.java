/*
 * Shows picture-book categories as tabs over a ViewPager, plus an expandable panel for jumping to
 * a category, with a shadow layer behind it. initView registers with EventBus and sizes the tabs.
 * initData asks the presenter for the catalog, and getCatalogSuccess either shows a no-access
 * panel or builds the pager adapter. expandClickable, isShadowLayerShow and the expand button's
 * selected state together track whether the panel is open. The panel's animationEnd callback
 * re-enables toggling after each animation. EventBus messages from other fragments refresh the
 * current page, close the panel or switch to a category. onDestroy unregisters from EventBus.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.nineoldandroids.animation.ObjectAnimator;
import com.evrirex.common.event.AppEvent;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.activity.BookListActivity;
import com.evrirex.parentsmeeting.modules.englishbook.adapter.NiuJinPageAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.base.BaseFragment;
import com.evrirex.parentsmeeting.modules.englishbook.contract.NiuJinFragmentContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.NiuJinFragmentPresenter;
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
 * 牛津小屋
 */
public class NiuJinFragment extends BaseFragment implements NiuJinFragmentContract.View, View.OnClickListener, ExpandIndicator.ExpandIndicatorAnimationEndLisitener {

    private ExpandIndicator expandIndicator;
    /**
     * Set to false when a toggle animation starts and back to true in animationEnd, so taps during
     * an animation do not start another one.
     */
    private boolean expandClickable = true;
    private ImageView ibExpand;
    private EnglishbookPagerSlidingTabStrip mPsTab;
    private ViewPager vpEnglishBook;
    private List<PicBookCatEntity.ListBean> catList;
    private NiuJinPageAdapter myPagerAdapter;
    private RelativeLayout rlIncludeNoEnglish;
    private Button btnFindCourse;
    private NiuJinFragmentPresenter mPresenter;
    private DataLoadEntity loadEntity;
    private ShadowLayer shadowLayer;//多功能弹出层
    private BookListActivity mActivity;
    /**
     * Page selected when the adapter is built. It only has an effect if setStartPosition is called
     * before getCatalogSuccess reaches initPageAdapter.
     */
    private int startPosition = 0;
    /**
     * Mirrors the shadow layer's visibility; showShadowLayer is the only place that changes it.
     */
    private boolean isShadowLayerShow = false;//弹出层是否出现


    @Override
    protected int getContentView() {
        return R.layout.fragment_az_englishbook;
    }

    /**
     * 初始化view
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        mActivity = (BookListActivity) getActivity();
        // Registration happens here and is undone in onDestroy, so events can arrive as soon as
        // the view exists.
        EventBus.getDefault().register(this);
        mPsTab = (EnglishbookPagerSlidingTabStrip) view.findViewById(R.id.pstab_catalog_indicator_englishbook);
        vpEnglishBook = (ViewPager) view.findViewById(R.id.vp_english_book_list_englishbook);
        expandIndicator = (ExpandIndicator) view.findViewById(R.id.expand_indicator_englishbook);
        ibExpand = (ImageView) view.findViewById(R.id.ib_expand_englishbook);
        rlIncludeNoEnglish = (RelativeLayout) view.findViewById(R.id.rl_noenglish_az_englishbook);
        btnFindCourse = (Button) view.findViewById(R.id.bt_noenglish_englishbook);
        // Load state is tied to the root layout; dataIsEmpty is posted when the catalog comes back
        // with no categories.
        loadEntity = new DataLoadEntity(R.id.rl_root_az_englishbook, 1)
                .setDataIsEmptyTip(R.string.data_is_empty_tip_englishbook);
        // ViewPager treats limits below 1 as 1, so neighbouring pages are still kept.
        vpEnglishBook.setOffscreenPageLimit(0);
        shadowLayer = (ShadowLayer) view.findViewById(R.id.az_shadow_layer_englishbook);
        initTabStrip();
    }


    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        mPresenter = new NiuJinFragmentPresenter(this);
        mPresenter.getCatalog(getActivity());
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initListener() {
        ibExpand.setOnClickListener(this);
        btnFindCourse.setOnClickListener(this);
        expandIndicator.setExpandIndicatorAnimationEndLisitener(this);
        shadowLayer.setOnClickListener(this);
    }

    /**
     * 初始化tabStrip
     */
    private void initTabStrip() {
        // Tab width is a quarter of the screen width minus 26dp, so four tabs fit. For example, a
        // 1080px screen at density 3 gives (1080 - 78) / 4 = 250px. The scroll offset uses the
        // same width, keeping the selected tab one tab's width in from the edge.
        int screenWith = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int itemTableVisualWidth = (screenWith - XesDensityUtils.dp2px(26)) / 4;
        mPsTab.setTabTextWidth(itemTableVisualWidth);
        mPsTab.setScrollOffset(itemTableVisualWidth);
    }

    /**
     * 请求数据成功
     *
     * @param entity 数据实体类
     */
    @Override
    public void getCatalogSuccess(PicBookCatEntity entity) {
        if (entity.list != null && entity.list.size() > 0) {
            // The panel receives the categories laid out in 4 columns, even before the isReading
            // check decides whether anything is shown.
            expandIndicator.initData(entity.list, 4);
        }
        // isReading 0 shows only the no-access panel and stops here. 1 shows the tabs, pager and
        // expand controls. Any other value leaves visibility unchanged and continues below.
        switch (entity.isReading) {
            case 0://非随上学生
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
        }
        // No categories posts the empty-data load event instead of creating a pager.
        if (entity.list != null && entity.list.size() > 0) {
            catList = entity.list;
            mPsTab.setVisibility(View.VISIBLE);
            initPageAdapter();
        } else {
            postDataLoadEvent(loadEntity.dataIsEmpty());
        }
    }

    /**
     * 初始化adapter
     */
    private void initPageAdapter() {
        myPagerAdapter = new NiuJinPageAdapter(mActivity, catList);
        vpEnglishBook.setAdapter(myPagerAdapter);
        mPsTab.setViewPager(vpEnglishBook);
        // Each page change closes the expand panel and logs the newly selected category for
        // tracking.
        mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                hideExpandIndicator();
                EnglishBookBuryUtil.click_08_28_006(getContext(), catList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int currentItem = vpEnglishBook.getCurrentItem();
            }
        });
        // Applies startPosition once, when the adapter is first attached.
        vpEnglishBook.setCurrentItem(startPosition);
    }

    /**
     * 获取目录失败
     *
     * @param errorMsg 错误信息
     */
    @Override
    public void getCatalogFailure(String errorMsg) {
    }


    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_expand_englishbook) {
            // The panel is made visible on every tap, but the toggle below runs only when no
            // animation is in progress.
            expandIndicator.setVisibility(View.VISIBLE);
            if (expandClickable) {
                expandClickable = false;
                // Panel height is 35 per row, capped at 280. For example, 5 rows give 175, while
                // 10 rows give 280, the same value 8 rows reach.
                int i = expandIndicator.getexpandIndicatorRow(ExpandIndicator.COLUMN_NUM_4);
                if (i >= 8) {
                    expandIndicator.show(280, mPsTab.getSelectedWord());
                } else {
                    expandIndicator.show(i * 35, mPsTab.getSelectedWord());
                }
                // The shadow layer flips between shown and hidden on each accepted tap.
                if (!isShadowLayerShow) {
                    showShadowLayer(true);
                } else {
                    showShadowLayer(false);
                }
                // The arrow rotates 0→180 when the button is not selected and 180→360 when it is.
                // animationEnd later sets the selected state from the panel's open flag.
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
            // Tracking is logged on every tap, including taps ignored while an animation runs.
            EnglishBookBuryUtil.click_08_28_008(getContext(), 2);
        } else if (id == R.id.bt_noenglish_englishbook) {
            // Users without access are sent out of this screen, and the app is told to open the
            // study center.
            getActivity().finish();
            EventBus.getDefault().post(new AppEvent.OnStudyCenterEvent());
        } else if (id == R.id.az_shadow_layer_englishbook) {
            hideExpandIndicator();
        }
    }

    /**
     * 显示弹出层
     *
     * @param isShow
     */
    private void showShadowLayer(boolean isShow) {
        if (isShow) {
            shadowLayer.setVisibility(View.VISIBLE);
            isShadowLayerShow = true;
        } else {
            shadowLayer.setVisibility(View.INVISIBLE);
            isShadowLayerShow = false;
        }
    }

    /**
     * 弹出层动画结束
     *
     * @param isOpen true：是否展开
     */
    @Override
    public void animationEnd(boolean isOpen) {
        // The next expand tap is accepted again, and the button's selected state is set to the
        // opposite of isOpen.
        expandClickable = true;
        ibExpand.setSelected(!isOpen);
    }

    /**
     * 订阅事件
     *
     * @param subscribeEventBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(SubscribeEventBean subscribeEventBean) {
        // Events are routed by the target page name carried in the bean.
        switch (subscribeEventBean.page) {
            case "AzFragment":
                if ("refresh".equals(subscribeEventBean.subject)) {
                    // Reloads the book list of the page currently shown.
                    myPagerAdapter.refreshBookList(vpEnglishBook.getCurrentItem());
                }
                break;
            case "NiuJinFragment":
                if ("hide_indicator".equals(subscribeEventBean.subject)) {
                    hideExpandIndicator();
                }
                break;
            case "AzAndNiuJinFragment":
                // The event data is JSON for one category. The first category with the same catId
                // becomes the current page and the shadow layer is hidden. No match leaves the
                // page unchanged.
                PicBookCatEntity.ListBean listBean = JSON.parseObject(subscribeEventBean.data, PicBookCatEntity.ListBean.class);
                if (catList == null) {
                    return;
                }
                for (int i = 0; i < catList.size(); i++) {
                    if (catList.get(i).catId == listBean.catId) {
                        vpEnglishBook.setCurrentItem(i);
                        showShadowLayer(false);
                        return;
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 隐藏下拉内容
     */
    public void hideExpandIndicator() {
        // Guards calls made before initView has looked up the views. The arrow rotates back only
        // if the button was selected, and the shadow layer is always hidden.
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

    /**
     * 设置开始位置
     */
    public void setStartPosition(int position) {
        // Must be called before the catalog loads to take effect; see startPosition.
        startPosition = position;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the pager adapter to refresh whenever the fragment resumes, once the catalog has
        // created it.
        if (myPagerAdapter != null) {
            myPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取当前的index
     */
    public int getCurrentItem() {
        // Returns 0 before the view exists, which is the same as the first page.
        if (vpEnglishBook != null){
            return vpEnglishBook.getCurrentItem();
        }else {
            return 0;
        }
    }
}
