/*
 * Makes a set of compound buttons behave as a single-choice group. Each added button gets a change
 * listener that, on check, records it as selectbox and unchecks every other checked button; on
 * uncheck it clears selectbox only if that button was the selection. An optional per-button
 * listener runs after this bookkeeping.
 */
package com.evrirex.ui.widget.button;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组单选的CompoundButton：选中一个时取消其余，getSelectbox为当前选中的
 */
public class CompoundButtonGroup {

    private final List<CompoundButton> buttons = new ArrayList<>();
    private CompoundButton selectbox;

    public void addCheckBox(CompoundButton button) {
        addCheckBox(button, null);
    }

    public void addCheckBox(CompoundButton button, final CompoundButton.OnCheckedChangeListener listener) {
        buttons.add(button);
        // This replaces any listener already on the button, so callers must pass their own through
        // the listener argument.
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // selectbox is set before the others are unchecked, so their own listeners,
                    // fired by setChecked(false), see a different selectbox and leave it alone.
                    selectbox = buttonView;
                    for (CompoundButton other : buttons) {
                        if (other != buttonView && other.isChecked()) {
                            other.setChecked(false);
                        }
                    }
                } else if (selectbox == buttonView) {
                    selectbox = null;
                }
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    public CompoundButton getSelectbox() {
        return selectbox;
    }

    /**
     * Only stores the field; no button's checked state changes.
     */
    public void setSelectbox(CompoundButton selectbox) {
        this.selectbox = selectbox;
    }
}
