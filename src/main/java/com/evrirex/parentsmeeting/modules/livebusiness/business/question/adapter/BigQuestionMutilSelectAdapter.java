/*
 * Shows the options of a big question as clickable rows and tracks which ones the user has picked,
 * in either single-choice or multi-choice mode. A click calls updateSelected, which updates the
 * selection state and notifies the listener, and then the clicked view's selected flag is flipped.
 * In single mode one index and the view holding it are remembered; in multi mode a list of indices
 * is kept. getSelected returns the picks as a list in both modes.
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

import java.util.ArrayList;
import java.util.List;

public class BigQuestionMutilSelectAdapter extends RecyclerView.Adapter<SingleSelectHolder> {
    /**
     * Index chosen in single mode, -1 when none.
     */
    private int selected;
    /**
     * Indices chosen in multi mode, in click order. In single mode getSelected refills it from
     * selected.
     */
    private List<Integer> select;
    private String[] testOption;
    private SingleSelectListener listener;
    private boolean bigLivePrimarySchool;
    boolean isSingleSelected;
    /**
     * View of the current single-mode choice, kept so its highlight can be turned off when another
     * option is clicked.
     */
    private View currentView;

    public BigQuestionMutilSelectAdapter(boolean isSingleSelected, String[] testOption, SingleSelectListener listener) {
        this.testOption = testOption;
        this.selected = -1;
        this.listener = listener;
        this.select = new ArrayList<>(4);
        this.isSingleSelected = isSingleSelected;
    }

    public BigQuestionMutilSelectAdapter(boolean bigLivePrimarySchool, boolean isSingleSelected, String[] testOption, SingleSelectListener listener) {
        this(isSingleSelected, testOption, listener);
        this.bigLivePrimarySchool = bigLivePrimarySchool;
    }


    /**
     * In single mode a negative position is ignored. Clicking the current choice clears it to -1,
     * and clicking another option moves the choice and flips the old view. For example, with
     * selected=1, clicking 3 un-highlights row 1 and reports 3, and clicking 3 again reports -1.
     * Multi mode reports 1 while anything is picked and -1 once the list is empty.
     */
    public void updateSelected(int position, View view) {
        if (isSingleSelected) {
            if (position < 0) {
                return;
            }
            if (currentView != null && currentView != view) {
                // onClick flips the clicked view itself after this call returns, so only the
                // previously chosen view is toggled here.
                currentView.setSelected(!currentView.isSelected());
            }
            if (position == selected) {
                selected = -1;
                currentView = null;
            } else {
                selected = position;
                currentView = view;
            }
            if (listener != null) {
                listener.onSelectChanged(selected);
            }
        } else {
            if (select.contains(position)) {
                // The cast to Integer makes this remove by value; remove(int) would remove by
                // index.
                select.remove((Integer) position);
            } else {
                select.add(position);
            }
            if (listener != null && select.size() > 0) {
                listener.onSelectChanged(1);
            } else if (listener != null) {
                listener.onSelectChanged(-1);
            }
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
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // updateSelected must run before the flip, because it compares currentView with v
                // before v's state changes.
                BigQuestionMutilSelectAdapter.this.updateSelected(position, v);
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Returns the adapter's own list, not a copy. In single mode it holds at most one index and is
     * empty when nothing is chosen.
     */
    public List<Integer> getSelected() {
        if (isSingleSelected) {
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

    /**
     * After this, clicks still change the selection but no listener is told.
     */
    public void destroy() {
        this.listener = null;
    }
}
