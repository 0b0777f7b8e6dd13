package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.x (JitPack only, not served; a chart renderer): the data sets a chart shows.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<T> mDataSets = new ArrayList<>();
    protected boolean mDrawValues = true;

    @SafeVarargs
    protected ChartData(T... dataSets) {
        mDataSets.addAll(Arrays.asList(dataSets));
    }

    /**
     * This only appends, while MPAndroidChart also recomputes the data's min and max here. Both
     * skip null.
     */
    public void addDataSet(T dataSet) {
        if (dataSet != null) {
            mDataSets.add(dataSet);
        }
    }

    public void clearValues() {
        mDataSets.clear();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
        for (T set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }
}
