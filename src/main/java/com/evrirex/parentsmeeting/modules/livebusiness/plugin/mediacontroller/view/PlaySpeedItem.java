/*
 * A list-row binder for playback speeds that shows each Float value with a "×" suffix. It hides
 * the divider on the adapter's last row and marks a row selected when the adapter passes a Float
 * extra equal to its speed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class PlaySpeedItem implements AdapterItemInterface<Float> {
    protected Context mContext;
    CommonAdapter commonAdapter;
    ImageView divider;
    TextView tvSpeed;
    int pattern;
    int mSkinType;

    public PlaySpeedItem(Context context, CommonAdapter commonAdapter, int mSkinType) {
        this.mContext = context;
        this.commonAdapter = commonAdapter;
        this.mSkinType = mSkinType;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.live_business_item_ps_playspeed;
    }

    @Override
    public void initViews(View root) {
        tvSpeed = (TextView) root.findViewById(R.id.live_business_item_tv_hotword);
        divider = (ImageView) root.findViewById(R.id.live_business_item_iv_hotword_divider);
    }

    @Override
    public void updateViews(Float str, int position, Object objects) {
        // Compares against the adapter's current count, so the last row loses its divider; with a
        // single item, position 0 has none.
        if (position == commonAdapter.getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // Uses Float.toString, so 1.5f shows as "1.5×" and 2f as "2.0×".
        tvSpeed.setText(str.toString() + "×");
        // When the extra is not a Float, for example null, the row's selected state is left as it
        // was.
        if (objects instanceof Float) {
            // Compares exact float values, so 1.25f matches only a current speed of exactly 1.25f.
            boolean equals = Float.valueOf((Float) objects).floatValue() == str.floatValue();
            tvSpeed.setSelected(equals);
        }
    }

    @Override
    public void bindListener() {

    }
}
