/*
 * Shows a three-level province, city and district picker as tabs over a ViewPager and returns the
 * finished choice to the caller. onCreate loads the region tree through AddressManagerBll, and on
 * success fillData builds the pages, preselecting whatever levels match the AddressEntity passed
 * in. Each CitySelectPager reports taps back through onCityItemSelect into cityChange. cityChange
 * drops the deeper pages, appends the next level and refreshes the tabs; after a district is
 * picked it sets RESULT_OK and finishes. mLstPager, titleList and the three position fields are
 * shared state that must stay in step by index.
 */
package com.evrirex.parentsmeeting.address.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.address.AddressManagerBll;
import com.evrirex.parentsmeeting.address.R;
import com.evrirex.parentsmeeting.address.entity.AddressEntity;
import com.evrirex.parentsmeeting.address.entity.CityEntity;
import com.evrirex.parentsmeeting.address.page.CitySelectPager;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择地址
 */
@SuppressLint("HandlerLeak")
public class CitySelectActivity extends XesActivity {

    ViewPager mCityiewPager;

    PagerSlidingTabStrip mPsTab;

    ImageButton imgBtnClose;

    AddressManagerBll mAddressManagerBll;

    List<CityEntity> mLstCity;

    AddressEntity mAddressEntity;

    MyPagerAdapter mCityAdapter;

    /**
     * Pages by level: index 0 province, 1 city, 2 district. The adapter's page count is this
     * list's size.
     */
    protected List<BasePager> mLstPager = new ArrayList<BasePager>();

    /**
     * Tab titles, read by index in getPageTitle, so each page in mLstPager needs an entry at the
     * same index.
     */
    private List<String> titleList = new ArrayList<>();

    private DataLoadEntity mDataLoadEntityMain;

    /**
     * Selected index at each level; -1 means nothing is chosen there. Each value is handed to the
     * matching pager as its default highlighted row.
     */
    int provincePosition = -1;
    int cityPosition = -1;
    int townPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_xesmall_city_select);
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mAddressManagerBll = new AddressManagerBll(mContext);
        // Views are looked up first because initListener uses imgBtnClose, and the data callback
        // drives the pager and tab strip.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mCityiewPager = (ViewPager) findViewById(R.id.vp_city_select_content);
        mPsTab = (PagerSlidingTabStrip) findViewById(R.id.pstab_city_select_title);
        imgBtnClose = (ImageButton) findViewById(R.id.imgbtn_city_select_close);
        mPsTab.setTextSize(16);
        mPsTab.setUnderlineHeight(3);
        mPsTab.setTabPaddingLeftRight(20);
        mPsTab.setIndicatorHeight(5);
        mPsTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        mPsTab.setDividerColor(getResources().getColor(
                R.color.white));
    }

    private void initData() {
        mAddressEntity = new AddressEntity();
        // Placeholder first title, so titleList already has index 0 when setDefaultPosition
        // overwrites it.
        titleList.add("请选择");

        mLstCity = new ArrayList<CityEntity>();

        mDataLoadEntityMain = new DataLoadEntity(mContext);
        mAddressManagerBll.getDefaultCityList(mDataLoadEntityMain,
                new AbstractBusinessDataCallBack() {

                    @Override
                    public void onDataSucess(Object... objData) {
                        // The callback passes the list at index 0 and a status at index 1. Only
                        // dataType_success builds the pages; any other status leaves the screen
                        // without pages.
                        int type = (Integer) objData[1];
                        if (type == AddressManagerBll.dataType_success) {
                            mLstCity = (ArrayList<CityEntity>) objData[0];
                            fillData();
                        }
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        // A failed load only shows the message; no pages are built.
                        XesToastUtils.showToast(failMsg);
                    }
                });
    }

    private void fillData() {
        // Pages are rebuilt from scratch for each load so stale levels do not remain.
        mLstPager.clear();

        //判断是否有默认选择
        int defaultIndex = initSelectData();
        // On the first load the adapter is created and the tab strip is bound once. Later loads
        // swap the titles and force a refresh.
        if (mCityAdapter == null) {
            mCityAdapter = new MyPagerAdapter(titleList);
            mCityiewPager.setAdapter(mCityAdapter);
            setPagerSlidingTabStrip();
        } else {
            mCityAdapter.setList(titleList);
            mCityAdapter.notifyDataSetChanged();
        }
        // Opens the deepest level that was preselected: 0, 1 or 2.
        mCityiewPager.setCurrentItem(defaultIndex);
    }

    /**
     * 初始化数据
     */
    private int initSelectData() {
        //获取默认数据
        mAddressEntity = (AddressEntity) getIntent().getExtras().getSerializable("addressEntity");
        // The caller must supply an AddressEntity under "addressEntity". An empty province name
        // means no preselection, so only an unselected province page is added and index 0 is
        // returned.
        if (!TextUtils.isEmpty(mAddressEntity.getProvinceName())) {
            return setDefaultPosition(mAddressEntity);
        } else {
            CitySelectPager mProvincePager = new CitySelectPager(mContext, 0, mLstCity,
                    onCityItemSelect,
                    provincePosition);
            mLstPager.add(mProvincePager);
        }
        return 0;
    }

    /**
     * 设置默认位置
     */
    private int setDefaultPosition(AddressEntity addressEntity) {
        // Example: the province is found at index 3 and the city at index 0, but no district id
        // matches. The result is two pages, titles [province, city], and a return value of 1.
        int defaultCityType = 0;
        //设置省
        for (int i = 0; i < mLstCity.size(); i++) {
            if (mLstCity.get(i).getId().equals(addressEntity.getProvinceId())) {
                provincePosition = i;
                break;
            }
        }

        CitySelectPager mProvincePager = new CitySelectPager(mContext, 0, mLstCity,
                onCityItemSelect,
                provincePosition);
        mLstPager.add(mProvincePager);


        // The title takes the supplied province name even if no id matched, in which case
        // provincePosition stays -1 and later levels are skipped.
        titleList.set(0, addressEntity.getProvinceName());

        if (provincePosition != -1) {
            //选择市
            List<CityEntity> lstCity = mLstCity.get(provincePosition).getChildLst();
            for (int i = 0; i < lstCity.size(); i++) {
                if (lstCity.get(i).getId().equals(addressEntity.getCityId())) {
                    cityPosition = i;
                    break;
                }
            }
        }

        if (cityPosition != -1) {
            //设置市数据
            if (titleList.size() > 1) {
                titleList.set(1, addressEntity.getCityName());
            } else {
                titleList.add(addressEntity.getCityName());
            }

            CitySelectPager mCityPager = new CitySelectPager(mContext, 1, mLstCity.get(provincePosition).getChildLst(),
                    onCityItemSelect,
                    cityPosition);
            mLstPager.add(mCityPager);
            defaultCityType = 1;

            //选择区
            List<CityEntity> lstTown = mLstCity.get(provincePosition).getChildLst().get(cityPosition).getChildLst();
            for (int i = 0; i < lstTown.size(); i++) {
                if (lstTown.get(i).getId().equals(addressEntity.getTownId())) {
                    townPosition = i;
                    break;
                }
            }
        }

        // Only reachable with a matched city, since townPosition changes only inside the block
        // above.
        if (townPosition != -1) {
            //设置区数据
            if (titleList.size() > 2) {
                titleList.set(2, addressEntity.getTownName());
            } else {
                titleList.add(addressEntity.getTownName());
            }
            CitySelectPager mTownPager = new CitySelectPager(mContext, 2, mLstCity.get(provincePosition)
                    .getChildLst().get(cityPosition).getChildLst(),
                    onCityItemSelect,
                    townPosition);
            mLstPager.add(mTownPager);
            defaultCityType = 2;
        }

        return defaultCityType;
    }

    private void initListener() {
        imgBtnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setPagerSlidingTabStrip() {
        int color1 = mContext.getResources().getColor(
                R.color.COLOR_20ABFF);
        mPsTab.setIndicatorColor(color1);
        // Binding makes the strip read titles and the page count from the adapter.
        mPsTab.setViewPager(mCityiewPager);
        mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Titles come from the list passed in, while pages and the count come from the outer
     * mLstPager.
     */
    class MyPagerAdapter extends PagerAdapter {
        private int mChildCount = 0;
        List<String> mLstSubject;

        public MyPagerAdapter(List<String> subjectLst) {
            mLstSubject = subjectLst;
        }

        public void setList(List<String> subjectLst) {
            mLstSubject = subjectLst;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mLstSubject.get(position).toString();
        }

        @Override
        public int getCount() {
            return mLstPager.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // 重写该函数，根据标记位的形式抛弃原视图，换成新的视图
            mChildCount = Math.max(getCount(), mCityiewPager.getChildCount());
            super.notifyDataSetChanged();
        }

        // 重写此函数，标记位未用完时返回POSITION_NONE，使原视图被重建
        @Override
        public int getItemPosition(Object object) {
            // After notifyDataSetChanged, mChildCount covers every page the ViewPager holds, so
            // those calls return POSITION_NONE and ViewPager rebuilds the pages from mLstPager.
            // Later calls fall back to the default.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page's root view is both added to the container and returned as the item key.
            container.addView(mLstPager.get(position).getRootView());
            // initData runs every time a page is instantiated, including rebuilds after
            // notifyDataSetChanged.
            mLstPager.get(position).initData();
            //设置默认索引
            if (position == 0) {
                ((CitySelectPager) mLstPager.get(position)).setDefaultPosition(provincePosition);
            } else if (position == 1) {
                ((CitySelectPager) mLstPager.get(position)).setDefaultPosition(cityPosition);
            } else if (position == 2) {
                ((CitySelectPager) mLstPager.get(position)).setDefaultPosition(townPosition);
            }
            return mLstPager.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the root view itself, so removing it detaches the page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Keys are the views themselves, so identity comparison is enough.
            return view == object;
        }
    }

    /**
     * One shared callback for all pagers; it reorders the arguments so the level comes first.
     */
    private OnCityItemSelectImpl onCityItemSelect = new OnCityItemSelectImpl() {

        @Override
        public void onSelect(int position, int type, CityEntity cityEntity) {
            cityChange(type, position, cityEntity);
        }
    };

    private void cityChange(int type, int position, CityEntity cityEntity) {
        //如果是省
        if (type == 0) {
            // Choosing a province invalidates the deeper levels, so their indices are reset.
            provincePosition = position;
            cityPosition = -1;
            townPosition = -1;
            // position must index mLstCity, because the province pager was built over that list.
            CityEntity city = mLstCity.get(provincePosition);
            if (mLstPager.size() == 2) {
                mLstPager.remove(1);
            } else if (mLstPager.size() == 3) {
                // Index 2 is removed before index 1 so the second removal still targets the city
                // page.
                mLstPager.remove(2);
                mLstPager.remove(1);
            }
            // Titles become [province name, placeholder], matching the two pages left after the
            // city page is appended.
            titleList.clear();
            titleList.add(cityEntity.getName());
            titleList.add("请选择");

            //设置默认数据
            mAddressEntity.setProvinceId(cityEntity.getId());
            mAddressEntity.setProvinceName(cityEntity.getName());

            // The city pager gets cityPosition as its default index, which was reset to -1
            // above.
            CitySelectPager cp = new CitySelectPager(mContext, 1, city.getChildLst(), onCityItemSelect, cityPosition);
            mLstPager.add(cp);
            mCityAdapter.setList(titleList);
            // Fewer pages than views now, so the overridden notify forces the ViewPager to drop
            // and rebuild them.
            mCityAdapter.notifyDataSetChanged();
            mPsTab.notifyDataSetChanged();
            // Advances the user straight to the city tab.
            mCityiewPager.setCurrentItem(1);
        } else if (type == 1) {
            cityPosition = position;
            townPosition = -1;

            //刷新标题
            titleList.set(1, cityEntity.getName());
            //设置默认数据
            mAddressEntity.setCityId(cityEntity.getId());
            mAddressEntity.setCityName(cityEntity.getName());
            //刷新区数据
            if (mLstPager.size() == 3) {
                mLstPager.remove(2);
            }
            // Appends a district title the first time; otherwise it resets the old district name
            // to the placeholder.
            if (titleList.size() == 2) {
                titleList.add("请选择");
            } else {
                titleList.set(2, "请选择");
            }

            // Districts come from the chosen city's children within the chosen province.
            CitySelectPager cp = new CitySelectPager(mContext, 2, mLstCity.get(provincePosition)
                    .getChildLst().get(cityPosition).getChildLst(), onCityItemSelect, townPosition);
            mLstPager.add(cp);
            mCityAdapter.setList(titleList);
            mCityAdapter.notifyDataSetChanged();
            mPsTab.notifyDataSetChanged();
            // Advances the user to the district tab.
            mCityiewPager.setCurrentItem(2);
        } else if (type == 2) {
            //选择区
            mAddressEntity.setTownId(cityEntity.getId());
            mAddressEntity.setTownName(cityEntity.getName());

            townPosition = position;
            // Index 2 was created when the city was chosen.
            titleList.set(2, cityEntity.getName());
            mCityAdapter.setList(titleList);
            mCityAdapter.notifyDataSetChanged();
            mPsTab.notifyDataSetChanged();

            // Returns immediately after refreshing the tab title.
            setFinshData();
        }
    }

    private void setFinshData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the result under "citySelect", a different key from the "addressEntity"
        // input.
        bundle.putSerializable("citySelect", mAddressEntity);
        intent.putExtras(bundle);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 地址item选择接口 type:0-省;1-市;2-区
     */
    public interface OnCityItemSelectImpl {
        /**
         * @param position 当前序号
         * @param type     当前要设置的类型，0-省;1-市;2-区
         */
        void onSelect(int position, int type, CityEntity cityEntity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
