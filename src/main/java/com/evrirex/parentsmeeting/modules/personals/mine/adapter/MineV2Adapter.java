/*
 * Renders the "mine" page from a MineV2Entity whose item list drives both the content and the view
 * types. Each item's template id becomes its view type, and onCreateViewHolder maps ids 1 to 6 and
 * 9 to a layout and holder. Any other id, or a null item, gets a one-pixel transparent
 * placeholder. Binding is delegated to AbsMineViewHolder.onBindData. Show events are sent per
 * template id when a row is attached to the window, and buryMap records which templates are
 * currently marked. A template therefore fires once until a view of it detaches or clearBuryMap is
 * called.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.MineShowBuryTask;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.AbsMineViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.HighFrequencyViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineAdvertViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineCardViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineClassViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineEmptyViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineOperationViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineOtherNodeViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineToolsViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2Entity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.listener.OnUpdateMineListener;

import java.util.List;

public class MineV2Adapter extends RecyclerView.Adapter<AbsMineViewHolder<MineV2ItemEntity>> {

    private final LayoutInflater mInflater;

    private final Context mContext;

    private OnUpdateMineListener onUpdateMineListener;

    private MineV2Entity mineV2Entity;

    /**
     * Zero serves both as "no template" and as the default returned by buryMap for a missing key.
     * An item whose real template id is 0 is never tracked for show events.
     */
    private int defaultTemplateId = 0;

    private List<MineV2ItemEntity> mineV2ItemEntities;

    /**
     * Both key and value are the template id. A present key means that template's show event has
     * already been sent while it is on screen.
     */
    private SparseIntArray buryMap = new SparseIntArray();

    public MineV2Adapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A null entity leaves the previous item list in place and only triggers a redraw.
     */
    public void setMineV2Entity(MineV2Entity mineV2Entity) {
        this.mineV2Entity = mineV2Entity;
        if (this.mineV2Entity != null) {
            this.mineV2ItemEntities = mineV2Entity.getData();
        }
        notifyDataSetChanged();
    }

    public void setOnUpdateMineListener(OnUpdateMineListener onUpdateMineListener) {
        this.onUpdateMineListener = onUpdateMineListener;
    }

    @NonNull
    @Override
    public AbsMineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AbsMineViewHolder<MineV2ItemEntity> viewHolder;
        switch (viewType) {
            case 1: {
                View view = mInflater.inflate(R.layout.mine_item_node_view, parent, false);
                viewHolder = new MineClassViewHolder(view, mContext);
            }
            break;
            case 2: {
                View view = mInflater.inflate(R.layout.mine_item_old_new_operation_view, parent, false);
                viewHolder = new MineOperationViewHolder(view, mContext);
            }
            break;
            case 3: {
                View view = mInflater.inflate(R.layout.mine_item_high_frequency_view, parent, false);
                viewHolder = new HighFrequencyViewHolder(view, mContext);
            }
            break;
            case 4: {
                View view = mInflater.inflate(R.layout.mine_item_node_view, parent, false);
                viewHolder = new MineOtherNodeViewHolder(view, mContext);
            }
            break;
            case 5: {
                View view = mInflater.inflate(R.layout.mine_item_node_view, parent, false);
                viewHolder = new MineToolsViewHolder(view, mContext);
            }
            break;
            case 6: {
                View view = mInflater.inflate(R.layout.mine_item_advert_view, parent, false);
                viewHolder = new MineAdvertViewHolder(view, mContext);
            }
            break;
            case 9: {
                View view = mInflater.inflate(R.layout.mine_item_card_view, parent, false);
                viewHolder = new MineCardViewHolder(view, mContext);
            }
            break;
            // Reached for id 0, which covers null items and a null list, and for 7, 8 and any
            // unknown id.
            default: {
                View view = new View(mContext);
                // A full-width, one-pixel-high view keeps the row in the list while taking almost
                // no space.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                viewHolder = new MineEmptyViewHolder(view, mContext);
            }
            break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AbsMineViewHolder<MineV2ItemEntity> holder, int position) {
        holder.onBindData(position, mineV2ItemEntities.get(position));
    }

    @Override
    public int getItemCount() {
        return mineV2ItemEntities == null ? 0 : mineV2ItemEntities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning 0 sends the position to the placeholder holder in onCreateViewHolder.
        if (mineV2ItemEntities == null) {
            return 0;
        }
        MineV2ItemEntity mineV2ItemEntity = mineV2ItemEntities.get(position);
        return mineV2ItemEntity == null ? 0 : mineV2ItemEntity.getTemplateId();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull AbsMineViewHolder<MineV2ItemEntity> holder) {
        super.onViewAttachedToWindow(holder);
        // The adapter position can be NO_POSITION (-1) during updates. getTemplateId maps any
        // out-of-range position to 0, so no event fires for it.
        int pos = holder.getAdapterPosition();
        int templateId = getTemplateId(pos);
        if (templateId != defaultTemplateId) {
            // Example: the first attach of a template-3 row finds no key and gets 0, so the event
            // fires and 3 is stored. Another template-3 row that attaches while the mark is still
            // present gets 3 back and fires nothing.
            int content = buryMap.get(templateId, defaultTemplateId);
            if (content == defaultTemplateId) {
                itemBuryShow(templateId);
            }
            buryMap.put(templateId, templateId);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull AbsMineViewHolder<MineV2ItemEntity> holder) {
        super.onViewDetachedFromWindow(holder);
        // The view type is the template id the holder was bound with, even after the list changes.
        int templateId = holder.getItemViewType();
        // Removing the mark lets the next attach of this template fire again. With two rows of the
        // same template, detaching either one clears the mark for both.
        buryMap.delete(templateId);
    }

    /**
     * Same lookup as getItemViewType, but bounds-checked against getItemCount and returning 0 for
     * a null list, null item or invalid position.
     */
    private int getTemplateId(int pos) {
        int templateId = defaultTemplateId;
        if (pos < 0 || pos >= getItemCount()) {
            return templateId;
        }
        MineV2ItemEntity mineV2ItemEntity = mineV2ItemEntities.get(pos);
        templateId = mineV2ItemEntity == null ? defaultTemplateId : mineV2ItemEntity.getTemplateId();
        return templateId;
    }

    /**
     * Uses the first item with a matching template id. When several items share an id, the event
     * always describes the first of them.
     */
    public void itemBuryShow(int templateId) {
        XesLog.d("MineItem", "Mine Item Show templateId = " + templateId);
        if (mineV2ItemEntities == null || mineV2ItemEntities.size() == 0) {
            return;
        }

        MineV2ItemEntity mineV2ItemEntity = null;
        for (MineV2ItemEntity itemEntity : mineV2ItemEntities) {
            if (itemEntity != null && itemEntity.getTemplateId() == templateId) {
                mineV2ItemEntity = itemEntity;
                break;
            }
        }

        if (mineV2ItemEntity == null) {
            return;
        }
        MineShowBuryTask.mineShowBury(mineV2ItemEntity);
    }

    /**
     * Recreates the map if it is null, then empties it. Templates fire again on their next attach,
     * but rows that are already attached send nothing until they are attached again.
     */
    public void clearBuryMap() {
        if (buryMap == null) {
            buryMap = new SparseIntArray();
        }
        buryMap.clear();
    }
}
