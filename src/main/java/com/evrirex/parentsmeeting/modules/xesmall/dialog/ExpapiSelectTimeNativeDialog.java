/*
 * Lets the user pick a day and then a time slot on two scroll wheels, and hands the chosen slot
 * back through OnSelectListener. The day wheel is filled from the entity list after entries
 * without time slots are dropped. Each day selection refills the hour wheel with that day's slots.
 * The shared hasScrolled flag records whether either wheel ever reported a non-zero position, and
 * both the close and confirm clicks send it to analytics as 1 or 2.
 */
package com.evrirex.parentsmeeting.modules.xesmall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.expapi.ExpapiSelectTimeEntity;
import com.evrirex.ui.widget.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class ExpapiSelectTimeNativeDialog extends Dialog {

    private View vClose;
    private View vConfirm;
    private LoopView lvDay;
    private LoopView lvHour;
    private OnSelectListener mOnSelectListener;
    private List<ExpapiSelectTimeEntity> mData;
    /**
     * Once true, it stays true for the life of the dialog; scrolling a wheel back to position 0
     * does not clear it.
     */
    private boolean hasScrolled = false;

    public ExpapiSelectTimeNativeDialog(@NonNull Context context, List<ExpapiSelectTimeEntity> list, OnSelectListener listener) {
        super(context, R.style.TransparentDialog);
        setContentView(R.layout.dialog_expapi_select_time_native);
        setCancelable(false);

        mData = list;
        mOnSelectListener = listener;

        initView();
    }

    private void initView() {
        vClose = findViewById(R.id.tv_expapi_select_time_close);
        vConfirm = findViewById(R.id.tv_expapi_select_time_confirm);
        lvDay = findViewById(R.id.lpv_expapi_select_time_day);
        lvHour = findViewById(R.id.lpv_expapi_select_time_hour);
        lvDay.setNotLoop();
        // getDayList also prunes mData in place, so afterwards day wheel index i names
        // mData.get(i).
        lvDay.setItems(getDayList(mData));
        lvDay.setOnSelectListener(new LoopView.OnSelectListener() {
            @Override
            public void onSelected(int index) {
                // An out-of-range index leaves the hour wheel as it was. For a day with three
                // slots, the hour wheel gets three labels and is reset to the first.
                if (index >= 0 && index < mData.size()) {
                    lvHour.setItems(getHourList(mData.get(index).getTimeSlot()));
                    lvHour.setCurrentPosition(0);
                }
                if (index != 0) {
                    hasScrolled = true;
                }
            }
        });
        lvDay.setCurrentPosition(0);
        lvHour.setOnSelectListener(new LoopView.OnSelectListener() {
            @Override
            public void onSelected(int index) {
                if (index != 0) {
                    hasScrolled = true;
                }
            }
        });
        lvHour.setNotLoop();

        setListener();
    }

    private void setListener() {
        vClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                XrsBury.clickBury(getContext().getResources().getString(R.string.click_02_81_004), hasScrolled ? "1" : "2");
                ExpapiSelectTimeNativeDialog.this.dismiss();
            }
        });
        vConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Without a listener or a valid day/hour pair, the click only records tracking and
                // the dialog stays open.
                if (mOnSelectListener != null && hasSelection()) {
                    ExpapiSelectTimeEntity.TimeSlotBean bean =
                            mData.get(lvDay.getSelectedItem()).getTimeSlot().get(lvHour.getSelectedItem());
                    // Writes the day's name into the chosen slot object before the callback, so
                    // the listener receives day and time together.
                    bean.setDay(mData.get(lvDay.getSelectedItem()).getName());
                    mOnSelectListener.onSelect(bean);
                    XrsBury.clickBury(getContext().getResources().getString(R.string.click_02_81_003), hasScrolled? "1" : "2");
                    ExpapiSelectTimeNativeDialog.this.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Checks the data, the day index against mData and the hour index against that day's slots, so
     * the lookups in the confirm handler stay in bounds.
     */
    private boolean hasSelection() {
        if (mData == null) return false;
        int day = lvDay.getSelectedItem();
        if (day < 0 || day >= mData.size()) return false;
        List<ExpapiSelectTimeEntity.TimeSlotBean> slots = mData.get(day).getTimeSlot();
        int hour = lvHour.getSelectedItem();
        return slots != null && hour >= 0 && hour < slots.size();
    }

    private List<String> getDayList(List<ExpapiSelectTimeEntity> list) {
        List<String> mInfos = new ArrayList<>();
        if (list == null) return mInfos;
        // Walks backwards so that removing an entry does not shift indexes still to be visited;
        // the removal changes the very list the caller passed in.
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).getTimeSlot() == null) {
                mData.remove(i);
            }
        }
        for (ExpapiSelectTimeEntity bean : list) {
            mInfos.add(bean.getName());
        }
        return mInfos;
    }

    private List<String> getHourList(List<ExpapiSelectTimeEntity.TimeSlotBean> timeSlot) {
        List<String> mInfos = new ArrayList<>();
        if (timeSlot == null) return mInfos;
        for (ExpapiSelectTimeEntity.TimeSlotBean bean : timeSlot) {
            mInfos.add(bean.getTime());
        }
        return mInfos;
    }

    public interface OnSelectListener {
        void onSelect(ExpapiSelectTimeEntity.TimeSlotBean selectedData);
    }

}
