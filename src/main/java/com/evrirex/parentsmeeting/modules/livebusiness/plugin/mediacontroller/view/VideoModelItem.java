/*
 * A list-row binder for video-mode names that reuses the playback-speed row layout. It hides the
 * divider on the adapter's last row and shows the name as given. A row is marked selected when the
 * adapter passes a String extra equal to its name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class VideoModelItem implements AdapterItemInterface<String> {
    protected Context mContext;
    CommonAdapter commonAdapter;
    ImageView divider;
    TextView tvVideoModel;
    int pattern;
    int mSkinType;

    public VideoModelItem(Context context, CommonAdapter commonAdapter, int mSkinType) {
        this.mContext = context;
        this.commonAdapter = commonAdapter;
        this.mSkinType = mSkinType;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    @Override
    public int getLayoutResId() {
        // Shares the speed row's layout and view ids, so this row looks the same as a speed row.
        return R.layout.live_business_item_ps_playspeed;
    }

    @Override
    public void initViews(View root) {
        tvVideoModel = (TextView) root.findViewById(R.id.live_business_item_tv_hotword);
        divider = (ImageView) root.findViewById(R.id.live_business_item_iv_hotword_divider);
    }

    @Override
    public void updateViews(String str, int position, Object objects) {
        // The last row, by the adapter's current count, has no divider; with one item, position 0
        // has none.
        if (position == commonAdapter.getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        tvVideoModel.setText(str);
        // When the extra is not a String, for example null, the row's selected state is left as it
        // was.
        if (objects instanceof String) {
            // TextUtils.equals is null-safe and compares content, so a null row name matches
            // nothing here, because the instanceof check already ruled out a null extra.
            boolean equals = TextUtils.equals(str, (String) objects);
            tvVideoModel.setSelected(equals);
        }
    }

    @Override
    public void bindListener() {

    }
}
