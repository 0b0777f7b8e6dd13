/*
 * Plugin view for the button that opens the gift list. initViews finds the icon and gives it the
 * primary background when the constructor flag asks for it. Each tap on the icon calls the
 * listener's showGiftList.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsView;

public class GiftShowView extends IGiftsView {
    private Context mContext;
    private View mRootView;
    /**
     * Set at construction and read once in initViews; false keeps whatever background the layout
     * gives the icon.
     */
    private boolean primary;
    ImageView ivShow;
    private RelativeLayout relativeLayout;
    GiftSendListener giftSendListener;

    public GiftShowView(Context context, GiftSendListener giftSendListener, boolean primary) {
        super(context);
        mContext = context;
        this.giftSendListener = giftSendListener;
        this.primary = primary;
    }

    @Override
    public void initViews() {
        super.initViews();
        mRootView = getInflateView();
        ivShow = (ImageView) findViewById(R.id.iv_live_business_bottom_gift_show_icon);
        if (primary) {
            ivShow.setBackgroundResource(R.drawable.live_business_gift_primary_btn);
        }
        ivShow.setClickable(true);
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener given to the constructor is called on every tap; this view does not
                // track whether the list is already open.
                giftSendListener.showGiftList();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_bottom_gift_show_new;
    }

    public void initListener() {

    }

    @Override
    public void bindPresenter(IGiftsPresenter iPkPresenter) {

    }

    @Override
    public void bindData(GiftsEntity entity) {

    }

    @Override
    public void updataData(GiftsEntity entity) {

    }


    public void bindSendListener() {

    }


}
