/*
 * Hosts one CartCourseItem inside a FrameLayout so a single cart course row can be placed outside
 * a list. Each constructor calls init, which inflates the item's layout into this view, binds the
 * item's views and listeners, and installs a click handler. After setCartCourseEntity binds a
 * course, a click opens that course's detail page and sends a tracking event chosen by pageType or
 * by the course's promotion type. The price methods pass straight through to the wrapped item.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.item.CartCourseItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;

import java.util.HashMap;
import java.util.Map;

public class CartCourseItemView extends FrameLayout {
    private CartCourseItem mCartCourseItem;
    private CartCourseEntity mCartCourseEntity;
    /**
     * Public and also set through setPageType. The values 3 and 4 pick fixed click events; any
     * other value falls through to the promotion-type switch.
     */
    public int pageType;

    public CartCourseItemView(Context context) {
        super(context);
        init();
    }

    public CartCourseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartCourseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCartCourseItem = new CartCourseItem(getContext());
        // With attachToRoot true, inflate returns this frame itself, so initViews looks up the
        // item's views inside this view.
        View itemView = LayoutInflater.from(getContext()).inflate(mCartCourseItem.getLayoutResId(), this, true);
        mCartCourseItem.initViews(itemView);
        mCartCourseItem.bindListener();
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no course bound yet, a click only records the auto-tracked event and does
                // not navigate.
                if (mCartCourseEntity == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Product and class ids are passed as strings, with an empty string and null for
                // the remaining arguments.
                CourseDetailMallActivity.intentTo(getContext(), String.valueOf(mCartCourseEntity.getProductId()),
                        "", String.valueOf(mCartCourseEntity.getClassId()), null);
                // pageType 4 sends a click event carrying only the product id.
                if (pageType == 4) {
                    BuryUtil.click(R.string.click_02_94_004, String.valueOf(mCartCourseEntity.getProductId()));
                } else if (pageType == 3) {
                    // pageType 3 sends its event with the product id under the "course_id" key.
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("course_id", String.valueOf(mCartCourseEntity.getProductId()));
                    BuryUtil.click4("click_02_98_001", hashMap);
                } else {
                    // On other page types, promotion types 21, 3 and 25 each map to their own
                    // event. Any other type sends no business event.
                    switch (mCartCourseEntity.getProductPromotionType()) {
                        case 21:
                            XrsBury.clickBury(getContext().getResources().getString(R.string.xesmall_click_02_32_003),
                                    String.valueOf(mCartCourseEntity.getProductId()));
                            break;
                        case 3:
                            XrsBury.clickBury(getContext().getResources().getString(R.string.xesmall_click_02_33_003),
                                    String.valueOf(mCartCourseEntity.getProductId()));
                            break;
                        case 25:
                            XrsBury.clickBury(getContext().getResources().getString(R.string.xesmall_click_02_34_003),
                                    String.valueOf(mCartCourseEntity.getProductId()));
                            break;
                    }
                }
                // Runs on every path that had a bound course, after navigation and the business
                // event.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setCartCourseEntity(CartCourseEntity cartCourseEntity) {
        if (mCartCourseItem == null) {
            return;
        }
        // The row is rendered at position 0 with no extra argument. The entity is stored
        // afterwards, and clicks then use it.
        mCartCourseItem.updateViews(cartCourseEntity, 0, null);
        this.mCartCourseEntity = cartCourseEntity;
    }

    /**
     * Switches the row to show the original price of the given course.
     */
    public void showOriginPrice(CartCourseEntity cartCourseEntity) {
        if (mCartCourseItem == null) {
            return;
        }
        mCartCourseItem.showOriginPrice(cartCourseEntity);
    }

    /**
     * Switches the row to show the current course price.
     */
    public void showCurrentPrice(CartCourseEntity cartCourseEntity) {
        if (mCartCourseItem == null) {
            return;
        }
        mCartCourseItem.showCoursePrice(cartCourseEntity);
    }
}
