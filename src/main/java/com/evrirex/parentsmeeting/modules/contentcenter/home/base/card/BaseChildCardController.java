/*
 * Base controller for one child card inside a section. It inflates the card layout and binds one
 * item bean to it. When the item has a jump message, it sets a debounced click that reports a
 * click and then calls onItemClick. It also tracks whether the card lies inside the parent list's
 * visible rectangle. onPositionChanged reports a show only when the card goes from hidden to
 * shown. isShow is reset on bind and on detach, so the next position check can report again. The
 * last list rectangle is kept so onBindData can re-run that check at once for the new data.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.base.card;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;

public abstract class BaseChildCardController<H extends BaseItemListTemplateEntity.ItemListBean> implements IHomeGroupCardContorller {

    protected View rootView = null;
    protected Context mContext; //上下文
    protected H itemListBean;

    /**
     * 子卡自己控制位置和可见状态
     */
    private Rect rootViewRect = new Rect();

    /**
     * Null until the first onPositionChanged call, so onBindData skips its manual visibility check
     * before then.
     */
    private Rect parentRvRect = null;

    /**
     * True once a show has been reported for the current binding; stops repeat reports while the
     * card stays in view.
     */
    private boolean isShow = false;

    public BaseChildCardController(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Inflated with no parent, so the root's layout params come from whichever container adds
        // this view.
        rootView = LayoutInflater.from(context).inflate(getCardLayout(), null);

        onViewCreated(rootView);
        return rootView;
    }

    /**
     * 卡点上层的position Change . 用来辅助Card完成条目展现的埋点
     */
    @Override
    public void onPositionChanged(Rect rvRect) {
        // rvRect 是上层的RV的可见区域rect。 相对于 条目的top和条目的Bottom的可见性可能不同
        // rootviewRect 输出rootView的可见范围， 如果getGlobalVisibleRect是空，代表当前不可见
        // 比较两者是否相交, 有相交就是可见
        this.parentRvRect = rvRect;
        // Returns false when no part of the view is on screen; when true it fills rootViewRect
        // with the visible part.
        if (rootView.getGlobalVisibleRect(rootViewRect)) {
            //条目可见
            boolean intersect = intersect(rootViewRect, rvRect);
            if (intersect) {
                // Only the hidden-to-shown change reports, e.g. three position calls while the
                // card stays visible give one onShow.
                if (!isShow) {
                    onShow();
                }
                isShow = true;
            } else {
                if (isShow) {
                    onHide();
                }
                isShow = false;
            }
        } else {
            //条目类容不可见
            if (isShow) {
                onHide();
            }
            isShow = false;
        }
    }

    /**
     * 条目展现
     */
    private void onShow() {
        onBuryShow();
    }

    /**
     * 条目隐藏
     */
    private void onHide() {
    }

    /**
     * Must run after onCreateView because rootView is used, and with a non-null bean because
     * getJumpMsg is called on it.
     */
    @CallSuper
    public void onBindData(H itemListBean, int position) {
        isShow = false;
        this.itemListBean = itemListBean;

        //具体操作到OnItemClick中做
        if (itemListBean.getJumpMsg() != null) {
            // A click reports the click first and then runs onItemClick with the bean captured at
            // bind time.
            rootView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    onBuryClick();
                    onItemClick(itemListBean);
                }
            });
        } else {
            // Clears the listener so a rebound card without a jump message does not keep the
            // previous item's click.
            rootView.setOnClickListener(null);
        }
        /**
         * 手动触发一次onPositionChange
         */
        if (parentRvRect != null) {
            onPositionChanged(parentRvRect);
        }
    }

    public abstract void onViewCreated(View view);

    public abstract void onItemClick(H itemListBean);

    @LayoutRes
    public abstract int getCardLayout();

    public void onViewAttachedToWindow() {

    }

    @Override
    public void onViewDetachedFromWindow() {
        isShow = false;
    }

    /**
     * 判断两个 Rect 是否相交
     */
    public boolean intersect(Rect rect1, Rect rect2) {
        // Strict comparisons, so rects that only share an edge do not count: a card top of 500
        // against a list bottom of 500 gives false.
        return rect1.left < rect2.right && rect2.left < rect1.right && rect1.top < rect2.bottom && rect2.top < rect1.bottom;
    }

    public void onBuryShow() {
        // itemListBean is null until the first onBindData, so a show or click before binding
        // reports nothing.
        if (null != itemListBean) {
            SectionBuryHelper.show(itemListBean);
        }
    }

    public void onBuryClick() {
        if (null != itemListBean) {
            SectionBuryHelper.click(itemListBean);
        }
    }
}
