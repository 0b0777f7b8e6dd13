/*
 * Binds one sync-class course card from an ItemListBean's ItemMsg, showing icon, title, subtitle,
 * difficulty stars, up to three teacher avatars and price. Clicking the card opens its jump
 * target. onViewCreated must run before onBindData, because binding writes into the views it looks
 * up. Stars and avatars are built at bind time and cleared first, since the same views are bound
 * again for other items. Each complete bind ends with an exposure report.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseChildCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.PriceUtil;

import java.util.List;

public class SyncClass2ChildCardController extends BaseChildCardController<BaseItemListTemplateEntity.ItemListBean<SyncClassCard2Entity.ItemMsg>> {

    /**
     * Looked up in onViewCreated and null before it runs.
     */
    private LinearLayout starImgLayout = null;
    private ImageView ivIcon = null;
    private TextView tvTitle = null;
    private TextView tvDifficulty = null;
    private TextView tvSubTitle = null;
    private TextView tvLeftMark = null;
    private LinearLayout llAvatarContainer = null;
    private TextView tvPrice = null;

    public SyncClass2ChildCardController(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(BaseItemListTemplateEntity.ItemListBean<SyncClassCard2Entity.ItemMsg> entity) {
        // Casts the context to Activity, so the controller must be built with an Activity context.
        TemplateUtil.jumpScheme((Activity) mContext, entity.getJumpMsg());
    }

    @Override
    public int getCardLayout() {
        return R.layout.content_template_section_card_sync_class_item;
    }

    @Override
    public void onViewCreated(View itemView) {
        starImgLayout = itemView.findViewById(R.id.ll_syncclass_difficulty_imgs);
        ivIcon = itemView.findViewById(R.id.iv_syncclass_icon);
        tvTitle = itemView.findViewById(R.id.tv_syncclass_title);
        tvDifficulty = itemView.findViewById(R.id.tv_syncclass_difficulty);
        tvSubTitle = itemView.findViewById(R.id.tv_syncclass_sub_title);
        tvLeftMark = itemView.findViewById(R.id.tv_syncclass_left_mark);
        llAvatarContainer = itemView.findViewById(R.id.ll_syncclass_avatar_container);
        tvPrice = itemView.findViewById(R.id.tv_syncclass_price);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return super.onCreateView(context, parent);
    }

    @Override
    public void onBindData(BaseItemListTemplateEntity.ItemListBean<SyncClassCard2Entity.ItemMsg> itemListBean, int position) {
        super.onBindData(itemListBean, position);
        SyncClassCard2Entity.ItemMsg itemMsg = itemListBean.getItemMsg();
        // A missing ItemMsg returns early, which leaves the previous bind's contents in place and
        // skips the exposure report.
        if (itemMsg == null) {
            return;
        }
        // The same rounded shape serves as both placeholder and error image.
        ImageLoader.with(mContext).load(itemMsg.getIcon()).scaleType(ImageView.ScaleType.CENTER_CROP).rectRoundCorner(8)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .into(ivIcon);

        TemplateUtil.setTextInfo(tvTitle, itemMsg.getTitle());
        TemplateUtil.setTextInfo(tvSubTitle, itemMsg.getSubTitle());
        // This card never shows the left mark.
        tvLeftMark.setVisibility(View.GONE);
        SyncClassCard2Entity.ItemMsg.Difficulty difficulty = itemMsg.getDifficulty();
        if (difficulty != null) {
            // Shows the text alone, or the text and description joined by a full-width colon, as
            // in "Level：Hard".
            if (TextUtils.isEmpty(difficulty.getDesc())) {
                tvDifficulty.setText(difficulty.getText());
            } else {
                tvDifficulty.setText(difficulty.getText() + "：" + difficulty.getDesc());
            }
            // Adds count stars, each 12dp square with a 3dp right margin, so 3 stars take 45dp. A
            // count of 0 or less adds none.
            int count = difficulty.getCount();
            starImgLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.icon_contentcenter_difficulty_star);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12));
                layoutParams.rightMargin = XesDensityUtils.dp2px(3);
                imageView.setLayoutParams(layoutParams);
                starImgLayout.addView(imageView);
            }
        } else {
            // Clears the label and stars left over from a previous bind.
            tvDifficulty.setText("");
            starImgLayout.removeAllViews();
        }
        List<SyncClassCard2Entity.ItemMsg.Teacher> teachers = itemMsg.getTeachers();
        // Cleared on every bind before the avatars are rebuilt.
        llAvatarContainer.removeAllViews();
        if (XesEmptyUtils.isNotEmpty(teachers)) {
            llAvatarContainer.setVisibility(View.VISIBLE);
            // The limit counts list positions, not shown avatars, so a null entry uses up a slot:
            // [null, A, B, C] shows only A and B.
            for (int i = 0; i < teachers.size(); i++) {
                if (i >= 3) break;   //有三个头像 就直接退出
                SyncClassCard2Entity.ItemMsg.Teacher t = teachers.get(i);
                if (t != null) {
                    // An 8dp spacer goes only between avatars, never before the first.
                    if (llAvatarContainer.getChildCount() > 0) {
                        llAvatarContainer.addView(getAvatarSpace(llAvatarContainer.getContext()));
                    }
                    llAvatarContainer.addView(getAvatarView(llAvatarContainer.getContext(), t));
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // a card has no teachers.
            llAvatarContainer.setVisibility(View.INVISIBLE);
        }
        // Without a price, the text is cleared so a recycled view does not show the previous
        // item's price.
        if (itemMsg.getPrice() != null) {
            PriceUtil.setPrice(tvPrice, itemMsg.getPrice().getPrefix(), itemMsg.getPrice().getText());
        } else {
            tvPrice.setText("");
        }
        // Reported only after every field is bound.
        super.onBuryShow();
    }

    /**
     * Builds a 28dp square avatar whose circle background stays visible behind the image while it
     * loads and when it fails.
     */
    private View getAvatarView(Context context, SyncClassCard2Entity.ItemMsg.Teacher t) {
        ImageView imageView = new ImageView(context);
        int size = XesDensityUtils.dp2px(28);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        imageView.setBackgroundResource(R.drawable.bg_teach_avatar_e0e1ef_circle);
        ImageLoader.with(context)
                .placeHolder(R.drawable.bg_teach_avatar_e0e1ef_circle)
                .error(R.drawable.bg_teach_avatar_e0e1ef_circle)
                .load(t.getAvatar()).scaleType(ImageView.ScaleType.CENTER_CROP).rectRoundCorner(100).into(imageView);
        return imageView;
    }

    private Space getAvatarSpace(Context context) {
        // A spacer 8dp wide and 0 high that only separates avatars horizontally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(XesDensityUtils.dp2px(8), 0);
        Space space = new Space(context);
        space.setLayoutParams(layoutParams);
        return space;
    }


    /**
     * This override and the three after it only pass through to the base controller.
     */
    @Override
    public void onPositionChanged(Rect rect) {
        super.onPositionChanged(rect);

    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
    }

    @Override
    public boolean intersect(Rect visibleRect, Rect itemVisibleRect) {
        return super.intersect(visibleRect, itemVisibleRect);
    }
}
