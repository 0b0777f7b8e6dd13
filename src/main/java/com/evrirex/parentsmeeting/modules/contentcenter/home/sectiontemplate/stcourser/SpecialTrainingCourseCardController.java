/*
 * Binds one special training course item into a card. onViewCreated caches the child views and
 * styles the tagged title once. onBindData then fills the image, tagged title, description, sale
 * price, struck-through original price and action text for each item. A null item message leaves
 * the card's views as they were, and a click opens the item's jump message through TemplateUtil.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.stcourser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.DataLengthListener;
import com.evrirex.common.widget.textView.TagTextView;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseChildCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.PriceUtil;

/**
 * 特训班课卡片控制器
 */
public class SpecialTrainingCourseCardController extends BaseChildCardController<BaseItemListTemplateEntity.ItemListBean<SpecialTrainingCourseSectionEntity.ItemMsg>> {

    /**
     * These views are filled by onViewCreated and read in onBindData, which relies on them being
     * non-null.
     */
    private ImageView iconIV = null;
    private TagTextView titleTV = null;
    private TextView subTitleTV = null;
    private TextView priceTV = null;
    private TextView actionTV = null;
    /**
     * This view shows the item's original price with a strike-through.
     */
    private TextView salePriceTV = null;

    public SpecialTrainingCourseCardController(Context context) {
        super(context);
    }

    @Override
    public int getCardLayout() {
        return R.layout.content_template_card_special_tranning;
    }

    @Override
    public void onViewCreated(View itemView) {
        iconIV = itemView.findViewById(R.id.iv_icon);
        titleTV = itemView.findViewById(R.id.tv_title);
        subTitleTV = itemView.findViewById(R.id.tv_sub_title);
        priceTV = itemView.findViewById(R.id.tv_price);
        salePriceTV = itemView.findViewById(R.id.tv_break_price_origin);
        actionTV = itemView.findViewById(R.id.tv_action_text);
        itemView.getResources().getDimension(R.dimen.xes_dp_value_13);
        // Tag styling is set once here rather than on each bind. The text size comes from the
        // resource in pixels, truncated to int by the cast, with white text on a rounded
        // background shape.
        titleTV.setTagTextSizePX((int) itemView.getResources().getDimension(R.dimen.xes_dp_value_13));
        titleTV.setTagTextColor(mContext.getColor(R.color.COLOR_FFFFFF));
        titleTV.setTagsBackgroundStyle(R.drawable.shape_corners_2dp_dcaf80);
        titleTV.setGravity(Gravity.NO_GRAVITY);
    }

    @Override
    public void onBindData(BaseItemListTemplateEntity.ItemListBean<SpecialTrainingCourseSectionEntity.ItemMsg> entity, int position) {
        super.onBindData(entity, position);
        SpecialTrainingCourseSectionEntity.ItemMsg itemMsg = entity.getItemMsg();
        // Returning early on a null item leaves the views showing whatever was bound before.
        if (itemMsg == null) {
            return;
        }
        ImageLoader.with(mContext)
                .load(itemMsg.getMainImg())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(8)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .setDataLengthListener(new DataLengthListener() {
                    @Override
                    public void onGetDataLength(int length, DataSource source) {
                        // Network loads with a data length of at least 400000 are reported to
                        // analytics under home_big_img, together with the image URL.
                        if (source == DataSource.REMOTE && length >= 400000 && itemMsg != null) {
                            UmsAgentManager.bigImgWarningLog("home_big_img", itemMsg.getMainImg(), length, mContext);
                        }
                    }
                })
                .into(iconIV);
        // The subject becomes the single tag shown before the title text.
        titleTV.setSingleTagAndContent(itemMsg.getSubject(), itemMsg.getTitle());
        subTitleTV.setText(itemMsg.getDesc());
        // Unlike the renewal card, no suffix is passed here, and PriceUtil formats the prefix and
        // sale price into priceTV.
        PriceUtil.setPrice(priceTV, itemMsg.getPricePrefix(), itemMsg.getSalePrice());
        salePriceTV.setText(itemMsg.getOriPrice());
        // setFlags replaces all paint flags with strike-through plus anti-aliasing, which crosses
        // out the original price.
        salePriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        actionTV.setText(itemMsg.getActionText());
    }

    @Override
    public void onItemClick(BaseItemListTemplateEntity.ItemListBean<SpecialTrainingCourseSectionEntity.ItemMsg> child) {
        // mContext must be an Activity, and the jump message is passed without a null check.
        TemplateUtil.jumpScheme((Activity) mContext, child.getJumpMsg());
    }
}
