/*
 * Shows the logistics of an order as one page per package inside a ViewPager, with a tab strip
 * when there is more than one package. The package list comes in through the setter, while the
 * order number and delivery type come from the fragment arguments; a non-empty order number inside
 * the JSON argument takes precedence. initData checks the list, then either shows the empty tip or
 * builds one pager per package. Only the first pager fills its list at once; the others fill when
 * selected through the tab strip's page listener.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.express;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsPackageEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LogisticsDeliveredFragment extends XrsBaseFragment {
    public static final String KEY_DELIVERED_TYPE = "DELIVERED_TYPE";
    public static final int TYPE_DELIVERED_SENT = 1;//已发货
    public static final int TYPE_DELIVERED_TO_SEND = 2;//待发货,备货中
    PagerSlidingTabStrip mPsTab;
    ViewPager viewPager;
    /**
     * One pager per package, at the same index as its entity in logisticsList, so onPageSelected
     * can look up the pager by position.
     */
    List<BasePager> mLstPager = new ArrayList<>();
    LogisticsDeliveredPackagePager selectLogisticsPager;
    LogisticsDeliveredPagerAdapter pagerAdapter;
    List<LogisticsPackageEntity> logisticsList;

    private OrderDetailBll orderDetailBll;
    private DataLoadView dataLoadView;
    private List<LogisticsPackageEntity> logisticsPackageEntityList;
    private String orderNum;
    /**
     * Either TYPE_DELIVERED_SENT or TYPE_DELIVERED_TO_SEND; passed to every pager, where the
     * to-send type changes how the promise row is built.
     */
    private int deliveredType;

    /**
     * Must be called before initData runs; a null or empty list at that point shows the empty tip
     * instead of the pagers.
     */
    public void setLogisticsPackageEntityList(List<LogisticsPackageEntity> logisticsPackageEntityList) {
        this.logisticsPackageEntityList = logisticsPackageEntityList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logistics_delivered, container, false);
    }

    @Override
    public void initView() {
        mPsTab = mView.findViewById(R.id.pstab_logistic_infomation_title);
        viewPager = mView.findViewById(R.id.vp_logistic_infomation_title);
        dataLoadView = mView.findViewById(R.id.dlv_logistic_infomation_empty);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderNum = bundle.getString("orderNum");
            deliveredType = bundle.getInt(KEY_DELIVERED_TYPE, TYPE_DELIVERED_SENT);
            // Runs after orderNum is read, so a non-empty order number from the JSON argument
            // overrides the plain one.
            parserJsonParams(bundle);
        }
        if (logisticsPackageEntityList == null || logisticsPackageEntityList.isEmpty()) {
            dataLoadView.setDataIsEmptyTipResource(getResources().getString(R.string.text_order_logistics_no));
            dataLoadView.showErrorView(4, 2);
        } else {
            dataLoadView.hideErrorView();
            logisticsList = logisticsPackageEntityList;
            setPagerView();
        }
    }

    /**
     * 解析 extrakey_jsonparam 中传入的订单号
     *
     * @param b
     */
    private void parserJsonParams(Bundle b) {
        // Malformed JSON throws here and is only logged, so orderNum keeps the value from the
        // plain argument; a missing, empty or blank order number also leaves it unchanged.
        try {
            if (b.containsKey("extrakey_jsonparam")) {
                String args_jsonparam = b.getString("extrakey_jsonparam");
                if (TextUtils.isEmpty(args_jsonparam)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(args_jsonparam);
                String orderNumber = jsonObject.optString("orderNumber");
                if (!TextUtils.isEmpty(orderNumber)) {
                    orderNum = orderNumber;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPagerView() {
        // selectNum ends as the index of the last checked package, or 0 when none is checked; e.g.
        // packages [unchecked, checked, unchecked] give 1.
        if (XesEmptyUtils.size(logisticsList) > 0) {
            int size = logisticsList.size();
            int selectNum = 0;
            for (int i = 0; i < size; i++) {
                LogisticsPackageEntity logisticsPackageEntity = logisticsList.get(i);
                if (logisticsPackageEntity.isChecked()) {
                    selectNum = i;
                }
                LogisticsDeliveredPackagePager logisticsDeliveredPackagePager;
                // Only index 0 is marked as the first page, so only that pager fills its list in
                // its constructor.
                logisticsDeliveredPackagePager = new LogisticsDeliveredPackagePager(mContext
                        , logisticsPackageEntity, orderNum, i == 0, deliveredType);
                mLstPager.add(logisticsDeliveredPackagePager);
            }

            pagerAdapter = new LogisticsDeliveredPagerAdapter(mLstPager, logisticsList);
            viewPager.setAdapter(pagerAdapter);
            // A single package needs no tabs, so the strip is hidden and no page-change listener
            // is attached.
            if (size > 1) {
                setPagerSlidingTabStrip();
                mPsTab.setVisibility(View.VISIBLE);
            } else {
                mPsTab.setVisibility(View.GONE);
            }
            //显示选中的包裹
            viewPager.setCurrentItem(selectNum);
        }

    }

    private void setPagerSlidingTabStrip() {
        int indicatorColor = mContext.getResources().getColor(R.color.COLOR_FF5E50);
        mPsTab.setIndicatorColor(indicatorColor);
        mPsTab.setTextColorResource(R.color.COLOR_212831);
        mPsTab.setViewPager(viewPager);
        mPsTab.setTextSize(14);
        // 0 as a color int is fully transparent, which hides the dividers between tabs.
        mPsTab.setDividerColor(0);
        mPsTab.setSelectedBold(false);
        mPsTab.updateTabChange(0);
        // Pages other than the first are filled here on selection; initPageData on an already
        // filled pager reuses its adapter and passes it the same data again.
        mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectLogisticsPager = (LogisticsDeliveredPackagePager) mLstPager.get(position);
                selectLogisticsPager.initPageData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
