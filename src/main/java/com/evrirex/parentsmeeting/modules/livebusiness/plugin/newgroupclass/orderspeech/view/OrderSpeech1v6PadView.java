/*
 * Pad variant of the 1v6 on-stage student item: it reuses the parent view and only swaps the item
 * layout and the way the energy badge is styled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * @describe 1v6 Pad上台item
 */
public class OrderSpeech1v6PadView extends OrderSpeech1v6View {
    public OrderSpeech1v6PadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderSpeech1v6PadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OrderSpeech1v6PadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void setEnergyBk(boolean isAddcoinAnimator) {
        // With no coin animation requested or a null userStatus, the badge is left untouched, and
        // the parent's styling is not applied since super is not called.
        if (isAddcoinAnimator && null != userStatus) {
            int pad = XesDensityUtils.dp2px(4);
            tvEnergy.setBackgroundResource(R.drawable.selector_1v6_item_energy_background);
            tvEnergy.setPadding(pad, 0, pad, 0);
            // Own team gets the unselected state of the selector, any other team the selected one;
            // without honor-student data the previous selected state stays.
            if (null != userStatus.getGroupHonorStudent()) {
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
        return R.layout.item_3v3_three_rtc_student_new;
    }
}
