/*
 * Renders one card of a one-on-one section as an image plus action text, both taken from the
 * item's ItemMsg, and opens the item's jump message when the card is clicked. onViewCreated must
 * have found both views before onBindData uses them.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseChildCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;

public class OneOnOneCardController extends BaseChildCardController<BaseItemListTemplateEntity.ItemListBean<OneOnOneSectionEntity.ItemMsg>> {

    private AppCompatTextView tvActionText;
    private AppCompatImageView ivImg;

    public OneOnOneCardController(Context context) {
        super(context);
    }


    @Override
    public int getCardLayout() {
        return R.layout.content_template_card_one_on_one_item;
    }

    @Override
    public void onViewCreated(View cardView) {
        tvActionText = cardView.findViewById(R.id.tv_action_text);
        ivImg = cardView.findViewById(R.id.iv_img);
    }

    @Override
    public void onBindData(BaseItemListTemplateEntity.ItemListBean<OneOnOneSectionEntity.ItemMsg> data, int index) {
        super.onBindData(data, index);
        OneOnOneSectionEntity.ItemMsg itemMsg = data.getItemMsg();

        // The same drawable is used as the placeholder while loading and as the error image, so a
        // failed or missing image still leaves a shape in the slot instead of an empty view.
        ImageLoader.with(mContext)
                .load(itemMsg.getActionImg())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .into(ivImg);

        tvActionText.setText(itemMsg.getActionText());
    }


    @Override
    public void onItemClick(BaseItemListTemplateEntity.ItemListBean<OneOnOneSectionEntity.ItemMsg> data) {
        // mContext must be an Activity, or this cast throws ClassCastException.
        TemplateUtil.jumpScheme((Activity) mContext, data.getJumpMsg());
    }
}
