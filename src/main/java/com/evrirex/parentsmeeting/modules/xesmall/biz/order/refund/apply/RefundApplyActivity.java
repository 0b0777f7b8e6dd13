/*
 * Runs the screen where a user asks to drop courses from an order and get a refund. On creation it
 * reads the student product ids, course ids and order number from the intent and asks
 * OrderRefundBll for the refund detail. The shared dataCallBack routes each reply by its tag. The
 * detail reply fills the notice text, one card per course and the commit button. The submit reply
 * either shows a follow-up dialog or opens the success screen. A submit needs the agreement box
 * checked and at least one reason picked, and it sends the ids of refundable items gathered while
 * the cards were built; page, click and show tracking events carry the order number and course ids
 * throughout.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseRefundReasonPage;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseRefundXieyiPage;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CoursegongbenPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.CourseTeaHourPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.RefundFullMinusPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.RefundMultiSubjectPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.RefundOrderCouponPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page.ReturnPriceDetailPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.success.DropJustCourseSuccessActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderRefundBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundCheckEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.refund.RefundSuccessEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SubjectUtil;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Both network requests share one callback, and the tag constants below tell their replies apart.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy, so the two calls
 * stay paired over the activity's life.
 */
public class RefundApplyActivity extends XesBaseActivity {
    /**
     * 获取退款详情标识
     */
    public static final int NET_TAG_GET_DROP_DETAIL = 100;
    /**
     * 提交退款标识
     */
    public static final int NET_TAG_POST_DROP = 200;
    /**
     * Agreement check box. It does not toggle on its own, so initView flips it on each tap, and
     * odCommit refuses to submit while it is unchecked.
     */
    private CheckedTextView ctxXieyi;
    private TextView tvRefundNotice, tvRefunded;
    private TextView tvXieyi;
    //课程数据集合
    private LinearLayout llCourseList;
    private EditText etSuggestion;
    private TextView tvCommit;
    private DataLoadEntity dataLoadEntity;
    private ImageButton imgBtnCustomerService;
    private OrderRefundBll orderRefundBll;
    /**
     * Refund detail taken from the NET_TAG_GET_DROP_DETAIL reply. It stays null until that reply
     * arrives, which is why the agreement listeners test it before opening their page.
     */
    private RefundProductEntity returnEntity;
    /**
     * Set to 100 in initData and passed unchanged to every submit request.
     */
    private int productType;
    /**
     * Rebuilt on every commit from the keys of strReasonIds as a comma list with no trailing
     * comma; keys 3 and 7 give "3,7".
     */
    private StringBuilder reasonIds = new StringBuilder();
    /**
     * Chosen reasons keyed by id. It starts as an empty TreeMap, and on confirm it is replaced
     * whole by the map the reason page hands back.
     */
    private Map<Integer, String> strReasonIds = new TreeMap<>();
    /**
     * strReasonDesc is the label shown for the reason row: the first chosen reason's text, or the
     * default prompt when nothing is chosen. stuProductIds comes from the intent and goes into
     * both the detail request and the submit request.
     */
    private String strReasonDesc = "请选择", stuProductIds;
    private View vRefundProtocol;
    private TextView tvRefundIntercept;
    private View vRefundXieyiMain;
    /**
     * courseIds split on commas and indexed by card position for per-course tracking. It stays
     * null when the intent has no "courseids" extra, and every use checks for that.
     */
    private String[] arrCourseIds;
    private String orderNum;
    private String courseIds;
    /**
     * Free text from the suggestion box, read at commit time and sent with the submit.
     */
    private String reasonName;
    /**
     * Comma-joined stuProductId of every item whose canRefund is "1", built in fillData and sent
     * as the items to refund.
     */
    private String returnIds;
    private CourseRefundReasonPage courseRefundReasonPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views. initView must run before
        // initData, because initData uses imgBtnCustomerService. The detail request fired in
        // initData answers asynchronously, so listeners added in initEvent can run before
        // returnEntity is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_just_course);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        vRefundProtocol = findViewById(R.id.rl_notice_choose_service);
        tvRefundNotice = findViewById(R.id.tv_tuifei_notice_text_content);
        imgBtnCustomerService = findViewById(R.id.ib_drop_course_service);
        llCourseList = findViewById(R.id.ll_drop_just_course_container);
        tvRefunded = findViewById(R.id.tv_refunded_reason_choose);
        ctxXieyi = findViewById(R.id.acty_drop_just_course_ctx_xieyi);
        tvXieyi = findViewById(R.id.acty_drop_just_course_tv_xieyi);
        etSuggestion = findViewById(R.id.acty_drop_just_course_et_suggestion);
        tvRefundIntercept = findViewById(R.id.tv_refund_intercept);
        vRefundXieyiMain = findViewById(R.id.ll_refund_xieyi_main);
        // Tapping the suggestion box only sends a click event; it does not change the text.
        etSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_16_004), orderNum, courseIds);
            }
        });
        tvCommit = findViewById(R.id.tv_drop_just_course_commit);
        // Flips the checked state on each tap. odCommit reads this state as the user's agreement.
        ctxXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ctxXieyi.setChecked(!ctxXieyi.isChecked());
            }
        });
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        // Turns on the status bar and gives it a white color to match the white title bar.
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    private void initData() {
        imgBtnCustomerService.setVisibility(View.VISIBLE);
        mTitleBar = new AppTitleBar(this, "申请退课");
        mTitleBar.setTitleBackGroundColor(R.color.COLOR_FFFFFF);
        stuProductIds = getIntent().getStringExtra("stuProductIds");
        courseIds = getIntent().getStringExtra("courseids");
        // The course id array is built only when the extra exists. Without it arrCourseIds stays
        // null and the per-course tracking in the cards is skipped.
        if (courseIds != null) {
            arrCourseIds = courseIds.split(",");
        }
        orderNum = getIntent().getStringExtra("orderNum");
        productType = 100;
        // Built once and aimed at the content container. The same instance is passed to both the
        // detail request and the submit request, so both use one loading and error view.
        if (dataLoadEntity == null) {
            dataLoadEntity = new DataLoadEntity(R.id.rl_drop_just_course_content, 1)
                    .setWebErrorTip(R.string.web_error_tip_study_center)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center)
                    .setOverrideBackgroundColor();
        }
        orderRefundBll = new OrderRefundBll(mContext);
        // The reply arrives later in dataCallBack with tag NET_TAG_GET_DROP_DETAIL, and that reply
        // triggers fillData.
        orderRefundBll.getDropJustCourseProductDetail(NET_TAG_GET_DROP_DETAIL, stuProductIds, dataLoadEntity, dataCallBack);
    }

    private void initEvent() {
        findViewById(R.id.ll_refunded_reason_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new reason page is made on each tap and seeded with the current selection, so
                // earlier choices show up again. It is given returnEntity as it stands when
                // tapped.
                courseRefundReasonPage = new CourseRefundReasonPage(mContext, returnEntity, strReasonIds);
                courseRefundReasonPage.setOnDialogConfirmListener(new CourseRefundReasonPage.OnDialogConfirmListener() {

                    @Override
                    public void onDialogConfirm(Map<Integer, String> strReasonIds) {
                        // Keeps the page's map as the new selection. The loop takes only the first
                        // entry's value as the label and then breaks; a selection of {2:"A",
                        // 5:"B"} in key order shows "A".
                        RefundApplyActivity.this.strReasonIds = strReasonIds;
                        for (Map.Entry<Integer, String> integerStringEntry : RefundApplyActivity.this.strReasonIds.entrySet()) {
                            strReasonDesc = integerStringEntry.getValue();
                            break;
                        }
                        // A null or empty selection resets the label to the default prompt, so
                        // clearing every choice undoes the earlier label.
                        if ((RefundApplyActivity.this.strReasonIds == null) || RefundApplyActivity.this.strReasonIds.size() == 0) {
                            strReasonDesc = "请选择";
                        }
                        tvRefunded.setText(strReasonDesc);
                    }
                });
                courseRefundReasonPage.show(v);
                XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_16_007), orderNum, courseIds);
            }
        });
        // Opens the agreement page only once the detail has loaded. The click and show events are
        // sent either way.
        tvXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returnEntity != null) {
                    CourseRefundXieyiPage courseRefundXieyiPage = new CourseRefundXieyiPage(mContext, returnEntity);
                    courseRefundXieyiPage.show(v);
                }
                XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_16_005), orderNum, courseIds);
                XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_16_008), orderNum, courseIds);
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                odCommit();
            }
        });
        // Opens customer service with the order number under the key "orderId". It then writes a
        // flag to shared data under "user_un_reading_is_customer_service".
        imgBtnCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_16_001), orderNum, courseIds);
                HashMap<String, String> map = new HashMap<>();
                map.put("orderId", orderNum);
                CustomServiceProvider.openCustomService(mContext, "15", "28", map);
                mShareDataManager.put("user_un_reading_is_customer_service", true, 1);
            }
        });
        // The notice row opens the same agreement page as the agreement link, also only after the
        // detail has loaded.
        vRefundProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returnEntity != null) {
                    CourseRefundXieyiPage courseRefundXieyiPage = new CourseRefundXieyiPage(mContext, returnEntity);
                    courseRefundXieyiPage.show(v);
                }
            }
        });
    }

    /**
     * Checks the agreement first, then the reasons. Each failed check shows a toast, sends its own
     * show event and returns before any request is made.
     */
    private void odCommit() {
        if (!ctxXieyi.isChecked()) {
            XesToastUtils.showToast("请阅读并同意《退费协议》");
            XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_16_012), orderNum, courseIds);
            return;
        }
        if (strReasonIds == null || strReasonIds.size() == 0) {
            XesToastUtils.showToast("请选择退课原因");
            XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_16_011), orderNum, courseIds);
            return;
        }
        // Clears the builder so a second commit does not append to the first one's ids.
        if (reasonIds.length() > 0) {
            reasonIds.setLength(0);
        }
        for (Map.Entry<Integer, String> integerStringEntry : strReasonIds.entrySet()) {
            reasonIds.append(integerStringEntry.getKey()).append(",");
        }
        // Removes the trailing comma the loop leaves behind: keys {1, 4} give "1,4," and then
        // "1,4".
        if (reasonIds.toString().endsWith(",")) {
            reasonIds.deleteCharAt(reasonIds.length() - 1);
        }

        reasonName = etSuggestion.getText().toString();
        // The click event carries the final reason id list as an extra field.
        XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_16_006), orderNum, courseIds, reasonIds.toString());

        // hasRefundZero turns true in fillOne when any card's returnPrice is exactly "0". When no
        // card has that value, a confirm dialog appears and the request is sent only when its
        // verify button is tapped. Otherwise the request is sent at once.
        if (!hasRefundZero) {
            final ConfirmAlertDialog mConfirmAlertDialog = new ConfirmAlertDialog(this, (Application) BaseApplication.getContext(), false, 2);
            mConfirmAlertDialog.initInfo("仍然要退课吗", "退课后，若该课程报名已报满，将无法重购");
            mConfirmAlertDialog.setCancelShowText("取消");
            mConfirmAlertDialog.setVerifyShowText("仍要退课");
            mConfirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reason ids and the suggestion text are read when the verify button is
                    // tapped. They were fixed earlier in this commit, and the dialog blocks
                    // further edits.
                    orderRefundBll.postDropProduct2(NET_TAG_POST_DROP, productType, returnIds,
                            reasonIds.toString(), reasonName, stuProductIds, dataLoadEntity, dataCallBack);
                }
            });
            mConfirmAlertDialog.showDialog();
        } else {
            orderRefundBll.postDropProduct2(NET_TAG_POST_DROP, productType, returnIds,
                    reasonIds.toString(), reasonName, stuProductIds, dataLoadEntity, dataCallBack);
        }
    }

    /**
     * Callback for both requests: objects[0] holds the tag and objects[1] the parsed payload. Tags
     * other than the two constants are ignored.
     */
    AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            int cmd = (Integer) (objects[0]);
            if (cmd == NET_TAG_GET_DROP_DETAIL) {
                RefundApplyActivity.this.returnEntity = (RefundProductEntity) (objects[1]);
                fillData();
            } else if (cmd == NET_TAG_POST_DROP) {
                RefundSuccessEntity refundSuccessEntity = (RefundSuccessEntity) objects[1];
                // A null result, or one that asks for no tip, goes straight to the success
                // activity. Only a result with showDialogTip true builds the follow-up dialog.
                if (refundSuccessEntity != null && refundSuccessEntity.showDialogTip()) {
                    List<RefundCheckEntity.OperateInfo> opList = refundSuccessEntity.getOperateInfoList();
                    int opType;
                    // Picks the dialog type from the number of operations: fewer than two gives 4,
                    // and two or more gives 2. A null list counts as zero.
                    int opSize = (opList == null) ? 0 : opList.size();
                    if (opSize < 2) {
                        opType = 4;
                    } else {
                        opType = 2;
                    }
                    RefundCheckEntity.OperateInfo leftOp = null;
                    RefundCheckEntity.OperateInfo rightOp = null;
                    // Only the first two operations are used. The first becomes the left button
                    // and the second the right; any further entries are ignored.
                    for (int i = 0; i < Math.min(2, opSize); i++) {
                        RefundCheckEntity.OperateInfo temp = opList.get(i);
                        if (i == 0) {
                            leftOp = temp;
                        } else {
                            rightOp = temp;
                        }
                    }
                    List<RefundSuccessEntity.ProductItem> list = refundSuccessEntity.getProductInfoList();
                    // Joins product names with a newline after each, so two products "A" and "B"
                    // give "A\nB\n".
                    StringBuilder productName = new StringBuilder();
                    if (list != null && !list.isEmpty()) {
                        for (RefundSuccessEntity.ProductItem productItem : list) {
                            productName.append(productItem.getProductName()).append("\n");
                        }
                    }
                    String msg = refundSuccessEntity.getMsg();
                    String name = productName.toString();
                    // With no product names the type drops by one: one operation and no products
                    // give 3, and two operations and no products give 1.
                    if (TextUtils.isEmpty(name)) {
                        opType = opType - 1;
                    }
                    ConfirmAlertDialog mConfirmAlertDialog = new ConfirmAlertDialog(RefundApplyActivity.this, (Application) BaseApplication.getContext(), false, opType);
                    mConfirmAlertDialog.initInfo(refundSuccessEntity.getMsg(), productName.toString());
                    final RefundCheckEntity.OperateInfo rightOpProxy = rightOp;
                    // The verify text is the right operation's name if there is one, else the left
                    // operation's name, else a fixed default. With one operation named "X", the
                    // verify button reads "X".
                    mConfirmAlertDialog.setVerifyShowText(rightOp == null ? leftOp == null ? "好的" : leftOp.getOpName() : rightOp.getOpName()).setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the right operation has behaviour here. Type 3 opens customer
                            // service with the order number, and type 5 opens the order detail
                            // screen. Any other type, or no right operation, adds nothing to the
                            // tap.
                            if (rightOpProxy != null) {
                                if (rightOpProxy.getOpType() == 3) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("orderId", orderNum);
                                    CustomServiceProvider.openCustomService(mContext, "15", "28", map);
                                } else if (rightOpProxy.getOpType() == 5) {
                                    OrderListDetailActivity.intentTo(RefundApplyActivity.this, orderNum);
                                }
                            }
                        }
                    });
                    // The message alone is used when there are no product names; otherwise the
                    // names go in as the second line of content.
                    if (TextUtils.isEmpty(name)) {
                        mConfirmAlertDialog.initInfo(msg);
                    } else {
                        mConfirmAlertDialog.initInfo(msg, productName.toString());
                    }
                    // A cancel label is set only when both operations exist, and it uses the left
                    // operation's name.
                    if (leftOp != null && rightOp != null) {
                        mConfirmAlertDialog.setCancelShowText(leftOp.getOpName());
                    }
                    mConfirmAlertDialog.showDialog();
                } else {
                    // The success screen receives the refundable item ids built in fillData along
                    // with the order number and course ids.
                    DropJustCourseSuccessActivity.intentTo(RefundApplyActivity.this
                            , orderNum, returnIds, courseIds);
                }
            }
        }
    };

    /**
     * Runs once per detail reply and fills the notice text, the course cards, the intercept tip
     * and the commit button from returnEntity.
     */
    private void fillData() {
        StringBuilder builder = new StringBuilder();
        // Joins warnings with a newline between them and none at the end, so ["a","b"] gives
        // "a\nb". A null or empty list leaves the notice empty.
        if ((returnEntity.warning != null) && (returnEntity.warning.size() > 0)) {
            for (int i = 0; i < returnEntity.warning.size(); i++) {
                if (i < returnEntity.warning.size() - 1) {
                    builder.append(returnEntity.warning.get(i));
                    builder.append("\n");
                } else {
                    builder.append(returnEntity.warning.get(i));
                }
            }
        }
        tvRefundNotice.setText(builder.toString());
        StringBuilder strIds = new StringBuilder();
        // returnInfo must not be null. Each entry produces one card appended to the container, and
        // fillOne adds refundable ids to strIds as it goes.
        for (int i = 0; i < returnEntity.returnInfo.size(); i++) {
            View llView = fillOne(strIds, i);
            llCourseList.addView(llView);
        }
        returnIds = strIds.toString();
        RefundProductEntity.CustomerEntity customerEntity = returnEntity.customerEntity;
        // When a tip exists, the tip text replaces the agreement block, which is hidden. The
        // tappable suffix is added only when both the button text and the link are non-empty.
        if (customerEntity != null && !TextUtils.isEmpty(customerEntity.tips)) {
            SpannableStringBuilder textBuilder = new SpannableStringBuilder();
            textBuilder.append(customerEntity.tips);
            String customerBtnTxt = customerEntity.customerBtnTxt;
            final String link = customerEntity.link;
            if (!TextUtils.isEmpty(customerBtnTxt) && !TextUtils.isEmpty(link)) {
                SpannableString s = new SpannableString(customerBtnTxt);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Opens the tip's link through the router and sends a click event.
                        StartPath.start(RefundApplyActivity.this, link);
                        BuryUtil.click4("click_05_34_018");
                    }
                };


                // The click, underline, color and bold spans all cover the whole button text and
                // nothing else, so only the suffix reacts to taps.
                UnderlineSpan us = new UnderlineSpan();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.COLOR_E02727));
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                s.setSpan(clickableSpan, 0, customerBtnTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(us, 0, customerBtnTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(colorSpan, 0, customerBtnTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(styleSpan, 0, customerBtnTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textBuilder.append(s);
                // LinkMovementMethod is what lets a ClickableSpan inside a TextView receive taps.
                // The transparent highlight stops a colored box from flashing over the link when
                // it is pressed.
                tvRefundIntercept.setHighlightColor(getResources().getColor(R.color.transparent));
                tvRefundIntercept.setMovementMethod(LinkMovementMethod.getInstance());
            }
            vRefundXieyiMain.setVisibility(View.GONE);
            tvRefundIntercept.setText(textBuilder);
            tvRefundIntercept.setVisibility(View.VISIBLE);
        } else {
            tvRefundIntercept.setVisibility(View.GONE);
        }
        if (returnEntity.opInfo == null) {//后台未下发“暂不满足退课要求”的数据，则展示为空。
            Map<String, String> mapHeader = new HashMap<>();
            mapHeader.put("orderNum", orderNum);
            // When opInfo is missing, the button only gets its height set to 40dp converted to
            // pixels, and a debug event is logged with the order number. Its enabled state, text
            // and background stay as the layout defines them.
            int btnHeight = XesDensityUtils.dp2px(40);
            LinearLayout.LayoutParams llpCommit = (LinearLayout.LayoutParams) tvCommit.getLayoutParams();
            llpCommit.height = btnHeight;
            tvCommit.setLayoutParams(llpCommit);
            UmsAgentManager.umsAgentDebug(mContext, "xesmall_order_opt_commit_status_error", mapHeader);
        } else {
            // The button is enabled only when canOp equals 1. The same test picks the red or the
            // grey background, and the text comes from opDesc.
            tvCommit.setEnabled(returnEntity.opInfo.canOp == 1);
            tvCommit.setText(returnEntity.opInfo.opDesc);
            tvCommit.setBackgroundResource(returnEntity.opInfo.canOp == 1 ? R.drawable.shape_rc_e02727_30dp : R.drawable.shape_icon_dddddd_solid_corner_xesmall);
        }
    }

    /**
     * Starts false and is only ever set to true, never reset. Once any card has a returnPrice of
     * "0", every commit in this activity skips the confirm dialog.
     */
    private boolean hasRefundZero = false;

    /**
     * Builds the card for the item at position. It adds the item's id to strIds when the item is
     * refundable and collects into goneViews the breakdown rows that the card's expand toggle
     * shows and hides.
     */
    private View fillOne(StringBuilder strIds, final int position) {
        final RefundProductEntity.ReturnInfo returnInfo = this.returnEntity.returnInfo.get(position);
        // A comma goes in only between ids: the first refundable item gives "11", and a second
        // gives "11,12".
        if ("1".equals(returnInfo.canRefund)) {
            if (strIds.length() > 0) {
                strIds.append(",");
            }
            strIds.append(returnInfo.stuProductId);
        }
        // Compares the returnPrice string to exactly "0", not a number, so only that spelling sets
        // the flag.
        if ("0".equals(returnInfo.returnPrice)) {
            hasRefundZero = true;
        }
        View llView = View.inflate(mContext, R.layout.item_drop_just_course_card, null);
        final List<View> goneViews = new LinkedList<>();
        TextView tvTagName = llView.findViewById(R.id.item_drop_just_course_card_tv_tag_name);
        TextView tvMainTea = llView.findViewById(R.id.item_drop_just_course_card_tv_main_tea_text);
        TextView tvForeignTea = llView.findViewById(R.id.item_drop_just_course_card_tv_foreigh_tea_text);
        TextView tvCoachTea = llView.findViewById(R.id.item_drop_just_course_card_tv_coach_tea_text);
        TextView tvSubjectName = llView.findViewById(R.id.item_drop_just_course_card_tv_subjname);
        TextView tvCourseName = llView.findViewById(R.id.item_drop_just_course_card_tv_coursename);
        TextView tvTime = llView.findViewById(R.id.item_drop_just_course_card_tv_start_end_time);
        // The tag label shows only when productTag has text.
        if (!TextUtils.isEmpty(returnInfo.productTag)) {
            tvTagName.setText(returnInfo.productTag);
            tvTagName.setVisibility(View.VISIBLE);
        } else {
            tvTagName.setVisibility(View.GONE);
        }
        tvCourseName.setText(returnInfo.productName);
        tvTime.setText(returnInfo.showName);
        List<RefundProductEntity.TeacherInfo> teacherInfos = returnInfo.teacherInfos;
        // Shows the first teacher's type label and name. When there is more than one teacher, a
        // suffix character follows the name; the counselor and foreign teacher rows below work the
        // same way.
        if (teacherInfos != null && teacherInfos.size() > 0) {
            tvMainTea.setVisibility(View.VISIBLE);
            int teaType = teacherInfos.get(0).teacherType;
            String teaName = teacherInfos.get(0).teacherName;
            tvMainTea.setText(String.format("%s:%s", SubjectUtil.getTeaType(mContext, teaType), teacherInfos.size() > 1 ? teaName + "等" : teaName));
        } else {
            tvMainTea.setVisibility(View.GONE);
        }
        List<RefundProductEntity.CounselorInfo> counselorInfos = returnInfo.counselorInfos;
        if (counselorInfos != null && counselorInfos.size() > 0) {
            tvCoachTea.setVisibility(View.VISIBLE);
            int teaType = counselorInfos.get(0).teacherType;
            String teaTypeString = SubjectUtil.getTeaType(mContext, teaType);
            String teaName = counselorInfos.get(0).teacherName;
            tvCoachTea.setText(String.format("%s:%s", teaTypeString, counselorInfos.size() > 1 ? teaName + "等" : teaName));
        } else {
            tvCoachTea.setVisibility(View.GONE);
        }
        List<RefundProductEntity.TeacherInfo> foreignInfos = returnInfo.foreignInfos;
        if (foreignInfos != null && foreignInfos.size() > 0) {
            tvForeignTea.setVisibility(View.VISIBLE);
            String teaName = foreignInfos.get(0).teacherName;
            // Foreign teachers use a fixed label instead of a type looked up from teacherType.
            tvForeignTea.setText(String.format("外教:%s", foreignInfos.size() > 1 ? teaName + "等" : teaName));
        } else {
            tvForeignTea.setVisibility(View.GONE);
        }
        int color1 = ContextCompat.getColor(mContext, R.color.COLOR_DCAF80);
        // The subject badge is a drawable made from the subject name, with one color as both fill
        // and border and white text.
        tvSubjectName.setBackground(XesDrawableUtils.createDrawable(returnInfo.subjectName, color1, ContextCompat.getColor(mContext, R.color.COLOR_FFFFFF), color1));
        String renminbiSymbol = getResources().getString(R.string.xesmall_renminbi_symbol);
        ((TextView) llView.findViewById(R.id.item_drop_just_course_card_tv_to_be_refunded_text_value)).setText(String.format("%s%s", renminbiSymbol, returnInfo.returnPrice));
        // The row is shown only when decGoldCoinCount is non-empty, and when shown it displays
        // returnGoldCoinCount and returnGoldCoinPrice.
        View ll_refund_gold_coin_main = llView.findViewById(R.id.ll_refund_gold_coin_main);
        if (TextUtils.isEmpty(returnInfo.decGoldCoinCount)) {
            ll_refund_gold_coin_main.setVisibility(View.GONE);
        } else {
            ll_refund_gold_coin_main.setVisibility(View.VISIBLE);
            TextView tv_refund_gold_coin_title = llView.findViewById(R.id.tv_refund_gold_coin_title);
            TextView tv_refund_gold_coin_price = llView.findViewById(R.id.tv_refund_gold_coin_price);
            tv_refund_gold_coin_title.setText(String.format("应退金币（%s个金币）",
                    returnInfo.returnGoldCoinCount));
            tv_refund_gold_coin_price.setText(String.format("¥%s",
                    returnInfo.returnGoldCoinPrice));
        }
        // The gift card row is shown with its price only when returnPpcPrice is non-empty.
        View vGCard = llView.findViewById(R.id.ll_refund_gcard_main);
        String returnPpcPrice = returnInfo.returnPpcPrice;
        if (TextUtils.isEmpty(returnPpcPrice)) {
            vGCard.setVisibility(View.GONE);
        } else {
            vGCard.setVisibility(View.VISIBLE);
            TextView tvGCardPrice = llView.findViewById(R.id.tv_refund_gcard_price);
            tvGCardPrice.setText(String.format("¥%s",
                    returnPpcPrice));
        }
        // The divider starts in the toggled list, so the expand toggle controls it along with the
        // rows.
        View v_refund_should_line = llView.findViewById(R.id.v_refund_should_line);
        goneViews.add(v_refund_should_line);
        View ll_refund_real_pay_main = llView.findViewById(R.id.ll_refund_real_pay_main);
        TextView tvActPayTextValue = llView.findViewById(R.id.item_drop_just_course_card_tv_act_pay_text_value);
        TextView tvActPayText = llView.findViewById(R.id.tv_drop_just_course_card_act_pay_text);
        // When promotion info exists, the label gets an info icon and opens the price detail page
        // on tap. Otherwise both the icon and the listener are cleared, so the label does nothing.
        if (returnInfo.priceDetail != null && returnInfo.priceDetail.promotionInfos != null &&
                returnInfo.priceDetail.promotionInfos.size() > 0) {
            tvActPayText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.list_icon_xinxi_xesmall, 0);
            tvActPayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_34_001), orderNum, courseIds);
                    ReturnPriceDetailPager returnPriceDetailPager = new ReturnPriceDetailPager(mContext, returnInfo);
                    returnPriceDetailPager.show(v);
                    XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_27_001), orderNum, courseIds);
                }
            });
        } else {
            tvActPayText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tvActPayText.setOnClickListener(null);
        }
        goneViews.add(ll_refund_real_pay_main);
        // When priceDetail is null, only the currency symbol is shown.
        tvActPayTextValue.setText((String.format("%s%s", renminbiSymbol, returnInfo.priceDetail != null ? returnInfo.priceDetail.realPrice : "")));

        // This row stays hidden in both branches. It joins the toggled list only when a deduction
        // price exists, so only then can the expand toggle reveal it.
        View vGoldCoinDec = llView.findViewById(R.id.ll_refund_gold_coin_dec_main);
        if (TextUtils.isEmpty(returnInfo.decGoldCoinPrice)) {
            vGoldCoinDec.setVisibility(View.GONE);
        } else {
            vGoldCoinDec.setVisibility(View.GONE);
            TextView tvGoldCoinDecTitle = llView.findViewById(R.id.tv_refund_gold_coin_dec_title);
            TextView tvGoldCoinDecPrice = llView.findViewById(R.id.tv_refund_gold_coin_dec_price);
            tvGoldCoinDecTitle.setText(String.format("金币抵扣（%s个金币）",
                    returnInfo.decGoldCoinCount));
            tvGoldCoinDecPrice.setText(String.format("¥%s",
                    returnInfo.decGoldCoinPrice));
            goneViews.add(vGoldCoinDec);
        }
        // The prepaid card deduction row follows the same rule: hidden at first, and toggled only
        // when priceDetail gives a non-empty price.
        View vGcardDecMain = llView.findViewById(R.id.ll_refund_gcard_dec_main);
        String prepaidCardPrice = returnInfo.priceDetail != null ? returnInfo.priceDetail.prepaidCardPrice : "";
        if (TextUtils.isEmpty(prepaidCardPrice)) {
            vGcardDecMain.setVisibility(View.GONE);
        } else {
            vGcardDecMain.setVisibility(View.GONE);
            TextView tvGCardDecPrice = llView.findViewById(R.id.tv_refund_gcard_dec_price);
            tvGCardDecPrice.setText(String.format("¥%s",
                    prepaidCardPrice));
            goneViews.add(vGcardDecMain);
        }
        goneViews.add(llView.findViewById(R.id.ll_refund_real_pay_main));
        final View tvTeaHour = llView.findViewById(R.id.tv_drop_just_course_card_tea_hour_text);
        TextView tvTeaHourValue = llView.findViewById(R.id.item_drop_just_course_card_tv_tea_hour_text_value);
        LinearLayout llTeaHour = llView.findViewById(R.id.item_drop_just_course_card_ll_tea_hour);
        // chapterInfo must not be null. The row joins the toggled list only when the total is not
        // exactly "0". Its value is a minus sign, then the currency symbol, then the amount.
        boolean isTeaHourZero = "0".equals(returnInfo.chapterInfo.chapterTotalPrice);
        if (!isTeaHourZero) {
            goneViews.add(llTeaHour);
        }
        tvTeaHourValue.setText(String.format("-%s%s", renminbiSymbol, returnInfo.chapterInfo.chapterTotalPrice));
        tvTeaHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent only when the position has a matching course id: with three
                // ids, positions 0 to 2 send it and position 3 does not. The pager opens either
                // way.
                if (arrCourseIds != null && position <= arrCourseIds.length - 1) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_16_003), orderNum, arrCourseIds[position]);
                }
                CourseTeaHourPager mChapterDailog = new CourseTeaHourPager(mContext, returnEntity, position);
                mChapterDailog.show(v);
                if (arrCourseIds != null && position <= arrCourseIds.length - 1) {
                    XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_16_009), orderNum, arrCourseIds[position]);
                }
            }
        });
        View ll_refund_coupon_deduct_main = llView.findViewById(R.id.ll_refund_coupon_deduct_main);
        TextView coupon_deduct_price = llView.findViewById(R.id.tv_refund_coupon_deduct_price);
        TextView coupon_deduct_title = llView.findViewById(R.id.tv_refund_coupon_deduct_title);
        // A null coupon deduction is treated like an empty price, which hides the row. With a
        // price, the row's visibility is left to the layout, and the row joins the toggled list.
        String priceRefund = returnInfo.orderCouponDeduct != null ? returnInfo.orderCouponDeduct.getPrice() : "";
        if (TextUtils.isEmpty(priceRefund)) {
            ll_refund_coupon_deduct_main.setVisibility(View.GONE);
        } else {
            coupon_deduct_price.setText(String.format("-¥%s", priceRefund));
            coupon_deduct_title.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    RefundOrderCouponPager dialog = new RefundOrderCouponPager(mContext, returnInfo.orderCouponDeduct);
                    dialog.show(v);
                    BuryUtil.click4("click_05_34_015");
                }
            });
            goneViews.add(ll_refund_coupon_deduct_main);
        }
        View ll_refund_multi_subject_main = llView.findViewById(R.id.ll_refund_multi_subject_main);
        TextView refund_multi_subject_price = llView.findViewById(R.id.tv_refund_multi_subject_price);
        final View refund_multi_subject_title = llView.findViewById(R.id.tv_refund_multi_subject_title);
        // The multi-subject row works like the coupon row: hidden with no price, otherwise given a
        // price and a tappable title and added to the toggled list.
        String multiSubjectPrice = returnInfo.multiSubjectInfo != null ? returnInfo.multiSubjectInfo.getPrice() : "";
        if (TextUtils.isEmpty(multiSubjectPrice)) {
            ll_refund_multi_subject_main.setVisibility(View.GONE);
        } else {
            refund_multi_subject_price.setText(String.format("-¥%s", multiSubjectPrice));
            refund_multi_subject_title.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    RefundMultiSubjectPager dialog = new RefundMultiSubjectPager(mContext, returnInfo.multiSubjectInfo);
                    dialog.show(v);
                }
            });
            goneViews.add(ll_refund_multi_subject_main);
        }
        final View tvGongBen = llView.findViewById(R.id.tv_drop_just_course_card_labor_cost_text);
        TextView tvGongBenValue = llView.findViewById(R.id.item_drop_just_course_card_tv_labor_cost_text_value);
        LinearLayout llGongBen = llView.findViewById(R.id.item_drop_just_course_card_ll_labor_cost);
        // The labor cost row joins the toggled list only when gongbenfei is not exactly "0", just
        // like the tea-hour row.
        boolean isGongBenZero = "0".equals(returnInfo.gongbenfei);
        if (!isGongBenZero) {
            goneViews.add(llGongBen);
        }
        tvGongBenValue.setText(String.format("-%s%s", renminbiSymbol, returnInfo.gongbenfei));
        tvGongBen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same position bounds check as the tea-hour row before sending
                // per-course events.
                if (arrCourseIds != null && position <= arrCourseIds.length - 1) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_16_002), orderNum, arrCourseIds[position]);
                }
                CoursegongbenPager mChapterDailog = new CoursegongbenPager(mContext, returnEntity, position);
                mChapterDailog.show(v);
                if (arrCourseIds != null && position <= arrCourseIds.length - 1) {
                    XrsBury.showBury(mContext.getResources().getString(R.string.mall_show_05_16_010), orderNum, arrCourseIds[position]);
                }
            }
        });
        // The deduction divider is toggled when at least one of the two deduction rows is.
        if (!isGongBenZero || !isTeaHourZero) {
            View v_refund_dec_line = llView.findViewById(R.id.v_refund_dec_line);
            goneViews.add(v_refund_dec_line);
        }
        final View ll_full_minus_cost = llView.findViewById(R.id.item_drop_just_course_card_ll_full_minus_cost);
        View tvFullMinus = llView.findViewById(R.id.tv_drop_just_course_card_full_minus_cost_text);
        TextView tvFullMinusValue = llView.findViewById(R.id.item_drop_just_course_card_tv_full_minus_cost_text_value);
        // The full-minus row starts hidden in both branches. When price-off info exists, the row
        // joins the toggled list and gets its value and a tap that opens the full-minus page.
        if (returnInfo.fullPriceOffInfo == null) {
            ll_full_minus_cost.setVisibility(View.GONE);
        } else {
            ll_full_minus_cost.setVisibility(View.GONE);
            goneViews.add(ll_full_minus_cost);
            tvFullMinusValue.setText(String.format("-¥%s", returnInfo.fullPriceOffInfo.getTotalPrice()));
            tvFullMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RefundFullMinusPager dialog = new RefundFullMinusPager(RefundApplyActivity.this, returnInfo.fullPriceOffInfo);
                    dialog.show(v);
                }
            });
        }
        final TextView tvExchange = llView.findViewById(R.id.tv_refund_exchange);
        // The selected state records whether the card is expanded. A tap while not selected shows
        // every collected view and switches the label and arrow to the collapse form. The next tap
        // hides them again and restores the original label.
        tvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = v.isSelected();
                for (View goneView : goneViews) {
                    goneView.setVisibility(isSelected ? View.GONE : View.VISIBLE);
                }
                tvExchange.setText(isSelected ? "展示付款和扣费明细" : "收起");
                tvExchange.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, isSelected ? R.drawable
                                .ic_xesmall_filter_arrow_gray_down : R.drawable.ic_xesmall_filter_arrow_gray_up,
                        0);
                v.setSelected(!isSelected);
            }
        });
        return llView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page-view event that onResume starts, so each visible stretch of the screen is
        // tracked as one start and end pair.
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.mall_pv_082), orderNum, courseIds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.mall_pv_082), orderNum, courseIds);
    }
}
