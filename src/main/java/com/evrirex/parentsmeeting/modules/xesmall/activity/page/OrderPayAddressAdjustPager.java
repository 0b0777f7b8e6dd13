/*
 * Lists the addresses of an order inside a blurred popup window. setAddressInfo builds or
 * refreshes the adapter for the given list and should come before show, since show sizes the popup
 * from the adapter's item count. show builds a new popup on each call with mView as its content.
 * The close view in the layout dismisses the most recent popup.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.item.OrderDetailAddressItem;
import com.evrirex.parentsmeeting.modules.xesmall.entity.AddressAdjustEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.LinearLayoutForListView;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;

/**
 * 功能：订单调整地址使用列表
 */
public class OrderPayAddressAdjustPager extends BasePager {

    /**
     * Null until show first runs, so the close button does nothing before then.
     */
    private BlurPopupWindow.Builder mPopup;

    private LinearLayoutForListView llAdressList;

    private CommonAdapter<AddressAdjustEntity> mAddressAdapter;

    /**
     * Kept only for a reference comparison with the next list, which decides between building a
     * new adapter and refreshing the existing one.
     */
    private List<AddressAdjustEntity> mAddressList;

    public OrderPayAddressAdjustPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pager_order_address_adjust, null);
        llAdressList = view.findViewById(R.id.ll_order_detail_address_list_pager);
        view.findViewById(R.id.v_order_address_pager_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mPopup != null) {
                    mPopup.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void initData() {

    }

    /**
     * A null or empty address list leaves the adapter as it was. The adapter is created once per
     * list, and later calls with the same list only refresh it. Returns this so show can be chained.
     */
    public OrderPayAddressAdjustPager setAddressInfo(OrderDetailEntity mAddressEntity) {
        final List<AddressAdjustEntity> addressAdjustEntityList = mAddressEntity.getLstAddress();
        if (addressAdjustEntityList != null && !addressAdjustEntityList.isEmpty()) {
            if (mAddressAdapter == null || mAddressList != addressAdjustEntityList) {
                mAddressList = addressAdjustEntityList;
                mAddressAdapter = new CommonAdapter<AddressAdjustEntity>(addressAdjustEntityList) {
                    @Override
                    public AdapterItemInterface<AddressAdjustEntity> getItemView(Object type) {
                        // Every row item gets the size of the list this adapter was built with.
                        return new OrderDetailAddressItem(addressAdjustEntityList.size());
                    }
                };
                llAdressList.setAdapter(mAddressAdapter);
            } else {
                mAddressAdapter.notifyDataSetChanged();
            }
        }
        return this;
    }

    /**
     * A non-null activity is passed to the builder together with mContext; mContext must be an
     * Activity in both branches because of the cast.
     */
    public void show(View anchor, Context activity) {
        // 传入父窗口时依附该窗口创建弹窗
        try {
            if (activity != null) {
                mPopup = new BlurPopupWindow.Builder(activity, (Activity) mContext);
            } else {
                mPopup = new BlurPopupWindow.Builder((Activity) mContext);
            }
            RelativeLayout.LayoutParams mParams;
            // More than four addresses cap the popup at 400dp, so five rows give a 400dp popup;
            // four or fewer, or no adapter yet, wrap the content.
            if (mAddressAdapter != null && mAddressAdapter.getCount() > 4) {
                mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(400));
            } else {
                mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            // Any exception from building or showing the popup is caught below and ignored, so
            // show then returns with no popup and nothing reported.
            mPopup.setShowAtLocationType(1, XesDensityUtils.dp2px(0)).setLayoutParams(mParams).setContentView(mView).show(anchor);
            mPopup.setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        } catch (Exception e) {

        }
    }
}
