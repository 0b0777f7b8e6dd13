/*
 * Base controller for a section card with a header group and a linear container of child card
 * controllers, reusing child views across binds. onBindData sets header visibility.
 * refreshContentData then trims the container with recycleViews, adds missing children with
 * addChildViews, and binds each child controller to the item at the same index. childCardList must
 * stay in step with the container's card views, and any mismatch in count stops binding. Position
 * changes and detach are forwarded to every child, each in its own try so one failing child does
 * not stop the rest.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.base.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Group;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.OverridingMethodsMustInvokeSuper;

public abstract class BaseSectionCardController<T extends BaseItemListTemplateEntity, V extends BaseChildCardController>
        extends TemplateController<T>
        implements IHomeGroupCardContorller {

    Logger logger = new Logger(BaseSectionCardController.class.getName()) {
    };

    private View rootView = null;
    protected Group headerGroup;
    protected LinearLayoutCompat llContent;

    protected List<V> childCardList = new ArrayList<>();

    public BaseSectionCardController(Context context) {
        super(context);
    }

    @OverridingMethodsMustInvokeSuper
    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Inflated against the parent without attaching, so layout params match the parent type
        // and the caller adds the view.
        rootView = LayoutInflater.from(context).inflate(getSectionLayout(), parent, false);
        // Either view may be absent from a subclass layout; headerGroup and llContent are both
        // null-checked before use.
        llContent = rootView.findViewById(R.id.ll_content);
        headerGroup = rootView.findViewById(R.id.group_header);

        onViewCreated(rootView);

        return rootView;
    }

    @Override
    public void onPositionChanged(Rect rvRect) {
        for (V childCard : childCardList) {
            try {
                childCard.onPositionChanged(rvRect);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OverridingMethodsMustInvokeSuper
    @Override
    public void onBindData(View rootView, T entity, int position) {
        long startTime = System.currentTimeMillis();
        if (entity == null) {
            return;
        }

        if (headerGroup != null) {
            // The header is hidden when there is no header message, or when it is a HeaderMsg with
            // an empty title; otherwise it is shown.
            if (entity.getHeaderMsg() != null) {
                if (entity.getHeaderMsg() instanceof BaseItemListTemplateEntity.HeaderMsg
                        && TextUtils.isEmpty(entity.getHeaderMsg().getTitle())) {
                    headerGroup.setVisibility(View.GONE);
                } else {
                    headerGroup.setVisibility(View.VISIBLE);
                }
            } else {
                headerGroup.setVisibility(View.GONE);
            }
        }
        refreshContentData(entity);

        // A new listener is set on every bind so the click uses the entity of the latest bind; it
        // opens the jump first, then reports the click.
        rootView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                onSectionClick(entity);
                onBuryClick(entity);
            }
        });
        // Bind time in milliseconds, logged at debug level.
        long duration = System.currentTimeMillis() - startTime;
        logger.d("ItemDuration:" + duration);
    }

    /**
     * 创建子卡，开始回收并复用
     */
    public void refreshContentData(T entity) {
        if (llContent == null) return;
        try {
            //这里处理，清理、创建新的Item,
            int necessaryChildCount = entity.getItemList().size();
            recycleViews(llContent, necessaryChildCount);
            int childCount = addChildViews(llContent, necessaryChildCount);
            // 这里已经创建了所有子卡和Divider，
            if (childCount != childCardList.size()) {
                logger.e("回收子卡错误. childCount: " + childCount + " == listsize:" + childCardList.size());
                return;
            }
            //绑定数据。 绑定的次序和上面创建的次序是相同index的
            int index = 0;
            if (!XesEmptyUtils.isEmpty(entity.getItemList())) {
                for (V controller : childCardList) {
                    try {
                        // Each child binds to the item at the same index; a failure in one child
                        // is caught and the loop moves on.
                        controller.onBindData((BaseItemListTemplateEntity.ItemListBean) entity.getItemList().get(index), index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    index++;
                }
            } else {
                logger.w("Error. 数据ItemList为空.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @LayoutRes
    public abstract int getSectionLayout();

    @Override
    public void onViewDetachedFromWindow() {
        // Parent detach handling runs first, then each child clears its shown state.
        super.onViewDetachedFromWindow();
        for (V childCard : childCardList) {
            try {
                childCard.onViewDetachedFromWindow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(T data, int position, int status) {
        super.onViewAttachedToWindow(data, position, status);

        // A show is reported on every attach, not only the first.
        onBuryShow(data);
    }

    public void onSectionClick(T entity) {
        if (entity.getJumpMsg() != null) {
            // mContext is cast to Activity, so this controller needs an Activity context to open a
            // jump.
            TemplateUtil.jumpScheme((Activity) mContext, entity.getJumpMsg());
        }
    }

    /**
     * 回收缓存
     *
     * @param newChildCount need child count
     */
    private void recycleViews(LinearLayoutCompat linearLayout, int newChildCount) {
        //view0, divider1, view2, divider3
        int childCount = linearLayout.getChildCount(); //实际数字含有divider 的数量.
        // With dividers, children alternate card, divider, card, so n cards take 2n-1 views.
        if (isNeedItemDivider()) {
            //保留的数量为子卡数量+子卡之间的Divider数量
            int keepCount = Math.max(0, newChildCount * 2 - 1);
            if (childCount > keepCount) {
                int removeSize = childCount - keepCount; // 移除个数
                linearLayout.removeViews(keepCount, removeSize);
                // Views are removed from the tail, so controllers are also removed from the end of
                // the list to keep indexes aligned.
                removeChildCardController((removeSize + 1) / 2);
            }
        } else if (childCount > newChildCount) {
            int removeSize = childCount - newChildCount;
            linearLayout.removeViews(newChildCount, removeSize);
            removeChildCardController(removeSize);
        }
    }

    /**
     * 判断是否需要创建新的子卡，返回子卡数量
     */
    private int addChildViews(LinearLayoutCompat linearLayout, int necessaryChildCount) {
        int childCount;
        if (isNeedItemDivider()) {
            // Counts cards from views: 2k-1 views hold k cards, e.g. (7+1)/2 = 4, and 0 views give
            // 0.
            childCount = (linearLayout.getChildCount() + 1) / 2;
        } else {
            childCount = linearLayout.getChildCount();
        }
        if (childCount < necessaryChildCount) {
            int addSize = necessaryChildCount - childCount;
            boolean isPrevHasChild = linearLayout.getChildCount() > 0 ? true : false;
            // A divider goes first when cards already exist, e.g. 2 cards (3 views) grown to 4
            // adds divider, card, divider, card for 7 views.
            if (isPrevHasChild && isNeedItemDivider()) {
                linearLayout.addView(createChildDivideView()); // 前面已有子卡时先插入分割线
            }
            for (int i = 0; i < addSize; i++) {
                V subCard = createChildView(i);
                // The child inflates with no parent and its view is appended in the same order its
                // controller joins childCardList.
                linearLayout.addView(subCard.onCreateView(mContext, null));
                // Called right after creation; the base child implementation does nothing.
                subCard.onViewAttachedToWindow();

                if (isNeedItemDivider() && i != addSize - 1) {
                    linearLayout.addView(createChildDivideView());
                }
            }
            return necessaryChildCount;
        } else {
            // After recycleViews this branch should not run with more cards than needed; it only
            // logs and returns the larger count.
            if (childCount > necessaryChildCount)
                logger.e("组卡中子卡回收失败. childCount: newCount" + childCount + " " + necessaryChildCount);
        }
        return childCount;
    }

    /**
     * No dividers by default; a subclass returns true to have dividers made with
     * createChildDivideView.
     */
    public boolean isNeedItemDivider() {
        return false;
    }

    private void removeChildCardController(int removeCount) {
        for (int i = 0; i < removeCount; i++) {
            childCardList.remove(childCardList.size() - 1);
        }
    }

    /**
     * The index passed is the place within the batch being added, starting at 0 on each call, not
     * the card's place in the whole section.
     */
    private V createChildView(int index) {
        V child;
        child = createChildController(index);
        childCardList.add(child);
        return child;
    }

    public abstract V createChildController(int index);

    public abstract View createChildDivideView();

    public void onBuryShow(T entity) {
        if (entity != null) {
            SectionBuryHelper.show(entity);
        }
    }

    public void onBuryClick(T entity) {
        if (entity != null) {
            SectionBuryHelper.click(entity);
        }
    }

    public abstract void onViewCreated(View rootView);
}
