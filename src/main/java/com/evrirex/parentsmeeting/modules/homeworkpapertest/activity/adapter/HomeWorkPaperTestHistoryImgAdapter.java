/*
 * Feeds a RecyclerView of correction history entries through a multi-type adapter that has a
 * single view type. Every item is drawn by one HistoryImageItem provider, created with timeList,
 * and homeworkId and testId reach that provider through the setters. The adapter shows one item
 * fewer than its data list holds.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item.HistoryImageItem;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkCorrectInfoEntity;

import java.util.List;

public class HomeWorkPaperTestHistoryImgAdapter extends MultipleItemRvAdapter<HomeWorkCorrectInfoEntity, BaseViewHolder> {

    String homeworkId;
    String testId;
    Context mContext;
    List<String> timeList;
    private boolean isFirst = false;
    private HistoryImageItem historyImageItem;

    /**
     * The setters below dereference historyImageItem, which exists only after finishInitialize has
     * run here.
     */
    public HomeWorkPaperTestHistoryImgAdapter(Context context,@Nullable List<HomeWorkCorrectInfoEntity> data,List<String> timeList) {
        super(data);
        this.mContext = context;
        this.timeList = timeList;
        // Registers the item providers, so timeList must be set first. homeworkId and testId are
        // still unset here; their setters hand them on to the item provider.
        finishInitialize();
    }

    @Override
    public int getItemCount() {
        // Example: with 5 entries the list shows 4, and the last entry is never bound. With no
        // data, the base count is used.
        int size = super.getData().size();
        return size > 0 ? size - 1 : super.getItemCount();
    }

    /**
     * The single type matches the one provider registered below.
     */
    @Override
    protected int getViewType(HomeWorkCorrectInfoEntity item) {
        return 0;
    }

    public void setIsFirst(boolean test){
        this.isFirst = test;
    }

    @Override
    public void registerItemProvider() {

        // Runs during finishInitialize in the constructor, when homeworkId and testId are still
        // null; the setters update the provider afterwards.
        historyImageItem = new HistoryImageItem(timeList,homeworkId, testId);
        mProviderDelegate.registerProvider(historyImageItem);
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    /**
     * The value is written to both the adapter and the provider, so the two stay in step.
     */
    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
        historyImageItem.homeworkId = homeworkId;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
        historyImageItem.testId = testId;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
