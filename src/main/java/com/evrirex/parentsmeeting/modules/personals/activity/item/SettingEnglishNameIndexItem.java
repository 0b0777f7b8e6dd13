/*
 * Renders one cell of the letter index list on the English-name settings screen and reports taps
 * on it to the EnglishNameListener passed to the constructor. initView stores the holder's
 * TextView and LinearLayout in fields, and convert then styles and wires those same views, so
 * convert depends on initView having run for that holder first. A selected cell is highlighted in
 * one of two ways depending on its label, and an unselected one gets plain styling.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.EngLishNameEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.EnglishNameListener;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class SettingEnglishNameIndexItem implements RItemViewInterface<EngLishNameEntity> {
    /**
     * These fields are overwritten by each initView call, so they point at the views of the holder
     * most recently initialised.
     */
    TextView tvIndex;
    LinearLayout llIndex;
    private Context mContext;
    EnglishNameListener englishNameListener;

    public SettingEnglishNameIndexItem(Context context, EnglishNameListener englishNameListener) {
        this.mContext = context;
        this.englishNameListener = englishNameListener;

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_personals_setting_english_name_index;
    }


    @Override
    public void initView(ViewHolder holder, int position) {
        tvIndex = (TextView) holder.getView(R.id.tv_setting_english_name_index);
        llIndex = (LinearLayout) holder.getView(R.id.ll_setting_english_name_index);
    }

    @Override
    public void convert(ViewHolder holder, final EngLishNameEntity entity, final int position) {
        tvIndex.setText(entity.getWordIndex());
        // There are three styles. A selected cell whose label equals the literal below gets no
        // background and the accent text color. Any other selected cell gets the selection
        // drawable and its own text color. An unselected cell gets no background and a third
        // color. Each branch sets the background, so a reused view never keeps a drawable from an
        // earlier cell.
        if (entity.isSelect()) {
            if ("推荐".equals(entity.getWordIndex())) {
                tvIndex.setBackground(null);
                tvIndex.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF5E50));
            } else {
                tvIndex.setBackgroundResource(R.drawable.bg_personals_setting_english_index_select);
                tvIndex.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
            }
        } else {
            tvIndex.setBackground(null);
            tvIndex.setTextColor(mContext.getResources().getColor(R.color.COLOR_212832));
        }

        // The listener captures this bind's position and entity, and rebinding the view replaces
        // it with one for the new data.
        llIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 2: selection from the right-hand index bar
                englishNameListener.select(2, position, entity.getName(), entity.getAudioPath());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public boolean isShowView(EngLishNameEntity item, int position) {
        return true;
    }
}
