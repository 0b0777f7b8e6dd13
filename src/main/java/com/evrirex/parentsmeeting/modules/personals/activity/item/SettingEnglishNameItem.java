/*
 * Renders one row of the English-name list, showing the name and, when the entity has one, an
 * index label beside it. It handles only entities whose view type is 0. A tap on the name passes
 * the row's position, name and audio path to the EnglishNameListener given at construction.
 * initView stores the row's views in fields that convert and setData then use, so it must run for
 * the holder before they do.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.EngLishNameEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.EnglishNameListener;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class SettingEnglishNameItem implements RItemViewInterface<EngLishNameEntity> {
    private Context mContext;
    TextView tvName, tvIndex;
    EnglishNameListener englishNameListener;

    public SettingEnglishNameItem(Context context, EnglishNameListener englishNameListener) {
        this.mContext = context;
        this.englishNameListener = englishNameListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_personals_setting_english_name;
    }

    @Override
    public boolean isShowView(EngLishNameEntity item, int position) {
        // Entities with any other view type are left to other items, such as
        // SettingEnglishRemmondItem, which takes view type 1.
        if (item.getViewType() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvName = (TextView) holder.getView(R.id.tv_personals_setting_english_name);
        tvIndex = (TextView) holder.getView(R.id.tv_personals_setting_english_name_index);
    }

    @Override
    public void convert(ViewHolder holder, final EngLishNameEntity entity, final int position) {
        tvName.setText(entity.getName());
        setData(entity, position);
    }

    private void setData(final EngLishNameEntity entity, final int position) {
        // INVISIBLE, unlike GONE, keeps the label's space in the layout, so names line up whether
        // or not a row has an index label.
        if (TextUtils.isEmpty(entity.getWordIndex())) {
            tvIndex.setVisibility(View.INVISIBLE);
        } else {
            tvIndex.setVisibility(View.VISIBLE);
            tvIndex.setText(entity.getWordIndex());
        }
        // Only the name text is clickable, and the index label gets no listener. A new listener is
        // set on every bind so that the callback carries the current position and entity.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 3: selection from the name list
                englishNameListener.select(3, position, entity.getName(), entity.getAudioPath());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
