/*
 * Binds one card that combines a summer course and a winter course: an optional header, course
 * names and descriptions, the teacher's name and picture, a struck-through original price, the
 * current price, and a row of sale labels. onCreateView inflates the layout and caches its child
 * views in fields, and onBindData fills them from the first item of the entity's list, so each
 * controller instance is tied to the view it created. Tapping the whole card opens the item's jump
 * scheme and reports a click through SectionBuryHelper. onViewAttachedToWindow reports show events
 * for the item and for the header.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.twoseasonsjoin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.LifecycleOwner;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.PriceUtil;
import com.evrirex.ui.entity.coursecard.LabelEntity;

import java.util.List;

public class TwoSeaSonsJoinController extends TemplateController<TwoSeasonsJoinEntity> {
    /**
     * The template framework uses this to create the controller; only the Context is used.
     */
    public static Factory FACTORY = new Factory<TwoSeaSonsJoinController>() {
        @Override
        public TwoSeaSonsJoinController get(Context context, LifecycleOwner lifecycleOwner) {
            return new TwoSeaSonsJoinController(context);
        }
    };

    /**
     * These views are cached by onCreateView, so it has to run before any bind or these fields are
     * still null.
     */
    private SubjectTitleView subTitleView;
    private AppCompatTextView tvSummerTitle;
    private AppCompatTextView tvSummerDesc;
    private AppCompatTextView tvWinterTitle;
    private AppCompatTextView tvWinterDesc;
    private AppCompatTextView tvTeacherName;
    private AppCompatTextView tvOriPrice;
    private AppCompatTextView tvCurPrice;
    private LinearLayoutCompat llCoupon;
    private AppCompatImageView ivTeacherImg;


    public TwoSeaSonsJoinController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.content_template_two_seasons_join, parent, false);
        subTitleView = view.findViewById(R.id.subTitleView);
        tvSummerTitle = view.findViewById(R.id.tv_summer_title);
        tvSummerDesc = view.findViewById(R.id.tv_summer_desc);
        tvWinterTitle = view.findViewById(R.id.tv_winter_title);
        tvWinterDesc = view.findViewById(R.id.tv_winter_desc);
        tvTeacherName = view.findViewById(R.id.tv_teacher_nick);
        tvOriPrice = view.findViewById(R.id.tv_origin_price);
        tvCurPrice = view.findViewById(R.id.tv_cur_price);
        llCoupon = view.findViewById(R.id.ll_coupon_list);
        ivTeacherImg = view.findViewById(R.id.iv_teacher_img);
        return view;
    }

    @Override
    public void onBindData(View view, TwoSeasonsJoinEntity entity, int position) {
        // Forwards to the general overload with -1 as the payloads value.
        onBindData(view, entity, position, -1);
    }

    /**
     * Accepts the base TemplateEntity and casts it. It returns early when data is null, the list
     * is empty, or the first item or its itemMsg is null, and in those cases the views keep
     * whatever the previous bind set.
     */
    public void onBindData(View view, TemplateEntity data, int position, int payloads) {
        if (data == null) {
            return;
        }
        TwoSeasonsJoinEntity entity = (TwoSeasonsJoinEntity) data;
        if (XesEmptyUtils.isEmpty(entity.getItemList())) {
            return;
        }
        List<TwoSeasonsJoinEntity.ItemListBean> itemList = entity.getItemList();
        // Only the first item is ever displayed; the rest of the list is ignored.
        final TwoSeasonsJoinEntity.ItemListBean itemListBean = itemList.get(0);

        if (itemListBean == null) {
            return;
        }
        TwoSeasonsJoinEntity.ItemListBean.ItemMsg itemMsg = itemListBean.getItemMsg();
        if (itemMsg == null) {
            return;
        }
        // The title view is shown and filled only when a header is present; otherwise it is hidden
        // with GONE so it takes no space.
        if (entity.getHeaderMsg() != null) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setData(entity.getHeaderMsg());
        } else {
            subTitleView.setVisibility(View.GONE);
        }
        tvSummerTitle.setText(itemMsg.getSummerCourseName());
        tvSummerDesc.setText(itemMsg.getSummerCourseDesc());
        tvWinterTitle.setText(itemMsg.getWinterCourseName());
        tvWinterDesc.setText(itemMsg.getWinterCourseDesc());
        tvTeacherName.setText(itemMsg.getTeacherName());
        ImageLoader.with(mContext)
                .load(itemMsg.getImageUrl())
                .scaleType(ImageView.ScaleType.FIT_CENTER)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .rectRoundCorner(8)
                .into(ivTeacherImg);
        // A background drawable is set behind the loaded image, in addition to the placeholder and
        // error drawables.
        ivTeacherImg.setBackgroundResource(R.drawable.shape_corners_8dp_f1e7e7);
        tvOriPrice.setText(itemMsg.getOriPrice());
        // OR-ing in the strike-through flag keeps the paint's existing flags while crossing out
        // the original price.
        tvOriPrice.getPaint().setFlags(tvOriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The prefix and the current price are passed together to PriceUtil, which sets the text
        // of the current-price view.
        PriceUtil.setPrice(tvCurPrice, itemMsg.getPrefix(), itemMsg.getCurPrice());
        // The label row is cleared on every bind so labels from an earlier item do not pile up.
        llCoupon.removeAllViews();
        if (itemMsg.getSaleLabel() != null && itemMsg.getSaleLabel().length > 0) {
            for (int i = 0; i < itemMsg.getSaleLabel().length; i++) {
                // A spacer goes before every label except the first, because the child count is
                // zero only then; labels A, B, C become A, space, B, space, C.
                if (llCoupon.getChildCount() > 0) {
                    llCoupon.addView(getDiscountsSpace());
                }
                // Each raw label string is wrapped in a LabelEntity so addSaleCard can read its
                // content.
                LabelEntity labelEntity = new LabelEntity();
                labelEntity.setContent(itemMsg.getSaleLabel()[i]);
                addSaleCard(llCoupon, labelEntity);
            }
        }
        final JumpMsgBean jumpMsg = itemListBean.getJumpMsg();
        view.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View view) {
                if (jumpMsg != null) {
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                }
                if (itemListBean.getClickId() != null) {
                    // The click is reported through SectionBuryHelper only when the item has a
                    // click id; the jump happens either way if a jump message exists.
                    SectionBuryHelper.click(itemListBean);
                }
            }
        });
    }

    private Space getDiscountsSpace() {
        // Builds a 6dp-wide, zero-height spacer that separates neighbouring sale labels.
        Space space = new Space(mContext);
        int margin = XesDensityUtils.dp2px(6);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(margin, 0);
        space.setLayoutParams(lp);
        return space;
    }

    private void addSaleCard(LinearLayoutCompat llCoupon, LabelEntity labelEntity) {

        // Each sale label is a TextView built in code, with its text color and outlined background
        // taken from resources and 4dp by 2dp padding.
        TextView tvSaleCard = new TextView(mContext);
        tvSaleCard.setText(labelEntity.getContent());
        tvSaleCard.setTextColor(mContext.getColor(R.color.COLOR_E02727));
        tvSaleCard.setBackgroundResource(R.drawable.stroke_corner_4dp_width_half_ef9393);
        int hpx = XesDensityUtils.dp2px(4);
        int vpx = XesDensityUtils.dp2px(2);
        tvSaleCard.setPadding(hpx, vpx, hpx, vpx);
        // A single line ellipsized at the end keeps long labels from wrapping the row.
        tvSaleCard.setSingleLine(true);
        tvSaleCard.setEllipsize(TextUtils.TruncateAt.END);
        // Using a dip unit instead of sp means the label size does not follow the user's
        // font-scale setting.
        tvSaleCard.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(18));
        llCoupon.addView(tvSaleCard);
    }

    @Override
    public void onViewAttachedToWindow(TwoSeasonsJoinEntity entity, int position, int pageId) {
        super.onViewAttachedToWindow(entity, position, pageId);
        // No show events at all are sent when pageId is 3.
        if (pageId == 3) {
            return;
        }
        if (entity == null || entity == null) {
            return;
        }
        // The item show event covers only the first item, matching what onBindData displays.
        if (XesEmptyUtils.isNotEmpty(entity.getItemList())) {
            TwoSeasonsJoinEntity.ItemListBean itemListBean = entity.getItemList().get(0);
            if (itemListBean != null) {
                SectionBuryHelper.show(itemListBean);
            }
        }
        SubjectHeaderMsg headerMsg = entity.getHeaderMsg();
        if (headerMsg != null) {
            // The header show event is sent whenever a header exists, even when the item list is
            // empty.
            XrsBury.showBury4id(headerMsg.getShowId(),
                    GSONUtil.GsonString(headerMsg.getShowParameter()));
        }
    }
}
