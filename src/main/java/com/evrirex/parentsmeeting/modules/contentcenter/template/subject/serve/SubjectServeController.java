/*
 * Renders a learning-service card as a horizontal LinearLayout that holds at most two sub-cards
 * from the entity's item list. onCreateView inflates the container once. onBindData clears it and
 * rebuilds the children on every bind: it builds each sub-card with createItemView, gives it equal
 * weight, and puts an 8dp Space between neighbours. A tap on a sub-card opens that sub-card's jump
 * scheme and sends its click event, while onViewAttachedToWindow sends the card-level show event.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.serve;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LifecycleOwner;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

import java.util.List;

/**
 * 学习服务卡片，最多并排展示两个子卡片
 */
public class SubjectServeController extends TemplateController<SubjectServeCardEntity> {
    /**
     * The template framework uses this to create the controller; only the Context is passed on,
     * and the LifecycleOwner is ignored.
     */
    public static Factory FACTORY = new Factory<SubjectServeController>() {
        @Override
        public SubjectServeController get(Context context, LifecycleOwner owner) {
            return new SubjectServeController(context);
        }
    };

    public SubjectServeController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.content_template_subject_serve, parent, false);
    }

    @Override
    public void onBindData(View itemView, SubjectServeCardEntity entity, int position) {
        // The item view is the container itself, and it is emptied before anything else because
        // recycled views would otherwise keep the previous bind's sub-cards; a null entity or
        // empty list therefore leaves the card blank.
        LinearLayout llContainer = (LinearLayout) itemView;
        llContainer.removeAllViews();
        if (entity == null) {
            return;
        }
        List<SubjectServeCardEntity.ItemListBean> cardItemList = entity.getItemList();
        if (XesEmptyUtils.isEmpty(cardItemList)) {
            return;
        }
        // The loop stops at two even when more items arrive, so with 3 items only indexes 0 and 1
        // are drawn.
        for (int i = 0; i < cardItemList.size() && i < 2; i++) {
            //使用模板中的子卡片 布局
            LinearLayout.LayoutParams layoutParams = getLayoutParams(i);
            View cardView = createItemView(cardItemList.get(i));
            llContainer.addView(cardView, layoutParams);
            // Passing min(2, size) as the count means a spacer follows a card only when another
            // card comes after it: with one item, 0+1<1 is false and no spacer is added; with two,
            // only index 0 gets one.
            addSpace(llContainer, i, Math.min(2, cardItemList.size()));
        }
    }

    private View createItemView(SubjectServeCardEntity.ItemListBean itemListBean) {
        // The view is inflated without a parent, so the weighted params chosen in onBindData are
        // the ones applied when it is added.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.content_template_subject_serve_card_item, null);
        AppCompatImageView ivImg = itemView.findViewById(R.id.iv_img);
        AppCompatTextView tvTitle = itemView.findViewById(R.id.tv_title);
        AppCompatTextView tvDesc = itemView.findViewById(R.id.tv_desc);
        ImageLoader.with(mContext).load(itemListBean.getItemMsg().mainImg)
                .scaleType(ImageView.ScaleType.CENTER)
                .rectRoundCorner(8)
                .placeHolder(R.drawable.bg_content_card)
                .error(R.drawable.bg_content_card)
                .into(ivImg);
        tvTitle.setText(itemListBean.getItemMsg().title);
        tvDesc.setText(itemListBean.getItemMsg().secTitle);
        JumpMsgBean jumpMsg =  itemListBean.getJumpMsg();
        // The listener is given the app's configured click delay, and the jump message and click
        // data are captured from this item for later taps.
        itemView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View view) {
                if (jumpMsg != null) {
                    // Casting mContext to Activity requires that this controller was created with
                    // an Activity context.
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                }
                if (itemListBean.getClickId() != null) {
                    // Click parameters are serialized to a JSON string before being reported with
                    // the click id.
                    XrsBury.clickBury4id(itemListBean.getClickId(),
                            GSONUtil.GsonString(itemListBean.getClickParameter()));
                }
            }
        });
        return itemView;
    }

    private LinearLayout.LayoutParams getLayoutParams(int index) {
        // MATCH_PARENT width with weight 1 lets each card take an equal share of the row, so two
        // cards split it evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        return layoutParams;
    }

    private void addSpace(LinearLayout llContainer, int index, int size) {
        if (index + 1 < size) {
            // The spacer is 8dp wide with zero height, so it only adds horizontal gap between
            // cards.
            LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(
                    XesDensityUtils.dp2px(8), 0);
            Space itemSpace = new Space(mContext);
            itemSpace.setLayoutParams(spaceLayoutParams);
            llContainer.addView(itemSpace);
        }
    }

    @Override
    public void onViewAttachedToWindow(SubjectServeCardEntity entity, int position, int pageId) {
        super.onViewAttachedToWindow(entity, position, pageId);

        // The show event is sent only when there are items to show, a show id exists, and pageId
        // is not 3.
        if (XesEmptyUtils.isNotEmpty(entity.getItemList()) && entity.getShowId() != null && pageId != 3) {
            XrsBury.showBury4id(entity.getShowId(), GSONUtil.GsonString(entity.getShowParameter()));
        }
    }
}
