/*
 * Shows one entry of a revision history: the images in a HomeWorkCorrectInfoEntity are laid out in
 * a three-column grid through a nested PreviewImageAdapter, and tapping an image opens the image
 * detail page. The nested adapter is built in submitted mode, so no delete buttons show, and its
 * audio marker is set when the entity has voice URLs.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperImageDetailActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter.PreviewImageAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkCorrectInfoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoryImageItem extends BaseItemProvider<HomeWorkCorrectInfoEntity, BaseViewHolder> {
    List<String> timeList;
    public String homeworkId;
    public String testId;

    public HistoryImageItem(List<String> timeList, String homeworkId, String testId) {
        this.timeList = timeList;
        this.homeworkId = homeworkId;
        this.testId = testId;
    }

    @Override
    public int viewType() {
        return 0;
    }


    @Override
    public int layout() {
        return R.layout.item_homework_papertest_revise_history;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeWorkCorrectInfoEntity data, int position) {
        // Null entities are skipped, leaving the row's views unbound.
        if (data == null) {
            return;
        }
        RecyclerView recyclerViewImage;

        recyclerViewImage = helper.getView(R.id.rv_item_homework_papertest_revise_history);
        TextView time = helper.getView(R.id.tv_item_homework_papertest_revise_history_time);

        // The image field holds comma-separated URLs, so "a.jpg,b.jpg" yields two grid cells. The
        // copy into an ArrayList gives the adapter a resizable list, which Arrays.asList alone is
        // not.
        List<String> urls = new ArrayList<String>(Arrays.asList(data.getImgUrl().split(",")));
        boolean ifAudio = data.getMultipleVoiceUrl().size() > 0;
        PreviewImageAdapter previewImageAdapter = new PreviewImageAdapter(urls, true, ifAudio);
        recyclerViewImage.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Rows are recycled, so the spacing decoration is added only the first time; adding it on
        // every bind would stack the spacing.
        if (recyclerViewImage.getItemDecorationCount() == 0) {
            recyclerViewImage.addItemDecoration(new SpaceItemDecoration(12));
        }
        recyclerViewImage.setAdapter(previewImageAdapter);

        previewImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the image open the detail page. Here position is the tapped image's
                // index in the nested grid, not the index of the history row.
                if (view.getId() == R.id.item_homework_preview_image_sheet_iv) {
                    HomeWorkPaperImageDetailActivity.openHomeWorkPaperTestCorrectImageDetailActivity(mContext, data, position, homeworkId, testId);
                }
            }
        });
    }
}
