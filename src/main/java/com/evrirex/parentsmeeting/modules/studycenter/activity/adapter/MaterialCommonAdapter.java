/*
 * Recycler adapter for material files that appends a footer entity flagged noMoreData to non-empty
 * lists before handing them to the base adapter. It registers MaterialsFileItem and
 * MaterialNoMoreItem as view delegates, and item clicks are routed only to the file delegate.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.adapter;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.studycenter.activity.item.MaterialNoMoreItem;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.MaterialsFileItem;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class MaterialCommonAdapter extends RCommonAdapter<MaterialsFileEntity> {

    private MaterialsFileItem materialsFileItem;
    /**
     * A list needs more entries than this to get a footer; at 0 any non-empty list qualifies.
     */
    private int SHOW_NO_MORE_DATA_SIZE = 0;

    public MaterialCommonAdapter(Context context) {
        super(context, new ArrayList<MaterialsFileEntity>());
        materialsFileItem = new MaterialsFileItem();
        addItemViewDelegate(materialsFileItem);
        addItemViewDelegate(new MaterialNoMoreItem());
    }

    @Override
    public void updateData(List<MaterialsFileEntity> data) {
        if (data != null && data.size() > SHOW_NO_MORE_DATA_SIZE) {
            // The footer is skipped when the last entry already has noMoreData set, so a repeated
            // call adds no duplicate. The caller's list is changed in place; for example, 2 files
            // become 3 entries.
            if (!data.get(data.size() - 1).getNoMoreData()) {
                MaterialsFileEntity entity = new MaterialsFileEntity();
                entity.setNoMoreData(true);
                data.add(entity);
            }
        }
        super.updateData(data);
    }

    public void setItemClickedListener(OnItemClickListener itemClickedListener) {
        // Only the file delegate receives the click listener; the footer delegate gets none.
        if (materialsFileItem != null) {
            materialsFileItem.setClickListener(itemClickedListener);
        }
    }
}
