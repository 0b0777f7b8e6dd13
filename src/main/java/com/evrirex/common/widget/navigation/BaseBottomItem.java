/*
 * Supplies the shared behavior of a navigation tab: an equal share of a horizontal LinearLayout,
 * the checked flag, the entity, and the route from a tap to the parent's listener. A tap calls
 * setChecked(true), which either records the check and notifies onChecked, or, for type 1
 * entities, sends a debounced click-only event. Subclasses build their views in init() and render
 * in updateViews(), which runs when the entity or the checked state changes.
 */
package com.evrirex.common.widget.navigation;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.entity.BottomItemEntity;

/**
 * 底部导航 item 基类
 */
public abstract class BaseBottomItem extends ConstraintLayout implements IBaseBottomItem {

    protected boolean isChecked;
    protected BottomItemEntity entity;
    private long lastClickTimestamp;

    private OnChildCheckedListener onChildCheckedListener;

    public BaseBottomItem(@NonNull Context context) {
        this(context, null);
    }

    public BaseBottomItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBottomItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setSoundEffectsEnabled(false); // 关闭点击声音
        // Width 0 with weight 1 gives each tab an equal share of a horizontal LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                                                                         ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        this.setLayoutParams(params);
        // Runs before any subclass constructor body or field initializer, so a subclass init() can
        // rely only on constants and on fields it sets itself.
        init();
        this.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BaseBottomItem.this.setChecked(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    protected abstract void init();

    @Override
    public void onClickedOnly() {
        long current = SystemClock.elapsedRealtime();
        // Fires only if more than 500 ms passed since the previous call. The timestamp updates on
        // every call, even a dropped one: with taps at t, t+300 and t+900, the tap at t+300 is
        // dropped and the tap at t+900 fires after a 600 ms gap.
        if (current - lastClickTimestamp > 500) {
            if (onChildCheckedListener != null) {
                onChildCheckedListener.onClickedOnly(this);
            }
        }
        lastClickTimestamp = current;
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Type 1 items never become checked; checking one only sends the click-only event, so the
        // current tab stays selected.
        if (isChecked && entity != null && entity.getType() == 1) {
            this.onClickedOnly();
            return;
        }
        // Re-renders only on a real change, yet onChecked below fires on every true call, so the
        // parent can see a reselect.
        if (this.isChecked != isChecked) {
            this.isChecked = isChecked;
            updateViews();
        }
        if (isChecked) {
            if (onChildCheckedListener != null) {
                onChildCheckedListener.onChecked(this);
            }
        }
    }

    @Override
    public void setOnChildCheckedListener(OnChildCheckedListener onChildCheckedListener) {
        this.onChildCheckedListener = onChildCheckedListener;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setEntity(BottomItemEntity entity) {
        this.entity = entity;
        updateViews();
    }

    @Override
    public BottomItemEntity getEntity() {
        return entity;
    }
}
