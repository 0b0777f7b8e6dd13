/*
 * A roll-speech student item for the 1v6 pad layout, built on RollSpeech3v3ThreeView: it reuses
 * the 3v3 three-student item layout and overrides how the energy label's background is styled. The
 * other behavior comes from the parent class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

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
    protected void setEnergyBk() {
        // Styling applies only when the info object reports a 1v6 PK and a user status exists;
        // otherwise the energy label keeps whatever background it already has.
        if (mGetInfo != null && mGetInfo.isHas1v6Pk() && userStatus != null) {
            int dp2px = XesDensityUtils.dp2px(4);
            tvEnergy.setBackgroundResource(R.drawable.selector_1v6_item_energy_background);
            tvEnergy.setPadding(dp2px, 0, dp2px, 0);
            // Without student info, the background and 4dp horizontal padding are still set but
            // the selected state is left as it was.
            if (null != userStatus.getStudentInfo()) {
                // The selector drawable picks the look from the selected state: unselected for the
                // viewer's own team, selected for the other team.
                if (userStatus.getStudentInfo().isMyTeam()) {
                    tvEnergy.setSelected(false);
                } else {
                    tvEnergy.setSelected(true);
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_rtc_student;
    }
}
