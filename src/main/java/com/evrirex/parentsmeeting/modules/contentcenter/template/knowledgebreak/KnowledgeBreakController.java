/*
 * Renders a card made of an optional subject title and a vertical stack of course cards, one per
 * item of a KnowledgeBreakEntity, and reports its bury events. onCreateView inflates the layout
 * and caches the container and title views that onBindData fills later, so it has to run first.
 * Tapping an item card opens its jump target and sends a click bury. When the view is attached,
 * exposure buries are sent for the items and the header.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.knowledgebreak;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.CourseCard;

import java.util.List;

public class KnowledgeBreakController extends TemplateController<KnowledgeBreakEntity> {

    /**
     * Builds a controller from the context alone; the lifecycle owner is not used.
     */
    public static Factory FACTORY = new Factory<KnowledgeBreakController>() {
        @Override
        public KnowledgeBreakController get(Context context, LifecycleOwner lifecycleOwner) {
            return new KnowledgeBreakController(context);
        }
    };

    private LinearLayout llContent;
    private SubjectTitleView subTitleView;

    public KnowledgeBreakController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.content_template_knowledge_break_card, parent, false);
        llContent = view.findViewById(R.id.ll_knowledge_break_content);
        subTitleView = view.findViewById(R.id.subTitleView);
        return view;
    }

    @Override
    public void onBindData(View parent, KnowledgeBreakEntity entity, int position) {
        // A null entity or an empty item list returns before removeAllViews, so whatever the
        // container already holds stays in place.
        if (entity == null) return;
        List<KnowledgeBreakEntity.ItemListBean> itemList = entity.getItemList();
        if (XesEmptyUtils.isEmpty(itemList)) return;
        // Cleared on each bind so a reused view does not keep cards from an earlier entity.
        llContent.removeAllViews();
        if (entity.getHeaderMsg() != null) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setData(entity.getHeaderMsg());
        } else {
            subTitleView.setVisibility(View.GONE);
        }
        for (int i = 0; i < itemList.size(); i++) {
            // The first card gets no top margin and each later one gets 8dp, so three items get
            // margins of 0, 8dp and 8dp.
            int topSpace = 0;
            if (i != 0) {
                topSpace = XesDensityUtils.dp2px(8);
            }
            KnowledgeBreakEntity.ItemListBean itemListBean = itemList.get(i);
            CourseCard courseCard = (CourseCard) createItemView(itemListBean);
            courseCard.setCardBackgroundResource(R.drawable.shape_corners_4_f7f7f8);
            courseCard.setPriceTextSize(17f);
            llContent.addView(courseCard);
            // The margin is applied only after the card has been added to llContent.
            courseCard.setCardMargin(0,topSpace,0,0);
        }
    }

    /**
     * Builds one course card from the item's itemMsg. When itemMsg is null, the card is still
     * passed through updateViews and returned, but it gets no click listener.
     */
    private View createItemView(final KnowledgeBreakEntity.ItemListBean itemListBean) {
        CourseCard courseCard = new CourseCard(mContext);
        courseCard.setHideCourseTag(true);
        courseCard.setDividerColorRes(R.color.transparent);
        CourseListItemEntity itemMsg = itemListBean.getItemMsg();
        courseCard.updateViews(itemMsg, 0);
        if (itemMsg == null) return courseCard;
        final JumpMsgBean jumpMsg = itemListBean.getJumpMsg();
        // The listener is built with AppConfig.getClickDelay(). On a tap, the scheme jump runs
        // before the click bury, and each runs only when its jumpMsg or clickId is present.
        courseCard.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (jumpMsg != null) {
                    // mContext is cast to Activity here, so jumps require the controller to have
                    // been created with an Activity context.
                    TemplateUtil.jumpScheme((Activity) KnowledgeBreakController.this.mContext, jumpMsg);
                }
                if (itemListBean.getClickId() != null) {
                    // Click parameters are sent as a JSON string made by GSONUtil.
                    XrsBury.clickBury4id(itemListBean.getClickId(), GSONUtil.GsonString(itemListBean.getClickParameter()));
                }
            }
        });
        return courseCard;
    }

    @Override
    public void onViewAttachedToWindow(KnowledgeBreakEntity entity, int position, int recycleCount) {
        super.onViewAttachedToWindow(entity, position, recycleCount);
        // Each item is read as a BuryParameterBean and reported only when it has a showId. When
        // recycleCount is 3, this method sends no exposure for the items or the header.
        if (XesEmptyUtils.isNotEmpty(entity.getItemList())) {
            for (int i = 0; i < entity.getItemList().size(); i++) {
                BuryParameterBean bean = entity.getItemList().get(i);
                if (bean.getShowId() != null && recycleCount != 3) {
                    XrsBury.showBury4id(bean.getShowId(), GSONUtil.GsonString(bean.getShowParameter()));
                }
            }
        }

        if (recycleCount != 3 && entity.getHeaderMsg() != null) {
            SubjectHeaderMsg headerMsg = entity.getHeaderMsg();
            // The header exposure uses the header's own showId and show parameters, serialized to
            // JSON like the items' parameters.
            XrsBury.showBury4id(headerMsg.getShowId(), GSONUtil.GsonString(headerMsg.getShowParameter()));
        }
    }

    private void setBoldText(TextView tv) {
        TextPaint tp = tv.getPaint();
        tp.setFakeBoldText(true);
        tp.setStrokeWidth(8f);
    }
}
