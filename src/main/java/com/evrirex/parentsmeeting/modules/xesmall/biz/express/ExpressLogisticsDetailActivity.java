/*
 * Shows the shipping progress of one order. onCreate binds the views, shows a loading view and
 * reads the order number and source from the launching Intent, then asks OrderDetailBll for the
 * logistics detail. On success, fillData picks one of three layouts: a timeline of the returned
 * trace items with a recipient-address row placed first; a two-row timeline of that address plus a
 * fixed placeholder row; or an empty hint. On failure, the loading view shows an error, and
 * tapping it repeats the request. The nested trace item draws each timeline row, choosing its dot,
 * lines and colours from its position and a row count. onPause reports page-view data shaped by
 * the from field.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.express;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.image.configfile.TextGradientDrawable;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpressLogisticDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.LinearLayoutForListView;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this router path. initData also accepts orderNum and from packed in a JSON
 * string extra, besides the plain extras that start() writes.
 */
@Route(path = "/pcenter/expressDetail/xrsmodule")
public class ExpressLogisticsDetailActivity extends XesActivity {

    /**
     * Value of from. Only FROM_EXPRESS_INQUERY (0) adds extra fields to the page-view payload in
     * onPause, so any other value, including this one, reports from alone.
     */
    public static final int FROM_GOLD_COIN_MALL = 1;

    /**
     * 从订单查询页面跳转
     */
    public static final int FROM_EXPRESS_INQUERY = 0;

    private TextView mTvBack;

    /**
     * Order key passed to getExpressLogisticDetailInfo. It is set once in initData and reused by
     * the retry in setLoadingError.
     */
    private String orderNum;

    /**
     * deliveryStatusDesc, courseId and origin are read only for the onPause payload, where
     * getNotNullString turns null into an empty string.
     */
    private String deliveryStatusDesc;

    private String courseId;
    private String origin;

    /**
     * Defaults to 0 when the Intent carries no from extra or the JSON extra lacks it, which equals
     * FROM_EXPRESS_INQUERY.
     */
    private int from;

    /**
     * state bar 的容器
     */
    private RelativeLayout mRlTopContainer;

    /**
     * 物流跟踪承诺信息（承诺时间+当前状态描述+状态变化时间）的容器，当显示快件信息时需要用到
     */
    private LinearLayout mLlPromiseInfoContainer;

    /**
     * 物流承诺时间
     */
    private TextView mTvExpressPromisedTime;

    /**
     * 快递状态（在途中/已签收）
     */
    private TextView mTvExpressStateDesc;

    /**
     * 快件状态改变时间
     */
    private TextView mTvExpressStatusChangedTime;

    /**
     * 快件跟踪轨迹容器,当显示快件信息时需要用到
     */
    private LinearLayout mLlTraceContainer;

    /**
     * 空页面提示容器，当订单无物流信息时需要用到
     */
    private RelativeLayout mRlEmptyLogisticsInfoHint;

    /**
     * 空页面提示
     */
    private TextView mTvEmptyDataHint;

    /**
     * 公司名称：供XXX快件使用
     */
    private TextView mTvCompanyName;
    /**
     * 正在加载的容器
     */
    private DataLoadView mDataLoadView;
    /**
     * 物流信息列容器
     */
    private LinearLayoutForListView mLlflvExpressTrace;

    /**
     * Created lazily in initData and kept for the lifetime of the activity, so retries reuse the
     * same instance.
     */
    private OrderDetailBll mOrderDetailBll;

    /**
     * 联系客服
     */
    private ImageView ivCustomer;
    /**
     * Filled from the response in fillData. The customer icon is shown only when this is
     * non-empty, so its click can open the URL only after a successful load.
     */
    private String customUrl;

    private int pageType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_express_logistics_detail);
        super.onCreate(savedInstanceState);
        // initView has to run before the bar utilities and initListener, because both use the view
        // fields it assigns; calling them earlier would dereference null fields.
        initView();
        XesBarUtils.setTransparentForImageView(this, mRlTopContainer);
        XesBarUtils.StatusBarLightMode(this);
        initListener();
        // The loading view is shown before initData issues the request. The success callback hides
        // it, and the failure callback replaces it with the error view.
        beginLoading();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XrsBury.onFragmentPvStart(ExpressLogisticsDetailActivity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The payload always carries from. For the inquiry source it also carries the three
        // tracking strings, with null replaced by an empty string so each key is still written.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("from", from);
            if (from == FROM_EXPRESS_INQUERY) {
                jsonObject.put("bg_type", getNotNullString(deliveryStatusDesc));
                jsonObject.put("course_id", getNotNullString(courseId));
                jsonObject.put("origin", getNotNullString(origin));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XrsBury.onFragmentPvEnd(ExpressLogisticsDetailActivity.class, jsonObject);
    }

    private void initView() {
        // Each cast must match the view type declared in activity_express_logistics_detail for the
        // id, or a ClassCastException is thrown here.
        mRlTopContainer = (RelativeLayout) findViewById(R.id.rl_app_title_main);
        mTvBack = (TextView) findViewById(R.id.tv_title_bar_back);
        mLlPromiseInfoContainer = (LinearLayout) findViewById(R.id.ll_package_logistics_promise_info);
        mTvExpressPromisedTime = (TextView) findViewById(R.id.tv_logistics_package_promised_time);
        mTvExpressStateDesc = (TextView) findViewById(R.id.tv_logistics_package_status_info_desc);
        mTvExpressStatusChangedTime = (TextView) findViewById(R.id.tv_logistics_package_status_changed_time);
        mLlTraceContainer = (LinearLayout) findViewById(R.id.ll_express_trace_container);
        mRlEmptyLogisticsInfoHint = (RelativeLayout) findViewById(R.id.rl_empty_logistics_data_hint);
        mTvCompanyName = (TextView) findViewById(R.id.tv_express_company_name);
        mLlflvExpressTrace = (LinearLayoutForListView) findViewById(R.id.llflv_express_trace);
        mTvEmptyDataHint = (TextView) findViewById(R.id.tv_empty_data_hint);
        mDataLoadView = (DataLoadView) findViewById(R.id.dlv_express_logistics_detail_loading_view);
        ivCustomer = (ImageView) findViewById(R.id.iv_express_customer);
    }

    private void initListener() {
        mTvBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                ExpressLogisticsDetailActivity.this.finish();
            }
        });

        // Opens customUrl through StartPath and records a click event. The icon stays hidden
        // unless fillData found a non-empty URL.
        ivCustomer.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                StartPath.start(ExpressLogisticsDetailActivity.this, customUrl);
                BuryUtil.click4("click_05_92_002");
            }
        });
    }

    private void initData() {
        // The null check keeps a single OrderDetailBll even if initData were called again.
        if (mOrderDetailBll == null) {
            mOrderDetailBll = new OrderDetailBll(mContext);
        }
        // Plain extras are read first. A non-empty JSON extra below then overwrites orderNum and
        // from.
        if (getIntent() != null) {
            orderNum = getIntent().getStringExtra("orderNum");
            deliveryStatusDesc = getIntent().getStringExtra("deliveryStatusDesc");
            courseId = getIntent().getStringExtra("courseId");
            origin = getIntent().getStringExtra("origin");

            from = getIntent().getIntExtra("from", 0);

            // optString returns an empty string and optInt returns 0 when a key is missing, so a
            // JSON extra without orderNum replaces a plain-extra order number with "". If the
            // string cannot be parsed, a toast is shown and the plain-extra values stay.
            String str = getIntent().getStringExtra("extrakey_jsonparam");
            if (!TextUtils.isEmpty(str)) {
                try {
                    JSONObject object = new JSONObject(str);
                    orderNum = object.optString("orderNum");
                    from = object.optInt("from", 0);
                } catch (Exception e) {
                    XesToastUtils.showToast("条件错误");
                }
            }
        }
        // The request is issued whether or not an Intent was found, using whatever orderNum holds
        // at this point.
        getExpressLogisticData();
    }

    private void getExpressLogisticData() {
        // The success path casts objects[0] to ExpressLogisticDetailEntity, so the business layer
        // must deliver that entity first. The failure path hands failMsg to setLoadingError after
        // the base handling.
        mOrderDetailBll.getExpressLogisticDetailInfo(orderNum, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                stopLoading();
                ExpressLogisticDetailEntity detailEntity = (ExpressLogisticDetailEntity) objects[0];
                fillData(detailEntity);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                setLoadingError(failMsg);
            }
        });
    }

    /**
     * Builds the label "快递： " + company name + a space, then each tracking number followed by a
     * space. For example, numbers [A1, B2] yield "快递： X A1 B2 " for company X. A null or empty
     * list appends a fixed resource string instead.
     */
    private StringBuilder getExpressCompanyName(ExpressLogisticDetailEntity bean) {
        StringBuilder builder = new StringBuilder();
        builder.append("快递： ").append(bean.getExpressCompanyName()).append(" ");
        List<String> expressNum = bean.getExpressNumList();
        if (expressNum != null && expressNum.size() > 0) {
            for (int i = 0; i < expressNum.size(); i++) {
                builder.append(expressNum.get(i)).append(" ");
            }
        } else {
            builder.append(ContextManager.getApplication().getResources().getString(R.string.xesmall_less_express_company_info));
        }
        return builder;
    }

    /**
     * Turns the recipient address into a synthetic timeline row. Its time is null, so updateViews
     * hides the time view. Its status copies the order's delivery status, so when it sits at row 0
     * the dot colour follows that status. The method returns null when the entity has no address.
     */
    private ExpressLogisticDetailEntity.TraceItemEntity getDetailAddress(ExpressLogisticDetailEntity bean) {
        ExpressLogisticDetailEntity.DetailAddress addressText = bean.getDetailAddress();
        if (addressText != null) {
            ExpressLogisticDetailEntity.TraceItemEntity itemEntity = new ExpressLogisticDetailEntity.TraceItemEntity();
            // Province, city, county and street are joined with no separators. The row text puts
            // the name and phone on the first line and this address on the second.
            String address = addressText.getProvinceName() + addressText.getCityName()
                    + addressText.getCountyName() + addressText.getDetailAddress();
            itemEntity.setOperateInfo("收货信息：" + addressText.getRecipientName() + " "
                    + addressText.getRecipientPhoneNumber() + "\n" + address);
            itemEntity.setOperateTime(null);
            itemEntity.setExpressStatus(bean.getDeliveryStatus());
            return itemEntity;
        }
        return null;
    }

    /**
     * Shows the customer icon and the company label, then chooses a layout. With trace items, it
     * shows the promise block and the full timeline. Without them, it shows the promise block only
     * for delivery status 1, and the timeline only if an address exists; otherwise it shows the
     * empty hint.
     */
    private void fillData(ExpressLogisticDetailEntity bean) {
        customUrl = bean.getCustomUrl();
        ivCustomer.setVisibility(!TextUtils.isEmpty(customUrl) ? View.VISIBLE : View.GONE);
        StringBuilder builder = getExpressCompanyName(bean);
        setText(mTvCompanyName, builder.toString());

        ExpressLogisticDetailEntity.TraceItemEntity addressTraceItem = getDetailAddress(bean);
        if (bean.getTraceItemEntityList() != null && bean.getTraceItemEntityList().size() > 0) {
            // The header uses the first returned trace item, read before the address row is
            // inserted, so the header never shows the address text.
            ExpressLogisticDetailEntity.TraceItemEntity itemEntity = bean.getTraceItemEntityList().get(0);
            setText(mTvExpressPromisedTime, bean.getPromiseMsg());
            setText(mTvExpressStateDesc, itemEntity.getOperateInfo());
            setText(mTvExpressStatusChangedTime, itemEntity.getOperateTime());

            List<ExpressLogisticDetailEntity.TraceItemEntity> traceItemEntities = bean.getTraceItemEntityList();
            // The address row is inserted at index 0 of the entity's own list. That changes the
            // list the adapter receives, so the address becomes row 0 and the first trace item
            // becomes row 1.
            if (traceItemEntities != null && addressTraceItem != null){
                traceItemEntities.add(0,addressTraceItem);
            }
            // size is read after the insertion, so it counts the address row. For example, 3 trace
            // items plus the address give 4, and row 3 hides its bottom line.
            final int size = bean.getTraceItemEntityList().size();
            mLlflvExpressTrace.setAdapter(new CommonAdapter<ExpressLogisticDetailEntity.TraceItemEntity>(traceItemEntities) {
                @Override
                public AdapterItemInterface<ExpressLogisticDetailEntity.TraceItemEntity> getItemView(Object type) {
                    return new ExpressLogisticsTraceItem(size);
                }
            });

            mLlPromiseInfoContainer.setVisibility(View.VISIBLE);
            mLlTraceContainer.setVisibility(View.VISIBLE);
            mRlEmptyLogisticsInfoHint.setVisibility(View.GONE);
        } else {
            // Without trace items, delivery status 1 shows the promise message and a fixed
            // resource text. The time is hidden by passing null to setText. Any other status hides
            // the promise block.
            if (bean.getDeliveryStatus() == 1) {
                setText(mTvExpressPromisedTime, bean.getPromiseMsg());
                setText(mTvExpressStateDesc, ContextManager.getApplication().getResources().getString(R.string.xesmall_express_unsend_and_less_info));
                setText(mTvExpressStatusChangedTime, null);
                mLlPromiseInfoContainer.setVisibility(View.VISIBLE);
            } else {
                mLlPromiseInfoContainer.setVisibility(View.GONE);
            }

            if (addressTraceItem != null) {
                // Two rows: the address, then a placeholder with an empty time, which hides its
                // time view. The row count 2 makes row 1 the last row, without a bottom line.
                List<ExpressLogisticDetailEntity.TraceItemEntity> itemEntityList = new ArrayList<>();
                itemEntityList.add(0, addressTraceItem);
                final ExpressLogisticDetailEntity.TraceItemEntity secondItem = new ExpressLogisticDetailEntity.TraceItemEntity();
                secondItem.setOperateInfo(ContextManager.getApplication().getResources().getString(R.string.xesmall_express_unsend_and_less_info));
                secondItem.setOperateTime("");
                itemEntityList.add(1, secondItem);
                mLlflvExpressTrace.setAdapter(new CommonAdapter<ExpressLogisticDetailEntity.TraceItemEntity>(itemEntityList) {
                    @Override
                    public AdapterItemInterface<ExpressLogisticDetailEntity.TraceItemEntity> getItemView(Object type) {
                        return new ExpressLogisticsTraceItem(2);
                    }
                });
                mLlTraceContainer.setVisibility(View.VISIBLE);
                mRlEmptyLogisticsInfoHint.setVisibility(View.GONE);
            } else {
                // With neither trace items nor an address, the timeline is hidden and the
                // empty-data hint takes its place.
                mLlTraceContainer.setVisibility(View.GONE);
                mTvEmptyDataHint.setText(ContextManager.getApplication().getResources().getString(R.string.xesmall_less_express_info));
                mRlEmptyLogisticsInfoHint.setVisibility(View.VISIBLE);
            }

        }
    }

    private void beginLoading() {
        // Called at start and again before each retry, so the loading view reappears with a white
        // background each time.
        mDataLoadView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        mDataLoadView.setShowLoadingBackground(false);
        mDataLoadView.showLoadingView();
    }

    private void stopLoading() {
        mDataLoadView.hideLoadingView();
    }

    /**
     * 网络等请求失败
     */
    private void setLoadingError(String messge) {
        // The error view shows the failure message. The error container is then looked up inside
        // mDataLoadView, so that id must exist in the error layout it inflates. Each failure sets
        // a new click listener that reloads through beginLoading and getExpressLogisticData.
        mDataLoadView.setDataIsEmptyTipResource(messge);
        mDataLoadView.showErrorView(4, 2);

        RelativeLayout rlErrorContainer = (RelativeLayout) mDataLoadView.findViewById(R.id.rl_error_center_main);

        rlErrorContainer.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                beginLoading();
                getExpressLogisticData();
            }
        });
    }

    /**
     * Draws one timeline row. size is the total row count that the enclosing adapter passes in,
     * and it is used only to find the last row.
     */
    private static class ExpressLogisticsTraceItem implements AdapterItemInterface<ExpressLogisticDetailEntity.TraceItemEntity> {

        private TextView tvExpressTraceTime;
        private TextView tvExpressTraceContent;
        private View viewTopLine;
        private View viewBottomLine;
        private ImageView ivRedDot;
        private GradientDrawable bigRedCircle;
        private GradientDrawable middleCircle;
        private GradientDrawable grayCircle;
        private GradientDrawable bigGreyCircle;
        private int size;

        public ExpressLogisticsTraceItem(int size) {
            this.size = size;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_logistics_express_trace;
        }

        @Override
        public void initViews(View root) {
            tvExpressTraceTime = (TextView) root.findViewById(R.id.tv_express_trace_time);
            tvExpressTraceContent = (TextView) root.findViewById(R.id.tv_express_trace_content);

            viewTopLine = root.findViewById(R.id.view_divider_top);
            viewBottomLine = root.findViewById(R.id.view_divider_bottom);

            ivRedDot = (ImageView) root.findViewById(R.id.iv_express_trace_red_dot);

            //大圆背景色
            bigRedCircle = new TextGradientDrawable();
            bigRedCircle.setColor(ContextCompat.getColor(root.getContext(), R.color.COLOR_EB002A));
            bigRedCircle.setShape(GradientDrawable.OVAL);
            bigRedCircle.setSize(XesDensityUtils.dp2px(18), XesDensityUtils.dp2px(18));
            ((TextGradientDrawable) bigRedCircle).setDrawText("收");
            ((TextGradientDrawable) bigRedCircle).setDrawTextColor(ContextCompat.getColor(root.getContext(), R.color.white));
            ((TextGradientDrawable) bigRedCircle).setDrawTextSize(XesDensityUtils.dp2px(9));

            bigGreyCircle = new TextGradientDrawable();
            bigGreyCircle.setColor(ContextCompat.getColor(root.getContext(), R.color.COLOR_ADB4BE));
            bigGreyCircle.setShape(GradientDrawable.OVAL);
            bigGreyCircle.setSize(XesDensityUtils.dp2px(18), XesDensityUtils.dp2px(18));
            ((TextGradientDrawable) bigGreyCircle).setDrawText("收");
            ((TextGradientDrawable) bigGreyCircle).setDrawTextColor(ContextCompat.getColor(root.getContext(), R.color.white));
            ((TextGradientDrawable) bigGreyCircle).setDrawTextSize(XesDensityUtils.dp2px(9));

            middleCircle = new GradientDrawable();
            middleCircle.setColor(ContextCompat.getColor(root.getContext(), R.color.COLOR_EB002A));
            middleCircle.setShape(GradientDrawable.OVAL);
            middleCircle.setSize(XesDensityUtils.dp2px(10), XesDensityUtils.dp2px(10));

            grayCircle = new GradientDrawable();
            grayCircle.setColor(Color.parseColor("#D6D9DE"));
            grayCircle.setShape(GradientDrawable.OVAL);
            grayCircle.setSize(XesDensityUtils.dp2px(6), XesDensityUtils.dp2px(6));
        }

        @Override
        public void updateViews(ExpressLogisticDetailEntity.TraceItemEntity entity, int position, Object objItem) {
            // The time view is shown only for non-empty text. Rows built with a null or empty
            // time, such as the address and placeholder rows, collapse it.
            if (!TextUtils.isEmpty(entity.getOperateTime())) {
                tvExpressTraceTime.setVisibility(View.VISIBLE);
                tvExpressTraceTime.setText(entity.getOperateTime());
            } else {
                tvExpressTraceTime.setVisibility(View.GONE);
            }
            tvExpressTraceTime.setText(entity.getOperateTime());
            tvExpressTraceContent.setText(entity.getOperateInfo());

            // INVISIBLE rather than GONE keeps the line's space, so the dot stays aligned. Row 0
            // has no line above it, and row size - 1 has none below.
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

            // Row 0 uses the big red circle when its status equals 9 and the big grey one
            // otherwise. Row 1 uses the 10dp red dot, and every later row uses the 6dp grey dot.
            if (position == 0) {
                if (entity.getExpressStatus() == 9) {
                    ivRedDot.setImageDrawable(bigRedCircle);
                } else {
                    ivRedDot.setImageDrawable(bigGreyCircle);
                }
            } else if (position == 1) {
                ivRedDot.setImageDrawable(middleCircle);
            } else {
                ivRedDot.setImageDrawable(grayCircle);
            }

            // Rows 0 and 1 use the dark text colour and later rows the grey one. Both branches set
            // both colours, so a row's look depends only on its current position.
            if (position > 1) {
                tvExpressTraceContent.setTextColor(ContextCompat.getColor(tvExpressTraceContent.getContext(), R.color.COLOR_ADB4BE));
                tvExpressTraceTime.setTextColor(ContextCompat.getColor(tvExpressTraceContent.getContext(), R.color.COLOR_ADB4BE));

            } else {
                tvExpressTraceContent.setTextColor(ContextCompat.getColor(tvExpressTraceContent.getContext(), R.color.COLOR_212831));
                tvExpressTraceTime.setTextColor(ContextCompat.getColor(tvExpressTraceContent.getContext(), R.color.COLOR_212831));
            }

        }

        @Override
        public void bindListener() {

        }
    }


    /**
     * Empty or null content hides the view instead of showing blank text. fillData relies on this
     * to hide the status-time line by passing null.
     */
    private void setText(TextView tv, String content) {
        if (TextUtils.isEmpty(content)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(content);
        }
    }


    /**
     * Returns the input unless it is null or empty; both of those cases become "".
     */
    private String getNotNullString(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        return "";
    }

    /**
     * Writes the five plain extras that initData reads, under the same keys, and launches through
     * the given context's startActivity.
     */
    public static void start(Context context, String orderNum, String deliveryStatusDesc, String courseId, String origin, int from) {
        Intent intent = new Intent(context, ExpressLogisticsDetailActivity.class);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("deliveryStatusDesc", deliveryStatusDesc);
        intent.putExtra("courseId", courseId);
        intent.putExtra("origin", origin);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
