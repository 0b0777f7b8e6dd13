/*
 * Inflates one child-node layout for each MineToolEntity and hands the position and entity to
 * MineNodeItemViewHolder.onBindData, which does all the binding. setMineNodesEntities replaces the
 * list as a whole and redraws every row. Before that call, or after it is called with null, the
 * adapter reports no items.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineNodeItemViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;

import java.util.List;

public class MineNodesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MineToolEntity> mineNodesEntities;

    public MineNodesAdapter(Context context) {
        this.mContext = context;
    }

    public void setMineNodesEntities(List<MineToolEntity> mineNodesEntities) {
        this.mineNodesEntities = mineNodesEntities;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View nodeView = LayoutInflater.from(mContext).inflate(R.layout.mine_item_node_child_view, parent, false);
        return new MineNodeItemViewHolder(nodeView, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MineNodeItemViewHolder) {
            MineNodeItemViewHolder nodeItemViewHolder = (MineNodeItemViewHolder) holder;
            // onCreateViewHolder only ever creates MineNodeItemViewHolder, so this type check
            // passes for every holder it produces.
            nodeItemViewHolder.onBindData(position, mineNodesEntities.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mineNodesEntities == null ? 0 : mineNodesEntities.size();
    }
}
