/*
 * Feeds a ListView with one row per PK round. Each row shows the round number, the round type
 * name, the rival total, the own-group total and a win, loss or draw icon. getView inflates a row
 * only when no view is supplied, stores a RoundListHolder in the view's tag and reads it back on
 * later calls, so findViewById runs once per inflated row.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity.RoundListItem;

import java.util.List;

public class PkStatisticListAdapter extends BaseAdapter {

    private Context context;

    /**
     * 轮次列表
     */
    private List<RoundListItem> roundListItems;

    /**
     * Replaces the list reference without notifying the ListView; the caller must call
     * notifyDataSetChanged to redraw.
     */
    public void setRoundListItems(List<RoundListItem> roundListItems) {
        this.roundListItems = roundListItems;
    }

    public PkStatisticListAdapter(Context context, List<RoundListItem> roundListItems) {
        this.context = context;
        this.roundListItems = roundListItems;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return roundListItems != null ? roundListItems.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return roundListItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // A single type 0 fits BaseAdapter's default type count of one, so any supplied view can
        // be reused for any round.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RoundListItem roundListItem = roundListItems.get(i);
        RoundListHolder roundListHolder;
        // A null view means no recycled row is available, so a new one is inflated and its holder
        // is attached as the tag.
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_live_business_entityclasspk_statistic, viewGroup, false);
            roundListHolder = new RoundListHolder(view);
            view.setTag(roundListHolder);
        } else {
            roundListHolder = (RoundListHolder) view.getTag();
        }
        roundListHolder.bindData(roundListItem);

        return view;
    }

    /**
     * RecyclerView.ViewHolder serves here only as a container for view references stored in the
     * row's tag.
     */
    private class RoundListHolder extends RecyclerView.ViewHolder {
        private TextView tvRoundNum;
        private TextView tvType;
        private TextView tvOtherclassEnergy;
        private TextView tvMyclassEnergy;
        private ImageView ivResult;

        public RoundListHolder(View itemView) {
            super(itemView);
            tvRoundNum = (TextView) itemView.findViewById(R.id.tv_roundNum);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvOtherclassEnergy = (TextView) itemView.findViewById(R.id.tv_otherclass_energy);
            tvMyclassEnergy = (TextView) itemView.findViewById(R.id.tv_myclass_energy);
            ivResult = itemView.findViewById(R.id.iv_result);
        }


        public void bindData(RoundListItem roundListItem) {
            if (roundListItem != null) {
                // Appending an empty string makes a String; passing the int itself would call
                // setText(int), which treats it as a resource id.
                tvRoundNum.setText(roundListItem.getNum() + "");
                tvType.setText(roundListItem.getTypeName());
                // Rival is shown in the other-class column and group in the own-class column. For
                // example, totals 12 and 15 render as "12" and "15".
                int rivalNum = roundListItem.getRival().getTotal();
                int groupNum = roundListItem.getGroup().getTotal();
                tvOtherclassEnergy.setText(rivalNum + "");
                tvMyclassEnergy.setText(groupNum + "");
                int winStat = roundListItem.getWinStat();
                // WINSTAT_1 shows the win icon and WINSTAT_3 the loss icon. Any other value,
                // including unknown ones, falls through to the draw icon.
                if (winStat == RoundListItem.WINSTAT_1) {
                    ivResult.setImageResource(R.drawable.live_business_entity_classpk_win);
                } else if (winStat == RoundListItem.WINSTAT_3) {
                    ivResult.setImageResource(R.drawable.live_business_entity_classpk_loss);
                } else {
                    ivResult.setImageResource(R.drawable.live_business_entity_classpk_draw);
                }

            }

        }
    }

}
