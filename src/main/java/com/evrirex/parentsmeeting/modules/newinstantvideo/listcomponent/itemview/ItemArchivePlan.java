/*
 * Renders one plan row in an archive list of OratorOrationRecord items and moves the selection
 * between rows on click. convert fills the row text, shows the indicator from the record's
 * selected flag, and remembers a selected record in selectData. A click on an unselected row swaps
 * a cleared clone of the previous selection into the adapter, marks the clicked record, puts it
 * back at its position and reports onSelected. A click on an already selected row only reports
 * onReselected. The adapter passed to the constructor is the list these swaps rewrite.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorOrationRecord;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.adapter.OrationRVAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class ItemArchivePlan implements RItemViewInterface<OratorOrationRecord> {
    private TextView textView;
    /**
     * Shown when the bound record's selected flag is non-zero and set to GONE when it is 0.
     */
    private View indicator;
    private OrationRVAdapter<OratorOrationRecord> adapter;

    public OnSelectCallback getSelectCallback() {
        return selectCallback;
    }

    public void setSelectCallback(OnSelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    private OnSelectCallback selectCallback;

    /**
     * Last record seen with a non-zero selected flag, set during convert or by a click; a later
     * click uses it to find and clear the previous selection in the adapter.
     */
    private OratorOrationRecord selectData;

    public ItemArchivePlan(OrationRVAdapter<OratorOrationRecord> adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.orator_layout_archive_rv_item_plan;
    }

    @Override
    public boolean isShowView(OratorOrationRecord oratorOrationRecord, int position) {
        return true;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        // These fields keep the views of the holder last passed to initView, and convert draws
        // through the fields rather than through its own holder.
        textView = (TextView) holder.getView(R.id.orator_layout_archive_rv_item_plan_text);
        indicator = holder.getView(R.id.orator_layout_archive_rv_item_plan_indicator);
        ViewGroup parent = (ViewGroup) textView.getParent();
        if (parent != null) {
            parent = (ViewGroup) parent.getParent();
        }
    }

    @Override
    public void convert(ViewHolder holder, OratorOrationRecord oratorOrationRecord, int position) {
        if (oratorOrationRecord == null) {
            return;
        }
        // A null or empty plan sort name is shown as empty text.
        textView.setText(TextUtils.isEmpty(oratorOrationRecord.getPlanSortName()) ? ""
                : oratorOrationRecord.getPlanSortName());
        indicator.setVisibility(oratorOrationRecord.getSelected() == 0 ? View.GONE : View.VISIBLE);
        // Any non-zero value counts as selected; if several selected records are bound, selectData
        // ends up as the last one bound.
        if (oratorOrationRecord.getSelected() != 0) {
            selectData = oratorOrationRecord;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                //点击选择计划
                if (oratorOrationRecord.getSelected() == 0) {
                    // Without a callback the click changes nothing, not even the selection.
                    if (selectCallback != null) {
                        // The old selection is cleared by putting a clone with selected 0 at its
                        // index, found by indexOf through the record's equals; the stored old
                        // object itself is not modified.
                        if (selectData != null) {
                            int index = adapter.getDatas().indexOf(selectData);
                            OratorOrationRecord item = selectData.clone();
                            item.setSelected(0);
                            adapter.replaceData(index, item);
                        }
                        // The clicked record is changed in place and then handed back to
                        // replaceData at the position captured when this row was bound.
                        oratorOrationRecord.setSelected(1);
                        selectData = oratorOrationRecord;
                        adapter.replaceData(position, selectData);
                        selectCallback.onSelected(position, selectData);
                    }
                } else {
                    // A click on the row that is already selected leaves the data untouched and
                    // only notifies.
                    if (selectCallback != null) {
                        selectCallback.onReselected(position, oratorOrationRecord);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * onSelected follows a change of selection and receives the newly selected record;
     * onReselected fires for a click on the row that is already selected.
     */
    public interface OnSelectCallback {
        void onReselected(int position, OratorOrationRecord oratorOrationRecord);

        void onSelected(int position, OratorOrationRecord oratorOrationRecord);
    }
}
