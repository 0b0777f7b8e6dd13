/*
 * Adapter row for one playback speed. The row layout is chosen from the half-body pattern, and the
 * speed is shown followed by "×". The divider is hidden on the last row, and the row is marked
 * selected when the adapter's extra object equals this row's speed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class PlaySpeedItem implements AdapterItemInterface<Float> {
    protected Context mContext;
    TextView tvSpeed;
    ImageView divider;
    CommonAdapter commonAdapter;
    /**
     * 播放皮肤
     **/
    int mSkinType;
    int pattern;

    public PlaySpeedItem(Context context, CommonAdapter commonAdapter, int skinType) {
        mContext = context;
        this.commonAdapter = commonAdapter;
        mSkinType = skinType;
    }

    /**
     * The pattern defaults to 0 until this is called, so it should be set before getLayoutResId
     * runs.
     */
    public void setPattern(int pattern) {
        this.pattern = pattern;
    }


    private boolean isHalfBody() {
        return LiveGetInfo.isHalfBodyLive(pattern);
    }

    @Override
    public int getLayoutResId() {
        return isHalfBody() ? R.layout.live_business_item_halfbody_playspeed : R.layout.live_business_item_ps_playspeed;
    }

    @Override
    public void initViews(View root) {
        tvSpeed = (TextView) root.findViewById(R.id.live_business_item_tv_hotword);
        divider = (ImageView) root.findViewById(R.id.live_business_item_iv_hotword_divider);
    }

    @Override
    public void updateViews(Float data, int pos, Object obj) {
        int count = commonAdapter.getCount();
        // With 4 speeds, only position 3 hides its divider.
        if (pos == (count - 1)) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        tvSpeed.setText(data.toString()+"×");
        // The comparison is an exact float equality, so 1.25f matches only 1.25f. When obj is not
        // a Float, the selection state is left unchanged, so a reused view can keep its previous
        // selection.
        if (obj instanceof Float) {
            boolean selected = (float) (Float) obj == data;
            tvSpeed.setSelected(selected);
        }
    }

    @Override
    public void bindListener() {

    }
}
