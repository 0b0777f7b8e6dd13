/*
 * Renders the "recommend more" card in a multi-type list of renewal items. The adapter shows this
 * view only for items whose isItemRecMore() is true and inflates item_renewal_rec_more_card for
 * it. convert wires the tv_renew_recommend button. A click calls recMore() on the listener given
 * through setOnRecModListener, then reports the click to Sensors Data.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.extra;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.RenewCourseModItem;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * Description :推荐更多视图
 */
public class RenewCourseRecMoreItem implements RItemViewInterface<RenewEntity.RenewalItemEntity> {
    private static final String TAG = "RenewCourseUnionItem";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    public RenewCourseModItem.OnRecModListener getOnRecModListener() {
        return onRecModListener;
    }

    public void setOnRecModListener(RenewCourseModItem.OnRecModListener onRecModListener) {
        this.onRecModListener = onRecModListener;
    }

    /**
     * Read when the click happens, not at bind time, so a listener set after convert still gets
     * clicks. While it is null, a click is only tracked.
     */
    private RenewCourseModItem.OnRecModListener onRecModListener;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_renewal_rec_more_card;
    }

    @Override
    public boolean isShowView(RenewEntity.RenewalItemEntity item, int position) {
        return item.isItemRecMore();
    }

    @Override
    public void convert(ViewHolder viewHolder, RenewEntity.RenewalItemEntity item, int position) {
        // A new listener is set on every bind and replaces the one left on a recycled view, so no
        // state from an earlier position carries over.
        viewHolder.getConvertView().findViewById(R.id.tv_renew_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onRecModListener != null) {
                    onRecModListener.recMore();
                }
                // Tracking runs whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Nothing is prepared once per view; all wiring happens in convert.
     */
    @Override
    public void initView(ViewHolder viewHolder, int layoutResId) {
    }
}
