/*
 * Renders the recommended-names block, a row that shows up to three names from the entity's
 * recommendation list. It is used only for entities whose view type is 1. Each of the three
 * TextViews gets its own click listener, which reports the name in its list slot along with the
 * entity's audio path and the row position. setData attaches the listeners before convert fills in
 * the texts. Both read the same list, so a slot with no name shows empty text and does not call
 * the listener.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.EngLishNameEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.EnglishNameListener;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class SettingEnglishRemmondItem implements RItemViewInterface<EngLishNameEntity> {
    /**
     * There is one field per slot, and slot n shows list index n-1.
     */
    TextView tvName1, tvName2, tvName3;
    private Context mContext;
    EnglishNameListener englishNameListener;

    public SettingEnglishRemmondItem(Context context, EnglishNameListener englishNameListener) {
        this.mContext = context;
        this.englishNameListener = englishNameListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_personals_setting_english_name_recommand;
    }

    @Override
    public boolean isShowView(EngLishNameEntity item, int position) {
        if (item.getViewType() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvName1 = (TextView) holder.getView(R.id.tv_setting_english_name_1);
        tvName2 = (TextView) holder.getView(R.id.tv_setting_english_name_2);
        tvName3 = (TextView) holder.getView(R.id.tv_setting_english_name_3);
    }

    @Override
    public void convert(ViewHolder holder, final EngLishNameEntity entity, final int position) {
        // Listeners are attached on every bind, replacing those left from the previous entity
        // shown in this reused row.
        setData(entity, position);
        // Each slot is filled only if the list reaches it. Unfilled TextViews are cleared so a
        // reused view does not show names from another entity.
        if (entity.getListRecommendName().size() > 0) {
            tvName1.setText(entity.getListRecommendName().get(0).getName());
        } else {
            tvName1.setText("");
        }
        if (entity.getListRecommendName().size() > 1) {
            tvName2.setText(entity.getListRecommendName().get(1).getName());
        } else {
            tvName2.setText("");
        }
        // With a two-name list this check fails and the third slot is cleared. With five names,
        // any name after the third is never shown.
        if (entity.getListRecommendName().size() > 2) {
            tvName3.setText(entity.getListRecommendName().get(2).getName());
        } else {
            tvName3.setText("");
        }
    }

    /**
     * Each listener reads the list when tapped rather than when bound, so it uses whatever the
     * list holds at tap time.
     */
    private void setData(final EngLishNameEntity entity, final int position) {
        // 1: selection from the recommended names
        tvName1.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The size guard means a tap on an empty slot does not reach the listener, but the
                // click is still tracked below.
                if (entity.getListRecommendName().size() > 0) {
                    englishNameListener.select(1, position, entity.getListRecommendName().get(0).getName(), entity.getAudioPath());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvName2.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (entity.getListRecommendName().size() > 1) {
                    englishNameListener.select(1, position, entity.getListRecommendName().get(1).getName(), entity.getAudioPath());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvName3.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (entity.getListRecommendName().size() > 2) {
                    // All three slots report the same source code, 1, and differ only in which
                    // list index they read.
                    englishNameListener.select(1, position, entity.getListRecommendName().get(2).getName(), entity.getAudioPath());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
