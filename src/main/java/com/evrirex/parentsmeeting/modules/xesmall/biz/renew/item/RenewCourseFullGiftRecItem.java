/*
 * Draws renewal course cards for full-gift sale items on top of RenewCourseLabelItem, adding a
 * sign-up button. For the recommended full-gift variant it also shows a tag, a description and a
 * select view that opens RenewCenterRecommendActivity for a result. Both convert overloads repeat
 * the recommendation logic. The holder version also sets the button's enabled state from the
 * item's out-of-sale flag and ignores repeated taps, while the other version only sets the text
 * and a plain listener. A tap on the button passes the row and its position to
 * selectedListener.onSign.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.RenewCenterRecommendActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewEntity;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * @desc: 续报满赠推荐item
 */
public class RenewCourseFullGiftRecItem extends RenewCourseLabelItem {

    private static final String TAG = "RenewCourseFullGiftRecItem";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    /**
     * Looked up in initView; the holder convert looks vSelect up again from its own row view.
     */
    protected View vSelect;
    protected ImageView ivRecommendTag;
    protected TextView tvRecommendDesc;
    /**
     * True by default and protected, so a subclass can turn off the recommendation tag,
     * description and select view.
     */
    protected boolean enableShowRecommend = true;


    public RenewCourseFullGiftRecItem(Context context, CourseDetailBll courseDetailBll, DataLoadEntity mainDataLoadEntity) {
        super(context, courseDetailBll, mainDataLoadEntity);
        // Set after the parent constructor, so this value replaces whatever the parent assigned.
        this.enableRenewAddCart = false;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_renewal_rec_course_card;
    }


    @Override
    public boolean isShowView(RenewEntity.RenewalItemEntity item, int position) {
        // Accepts both plain and recommended full-gift items; the recommendation extras are shown
        // only for the second kind.
        return item.isItemCourseInSaleFullGift() || item.isItemCourseInSaleFullGiftRec();
    }

    @Override
    public void initView(View holderView) {
        super.initView(holderView);
        ivRecommendTag = holderView.findViewById(R.id.iv_recommend_tag);
        tvRecommendDesc = holderView.findViewById(R.id.tv_recommend_desc);
        vSelect = holderView.findViewById(R.id.tv_recommend_select);
        // Points the inherited llTagMain at this layout's tag container.
        llTagMain = holderView.findViewById(R.id.ll_activity_tag_main);
    }

    @Override
    public void convert(ViewHolder holder, RenewEntity.RenewalItemEntity data, int position) {
        // The parent binds first, so the button state set below replaces the parent's.
        super.convert(holder, data, position);

        RenewEntity.CouOtherMsg msg = data.getCouOtherMsg();
        // A missing couOtherMsg counts as on sale, so the button stays enabled.
        if (msg != null && msg.isOutSale()) {
            tvAction.setText("续报未开始");
            tvAction.setBackgroundResource(R.drawable.shape_corners_20_solid_f9f9fc);
            tvAction.setEnabled(false);
            tvAction.setTextColor(getColor(R.color.COLOR_ADB4BE));
        } else {
            tvAction.setEnabled(true);
            tvAction.setText("去报名");
            tvAction.setBackgroundResource(R.drawable.shape_corners_20_solid_fe9b43);
            tvAction.setTextColor(getColor(R.color.COLOR_FFFFFF));
        }

        if (enableShowRecommend && data.isItemCourseInSaleFullGiftRec()) {
            ivRecommendTag.setVisibility(View.VISIBLE);
            // An empty recommendCnt leaves the description text as it was.
            if (!TextUtils.isEmpty(data.getRecommendCnt())) {
                tvRecommendDesc.setText(data.getRecommendCnt());
            }
            tvRecommendDesc.setVisibility(View.VISIBLE);

            // Looked up from this holder's view so the listener is attached to this card's select
            // view, not the one last stored in the field.
            vSelect = holder.getConvertView().findViewById(R.id.tv_recommend_select);
            vSelect.setVisibility(View.VISIBLE);
            vSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryUtil.click(R.string.renew_click_05_35_009, data.getCntCourseId(), "1");
                    // The search ids drive the recommendation request and the cnt ids mark the
                    // current choice. The context must be an Activity for the cast to succeed.
                    RenewCenterRecommendActivity.start((Activity) RenewCourseFullGiftRecItem.this.context,
                            data.getCntCourseId(), data.getCntClassId(), data.getSearchCourseId(), data.getSearchClassId(), position, "1", 1);
                }
            });
        } else {
            ivRecommendTag.setVisibility(View.GONE);
            tvRecommendDesc.setVisibility(View.GONE);
            vSelect.setVisibility(View.GONE);
        }


        // Guards against repeated taps; tracking runs after onSign is called.
        tvAction.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (selectedListener != null) {
                    selectedListener.onSign(data, position);
                }
                BuryUtil.click(R.string.click_05_35_016, data.getCntCourseId());
            }
        });


    }

    @Override
    public void convert(RenewEntity.RenewalItemEntity data, int position) {
        super.convert(data, position);
        tvAction.setText("去报名");
        if (enableShowRecommend && data.isItemCourseInSaleFullGiftRec()) {
            ivRecommendTag.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getRecommendCnt())) {
                tvRecommendDesc.setText(data.getRecommendCnt());
            }
            tvRecommendDesc.setVisibility(View.VISIBLE);
            vSelect.setVisibility(View.VISIBLE);

            vSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryUtil.click(R.string.renew_click_05_35_009, data.getCntCourseId(), "1");
                    RenewCenterRecommendActivity.start((Activity) RenewCourseFullGiftRecItem.this.context,
                            data.getCntCourseId(), data.getCntClassId(), data.getSearchCourseId(), data.getSearchClassId(), position, "1", 1);
                }
            });
        } else {
            ivRecommendTag.setVisibility(View.GONE);
            tvRecommendDesc.setVisibility(View.GONE);
            vSelect.setVisibility(View.GONE);
        }


        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedListener != null) {
                    selectedListener.onSign(data, position);
                }
            }
        });


    }

}
