/*
 * Shows question options as a single-choice list in which tapping an option selects it and tapping
 * it again clears it. The selection lives only in the selected index. updateSelected refreshes the
 * old and new rows, and onBindViewHolder redraws each row's highlight from that index. The
 * listener is told of every change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.SingleSelectListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class SingleSelectAdapter extends RecyclerView.Adapter<SingleSelectHolder> {
    /**
     * Index of the chosen option, -1 when none.
     */
    private int selected;
    private String[] testOption;
    private SingleSelectListener listener;
    private boolean bigLivePrimarySchool;

    public SingleSelectAdapter(String[] testOption, SingleSelectListener listener) {
        this.testOption = testOption;
        this.selected = -1;
        this.listener = listener;
    }

    public SingleSelectAdapter(boolean bigLivePrimarySchool, String[] testOption, SingleSelectListener listener) {
        this(testOption, listener);
        this.bigLivePrimarySchool = bigLivePrimarySchool;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Each change refreshes both the previous and the new row so their highlight is redrawn. For
     * example, with selected=2, tapping 0 refreshes rows 2 and 0, and tapping 2 refreshes only row
     * 2 and sets -1.
     */
    public void updateSelected(int position) {
        if (position < 0) {
            return;
        }
        int oldSelected = selected;
        if (position == selected) {
            selected = -1;
        } else {
            selected = position;
        }
        if (oldSelected >= 0) {
            notifyItemChanged(oldSelected);
        }
        if (selected >= 0) {
            notifyItemChanged(selected);
        }
        if (listener != null) {
            listener.onSelectChanged(selected);
        }
    }

    @Override
    public SingleSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_business_question_selectoption, parent, false);
        return new SingleSelectHolder(view);
    }

    @Override
    public void onBindViewHolder(SingleSelectHolder holder, final int position) {
        String option = testOption[position];
        holder.textView.setText(option);
        // Highlight is set here, not in the click handler, so recycled rows show the correct
        // state.
        holder.textView.setSelected(position == selected);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SingleSelectAdapter.this.updateSelected(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return testOption != null ? testOption.length : 0;
    }
}
