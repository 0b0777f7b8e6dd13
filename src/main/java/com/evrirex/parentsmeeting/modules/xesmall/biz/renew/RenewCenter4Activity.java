/*
 * Shows a course renewal screen. It first asks the server whether the user must wait behind a rate
 * limit, then loads the course list and shows one of three states: an empty state that links to
 * the mall, a countdown to the sale start, or a course list with a cart button. The rate-limit and
 * list requests share dataLoadEntity, and the cart, sign-up check and cart-count requests share
 * checkDataLoadEntity. List item delegates report add-to-cart and sign-up taps through
 * onCheckSelectedListener, and the result callbacks lead to toasts, dialogs, order confirmation or
 * other pages. Page analytics on resume and pause read state fields that are reset and set while
 * the list is filled, and both timers are cancelled on destroy.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.renew;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.time.XesSafeTimer;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.RecommendDiscountActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.RenewCourseFullGiftRecItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.RenewCourseItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.RenewCourseLabelItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.RenewCourseRecItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.RenewCourseUnionItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.extra.RenewCourseHeaderItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.extra.RenewCourseHeaderTipItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.extra.RenewCourseNoMoreItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business.CourseCartBll;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.RenewCenterCheckDialog;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CartResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewAddCartEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewalRateLimitEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.XesMallUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.anim.CartAnimUtils;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The route path lets other modules open this screen through the router without referencing the
 * class, as the cart button here does for the cart list.
 */
@Route(path = "/continueremind/xrsmodule")
public class RenewCenter4Activity extends XesActivity {
    private static final String TAG = "RenewCenter4Activity";

    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    private TextView tvTitle;

    private ImageButton ibBack;

    private TextView tvRight;

    private View vCourseMain;

    private RecyclerView rcyInSaleCourseList;

    private View vCart;

    private TextView tvCartCount;

    /**
     * Built on the first course fill and reused afterwards. Later fills pass the same cleared and
     * refilled list to updateData.
     */
    private RCommonAdapter<RenewEntity.RenewalItemEntity> rInSaleCommonAdapter;

    /**
     * The last server response. It stays null until the first list callback, so the right title
     * button checks it before opening its URL.
     */
    private RenewEntity renewalCenterEntity;

    private View vPreHot;

    private TextView tvDate;

    private TextView tvHour;

    private TextView tvMinute;

    private TextView tvSecond;

    private View vSubmit;

    private ImageView ivPreHotBg;

    private CourseDetailBll courseDetailBll;

    /**
     * Loading state tied to the course area layout. The rate-limit and course-list requests both
     * use it.
     */
    private DataLoadEntity dataLoadEntity;

    /**
     * Separate loading state for the cart, sign-up check and cart-count requests, also handed to
     * each course item delegate.
     */
    private DataLoadEntity checkDataLoadEntity;

    private CourseCartBll courseCartBll;

    /**
     * Counts down to the sale start in the pre-sale state. It is replaced on each fill and
     * cancelled on destroy.
     */
    private XesSafeTimer preHotSafeTimer;

    /**
     * Runs the forced wait shown while the server asks clients to back off. Its finish triggers
     * the course-list request.
     */
    private XesSafeTimer rateLimitSafeTimer;

    /**
     * Rows backing the adapter. resetRenewAll clears it and fillInSale rebuilds it, so indexes
     * returned by the recommend page refer to this list.
     */
    private List<RenewEntity.RenewalItemEntity> gInSaleRenewalItemEntityList;

    /**
     * Set only after a successful add to cart. It makes the next cart-count result play the
     * fly-to-cart animation once, and is cleared when that animation starts.
     */
    private boolean enableAddAnim = false;

    /**
     * Page analytics state: "1" for pre-sale (also the default before any data), "2" for empty,
     * "3" for the course list.
     */
    private String buryState = "1";

    /**
     * True only while the cart button is visible. It gates the count refresh on resume and after a
     * successful add.
     */
    private boolean enableRequestCartCount = false;

    /**
     * Analytics value built in fillInSale from -1. For example, full-gift rows set it to 1, and
     * in-sale rows then add 1, giving 2. Only in-sale rows gives 0, and neither leaves -1.
     */
    private int buryCourseCollection = -1;

    /**
     * Lets getBuryOutSale scan the rows once per fill. After one scan it reports "0" until the
     * next fill.
     */
    private boolean enableBuryOutSaleScan = false;

    private View vLimit;

    private GifImageView gifLimitLoading;

    private GifDrawable gifLimitDrawable;

    private TextView tvLimitTip;

    private View vMall;

    private TextView tvToMall;

    /**
     * Request code that onActivityResult matches before replacing a row with the course chosen on
     * the recommend page.
     */
    public static final int REQUEST_CODE_TO_RECOMMEND_MOD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before initEvent attaches listeners, and initData starts the network
        // flow whose callbacks write to those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renewal_center4);
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig config) {
        super.onStatusBarConfig(config);
        // Forces a visible status bar with a white background for this screen.
        config.setEnableStatusBar(true);
        config.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title_bar_content);
        ibBack = findViewById(R.id.imgbtn_title_bar_back);
        tvRight = findViewById(R.id.tv_title_bar_right);
        vCourseMain = findViewById(R.id.rl_renewal_loading);
        rcyInSaleCourseList = findViewById(R.id.rcy_renewal_center_list);
        rcyInSaleCourseList.setNestedScrollingEnabled(false);
        vCart = findViewById(R.id.fl_renew_to_cart_main);
        tvCartCount = findViewById(R.id.tv_renew_cart_count);
        vPreHot = findViewById(R.id.inc_renewal_center_pre);
        tvDate = findViewById(R.id.tv_renewal_pre_date);
        tvHour = findViewById(R.id.tv_renewal_pre_hour);
        tvMinute = findViewById(R.id.tv_renewal_pre_minute);
        tvSecond = findViewById(R.id.tv_renewal_pre_second);
        vSubmit = findViewById(R.id.iv_renewal_resubmit);
        ivPreHotBg = findViewById(R.id.iv_renew_pre_hot_bg);
        vLimit = findViewById(R.id.ll_renewal_limit_rate);
        gifLimitLoading = findViewById(R.id.giv_limit_loading);
        tvLimitTip = findViewById(R.id.tv_limit_loading_tip);
        vMall = findViewById(R.id.ll_renew_empty_course);
        tvToMall = findViewById(R.id.tv_renewal_to_mall);

        // Hidden until a course list is shown, because its click needs a loaded entity URL.
        tvRight.setVisibility(View.GONE);

        // Binds the loading overlay to the course area view and keeps the loading background off.
        dataLoadEntity = new DataLoadEntity(R.id.rl_renewal_loading, 1)
                .setOverrideBackgroundColor()
                .setShowLoadingBackground(false);
    }

    private void initEvent() {
        // Registered here and unregistered in onDestroy, so each created instance is paired with
        // one unregister.
        EventBus.getDefault().register(this);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                finish();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Does nothing until a response with a non-empty URL has arrived.
                if (renewalCenterEntity != null && !TextUtils.isEmpty(renewalCenterEntity.getUrl())) {
                    String url = renewalCenterEntity.getUrl();
                    OtherModuleEnter.startBrowser(RenewCenter4Activity.this, url);
                    BuryUtil.click(R.string.renew_click_05_35_003);
                }
            }
        });
        vSubmit.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Shown only when the pre-sale countdown finishes. It swaps the countdown back to
                // the course area and reloads, so the server decides whether the sale has started.
                vCourseMain.setVisibility(View.VISIBLE);
                vPreHot.setVisibility(View.GONE);
                vSubmit.setVisibility(View.GONE);
                requestNetCourseList();
                BuryUtil.click(R.string.renew_click_05_35_002);
            }
        });
        tvToMall.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                MainEnter.gotoHomeCourseTab(RenewCenter4Activity.this);
            }
        });

        vCart.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Marks the cart list as opened from this screen.
                bundle.putString("from", "2");
                EvriRexRouter.startModule("/mall/shoppingCartList/xrsmodule", bundle);
                BuryUtil.click(R.string.renew_click_05_35_008);
            }
        });
    }

    /**
     * Toggles dark or light status bar icons. Nothing here calls it.
     */
    private void setBarStatus(boolean isWhite) {
        XesBarUtils.setLightStatusBar(this, isWhite);
    }

    private void initData() {
        // Both business objects must exist before requestNetRateLimit runs. Every request method
        // returns silently while they are null.
        courseDetailBll = new CourseDetailBll(this);
        checkDataLoadEntity = new DataLoadEntity(this);
        courseCartBll = new CourseCartBll(this);
        // The rate-limit check is the entry point, and the course list is only requested from its
        // callback or later user actions.
        requestNetRateLimit();
    }

    private void requestNetCourseList() {
        if (courseDetailBll != null) {
            // The result arrives in courseListDataCallBack, which stores the entity and redraws
            // the whole screen.
            courseDetailBll.getRenewCenterList3(dataLoadEntity, courseListDataCallBack);
        }
    }

    public void requestNetRateLimit() {
        if (courseDetailBll != null) {
            courseDetailBll.getRateLimitTime(dataLoadEntity, rateLimitDataCallBack);
        }
    }

    private AbstractBusinessDataCallBack courseListDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // Replaces the stored entity before fillData, which reads only this field.
            renewalCenterEntity = (RenewEntity) objData[0];
            fillData();
        }
    };

    private AbstractBusinessDataCallBack rateLimitDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            RenewalRateLimitEntity rateLimitEntity = (RenewalRateLimitEntity) objData[0];
            // A wait is shown only when degradation is allowed and the wait is positive. Otherwise
            // the list loads at once, so a zero wait never shows the overlay.
            if (rateLimitEntity.isAbleDegrade() && rateLimitEntity.getWaitTime() > 0) {
                vLimit.setVisibility(View.VISIBLE);
                gifLimitDrawable = (GifDrawable) gifLimitLoading.getDrawable();
                // Cancels any earlier wait, so a repeated response does not leave two timers that
                // both fire the list request.
                if (rateLimitSafeTimer != null) {
                    rateLimitSafeTimer.cancel();
                }
                if (gifLimitDrawable != null) {
                    gifLimitDrawable.start();
                }
                // Adds one second to the wait. For example, a wait of 5 gives a total of 6000 ms
                // ticking every 1000 ms, so the countdown can still show the last second before
                // finishing.
                rateLimitSafeTimer = new XesSafeTimer((1 + rateLimitEntity.getWaitTime()) * 1000, 1000);
                rateLimitSafeTimer.setCallback(new XesSafeTimer.Callback() {
                    @Override
                    public void onDate(long day, long hour, long min, long second) {
                        if (tvLimitTip != null) {
                            // The message shows only the seconds field from the timer callback.
                            tvLimitTip.setText("抱歉，由于访问人数太多请你耐心等候" + second + "秒");
                        }
                    }

                    @Override
                    public void onTick(long timeMillis) {

                    }

                    @Override
                    public void onFinish() {
                        // Stops the animation and hides the overlay before loading, so the list
                        // replaces the waiting screen.
                        if (gifLimitDrawable != null) {
                            gifLimitDrawable.stop();
                        }
                        if (vLimit != null) {
                            vLimit.setVisibility(View.GONE);
                        }
                        requestNetCourseList();
                    }
                });
                rateLimitSafeTimer.start();
            } else {
                requestNetCourseList();
            }
        }
    };

    public void requestAddCart(final String oneProductId, List<RenewAddCartEntity.AddCartBodyEntity> addCartEntityList, int position) {
        if (courseCartBll != null) {
            // The position argument is not sent. oneProductId travels with the request, and
            // addCartDataCallBack reads it back from objData[1].
            courseCartBll.addCart(oneProductId, addCartEntityList, checkDataLoadEntity, addCartDataCallBack);
        }
    }

    public void requestSignCheck(final String courseId, final String classId, final int position) {
        if (courseCartBll != null) {
            courseCartBll.signCheck(courseId, classId, checkDataLoadEntity, signCheckDataCallBack);
        }
    }

    private AbstractBusinessDataCallBack signCheckDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(final Object... objData) {
            // Reads results by index through convertObjIndex, so a short result array gives null
            // here rather than an exception.
            final String courseId = (String) XesMallUtils.convertObjIndex(objData, 0);
            final String classId = (String) XesMallUtils.convertObjIndex(objData, 1);
            CartResultEntity.SignCheckEntity signCheckEntity = (CartResultEntity.SignCheckEntity) XesMallUtils.convertObjIndex(objData, 2);
            if (null == signCheckEntity) {

                XesToastUtils.showToast("数据异常");
            } else {
                final int nextPageNo = signCheckEntity.getNextPageNo();
                // nextPageNo picks the next step: 0 shows only the message, 1 a dialog leading to
                // the study tab, 2 order confirmation, and 3 the recommend discount page. Any
                // other value does nothing.
                if (nextPageNo == 0) {
                    String msg = signCheckEntity.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        XesToastUtils.showToast(msg);
                    }
                } else if (nextPageNo == 1) {
                    String courseName = signCheckEntity.getCourseName();
                    String msg = signCheckEntity.getMsg();
                    // Dialog for an existing sign-up. Both buttons record a click with growth flag
                    // "1" and the nextPageNo value.
                    ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) BaseApplication.getContext(), false, 2);
                    confirmAlertDialog.initInfo(msg, courseName);
                    confirmAlertDialog.setVerifyShowText("查看课程").setVerifyBtnListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v) {
                            MainEnter.gotoHomeStudyTab(mContext);
                            buryClick(courseId, "1", "1", nextPageNo);
                        }
                    });
                    confirmAlertDialog.setCancelShowText("取消").setCancelBtnListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v) {
                            buryClick(courseId, "0", "1", nextPageNo);
                        }
                    });
                    confirmAlertDialog.showDialog();
                    BuryUtil.show(R.string.show_05_35_017, nextPageNo, courseId, "1");
                } else if (nextPageNo == 2) {
                    // The course and class ids are combined into one ids string for the order
                    // confirmation page.
                    String courseIds = OrderPayEntity.getRequestOrderCourseIds(courseId, classId);
                    goConfirm(courseIds, "");
                } else if (nextPageNo == 3) {
                    try {
                        // Builds the launch parameters for the recommend discount page. A JSON
                        // error is printed and the page is not opened.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("courseIds", OrderPayEntity.getRequestOrderCourseIds(courseId, classId));
                        jsonObject.put("courseId", courseId);
                        jsonObject.put("productType", "100");
                        jsonObject.put("whereFrom", "continuereport");
                        jsonObject.put("source", "2");
                        RecommendDiscountActivity.start(mContext, jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private AbstractBusinessDataCallBack addCartDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // objData[0] is the add result and objData[1] is the id string built in onAddCart,
            // either one course id or two joined by "-".
            CartResultEntity.AddCartResultEntity addCartResultEntity = (CartResultEntity.AddCartResultEntity) objData[0];
            final String oneProductId = (String) objData[1];
            if (addCartResultEntity != null) {
                // Statuses 20002 and 10003 record their own show events before the success check
                // below. Status 10003 also falls through to its dialog branch when the add did not
                // succeed.
                int code = addCartResultEntity.getStatus();
                if (code == 20002) {
                    BuryUtil.show(R.string.renew_show_05_28_003);
                } else if (code == 10003) {
                    BuryUtil.show(R.string.renew_show_05_28_002);
                }
                if (addCartResultEntity.isSuccess()) {
                    BuryUtil.show(R.string.renew_show_05_28_004);
                    XesToastUtils.showToast(getString(R.string.xesmall_renew_add_cart_success));
                    // The count is refreshed only while the cart button is visible. The loading
                    // flag is true here, and the result then plays the cart animation once.
                    if (enableRequestCartCount) {
                        enableAddAnim = true;
                        requestCartCount(true);
                    }
                } else if (code == 10003) {
                    ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) BaseApplication.getContext(), false, 2);
                    confirmAlertDialog.initInfo(addCartResultEntity.getMsg(), addCartResultEntity.getExpMsg());
                    confirmAlertDialog.setVerifyShowText("查看课程").setVerifyBtnListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v) {
                            MainEnter.gotoHomeStudyTab(mContext);
                            buryClick(oneProductId, "1", "0", code);
                        }
                    });
                    confirmAlertDialog.setCancelShowText("取消").setCancelBtnListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v) {
                            buryClick(oneProductId, "0", "0", code);
                        }
                    });
                    confirmAlertDialog.showDialog();
                    BuryUtil.show(R.string.show_05_35_017, code, oneProductId, "0");
                } else if (code == 10004) {
                    // Status 10004 dialog. Its confirm button opens a course detail page instead
                    // of the study tab.
                    ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) BaseApplication.getContext(), false, 2);
                    confirmAlertDialog.initInfo(addCartResultEntity.getMsg(), addCartResultEntity.getExpMsg());
                    confirmAlertDialog.setVerifyShowText("去购买").setVerifyBtnListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v) {
                            // Picks the course to open: the first returned exp entry's course id
                            // if there is one, otherwise the part before the first "-" of the id
                            // string. For example, "123-456" opens "123".
                            String courseId = oneProductId;
                            List<CartResultEntity.ExpMsgEntity> expMsgEntities = addCartResultEntity.getExpMsgEntities();
                            if (expMsgEntities != null && expMsgEntities.size() > 0) {
                                CartResultEntity.ExpMsgEntity expMsgEntity = expMsgEntities.get(0);
                                if (expMsgEntity != null) {
                                    courseId = expMsgEntity.getCourseId() + "";
                                }
                            } else {
                                if (oneProductId != null && oneProductId.contains("-")) {
                                    String courseIds[] = oneProductId.split("-");
                                    if(courseIds.length > 0) {
                                        courseId = courseIds[0];
                                    }
                                }
                            }
                            CourseDetailMallActivity.intentTo(mContext,
                                    courseId, "",
                                    "", "");
                            buryClick(oneProductId, "1", "0", code);
                        }
                    });
                    confirmAlertDialog.setCancelShowText("取消").setCancelBtnListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v) {
                            buryClick(oneProductId, "0", "0", code);
                        }
                    });
                    confirmAlertDialog.showDialog();
                    BuryUtil.show(R.string.show_05_35_017, code, oneProductId, "0");
                } else if (addCartResultEntity.hasExpMsg()) {
                    // This dialog is built once and reused. Each show refreshes its text and
                    // listener, and its confirm button reloads the course list.
                    if (renewCenterCheckDialog == null) {
                        renewCenterCheckDialog = new RenewCenterCheckDialog(RenewCenter4Activity.this, BaseApplication.getInstance(), false);
                    }
                    renewCenterCheckDialog.setConfirmListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v) {
                            requestNetCourseList();
                            buryClick(oneProductId, "0", "0", code);
                        }
                    });
                    renewCenterCheckDialog.initInfo(addCartResultEntity.getMsg(), addCartResultEntity.getExpMsg());
                    renewCenterCheckDialog.showDialog();
                    BuryUtil.show(R.string.show_05_35_017, code, oneProductId, "0");
                } else {
                    // Failures without a dialog show the server message as a toast when it is
                    // non-empty.
                    if (!TextUtils.isEmpty(addCartResultEntity.getMsg())) {
                        XesToastUtils.showToast(addCartResultEntity.getMsg());
                    }
                }
            }
        }
    };
    /**
     * Lazily created in addCartDataCallBack and kept for the life of the activity.
     */
    private RenewCenterCheckDialog renewCenterCheckDialog;

    /**
     * isShowLoading is true only after a successful add. Resume and first fill refresh quietly.
     */
    public void requestCartCount(final boolean isShowLoading) {
        if (courseCartBll != null) {
            courseCartBll.getCartCount(isShowLoading, checkDataLoadEntity, cartCountDataCallBack);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the badge current after returning from the cart or another page, but only while
        // the cart button is shown.
        if (enableRequestCartCount) {
            requestCartCount(false);
        }
        // Page start analytics use the state from the last fill, or the defaults ("1", "-1")
        // before any list has arrived.
        BuryUtil.pageStartBury(R.string.renew_pv_143, buryState, buryCourseCollection + "", getBuryOutSale());
    }

    /**
     * Returns "1" if any row's other-message reports out of sale, and "0" otherwise. The scan runs
     * only on the first call after a fill, so a later resume or pause reports "0".
     */
    private String getBuryOutSale() {
        String isOutSale = "0";
        if (gInSaleRenewalItemEntityList != null && gInSaleRenewalItemEntityList.size() > 0 && enableBuryOutSaleScan) {
            for (RenewEntity.RenewalItemEntity renewalItemEntity :
                    gInSaleRenewalItemEntityList) {
                if (null == renewalItemEntity) {
                    continue;
                }
                RenewEntity.CouOtherMsg couOtherMsg = renewalItemEntity.getCouOtherMsg();
                if (couOtherMsg != null) {
                    if (couOtherMsg.isOutSale()) {
                        isOutSale = "1";
                        break;
                    }
                }
            }
            // Cleared after one scan even when no row was out of sale, so the flag is counted once
            // per fill.
            enableBuryOutSaleScan = false;
        }
        return isOutSale;
    }

    @Override
    protected void onPause() {
        super.onPause();
        BuryUtil.pageEndBury(R.string.renew_pv_143, buryState, buryCourseCollection + "", getBuryOutSale());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling both timers stops their finish callbacks from reaching views or sending
        // requests after destroy.
        if (preHotSafeTimer != null) {
            preHotSafeTimer.cancel();
            preHotSafeTimer = null;
        }
        if (rateLimitSafeTimer != null) {
            rateLimitSafeTimer.cancel();
            rateLimitSafeTimer = null;
        }
    }

    /**
     * Starts order confirmation with the combined course ids. The promotion info is always empty
     * from this class's only caller, and source is fixed to "3".
     */
    private void goConfirm(String cntCouserId, String promotionInfo) {
        try {
            OrderConfirmActivity.Builder builder = new OrderConfirmActivity.Builder();
            builder.setCourseIds(cntCouserId);
            builder.setProductType("100");
            JSONObject jsonObject = builder.build();
            jsonObject.put("promotionInfos", promotionInfo);
            jsonObject.put("source", "3");
            OrderConfirmActivity.start(this, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AbstractBusinessDataCallBack cartCountDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // Animates only when an add just succeeded and a tapped view is known. The count is
            // then applied when the animation ends, so the badge changes as the token lands.
            if (vProxyAdd != null && enableAddAnim) {
                enableAddAnim = false;
                // A small text token with a transparent text color and a rounded background shape.
                // It is the moving piece flown from the tapped view to the cart button.
                TextView textView = new TextView(mContext);
                textView.setText("购");
                textView.setTextSize(10f);
                textView.setGravity(Gravity.CENTER);
                textView.setIncludeFontPadding(false);
                textView.setTextColor(getResources().getColor(R.color.transparent));
                textView.setBackgroundResource(R.drawable.shape_rc_ff5e50_30dp);
                CartAnimUtils cartAnimUtils = new CartAnimUtils(mContext);
                cartAnimUtils.setOnAnimationEndListener(new CartAnimUtils.OnAnimationEndListener() {
                    @Override
                    public void onEnd() {
                        setCartCount(objData);
                    }
                });
                cartAnimUtils.addGoodsToCart(textView, vProxyAdd, vCart);
            } else {
                setCartCount(objData);
            }
        }
    };

    private void buryClick(String oneProductId, String b, String growth, int code) {
        BuryUtil.click(R.string.click_05_35_017, b, growth, code, oneProductId);
    }

    private void setCartCount(Object[] objData) {
        // Shows the count string only when the entity says to. A null entity or showCount false
        // hides the badge.
        CartResultEntity.AddCartCountEntity addCartCountEntity = (CartResultEntity.AddCartCountEntity) objData[0];
        if (null != addCartCountEntity && addCartCountEntity.showCount()) {
            tvCartCount.setText(addCartCountEntity.getCountStr());
            tvCartCount.setVisibility(View.VISIBLE);
        } else {
            tvCartCount.setVisibility(View.GONE);
        }
    }

    private void fillData() {
        // Reset comes first, so the branch fills start with a cleared row list, the mall view
        // hidden and the analytics fields back to their defaults.
        resetRenewAll();
        // isEmptyToMall also covers a null entity, so the needWait call below is only reached with
        // a non-null response.
        if (isEmptyToMall()) {
            buryState = "2";
            fillEmpty();
        } else if (renewalCenterEntity.needWait()) {
            buryState = "1";
            fillPreHot();
        } else {
            buryState = "3";
            fillCourse();
        }
    }

    private void fillEmpty() {
        // The empty state hides both the course area and the countdown, leaving only the link to
        // the mall.
        vMall.setVisibility(View.VISIBLE);
        vCourseMain.setVisibility(View.GONE);
        vPreHot.setVisibility(View.GONE);
    }

    private void resetRenewAll() {
        enableRequestCartCount = false;
        if (gInSaleRenewalItemEntityList != null) {
            gInSaleRenewalItemEntityList.clear();
        }
        vMall.setVisibility(View.GONE);
        enableBuryOutSaleScan = true;
        buryCourseCollection = -1;
    }

    private boolean isEmptyToMall() {
        // Empty means no response, or no waiting with both lists reported empty. A waiting
        // response always goes to the countdown, even if its lists are empty.
        return renewalCenterEntity == null || (!renewalCenterEntity.needWait() && renewalCenterEntity.isTwoListEmpty2());
    }

    private void fillCourse() {
        setRenewHeader();
        fillInSale();
    }

    private void fillInSale() {
        // Created once and then reused, so the adapter keeps the same list instance across fills.
        if (gInSaleRenewalItemEntityList == null) {
            gInSaleRenewalItemEntityList = new ArrayList<>();
        }
        //置顶说明
        String topRem = renewalCenterEntity.getTopRem();
        if (!TextUtils.isEmpty(topRem)) {
            RenewEntity.RenewalItemEntity topRenewalRemItemEntity = new RenewEntity.RenewalItemEntity();
            // Row order is: optional top tip (sale type 11), full-gift rows, in-sale rows, then a
            // closing row (type 10). Each section tip uses type 13 and goes in front of its
            // section.
            topRenewalRemItemEntity.setSaleType(11);
            topRenewalRemItemEntity.setTip(topRem);
            gInSaleRenewalItemEntityList.add(topRenewalRemItemEntity);
        }

        //满赠推荐说明
        List<RenewEntity.RenewalItemEntity> fullGiftRenewItemEntities = renewalCenterEntity.getFullGiftRenewItemEntities();
        if (fullGiftRenewItemEntities != null && !fullGiftRenewItemEntities.isEmpty()) {
            if (!TextUtils.isEmpty(renewalCenterEntity.getFullGiftRem())) {
                RenewEntity.RenewalItemEntity renewalRemItemEntity = new RenewEntity.RenewalItemEntity();
                renewalRemItemEntity.setSaleType(13);
                renewalRemItemEntity.setTip(renewalCenterEntity.getFullGiftRem());
                // The tip is inserted into the response's own list before copying, so that list
                // also gains the tip row.
                fullGiftRenewItemEntities.add(0, renewalRemItemEntity);
            }
            gInSaleRenewalItemEntityList.addAll(fullGiftRenewItemEntities);
            buryCourseCollection = 1;
        }

        //普通推荐说明
        List<RenewEntity.RenewalItemEntity> inSaleRenewItemEntities = renewalCenterEntity.getInSaleRenewItemEntities();
        if (inSaleRenewItemEntities != null && !inSaleRenewItemEntities.isEmpty()) {
            if (!TextUtils.isEmpty(renewalCenterEntity.getCommonRem())) {
                RenewEntity.RenewalItemEntity renewalRemItemEntity = new RenewEntity.RenewalItemEntity();
                renewalRemItemEntity.setSaleType(13);
                renewalRemItemEntity.setTip(renewalCenterEntity.getCommonRem());
                inSaleRenewItemEntities.add(0, renewalRemItemEntity);
            }
            gInSaleRenewalItemEntityList.addAll(inSaleRenewItemEntities);
            // The cart button appears only when in-sale rows exist, which in turn turns on
            // cart-count requests through setCartOpt.
            vCart.setVisibility(View.VISIBLE);
            BuryUtil.show(R.string.show_05_35_008);
            buryCourseCollection += 1;
        } else {
            vCart.setVisibility(View.GONE);
        }
        RenewEntity.RenewalItemEntity renewalHeader = new RenewEntity.RenewalItemEntity();
        renewalHeader.setSaleType(10);
        gInSaleRenewalItemEntityList.add(renewalHeader);
        if (rInSaleCommonAdapter == null) {
            rInSaleCommonAdapter = new RCommonAdapter<>(this, gInSaleRenewalItemEntityList);
            // The four course delegates share the business object and the check loading state, and
            // report taps through the same listener.
            RenewCourseLabelItem renewCourseLabelItem
                    = new RenewCourseLabelItem(this, courseDetailBll, checkDataLoadEntity);
            RenewCourseRecItem renewCourseRecItem
                    = new RenewCourseRecItem(this, courseDetailBll, checkDataLoadEntity);
            RenewCourseUnionItem renewCourseUnionItem
                    = new RenewCourseUnionItem(this, courseDetailBll, checkDataLoadEntity);
            RenewCourseFullGiftRecItem renewCourseFullGiftRecItem
                    = new RenewCourseFullGiftRecItem(this, courseDetailBll, checkDataLoadEntity);
            renewCourseLabelItem.setSelectedListener(onCheckSelectedListener);
            renewCourseRecItem.setSelectedListener(onCheckSelectedListener);
            renewCourseUnionItem.setSelectedListener(onCheckSelectedListener);
            renewCourseFullGiftRecItem.setSelectedListener(onCheckSelectedListener);
            rInSaleCommonAdapter.addItemViewDelegate(new RenewCourseHeaderItem());
            rInSaleCommonAdapter.addItemViewDelegate(new RenewCourseHeaderTipItem());
            rInSaleCommonAdapter.addItemViewDelegate(renewCourseFullGiftRecItem);
            rInSaleCommonAdapter.addItemViewDelegate(renewCourseLabelItem);
            rInSaleCommonAdapter.addItemViewDelegate(renewCourseRecItem);
            rInSaleCommonAdapter.addItemViewDelegate(renewCourseUnionItem);
            rInSaleCommonAdapter.addItemViewDelegate(new RenewCourseNoMoreItem());
            rcyInSaleCourseList.setLayoutManager(new LinearLayoutManager(this));
            rcyInSaleCourseList.setAdapter(rInSaleCommonAdapter);
        } else {
            // Reuses the existing delegates and layout, and rebinds to the refilled list.
            rInSaleCommonAdapter.updateData(gInSaleRenewalItemEntityList);
        }
        // Scrolls back to the top so a reloaded list does not keep the previous offset.
        rcyInSaleCourseList.scrollToPosition(0);
        setCartOpt();
    }

    private void setCartOpt() {
        // Cart counting turns on only when fillInSale made the cart visible. resetRenewAll already
        // turned it off for every new fill.
        if (vCart.getVisibility() == View.VISIBLE) {
            enableRequestCartCount = true;
            requestCartCount(false);
        }
    }

    private void setRenewHeader() {
        // The course state shows the title and right button that the pre-sale state hides.
        vPreHot.setVisibility(View.GONE);
        vCourseMain.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        BuryUtil.show(R.string.show_05_35_003);
    }

    private void fillPreHot() {
        startPreHotDownCount();
        setPreHotUI();
    }

    private void startPreHotDownCount() {
        // Both times are treated as seconds. For example, a sale 3600 s away gives 3,601,000 ms,
        // ticking every second, with one extra second so the last one is displayed.
        long countTime = renewalCenterEntity.getRecentSaleTime() - renewalCenterEntity.getCurrentTime();
        // Cancels the previous countdown, so reloading during pre-sale keeps a single timer.
        if (preHotSafeTimer != null) {
            preHotSafeTimer.cancel();
        }
        preHotSafeTimer = new XesSafeTimer(countTime * 1000 + 1000, 1000);
        preHotSafeTimer.setCallback(new XesSafeTimer.Callback() {
            @Override
            public void onDate(long day, long hour, long min, long second) {
                refreshTime(day, hour, min, second);
            }

            @Override
            public void onTick(long timeMillis) {

            }

            @Override
            public void onFinish() {
                // Shows zeros and then the resubmit button, which reloads the list to leave the
                // countdown.
                refreshTime(0, 0, 0, 0);
                if (vSubmit != null) {
                    vSubmit.setVisibility(View.VISIBLE);
                }
            }
        });
        preHotSafeTimer.start();
    }

    private void setPreHotUI() {
        vPreHot.setVisibility(View.VISIBLE);
        vCourseMain.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        // Loads the countdown background each time the pre-sale state is shown.
        ImageLoader.with(this).load(R.drawable.xesmall_renewal_pre_bg).into(ivPreHotBg);
    }

    private void refreshTime(long d, long h, long m, long s) {
        if (tvDate != null) {
            // Pads to two digits and puts the unit on a second line. For example, d = 3 gives
            // "03\n天", length 4, and the span covering index 3 shrinks only the unit to 40% size.
            String sd = String.format("%02d", d) + "\n天";
            SpannableString spannableStringDate = new SpannableString(sd);
            spannableStringDate.setSpan(new RelativeSizeSpan(0.4f), sd.length() - 1, sd.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvDate.setText(spannableStringDate);
        }
        if (tvHour != null) {
            String sh = String.format("%02d", h) + "\n时";
            SpannableString spannableStringHour = new SpannableString(sh);
            spannableStringHour.setSpan(new RelativeSizeSpan(0.4f), sh.length() - 1, sh.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvHour.setText(spannableStringHour);
        }
        if (tvMinute != null) {
            String sm = String.format("%02d", m) + "\n分";
            SpannableString spannableStringMin = new SpannableString(sm);
            spannableStringMin.setSpan(new RelativeSizeSpan(0.4f), sm.length() - 1, sm.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvMinute.setText(spannableStringMin);
        }
        if (tvSecond != null) {
            String ss = String.format("%02d", s) + "\n秒";
            SpannableString spannableStringSecond = new SpannableString(ss);
            spannableStringSecond.setSpan(new RelativeSizeSpan(0.4f), ss.length() - 1, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvSecond.setText(spannableStringSecond);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful return from the recommend page that carries data.
        if (requestCode == REQUEST_CODE_TO_RECOMMEND_MOD && resultCode == RESULT_OK && data != null) {
            insteadCourseByPosition(data);
        }
    }

    // Replaces the course at the returned position with the course chosen on the recommend page
    private void insteadCourseByPosition(Intent data) {
        // A missing position defaults to 0. It is bounds-checked against the current rows before
        // use, so a stale index after a reload is ignored.
        int position = data.getIntExtra("position", 0);
        String modJson = data.getStringExtra("mod");
        if (gInSaleRenewalItemEntityList != null && position >= 0 && position < gInSaleRenewalItemEntityList.size() && !TextUtils.isEmpty(modJson)) {
            RenewEntity.RenewalItemEntity modItemEntity = JsonUtil.getEntityFromJson(modJson, RenewEntity.RenewalItemEntity.class);
            RenewEntity.RenewalItemEntity oldItemEntity = gInSaleRenewalItemEntityList.get(position);
            if (oldItemEntity != null && modItemEntity != null) {
                // The new course inherits the old row's type, selection, search ids and bundled
                // union course, so it keeps the same delegate and cart behavior.
                modItemEntity.setSaleType(oldItemEntity.getSaleType());
                modItemEntity.setSelected(oldItemEntity.isSelected());
                modItemEntity.setSearchCourseId(oldItemEntity.getSearchCourseId());
                modItemEntity.setSearchClassId(oldItemEntity.getSearchClassId());
                // The tip depends on whether the chosen course id equals the searched course id.
                if (modItemEntity.getCntCourseId().equals(modItemEntity.getSearchCourseId())) {
                    modItemEntity.setRecommendCnt(getString(R.string.xesmall_renew_mod_raw_tip));
                } else {
                    modItemEntity.setRecommendCnt(getString(R.string.xesmall_renew_mod_tip));
                }
                modItemEntity.setRenewalUnionItemEntity(oldItemEntity.getRenewalUnionItemEntity());
                // Replaces in place without changing the list size, so only that row needs a
                // change notification.
                gInSaleRenewalItemEntityList.remove(position);
                gInSaleRenewalItemEntityList.add(position, modItemEntity);
                rInSaleCommonAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Receives taps from every course delegate. Only add-to-cart and sign-up do anything here.
     */
    RenewCourseItem.OnCheckSelectedListener onCheckSelectedListener = new RenewCourseItem.OnCheckSelectedListener() {
        @Override

        public void onSelected(boolean isChecked, RenewEntity.RenewalItemEntity renewalItemEntity, int position) {
        }

        @Override
        public void onAddCart(View view, RenewEntity.RenewalItemEntity renewalItemEntity, int position) {
            // clickGaBuilder collects "courseId-outSaleFlag," pairs for analytics, for example
            // "101-0,205-1,". addCartBuilder collects the id string later read back by the add
            // callback.
            StringBuilder clickGaBuilder = new StringBuilder();
            StringBuilder addCartBuilder = new StringBuilder();
            // Stores the tapped view as the start point of the fly-to-cart animation after a
            // successful add.
            vProxyAdd = view;
            RenewAddCartEntity renewAddCartEntity = new RenewAddCartEntity();
            String oneProductId = OrderPayEntity.getRequestOrderCourseIds(renewalItemEntity.getCntCourseId(), renewalItemEntity.getCntClassId());
            RenewAddCartEntity.AddCartBodyEntity addCartBody = RenewAddCartEntity.newCartBody().setProductId(oneProductId);
            renewAddCartEntity.addCart(addCartBody);
            addCartBuilder.append(renewalItemEntity.getCntCourseId());

            clickGaBuilder.append(renewalItemEntity.getCntCourseId()).append("-")
                    .append((renewalItemEntity.getCouOtherMsg() != null && renewalItemEntity.getCouOtherMsg().isOutSale()) ? 1 : 0)
                    .append(",");
            // A bundled union course is added only when it is selected. It then gets its own cart
            // body, whose parent is the main course id.
            if (renewalItemEntity.hasUnionCourse()) {
                RenewEntity.RenewalItemEntity unionItemEntity = renewalItemEntity.getRenewalUnionItemEntity();
                if (unionItemEntity.isSelected()) {
                    RenewAddCartEntity.AddCartBodyEntity unionAddCartEntity = RenewAddCartEntity.newCartBody();
                    String oneUnionProductId = OrderPayEntity.getRequestOrderCourseIds(unionItemEntity.getCntCourseId(), unionItemEntity.getCntClassId());
                    // With an empty union product id no body is added, but the union course is
                    // still included in both id strings below.
                    if (!TextUtils.isEmpty(oneUnionProductId)) {
                        unionAddCartEntity.setProductId(oneUnionProductId);
                        unionAddCartEntity.setParentProductId(renewalItemEntity.getCntCourseId());
                        renewAddCartEntity.addCart(unionAddCartEntity);
                        RenewEntity.UnionPromotion unionPromotion = unionItemEntity.getUnionPromotion();
                        // The union promotion is copied onto both the main and union bodies, so
                        // the two entries share one promotion.
                        if (unionPromotion != null) {
                            unionAddCartEntity.setPromotionType(unionPromotion.getPromotionType());
                            unionAddCartEntity.setPromotionId(unionPromotion.getPromotionId());
                            addCartBody.setPromotionId(unionPromotion.getPromotionId());
                            addCartBody.setPromotionType(unionPromotion.getPromotionType());
                        }
                    }
                    clickGaBuilder.append(unionItemEntity.getCntCourseId()).append("-")
                            .append((unionItemEntity.getCouOtherMsg() != null && unionItemEntity.getCouOtherMsg().isOutSale()) ? 1 : 0)
                            .append(",");
                    addCartBuilder.append("-").append(unionItemEntity.getCntCourseId());
                }
            }
            BuryUtil.click(R.string.renew_click_05_35_007, clickGaBuilder.toString());
            requestAddCart(addCartBuilder.toString(), renewAddCartEntity.getAddCartEntityList(), position);
        }

        @Override
        public void onSign(RenewEntity.RenewalItemEntity renewalItemEntity, int position) {
            // Checks sign-up eligibility for the row's course and class. signCheckDataCallBack
            // then picks the next page.
            requestSignCheck(renewalItemEntity.getCntCourseId(), renewalItemEntity.getCntClassId(), position);
        }

        @Override
        public boolean onInterceptorSelected(boolean isChecked, RenewEntity.RenewalItemEntity renewalItemEntity, int position) {
            return false;
        }
    };

    private View vProxyAdd;

    /**
     * Opens this screen directly from another activity, without the router path.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RenewCenter4Activity.class));
    }
}
