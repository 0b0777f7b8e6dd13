/*
 * Shows a refund request screen. It reads product ids, the order number and the product type from
 * the launching Intent, asks OrderDetailBll for refund details, and renders either a checkable
 * list of courses or a single e-card summary. Taps on list rows update the shared selectedCouId
 * set and the returnOthers flag, and the reason dialog updates reasonIds, reasonName and the
 * reason label; refreshBtnDropCommit repaints the commit button from both. On commit, dropCourse
 * checks the selection and the reason, shows a confirmation dialog and then posts the refund, and
 * dataCallBack tells the detail response from the post response by its net tag.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.RefundApplyActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.business.interfaces.OnFilterSelect;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.SelectDropReasonOldDialog;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.UserDropNotesDialog;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ReturnProductEntity;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 退课 DropCourseActivity
 */
public class DropCourseActivity extends XesActivity {
    /**
     * Net tags passed to OrderDetailBll and echoed back as objData[0], so dataCallBack can tell
     * the detail response (100) from the post response (200).
     */
    public static final int NET_TAG_GET_DROP_DETAIL = 100;
    public static final int NET_TAG_POST_DROP = 200;

    private OrderDetailBll mOrderDetailBll;
    private ScrollView svContent;
    private Button btnDropCommit;
    private TextView tvDropPrice, tvSelectReason, tvWarning, tvAnnotation;
    private ImageButton imgBtnCustomerService;
    private DataLoadEntity dataLoadEntity;
    /**
     * Read from the "type" extra with default 0. Types 100 and 230 take the notes-dialog path in
     * dropCourse, 202 closes with a result after posting, and 230 is tagged "card" in the bury
     * calls.
     */
    private int productType; // 商品类型

    private LinearLayout llProduct;
    /**
     * Number of items whose isCanRefund is true. fillCourse counts it before any row is built, and
     * getProductView reads it to pre-check the only refundable item.
     */
    private int refundableCount;
    private CommonAdapter mAdapter;
    /**
     * Row views kept in the same order as returnEntity.getReturnInfoList(); returnOthers pairs the
     * two lists by index, so both must keep that order.
     */
    private List<View> viewList = new ArrayList<>();
    private ReturnProductEntity returnEntity;
    /**
     * reasonIds holds the comma-separated ids picked in the reason dialog and reasonName holds its
     * text. Both are sent with the post and are emptied when the dialog is cancelled.
     */
    private String reasonIds, reasonName;
    private String stuProductIds;
    private String orderNum;
    /**
     * Result code handed back to the caller when a type 202 refund has been posted.
     */
    private int resultCode = 1;
    /**
     * Because this is a set, adding the same stuProductId twice keeps one entry, so the
     * auto-select path and the returnOthers path cannot put duplicate ids into the posted list.
     */
    private Set<String> selectedCouId = new HashSet<>();//选中的课程ID
    /**
     * Set by returnOthers(); while it is true, taps on ordinary rows are refused with a toast.
     */
    private boolean returnOthers = false;//是否全部退
    private String mReason;//申请退款的原因

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_course);
        // Views must be bound first because initData and initEvent use the fields set here.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        svContent = findViewById(R.id.sv_drop_course_content);
        btnDropCommit = findViewById(R.id.btn_drop_course_commit);
        tvDropPrice = findViewById(R.id.tv_drop_course_drop_price);
        tvSelectReason = findViewById(R.id.tv_drop_course_select_reason);
        imgBtnCustomerService = findViewById(R.id.ib_drop_course_service);
        tvWarning = findViewById(R.id.tv_drop_course_drop_warning);
        tvAnnotation = findViewById(R.id.tv_drop_course_drop_annotation);
        llProduct = findViewById(R.id.ll_dropcourse_course_list);
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig config) {
        super.onStatusBarConfig(config);
        config.setEnableStatusBar(true);
        config.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    private void initData() {
        imgBtnCustomerService.setVisibility(View.VISIBLE);
        mTitleBar = new AppTitleBar(this, "申请退费");
        Intent intent = getIntent();
        stuProductIds = intent.getStringExtra("stuProductIds");//获取订单信息的ID
        orderNum = intent.getStringExtra("orderNum");//订单号
        productType = intent.getIntExtra("type", 0);//0默认值  //获取商品类型
        // The load entity is built only once and is shared by the detail fetch and both post
        // calls, so they all drive the same content area.
        if (dataLoadEntity == null) {
            dataLoadEntity = new DataLoadEntity(R.id.rl_drop_course_content, 1)
                    .setWebErrorTip(R.string.web_error_tip_study_center)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center);
        }
        // The detail answer arrives in dataCallBack under NET_TAG_GET_DROP_DETAIL, which stores
        // returnEntity and fills the screen; until then returnEntity is null.
        mOrderDetailBll = new OrderDetailBll(mContext);
        //退课明细接口
        mOrderDetailBll.getDropProductDetail(NET_TAG_GET_DROP_DETAIL, productType, stuProductIds, dataLoadEntity, dataCallBack);
    }

    /**
     * Resets the reason label to its unselected text, empties both reason fields, then clears the
     * select flag of every reason through setReasonSelect.
     */
    private void clearSelectedInformation() {
        tvSelectReason.setText("请选择");
        reasonIds = "";
        reasonName = "";
        setReasonSelect();
    }

    /**
     * 更改按钮颜色
     */
    private void refreshBtnDropCommit() {
        //判断选择的退款课程是否为零&&是否选择了退款原因
        if (selectedCouId.size() != 0 && "已选择".equals(tvSelectReason.getText())) {
            // Only the look changes: the button stays clickable either way, and dropCourse repeats
            // both checks with toasts. For example, one course checked while the label still reads
            // "请选择" keeps the grey background.
            btnDropCommit.setBackgroundResource(R.drawable.shape_gradient_f13232_to_f0773c);
        } else {
            btnDropCommit.setBackgroundResource(R.color.COLOR_DCDCDC);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Course pages pass the ids as the fourth bury argument and an empty fifth one. Type 230
        // swaps the two and tags the page "card". onPause sends the matching end event with the
        // same arguments.
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.me_pv_059), orderNum, productType != 230 ? "course" : "card", productType != 230 ? stuProductIds : "", productType == 230 ? stuProductIds : "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.me_pv_059), orderNum, productType != 230 ? "course" : "card", productType != 230 ? stuProductIds : "", productType == 230 ? stuProductIds : "", "");
    }

    private void initEvent() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        tvSelectReason.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A new dialog is built on each tap from the current reason list, and filterSelect
                // receives the choices made inside it.
                final SelectDropReasonOldDialog selectDropReasonDialog =
                        new SelectDropReasonOldDialog(
                                DropCourseActivity.this, ContextManager.getApplication(),
                                false, returnEntity.getReturnReasonList(), filterSelect);

                // Seeds the input with the last chosen reason text, so reopening the dialog shows
                // the earlier choice.
                selectDropReasonDialog.setEtInputText(reasonName);
                selectDropReasonDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The label text doubles as state, because refreshBtnDropCommit and
                        // dropCourse both test it. It must therefore change before the refresh
                        // call.
                        tvSelectReason.setText("已选择");
                        refreshBtnDropCommit();
                        mReason = selectDropReasonDialog.getReason();
                        XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_11_001), orderNum, productType != 230 ? "course" : "card", stuProductIds, selectDropReasonDialog.getReason());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                selectDropReasonDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Cancelling drops the whole choice: the label, the ids, the text, the
                        // select flags and mReason.
                        clearSelectedInformation();
                        //更新按钮颜色
                        refreshBtnDropCommit();
                        mReason = "";
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                selectDropReasonDialog.showDialog();
                XrsBury.showBury(mContext.getResources().getString(R.string.me_show_05_10_001), orderNum, productType != 230 ? "course" : "card", productType != 230 ? stuProductIds : "", productType == 230 ? stuProductIds : "");
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_10_002), orderNum, productType == 230 ? "card" : "course", stuProductIds, selectDropReasonDialog.getReason());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 申请退款
        btnDropCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Validation happens inside dropCourse, so this bury is sent even when dropCourse
                // then stops with a toast.
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_10_003), orderNum, productType != 230 ? "course" : "card", stuProductIds, mReason);
                dropCourse(productType);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        imgBtnCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_10_001), orderNum, productType != 230 ? "course" : "card", stuProductIds);
                CustomServiceProvider.openCustomService(mContext, "15", "29");
                mShareDataManager.put("user_un_reading_is_customer_service", true, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Receives the productType field from the commit button. It stops with a toast when no item is
     * selected or when the reason label still reads "请选择". Otherwise types 100 and 230 show the
     * agreement notes dialog and every other type shows a plain confirm dialog. The post is sent
     * only from the dialog's confirm button.
     */
    private void dropCourse(int productType) {
        //退课请求接口
        if (selectedCouId.size() == 0) {
            XesToastUtils.showToast(BaseApplication.getContext(), "请选择商品");
            return;
        }
        if ("请选择".equals(tvSelectReason.getText().toString())) {
            XesToastUtils.showToast(BaseApplication.getContext(), "请选择退课原因");
            return;
        }
        if (productType == 100 || productType == 230) {
            final UserDropNotesDialog verifyCancelAlertDialog =
                    new UserDropNotesDialog(
                            DropCourseActivity.this, ContextManager.getApplication(), false, returnEntity.getAgreement());
            verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_12_001), orderNum, productType != 230 ? "course" : "card", stuProductIds, mReason);
                    // Joins the selected ids with commas, and the length check puts a comma only
                    // between ids. HashSet gives no fixed order, so {A, B} may be sent as "A,B" or
                    // as "B,A".
                    StringBuilder ids = new StringBuilder();
                    for (String id : selectedCouId) {
                        if (ids.length() != 0) {
                            ids.append(",");
                        }
                        ids.append(id);
                    }
                    // The answer comes back to dataCallBack under NET_TAG_POST_DROP.
                    mOrderDetailBll.postDropProduct(NET_TAG_POST_DROP, productType, ids.toString(), reasonIds, reasonName, dataLoadEntity, dataCallBack);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            verifyCancelAlertDialog.showDialog();
            XrsBury.showBury(mContext.getResources().getString(R.string.me_show_05_10_002), orderNum, productType != 230 ? "course" : "card", productType != 230 ? stuProductIds : "", productType == 230 ? stuProductIds : "");
        } else {
            final VerifyCancelAlertDialog verifyCancelAlertDialog =
                    new VerifyCancelAlertDialog(
                            DropCourseActivity.this, ContextManager.getApplication(), false, 1);

            verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // This path sends the whole stuProductIds extra as it was received, not the
                    // ids in selectedCouId.
                    mOrderDetailBll.postDropProduct(NET_TAG_POST_DROP, DropCourseActivity.this.productType, stuProductIds, reasonIds, reasonName, dataLoadEntity, dataCallBack);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The chained calls set the confirm label and the message before the dialog is shown.
            verifyCancelAlertDialog.setVerifyShowText("确认").initInfo("您确认要退课吗？", 200).showDialog();
        }
    }

    /**
     * Shared callback for the detail and post requests. objData[0] is the net tag, and for the
     * detail request objData[1] is the ReturnProductEntity.
     */
    AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            int what = (int) objData[0];
            if (what == NET_TAG_GET_DROP_DETAIL) {

                returnEntity = (ReturnProductEntity) objData[1];
                fillData();

            } else if (what == NET_TAG_POST_DROP) {
                // Type 202 returns resultCode to the caller and closes this screen. Other types
                // open the success screen with the type, ids, order number and reason, and leave
                // this screen open.
                if (DropCourseActivity.this.productType == 202) {
                    setResult(resultCode);
                    finish();
                } else {
                    DropCourseSuccessActivity.intentTo(DropCourseActivity.this, productType, stuProductIds, orderNum, mReason);
                }
            }
        }
    };

    /**
     * 设置退课原因是否勾选
     */
    private void setReasonSelect() {
        // Marks a reason as selected when its id appears among the comma-separated reasonIds. It
        // clears every flag first so earlier choices do not linger. Example: reasonIds "2,5"
        // selects the reasons with ids 2 and 5 and unselects the rest. Null reasons are skipped,
        // and nothing happens before returnEntity is loaded.
        String[] reasonIdArray = reasonIds.split(",");
        if (returnEntity != null && returnEntity.getReturnReasonList().size() > 0) {
            List<ReturnProductEntity.ReturnReason> reasonList = returnEntity.getReturnReasonList();
            for (int i = 0; i < reasonList.size(); i++) {
                ReturnProductEntity.ReturnReason reason = reasonList.get(i);
                if (reason != null) {
                    reason.setSelect(false);
                    for (int j = 0; j < reasonIdArray.length; j++) {
                        if (reasonIdArray[j].equals(reason.getReasonId())) {
                            reason.setSelect(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * 退课明细接口数据填充
     */
    private void fillData() {
        // Course and number-card products get the checkable list and e-cards get the single
        // summary; any other kind leaves the screen unfilled.
        if (returnEntity.isCourse() || returnEntity.isNumCard()) {//课程商品
            fillCourse();
        } else if (returnEntity.isECard()) {//电子卡
            fillECard();
        }
    }

    /**
     * 课程商品填充
     */
    private void fillCourse() {
        svContent.setVisibility(View.VISIBLE);
        // Reset before counting because getProductView reads it while the rows are built below.
        refundableCount = 0;
        List<ReturnProductEntity.ReturnInfo> infoList = returnEntity.getReturnInfoList();
        if (infoList != null) {

            // 判断可退课商品数量
            for (ReturnProductEntity.ReturnInfo returnInfo : infoList) {
                if (returnInfo.isCanRefund()) {
                    refundableCount++;
                }
            }

            // The commit button is shown only when at least one item can be refunded.
            if (refundableCount > 0) {
                btnDropCommit.setVisibility(View.VISIBLE);
            }

            // Every item gets a row, whether it is refundable or not. Rows are added to llProduct
            // and viewList in list order, which returnOthers relies on.
            for (ReturnProductEntity.ReturnInfo info : infoList) {
                View view = getProductView(info);
                llProduct.addView(view);
                viewList.add(view);
            }
        }

        // An empty warning or tip hides its text view instead of leaving a blank line.
        if (TextUtils.isEmpty(returnEntity.getWarning())) {
            tvWarning.setVisibility(View.GONE);
        } else {
            tvWarning.setText(returnEntity.getWarning());
        }

        if (TextUtils.isEmpty(returnEntity.getTips())) {
            tvAnnotation.setVisibility(View.GONE);
        } else {
            tvAnnotation.setText(returnEntity.getTips());
        }
    }

    /**
     * E-cards show only the first return item, and with no item the screen is made visible but
     * stays unfilled. The commit button is shown without counting refundable items.
     */
    private void fillECard() {
        svContent.setVisibility(View.VISIBLE);
        btnDropCommit.setVisibility(View.VISIBLE);

        ReturnProductEntity.ReturnInfo returnInfo = null;
        List<ReturnProductEntity.ReturnInfo> infoList = returnEntity.getReturnInfoList();
        if (infoList != null && !infoList.isEmpty()) {
            returnInfo = infoList.get(0);
        }
        if (returnInfo == null) {
            return;
        }
        ReturnProductEntity.ProductInfo productInfo = returnInfo.getProductInfo();

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // tag
        String productTag = "预购";
        VericalImageSpan verticalImageSpan = new VericalImageSpan(BusinessUtils.createTermDrawableFromCache(productTag));
        // The tag image covers the first two placeholder characters, and the trailing spaces leave
        // a gap before the name.
        SpannableString span = new SpannableString("su  ");
        span.setSpan(verticalImageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(span);
        // 课程名称
        stringBuilder.append(productInfo.getProductName());

        // The price line shows the refund amount from the price info, prefixed with ¥.
        String realPrice = returnInfo.getPriceInfo().getReturnPrice();
        tvDropPrice.setText("¥" + realPrice);
        tvWarning.setVisibility(View.GONE);
        tvAnnotation.setText(returnEntity.getTips());
    }

    AbstractBusinessDataCallBack businessDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            fillCourse();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inflates one course row, fills its texts and tag images, and wires the tap that toggles
     * selection. Rows that cannot be refunded are dimmed and made inert.
     */
    private View getProductView(final ReturnProductEntity.ReturnInfo returnInfo) {
        View itemView = View.inflate(DropCourseActivity.this, R.layout.item_drop_course_list, null);
        final CheckBox cbSelect = itemView.findViewById(R.id.cb_drop_course_list_select);
        TextView tvTitle = itemView.findViewById(R.id.tv_drop_course_list_title);
        TextView tvTime = itemView.findViewById(R.id.tv_drop_course_list_time);
        TextView tvTeacher = itemView.findViewById(R.id.tv_drop_course_list_teacher);
        TextView tvMoney = itemView.findViewById(R.id.tv_drop_course_list_money);
        TextView tvDescribe = itemView.findViewById(R.id.tv_drop_course_list_describe);
        LinearLayout ll_drop_course_material = itemView.findViewById(R.id.ll_drop_course_material);
        TextView tv_drop_course_list_material_price = itemView.findViewById(R.id.tv_drop_course_list_material_price);

        ReturnProductEntity.ProductInfo productInfo = returnInfo.getProductInfo();
        ReturnProductEntity.PriceInfo priceInfo = returnInfo.getPriceInfo();

        // Example: 3 remaining sessions and a refund of 120.00 give "(剩余3场，退款金额120.00元)".
        tvDescribe.setText(String.format("(剩余%s场，退款金额%s元)", priceInfo.getReturnPayCnt(), priceInfo.getReturnPrice()));
        String realPrice = productInfo.getRealPrice();
        tvMoney.setText("¥" + realPrice);

        String gongbenfei = priceInfo.getGongbenfei();
        // An empty or "0" material fee hides its row. Any other value is shown as a deduction, so
        // "35" becomes "-¥35".
        if (TextUtils.isEmpty(gongbenfei) || gongbenfei.equals("0")) {
            ll_drop_course_material.setVisibility(View.GONE);
        } else {
            ll_drop_course_material.setVisibility(View.VISIBLE);
            tv_drop_course_list_material_price.setText("-¥" + gongbenfei);
        }

        if (TextUtils.isEmpty(productInfo.getShowName())) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(productInfo.getShowName());
        }
        String teacherName = productInfo.getTeacherName();
        if (TextUtils.isEmpty(teacherName)) {
            tvTeacher.setVisibility(View.GONE);
        } else {
            tvTeacher.setText("授课：" + teacherName);
            tvTeacher.setVisibility(View.VISIBLE);
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // tag
        String productTag = productInfo.getProductTag();
        if (!TextUtils.isEmpty(productTag)) {
            Drawable drawable = BusinessUtils.createDrawable(productTag, getResources().getColor(R.color.COLOR_F07737), getResources().getColor(R.color.COLOR_FFFFFF));
            VericalImageSpan verticalImageSpan = new VericalImageSpan(drawable);
            // The image span covers the first three characters, and the rest of the string spaces
            // the tag from what follows.
            SpannableString span = new SpannableString("sl  ");
            span.setSpan(verticalImageSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(span);
        }
        // 学科
        String subjectName = productInfo.getSubjectName();
        if (!TextUtils.isEmpty(subjectName)) {
            Drawable subjectDrawable = BusinessUtils.createSubjectDrawableFromCache(subjectName);
            // A subject with no cached drawable adds no span, and the course name follows
            // directly.
            if (subjectDrawable != null) {
                VericalImageSpan verticalImageSpan = new VericalImageSpan(subjectDrawable);
                SpannableString span = new SpannableString("xi ");
                span.setSpan(verticalImageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(span);
            }
        }
        // 课程名称
        stringBuilder.append(productInfo.getProductName());
        tvTitle.setText(stringBuilder);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // There are three cases. A returnOthers row toggles itself together with every
                // other refundable ordinary row. An ordinary row is refused while such a group is
                // selected. Otherwise the row toggles alone. Example: with A (returnOthers), B and
                // C all refundable, tapping A checks all three and sets the flag, tapping B then
                // only shows the toast, and tapping A again unchecks all three.
                String id = returnInfo.getStuProductId();
                if (returnInfo.isReturnOthers()) {// 是“全退”的课，只能全部退

                    if (!cbSelect.isChecked()) {// 当前课未选中，全选
                        cbSelect.setChecked(true);

                        selectedCouId.add(id);

                        returnOthers(true);

                        refreshBtnDropCommit();
                    } else {// 当前课选中，全部不选
                        cbSelect.setChecked(false);

                        selectedCouId.remove(id);

                        returnOthers(false);

                        refreshBtnDropCommit();
                    }


                } else if (returnOthers) {// 已选择全选课逻辑

                    XesToastUtils.showToast(DropCourseActivity.this, "抱歉，您不能单独退该课程~");

                } else {// 根据课程选择结果进行退款逻辑操作

                    if (!cbSelect.isChecked()) {// 当前课未选中，选中它

                        cbSelect.setChecked(true);

                        selectedCouId.add(id);

                        refreshBtnDropCommit();

                    } else {// 当前课已选中，反选

                        cbSelect.setChecked(false);

                        selectedCouId.remove(id);

                        refreshBtnDropCommit();
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Runs after the listener is set and uses the count from fillCourse. When exactly one item
        // is refundable, that row starts checked, so a single-course refund needs no tap.
        if (refundableCount == 1 && returnInfo.isCanRefund()) {
            cbSelect.setChecked(true);
            selectedCouId.add(returnInfo.getStuProductId());
            refreshBtnDropCommit();
        }

        // setClickable(false) must come after setOnClickListener, because setting a listener makes
        // the view clickable again. The grey icon marks the box as unavailable.
        if (!returnInfo.isCanRefund()) {
            itemView.setAlpha(0.4f);
            itemView.setClickable(false);
            cbSelect.setClickable(false);
            cbSelect.setButtonDrawable(R.drawable.wo_shlist_xz_icon_normal);
        }

        return itemView;
    }

    /**
     * 选中或取消所有可退且不属于“全退”的课程
     *
     * @param checked 是否全部选中
     */
    private void returnOthers(boolean checked) {
        // Index i of viewList matches index i of the return info list because fillCourse builds
        // both in the same order. Rows that cannot be refunded and returnOthers rows are left
        // alone, since the caller toggles the tapped returnOthers row itself.
        returnOthers = checked;
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            ReturnProductEntity.ReturnInfo info = returnEntity.getReturnInfoList().get(i);
            CheckBox cbSelect = view.findViewById(R.id.cb_drop_course_list_select);
            if (info.isCanRefund() && !info.isReturnOthers()) {
                if (checked) {// 全选
                    cbSelect.setChecked(true);
                    selectedCouId.add(info.getStuProductId());

                } else {// 反选
                    cbSelect.setChecked(false);
                    selectedCouId.remove(info.getStuProductId());
                }
            }
        }
    }

    /**
     * Receives each pick from the reason dialog: key becomes reasonIds and value becomes
     * reasonName, and then the select flags are updated. Only the dialog's confirm button changes
     * the label.
     */
    OnFilterSelect filterSelect = new OnFilterSelect() {
        @Override
        public void onFilterSelect(int position, String key, String value, int youkeshiting) {
            reasonIds = key;
            reasonName = value;
            setReasonSelect();
        }

        @Override
        public void onDismiss(int position) {

        }
    };

    /**
     * Launches a course refund with type 0 and request code 10. Of these extras, this class reads
     * only stuProductIds and type.
     */
    public static void openDropCourseActivity(Activity activity, String stuProductIds, String courseName,
                                              String termId, String termName, int subjectId, String teacher) {
        Intent intent = new Intent(activity, DropCourseActivity.class);
        intent.putExtra("stuProductIds", stuProductIds);
        intent.putExtra("courseName", courseName);
        intent.putExtra("classTime", termId);
        intent.putExtra("termName", termName);
        intent.putExtra("termId", termName);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("teacherName", teacher);
        intent.putExtra("type", 0);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * Type 1 matches none of the special cases in dropCourse, so the commit step uses the plain
     * confirm dialog.
     */
    public static void openDropCourseActivityForEcard(Activity activity, String cardId, String courseName,
                                                      String price) {
        Intent intent = new Intent(activity, DropCourseActivity.class);
        intent.putExtra("cardId", cardId);
        intent.putExtra("stuProductIds", cardId);
        intent.putExtra("price", price);
        intent.putExtra("courseName", courseName);
        // An e-card launch passes type 1 and the card id as "stuProductIds".
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * No orderNum is put here, so the bury calls receive a null order number.
     */
    public static void openDropCourseActivity(Activity activity, String stuProductIds, int productType) {
        Intent intent = new Intent(activity, DropCourseActivity.class);
        intent.putExtra("stuProductIds", stuProductIds);
        intent.putExtra("type", productType);
        activity.startActivityForResult(intent, 10);
    }

    public static void openDropCourseActivity(Activity activity, String stuProductIds, int productType, String orderNum) {
        Intent intent = new Intent(activity, DropCourseActivity.class);
        intent.putExtra("stuProductIds", stuProductIds);
        intent.putExtra("type", productType);
        intent.putExtra("orderNum", orderNum);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * Opens RefundApplyActivity instead of this screen. It passes the type under "productType" and
     * the course ids under "courseids", with request code 10.
     */
    public static void openDropJustCourseActivity(Activity activity, String stuProductIds, int productType, String orderNum, String courseids) {
        Intent intent = new Intent(activity, RefundApplyActivity.class);
        intent.putExtra("stuProductIds", stuProductIds);
        intent.putExtra("courseids", courseids);
        intent.putExtra("productType", productType);
        intent.putExtra("orderNum", orderNum);
        activity.startActivityForResult(intent, 10);
    }
}
