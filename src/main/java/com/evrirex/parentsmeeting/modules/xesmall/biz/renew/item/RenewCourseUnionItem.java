/*
 * Draws one row holding two course cards for an entry that has a union course: the main course on
 * top, its linked union course below, plus a discount tip and an add-to-cart button. initView
 * builds a TagItem once per convert view, holding a RenewCourseRecItem and a
 * RenewCourseLabelNoBgItem, and stores it as the view's tag. convert reads that tag back, so
 * initView must run on a view before convert. Clicks on either card update both checkboxes, copy
 * their states into the entity and its union entity, and report through the
 * OnCheckSelectedListener given to setSelectedListener.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.RenewCenterRecommendActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.dataload.DataLoadEntity;

public class RenewCourseUnionItem implements RItemViewInterface<RenewEntity.RenewalItemEntity> {
    private static final String TAG = "RenewCourseUnionItem";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    private DataLoadEntity dataLoadEntity;
    private Context context;
    private CourseDetailBll courseDetailBll;
    private RenewCourseItem.OnCheckSelectedListener selectedListener;

    public RenewCourseUnionItem(Context context, CourseDetailBll courseDetailBll, DataLoadEntity dataLoadEntity) {
        this.context = context;
        this.courseDetailBll = courseDetailBll;
        this.dataLoadEntity = dataLoadEntity;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_renewal_union_course_card;
    }

    @Override
    public boolean isShowView(RenewEntity.RenewalItemEntity entity, int position) {
        // Takes entries, recommended or plain in-sale, that carry a union course, which is the
        // case RenewCourseRecItem.isShowView leaves out.
        return (entity.isItemCourseInSaleRec() || entity.isItemCourseInSale()) && entity.hasUnionCourse();
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        View view = holder.getConvertView();
        View rec = view.findViewById(R.id.inc_renew_union_main);
        View noBg = view.findViewById(R.id.inc_renew_union_main2);
        TextView tvTip = view.findViewById(R.id.tv_renew_union_tip);
        // Caching the two embedded items in the view tag means a recycled row creates and
        // configures them only once.
        Object object = view.getTag();
        TagItem tagItem;
        if (object instanceof TagItem) {
            tagItem = (TagItem) object;
        } else {
            tagItem = new TagItem();
            tagItem.renewCourseUnionItem = new RenewCourseRecItem(context, courseDetailBll, dataLoadEntity);
            tagItem.renewCourseUnionItem2 = new RenewCourseLabelNoBgItem(context, courseDetailBll, dataLoadEntity);
            // These flags are set only when the TagItem is created. The union card gets the union
            // tag and the second time tip, loses its top dash, and has renew off; the main card
            // loses its bottom dash and has renew off.
            tagItem.renewCourseUnionItem2.enableShowUnionTag = true;
            tagItem.renewCourseUnionItem2.enableShowTimeTip2 = true;

            tagItem.renewCourseUnionItem.enableDashBottom = false;
            tagItem.renewCourseUnionItem.enableRenew = false;

            tagItem.renewCourseUnionItem2.enableDashTop = false;
            tagItem.renewCourseUnionItem2.enableRenew = false;

            view.setTag(tagItem);
        }
        // The tip view and both sub-views are rebound on every initView call, including when the
        // cached tag is reused.
        tagItem.tvTip = tvTip;
        tagItem.renewCourseUnionItem.initView(rec);
        tagItem.renewCourseUnionItem2.initView(noBg);
    }

    @Override
    public void convert(final ViewHolder holder, final RenewEntity.RenewalItemEntity entity, final int position) {
        Object object = holder.getConvertView().getTag();
        TagItem tagItem = null;
        if (object instanceof TagItem) {
            tagItem = (TagItem) object;
        }
        // A view that never went through initView has no TagItem, and the row is left unbound.
        if (tagItem == null) {
            return;
        }
        final RenewCourseRecItem renewCourseUnionItem = tagItem.renewCourseUnionItem;
        final RenewCourseLabelNoBgItem renewCourseUnionItem2 = tagItem.renewCourseUnionItem2;
        // A plain in-sale union entry therefore hides the main card's recommend block.
        renewCourseUnionItem.enableShowRecommend = entity.isItemCourseInSaleRec();
        // The entity-only overload is used because each embedded item already holds its sub-view
        // from initView, not this holder.
        renewCourseUnionItem.convert(entity, position);
        // The price colour is set after convert so it overrides whatever colour convert applied.
        renewCourseUnionItem.tvCurPrice.setTextColor(renewCourseUnionItem.getColor(R.color.COLOR_FF5E50));

        // The union card is bound to the entity's union entity, not to the main entity.
        renewCourseUnionItem2.convert(entity.getRenewalUnionItemEntity(), position);
        renewCourseUnionItem2.tvCourseName.setTextSize(14);
        renewCourseUnionItem2.tvCurPrice.setTextColor(renewCourseUnionItem2.getColor(R.color.COLOR_FF5E50));

        if (renewCourseUnionItem.enableShowRecommend) {
            // The select button gets a listener again, with the same log call and screen start as
            // the one set in RenewCourseRecItem.convert.
            renewCourseUnionItem.vSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuryUtil.click(R.string.renew_click_05_35_009, entity.getCntCourseId(), "0");
                    RenewCenterRecommendActivity.start((Activity) context, entity.getCntCourseId(), entity.getCntClassId(), entity.getSearchCourseId(), entity.getSearchClassId(), position, 1);
                }
            });
        }

        renewCourseUnionItem.vRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true return vetoes the click, and neither the checkboxes nor the entities
                // change.
                if (selectedListener.onInterceptorSelected(renewCourseUnionItem.ivCheckBox.isSelected(), entity, position)) {
                    return;
                }
                // After setCheckboxStatus runs on the main card, its checkbox state goes into the
                // entity. The union checkbox is then set to the opposite of the main one before
                // its own setCheckboxStatus runs. For example, a main state of true sets the union
                // to false first, and the union's resulting state goes into the union entity.
                renewCourseUnionItem.setCheckboxStatus();
                entity.setSelected(renewCourseUnionItem.ivCheckBox.isSelected());
                renewCourseUnionItem2.ivCheckBox.setSelected(!renewCourseUnionItem.ivCheckBox.isSelected());
                renewCourseUnionItem2.setCheckboxStatus();

                entity.getRenewalUnionItemEntity().setSelected(renewCourseUnionItem2.ivCheckBox.isSelected());

                if (selectedListener != null) {
                    selectedListener.onSelected(renewCourseUnionItem.ivCheckBox.isSelected(), entity, position);
                }
            }
        });
        renewCourseUnionItem2.vRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedListener.onInterceptorSelected(renewCourseUnionItem2.ivCheckBox.isSelected(), entity, position)) {
                    return;
                }
                renewCourseUnionItem2.setCheckboxStatus();
                entity.getRenewalUnionItemEntity().setSelected(renewCourseUnionItem2.ivCheckBox.isSelected());

                // Logs the union card's new state as 1 or 0, together with the union course id.
                BuryUtil.click(R.string.click_05_35_015,entity.getRenewalUnionItemEntity().isSelected()?1:0,entity.getRenewalUnionItemEntity().getCntCourseId());

                //当第二个选中时，联动第一个也选中
                if (renewCourseUnionItem2.ivCheckBox.isSelected() && !renewCourseUnionItem.ivCheckBox.isSelected()) {
                    renewCourseUnionItem.ivCheckBox.setSelected(false);
                    renewCourseUnionItem.setCheckboxStatus();
                }

                // Both entities are copied again from the checkboxes after the possible change to
                // the main card.
                entity.setSelected(renewCourseUnionItem.ivCheckBox.isSelected());
                entity.getRenewalUnionItemEntity().setSelected(renewCourseUnionItem2.ivCheckBox.isSelected());
                if (selectedListener != null) {
                    // This reports the union card's state, whereas the main card's handler reports
                    // the main state.
                    selectedListener.onSelected(renewCourseUnionItem2.ivCheckBox.isSelected(), entity, position);
                }
            }
        });

        // The tip text is the union entity's discount message and is set on every bind.
        tagItem.tvTip.setText(entity.getRenewalUnionItemEntity().getUnionDiscountMsg());
        TextView tvAction = holder.getView(R.id.tv_renewal_union_action);

        // Adding to cart is left wholly to the listener; without one, the button does nothing.
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedListener != null){
                    selectedListener.onAddCart(v, entity, position);
                }
            }
        });
    }

    public RenewCourseItem.OnCheckSelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(RenewCourseItem.OnCheckSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Per-row cache kept as the convert view's tag, pairing the tip view with the two embedded
     * items.
     */
    static class TagItem {
        TextView tvTip;

        RenewCourseRecItem renewCourseUnionItem;
        RenewCourseLabelNoBgItem renewCourseUnionItem2;
    }
}
