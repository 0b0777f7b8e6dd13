/*
 * Builds and shows the logistics of one package as a single list whose rows are, in order, a
 * promise/status row, the package's product rows and one express row carrying the tracking trace.
 * initData, run from the constructor, flattens the package entity into mDataList; fillData,
 * reached through initPageData, binds that list to the ListView through a CommonAdapter that picks
 * a row class by the row object's type. The constructor fills the list at once only for the first
 * page, leaving other pages to the owning fragment. Three nested row classes render the promise
 * text, the express header with its trace, and each trace step with its dot and connecting lines.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.express;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.image.configfile.TextGradientDrawable;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.LogisticsProductListItem;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsExpressEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsPackageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.LinearLayoutForListView;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class LogisticsDeliveredPackagePager extends BasePager<LogisticsPackageEntity> {
    private RelativeLayout rlContent;
    private ListView lvLogistics;
    private LogisticsPackageEntity logisticsEntity;
    private CommonAdapter commonAdapter;
    /**
     * Mixed rows: at most one PromiseInfoEntity, the ProductInfoEntity items and at most one
     * LogisticsExpressEntity; the row type is chosen by class in getItemViewType.
     */
    private List<Object> mDataList = new ArrayList<>();
    private static final int ITEM_EXPRESS = 1;
    /**
     * Never assigned, so it holds 0; it stays distinct from ITEM_EXPRESS and ITEM_PROMISE, which
     * is all the adapter's type lookup relies on.
     */
    private static int ITEM_PRODUCT;
    private static final int ITEM_PROMISE = 3;
    boolean mIsFirstPage;
    private String orderNum;
    private int deliveredType;

    public LogisticsDeliveredPackagePager(Context context
            , LogisticsPackageEntity logisticsPackageEntity, String orderNum, boolean isFirstPage, int deliveredType) {
        super(context);
        this.logisticsEntity = logisticsPackageEntity;
        mIsFirstPage = isFirstPage;
        this.orderNum = orderNum;
        this.deliveredType = deliveredType;
        // initData reads logisticsEntity and deliveredType, so it must stay after these
        // assignments.
        initData();
        // Non-first pages build their data now but leave the ListView without an adapter until
        // initPageData is called.
        if (isFirstPage) {
            initPageData();
        }
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.pager_logistics_package, null);
        rlContent = mView.findViewById(R.id.rl_page_logistics_package_information_content);
        lvLogistics = mView.findViewById(R.id.lv_page_logistics_package_information);
        return mView;
    }

    /**
     * 组装展示数据
     */
    @Override
    public void initData() {
        // Cleared first, so a repeated call rebuilds the rows instead of appending to them.
        mDataList.clear();
        LogisticsPackageEntity.PromiseInfoEntity promiseInfoEntity;
        promiseInfoEntity = logisticsEntity.getPromiseInfoEntity();
        if (logisticsEntity.getPromiseInfoEntity() != null) {
            // For packages awaiting shipment, the promise row's text is rebuilt from the send
            // address: name and phone, then on a new line province, city, region and street, with
            // an empty date so the time view is hidden.
            if (deliveredType == LogisticsDeliveredFragment.TYPE_DELIVERED_TO_SEND) {
                LogisticsPackageEntity.SendAddressEntity sendAddressEntity = logisticsEntity.getSendAddress();
                String sign = promiseInfoEntity.getPromise();
                String info = sendAddressEntity.getName() + sendAddressEntity.getPhone()
                        + "\n" + sendAddressEntity.getProvince() + sendAddressEntity.getCity()
                        + sendAddressEntity.getRegion() + sendAddressEntity.getAddress();
                info = "收货信息：" + info;
                LogisticsPackageEntity.PromiseInfoEntity newEntity = new LogisticsPackageEntity.PromiseInfoEntity();
                newEntity.setPromise(promiseInfoEntity.getPromise());
                newEntity.setInfo(info);
                newEntity.setDate("");
                // Only the local reference is replaced; the package's own PromiseInfoEntity is
                // left as it was.
                promiseInfoEntity = newEntity;
                // info always carries the label prefix, so this entry is added whenever promise
                // info exists.
                if (!TextUtils.isEmpty(sign) || !TextUtils.isEmpty(info)) {
                    mDataList.add(promiseInfoEntity);
                }
            } else {
                String sign = promiseInfoEntity.getPromise();
                String info = promiseInfoEntity.getInfo();
                String date = promiseInfoEntity.getDate();
                // The original entity is added if any of promise, info or date has text; when only
                // info is empty it is shown with the placeholder text.
                if (!TextUtils.isEmpty(sign) || !TextUtils.isEmpty(info) || !TextUtils.isEmpty(date)) {
                    mDataList.add(logisticsEntity.getPromiseInfoEntity());
                }
            }
        }
        // Product rows come after the promise row and keep the package's order.
        if (logisticsEntity.getProductInfo() != null && !logisticsEntity.getProductInfo().isEmpty()) {
            mDataList.addAll(logisticsEntity.getProductInfo());
        }
        LogisticsExpressEntity logisticsExpressEntity = logisticsEntity.getLogisticsExpressEntity();
        List<LogisticsExpressEntity.TraceEntity> traceEntityList = logisticsEntity.getTraceEntities();
        // The receiving address is inserted as the first trace step with no time, so it is drawn
        // at position 0 with the large dot marked 收.
        if (logisticsEntity.getSendAddress() != null) {
            LogisticsPackageEntity.SendAddressEntity sendAddressEntity = logisticsEntity.getSendAddress();
            if (traceEntityList != null) {
                LogisticsExpressEntity.TraceEntity traceEntity = new LogisticsExpressEntity.TraceEntity();
                traceEntity.setContent("收货地址：" + sendAddressEntity.getProvince() + sendAddressEntity.getCity() + sendAddressEntity.getRegion() + sendAddressEntity.getAddress());
                traceEntity.setTime(null);
                traceEntityList.add(0, traceEntity);
            }
        }
        // With the address step added, the list is non-empty whenever both a send address and a
        // trace list exist; the express row is always the last row.
        if (traceEntityList != null && !traceEntityList.isEmpty()) {
            logisticsExpressEntity.setTrace(traceEntityList);
            mDataList.add(logisticsExpressEntity);
        }
    }

    /**
     * Called for the first page from the constructor and for other pages by the fragment's tab
     * listener.
     */
    public void initPageData() {
        fillData();
    }

    /**
     * @return 物流信息类型： 已发货and备货中
     */
    public int getDeliveredType() {
        return deliveredType;
    }

    /**
     * @param deliveredType 物流信息类型： 已发货and备货中
     */
    public void setDeliveredType(int deliveredType) {
        this.deliveredType = deliveredType;
    }

    /**
     * A null package leaves the list unbound. The adapter is built once; later calls hand it the
     * same mDataList through updateData.
     */
    private void fillData() {
        if (logisticsEntity == null) {
            return;
        }
        if (commonAdapter == null) {
            commonAdapter = new CommonAdapter<Object>(mDataList, 3) {

                @Override
                public AdapterItemInterface<Object> getItemView(Object type) {
                    // The argument is the key returned by getItemViewType, boxed as an Integer, so
                    // the cast unboxes it; any key other than product or promise gives an express
                    // row.
                    int position = (int) type;
                    if (position == ITEM_PRODUCT) {
                        // Product rows get the order number, the literal status string and the
                        // delivery type.
                        return new LogisticsProductListItem(orderNum, "unshipped", deliveredType);
                    } else if (position == ITEM_PROMISE) {
                        return new LogisticsPromiseItem();
                    } else {
                        return new LogisticsExpressItem();
                    }
                }

                @Override
                public Object getItemViewType(Object object) {
                    // Maps each row object to its type key by class: products to ITEM_PRODUCT,
                    // promise to ITEM_PROMISE, and anything else, here the express entity, to
                    // ITEM_EXPRESS.
                    if (object instanceof LogisticsPackageEntity.ProductInfoEntity) {
                        return ITEM_PRODUCT;
                    } else if (object instanceof LogisticsPackageEntity.PromiseInfoEntity) {
                        return ITEM_PROMISE;
                    } else {
                        return ITEM_EXPRESS;
                    }
                }
            };
            lvLogistics.setAdapter(commonAdapter);
        } else {
            commonAdapter.updateData(mDataList);
        }
    }

    /**
     * Renders the status row: the promise text and date are hidden when empty, while the
     * description always shows, falling back to a grey placeholder meaning no logistics
     * information yet.
     */
    private static class LogisticsPromiseItem implements AdapterItemInterface<Object> {
        private TextView tvSign;
        private TextView tvDesc;
        private TextView tvTime;
        private LinearLayout llStatus;

        @Override
        public int getLayoutResId() {
            return R.layout.item_logistics_promise;
        }

        @Override
        public void initViews(View rootView) {
            tvSign = rootView.findViewById(R.id.tv_page_logistics_package_status_info_sign);
            tvDesc = rootView.findViewById(R.id.tv_page_logistics_package_status_info_desc);
            tvTime = rootView.findViewById(R.id.tv_page_logistics_package_status_info_time);
            llStatus = rootView.findViewById(R.id.ll_page_logistics_package_status_info);
        }

        @Override
        public void updateViews(Object object, int position, Object objectItem) {
            LogisticsPackageEntity.PromiseInfoEntity promiseInfoEntity = (LogisticsPackageEntity.PromiseInfoEntity) object;
            String sign = promiseInfoEntity.getPromise();
            String info = promiseInfoEntity.getInfo();
            String date = promiseInfoEntity.getDate();

            if (TextUtils.isEmpty(sign)) {
                tvSign.setVisibility(View.GONE);
            } else {
                tvSign.setText(sign);
                tvSign.setVisibility(View.VISIBLE);
            }
            // The text color is set on both branches, so the result does not depend on what the
            // view showed before.
            if (TextUtils.isEmpty(info)) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText("暂无物流信息");
                tvDesc.setTextColor(llStatus.getResources().getColor(R.color.COLOR_ADB4BE));
            } else {
                tvDesc.setTextColor(llStatus.getResources().getColor(R.color.COLOR_212831));
                tvDesc.setText(info);
                tvDesc.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(date)) {
                tvTime.setVisibility(View.GONE);
            } else {
                tvTime.setText(date);
                tvTime.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bindListener() {

        }
    }

    /**
     * Renders the express row: a header of carrier name and tracking number separated by two
     * spaces, and below it the trace steps laid out by LinearLayoutForListView.
     */
    private static class LogisticsExpressItem implements AdapterItemInterface<Object> {
        private TextView tvExpressName;
        private LinearLayoutForListView llExpressTrace;

        @Override
        public int getLayoutResId() {
            return R.layout.item_logistics_express;
        }

        @Override
        public void initViews(View rootView) {
            tvExpressName = rootView.findViewById(R.id.tv_express_name);
            llExpressTrace = rootView.findViewById(R.id.ll_express_trace);
        }

        @Override
        public void updateViews(Object object, int position, Object objectItem) {
            LogisticsExpressEntity logisticsExpressEntity = (LogisticsExpressEntity) object;
            tvExpressName.setText("快递：" + logisticsExpressEntity.getLogisticsName() + "  " + logisticsExpressEntity.getLogisticsNo());
            llExpressTrace.setAdapter(new CommonAdapter<LogisticsExpressEntity.TraceEntity>(logisticsExpressEntity.getTrace()) {

                @Override
                public AdapterItemInterface<LogisticsExpressEntity.TraceEntity> getItemView(Object type) {
                    // Each step row is given the trace length so it can tell when it is the last
                    // step and hide its bottom line.
                    return new LogisticsExpressTraceItem(XesEmptyUtils.size(logisticsExpressEntity.getTrace()));
                }
            });
        }

        @Override
        public void bindListener() {

        }
    }

    /**
     * Draws one trace step as a timeline node; the dot and text colours depend on the step's
     * position, and size is the total step count.
     */
    private static class LogisticsExpressTraceItem implements AdapterItemInterface<LogisticsExpressEntity.TraceEntity> {
        private ImageView ivRedDot;
        private View viewTopLine;
        private View viewBottomLine;
        private TextView tvExpressTraceTime;
        private TextView tvExpressTraceContent;
        private int size;
        private GradientDrawable bigCircle;
        private GradientDrawable middleCircle;
        private GradientDrawable grayCircle;

        public LogisticsExpressTraceItem(int size) {
            this.size = size;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_logistics_express_trace;
        }

        @Override
        public void initViews(View rootView) {
            tvExpressTraceTime = rootView.findViewById(R.id.tv_express_trace_time);
            tvExpressTraceContent = rootView.findViewById(R.id.tv_express_trace_content);
            viewTopLine = rootView.findViewById(R.id.view_divider_top);
            viewBottomLine = rootView.findViewById(R.id.view_divider_bottom);
            ivRedDot = rootView.findViewById(R.id.iv_express_trace_red_dot);

            // The three dots are built once per row view: an 18dp orange circle with 收 drawn in
            // white, a 10dp orange circle and a 6dp grey one.
            bigCircle = new TextGradientDrawable();
            bigCircle.setColor(ContextCompat.getColor(rootView.getContext(), R.color.COLOR_FF5E50));
            bigCircle.setShape(GradientDrawable.OVAL);
            bigCircle.setSize(XesDensityUtils.dp2px(18), XesDensityUtils.dp2px(18));
            ((TextGradientDrawable) bigCircle).setDrawText("收");
            ((TextGradientDrawable) bigCircle).setDrawTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
            ((TextGradientDrawable) bigCircle).setDrawTextSize(XesDensityUtils.dp2px(9));

            middleCircle = new GradientDrawable();
            middleCircle.setColor(ContextCompat.getColor(rootView.getContext(), R.color.COLOR_FF5E50));
            middleCircle.setShape(GradientDrawable.OVAL);
            middleCircle.setSize(XesDensityUtils.dp2px(10), XesDensityUtils.dp2px(10));

            grayCircle = new GradientDrawable();
            grayCircle.setColor(Color.parseColor("#D6D9DE"));
            grayCircle.setShape(GradientDrawable.OVAL);
            grayCircle.setSize(XesDensityUtils.dp2px(6), XesDensityUtils.dp2px(6));
        }

        @Override
        public void updateViews(LogisticsExpressEntity.TraceEntity object, int position, Object objectItem) {
            tvExpressTraceTime.setText(object.getTime());
            tvExpressTraceContent.setText(object.getContent());
            // The top line is hidden on the first step and the bottom line on the last, so the
            // timeline starts and ends at a dot; with size 1 both are hidden.
            if (position == 0) {
                viewTopLine.setVisibility(View.INVISIBLE);
            } else {
                viewTopLine.setVisibility(View.VISIBLE);
            }
            if (position == size - 1) {
                viewBottomLine.setVisibility(View.INVISIBLE);
            } else {
                viewBottomLine.setVisibility(View.VISIBLE);
            }
            // Position 0, the address step when initData added one, gets the big dot, position 1
            // the middle dot and the rest the grey one; e.g. with 4 steps, positions 2 and 3 are
            // grey.
            if (position == 0) {
                ivRedDot.setImageDrawable(bigCircle);
            } else if (position == 1) {
                ivRedDot.setImageDrawable(middleCircle);
            } else {
                ivRedDot.setImageDrawable(grayCircle);
            }
            // Steps past index 1 are greyed out; the first two keep dark content text and a
            // mid-grey time.
            if (position > 1) {
                tvExpressTraceContent.setTextColor(ContextCompat.getColor(tvExpressTraceContent.getContext(), R.color.COLOR_ADB4BE));
                tvExpressTraceTime.setTextColor(ContextCompat.getColor(tvExpressTraceContent.getContext(), R.color.COLOR_ADB4BE));
            } else {
                tvExpressTraceContent.setTextColor(ContextCompat.getColor(tvExpressTraceContent.getContext(), R.color.COLOR_212831));
                tvExpressTraceTime.setTextColor(ContextCompat.getColor(tvExpressTraceContent.getContext(), R.color.COLOR_858C96));
            }
        }

        @Override
        public void bindListener() {

        }
    }

}
