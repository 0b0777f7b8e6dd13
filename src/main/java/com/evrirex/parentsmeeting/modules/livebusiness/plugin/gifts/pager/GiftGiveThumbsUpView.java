/*
 * Plugin view that shows a thumbs-up prompt. It keeps the message, listener and room provider
 * passed to its constructor, and finds the message text and background image in initViews. A tap
 * on the image asks the bound presenter to close the prompt. The message reaches the screen only
 * when setTvThumbsUpMsg is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsView;

public class GiftGiveThumbsUpView extends IGiftsView {
    private Context mContext;
    private View mRootView;
    IGiftsPresenter iGiftsPresenter;
    GiftSendListener giftSendListener;
    ImageView imageView;
    TextView tvThumbsUpMsg;
    String msg;
    ILiveRoomProvider liveRoomProvider;


    public GiftGiveThumbsUpView(Context context, GiftSendListener giftSendListener, String msg, ILiveRoomProvider liveRoomProvider) {
        super(context);
        mContext = context;
        this.giftSendListener = giftSendListener;
        this.msg = msg;
        this.liveRoomProvider = liveRoomProvider;
    }


    @Override
    public void initViews() {
        super.initViews();
        mRootView = getInflateView();
        tvThumbsUpMsg = (TextView) findViewById(R.id.tv_live_business_give_thumbs_up_msg);
        imageView = (ImageView) findViewById(R.id.iv_live_business_give_thumbs_up_bg);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is set by bindPresenter, which may run after initViews; until then
                // a tap on the image does nothing.
                if (iGiftsPresenter != null) {
                    iGiftsPresenter.closeGiveThumbsUp(null);
                }
            }
        });

    }

    /**
     * Must run after initViews, because tvThumbsUpMsg is assigned there; a null or empty message
     * leaves the text the layout already holds.
     */
    public void setTvThumbsUpMsg() {
        if (!TextUtils.isEmpty(msg)) {
            tvThumbsUpMsg.setText(msg);
        }
    }

    @Override
    public void bindData(GiftsEntity entity) {

    }

    @Override
    public void updataData(GiftsEntity entity) {

    }

    @Override
    public void bindPresenter(IGiftsPresenter iPkPresenter) {
        // The click handler set up in initViews reads this field at tap time, so binding later
        // still takes effect.
        this.iGiftsPresenter = iPkPresenter;
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_bottom_gift_thumbs_up_primary;
    }

    public void bindSendListener() {

    }


}
