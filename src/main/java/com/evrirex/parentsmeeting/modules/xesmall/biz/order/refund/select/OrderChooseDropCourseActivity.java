/*
 * Shows the courses of one order in a list, lets the user select some, and opens a follow-up
 * screen for them. initData asks OrderDetailBll for the course list, and its callback stores the
 * list and calls fillData, which builds the adapter. The selection lives in each entity's
 * isChecked flag, which both the item click handler and the next button read. The intent extra
 * "type" decides two things: whether selection is single or linked multi-choice, and which of
 * three activities the next button opens.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.select;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.DropCourseActivity;
import com.evrirex.parentsmeeting.modules.xesmall.activity.adapter.DropCourseListAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.AdjustSameOutlineCourseActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.CrossDifficultyAdjustCourseActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderChooseDropCourseEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择退课
 */
public class OrderChooseDropCourseActivity extends XesActivity {

    /**
     * Stays null until the data callback sets it, so the next button and initNextBt both check for
     * null or empty first.
     */
    private List<OrderChooseDropCourseEntity> orderChooseDropCourseEntities;
    private TextView tvNext;
    private DropCourseListAdapter dropCourseListAdapter;
    private RecyclerView rcvCourseList;
    private DataLoadEntity dataLoadEntity;
    private OrderDetailBll mOrderDetailBll;
    /**
     * Comes from the "stuProductIds" intent extra and is sent unchanged in the course-list
     * request.
     */
    private String stuProductIds;
    /**
     * Read in onCreate with a default of 1; values 1 and 2 give single selection, 3 gives
     * multi-selection and sends the comma-joined ids to the next screen.
     */
    private int type;
    private String orderNum;
    /**
     * Only passed on to tracking calls and to the type 3 destination; it is never parsed here.
     */
    private String courseIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_choose_drop_course);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", 1);
        orderNum = getIntent().getStringExtra("orderNum");
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        tvNext = (TextView) findViewById(R.id.acty_order_choose_drop_course_tv_next);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Before data arrives there is nothing to submit, so the click is only tracked.
                if (orderChooseDropCourseEntities == null || orderChooseDropCourseEntities.size() == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                XrsBury.clickBury(mContext.getResources().getString(R.string.mall_click_05_15_002), "course", orderNum,courseIds);
                List<Integer> checkedList = new ArrayList<>();
                StringBuffer productIds = new StringBuffer();
                for (int i = 0; i < orderChooseDropCourseEntities.size(); i++) {
                    if (orderChooseDropCourseEntities.get(i).isChecked) {
                        checkedList.add(i);
                        // Each id gets a trailing comma, for example ids 12 and 34 give "12,34,",
                        // which the lines below trim to "12,34".
                        productIds.append(orderChooseDropCourseEntities.get(i).productInfo.stuProductId + ",");
                    }
                }
                String idstr = productIds.toString();
                if (idstr.lastIndexOf(",") >= 0) {
                    idstr = idstr.substring(0, idstr.lastIndexOf(","));
                }
                if (checkedList.size() == 0) {
                    XesToastUtils.showToast(mContext, "请选择课程");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // An item flagged isReturnOthers == 1 cannot leave on its own; the type 3 click
                // handler usually checks its companions, but a single item could still be selected
                // this way in types 1 and 2.
                if (checkedList.size() == 1 && orderChooseDropCourseEntities.get(checkedList.get(0)).isReturnOthers == 1) {
                    XesToastUtils.showToast(mContext, "课程" + orderChooseDropCourseEntities.get(checkedList.get(0)).productInfo.productName + "不可单独退");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Types 1 and 2 act on only the first checked item, which single selection makes
                // the only one; type 3 uses the joined idstr instead.
                int position = checkedList.get(0);
                String productId = orderChooseDropCourseEntities.get(position).productInfo.stuProductId + "";
                switch (type) {
                    case 1:
                        AdjustSameOutlineCourseActivity.intentTo(OrderChooseDropCourseActivity.this, productId);
                        break;
                    case 2:
                        // Type 2 also forwards the item's ruleId as a string together with the
                        // product id.
                        CrossDifficultyAdjustCourseActivity.openDifficultyCrossableCourseListFromXesmall(OrderChooseDropCourseActivity.this, false, orderChooseDropCourseEntities.get(position).ruleId + "", productId);
                        break;
                    case 3:
                        DropCourseActivity.openDropJustCourseActivity(OrderChooseDropCourseActivity.this, idstr, 100, orderNum,courseIds);
                        break;
                }
                // Every exit path of this handler calls trackViewOnClick once, including the early
                // returns above.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rcvCourseList = (RecyclerView) findViewById(R.id.acy_order_choose_drop_course_rcy);

        rcvCourseList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets are raw pixels, giving 25 on each side and 7 above and below every row.
                outRect.left = 25;
                outRect.top = 7;
                outRect.right = 25;
                outRect.bottom = 7;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvCourseList.setLayoutManager(layoutManager);
    }

    /**
     * The button is disabled only when the list has items and none of them has canChoice == 1. For
     * example, three items all with canChoice 0 disable it. A null or empty list leaves it
     * enabled, and the click handler then ignores the tap.
     */
    private void initNextBt() {
        List<OrderChooseDropCourseEntity> itemNoCheck = new ArrayList<>();
        if (orderChooseDropCourseEntities != null && orderChooseDropCourseEntities.size() > 0) {
            for (OrderChooseDropCourseEntity item : orderChooseDropCourseEntities) {
                if (item.canChoice != 1) {
                    itemNoCheck.add(item);
                }
            }
            if (itemNoCheck.size() == (orderChooseDropCourseEntities.size())) {
                unableNextBt();
            } else {
                enableNextBt();
            }
        } else {
            enableNextBt();
        }
    }

    private void unableNextBt() {
        tvNext.setEnabled(false);
        tvNext.setBackgroundResource(R.drawable.shape_icon_dddddd_solid_corner_xesmall);
    }

    private void enableNextBt() {
        tvNext.setEnabled(true);
        tvNext.setBackgroundResource(R.drawable.shape_icon_ff5e50_solid_corner_xesmall);
    }


    private void initData() {
        mTitleBar = new AppTitleBar(OrderChooseDropCourseActivity.this, "选择课程");
        stuProductIds = getIntent().getStringExtra("stuProductIds");
        courseIds=getIntent().getStringExtra("courseids");
        // Built only once, so calling initData again would reuse the same load-state holder.
        if (dataLoadEntity == null) {
            dataLoadEntity = new DataLoadEntity(R.id.rl_acty_order_choose_drop_course_content,
                    1)
                    .setWebErrorTip(R.string.web_error_tip_study_center)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center);
        }
        mOrderDetailBll = new OrderDetailBll(mContext);
        // The literal 100 is also passed to DropCourseActivity for type 3; its meaning is not
        // shown here.
        mOrderDetailBll.getStuOrderCouInfos(100, type, stuProductIds, dataLoadEntity, dataCallBack);
    }

    private void initListener() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page key and arguments as onResume, so each visible period is recorded as
        // a matched start and end.
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.mall_pv_081), "course", orderNum,courseIds);

    }

    @Override
    protected void onResume() {
        super.onResume();
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.mall_pv_081), "course", orderNum,courseIds);

    }

    AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objData) {
            // The course list is taken from the second callback argument and cast without a check;
            // fillData then rebuilds the adapter around it.
            orderChooseDropCourseEntities = (List<OrderChooseDropCourseEntity>) objData[1];
            fillData();
        }
    };

    @Override
    public void finish() {
        super.finish();
        // A zero enter animation plus a slide-to-bottom exit runs whenever the screen closes.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    private void fillData() {
        // Called before the adapter is set so the button state matches the freshly loaded list.
        initNextBt();
        dropCourseListAdapter = new DropCourseListAdapter(mContext, orderChooseDropCourseEntities, type);
        dropCourseListAdapter.setOnItemClickListener(new DropCourseListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, CheckedTextView checkedTextView, int clickPart, int checkPart) {
                switch (type) {
                    default:
                        // Single-select mode: the new state is the opposite of the row's current
                        // view state, and every other row is cleared, so at most one item stays
                        // checked.
                        if (clickPart == 1) {
                            boolean isChecked = !checkedTextView.isChecked();
                            orderChooseDropCourseEntities.get(position).isChecked = isChecked;
                            unCheckedOtherItem(position);
                            dropCourseListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        if (checkPart == 1) {
                            boolean isChecked = !checkedTextView.isChecked();
                            // Unchecking a normal item is refused while any checked item has
                            // isReturnOthers == 1, because such items must keep their companions
                            // selected.
                            if (orderChooseDropCourseEntities.get(position).isChecked) {
                                if (orderChooseDropCourseEntities.get(position).isReturnOthers == 0) {
                                    for (int i = 0; i < orderChooseDropCourseEntities.size(); i++) {
                                        if (orderChooseDropCourseEntities.get(i).isChecked && orderChooseDropCourseEntities.get(i).isReturnOthers == 1) {
                                            XesToastUtils.showToast(mContext, "抱歉，您不能单独退该商品~");
                                            return;
                                        }
                                    }
                                }
                            }
                            orderChooseDropCourseEntities.get(position).isChecked = isChecked;

                            if (orderChooseDropCourseEntities.get(position).isChecked) {
                                if (orderChooseDropCourseEntities.get(position).isReturnOthers == 1) {
                                    // Checking an item that cannot be refunded alone selects every
                                    // item with canChoice == 1, including that item itself.
                                    checkedOtherItem();
                                }
                            }
                            // Item changes can affect many rows, so the whole list is redrawn
                            // rather than a single position.
                            dropCourseListAdapter.notifyDataSetChanged();
                        }
                        break;
                }

            }
        });

        rcvCourseList.setAdapter(dropCourseListAdapter);
    }

    /**
     * Leaves currentPos unchanged, so the value just set by the caller survives.
     */
    private void unCheckedOtherItem(int currentPos) {
        for (int i = 0; i < orderChooseDropCourseEntities.size(); i++) {
            if (i != currentPos) {
                orderChooseDropCourseEntities.get(i).isChecked = false;
            }
        }
    }

    /**
     * Items with canChoice other than 1 are left as they were; nothing is unchecked here.
     */
    private void checkedOtherItem() {
        for (int i = 0; i < orderChooseDropCourseEntities.size(); i++) {
            if (orderChooseDropCourseEntities.get(i).canChoice == 1) {
                orderChooseDropCourseEntities.get(i).isChecked = true;
            }

        }
    }
}
