/*
 * Draws a renewal-center course card that adds a recommend block for in-sale recommended entries.
 * The block is a tag image, a description and a select button, which logs a click and opens
 * RenewCenterRecommendActivity. It extends RenewCourseLabelItem, and initView and both convert
 * overloads call the superclass first, so the base card is bound before the block is shown or
 * hidden. The holder overload serves the item when it stands alone in a list. RenewCourseUnionItem
 * embeds it through initView on a sub-view and the entity-only overload, and it switches the block
 * with enableShowRecommend.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.RenewCenterRecommendActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewEntity;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.dataload.DataLoadEntity;

//续报中心推荐相关动作
public class RenewCourseRecItem extends RenewCourseLabelItem {
    private static final String TAG = "RenewCourseRecoUnionItem";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    /**
     * Rewritten on every bind by RenewCourseUnionItem from the entity's in-sale-rec flag; when
     * false, both convert overloads hide the tag, description and select view.
     */
    protected boolean enableShowRecommend = true;

    protected ImageView ivRecommendTag;
    protected TextView tvRecommendDesc;
    protected View vSelect;

    public RenewCourseRecItem(Context context, CourseDetailBll courseDetailBll, DataLoadEntity dataLoadEntity) {
        super(context, courseDetailBll, dataLoadEntity);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_renewal_rec_course_card;
    }

    @Override
    public boolean isShowView(RenewEntity.RenewalItemEntity entity, int position) {
        // Only in-sale recommended entries without a union course match; entries with a union
        // course go to RenewCourseUnionItem, which embeds this item instead.
        return entity.isItemCourseInSaleRec() && !entity.hasUnionCourse();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ivRecommendTag = view.findViewById(R.id.iv_recommend_tag);
        tvRecommendDesc = view.findViewById(R.id.tv_recommend_desc);
        vSelect = view.findViewById(R.id.tv_recommend_select);
        // llTagMain comes from the superclass and is pointed at this layout's activity tag
        // container.
        llTagMain = view.findViewById(R.id.ll_activity_tag_main);
    }

    @Override
    public void convert(ViewHolder holder, final RenewEntity.RenewalItemEntity entity, final int position) {
        super.convert(holder, entity, position);
        if (enableShowRecommend && entity.isItemCourseInSaleRec()) {
            ivRecommendTag.setVisibility(View.VISIBLE);
            // An empty recommend text leaves whatever the view already shows, which on a recycled
            // row can be an earlier entry's text.
            if (!TextUtils.isEmpty(entity.getRecommendCnt())) {
                tvRecommendDesc.setText(entity.getRecommendCnt());
            }
            tvRecommendDesc.setVisibility(View.VISIBLE);
            // vSelect is looked up again from the holder's convert view, overwriting the reference
            // stored in initView before the listener is attached.
            vSelect = holder.getConvertView().findViewById(R.id.tv_recommend_select);
            vSelect.setVisibility(View.VISIBLE);
            vSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryUtil.click(R.string.renew_click_05_35_009, entity.getCntCourseId(), "0");
                    // Passes the current and search course and class ids, the list position and
                    // the constant 1; the cast means the context must be an Activity.
                    RenewCenterRecommendActivity.start((Activity) context, entity.getCntCourseId(), entity.getCntClassId(), entity.getSearchCourseId(), entity.getSearchClassId(), position, 1);
                }
            });
        } else {
            // All three views are hidden so a recycled row that showed the block earlier does not
            // keep it.
            ivRecommendTag.setVisibility(View.GONE);
            tvRecommendDesc.setVisibility(View.GONE);
            vSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void convert(final RenewEntity.RenewalItemEntity entity, final int position) {
        super.convert(entity, position);
        // Only this entity-only overload replaces the superclass action text with the fixed
        // add-to-cart label.
        tvAction.setText("加入购物车");
        if (enableShowRecommend && entity.isItemCourseInSaleRec()) {
            ivRecommendTag.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.getRecommendCnt())) {
                tvRecommendDesc.setText(entity.getRecommendCnt());
            }
            tvRecommendDesc.setVisibility(View.VISIBLE);
            // Unlike the holder overload, this uses vSelect as found in initView, so initView must
            // already have run on the view.
            vSelect.setVisibility(View.VISIBLE);
            vSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryUtil.click(R.string.renew_click_05_35_009, entity.getCntCourseId(), "0");
                    RenewCenterRecommendActivity.start((Activity) context, entity.getCntCourseId(), entity.getCntClassId(), entity.getSearchCourseId(), entity.getSearchClassId(), position, 1);
                }
            });
        } else {
            ivRecommendTag.setVisibility(View.GONE);
            tvRecommendDesc.setVisibility(View.GONE);
            vSelect.setVisibility(View.GONE);
        }
    }

}
