/*
 * Lists provinces in a RecyclerView, showing each name with an index letter taken from the first
 * character of its pronunciation. A letter is shown only on the first row of its run, so headers
 * group as expected only when the list passed to setProvinceEntities is ordered by pronunciation.
 * Row taps forward the row's layout position to the registered item click listener.
 */
package com.evrirex.parentsmeeting.modules.xesmall.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.province.ProvinceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.utils.burylistener.OnItemClickListener;

import java.util.List;
import java.util.regex.Pattern;

public class ProvinceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ProvinceEntity> provinceEntities;
    private final LayoutInflater inflater;
    protected OnItemClickListener onItemClickListener;

    public ProvinceAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list and redraws every row; a null list shows no rows.
     */
    public void setProvinceEntities(List<ProvinceEntity> provinceEntities) {
        this.provinceEntities = provinceEntities;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NameViewHolder(inflater.inflate(R.layout.item_mall_privince_name, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NameViewHolder nameViewHolder = (NameViewHolder) holder;
        ProvinceEntity provinceEntity = provinceEntities.get(position);
        String pronunciation = provinceEntity.getPronunciation();
        String index = "";
        // The letter is the uppercased first character, or stays empty when there is no
        // pronunciation.
        if (!TextUtils.isEmpty(pronunciation) && pronunciation.length() > 0) {
            index = pronunciation.substring(0, 1).toUpperCase();
        }
        if (position == 0) {
            // Pattern.matches must match the whole string, so only a single ASCII letter passes;
            // an empty index or a non-Latin first character leaves the label INVISIBLE, which
            // still reserves its space so names stay aligned.
            if (Pattern.matches("^[a-zA-Z]", index)) {
                nameViewHolder.tvIndexText.setVisibility(View.VISIBLE);
            } else {
                nameViewHolder.tvIndexText.setVisibility(View.INVISIBLE);
            }
        } else {
            String lastIndex = "";
            ProvinceEntity lastProvinceEntity = provinceEntities.get(position - 1);
            // A null previous entry leaves lastIndex empty, so the current letter counts as new.
            if (lastProvinceEntity != null) {
                String lastPronunciation = lastProvinceEntity.getPronunciation();
                if (!TextUtils.isEmpty(lastPronunciation) && lastPronunciation.length() > 0) {
                    lastIndex = lastPronunciation.substring(0, 1).toUpperCase();
                }
            }

            // For pronunciations alpha, apex, bravo the labels come out as A shown, A hidden, B
            // shown.
            if (index.equals(lastIndex) || !Pattern.matches("^[a-zA-Z]", index)) {
                nameViewHolder.tvIndexText.setVisibility(View.INVISIBLE);
            } else {
                nameViewHolder.tvIndexText.setVisibility(View.VISIBLE);
            }
        }

        // The text is set even when hidden, so a recycled row never keeps another row's letter.
        nameViewHolder.tvIndexText.setText(index);
        nameViewHolder.tvNameText.setText(provinceEntity.getName());
    }

    @Override
    public int getItemCount() {
        return provinceEntities == null ? 0 : provinceEntities.size();
    }

    class NameViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNameText;
        private TextView tvIndexText;

        public NameViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNameText = itemView.findViewById(R.id.tv_item_city_name);
            tvIndexText = itemView.findViewById(R.id.tv_item_city_index);
            itemView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // No item object is passed; the listener gets only the view and position
                        // and looks the province up from them.
                        onItemClickListener.onItemClick(v, getLayoutPosition(), null);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
