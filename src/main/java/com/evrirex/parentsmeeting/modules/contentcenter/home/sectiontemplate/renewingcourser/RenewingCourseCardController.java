/*
 * Binds one renewal course item into a card. The base class inflates the layout from
 * getCardLayout, onViewCreated caches the child views once, and onBindData fills them for each
 * item and position. The teacher avatar and the optional corner mark are loaded through the image
 * loader, and each load has a listener that logs oversized remote images. Empty text fields are
 * hidden or given a fallback, and a click opens the item's jump message through TemplateUtil.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.renewingcourser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.DataLengthListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseChildCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.PriceUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.SingleLineFlowLayout;

/**
 * 续报课程卡片控制器
 */
public class RenewingCourseCardController extends BaseChildCardController<BaseItemListTemplateEntity.ItemListBean<RenewingCourseSectionEntity.ItemMsg>> {
    /**
     * Background shapes chosen by position and drawn behind the avatar, so cards at consecutive
     * positions get different backgrounds.
     */
    private static final int[] AVATAR_BG = new int[]{
            R.drawable.shape_corners_8dp_f1e7e7,
            R.drawable.shape_corners_8dp_d9e1ea,
            R.drawable.shape_corners_8dp_e9dfd8,
    };
    /**
     * These view references are filled by onViewCreated and stay null until then, so onBindData
     * relies on that call having run first.
     */
    private ImageView iconIV = null;
    private ImageView cornermarkIV = null;
    private SingleLineFlowLayout subTitleTV = null;
    private TextView titleTV = null;
    private TextView priceTV = null;
    private TextView originPriceTV = null;
    private TextView actionTV = null;
    private TextView teacherTV = null;

    public RenewingCourseCardController(Context context) {
        super(context);
    }

    @Override
    public int getCardLayout() {
        return R.layout.content_template_card_special_renewing;
    }

    @Override
    public void onViewCreated(View itemView) {
        iconIV = itemView.findViewById(R.id.iv_icon);
        cornermarkIV = itemView.findViewById(R.id.iv_cornermark);
        titleTV = itemView.findViewById(R.id.tv_title);
        subTitleTV = itemView.findViewById(R.id.tv_sub_title);
        priceTV = itemView.findViewById(R.id.tv_price);
        originPriceTV = itemView.findViewById(R.id.tv_origin_price);
        actionTV = itemView.findViewById(R.id.tv_action_text);
        teacherTV = itemView.findViewById(R.id.tv_teacher);
    }

    @Override
    public void onBindData(BaseItemListTemplateEntity.ItemListBean<RenewingCourseSectionEntity.ItemMsg> entity, int position) {
        super.onBindData(entity, position);
        RenewingCourseSectionEntity.ItemMsg itemMsg = entity.getItemMsg();
        // The index wraps around the array, so position 4 gives 4 % 3 = 1, the second shape.
        iconIV.setBackgroundResource(AVATAR_BG[position % AVATAR_BG.length]);
        // Loads the avatar cropped to fill with rounded corners, and shows the same grey shape
        // while it loads and if it fails.
        ImageLoader.with(mContext)
                .load(itemMsg.getTeacherAvatar())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(8)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .setDataLengthListener(new DataLengthListener() {
                    @Override
                    public void onGetDataLength(int length, DataSource source) {
                        // Only images fetched from the network with a data length of at least
                        // 400000 are reported, under the home_big_img tag with their URL. Loads
                        // from any other source are ignored.
                        if (source == DataSource.REMOTE && length >= 400000 && itemMsg != null) {
                            UmsAgentManager.bigImgWarningLog("home_big_img", itemMsg.getTeacherAvatar(), length, mContext);
                        }
                    }
                })
                .into(iconIV);
        // 标题
        titleTV.setText(itemMsg.getTitle());
        // 子标题
        subTitleTV.setData(itemMsg.getTeacherTag());
        // An empty or null teacher name hides the view so no blank space remains. The else branch
        // makes it visible again, because a card bound earlier may have hidden it.
        if (TextUtils.isEmpty(itemMsg.getTeacherName())) {
            teacherTV.setVisibility(View.GONE);
        } else {
            teacherTV.setText(itemMsg.getTeacherName());
            teacherTV.setVisibility(View.VISIBLE);
        }
        // 原价
        if (!TextUtils.isEmpty(itemMsg.getOriPrice())) {
            originPriceTV.setVisibility(View.VISIBLE);
            originPriceTV.setText(itemMsg.getOriPrice());
        } else {
            originPriceTV.setVisibility(View.GONE);
        }
        // setFlags replaces all paint flags, leaving only strike-through and anti-aliasing. It
        // runs on every bind, whether or not the original price is shown.
        originPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // 价格
        String price = itemMsg.getSalePrice();
        // Prefix, sale price and suffix are passed separately, and PriceUtil combines them into
        // priceTV.
        PriceUtil.setPrice(priceTV, itemMsg.getPricePrefix(), price, itemMsg.getPriceSuffix());

        // 底部按钮
        if (TextUtils.isEmpty(itemMsg.getActionText())) {
            // A fixed sign-up label is the fallback when the item has no action text.
            actionTV.setText("去报名");
        } else {
            actionTV.setText(itemMsg.getActionText());
        }


        // 角标
        if (!TextUtils.isEmpty(itemMsg.getCornerMark())) {
            // The corner mark is shown only when a URL is present. Otherwise it is hidden, so a
            // card bound earlier does not keep its previous mark.
            cornermarkIV.setVisibility(View.VISIBLE);
            // Only the top-left corner is rounded, and the same large-image check as for the
            // avatar applies.
            ImageLoader.with(mContext)
                    .load(itemMsg.getCornerMark())
                    .rectRoundCorner(8, RoundedCornersTransformation.CornerType.TOP_LEFT)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .setDataLengthListener(new DataLengthListener() {
                        @Override
                        public void onGetDataLength(int length, DataSource source) {
                            if (source == DataSource.REMOTE && length >= 400000 && itemMsg != null) {
                                UmsAgentManager.bigImgWarningLog("home_big_img", itemMsg.getCornerMark(), length, mContext);
                            }
                        }
                    })
                    .into(cornermarkIV);
        } else {
            cornermarkIV.setVisibility(View.GONE);
        }
    }

    /**
     * This overload opens a jump message directly and does nothing on null. mContext must be an
     * Activity, or the cast throws.
     */
    public void onItemClick(JumpMsgBean jumpMsgBean) {
        if (jumpMsgBean != null) {
            TemplateUtil.jumpScheme((Activity) mContext, jumpMsgBean);
        }
    }

    @Override
    public void onItemClick(BaseItemListTemplateEntity.ItemListBean<RenewingCourseSectionEntity.ItemMsg> child) {
        // Unlike the overload above, this passes child.getJumpMsg() without a null check, and it
        // also casts mContext to Activity.
        TemplateUtil.jumpScheme((Activity) mContext, child.getJumpMsg());
    }
}
