/*
 * Adapter for answer options that supports either single or multiple selection. Each tap goes
 * through updateSelected, which records the choice and notifies the SingleSelectListener; the
 * click handler then flips the tapped view's selected state. Single mode keeps one index and the
 * view showing it, while multi mode keeps a list of indices. getSelected reports both modes as a
 * list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.SingleSelectListener;

import java.util.ArrayList;
import java.util.List;

public class QuestionMutilSelectAdapter extends RecyclerView.Adapter<SingleSelectHolder> {
    private String[] testOption;
    /**
     * Index chosen in single mode, or -1 when nothing is chosen.
     */
    private int selected;
    private SingleSelectListener listener;
    /**
     * Indices chosen in multi mode. In single mode, getSelected rebuilds this list from selected.
     */
    private List<Integer> select;
    boolean isSingleSelected;
    /**
     * The view currently showing the single-mode choice, kept so that tapping another option can
     * flip it back off.
     */
    private View currentView;

    public QuestionMutilSelectAdapter(boolean isSingleSelect, String[] testOption, SingleSelectListener listener) {
        this.testOption = testOption;
        this.selected = -1;
        this.listener = listener;
        this.select = new ArrayList<>(4);
        this.isSingleSelected = isSingleSelect;
    }

    public void updateSelected(int position, View view) {
        if (isSingleSelected) {
            if (position < 0) {
                return;
            }
            // Tapping a different option flips the previous view off. Tapping the same option
            // again leaves that view for the click handler to flip. Example: tap 2 on view A, then
            // 3 on view B; A is unselected and selected becomes 3.
            if (currentView != null && currentView != view) {
                currentView.setSelected(!currentView.isSelected());
            }
            if (position == this.selected) {
                this.selected = -1;
                currentView = null;
            } else {
                this.selected = position;
                currentView = view;
            }
            if (listener != null) {
                listener.onSelectChanged(this.selected);
            }
        } else {
            if (this.select.contains(position)) {
                // The cast makes remove look up the value instead of treating position as a list
                // index.
                this.select.remove((Object) position);
            } else {
                this.select.add(position);
            }
            // Multi mode reports 1 when anything is chosen and -1 when the list is empty, never
            // the tapped index.
            if (this.select.size() > 0) {
                this.listener.onSelectChanged(1);
            } else {
                this.listener.onSelectChanged(-1);
            }
        }
    }

    @Override
    public SingleSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_business_question_selectoption, parent, false);
        return new SingleSelectHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final SingleSelectHolder holder, final int position) {
        String option = testOption[position];
        holder.textView.setText(option);
        holder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tapped view's selected state flips after the adapter state is updated.
                // Tapping a chosen option twice therefore clears both the view and the recorded
                // selection.
                updateSelected(position, v);
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public List<Integer> getSelected() {
        // Returns the adapter's own list, not a copy. In single mode the list is refilled with at
        // most the one selected index.
        if(isSingleSelected) {
            select.clear();
            if (selected >= 0) {
                select.add(selected);
            }
        }
        return select;
    }

    @Override
    public int getItemCount() {
        return testOption != null ? testOption.length : 0;
    }

    public void destroy() {
        listener = null;
    }
}
