/*
 * Drives a RecyclerView that shows header views, then template cards, then footer views, with each
 * card's view and behavior supplied by a TemplateController. View types encode the section: header
 * and footer views are stored under keys counting up from 10000 and 20000, and a card's view type
 * is its entity's template id, which onCreateViewHolder turns back into a controller through
 * customCreateController or the Template factory. Attach and detach callbacks keep a
 * position-keyed map of on-screen controllers, and that map drives both the single-auto-player
 * rule and the onPause and onResume forwarding. The lifecycle owner captured on ON_CREATE is
 * handed to new controllers and to page-status checks.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.adapter;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.template.Template;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard.CourseCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.title.TitleController;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.TraceUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("RestrictedApi")
public class MultiTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GenericLifecycleObserver {
    /**
     * 同一时刻，最多支持多少个视频播放卡片同时播放
     */
    private static final int MAX_VIEWPAGE_PLAYING_COUNT = 1;
    /**
     * Header view types are this base plus the header's insertion index, so the first header is
     * 10000 and the second 10001; getItemViewType reads them back with keyAt in the same order.
     */
    private static final int HEADER_TYPE_ITEM = 10000;
    /**
     * Footer view types follow the same scheme from this base, e.g. the second footer added is
     * 20001.
     */
    private static final int FOOTER_TYPE_ITEM = 20000;

    protected List<TemplateEntity> mDataList = new ArrayList<>();
    private SparseArray<View> mHeaders = new SparseArray<>();
    private SparseArray<View> mFooters = new SparseArray<>();
    private IMultCallBack callBack;
    /**
     * On-screen card controllers keyed by the adapter position they had when attached; SparseArray
     * keeps keys ascending, which decides which card wins auto play in setAllAutoPlayerCard.
     */
    private SparseArray<TemplateController> mVisibleController = new SparseArray<>();
    protected RecyclerView mRecyclerView;

    /**
     * Stays null until onStateChanged sees ON_CREATE, so controllers created before that receive a
     * null owner.
     */
    private LifecycleOwner mOwner = null;

    /**
     * Headers are keyed by the current count, so they keep the order they were added in; no change
     * notification is sent here.
     */
    public void addHeaderView(View view) {
        mHeaders.put(mHeaders.size() + HEADER_TYPE_ITEM, view);
    }

    public void addFooterView(View view) {
        mFooters.put(mFooters.size() + FOOTER_TYPE_ITEM, view);
    }

    private boolean isHederViewPos(int position) {
        return position < getHeadersCount();
    }

    public boolean isFooterViewPos(int position) {
        // Everything after the headers and the data items counts as footer, e.g. with 1 header and
        // 3 items, positions 4 and up are footers.
        return position >= getHeadersCount() + getRealCount();
    }

    public int getRealCount() {
        return XesEmptyUtils.size(mDataList);
    }

    protected int getHeadersCount() {
        return mHeaders.size();
    }

    private int getFootersCount() {
        return mFooters.size();
    }

    /**
     * Appends in bulk and redraws the whole list; a null list still triggers the full refresh.
     */
    public void addData(List<TemplateEntity> data) {
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(TemplateEntity data) {
        if (data != null) {
            mDataList.add(data);
            // The inserted item's adapter position is shifted by the header count, e.g. 2 headers
            // and a list now holding 5 items gives position 6.
            notifyItemInserted(getHeadersCount() + mDataList.size() - 1);
        }
    }

    public void setNewData(List<TemplateEntity> newData) {
        mDataList.clear();
        if (newData != null) {
            mDataList.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public void setCallBack(IMultCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer types are looked up first; they get plain anonymous holders because
        // RecyclerView.ViewHolder is abstract.
        if (mHeaders.get(viewType) != null) {
            return new RecyclerView.ViewHolder(mHeaders.get(viewType)) {
            };
        } else if (mFooters.get(viewType) != null) {
            return new RecyclerView.ViewHolder(mFooters.get(viewType)) {
            };
        }
        TraceUtil.beginSection("Create_Card_" + viewType);
        try {
            // Any other type is a card: the subclass hook gets the first chance and the Template
            // factory is the fallback.
            int templateId = getTemplateIdByType(viewType);
            TemplateController controller = customCreateController(parent, templateId);
            if (controller == null) {
                controller = Template.createController(templateId, parent.getContext(), mOwner);
            }
            if (controller != null) {
                controller.setMultCallBack(this.callBack);
                return new TemplateViewHolder(parent, controller);
            }
            // When no controller exists for the template id, an empty TextView holder is returned;
            // onBindViewHolder binds nothing to it because it isn't a TemplateViewHolder.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        } finally {
            TraceUtil.endSection();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 头部和尾部不需要绑定数据
        if (isHederViewPos(position)) {
            return;
        } else if (isFooterViewPos(position)) {
            return;
        }
        //正常流程
        int pos = position - getHeadersCount();
        TemplateEntity entity = mDataList.get(pos);
        TraceUtil.beginSection("Bind_Card_" + entity.getTemplateId());
        if (holder instanceof TemplateViewHolder) {
            boolean isLast = false;
            if (mDataList != null) {
                // A card is last of its run when it ends the list or the next item has a different
                // template id; the size check comes first so get(pos + 1) never reads past the
                // end. Example: ids [5, 5, 7] give isLast false, true, true.
                if ((mDataList.size() == (pos + 1))
                        || (entity.getTemplateId() != mDataList.get(pos + 1).getTemplateId())) {
                    isLast = true;
                }
            }
            // -1 marks the first data item, which has no predecessor; for the ids above, the card
            // at index 2 gets 5.
            int prevTemplateId = -1;
            if (mDataList != null && mDataList.size() > 1) {
                if ((position - getHeadersCount()) > 0) {
                    prevTemplateId = mDataList.get(position - getHeadersCount() - 1).getTemplateId();
                }
            }
            ((TemplateViewHolder) holder).onBindData(entity, pos, isLast, prevTemplateId);
        }
        TraceUtil.endSection();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHederViewPos(position)) {
            return mHeaders.keyAt(position);
        } else if (isFooterViewPos(position)) {
            return mFooters.keyAt(position - getHeadersCount() - getRealCount());
        }
        //正常流程
        TemplateEntity entity = mDataList.get(position - getHeadersCount());
        // Entities without a positive template id fall back to RecyclerView.Adapter's default view
        // type, 0.
        if (entity != null && entity.getTemplateId() > 0) {
            return entity.getTemplateId();
        }
        return super.getItemViewType(position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return XesEmptyUtils.size(mDataList) + getHeadersCount() + getFootersCount();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        TraceUtil.beginSection("Attach_Card_" + holder.getClass().getName());
        if (holder instanceof TemplateViewHolder) {
            TemplateController controller = ((TemplateViewHolder) holder).templateController;
            if (controller != null) {
                try {
                    // The controller is stored under its adapter position while the entity is read
                    // by layout position minus headers; an invalid position throws inside the try
                    // and is only printed.
                    int pos = holder.getAdapterPosition();
                    mVisibleController.put(pos, controller);
                    int dataPos = holder.getLayoutPosition() - getHeadersCount();
                    TemplateEntity entity = (mDataList).get(dataPos);
                    // Rebalancing runs on every attach, so a newly visible card may take playback
                    // from one further down or be paused itself.
                    setAllAutoPlayerCard(pos);
                    controller.onViewAttachedToWindow(entity, holder.getLayoutPosition(), XesViewUtils.getPageStatus(mOwner));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        TraceUtil.endSection();
    }

    /**
     * Walks visible controllers in ascending position order and lets only the first
     * MAX_VIEWPAGE_PLAYING_COUNT whose auto-play type is 3 play; later ones of that type are
     * disabled and paused, other types are untouched. Example: type-3 cards visible at positions 5
     * and 7 leave 5 playing and 7 paused.
     */
    private void setAllAutoPlayerCard(int pos) {
        int maxControl = 0;
        //关闭其他可以自动播放的view
        for (int i = 0; i < mVisibleController.size(); i++) {
            int posotion = mVisibleController.keyAt(i);
            TemplateController visibleController = mVisibleController.get(posotion);
            if (visibleController.getAutoPlayType() == 3) {
                maxControl++;
                if (maxControl > MAX_VIEWPAGE_PLAYING_COUNT) {
                    visibleController.setEnableAutoPlay(false);
                    visibleController.onPause();
                } else {
                    visibleController.setEnableAutoPlay(true);
                    visibleController.onResume();
                }
            }
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                // Only ON_CREATE is handled; the owner is kept afterwards and never cleared here.
                mOwner = source;
                break;
        }
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof TemplateViewHolder) {
            TemplateController controller = ((TemplateViewHolder) holder).templateController;
            if (controller != null) {
                try {
                    // The entry is found by its controller, as the adapter position is no longer
                    // valid once data was replaced or an item removed. It is removed before
                    // rebalancing, so the next eligible visible card can take over playback.
                    int index = mVisibleController.indexOfValue(controller);
                    if (index >= 0) {
                        mVisibleController.removeAt(index);
                    }
                    controller.onViewDetachedFromWindow();
                    setAllAutoPlayerCard(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns the live map, so subclasses that change it also change what onPause, onResume and
     * auto-play rebalancing see.
     */
    protected SparseArray<TemplateController> getVisibleController() {
        return mVisibleController;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof TemplateViewHolder) {
            TemplateController controller = ((TemplateViewHolder) holder).templateController;
            if (controller != null) {
                try {
                    // Only forwarded; the controller stays with its holder and is reused when that
                    // holder is bound again.
                    controller.onViewRecycled();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept for onResume, which reads the hosting context from it.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    /**
     * Pauses every visible controller, whatever its auto-play type.
     */
    public void onPause() {
        if (mVisibleController == null || mVisibleController.size() == 0) {
            return;
        }
        for (int i = 0; i < mVisibleController.size(); i++) {
            int posotion = mVisibleController.keyAt(i);
            TemplateController visibleController = mVisibleController.get(posotion);
            if (visibleController != null) {
                visibleController.onPause();
            }
        }
    }

    public void onResume() {
        if (mVisibleController == null || mVisibleController.size() == 0) {
            return;
        }
        boolean lifeReSume = true;
        // When the list lives in an AppCompatActivity, resuming happens only while that activity
        // is itself RESUMED; other contexts resume unconditionally.
        if (mRecyclerView.getContext() instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) mRecyclerView.getContext();
            boolean isSameLife = compatActivity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
            lifeReSume = lifeReSume && isSameLife;
        }
        if (lifeReSume) {
            for (int i = 0; i < mVisibleController.size(); i++) {
                int posotion = mVisibleController.keyAt(i);
                TemplateController visibleController = mVisibleController.get(posotion);
                // Only controllers reporting auto-play support are resumed; the one-player limit
                // is not reapplied here.
                if (visibleController.isSupportAutoPlay()) {
                    visibleController.onResume();
                }
            }


        }
    }

    /**
     * Subclass hook; returning null hands creation to Template.createController.
     */
    protected TemplateController customCreateController(ViewGroup parent, int templateId) {
        return null;
    }

    /**
     * Identity mapping by default; subclasses that put other values in view types must map them
     * back to a template id here.
     */
    protected int getTemplateIdByType(int viewType) {
        return viewType;
    }

    /**
     * Holds one controller for the holder's lifetime; the item view comes from the controller's
     * onCreateView during construction.
     */
    private static class TemplateViewHolder extends RecyclerView.ViewHolder {
        private TemplateController templateController;

        public TemplateViewHolder(ViewGroup parent, TemplateController templateController) {
            super(templateController.onCreateView(parent.getContext(), parent));
            this.templateController = templateController;
        }

        public void onBindData(TemplateEntity entity, int pos, boolean isLast, int prevTemplateId) {
            if (templateController != null) {
                try {
                    // Two controller types take an extra argument: course cards get isLast, title
                    // cards get the previous template id, and every other controller uses the
                    // three-argument bind. Bind exceptions are printed and swallowed.
                    if (templateController instanceof CourseCardController) {
                        ((CourseCardController) templateController).onBindData(itemView, entity, pos, isLast);
                    } else if (templateController instanceof TitleController) {
                        ((TitleController) templateController).onBindData(itemView, entity, pos, prevTemplateId);
                    } else {
                        templateController.onBindData(itemView, entity, pos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
