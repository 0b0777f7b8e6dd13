/*
 * Shows a service-choice screen for an order, offering either a version change or a refund.
 * onCreate binds views, attaches listeners and registers with EventBus, then reads the intent
 * extras and asks OrderDetailBll for the order's course data. The callback stores an
 * OrderChooseServiceEntity, and only on status 100 does fillData render the refund-intro link and
 * a single-course card. Both click handlers and hasMoreCourse read that stored entity. Until it
 * arrives, the change-version button does nothing and the refund button takes the single-course
 * path.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.select;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.DropCourseActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderChooseServiceEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SubjectUtil;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.CustomClickSpan;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择服务入口页
 *
 */
public class OrderChooseServiceActivity extends XesBaseActivity {
    private TextView tvRefundIntro;
    private DataLoadEntity dataLoadEntity;
    private OrderDetailBll mOrderDetailBll;
    private TextView tvChangeVersion;
    private TextView tvContinueReturn;
    /**
     * Raw id string from the intent, passed unchanged to the data request and to whichever refund
     * screen is opened next.
     */
    private String stuProductIds;
    /**
     * Defaults to true when the extra is absent; false makes the refund button show a toast
     * instead of navigating.
     */
    private boolean isCanReturn;
    private View vCourseCard;
    private TextView tvSubName;
    private TextView tvCourseName;
    private TextView tvCourseStartEndTime;
    private TextView tvMainTeaName;
    private TextView tvForeignTeaName;
    private TextView tvCoachTeaName;

    /**
     * 订单id
     */
    private String orderNum;

    private String courseIds;

    /**
     * Null until the data callback runs; it is assigned even when the returned status is not 100.
     */
    private OrderChooseServiceEntity orderChooseServiceEntity;
    private int productType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_choose_service);
		// Views must be bound before initEvent attaches listeners to them, and before initData
		// starts the request whose result fillData writes into those views.
		initView();
		initEvent();
		initData();
	}

	private void initView() {
	    vCourseCard = findViewById(R.id.item_drop_just_course_card_rl);
	    tvSubName = findViewById(R.id.item_drop_just_course_card_tv_subjname);
	    tvCourseName = findViewById(R.id.item_drop_just_course_card_tv_coursename);
	    tvCourseStartEndTime = findViewById(R.id.item_drop_just_course_card_tv_start_end_time);
	    tvMainTeaName = findViewById(R.id.item_drop_just_course_card_tv_main_tea_text);
	    tvForeignTeaName = findViewById(R.id.item_drop_just_course_card_tv_foreigh_tea_text);
	    tvCoachTeaName = findViewById(R.id.item_drop_just_course_card_tv_coach_tea_text);

        tvChangeVersion = findViewById(R.id.tv_order_choose_service_change_version);
        tvContinueReturn = findViewById(R.id.tv_order_choose_service_refund);
        tvRefundIntro = findViewById(R.id.tv_choose_service_refund_introduction);

        // mTitleBar is inherited; its right button opens customer service.
        mTitleBar = new AppTitleBar(this, "选择服务");
        mTitleBar.setTitleBackGround(ContextCompat.getColor(this,R.color.COLOR_FFFFFF));
        mTitleBar.setOnBtnRightListener(new AppTitleBar.OnRightClickImpl() {
            @Override
            public void onRightClick() {
                // Each tracking call in this class passes orderNum and courseIds alongside the
                // event key.
                XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_14_004),orderNum,courseIds);
                HashMap<String, String> tipMap = new HashMap<>();
                // The order id goes to the customer-service page under the key "orderId"; the two
                // ids before the map are passed as given.
                tipMap.put("orderId", orderNum);
                CustomServiceProvider.openCustomService(mContext, "15", "28", tipMap);
            }
        },R.drawable.ic_xesmall_title_customer_service_24h);

	}

	@Override
	public void onStatusBarConfig(StatusBarConfig sta) {
		super.onStatusBarConfig(sta);
		sta.setEnableStatusBar(true);
		sta.setStatusBarColor(R.color.COLOR_FFFFFF);
	}

	private void initData() {
	    stuProductIds = getIntent().getStringExtra("stuProductIds");
        courseIds = getIntent().getStringExtra("courseids");
	    productType = getIntent().getIntExtra("productType", 100);
        isCanReturn = getIntent().getBooleanExtra("iscanreturn", true);
        orderNum = getIntent().getStringExtra("orderNum");
        // This second read is the one that takes effect, so when the extra is absent productType
        // ends up 0 rather than 100.
        productType = getIntent().getIntExtra("productType",0);
		// The entity is created only once and reused if initData runs again; it ties the request's
		// loading, error and empty states to the rl_order_choose_service_loading view.
		if (dataLoadEntity == null){
            dataLoadEntity = new DataLoadEntity(R.id.rl_order_choose_service_loading, 1)
                    .setWebErrorTip(R.string.web_error_tip_study_center)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center)
                    .setOverrideBackgroundColor();
        }
        mOrderDetailBll = new OrderDetailBll(mContext);

        // The result arrives asynchronously in dataCallBack; productType and stuProductIds come
        // from the intent extras read above.
        mOrderDetailBll.getCheckStuOrderCourses(100, productType,stuProductIds,dataLoadEntity,dataCallBack);
    }
	private void initEvent() {
		// Registration here is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
        tvChangeVersion.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Before the data callback has stored an entity, a tap is ignored because there is
                // no checkUrl to open yet.
                if (orderChooseServiceEntity == null) {
                    return;
                }
                StartPath.start(OrderChooseServiceActivity.this,orderChooseServiceEntity.checkUrl);

            }
        });
        tvContinueReturn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_14_003),orderNum,courseIds);
                // Refund eligibility is checked before routing, and the click is tracked even when
                // the refund is refused.
                if (!isCanReturn){
                    XesToastUtils.showToast("当前订单无法退费");
                    return;
                }

                // More than one product opens the course picker with type 3; otherwise the
                // single-course drop page opens directly with productType.
                if (hasMoreCourse()){
                    Intent intent = new Intent(OrderChooseServiceActivity.this,OrderChooseDropCourseActivity.class);
                    intent.putExtra("type",3);
                    intent.putExtra("stuProductIds",stuProductIds);
                    intent.putExtra("courseids",courseIds);
                    intent.putExtra("orderNum",orderNum);
                    startActivity(intent);
                }else {
                    DropCourseActivity.openDropJustCourseActivity(OrderChooseServiceActivity.this, stuProductIds, productType,orderNum,courseIds );
                }
            }
        });
	}

	private boolean hasMoreCourse(){
	    // Returns true only when the entity and its id list exist and hold at least two entries.
	    // For example, a list of 2 gives true, while a list of 1, a null list or a null entity
	    // gives false.
	    if (orderChooseServiceEntity != null && orderChooseServiceEntity.stuProductIds != null && orderChooseServiceEntity.stuProductIds.size() > 1){
	        return true;
        }
	    return false;
    }


    AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            // The callback expects the status int at index 0 and the entity at index 1; the entity
            // is stored whatever the status, but the screen is filled only for 100.
            int status = (int) objects[0];
            orderChooseServiceEntity = (OrderChooseServiceEntity) objects[1];
            if (status == 100){
                fillData();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Page-end tracking here pairs with the page-start call in onResume under the same key.
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.mall_pv_080),orderNum,courseIds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.mall_pv_080),orderNum,courseIds);
    }

    private void fillData(){
            // An empty server text falls back to a default sentence that ends with the link
            // phrase.
            String content = orderChooseServiceEntity.refund.text;
	        if (TextUtils.isEmpty(content)){
                content = "如对课程不满意需退费，可查看《随时退费说明》";
            }
            SpannableString spannableString = new SpannableString(content);
            // Tapping the link tracks the click and opens the browser module with refund.url from
            // the stored entity.
            CustomClickSpan linkSpan = new CustomClickSpan(mContext, Color.parseColor("#E02727"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_33_001),orderNum,courseIds);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", orderChooseServiceEntity.refund.url);
                    EvriRexRouter.startModule(mContext, "/module/Browser",bundle);
                }
            });
            // With the default sentence the phrase starts at index 14 and is 8 characters long, so
            // the span covers 14 to 22, the whole tail. If the server text lacks the phrase,
            // indexOf gives -1 and the text stays plain.
            int specifiedTextStart = content.indexOf("《随时退费说明》");
            // A transparent highlight keeps a tap on the link from painting a background behind
            // it.
            tvRefundIntro.setHighlightColor(getResources().getColor(R.color.transparent));
            if (specifiedTextStart > -1) {
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
                // does not join the clickable span.
                spannableString.setSpan(linkSpan, specifiedTextStart, specifiedTextStart + "《随时退费说明》".length(), 33);
            }
            // Without LinkMovementMethod the TextView would not pass taps to the click span.
            tvRefundIntro.setMovementMethod(LinkMovementMethod.getInstance());
            tvRefundIntro.setText(spannableString);

            // Several courses, or no product info, leave no single card to show, so the card is hidden.
            if (hasMoreCourse() || orderChooseServiceEntity.productInfo == null){
                vCourseCard.setVisibility(View.GONE);
            }else {
                vCourseCard.setVisibility(View.VISIBLE);
                // The same color is passed to createDrawable twice, with white in between.
                int bgColor = ContextCompat.getColor(mContext, R.color.COLOR_DCAF80);

                // The subject tag is shown only when a subject name is present; otherwise it is
                // hidden so no empty badge remains.
                if (orderChooseServiceEntity != null && orderChooseServiceEntity.productInfo != null && !TextUtils.isEmpty(orderChooseServiceEntity.productInfo.subjectName)) {
                    Drawable bgDrawable = XesDrawableUtils.createDrawable(orderChooseServiceEntity.productInfo.subjectName, bgColor, ContextCompat.getColor(mContext, R.color.COLOR_FFFFFF), bgColor);
                    tvSubName.setBackground(bgDrawable);
                    tvSubName.setVisibility(View.VISIBLE);
                }else {
                    tvSubName.setVisibility(View.GONE);
                }
                /**绑定课程名称*/
                tvCourseName.setText(orderChooseServiceEntity.productInfo.productName);
                /**课次的上下课时间*/
                tvCourseStartEndTime.setText(orderChooseServiceEntity.productInfo.showName);
                /**绑定主讲老师*/
                List<OrderChooseServiceEntity.TeacherInfo> teachers = orderChooseServiceEntity.productInfo.teacherInfos;
                // Only the first teacher is shown, labelled by its type. Any further teachers add
                // a single "等" suffix, so two teachers display as "label:name等".
                if (teachers != null && teachers.size() > 0) {
                    tvMainTeaName.setVisibility(View.VISIBLE);
                    int teaType0 = teachers.get(0).teacherType;
                    String firstTeaName0 = teachers.get(0).teacherName;
                    if (teachers.size() > 1) {
                        firstTeaName0 += "等";
                    }
                    tvMainTeaName.setText(SubjectUtil.getTeaType(mContext, teaType0) + ":" + firstTeaName0);
                } else {
                    tvMainTeaName.setVisibility(View.GONE);
                }
                /**绑定辅导老师*/
                List<OrderChooseServiceEntity.CounselorInfo> counselorInfos = orderChooseServiceEntity.productInfo.counselorInfos;
                // Counselors follow the same first-entry-plus-"等" rule, with the label taken from
                // the first counselor's type.
                if (counselorInfos != null && counselorInfos.size() > 0) {
                    tvCoachTeaName.setVisibility(View.VISIBLE);
                    int teaType1 = counselorInfos.get(0).teacherType;
                    String coachTeaType = SubjectUtil.getTeaType(mContext, teaType1);
                    String firstTeaName1 = counselorInfos.get(0).teacherName;
                    if (counselorInfos.size() > 1) {
                        firstTeaName1 += "等";
                    }
                    tvCoachTeaName.setText(coachTeaType + ":" + firstTeaName1);
                } else {
                    tvCoachTeaName.setVisibility(View.GONE);
                }
                /**绑定外教*/
                List<OrderChooseServiceEntity.TeacherInfo> foreignTeacherInfos = orderChooseServiceEntity.productInfo.foreignInfos;
                // Foreign teachers use the fixed label "外教" instead of a type lookup, and a null
                // or empty list hides the row.
                if (foreignTeacherInfos != null && foreignTeacherInfos.size() > 0) {
                    tvForeignTeaName.setVisibility(View.VISIBLE);
                    String foreignTeaName = foreignTeacherInfos.get(0).teacherName;
                    if (foreignTeacherInfos.size() > 1) {
                        foreignTeaName += "等";
                    }
                    tvForeignTeaName.setText("外教" + ":" + foreignTeaName);
                } else {
                    tvForeignTeaName.setVisibility(View.GONE);
                }
            }




    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration in initEvent, so the bus drops its reference
		// to this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
