/*
 * Energy view that inflates live_business_team_achievement_new and records where its thumb anchor
 * image sits. Other code reads the anchor's position and size through getAnchorViewInfo.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;

public class TeampkEnergyView extends BaseTeampkEnergy {

    private ImageView ivAnchor;
    private AnchorViewInfo anchorViewInfo;

    public TeampkEnergyView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_team_achievement_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivAnchor = (ImageView) findViewById(R.id.iv_teampk_thumb_anchor);
        // anchorViewInfo exists only after this runs, so getAnchorViewInfo returns null before
        // initViews.
        anchorViewInfo = new AnchorViewInfo();
    }

    @Override
    public AnchorViewInfo getAnchorViewInfo() {
        return anchorViewInfo;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * On every size change the anchor's coordinates from ViewUtil.getLoc against the parent and
     * its measured size are stored. The parent must be a ViewGroup, and the values refresh only
     * when this view's size changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int[] loc = ViewUtil.getLoc(ivAnchor, (ViewGroup) getParent());
        anchorViewInfo.setX(loc[0]);
        anchorViewInfo.setY(loc[1]);
        int width = ivAnchor.getMeasuredWidth();
        int height= ivAnchor.getMeasuredHeight();
        anchorViewInfo.setWidth(width);
        anchorViewInfo.setHeight(height);
    }
}
