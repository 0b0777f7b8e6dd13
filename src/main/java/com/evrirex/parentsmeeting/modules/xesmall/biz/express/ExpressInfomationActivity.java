/*
 * Shows an order's logistics in four tabs, each an ExpressInfoPager. onCreate binds the views,
 * reads the order number and optional JSON parameters, and builds the four pagers. It then asks
 * OrderDetailBll for package counts. On success the counts become tab titles, and on the first
 * success the adapter is created and the default tab is selected. On failure an error view is
 * shown, and tapping it retries the request. curPosition tracks the visible pager so lifecycle
 * events reach only that pager, while activity results go to all of them.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.express;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.ExpressInfoPager;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpressPackageCountEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 物流信息界面
 */
@Route(path = "/pcenter/expressQuery/xrsmodule")
public class ExpressInfomationActivity extends XesActivity {
    /**
     * Index 2 is the third tab. Pagers are created for positions 1 to 4, so this tab holds the
     * pager built with position 3, the only one whose flag is true.
     */
    public static final int ON_THE_WAY_TAB = 2;
    private TextView mTvBackView;
    private PagerSlidingTabStrip mPsTab;
    private ViewPager mViewPager;
    private DataLoadView mDataLoadView;

    ExpressInfoPagerAdapter mPageAdapter;

    List<BasePager> mPagerList = new ArrayList<>();
    List<String> mTitleList = new ArrayList<>();

    private String mOrderNum;
    private OrderDetailBll mOrderDetailBll;
    /**
     * Starts at the default tab so lifecycle forwarding targets the right pager even before the
     * tab strip is set up.
     */
    private int curPosition = ON_THE_WAY_TAB;
    private String helpCenterSource;
    private RelativeLayout mRlTopContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_express_infomation);
        super.onCreate(savedInstanceState);
        initView();
        XesBarUtils.setTransparentForImageView(this, mRlTopContainer);
        XesBarUtils.StatusBarLightMode(this);
        initData();
        initListener();
    }

    @Override
    protected Object getPvBuryParams() {
        HashMap<String, String> params = new HashMap<>();
        // Filled by parserJsonParams. It is null when no JSON extra arrives, and an empty string
        // when the JSON lacks the key, because optString returns "" for missing keys.
        params.put("helpCenterSource", helpCenterSource);
        return params;
    }

    @Override
    protected boolean needAutoPvBury() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bounds check keeps an out-of-range curPosition from reaching the list.
        if (mPagerList != null && curPosition >= 0 && curPosition < mPagerList.size()) {
            mPagerList.get(curPosition).onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPagerList != null && curPosition >= 0 && curPosition < mPagerList.size()) {
            mPagerList.get(curPosition).onPause();
        }
    }

    private void initView() {
        mRlTopContainer = (RelativeLayout) findViewById(R.id.rl_app_title_main);
        mTvBackView = (TextView) findViewById(R.id.tv_title_bar_back);
        mPsTab = (PagerSlidingTabStrip) findViewById(R.id.pstab_express_infomation_title);
        mViewPager = (ViewPager) findViewById(R.id.vp_express_infomation_pager);
        mDataLoadView = (DataLoadView) findViewById(R.id.dlv_empress_infomation_loading_view);
    }

    private void initData() {
        if (mOrderDetailBll == null) {
            mOrderDetailBll = new OrderDetailBll(mContext);
        }
        if (getIntent() != null) {
            // The plain "orderNum" extra is read first, and parserJsonParams replaces it when the
            // JSON carries a non-empty orderNumber.
            mOrderNum = getIntent().getStringExtra("orderNum");
            parserJsonParams(getIntent());
        }
        initPager();

    }


    private void initPager() {
        // Clearing first keeps a repeated call from appending a second set of four pagers.
        mPagerList.clear();
        for (int position = 1; position <= 4; position++) {
            ExpressInfoPager pager;
            if (position == 3) {
                pager = new ExpressInfoPager(this, position, true);
            } else {
                pager = new ExpressInfoPager(this, position, false);
            }
            mPagerList.add(pager);
        }
        initPagerTitleData();
    }

    public void initPagerTitleData() {
        mOrderDetailBll.getExpressPackagesCount(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                stopLoading();
                // The first callback argument is expected to be the package-count entity; its
                // package list is iterated without a null check.
                ExpressPackageCountEntity countEntity = (ExpressPackageCountEntity) objData[0];
                List<ExpressPackageCountEntity.PackageEntity> packageEntities = countEntity.getPackageEntityList();
                mTitleList.clear();
                for (int position = 0; position < packageEntities.size(); position++) {
                    ExpressPackageCountEntity.PackageEntity packageEntity = packageEntities.get(position);
                    // Null packages are skipped, so there can be fewer titles than pagers.
                    // getPageTitle returns "" for the missing indexes.
                    if (packageEntity != null) {
                        int count = packageEntity.getPackageCount();
                        String countStr;
                       // Counts above 99 are capped: 150 gives "Name(99+)" and 42 gives
                       // "Name(42)".
                       if (count>99){
                           countStr="99+";
                       }else {
                           countStr=count+"";
                       }
                        mTitleList.add(packageEntity.getPackageName() + "(" + countStr + ")");

                    }
                }
                // The first success creates the adapter, selects the default tab and styles the
                // strip. A later success, such as a retry, only refreshes titles and pages and
                // keeps the current tab highlighted.
                if (mPageAdapter == null) {
                    mPageAdapter = new ExpressInfoPagerAdapter(mPagerList, mTitleList);
                    mViewPager.setAdapter(mPageAdapter);
                    mViewPager.setCurrentItem(ON_THE_WAY_TAB);
                    setPagerSlidingTabStrip();
                } else {
                    mPsTab.notifyDataSetChanged();
                    mPsTab.updateTabChange(curPosition);
                    mPageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                setLoadingError(failMsg);
            }
        });
    }

    private void initListener() {
        mTvBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ExpressInfomationActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    private void setPagerSlidingTabStrip() {
        int scrollColor = mContext.getResources().getColor(R.color.COLOR_EB002A);//下划线
        mPsTab.setIndicatorColor(scrollColor);

        mPsTab.setTabTextAugmenter(XesDensityUtils.sp2px(14));

        int textColor = mContext.getResources().getColor(R.color.COLOR_212831);
        mPsTab.setTextColor(textColor);
        mPsTab.setViewPager(mViewPager);
        mPsTab.setTextSize(14);
        // Highlights the default tab and syncs curPosition to it, matching setCurrentItem above.
        mPsTab.updateTabChange(ON_THE_WAY_TAB);
        curPosition = ON_THE_WAY_TAB;
        mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((ExpressInfoPager) mPagerList.get(position)).initPageData();
                mPagerList.get(curPosition).onPause();
                mPagerList.get(position).onResume();
                curPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 解析传递的参数
     */
    private void parserJsonParams(Intent intent) {
        try {
            // A parse failure is caught and printed, leaving mOrderNum as read from the plain
            // extra.
            if (intent.hasExtra("extrakey_jsonparam")) {
                String extraKeyJson = intent.getStringExtra("extrakey_jsonparam");
                if (TextUtils.isEmpty(extraKeyJson)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(extraKeyJson);

                String jorderNo = jsonObject.optString("orderNumber");
                helpCenterSource = jsonObject.optString("helpCenterStatistics");
                if (!TextUtils.isEmpty(jorderNo)) {
                    mOrderNum = jorderNo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only used on retry; it shows the loading view on a white background before the request is
     * repeated.
     */
    private void beginLoading() {
        mDataLoadView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        mDataLoadView.setShowLoadingBackground(false);
        mDataLoadView.showLoadingView();
    }

    private void stopLoading() {
        mDataLoadView.hideLoadingView();
    }

    private void setLoadingError(String erroMsg) {
        mDataLoadView.setDataIsEmptyTipResource(erroMsg);
        mDataLoadView.showErrorView(4, 2);
        RelativeLayout rlErrorView = (RelativeLayout) mDataLoadView.findViewById(R.id.rl_error_center_main);
        // Tapping the error area shows loading and repeats the package-count request. Its callback
        // creates the adapter or refreshes it.
        rlErrorView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                beginLoading();
                initPagerTitleData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back without a data Intent are not forwarded to the pagers.
        if (data == null) {
            return;
        }
        // Every pager receives the result, not only the visible one.
        for (int i = 0; i < mPagerList.size(); i++) {
            ((ExpressInfoPager) mPagerList.get(i)).onActivityResult(requestCode, resultCode, data);
        }
    }


    private class ExpressInfoPagerAdapter extends PagerAdapter {
        List<BasePager> mListPager;
        List<String> mListTitle;

        /**
         * notifyDataSetChanged sets this to the page count, and getItemPosition returns
         * POSITION_NONE that many times. With four pages, the first four queries return NONE so
         * every page is rebuilt with the new titles, and the fifth gets the default answer.
         */
        private int mChildCount = 0;

        public ExpressInfoPagerAdapter(List<BasePager> pagerList, List<String> titleList) {
            mListTitle = titleList;
            mListPager = pagerList;
        }

        @Override
        public int getCount() {
            return mListPager.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by their root view, which instantiateItem returns as the key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            View view = mListPager.get(position).getRootView();
            // Each page view gets its position (0 to 3) as its id, so the four views have distinct
            // ids.
            view.setId(position);
            container.addView(view);
            return view;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return position < mListTitle.size() ? mListTitle.get(position) : "";
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only the view is detached; the pager object stays in mPagerList and its root view is
            // added again when the page is re-instantiated.
            container.removeView((View) object);
        }
    }


    /**
     * Stores the order number under the "orderNum" extra that initData reads.
     */
    public static void start(Context ctx, String orderNums) {
        Intent intent = new Intent(ctx, ExpressInfomationActivity.class);
        intent.putExtra("orderNum", orderNums);
        ctx.startActivity(intent);
    }


}
