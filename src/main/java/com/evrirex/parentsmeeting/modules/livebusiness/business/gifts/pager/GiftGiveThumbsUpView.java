/*
 * Builds the thumbs-up panel. The constructor only stores its arguments, and no view work happens
 * until getRootView, which inflates the layout, shows the given message and wires a tap on the
 * background image to the presenter's closeGiveThumbsUp with a null entity. The presenter arrives
 * only through bindPresenter, so taps before that call do nothing. The data bind and refresh
 * methods are empty, so the panel keeps no gift state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * des:点赞的view
 */
public class GiftGiveThumbsUpView implements IGiftsView {
    private Context mContext;

    private View mRootView;

    GiftSendListener giftSendListener;

    String msg;

    TextView tvThumbsUpMsg;

    ImageView imageView;

    IGiftsPresenter iGiftsPresenter;

    LiveGetInfo mGetInfo;

    public GiftGiveThumbsUpView(Context context, GiftSendListener sendListener, String msg, LiveGetInfo mGetInfo) {
        this.mContext = context;
        this.giftSendListener = sendListener;
        this.msg = msg;
        this.mGetInfo=mGetInfo;
    }

    @Override
    public View getRootView() {
        // The layout is inflated only once. Later calls reuse that root but look up the children
        // and set the click listener again, replacing the earlier one.
        if(mRootView==null)
            mRootView = View.inflate(mContext, R.layout.live_business_bottom_gift_thumbs_up_primary, null);

        tvThumbsUpMsg = mRootView.findViewById(R.id.tv_live_business_give_thumbs_up_msg);

        imageView = mRootView.findViewById(R.id.iv_live_business_give_thumbs_up_bg);

        // A null or empty message keeps the text that the layout defines.
        if(!TextUtils.isEmpty(msg))
            tvThumbsUpMsg.setText(msg);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(iGiftsPresenter!=null)
                    iGiftsPresenter.closeGiveThumbsUp(null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mRootView;
    }

    private boolean isPrimary() {
        // Without live info the panel counts as not primary school.
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        } else {
            return false;
        }
    }

    public void bindSendListener() {
    }

    @Override
    public void bindPresenter(IGiftsPresenter presenter) {
        this.iGiftsPresenter = presenter;
    }

    @Override
    public void bindData(GiftsEntity mGiftEntity) {

    }

    @Override
    public void updataData(GiftsEntity mGiftEntity) {

    }


}
