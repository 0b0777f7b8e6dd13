/*
 * Gift selection panel. bindData resets every gift to unselected, fills a three-column grid, shows
 * the gold total and then wires the click handlers. Tapping a gift makes it the only selected one
 * and enables send only when the gold total covers its value. Send passes the chosen gift to the
 * presenter after checking login, selection, gold and remaining sends; close hands the entity back
 * through closeGiftList. bindPresenter should come before the first bindData, because the
 * adapter's item delegate is built with the presenter held at that moment.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.item.LiveBusinessGiftDetailItem;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.adapter.RCommonAdapter;

public class GiftsView extends IGiftsView {
    private View mRootView;
    private IGiftsPresenter mPresenter;
    GiftsEntity mGiftEntity;
    /**
     * The gift currently selected, or null when none is; bindData clears it so a fresh list starts
     * with nothing chosen.
     */
    GiftsDetailEntity detailEntity;
    LinearLayout llContent;
    ImageView imgBtnClose;
    /**
     * Set by setSendStyle from the last selection; the send handler returns silently while it is
     * false.
     */
    boolean isEnough;
    private ILiveRoomProvider mLiveRoomProvider;

    public GiftsView(Context context, ILiveRoomProvider mLiveRoomProvider) {
        super(context);
        mContext = context;
        this.mLiveRoomProvider = mLiveRoomProvider;
    }

    private RecyclerView rvGiftList;
    private RCommonAdapter mGiftAdapter;
    private TextView tvTotalGold;
    private TextView tvGiftSend;

    @Override
    public void initViews() {
        super.initViews();
        mRootView = getInflateView();
        rvGiftList = (RecyclerView) findViewById(R.id.rv_live_business_gifts_list_info);
        tvTotalGold = (TextView) findViewById(R.id.tv_live_business_gifts_gold_total);
        tvGiftSend = (TextView) findViewById(R.id.tv_live_business_gifts_send);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        llContent = (LinearLayout) findViewById(R.id.ll_live_business_gifts_list_content);
        imgBtnClose = (ImageView) findViewById(R.id.imgbtn_live_business_gifts_list_close);
        rvGiftList.setLayoutManager(gridLayoutManager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_send_gifts_primary_layout;
    }

    @Override
    public void bindPresenter(IGiftsPresenter iPkPresenter) {
        mPresenter = iPkPresenter;
    }

    @Override
    public void bindData(GiftsEntity entity) {
        mGiftEntity = entity;
        detailEntity = null;
        // Send stays disabled until setSelectData picks a gift and setSendStyle finds enough gold.
        tvGiftSend.setEnabled(false);
        for (int i = 0; i < mGiftEntity.getListGifts().size(); i++) {
            mGiftEntity.getListGifts().get(i).setSelect(false);
        }
        // Must run before initListener, which registers on mGiftAdapter; fillListData creates that
        // adapter on the first bind.
        fillListData();
        tvTotalGold.setText("" + entity.getTotalGold());
        initListener();
    }


    @Override
    public void updataData(GiftsEntity entity) {
        mGiftEntity = entity;
        // Only the stored entity and the gold total change; the list, the selection and the send
        // button state stay as they were.
        tvTotalGold.setText("" + entity.getTotalGold());
    }

    private void fillListData() {
        // The first call builds the adapter over the entity's list; later calls pass the new list
        // to updateData, so the same adapter and delegate are reused.
        if (mGiftAdapter == null) {
            mGiftAdapter = new RCommonAdapter<>(mContext, mGiftEntity.getListGifts());
            mGiftAdapter.addItemViewDelegate(new LiveBusinessGiftDetailItem(mContext, mPresenter, mLiveRoomProvider));
            rvGiftList.setAdapter(mGiftAdapter);
        } else {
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
                // When loginAlertDialog returns true, the tap ends here, before any other check or
                // toast.
                if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
                    return;
                }
                if (detailEntity == null) {
                    BigLiveToast.showToast("选择一个礼物吧~", LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage()));
                    return;
                }
                if (!isEnough) {
                    return;
                }
                // With remainGift at 0 or below, the list is closed and a toast explains the send
                // limit instead of calling sendGift; for example, remainGift 1 still sends.
                if (mGiftEntity.getRemainGift() <= 0) {
                    mPresenter.closeGiftList(mGiftEntity);
                    BigLiveToast.showToast("本场你已送礼物3次，老师已经足够感受到你的爱意啦~", LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage()));
                    return;
                }
                mPresenter.sendGift(mGiftEntity, detailEntity);
            }
        });
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.closeGiftList(mGiftEntity);
            }
        });
        // consume clicks on the content area so they don't reach the views behind it
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void setSelectData(int index) {
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            return;
        }
        // Positions outside the current list are ignored, leaving the previous selection in place.
        if (index < 0 || index >= mGiftEntity.getListGifts().size()) {
            return;
        }
        detailEntity = mGiftEntity.getListGifts().get(index);
        // Exactly one gift ends up selected: the loop clears every other flag, then fillListData
        // redraws the list with the new flags.
        for (int i = 0; i < mGiftEntity.getListGifts().size(); i++) {
            if (i == index) {
                mGiftEntity.getListGifts().get(i).setSelect(true);
            } else {
                mGiftEntity.getListGifts().get(i).setSelect(false);
            }
        }
        fillListData();
        setSendStyle();
    }

    private void setSendStyle() {
        // Equal gold is enough: with totalGold 20, a gift of value 20 enables send, while value 25
        // disables it.
        if ((mGiftEntity.getTotalGold()) < detailEntity.getValue()) {
            isEnough = false;
            tvGiftSend.setEnabled(false);
        } else {
            isEnough = true;
            tvGiftSend.setEnabled(true);
        }
    }
}
