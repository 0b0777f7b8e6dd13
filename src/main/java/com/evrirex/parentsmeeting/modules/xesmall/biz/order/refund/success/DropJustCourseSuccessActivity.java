/*
 * Shows the result page after some courses of an order are dropped. The page reads the order
 * number, product ids and course ids from the launching intent, then asks
 * OrderRefundBll.postDropProductSuccess for the result, showing a loading view while the request
 * runs. On success, dataCallBack stores the RefundResultEntity and fillData renders the status
 * header, a list of refund items and an optional ad image. On failure, setLoadingError shows an
 * error view whose tap runs beginLoading and loadData again. Clicks, ad exposure and page start
 * and end are reported through XrsBury using the order number and course ids.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.success;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.item.RefundResultItem;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderRefundBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.List;

public class DropJustCourseSuccessActivity extends XesActivity {

    private static final String KEY_REFUND_SUCCESS = "REFUND_SUCCESS";

    /**
     * Filled from intent extras in initView; the keys must match the ones written by the intentTo
     * methods.
     */
    private String orderNum;
    private String stuProductIds;
    /**
     * Only set when the page is opened through the deprecated intentTo; the other launcher leaves
     * it null.
     */
    private String realPrice;
    private String courseIds;

    private ImageView adsIv;

    private RelativeLayout rlTitle;
    private NestedScrollView nsvContent;
    private TextView tvClose;
    private TextView tvRefundStatus;
    private TextView tvSubTitle;
    private RecyclerView rvRefundInfo;
    private TextView tvGoOrderList;
    private TextView tvGoMall;
    private ImageView ivStatus;

    private OrderRefundBll orderRefundBll;
    /**
     * Created on the first fillData and reused on later calls, so the RecyclerView keeps one
     * adapter.
     */
    private RCommonAdapter commonAdapter;

    private List<RefundResultEntity.RefundItemEntity> refundItemEntityList;
    private RefundResultEntity.AdsEntity adsEntity;
    private RefundResultEntity refundResultEntity;

    private DataLoadView dlvLoadView;
    private DataLoadEntity dataLoadEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_just_course_suc);
        initView();
        initEvent();
        initData();

    }

    private void initView() {
        orderNum = getIntent().getStringExtra("orderNum");
        stuProductIds = getIntent().getStringExtra("stuProductIds");
        courseIds = this.getIntent().getStringExtra("courseids");
        realPrice = getIntent().getStringExtra("realprice");
        rlTitle = findViewById(R.id.rl_drop_course_suc_title);
        nsvContent = findViewById(R.id.nsv_drop_course_suc);
        tvClose = findViewById(R.id.tv_refund_succ_close);
        tvRefundStatus = findViewById(R.id.tv_refund_status);
        tvGoOrderList = findViewById(R.id.tv_refund_succ_back_order);
        tvGoMall = findViewById(R.id.tv_refund_succ_go_on_buy);
        tvSubTitle = findViewById(R.id.tv_refund_status_subtitle);
        rvRefundInfo = findViewById(R.id.rv_refund_info);
        adsIv = findViewById(R.id.iv_ads);
        View ivHeader = findViewById(R.id.iv_header);
        // Makes the header 160dp plus the status bar height, so it reaches behind the status bar.
        ivHeader.getLayoutParams().height = XesDensityUtils.dp2px(160) + XesBarUtils.getStatusBarHeight(this);
        dlvLoadView = findViewById(R.id.dlv_drop_course_suc_page_load);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvClose.getLayoutParams();
        // Pushes the close button down by the status bar height plus 16dp so it sits below the
        // status bar.
        layoutParams.setMargins(0, XesDensityUtils.dp2px(16) + XesBarUtils.getStatusBarHeight(this), 0, 0);
        tvClose.setLayoutParams(layoutParams);
        XesBarUtils.setLightStatusBar(this, false);
    }

    private void initEvent() {
        // The title bar starts fully transparent over the header and fades in as the content
        // scrolls.
        rlTitle.setBackgroundColor(Color.WHITE);
        rlTitle.getBackground().setAlpha(0);
        // Scroll distance, in pixels, over which the title bar goes from clear to opaque.
        float hheight = XesDensityUtils.dp2px(81);
        nsvContent.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // For example, if hheight is 243 px, scrollY 121 gives alpha of about 0.498 and
                // alphaInt 127, while any scrollY of 243 or more is clamped to 1 and 255.
                float alpha = scrollY / hheight;
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 1) {
                    alpha = 1;
                }
                int alphaInt = (int) (alpha * 255);
                if (alphaInt < 0) {
                    alphaInt = 0;
                }
                if (alphaInt > 255) {
                    alphaInt = 255;
                }
                rlTitle.getBackground().setAlpha(alphaInt);
                // Above half opacity the title is light enough for dark text and dark status bar
                // icons. At exactly 0.5 the white styling is kept.
                if (alpha > 0.5) {
                    tvClose.setTextColor(mContext.getColor(R.color.COLOR_333333));
                    XesBarUtils.setLightStatusBar(DropJustCourseSuccessActivity.this, true);
                } else {
                    tvClose.setTextColor(mContext.getColor(R.color.white));
                    XesBarUtils.setLightStatusBar(DropJustCourseSuccessActivity.this, false);
                }
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_17_001),orderNum,courseIds);
                // The close button does not go back. Like the order list button, it opens the
                // order detail page for orderNum.
                OrderListDetailActivity.intentTo(mContext, orderNum);
            }
        });
        tvGoOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_17_002),orderNum,courseIds);
                OrderListDetailActivity.intentTo(mContext, orderNum);
            }
        });
        tvGoMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_17_003),orderNum,courseIds);
                MainEnter.gotoHomeSelectCourseTab(DropJustCourseSuccessActivity.this);
            }
        });

        adsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link shows a toast instead of opening a scheme. The click is still
                // reported by buryClickAd either way.
                if (!TextUtils.isEmpty(adsEntity.getLinkUrl())) {
                    SchemeUtils.openScheme(DropJustCourseSuccessActivity.this, adsEntity.getLinkUrl());
                } else {
                    XesToastUtils.showToast("连接为空，无法跳转！");
                }
                buryClickAd();
            }
        });
    }


    private void initData() {
        // Without an order number or product ids there is nothing to request, so the page closes
        // at once. courseIds is not required.
        if (TextUtils.isEmpty(orderNum) || TextUtils.isEmpty(stuProductIds)) {
            finish();
            return;
        }
        orderRefundBll = new OrderRefundBll(mContext);
        beginLoading();
        loadData();
    }

    private void loadData() {
        // The result arrives on dataCallBack. This call is also used for retries from the error
        // view.
        orderRefundBll.postDropProductSuccess(orderNum, stuProductIds, dataCallBack);
    }

    /**
     * Created when the activity object is built, so it is ready before initData starts the first
     * request.
     */
    AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            stopLoading();
            // The first callback argument is expected to be a RefundResultEntity. The list and ad
            // are cached in fields for fillData and the ad click handler.
            refundResultEntity = (RefundResultEntity) objects[0];
            refundItemEntityList = refundResultEntity.getRefundItemEntityList();
            adsEntity = refundResultEntity.getAdsEntity();
            fillData();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            setLoadingError(errStatus, failMsg);
        }
    };

    private void fillData() {
        // With no status entity, the header keeps the text and icon from the layout.
        if (refundResultEntity.getStatusEntity() != null) {
            tvRefundStatus.setText(refundResultEntity.getStatusEntity().getTitle());
            // Type 1 gets the success icon and no subtitle. Any other type gets the check-state
            // icon and shows the subtitle.
            if (refundResultEntity.getStatusEntity().getType() == 1) {
                tvRefundStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xesmall_zhifu_success_icon, 0, 0, 0);
                tvSubTitle.setVisibility(View.GONE);
            } else {
                tvRefundStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xesmall_zhifu_check_state_icon, 0, 0, 0);
                tvSubTitle.setText(refundResultEntity.getStatusEntity().getSubTitle());
                tvSubTitle.setVisibility(View.VISIBLE);
            }
        }
        // The first call builds the adapter with one RefundResultItem delegate and a vertical
        // layout. Later calls only swap in the new list.
        if (commonAdapter == null) {
            commonAdapter = new RCommonAdapter<>(mContext, refundItemEntityList);
            RefundResultItem itemViewDelegate = new RefundResultItem(mContext);
            commonAdapter.addItemViewDelegate(itemViewDelegate);
            rvRefundInfo.setLayoutManager(new LinearLayoutManager(mContext));
            rvRefundInfo.setAdapter(commonAdapter);
        } else {
            commonAdapter.updateData(refundItemEntityList);
        }

        // The ad is shown and its exposure reported only when an image URL is present. Otherwise
        // the image view is hidden.
        if (adsEntity != null && !TextUtils.isEmpty(adsEntity.getImgUrl())) {
            ImageLoader.with(this).load(adsEntity.getImgUrl()).into(adsIv);
            buryShowAd();
        } else {
            adsIv.setVisibility(View.GONE);
        }


    }

    /**
     * Also passes realPrice under the "realprice" key.
     */
    @Deprecated
    public static void intentTo(Activity activity, String orderNum, String stuProductIds, String realPrice, String courseIds) {
        Intent intent = new Intent(activity, DropJustCourseSuccessActivity.class);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("courseids", courseIds);
        intent.putExtra("stuProductIds", stuProductIds);
        intent.putExtra("realprice", realPrice);
        activity.startActivity(intent);
    }

    /**
     * Same as the other launcher but without realPrice, so that field stays null in the opened
     * page.
     */
    public static void intentTo(Activity activity, String orderNum, String stuProductIds, String courseIds) {
        Intent intent = new Intent(activity, DropJustCourseSuccessActivity.class);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("stuProductIds", stuProductIds);
        intent.putExtra("courseids", courseIds);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the page can only be left through the close, order list,
        // mall or ad actions.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return true;
        }
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with pageStartBury in onResume, so each visible period is reported as one page
        // start and end with the same ids.
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.mall_pv_083),orderNum,courseIds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.mall_pv_083),orderNum,courseIds);
    }

    /**
     * 加载数据
     */
    private void beginLoading() {
        // Covers the page with a white loading view. It runs both on the first load and before
        // every retry.
        this.dlvLoadView.setBackgroundColor(this.getResources().getColor(
                R.color.white));
        this.dlvLoadView.setShowLoadingBackground(true);
        this.dlvLoadView.showLoadingView();
    }

    /**
     * 停止刷新，只是隐藏了，不释放资源
     */
    private void stopLoading() {
        this.dlvLoadView.hideLoadingView();
    }

    /**
     * 加载失败
     */
    private void setLoadingError(int errStatus, String errorMessage) {
        // Status 1 shows the web-error view, and a tap anywhere on the load view retries. Any
        // other status shows the empty-data view, and only its centre layout retries, through a
        // listener that ignores double clicks.
        if (errStatus == 1) {
            this.dlvLoadView.setWebErrorTipResource(errorMessage);
            this.dlvLoadView.showErrorView(1, 1);
            this.dlvLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
                @Override
                public void onClick(View v) {
                    beginLoading();
                    loadData();
                }
            });
        } else {
            this.dlvLoadView.setDataIsEmptyTipResource(errorMessage);
            this.dlvLoadView.showErrorView(4, 2);
            RelativeLayout errorMainRl = this.dlvLoadView
                    .findViewById(R.id.rl_error_center_main);
            errorMainRl.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    beginLoading();
                    loadData();
                }
            });
        }
    }

    private void buryClickAd() {
        // Reporting needs both an id and business info that turns into non-empty JSON. If either
        // is missing, nothing is sent.
        if (adsEntity == null || adsEntity.getBuryInfo() == null) {
            return;
        }
        RefundResultEntity.AdBuryInfo buryInfo = adsEntity.getBuryInfo();
        String clickId = buryInfo.getClickId();
        Object clickBusinessInfo = buryInfo.getClickBusinessInfo();
        String info = null;
        if (clickBusinessInfo != null) {
            // The business info is sent as a JSON string built with GSON.
            info = GSONUtil.toJson(clickBusinessInfo);
        }
        if (TextUtils.isEmpty(clickId) || TextUtils.isEmpty(info)) {
            return;
        }
        XrsBury.clickBury4id(clickId, info);
    }

    private void buryShowAd() {
        // Uses the same rules as buryClickAd with the show id and show info. It is called once per
        // fillData, when the ad image is loaded.
        if (adsEntity == null || adsEntity.getBuryInfo() == null) {
            return;
        }
        RefundResultEntity.AdBuryInfo buryInfo = adsEntity.getBuryInfo();
        String showId = buryInfo.getShowId();
        Object showBusinessInfo = buryInfo.getShowBusinessInfo();
        String info = null;
        if (showBusinessInfo != null) {
            info = GSONUtil.toJson(showBusinessInfo);
        }
        if (TextUtils.isEmpty(showId) || TextUtils.isEmpty(info)) {
            return;
        }
        XrsBury.showBury4id(showId, info);
    }
}
