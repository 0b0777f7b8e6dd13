/*
 * Shows the screen after a successful purchase and picks one of three layouts from the serialized
 * order-success entity passed in the launching intent. The times-card layout has its own two
 * actions and swallows the back key. The group-buy layout hosts an invite pager. The regular
 * layout shows the payment summary, a QQ or WeChat contact card, coupon items, an advert slot and
 * recommended courses. onCreate binds the views, then initData reads the intent, chooses the
 * layout and sends the refresh events and broadcasts, and initLinstener wires the clicks.
 * updateBarStatus runs again after each visibility change so the status bar matches the visible
 * header. Most helpers read the shared mOrderSuccessEntity, and the renew-poster share works
 * through the static DrawQrCodeHelper callback, which onDestroy clears.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.trade;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.broadcast.XesPaySuccessReceiver;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.event.MiniEvent;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.InputEventUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertUmsManager;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertmanagerBusiness;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertUmsEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.InfoEntity;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.modules.xesmall.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.adapter.OrderPaySuccessContentAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.OrderGiftInfoView;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailGrouponInviteNewPager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.viewholder.ContentSurveyViewHolder;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.AdjustSameOutlineCourseActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.list.OrderListActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.business.FunnelMallLoger;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.business.PaySuccessBll;
import com.evrirex.parentsmeeting.modules.xesmall.business.ProductExchangeSuccessHandle;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderChooseServiceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderDetailGrouponEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderCounselorEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderGrouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderPrepaymentEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderQQGroupEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderRenewPosterEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderTimeCardEntity;
import com.evrirex.parentsmeeting.modules.xesmall.list.adapter.RecommendListAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.utils.DrawQrCodeHelper;
import com.evrirex.parentsmeeting.modules.xesmall.utils.OrderPaySuccessUtil;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.burylistener.OnItemBuryShowListener;
import com.evrirex.parentsmeeting.modules.xesmall.utils.burylistener.OnItemClickListener;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.QanelasSoftTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the survey submit listener because this activity passes itself to the content adapter
 * in fillBottomDataRecommend, and survey answers come back through onSurveySubmitClick.
 */
public class OrderPaySuccessActivity extends XesActivity implements ContentSurveyViewHolder.OnClickSurveySubmitListener {

    /**
     * Poster image for a renewal offer. setOrderRenew shows it only when the entity has a
     * show-image URL, and hides it again if loading fails.
     */
    private ImageView civOrderRenew;

    /**
     * Builds two comma-joined strings from the entity's course list: the course ids and their list
     * indexes. For example, courses with ids 11 and 22 give reccourseid "11,22" and recorderid
     * "0,1".
     */
    private class BuryCourseInfo {
        private String reccourseid;
        private String recorderid;

        public String getReccourseid() {
            return reccourseid;
        }

        public String getRecorderid() {
            return recorderid;
        }

        /**
         * Resets both strings before rebuilding them, so repeated calls do not accumulate. It
         * returns this so a getter can be chained straight after the call.
         */
        public BuryCourseInfo invoke() {
            reccourseid = "";
            recorderid = "";
            if (mOrderSuccessEntity != null) {
                List<CourseListItemEntity> itemEntityList = mOrderSuccessEntity.getCourseList();
                if (itemEntityList != null && itemEntityList.size() > 0) {
                    for (int i = 0; i < itemEntityList.size(); i++) {
                        CourseListItemEntity entity = itemEntityList.get(i);
                        if (null != entity) {
                            // A separator goes in front of every non-null item except index 0. The
                            // index written to recorderid is the list position, not a running
                            // count of non-null items.
                            if (i != 0) {
                                reccourseid = reccourseid + ",";
                                recorderid = recorderid + ",";
                            }
                            recorderid = recorderid + i;
                            reccourseid = reccourseid + entity.getCourseId();
                        }
                    }
                }
            }
            return this;
        }
    }

    private LinearLayout llGrouponPayMain;
    private LinearLayout llGrouponPayContainer;

    private View vBackLayout;
    private View vNoBackLayout;

    private View vGrouponToOrderList;
    private View vGrouponToCourse;

    private CourseDetailGrouponInviteNewPager grouponInvitePager;

    /**
     * Set to true only in the times-card branch of initData. onKeyDown then consumes the back key,
     * so that screen can only be left through its two action buttons.
     */
    private boolean interceptorKeyBack = false;
    /**
     * The dp default is overwritten with the real status bar height in onCreate before
     * updateBarStatus reads it.
     */
    private int appBarHeight = XesDensityUtils.dp2px(160);
    /**
     * 广告位实体类
     */
    AdvertDetailEntity advertisementDetailEntity;
    /**
     * Filled once in initData from the "orderSuccessEntity" intent extra, and null when the extra
     * is missing. getCourseId, getCourseType, getGradeId, getSubjectId and getGrouponId
     * dereference it directly, so they may only run while it is non-null.
     */
    OrderSuccessEntity mOrderSuccessEntity;
    /**
     * 统计Entity
     */
    AdvertUmsEntity umsEntity;
    /**
     * Created in initData before any branch runs, because getAdvert, reached through
     * fillBottomDataRecommend, calls it.
     */
    AdvertmanagerBusiness mAdvertmanagerBusiness;
    /**
     * 加入qq群View
     */
    RelativeLayout relativeLayoutAddQQ;
    /**
     * 微信群Layout
     */
    RelativeLayout relativeLayoutWeixinGroup;
    /**
     * Regular-order success block. It starts hidden and payStepInfo shows it only for the status-3
     * common case.
     */
    View rlOrderSuccessLayout;

    RelativeLayout rlStepOneInfo;
    TextView tvStepOneTip;
    QanelasSoftTextView tvStepOnePrice;

    RelativeLayout rlStepTwoInfo;
    TextView tvStepTwoTip;
    QanelasSoftTextView tvStepTwoPrice;
    TextView tvStepTwoPayHint;
    QanelasSoftTextView tvStepTwoTailPrice;

    TextView tvStepTwoDate;
    /**
     * 预售支付信息
     */
    View llPresellLayout;
    /**
     * 操作按钮区域
     */
    LinearLayout llPresellOperation;
    /**
     * 关闭页面按钮
     */
    TextView tvPayScuccessFinishBtn;
    TextView tvStepTwoPayTip;

    /**
     * 去学习
     */
    private TextView tvGoCourse;
    /**
     * 共用布局
     */
    LinearLayout llCommonInfo;
    TextView tvCommonPrice;
    TextView tvCommonHint;

    /***activity广告类 */
    ImageView ivActivity;
    /***推荐课程标题*/
    LinearLayout llRedLine;
    /***推荐课程列表*/
    RecyclerView mRefreshListView;

    /**
     * Adapter for the recommended-course list. fillListCourse feeds it either the entity's own
     * course list or the result of requestRecommendCourse.
     */
    RecommendListAdapter recommendListAdapter;

    private LinearLayout llCoupon;
    /**
     * When non-empty, the go-course button opens this scheme in onGoToStudyCenterClick instead of
     * the study center, and fillCouponInfoData relabels the button.
     */
    private String couponLinkUrl;
    /**
     * Caller tag read from the intent. The value "thematic" together with a times card changes the
     * funnel event in onCreate, and "LectureLiveVideoActivity" hides the presell operation buttons
     * in fillData.
     */
    private String whereFrom;

    private RecyclerView rvContent;
    /**
     * Lists course and service content and hosts the survey. Its onResume, onPause and onDestroy
     * are forwarded from this activity's lifecycle.
     */
    private OrderPaySuccessContentAdapter contentAdapter;

    View llGiveLayout;

    TextView tvGiveTime;

    TextView tvGiveTips;
    View mTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in a fixed order. The layout must be set before initView looks up views.
        // The status bar height is read before updateBarStatus uses it as a margin. initData needs
        // the bound views and must set mOrderSuccessEntity and whereFrom before the funnel check
        // below reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_success);
        // Matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        appBarHeight = XesBarUtils.getStatusBarHeight(this);
        initView();
        // This first pass sees the XML default visibilities. initData calls updateBarStatus again
        // once a layout has been chosen.
        updateBarStatus();
        initData();
        initLinstener();
        // A times-card purchase coming from "thematic" logs the "purchaseSuccess" funnel step;
        // every other case logs the generic pay-success step. The times-card test is null-safe, so
        // a missing entity falls into the else branch.
        if (mOrderSuccessEntity != null && mOrderSuccessEntity.isTimesCard()
                && !TextUtils.isEmpty(whereFrom)
                && whereFrom.equals("thematic")) {
            FunnelMallLoger.getInstance().funnelShowLog("purchaseSuccess");
        } else {
            FunnelMallLoger.getInstance().funnelShowLog(FunnelMallLoger.FUNNEL_PAYSUCCESS);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The shared title bar is hidden by default. Only the group-buy branch and the two presell
        // branches of payStepInfo show it, and updateBarStatus checks its visibility.
        mTitleLayout = findViewById(R.id.icde_app_title_main);
        mTitleLayout.setVisibility(View.GONE);
        // mTitleBar is an inherited field, and this activity fills it with the purchase-success
        // title and its own back icon.
        mTitleBar = new AppTitleBar(this, getString(R.string.xesmall_product_buy_success_title));
        mTitleBar.setTitleBackGroundColor(R.color.COLOR_FDFDFF);
        mTitleBar.setBtnBackDrawable(R.drawable.xesmall_list_nav_back_icon);
        vBackLayout = findViewById(R.id.ll_xesmall_order_has_back);
        // Times-card container. When it is visible, updateBarStatus makes it the transparent
        // status-bar target ahead of any other header.
        vNoBackLayout = findViewById(R.id.inc_xesmall_order_no_back);

        llPresellLayout = findViewById(R.id.ll_order_pay_success_presell);
        // The presell block starts hidden. payStepInfo shows it only for the status-6 case and the
        // type-5/status-3 case.
        llPresellLayout.setVisibility(View.GONE);

        rlStepOneInfo = findViewById(R.id.rl_order_pay_success_step_one_info);
        tvStepOneTip = findViewById(R.id.tv_order_pay_success_one_tip);
        tvStepOnePrice = findViewById(R.id.tv_order_pay_success_one_price);
        tvStepTwoPayTip = findViewById(R.id.tv_order_pay_success_two_tip);
        tvStepTwoDate = findViewById(R.id.tv_order_pay_success_two_price);

        rlStepTwoInfo = findViewById(R.id.rl_order_pay_success_step_two_info);
        tvStepTwoTip = findViewById(R.id.tv_order_pay_success_step_two_one_tip);
        tvStepTwoPrice = findViewById(R.id.tv_order_pay_success_step_two_one_price);
        tvStepTwoPayHint = findViewById(R.id.tv_order_pay_success_step_two_two_tip);
        tvStepTwoTailPrice = findViewById(R.id.tv_order_pay_success_step_two_two_price);
        llPresellOperation = findViewById(R.id.ll_activity_order_pay_success);
        llCoupon = findViewById(R.id.ll_order_pay_success_coupon_container);
        tvGoCourse = findViewById(R.id.tv_order_pay_success_go_course);
        rlOrderSuccessLayout = findViewById(R.id.rl_order_success_view);
        rlOrderSuccessLayout.setVisibility(View.GONE);

        llCommonInfo = findViewById(R.id.rl_order_pay_success_head_info);
        tvCommonPrice = findViewById(R.id.tv_order_pay_success_common_price);
        tvCommonHint = findViewById(R.id.tv_order_pay_success_common_hint);

        tvPayScuccessFinishBtn = findViewById(R.id.tv_pay_success_finish_btn);
        llGrouponPayMain = findViewById(R.id.ll_xesmall_order_groupon_pay_succ_main);
        // The group-buy block is shown only in the group-buy branch of initData, and the invite
        // pager's root view is added to llGrouponPayContainer inside it.
        llGrouponPayMain.setVisibility(View.GONE);

        llGrouponPayContainer = findViewById(R.id.ll_xesmall_order_groupon_pay_succ_container);
        vGrouponToOrderList = findViewById(R.id.tv_xesmall_order_pay_succ_go_order);
        vGrouponToCourse = findViewById(R.id.tv_xesmall_order_pay_succ_go_course);


        relativeLayoutAddQQ = findViewById(R.id.rl_activity_order_pay_success_addqq);
        tvQQDesc = findViewById(R.id.tv_activity_order_pay_success_qqgroupsdesc);
        tvQQNum = findViewById(R.id.tv_activity_order_pay_success_qqnum);
        btnAddGroup = findViewById(R.id.btn_activity_order_pay_success_add_plusgroup);

        relativeLayoutWeixinGroup = findViewById(R.id.rl_activity_order_pay_success_addwexin);
        tvWeixinDesc = findViewById(R.id.tv_activity_order_pay_success_weixindesc);
        tvWeixinNum = findViewById(R.id.tv_activity_order_pay_success_weixinnum);
        btnWeixinCopy = findViewById(R.id.btn_activity_order_pay_success_copy);
        // The gift-info view is bound here, but nothing in this class fills it.
        orderGiftInfoView = findViewById(R.id.ogiv_gift_info_view);

        llGiveLayout = findViewById(R.id.ll_pay_success_give);
        tvGiveTime = findViewById(R.id.tv_pay_success_give_time);
        tvGiveTips = findViewById(R.id.tv_pay_success_give_tips);
        ivActivity = findViewById(R.id.iv_order_pay_success_head_info_course_share_hint);
        llRedLine = findViewById(R.id.ll_order_pay_success_head_info_course_red_line);
        mRefreshListView = findViewById(R.id.rv_products_recommend_course);

        rvContent = findViewById(R.id.rv_order_pay_success_content);
        // Each RecyclerView needs its own layout manager instance; a single LinearLayoutManager
        // cannot be shared between two lists.
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        contentAdapter = new OrderPaySuccessContentAdapter();
        rvContent.setAdapter(contentAdapter);

        LinearLayoutManager lm = new LinearLayoutManager(mContext);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mRefreshListView.setLayoutManager(lm);
        recommendListAdapter = new RecommendListAdapter(mContext);
        mRefreshListView.setAdapter(recommendListAdapter);

        civOrderRenew = findViewById(R.id.civ_order_renew_activity);
    }

    TextView tvQQDesc;
    TextView tvWeixinNum;
    TextView tvWeixinDesc;
    TextView tvQQNum;
    Button btnWeixinCopy;
    Button btnAddGroup;
    OrderGiftInfoView orderGiftInfoView;

    /**
     * 处理阶段数据对象请求得数据
     */
    private void initData() {
        // The extra keys must match the ones written by openOrderPaySuccessActivity.
        mOrderSuccessEntity = (OrderSuccessEntity) getIntent().getSerializableExtra("orderSuccessEntity");
        whereFrom = getIntent().getStringExtra("whereFrom");
        mAdvertmanagerBusiness = new AdvertmanagerBusiness(mContext);
        if (mOrderSuccessEntity != null) {
            OrderInfoEntity orderInfoEntity = mOrderSuccessEntity.getOrderInfo();
            // Times-card branch. It swaps to the no-back layout, refreshes the bar, logs with the
            // card tag (or "" without a card) and hands all the text and actions to
            // ProductExchangeSuccessHandle.
            if (mOrderSuccessEntity.isTimesCard()) {//期卡
                vNoBackLayout.setVisibility(View.VISIBLE);
                vBackLayout.setVisibility(View.GONE);
                updateBarStatus();
                // Declared final because the right-action listener reads it later. It is null when
                // either the order info or its time card is missing.
                final OrderTimeCardEntity timeCard = orderInfoEntity != null ? orderInfoEntity.getTimeCard() : null;
                String timeCardTag = timeCard != null ? timeCard.getTimeCardTag() : "";
                UmsAgentManager.umsAgentCustomerBusiness(this,
                        getString(R.string.xesmall_1015001),
                        whereFrom,
                        mOrderSuccessEntity.getProductId(),
                        timeCardTag);
                interceptorKeyBack = true;
                ProductExchangeSuccessHandle productExchangeSuccessHandle = new ProductExchangeSuccessHandle(vNoBackLayout);
                productExchangeSuccessHandle.setTitle(getString(R.string.xesmall_product_buy_success_title));
                productExchangeSuccessHandle.setSuccessDesc(getString(R.string.xesmall_product_buy_success_title));
                productExchangeSuccessHandle.setSuccessTip(getString(R.string.xesmall_times_card_brought_success_tip));

                productExchangeSuccessHandle.setActionLeftText(getString(R.string.xesmall_times_card_scan));
                productExchangeSuccessHandle.setActionRightText(getString(R.string.xesmall_times_card_exchange_course));

                productExchangeSuccessHandle.setActionLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left action opens the times-card module, closes this screen and then
                        // logs the click.
                        EvriRexRouter.startModule("/MyTimesCard/xrsmodule");
                        finish();
                        UmsAgentManager.umsAgentCustomerBusiness(OrderPaySuccessActivity.this, getString(R.string.xesmall_1015002));
                    }
                });
                productExchangeSuccessHandle.setActionRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a time card there is no list URL to open, so the tap does
                        // nothing and the screen stays open.
                        if (timeCard == null) {
                            return;
                        }
                        FunnelMallLoger funnelMallLoger = FunnelMallLoger.getInstance();
                        String path = funnelMallLoger.getPath();
                        String literacyListUrl = timeCard.getLiteracyListUrl();
                        // When the funnel path ends with "purchaseSuccess", the path is appended
                        // as a literpath1 query parameter, using "&" if the URL already has a
                        // query and "?" if it does not. Example: "/list" with path
                        // "a/purchaseSuccess" gives "/list?literpath1=a/purchaseSuccess", and
                        // "/list?x=1" gives "/list?x=1&literpath1=a/purchaseSuccess". The path is
                        // appended without encoding.
                        if (!TextUtils.isEmpty(path)
                                && path.endsWith("purchaseSuccess")
                                && !TextUtils.isEmpty(literacyListUrl)) {
                            //在原来的路由后面追加上 literpath1=路径
                            if (literacyListUrl.contains("?")) {
                                literacyListUrl += "&";
                            } else {
                                literacyListUrl += "?";
                            }
                            literacyListUrl += "literpath1=" + path;
                        }
                        // The URL is opened even when it is empty, because only the path suffix
                        // above depends on it being non-empty.
                        OtherModuleEnter.startBrowser(OrderPaySuccessActivity.this, literacyListUrl);
                        finish();
                        UmsAgentManager.umsAgentCustomerBusiness(OrderPaySuccessActivity.this, getString(R.string.xesmall_1015003));
                    }
                });
            } else if (mOrderSuccessEntity.isGroupon()) {//拼团
                vBackLayout.setVisibility(View.VISIBLE);
                llGrouponPayMain.setVisibility(View.VISIBLE);
                mTitleLayout.setVisibility(View.VISIBLE);
                updateBarStatus();
                // Returns null when the entity has no group-buy info. The pager below is still
                // created with that null detail, and the master check is skipped.
                OrderDetailGrouponEntity grouponOrderDetailEntity = createOrderDetailGrouponEntity();
                if (grouponOrderDetailEntity != null) {
                    grouponOrderDetailEntity.setGrouponId(mOrderSuccessEntity.getGrouponId());
                    String orderNumber = getOrderNum();
                    grouponOrderDetailEntity.setOrderNum(orderNumber);
                }
                // The container and any earlier pager are cleared first, so a rebuild does not
                // stack pagers or leave the old one holding resources.
                llGrouponPayContainer.removeAllViews();
                if (grouponInvitePager != null) {
                    grouponInvitePager.freePager();
                }
                // Only the group master posts the user-order relation for the order number just
                // set on the detail.
                if (grouponOrderDetailEntity != null && grouponOrderDetailEntity.isGroupMaster()) {
                    PaySuccessBll paySuccessBll = new PaySuccessBll(OrderPaySuccessActivity.this);
                    paySuccessBll.postCreateAppUserOrderRelation(grouponOrderDetailEntity.getOrderNum());
                }
                grouponInvitePager = new CourseDetailGrouponInviteNewPager(this, grouponOrderDetailEntity, getCourseId(),
                        null, null, 1);
                llGrouponPayContainer.addView(grouponInvitePager.getRootView());
                fillBottomDataRecommend();
                buryShowGroupon();
            } else {//正常产品
                // Regular-order branch. payStepInfo chooses the price header, fillData toggles the
                // operation buttons, and then refresh signals go out to other screens.
                vBackLayout.setVisibility(View.VISIBLE);
                updateBarStatus();
                payStepInfo();
                fillData();
                AppBll.getInstance().requestOppoUmsdata(3);
                //支付成功刷新课程列表
                EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent("", ""));
                //发送学习广告刷新
                Intent intentBroadcast = new Intent();
                // A plain broadcast with a custom action and no package restriction, for any
                // receiver listening for the advert-list refresh.
                intentBroadcast.setAction("refreshadvertisementlist");
                sendBroadcast(intentBroadcast);

                // The mini event carries the order number only when order info exists.
                if (orderInfoEntity != null) {
                    String orderNum = orderInfoEntity.getOrderNumber();
                    MiniEvent event = new MiniEvent("OrderPaySuccess", orderNum, "", "");
                    EventBus.getDefault().post(event);
                }
                fillBottomDataRecommend();
            }
            // Coupons and the renew poster are filled for all three branches, but only while the
            // entity is non-null.
            fillCouponInfoData();
            setOrderRenew();
        }
        // The pay-success broadcast goes out even when the entity is missing. setPackage limits
        // delivery to receivers in this app, and a copy of the intent is sent.
        Intent intent = new Intent(XesPaySuccessReceiver.PAY_SUCCESS_ACTION);
        intent.setPackage(getPackageName());
        mContext.sendBroadcast(new Intent(intent));
        // The show log runs last, after the entity has been read, so the result flag reflects
        // whether it was present.
        umsShowLog();
    }

    private void setOrderRenew() {
        // The caller guarantees mOrderSuccessEntity is non-null, because this method is only
        // reached inside the non-null block of initData.
        final OrderRenewPosterEntity orderRenewPosterEntity = mOrderSuccessEntity.getOrderRenewPosterEntity();
        if (orderRenewPosterEntity == null || TextUtils.isEmpty(orderRenewPosterEntity.getShowImg())) {
            civOrderRenew.setVisibility(View.GONE);
            return;
        }
        civOrderRenew.setVisibility(View.VISIBLE);
        // The show bury fires only on a successful load. A failed load hides the image, so a
        // broken poster never stays on screen.
        ImageLoader.with(this)
                .load(orderRenewPosterEntity.getShowImg())
                .rectRoundCorner(8)
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .into(civOrderRenew, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        BuryUtil.show(R.string.show_02_45_007, getCourseId(), "", "", getOrderNum());
                    }

                    @Override
                    public void onFail() {
                        civOrderRenew.setVisibility(View.GONE);
                    }
                });
        // The undouble-click listener filters rapid repeat taps, so one tap starts one share flow.
        civOrderRenew.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                BuryUtil.click(R.string.click_02_45_007, getCourseId(), "",
                        getBuryAdvertId(), "", getOrderNum());
                handleRenewShareClick(orderRenewPosterEntity);
            }
        });
    }

    /**
     * 加载推荐数据
     */
    private void fillBottomDataRecommend() {
        // Resets the contact cards and loads the advert. It then fills the recommended list,
        // either from the entity's own courses or, when there are none, from a network request.
        addQQGroup();
        getAdvert();
        // The give-time section is always hidden here, so its tvGiveTime listener is reachable
        // only if something else makes the section visible.
        llGiveLayout.setVisibility(View.GONE);
        if (mOrderSuccessEntity != null) {
            List<CourseListItemEntity> itemEntityList = mOrderSuccessEntity.getCourseList();
            if (itemEntityList != null && itemEntityList.size() > 0) {
                fillListCourse(itemEntityList);
            } else {
                requestRecommendCourse();
            }
            OrderPaySuccessUtil util = OrderPaySuccessUtil.newInstance();
            // The content adapter gets the bury data built from the entity's courses, the
            // converted service info, and this activity as the survey-submit listener.
            contentAdapter.setData(util.getBuryData(mOrderSuccessEntity.getCourses()),
                    OrderPaySuccessUtil.newInstance().convertData(mOrderSuccessEntity.getCourseServerInfo()), this);
        }
    }

    /**
     * 设置奖学金信息
     */
    private void fillCouponInfoData() {
        // Earlier coupon rows are removed first, so the list reflects only the current entity.
        llCoupon.removeAllViews();
        OrderSuccessEntity.CouponInfoEntity couponInfoEntity = mOrderSuccessEntity.getCouponInfoEntity();
        // Without coupon items the button reads "view course" and couponLinkUrl keeps its previous
        // value, which is null on a fresh activity.
        if (couponInfoEntity == null || XesEmptyUtils.isEmpty(couponInfoEntity.getCouponItemList())) {
            tvGoCourse.setText("查看课程");
            return;
        }
        couponLinkUrl = couponInfoEntity.getCouponLinkUrl();
        // A link with no text keeps whatever label the button already has. A link with text
        // relabels the button to the scholarship text and redirects its tap.
        if (!TextUtils.isEmpty(couponLinkUrl)) {
            tvGoCourse.setText("查看奖学金");
        }

        List<OrderSuccessEntity.CouponItemEntity> itemEntityList = couponInfoEntity.getCouponItemList();
        int size = itemEntityList.size();
        // One inflated row per coupon item, each with a title and content, appended in list order.
        for (int i = 0; i < size; i++) {
            final OrderSuccessEntity.CouponItemEntity itemEntity = itemEntityList.get(i);
            View childView = LayoutInflater.from(mContext).inflate(R.layout.item_order_pay_suc_coupon, null);
            TextView couponTitle = childView.findViewById(R.id.item_order_pay_suc_coupon_title);
            TextView couponContent = childView.findViewById(R.id.item_order_pay_suc_coupon_content);
            couponTitle.setText(itemEntity.getTitle());
            couponContent.setText(itemEntity.getContent());
            llCoupon.addView(childView);
        }
    }

    /**
     * 拼团订单详情约束实体
     *
     * @return
     */

    private OrderDetailGrouponEntity createOrderDetailGrouponEntity() {
        // Converts the order's group-buy info into the detail entity the invite pager expects. It
        // returns null when the order entity or its group-buy info is missing.
        if (mOrderSuccessEntity == null) {
            return null;
        }
        OrderGrouponInfoEntity orderGrouponInfoEntity = mOrderSuccessEntity.getGrouponInfo();
        if (orderGrouponInfoEntity == null) {
            return null;
        }
        OrderDetailGrouponEntity entity = new OrderDetailGrouponEntity();
        List<OrderGrouponInfoEntity.UserInfoEntity> infoEntityList = orderGrouponInfoEntity.getUserInfo();
        if (infoEntityList != null) {
            // Null user entries are skipped, so the student list can be shorter than the server
            // list.
            List<OrderDetailGrouponEntity.StuInfo> stuInfos = new ArrayList<>();
            for (int i = 0; i < infoEntityList.size(); i++) {
                OrderGrouponInfoEntity.UserInfoEntity userInfoEntity = infoEntityList.get(i);
                if (userInfoEntity != null) {
                    OrderDetailGrouponEntity.StuInfo stuInfo = new OrderDetailGrouponEntity.StuInfo();
                    // The master flag arrives as an int, and only the value 1 counts as master.
                    stuInfo.setGroupMaster(userInfoEntity.getIsGroupMaster() == 1);
                    stuInfo.setName(userInfoEntity.getName());
                    stuInfo.setStuId(userInfoEntity.getStuId());
                    stuInfo.setAvatarPath(userInfoEntity.getAvatarPath());
                    stuInfos.add(stuInfo);
                }
            }
            entity.setStuInfos(stuInfos);
        }
        OrderGrouponInfoEntity.OrderGrouponDetailEntity detailEntity = orderGrouponInfoEntity.getGrouponDetail();
        if (detailEntity != null) {
            entity.setGrouponOrderNum(detailEntity.getGrouponOrderNum());
            // The detail's end time is stored as the entity's time diff, and the pager reads it
            // from there.
            entity.setTimeDiff(detailEntity.getEndTime());
            entity.setGroupOnStatusId(detailEntity.getStatus());
            entity.setRemainingNum(detailEntity.getRemainingNum());
            entity.setGrouponNum(detailEntity.getGrouponNum());
            entity.setGrouponType(detailEntity.getGrouponProType());
            // The group master flag set here is the one initData checks before posting the
            // user-order relation.
            entity.setGrouponMaster(detailEntity.getIsGroupMaster() == 1);
            entity.setGroupPosterUrl(detailEntity.getGroupPosterUrl());
        }
        return entity;
    }

    /**
     * 提交统计
     */
    private void umsShowLog() {
        // All fields default to "" and the result flag to "0", so the event is still sent when the
        // entity is missing.
        String grades = "", courseIds = "", subjects = "", courseIdlist = "";
        String resultFlag = "0";
        if (mOrderSuccessEntity != null) {
            resultFlag = "1";
            grades = mOrderSuccessEntity.getGrades();
            courseIds = mOrderSuccessEntity.getCourseIds();
            subjects = mOrderSuccessEntity.getSubjects();
            // Joins the recommended course ids with commas, the same way BuryCourseInfo builds
            // reccourseid.
            List<CourseListItemEntity> itemEntityList = mOrderSuccessEntity.getCourseList();
            if (itemEntityList != null && itemEntityList.size() > 0) {
                for (int i = 0; i < itemEntityList.size(); i++) {
                    CourseListItemEntity entity = itemEntityList.get(i);
                    if (null != entity) {
                        if (i != 0) {
                            courseIdlist = courseIdlist + ",";
                        }
                        courseIdlist = courseIdlist + entity.getCourseId();
                    }
                }
            }
        }
        FunnelMallLoger funnelMallLoger = FunnelMallLoger.getInstance();
        String funelId = funnelMallLoger.getFunelId();
        String path = !TextUtils.isEmpty(funnelMallLoger.getPath()) ? funnelMallLoger.getPath() : "";
        // Each value that may be null or empty is normalised to "" before logging. The funnel id
        // is passed through unchanged.
        UmsAgentManager.umsAgentCustomerBusiness(this, getResources().getString(R.string.xesmall_1005010),
                TextUtils.isEmpty(grades) ? "" : grades,
                TextUtils.isEmpty(subjects) ? "" : subjects,
                TextUtils.isEmpty(courseIds) ? "" : courseIds,
                resultFlag,
                TextUtils.isEmpty(courseIdlist) ? "" : courseIdlist,
                funelId,
                path,
                FunnelMallLoger.FUNNEL_FLAG);
    }

    /**
     * 初始化监听事件
     */
    private void initLinstener() {
        //广告位点击
        ivActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.xesmall_1005003));
                if (advertisementDetailEntity == null || TextUtils.isEmpty(advertisementDetailEntity.getActionUrl())) {
                    return;
                }
                String actionUrl = advertisementDetailEntity.getActionUrl();
                AdvertUmsManager.umsAgent(mContext, "click", umsEntity);
                // URLs starting with "http" open in the in-app browser. Anything else is parsed as
                // a URI and routed by JumpBll.
                if (actionUrl.startsWith("http")) {// 跳转内部H5
                    BrowserActivity.openBrowser(mContext, advertisementDetailEntity.getActionUrl(), true, "inviteFriends");
                } else {
                    JumpBll.getInstance(BaseApplication.getContext()).startMoudle(Uri.parse(actionUrl));
                }
                // Logs the click through BuryUtil with the advert's ids, in addition to the
                // AdvertUmsManager click above.
                buryClickAdv(umsEntity);
            }
        });

        // Opens the order detail for result with the current order number and logs it. A tap does
        // nothing when the entity is missing.
        vGrouponToOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOrderSuccessEntity != null) {
                    String orderNumber = getOrderNum();
                    // 跳转到订单详情
                    OrderListDetailActivity.intentToForResult(OrderPaySuccessActivity.this, orderNumber, 0);
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,
                            mContext.getResources().getString(R.string.xesmall_1005008));
                }
            }
        });
        // Reuses the discovery handler, which logs, opens the course-selection tab and finishes
        // this screen, then logs the group-buy specific event.
        vGrouponToCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到发现页
                onGoToDiscoveryClick(view);
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getResources().getString(R.string.xesmall_1005009));
            }
        });
        // The finish button only closes the screen. In the times-card layout, where back is
        // blocked, the layout's own actions are the way out.
        tvPayScuccessFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 调课检查
        tvGiveTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOrderSuccessEntity == null) {
                    return;
                }

                String stuCourseId = mOrderSuccessEntity.getStuCourseId();
                if (TextUtils.isEmpty(stuCourseId)) {
                    return;
                }
                checkIsCanChange(stuCourseId);
                String courseIds = mOrderSuccessEntity.getCourseIds();
                XrsBury.clickBury(getResources().getString(R.string.course_click_02_37_001),
                        courseIds, mOrderSuccessEntity.getProductId(),
                        mOrderSuccessEntity.getGiveCourseId(), mOrderSuccessEntity.getGiveCourseType());

            }
        });
        // One Message object is posted twice on EventBus, first with what 1001 and then with what
        // 1002.
        Message msg = Message.obtain();
        msg.what = 1001;
        EventBus.getDefault().post(msg);

        msg.what = 1002;
        EventBus.getDefault().post(msg);

        // 发送刷新学习中心请求
        Message msg2 = Message.obtain();
        msg2.what = 1007;
        MsgCenterManager.getInstance().postMsg("STUDYCENTER", msg2);
    }

    /**
     * 加载推荐课程数据
     *
     * @param listCourse
     */
    private void fillListCourse(List<CourseListItemEntity> listCourse) {
        // Both views are hidden first, so a null list leaves the section hidden. A non-null list,
        // even an empty one, makes the section visible.
        llRedLine.setVisibility(View.GONE);
        mRefreshListView.setVisibility(View.GONE);

        if (listCourse == null) {
            return;
        }
        llRedLine.setVisibility(View.VISIBLE);
        mRefreshListView.setVisibility(View.VISIBLE);

        recommendListAdapter.addListEntity(listCourse);
        recommendListAdapter.setOnItemClickListener(new OnItemClickListener<CourseListItemEntity>() {
            @Override
            public void onItemClick(View view, int position, CourseListItemEntity courseListItemEntity) {
                // The class id is passed only when the item has class info; otherwise "" is
                // passed.
                ClassInfo classInfo = courseListItemEntity.getClassInfo();
                //跳转产品详情页
                CourseDetailMallActivity.intentTo(mContext, courseListItemEntity.getCourseId(),
                        "", classInfo == null ? "" : classInfo.getId(), "OrderPaySuccessActivity");

                List<OrderFilterItemEntity> subjectEntities = courseListItemEntity.getSubjects();
                // Only the first subject and first grade ids are logged, and "" is used when a
                // list is null or empty.
                String subId = subjectEntities != null && subjectEntities.size() > 0 ? subjectEntities.get(0).getId() : "";
                List<OrderFilterItemEntity> gradeEntities = courseListItemEntity.getGrades();
                String gradId = gradeEntities != null && gradeEntities.size() > 0 ? gradeEntities.get(0).getId() : "";
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.xesmall_1005006),
                        position + 1,
                        courseListItemEntity.getCourseId(),
                        gradId,
                        subId,
                        FunnelMallLoger.getInstance().getFunelId(),
                        FunnelMallLoger.getInstance().getPath(),
                        FunnelMallLoger.FUNNEL_FLAG);
                BuryUtil.click(R.string.xesmall_click_02_09_003,
                        getOrderNum(),
                        getCourseId(),
                        getGradeId(),
                        getSubjectId(),
                        "",
                        "",
                        "",
                        courseListItemEntity.getCourseId(),
                        position,
                        getCourseType());
            }
        });
        recommendListAdapter.setOnItemBuryShowListener(new OnItemBuryShowListener<CourseListItemEntity>() {
            @Override
            public void onItemBuryShow(CourseListItemEntity entity, int position) {
                // Show events for null items are dropped.
                if (entity == null) {
                    return;
                }

                BuryUtil.show(R.string.xesmall_show_02_09_001,
                        getCourseId(),
                        getGradeId(),
                        getSubjectId(),
                        entity.getCourseId(),
                        position,
                        "",
                        getCourseType());
            }
        });
    }

    /**
     * 加载阶段数据
     */
    public void fillData() {
        // The operation buttons are hidden only when opened from the live-video lecture screen.
        if ("LectureLiveVideoActivity".equals(whereFrom)) {
            llPresellOperation.setVisibility(View.GONE);
        } else {
            llPresellOperation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳转学习中心或奖学金页面，并关闭页面
     *
     * @param view
     */
    public void onGoToStudyCenterClick(View view) {
        // Logs the click with the order number. A coupon link then takes priority over every
        // study-center target and closes the screen at once.
        UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.xesmall_1005001), getOrderNum());
        if (!TextUtils.isEmpty(couponLinkUrl)) {
            SchemeUtils.openScheme(this, couponLinkUrl);
            finish();
            return;
        }

        if (mOrderSuccessEntity != null) {
            String stuCourseId = mOrderSuccessEntity.getStuCourseId();
            // 跳转至学习计划
            if (mOrderSuccessEntity.getCategory() == 1 && !TextUtils.isEmpty(stuCourseId)
                    && !InputEventUtils.isRepeatClick(view, AppConfig.getClickDelay())) {
                Bundle bundle = new Bundle();
                bundle.putString("stuCouId", stuCourseId);
                bundle.putString("code", "2");
                EvriRexRouter.startModule(mContext, "/study/planList/xrsmodule", bundle);
            } else {
                intentStudyCenter();
            }
        } else {
            intentStudyCenter();
        }
        // Both the plan-list and study-center paths close this screen afterwards.
        finish();
    }

    /**
     * 跳转到学习中心
     */
    private void intentStudyCenter() {
        // The tab tag constant is read by class name through ReflexCenter, so this module needs no
        // compile-time reference to the home activity.
        String TAB_TAG_STUDY = ReflexCenter.getStaticStringField(
                "com.evrirex.parentsmeeting.module.home.HomeV2Activity", "TAB_TAG_STUDY");
        Bundle bundle1 = new Bundle();
        bundle1.putString("currentTab", "course");
        bundle1.putString("tabTip", TAB_TAG_STUDY);
        EvriRexRouter.startModule(mContext, "/home/Home", bundle1);
    }

    /**
     * 跳转到发现页面
     *
     * @param view
     */
    public void onGoToDiscoveryClick(View view) {
        buryClickGoCourse();
        UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.xesmall_1005002));
        // 跳转至首页选课页面
        ReflexCenter.invokeMethodWithParams(
                "com.evrirex.parentsmeeting.module.home.HomeActivity", "openHomeActivity",
                new Class<?>[]{Context.class, String.class},
                new Object[]{mContext, ReflexCenter
                        .getStaticStringField(
                                "com.evrirex.parentsmeeting.module.home.HomeActivity",
                                "TAB_TAG_SEL_COURSE")});
        finish();
    }

    /**
     * 跳转订单页面
     *
     * @param view
     */
    public void onGoToOderDetailClick(View view) {
        // Logs the view-order click, opens the order list and closes this screen.
        buryClickScanCourse();
        OrderListActivity.intentTo(mContext);
        finish();
    }

    /**
     * 跳转paysuccess页面
     *
     * @param context
     * @param orderSuccessEntity
     * @param whereFrom
     */
    public static void openOrderPaySuccessActivity(Context context, OrderSuccessEntity orderSuccessEntity, String whereFrom) {
        Intent intent = new Intent(context, OrderPaySuccessActivity.class);
        intent.putExtra("orderSuccessEntity", orderSuccessEntity);
        intent.putExtra("whereFrom", whereFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static poster callback, which captures this activity, so that
        // DrawQrCodeHelper no longer points at a destroyed screen.
        DrawQrCodeHelper.posterCallback = null;
        EventBus.getDefault().unregister(this);
        // Frees the group-buy pager and drops the reference. initData calls freePager too before
        // replacing a pager.
        if (grouponInvitePager != null) {
            grouponInvitePager.freePager();
            grouponInvitePager = null;
        }
    }

    /**
     * 判断QQ群是否为空
     */
    private void addQQGroup() {
        // Both cards are hidden first. A QQ group number takes priority, and the WeChat card
        // appears only when there is no QQ number but the counselor has a WeChat id.
        relativeLayoutAddQQ.setVisibility(View.GONE);
        relativeLayoutWeixinGroup.setVisibility(View.GONE);
        if (mOrderSuccessEntity == null) {
            return;
        }
        final OrderQQGroupEntity qqGroup = mOrderSuccessEntity.getQQGroup();
        if (qqGroup != null && !TextUtils.isEmpty(qqGroup.getQQNum())) {

            relativeLayoutAddQQ.setVisibility(View.VISIBLE);
            tvQQNum.setText(qqGroup.getQQNum());
            btnAddGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,
                            getResources().getString(R.string.xesmall_1005004));
                    // The QQ button joins using the group's Android key, not the displayed number.
                    joinQQGroup(qqGroup.getAndroidKey());
                }
            });
        } else {
            OrderCounselorEntity counselorEntity = mOrderSuccessEntity.getCounselor();
            if (null != counselorEntity) {
                String weixinNum = counselorEntity.getWechatId();
                if (!TextUtils.isEmpty(weixinNum)) {
                    relativeLayoutWeixinGroup.setVisibility(View.VISIBLE);
                    tvWeixinNum.setText(weixinNum);
                    btnWeixinCopy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                    getResources().getString(R.string.xesmall_1005005));
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the text shown in the view, trimmed, rather than the raw
                            // counselor id.
                            cmb.setText(tvWeixinNum.getText().toString().trim());
                            XesToastUtils.showToast(mContext, "复制成功");
                        }
                    });
                }
            }
        }
    }

    /**
     * 跳转QQ入群
     *
     * @param key
     * @return
     */
    public boolean joinQQGroup(String key) {
        // Appends the key unencoded to a fixed QQ deep link. When no app can handle the link,
        // startActivity throws and the code shows an install prompt and returns false. A
        // successful start returns true.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            startActivity(intent);
            return true;
        } catch (Exception e) {
            XesToastUtils.showToast(mContext, "没有安装QQ，请安装！");
            return false;
        }
    }

    /**
     * 请求推荐课程
     */
    private void requestRecommendCourse() {
        // Fallback used when the entity has no course list. It requests recommendations by grade
        // and course ids, and on success passes the first result object, cast to a course list,
        // into fillListCourse.
        if (mOrderSuccessEntity == null) {
            return;
        }
        CourseDetailBll courseDetailBll = new CourseDetailBll(mContext);
        courseDetailBll.getRecommendCourse(mOrderSuccessEntity.getGrades(), mOrderSuccessEntity.getCourseIds(),
                new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        List<CourseListItemEntity> itemEntityList = (List<CourseListItemEntity>) objData[0];
                        fillListCourse(itemEntityList);
                    }
                });
    }

    private void checkIsCanChange(final String stuCourseId) {
        // The load entity ties the loading and error tips to the drop-course content view and its
        // study-center messages.
        DataLoadEntity loadEntity = new DataLoadEntity(R.id.rl_drop_course_content, 1)
                .setWebErrorTip(R.string.web_error_tip_study_center)
                .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center);
        OrderDetailBll orderDetailBll = new OrderDetailBll(mContext);
        orderDetailBll.getCheckStuOrderCourses(100,
                100, stuCourseId, loadEntity, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        // The choose-service entity is read from the second result object. Only a
                        // same-outline status of 1 opens the adjust screen for this student
                        // course. Any other status shows its status name, or the default no-course
                        // text when the name is empty.
                        OrderChooseServiceEntity entity = (OrderChooseServiceEntity) objData[1];
                        if (entity != null && entity.sameOutlineCourse != null) {
                            if (entity.sameOutlineCourse.status == 1) {
                                AdjustSameOutlineCourseActivity.intentTo(OrderPaySuccessActivity.this, stuCourseId);
                            } else {
                                String str = entity.sameOutlineCourse.statusName;
                                XesToastUtils.showToast(TextUtils.isEmpty(str)
                                        ? getString(R.string.text_order_change_no_course) : str);
                            }
                        } else {
                            XesToastUtils.showToast(getString(R.string.text_order_change_no_course));
                        }
                    }
                });
    }

    /**
     * 获取广告位
     */
    private void getAdvert() {
        // The advert is requested only when the entity allows it, with the course pattern and
        // course ids as targeting info. Results are handled by setAdvertInfo.
        if (mOrderSuccessEntity != null && mOrderSuccessEntity.showAdvert()) {
            InfoEntity infoEntity = new InfoEntity();
            infoEntity.setCourse_type_id(mOrderSuccessEntity.getCoursePattern());
            infoEntity.setCourse_id(mOrderSuccessEntity.getCourseIds());
            mAdvertmanagerBusiness.getAdvert(4, infoEntity, new AbstractBusinessDataCallBack() {

                @Override
                public void onDataSucess(Object... objData) {
                    AdvertEntity advertEntity = (AdvertEntity) objData[0];
                    setAdvertInfo(advertEntity);
                }


            });
        }
    }

    /**
     * 处理广告位数据并显示UI
     *
     * @param advertEntity AdvertEntity
     */
    private void setAdvertInfo(AdvertEntity advertEntity) {
        // A null advert or an empty detail list returns early and leaves the advert image as it
        // was.
        if (advertEntity == null || advertEntity.getDetailList() == null || advertEntity.getDetailList().size() == 0) {
            return;
        }

        // Only the first detail is used. A detail without an image hides the slot, and umsEntity
        // then stays unset.
        advertisementDetailEntity = advertEntity.getDetailList().get(0);
        if (advertisementDetailEntity == null || TextUtils.isEmpty(advertisementDetailEntity.getImageUrl())) {
            ivActivity.setVisibility(View.GONE);
            return;
        }
        umsEntity = advertEntity.getAdvertUmsEntity();
        ivActivity.setVisibility(View.VISIBLE);
        ImageLoader.with(mContext).load(advertisementDetailEntity.getImageUrl())
                .error(R.drawable.bg_order_success_activity).into(ivActivity);
        // The numeric ids are turned into strings by concatenating with "". The exposure is then
        // reported and logged through buryShowAdv.
        umsEntity.setAd_id("" + advertisementDetailEntity.getId());
        umsEntity.setMaterial_id("" + advertisementDetailEntity.getImageId());
        AdvertUmsManager.umsAgent(mContext, "exposure", umsEntity);
        buryShowAdv();
    }

    private String getBuryAdvertId() {
        return umsEntity != null ? umsEntity.getAd_id() : "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The funnel back-show is logged for every non-times-card order when the screen resumes.
        // The times-card screen skips it, matching its separate funnel step in onCreate.
        if (mOrderSuccessEntity != null && !mOrderSuccessEntity.isTimesCard()) {
            FunnelMallLoger.getInstance().funnelBackShowLog(FunnelMallLoger.FUNNEL_PAYSUCCESS);
        }
        if (null != contentAdapter) {
            contentAdapter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != contentAdapter) {
            contentAdapter.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed, and only while the times-card layout is active. Every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && interceptorKeyBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the three price headers, then shows at most one. Type 5 with status 3 is tested before
     * the plain status-3 case, so that pair gets the two-step presell header. For example, type 5
     * and status 3 gives step two, type 2 and status 3 gives the common header, status 6 of any
     * type gives step one, and any other status shows none.
     */
    private void payStepInfo() {
        llCommonInfo.setVisibility(View.GONE);
        rlStepOneInfo.setVisibility(View.GONE);
        rlStepTwoInfo.setVisibility(View.GONE);
        if (mOrderSuccessEntity != null) {
            OrderInfoEntity orderInfoEntity = mOrderSuccessEntity.getOrderInfo();
            if (orderInfoEntity != null) {
                int type = orderInfoEntity.getType();
                int status = orderInfoEntity.getStatus();
                if (type == 5 && status == 3) {
                    llPresellLayout.setVisibility(View.VISIBLE);
                    rlStepTwoInfo.setVisibility(View.VISIBLE);
                    mTitleLayout.setVisibility(View.VISIBLE);
                    setStepTwoInfo();
                    // The bar is refreshed because the title layout has just become visible, which
                    // moves updateBarStatus into its second case.
                    updateBarStatus();
                } else if (status == 6) {
                    llPresellLayout.setVisibility(View.VISIBLE);
                    rlStepOneInfo.setVisibility(View.VISIBLE);
                    mTitleLayout.setVisibility(View.VISIBLE);
                    setSetpOneInfo();
                    updateBarStatus();
                } else if (status == 3) {
                    rlOrderSuccessLayout.setVisibility(View.VISIBLE);
                    llCommonInfo.setVisibility(View.VISIBLE);
                    setCommonInfo();
                }
            }
        }
    }

    /**
     * 因为存在多种布局
     */
    private void updateBarStatus() {
        if (vNoBackLayout.getVisibility() == View.VISIBLE) {
            XesBarUtils.setTransparentForImageView(this, vNoBackLayout);
            XesBarUtils.setLightStatusBar(this, true);
        } else if (vBackLayout.getVisibility() == View.VISIBLE
                && mTitleLayout.getVisibility() == View.VISIBLE) {
            XesBarUtils.setTransparentForImageView(this, vBackLayout);
            XesBarUtils.setLightStatusBar(this, true);
        } else {
            XesBarUtils.setLightStatusBar(this, false);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvPayScuccessFinishBtn.getLayoutParams();
            // Changes the existing layout params in place. For example, a 72px status bar on a
            // density-3 screen gives a header of 480 + 72 = 552px.
            layoutParams.setMargins(0, appBarHeight, 0, 0);
            //增加状态栏高度
            findViewById(R.id.iv_order_detail_header_bg).getLayoutParams().height = XesDensityUtils.dp2px(160) + appBarHeight;
        }
    }

    /**
     * 共用布局，只要根据订单的状态为3，就显示此布局，显示价格
     */
    private void setCommonInfo() {
        if (mOrderSuccessEntity == null) {
            return;
        }
        OrderInfoEntity orderInfoEntity = mOrderSuccessEntity.getOrderInfo();
        if (orderInfoEntity == null) {
            return;
        }
        // The "¥" sign gets a 14dp absolute size span. The price appended after it keeps the
        // view's own text size.
        SpannableStringBuilder stb = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString("¥");
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stb.append(spannableString);
        stb.append(orderInfoEntity.getPrice());
        tvCommonPrice.setText(stb);

        //辅导老师联系提示
        tvCommonHint.setVisibility(View.GONE);
        tvCommonHint.setText("稍后辅导老师会通过电话联系您\n请耐心等待");
    }

    /**
     * 定金支付成功
     */
    private void setSetpOneInfo() {
        if (mOrderSuccessEntity == null) {
            return;
        }
        OrderInfoEntity orderInfoEntity = mOrderSuccessEntity.getOrderInfo();
        if (orderInfoEntity == null) {
            return;
        }
        OrderPrepaymentEntity prepaymentEntity = orderInfoEntity.getPrepayment();
        if (prepaymentEntity == null) {
            return;
        }
        tvStepOneTip.setText("定金支付成功！");

        SpannableStringBuilder stb = new SpannableStringBuilder();
        // With no earnest price the builder stays empty, so the price view is cleared rather than
        // left with layout text.
        if (!TextUtils.isEmpty(prepaymentEntity.getEarnestPrice())) {
            SpannableString spannableString = new SpannableString("¥");
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stb.append(spannableString);
            stb.append(prepaymentEntity.getEarnestPrice());
        }
        tvStepOnePrice.setText(stb);

        tvStepTwoPayTip.setText("尾款支付未开始");
        // The balance-payment row shows the "not started" tip together with the prepayment's
        // full-payment end time.
        tvStepTwoDate.setText(prepaymentEntity.getFullPaymentEndTime());
    }

    /**
     * 定金、尾金支付成功
     */
    private void setStepTwoInfo() {
        if (mOrderSuccessEntity == null) {
            return;
        }
        OrderInfoEntity orderInfoEntity = mOrderSuccessEntity.getOrderInfo();
        if (orderInfoEntity == null) {
            return;
        }
        OrderPrepaymentEntity prepaymentEntity = orderInfoEntity.getPrepayment();
        if (prepaymentEntity == null) {
            return;
        }
        tvStepTwoTip.setText("定金支付成功！");
        // The earnest price here is plain text without the small-sign span. Only the tail price
        // below gets the 14dp "¥" span.
        if (!TextUtils.isEmpty(prepaymentEntity.getEarnestPrice())) {
            tvStepTwoPrice.setText("¥" + prepaymentEntity.getEarnestPrice());
        }

        tvStepTwoPayHint.setText("尾款支付成功");
        if (!TextUtils.isEmpty(prepaymentEntity.getTailPrice())) {
            SpannableStringBuilder stb = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString("¥");
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stb.append(spannableString);
            stb.append(prepaymentEntity.getTailPrice());
            tvStepTwoTailPrice.setText(stb);
        }
    }

    @Override
    protected Object getPvBuryParams() {
        try {
            JSONObject json = new JSONObject();
            json.put("grade_id", getGradeId());
            json.put("course_id", getCourseId());
            json.put("subject_id", getSubjectId());
            json.put("coursetype", getCourseType());
            json.put("adver_id", getBuryAdvertId());
            json.put("order_id", getOrderNum());
            json.put("group_id", getGrouponId());
            return json.toString();
        } catch (JSONException e) {
            return super.getPvBuryParams();
        }
    }

    /**
     * 购买成功大推荐
     * 展示日志
     */
    private void buryShowAdv() {
        // Skipped until setAdvertInfo has set umsEntity. The dnf and extra objects are serialised
        // to JSON strings.
        if (umsEntity == null) {
            return;
        }
        BuryUtil.show(R.string.xesmall_show_02_09_002,
                "4",
                "0",
                "",
                umsEntity.getAd_id(),
                umsEntity.getMaterial_id() + "",
                getCourseId(),
                getCourseType(),
                JsonUtil.toJson(umsEntity.getDnf()),
                JsonUtil.toJson(umsEntity.getExtra()));
    }

    /**
     * 购买成功拼团
     * 展示日志
     */
    private void buryShowGroupon() {
        // Logged once from the group-buy branch with the course and group-buy ids.
        BuryUtil.show(R.string.xesmall_show_02_10_003, getCourseId(), getGrouponId());
    }

    /**
     * These getters turn null or empty values into "" so bury calls never receive null. All of
     * them require mOrderSuccessEntity to be set.
     */
    private String getCourseId() {
        return TextUtils.isEmpty(mOrderSuccessEntity.getCourseIds()) ?
                "" : mOrderSuccessEntity.getCourseIds();
    }

    private String getCourseType() {
        return TextUtils.isEmpty(mOrderSuccessEntity.getCourseType()) ?
                "" : mOrderSuccessEntity.getCourseType();
    }

    private String getGradeId() {
        return TextUtils.isEmpty(mOrderSuccessEntity.getGrades()) ?
                "" : mOrderSuccessEntity.getGrades();
    }

    private String getSubjectId() {
        return TextUtils.isEmpty(mOrderSuccessEntity.getSubjects()) ?
                "" : mOrderSuccessEntity.getSubjects();
    }

    private String getGrouponId() {
        return TextUtils.isEmpty(mOrderSuccessEntity.getGrouponId()) ?
                "" : mOrderSuccessEntity.getGrouponId();
    }

    /**
     * 点击去学习
     */
    private void buryClickGoCourse() {
        // Sends the same fields as buryClickScanCourse but under the go-course event id.
        BuryUtil.click(R.string.xesmall_click_02_09_001,
                getOrderNum(),
                getCourseId(),
                getGradeId(),
                getSubjectId(),
                "",
                "",
                "",
                getCourseType(),
                getGrouponId());
    }

    /**
     * 点击查看订单
     */
    private void buryClickScanCourse() {
        BuryUtil.click(R.string.xesmall_click_02_09_002,
                getOrderNum(),
                getCourseId(),
                getGradeId(),
                getSubjectId(),
                "",
                "",
                "",
                getCourseType(),
                getGrouponId());
    }

    /**
     * 点击广告位
     *
     * @param entity
     */
    private void buryClickAdv(AdvertUmsEntity entity) {
        // Mirrors buryShowAdv under the click event id, and is skipped when no advert has been
        // shown.
        if (entity == null) {
            return;
        }
        BuryUtil.click(R.string.xesmall_click_02_09_004,
                "4",
                "0",
                "",
                entity.getAd_id(),
                entity.getMaterial_id() + "",
                getCourseId(),
                getCourseType(),
                JsonUtil.toJson(entity.getDnf()),
                JsonUtil.toJson(entity.getExtra()));
    }

    private String getOrderNum() {
        // Null-safe at both levels and returns "" when either object is missing, but returns the
        // order number itself unchanged.
        if (mOrderSuccessEntity == null) {
            return "";
        }
        OrderInfoEntity orderInfoEntity = mOrderSuccessEntity.getOrderInfo();
        if (orderInfoEntity == null) {
            return "";
        }
        return orderInfoEntity.getOrderNumber();
    }

    /**
     * 期卡续费分享
     *
     * @param entity
     */
    private void handleRenewShareClick(final OrderRenewPosterEntity entity) {
        // With no server poster URL the poster is composed locally through DrawQrCodeHelper.
        // Otherwise the server image is downloaded and shared.
        if (TextUtils.isEmpty(entity.getPosterImgUrl())) {
            shareCustom(entity);
        } else {
            shareServerPost(entity);
        }
    }

    /**
     * 自定义合成海报
     *
     * @param entity
     */
    private void shareCustom(OrderRenewPosterEntity entity) {
        // Installs the static callback before calling convert, so the helper can report back.
        // start and end show and clear a loading state through posted data-load events.
        final DataLoadEntity loadEntity = new DataLoadEntity(this);
        DrawQrCodeHelper.posterCallback = new DrawQrCodeHelper.PosterCallback() {
            @Override
            public void start() {
                XesBaseActivity.postDataLoadEvent(loadEntity.beginLoading());
            }

            @Override
            public void shareBitmap(Bitmap bitmap) {
                // The bitmap is saved and shared as an image. Any failure while saving or sharing
                // is only printed, and no share sheet opens.
                try {
                    File file = saveImage(bitmap);
                    shareReal(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void shareUrl(OrderRenewPosterEntity.ShareInfo shareInfo) {
                // Calls the outer shareUrl explicitly, because inside the callback the bare name
                // would resolve to this overriding method.
                OrderPaySuccessActivity.this.shareUrl(shareInfo);
            }

            @Override
            public void end() {
                XesBaseActivity.postDataLoadEvent(loadEntity.webDataSuccess());
            }
        };
        DrawQrCodeHelper.convert(entity);
    }

    /**
     * 保存图片到本地
     *
     * @param bitmap
     * @return
     */
    private File saveImage(Bitmap bitmap) {
        // Writes into the cache_images folder under parentsmeeting, created if needed. The file
        // name is the bitmap's hashCode plus ".jpg", so saving the same bitmap object again
        // overwrites the same file.
        String PATH = "parentsmeeting" + File.separator + "cache_images" + File.separator;
        File file = XesFileUtils.createOrExistsSDCardDirForFile(PATH);
        File file2 = new File(file, bitmap.hashCode() + ".jpg");
        XesImageUtils.save(bitmap, file2, Bitmap.CompressFormat.JPEG);
        return file2;
    }

    /**
     * 分享地址
     *
     * @param shareInfo
     */
    private void shareUrl(OrderRenewPosterEntity.ShareInfo shareInfo) {
        // Link share. It logs the share show event and opens the share panel with title,
        // description and URL, share type 1 and scene 15. A null share info does nothing.
        if (shareInfo == null) {
            return;
        }
        BuryUtil.show(R.string.show_02_45_008, getCourseId(), "", "", getOrderNum());
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(shareInfo.getTitle());
        shareEntity.setDescription(shareInfo.getDesc());
        shareEntity.setUrl(shareInfo.getUrl());
        shareEntity.setShareScene(15);
        shareEntity.setShareType(1);
        XesShare.openXesShare(this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
    }

    /**
     * 服务器配置分享图片
     *
     * @param renewPosterEntity
     */
    private void shareServerPost(final OrderRenewPosterEntity renewPosterEntity) {
        // Loads through the application context. On success the drawable is turned into a bitmap,
        // saved and shared as an image; on failure it falls back to sharing the poster's link.
        ImageLoader
                .with(BaseApplication.getContext())
                .load(renewPosterEntity.getPosterImgUrl())
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        File file = saveImage(DrawableHelper.drawable2bitmap(drawable));
                        shareReal(file.getAbsolutePath());
                    }

                    @Override
                    public void onFail() {
                        shareUrl(renewPosterEntity.getShareInfo());
                    }
                });
    }

    /**
     * 点击分享
     *
     * @param imgPath
     */
    private void shareReal(String imgPath) {
        // Image share. It uses the same show event and scene as shareUrl, but share type 2 and a
        // local file path instead of a link.
        BuryUtil.show(R.string.show_02_45_008, getCourseId(), "", "", getOrderNum());
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setImgUrl(imgPath);
        shareEntity.setShareScene(15);
        shareEntity.setShareType(2);
        XesShare.openXesShare(this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
    }


    @Override
    public void onSurveySubmitClick(Map<String, String> map) {
        // Posts the survey answers with the order number. Success toasts the first result object
        // as a string. Failure runs the base failure handling first and then toasts the failure
        // message.
        if (mOrderSuccessEntity == null || mOrderSuccessEntity.getOrderInfo() == null) {
            return;
        }
        OrderInfoEntity orderInfoEntity = mOrderSuccessEntity.getOrderInfo();
        PaySuccessBll paySuccessBll = new PaySuccessBll(this);
        paySuccessBll.postSurveyPurchaseProcess(orderInfoEntity.getOrderNumber(), map,
                new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        String msg = (String) objData[0];
                        XesToastUtils.showToast(msg);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        XesToastUtils.showToast(failMsg);
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The content adapter is destroyed only when the activity is finishing, not on an ordinary
        // stop, so returning to the screen keeps its state.
        if (isFinishing()) {
            if (null != contentAdapter) {
                contentAdapter.onDestroy();
            }
        }
    }

    @Override
    protected boolean needAutoPvBury() {
        return true;
    }
}
