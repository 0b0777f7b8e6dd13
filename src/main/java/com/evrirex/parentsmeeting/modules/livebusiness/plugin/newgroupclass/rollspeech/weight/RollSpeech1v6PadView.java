/*
 * Reuses the roll-speech student tile's behaviour unchanged. It overrides only the layout it
 * inflates and the hook that styles the energy badge when PK is on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class RollSpeech1v6PadView extends RollSpeech3v3ThreeView {
    public RollSpeech1v6PadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RollSpeech1v6PadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RollSpeech1v6PadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    protected void setEnergyBk(boolean hasPk){
        // The badge is restyled only when PK is on and a user is bound; otherwise its background
        // and padding stay as the layout set them. A student on another team gets the selected
        // state and one on the viewer's team the unselected state; with no honor data it is left
        // unchanged.
        if(hasPk && userStatus != null){
            int dp4 = XesDensityUtils.dp2px(4);
            tvEnergy.setBackgroundResource(R.drawable.selector_1v6_item_energy_background);
            tvEnergy.setPadding(dp4, 0, dp4, 0);
            if(userStatus.getGroupHonorStudent() != null) {
                if (userStatus.getGroupHonorStudent().isMyTeam()) {
                    tvEnergy.setSelected(false);
                } else {
                    tvEnergy.setSelected(true);
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        // Returns the 3v3 RTC item layout; it must still hold every view id the parent's initViews
        // looks up.
        return R.layout.item_3v3_three_rtc_student_new;
    }
}
