/*
 * Renders one row of a string list inside a CommonAdapter, with its layout chosen from the live
 * pattern. initViews looks up the row's text and divider views, and updateViews fills them for
 * each position. The text is marked selected when it equals the String passed as the extra object.
 * The divider is hidden on the last row so no line trails the list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class VideoModelItem implements AdapterItemInterface<String> {
    /**
     * item 内容
     */
    TextView tvVideoModel;
    /**
     * 列表分割线
     */
    ImageView divider;

    CommonAdapter commonAdapter;

    protected Context mContext;

    int pattern;

    int mSkinType;

    public VideoModelItem(Context context, CommonAdapter commonAdapter, int skinType) {
        mContext = context;
        this.commonAdapter = commonAdapter;
        mSkinType = skinType;
    }
    /**
     * Must be set before the adapter asks for the layout, because getLayoutResId reads it; until
     * then pattern keeps its default of 0.
     */
    public void setPattern(int pattern){
        this.pattern = pattern;
    }

    private boolean isHalfBody(){
        return LiveGetInfo.isHalfBodyLive(pattern);
    }

    @Override
    public int getLayoutResId() {
        return isHalfBody()?R.layout.live_business_item_halfbody_playspeed:R.layout.live_business_item_ps_playspeed;
    }

    @Override
    public void initViews(View view) {
        tvVideoModel = (TextView) view.findViewById(R.id.live_business_item_tv_hotword);
        divider = (ImageView) view.findViewById(R.id.live_business_item_iv_hotword_divider);
    }

    @Override
    public void bindListener() {

    }

    /**
     * Example: with 3 items, position 2 equals getCount() - 1, so its divider is hidden. If obj is
     * not a String, including null, setSelected is not called and the view keeps whatever selected
     * state it already had.
     */
    @Override
    public void updateViews(String s, int position, Object obj) {
        if (position == commonAdapter.getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        tvVideoModel.setText(s);
        if(obj instanceof String){
            String rate = (String) obj;
            boolean selected = TextUtils.equals(s, rate);
            tvVideoModel.setSelected(selected);
        }

    }
}
