/*
 * Feeds a ListView with one row per PK round: the round number, the round type name, the rival's
 * and the own group's energy totals, and a win, loss or draw icon. getView inflates a row only
 * when the ListView has no recycled view. It keeps a RoundListHolder in the view's tag, so the
 * view lookups run once per row view. setRoundListItems only swaps the list reference, so callers
 * must call notifyDataSetChanged afterwards for the ListView to redraw.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem;

import java.util.List;

public class PkStatisticListAdapter extends BaseAdapter {

    private Context context;
    private List<RoundListItem> roundListItems;

    public PkStatisticListAdapter(Context context, List<RoundListItem> roundListItems) {
        this.context = context;
        this.roundListItems = roundListItems;
    }

    public void setRoundListItems(List<RoundListItem> roundListItems) {
        this.roundListItems = roundListItems;
    }

    @Override
    public int getCount() {
        return roundListItems != null ? roundListItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // This is only valid for positions below getCount, so a null list is never reached from
        // the ListView itself.
        return roundListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so any recycled row view can be rebound to any round.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoundListItem bean = roundListItems.get(position);
        RoundListHolder roundListHolder;
        // A convertView from the ListView already carries its holder in the tag set below, so it
        // is reused without inflating.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_business_entityclasspk_statistic, parent, false);
            roundListHolder = new RoundListHolder(convertView);
            convertView.setTag(roundListHolder);
        } else {
            roundListHolder = (RoundListHolder) convertView.getTag();
        }
        roundListHolder.bindData(bean);
        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder only as a container for the row's views. The ListView does
     * not use any RecyclerView behaviour.
     */
    private class RoundListHolder extends RecyclerView.ViewHolder {

        private TextView tvRoundNum;

        private TextView tvType;

        private TextView tvOtherclassEnergy;

        private TextView tvMyclassEnergy;

        private ImageView ivResult;

        public RoundListHolder(View view) {
            super(view);
            tvRoundNum = view.findViewById(R.id.tv_roundNum);
            tvType = view.findViewById(R.id.tv_type);
            tvOtherclassEnergy = view.findViewById(R.id.tv_otherclass_energy);
            tvMyclassEnergy = view.findViewById(R.id.tv_myclass_energy);
            ivResult = view.findViewById(R.id.iv_result);
        }

        public void bindData(RoundListItem bean) {
            if (bean != null) {
                // The "" concatenation turns the int into text; passing the int straight to
                // setText would make Android treat it as a string resource id.
                tvRoundNum.setText(bean.getNum() + "");
                tvType.setText(bean.getTypeName());
                // getRival() and getGroup() must both be non-null, or binding throws.
                int otherEnergy = bean.getRival().getTotal();
                int myEnergy = bean.getGroup().getTotal();
                tvOtherclassEnergy.setText(otherEnergy + "");
                tvMyclassEnergy.setText(myEnergy + "");

                int winStat = bean.getWinStat();
                // WINSTAT_1 shows the win image and WINSTAT_3 the loss image. Any other value, for
                // example 0, falls through to the draw image.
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
