/*
 * Shows a list of cart activity entries in a blurred popup with a title and a close button. The
 * constructor stores the list and then calls initData, which sets an adapter on lvService, so the
 * view must already be inflated by then. show(anchor) wraps the pager's root view in a new
 * BlurPopupWindow kept in mPopup. The close button dismisses that popup.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartActivityInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.item.CartActivityInfoItem;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;

public class CartActivityInfoPager extends BasePager {

    ListView lvService;

    View rlClose;

    private List<CartActivityInfoEntity> activityInfoEntities;


    CommonAdapter mServiceAdapter;

    BlurPopupWindow mPopup;

    private TextView tvServiceTitle;

    /**
     * The adapter is built around this same list reference, so entries changed in the list later
     * appear after another initData call.
     */
    public CartActivityInfoPager(Context context, List<CartActivityInfoEntity> activityInfoEntities) {
        super(context);
        this.activityInfoEntities = activityInfoEntities;
        initData();
    }

    /**
     * 设置对应套餐的名称
     */
    public void setCourseTitle(String courseTitle) {
        // Null becomes an empty string before display. The view must have been inflated first,
        // because tvServiceTitle is only set in initView.
        courseTitle = TextUtils.isEmpty(courseTitle) ? "" : courseTitle;
        tvServiceTitle.setText(courseTitle);
    }

    @Override
    public View initView() {
        View rootView = View.inflate(mContext, R.layout.pager_course_detail_service, null);
        // The panel keeps a minimum height of two fifths of the screen, for example 800 px on a
        // 2000 px tall screen.
        rootView.findViewById(R.id.rl_course_details_service).setMinimumHeight(XesScreenUtils.getScreenHeight() * 2 / 5);
        lvService = rootView.findViewById(R.id.lv_coursedetail_service_description);
        tvServiceTitle = rootView.findViewById(R.id.tv_course_service_title);
        rlClose = rootView.findViewById(R.id.imgbtn_course_service_close);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // mPopup stays null until show() runs, so a tap before that only records the click
                // event.
                if (mPopup != null) {
                    mPopup.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return rootView;
    }

    @Override
    public void initData() {
        // With a null list, no adapter is ever attached and the list view stays empty.
        if (activityInfoEntities == null) {
            return;
        }
        // The first call creates and attaches the adapter. Later calls only tell the existing
        // adapter that the shared list changed.
        if (mServiceAdapter == null) {
            mServiceAdapter = new CommonAdapter<CartActivityInfoEntity>(activityInfoEntities, 1) {
                @Override
                public AdapterItemInterface<CartActivityInfoEntity> getItemView(Object type) {

                    // Every row, whatever its type, is rendered by a new CartActivityInfoItem.
                    return new CartActivityInfoItem(mContext);
                }
            };
            lvService.setAdapter(mServiceAdapter);
        } else {
            mServiceAdapter.notifyDataSetChanged();
        }
    }


    public void show(View anchorView) {

        // mContext must be an Activity or this cast throws. Each call builds a new popup and
        // replaces mPopup, so the close button dismisses only the most recent one.
        mPopup = new BlurPopupWindow.Builder((Activity) mContext).
                setShowAtLocationType(1)
                .setContentView(mView)
                .show(anchorView);
    }

}
