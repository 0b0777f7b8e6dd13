/*
 * Binds home-feed template entities to a RecyclerView and manages which live cards play as the
 * list scrolls. While scrolling, every visible section-card controller receives the list's
 * on-screen rectangle; once scrolling goes idle, homeAutoPlay starts at most one fully visible
 * live item and tells the other visible controllers to stop. The parent adapter supplies
 * mDataList, mRecyclerView and the position-keyed visible controllers that these methods share.
 * refreshLiveStatusById edits live entities in place and redraws their rows.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.network.XesNetworkUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseSectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.LiveStatusBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.IFooterStatusBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.IOnScrollListener;
import com.evrirex.parentsmeeting.modules.contentcenter.template.adapter.MultiFooterHolder;
import com.evrirex.parentsmeeting.modules.contentcenter.template.adapter.MultiTemplateRefreshAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.live.LiveEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.ContextUtil;

import java.util.List;

public class HomeListAdapter extends MultiTemplateRefreshAdapter implements IOnScrollListener {

    public static final int WHAT_CLICK_LIVE_FOR_PLAYING = 101;

    /**
     * Global visible bounds of the RecyclerView, computed once on the first onScroll and reused
     * after that, so later moves of the list on screen are not picked up.
     */
    private Rect rect = null;

    /**
     * Hands back the adapter's own backing list reference, so a caller that changes it changes
     * what the adapter shows.
     */
    public List<TemplateEntity> getTemplateEntities() {
        return mDataList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception from binding is printed and swallowed so one bad item cannot crash the
        // list; the recycled holder may then keep its previous content.
        try {
            super.onBindViewHolder(holder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MultiFooterHolder<IFooterStatusBean> createFooter(ViewGroup parent) {
        MultiFooterHolder.ConfigBean config = new MultiFooterHolder.ConfigBean();
        config.setNoMoreText("\ufe63 我有止境，学无止境哦 \ufe63");
        return new MultiFooterHolder<IFooterStatusBean>(parent.getContext(), parent, config) {
            @Override
            public void initData(IFooterStatusBean footerStatusBean) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // With no data rows the footer is the only item, so getItemCount() is 1; in that
                // case status 0 stretches the footer to fill the parent, otherwise it wraps its
                // content.
                if (footerStatusBean.getStatus() == 0 && HomeListAdapter.this.getItemCount() == 1) {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                itemView.setLayoutParams(layoutParams);
                // The background is cleared for every other status because footer holders are
                // reused and would otherwise keep the color.
                if (footerStatusBean.getStatus() == 2) {
                    itemView.setBackgroundResource(R.color.COLOR_F7F7F8);
                } else {
                    itemView.setBackground(null);
                }
            }
        };
    }

    /**
     * Only a bean whose business type is "99" changes anything. Every live entity is scanned; the
     * break leaves just the inner loop, so the same id inside several entities updates each of
     * them, with one notifyItemChanged per entity position.
     */
    public void refreshLiveStatusById(String itemId, LiveStatusBean liveStatusBean) {
        List<TemplateEntity> dataList = mDataList;
        for (int i = 0; i < dataList.size(); i++) {
            TemplateEntity templateEntity = dataList.get(i);
            if (templateEntity instanceof LiveEntity) {
                LiveEntity liveEntity = (LiveEntity) templateEntity;
                if (liveEntity.getItemList() != null && liveEntity.getItemList().size() > 0) {
                    for (LiveEntity.ItemListBean itemListBean : liveEntity.getItemList()) {
                        if (TextUtils.equals(itemId, itemListBean.getItemMsg().getItemId()) &&
                                "99".equals(liveStatusBean.getBusinessType())) {
                            itemListBean.getItemMsg().setBusinessType("99");
                            itemListBean.getItemMsg().getContentMsg().setFeedTag(liveStatusBean.getTxt());
                            notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStatus(boolean isSlidingToLast, int onScrollState, int lastVisibleItem, int totalItem) {
        // Autoplay runs only when scrolling settles, not on every drag or fling frame.
        if (onScrollState == RecyclerView.SCROLL_STATE_IDLE) {
            homeAutoPlay();
        }
    }

    @Override
    public void onScroll(RecyclerView recyclerView, int dx, int dy) {

        if (rect == null) {
            rect = new Rect();
            recyclerView.getGlobalVisibleRect(rect);
        }

        // The sparse array is keyed by adapter position, so entries are read through keyAt(i)
        // rather than by index.
        SparseArray<TemplateController> controllerArray = getVisibleController();
        if (null != controllerArray && controllerArray.size() != 0) {
            for (int i = 0; i < controllerArray.size(); i++) {
                // Each controller gets its own try block so one failing card does not stop the
                // rest from receiving the rectangle.
                try {
                    TemplateController controller = controllerArray.get(controllerArray.keyAt(i));
                    if (controller instanceof BaseSectionCardController) {
                        ((BaseSectionCardController) controller).onPositionChanged(rect);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 滑动停止后播放第一个完整可见的直播项，其余可见项停止播放
     */
    public void homeAutoPlay() {
        // Nothing happens unless the list is attached and uses a LinearLayoutManager.
        if (mRecyclerView != null) {
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                boolean isLive = false;
                // 获取第一个完整可见的项
                int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // 处理第一个完整可见的项
                if (firstVisibleItem >= 0 && lastVisibleItem >= 0) {

                    int livePosition = -1;
                    // Only completely visible positions are searched, and the loop ends at the
                    // first live item found whether or not it ends up allowed to play.
                    for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                        if (i < 0 || i >= mDataList.size()) {
                            continue;
                        }
                        int templateId = mDataList.get(i).getTemplateId();
                        if (isLive(templateId)) {
                            livePosition = i;
                            // On Wi-Fi the first fully visible live item plays. Off Wi-Fi it plays
                            // only if it is also the first live item in the whole list: with live
                            // items at 2 and 7 and positions 5 to 8 fully visible, livePosition is
                            // 7 but index is 2, so isLive stays false.
                            if (XesNetworkUtils.isWifiDataEnable(ContextUtil.getContext())) {
                                isLive = true;
                            } else {
                                // 非 wifi 下只有列表中的第一个直播项可以自动播放
                                int index = -1;
                                int reckonSize = mDataList.size();
                                for (int j = 0; j < reckonSize; j++) {
                                    TemplateEntity templateEntityLoop = mDataList.get(j);
                                    if (isLive(templateEntityLoop.getTemplateId())) {
                                        index = j;
                                        break;
                                    }
                                }
                                if (i == index) {
                                    isLive = true;
                                }
                            }

                            break;
                        }
                    }

                    // If no live item is fully visible, this becomes -1 and every visible item is
                    // told to stop. If a live item was found but may not play off Wi-Fi, its
                    // position is still kept here, but the stop loop skips it only when it was
                    // started, so it is told to stop.
                    firstVisibleItem = livePosition;
                    if (isLive) {
                        // Visible controllers are looked up by adapter position; a position with
                        // no bound controller is skipped.
                        TemplateController templateController = getVisibleController().get(firstVisibleItem);
                        if (templateController != null) {
                            templateController.onLiveStatus(true, firstVisibleItem);
                        }
                    }
                    // 获取第一个可见的项
                    int minFirstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    int maxLastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    for (int i = minFirstVisibleItem; i <= maxLastVisibleItem; i++) {
                        if (i >= 0 && i < mDataList.size()) {
                            if (isLive && i == firstVisibleItem) {
                                continue;
                            }
                            TemplateController templateController = getVisibleController().get(i);
                            if (templateController != null) {
                                templateController.onLiveStatus(false, i);
                            }
                        }
                    }
                    Loger.i("RecycleViewRefreshManager_onScrollStatus", "滑动停止" + firstVisibleItem);
                }
            }
        }
    }

    /**
     * Template ids 10002 and 10003 are the only ones treated as live.
     */
    private boolean isLive(int templateId) {
        return templateId == 10002 || templateId == 10003;
    }
}
