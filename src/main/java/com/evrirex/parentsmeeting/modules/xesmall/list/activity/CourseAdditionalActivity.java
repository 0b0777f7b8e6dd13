/*
 * Shows the add-on purchase list for one main course: a filterable, paged list of companion
 * courses, of which the user may pick at most one, with a running total of the main price plus the
 * picked price and actions to add to the cart, share or check out. All request parameters live in
 * the shared bodyParamMap. The filter popup edits it, the refresh and load-more listeners page
 * through it with "curpage", and the list callback reads it to decide whether to replace or
 * append. Checkout first asks the server whether the pair can be bought, then opens order
 * confirmation, runs the single-course sign-up precheck, or shows a server-described dialog. If
 * the main course needs a pre-exam, the buy button opens the exam page and sets a flag; onResume
 * then reloads course details and leaves the page when the exam is not passed.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.logerhelper.MobAppTrack;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.page.CourseMultiFilterPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.business.FunnelMallLoger;
import com.evrirex.parentsmeeting.modules.xesmall.business.interfaces.OnItemSelectedListener;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailBottomMsg;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailCourseMsg;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.RepurchaseCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.CourseJoinReportDialog;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingAddCartEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingCartParamEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.PromotionCheckEntity;
import com.evrirex.parentsmeeting.modules.xesmall.list.adapter.CourseAdditionalAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.list.business.AdditionalBll;
import com.evrirex.parentsmeeting.modules.xesmall.list.http.AdditionalHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.list.item.CourseAdditionalListItem;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.parentsmeeting.modules.xesmall.utils.FastDoubleClick;
import com.evrirex.parentsmeeting.modules.xesmall.utils.ShoppingCartMethods;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.entity.coursecard.PriceEntity;
import com.evrirex.ui.entity.coursecard.SaleStausEntity;
import com.evrirex.ui.entity.coursecard.TeacherEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.QanelasSoftTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Router target; callers pass the main course under "additional", the promotion rule under
 * "repurchase" and the main course detail under "courseDetails" as serializable extras, all read
 * in onCreate.
 */
@Route(path = "/mall/additionalList/xrsmodule")
public class CourseAdditionalActivity extends XesActivity implements View.OnClickListener, OnItemSelectedListener, AddShoppingErrorDialogDeal.ICallBack {


    /**
     * Pull-to-refresh container; load-more is switched on or off per response in
     * courseListCallBack, depending on how many items are loaded versus the server total.
     */
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rvAdditionalList;
    private QanelasSoftTextView qstvTotalPrice;

    private CourseAdditionalListItem courseTitleView;
    private AppBarLayout appBarLayout;
    private RelativeLayout rlFilterLinear;
    /**
     * tvRepurchaseTips shows the discount text of the latest list response; tvTitleActivityTips
     * shows header tips, and its visibility also changes the popup offset chosen in
     * getPopupTopHeight.
     */
    private TextView tvRepurchaseTips,tvTitleActivityTips;
    /**
     * Checkbox-styled filter entry whose text colour and right-hand icon are switched between
     * highlighted and normal by clickFilter and setFilterTextColor.
     */
    private CheckBox cbFilterFilter;
    private CourseMultiFilterPager courseFilterPager;
    private CourseAdditionalAdapter courseAdditionalAdapter;
    private DataLoadEntity dataLoadEntity;
    private AdditionalBll additionalBll;
    /**
     * Highlighted and normal filter icons; both get explicit bounds in initViews because
     * setCompoundDrawables draws a drawable only within its set bounds.
     */
    private Drawable iconFilter, iconFilterNormal;
    private Drawable iconSubjectTop, iconSubjectBottom, iconSubjectNormal;
    /**
     * Filter groups from the latest sift response; null until the first sift succeeds, which makes
     * clickFilter show a toast instead of the popup.
     */
    private List<CourseFilterSetEntity> addFilterList;

    /**
     * Request code used when a type-3 promotion-check dialog opens the browser; any result for it
     * closes this page with RESULT_OK. The exam page is started with code 16 instead, and its
     * result is picked up through isNeedRefreshCourseDetail in onResume, not here.
     */
    private static final int REQUEST_CODE = 10010;

    /**
     * 加价购活动综合id
     */
    private int promotionId;

    /**
     * 加价购规则ID
     */
    private String ruleId;

    /**
     * 加价购 赠送课程 子商品类型
     */
    private int subType;

    /**
     * Promotion description passed in by the caller; supplies promotionId, ruleId and subType in
     * onCreate.
     */
    private RepurchaseCourseEntity repurchaseCourseEntity;
    /**
     * The main course; its price is the fixed first term of every total, and its id becomes
     * courseId.
     */
    private CourseListItemEntity entity;
    /**
     * Response of the last successful list page; holds the total count, button texts and share
     * data, so showShare refuses to share while it is null.
     */
    private CourseListEntity additionalListEntity;
    /**
     * Shared request parameters, also handed to the adapter by reference, so filter edits and page
     * changes are visible to the adapter without another call.
     */
    private HashMap<String, String> bodyParamMap;

    private TextView tvRightBtn;
    private LinearLayout llAddiBtnBgLayout;
    private View llAddCartLayout;
    private TextView tvAddCartBtn, tvAddCartTips;

    /**
     * Detail of the main course; when null, initBottomRightBtnView, dealBtnStatus and
     * onSignUpClick all return without effect. dealExamResult replaces it after a passed exam.
     */
    private CourseDetailMallEntity mCourseDetailMallEntity;
    /**
     * Captured once in onCreate; dealExamResult replaces mCourseDetailMallEntity but leaves this
     * field unchanged.
     */
    private CourseDetailCourseMsg mCourseMsg;
    // 首先判断专业/班级是否通过考考试，不通过自动跳到考试；
    private boolean isNeedRefreshCourseDetail = false;

    /**
     * 主课程id
     */
    private String courseId;


    /**
     * Reads extras, builds the loading helper and business object, then wires views and starts the
     * first requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_additional_list);
        // Registration happens before any request so a pay-success event can close the page;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras leave these fields null, so later code falls back to empty ids and a
            // total of only the picked course.
            repurchaseCourseEntity = (RepurchaseCourseEntity) bundle.getSerializable("repurchase");
            entity = (CourseListItemEntity) bundle.getSerializable("additional");

            mCourseDetailMallEntity = (CourseDetailMallEntity) bundle.getSerializable("courseDetails");
            mCourseMsg = mCourseDetailMallEntity != null ? mCourseDetailMallEntity.getCourseMsg() : null;
            // Without a repurchase entity, promotionId and subType stay 0 and ruleId stays null;
            // these values go into the request map as "0" and null.
            if (repurchaseCourseEntity != null) {
                promotionId = repurchaseCourseEntity.getPromotionId();
                ruleId = repurchaseCourseEntity.getRuleId();
                subType = repurchaseCourseEntity.getSubType();
            }
            if (entity != null) {
                courseId = entity.getCourseId();
            }
        }
        // One DataLoadEntity is shared by every request made here, so they all drive the same
        // loading state.
        dataLoadEntity = new DataLoadEntity(mContext);
        additionalBll = new AdditionalBll(mContext);

        // initViews must run first because initParamMap hands the map to the adapter, which is
        // created in initViews.
        initViews();
        initDatas();
    }

    private void initViews() {
        // The title bar is built from this activity's layout and stored in the inherited mTitleBar
        // field.
        mTitleBar = new AppTitleBar(this, getString(R.string.xesmall_addintonal_str));
        mTitleBar.setBtnBackDrawable(R.drawable.xesmall_list_nav_back_icon);
        mTitleBar.setTitleBackGroundColor(R.color.COLOR_FDFDFF);
        smartRefreshLayout = findViewById(R.id.srl_mall_additional_refresh);
        appBarLayout = findViewById(R.id.apl_mall_appbarlayout);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.cl_mall_clayout);
        courseTitleView = findViewById(R.id.aiv_mall_course_title);
        courseTitleView.setIsBold(true);

        tvRepurchaseTips = findViewById(R.id.tv_mall_repurchase_tips);
        tvTitleActivityTips = findViewById(R.id.tv_addit_activity_tips);
        // All clickable views route to onClick, which switches on the view id.
        tvTitleActivityTips.setOnClickListener(this);
        llAddCartLayout = findViewById(R.id.ll_addit_add_cart_layout);
        tvAddCartBtn = findViewById(R.id.tv_addit_bottom_add_cart);
        tvAddCartTips = findViewById(R.id.tv_addit_bottom_add_cart_tips);
        llAddCartLayout.setOnClickListener(this);


        rvAdditionalList = findViewById(R.id.rv_additional_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvAdditionalList.setLayoutManager(manager);
        courseAdditionalAdapter = new CourseAdditionalAdapter(mContext);
        rvAdditionalList.setAdapter(courseAdditionalAdapter);
        // The adapter reports item picks to onSelected and card taps to onClickCard.
        courseAdditionalAdapter.setOnItemSelectedListener(this);


        llAddiBtnBgLayout = findViewById(R.id.ll_addit_btn_bg_layout);
        tvRightBtn = findViewById(R.id.tv_additional_right_btn);
        tvRightBtn.setOnClickListener(this);

        qstvTotalPrice = findViewById(R.id.qstv_mall_addi_total_price);
        findViewById(R.id.imgbtn_mall_additional_share).setOnClickListener(this);

        // On Lollipop and later the app bar's outline is removed, so it casts no elevation shadow,
        // while the coordinator keeps a bounds outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setOutlineProvider(null);
            coordinatorLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }

        // Each drawable is sized to its minimum width and height; without bounds,
        // setCompoundDrawables would draw nothing.
        iconFilter = mContext.getResources().getDrawable(R.drawable.list_screen_icon_foucse);
        iconFilter.setBounds(0, 0, iconFilter.getMinimumWidth(), iconFilter.getMinimumHeight());

        iconFilterNormal = mContext.getResources().getDrawable(R.drawable.list_screen_icon);
        iconFilterNormal.setBounds(0, 0, iconFilterNormal.getMinimumWidth(), iconFilterNormal.getMinimumHeight());

        iconSubjectTop = mContext.getResources().getDrawable(R.drawable.list_subject_arrow_icon_focsed);
        iconSubjectTop.setBounds(0, 0, iconSubjectTop.getMinimumWidth(), iconSubjectTop.getMinimumHeight());

        iconSubjectBottom = mContext.getResources().getDrawable(R.drawable.tongbuke_list_subject_arrow_icon2_focsed);
        iconSubjectBottom.setBounds(0, 0, iconSubjectBottom.getMinimumWidth(), iconSubjectBottom.getMinimumHeight());

        iconSubjectNormal = mContext.getResources().getDrawable(R.drawable.list_subject_arrow_icon);
        iconSubjectNormal.setBounds(0, 0, iconSubjectNormal.getMinimumWidth(), iconSubjectNormal.getMinimumHeight());

        // rlFilterLinear is both the anchor for the filter popup and the view whose Y position
        // scrollToTop uses to pin the filter bar.
        rlFilterLinear = findViewById(R.id.cfnv_sync_course_navigation);
        findViewById(R.id.ll_mall_filter_filter_linear).setOnClickListener(this);
        cbFilterFilter = findViewById(R.id.cb_mall_filter_filter);

        // The popup is created once and reused; its listeners are attached in addFilterListener
        // and its data arrives in siftCallBack.
        courseFilterPager = new CourseMultiFilterPager(mContext);

        setRefreshLayoutListener();
        addFilterListener();
        initBottomRightBtnView();
    }

    /**
     * Styles the bottom buy button from the detail's bottom message; with no detail it keeps the
     * layout defaults.
     */
    private void initBottomRightBtnView() {
        if (mCourseDetailMallEntity == null) {
            return;
        }
        CourseDetailBottomMsg bottomMsg = mCourseDetailMallEntity.getBottomMsg();
        // An enabled button gets the red background and is clickable; a missing bottom message or
        // a disabled flag gives a grey, non-clickable button.
        if (bottomMsg != null && bottomMsg.isRightBtnEnable()) {
            tvRightBtn.setClickable(true);
            llAddiBtnBgLayout.setBackground(getResources().getDrawable(R.drawable.shape_corners_20_solid_eb002a));
        } else {
            tvRightBtn.setClickable(false);
            llAddiBtnBgLayout.setBackground(getResources().getDrawable(R.drawable.shape_corners_20_solid_adb4be));
        }
        // The label is replaced only when the server gives a non-empty title; otherwise the layout
        // text stays.
        if (bottomMsg != null && bottomMsg.getBtnTitleInfo() != null
                && !TextUtils.isEmpty(bottomMsg.getBtnTitleInfo().getRightBtnTitle())) {
            tvRightBtn.setText(bottomMsg.getBtnTitleInfo().getRightBtnTitle());
        }
    }

    /**
     * Builds the baseline parameters, then fires the filter-options and first-page requests
     * together; until a pick is made, the total shows the main price alone.
     */
    private void initDatas() {
        initParamMap();
        getCourseSift();
        getCourseList(true);
        courseTitleView.onBind(entity);
        qstvTotalPrice("0");
    }

    /**
     * Rebuilds the baseline map in place, so a reset drops every filter key the popup added. For
     * example, a map holding termId and curpage "3" becomes only promotionId, ruleId, provinceId,
     * courseId and curpage "1".
     */
    private void initParamMap() {
        if (bodyParamMap == null) {
            bodyParamMap = new HashMap<>();
        } else {
            bodyParamMap.clear();
        }
        bodyParamMap.put("promotionId", promotionId + "");
        bodyParamMap.put("ruleId", ruleId);
        bodyParamMap.put("provinceId", XesProvinceUtils.getSelectProvinceId());
        bodyParamMap.put("courseId", courseId);
        bodyParamMap.put("curpage", "1");
        // The adapter keeps this same map instance, so later put and remove calls are visible to
        // it too.
        courseAdditionalAdapter.setBodyParamMap(bodyParamMap);
    }


    /**
     * Asks for filter options for the current selections; it is called again after each filter tap
     * so the available options follow the choices made so far.
     */
    private void getCourseSift() {
        logger.d(bodyParamMap != null ? bodyParamMap.toString() : "");
        additionalBll.getPromotionCourseSift(bodyParamMap, dataLoadEntity, siftCallBack);
    }

    /**
     * 获取列表数据
     *
     * @param isRestartRequest true,重新加载请求，false，加载更多请求
     */
    private void getCourseList(boolean isRestartRequest) {
        // A restart empties the list and resets the total before the response arrives; the
        // callback also clears when curpage is "1".
        if (isRestartRequest) {
            courseAdditionalAdapter.clearDataList();
            qstvTotalPrice("0");
        }
        logger.d(bodyParamMap != null ? bodyParamMap.toString() : "");
        additionalBll.getPromotionCourseList(bodyParamMap, dataLoadEntity, isRestartRequest, courseListCallBack);
    }

    /**
     * 设置刷新属性
     */
    private void setRefreshLayoutListener() {
        // Auto load-more is off, so the footer must be pulled; whether load-more is allowed at all
        // is decided per response.
        smartRefreshLayout.setEnableAutoLoadMore(false);
        smartRefreshLayout.setEnableNestedScroll(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh resets to page 1 but passes false, so the old list stays on screen until
                // the response, where curpage "1" makes the callback clear it.
                bodyParamMap.put("curpage", "1");
                getCourseList(false);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                try {
                    // Advances the page kept as text in the map, e.g. "2" becomes "3" before the
                    // request. If parsing throws, the exception is dropped and no request is sent.
                    int currentPage = Integer.parseInt(bodyParamMap.get("curpage"));
                    currentPage++;
                    bodyParamMap.put("curpage", currentPage + "");
                    getCourseList(false);
                } catch (Exception ignored) {

                }
            }
        });
    }


    /**
     * Replaces the stored filter groups with the first callback argument and redraws the popup
     * with them, using a 16dp spacing value.
     */
    AbstractBusinessDataCallBack siftCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            addFilterList = (List<CourseFilterSetEntity>) objData[0];

            courseFilterPager.setFilterData(addFilterList, true, XesDensityUtils.dp2px(16));
        }
    };

    /**
     * Applies one list page: replaces or appends items, settles the refresh and load-more state,
     * updates tips and the cart row, then recomputes the total. Everything runs inside one try, so
     * an exception silently skips every step after it.
     */
    AbstractBusinessDataCallBack courseListCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            try {
                additionalListEntity = (CourseListEntity) objData[0];
                // Page "1" means a fresh result set, so old items go; any other page appends.
                if ("1".equals(bodyParamMap.get("curpage"))) {
                    courseAdditionalAdapter.clearDataList();
                }
                courseAdditionalAdapter.addAdditionalListEntity(additionalListEntity);

                // Both finish calls are made because the response may answer either a pull-refresh
                // or a load-more.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                // Load-more stays on while fewer items are loaded than the server total; e.g. 20
                // loaded with a total of 45 keeps it on, and 45 of 45 turns it off.
                if (courseAdditionalAdapter.getCourseList().size() < additionalListEntity.getTotal()) {
                    smartRefreshLayout.setEnableLoadMore(true);
                } else {
                    smartRefreshLayout.setEnableLoadMore(false);
                }


                if (additionalListEntity != null) {
                    String discountContent = additionalListEntity.getDiscountContent();
                    // An empty discount text keeps whatever the tips view already shows.
                    if (!TextUtils.isEmpty(discountContent)) {
                        tvRepurchaseTips.setText(discountContent);
                    }

                    String headerTips = additionalListEntity.getHeaderTips();
                    if (!TextUtils.isEmpty(headerTips)) {
                        tvTitleActivityTips.setVisibility(View.VISIBLE);
                        tvTitleActivityTips.setText(headerTips);
                    } else {
                        tvTitleActivityTips.setVisibility(View.GONE);
                    }
                    // Only a flag value of 1 shows the cart row. The button text falls back to the
                    // built-in label when the server sends nothing or the literal string "null",
                    // and the promo tip is hidden in the same two cases.
                    if (additionalListEntity.getShowCartButton() == 1) {
                        llAddCartLayout.setVisibility(View.VISIBLE);
                        String cartBtnText = additionalListEntity.getCartButtonText();
                        if (TextUtils.isEmpty(cartBtnText) || "null".equals(cartBtnText)) {
                            cartBtnText = "加入购物车";
                        }
                        tvAddCartBtn.setText(cartBtnText);

                        String cartBtnPromotionText = additionalListEntity.getCartButtonPromotionText();
                        if (TextUtils.isEmpty(cartBtnPromotionText) || "null".equals(cartBtnPromotionText)) {
                            tvAddCartTips.setVisibility(View.GONE);
                        } else {
                            tvAddCartTips.setVisibility(View.VISIBLE);
                            tvAddCartTips.setText(cartBtnPromotionText);
                        }
                    } else {
                        llAddCartLayout.setVisibility(View.GONE);
                    }

                }

                // The adapter's checked item may survive an appended page, so the total is rebuilt
                // from it. A checked item adds its resale price, an unchecked or missing one adds
                // "0", and a checked item without a price also adds "0".
                CourseListItemEntity checkedItem = courseAdditionalAdapter.getCheckedItem();
                String resale = "0";
                if (checkedItem != null) {
                    boolean checked = checkedItem.isChecked();
                    if (checked) {
                        PriceEntity priceEntity = checkedItem.getPrice();
                        if (priceEntity != null) {
                            resale = priceEntity.getResale();
                        }
                    }
                    qstvTotalPrice(resale);
                } else {
                    qstvTotalPrice("0");
                }

            } catch (Exception e) {
                //Nothing
            }
        }

        // On failure only the spinners stop; the current list, total and page number stay as they
        // were.
        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            try {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            } catch (Exception e) {
                //Nothing
            }
        }
    };


    /**
     * 筛选弹窗的监听
     */
    protected void addFilterListener() {
        // A single filter tap only edits the map and refreshes the options; the list is reloaded
        // later, in onSure.
        courseFilterPager.setOnFilterClickListener(new CourseMultiFilterPager.OnFilterClickListener() {
            @Override
            public void onClick(OrderFilterItemEntity orderFilterItemEntity, int type) {
                if (orderFilterItemEntity == null) {
                    return;
                }
                boolean checked = orderFilterItemEntity.isChecked();
                if (checked) {
                    // The map holds one value per key, so checking a second item with the same
                    // parameter key overwrites the first, and unchecking any item removes that key
                    // entirely.
                    bodyParamMap.put(orderFilterItemEntity.getParamKeyName(), orderFilterItemEntity.getId());
                } else {
                    bodyParamMap.remove(orderFilterItemEntity.getParamKeyName());
                }
                getCourseSift();
            }

            @Override
            public void onSure(List<OrderFilterItemEntity> orderFilterItemEntityList) {
                bodyParamMap.put("curpage", "1");
                getCourseList(true);

                // 加价购点击确定埋点
                XrsBury.clickBury(getResources().getString(R.string.course_click_10_16_011), bodyParamMap.get("courseId")
                        ,bodyParamMap.get("subjectId"), bodyParamMap.get("gradeId"), bodyParamMap.get("difficultyId")
                        ,bodyParamMap.get("termId"), bodyParamMap.get("timeId"), bodyParamMap.get("timeSlotId"));
            }
        });

        courseFilterPager.setOnFilterDismissListener(new CourseMultiFilterPager.OnFilterDismissListener() {
            // clickFilter highlights the entry unconditionally, so on dismiss it is recoloured
            // from the actual checked state.
            @Override
            public void onPopDismiss() {
                setFilterTextColor();
            }
        });

        courseFilterPager.setOnFilterResetListener(new CourseMultiFilterPager.OnFilterResetListener() {
            @Override
            public void onReset() {
                // Reset restores the baseline map and refreshes the options but does not reload
                // the list; the list changes only after onSure. The analytics call that follows
                // therefore reads filter keys that were just removed and passes nulls.
                initParamMap();
                getCourseSift();

                // 加价购点击重置埋点
                XrsBury.clickBury(getResources().getString(R.string.course_click_10_16_012), bodyParamMap.get("courseId")
                        ,bodyParamMap.get("subjectId"), bodyParamMap.get("gradeId"), bodyParamMap.get("difficultyId")
                        ,bodyParamMap.get("termId"), bodyParamMap.get("timeId"), bodyParamMap.get("timeSlotId"));
            }
        });
    }


    /**
     * 设置二级筛选的颜色
     */
    protected void setFilterTextColor() {
        // Highlighted red with the focused icon when any filter item is checked, dark with the
        // normal icon otherwise.
        if (hasSecondarySiftChecked()) {
            cbFilterFilter.setTextColor(getResources().getColor(R.color.COLOR_EB002A));
            cbFilterFilter.setCompoundDrawables(null, null, iconFilter, null);
        } else {
            cbFilterFilter.setTextColor(getResources().getColor(R.color.COLOR_212831));
            cbFilterFilter.setCompoundDrawables(null, null, iconFilterNormal, null);
        }
    }

    /**
     * 判断是否有二级分类被选中
     *
     * @return true ：存在 false：不存在
     */
    private boolean hasSecondarySiftChecked() {
        // Scans the items of the last sift response and returns true at the first checked one;
        // null groups, null item lists and null items are skipped, and a null or empty response
        // gives false.
        if (addFilterList == null) {
            return false;
        }
        for (int i = 0; i < addFilterList.size(); i++) {
            CourseFilterSetEntity filterSetEntity = addFilterList.get(i);
            if (filterSetEntity != null) {
                List<OrderFilterItemEntity> orderFilterItemEntities = filterSetEntity.getOrderFilterItemEntities();
                if (orderFilterItemEntities != null) {
                    for (int j = 0; j < orderFilterItemEntities.size(); j++) {
                        OrderFilterItemEntity itemEntity = orderFilterItemEntities.get(j);
                        if (itemEntity != null) {
                            if (itemEntity.isChecked()) {
                                return true;
                            }
                        }

                    }
                }
            }

        }
        return false;
    }


    @Override
    protected void onResume() {
        // Starts the page-view event that pageEndBury closes in onPause; then handles a possible
        // return from the exam page.
        super.onResume();
        // 加价购PV
        XrsBury.pageStartBury(getResources().getString(R.string.xesmall_pv_169), courseId,
                getOriginalSubjectId(), getOriginalGradeId(), promotionId, "", "",
                "", "");

        dealExamResult();
    }

    /**
     * 从考试页返回后重新获取课程详情，
     * 检查是否通过考试，再确定去向
     */
    private void dealExamResult() {
        // The flag is cleared before the request, so later resumes do not repeat it; the reload
        // reads the course, group and class ids from mCourseMsg.
        if (isNeedRefreshCourseDetail) {
            isNeedRefreshCourseDetail = false;
            additionalBll.getCourseDetail(dataLoadEntity, mCourseMsg.getCourseId(), mCourseMsg.getGroupId() + ""
                    , mCourseMsg.getClassId(), new AdditionalHttpManager.ICallBack() {
                @Override
                public void onLoadCourseSuccess(CourseDetailMallEntity data) {
                    // A reloaded detail that still fails the exam leaves the page through back
                    // handling. Otherwise the new detail replaces the old one and the buy button
                    // is restyled from it.
                    if(! data.isPassExam()) {
                        onBackPressed();
                    } else {
                        mCourseDetailMallEntity = data;
                        initBottomRightBtnView();
                    }
                }

                @Override
                public void onLoadCourseFail(String msg) {
                    // On load failure the toast shows the message and the old detail is kept.
                    XesToastUtils.showToast(msg);
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // 加价购PV结束埋点
        pageEndBury();
    }

    /**
     * Ends the page-view event with four strings built from the loaded list: the first non-empty
     * resale price, then course ids, indexes and sale-status types, each joined by "_". For items
     * A, B and C at indexes 0 to 2, the ids become "A_B_C" and the indexes "0_1_2".
     */
    private void pageEndBury() {
        StringBuilder tempPrice = new StringBuilder();
        StringBuilder tempCourseId = new StringBuilder();
        StringBuilder tempIndex = new StringBuilder();
        StringBuilder tempStatus = new StringBuilder();
        List<CourseListItemEntity> courseList = courseAdditionalAdapter.getCourseList();
        if (courseList != null && courseList.size() > 0) {
            for (int i = 0; i < courseList.size(); i++) {
                CourseListItemEntity courseListItemEntity = courseList.get(i);
                if (courseListItemEntity != null) {
                    // The price is appended only while the builder is empty; a first item without
                    // a price appends "", so the next item's price is used instead.
                    if (TextUtils.isEmpty(tempPrice)) {
                        PriceEntity price = courseListItemEntity.getPrice();
                        tempPrice.append(price == null ? "" : price.getResale());
                    }
                    if (!TextUtils.isEmpty(tempCourseId)) {
                        tempCourseId.append("_");
                    }
                    tempCourseId.append(courseListItemEntity.getCourseId());
                    if (!TextUtils.isEmpty(tempIndex)) {
                        tempIndex.append("_");
                    }
                    tempIndex.append(i);
                    if (!TextUtils.isEmpty(tempStatus)) {
                        tempStatus.append("_");
                    }
                    SaleStausEntity saleStausEntity = courseListItemEntity.getSaleStatus();
                    // A missing sale status still adds an empty slot after its separator, keeping
                    // positions aligned with the other strings.
                    tempStatus.append(saleStausEntity == null ? "" : saleStausEntity.getType());
                }
            }
        }
        XrsBury.pageEndBury(getResources().getString(R.string.xesmall_pv_169), courseId,
                getOriginalSubjectId(), getOriginalGradeId(), promotionId, tempPrice, tempCourseId,
                tempIndex, tempStatus);
    }

    /**
     * 获取原始主画面选中的科目id
     */
    private String getOriginalSubjectId() {
        // Returns the id of the main course's first subject, or "" when the course, the list or
        // that first entry is missing.
        if (entity == null) {
            return "";
        }
        List<OrderFilterItemEntity> subjects = entity.getSubjects();
        if (subjects != null && subjects.size() > 0) {
            OrderFilterItemEntity subject = subjects.get(0);
            if (subject == null) {
                return "";
            } else {
                return subject.getId();
            }
        } else {
            return "";
        }
    }


    /**
     * Same rule as getOriginalSubjectId, applied to the main course's grade list.
     */
    private String getOriginalGradeId() {
        if (entity == null) {
            return "";
        }
        List<OrderFilterItemEntity> gradeList = entity.getGrades();
        if (gradeList != null && gradeList.size() > 0) {
            OrderFilterItemEntity grade = gradeList.get(0);
            if (grade == null) {
                return "";
            } else {
                return grade.getId();
            }
        } else {
            return "";
        }
    }


    /**
     * 竞品课程被选中的监听，更换底部合计应付
     *
     * @param itemEntity 被选中的竞品课程
     */
    @Override
    public void onSelected(CourseListItemEntity itemEntity) {
        // Keeps at most one course checked: the tapped id toggles, and every other item is
        // unchecked. Tapping a checked item therefore clears the selection, and tapping a new one
        // moves it.
        List<CourseListItemEntity> courseList = courseAdditionalAdapter.getCourseList();
        if (courseList != null) {
            for (int i = 0; i < courseList.size(); i++) {
                CourseListItemEntity course = courseList.get(i);
                // Items are matched by course id, so duplicate ids in the list would toggle
                // together.
                if (TextUtils.equals(course.getCourseId(), itemEntity.getCourseId())) {
                    course.setChecked(!course.isChecked());
                } else {
                    course.setChecked(false);
                }
            }
            courseAdditionalAdapter.notifyDataSetChanged();

            PriceEntity priceEntity;
            String resale = "0";
            // isChecked is read after the loop, so the total sees the toggled state only when
            // itemEntity is the same object the list holds.
            if (itemEntity.isChecked() && (priceEntity = itemEntity.getPrice()) != null) {
                resale = priceEntity.getResale();
            }
            qstvTotalPrice(resale);
        }


    }

    /**
     * 竞品列表卡片点击事件
     *
     * @param data 被点击的item数据
     */
    @Override
    public void onClickCard(CourseListItemEntity data) {
        // Opens the tapped course's detail page with its class id, or "" when there is no class
        // info.
        ClassInfo classInfo = data.getClassInfo();
        CourseDetailMallActivity.intentTo(mContext, data.getCourseId(), "",
                (classInfo == null ? "" : classInfo.getId()), "");
        // 加价购点击竞品课程
        XrsBury.clickBury(getResources().getString(R.string.course_click_10_16_015), courseId,
                bodyParamMap.get("subjectId"), bodyParamMap.get("gradeId"), bodyParamMap.get("difficultyId"),
                bodyParamMap.get("termId"), bodyParamMap.get("timeId"), bodyParamMap.get("timeSlotId"));
    }



    /**
     * Shows main resale plus picked resale as whole numbers, e.g. "300" + "99" gives "¥399". Any
     * parse failure, such as a decimal price, is swallowed and leaves the old text on screen.
     */
    private void qstvTotalPrice(String resale) {
        try {
            //合计应付=商品1价格+商品2价格
            int totalPrice = 0;
            PriceEntity priceEntity;
            if (entity != null && (priceEntity = entity.getPrice()) != null) {
                totalPrice = totalPrice + Integer.parseInt(priceEntity.getResale());
            }
            totalPrice = totalPrice + Integer.parseInt(resale);
            String strTotalPrice = "\u00A5" + totalPrice;
            SpannableString sp = new SpannableString(strTotalPrice);
            RelativeSizeSpan rs = new RelativeSizeSpan(0.6f);
            // Only the currency sign, the first character, is shrunk to 60% so the digits stand
            // out.
            sp.setSpan(rs, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            qstvTotalPrice.setText(sp);
        } catch (Exception e) {
        }

    }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        // Fast repeated taps are ignored, but the auto-track call below still records every tap.
        if (!FastDoubleClick.isFastDoubleClick()) {
            int id = v.getId();
            if (id == R.id.ll_mall_filter_filter_linear) {
                clickFilter();

            } else if (id == R.id.tv_additional_right_btn) {
                dealBtnStatus();

            } else if (id == R.id.imgbtn_mall_additional_share) {
                showShare();

            } else if (id == R.id.ll_addit_add_cart_layout) {
                addShoppingCart();

            } else if (id == R.id.tv_addit_activity_tips) {
                // 加价购活动标签点击（限时限购、限时优惠等标签）

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With no detail nothing happens. A course needing a pre-exam opens the exam page in the
     * browser module; any other course goes straight to the purchase check in intentPay.
     */
    private void dealBtnStatus() {
        if (mCourseDetailMallEntity == null) {
            return;
        }
        CourseDetailCourseMsg courseMsg = mCourseDetailMallEntity.getCourseMsg();
        String ePath = courseMsg != null ? courseMsg.getExamPath() : "";
        if (courseMsg != null
                && courseMsg.isPreExamAllTime()) {
            // The flag is set before launching, so the onResume that follows the return reloads
            // the detail and checks the exam result.
            isNeedRefreshCourseDetail = true;
            // 首先判断专业/班级是否通过考考试，不通过自动跳到考试；
            UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.xesmall_1003013),
                    courseMsg.getCourseId(), FunnelMallLoger.getInstance().getFunelId(),
                    FunnelMallLoger.getInstance().getPath(), FunnelMallLoger.FUNNEL_FLAG);
            Bundle bundle = new Bundle();
            bundle.putString("url", ePath);
            bundle.putBoolean("isToken", true);
            bundle.putString("whichActivity", "courseOnlineExam");
            // Started with request code 16; onActivityResult does not handle that code, so the
            // return is handled only through the flag.
            EvriRexRouter.startModuleForResult(this, "/module/Browser", null, 16, bundle);

        } else {
            // 点击填写
            intentPay();
        }
    }

    /**
     * 添加购物车
     */
    private void addShoppingCart() {
        // Adds the main course and, when one is picked, the companion course to the cart in one
        // call, both tagged with the promotion id and subType. The companion entry also carries
        // the main course as its parent product.
        if (entity == null) {
            return;
        }

        ShoppingCartMethods cartMethods = new ShoppingCartMethods(this);
        cartMethods.setAddShoppingCartCallBack(new ShoppingCartMethods.AddShoppingCartCallBack() {
            @Override
            public void onAddShoppingCartSuccess(ShoppingAddCartEntity entity) {
                ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, null, false, 1);
                confirmAlertDialog.initInfo(entity.getTitle());
                confirmAlertDialog.setCancelShowText("取消");
                confirmAlertDialog.setVerifyShowText("查看购物车");
                confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override @SensorsDataInstrumented
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putString("from", "1");
                        EvriRexRouter.startModule(CourseAdditionalActivity.this, "/mall/shoppingCartList/xrsmodule", bundle);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                confirmAlertDialog.showDialog();
            }

            @Override
            public void onAddShoppingCartFail(ShoppingAddCartEntity entity) {
                // Failures go to AddShoppingErrorDialogDeal with this activity as its ICallBack;
                // onAddShoppingError below handles the per-product case.
                AddShoppingErrorDialogDeal.dealAddShopResult(CourseAdditionalActivity.this, entity,CourseAdditionalActivity.this);
            }
        });
        List<ShoppingCartParamEntity> paramList = new ArrayList<>();
        //主商品
        ClassInfo mainClassInfo = entity.getClassInfo();
        String mainClassId = mainClassInfo != null ? mainClassInfo.getId() : "";
        ShoppingCartParamEntity mainCartEntity = new ShoppingCartParamEntity();
        mainCartEntity.setProductId(entity.getCourseId())
                .setClassId(mainClassId)
                .setPromotionId(promotionId + "")
                .setPromotionType(subType + "");
        paramList.add(mainCartEntity);
        //次商品
        CourseListItemEntity checkedItem = courseAdditionalAdapter.getCheckedItem();

        if (checkedItem != null) {
            ClassInfo skinClassInfo = checkedItem.getClassInfo();
            String skinClassId = skinClassInfo != null ? skinClassInfo.getId() : "";
            ShoppingCartParamEntity skinCartEntity = new ShoppingCartParamEntity();
            skinCartEntity.setProductId(checkedItem.getCourseId())
                    .setClassId(skinClassId)
                    .setParentProductId(entity.getCourseId())
                    .setPromotionId(promotionId + "")
                    .setPromotionType(subType + "");
            paramList.add(skinCartEntity);
        }
        if (paramList.size() == 0) {
            return;
        }
        cartMethods.addShoppingCart(paramList, false,"");
        // Analytics uses the first entry of the main course's teacher list when present, else "".
        List<TeacherEntity> chineseTeacher = entity.getChineseTeacher();
        TeacherEntity teacherEntity;
        String teacherId = "";
        if (chineseTeacher != null && chineseTeacher.size() > 0
                && (teacherEntity = chineseTeacher.get(0)) != null) {
            teacherId = teacherEntity.getId();
        }
        ClassInfo classInfo = entity.getClassInfo();
        String counselorId = "";
        if (classInfo != null && classInfo.getCounselor() != null) {
            counselorId = classInfo.getCounselor().getId();
        }
        OrderFilterItemEntity difficulty = entity.getDifficulty();
        String diffId = difficulty != null ? difficulty.getId() :"";
        // 加价购 加入购物车 （商品1、商品2都统计）
        XrsBury.clickBury(getResources().getString(R.string.course_click_02_16_014), bodyParamMap.get("gradeId")
                ,bodyParamMap.get("courseId")
                ,(checkedItem != null ? checkedItem.getCourseId() : "")
                ,bodyParamMap.get("subjectId")
                ,teacherId
                ,counselorId
                ,counselorId//辅导老师 和 班主任都传 班主任id
                ,""
                ,diffId
                ,getBizType()
                ,"","");
    }

    /**
     * 初始化筛选框
     * 显示筛选框
     */
    private void clickFilter() {
        // With filter groups loaded, it pins the filter bar to the top, highlights the entry and
        // opens the popup under it; with none, it only shows a toast.
        if (addFilterList != null && addFilterList.size() > 0) {//筛选条件是否有内容
            // 移动到最顶部
            scrollToTop();
            cbFilterFilter.setTextColor(getResources().getColor(R.color.COLOR_EB002A));
            cbFilterFilter.setCompoundDrawables(null, null, iconFilter, null);
            courseFilterPager.setRecyclerPadding(12, 0, 12, 0);
            courseFilterPager.show(rlFilterLinear, mContext, getPopupTopHeight());

            //加价购点击筛选埋点
            usmAgentFilter();
        } else {
            XesToastUtils.showToast(mContext, "无筛选条件可选");
        }
    }

    /**
     * The popup's top offset depends only on whether the header tips row is visible: 130 when it
     * is, 94 when it is not.
     */
    private int getPopupTopHeight() {
        //tvTitleActivityTips
        int popupTopHeight;
        if (tvTitleActivityTips.getVisibility() == View.VISIBLE) {
            popupTopHeight = 130;
        } else {
            popupTopHeight = 94;
        }
        return popupTopHeight;
    }

    /**
     * Builds the filter analytics strings by joining, per parameter key, the ids of every item in
     * the loaded groups with "-", whether checked or not. For example, difficultyId items "1" and
     * "2" give "1-2". Keys other than the four listed are ignored.
     */
    private void usmAgentFilter() {
        if (addFilterList == null || addFilterList.size() == 0) {
            return;
        }
        String diffId = "", termId = "", timeId = "", timeSlotId = "";
        for (CourseFilterSetEntity filterJoined : addFilterList) {
            if (filterJoined == null) {
                continue;
            }
            List<OrderFilterItemEntity> orderFilterItemEntities = filterJoined.getOrderFilterItemEntities();
            for (OrderFilterItemEntity filterItem : orderFilterItemEntities) {
                String key = filterItem.getParamKeyName();
                switch (key) {
                    case "difficultyId":
                        if (!TextUtils.isEmpty(diffId)) {
                            diffId += "-";
                        }
                        diffId += filterItem.getId();
                        break;

                    case "termId":
                        if (!TextUtils.isEmpty(termId)) {
                            termId += "-";
                        }
                        termId += filterItem.getId();
                        break;

                    case "timeId":
                        if (!TextUtils.isEmpty(timeId)) {
                            timeId += "-";
                        }
                        timeId += filterItem.getId();
                        break;

                    case "timeSlotId":
                        if (!TextUtils.isEmpty(timeSlotId)) {
                            timeSlotId += "-";
                        }
                        timeSlotId += filterItem.getId();
                        break;

                    default:
                        break;
                }
            }
        }
        // 加价购点击筛选埋点
        String bizType = getBizType();
        XrsBury.clickBury(getResources().getString(R.string.course_click_10_16_010), bodyParamMap.get("gradeId")
                ,bodyParamMap.get("subjectId")
                ,bodyParamMap.get("courseId")
                , diffId, termId, timeId, timeSlotId);

        // 加价购显示筛选埋点
        XrsBury.showBury(getResources().getString(R.string.course_show_10_16_002), bodyParamMap.get("gradeId")
                ,bodyParamMap.get("subjectId")
                ,bodyParamMap.get("courseId")
                ,bodyParamMap.get("promotionId")
                , diffId, termId, timeId, timeSlotId, bizType);
    }

    /**
     * 获取课程bizType
     */
    private String getBizType() {
        // Converts the main course type to a business type name; without mCourseMsg an empty type
        // string is converted.
        String bizType = CourseTypeConvert.getCourseTypeNameByCourseType( mCourseMsg != null ? mCourseMsg.getCourseType() + "" : "");
        return bizType;
    }

    private void showShare() {
        // Sharing waits for the first list response. The title falls back to the main course name
        // plus a suffix, and the link falls back to AppConfig.HOST_TOUCH.
        if (additionalListEntity != null) {
            ShareEntity shareEntity = new ShareEntity();
            String title = additionalListEntity.getShareTitle();
            title = TextUtils.isEmpty(title) ? entity.getCourseName() + "-" + "加价购活动" : title;
            shareEntity.setTitle(title);

            String shareUrl = additionalListEntity.getShareUrl();
            if (TextUtils.isEmpty(shareUrl)) {
                shareEntity.setUrl(AppConfig.HOST_TOUCH);
            } else {
                shareEntity.setUrl(shareUrl);
            }

            shareEntity.setShareType(1);
            shareEntity.setBusinessId(4);
            XesShare.openXesShare(this,shareEntity, AppSDkInfo.getWxAppId(),AppSDkInfo.getQQAppId());
        } else {
            XesToastUtils.showToast(mContext, "信息还未加载完成，请稍后分享！");
        }
    }

    /**
     * 下单跳转
     */
    private void intentPay() {
        //主商品id
        CourseListItemEntity courseListItemEntity = entity;
        // Main and companion class ids stay null when class info is missing and are sent that way
        // to the check request.
        String mainInfoId = null;
        ClassInfo classInfo;
        if (courseListItemEntity != null && (classInfo = courseListItemEntity.getClassInfo()) != null) {
            mainInfoId = classInfo.getId();
        }
        //次品id
        String checkedInfoId = null;
        String checkedCurrId = null;
        CourseListItemEntity checkedItem = courseAdditionalAdapter.getCheckedItem();
        if (checkedItem != null) {
            checkedCurrId = checkedItem.getCourseId();
            ClassInfo itemClassInfo = checkedItem.getClassInfo();
            if (itemClassInfo != null) {
                checkedInfoId = itemClassInfo.getId();
            }
        }
        String finalMainInfoId = mainInfoId;
        String finalCheckedInfoId = checkedInfoId;
        //加价购接口判断
        additionalBll.getPromotionCheck(courseId,mainInfoId,checkedCurrId,checkedInfoId, dataLoadEntity, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                try {
                    PromotionCheckEntity promotionCheckEntity = (PromotionCheckEntity) objData[0];
                    int canBuy = promotionCheckEntity.getIsCanBuy();
                    // A buyable pair opens order confirmation with two course,class entries joined
                    // by a comma. A buyable main course alone goes through the sign-up precheck.
                    // Anything else shows the server's dialog.
                    if (canBuy == 1) {
                        //true ，判断商品1还是商品2
                        if (checkedItem != null) {
                            String orderCourseIds = OrderPayEntity.getRequestOrderCourseIds(courseId, finalMainInfoId)
                                    + "," + OrderPayEntity.getRequestOrderCourseIds(String.valueOf(checkedItem.getCourseId()), finalCheckedInfoId);
                            OrderConfirmActivity.openOrderConfirmActivity(mContext, orderCourseIds, 100, subType, promotionId,"coursedetail","7");

                        } else {
                            //商品1，调转到 预报名页面
                            preSignUpCheck(finalMainInfoId);
                        }
                    } else {
                        showDialog(promotionCheckEntity);
                    }
                } catch (Exception e) {
                }
            }
        });

        // The analytics event fires right after the request is sent, before its result is known.
        String totalPrice = getTotalPrice(checkedItem);
        // 加价购下单
        XrsBury.clickBury(getResources().getString(R.string.course_click_10_16_005), getOriginalGradeId(),
                getOriginalSubjectId(), courseId, checkedCurrId, promotionId, totalPrice);
    }

    /**
     * 埋点用的合计应付（原价）
     */
    private String getTotalPrice(CourseListItemEntity checkedItem) {
        // Sums the main resale price and the picked course's resale price as whole numbers, e.g.
        // 300 + 99 gives "399". Returns "" when any price fails to parse.
        try {
            //原价=商品1原价+商品2原价
            int totalPrice = 0;
            if (entity != null) {
                PriceEntity priceEntity = entity.getPrice();
                if (priceEntity != null) {
                    totalPrice = totalPrice + Integer.parseInt(priceEntity.getResale());
                }
            }
            String resale = "0";
            if (checkedItem != null) {
                PriceEntity priceEntity = checkedItem.getPrice();
                if (priceEntity != null) {
                    resale = priceEntity.getResale();
                }
            }
            totalPrice = totalPrice + Integer.parseInt(resale);
            return String.valueOf(totalPrice);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 显示dialog
     */
    private void showDialog(PromotionCheckEntity promotionCheckEntity) {
        // Builds the verify action from the server type. Type 2 opens the home study tab, type 3
        // opens the given url in the browser under REQUEST_CODE, and type 4 finishes with
        // RESULT_OK. Any other type shows the dialog without a verify listener.
        if (promotionCheckEntity == null) {
            return;
        }
        String title = promotionCheckEntity.getTitle();
        String content = promotionCheckEntity.getContent();
        String description = promotionCheckEntity.getDescription();
        final String url = promotionCheckEntity.getUrl();
        int type = promotionCheckEntity.getType();
        // An empty description falls back to a default confirm label.
        description = TextUtils.isEmpty(description) ? "确定" : description;

        ConfirmAlertDialog confirmAlertDialog;

        if (type == 2) {
            confirmAlertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 2);
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override @SensorsDataInstrumented
                public void onClick(View v) {
                    MainEnter.gotoHomeStudyTab(mContext);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (type == 3) {
            confirmAlertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 2);
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override @SensorsDataInstrumented
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putBoolean("isToken", true);
                    // The result for this request closes the page through onActivityResult,
                    // whatever result code comes back.
                    EvriRexRouter.startModuleForResult(CourseAdditionalActivity.this, "/module/Browser", 10010, bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (type == 4) {
            confirmAlertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 3);
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override @SensorsDataInstrumented
                public void onClick(View v) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            confirmAlertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 4);
        }
        confirmAlertDialog.initInfo(title, content);
        confirmAlertDialog.setVerifyShowText(description);

        confirmAlertDialog.showDialog();


    }


    /**
     * Moves the app bar up by the filter bar's Y position, so the filter bar sits at the top and
     * the popup opens just below it. Nothing happens unless the behavior is an
     * AppBarLayout.Behavior.
     */
    public void scrollToTop() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            appBarLayoutBehavior.setTopAndBottomOffset(-(int)rlFilterLinear.getY());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE is handled; any result for it, including a cancel, closes the page
        // with RESULT_OK.
        if (requestCode == REQUEST_CODE) {
            setResult(Activity.RESULT_OK);
            finish();

        }


    }

    /**
     * 支付成功后关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOderPaySuccess(AppEvent.OnPaySuccessEvent event) {
        // Delivered on the main thread; the isFinishing check avoids a second finish when the page
        // is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; once this runs, pay-success events no longer reach
        // the page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Asks the server whether the main course needs a pre-sign-up dialog. With none, it proceeds
     * to onSignUpClick. With one, the verify button opens tail-payment order confirmation or the
     * study tab, and the cancel button, relabelled for renewals, signs up.
     */
    private void preSignUpCheck(final String classId) {
        CourseDetailBll courseDetailBll = new CourseDetailBll(mContext);
        courseDetailBll.getSignUpDialog(courseId, classId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                final CourseDialogEntity dialogEntity = (CourseDialogEntity) objData[0];
                if (dialogEntity.isShowDialog()) {

                    final ConfirmAlertDialog signUpPreCheckDialog = new ConfirmAlertDialog(mContext, getApplication(),
                            false, 2);
                    String description = dialogEntity.getDescription();
                    signUpPreCheckDialog.setVerifyShowText(TextUtils.isEmpty(description) ? "确定" : description);
                    // Only renewals relabel the cancel button, and only renewals make it continue
                    // to onSignUpClick; otherwise cancel just closes the dialog.
                    if(dialogEntity.isRenewCourse()) {
                        signUpPreCheckDialog.setCancelShowText("报名此课");
                    }
                    final String umsType = getDialogUmType(dialogEntity);
                    signUpPreCheckDialog.initInfo(dialogEntity.getTitle(), dialogEntity.getContent());
                    signUpPreCheckDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override @SensorsDataInstrumented
                        public void onClick(final View v) {
                            signUpPreCheckDialog.cancelDialog();
                            if (dialogEntity.isPreSalePayTailPrice()) {
                                String orderCourseIds = OrderPayEntity.getRequestOrderCourseIds(courseId
                                        , classId);
                                OrderConfirmActivity.openOrderConfirmActivity(mContext, orderCourseIds, 100, subType, promotionId,"coursedetail","7");
                            } else if (dialogEntity.isHavenBought() || dialogEntity.isPreSalePaidEarnest() || dialogEntity.isRenewCourse()) {
                                MainEnter.gotoHomeStudyTab(mContext);
                            }

                            // The first matching state wins: bought gives "course", then
                            // "deposit", then "remaining", then renewal gives "studyCenter", else
                            // "".
                            String buyState = dialogEntity.isHavenBought() ? "course" : (dialogEntity.isPreSalePaidEarnest()
                                    ? "deposit" : (dialogEntity.isPreSalePayTailPrice() ?
                                    "remaining" :
                                    dialogEntity.isRenewCourse() ? "studyCenter": ""));
                            UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().
                                            getString(R.string.xesmall_1003028), courseId, umsType,
                                    buyState);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    signUpPreCheckDialog.setCancelBtnListener(new View.OnClickListener() {
                        @Override @SensorsDataInstrumented
                        public void onClick(View v) {
                            signUpPreCheckDialog.cancelDialog();
                            if (dialogEntity.isRenewCourse()) {
                                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().
                                                getString(R.string.xesmall_1003028), courseId, umsType,
                                        "enroll");
                                onSignUpClick();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                    signUpPreCheckDialog.showDialog();
                    // 预售课程点击前弹窗埋点        包括课程状态为- 预售未付定，预售已付定，已买课程，课程续费
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().
                            getString(R.string.xesmall_1003027), courseId, umsType);
                } else {
                    // 其他状态直接下单，提示暂不支持报名
                    onSignUpClick();
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // A failed precheck shows the server message or a default retry text and goes no
                // further.
                String msg = TextUtils.isEmpty(failMsg) ? "服务开小差啦，再试一次~" : failMsg;
                XesToastUtils.showToast(mContext, msg);
            }
        });

    }


    /**
     * Turns the detail's sale state into an action. Unavailable courses, or a missing course
     * message, toast the tip. Courses open for sign-up or pre-sale deposit go to order
     * confirmation with the detail's course ids. Every other state toasts the tip.
     */
    private void onSignUpClick() {
        if (mCourseDetailMallEntity == null) {
            return;
        }
        CourseDetailCourseMsg courseMsg = mCourseDetailMallEntity.getCourseMsg();
        // The tip comes from the bottom tip title, with a built-in fallback, so it is never empty
        // when shown.
        String tips = "";
        CourseDetailBottomMsg bottomMsg = mCourseDetailMallEntity.getBottomMsg();
        if (bottomMsg != null && bottomMsg.getBottomTipInfo() != null
                && !TextUtils.isEmpty(bottomMsg.getBottomTipInfo().getTitle())) {
            tips = bottomMsg.getBottomTipInfo().getTitle();
        } else {
            tips = "无法支付";
        }

        if (courseMsg == null || courseMsg.isUnable()) {
            if (!TextUtils.isEmpty(tips)) {
                XesToastUtils.showToast(mContext, tips);
            }

        } else {
            if (courseMsg.isSignUpNow() || courseMsg.isPreSaleEarnest()) {
                //Mob埋点
                MobAppTrack.addCartTrack(mContext, mCourseMsg.getCourseId(), String.valueOf(entity.getPrice().getResale()));
                OrderConfirmActivity.openOrderConfirmSourceActivity(mContext,
                        CourseDetailMallEntity.getRequestOrderCourseIds(mCourseDetailMallEntity),
                        100, "coursedetail", "7");
            } else {
                if (!TextUtils.isEmpty(tips)) {
                    XesToastUtils.showToast(mContext, tips);

                }
                // This check reads mCourseMsg from onCreate rather than the courseMsg taken from
                // the current detail.
                if (9 == mCourseMsg.getSaleStatus()) {
                    // 已报满状态点击签约埋点
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().
                            getString(R.string.xesmall_1003014));
                }
            }
        }
    }

    /**
     * 联考弹窗
     */
    private void unionCourseDialog() {
        // Shows the join report dialog as a full-size window at the bottom with a slide-in
        // animation; the decor padding is removed so the content reaches the screen edges.
        CourseJoinReportDialog joinReportDialog = new CourseJoinReportDialog(mContext, mBaseApplication, false);
        Window window = joinReportDialog.getAlertDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.anim_slide_from_out_bottom);
        joinReportDialog.showDialog(true, false);
    }

    /**
     * 获取dialog上报字段
     *
     * @return umsType
     */
    private String getDialogUmType(CourseDialogEntity dialogEntity) {
        // The first matching state wins: "paid", then "deposit", "remaining", "renewal", else "".
        // These labels differ from the buyState values used after the verify tap.
        String umsType;
        umsType = dialogEntity.isHavenBought() ? "paid" : (dialogEntity.isPreSalePaidEarnest() ?
                "deposit" : (dialogEntity.isPreSalePayTailPrice() ? "remaining" :
                dialogEntity.isRenewCourse() ? "renewal" : ""));
        return umsType;
    }

    @Override
    public void onAddShoppingError(String productId, int errorCode) {
        // An error for the main course labels the buy button by error code (2, 5 or 6; any other
        // code keeps the text), hides the cart row and disables the button. An error for another
        // product removes it from the list.
        if (mCourseMsg != null) {
            if (TextUtils.equals(mCourseMsg.getCourseId(),productId)) {

                if (errorCode == 2){
                    tvRightBtn.setText("已报名");

                }else if (errorCode == 5){
                    tvRightBtn.setText("已报满");
                }else if (errorCode == 6){
                    tvRightBtn.setText("已失效");
                }

                llAddCartLayout.setVisibility(View.GONE);
                tvRightBtn.setClickable(false);
                tvRightBtn.setBackground(getResources().getDrawable(R.drawable.shape_corners_20_solid_adb4be));
                return;
            }
            if (courseAdditionalAdapter != null) {
                // After a removal the total is reset to the main price alone, whether or not the
                // removed course was the picked one.
                if (courseAdditionalAdapter.removeCourse(productId)) {
                    qstvTotalPrice("0");
                }
            }
        }
    }

}
