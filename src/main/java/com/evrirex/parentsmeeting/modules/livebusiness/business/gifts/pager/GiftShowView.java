/*
 * Builds the button that opens the gift list: getRootView inflates the layout, and a tap on the
 * icon calls the send listener's showGiftList. The primary flag is fixed at construction and only
 * swaps the icon background. Presenter and data binding do nothing here, so the button holds no
 * gift state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsView;

/**
 * des:展示时的view
 */
public class GiftShowView implements IGiftsView {

    private Context mContext;

    private View mRootView;

    GiftSendListener giftSendListener;

    ImageView ivShow;
    private boolean primary;

    /**
     * The send listener must be non-null, because the click handler calls it without a check.
     */
    public GiftShowView(Context context, GiftSendListener sendListener,boolean primary) {
        this.mContext = context;
        this.giftSendListener = sendListener;
        this.primary = primary;
    }

    @Override
    public View getRootView() {
        // The layout is inflated only once, but each call finds the icon again, reapplies the
        // primary background and replaces the click listener.
        if(mRootView==null)
            mRootView = View.inflate(mContext, R.layout.live_business_bottom_gift_show, null);

        ivShow = mRootView.findViewById(R.id.iv_live_business_bottom_gift_show_icon);
        // When not primary, the background from the layout stays unchanged.
        if(primary){
            ivShow.setBackgroundResource(R.drawable.live_business_gift_primary_btn);
        }
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                giftSendListener.showGiftList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mRootView;
    }

    @Override
    public void bindPresenter(IGiftsPresenter presenter) {

    }

    @Override
    public void bindData(GiftsEntity mGiftEntity) {

    }

    @Override
    public void updataData(GiftsEntity mGiftEntity) {

    }

    public void bindSendListener() {
    }


}
