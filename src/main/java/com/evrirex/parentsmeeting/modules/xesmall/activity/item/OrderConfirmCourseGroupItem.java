/*
 * Renders an order-confirmation group as a nested list of course cards. updateViews gives the
 * inner list a new adapter over the group's courses, and that adapter picks each row type from the
 * course's order type. Order type 201 gets a coupon row, and every other value gets a course card
 * built with the context, which must be an Activity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderConfirmItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.LinearLayoutForListView;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;

/**
 * 订单确认course 分组item
 */
public class OrderConfirmCourseGroupItem implements AdapterItemInterface<OrderConfirmItemEntity> {
    private Context mContext;
    private LinearLayoutForListView mCourseListView;

    /**
     * Starts at 100, which the adapter setup in updateViews requires. This class never assigns it
     * anywhere else.
     */
    private int productType = 100;

    public OrderConfirmCourseGroupItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_order_confirm_course_card_group;
    }

    @Override
    public void initViews(View root) {
        mCourseListView = root.findViewById(R.id.lv_item_order_confirm_course_list);
    }

    @Override
    public void updateViews(OrderConfirmItemEntity itemEntity, int position, Object objectBean) {
        List<CourseMallEntity> courseList = itemEntity.getCourseMallEntities();
        if (productType == 100) {
            // A new adapter is built on each update, so the inner list always shows the courses of
            // the group just bound.
            CommonAdapter<CourseMallEntity> adapter = new CommonAdapter<CourseMallEntity>(courseList, 2) {
                @Override
                public AdapterItemInterface<CourseMallEntity> getItemView(Object type) {
                    // The type object comes from getItemViewType below, so it is the order type
                    // boxed as an Integer, which this cast unboxes.
                    int orderType = (int)type;

                    if (orderType == 201){
                        return new ExpandCouponOrderItem();
                    }
                    // This cast throws ClassCastException if the item was created with a context
                    // that is not an Activity.
                    return new CourseCardOrderItem((Activity) mContext);
                }

                @Override
                public Object getItemViewType(CourseMallEntity courseMallEntity) {
                    // The order type is both the adapter's view type and the value getItemView
                    // switches on.
                    return courseMallEntity.getOrderType();
                }
            };
            mCourseListView.setAdapter(adapter);
        }
    }

    @Override
    public void bindListener() {

    }
}
