/*
 * Runs the gift picker panel: a three-column grid of gifts, the user's gold total and a send
 * button. getRootView must run before bindData. bindData clears the selection, fills the adapter
 * and attaches the listeners; bindPresenter should come first, because the item delegate receives
 * the presenter at that point. Tapping an item selects it and enables sending only if the gold
 * covers its value. Tapping send runs a chain of checks before it asks the presenter to send.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.item.LiveBusinessGiftDetailItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.adapter.RCommonAdapter;

public class GiftsView implements IGiftsView {
    private Context mContext;

    private View mRootView;

    private RecyclerView rvGiftList;

    private TextView tvTotalGold,tvGiftSend;

    GiftsEntity mGiftEntity;

    /**
     * The selected gift. It is null after bindData until an item is tapped, and the send handler
     * uses that null to ask for a choice.
     */
    GiftsDetailEntity detailEntity;

    private RCommonAdapter mGiftAdapter;

    ImageView imgBtnClose;

    LinearLayout llContent;

    /**
     * Set only by setSendStyle. bindData leaves it unchanged, but the send handler checks for a
     * null selection before it reads this flag.
     */
    boolean isEnough;

    private IGiftsPresenter mPresenter;

    private LiveGetInfo mGetInfo;



    public GiftsView(Context context, LiveGetInfo mGetInfo) {
        this.mContext = context;
        this.mGetInfo=mGetInfo;
    }
    @Override
    public View getRootView() {
        if(mRootView==null)
            mRootView = View.inflate(mContext, R.layout.live_business_send_gifts_primary_layout, null);

        rvGiftList = mRootView.findViewById(R.id.rv_live_business_gifts_list_info);
        tvTotalGold = mRootView.findViewById(R.id.tv_live_business_gifts_gold_total);
        tvGiftSend = mRootView.findViewById(R.id.tv_live_business_gifts_send);
        // With three columns, seven gifts lay out as rows of 3, 3 and 1.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
        llContent = mRootView.findViewById(R.id.ll_live_business_gifts_list_content);
        imgBtnClose = mRootView.findViewById(R.id.imgbtn_live_business_gifts_list_close);
        rvGiftList.setLayoutManager(mLayoutManager);
        return mRootView;
    }

    @Override
    public void bindPresenter(IGiftsPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void bindData(GiftsEntity mGiftEntity) {
        this.mGiftEntity = mGiftEntity;
        // Each rebind starts with nothing chosen and send disabled, even when the same list
        // objects are reused.
        detailEntity = null;
        tvGiftSend.setEnabled(false);
        for(int i =0;i<this.mGiftEntity.getListGifts().size();i++){
            mGiftEntity.getListGifts().get(i).setSelect(false);
        }
        fillListData();
        tvTotalGold.setText(mGiftEntity.getTotalGold()+"");
        // Listeners are set again on every bind and replace the earlier ones on the same views.
        initListener();

    }

    @Override
    public void updataData(GiftsEntity mGiftEntity) {
        // Only the gold text changes; isEnough and the send button keep the state from the last
        // selection.
        this.mGiftEntity = mGiftEntity;
        tvTotalGold.setText(mGiftEntity.getTotalGold()+"");
    }

    private void fillListData() {
        // The adapter is created once, with the current list and one item delegate that holds the
        // presenter bound at that moment. Later binds pass the new list into the same adapter.
        if(mGiftAdapter ==null){
            mGiftAdapter = new RCommonAdapter<GiftsDetailEntity>(mContext,mGiftEntity.getListGifts());
            mGiftAdapter.addItemViewDelegate(new LiveBusinessGiftDetailItem(mContext,mPresenter,mGetInfo));
            rvGiftList.setAdapter(mGiftAdapter);
        }else{
            mGiftAdapter.updateData(mGiftEntity.getListGifts());
        }
    }

    private void initListener() {
        mGiftAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                setSelectData(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        tvGiftSend.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // A true result means a login prompt was shown to a visitor, so nothing is sent.
                if(VistorLoginAlertUtils.loginAlertDialog(mContext)){
                    return;
                }
                if(detailEntity==null){
                    BigLiveToast.showToast("选择一个礼物吧~", isPrimary());
                    return;
                }
                // If the gold is short of the gift's value, sending stops without a message.
                if(!isEnough){
                    return;
                }

                // With no gifts left to send, the panel closes and a toast explains the limit
                // instead of sending.
                if(mGiftEntity.getRemainGift()<=0){
                    mPresenter.closeGiftList(mGiftEntity);
                    BigLiveToast.showToast("本场你已送礼物3次，老师已经足够感受到你的爱意啦~", isPrimary());
                    return;
                }

                mPresenter.sendGift(mGiftEntity,detailEntity);
            }
        });

        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mPresenter.closeGiftList(mGiftEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // consumes clicks on the content area
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setSelectData(int position) {
        if(VistorLoginAlertUtils.loginAlertDialog(mContext)){
            return;
        }
        // Out-of-range positions are ignored and the earlier selection stays. For position 2 in a
        // list of 6, item 2 becomes selected, the other five are cleared, and then the list is
        // redrawn.
        if(position>=0 && position<mGiftEntity.getListGifts().size()){
            detailEntity = mGiftEntity.getListGifts().get(position);
            for(int i=0;i<mGiftEntity.getListGifts().size();i++){
                if(i==position){
                    mGiftEntity.getListGifts().get(i).setSelect(true);
                }else{
                    mGiftEntity.getListGifts().get(i).setSelect(false);
                }
            }
            fillListData();
            setSendStyle();

        }
    }

    private boolean isPrimary() {
        if (mGetInfo != null) {
            // The primary toast style applies to primary-school lives and to the 1v6 pattern.
            // Without live info the other style is used.
            return mGetInfo.isBigLivePrimarySchool() || LiveVideoConfig.is1v6(mGetInfo.getPattern());
        } else {
            return false;
        }
    }

    private void setSendStyle() {

        // Needs a non-null selection, which setSelectData assigns first. For example, 50 gold
        // against a gift worth 100 disables send, while a gift worth 50 enables it, because an
        // equal amount is enough.
        if(mGiftEntity.getTotalGold()<detailEntity.getValue()){
            isEnough = false;
            tvGiftSend.setEnabled(false);
        }else{
            isEnough = true;
            tvGiftSend.setEnabled(true);
        }
    }


}
