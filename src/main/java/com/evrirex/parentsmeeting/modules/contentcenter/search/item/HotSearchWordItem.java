/*
 * Binds one row of a hot-search word list. The adapter picks this item for entities whose type is
 * 1. initView looks up the rank and name views, and convert fills them for a position. The rank
 * number and its color come from the zero-based position, and the first three rows get a bold
 * name. An optional tag icon, chosen by the entity's icon type, is drawn at the end of the name.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.data.MutiHotWordEntity;
import com.evrirex.parentsmeeting.widget.DINCondBoldTextView;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class HotSearchWordItem implements RItemViewInterface<MutiHotWordEntity.HotSearchItemEntity> {

    private Context context;
    /**
     * Set by initView and used by convert. Both fields hold the views of the holder most recently
     * passed to initView, so convert depends on initView having run for the holder it binds.
     */
    private DINCondBoldTextView tvSeqNum;
    private TextView tvName;

    public HotSearchWordItem(Context context) {
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_hot_search;
    }

    @Override
    public boolean isShowView(MutiHotWordEntity.HotSearchItemEntity item, int position) {
        return item.getType() == 1;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvSeqNum = holder.getConvertView().findViewById(R.id.tv_course_hot_search_order);
        tvName = holder.getConvertView().findViewById(R.id.tv_course_hot_search_name);
    }

    /**
     * Positions 0, 1 and 2 each get their own color. Every other position, negatives included,
     * falls back to #999999.
     */
    private int getSeqNumColor(int position) {
        int color = Color.parseColor("#999999");
        switch (position) {
            case 0:
                color = Color.parseColor("#EB002A");
                break;
            case 1:
                color = Color.parseColor("#FA6400");
                break;
            case 2:
                color = Color.parseColor("#FAC112");
                break;
        }
        return color;
    }

    /**
     * Returns null for a null entity or for any icon type other than 1, 2 or 3, and a null
     * drawable leaves the name without a tag.
     */
    private Drawable getTagIcon(MutiHotWordEntity.HotSearchItemEntity entity) {
        if (entity == null) {
            return null;
        }
        int iconType = entity.getIconType();
        Drawable icon;
        switch (iconType) {
            case 1:
                icon = context.getDrawable(R.drawable.ic_ui_component_search_hot_tag);
                break;
            case 2:
                icon = context.getDrawable(R.drawable.ic_ui_component_search_recommend_tag);
                break;
            case 3:
                // Type 3 builds a text label from the icon title instead of using a resource, so
                // an empty title also yields no icon.
                icon = getCustomDrawable(entity.getIconTitle());
                break;
            default:
                icon = null;
        }
        return icon;
    }

    /**
     * Builds a label drawable whose width follows the title text plus 4 extra units. Stroke and
     * background use the same color, so the border blends into the fill.
     */
    private Drawable getCustomDrawable(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        XesDrawableUtils.DrawProperty drawProperty = XesDrawableUtils.createDrawProperty();
        drawProperty.setLabelAutoMeasureWidth(true);
        drawProperty.setLabelStrokeColor(context.getColor(R.color.COLOR_DCAF80));
        drawProperty.setLabelBackgroundColor(context.getColor(R.color.COLOR_DCAF80));
        drawProperty.setLabelTextColor(context.getColor(R.color.COLOR_FFFFFF));
        drawProperty.setLabelTextHeight(18);
        drawProperty.setLabelTextSize(13);
        drawProperty.setLabelText(title);
        drawProperty.setLabelMeasureExtraWidth(4);
        return XesDrawableUtils.createDrawable(drawProperty);
    }

    @Override
    public void convert(ViewHolder holder, MutiHotWordEntity.HotSearchItemEntity item, int position) {
        // The bold names mark the same top three rows that getSeqNumColor colors.
        if (position < 3) {
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tvName.setTypeface(Typeface.DEFAULT);
        }
        // The rank is one-based: position 0 shows "1" and position 9 shows "10".
        tvSeqNum.setText(position + 1 + "");
        tvSeqNum.setTextColor(getSeqNumColor(position));
        tvName.setText(item.getName());
        tvName.setCompoundDrawablePadding(XesDensityUtils.dp2px(6));
        // The icon goes in the end slot (the third argument), 6dp from the text, and the other
        // three slots are cleared.
        tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, getTagIcon(item), null);

    }

}
